package com.lede.ldlockpattern;

/** Stands in for the lock-pattern library's display mode: how the drawn pattern is coloured. */
public enum DisplayMode {
    Correct, Animate, Wrong
}
