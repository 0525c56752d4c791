package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.taltevo.android.R;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.io.File;

/**
 * Loads portraits into image views: a local file is decoded at once, a URL goes through Volley's
 * ImageRequest on the app's request queue (tagged with the view's context, so cancelAll with an
 * activity stops its loads too). The default drawable shows until the image arrives, and
 * instead of it when there is none. Loaded bitmaps are kept in memory until clearCache.
 */
public class RequestManager {

    private static final int MAX_SIZE = 1024;

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void applyPortrait(ImageView imageView, int bgColorRes, int defaultDrawableRes, String url) {
        imageView.setBackgroundResource(bgColorRes);
        applyPortrait(imageView, defaultDrawableRes, url);
    }

    public static void applyPortrait(ImageView imageView, String localPathOrUrl) {
        applyPortrait(imageView, 0, localPathOrUrl);
    }

    public static void applyPortrait(final ImageView imageView, final int defaultDrawableRes, final String url) {
        imageView.setTag(R.id.image_loader_url, url);
        if (url == null || url.trim().length() == 0) {
            setDefault(imageView, defaultDrawableRes);
            return;
        }
        Bitmap cached = sCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        setDefault(imageView, defaultDrawableRes);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    sCache.put(url, response);
                    // The view may have been handed another image meanwhile.
                    if (url.equals(imageView.getTag(R.id.image_loader_url))) {
                        imageView.setImageBitmap(response);
                    }
                }
            }, MAX_SIZE, MAX_SIZE, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            request.setTag(imageView.getContext());
            RestRequestManager.getRequestQueue().add(request);
            return;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (new File(path).isFile()) {
            Bitmap bitmap = decodeFile(path);
            if (bitmap != null) {
                sCache.put(url, bitmap);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private static void setDefault(ImageView imageView, int defaultDrawableRes) {
        if (defaultDrawableRes != 0) {
            imageView.setImageResource(defaultDrawableRes);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= MAX_SIZE || options.outHeight / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Cancels the image loads (and any other queued requests) tagged with this object. */
    public static void cancelAll(Object tag) {
        if (tag != null) {
            RestRequestManager.getRequestQueue().cancelAll(tag);
        }
    }

    public static void clearCache() {
        sCache.evictAll();
    }
}
