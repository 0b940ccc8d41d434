/*
 * Fills an existing object from an XML string by reflection: simpleParse opens a pull parser on
 * the UTF-8 bytes, moves to the root start tag and hands the root's children to parseObject.
 * parseObject matches each child tag name to a field of the object's class. It reads text into
 * String and primitive or boxed fields through readText and setValue, builds a list for annotated
 * list fields, and recurses into a fresh instance for any other field type. Every handler leaves
 * the parser on the child's own end tag, so the loop's next call to next() moves on to the
 * following sibling, and an end tag seen there closes the current level.
 */
package com.garlavo.services.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML 到实体类的转换工具类
 *
 */
public class NLSParseUtil {

    /**
     * 将 XML 字符串转换成指定类的实体。该类的实例必须有一个无参的构造方法，且需要与指定的 XML 构造对应。
     * <p>
     * 实体类的字段将按以下原则填充：<br>
     * <li>按字段名称填充（区分大小写），XML 中多余的内容(在实体类中未定义)将略过。<br>
     * <li>XML 中不存在的字段，实体类中的值将保留<br>
     * <li>实体类字段支持所有基本类型和字符串，不正确的字符串值可能会引发异常<br>
     * <li>List&lt;T&gt; 支持基本类型和复杂类，其单元元素的标签名称由 {@link NLSParseAnnotations} 指定<br>
     * <li>复杂类的字段规则与上面的类似<br>
     * <li>没有 List&lt;T&gt; 的单元元素注解的将被略过
     *
     * <p>
     * 例如：<br>
     * 根据以下 XML 的表达的基本信息 (即标签为小写):<br>
     * {@code <base><id>480</id><name>测试实体</name><minPrice>12.1</minPrice><isCharge>false</isCharge></base>}<br>
     * 定义一个类:
     * <pre>
     * public class NLSBaseBean {
     *
     * 	private int id;
     * 	private String name;
     * 	private double minPrice;
     * 	private boolean isCharge;
     *
     * 	 省略 setter / getter...
     *  }
     * </pre>
     * <p>
     * Bean 的字段定义和 XML 并不需要完全一致，例如在以上例子中，将 name 写为 desc 时，{@code <base>}
     * 中的 name 将被忽略，而 desc 字段仍为 null。
     *
     * @param xml_String
     *            XML 内容，请注意这里必须是字符串形式，并且需要按照 UTF-8 编码
     * @param object
     *            需要填充的实体类
     */
    public static void simpleParse(String xml_String, Object object) {
        // Declared outside the try so the finally block can close it whether parsing succeeded or
        // threw.
        ByteArrayInputStream stream = null;
        try {
            // getBytes with a named charset can throw UnsupportedEncodingException, an
            // IOException, which the catch below wraps like every other checked failure.
            stream = new ByteArrayInputStream(xml_String.getBytes("UTF-8"));

            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(stream, "UTF-8");
            // Moves past the prolog and any whitespace to the root start tag; the root's own name
            // is never matched to a field, only its children are. With the example in the doc
            // comment, <base> is passed over and <id>480</id> sets id to 480.
            parser.nextTag();
            parseObject(parser, object);
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } finally {
            NLSUtil.closeQuietly(stream);
        }
    }

