/*
 * Performs the library's HTTP GET and form POST calls through one shared Apache HttpClient and
 * returns each response body as a string. The constructor builds that client with 60-second socket
 * and connect timeouts, browser-compatible cookie handling and a thread-safe connection manager
 * for http and https, so one handler can serve calls from several threads. doGet and doPost both
 * go through getRemoteData, which picks the method and layers the headers, then through
 * executeRequest, which reads the body and inflates it when the server sent gzip. Transport,
 * encoding and parse failures reach callers as NLSException; the user agent and global headers are
 * instance state read on every request.
 */
package com.garlavo.services.manager;

import android.content.Context;

import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class DefaultNLSHttpHandler implements NLSHttpHandler {
    public static final String DEFAULT_ACCEPT_ENCODING = "gzip";
    private static final String DEFAULT_CHARSET = "UTF-8";
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
    public static final int DEFAULT_TIMEOUT = 60000;
    public static final String ENCODING_GZIP = "gzip";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEADER_USER_AGENT = "User-Agent";

    private static final String TAG = "NLServicesHttpHandlerImp";

    /**
     * Headers sent on every request ahead of the per-call headers; only the reference is stored,
     * so later changes the caller makes to this map show up in subsequent requests.
     */
    private Map<String, String> mGlobalHeaders;
    private String mGlobalUserAgent;
    private HttpClient mClient;

    public DefaultNLSHttpHandler(Context context) {
        HttpParams params = new BasicHttpParams();
        // Both timeouts are in milliseconds, so 60000 is one minute; a connect or read that stalls
        // longer fails inside execute and is rethrown as NLSException.
        HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // https gets the factory from newSSLSocketFactory(true), which falls back to the platform
        // factory if building its own fails; 80 and 443 are the ports used when a URL names none.
        supportedSchemes.register(new Scheme("https", newSSLSocketFactory(true), 443));
        mClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, supportedSchemes), params);
    }

    @Override
    public void setGlobalUserAgent(String userAgent) {
        mGlobalUserAgent = userAgent;
    }

    @Override
    public void setGlobalHeaders(Map<String, String> globalHeaders) {
        mGlobalHeaders = globalHeaders;
    }

    @Override
    public String doGet(String url, Map<String, String> headers) {
        return getRemoteData(url, null, headers);
    }

    @Override
    public String doPost(String url, Map<String, String> parameters, Map<String, String> headers) {
        return getRemoteData(url, parameters, headers);
    }

    /**
     * A non-null parameter map selects POST even when it is empty, which then sends an empty form
     * body; null selects GET. For example {q: "a b"} is sent as the UTF-8 form body q=a+b.
     */
    private String getRemoteData(String url, Map<String, String> parameters, Map<String, String> headers) {
        HttpUriRequest method;
        if (parameters != null) {
            HttpPost methodPost = new HttpPost(url);
            List<NameValuePair> ps = new ArrayList<NameValuePair>();
            Set<Map.Entry<String, String>> pairs = parameters.entrySet();
            for (Map.Entry<String, String> p : pairs) {
                ps.add(new BasicNameValuePair(p.getKey(), p.getValue()));
            }

            UrlEncodedFormEntity params;
            try {
                params = new UrlEncodedFormEntity(ps, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                throw new NLSException(e);
            }
            methodPost.setEntity(params);
            method = methodPost;
        } else {
            method = new HttpGet(url);
        }

        // Headers are appended, never replaced: with global {X: a} and per-call {X: b} the request
        // carries both X: a and X: b, the global one first.
        method.addHeader(HEADER_USER_AGENT, mGlobalUserAgent);
        if (mGlobalHeaders != null) {
            addHeaders(method, mGlobalHeaders);
        }
        addHeaders(method, headers);

        if (!method.containsHeader(HEADER_USER_AGENT)) {
            method.addHeader(HEADER_USER_AGENT, DEFAULT_USER_AGENT);
        }

        // The gzip default is added only when neither the global nor the per-call headers
        // already set Accept-Encoding.
        if (!method.containsHeader(HEADER_ACCEPT_ENCODING)) {
            method.addHeader(HEADER_ACCEPT_ENCODING, DEFAULT_ACCEPT_ENCODING);
        }

        return executeRequest(method);
    }

    private void addHeaders(HttpUriRequest method, Map<String, String> headers) {
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                method.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each request runs on the shared client, and EntityUtils.toString reads and consumes the
     * whole body; a response without an entity yields null rather than an empty string.
     */
    private String executeRequest(HttpUriRequest method) {
        HttpResponse response;
        try {
            response = mClient.execute(method);
        } catch (ClientProtocolException e) {
            throw new NLSException(e);
        } catch (IOException e) {
            throw new NLSException(e);
        }

        HttpEntity entity = response.getEntity();
        String result = null;
        if (entity != null) {
            Header header = entity.getContentEncoding();

            String charset;
            // A gzip body is wrapped so reads inflate on the fly; the charset is still found
            // because the wrapper passes the original Content-Type through.
            if (usingGzip(header)) {
                entity = new GzipDecompressingEntity(entity);
                charset = getContentCharSet(entity);
            } else {
                charset = getContentCharSet(entity);
                if (charset == null && header != null) {
                    charset = header.getValue();
                }
            }

            // The wrapper always reports -1, and unknown lengths are -1 as well, so this check
            // only trips for a plain body whose declared length exceeds what an int can count; the
            // stream is closed first so the connection is freed before the throw.
            long contentLength = entity.getContentLength();
            if (contentLength > Integer.MAX_VALUE) {
                releaseConnection(entity);
                throw new NLSException("Content is too large.");
            }

            try {
                // The charset passed here is used only when the Content-Type declares none, so a
                // body labelled ISO-8859-1 is still decoded as ISO-8859-1.
                result = EntityUtils.toString(entity, DEFAULT_CHARSET);
            } catch (ParseException e) {
                throw new NLSException(e);
            } catch (IOException e) {
                throw new NLSException(e);
            }
        }
        return result;
    }

    /**
     * With false the platform's default factory is returned unchanged. With true an empty key
     * store of the default type is created, load(null, null) initializing it so it can be passed
     * to the factory; any failure there falls back to the default factory, and either way the
     * browser-compatible hostname verifier is then set.
     */
    public static SSLSocketFactory newSSLSocketFactory(boolean useCustomKeyStore) {
        SSLSocketFactory factory;
        if (!useCustomKeyStore) {
            factory = SSLSocketFactory.getSocketFactory();
        } else {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                factory = new SSLSocketFactoryEx(trustStore);
            } catch (Exception e) {
                factory = SSLSocketFactory.getSocketFactory();
            }
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }
        return factory;
    }

    /**
     * Checks every comma-separated element of a Content-Encoding header case-insensitively;
     * "deflate, GZIP" yields true on the second element, while a null header, no elements or only
     * other codings yield false.
     */
    public static boolean usingGzip(Header contentEncoding) {
        boolean result = false;

        if (contentEncoding != null) {
            HeaderElement[] codecs = contentEncoding.getElements();
            if (codecs != null) {
                for (int i = 0; i < codecs.length; i++) {
                    HeaderElement codec = codecs[i];
                    if (codec != null) {
                        if (ENCODING_GZIP.equalsIgnoreCase(codec.getName())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the charset parameter of the entity's Content-Type, or null when none is declared or
     * the header cannot be parsed, the ParseException being absorbed.
     */
    public static String getContentCharSet(HttpEntity entity) {
        String charset = null;
        try {
            charset = EntityUtils.getContentCharSet(entity);
        } catch (ParseException e) {
        }
        return charset;
    }

    /**
     * Closing the content stream lets HttpClient free the connection; errors getting or closing
     * the stream are ignored because the caller is about to throw anyway.
     */
    private static void releaseConnection(HttpEntity entity) {
        if (entity != null) {
            try {
                NLSUtil.closeQuietly(entity.getContent());
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * Each getContent call wraps the underlying stream in a new GZIPInputStream so readers see
     * inflated bytes; the length is reported as -1 because the inflated size is not known in
     * advance.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            return (long) -1;
        }
    }

    /**
     * Both socket-creating methods delegate to the socket factory of mSSLContext, so handshakes
     * use that context's trust managers rather than the key store handed to the superclass
     * constructor.
     */
    public static final class SSLSocketFactoryEx extends SSLSocketFactory {
        private SSLContext mSSLContext;

        public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Uses the platform's default trust managers.
            mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, null, null);
        }

        /**
         * The layered form puts TLS over an already open socket, as HttpClient does when
         * tunnelling through a proxy.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return mSSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return mSSLContext.getSocketFactory().createSocket();
        }
    }
}
