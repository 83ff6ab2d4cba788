package com.netease.tech.analysis;

/** Runs a while after the first new event: caches the events collected since, then sends the cache. */
class UploadDelayTask implements Runnable {
    private final MobileAnalysis analysis;

    UploadDelayTask(MobileAnalysis analysis) {
        this.analysis = analysis;
    }

    public void run() {
        synchronized (analysis) {
            analysis.uploadScheduled = false;
        }
        analysis.flushEvents(analysis.context);
        new SendEventsTask(analysis, analysis.context).run();
    }
}
