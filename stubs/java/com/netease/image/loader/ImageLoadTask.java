package com.netease.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Stands in for the image loader's bitmap task: gets the loaded bitmap, or null when loading failed. */
public abstract class ImageLoadTask implements Target {
    protected final String url;

    protected ImageLoadTask(String url) {
        this.url = url;
    }

    protected abstract void onProcessBitmap(Bitmap bitmap);

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onProcessBitmap(bitmap);
    }

    public void onBitmapFailed(Drawable errorDrawable) {
        onProcessBitmap(null);
    }

    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
