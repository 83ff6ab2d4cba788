package com.netease.caipiao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.plugin.circle.service.CircleOpenPageService;
import com.netease.tech.plugin.core.ServiceLocator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BetTextFormatter {

    /**
     * This is static, so entries live as long as the process. Only cacheBetItems adds to it.
     */
    private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();
    protected final static ImageGetter imageGetter;
    private static Typeface typeface;

    public static void renderMatchInfo(Context ctx, View matchInfo, String game, String period,
                                       MatchInfo match_, boolean betClearing, boolean winning) {
        matchInfo.findViewById(R.id.img_check).setVisibility(View.GONE);
        ((TextView) matchInfo.findViewById(R.id.txt_game_type)).setText(LotteryType.getGameStrByGameEn(ctx, game));
        if (!StringUtils.isEmpty((CharSequence) period)) {
            ((TextView) matchInfo.findViewById(R.id.match_index)).setText(ctx.getString(R.string.x_th) + period + ctx.getString(R.string.issue));
        }
        LinearLayout matchlayout = (LinearLayout) matchInfo.findViewById(R.id.ll_score_detail);
        // The row is rebuilt on every call so that rendering the same view again does not stack
        // rows.
        matchlayout.removeAllViews();
        View matchView = View.inflate(ctx, R.layout.circle_scroe_item, null);
        matchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dip2px(ctx, 44), 1));
        matchlayout.addView(matchView);
        TextView txtHome = (TextView) matchlayout.findViewById(R.id.txt_home);
        TextView txtOtherSelf = (TextView) matchlayout.findViewById(R.id.txt_otherself);
        TextView txtScore = (TextView) matchlayout.findViewById(R.id.txt_score);
        // Game codes are matched with contains, in this order, so a code containing "jczq" takes
        // the first branch. Unlisted games keep the layout's default background and colours.
        if (game.contains("jczq")) {
            matchView.setBackgroundResource(R.drawable.item_match_jczq_bg);
            txtHome.setTextColor(0xffffffff);
            txtOtherSelf.setTextColor(0xffffffff);
            txtScore.setTextColor(0xffffffff);
        } else if (game.contains("jclq")) {
            matchView.setBackgroundResource(R.drawable.item_match_jclq_bg);
            txtHome.setTextColor(0xffffffff);
            txtOtherSelf.setTextColor(0xffffffff);
            txtScore.setTextColor(0xffffffff);
        } else if (game.contains("football_dcspf")) {
            matchView.setBackgroundResource(R.drawable.item_match_dc_3_bg);
            txtHome.setTextColor(0xffffffff);
            txtOtherSelf.setTextColor(0xffffffff);
            txtScore.setTextColor(0xffffffff);
        } else if (game.contains("football_dcsfgg")) {
            matchView.setBackgroundResource(R.drawable.item_match_dc_9_bg);
            txtHome.setTextColor(0xffffffff);
            txtOtherSelf.setTextColor(0xffffffff);
            txtScore.setTextColor(0xffffffff);
        }
        String matchDay = null;
        if (match_ != null) {
            txtHome.setVisibility(View.VISIBLE);
            txtOtherSelf.setVisibility(View.VISIBLE);
            String home_ = match_.getHomeTeam();
            // A concede of 0 adds no suffix. A positive concede gets an explicit "+", and a
            // negative one uses concedeString as it is.
            if (match_.getConcede() != 0) {
                if (match_.getConcede() > 0) {
                    home_ = home_ + "(+" + match_.concedeString() + ")";
                } else {
                    home_ = home_ + "(" + match_.concedeString() + ")";
                }
            }
            // For jclq the road team fills the home slot, and the score below is shown road first
            // to match.
            if (game.contains("jclq")) {
                txtOtherSelf.setText(home_);
                txtHome.setText(match_.getRoadTeam());
            } else {
                txtHome.setText(home_);
                txtOtherSelf.setText(match_.getRoadTeam());
            }
            if (!StringUtils.isEmpty((CharSequence) match_.getScores())) {
                if (game.contains("jclq")) {
                    txtScore.setText(match_.getRoadScore() + ":" + match_.getHomeScore());
                } else {
                    txtScore.setText(match_.getHomeScore() + ":" + match_.getRoadScore());
                }
            } else {
                txtScore.setText("vs");
            }
            matchDay = match_.getMatchDay();

        } else {
            txtHome.setText("");
            txtHome.setVisibility(View.GONE);
            txtOtherSelf.setText("");
            txtOtherSelf.setVisibility(View.GONE);
            // With no match data, betClearing takes precedence over winning. Only the winning text
            // changes colour.
            if ((betClearing)) {
                txtScore.setText("");
            } else if (winning) {
                txtScore.setText(R.string.in_match);
                txtScore.setTextColor(ctx.getResources().getColor(R.color.score_mark));
            } else {
                txtScore.setText(R.string.uncheck_match);
            }
        }
        // Only the exact codes jczq and jclq replace the period text with a match day. Without
        // match data, today's date is shown.
        if ("jczq".equals(game) || "jclq".equals(game)) {
            TextView txtMatchDay = (TextView) matchInfo.findViewById(R.id.match_index);
            String todayDate = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
            String day;
            if (matchDay == null) {
                day = todayDate;
            } else {
                day = matchDay;
            }
            txtMatchDay.setText(ctx.getString(R.string.match_day) + ":" + day);
        }
    }

    public static void distributeBetCounts(List<PrizeOptimizationBetItem> items, int count,
                                           int opt) {
        for (PrizeOptimizationBetItem item : items) {
            item.setCount(1);
        }

        // A negative opt leaves every item at exactly one unit, whatever count is. A count at or
        // below the list size has the same result.
        if (opt < 0)
            return;

        int size = items.size();
        // The threshold is taken from the full requested count, before the one-per-item baseline
        // is subtracted. For example, 5 items and count 10 give threshold 20 and 5 extra units to
        // hand out.
        double threshold = count * 2; // 阈值为总注数的2倍
        count -= size;// 默认分配数

        while (count > 0) {
            // The item picked is whichever ranks highest under PrizeOptimizationBetItem's own
            // ordering. An empty list with a positive count makes Collections.max throw
            // NoSuchElementException.
            PrizeOptimizationBetItem item = Collections.max(items);
            // opt大于0且最大奖金项超出阈值时，将剩余注数全部分配给选出的项并停止分配
            if (opt > 0 && item.getTotalPrize() >= threshold) {
                PrizeOptimizationBetItem extreme = selectExtremePrize(items, opt == 2);
                extreme.increment(count);
                break;
            } else {
                item.increment();
                --count;
            }
        }
        // The list is left sorted by the item ordering, so callers see the order after
        // distribution, not the input order.
        Collections.sort(items);
    }

    // 按让球方向为每场比赛拆分注数
    private static void fillMatchCounts(List<MatchInfo> matchBets, Map<String, Integer> matchCounts,
                                        int betCount) {
        for (MatchInfo mi : matchBets) {
            // Only the first match seen for each key is split. Positive concede uses odds 0 and 1,
            // and otherwise odds 2 and 3.
            if (!matchCounts.containsKey(mi.key())) {
                if (mi.getConcede() > 0) {
                    matchCounts.put(mi.key(), splitCountByRatio(betCount, getSpOdds(0, mi),
                            getSpOdds(1, mi)));
                } else {
                    matchCounts.put(mi.key(), splitCountByRatio(betCount, getSpOdds(2, mi),
                            getSpOdds(3, mi)));
                }
            }
        }
    }

    /**
     * 计算过关投注下预期奖金范围
     */
    public static void calculatePrizeRange(float[] prizeRange, SportsBetItem selected,
                                           List<MatchInfo> matches, Map<String, Integer> matchCount, int betCount) {
        float p = 0.0f;
        float s = 0.0f;
        // The caller's map is cleared and refilled here, so its earlier contents are lost. Every
        // key in matches gets an entry, which keeps the later matchCount.get calls from unboxing
        // null.
        matchCount.clear();
        fillMatchCounts(matches, matchCount, betCount);
        Map<String, Pair<Float, Float>> prizeMap = new HashMap<String, Pair<Float, Float>>();
        Map<String, Pair<Integer, Integer>> countMap = new HashMap<String, Pair<Integer, Integer>>();
        if (isAnyWinningSelection(selected, matches)) {
            // Both branches read selected.getChosenMatches() and matches by the same index i. So
            // matches must have at least as many entries, in the same order.
            int length = selected.getChosenMatches().size();
            for (int i = 0; i < length; ++i) {
                MatchInfo mi = selected.getChosenMatches().get(i);
                if (selected.getChosen(mi).size() <= 0)
                    continue;
                float fixPrizeGroup = 1.0f;
                float totalCutOdds = 0.0f;
                // fixPrizeGroup ends as the highest chosen odds, never below 1.0. totalCutOdds
                // ends as the lowest chosen odds. For chosen odds "1.50" and "3.20" these are 3.2
                // and 1.5. A value that is not a number makes Float.parseFloat throw.
                for (Integer index : selected.getChosen(mi)) {
                    fixPrizeGroup = Math.max(
                            Float.parseFloat(mi.getSpSPF().get(index.intValue())), fixPrizeGroup);

                    if (totalCutOdds > 0)
                        totalCutOdds = Math.min(Float.parseFloat(mi.getSpSPF().get(index.intValue())),
                                totalCutOdds);
                    else
                        totalCutOdds = Float.parseFloat(mi.getSpSPF().get(index.intValue()));
                }

                float fixPrizeUnWining = 0.0f;
                // For a finished match that was not cancelled, only the actual result counts. If
                // it was chosen, both values become its odds. If it was not, both become 0.
                if (mi.isFinished() && !isMatchCancelled(mi)) {
                    if (selected.getChosen(mi).contains(mi.getResult("jczq_cyc_p"))) {
                        fixPrizeUnWining = fixPrizeGroup = StringUtils.toFloat(
                                mi.getSpSPF().get(mi.getResult("jczq_cyc_p")));
                    } else
                        fixPrizeGroup = fixPrizeUnWining = 0;
                }

                float splitPrizeGroup;
                int splitCountGroup;
                float fixPrize;
                int fixCount;
                // Odds and counts are computed once per match key and reused from prizeMap and
                // countMap. A repeated key does not recompute its split.
                if (prizeMap.get(matches.get(i).key()) == null
                        && countMap.get(matches.get(i).key()) == null) {
                    if (matches.get(i).getConcede() > 0) {
                        // The side whose odds times its unit count is larger becomes the fixed
                        // side. For example, odds 1.8 and 2.0 with betCount 10 and matchCount 6
                        // give 1.8 times 6, which is 10.8. The other side gives 2.0 times 4, which
                        // is 8. So the fixed side is 1.8 with 6 units and the split side is 2.0
                        // with 4 units.
                        if (getSpOdds(0, matches.get(i)) * matchCount.get(matches.get(i).key()) >= getSpOdds(
                                1, matches.get(i))
                                * (betCount - matchCount.get(matches.get(i).key()))) {
                            fixPrize = getSpOdds(0, matches.get(i));
                            fixCount = matchCount.get(matches.get(i).key());
                            splitPrizeGroup = getSpOdds(1, matches.get(i));
                            splitCountGroup = (betCount - matchCount.get(matches.get(i).key()));
                        } else {
                            fixPrize = getSpOdds(1, matches.get(i));
                            fixCount = (betCount - matchCount.get(matches.get(i).key()));
                            splitPrizeGroup = getSpOdds(0, matches.get(i));
                            splitCountGroup = matchCount.get(matches.get(i).key());
                        }
                    } else {
                        if (getSpOdds(2, matches.get(i)) * matchCount.get(matches.get(i).key()) >= getSpOdds(
                                3, matches.get(i))
                                * (betCount - matchCount.get(matches.get(i).key()))) {
                            fixPrize = getSpOdds(2, matches.get(i));
                            fixCount = matchCount.get(matches.get(i).key());
                            splitPrizeGroup = getSpOdds(3, matches.get(i));
                            splitCountGroup = (betCount - matchCount.get(matches.get(i).key()));
                        } else {
                            fixPrize = getSpOdds(3, matches.get(i));
                            fixCount = (betCount - matchCount.get(matches.get(i).key()));
                            splitPrizeGroup = getSpOdds(2, matches.get(i));
                            splitCountGroup = matchCount.get(matches.get(i).key());
                        }
                    }
                    prizeMap.put(matches.get(i).key(), Pair.create(fixPrize,
                            splitPrizeGroup));
                    countMap.put(matches.get(i).key(), Pair.create(fixCount,
                            splitCountGroup));
                } else {
                    fixPrize = prizeMap.get(matches.get(i).key()).first;
                    splitPrizeGroup = prizeMap.get(matches.get(i).key()).second;
                    fixCount = countMap.get(matches.get(i).key()).first;
                    splitCountGroup = countMap.get(matches.get(i).key()).second;
                }
                // A finished result pins both the fixed and split sides to the winning side's
                // odds. Results 0 and 2 use matchCount, and 1 and 3 use the remainder. Any other
                // result value keeps the earlier split.
                if (matches.get(i).isFinished() && !isMatchCancelled(mi)) {
                    if (matches.get(i).getResult("jczq_exy_p") == 0) {
                        fixPrize = getSpOdds(0, matches.get(i));
                        fixCount = (matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 1) {
                        fixPrize = getSpOdds(1, matches.get(i));
                        fixCount = (betCount - matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 2) {
                        fixPrize = getSpOdds(2, matches.get(i));
                        fixCount = (matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 3) {
                        fixPrize = getSpOdds(3, matches.get(i));
                        fixCount = (betCount - matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    }

                }
                if (selected.getGameEn().startsWith("jczq")
                        || selected.getGameEn().startsWith("jclq")) {
                    p += StringUtils.round(fixPrize * fixPrizeGroup * 2) * fixCount;
                    // fixPrizeUnWining stays 0 unless the match is finished and a chosen option
                    // won. Until then, this branch adds nothing to the low end.
                    s += StringUtils.round(splitPrizeGroup * fixPrizeUnWining * 2) * splitCountGroup;
                } else {
                    p += fixPrize * fixPrizeGroup * 2 * fixCount;
                    s += splitPrizeGroup * fixPrizeUnWining * splitCountGroup * 2;
                }
            }

        } else {
            int length = selected.getChosenMatches().size();
            for (int i = 0; i < length; ++i) {
                MatchInfo mi = selected.getChosenMatches().get(i);
                if (selected.getChosen(mi).size() <= 0)
                    continue;
                float fixPrizeGroup = 1.0f;
                float totalCutOdds = 0.0f;
                for (Integer index : selected.getChosen(mi)) {
                    fixPrizeGroup = Math.max(
                            Float.parseFloat(mi.getSpSPF().get(index.intValue())), fixPrizeGroup);

                    if (totalCutOdds > 0)
                        totalCutOdds = Math.min(Float.parseFloat(mi.getSpSPF().get(index.intValue())),
                                totalCutOdds);
                    else
                        totalCutOdds = Float.parseFloat(mi.getSpSPF().get(index.intValue()));
                }

                if (mi.isFinished() && !isMatchCancelled(mi)) {
                    if (selected.getChosen(mi).contains(mi.getResult("jczq_cyc_p"))) {
                        fixPrizeGroup = totalCutOdds = StringUtils.toFloat(mi.getSpSPF().get(
                                mi.getResult("jczq_cyc_p")));
                    } else
                        totalCutOdds = fixPrizeGroup = 0.0f;
                }

                float splitPrizeGroup;
                int splitCountGroup;
                float fixPrize;
                int fixCount;
                if (prizeMap.get(matches.get(i).key()) == null
                        && countMap.get(matches.get(i).key()) == null) {
                    if (matches.get(i).getConcede() > 0) {
                        if (getSpOdds(0, matches.get(i)) * matchCount.get(matches.get(i).key()) >= getSpOdds(
                                1, matches.get(i))
                                * (betCount - matchCount.get(matches.get(i).key()))) {
                            fixPrize = getSpOdds(0, matches.get(i));
                            fixCount = matchCount.get(matches.get(i).key());
                            splitPrizeGroup = getSpOdds(1, matches.get(i));
                            splitCountGroup = (betCount - matchCount.get(matches.get(i).key()));
                        } else {
                            fixPrize = getSpOdds(1, matches.get(i));
                            fixCount = (betCount - matchCount.get(matches.get(i).key()));
                            splitPrizeGroup = getSpOdds(0, matches.get(i));
                            splitCountGroup = matchCount.get(matches.get(i).key());
                        }
                    } else {
                        if (getSpOdds(2, matches.get(i)) * matchCount.get(matches.get(i).key()) >= getSpOdds(
                                3, matches.get(i))
                                * (betCount - matchCount.get(matches.get(i).key()))) {
                            fixPrize = getSpOdds(2, matches.get(i));
                            fixCount = matchCount.get(matches.get(i).key());
                            splitPrizeGroup = getSpOdds(3, matches.get(i));
                            splitCountGroup = (betCount - matchCount.get(matches.get(i).key()));
                        } else {
                            fixPrize = getSpOdds(3, matches.get(i));
                            fixCount = (betCount - matchCount.get(matches.get(i).key()));
                            splitPrizeGroup = getSpOdds(2, matches.get(i));
                            splitCountGroup = matchCount.get(matches.get(i).key());
                        }
                    }
                    prizeMap.put(matches.get(i).key(), Pair.create(fixPrize,
                            splitPrizeGroup));
                    countMap.put(matches.get(i).key(), Pair.create(fixCount,
                            splitCountGroup));
                } else {
                    fixPrize = prizeMap.get(matches.get(i).key()).first;
                    splitPrizeGroup = prizeMap.get(matches.get(i).key()).second;
                    fixCount = countMap.get(matches.get(i).key()).first;
                    splitCountGroup = countMap.get(matches.get(i).key()).second;
                }
                if (matches.get(i).isFinished() && !isMatchCancelled(mi)) {
                    if (matches.get(i).getResult("jczq_exy_p") == 0) {
                        fixPrize = getSpOdds(0, matches.get(i));
                        fixCount = (matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 1) {
                        fixPrize = getSpOdds(1, matches.get(i));
                        fixCount = (betCount - matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 2) {
                        fixPrize = getSpOdds(2, matches.get(i));
                        fixCount = (matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    } else if (matches.get(i).getResult("jczq_exy_p") == 3) {
                        fixPrize = getSpOdds(3, matches.get(i));
                        fixCount = (betCount - matchCount.get(matches.get(i).key()));
                        splitPrizeGroup = fixPrize;
                        splitCountGroup = fixCount;
                    }

                }
                if (selected.getGameEn().startsWith("jczq")) {
                    p += StringUtils.round(fixPrize * fixPrizeGroup * 2) * fixCount;
                    // In this branch the low end is the smallest per-match value rather than a
                    // sum. A zero so far is replaced by the next match's value instead of being
                    // kept as the minimum.
                    s = s > 0 ? Math
                            .min(StringUtils.round(splitPrizeGroup * totalCutOdds * 2) * splitCountGroup,
                                    s) : StringUtils.round(splitPrizeGroup * totalCutOdds * 2)
                            * splitCountGroup;
                } else {
                    p += fixPrize * fixPrizeGroup * 2 * fixCount;
                    s = s > 0 ? Math.min(splitPrizeGroup * totalCutOdds * splitCountGroup * 2, s)
                            : splitPrizeGroup * totalCutOdds * splitCountGroup * 2;
                }
            }
        }
        // prizeRange needs at least two slots. Slot 0 takes s and slot 1 takes p.
        prizeRange[0] = s;
        prizeRange[1] = p;
    }

    public static boolean openUriInPage(Context ctx, Uri uri) {
        // The plugin gets the first chance at the URI, and only when it is installed. When it
        // opens the page, no intent is resolved.
        if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) != null) {
            CircleOpenPageService openPageService = (CircleOpenPageService) ServiceLocator.getService(CircleOpenPageService.class.getName());
            if (openPageService != null && openPageService.openPage(uri)) {
                return true;
            }
        }
        Intent intent = resolveIntent(ctx, uri);
        if (null != intent) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity. Without it, startActivity throws.
            if (!Activity.class.isAssignableFrom(ctx.getClass())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
        // The luckyTab and feedback hosts report handled even when no intent was resolved. Every
        // other host reports whether an intent was found.
        return ("luckyTab".equals(uri.getHost()) ||
                "feedback".equals(uri.getHost())) ? true : (null != intent);
    }

    protected final static boolean isMatchCancelled(MatchInfo mi) {
        // A match counts as cancelled only when getLotResCn equals this exact text. Any other
        // value, including null, gives false.
        return "\u53d6\u6d88".equals(mi.getLotResCn());
    }

    @Deprecated
    public static void openDeepLink(String gotoUrl, Context context, boolean isFragmentSpace) {
        if (TextUtils.isEmpty(gotoUrl) || Uri.parse(gotoUrl) == null) {
            return;
        }
        // The context argument is ignored in favour of the application context. That is why every
        // start below sets FLAG_ACTIVITY_NEW_TASK.
        Context ctx = AppContext2.getInstance().getContext();
        Uri uri = Uri.parse(gotoUrl);
        if (!isFragmentSpace) {
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This start is outside the try. An exception from it reaches the caller, unlike in
            // the fragment-space branch.
            ctx.startActivity(intent);
            return;
        } else {
            try {

                if (isInternalChannel(uri.getScheme())) {
                    if (openUriInPage(ctx, uri)) {
                        return;
                    }
                    String host = uri.getHost();
                    // Only these hosts fall back to MainActivity. Other internal hosts that the
                    // plugin and intent resolution did not handle do nothing.
                    if ("awardDetail".equals(host) || "myOrders".equals(host)
                            || "message".equals(host) || "hall".equals(host)
                            || "discover".equals(host) || "arena".equals(host)
                            || "hyg_hall".equals(host)) {
                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                        return;
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public static void cacheBetItems(String misc, ArrayList<BetItem> cacheItems) {
        // An existing entry with the same misc key is replaced. The whole map, not just this
        // entry, is then written back as JSON under "cache_betitem" on every call.
        betItemCache.put(misc, cacheItems);
        // This cast assumes the application context is a Lottery. Otherwise it throws
        // ClassCastException.
        Lottery app = (Lottery) AppContext2.getInstance().getContext();
        String cached = JsonParser.getInstance()
                .toJson(betItemCache);
        app.getPreferences().put("cache_betitem", cached);
    }

}
