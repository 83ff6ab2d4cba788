package com.jalvatia.glsurfaceView.klpk;

/** The happy-poker card helper under its other name. */
public class KlpkCardUtil extends com.jalvatia.glsurfaceView.card.CardHelper {
}
