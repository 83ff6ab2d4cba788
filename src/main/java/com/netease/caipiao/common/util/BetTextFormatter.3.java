package com.netease.caipiao.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.stats.EventTracker;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.LotteryCGJGame;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.szc.activities.BettingActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build colour-coded HTML strings for lottery numbers and results, and that
 * open betting screens and dialogs.
 */
public final class BetTextFormatter {

    protected static final ImageGetter imageGetter;

    private static Typeface typeface;

    // Highlights the digits of mainTitle that appear among the first beginColor numbers of delSubTitle
    private static String highlightMatchedNumbers(String delSubTitle, String mainTitle, int beginColor) {
        // Every segment opens with "</font>", so the caller must wrap the result in an opening
        // font tag or the markup starts with a stray close. Empty delSubTitle returns mainTitle as
        // plain text, with null as "".
        String res = "";
        String redColor = "#c4110c";
        String greyColor = "#959183";
        if (StringUtils.isEmpty(delSubTitle)) {
            res = mainTitle == null ? "" : mainTitle;
            return res;
        }

        StringBuilder builder = new StringBuilder();

        String[] temp = delSubTitle.split(" ");
        String beginStr = "";
        // If beginColor exceeds the number of space-separated groups, beginStr stays empty and no
        // number is highlighted.
        if (beginColor <= temp.length) {
            for (int i = 0; i < beginColor; i++) {
                beginStr += temp[i] + " ";
            }
        }

        if (!StringUtils.isEmpty(mainTitle)) {
            // The trailing space forces the last digit run to be flushed, because a run is only
            // written when a non-digit follows it.
            mainTitle += " ";
            String numberStr = "";
            for (int i = 0; i < mainTitle.length(); i++) {
                char c = mainTitle.charAt(i);
                if (Character.isDigit(c)) {
                    numberStr += c;
                } else {
                    if (!StringUtils.isEmpty(numberStr)) {
                        // This is a substring test, not a whole-number match: with beginStr "10 23
                        // ", the numbers "1", "0", "2" and "3" are all highlighted as well.
                        if (beginStr.contains(numberStr)) {
                            builder.append("</font><font color='" + redColor + "'>");
                            builder.append("<b>");
                            builder.append(numberStr);
                            builder.append("</b>");
                        } else {
                            builder.append("</font><font color='" + greyColor + "'>");
                            builder.append(numberStr);
                        }
                        numberStr = "";
                    }
                    builder.append("</font><font color='" + greyColor + "'>");
                    builder.append(c);
                }
            }
        }
        return builder.toString();
    }

    public static String buildResultHtml(String result, String prize, String separator) {
        String redColor = "#c4110c";
        String blueColor = "#0e57c4";
        String greyColor = "#6e727b";
        String blackColor = "#959183";
        if (StringUtils.isEmpty(result)) {
            return "";
        }
        // separator is a regex. Only the first two parts are shown, as red before the colon and
        // blue after it; further parts are dropped.
        String[] items = result.split(separator);

        StringBuilder sb = new StringBuilder();
        sb.append("<font color='" + redColor + "'>");
        sb.append(items[0]);
        sb.append("</font>");

        if (items.length > 1) {
            sb.append(" <font color='" + blackColor + "'>");
            sb.append(":");
            sb.append("</font>");

            sb.append(" <font color='" + blueColor + "'>");
            sb.append(items[1]);
            sb.append("</font>");
        }

        if (!StringUtils.isEmpty(prize)) {
            sb.append("<br/>");
            sb.append("<font color='" + greyColor + "'>");
            sb.append(AppContext2.getInstance().getContext().getString(R.string.prize) + ":");
            sb.append("</font>");
            sb.append("<font color='" + blueColor + "'>");
            sb.append(prize);
            sb.append("</font>");
            // The img src is the numeric drawable resource id, so the ImageGetter used to render
            // this HTML must turn that id back into a drawable.
            sb.append("&nbsp;&nbsp;<img src='" + R.drawable.ic_share_small + "'/>");
        }
        return sb.toString();
    }

