/*
 * Wraps the AccessEnabler SDK in a listener-based account API. init validates the configuration,
 * signs the requestor with a credential stored as a raw resource, creates an AccessEnablerHandler
 * behind the SDK delegate and then issues setRequestor. Each public operation first hands its
 * listener, plus an optional action object, to the handler through registerListener, then calls
 * the matching SDK method. When the enabler is missing, onError reads that listener back and
 * reports INIT_ERROR to it. getAuthorization chains a login with an authorization check, and the
 * init wrapper runs a login-status check and links whitelisted MVPDs before reporting success to
 * the caller.
 */
package com.garlavo.android.adobepass;

import android.content.Context;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;
import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.componet.ResourceIdStringBuilder;
import com.garlavo.android.adobepass.crypto.SignatureGenerator;
import com.garlavo.android.adobepass.crypto.SigningCredential;
import com.garlavo.android.adobepass.interfaces.AdobePassSupporter;
import com.garlavo.android.adobepass.interfaces.ResourceIdSupporter;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckLoginStatus;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerGetAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerGetProvider;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerReset;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;
import com.garlavo.android.adobepass.task.ValidateMVPDTokenTask;
import com.garlavo.android.adobepass.util.AdobeLog;
import com.garlavo.android.adobepass.util.AdobeUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdobePassAccount implements AdobePassSupporter {
    private static final String S_LOG_TAG = "BaseAdobePassAccount";

    /**
     * Static, so it is shared by every instance; each init call overwrites it, and getHandler,
     * initAccessEnabler and getSignedRequestor all read it.
     */
    private static Context sAppContext;

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * Set only by initAccessEnabler; a null value makes every SDK-backed operation fall into
     * onError.
     */
    private AccessEnabler mAccessEnabler;
    private AdobePassConfigration mAdobePassConfiger;
    /**
     * Set true by the init wrapper's onSuccess and false by its onFailed; it stays false when init
     * returns early without reaching the SDK.
     */
    private boolean mIsInitialized;
    /**
     * Created only in getAccEnablerDelegate, so it stays null when init fails before step 9;
     * registerListener, unRegisterListener and onError all check for that case.
     */
    private AccessEnablerHandler mHandler;
    /**
     * Listener of the latest call made while mHandler is still null, so a failure can reach it.
     */
    private AdobeListenerSupporter mPendingListener;
    /**
     * Created lazily by getResourcesBuilder; subclasses can replace the builder by overriding that
     * method.
     */
    private ResourceIdSupporter mResourceIdBuilder;

    protected void init(Context context, AdobePassConfigration adobePassConfigration, AdobeListenerInit listener) {
        // The context is stored before the null check below, so even a call that throws replaces
        // the shared context.
        BaseAdobePassAccount.sAppContext = context;

        // 1. 如果为空则抛出异常
        if (adobePassConfigration == null)
            throw new NullPointerException("AdobePassConfigration must not be null.");

        // These two calls change static settings that affect every instance, not just this one.
        Log.setEnabled(adobePassConfigration.isUseLog());
        NLMvpd.setLocImagesServer(adobePassConfigration.getLocMVPDImgServer());

        // 2. 包装监听
        LocalFatInitListener localFatInitListener = new LocalFatInitListener(listener) ;
        AdobeLog.i(S_LOG_TAG, "init:[" + sAppContext + "][" + adobePassConfigration + "][" + localFatInitListener + "]");

        // 3. 判断adobepass 功能是开启并判断错误
        if (adobePassConfigration.isEnableAdobePass() == false) {
            AdobeLog.e(S_LOG_TAG, "adobe pass had been disabled!!!");

            // The wrapper goes through LocalFatInitListener.onFailed, which sets mIsInitialized to
            // false, clears any registered listener and then notifies the caller's listener.
            if (localFatInitListener != null) {
                AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, localFatInitListener, "onFailed(error:" + AdobeFailedSupporter.AdobeError.INIT_ERROR + ")");
                localFatInitListener.onFailed(AdobeFailedSupporter.AdobeError.INIT_ERROR);
            }

            return;
        }

        // 4. 保存配置
        setAdobePassConfig(adobePassConfigration);

        // 5. 初始化enabler (必要的)
        AccessEnabler accessEnabler = initAccessEnabler();

        // 6. 判断错误
        if (accessEnabler == null) {
            AdobeLog.e(S_LOG_TAG, "enabler->null");

            if (localFatInitListener != null) {
                AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, localFatInitListener, "onFailed(error:" + AdobeFailedSupporter.AdobeError.INIT_ERROR + ")");
                localFatInitListener.onFailed(AdobeFailedSupporter.AdobeError.INIT_ERROR);
            }

            return;
        }

        // 7. 配置enabler (必须的 重要的)
        boolean useStaging = adobePassConfigration.isUsingStaging();

        // 8. 获取必要的, 并进行判断错误
        String requestor = adobePassConfigration.getRequestor();
        // All three values switch together on the staging flag, while the requestor is the same in
        // both modes. For example, with staging on, the staging credential id, staging password
        // and staging URL are used.
        int credentialId = useStaging ? adobePassConfigration.getStagingCredentialId() : adobePassConfigration.getCredentialId();
        String credentialPassword = useStaging ? adobePassConfigration.getStagingPassword() : adobePassConfigration.getPassword();
        String serverUrl = useStaging ? adobePassConfigration.getStagingUrl() : adobePassConfigration.getServiceUrl();
        String signedRequestor = getSignedRequestor(sAppContext, credentialId, requestor, credentialPassword);

        // A URL made only of whitespace, such as "  ", trims to length 0 and is rejected here
        // together with a missing signature, giving CONFIG_ERROR.
        if (signedRequestor == null || serverUrl == null || serverUrl.trim().length() <= 0) {
            AdobeLog.e(S_LOG_TAG, "signedRequestor->null");

            if (localFatInitListener != null) {
                AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, localFatInitListener, "onFailed(error:" + AdobeFailedSupporter.AdobeError.CONFIG_ERROR + ")");
                localFatInitListener.onFailed(AdobeFailedSupporter.AdobeError.CONFIG_ERROR);
            }

            return;
        }

        // 9. 设置委托
        accessEnabler.setDelegate(getAccEnablerDelegate(adobePassConfigration));

        // 10. 设置是否https
        accessEnabler.useHttps(adobePassConfigration.isUseHttps());

        // 11. 注册监听
        registerListener(localFatInitListener, null);

        // 12. 设置请求
        ArrayList<String> urlList = new ArrayList<String>();
        urlList.add(serverUrl);
        // The server URL is passed as a one-element list. The init wrapper was registered just
        // before this call, so it is already on the handler when this request's outcome is
        // reported.
        accessEnabler.setRequestor(requestor, signedRequestor, urlList);
        AdobeLog.i(S_LOG_TAG, "init start (setRequestor had been called.)");
    }

    /**
     * Creates a new handler on each call and stores it in mHandler, so a second init replaces the
     * handler and any listener registered on the old one.
     */
    protected AccessEnablerDelegate getAccEnablerDelegate(AdobePassConfigration config) {
        AdobeLog.i(S_LOG_TAG, "getAccEnablerDelegate:[" + config + "]");

        mHandler = getHandler(config);

        return new AccessEnablerDelegate(mHandler);
    }

    protected AccessEnablerHandler getHandler(AdobePassConfigration config) {
        AdobeLog.i(S_LOG_TAG, "getHandler:[" + sAppContext + "][" + config + "]");

        // sAppContext cannot be null here on the init path, because initAccessEnabler returns null
        // without a context and init stops before this point.
        AccessEnablerHandler accessEnablerHandler = new AccessEnablerHandler(sAppContext, sAppContext.getMainLooper());
        accessEnablerHandler.setConfigration(config);

        return accessEnablerHandler;
    }

    /**
     * Returns null when the credential id is 0, when the password is null, or when signing throws
     * AccessEnablerException. The stream is closed in the finally block whatever the outcome, and
     * a failure to close is only logged.
     */
    protected String getSignedRequestor(Context context, int credentialId, String requestor, String password) {
        String result = null;

        // 1. 校验
        if (credentialId == 0 || password == null) {
            AdobeLog.e(S_LOG_TAG, "getSignedRequestor [rawResId:" + credentialId + "][password:" + (password == null ? null : "******") + "]");
            return result;
        }

        // 2. 执行操作
        InputStream in = null;
        try {
            in = getRawInputStream(context, credentialId);

            // The credential is loaded from the raw resource stream with the password. The
            // generator then signs the requestor string, and that signature is what setRequestor
            // receives.
            SigningCredential signingCredential = new SigningCredential(in, password);
            SignatureGenerator signatureGenerator = new SignatureGenerator(signingCredential);
            String signedRequestor = signatureGenerator.generateSignature(requestor);

            AdobeLog.i(S_LOG_TAG, "getSignedRequestor:[" + signedRequestor + "]");

            return signedRequestor;
        } catch (AccessEnablerException e) {
            AdobeLog.e(S_LOG_TAG, "getSignedRequestor Exception:[" + e + "]");
        } finally {
            if (in != null) {
                try {
                    in.close();
                    AdobeLog.i(S_LOG_TAG, "getSignedRequestor (close inputstream ok)");
                } catch (Exception e) {
                    AdobeLog.e(S_LOG_TAG, "getSignedRequestor (close inputstream exception):[" + e + "]");
                }
            }
        }

        AdobeLog.i(S_LOG_TAG, "getSignedRequestor:[" + result + "]");
        return result;
    }

    /**
     * Returns null for a null context or an id of 0; otherwise the caller owns the opened stream
     * and must close it.
     */
    protected InputStream getRawInputStream(Context context, int id) {
        AdobeLog.i(S_LOG_TAG, "getRawInputStream:[" + context + "][" + id + "]");
        InputStream result = null;
        if (context == null || id == 0) {
            AdobeLog.e(S_LOG_TAG, "getRawInputStream context:[" + null + "][rawId:" + id + "]");
        } else {
            result = context.getResources().openRawResource(id);
        }

        return result;
    }

    /**
     * If Factory.getInstance throws, mAccessEnabler keeps its previous value, which is null on a
     * first init but may be an older enabler on a repeated one.
     */
    protected AccessEnabler initAccessEnabler() {
        AccessEnabler result = null;

        if (sAppContext == null) {
            AdobeLog.e(S_LOG_TAG, "initAccessEnabler context:[" + null + "]");
        } else {
            try {
                mAccessEnabler = AccessEnabler.Factory.getInstance(sAppContext);
            } catch (Exception e) {
                AdobeLog.e(S_LOG_TAG, "initAccessEnabler Exception:[" + e + "]");
            }
            AdobeLog.i(S_LOG_TAG, "initAccessEnabler:[" + mAccessEnabler + "]");
            result = mAccessEnabler;
        }

        return result;
    }

    @Deprecated
    public final AccessEnabler getAccessEnabler() {
        AdobeLog.i(S_LOG_TAG, "@Deprecated getAccessEnabler:[" + mAccessEnabler + "]");
        return mAccessEnabler;
    }

    /**
     * Null until init gets past the enabled check; validateToken, getCurrentMvpd and initWhiteList
     * depend on it.
     */
    public AdobePassConfigration getAdobePassConfig() {
        AdobeLog.i(S_LOG_TAG, "getAdobePassConfig:[" + mAdobePassConfiger + "]");
        return mAdobePassConfiger;
    }

    private void setAdobePassConfig(AdobePassConfigration config) {
        AdobeLog.i(S_LOG_TAG, "setAdobePassConfig:[" + config + "]");
        mAdobePassConfiger = config;
    }

    /**
     * 检查登录状态
     *
     * @param listener 登录状态监听器
     */
    @Override
    public void checkLoginStats(AdobeListenerCheckLoginStatus listener) {
        AdobeLog.i(S_LOG_TAG, "+checkLoginStats:[" + listener + "]");

        // The listener is registered before the enabler check so that onError can find and notify
        // it when the enabler is missing.
        registerListener(listener, null);
        if (mAccessEnabler != null) {
            mAccessEnabler.checkAuthentication();
        } else {
            AdobeLog.e(S_LOG_TAG, "+checkLoginStats:[ERROR]");
            onError();
        }
    }

    /**
     * 登录
     *
     * @param listener 登录监听器
     */
    @Override
    public void login(AdobeListenerLogin listener) {
        AdobeLog.i(S_LOG_TAG, "+login:[" + listener + "]");

        // The dialog shower becomes the action info, and because the listener is an
        // AdobeListenerLogin, registerListener also installs the runner that fetches the
        // authentication token.
        registerListener(listener, getDialogShower());
        if (mAccessEnabler != null) {
            mAccessEnabler.getAuthentication();
        } else {
            AdobeLog.e(S_LOG_TAG, "+login:[ERROR]");
            onError();
        }
    }

    /**
     * 注销
     *
     * @param listener 注销监听器
     */
    @Override
    public void logout(AdobeListenerLogout listener) {
        AdobeLog.i(S_LOG_TAG, "+logout:[" + listener + "]");

        registerListener(listener, null);
        if (mAccessEnabler != null) {
            mAccessEnabler.logout();
        } else {
            AdobeLog.e(S_LOG_TAG, "+logout:[ERROR]");
            onError();
        }
    }

    /**
     * 检查权限
     *
     * @param resourceId resourceID
     * @param listener   检查权限监听器
     */
    @Override
    public void checkAuthorization(String resourceId, AdobeListenerCheckAuthorization listener) {
        AdobeLog.i(S_LOG_TAG, "+checkAuthorization:[resourceId:" + resourceId + "][listener:" + listener + "]");

        // In getAuthorization the listener is both a check-authorization and a login listener, so
        // registerListener also installs the login success runner for it.
        registerListener(listener, getDialogShower());
        if (mAccessEnabler != null) {
            mAccessEnabler.checkAuthorization(resourceId);
        } else {
            AdobeLog.e(S_LOG_TAG, "+checkAuthorization:[ERROR]");
            onError();
        }
    }

    /**
     * Converts resource info into an id string using the builder returned by getResourcesBuilder,
     * so an overriding builder changes the result.
     */
    protected String getResourcesId(ResourceInfo resourceInfo) {
        String result = getResourcesBuilder().getResourceIdString(resourceInfo);
        AdobeLog.i(S_LOG_TAG, "getResourcesId:[" + result + "]");

        return result;
    }

    protected ResourceIdSupporter getResourcesBuilder() {

        if (mResourceIdBuilder == null) {
            mResourceIdBuilder = new ResourceIdStringBuilder();
        }
        AdobeLog.i(S_LOG_TAG, "getResourcesBuilder:[" + mResourceIdBuilder + "]");

        return mResourceIdBuilder;
    }

    /**
     * 原子操作
     * 1. 检查登录状态
     * a. 已登录
     * 1). 检查权限
     * b. 未登录
     * 1). 提示登录
     * 2). 登录完成后, 检查权限
     */
    @Override
    public void getAuthorization(final String resourceId, final AdobeListenerGetAuthorization listener) {
        AdobeLog.i(S_LOG_TAG, "+getAuthorization:[resourceId:" + resourceId + "][listener:" + listener + "]");

        // isLogin reads mHandler directly, so this method requires init to have created the
        // handler.
        if (isLogin()) {
            startCheckAuthorization(resourceId, listener);
        } else {
            // If the user is not logged in, the wrapped login runs the authorization check only
            // after onLoginSuccess. A failed login is forwarded to the listener, and no check is
            // started.
            login(new LocalFatAdobeListenerLogin(listener
                    , new Runnable() {
                @Override
                public void run() {
                    startCheckAuthorization(resourceId, listener);
                }
            }));
        }
    }

    /**
     * Tells the listener the check is starting before registering it and calling the SDK, so the
     * start callback always comes before any result or error.
     */
    final void startCheckAuthorization(String resourceId, AdobeListenerGetAuthorization listener) {
        listener.onCheckAuthorizationStart();

        checkAuthorization(resourceId, listener);
    }

    /**
     * 多个视频检查
     *
     * @param resourceIds 权限IdID
     * @param listener    多个权限监听器
     */
    @Override
    public void checkAuthorized(ArrayList<String> resourceIds, AdobeListenerCheckAuthorized listener) {
        AdobeLog.i(S_LOG_TAG, "+checkAuthorized:[resourceIds:" + resourceIds + "][listener:" + listener + "]");

        registerListener(listener, null);
        if (mAccessEnabler != null) {
            // Asks the SDK about several resources in one request; the list is passed on
            // unchanged.
            mAccessEnabler.checkPreauthorizedResources(resourceIds);
        } else {
            AdobeLog.e(S_LOG_TAG, "+checkAuthorized:[ERROR]");
            onError();
        }
    }

    /**
     * 返回当前mvpd
     *
     * @param listener 获取当前mvpd监听
     */
    @Override
    @Deprecated
    public void getSelectedProvider(AdobeListenerGetProvider listener) {
        AdobeLog.i(S_LOG_TAG, "+getSelectedProvider");

        registerListener(listener, null);
        if (mAccessEnabler != null) {
            mAccessEnabler.getSelectedProvider();
        } else {
            AdobeLog.e(S_LOG_TAG, "+getSelectedProvide:[ERROR]");
            onError();
        }
    }

    /**
     * 向服务器验证token（token 是通过adobe sdk 接口获得）
     *
     * @param tokenString  token
     * @param resourceInfo 资源
     * @param listener     监听
     */
    @Override
    public void validateToken(String tokenString, ResourceInfo resourceInfo, ValidateMVPDTokenListener listener) {
        AdobeLog.i(S_LOG_TAG, "+validateToken:[token:" + tokenString + "][resourceInfo:" + resourceInfo + "][listener:" + listener + "]");

        if (mAdobePassConfiger != null) {
            // The task receives the local validation server URL from the configuration, not the
            // Adobe server URL used by init.
            String validateTokenUrl = mAdobePassConfiger.getLocValidateTokenServer();
            ValidateMVPDTokenTask validateMVPDTokenTask = createValidateTokenTask(validateTokenUrl
                    , tokenString, listener, resourceInfo);

            // The task is registered as action info before it runs, so cancel can later find it on
            // the handler and stop it.
            registerListener(listener, validateMVPDTokenTask);

            validateMVPDTokenTask.execute();
        } else {
            AdobeLog.e(S_LOG_TAG, "+validateToken: mAdobePassConfiger -> null");
            registerListener(listener, null);

            // Without a configuration no task is created, and the listener gets INIT_ERROR with a
            // null response straight away on the calling thread.
            if (listener != null) {
                AdobeLog.d(S_LOG_TAG, ValidateMVPDTokenListener.class, listener, "onValidateTokenFailed(error:" + AdobeFailedSupporter.AdobeError.INIT_ERROR + ")(responce:" + null + ")");
                listener.onValidateTokenFailed(AdobeFailedSupporter.AdobeError.INIT_ERROR, null);
            }
        }
    }

    /**
     * 复位
     *
     * @param listener 重置监听器
     */
    @Override
    public void reset(AdobeListenerReset listener) {
        AdobeLog.i(S_LOG_TAG, "+reset");

        // cancel stops any pending token task and clears the old listener before the reset
        // listener is registered.
        cancel();
        registerListener(listener, null);
        if (mAccessEnabler != null) {
            mAccessEnabler.setSelectedProvider(null);
        }

        if (mHandler != null) {
            // Clears the action info and login runner explicitly, whatever type the reset listener
            // has. The reset listener itself stays registered.
            mHandler.setActionInfo(null);
            mHandler.setLoginSuccessRunner(null);
        }
    }

    /**
     * 取消动作
     */
    @Override
    public void cancel() {
        AdobeLog.i(S_LOG_TAG, "+cancel");

        // Only a ValidateMVPDTokenTask stored as action info is cancelled, with interruption
        // allowed. Dialog shower objects and other action info are just dropped by the unregister
        // below.
        Object actionInfo = mHandler == null ? null : mHandler.getActionInfo();
        if (actionInfo != null && actionInfo instanceof ValidateMVPDTokenTask) {
            ValidateMVPDTokenTask task = (ValidateMVPDTokenTask) actionInfo;
            task.cancel(true);
        }

        unRegisterListener();
    }

    /**
     * Reads mHandler without a null check, so init must have created the handler first. The
     * internal init wrapper is unwrapped so callers see their own init listener.
     */
    public AdobeListenerSupporter getListener() {
        AdobeListenerSupporter result = mHandler.getListener();

        if (result != null && result instanceof LocalFatInitListener) {
            LocalFatInitListener localFatListener = (LocalFatInitListener) result;
            AdobeLog.i(S_LOG_TAG, "getListener[listener:" + localFatListener.getInitListener() + "]");

            result = localFatListener.getInitListener();
        } else {
            AdobeLog.i(S_LOG_TAG, "getListener[listener:" + result + "]");
        }

        return result;
    }

    protected void registerListener(AdobeListenerSupporter listener, Object actionInfo) {
        AdobeLog.i(S_LOG_TAG, "setListenerToHandler[listener:" + listener + "][action:" + actionInfo);

        // Before the handler exists only the listener is kept; actionInfo is dropped because there
        // is nothing to attach it to.
        if (mHandler == null) {
            // init returned before creating the handler; keep the listener for onError
            mPendingListener = listener;
            return;
        }

        mHandler.setListener(listener);
        mHandler.setActionInfo(actionInfo);

        // Only login-type listeners get a success runner; every other registration, including
        // unRegisterListener's null, clears it so a later web login cannot fetch a token for an
        // unrelated call.
        if (listener instanceof AdobeListenerLogin) {
            AdobeLog.i(S_LOG_TAG, "Login functuon, set LoginSuccessRunner");

            AdobeLog.i(S_LOG_TAG, "setLoginSuccessRunner(login fucntion)[" + getLoginWebSuccessRunner() + "]");
            mHandler.setLoginSuccessRunner(getLoginWebSuccessRunner());
        } else {
            AdobeLog.i(S_LOG_TAG, "Not login functuon, set LoginSuccessRunner to null.");

            AdobeLog.i(S_LOG_TAG, "setLoginSuccessRunner(login fucntion)[" + null + "]");
            mHandler.setLoginSuccessRunner(null);
        }
    }

    protected void unRegisterListener() {
        // init can fail before it creates the handler; nothing is registered then
        if (mHandler != null) {
            registerListener(null, null);
        }
    }

    /**
     * The runnable reads the enabler when it runs, not when it is created, and does nothing if the
     * enabler is null by then.
     */
    protected Runnable getLoginWebSuccessRunner() {
        AdobeLog.i(S_LOG_TAG, "getLoginWebSuccessRunner()");

        return new Runnable() {
            @Override
            public void run() {
                AccessEnabler accessEnabler = getAccessEnabler();
                if (accessEnabler != null)
                    accessEnabler.getAuthenticationToken();
            }
        };
    }

    /**
     * A factory method so subclasses can supply their own task; the arguments are passed through
     * unchanged.
     */
    protected ValidateMVPDTokenTask createValidateTokenTask(String validateTokenUrl
            , String tokenString, ValidateMVPDTokenListener listener
            , ResourceInfo resourceInfo) {
        AdobeLog.i(S_LOG_TAG, "CreateValidateTokenTask()");

        ValidateMVPDTokenTask validateMVPDTokenTask = new ValidateMVPDTokenTask(validateTokenUrl
                , tokenString, listener, resourceInfo);
        return validateMVPDTokenTask;
    }

    protected AdobeListenerLogin.ProviderDialogSupport getDialogShower() {
        AdobeLog.i(S_LOG_TAG, "getDialogShower()");
        // Whichever provider the user picks in the dialog is forwarded to setProviderToAdobe,
        // which sets it as the selected provider on the enabler.
        return new AdobeListenerLogin.ProviderDialogSupport() {
            @Override
            public void setProvider(String mvpdId) {
                AdobeLog.i(S_LOG_TAG, "setProviderid[" + mvpdId + "]");
                setProviderToAdobe(mvpdId);
            }
        };
    }

    protected void setProviderToAdobe(String mvpdId) {
        AdobeLog.i(S_LOG_TAG, "setProviderToAdobe[" + mvpdId + "]");

        if (mAccessEnabler != null) {
            mAccessEnabler.setSelectedProvider(mvpdId);
        } else {
            AdobeLog.e(S_LOG_TAG, "mAccessEnabler -> null");
            onError();
        }
    }

    /**
     * Every path that uses this overload reports INIT_ERROR, since each one is caused by a missing
     * enabler.
     */
    private void onError() {
        onError(AdobeFailedSupporter.AdobeError.INIT_ERROR);
    }

    /**
     * The caller must read the listener before this runs, because unRegisterListener clears it
     * from the handler. Only the first matching interface is notified, in the order failed
     * supporter, check authorization, login; a listener that matches none of them is not notified.
     */
    private void onError(AdobeListenerSupporter listener, AdobeFailedSupporter.AdobeError error) {
        unRegisterListener();

        AdobeLog.i(S_LOG_TAG, "onError:[" + error + "]");
        if (listener == null) {
            AdobeLog.e(S_LOG_TAG, "listener -> null");
        } else if (listener instanceof AdobeFailedSupporter) {
            AdobeLog.d(S_LOG_TAG, AdobeFailedSupporter.class, listener, "onFailed(error:" + error + ")");
            ((AdobeFailedSupporter) listener).onFailed(error);
        } else if (listener instanceof AdobeListenerCheckAuthorization) {
            AdobeLog.d(S_LOG_TAG, AdobeListenerCheckAuthorization.class, listener, "onCheckAuthZFailed(error:" + error + ")");
            ((AdobeListenerCheckAuthorization) listener).onCheckAuthorizationFailed(error);
        } else if (listener instanceof AdobeListenerLogin) {
            AdobeLog.d(S_LOG_TAG, AdobeListenerLogin.class, listener, "onLoginFailed(error:" + error + ")");
            ((AdobeListenerLogin) listener).onLoginFailed(error);
        }
    }

    private void onError(AdobeFailedSupporter.AdobeError error) {
        AdobeLog.i(S_LOG_TAG, "onError:[" + error + "]");

        // Falls back to mPendingListener only while the handler is missing; once the handler
        // exists, the pending value is no longer read.
        AdobeListenerSupporter listener = mHandler == null ? mPendingListener : mHandler.getListener();
        onError(listener, error);
    }

    public boolean isInitialized() {
        AdobeLog.i(S_LOG_TAG, "mIsInitialized:[" + mIsInitialized + "]");
        return mIsInitialized;
    }

    /**
     * Dereferences mHandler, so it must not be called before init has created the handler.
     */
    public boolean isLogin() {
        return mHandler.isAuthentication();
    }

    /**
     * Looks up the current MVPD id in the configured whitelist first. If no entry matches, the
     * Adobe Mvpd found for that id is wrapped in a new NLMvpd. getAdobePassConfig must be non-null
     * here.
     */
    public NLMvpd getCurrentMvpd() {
        // 1. 获取当前mvpd
        String currentMvpdId = AccessEnabler.getContext().storageManager.getCurrentMvpdId();
        Mvpd mvpd = AccessEnabler.getContext().requestor.getMvpd(currentMvpdId);
        NLMvpd result = AdobeUtil.getNLMvpd(getAdobePassConfig().getMvpdWhiteList(), currentMvpdId);

        if (result == null)
            result = new NLMvpd(mvpd);

        return result;
    }

    public String getCurrentMvpdId() {
        // 1. 获取当前mvpd
        String result = AccessEnabler.getContext().storageManager.getCurrentMvpdId();
        return result;
    }

    public ArrayList<Mvpd> getMvpdList() {
        return AccessEnabler.getContext().requestor.getMvpds();
    }

    /**
     * Wraps the caller's init listener. It marks the account initialized and runs a login-status
     * check before the caller hears of success, while failures are forwarded at once.
     */
    private class LocalFatInitListener implements AdobeListenerInit {
        private AdobeListenerInit initListener;

        public LocalFatInitListener(AdobeListenerInit initListener) {
            this.initListener = initListener;

            AdobeLog.i(S_LOG_TAG, "LocalInitListener->create initListener:[" + initListener + "]");
        }

        @Override
        public void onSuccess() {
            AdobeLog.i(S_LOG_TAG, "LocalInitListener->onSuccess");

            AdobeLog.i(S_LOG_TAG, "LocalInitListener->onSuccessmIsInitialized->true]");
            // The flag becomes true here, before the login-status check and before the caller's
            // listener is told.
            mIsInitialized = true;

            AdobeLog.d(S_LOG_TAG, AdobeListenerInit.class, initListener, "onSuccess");
            // The caller's onSuccess is not called here. checkLoginStats replaces this wrapper on
            // the handler with its own listener, and success runs when that check finishes.
            checkAdobePassLoginStatus();
        }

        @Override
        public void onFailed(AdobeFailedSupporter.AdobeError error) {
            AdobeLog.i(S_LOG_TAG, "LocalInitListener->onFailed:[" + error + "]");

            AdobeLog.i(S_LOG_TAG, "LocalInitListener->onFailed:[mIsInitialized->false]");
            mIsInitialized = false;

            failed(error);
        }

        /**
         * Clears the handler's listener first, then links the whitelist, and only then notifies
         * the caller, so the caller sees MVPDs that are already linked.
         */
        final void success() {
            unRegisterListener();

            initWhiteList();

            if (initListener != null) {
                initListener.onSuccess();
            }
        }

        /**
         * Links each whitelist entry to the Adobe Mvpd with the same id, using the first match.
         * For example, with whitelist [A, null, B] and Adobe list [B, C], only B is linked, while
         * A is left unchanged and null is skipped.
         */
        private void initWhiteList() {
            NLMvpd[] mvpdWhiteList = getAdobePassConfig().getMvpdWhiteList();
            List<Mvpd> mvpdList = getMvpdList();

            // Returns without changes when either list is missing or the Adobe list is empty.
            if (mvpdWhiteList == null || mvpdList == null)
                return;

            int mvpdListSize = mvpdList.size();
            if (mvpdListSize <= 0)
                return;

            for (int i = 0; i < mvpdWhiteList.length; i++) {
                NLMvpd mvpd = mvpdWhiteList[i];
                String mvpdId = mvpd == null ? null : mvpd.getId();
                if (mvpdId == null)
                    continue;

                for (int j = 0; j < mvpdListSize; j++) {
                    Mvpd adobeMvpd = mvpdList.get(j);

                    if (mvpdId.equals(adobeMvpd.getId())) {
                        mvpd.setAdobeMvpd(adobeMvpd);
                        break;
                    }
                }
            }

        }

        private void failed(AdobeFailedSupporter.AdobeError error) {
            unRegisterListener();

            if (initListener != null) {
                initListener.onFailed(error);
            }
        }

        /**
         * Both outcomes call success, so a failed login-status check still completes init
         * successfully.
         */
        private void checkAdobePassLoginStatus() {
            checkLoginStats(new AdobeListenerCheckLoginStatus() {
                @Override
                public void onSuccess() {
                    success();
                }

                @Override
                public void onFailed(AdobeFailedSupporter.AdobeError error) {
                    success();
                }
            });
        }

        public AdobeListenerInit getInitListener() {
            return initListener;
        }
    }

    /**
     * Forwards every callback to the wrapped login listener, and runs the callback only after a
     * successful login. Both the listener and the callback must be non-null.
     */
    private class LocalFatAdobeListenerLogin implements AdobeListenerLogin {
        private final AdobeListenerLogin loginListener;
        private final Runnable callback;

        public LocalFatAdobeListenerLogin(AdobeListenerLogin listener, Runnable callack) {
            this.loginListener = listener;
            this.callback = callack;
        }

        @Override
        public WebView displayWebView() {
            return loginListener.displayWebView();
        }

        @Override
        public void displayProviderDialog(ArrayList<NLMvpd> mvpds, ProviderDialogSupport providerDialogSupporter) {
            loginListener.displayProviderDialog(mvpds, providerDialogSupporter);
        }

        @Override
        public void onLoginSuccess() {
            // The wrapped listener hears of the login before the callback starts the authorization
            // check.
            loginListener.onLoginSuccess();

            callback.run();
        }

        @Override
        public void onLoginFailed(AdobeFailedSupporter.AdobeError error) {
            loginListener.onLoginFailed(error);
        }

        @Override
        public AdobePassWebViewClient getWebViewClient() {
            return loginListener.getWebViewClient();
        }
    }
}
