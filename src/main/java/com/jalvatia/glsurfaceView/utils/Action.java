package com.jalvatia.glsurfaceView.utils;

/** A value eased from a to b over a time: "sineOut" slows towards the end, anything else is linear. */
public class Action {
    private float from;
    private float to;
    private float duration;
    private float time;
    private final String easing;

    public Action(float from, float to, String easing) {
        this.easing = easing;
        formAToB(from, to, 1);
    }

    public void formAToB(float from, float to, float duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        time = 0;
    }

    public void calValue(float deltaTime) {
        time = Math.min(time + deltaTime, duration);
    }

    public boolean getOver() {
        return time >= duration;
    }

    /** The eased share of the way done, 0..1. */
    float progress() {
        float t = duration <= 0 ? 1 : time / duration;
        return "sineOut".equals(easing) ? (float) Math.sin(t * Math.PI / 2) : t;
    }

    public float getValue() {
        return from + (to - from) * progress();
    }
}
