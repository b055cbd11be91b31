/*
 * Process-wide singleton that owns one started Volley RequestQueue, with a disk cache under the
 * app cache directory, and an ImageLoader that shares that queue. Repositories add requests
 * through addToRequestQueue. Images are kept in a small in-memory cache keyed by the loader's
 * cache key, so a repeated request for the same image is served without a network call.
 */
package com.briredor.choirplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

// Holds the app's one Volley request queue and the image loader for network images
public class NetworkManager {
  private static NetworkManager instance;
  private final RequestQueue requestQueue;
  private final ImageLoader imageLoader;

  private NetworkManager(Context context) {
    // Built as Volley.newRequestQueue does on current Android, without its legacy Apache HTTP branch
    requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
    // start launches Volley's cache and network dispatcher threads; queued requests are only
    // processed after this call.
    requestQueue.start();
    imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
      // Without a sizeOf override, LruCache counts entries rather than bytes, so at most 20
      // bitmaps are kept and the least recently used is evicted first.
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

  /**
   * The context is used only on the first call; later calls ignore their argument and return the
   * existing instance.
   */
  public static synchronized NetworkManager getInstance(Context context) {
    if (instance == null) {
      instance = new NetworkManager(context);
    }
    return instance;
  }

  public <T> void addToRequestQueue(Request<T> request) {
    requestQueue.add(request);
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }
}
