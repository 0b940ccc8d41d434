/*
 * Bridges AccessEnabler callbacks onto an Android Handler and routes each one to the single
 * registered listener whose interface matches. A caller packs an op code and its arguments into a
 * Bundle with sendOpMessage. handleMessage then runs on this handler's looper, unpacks the Bundle
 * by op code and calls the matching method of the DelegatePartner built in the constructor. Each
 * partner method looks up the current listener by interface type, usually clears the shared
 * listener, action info and login runner before calling back, and converts provider lists or error
 * codes into the listener's types. Navigation requests load pages into a WebView: one supplied by
 * a login listener, or a private one created for logout.
 */
package com.garlavo.android.adobepass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.DeledateCodeSupporter;
import com.garlavo.android.adobepass.interfaces.DelegatePartner;
import com.garlavo.android.adobepass.interfaces.DeletgatePartner;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckLoginStatus;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerGetProvider;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin.ProviderDialogSupport;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerReset;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter.AdobeError;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeWebViewSupporter;
import com.garlavo.android.adobepass.util.AdobeLog;
import com.garlavo.android.adobepass.util.AdobeUtil;
import com.garlavo.android.adobepass.util.AssistUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Unchecked warnings are suppressed for the generic getListener, which casts the stored listener
 * to whatever T the caller infers after an isInstance check on the requested class.
 */
@SuppressWarnings("unchecked")
public class AccessEnablerHandler extends Handler implements DeledateCodeSupporter {

	private static final String S_LOG_TAG = "AccessEnablerHandler";

	/**
	 * The private WebView for the current logout page load; it is replaced on each new logout
	 * navigation and cleared by that load's cleaner runnable.
	 */
	WebView mLogoutWebView;
	private AdobePassConfigration mConfig;
	private AdobeListenerSupporter mListener;
	/**
	 * Extra per-action data set by the caller; displayProviderDialog uses it only when it is a
	 * ProviderDialogSupport, and unRegisterListener resets it to null.
	 */
	private Object mActionInfo;
	/**
	 * Last authentication result: true only when setAuthenticationStatus received status 1, and
	 * forced to false once a logout page starts loading.
	 */
	private boolean mIsAuthentication;
	private Context mAppContext;
	/**
	 * Passed to every WebView client built in getWebViewClient, reading whatever value is set at
	 * the moment a page load begins.
	 */
	private Runnable mLoginSuccessRunner;
	
	/**
	 * Receives every decoded callback from handleMessage; it is created by the overridable
	 * createDelegatePartner in each constructor.
	 */
	private DelegatePartner mPartner;
	/**
	 * Uses the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that builds this object.
	 */
	public AccessEnablerHandler(Context context){
		mAppContext = context;
		mPartner = createDelegatePartner();
	}
	
	/**
     * @param callback The callback interface in which to handle messages, or null.
     */
    public AccessEnablerHandler(Context context, Callback callback) {
        // Each constructor mirrors a Handler constructor and then performs the same two
        // assignments, so any new constructor must also set mAppContext and mPartner.
        super(callback);
        mAppContext = context;
        mPartner = createDelegatePartner();
    }

    /**
     * @param looper The looper, must not be null.
     * @param callback The callback interface in which to handle messages, or null.
     */
    public AccessEnablerHandler(Context context, Looper looper, Callback callback) {
        // Messages go to the given looper's thread, so the partner callbacks, WebView work and
        // listener calls all run there.
        super(looper, callback);
        mAppContext = context;
        mPartner = createDelegatePartner();
    }

    /**
     * @param looper The looper, must not be null.
     */
    public AccessEnablerHandler(Context context, Looper looper) {
        super(looper);
        
        mAppContext = context;
        mPartner = createDelegatePartner();
    }

	/**
	 * Called from every constructor; an override runs before any subclass field initialisers, so
	 * it must not rely on them.
	 */
	protected DelegatePartner createDelegatePartner(){
		return new MyDelegatePartner();
	}
	
	/**
	 * Reflects only the most recent setAuthenticationStatus or logout page load, and is false
	 * before either has happened.
	 */
	public boolean isAuthentication() {
		return mIsAuthentication;
	}

