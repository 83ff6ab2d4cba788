/*
 * Plays a dealing animation on an EmptyOrderView. playAnimation cancels any running Dealer, calls
 * pick, shows no groups, then starts a fresh Dealer that calls showNumbers with 1, 2, … up to the
 * item's group count, 300 ms apart, and sets finished at the end. If the Dealer is cancelled while
 * it is still the current one, all groups are shown at once.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

/** The poker quick bet's empty view: playing deals the picked cards one by one (getAnimator); setStopped(true) ends it. */
public class TabItemView extends EmptyOrderView {
    /**
     * A Dealer that has never run, so setStopped and playAnimation can cancel it before the first
     * play; setStopped(false) does nothing.
     */
    private AsyncTask<Void, Integer, Void> animator = new Dealer(this);

    public TabItemView(Context context, String gameEn, int ruleCode) {
        super(context, gameEn, ruleCode);
    }

    public AsyncTask<Void, Integer, Void> getAnimator() {
        return animator;
    }

    public TabItemView getAnimationView() {
        return this;
    }

    public void setStopped(boolean stopped) {
        if (stopped) {
            animator.cancel(true);
        }
    }

    @Override
    public void playAnimation() {
        animator.cancel(true);
        finished = false;
        pick();
        showNumbers(0);
        animator = new Dealer(this);
        animator.execute();
    }

    private static class Dealer extends AsyncTask<Void, Integer, Void> {
        private final TabItemView view;

        Dealer(TabItemView view) {
            this.view = view;
        }

        protected Void doInBackground(Void... params) {
            // The loop re-checks isCancelled each round, so a cancel stops it after at most one
            // more sleep.
            for (int i = 1; i <= view.getBetItem().getGroupCount() && !isCancelled(); i++) {
                SystemClock.sleep(300);
                publishProgress(i);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... shown) {
            view.showNumbers(shown[0]);
        }

        protected void onPostExecute(Void result) {
            view.finished = true;
        }

        protected void onCancelled() {
            // A replaced Dealer returns here, so its late cancel cannot fill in the groups over
            // the new Dealer's progress.
            if (view.animator != this) {
                return;
            }
            view.showNumbers(view.getBetItem().getGroupCount());
            view.finished = true;
        }
    }
}
