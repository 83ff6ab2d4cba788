package com.netease.image.loader;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stands in for the maker's image loader library, handing each call on to Picasso. A request for a
 * URL is tagged with the URL, so cancel(url) stops it; placeholder 0 means none.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache cache;
    private final Picasso picasso;

    private ImageLoader(Context context) {
        cache = new LruCache(context);
        picasso = new Picasso.Builder(context).memoryCache(cache).build();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    public RequestCreator load(String url) {
        return picasso.load(TextUtils.isEmpty(url) ? null : url).tag(url == null ? "" : url);
    }

    public RequestCreator load(int resId) {
        return picasso.load(resId);
    }

    public void clearCache() {
        cache.clear();
    }

    public void clearCacheByUri(String uri) {
        picasso.invalidate(uri);
    }

    public static RequestCreator load(Context context, String url) {
        return with(context).load(url);
    }

    public static RequestCreator load(Context context, String url, int placeholder) {
        RequestCreator request = load(context, url);
        return placeholder == 0 ? request : request.placeholder(placeholder);
    }

    /** memoryCache false keeps the picture out of the memory cache, for one-off large pictures. */
    public static RequestCreator load(Context context, String url, int placeholder, boolean memoryCache) {
        RequestCreator request = load(context, url, placeholder);
        return memoryCache ? request : request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
    }

    public static RequestCreator load(Context context, String url, int placeholder, NetworkPolicy policy,
            boolean memoryCache) {
        return load(context, url, placeholder, memoryCache).networkPolicy(policy);
    }

    public static void cancel(String url) {
        cancelTag(url);
    }

    public static void cancelTag(String tag) {
        if (instance != null && tag != null) {
            instance.picasso.cancelTag(tag);
        }
    }
}
