/*
 * Caches the miss numbers of supported games in AppContext2 under a key made of the game code, "_"
 * and the rule code, and lists them in a MenuPopup. init fetches them in the background for the
 * rule BetSetting currently holds, unless that key is already cached. show reads the cache for the
 * bet item's rule and falls back to the activity's own missNumbers list. It then shows a title and
 * up to SHOWN rows, or an empty-state line.
 */
package com.netease.caipiao.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.requests.MissNumberRequest;
import com.netease.caipiao.szc.requests.MissNumberResponse;
import com.netease.caipiao.szc.types.CombineMissNumberType;

import java.util.ArrayList;

/** The betting page's miss popup: the game's most missed numbers (11-of-5 and happy-poker games). */
public class MissNumberHelper {

    /**
     * With 25 numbers, only the first ten in list order are shown.
     */
    private static final int SHOWN = 10;

    public static boolean isSupported(String gameEn) {
        return LotteryType.isY11(gameEn) || LotteryType.isKLPK(gameEn);
    }

    /** Fetches the game's miss numbers when none are cached for its rule. */
    public static void init(Context context, final String gameEn) {
        // Game "g" with rule code "r" gives key "g_r". show builds the same form from the bet
        // item's rule code, so the two must agree for the cache to be hit.
        final String key = gameEn + "_" + BetSetting.getInstance().getRuleCode(gameEn);
        if (!isSupported(gameEn) || AppContext2.getInstance().getCombineMissNumbers(key) != null) {
            return;
        }
        MissNumberRequest request = new MissNumberRequest();
        // The fetch runs without a loading indicator.
        request.setShowLoading(false);
        request.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                // A failed reply caches nothing, so a later init asks again.
                if (response.isSuccessful()) {
                    AppContext2.getInstance().setCombineMissNumbers(key,
                            ((MissNumberResponse) response).getMissNumbers());
                }
            }
        });
        request.request(gameEn, AppContext2.getInstance().getMissPeriod(gameEn));
    }

    /** Lists the most missed numbers of the bet's rule in popup, over the page. */
    public static void show(MenuPopup popup, BettingActivity activity, String gameEn, String period, BetItem betItem) {
        ArrayList<CombineMissNumberType> numbers = AppContext2.getInstance()
                .getCombineMissNumbers(gameEn + "_" + betItem.getRuleCode());
        if (numbers == null) {
            // The activity's own list is used when nothing is cached for this rule.
            numbers = activity.missNumbers;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        TextView title = new TextView(activity);
        // A null or empty period is passed to the title format as "".
        title.setText(activity.getString(R.string.miss_popup_title, StringUtils.isEmpty(period) ? "" : period));
        content.addView(title);
        if (numbers == null || numbers.isEmpty()) {
            TextView none = new TextView(activity);
            none.setText(R.string.miss_popup_empty);
            content.addView(none);
        } else {
            // Stops at the end of the list or after SHOWN rows, whichever comes first.
            for (int i = 0; i < numbers.size() && i < SHOWN; i++) {
                CombineMissNumberType number = numbers.get(i);
                TextView row = new TextView(activity);
                row.setText(activity.getString(R.string.miss_popup_row, number.getNumber(),
                        number.getCurMiss(), number.getAvgMiss()));
                content.addView(row);
            }
        }
        // setContent also applies the popup's text colour, if one is set, to the new rows.
        popup.setContent(content);
        popup.setFocusable(true);
        // The popup is centred in the window that holds the rule anchor view.
        popup.showAt(activity.findViewById(R.id.rule_anchor), Gravity.CENTER, 0, 0);
    }

    public static void dismiss(MenuPopup popup) {
        // A null popup or one that is not showing is ignored.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
