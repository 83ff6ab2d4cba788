package com.jalvatia.glsurfaceView.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** GL ES 1.0 textures need power-of-two sides: the picture is copied to the top left of such a bitmap. */
public class BitmapConform {
    public static Bitmap toConformBitmap(Bitmap source) {
        int width = Integer.highestOneBit(source.getWidth() * 2 - 1);
        int height = Integer.highestOneBit(source.getHeight() * 2 - 1);
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        Bitmap conform = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(conform).drawBitmap(source, 0, 0, null);
        source.recycle();
        return conform;
    }
}