    /**
     * 读取 XML 对当前实体对象的属性值定义。
     * <p>
     * 使用递归的方式进行读取，对于 {@code next()} 返回 END_TAG 的情况，认定为读到了父类的结束标签或者整个 sub 范围的结束，
     * 方法终止返回。
     * <p>
     * 注意此方法跟 {@link #readText(XmlPullParser)} 有嵌套调用。
     *
     *
     * @param parser
     *            XML 解析器
     * @param object
     *            需要填充的实体类
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws XmlPullParserException
     */
    @SuppressWarnings("unchecked")
    public static void parseObject(XmlPullParser parser, Object object)
            throws IOException, IllegalAccessException, InstantiationException,
            XmlPullParserException {
        // A null target is ignored without advancing the parser, so the caller's position is
        // unchanged.
        if (object == null) {
            return;
        }

        Class<?> objectClass = object.getClass();
        // Reaching an end tag here means the element that owns this object has closed; text and
        // other events between children are stepped over by the check below.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                Field fileld = null;
                try {
                    // getDeclaredField sees only fields declared on the object's own class, so a
                    // tag naming an inherited field is treated as unknown and skipped.
                    fileld = objectClass.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                }

                if (fileld == null) {
                    // Unknown tags are consumed with their whole subtree so that their children
                    // are not mistaken for fields of this object.
                    skip(parser);
                    continue;
                }

                Class<?> field_class_Type = fileld.getType();
                if (isPrimitiveType(field_class_Type)) {
                    // readText leaves the parser on this element's end tag; an empty element gives
                    // the field an empty string.
                    String primitiveValue = readText(parser);
                    setValue(object, fileld, primitiveValue);
                } else if (field_class_Type.isAssignableFrom(List.class)) {
                    NLSParseAnnotations annotation = fileld
                            .getAnnotation(NLSParseAnnotations.class);
                    // Without an annotation, or with the default empty item name, the list element
                    // is skipped and the field keeps its current value.
                    if (annotation == null) {
                        skip(parser);
                        continue;
                    }
                    String listItemName = annotation.listItem();
                    if (TextUtils.isEmpty(listItemName)) {
                        skip(parser);
                        continue;
                    }

                    // 获取 List 的泛型类型，accpectVaule 即为约定的 T
                    Class<?> accpectVaule = getListComponentType(fileld);

                    // A new list always replaces the field's value, so an element with no matching
                    // items sets an empty list rather than keeping the old one.
                    List<Object> list = new ArrayList<Object>();
                    // Reads children of the list element until its end tag. For a List<Integer>
                    // field annotated with listItem "item",
                    // <ids><item>1</item><x/><item>2</item></ids> yields [1, 2], with <x/>
                    // skipped.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }

                        if (TextUtils.equals(parser.getName(), listItemName)) {
                            if (isPrimitiveType(accpectVaule)) {
                                list.add(getValue(accpectVaule, readText(parser)));
                            } else {
                                // Complex items need a no-argument constructor reachable by
                                // newInstance; the recursive call then fills the item from the
                                // children of its tag.
                                Object listItem = accpectVaule.newInstance();
                                parseObject(parser, listItem);
                                list.add(listItem);
                            }
                        } else {
                            skip(parser);
                        }
                    }

                    // setAccessible lets private bean fields, as in the documented example, be
                    // written.
                    fileld.setAccessible(true);
                    fileld.set(object, list);
                } else {
                    // Any other field type gets a new instance that replaces its current value and
                    // is filled from the tag's children; an interface or a class without a usable
                    // no-argument constructor makes newInstance throw.
                    Object newItem = field_class_Type.newInstance();
                    parseObject(parser, newItem);

                    fileld.setAccessible(true);
                    fileld.set(object, newItem);
                }
            }
        }
    }

    /**
     * Returns the first type argument of a parameterized field type, such as Integer for
     * List<Integer>, or null for a null field or a raw declaration. The cast throws
     * ClassCastException when that argument is a wildcard or itself parameterized, as in
     * List<List<String>>.
     */
    public static Class<?> getListComponentType(Field listField) {
        if (listField == null) {
            return null;
        }

        // 获取 List 的泛型参数类型
        Type listGenericType = listField.getGenericType();

        if (listGenericType != null
                && listGenericType instanceof ParameterizedType) {
            ParameterizedType listParameterizedType = (ParameterizedType) listGenericType;
            Type[] types = listParameterizedType.getActualTypeArguments();
            if (types != null && types.length > 0) {
                return (Class<?>) listParameterizedType.getActualTypeArguments()[0];
            }
        }

        return null;
    }

    /**
     * Covers the types setValue and getValue convert from text: String plus seven primitive types
     * in both primitive and boxed form. char and Character are not included, so such fields go to
     * the nested-object branch of parseObject.
     */
    public static boolean isPrimitiveType(Class<?> fieldClassType) {
        return fieldClassType == String.class || fieldClassType == Integer.class
                || fieldClassType == Integer.TYPE
                || fieldClassType == Boolean.class
                || fieldClassType == Boolean.TYPE || fieldClassType == Long.class
                || fieldClassType == Long.TYPE || fieldClassType == Byte.class
                || fieldClassType == Byte.TYPE || fieldClassType == Short.class
                || fieldClassType == Short.TYPE || fieldClassType == Float.class
                || fieldClassType == Float.TYPE || fieldClassType == Double.class
                || fieldClassType == Double.TYPE;
    }

    /**
     * Converts the text to the field's type and writes it. Only the int branch catches
     * NumberFormatException, printing it and leaving the field unchanged; bad text for long, byte,
     * short, float or double throws out of the call. Boolean fields get true only for text equal
     * to true ignoring case, anything else, including empty text, gives false.
     */
    public static void setValue(Object object, Field fileld,
                                 String primitiveValue) throws IllegalAccessException {
        Class<?> fieldClassType = fileld.getType();
        fileld.setAccessible(true);
        if (fieldClassType == String.class) {
            fileld.set(object, primitiveValue);
        } else if (fieldClassType == Integer.class
                || fieldClassType == Integer.TYPE) {
            try {
                fileld.set(object, Integer.parseInt(primitiveValue));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (fieldClassType == Boolean.class
                || fieldClassType == Boolean.TYPE) {
            fileld.set(object, Boolean.parseBoolean(primitiveValue));
        } else if (fieldClassType == Long.class || fieldClassType == Long.TYPE) {
            fileld.set(object, Long.parseLong(primitiveValue));
        } else if (fieldClassType == Byte.class || fieldClassType == Byte.TYPE) {
            fileld.set(object, Byte.parseByte(primitiveValue));
        } else if (fieldClassType == Short.class
                || fieldClassType == Short.TYPE) {
            fileld.set(object, Short.parseShort(primitiveValue));
        } else if (fieldClassType == Float.class
                || fieldClassType == Float.TYPE) {
            fileld.set(object, Float.parseFloat(primitiveValue));
        } else if (fieldClassType == Double.class
                || fieldClassType == Double.TYPE) {
            fileld.set(object, Double.parseDouble(primitiveValue));
        }
    }

    /**
     * Builds a boxed value for a list item with the same parsing as setValue, except that no
     * NumberFormatException is caught, for int either. Types outside isPrimitiveType throw
     * IllegalArgumentException, which parseObject never triggers because it checks isPrimitiveType
     * first.
     */
    public static Object getValue(Class<?> fieldClassType,
                                   String primitiveValue) {
        Object value = primitiveValue;
        if (fieldClassType == String.class) {
            value = primitiveValue;
        } else if (fieldClassType == Integer.class
                || fieldClassType == Integer.TYPE) {
            value = Integer.parseInt(primitiveValue);
        } else if (fieldClassType == Boolean.class
                || fieldClassType == Boolean.TYPE) {
            value = Boolean.parseBoolean(primitiveValue);
        } else if (fieldClassType == Long.class || fieldClassType == Long.TYPE) {
            value = Long.parseLong(primitiveValue);
        } else if (fieldClassType == Byte.class || fieldClassType == Byte.TYPE) {
            value = new Byte(Byte.parseByte(primitiveValue));
        } else if (fieldClassType == Short.class
                || fieldClassType == Short.TYPE) {
            value = new Short(Short.parseShort(primitiveValue));
        } else if (fieldClassType == Float.class
                || fieldClassType == Float.TYPE) {
            value = Float.parseFloat(primitiveValue);
        } else if (fieldClassType == Double.class
                || fieldClassType == Double.TYPE) {
            value = Double.parseDouble(primitiveValue);
        } else {
            throw new IllegalArgumentException(fieldClassType.getName()
                    + " is not a primitive type.");
        }

        return value;
    }

    /**
     * 将当前文本转换成整型数字。 如果文本不能转换成整型，则返回 Integer.MIN_VALUE
     *
     * @param parser
     * @return 返回文本内容的整型值
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static int readInt(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // An empty element gives empty text, which fails to parse and so also returns this
        // sentinel.
        int result = Integer.MIN_VALUE;
        try {
            result = Integer.parseInt(readText(parser));
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 将当前文本转换成布尔值。 使用 {@link Boolean#parseBoolean(String)} 方法。
     *
     * @param parser
     * @return 返回文本内容的布尔值
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static boolean readBoolean(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String boolString = readText(parser);
        return Boolean.parseBoolean(boolString);
    }

    /**
     * 提取当前标签后紧接的文本内容。 如果下一个事件不是文本，则返回空字符串。
     * <p>
     * 读到文本后，解析器会前进到下一个标签，等待进行下一个解析。
     *
     * @param parser
     * @return 返回标签后的文本内容
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String result = "";
        // An empty element produces END_TAG here instead of TEXT, leaving the parser on the end
        // tag with an empty result.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag skips whitespace to the end tag that closes the element, which is where
            // parseObject's loop expects the parser to be.
            parser.nextTag();
        }
        return result;
    }

    /**
     * 在解析 XML 时，跳过当前标签嵌套的所有内容。
     * <p>
     * 此方法执行后，解析器会停在当前标签对应的结束标签上。调用时解析器必须位于开始标签上，否则抛出 IllegalStateException。
     *
     * @param parser
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void skip(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts the open tag the parser is on; each nested start adds one and each end subtracts
        // one. For <a><b/>x</a>, <b/> reports a start and an end, going to 2 then 1, the text is
        // ignored, and </a> brings the count to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.TEXT:
                    // do nothing
                    break;
            }
        }
    }

}
