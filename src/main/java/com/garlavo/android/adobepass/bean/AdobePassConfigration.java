/*
 * Serializable settings bean for AdobePass. It holds the requestor, password and credential id
 * given to the constructor, the optional staging credentials and server locations, and flags with
 * defaults. Those defaults are enabled, production, HTTPS, no logging, "utf-8" and auto dismiss.
 * Callers create it with the three required values, adjust it through the setters, then pass it to
 * initAdobepass or createInstance.
 */
package com.garlavo.android.adobepass.bean;

import java.io.Serializable;
import java.util.Arrays;

public class AdobePassConfigration implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds. Changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 595054841040876184L;

    /**
     * Both service addresses are stored as host and path only, with no scheme. Whether HTTPS is
     * used is held separately in isUseHttps.
     */
    private String serviceUrl = "sp.auth.adobe.com/adobe-services";
    private String stagingUrl = "sp.auth-staging.adobe.com/adobe-services";
    private boolean isEnableAdobePass = true;
    /**
     * Defaults to false until setUsingStaging or a caller changes it.
     */
    private boolean isUsingStaging = false;
    private boolean isUseHttps = true;

    /*<--在初始化时才需要注意的字段-->*/
    private String requestor;//Init is necessary!
    private String password;//Init is necessary!
    private int credentialId;//Init is necessary!

    /**
     * The staging credentials start as null and 0. setStaging sets both together.
     */
    private String stagingPassword;
    private int stagingCredentialId;
    /**
     * Both server locations start as null and have no default.
     */
    private String locMVPDImgServer;
    private String locValidateTokenServer;

    private boolean isUseLog = false;
    private String charsetName = "utf-8";
    /**
     * Stays null until setMvpdWhiteList is called. The getter returns this same array, not a copy.
     */
    private NLMvpd[] mvpdWhiteList;

    /**
     * Defaults to true.
     */
    private boolean isAutoDismissFragment = true;

    /**
     * Abstract a new instance
     * @param requestor  String
     * @param password String
     * @param credentialId int
     */
    public AdobePassConfigration(String requestor, String password, int credentialId) {
        // The constructor checks nothing, so null or zero values are stored as given.
        this.requestor = requestor;
        this.password = password;
        this.credentialId = credentialId;
    }

    /**
     * Get the AdobePassServerUrl
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Set AdobePass ServerUrl
     */
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * Get the AdobePassServerUrl used by staging, for debug
     */
    public String getStagingUrl() {
        return stagingUrl;
    }

    /**
     * Set AdobePass ServerUrl, for debug
     */
    public void setStagingUrl(String stagingUrl) {
        this.stagingUrl = stagingUrl;
    }

    public boolean isEnableAdobePass() {
        return isEnableAdobePass;
    }

    public void setEnableAdobePass(boolean bol) {
        isEnableAdobePass = bol;
    }

    /**
     * Check is using Https
     */
    public boolean isUseHttps() {
        return isUseHttps;
    }

    /**
     * Set AdobePass UseHttps
     */
    public void setUseHttps(boolean isUseHttps) {
        this.isUseHttps = isUseHttps;
    }

    /**
     * check is using staging url
     */
    public boolean isUsingStaging() {
        return isUsingStaging;
    }

    /**
     * set configration is staging for debug
     */
    public void setUsingStaging(boolean isUsingStaging) {
        this.isUsingStaging = isUsingStaging;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(int credentialId) {
        this.credentialId = credentialId;
    }

    public String getLocMVPDImgServer() {
        return locMVPDImgServer;
    }

    public void setLocMVPDImgServer(String locMVPDImgServer) {
        this.locMVPDImgServer = locMVPDImgServer;
    }

    public String getLocValidateTokenServer() {
        return locValidateTokenServer;
    }

    public void setLocValidateTokenServer(String locValidateTokenServer) {
        this.locValidateTokenServer = locValidateTokenServer;
    }

    public boolean isUseLog() {
        return isUseLog;
    }

    public void setUseLog(boolean isUseLog) {
        this.isUseLog = isUseLog;
    }

    public NLMvpd[] getMvpdWhiteList() {
        return mvpdWhiteList;
    }

    public void setMvpdWhiteList(NLMvpd[] mvpdWhiteList) {
        this.mvpdWhiteList = mvpdWhiteList;
    }

    public String getStagingPassword() {
        return stagingPassword;
    }

    public void setStagingPassword(String stagingPassword) {
        this.stagingPassword = stagingPassword;
    }

    public int getStagingCredentialId() {
        return stagingCredentialId;
    }

    public void setStagingCredentialId(int stagingCredentialId) {
        this.stagingCredentialId = stagingCredentialId;
    }

    /**
     * Sets the credential id first, then the password, through the public setters.
     */
    public void setStaging(int stagingCredentialId, String stagingPassword) {
        setStagingCredentialId(stagingCredentialId);
        setStagingPassword(stagingPassword);
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public boolean isAutoDismissFragment() {
        return isAutoDismissFragment;
    }

    public void setAutoDismissFragment(boolean isAutoDismissFragment) {
        this.isAutoDismissFragment = isAutoDismissFragment;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset whitelist. Otherwise each NLMvpd is printed
        // through its own toString.
        return "AdobePassConfigration [serviceUrl=" + serviceUrl + ", stagingUrl=" + stagingUrl
                + ", locValidateTokenServer=" + locValidateTokenServer + ", locMVPDImgServer="
                + locMVPDImgServer + ", requestor=" + requestor + ", credentialId=" + credentialId
                + ", password=" + password + ", stagingCredentialId=" + stagingCredentialId
                + ", stagingPassword=" + stagingPassword + ", isEnableAdobePass="
                + isEnableAdobePass + ", isUsingStaging=" + isUsingStaging + ", isUseHttps="
                + isUseHttps + ", isUseLog=" + isUseLog + ", charsetName=" + charsetName
                + ", mvpdWhiteList=" + Arrays.toString(mvpdWhiteList)
                + ", isAutoDismissFragment=" + isAutoDismissFragment + "]";
    }
}
