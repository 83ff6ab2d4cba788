/*
 * A changeable 2D float vector: set, add and mul change this vector and return it, so calls chain.
 */
package com.jalvatia.glsurfaceView.utils;

/** A point or direction on the plane. */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        return set(other.x, other.y);
    }

    /**
     * Changes this vector itself, not a copy.
     */
    public Vector2 add(float dx, float dy) {
        return set(x + dx, y + dy);
    }

    public Vector2 mul(float scale) {
        return set(x * scale, y * scale);
    }

    /**
     * Example: (3, 4) gives 5.
     */
    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }
}