	@Override
	public void handleMessage(Message msg) {
		AdobeLog.i(S_LOG_TAG, "handleMessage msg:"+msg);
        // Messages without data are dropped silently; the op code defaults to 0 if the bundle
        // lacks "op_code", which routes to setRequestorComplete.
        if (msg == null) return;
        Bundle bundle = msg.getData();
        AdobeLog.i(S_LOG_TAG, "handleMessage bundle:"+bundle);
        if (bundle == null) return;
        // Each op code selects one partner method, and the bundle keys read in each case must
        // match the keys the sender put into the extra bundle.
        int opCode = bundle.getInt("op_code");
        AdobeLog.i(S_LOG_TAG, "handleMessage opCode:"+opCode);
        switch (opCode) {
        case 0:
			mPartner.setRequestorComplete(bundle.getInt("status"));
			break;
		case 1:
			mPartner.setAuthenticationStatus(bundle.getInt("auth_status"), bundle.getString("auth_errorcode"));
			break;
		case 2:
			mPartner.setToken(bundle.getString("settoken_token"), bundle.getString("settoken_resourceId"));
			break;
		case 3:
			mPartner.tokenRequestFailed(bundle.getString("tokenFailed_resourceId"), bundle.getString("tokenFailed_errorCode"), bundle.getString("tokenFailed_errorDescription"));
			break;
		case 4:
			// A null "mvpd" entry reaches selectedProvider as null, where mvpd.getId() is
			// dereferenced.
			Serializable mvpd = bundle.getSerializable("mvpd");
			mPartner.selectedProvider((Mvpd)mvpd);
			break;
		case 5:
			ArrayList<Mvpd> mvpds = null;
			// The list holds serialized Mvpd strings that are rebuilt one by one; a null list
			// would throw on the for-each.
			ArrayList<String> mvpdDatas = bundle.getStringArrayList("mvpd_data");
			mvpds = new ArrayList<Mvpd>();
			// If deserializing one entry throws, the loop stops there and the providers already
			// rebuilt are still passed on; for example, three strings with the second failing
			// yield a one-element list.
			try {
				for (String mvpdData : mvpdDatas) {
					mvpds.add(Mvpd.deserialze(mvpdData));
				}
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			}
			mPartner.displayProviderDialog(mvpds);
			break;
		case 6:
			mPartner.navigateToUrl(bundle.getString("url"));
			break;
		case 7:
			mPartner.sendTrackingData(bundle.getInt("event_type"), bundle.getStringArrayList("event_data"));
			break;
		case 8:
			// The null checks only guard the casts; both values may reach setMetadataStatus as
			// null.
			Serializable metadataKey = bundle.getSerializable("metadata_key");
			Serializable metadataStatus = bundle.getSerializable("metadata_result");
			mPartner.setMetadataStatus(metadataKey == null ? null : (MetadataKey) metadataKey,
					metadataStatus == null ? null : (MetadataStatus) metadataStatus);
			break;
		case 9:
			mPartner.preauthorizedResources(bundle.getStringArrayList("resources"));
			break;
		default:
			break;
		}
	}

	/**
	 * Example: sendOpMessage(2, null, extra) with extra holding settoken_token and
	 * settoken_resourceId is delivered later to handleMessage, which calls setToken with those two
	 * strings.
	 */
	public void sendOpMessage(int opCode, String key, Bundle extra){
		Bundle bundle = obtainMessageBundle(opCode, key);
		if(extra!=null){
			// putAll copies after op_code is set, so an extra bundle containing "op_code" or
			// "message" overrides those values.
			bundle.putAll(extra);
		}
		Message msg = this.obtainMessage();
		msg.setData(bundle);
		
		this.sendMessage(msg);
	}
	
	/**
	 * The key is stored under "message", which handleMessage does not read for any op code.
	 */
	public Bundle obtainMessageBundle(int opCode, String key){
    	Bundle bundle = new Bundle();
    	bundle.putInt("op_code", opCode);
    	
    	if(key != null){
    		bundle.putString("message", key);
    	}
    	return bundle;
    }
	
	public AdobePassConfigration getConfigration() {
		return mConfig;
	}

	public void setConfigration(AdobePassConfigration cfg) {
		mConfig = cfg;
	}

	public AdobeListenerSupporter getListener() {
		return mListener;
	}
	
	/**
	 * Clears all three pieces of per-action state; callbacks call this before notifying, so a
	 * listener that starts a new action inside its callback keeps the state it registers.
	 */
	protected void unRegisterListener(){
		setActionInfo(null);
		setListener(null);
		setLoginSuccessRunner(null);
	}

	public void setListener(AdobeListenerSupporter listener) {
		mListener = listener;
	}

