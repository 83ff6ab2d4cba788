/*
 * Builds the list row for a number-game quick bet. It inflates the ball layout, shows the game
 * name and description, and wires the quick-bet button to a QuickBetClickListener. A game-specific
 * builder then fills the ball container and the factory's betItems list. That one list is handed
 * to both the listener and the builder, so the listener sends what the builder wrote, and every
 * row built by the same factory shares it. Codes outside these games return null.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;

import java.util.ArrayList;

public class QuickBetItemFactory {

    private Activity activity;
    private ArrayList<BetItem> betItems = new ArrayList<BetItem>();

    public QuickBetItemFactory(Activity activity) {
        this.activity = activity;
    }

    public View getView(ViewGroup parent, TypeQuickBet typeQuickBet){
        View view = null;
        String gameEn = typeQuickBet.getGameEn();
        if("ssq".equals(gameEn) || "dlt".equals(gameEn) || LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn) || LotteryType.isKLPK(gameEn)){

            view = activity.getLayoutInflater()
                    .inflate(R.layout.list_item_type_quick_bet_ball, parent, false);
            TextView gameName = (TextView) view.findViewById(R.id.game_name);
            TextView desc = (TextView) view.findViewById(R.id.game_desc);
            LinearLayout changeBallLayout = (LinearLayout) view.findViewById(R.id.ball_tab_container);

            gameName.setText(LotteryType.getGameStrByGameEn(activity, gameEn));
            desc.setText(typeQuickBet.getDescString());
            TextView quickBetMenu = (TextView) view.findViewById(R.id.quick_bet_button);
            quickBetMenu.setTag(typeQuickBet);
            // The listener is created before the builder runs; this works because it keeps the
            // list reference and reads it only when tapped.
            quickBetMenu.setOnClickListener(new QuickBetClickListener(activity, betItems));


            if("ssq".equals(gameEn) || "dlt".equals(gameEn)){
                LotteryBetBuilder helper = new LotteryBetBuilder(activity);
                helper.buildSsqDltBets(betItems, changeBallLayout, typeQuickBet);
            } else if (LotteryType.isY11(gameEn)) {
                LotteryBetBuilder helper = new LotteryBetBuilder(activity);
                helper.buildY11Bets(betItems, changeBallLayout, typeQuickBet);
            } else if (LotteryType.isKuai3(gameEn)) {
                Kuai3BetBuilder helper = new Kuai3BetBuilder(activity);
                helper.buildBetItems(betItems, changeBallLayout, typeQuickBet);
            } else if (LotteryType.isKLPK(gameEn)) {
                KlpkBetBuilder helper = new KlpkBetBuilder(activity);
                helper.buildBetItems(betItems, changeBallLayout, typeQuickBet);
            }
        }
        // Null is returned for any other code, such as jczq or jclq, so callers need another path
        // for those.
        return view;
    }
}
