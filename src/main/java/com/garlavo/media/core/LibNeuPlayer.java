/*
 * Wraps a native media player library for Android: loadLibrary records the context, app
 * directories and display pixel format and loads the native libraries, and init then hands that
 * state to the native side, builds the decoder MIME list and pushes the OMX codec blacklist. Each
 * player subclass gets a native context id through createContext and is stored in the static
 * gContexts registry. The static callback methods look that id up and forward events, stream
 * samples and rendered frames to the instance's abstract handlers, and drop them once closeContext
 * has removed it. Protected helpers turn native arrays and delimited strings into seek ranges,
 * video sizes and bitrate and stream lists.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.SparseArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LibNeuPlayer {

	/**
	 * Must run before init, because init passes the stored gContext to jni_init and reads
	 * gLibPath. Both paths get a trailing slash so callers can append file names directly.
	 * Libraries load in the listed order. If one fails, the later ones are not attempted and false
	 * is returned, while any already loaded stay loaded.
	 */
	public static  boolean  loadLibrary(Context context){
		gContext = context;
		ApplicationInfo applicationInfo = context.getApplicationInfo();

		gLibPath = applicationInfo.nativeLibraryDir + "/";
		gDataPath = applicationInfo.dataDir + "/";
		
		//get display pixel format
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		gDisplayPixelFormat = display.getPixelFormat();
		
		boolean loaded = false;
		try{
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
			System.loadLibrary("curl");
			System.loadLibrary("neuplayer");
			loaded = true;
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			NLog.exception(e);
		}
		
		return loaded;
	}

	/**
	 * Rebuilds gSupportedCodecs from scratch on each call, and leaves it empty below API 16.
	 * Encoders are skipped, and so are decoders whose lowercased name contains "omx.google" or
	 * ".sw.dec". Each remaining MIME type is appended with a "|" separator. Types are not
	 * deduplicated, so two decoders that both handle "video/avc" give "video/avc|video/avc".
	 */
	public static void enumSupportedCodecs() {
		gSupportedCodecs = "";
		if(Build.VERSION.SDK_INT >= 16){
			int codecCount = MediaCodecList.getCodecCount();
			for(int index = 0; index < codecCount; index++){
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(index);
				if(codecInfo.isEncoder()) continue;
				if(codecInfo.getName().toLowerCase().contains("omx.google")) continue;

				String[] types = codecInfo.getSupportedTypes();
				for(int typeIndex = 0; typeIndex < types.length; typeIndex++){
					if(codecInfo.getName().toLowerCase().contains(".sw.dec")) continue;//skip software codecs
					if(!gSupportedCodecs.isEmpty()){
						gSupportedCodecs += "|";
					}
					gSupportedCodecs += types[typeIndex];
				}
			}
		}
	}

	public static String getSupportedCodecs(){
		return gSupportedCodecs;
	}

	/**
	 * Empty names are ignored and duplicates are not checked. Only init forwards this list to
	 * native code, so names must be added before init runs.
	 */
	public static void addOMXBlacklist(String codecName){
		if(!codecName.isEmpty()){
			// The field starts with one entry, so the leading separator always follows an existing
			// name.
			gOMXBlacklist += "|";
			gOMXBlacklist += codecName;
		}
	}

	/**
	 * Keys are "MANUFACTURER|MODEL" in upper case, so matching ignores case. The contains check
	 * keeps each pair once.
	 */
	public static void addModelBlacklist(String manufacturer, String model){
		String modelId = manufacturer.toUpperCase() + "|" + model.toUpperCase();
		if(!gModelBlocklist.contains(modelId)){
			gModelBlocklist.add(modelId);
		}
	}

	public static boolean inModelBlacklist(){
		String modelId = Build.MANUFACTURER.toUpperCase() + "|" + Build.MODEL.toUpperCase();
		return gModelBlocklist.contains(modelId);
	}

	/**
	 * Registers four fixed device models from one manufacturer; calling init again re-adds
	 * nothing, because of the duplicate check. Codec enumeration and the blacklist push happen
	 * only when jni_init succeeds, so after a failure getSupportedCodecs stays as it was.
	 */
	public static boolean init(){
		addModelBlacklist("Sony", "D2202");
		addModelBlacklist("Sony", "D2203");
		addModelBlacklist("Sony", "D2206");
		addModelBlacklist("Sony", "D2243");
		
		boolean result = jni_init(gContext, Build.VERSION.SDK_INT, getLibPath(), false);
		if(result){
			enumSupportedCodecs();

			jni_setOMXBlacklist(gOMXBlacklist);
		}
		return result;
	}

	public static void enableJavaVideoPlayer(boolean enable){
		gIsJavaVideoPlayerEnabled = enable;
	}

	public static boolean isJavaVideoPlayerEnabled(){
		return gIsJavaVideoPlayerEnabled;
	}

	public static String getLibPath(){
		return gLibPath;
	}

	public static String getDataPath(){
		return gDataPath;
	}

	/**
	 * Copies a raw resource to destPath in 1024-byte chunks. It returns true only after the whole
	 * stream is written and the output is closed. Any exception is printed and yields false. The
	 * finally block closes streams that an exception left open, and repeated close calls on the
	 * normal path are harmless.
	 */
	public static boolean copyResourceFile(Context context, int resId, String destPath){
		boolean result = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try{
			Resources resources = context.getResources();
			if(resources != null){
				inputStream = resources.openRawResource(resId);
				if(inputStream != null){
					outputStream = new FileOutputStream(destPath);
					if(outputStream != null){
						byte[] buffer = new byte[1024];
						int length;
						while((length = inputStream.read(buffer)) > 0){
							outputStream.write(buffer, 0, length);
						}
						outputStream.close();
						result = true;
					}
					inputStream.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{ if(outputStream != null) outputStream.close(); }catch(Exception e){}
			try{ if(inputStream != null) inputStream.close(); }catch(Exception e){}
		}
		return result;
	}

	public static int getDisplayPixelFormat(){
		return gDisplayPixelFormat;
	}

	/**
	 * Keeps a Java copy so onEventHandler can test bit 1 without a native call.
	 */
	protected static void jniSetLogLevel(int level){
		gLogLevel = level;
		jni_setLogLevel(level);
	}

	/**
	 * Per-event-id switch for event logging. Ids never set count as enabled. The lock matches the
	 * read in onEventHandler.
	 */
	public static void enableLogType(int type, boolean enable){
		synchronized(gLogTypes){
			gLogTypes.put(type, enable);
		}
	}

	/**
	 * Registration must follow jni_create, because the callbacks find the player only through this
	 * id.
	 */
	protected int createContext(){
		int contextId = jni_create();
		synchronized (gContexts){
			gContexts.put(contextId, this);
		}
		return contextId;
	}

	/**
	 * Removing the entry before jni_close means later callbacks for this id find no player and are
	 * ignored.
	 */
	protected void closeContext(int contextId){
		synchronized (gContexts){
			gContexts.remove(contextId);
		}
		jni_close(contextId);
	}

	protected void getSeekRange(int contextId, DataType.SeekRange range){
		long[] values = new long[2];
		jni_getSeekRange(contextId, values);
		if(values != null && values.length == 2){
			// Both native values are divided by 1000, so a range of 5000 to 125000 becomes 5 to
			// 125.
			range.setSeekRange(values[0] / 1000L, values[1] / 1000L);
		}else{
			range.setSeekRange(0L, 0L);
		}
	}

	protected void getVideoSize(int contextId, DataType.VideoSize size){
		int[] values = new int[2];
		jni_getVideoSize(contextId, values);
		if(values != null && values.length == 2){
			size.setVideoSize(values[0], values[1]);
		}else{
			size.setVideoSize(0, 0);
		}
	}

	/**
	 * Each long packs an id and a bitrate; the result is empty when the native array is null or
	 * empty.
	 */
	protected List<DataType.IdBitrate> getBitrates(int contextId){
		ArrayList<DataType.IdBitrate> list = new ArrayList<DataType.IdBitrate>();
		long[] bitrates = jni_getBitrates(contextId);
		if(bitrates != null && bitrates.length > 0){
			for(int index = 0; index < bitrates.length; index++){
				//high 32 bits: id, low 32 bits: bitrate
				int id = (int)(bitrates[index] >>> 32);
				// The mask keeps every bit, and the int cast keeps the low 32, so (3L << 32) |
				// 1000000 gives id 3 and bitrate 1000000. A low half of 2^31 or more turns
				// negative.
				int bitrate = (int)(bitrates[index] & ~0L);
				list.add(new DataType.IdBitrate(id, bitrate));
			}
		}
		return list;
	}

	/**
	 * Entries are split on ";" and then ":", and only the first comma in a value separates
	 * language from label. "en,Main" gives "en" and "Main", "en,A,B" gives "en" and "A,B", and
	 * "fr" gives "fr" with an empty label.
	 */
	protected List<DataType.IdLanguage> getAudioStreams(int contextId){
		ArrayList<DataType.IdLanguage> list = new ArrayList<DataType.IdLanguage>();
		for(DataType.KeyValue keyValue : Util.splitKeyValues(jni_getAudioStreams(contextId), ";", ":")){
			int id = Util.String2int(keyValue.key);
			String language = keyValue.value;
			int commaIndex = keyValue.value.indexOf(",");
			String label;
			if(commaIndex >= 0){
				language = keyValue.value.substring(0, commaIndex);
				label = keyValue.value.substring(commaIndex + 1);
			}else{
				label = "";
			}
			list.add(new DataType.IdLanguage(id, language, label));
		}
		return list;
	}

	/**
	 * Parses the same way as getAudioStreams, only for the WebVTT stream string.
	 */
	protected List<DataType.IdLanguage> getWebVTTStreams(int contextId){
		ArrayList<DataType.IdLanguage> list = new ArrayList<DataType.IdLanguage>();
		for(DataType.KeyValue keyValue : Util.splitKeyValues(jni_getWebVTTStreams(contextId), ";", ":")){
			int id = Util.String2int(keyValue.key);
			String language = keyValue.value;
			int commaIndex = keyValue.value.indexOf(",");
			String label;
			if(commaIndex >= 0){
				language = keyValue.value.substring(0, commaIndex);
				label = keyValue.value.substring(commaIndex + 1);
			}else{
				label = "";
			}
			list.add(new DataType.IdLanguage(id, language, label));
		}
		return list;
	}

	/**
	 * Public pass-through to the protected native call. The returned instance number is what
	 * gifAddFrame and gifDestroy expect.
	 */
	public static int gifCreate(String gifFile, int width, int height, int duration, int loopCount, int quality){
		return jni_gifCreate(gifFile, width, height, duration, loopCount, quality);
	}

	public static int gifAddFrame(int instance, int[] frameData){
		return jni_gifAddFrame(instance, frameData);
	}

	public static void gifDestroy(int instance){
		jni_gifDestroy(instance);
	}

	/**
	 * Subclass hooks that the static callbacks below call after resolving the context id to this
	 * instance.
	 */
	protected abstract void onEventHandler(int eventId, ArrayList<DataType.KeyValue> params);
	protected abstract void onStreamSampleHandler(int mediaType, int streamId, long timestamp, long duration, int flags, int sequence, boolean drm, byte[] data, int length);
	protected abstract void onVideoRenderHandler(long timestamp, int width, int height, int format, int[] frame);
	protected abstract void onAudioRenderHandler(long timestamp, int sampleRate, int frameCount, byte[] samples);

	protected static native void jni_setVideoSurface(int contextId, Surface surface);
	protected static native void jni_setPreciseSeek(int contextId, boolean precise);

	private static native void jni_setOMXBlacklist(String codecName);
	protected static native void jni_setSupportedCodecs(int contextId, String codecs);

	protected static native void jni_getSeekRange(int contextId, long[] values);
	protected static native void jni_getVideoSize(int contextId, int[] values);
	protected static native long jni_getCurrentPosition(int contextId);
	protected static native long jni_getPlayingPosition(int contextId);
	protected static native long jni_getDuration(int contextId);
	protected static native int jni_getBitrateId(int contextId);
	protected static native int jni_getAudioStreamId(int contextId);
	protected static native int jni_getWebVTTStreamId(int contextId);
	protected static native long[] jni_getBitrates(int contextId);
	protected static native String jni_getAudioStreams(int contextId);
	protected static native String jni_getWebVTTStreams(int contextId);
	protected static native void jni_updatePlayerPosition(int contextId, long playerPos, long lastPlayerPos);

	protected static native void jni_setBandwidthRange(int contextId, int min, int max);

	protected static native boolean jni_isMbr(int contextId);
	protected static native boolean jni_isLive(int contextId);
	protected static native boolean jni_isEnded(int contextId);
	protected static native boolean jni_hasClosedCaption(int contextId);
	protected static native void jni_selectClosedCaption(int contextId, int channel);
	protected static native int jni_closedCaptionChannel(int contextId);

	protected static native void jni_setDataSource(int contextId, String url, int mediaDuration);
	protected static native void jni_setLicense(String license);
	protected static native void jni_setKeyRedirect(int contextId, String keySystem, byte[] keyData);
	protected static native void jni_setKeyData(int contextId, String drm, String keyData);
	protected static native void jni_setAudioFormat(int contextId, int sampleRate, int channels, int bitsPerSample);
	protected static native void jni_setCookieManager(int contextId, int cookieManagerId);
	protected static native void jni_setHttpHeader(int contextId, String name, String value);
	protected static native void jni_setHttpProxy(int contextId, int proxyType, String host, String method);
	protected static native void jni_setHttpTimeout(int contextId, int connectTimeout, int readTimeout, int totalDuration);
	protected static native void jni_removeHttpHeaders(int contextId);
	protected static native void jni_releaseCookieManager(int contextId);
	protected static native void jni_clearGlobalCookies();

	protected static native void jni_setDefaultLanguage(int contextId, String audioLang, String subtitleLang);
	protected static native void jni_setDefaultBitrate(int contextId, int bitrate);
	protected static native void jni_setDecodeMode(int contextId, int mode);
	protected static native void jni_setHandleRender(int contextId, boolean handle);
	protected static native void jni_setVideoFirstFrameDisplayed(int contextId);

	protected static native void jni_abortPrepare(int contextId);                                 /** prepare interrupter  */
	protected static native void jni_prepare(int contextId);
	protected static native void jni_seekTo(int contextId, long seekTime);
	protected static native void jni_play(int contextId);
	protected static native void jni_pause(int contextId);
	protected static native void jni_stop(int contextId);

	protected static native void jni_switchBitrate(int contextId, int bitrateId);
	protected static native void jni_switchWebVTTStream(int contextId, int streamId);
	protected static native void jni_switchAudioStream(int contextId, int streamId);

	protected static native int[] jni_getDisplayFrame(int contextId, int[] obj);
	protected static native int jni_readVideoSample(int contextId, int mediaType);
	protected static native int jni_readAudioSample(int contextId, byte[] audioData);

	protected static native void jni_getPlayerInfo(int contextId, Object objPlayerInfo);
	protected static native String jni_getLibraryVersion(String libName);
	protected static native void jni_test(int contextId, String filePath);

	/**
	 * Private; init is its only caller, which ties native setup to the blacklist and codec steps.
	 */
	private static native boolean jni_init(Context context, int androidVersionCode, String nddPath, boolean debug);
	/**
	 * Private so that ids come only through createContext and are always registered.
	 */
	private static native int jni_create();
	protected static native void jni_destroy(int contextId);
	/**
	 * Private so that closing always goes through closeContext and leaves the registry consistent.
	 */
	private static native void jni_close(int contextId);
	protected static native void jni_term();
	private static native void jni_setLogLevel(int level);                                          /** set log level */
	/**
	 * Logs the event only when bit 1 of gLogLevel is set and its id is not switched off. For
	 * example, what 0x10 with content "a=1" logs "0x00000010:a=1". The content is then split on
	 * ";" and "=" and passed to the registered player, or dropped if the id is not registered.
	 */
	private static void onEventHandler(int contextId, int what, char[] data, int length){	    /** event handler */
		String content = Util.charArray2String(data, length);
		if((gLogLevel & 1) == 1){
			boolean enabled = true;
			synchronized(gLogTypes){
				enabled = gLogTypes.containsKey(what) ? gLogTypes.get(what) : true;
			}
			if(enabled){
				NLog.log(1, String.format("0x%08X:%s", what, content));
			}
		}

		LibNeuPlayer player = null;
		synchronized (gContexts){
			player = (LibNeuPlayer)gContexts.get(contextId);
		}
		if(player != null){
			player.onEventHandler(what, Util.splitKeyValues(content, ";", "="));
		}
	}
	/**
	 * Forwards a log line under the fixed "CoreLibrary" tag at the given level; no gLogLevel or
	 * gLogTypes filtering is applied here.
	 */
	private static void onLogPost(int level, char[] data, int length){
		NLog.log("CoreLibrary", level, Util.charArray2String(data, length));
	}
	/**
	 * Only the registry lookup is locked; the handler runs outside the lock, so a slow handler
	 * does not block registration.
	 */
	private static void onStreamSampleHandler(int contextId, int streamType, int streamIndex, long timestamp, long duration, int flags, int sequence, boolean drm, byte[] data, int length){
		LibNeuPlayer player = null;
		synchronized (gContexts){
			player = (LibNeuPlayer)gContexts.get(contextId);
		}
		if(player != null){
			player.onStreamSampleHandler(streamType, streamIndex, timestamp, duration, flags, sequence, drm, data, length);
		}
	}
	private static void onVideoRenderHandler(int contextId, long timestamp, int width, int height, int format, int[] data){
		LibNeuPlayer player = null;
		synchronized (gContexts){
			player = (LibNeuPlayer)gContexts.get(contextId);
		}
		if(player != null){
			player.onVideoRenderHandler(timestamp, width, height, format, data);
		}
	}

	/**
	 * The third int arrives as format and is passed on as the handler's frameCount argument.
	 */
	private static void onAudioRenderHandler(int contextId, long timestamp, int sampleRate, int format, byte[] data){
		LibNeuPlayer player = null;
		synchronized (gContexts){
			player = (LibNeuPlayer)gContexts.get(contextId);
		}
		if(player != null){
			player.onAudioRenderHandler(timestamp, sampleRate, format, data);
		}
	}

	public native static void jni_scaleARGB(int srcWidth, int srcHeight, int[] srcData, int dstWidth, int dstHeight, int[] dstData);
	public native static void jni_convertARGB2YUV(int srcWidth, int srcHeight, int[] srcData, int dstWidth, byte[] dstData);

	protected static native int jni_gifCreate(String gifFile, int width, int height, int duration, int loopCount, int quality);
	protected static native int jni_gifAddFrame(int instance, int[] frameData);
	protected static native void jni_gifDestroy(int instance);

	/**
	 * Maps native context ids to player instances. Values are stored as Object and cast back to
	 * LibNeuPlayer on lookup, and every access is synchronized on the array.
	 */
	static SparseArray<Object> gContexts = new SparseArray<Object>();

	private static Context gContext = null;
	private static boolean gIsJavaVideoPlayerEnabled = true;
	private static String gLibPath = "";
	private static String gDataPath = "";
	/**
	 * Placeholder until loadLibrary reads the real value from the default display.
	 */
	private static int gDisplayPixelFormat = 1;
	/**
	 * Bit 1 gates event logging in onEventHandler. The starting value of 255 has that bit set.
	 */
	private static int gLogLevel = 255;
	private static Map<Integer, Boolean> gLogTypes = new LinkedHashMap<Integer, Boolean>();
	/**
	 * Pipe-separated codec names that init sends to jni_setOMXBlacklist.
	 */
	private static String gOMXBlacklist = "OMX.rk.video_decoder.avc";
	private static Set<String> gModelBlocklist = new LinkedHashSet<String>();
	/**
	 * Filled by enumSupportedCodecs; stays empty until then or when the API level is below 16.
	 */
	private static String gSupportedCodecs = "";
}
