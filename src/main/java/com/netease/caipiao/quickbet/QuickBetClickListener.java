/*
 * Handles a tap on a quick-bet entry tagged with a TypeQuickBet. Codes for ssq, dlt, Y11, Kuai3
 * and KLPK go to BetConfirmActivity with the prepared bet items as JSON, after passing a
 * sale-status check. Codes starting with jczq or jclq open MatchBetActivity on the tagged match.
 * Before starting its activity, each path records a statistics event and sets the bet source to
 * "10".
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.jjc.activities.MatchBetActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickBetClickListener implements OnClickListener {

    private Activity activity;
    /**
     * The initializer is replaced by the constructor argument, which may be null; onClick checks
     * for that. The list is read at click time, so items added after construction are included.
     */
    private ArrayList<BetItem> betItems = new ArrayList<BetItem>();

    public QuickBetClickListener(Activity activity, ArrayList<BetItem> betItems) {
        this.activity = activity;
        this.betItems = betItems;
    }

    private void openMatchBet(String gameEn, String gameEn1, String mid){
    	
        // The status is looked up under the base code. A missing status, or status 2 or 3, stops
        // with a toast; every other value proceeds.
        Integer integer = (Integer) AppContext.getInstance().getGameStatusTable().get(gameEn);
		if (integer == null || integer == 2 || integer == 3) {
		    Toast.makeText(activity, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
		    return;
		}
		AppContext2.getInstance().getStatistics().addEvent("hall_v4", "猜你喜欢");
        Intent intent = new Intent(activity, MatchBetActivity.class);
        intent.putExtra("gameEn", gameEn);
        if (!TextUtils.isEmpty(gameEn1))
            intent.putExtra("gameEn1", gameEn1);
        if (!TextUtils.isEmpty(mid)) {
            intent.putExtra("mid", mid);
        }
        AppContext2.getInstance().setBetSource("10");
        activity.startActivity(intent);
    }

    private void openBetConfirm(String gameEn, ArrayList<BetItem> betItems) {
        if (!checkSaleable(gameEn)) return;
        AppContext2.getInstance().getStatistics().addEvent("hall_v4", "猜你喜欢");
        // For Kuai3, each item is split into several items, and every item is cast to K3BetItem.
        // For other games the caller's list is sent unchanged.
        ArrayList<BetItem> temp = betItems;
        if (LotteryType.isKuai3(gameEn)) {
            temp = new ArrayList<BetItem>();
            for (BetItem betItem : betItems) 
                temp.addAll(((K3BetItem) betItem).split());
        }
        Intent intent = new Intent(activity, BetConfirmActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("warning", true);
        intent.putExtra("bets", JsonParser.getInstance().toJson(temp));
        intent.putExtra("isGroupbuy", false);
        // The period is sent only when the game info, its current period and a non-empty name all
        // exist.
        String period = null;
        LotteryGame game = AppContext.getInstance().getGameList().getGameInfoByGameEn(gameEn);
        if (game != null && game.getCurPeriod() != null) {
            period = game.getCurPeriod().getPeroidName();
        }
        if (!StringUtils.isEmpty(period))
            intent.putExtra("period", period);
        AppContext2.getInstance().setBetSource("10");
        activity.startActivity(intent);
    }

    /**
     * Reads the game's status from the shared table: missing returns false with no message. Status
     * 2 returns false, and so does status 3 for a sports game; both show the game's stop text, or
     * a default string when there is none. Status 10 returns false with a warning chosen by
     * needPeriod. Any other non-zero status shows its name and returns true, so status 3 on a
     * non-sports code still allows the bet; 0 returns true silently.
     */
    private boolean checkSaleable(String gameEn) {
        Hashtable<String, Integer> gameStatusList = AppContext.getInstance().getGameStatusTable();
        Hashtable<Integer, String> gameStatusNameList = AppContext.getInstance().getGameStatusNames();
        if (gameStatusList.get(gameEn) == null)
            return false;
        if (gameStatusList.get(gameEn) == 2 || (gameStatusList.get(gameEn) == 3 && LotteryGame.isSportsGame(gameEn))) {
            LotteryGame game = AppContext.getInstance().getGameList().getGameInfoByGameEn(gameEn);
            if (game != null && !StringUtils.isEmpty(game.getStopDes()))
                ToastUtil.showMessage(activity, game.getStopDes());
            else
                ToastUtil.showMessage(activity,
                        activity.getResources().getString(R.string.hall_lottery_status_notsale));
            return false;
        } else if (gameStatusList.get(gameEn) == 10) {
            if (LotteryGame.needPeriod(gameEn)) {
                ToastUtil.showResource(activity, R.string.hall_game_no_sale_warning_with_period);
            } else {
                ToastUtil.showResource(activity, R.string.hall_game_no_sale_warning_without_period);
            }
            return false;
        } else if (gameStatusList.get(gameEn) != 0){
            // other statuses only show their name and still allow betting
            ToastUtil.showMessage(activity, gameStatusNameList.get(gameStatusList.get(gameEn)));
            return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        
        // Views tagged with anything else are ignored, which lets the same listener class sit on
        // rows of other types.
        if (v.getTag() == null || !(v.getTag() instanceof TypeQuickBet)){
            return;
        }

        TypeQuickBet typeQuickBet = (TypeQuickBet) v.getTag();
        String gameEn = typeQuickBet.getGameEn();

        if("ssq".equals(gameEn) || "dlt".equals(gameEn) || LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn) || LotteryType.isKLPK(gameEn)){
            // With no prepared items the tap does nothing and shows no message.
            if (betItems == null || betItems.size() <= 0)
                return;

            openBetConfirm(gameEn, betItems);
        }else if(gameEn.startsWith("jczq")){
            String mid = typeQuickBet.getMatchCode();
            // Only the single-match code is passed on as gameEn1; other codes send an empty value,
            // which openMatchBet leaves out of the intent.
            if("jczq_spf_s".equals(gameEn)){
                openMatchBet("jczq", "jczq_spf_s", mid);
            }else{
                openMatchBet("jczq", "", mid);
            }
        }else if(gameEn.startsWith("jclq")){
            String mid = typeQuickBet.getMatchCode();
            if("jclq_sf_s".equals(gameEn)){
                openMatchBet("jclq", "jclq_sf_s", mid);
            }else{
                openMatchBet("jclq", "", mid);
            }
        }
    }
}
