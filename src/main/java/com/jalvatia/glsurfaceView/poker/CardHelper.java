package com.jalvatia.glsurfaceView.poker;

/** The happy-poker card helper under its other package name. */
public class CardHelper extends com.jalvatia.glsurfaceView.card.CardHelper {
}
