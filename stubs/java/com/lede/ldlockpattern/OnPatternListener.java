package com.lede.ldlockpattern;

import java.util.List;

/** Stands in for the lock-pattern library's listener: told as a pattern is drawn. */
public interface OnPatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<Cell> pattern);

    void onPatternDetected(List<Cell> pattern);
}
