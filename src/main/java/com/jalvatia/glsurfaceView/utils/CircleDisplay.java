/*
 * Draws the disc at position and size radius, then the two digit regions side by side on top of
 * it.
 */
package com.jalvatia.glsurfaceView.utils;

/** A drawn number: a coloured disc with two digits on it. */
public class CircleDisplay {
    public final Vector2 position = new Vector2();
    public final TextureRegion[] texNumber = new TextureRegion[2];
    private float radius;
    private TextureRegion region;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public void draw(Plane plane) {
        plane.draw(region, position.x, position.y, radius, 0);
        // Digits are squares of half-side 0.45 radius, centred 0.405 radius (0.45 × 0.9) left and
        // right: with radius 20 each half-side is 9 and the centres are 8.1 off the middle.
        float digit = radius * 0.45f;
        // A digit region left null is skipped by Plane.draw.
        plane.draw(texNumber[0], position.x - digit * 0.9f, position.y, digit, 0);
        plane.draw(texNumber[1], position.x + digit * 0.9f, position.y, digit, 0);
    }
}