    // Like highlightMatchedNumbers, but compares each group of mainTitle with the group at the same position in delSubTitle
    private static String highlightSplitNumbers(String delSubTitle, String mainTitle, boolean isAllSplit) {
        String res = "";
        String redColor = "#c4110c";
        String blackColor = "#959183";
        if (StringUtils.isEmpty(delSubTitle)) {
            res = mainTitle == null ? "" : mainTitle;
            return res;
        }

        StringBuilder builder = new StringBuilder();

        if (!StringUtils.isEmpty(mainTitle)) {
            String[] delTemp = delSubTitle.split(" ");
            String[] temp = null;

            if (isAllSplit) {
                // split takes a regex, so the pipe must be escaped; an unescaped "|" would split
                // between every character.
                temp = mainTitle.split("\\|");
            } else {
                temp = mainTitle.split(" ");
            }

            // When mainTitle has more groups than delSubTitle, the whole title is shown grey. This
            // keeps delTemp[i] below from indexing past its end.
            if (temp.length > delTemp.length) {
                builder.append("</font><font color='" + blackColor + "'>");
                builder.append(mainTitle);
                return builder.toString();
            }

            for (int i = 0; i < temp.length; i++) {
                String str = temp[i];
                // The appended space flushes the group's final digit run, and it is also written
                // out as a grey character.
                str += " ";

                String nu = "";

                for (int n = 0; n < str.length(); n++) {
                    char c = str.charAt(n);
                    if (Character.isDigit(c)) {
                        nu += c;
                    } else {
                        if (!StringUtils.isEmpty(nu)) {
                            // This is a substring test against the group at the same index, so "1"
                            // also matches inside "12".
                            if (delTemp[i].contains(nu)) {
                                builder.append("</font><font color='" + redColor + "'>");
                                builder.append("<b>");
                                builder.append(nu);
                                builder.append("</b>");
                            } else {
                                builder.append("</font><font color='" + blackColor + "'>");
                                builder.append(nu);
                            }
                            nu = "";
                        }
                        builder.append("</font><font color='" + blackColor + "'>");
                        builder.append(c);
                    }
                }
                if (i != temp.length - 1) {
                    if (isAllSplit) {
                        builder.append("</font><font color='" + blackColor + "'>");
                        builder.append("|");
                    } else {
                        builder.append("</font><font color='" + blackColor + "'>");
                        builder.append(" ");
                    }
                }
            }
        }

        return builder.toString();
    }

