/*
 * Posts an MVPD token, with an optional video name, id and rating, as a UTF-8 form to a validation
 * server on a background thread. It then tells a ValidateMVPDTokenListener whether the reply
 * contains a success marker. onPreExecute seeds the error field, doInBackground runs the POST
 * through getRequest and may overwrite that error, and onPostExecute chooses onSuccess or onError,
 * which reads it. Each request builds its own HttpClient and shuts down its connection manager
 * afterwards, and subclasses can override the protected hooks to change the fields, headers,
 * client or success test.
 */
package com.garlavo.android.adobepass.task;

import android.os.AsyncTask;

import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter.AdobeError;
import com.garlavo.android.adobepass.util.AdobeLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <p/>
 * An asynchronous task send the Token to the validation server.
 *
 */
public class ValidateMVPDTokenTask extends AsyncTask<Void, Void, String> {

    /**
     * Marker the response body must contain for validation to succeed; it is matched as a
     * substring, not as the whole body.
     */
    private static final String S_VALIDATE_STRING = "tokenupdatesuccess";
    private static final String S_LOG_TAG = "ValidateMVPDTokenTask";

    /**
     * Default request headers, which getHttpPost adds to each POST.
     */
    private static final String S_DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
    private static final String S_DEFAULT_ACCEPT_ENCODING = "gzip, deflate";
    private static final String S_HEADER_USER_AGENT = "User-Agent";
    private static final String S_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * Both are 60 * 1000 = 60000 ms, so a silent server can hold the background thread for about a
     * minute while connecting and again while waiting for data.
     */
    private final static int S_DEFAULT_CONNECTION_TIMEOUT = 60 * 1000;
    private final static int S_DEFAULT_SOCKET_TIMEOUT = 60 * 1000;

    private String mLocValidaeServer;

    private String mToken;

    /**
     * Error passed to the listener on failure; it is written in onPreExecute and doInBackground
     * and read by onError.
     */
    private AdobeError mError;

    private ResourceInfo mResourceInfo;

    private ValidateMVPDTokenListener mListener;

    /**
     * Stores the arguments without checks: a null server is handled in onPreExecute, and a null
     * listener makes onSuccess and onError do nothing.
     */
    public ValidateMVPDTokenTask(String mLocValidaeServer, String token,
            ValidateMVPDTokenListener listener, ResourceInfo oResourceInfo) {
        this.mLocValidaeServer = mLocValidaeServer;
        this.mToken = token;
        this.mResourceInfo = oResourceInfo;
        this.mListener = listener;
        AdobeLog.i(S_LOG_TAG, "newInstance:[mLocValidaeServer:" + mLocValidaeServer
                + "][mResourceInfo:" + mResourceInfo + "][listener:" + listener + "]");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset to OTHER_ERROR first, so a failure with no more specific cause, such as a non-200
        // status or a reply without the marker, still reports an error.
        setError(AdobeError.OTHER_ERROR);
        AdobeLog.i(S_LOG_TAG, "onPreExecute");
        // With no server, getRequest skips the POST and returns null, so the task ends in onError
        // with CONFIG_ERROR.
        if (mLocValidaeServer == null) {
            AdobeLog.e(S_LOG_TAG, "onPreExecute:" + AdobeError.CONFIG_ERROR);
            setError(AdobeError.CONFIG_ERROR);
        }
    }

