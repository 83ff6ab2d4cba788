package com.netease.tech.analysis;

/** Retries a report that failed. */
class ErrorRetryTask implements Runnable {
    private final MobileAnalysis analysis;

    ErrorRetryTask(MobileAnalysis analysis) {
        this.analysis = analysis;
    }

    public void run() {
        analysis.flushAsync();
    }
}
