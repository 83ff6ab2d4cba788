package com.jalvatia.glsurfaceView.utils;

/** A rectangle of a texture, in texture coordinates. */
public class TextureRegion {
    final Texture texture;
    final float u1, v1, u2, v2;

    TextureRegion(Texture texture, float u1, float v1, float u2, float v2) {
        this.texture = texture;
        this.u1 = u1;
        this.v1 = v1;
        this.u2 = u2;
        this.v2 = v2;
    }
}
