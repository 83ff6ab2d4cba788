package com.jalvatia.glsurfaceView.utils;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

/** What a Kuai2GLView shows: it is updated and drawn each frame on the GL thread. */
public abstract class Screen {
    protected final Kuai2GLView view;

    public Screen(Kuai2GLView view) {
        this.view = view;
    }

    public Resources getResources() {
        return view.getResources();
    }

    /** The GL context is new: textures are loaded again. */
    public abstract void resume();

    public abstract void resize(float width, float height);

    /** The view's size (w, h) changed. */
    public abstract void resize();

    public abstract void present(float deltaTime, GL10 gl);

    public abstract void dispose();

    public abstract void pause();

    public abstract void update(float deltaTime);

    public abstract void initCamera();

    public abstract void onClick();

    /** Starts a new run; false when there is nothing to show it with. */
    public abstract boolean initElements();
}
