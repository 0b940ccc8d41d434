/*
 * Wraps an Adobe Mvpd with its own id, name, per-platform links and a text status. It builds logo
 * image URLs from one image server shared by every instance. Wrapping an Mvpd marks the entry
 * "true" and fills id and name from it when they are unset. isClickable and isShow read the status
 * text to decide whether the entry can be chosen or only shown.
 */
package com.garlavo.android.adobepass.bean;

import android.text.TextUtils;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.garlavo.android.adobepass.interfaces.NLMvpdSupporter;

import java.io.Serializable;

/**
 * Wraps an Adobe Mvpd and adds the location links
 */
public class NLMvpd implements NLMvpdSupporter, Serializable {
    /**
     * sLocImagesServer is static, so it is not part of the serialized form and must be set again
     * in a new process.
     */
    private static final long serialVersionUID = -8504391176824277174L;

    /**
     * Shared by all instances. getLogoUrl returns null until it is set to a non-empty value.
     */
    private static String sLocImagesServer;//the server of the logo images

    private String id;
    private String name;
    private Links links;
    private String status;//STRING, true or false
    private Mvpd adobeMvpd;

    /**
     * <pre>
     * create instance<br/>
     * 实例化
     * </pre>
     */
    public NLMvpd() {
    }

    /**
     * At this point id and name are still null, so setAdobeMvpd copies both from the wrapped Mvpd.
     */
    public NLMvpd(Mvpd adobeMvpd) {
        setStatus("true");
        setAdobeMvpd(adobeMvpd);
    }

    @Override
    public String getLogoUrl(NLMvpdSupporter.NLMvpdLogoType type) {
        // Needs both a non-empty server and a non-empty id, otherwise it returns null. For
        // example, server "s", id "m1" and a suffix "_w" give "s/m1_w.png".
        if (!TextUtils.isEmpty(getLocImagesServer()) && !TextUtils.isEmpty(getId())) {
            return getLocImagesServer() + "/" + getId() + type.getSuffix() + ".png";
        }
        return null;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * <pre>
     * check is Equals "true"
     * 检查他是否为true
     * </pre>
     */
    public boolean isClickable() {
        // The comparison ignores case, so "TRUE" counts as well. A null status gives false.
        return "true".equalsIgnoreCase(status);
    }

    /**
     * @deprecated check {@link #isClickable()} instead. check is Equals "true"
     */
    @Deprecated
    public boolean isEnable() {
        return isClickable();
    }

    /**
     * <pre>
     * check the MVPD should be show.
     * 需判定是否需要显示,
     * Maybe is Disable,but need show.
     * </pre>
     */
    public boolean isShow() {
        // "true" is shown, "false" is hidden, and a null or empty status is shown even though it
        // is not clickable.
        return isClickable() || TextUtils.isEmpty(status);
    }

    public static String getLocImagesServer() {
        return sLocImagesServer;
    }

    public static void setLocImagesServer(String locServer) {
        sLocImagesServer = locServer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Links getLinks() {
        return links;
    }

    public String getAndroidLink() {
        // Returns null when no Links object is set.
        return links == null ? null : links.getAndroid();
    }

    public void setLink(Links link) {
        this.links = link;
    }

    /**
     * <pre>
     * Get the Adobe MVPD object.
     * 获取里面ADOBE自己的MVPD数据对象
     * </pre>
     */
    public Mvpd getAdobeMvpd() {
        return adobeMvpd;
    }

    /**
     * <pre>
     * Set the Adobe MVPD object.
     * 设定ADOBE的对象，并且immutable的一些变量由Adobe mvpd提供。
     * </pre>
     */
    public void setAdobeMvpd(Mvpd adobeMvpd) {
        this.adobeMvpd = adobeMvpd;
        if (adobeMvpd != null) {
            // Fields are filled only while null, so an id or name set earlier wins, even an empty
            // string.
            if (getId() == null) {
                setId(adobeMvpd.getId());
            }
            if (getName() == null) {
                setName(adobeMvpd.getDisplayName());
            }
        }
    }

    @Override
    public String toString() {
        return "NLMvpd [locImagesServer=" + sLocImagesServer + ", id=" + id + ", name=" + name
                + ", links=" + links + ", status=" + status + ", adobeMvpd=" + adobeMvpd + "]";
    }

    /**
     * Plain holder for one link per platform. Any field can be null.
     */
    public static class Links implements Serializable {
        private static final long serialVersionUID = 4189886175418759154L;
        private String pc;
        private String ios;
        private String android;

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
        }

        public String getIos() {
            return ios;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        @Override
        public String toString() {
            return "Links [pc=" + pc + ", ios=" + ios + ", android=" + android + "]";
        }

    }
}
