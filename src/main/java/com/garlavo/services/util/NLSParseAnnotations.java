package com.garlavo.services.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * XML 序列化的相关注解类，用于注明 List&lt;T&gt; 中单元元素的标签名称
 * <p>
 * 这是 {@link com.garlavo.services.util.NLSParseUtil#simpleParse(String, Object)} 的必要辅助类
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NLSParseAnnotations {

    /**
     * 用于指定 XML 中 List&lt;T&gt; 元素中单元元素的标签名称，需与标签名称完全一致
     *
     * @return 单元元素的标签名称
     */
    String listItem() default "";
}
