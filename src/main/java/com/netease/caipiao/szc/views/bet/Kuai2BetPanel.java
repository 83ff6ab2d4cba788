/*
 * Builds the quick-2 bet panel. init inflates a wheel and a spin button, inserts them as the
 * second child of the panel's view and listens for the wheel to stop, and refreshBallRows draws
 * each bet row. randomPick sets the animation parameters and starts the wheel. The stop callback
 * then copies the wheel's result numbers into row 0 of the bet on the UI thread. init must run
 * before randomPick, pause, resume or destroy, because those use the wheel it sets.
 */
package com.netease.caipiao.szc.views.bet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvatia.glsurfaceView.utils.Kuai2GLView;
import com.jalvatia.glsurfaceView.utils.ZPAnimationScreen;
import com.netease.caipiao.R;
import com.netease.caipiao.common.types.bet.K2BetItem;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.betrule.BallBetWayBase;

import java.util.ArrayList;

/** The quick-2 bet panel: the lucky wheel (Kuai2GLView) over the number rows; a random pick spins it. */
public class Kuai2BetPanel extends BallBetWayBase {

    private Kuai2GLView wheel;
    private View spinButton;

    public Kuai2BetPanel(BettingActivity activity, String gameEn) {
        super(activity, gameEn);
    }

    /** Adds the wheel and its spin button above the rows. */
    public void init() {
        View wheelPanel = LayoutInflater.from(activity).inflate(R.layout.kuai2_wheel, null);
        wheel = (Kuai2GLView) wheelPanel.findViewById(R.id.kuai2_wheel);
        spinButton = wheelPanel.findViewById(R.id.kuai2_spin);
        spinButton.setOnClickListener(activity);
        ((ViewGroup) getView()).addView(wheelPanel, 1);
        wheel.setOnStopListener(new Kuai2GLView.OnStopListener() {
            public void onStop(Kuai2GLView view) {
                // The stop callback is not assumed to be on the UI thread, so the bet update and
                // view refresh are moved there.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        takeWheelResult();
                    }
                });
            }
        });
    }

    @Override
    protected void refreshBallRows() {
        for (int i = 0; i < rowCount; i++) {
            // A single row gets the plain pick label; with more rows, row 0 gets the first label
            // and every later row the second.
            BetView balls = plainRow(i, rowCount == 1 ? "选号" : i == 0 ? "胆码" : "拖码");
            balls.setTextOnBall(K2BetItem.getTextOnBall());
            balls.setData(betItem.getChosenBalls(i), betItem.getTotalBallCount(i));
        }
    }

    /** The spin button spins the wheel. */
    public boolean handleClick(View v) {
        if (v != spinButton) {
            return false;
        }
        activity.onShake();
        return true;
    }

    /** Spins the wheel; the numbers come when it stops. */
    public void randomPick() {
        // The last two parameters come from row 0: the fewest balls to pick and how many balls the
        // row has.
        ZPAnimationScreen.changePara(128, 44, 8.5f, betItem.getMinimumCount(0), betItem.getTotalBallCount(0));
        wheel.start();
    }

    /** The wheel stopped: its numbers become the pick. */
    final void takeWheelResult() {
        ArrayList<Integer> balls = new ArrayList<Integer>();
        for (int i = 0; i < ZPAnimationScreen.circleNummber; i++) {
            balls.add(ZPAnimationScreen.RESULTS[i]);
        }
        betItem.setChosenBalls(balls, 0);
        // Marks the pick as random and clears the activity's random-betting flag, since the wheel
        // has finished.
        betItem.isRandom = true;
        activity.randomBetting = false;
        activity.refreshBallViews();
        activity.vibrateOnBet();
    }

    /** Clears the picked balls. */
    public void reset() {
        betItem.clear();
        refresh();
    }

    public void pause() {
        wheel.onPause();
    }

    public void resume() {
        wheel.onResume();
    }

    public void destroy() {
        super.destroy();
        wheel.destroy();
    }
}