    @Override
    protected String doInBackground(Void... url) {
        AdobeLog.i(S_LOG_TAG,
                "doInBackground:[mLocValidaeServer:" + mLocValidaeServer + "]");
        String result = null;
        // Every failure thrown inside getRequest arrives as ConnectException, so each one maps to
        // NETWROK_CONNECTION_ERROR and result stays null.
        try {
            result = getRequest(mLocValidaeServer, getNamePair());
        } catch (ConnectException e) {
            setError(AdobeError.NETWROK_CONNECTION_ERROR);
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread. For example, a body of "status=tokenupdatesuccess" passes, while
        // null or a body without the marker goes to onError with the stored error.
        if (checkResult(result)) {
            AdobeLog.i(S_LOG_TAG, "onPostExecute:[SUCCESS result:" + result + "]");
            onSuccess(result);
        } else {
            AdobeLog.i(S_LOG_TAG, "onPostExecute:[FAILED result:" + result + "]");
            onError(result);
        }
    }

    /**
     * The token is always the first field. aname, aid and arating follow only when resource info
     * exists, so a null ResourceInfo sends the token alone.
     */
    protected ArrayList<NameValuePair> getNamePair() {
        ArrayList<NameValuePair> deviceInfo = new ArrayList<NameValuePair>();
        deviceInfo.add(new BasicNameValuePair("token", mToken));

        ResourceInfo oResourceInfo = getResourceInfo();
        if (oResourceInfo != null) {
            String aname = oResourceInfo.getVideoName(), aid = oResourceInfo.getVideoId(), arating =
                    oResourceInfo.getVideoRating();
            deviceInfo.add(new BasicNameValuePair("aname", aname));
            deviceInfo.add(new BasicNameValuePair("aid", aid));
            deviceInfo.add(new BasicNameValuePair("arating", arating));
        }
        return deviceInfo;
    }

    protected boolean checkResult(String result) {
        // Null never counts as success; otherwise this is a case-sensitive substring test against
        // getValidateString.
        return result != null ? result.contains(getValidateString()) : false;
    }

    /**
     * Overridable to change the marker, and it logs each time it is consulted.
     */
    protected String getValidateString() {
        AdobeLog.i(S_LOG_TAG, "ValidatingToken...");
        return S_VALIDATE_STRING;
    }

    /**
     * Passes the stored error and the raw response, which may be null, to the listener.
     */
    protected void onError(String response) {
        if (mListener != null) {
            AdobeLog.d(S_LOG_TAG, ValidateMVPDTokenListener.class, mListener,
                    "onValidateTokenFailed(Error:" + getError() + ")(Responce:" + response + ")");
            mListener.onValidateTokenFailed(getError(), response);
        }
    }

    protected void onSuccess(String response) {
        if (mListener != null) {
            AdobeLog.d(S_LOG_TAG, ValidateMVPDTokenListener.class, mListener,
                    "onValidateTokenSuccess(Responce:" + response + ")");
            mListener.onValidateTokenSuccess(response);
        }
    }

    public ResourceInfo getResourceInfo() {
        return mResourceInfo;
    }

    public String getLocValidateServer() {
        return mLocValidaeServer;
    }

    public String getToken() {
        return mToken;
    }

    public AdobeError getError() {
        return mError;
    }

    /**
     * Private, so only the task's own lifecycle steps change the error.
     */
    private void setError(AdobeError error) {
        this.mError = error;
    }

    /**
     * Returns the body only for status 200; any other status gives null without an exception, and
     * a null url returns null with no network call. Any exception while encoding, executing or
     * reading the body is rethrown as a bare ConnectException without its cause.
     */
    protected String getRequest(String url, ArrayList<NameValuePair> deviceInfo)
            throws ConnectException {
        HttpResponse httpResponse;
        String content = null;
        AdobeLog.i(S_LOG_TAG,
                "getRequest:[mLocValidaeServer:" + mLocValidaeServer +
                        "][mResourceInfo:" + mResourceInfo + "]");

        if (url != null) {
            HttpPost post = getHttpPost(url);

            UrlEncodedFormEntity entity = null;
            HttpClient client = null;
            try {
                entity = new UrlEncodedFormEntity(deviceInfo, HTTP.UTF_8);
                post.setEntity(entity);
                client = getDefaultHttpClient();
                httpResponse = client.execute(post);
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status == 200) {
                    HttpEntity stream = httpResponse.getEntity();
                    content = EntityUtils.toString(stream);
                }
            } catch (Exception e) {
                // Closes the request entity's stream before rethrowing; errors during that close
                // are swallowed.
                releaseConnection(entity);
                AdobeLog.e(S_LOG_TAG, "request:Connect error");
                throw new ConnectException();
            } finally {
                // The client is built per call, so its connection manager is shut down on success
                // and failure alike; client is null only if the failure came before it was built.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return content;
    }

    protected HttpPost getHttpPost(String url) {
        HttpPost post = new HttpPost(url);
        // A freshly created HttpPost has no headers, so both defaults are added here every time.
        if (!post.containsHeader(S_HEADER_USER_AGENT)) {
            post.addHeader(S_HEADER_USER_AGENT, S_DEFAULT_USER_AGENT);
        }
        if (!post.containsHeader(S_HEADER_ACCEPT_ENCODING)) {
            post.addHeader(S_HEADER_ACCEPT_ENCODING, S_DEFAULT_ACCEPT_ENCODING);
        }
        return post;
    }

    /**
     * Closes the content stream of the given entity and ignores IllegalStateException and
     * IOException, so cleanup cannot replace the failure being reported.
     */
    private static void releaseConnection(HttpEntity entity) {
        try {
            if (entity != null) {
                InputStream content = entity.getContent();
                ValidateMVPDTokenTask.closeQuietly(content);
            }
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Accepts null, and prints an IOException from close instead of throwing it.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh client with 60 s socket and connect timeouts and browser-compatible cookies.
     * It serves plain http on port 80 and https on 443 through a thread-safe connection manager.
     */
    protected HttpClient getDefaultHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParams, S_DEFAULT_SOCKET_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(httpParams, S_DEFAULT_CONNECTION_TIMEOUT);
        HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sf;

        try {
            // An empty keystore of the default type, loaded from null, only feeds the superclass
            // constructor; if any step here throws, the library's default SSL factory is used
            // instead.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            sf = new SSLSocketFactoryEx(trustStore);
        } catch (Exception e) {
            sf = SSLSocketFactory.getSocketFactory();
        }

        // Applied to whichever of the two factories was chosen.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", sf, 443));

        ThreadSafeClientConnManager conn = new ThreadSafeClientConnManager(httpParams, registry);
        return new DefaultHttpClient(conn, httpParams);
    }

    /**
     * Sends socket creation through its own TLS SSLContext instead of the superclass's, while
     * hostname verification and other behaviour come from SSLSocketFactory. As an inner class,
     * each instance keeps a reference to its task.
     */
    class SSLSocketFactoryEx extends SSLSocketFactory {
        private SSLContext mSSLContext;

        public SSLSocketFactoryEx(KeyStore truststore)
                throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                UnrecoverableKeyException {
            super(truststore);

            mSSLContext = SSLContext.getInstance("TLS");
            // Use the platform's default trust managers.
            mSSLContext.init(null, null, null);
        }

        /**
         * Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
         * also closes the underlying one.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            return mSSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        /**
         * Returns an unconnected socket, which the connection manager then connects itself.
         */
        @Override
        public Socket createSocket() throws IOException {
            return mSSLContext.getSocketFactory().createSocket();
        }
    }
}
