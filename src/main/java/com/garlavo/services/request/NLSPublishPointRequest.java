/*
 * Builds the query for the /service/publishpoint call over plain HTTP. A caller creates it with a
 * context, a Type and an id, sets optional fields through setters, and may call generateToken to
 * fill token from a secret. validate checks the id, the type and, for GAME, the stream type. When
 * no network type was set, validate also reads the active connection into nt. getDefaultParams
 * then turns each set field into a string parameter and lays extras over them, and the response is
 * parsed as NLSPublishPointResponse.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class NLSPublishPointRequest extends NLSAbsRequest<NLSPublishPointResponse> {

	/**
	 * Type values are sent as the type parameter and are also one of the four parts hashed by
	 * generateToken(secret).
	 */
	public static enum Type {
        VIDEO("video"), CHANNEL("channel"), GAME("game");

        private String value;
        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The string of the chosen constant is sent unchanged as gt; validate demands one when the
     * type is GAME.
     */
    public static enum GameStreamType {
        BROADCAST("1"), HOME("2"), AWAY("4"), CONDENSED("8"), CONDENSED_HOME("16"), CONDENSED_AWAY("32"), CONTINUOUS_HIGHLIGHT("64"), HALFTIME_HIGHLIGHT("128"), AUDIO(
                "256"), AUDIO_HOME("512"), AUDIO_AWAY("1024");
        private String value;
        GameStreamType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The chosen string is sent as gs when set; nothing here checks it against the type.
     */
    public static enum GameStreamStatus {
        LIVE("1"), DVR_LIVE("2"), ARCHIVE("3");

        private String value;
        GameStreamStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as nt; validate fills it from the active connection when the caller leaves it null.
     */
    public static enum NetworkType {
        WIFI("1"), CARRIER("2"), ;
        private String value;
        NetworkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Kept only so validate can look up the connectivity service; the constructor stores the
     * application context obtained from the one passed in.
     */
    private Context      appContext;
    private Type         type;
    private String       publishPointId;
    /**
     * Chooses the key under which publishPointId is sent: extid when true, id when false.
     */
    private boolean      isExternalId;
    private String       pp;
    private String       bitrate;
    private String       st;
    private String       dur;
    private GameStreamType gt;
    private GameStreamStatus gs;
    private String       event;
    private String       token;
    private NetworkType nt;
    private boolean      isTrailer;
    private boolean      isAudio;
    /**
     * -1 means no camera; getDefaultParams sends cam only for values of zero or more, so 0 is sent
     * while the default is not.
     */
    private int          cam  = -1;
    private String aprid;
    private String aptoken;
    private String apridrss;

    /**
     * Added last in getDefaultParams, so a key here replaces a built-in parameter of the same
     * name.
     */
    private Map<String, String> extras;

    /**
     * appContext must not be null, since getApplicationContext is called on it right away.
     */
    public NLSPublishPointRequest(Context appContext, Type type, String publishPointId) {
        this.appContext = appContext.getApplicationContext();
        this.type = type;
        this.publishPointId = publishPointId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public boolean isExternalId() {
        return isExternalId;
    }

    public void setExternalId(boolean externalId) {
        isExternalId = externalId;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public GameStreamType getGt() {
        return gt;
    }

    public void setGt(GameStreamType gt) {
        this.gt = gt;
    }

    public GameStreamStatus getGs() {
        return gs;
    }

    public void setGs(GameStreamStatus gs) {
        this.gs = gs;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public NetworkType getNt() {
        return nt;
    }

    public void setNt(NetworkType nt) {
        this.nt = nt;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public void setTrailer(boolean trailer) {
        isTrailer = trailer;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public int getCam() {
        return cam;
    }

    public void setCam(int cam) {
        this.cam = cam;
    }

    public String getAprid() {
        return aprid;
    }

    public void setAprid(String aprid) {
        this.aprid = aprid;
    }

    public String getAptoken() {
        return aptoken;
    }

    public void setAptoken(String aptoken) {
        this.aptoken = aptoken;
    }

    public String getApridrss() {
        return apridrss;
    }

    public void setApridrss(String apridrss) {
        this.apridrss = apridrss;
    }

    public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	/**
	 * Requires type to be set, since its value is read directly; type and id are taken as they are
	 * at the time of the call, so set them first.
	 */
	public void generateToken(String secret) {
        generateToken(getType().getValue(), getPublishPointId(), secret);
    }

    /**
     * Stores in token the current time in milliseconds, a dot, and the lowercase hex MD5 of
     * secret.timestamp.type.publishPointId. If MD5 or UTF-8 is unavailable, the stack trace is
     * printed and token keeps its earlier value.
     */
    public void generateToken(String type, String publishPointId, String secret) {
        try {
            // The one timestamp is used both inside the hashed text and as the prefix of the
            // token.
            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuffer textField = new StringBuffer();
            textField.append(secret).append(".").append(timestamp).append(".").append(type).append('.')
                    .append(publishPointId);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(textField.toString().getBytes("UTF-8"));
            byte[] result = digest.digest();
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Pads each byte to two hex digits: byte 0x0a gives "a", which becomes "0a", so
                // the 16-byte digest always yields 32 characters.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    hash.append("0");
                }
                hash.append(Integer.toHexString(0xFF & result[i]));
            }
            // The result has the form <millis>.<32 hex digits>, and it replaces any token set
            // before.
            setToken(new StringBuilder(timestamp).append(".").append(hash.toString()).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the active connection to WIFI or CARRIER. It returns null for a null context, for no
     * active network, or for any other connection type.
     */
    private NetworkType getNetworkType(Context appContext) {
        if (appContext == null) return null;
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.WIFI;
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) return NetworkType.CARRIER;
        return null;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public String getMethodName() {
        return "/service/publishpoint";
    }

    /**
     * Adds each field only when set: strings when non-empty, enums when non-null, flags only when
     * true, and cam when zero or more. Example: a GAME request with id 42, gt HOME and cam 0 gives
     * type=game, id=42, gt=2, cam=0.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (type != null) {
            params.put("type", type.getValue());
        }
        if (!TextUtils.isEmpty(publishPointId)) {
            if (isExternalId) {
                params.put("extid", publishPointId);
            } else {
                params.put("id", publishPointId);
            }
        }
        if (!TextUtils.isEmpty(pp)) {
            params.put("pp", pp);
        }
        if (!TextUtils.isEmpty(bitrate)) {
            params.put("bitrate", bitrate);
        }
        if (!TextUtils.isEmpty(st)) {
            params.put("st", st);
        }
        if (!TextUtils.isEmpty(dur)) {
            params.put("dur", dur);
        }
        if (gt != null) {
            params.put("gt", gt.getValue());
        }
        if (gs != null) {
            params.put("gs", gs.getValue());
        }
        if (isTrailer) {
            params.put("trailer", "true");
        }
        if (isAudio) {
            params.put("audio", "true");
        }
        if (cam >= 0) {
            params.put("cam", String.valueOf(this.cam));
        }
        if (!TextUtils.isEmpty(event)) {
            params.put("event", event);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // nt appears here only if the caller set it or an earlier validate call filled it in.
        if (nt != null) {
            params.put("nt", nt.getValue());
        }
        if (!TextUtils.isEmpty(aprid)) {
            params.put("aprid", aprid);
        }
        if (!TextUtils.isEmpty(aptoken)) {
            params.put("aptoken", aptoken);
        }
        if (!TextUtils.isEmpty(apridrss)) {
            params.put("apridrss", apridrss);
        }
        // putAll comes last so extras win: extras {type: x} replaces the type value put above.
        Map<String, String> extras = getExtras();
        if (extras != null && !extras.isEmpty()) {
        	params.putAll(extras);
        }
        return params;
    }

    @Override
    public Class<NLSPublishPointResponse> getResponseClass() {
        return NLSPublishPointResponse.class;
    }

    @Override
    public void validate() throws NLSValidateException {
        if (TextUtils.isEmpty(publishPointId)) {
            throw new NLSValidateException("Publish Point Id must not be empty");
        }
        if (type == null) {
            throw new NLSValidateException("Publisn Point type must not be null");
        } else {
            switch (type) {
                case GAME:
                    if (gt == null) {
                        throw new NLSValidateException("Game Stream Type must not be null");
                    }
                    break;
            }
        }

        // A caller-set nt is kept. When none is set and the network is neither Wi-Fi nor mobile,
        // nt stays null and is not sent.
        if (getNt() == null){
            setNt(getNetworkType(appContext));}
    }
}