	public Object getActionInfo() {
		return mActionInfo;
	}
	public void setActionInfo(Object actionInfo) {
		mActionInfo = actionInfo;
	}
	public void setLoginSuccessRunner(Runnable runner){
		mLoginSuccessRunner = runner;
	}
	/**
	 * Returns null for a null provider list; otherwise a new list, whose contents depend on
	 * whether a white list is given.
	 */
	public static ArrayList<NLMvpd> convertToNLMvpds(ArrayList<Mvpd> metaDatas, NLMvpd[] defaultDatas, String locImgServer) {
		if (metaDatas == null) return null;
		ArrayList<NLMvpd> results = new ArrayList<NLMvpd>();
		// With a white list, the result follows white-list order and holds only shown entries
		// whose id occurs in the provider list. Example: white list [A shown, B hidden, C shown]
		// and providers [C, D] give [C]. A non-null but empty white list gives an empty result,
		// not the fallback.
		if (defaultDatas != null) {
			for (NLMvpd nlmvpd : defaultDatas) {
				// Hidden entries and entries without an id are never matched, even if the provider
				// list contains them.
				if (nlmvpd == null || !nlmvpd.isShow()) continue;
				String id = nlmvpd.getId();
				if (id == null) continue;
				// keep only white-listed entries that the provider list also contains
				int index = -1;
				for (int i = 0; i < metaDatas.size(); i++) {
					Mvpd objCmp = metaDatas.get(i);
					if (objCmp != null && id.equals(objCmp.getId())) {
						index = i;
						break;
					}
				}
				// The white-list entry itself is added, not a wrapper around the matching Mvpd, so
				// its display data comes from the configuration.
				if (index >= 0) {
					results.add(nlmvpd);
				}
			}
		}else{
			// Without a white list, every non-null provider is wrapped in a new NLMvpd, keeping
			// the provider order.
			for (Mvpd mvpd : metaDatas) {
				if(mvpd == null) continue;
				results.add(new NLMvpd(mvpd));
			}
		}
		return results;
	}
	
	/**
	 * Default partner: each callback resolves the listener type it expects through getListener and
	 * ignores the callback when the current listener is of another type.
	 */
	protected class MyDelegatePartner extends DelegatePartner{

		public MyDelegatePartner(){
			super();
		}
		@Override
		public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
			AdobeLog.i(S_LOG_TAG, "Callback-displayProviderDialog:"+mvpds);
			// The dialog is shown only when the current listener is a login listener and the
			// action info is a ProviderDialogSupport. In any other case nothing happens and no
			// listener is unregistered.
			AdobeListenerLogin listener = getListener(AdobeListenerLogin.class);
			if (listener == null) return;
			
