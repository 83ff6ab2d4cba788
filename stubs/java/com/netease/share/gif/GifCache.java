package com.netease.share.gif;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Stands in for the GIF library's cache of decoded frames, kept by key within a memory budget. */
public class GifCache {
    private static final GifCache instance = new GifCache();
    private final LruCache<String, Bitmap> frames = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap frame) {
            return frame.getByteCount();
        }
    };

    public static GifCache getInstance() {
        return instance;
    }

    public void clear() {
        frames.evictAll();
    }
}