    public static String formatLotteryNumbers(int[] lotteryNumbers, String title, String gameEn) {
        if (lotteryNumbers == null) {
            return "";
        }
        String numSberStr = "";
        String numJlStr = "";

        if ("ssq".equals(gameEn) || "qlc".equals(gameEn)) {
            // The last number is the special ball shown in blue, so the array must hold at least
            // one number. Numbers below 10 are zero-padded, so 7 becomes "07".
            for (int i = 0; i < lotteryNumbers.length - 1; i++) {
                if (lotteryNumbers[i] > 9) {
                    numSberStr += lotteryNumbers[i] + " ";
                } else {
                    numSberStr += "0" + lotteryNumbers[i] + " ";
                }
            }
            if (lotteryNumbers[lotteryNumbers.length - 1] > 9) {
                numJlStr = lotteryNumbers[lotteryNumbers.length - 1] + "";
            } else {
                numJlStr = "0" + lotteryNumbers[lotteryNumbers.length - 1] + "";
            }
        } else if ("dlt".equals(gameEn)) {
            // The last two numbers are the special balls, so the array must hold at least two.
            for (int i = 0; i < lotteryNumbers.length - 2; i++) {
                if (lotteryNumbers[i] > 9) {
                    numSberStr += lotteryNumbers[i] + " ";
                } else {
                    numSberStr += "0" + lotteryNumbers[i] + " ";
                }
            }
            if (lotteryNumbers[lotteryNumbers.length - 2] > 9) {
                numJlStr += lotteryNumbers[lotteryNumbers.length - 2] + "";
            } else {
                numJlStr += "0" + lotteryNumbers[lotteryNumbers.length - 2] + "";
            }
            if (lotteryNumbers[lotteryNumbers.length - 1] > 9) {
                numJlStr += " " + lotteryNumbers[lotteryNumbers.length - 1];
            } else {
                numJlStr += " 0" + lotteryNumbers[lotteryNumbers.length - 1];
            }
        } else if ("x3d".equals(gameEn) || "qxc".equals(gameEn) || "pl3".equals(gameEn) || "pl5".equals(gameEn)
                || LotteryType.isKuai3(gameEn) || "kuai2".equals(gameEn) || "ssc".equals(gameEn)
                || "jxssc".equals(gameEn) || LotteryType.isFeiyu(gameEn)) {
            // These games show single digits without zero padding.
            for (int i = 0; i < lotteryNumbers.length; i++) {
                numSberStr += lotteryNumbers[i] + " ";
            }
        } else {
            for (int i = 0; i < lotteryNumbers.length; i++) {
                if (lotteryNumbers[i] > 9) {
                    numSberStr += lotteryNumbers[i] + " ";
                } else {
                    numSberStr += "0" + lotteryNumbers[i] + " ";
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        // kl8 output carries no font tags, unlike every other game.
        if ("kl8".equals(gameEn)) {
            builder.append(numSberStr);
            if (!TextUtils.isEmpty(numJlStr)) {
                builder.append(numJlStr);
            }
        } else {
            builder.append("<font color='#c4110c'>");
            builder.append(numSberStr);
            builder.append("</font>");
            if (!TextUtils.isEmpty(numJlStr)) {
                builder.append("<font color='#0e57c4'>");
                builder.append(numJlStr);
                builder.append("</font>");
            }
        }
        // title is shown as the prize amount, and only for ssq.
        if ("ssq".equals(gameEn) && !StringUtils.isEmpty(title)) {
            builder.append("<font color='#6e727b'>");
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;" + AppContext2.getInstance().getContext().getString(R.string.prize) + ":");
            builder.append("</font>");
            builder.append("<font color='#0e57c4'>");
            builder.append(title);
            builder.append("</font>");
        }
        return builder.toString();
    }

    public static ArrayList<BetItem> createRandomBets(int count, String gameEn, int randomRule) {
        int rule = -100;

        // -100 means no explicit rule, so the game's own default from LotteryGame.checkRandomRule
        // is used.
        if (randomRule == -100) {
            rule = LotteryGame.checkRandomRule(gameEn);
        } else if ("ssq".equals(gameEn)) {
            // Code 1 is folded into 0 for this game, and every other code passes through
            // unchanged.
            rule = randomRule == 1 ? 0 : randomRule;
        } else if ("dlt".equals(gameEn)) {
            rule = randomRule == 1 ? 0 : randomRule;
        } else if ("qlc".equals(gameEn)) {
            rule = randomRule == 1 ? 0 : randomRule;
        } else if (LotteryType.isY11(gameEn)) {
            // Maps the caller's rule codes to the factory's codes. 19 becomes 9, 20 becomes 11,
            // other codes of 12 or more drop by 12 (15 becomes 3), and smaller codes pass through.
            if (randomRule == 19) {
                rule = 9;
            } else if (randomRule == 20) {
                rule = 11;
            } else if (randomRule >= 12) {
                rule = randomRule - 12;
            } else {
                rule = randomRule;
            }
        } else if (LotteryType.isKuai3(gameEn)) {
            // 6 becomes 4 and 5 becomes 3; all other codes pass through.
            if (randomRule == 6) {
                rule = 4;
            } else if (randomRule == 5) {
                rule = 3;
            } else {
                rule = randomRule;
            }
        } else if (LotteryType.isKLC(gameEn)) {
            if (randomRule == 19) {
                rule = 9;
            } else if (randomRule == 20) {
                rule = 11;
            } else if (randomRule >= 12) {
                rule = randomRule - 12;
            } else {
                rule = randomRule;
            }
        } else {
            rule = randomRule;
        }

        ArrayList<BetItem> betItems = new ArrayList<BetItem>();
        // A negative mapped rule yields an empty list, and so does a count of zero or less.
        if (rule > -1) {
            for (int i = 0; i < count; i++) {
                BetItem betItem = BetItemFactory.getInstance().create(gameEn, rule);
                betItem.randomBet(null);
                betItem.isRandom = true;
                betItems.add(betItem);
            }
        }
        return betItems;
    }

    public static List<PrizeOptimizationBetItem> buildPrizeOptimizationItems(SportsBetItem sportsBetItem) {
        List<Clearance> clearances = sportsBetItem.getClearances();
        List<PrizeOptimizationBetItem> optBets = new ArrayList<PrizeOptimizationBetItem>();
        for (Clearance clearance : clearances) {
            if (clearance.isChecked()) {
                // clearance.getMatch() is the combination size. Indices range over all chosen
                // matches, and only checked clearances contribute.
                List<List<Integer>> matchListList = getValidMatchCombinations(sportsBetItem, sportsBetItem.getChosenMatches().size(), clearance.getMatch());
                for (List<Integer> matchList : matchListList) {
                    List<List<Integer>> bettingSchemeListList = combinations(sportsBetItem, matchList);
                    for (List<Integer> bettingSchemeList : bettingSchemeListList) {
                        PrizeOptimizationBetItem prizeOptBetItem = new PrizeOptimizationBetItem();
                        prizeOptBetItem.setMatchIndexList(matchList);
                        prizeOptBetItem.setBettingSchemeList(bettingSchemeList);
                        // The prize starts from 2 and is multiplied by each selected odd. For
                        // example, odds "1.50" and "2.00" give 2 × 1.5 × 2.0 = 6.0.
                        double betMultiply = 2;
                        for (int i = 0; i < matchList.size(); i++) {
                            int idx = matchList.get(i);
                            // bettingSchemeList runs parallel to matchList: entry i is the option
                            // index chosen for the i-th match in the combination.
                            int j = bettingSchemeList.get(i);
                            MatchInfo match = sportsBetItem.getChosenMatches().get(idx);
                            String odd = match.getOddsNoMatterWhat(sportsBetItem.getGameEn(), sportsBetItem.getRuleCode(), j);
                            betMultiply *= StringUtils.parseDouble(odd);
                        }
                        prizeOptBetItem.setPrize(StringUtils.formatDouble(betMultiply));
                        optBets.add(prizeOptBetItem);
                    }
                }
            }
        }
        return optBets;
    }

    // Match index combinations in which every match has at least one chosen option
    private static List<List<Integer>> getValidMatchCombinations(SportsBetItem sportsBetItem, int max, int combinationCount) {
        // Each int[] yielded holds indices into getChosenMatches(), each combination being
        // combinationCount of the first max indices.
        CombinationIterable combinationIterable = new CombinationIterable(max, combinationCount);

        List<List<Integer>> retList = new ArrayList<List<Integer>>();
        for (int[] iterator : combinationIterable) {
            boolean validBet = true;
            List<Integer> subRetList = new ArrayList<Integer>();
            for (int i : iterator) {
                int count = sportsBetItem.getChosen(sportsBetItem.getChosenMatches().get(i)).size();
                if (count != 0) {
                    subRetList.add(i);
                } else {
                    validBet = false;
                    // One match with no chosen option discards the whole combination, so it never
                    // reaches prize calculation.
                    break;
                }
            }
            if (validBet) {
                retList.add(subRetList);
            }
        }
        return retList;
    }

    public static void showNumberInputDialog(final Activity activity) {
        View view = View.inflate(activity, R.layout.dialog_betnum, null);
        View clear_list = view.findViewById(R.id.clear_list);
        final TextView totalCombination = (TextView) view.findViewById(R.id.combination);
        final EditText inputedNumbers = (EditText) view.findViewById(R.id.inputedNumbers);
        Button finished = (Button) view.findViewById(R.id.finished);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final ImageView clearIv = (ImageView) view.findViewById(R.id.clearTextIv);

        final Dialog dialog = new Dialog(activity, R.style.dialog_bottom_full);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.width = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        clearIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputedNumbers.setText("");
            }
        });

        inputedNumbers.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear icon when the field empties and shows it again once text
                // appears, changing visibility only when needed.
                if (StringUtils.isEmpty(s) && clearIv.getVisibility() == View.VISIBLE) {
                    clearIv.setVisibility(View.GONE);
                } else if (clearIv.getVisibility() == View.GONE) {
                    clearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        finished.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field makes "finished" do nothing.
                if (!StringUtils.isEmpty(inputedNumbers.getText())) {
                    // Input that clearRedundantNumber reduces to nothing is rejected with a toast,
                    // and the dialog stays open.
                    if (StringUtils.isEmpty(StringUtils.clearRedundantNumber(inputedNumbers.getText(), ",").toString())) {
                        ToastUtil.show(activity, "请输入正确的号码");
                        return;
                    }
                    String str = "<font color='#c4110c'>"
                            + StringUtils.clearRedundantNumber(inputedNumbers.getText(), ",").toString() + "</font>";
                    Intent data = new Intent();
                    data.putExtra("str", str);
                    // The cleaned numbers are returned wrapped in a red font tag under the "str"
                    // extra, with RESULT_FIRST_USER. The host activity is then finished.
                    activity.setResult(Activity.RESULT_FIRST_USER, data);
                    dialog.dismiss();
                    activity.finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Requesting the keyboard 200 ms after show() gives the dialog's window time to appear
        // before the field is focused.
        inputedNumbers.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputedNumbers.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputedNumbers, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void openBettingPage(Activity mContext, String gameEn) {

        // The stop notice is always read from the "jcgj" game entry, whatever champion gameEn was
        // passed. A non-empty notice shows a toast and opens nothing.
        if (LotteryType.isCgj(gameEn)) {
            AppContext ac = AppContext.getInstance();
            LotteryGame lotteryGame = ac.getGameList().getGameInfoByGameEn("jcgj");

            if (lotteryGame != null) {
                // The cast assumes the "jcgj" entry is a LotteryCGJGame.
                LotteryCGJGame cgjGame = (LotteryCGJGame) lotteryGame;
                if (!TextUtils.isEmpty(cgjGame.getCyjStopDes())) {
                    ToastUtil.show(mContext, cgjGame.getCyjStopDes());
                    return;
                }
            }

            Intent intent = new Intent(mContext, GuessChampionActivity.class);
            intent.putExtra("gameEn", gameEn);
            mContext.startActivity(intent);
            return;
        }

        String period = null;
        // period stays null for games that need none, and the null is still put into the intent.
        if (LotteryGame.needPeriod(gameEn)) {
            period = getCurrentPeriodName(gameEn);
        }
        Intent intent = new Intent(mContext, BettingActivity.class);
        // Sports games replace the default BettingActivity target.
        if (LotteryGame.isSportsGame(gameEn)) {
            intent = new Intent(mContext, MatchBetActivity.class);
        }
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        mContext.startActivity(intent);
    }

    public static void openMatchBettingPage(Activity mContext, String gameEn, String gameEn1) {
        Intent intent = new Intent(mContext, BettingActivity.class);
        // The target is always MatchBetActivity.
        intent = new Intent(mContext, MatchBetActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("gameEn1", gameEn1);
        mContext.startActivity(intent);
    }

    public static void showSaveClearDialog(final Activity mContext, final String gameEn, final ArrayList<BetItem> betItems) {
        // Sports games get no save prompt and the activity is left open.
        if (LotteryGame.isSportsGame(gameEn)) {
            return;
        }
        final EventTracker track = AppContext2.getInstance().getEventTracker();
        final CharSequence[] eventLabels = mContext.getResources().getTextArray(R.array.event_labels);
        // eventLabels must hold at least 14 entries, since indices 11 to 13 are read.
        track.addEvent("bets_confirmed", eventLabels[11]);
        AlertDialogBuilder ab = new AlertDialogBuilder(mContext);
        ab.setTitle(R.string.ls_tips).setMessage(R.string.ls_back_to_clear);
        // Both buttons finish the activity; only "保存" saves the bets first.
        ab.setPositiveButton("保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                track.addEvent("bets_confirmed", eventLabels[12]);
                MyLotteryHelper.saveBetItem(mContext, gameEn, betItems);
                mContext.finish();
            }
        }).setNegativeButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                track.addEvent("bets_confirmed", eventLabels[13]);
                mContext.finish();
            }
        }).create().show();
    }

    public static void bindGameHeader(Context context, View headView, String gameEn, LotteryGame game) {
        TextView tvBetTitle = (TextView) headView.findViewById(R.id.tv_bet_title);
        // Falls back to the raw gameEn when the game has no display name.
        if (!StringUtils.isEmpty(game.getGameCn())) {
            tvBetTitle.setText(game.getGameCn());
        } else {
            tvBetTitle.setText(gameEn);
        }
        ((TextView) headView.findViewById(R.id.tv_prize_string)).setText(game.getGameAwardDesc1());
        View divider = headView.findViewById(R.id.iv_divider);
        // 8 is View.GONE.
        divider.setVisibility(8);
        LinearLayout ll = (LinearLayout) headView.findViewById(R.id.prize_container);
        // Clearing first keeps repeated binds from stacking award text views.
        ll.removeAllViews();
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setText(game.getGameAwardDesc2());
        tv.setTextSize(16);
        ll.addView(tv);
    }

    public static void bindPeriodInfo(Context context, View headView, String gameEn, PeriodInfo pInfo,
            boolean isEditMode, boolean isHideHm, boolean isSsqSoldOut) {
        // Shows the remaining time and the open button by default.
        bindPeriodInfo(context, headView, gameEn, pInfo, isEditMode, isHideHm, isSsqSoldOut, true, true);
    }

    public static void bindPeriodInfo(Context context, View headView, String gameEn, PeriodInfo pInfo,
            boolean isEditMode, boolean isHideHm, boolean isSsqSoldOut, boolean showLeftTime, boolean showOpenBtn) {
        fillAwardView(context, headView, gameEn, pInfo, isEditMode, isHideHm, isSsqSoldOut, showLeftTime, showOpenBtn, false);
    }

}
