/*
 * Fits a fixed width × height design area into the view. setSize keeps half the view size and the
 * fit scale. begin sets an orthographic projection of the view's pixels divided by scale, clears
 * the frame and enables blended textured quads. Each draw then puts a region on a scaled unit
 * square, and end turns the states off. Draws count only between begin and end on the GL thread;
 * outside them gl is null and draw does nothing.
 */
package com.jalvatia.glsurfaceView.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** A width x height drawing area (origin in the middle, y up) scaled to fit the view. */
public class Plane {
    /**
     * Design size in the plane's own units.
     */
    private final float width;
    private final float height;
    /**
     * Half the view's size in pixels.
     */
    public float widthH;
    public float heightH;
    /**
     * The smaller of the two ratios, so the whole design area fits: a 480 × 800 design in a 720 ×
     * 1000 view gives min(1.5, 1.25) = 1.25 and a visible area of ±288 by ±400.
     */
    public float scale = 1;
    /** The number of pictures drawn so far in this frame. */
    public int index;

    private GL10 gl;
    private float red = 1, green = 1, blue = 1, alpha = 1;
    /**
     * Unit square corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * GL pointer calls need direct buffers in native order.
     */
    private FloatBuffer vertices = buffer(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
    /**
     * Refilled on every draw with the region's coordinates.
     */
    private FloatBuffer texCoords = buffer(new float[8]);

    public Plane(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void setSize(float w, float h) {
        widthH = w / 2;
        heightH = h / 2;
        scale = Math.min(w / width, h / height);
    }

    public void setColor(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public void begin(GL10 gl) {
        this.gl = gl;
        gl.glViewport(0, 0, (int) (widthH * 2), (int) (heightH * 2));
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-widthH / scale, widthH / scale, -heightH / scale, heightH / scale, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /** Draws the region as a square of half-side radius centred on (x, y), turned by rotation degrees. */
    void draw(TextureRegion region, float x, float y, float radius, float rotation) {
        if (gl == null || region == null || radius <= 0) {
            return;
        }
        region.texture.bind(gl);
        // Atlas v grows down the picture, so the bottom corners take v2 and the picture stands
        // upright.
        texCoords.put(new float[] { region.u1, region.v2, region.u2, region.v2, region.u1, region.v1, region.u2, region.v1 })
                .position(0);
        // The colour tints each texel, and its alpha fades the picture through the blend function.
        gl.glColor4f(red, green, blue, alpha);
        // Push and pop keep one picture's move, turn and scale from carrying over to the next.
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glRotatef(rotation, 0, 0, 1);
        gl.glScalef(radius, radius, 1);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        index++;
    }

    public void end(GL10 gl) {
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_BLEND);
        // With gl cleared, a draw after end returns early.
        this.gl = null;
    }

    public void disposed() {
        vertices = null;
        texCoords = null;
        gl = null;
    }
}
