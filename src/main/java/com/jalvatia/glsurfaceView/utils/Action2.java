/*
 * Keeps the two end points and lets an inner Action run a share from 0 to 1, so getValue blends
 * the points by that eased share.
 */
package com.jalvatia.glsurfaceView.utils;

/** A point eased from a to b over a time, as Action eases a value. */
public class Action2 {
    private final Action share;
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    private final Vector2 value = new Vector2();

    public Action2(float duration, String easing) {
        share = new Action(0, 1, easing);
        // The Action constructor always sets a duration of 1, so the real duration is set again
        // here.
        share.formAToB(0, 1, duration);
    }

    public void aToB(Vector2 a, Vector2 b, float duration) {
        from.set(a);
        to.set(b);
        share.formAToB(0, 1, duration);
    }

    public void calValue(float deltaTime) {
        share.calValue(deltaTime);
    }

    public Vector2 getValue() {
        float p = share.getValue();
        // Returns the same Vector2 each call, so a caller that keeps it sees it change on the next
        // call.
        return value.set(from.x + (to.x - from.x) * p, from.y + (to.y - from.y) * p);
    }
}
