/*
 * Sets up one Volley request queue and an ImageLoader whose memory cache is capped in bytes, and
 * binds NetworkImageViews to them. setTrustAllCertificates must run before getImageLoader or
 * loadImage, because until then both static fields are null. Each call to it replaces the queue
 * and the loader together under the class lock. loadImage reads the loader through the
 * synchronized getter, so it sees the pair from the latest setup.
 */
package com.garlavo.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's image loading: one Volley queue and an ImageLoader over a memory cache of 1/8 of the
 * heap. setTrustAllCertificates sets it up once, at application start; with trustAll false the
 * platform's certificate checks apply.
 */
public final class ImageCacheProvider {

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    private ImageCacheProvider() {
    }

    public static synchronized void setTrustAllCertificates(Context context, boolean trustAll) {
        // The first null is the URL rewriter. A null socket factory leaves HurlStack on the
        // platform's default HTTPS setup.
        HurlStack stack = new HurlStack(null, trustAll ? trustAllFactory() : null);
        // The application context is passed, so the queue keeps no reference to the caller's own
        // context.
        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        // The cap is in bytes because sizeOf counts bitmap bytes. With a 256 MB heap limit,
        // maxMemory()/8 is 33554432, so about 32 MB of decoded images are kept before the least
        // recently used are evicted.
        sImageLoader = new ImageLoader(sRequestQueue, new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)));
    }

    public static synchronized ImageLoader getImageLoader() {
        return sImageLoader;
    }

    /**
     * Shows the image at url in view, and placeholder (0 for none) while it loads or when it
     * fails. A null url clears the view.
     */
    public static void loadImage(NetworkImageView view, String url, int placeholder) {
        view.setDefaultImageResId(placeholder);
        view.setErrorImageResId(placeholder);
        view.setImageUrl(url, getImageLoader());
    }

    private static SSLSocketFactory trustAllFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ImageLoader calls getBitmap before it starts a request and calls putBitmap after a decode.
     * LruCache locks internally, so calls from different threads share one consistent map.
     */
    private static final class MemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        MemoryCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // This must count bytes to match the byte cap given to the constructor. Counting
            // entries instead would let the cache hold far more memory.
            return value.getByteCount();
        }

        /**
         * The keys come from ImageLoader, which builds them from the URL and the requested size,
         * so one URL at two sizes takes two entries.
         */
        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
