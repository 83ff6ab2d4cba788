/*
 * Builds four stacked children in code, makes a bet item for the given game and rule, and fills it
 * with a random pick at once. playAnimation picks again and fades the new numbers in; finished is
 * false until the fade ends. The owner sets the title, text and button through the getters.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;

/** An empty order list's quick bet: title, text, a random bet of one game and its button; playAnimation picks again. */
public class EmptyOrderView extends LinearLayout {
    private final TextView titleView;
    private final TextView descView;
    final TextView numberView;
    private final Button actionButton;
    private final BetItem betItem;
    /**
     * It starts true, because the pick made in the constructor has no fade.
     */
    boolean finished = true;

    public EmptyOrderView(Context context, String gameEn, int ruleCode) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // These are raw pixels, not scaled for density.
        setPadding(0, 40, 0, 40);
        titleView = new TextView(context);
        descView = new TextView(context);
        numberView = new TextView(context);
        actionButton = new Button(context);
        addView(titleView);
        addView(descView);
        addView(numberView);
        addView(actionButton);
        // pick and showNumbers both use this item, so the factory must return one for the game and
        // rule.
        betItem = BetItemFactory.getInstance().create(gameEn, ruleCode);
        pick();
    }

    final void pick() {
        betItem.randomBet(null);
        // Every group the item reports is shown.
        showNumbers(betItem.getGroupCount());
    }

    /** Shows the picked numbers of the first groups, a group's numbers apart by spaces. */
    final void showNumbers(int groups) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < groups; i++) {
            // With groups chosen as "01 05" and "03", the text reads "01 05 : 03".
            text.append(i > 0 ? " : " : "").append(betItem.getChosenString(i, " "));
        }
        numberView.setText(text);
    }

    public void playAnimation() {
        // Cleared before the new pick; only onAnimationEnd sets it back.
        finished = false;
        pick();
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                finished = true;
            }
        });
        numberView.startAnimation(fadeIn);
    }

    public boolean getIsFinishAnimation() {
        return finished;
    }

    public BetItem getBetItem() {
        return betItem;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    /**
     * The same view as getDescView; there is no separate subtitle.
     */
    public TextView getSubtitleView() {
        return getDescView();
    }

    public Button getActionButton() {
        return actionButton;
    }
}
