/*
 * Keeps the running Application in a static field so any code can reach it through getInstance,
 * and starts TimerService as the process starts. The Volley request queue and image loader are
 * each built on first use and reused after that. The image loader sends its requests through that
 * same queue, and its in-memory cache keeps bitmaps keyed by URL.
 */
package com.velneria.wasfat.disturbances.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velneria.wasfat.disturbances.Services.TimerService;

/**
 * The application: one Volley request queue and image loader for every screen, and the timer
 * service started with the app.
 */
public class MyApp extends Application {

    private static MyApp instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, TimerService.class));
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context, so the queue is not tied to any activity's lifetime.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // LruCache without a sizeOf override counts entries, so 20 means twenty bitmaps
                // whatever their byte size; the least recently used is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Volley's RequestQueue.cancelAll(tag) can later cancel every request queued under this
        // tag.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
