package com.netease.tech.analysis;

/** Reports again when the online parameters are due for a refresh, while analysis runs. */
class RefreshTask implements Runnable {
    private final MobileAnalysis analysis;

    RefreshTask(MobileAnalysis analysis) {
        this.analysis = analysis;
    }

    public void run() {
        if (analysis.running) {
            analysis.flushAsync();
        }
    }
}
