package com.jalvatia.glsurfaceView.utils;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/** A bitmap as a GL texture, loaded into the GL context the first time it is bound. */
public class Texture {
    final Bitmap bitmap;
    private int id;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    int getWidth() {
        return bitmap.getWidth();
    }

    int getHeight() {
        return bitmap.getHeight();
    }

    void bind(GL10 gl) {
        if (id == 0) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            id = ids[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        }
    }

    /** Forgets the GL texture; the context that held it is going away. */
    void dispose() {
        id = 0;
    }
}