			Object obj = getActionInfo();
			if (obj != null && obj instanceof AdobeListenerLogin.ProviderDialogSupport) {
				
				ProviderDialogSupport support = (ProviderDialogSupport)obj;
				ArrayList<NLMvpd> nlMvpds = getSupportList(mvpds);
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listener, 
						"displayProviderDialog(nlMvpds:"+nlMvpds+")"
						+ "(support:"+support+")");
				listener.displayProviderDialog(nlMvpds, support);
				
			}
		}

		/**
		 * Requires a configuration to be set; the provider list is filtered by its MVPD white list
		 * as described in convertToNLMvpds.
		 */
		private ArrayList<NLMvpd> getSupportList(ArrayList<Mvpd> mvpds) {
			return convertToNLMvpds(mvpds, getConfigration().getMvpdWhiteList(), getConfigration().getLocMVPDImgServer());
		}

		@Override
		public void navigateToUrl(String url) {
			AdobeLog.i(S_LOG_TAG, "Callback-navigateToUrl:"+url);
    		displayWebView(url);
		}

		@Override
		public void preauthorizedResources(ArrayList<String> authorizedRes) {
			AdobeLog.i(S_LOG_TAG, "Callback-preauthorizedResources:"+authorizedRes);
        	AdobeListenerCheckAuthorized listener = getListener(AdobeListenerCheckAuthorized.class);
        	if (listener == null) return;
        	
        	// Unregistering before the callback means a second preauthorization result with no new
        	// listener is ignored.
        	unRegisterListener();
        	
        	AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorized.class, listener, 
					"authorizedResourceIds(authorizedRes:"+authorizedRes+")");
        	listener.authorizedResourceIds(authorizedRes);
		}

		@Override
		public void selectedProvider(Mvpd mvpd) {
			AdobeLog.i(S_LOG_TAG, "Callback-selectedProvider:"+mvpd);
			// Prefers the configured white-list entry for the chosen id so display data comes from
			// the configuration, falling back to wrapping the provider itself.
			NLMvpd nlMvpd = AdobeUtil.getNLMvpd(getConfigration().getMvpdWhiteList(), mvpd.getId());
			if (nlMvpd == null) {
				nlMvpd = new NLMvpd(mvpd);
			}
			
			// The lookup runs after the conversion, so a null mvpd or missing configuration throws
			// even when no provider listener is registered.
			AdobeListenerGetProvider listener = getListener(AdobeListenerGetProvider.class);
			if (listener == null) return;
			
			unRegisterListener();

			AdobeLog.d(S_LOG_TAG, AdobeListenerGetProvider.class, listener, 
					"selectedProvider(nlMvpd:"+nlMvpd+")");
			listener.selectedProvider(nlMvpd);
		}

		@Override
		public void setAuthenticationStatus(int status, String errorCode) {
        	// The shared error constant receives the error code as its description when the code
        	// is not blank; otherwise it keeps whatever description it already has.
        	AdobeError error = AdobeError.ADOBEPASS_INNER_ERROR;
        	if (!AssistUtil.isBlankSpace(errorCode)) {
        		error.setDescription(errorCode);
        	}
        	AdobeLog.i(S_LOG_TAG, "Callback-setAuthenticationStatus:[status:"+status+"][errorCode:"+errorCode+"]");
        	// Updated before any listener is called, so isAuthentication() already returns the new
        	// value inside the callbacks.
        	mIsAuthentication = status == 1;
        	// Listener types are tried in a fixed order: reset, then login-status check, then
        	// login. Only the first one that matches is notified.
        	AdobeListenerReset listenerReset = getListener(AdobeListenerReset.class);
        	if (listenerReset != null) {
        		unRegisterListener();
        		
            	// A reset counts as successful only for status 0; any other status unregisters the
            	// reset listener without calling it.
            	if (status == 0) {
            		AdobeLog.d(S_LOG_TAG, AdobeListenerReset.class, listenerReset, "onSuccess");
					listenerReset.onSuccess();	        			
            	}
        	}else{
            	// For a login-status check, status 1 means logged in; every other status is
            	// reported as a failure with the prepared error.
            	AdobeListenerCheckLoginStatus listenerCheckLoginStatus = getListener(AdobeListenerCheckLoginStatus.class);
            	if (listenerCheckLoginStatus != null) {
            		unRegisterListener();
            		
                	if (status == 1) {
                		AdobeLog.d(S_LOG_TAG, AdobeListenerCheckLoginStatus.class, listenerCheckLoginStatus, "onSuccess");
    					listenerCheckLoginStatus.onSuccess();	        			
                	}else{
                		AdobeLog.d(S_LOG_TAG, AdobeListenerCheckLoginStatus.class, listenerCheckLoginStatus, 
                				"onFailed(errorCode:"+errorCode+")");
                		listenerCheckLoginStatus.onFailed(error);
                	}
            	}else{
                	// A login listener is unregistered and notified on any status; status 1 gives
                	// onLoginSuccess and anything else onLoginFailed.
                	AdobeListenerLogin listenerLogin = getListener(AdobeListenerLogin.class);
                	if (listenerLogin != null) {
                    	if (status == 1) {
                    		unRegisterListener();
                    		
                    		AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin, "onLoginSuccess");
                    		listenerLogin.onLoginSuccess();
                    		
                    	}else{
                    		unRegisterListener();
                    		
        					AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin, "onLoginFailed(errorCode:)"+errorCode+")");
        					listenerLogin.onLoginFailed(error);
        					
                    	}
                	}
            	}
        	}
		}

		
		/**
		 * Metadata results are only logged; no listener is notified.
		 */
		@Override
		public void setMetadataStatus(MetadataKey arg0, MetadataStatus metadataStatus) {
			AdobeLog.i(S_LOG_TAG, "Callback-setMetadataStatus:[arg0:"+arg0+"][MetadataStatus:"+metadataStatus+"]");
		}

		@Override
		public void setRequestorComplete(int status) {
			AdobeLog.i(S_LOG_TAG, "Callback-setRequestorComplete:[status:"+status+"]");
			// Unlike the other callbacks, the init listener stays registered after it is notified.
			AdobeListenerInit listener = getListener(AdobeListenerInit.class);
			if (listener == null) return;
			
        	AdobeError error = AdobeError.ADOBEPASS_INNER_ERROR;
			// Only status 1 counts as a completed requestor setup; any other value is reported as
			// the inner error.
			if (status == 1) {
				AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, listener, "onSuccess");
				listener.onSuccess();
			}else{
				AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, listener, "onFailed(error:"+null+")");
				listener.onFailed(error);
			}
		}

		@Override
		public void setToken(String token, String resourceId) {
			// The token is masked in both log lines; only the resource id is written.
			AdobeLog.i(S_LOG_TAG, "Callback-setToken:[token:***][resourceId:"+resourceId+"]");
        	AdobeListenerCheckAuthorization listener = getListener(AdobeListenerCheckAuthorization.class);
        	if (listener == null) return;
        	
        	unRegisterListener();
        	
        	AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorization.class, listener, 
					"onCheckAuthZSuccess(token:***)(resourceId:"+resourceId+")");
        	listener.onCheckAuthorizationSuccess(token, resourceId);
		}

		@Override
		public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
			AdobeListenerCheckAuthorization listener = getListener(AdobeListenerCheckAuthorization.class);
			if (listener == null) return;
			
			unRegisterListener();
			
			AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorization.class, listener, 
					"onCheckAuthZFailed(resourceId:"+ resourceId
					+ " errorCode:"+ errorCode
					+ "  errorDescription:"+ errorDescription+")");
			// The description prefers the error description, then the error code. For example, a
			// blank description with code "X" sets "X"; when both are blank, the constant's
			// existing description is kept.
			AdobeError error = AdobeError.TOKENREQUEST_ERROR;
			if (!AssistUtil.isBlankSpace(errorDescription)) {
				error.setDescription(errorDescription);
			}else if (!AssistUtil.isBlankSpace(errorCode)) {
				error.setDescription(errorCode);
			}
			listener.onCheckAuthorizationFailed(error);
		}

		/**
		 * Tracking events are only logged.
		 */
		@Override
		public void sendTrackingData(int eventType, ArrayList<String> data) {
			AdobeLog.i(S_LOG_TAG, "Callback-sendTrackingData:[eventType:"+eventType+"][data:"+data+"]");
		}
		
		/******************************** WebView ********************************/
		
		private void displayWebView(final String url) {
			AdobeLog.i(S_LOG_TAG, "displayWebView:[url:"+url+"]");

			// The login and logout checks are independent, so a listener implementing both
			// interfaces goes through both paths in turn.
			AdobeListenerLogin listenerLogin = getListener(AdobeListenerLogin.class);
			if (listenerLogin != null) {
				
				// The login listener supplies the WebView, which loadUrl dereferences, so it must
				// not return null.
				WebView view = listenerLogin.displayWebView();
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin,
						"getWebView:(view:"+view+")");
				loadUrl(view, url, listenerLogin, null);
				
			}

			AdobeListenerLogout listenerLogout = getListener(AdobeListenerLogout.class);
			if (listenerLogout != null) {
				AdobeLog.i(S_LOG_TAG, "displayWebView:[Logout]");
				String redirectUrl = null;
				try {
					// The library's redirect URL is decoded with the configured charset; an
					// unknown charset or missing configuration leaves redirectUrl null and the
					// logout fails.
					redirectUrl = URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL, getConfigration().getCharsetName());
				} catch (Exception e) {
					AdobeLog.e(S_LOG_TAG, "charsetName is not correct!!!");
				}
				if (redirectUrl == null) {
					unRegisterListener();
					
					listenerLogout.onFailed(AdobeError.ADOBEPASS_INNER_ERROR);
				}else{
					// Reaching the redirect URL means logout is finished; this branch calls
					// onSuccess without unregistering the listener.
					if (redirectUrl.equals(url)) {
						AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, listenerLogout, "onSuccess");
						listenerLogout.onSuccess();
					}else{
						
						AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, listenerLogout, 
								"getContext(context:"+mAppContext+")");
						// A load still running from an earlier logout is stopped and its view
						// destroyed before a new private view replaces it.
						if (mLogoutWebView != null) {
							mLogoutWebView.stopLoading();
							mLogoutWebView.destroy();
						}
						// The private view is built from the stored context and is not added to
						// any layout by this code.
						mLogoutWebView = createMyWebView(mAppContext);
						final WebView logoutView = mLogoutWebView;
						loadUrl(mLogoutWebView, url, listenerLogout, new Runnable() {
							@Override
							public void run() {
								// The field is cleared only if it still points at this load's
								// view, so a cleaner from an older load cannot drop a newer view.
								if (mLogoutWebView == logoutView) {
									mLogoutWebView = null;
								}
								unRegisterListener();
								// Destruction is posted so it runs as a later message on this
								// handler rather than inside the cleaner's own call.
								AccessEnablerHandler.this.post(new Runnable() {
									@Override
									public void run() {
										logoutView.stopLoading();
										logoutView.destroy();
									}
								});
							}
						});
						// Set when the logout page load starts, before any result arrives from the
						// page.
						mIsAuthentication = false;
					}
				}
			}
		}
		
		/**
		 * Reused for both login and logout loads; logoutCleaner is null for login loads.
		 */
		private void loadUrl(final WebView view, 
				final String url, 
				final AdobeWebViewSupporter listener, 
				final Runnable logoutCleaner) {
			AdobeLog.i(S_LOG_TAG, "loadUrl webview:"+view+", listener:"+logoutCleaner+", logoutCleaner");
			// The current load is stopped and the page reset to about:blank before the new client
			// is attached, so callbacks from the previous page do not reach the new client.
			view.stopLoading();
			view.loadUrl("about:blank");
			
			// The settings are applied again because a login view comes from the caller and may
			// not have JavaScript enabled.
			initWebView(view);
			view.setWebViewClient(getWebViewClient(listener, logoutCleaner));
			view.loadUrl(url);
		}

		/**
		 * Creates an off-screen view for logout; the fixed 100 by 100 layout params give it a size
		 * even though it is never attached here.
		 */
		protected WebView createMyWebView(Context context){
			AdobeLog.i(S_LOG_TAG, "new private WebView");
			WebView webView = new WebView(context);
			webView.setEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
			webView.setVisibility(View.VISIBLE);
			return initWebView(webView);
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		protected WebView initWebView(WebView webView){
			WebView resultView = null;
			if (webView != null) {
				resultView = webView;
				WebSettings webSettings = resultView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			}
			return resultView;
		}

		/**
		 * A login listener may supply its own client; if it returns null, or the listener is a
		 * logout listener, a new AdobePassWebViewClient carrying the cleaner is created.
		 */
		protected AdobePassWebViewClient getWebViewClient(AdobeWebViewSupporter listener, Runnable logoutCleaner){
			AdobePassWebViewClient resultWebViewClient = null;
			if (listener != null && listener instanceof AdobeListenerLogin) {
				AdobeListenerLogin listenerLogin = (AdobeListenerLogin) listener;
				resultWebViewClient = listenerLogin.getWebViewClient();
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listener, 
						"getWebViewClient:(view:"+resultWebViewClient+")");
			}
			// A client supplied by a login listener never receives logoutCleaner, which is null on
			// the login path anyway.
			if (resultWebViewClient == null) {
				resultWebViewClient = new AdobePassWebViewClient(logoutCleaner);
			}
			resultWebViewClient.setListener(listener);
			// Listener, login runner and configured charset are set on the client in every case,
			// overwriting any values a supplied client already had.
			resultWebViewClient.setSuccessRunner(mLoginSuccessRunner);
			resultWebViewClient.setCharsetName(getConfigration().getCharsetName());
			return resultWebViewClient;
		}

		/******************************** getListener ********************************/

		@Override
		public <T extends AdobeListenerSupporter>T getListener(Class<? extends AdobeListenerSupporter> cls) {
			// Returns the stored listener only when it is an instance of cls. For example, a login
			// listener asked for as AdobeListenerLogout yields null, which makes callers skip
			// their work.
			AdobeListenerSupporter listener = AccessEnablerHandler.this.getListener();
			return listener != null && cls.isInstance(listener) ? (T) listener : null;
		}
	
	}

	/**
	 * Same callback handling as MyDelegatePartner with three differences: a new logout load does
	 * not tear down the previous private view, its cleaner clears the field without destroying the
	 * view, and initWebView also enables built-in zoom controls. The default createDelegatePartner
	 * does not return this class.
	 */
	protected class MyDeletgatePartner extends DeletgatePartner{

		public MyDeletgatePartner(){
			super();
		}
		
		@Override
		public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
			AdobeLog.i(S_LOG_TAG, "Callback-displayProviderDialog:"+mvpds);
			AdobeListenerLogin listener = getListener(AdobeListenerLogin.class);
			if (listener == null) return;
			
			Object obj = getActionInfo();
			if (obj != null && obj instanceof AdobeListenerLogin.ProviderDialogSupport) {
				
				ProviderDialogSupport support = (ProviderDialogSupport)obj;
				ArrayList<NLMvpd> nlMvpds = getSupportList(mvpds);
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listener, 
						"displayProviderDialog(nlMvpds:"+nlMvpds+")"
						+ "(support:"+support+")");
				listener.displayProviderDialog(nlMvpds, support);
				
			}
		}

		private ArrayList<NLMvpd> getSupportList(ArrayList<Mvpd> mvpds) {
			return convertToNLMvpds(mvpds, getConfigration().getMvpdWhiteList(), getConfigration().getLocMVPDImgServer());
		}

		@Override
		public void navigateToUrl(String url) {
			AdobeLog.i(S_LOG_TAG, "Callback-navigateToUrl:"+url);
    		displayWebView(url);
		}

		@Override
		public void preauthorizedResources(ArrayList<String> authorizedRes) {
			AdobeLog.i(S_LOG_TAG, "Callback-preauthorizedResources:"+authorizedRes);
        	AdobeListenerCheckAuthorized listener = getListener(AdobeListenerCheckAuthorized.class);
        	if (listener == null) return;
        	
        	unRegisterListener();
        	
        	AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorized.class, listener, 
					"authorizedResourceIds(authorizedRes:"+authorizedRes+")");
        	listener.authorizedResourceIds(authorizedRes);
		}

		@Override
		public void selectedProvider(Mvpd mvpd) {
			AdobeLog.i(S_LOG_TAG, "Callback-selectedProvider:"+mvpd);
			NLMvpd nlMvpd = AdobeUtil.getNLMvpd(getConfigration().getMvpdWhiteList(), mvpd.getId());
			if (nlMvpd == null) {
				nlMvpd = new NLMvpd(mvpd);
			}
			
			AdobeListenerGetProvider listener = getListener(AdobeListenerGetProvider.class);
			if (listener == null) return;
			
			unRegisterListener();

			AdobeLog.d(S_LOG_TAG, AdobeListenerGetProvider.class, listener, 
					"selectedProvider(nlMvpd:"+nlMvpd+")");
			listener.selectedProvider(nlMvpd);
		}

		@Override
		public void setAuthenticationStatus(int status, String errorCode) {
        	AdobeError error = AdobeError.ADOBEPASS_INNER_ERROR;
        	if (!AssistUtil.isBlankSpace(errorCode)) {
        		error.setDescription(errorCode);
        	}
        	AdobeLog.i(S_LOG_TAG, "Callback-setAuthenticationStatus:[status:"+status+"][errorCode:"+errorCode+"]");
        	mIsAuthentication = status == 1;
        	AdobeListenerReset listenerReset = getListener(AdobeListenerReset.class);
        	if (listenerReset != null) {
        		unRegisterListener();
        		
            	if (status == 0) {
            		AdobeLog.d(S_LOG_TAG, AdobeListenerReset.class, listenerReset, "onSuccess");
					listenerReset.onSuccess();	        			
            	}
        	}else{
            	AdobeListenerCheckLoginStatus listenerCheckLoginStatus = getListener(AdobeListenerCheckLoginStatus.class);
            	if (listenerCheckLoginStatus != null) {
            		unRegisterListener();
            		
                	if (status == 1) {
                		AdobeLog.d(S_LOG_TAG, AdobeListenerCheckLoginStatus.class, listenerCheckLoginStatus, "onSuccess");
    					listenerCheckLoginStatus.onSuccess();	        			
                	}else{
                		AdobeLog.d(S_LOG_TAG, AdobeListenerCheckLoginStatus.class, listenerCheckLoginStatus, 
                				"onFailed(errorCode:"+errorCode+")");
                		listenerCheckLoginStatus.onFailed(error);
                	}
            	}else{
                	AdobeListenerLogin listenerLogin = getListener(AdobeListenerLogin.class);
                	if (listenerLogin != null) {
                    	if (status == 1) {
                    		unRegisterListener();
                    		
                    		AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin, "onLoginSuccess");
                    		listenerLogin.onLoginSuccess();
                    		
                    	}else{
                    		unRegisterListener();
                    		
        					AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin, "onLoginFailed(errorCode:)"+errorCode+")");
        					listenerLogin.onLoginFailed(error);
        					
                    	}
                	}
            	}
        	}
		}

		
		@Override
		public void setMetadataStatus(MetadataKey arg0, MetadataStatus metadataStatus) {
			AdobeLog.i(S_LOG_TAG, "Callback-setMetadataStatus:[arg0:"+arg0+"][MetadataStatus:"+metadataStatus+"]");
		}

		@Override
		public void setRequestorComplete(int status) {
			AdobeLog.i(S_LOG_TAG, "Callback-setRequestorComplete:[status:"+status+"]");
			AdobeListenerInit listener = getListener(AdobeListenerInit.class);
			if (listener == null) return;
			
        	AdobeError error = AdobeError.ADOBEPASS_INNER_ERROR;
			if (status == 1) {
				AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, listener, "onSuccess");
				listener.onSuccess();
			}else{
				AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, listener, "onFailed(error:"+null+")");
				listener.onFailed(error);
			}
		}

		@Override
		public void setToken(String token, String resourceId) {
			AdobeLog.i(S_LOG_TAG, "Callback-setToken:[token:***][resourceId:"+resourceId+"]");
        	AdobeListenerCheckAuthorization listener = getListener(AdobeListenerCheckAuthorization.class);
        	if (listener == null) return;
        	
        	unRegisterListener();
        	
        	AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorization.class, listener, 
					"onCheckAuthZSuccess(token:***)(resourceId:"+resourceId+")");
        	listener.onCheckAuthorizationSuccess(token, resourceId);
		}

		@Override
		public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
			AdobeListenerCheckAuthorization listener = getListener(AdobeListenerCheckAuthorization.class);
			if (listener == null) return;
			
			unRegisterListener();
			
			AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorization.class, listener, 
					"onCheckAuthZFailed(resourceId:"+ resourceId
					+ " errorCode:"+ errorCode
					+ "  errorDescription:"+ errorDescription+")");
			AdobeError error = AdobeError.TOKENREQUEST_ERROR;
			if (!AssistUtil.isBlankSpace(errorDescription)) {
				error.setDescription(errorDescription);
			}else if (!AssistUtil.isBlankSpace(errorCode)) {
				error.setDescription(errorCode);
			}
			listener.onCheckAuthorizationFailed(error);
		}

		@Override
		public void sendTrackingData(int eventType, ArrayList<String> data) {
			AdobeLog.i(S_LOG_TAG, "Callback-sendTrackingData:[eventType:"+eventType+"][data:"+data+"]");
		}
		
		/******************************** WebView ********************************/
		
		private void displayWebView(final String url) {
			AdobeLog.i(S_LOG_TAG, "displayWebView:[url:"+url+"]");

			AdobeListenerLogin listenerLogin = getListener(AdobeListenerLogin.class);
			if (listenerLogin != null) {
				
				WebView view = listenerLogin.displayWebView();
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listenerLogin,
						"getWebView:(view:"+view+")");
				loadUrl(view, url, listenerLogin, null);
				
			}

			AdobeListenerLogout listenerLogout = getListener(AdobeListenerLogout.class);
			if (listenerLogout != null) {
				AdobeLog.i(S_LOG_TAG, "displayWebView:[Logout]");
				String redirectUrl = null;
				try {
					redirectUrl = URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL, getConfigration().getCharsetName());
				} catch (Exception e) {
					AdobeLog.e(S_LOG_TAG, "charsetName is not correct!!!");
				}
				if (redirectUrl == null) {
					unRegisterListener();
					
					listenerLogout.onFailed(AdobeError.ADOBEPASS_INNER_ERROR);
				}else{
					if (redirectUrl.equals(url)) {
						AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, listenerLogout, "onSuccess");
						listenerLogout.onSuccess();
					}else{
						
						AdobeLog.d(S_LOG_TAG, AdobeListenerLogout.class, listenerLogout, 
								"getContext(context:"+mAppContext+")");
						// The previous private view, if any, is replaced without being stopped or
						// destroyed.
						mLogoutWebView = createMyWebView(mAppContext);
						loadUrl(mLogoutWebView, url, listenerLogout, new Runnable() {
							@Override
							public void run() {
								// Clears the field unconditionally, even if a newer logout load
								// has already replaced the view.
								mLogoutWebView = null;
								unRegisterListener();
							}
						});
						mIsAuthentication = false;
					}
				}
			}
		}
		
		private void loadUrl(final WebView view, 
				final String url, 
				final AdobeWebViewSupporter listener, 
				final Runnable logoutCleaner) {
			AdobeLog.i(S_LOG_TAG, "loadUrl webview:"+view+", listener:"+logoutCleaner+", logoutCleaner");
			view.stopLoading();
			view.loadUrl("about:blank");
			
			initWebView(view);
			view.setWebViewClient(getWebViewClient(listener, logoutCleaner));
			view.loadUrl(url);
		}

		protected WebView createMyWebView(Context context){
			AdobeLog.i(S_LOG_TAG, "new private WebView");
			WebView webView = new WebView(context);
			webView.setEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
			webView.setVisibility(View.VISIBLE);
			return initWebView(webView);
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		protected WebView initWebView(WebView webView){
			WebView resultView = null;
			if (webView != null) {
				resultView = webView;
				WebSettings webSettings = resultView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				// This variant also turns on built-in zoom controls for both login and logout
				// views.
				webSettings.setBuiltInZoomControls(true);
			}
			return resultView;
		}

		protected AdobePassWebViewClient getWebViewClient(AdobeWebViewSupporter listener, Runnable logoutCleaner){
			AdobePassWebViewClient resultWebViewClient = null;
			if (listener != null && listener instanceof AdobeListenerLogin) {
				AdobeListenerLogin listenerLogin = (AdobeListenerLogin) listener;
				resultWebViewClient = listenerLogin.getWebViewClient();
				AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listener, 
						"getWebViewClient:(view:"+resultWebViewClient+")");
			}
			if (resultWebViewClient == null) {
				resultWebViewClient = new AdobePassWebViewClient(logoutCleaner);
			}
			resultWebViewClient.setListener(listener);
			resultWebViewClient.setSuccessRunner(mLoginSuccessRunner);
			resultWebViewClient.setCharsetName(getConfigration().getCharsetName());
			return resultWebViewClient;
		}

		/******************************** getListener ********************************/

		@Override
		public <T extends AdobeListenerSupporter>T getListener(Class<? extends AdobeListenerSupporter> cls) {
			AdobeListenerSupporter listener = AccessEnablerHandler.this.getListener();
			return listener != null && cls.isInstance(listener) ? (T) listener : null;
		}
	
	}
	
}
