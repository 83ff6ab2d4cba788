/*
 * The view is its own renderer, and the GL thread drives the screen through it: a new surface
 * resumes it, a size change stores w and h and then resizes it, and each frame updates and then
 * presents it. Calls made on the UI thread (start, destroy, a touch) are queued with queueEvent,
 * so the screen's methods run on the GL thread, apart from pause in onPause.
 */
package com.jalvatia.glsurfaceView.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The kuai2 lucky wheel: a GL view running ZPAnimationScreen. */
public class Kuai2GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    public interface OnStopListener {
        void onStop(Kuai2GLView view);
    }

    public float w;
    public float h;
    private final Screen screen;
    private OnStopListener onStopListener;
    private long lastFrame;

    public Kuai2GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 bits for each of RGBA, a 16-bit depth buffer and no stencil; together with the
        // translucent holder format and drawing on top, the cleared parts of the wheel let the
        // window behind show through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        // GLSurfaceView needs the config chooser set before setRenderer, and setRenderer starts
        // the GL thread.
        setRenderer(this);
        screen = new ZPAnimationScreen(this);
    }

    public void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }

    public OnStopListener getOnStopListener() {
        return onStopListener;
    }

    /** Spins for a random pick; once the numbers are out (ZPAnimationScreen.RESULTS) the listener hears it on the GL thread. */
    public void start() {
        queueEvent(new Runnable() {
            public void run() {
                // A false from initElements means the run cannot be shown, so the listener hears
                // of the stop at once.
                if (!screen.initElements() && onStopListener != null) {
                    onStopListener.onStop(Kuai2GLView.this);
                } else if (w == 0 && onStopListener != null) {
                    // A wheel that never got a surface (w 0) draws no frame to end its spin: paused, its next update gives the numbers at once.
                    screen.pause();
                    screen.update(0);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The screen is paused before the GL thread stops.
        screen.pause();
        super.onPause();
    }

    public void destroy() {
        queueEvent(new Runnable() {
            public void run() {
                screen.dispose();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            queueEvent(new Runnable() {
                public void run() {
                    screen.onClick();
                }
            });
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP arrive
        // here.
        return true;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        screen.resume();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        w = width;
        h = height;
        screen.resize();
        screen.initCamera();
    }

    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        // The first frame gets 0, and longer gaps are capped at 0.1 s: after a 2 s stall the
        // animation moves on only 0.1 s.
        float deltaTime = lastFrame == 0 ? 0 : Math.min((now - lastFrame) / 1000f, 0.1f);
        lastFrame = now;
        // Update comes before present, so each frame draws the state it has just computed.
        screen.update(deltaTime);
        screen.present(deltaTime, gl);
    }
}
