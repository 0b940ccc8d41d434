/*
 * Initializes the library once per process and then hands out clients that share its context, HTTP
 * handler and configuration through static fields. setupWithAppId stores the application context
 * and a new DefaultNLSHttpHandler at once, then on a background thread fetches the configuration
 * and, if it names a signature-validation URL, checks the app id pair against it. The outcome
 * reaches the caller on the main thread, and sConfiguration is set there only on success.
 * newInstance must come after setupWithAppId because the constructor dereferences the stored
 * context; called before success, it gets a null configuration.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSLog;

public class NLSClient extends NLSCoreClient {

    static NLSConfiguration sConfiguration;
    private static Context sContext;
    static NLSHttpHandler sHttpHander;

    private Context mAppContext;

    /**
     * onStart runs synchronously on the caller's thread before any network work, while onSuccess
     * and onFailed are later posted to the main looper. Calling this again replaces the static
     * context and handler immediately.
     */
    public static void setupWithAppId(Context context, final String appId, final String signedAppId, final NLSInitListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }

        sContext = context.getApplicationContext();
        sHttpHander = new DefaultNLSHttpHandler(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                NLSConfiguration configuration = NLSLibConfigParser.parse(sHttpHander, appId);
                // A null configuration means fetching, decrypting or parsing failed. With
                // validation URL V, appId a1 and signedAppId s1 the check URL is V?cid=a1&scid=s1,
                // the ids appended without URL encoding; an empty or missing validation URL skips
                // the check.
                if (configuration != null) {
                    if (!TextUtils.isEmpty(configuration.getLocServerSignatureValidation())) {
                        StringBuffer validationBuffer = new StringBuffer(configuration.getLocServerSignatureValidation());
                        validationBuffer.append("?");
                        validationBuffer.append("cid=");
                        validationBuffer.append(appId);
                        validationBuffer.append("&scid=");
                        validationBuffer.append(signedAppId);
                        boolean result = NLSLibConfigParser.signatureValidation(sHttpHander, validationBuffer.toString());
                        validationBuffer.setLength(0);

                        if (result) {
                            initSuccess(handler, listener, configuration);
                        } else {
                            initFailed(handler, listener);
                        }

                    } else {
                        initSuccess(handler, listener, configuration);
                    }

                } else {
                    initFailed(handler, listener);
                }
            }
        }).start();
    }

    /**
     * The configuration is stored inside the posted runnable, so it is set on the main thread just
     * before onSuccess and is stored even when no listener is given.
     */
    static void initSuccess(Handler handler, final NLSInitListener listener, final NLSConfiguration configuration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sConfiguration = configuration;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Nothing is stored on failure, so a configuration kept from an earlier successful setup stays
     * in place.
     */
    static void initFailed(Handler handler, final NLSInitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed();
                }
            });
        }
    }

    public static void setLogging(boolean isLogging) {
        NLSLog.setDebugLog(isLogging);
    }

    public static NLSClient newInstance() {
        return new NLSClient(sContext, sConfiguration, sHttpHander);
    }

    private NLSClient(Context context, NLSConfiguration configuration, NLSHttpHandler httpHandler) {
        super(context, configuration, httpHandler);
        mAppContext = context.getApplicationContext();
    }

    /**
     * Any NLSException from execute is printed and swallowed, so a null return means the request
     * failed; the other execute methods below follow the same rule.
     */
    public NLSPublishPointResponse executePublishPoint(NLSPublishPointRequest request)  {
        NLSPublishPointResponse response = null;
        try {
            response = execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return response;

    }

    public NLSProgramDetailsResponse executeProgramDetails(NLSProgramDetailsRequest request) {
        NLSProgramDetailsResponse response = null;
        try {
            response = execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return response;
    }

    public NLSCategoryProgramsResponse executeCategoryPrograms(NLSCategoryProgramsRequest request) {
        NLSCategoryProgramsResponse response = null;
        try {
            response = execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return response;
    }

    public NLSGameScheduleResponse executeSchedule(NLSGameScheduleRequest request) {
        NLSGameScheduleResponse response = null;
        try {
            response = execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return response;
    }
}
