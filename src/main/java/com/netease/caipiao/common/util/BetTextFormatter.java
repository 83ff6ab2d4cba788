/*
 * Static helpers that turn lottery bets and draw results into colour-coded HTML, compute prize and
 * bonus ranges, fill draw-result views and route in-app URIs to screens. formatStakeNumber picks a
 * highlight helper by game and play. Each helper emits fragments that begin with "</font><font
 * color=...>", and these balance only inside the grey tag that formatStakeNumber opens and closes.
 * Sports prize work runs from buildPrizeOptimizationItems through distributeBetCounts to the
 * optimized-bet strings and getMatchedPrizeTotal. Shared state is a per-game bet item cache,
 * loaded from preferences at class load and rewritten whole on each change, plus a lazily made
 * typeface and one image getter.
 */
package com.netease.caipiao.common.util;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.netease.caipiao.common.activities.AwardDetailPeriodActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.publicservice.WXShareModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.jalvatia.glsurfaceView.klpk.KlpkCardUtil;
import com.jalvatia.glsurfaceView.poker.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.CouponActivity;
import com.netease.caipiao.common.activities.CouponBuyActivity;
import com.netease.caipiao.common.activities.CreditsHomeActivity;
import com.netease.caipiao.common.activities.GroupBuyActivity;
import com.netease.caipiao.common.activities.GroupBuyDetailActivity;
import com.netease.caipiao.common.activities.HelpActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.LuckyBuyAwardShareActivity;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.activities.NewUserAideActivity;
import com.netease.caipiao.common.activities.RedeemCouponActivity;
import com.netease.caipiao.common.activities.ShareCommonActivity;
import com.netease.caipiao.common.activities.ShareOrderDetailActivity;
import com.netease.caipiao.common.activities.TrendChartsActivity;
import com.netease.caipiao.common.codec.StringCodec;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.cs50.CS50HomeActivity;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.stats.EventTracker;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.RecommendMatchChoice;
import com.netease.caipiao.common.types.bet.BJDCBetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.LotteryCGJGame;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.activities.TrendChartsNewActivity;
import com.netease.plugin.circle.service.CircleOpenPageService;
import com.netease.tech.plugin.core.ServiceLocator;
import java.util.Map;

/**
 * Builds HTML-style fragments for bet text. Each coloured segment starts with "</font>", so the
 * caller must wrap the result in an already open font tag.
 * Static helpers that build colour-coded HTML strings for lottery numbers and results, and that
 * open betting screens and dialogs.
 * Builds the award result area of a draw row from static helpers; the typeface and cache fields
 * are shared across all calls.
 * Static helpers that turn bet codes into HTML fragments marked for drawn-number hits, map bet
 * items to play keys, and keep a per-game cache of bet items. Every highlight fragment starts with
 * a closing font tag for the one before it, so the first fragment closes nothing within its own
 * string.
 */
public final class BetTextFormatter {

	/**
	 * Resolves img tags whose src is a numeric drawable id, and createLuckyBlueView passes it to
	 * Html.fromHtml. buildResultHtml emits the same kind of img tag, which renders only when its
	 * caller supplies such a getter. Because the field is static final, only the static block
	 * below can assign it.
	 */
	protected static final ImageGetter imageGetter;

	/**
	 * Saved bet lists for each game, keyed by game name. The static block loads them once from the
	 * "cache_betitem" preference. cacheBetItems and removeFromCache each change one entry and then
	 * write the whole map back as JSON, so the preference and this map hold the same entries.
	 */
	private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();

	/**
	 * Font for poker card faces in fillAwardView. It is created from an asset the first time a
	 * poker result is drawn, and every later call reuses it.
	 */
	private static Typeface typeface;
	
	static {
		// 读取缓存的投注项
		String cache = ((Lottery) AppContext2.getInstance().getContext()).getPreferences().getString("cache_betitem");
		// A missing or empty preference leaves the cache empty. The class still loads and
		// imageGetter is still assigned below.
		if (!StringUtils.isEmpty((CharSequence)cache)) {
			// This first pass reads the JSON into a plain map, so each value is an untyped
			// structure of lists and maps, not bet items.
			HashMap<String, Object> map = JsonParser.getInstance().fromJson(cache, HashMap.class);
			if (map != null) {
				// Each game's list is read back as that game's bet items.
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					// Each value is written back to JSON and parsed again as a list of the class
					// BetItemFactory gives for that game key. This second pass turns the untyped
					// maps into concrete bet items of the right type.
					betItemCache.put(entry.getKey(), (ArrayList<BetItem>) JsonParser.getInstance().fromJson(
							JsonParser.getInstance().toJson(entry.getValue()), ArrayList.class,
							BetItemFactory.getInstance().getItemClass(entry.getKey())));
				}
			}
		}
		// ResourceImageGetter has no fields, so this one instance serves every Html.fromHtml call
		// in the class.
		imageGetter = new ResourceImageGetter();
	};
	
	/**
	 * Sums the prize of every optimized bet that would win if each chosen match ended on its
	 * highest-odds chosen option. Step one builds matchedOdds, one assumed result per chosen
	 * match, in getChosenMatches order, so values from getMatchIndexList index it directly. Step
	 * two checks each optimized bet position by position: the first disagreement drops the bet,
	 * and only a bet that agrees everywhere adds its getTotalPrize. An empty options list gives
	 * 0.0.
	 */
	public static double getMatchedPrizeTotal(SportsBetItem bet, List<PrizeOptimizationBetItem> options) {
		List<Integer> matchedOdds = new ArrayList<Integer>();
		int ruleCode = bet.getRuleCode();
		for (MatchInfo match : bet.getChosenMatches()) {
			// A match with nothing chosen records 0 instead of being skipped, so list positions
			// stay aligned with match indexes.
			if (bet.getChosen(match).size() == 0) {
				matchedOdds.add(0);
			} else {
				// Collections.max with ChosenOddsComparator returns the chosen option code whose
				// odds under ruleCode are highest, which need not be the highest code.
				matchedOdds.add(Collections.max(bet.getChosen(match), new ChosenOddsComparator(match, bet, ruleCode)));
			}
		}
		double totalPrize = 0.0;
		for (PrizeOptimizationBetItem po : options) {
			boolean isAllMatch = true;
			// Positions in getMatchIndexList and getBettingSchemeList correspond one to one, so i
			// walks both lists together.
			for (int i = 0; i < po.getMatchIndexList().size(); ++i) {
				// Under rules 5 and 7 two different option codes can still both count as a hit.
				// isCompatibleResult decides this; it always receives the smaller code first,
				// together with the match's concede negated. Equal codes pass, because neither
				// comparison is true for them.
				if (ruleCode == 5 || ruleCode == 7) {
					int matchedOdd = matchedOdds.get(po.getMatchIndexList().get(i));
					int betOdd = po.getBettingSchemeList().get(i);
					float concede = -bet.getChosenMatches().get(po.getMatchIndexList().get(i)).getConcede();
					if ((matchedOdd < betOdd && !ClearanceTextUtil.isCompatibleResult(matchedOdd, betOdd, concede))
							|| (matchedOdd > betOdd && !ClearanceTextUtil.isCompatibleResult(betOdd, matchedOdd, concede))) {
						// 没有中
						isAllMatch = false;
						break;
					}
				} else if (ruleCode == 14 || ruleCode == 15) {
					// Rules 14 and 15 use the same scheme, but ask isCompatibleMixedResult
					// instead.
					int matchedOdd = matchedOdds.get(po.getMatchIndexList().get(i));
					int betOdd = po.getBettingSchemeList().get(i);
					float concede = -bet.getChosenMatches().get(po.getMatchIndexList().get(i)).getConcede();
					if ((matchedOdd < betOdd && !ClearanceTextUtil.isCompatibleMixedResult(matchedOdd, betOdd, concede))
							|| (matchedOdd > betOdd && !ClearanceTextUtil.isCompatibleMixedResult(betOdd, matchedOdd, concede))) {
						// 没有中
						isAllMatch = false;
						break;
					}
				} else {
					// Every other rule needs exactly the same code. equals compares the boxed
					// Integer values, whereas == could compare object identity.
					if (!matchedOdds.get(po.getMatchIndexList().get(i)).equals(po.getBettingSchemeList().get(i))) {
						// 没有中
						isAllMatch = false;
						break;
					}					
				}
			}
			// isAllMatch stays true when the loop runs to the end, which includes an optimized bet
			// with no positions at all.
			if (isAllMatch) {
				totalPrize += po.getTotalPrize();
			}
		}
		return totalPrize;
	}
	
	/**
	 * Picks one odds value from a match's two three-entry lists. Code 0 gives the first RQSPF
	 * entry, 1 the third SPF entry, 2 the first SPF entry and 3 the third RQSPF entry. Callers use
	 * codes 0 and 1 together when the concede is above zero, and 2 and 3 otherwise. A list with
	 * fewer than three entries, or any other code, gives 0.0; a non-numeric entry makes
	 * Float.parseFloat throw.
	 */
	private static float getSpOdds(int code, MatchInfo match) {
		if (code == 0 && match.getSpRQSPF().size() >= 3) {
			return Float.parseFloat(match.getSpRQSPF().get(0));
		}else if (code == 1 && match.getSpSPF().size() >= 3) {
			return Float.parseFloat(match.getSpSPF().get(2));
		}else if (code == 2 && match.getSpSPF().size() >= 3) {
			return Float.parseFloat(match.getSpSPF().get(0));
		}else if (code == 3 && match.getSpRQSPF().size() >= 3) {
			return Float.parseFloat(match.getSpRQSPF().get(2));
		}
		
		return 0.0f;
	}
	
	// 按比例拆分数量，余数逐个补给一方
	private static int splitCountByRatio(int count, float ratioA, float ratioB) {
		// Side A gets the share of the other side's ratio, because the side with the smaller ratio
		// needs more units to reach the same payout.
		int countA = (int)Math.floor(ratioB / (ratioA + ratioB) * count);
		// When both ratios are 0 both divisions give NaN and the int cast turns it into 0. The
		// loop then gives every unit to side A, since 0 > 0 is false.
		int countB = (int)Math.floor(ratioA / (ratioA + ratioB) * count);
		count -= (countA + countB);
		// Each leftover unit goes to the side whose payout, measured at its count plus a half, is
		// lower; ties go to A. The loop runs count - countA - countB times.
		while (count > 0) {
			if ((countA * 2 + 1) * ratioA > (countB * 2 + 1) * ratioB) {
				countB += 1;
			} else {
				countA += 1;
			}
			count -= 1;
		}
		return countA;
	}
	
	/**
	 * Reads the maximum number of periods from the game summary, looked up by name. It falls back
	 * to 78 when the service has no summary for the game. The BetItem overload further down looks
	 * the summary up through getSummary instead.
	 */
	public static int getMaxPeriods(String gameName) {
		GameSummary summary = GameSummaryService.getInstance().getGameSummary(gameName);
		if (summary != null) {
			return summary.getMaxPeriods();
		} else {
			return 78;
		}
	}

	/**
	 * Adds up the count of every optimized bet; getTotalAmount doubles this sum. An empty list
	 * gives 0.
	 */
	public static int getTotalCount(List<PrizeOptimizationBetItem> filterResults) {
		int ret = 0;
		for (PrizeOptimizationBetItem po : filterResults) {
			ret += po.getCount();
		}
		return ret;
	}
	
	/**
	 * Builds the extra line under a draw result. Only the "ssq" game with a non-empty lucky blue
	 * value gets one; every other case returns null, and fillAwardView then adds nothing. The
	 * label comes from a string resource and is shown grey, the value blue.
	 */
	private static View createLuckyBlueView(PeriodInfo periodInfo, String gameName, Context context) {
		if ("ssq".equals(gameName)) {
			if (!StringUtils.isEmpty((CharSequence)periodInfo.getLuckyBlue())) {
				TextView ret = new TextView(context);
				ret.setTextSize(16);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
				);
				// Five dp of top margin separate this line from the balls above it.
				lp.topMargin = StringUtils.dipToPx(context, 5);
				ret.setLayoutParams(lp);
				StringBuilder text = new StringBuilder();
				text.append("<font color='#6e727b'>");
				text.append(AppContext2.getInstance().getContext().getString(2131493953) + ":");
				text.append("</font>");
				text.append("<font color='#0e57c4'>");
				text.append(periodInfo.getLuckyBlue());
				text.append("</font>");
				// Only on AwardDetailPeriodActivity does the text get an icon, which is an img tag
				// whose src is a drawable id, plus a click listener that opens the help page.
				if (context instanceof AwardDetailPeriodActivity) {
					text.append("&nbsp;&nbsp;<img src='2130838472'/>");
					ret.setOnClickListener(new LuckyBlueClickListener(context));
				}
				// imageGetter turns the img src back into a drawable; without a getter, the tag
				// would not render as this drawable.
				ret.setText(Html.fromHtml(text.toString(), imageGetter, null));
				return ret;
			}
		}
		return null;
	}

	/**
	 * Scans once and keeps the first item seen, replacing it only with a strictly higher prize
	 * (isMax) or a strictly lower one, so ties keep the earliest item. An empty list returns null.
	 * distributeBetCounts calls this only after Collections.max has succeeded on the same list, so
	 * the list is non-empty there.
	 */
	private static PrizeOptimizationBetItem selectExtremePrize(List<PrizeOptimizationBetItem> filterResults, boolean isMax) {
		PrizeOptimizationBetItem ret = null;
		Iterator<PrizeOptimizationBetItem> it = filterResults.iterator();
		while (it.hasNext()) {
			PrizeOptimizationBetItem next = it.next();
			if (ret == null) {
				ret = next;
				continue;
			}
			if (isMax ? next.getPrize() > ret.getPrize() : next.getPrize() < ret.getPrize()) {
				ret = next;
			}
		}
		return ret;
	}

    /**
     * Copies the share fields from the URI's query parameters into a new model. A missing
     * parameter leaves its field null, because HashMap.get returns null. The keys are content,
     * title, logo for the logo URL, wapUrl for the wap URL and linkUrl for the URL.
     */
    private static WXShareModel buildShareModel(Uri uri) {
        WXShareModel model = new WXShareModel();
        HashMap<String, String> values = StringUtils.getQueryParams(uri);
        model.setContent(values.get("content"));
        model.setTitle(values.get("title"));
        model.setLogoUrl(values.get("logo"));
        model.setWapUrl(values.get("wapUrl"));
        model.setUrl(values.get("linkUrl"));
        return model;
    }

	/**
	 * Replaces the characters '1', '2', '4' and '5' of a number string with entries 1, 0, 3 and 2
	 * of a string-array resource, and copies every other character unchanged. For example, "1 4"
	 * becomes labels[1] + " " + labels[3]. A null or empty number gives an empty string. The array
	 * must hold at least four entries.
	 */
	private static String mapDigitsToLabels(Context context, String number) {
		// 大小单双
		StringBuilder ret = new StringBuilder();
		if (!StringUtils.isEmpty((CharSequence)number)) {
			CharSequence[] labels = context.getResources().getTextArray(2131296271);
			for (int i = 0; i < number.length(); ++i) {
				if (number.charAt(i) == '1') {
					ret.append(labels[1]);
				} else if (number.charAt(i) == '2') {
					ret.append(labels[0]);
				} else if (number.charAt(i) == '4') {
					ret.append(labels[3]);
				} else if (number.charAt(i) == '5') {
					ret.append(labels[2]);
				} else {
					ret.append(number.charAt(i));
				}
			}
		}
		return ret.toString();
	}

	/**
	 * Renders one stake number as HTML, marking the parts that match the draw result. The stake
	 * splits on ':' into a main part and an optional second part. The draw result splits the same
	 * way into parts, which stays null when there is no result. A chain of game and play tests
	 * picks one highlight helper for the main part; the second part is handled afterwards.
	 * Example: ssq stake "01 02:03" against draw "01 05:03" gives 01 in red through
	 * highlightDigitsSimple, then 03 in blue through highlightDigitsPlain after ": ".
	 */
	public static String formatStakeNumber(Context context, String lotteryType, StakeNumber chosen, String matched) {
		if (StringUtils.isEmpty((CharSequence)chosen.getNumber())) {
			return "";
		}
		// A stake of just ":" splits into an empty array, which the length test catches;
		// String.split never returns null.
		String[] chosenNumber = chosen.getNumber().split(":");
		if (chosenNumber == null || chosenNumber.length == 0) {
				return "";
		} 

		StringBuilder number = new StringBuilder();
		// This opening grey tag is the one the first helper fragment closes with its leading
		// "</font>". The closing tag appended after the game branches closes the last fragment.
		number.append("<font color='#959183'>");
		String[] parts = null;
		// parts stays null when the draw has no result yet. The later branches that test parts ==
		// null then render the stake without marking.
		if (!StringUtils.isEmpty((CharSequence)matched)) {
			parts = matched.split(":");
		}
		// For qlc with a second result part, the main numbers are checked against both result
		// parts. The other games listed here compare only against the first part.
		if (parts != null && parts.length > 0 && ("ssq".equals(lotteryType) || "dlt".equals(lotteryType) || "qlc".equals(lotteryType) || "kuai2".equals(lotteryType) || "kl8".equals(lotteryType))) {
            if ("qlc".equals(lotteryType) && parts.length > 1) {
                // highlightDigitGroups marks a hit in the first result part red and a hit found
                // only in the second part blue.
                number.append(highlightDigitGroups(parts[0], parts[1], chosenNumber[0]));
            } else {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
            }
		} else if (parts != null && parts.length > 0 && ("qxc".equals(lotteryType) || "football_sfc".equals(lotteryType) || "football_9".equals(lotteryType))) {
			// These games compare each stake position only with the draw digit at the same
			// position.
			number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && LotteryType.isKuai3(lotteryType)) {
			// Kuai3 plays are told apart by the stake's extra value, and each play maps to the
			// helper that applies its matching rule.
			if (chosen.getExtra() != null && chosen.getExtra().equals("HEZHI")) {
				// The sum play marks the stake value equal to the sum of the draw numbers.
				number.append(highlightSumMatches(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("SAME_3_ALL")) {
                // Shows one fixed label, red only when all draw numbers are equal.
                number.append(highlightTripleSame(parts[0], chosenNumber[0]));
            } else if (chosen.getExtra() != null && chosen.getExtra().equals("ABCD_3_ALL")) {
                // Shows one fixed label, red only when each draw number is one more than the one
                // before it.
                number.append(highlightTripleConsecutive(parts[0], chosenNumber[0]));
            } else if (chosen.getExtra() != null && (chosen.getExtra().equals("SAME_3_SINGLE") || chosen.getExtra().equals("SAME_2_SINGLE"))) {
                // These plays use up each matched draw number once, so a repeated stake number
                // needs a repeated draw number to be marked twice.
                number.append(highlightDigitsRemoving(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("SAME_2_ALL")) {
                number.append(highlightDigitsRemoving(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("DIFF_2") || chosen.getExtra().equals("DIFF_3"))) {
                // These plays mark any stake number found anywhere in the draw.
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else {
				// Any other kuai3 play shows the stake unmarked.
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && (LotteryType.isY11(lotteryType) || LotteryType.isKLC(lotteryType))) {
			// The REN plays mark a stake number found anywhere in the draw.
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5") || chosen.getExtra().equals("REN6") || chosen.getExtra().equals("REN7") || chosen.getExtra().equals("REN8"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5") || chosen.getExtra().equals("REN6") || chosen.getExtra().equals("REN7") || chosen.getExtra().equals("REN8"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("QIAN2_ZUXUAN")) {
                // Group plays over the first two or three drawn numbers, in any order.
                number.append(highlightMatchedNumbers(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("QIAN3_ZUXUAN")) {
                number.append(highlightMatchedNumbers(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("QIAN1_ZHIXUAN") || chosen.getExtra().equals("QIAN2_ZHIXUAN") || chosen.getExtra().equals("QIAN3_ZHIXUAN"))) {
                // Direct plays separate the stake's positions with '|', and each position is
                // checked only against the draw number in the same place.
                number.append(highlightSplitNumbers(parts[0], chosenNumber[0], true));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && LotteryType.isFeiyu(lotteryType)) {
			// Feiyu uses the same two schemes: matching anywhere for REN plays and matching by
			// position for QIAN plays.
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN1") || chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3"))) {
				number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("QIAN1") || chosen.getExtra().equals("QIAN2") || chosen.getExtra().equals("QIAN3"))) {
                number.append(highlightSplitNumbers(parts[0], chosenNumber[0], true));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && (LotteryType.isKLSF(lotteryType))) {
			// KLSF marks only the REN2 to REN5 plays; its other plays show unmarked.
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5"))) {
				number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && ("x3d".equals(lotteryType) || "pl3".equals(lotteryType))) {
			// For x3d and pl3 the betway chooses the rule: ZUSAN uses each draw number once, ZULIU
			// matches anywhere and ZHIXUAN matches by position.
			if (chosen.getBetway() != null && (chosen.getBetway().equals("ZUSAN") || chosen.getBetway().equals("ZUSAN_FU"))) {
                number.append(highlightDigitsRemoving(parts[0], chosenNumber[0]));
			} else if (chosen.getBetway() != null && (chosen.getBetway().equals("ZULIU") || chosen.getBetway().equals("ZULIU_FU"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getBetway() != null && (chosen.getBetway().equals("ZHIXUAN") || chosen.getBetway().equals("ZHIXUAN_FU"))) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && "pl5".equals(lotteryType)) {
            // pl5 always matches digit by digit, by position.
            number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && LotteryType.isKLPK(lotteryType)) {
			// Poker stakes are marked by card and hand type in colorStakeNumberByResult.
			number.append(colorStakeNumberByResult(chosen, parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && "jxssc".equals(lotteryType)) {
			if (chosen.getExtra() != null && "SSC_REN_1".equals(chosen.getBetway()) || "SSC_REN_2".equals(chosen.getBetway())) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_5")) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_4")) {
				// STAR_n plays bet on the last n of five positions. The leading "- " markers stand
				// for the 5 - n positions not bet, and highlightTrailingTokens compares the last n
				// stake tokens with the last n draw numbers. Here n is 4, so there is one marker.
				number.append("- " + highlightTrailingTokens(parts[0], chosenNumber[0], 4));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
				number.append("- - " + highlightTrailingTokens(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
        		number.append("- - - " + highlightTrailingTokens(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_1")) {
				number.append("- - - - " + highlightTrailingTokens(parts[0], chosenNumber[0], 1));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && chosen.getBetway().equals("ZUXUAN")) {
                // Group plays compare stake numbers with the last two or three draw numbers in any
                // order, using each draw number once.
                number.append(highlightTailMatches(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("ZULIU_FU") || chosen.getBetway().equals("ZULIU") || chosen.getBetway().equals("ZUSAN"))) {
                number.append(highlightTailMatches(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway().equals("ZUSAN_FU")) {
                // The ZUSAN_FU group play marks numbers only when the last three draw numbers
                // contain a pair.
                number.append(highlightLastThreeNumbers(parts[0], chosenNumber[0]));
			} else if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
				if ("ssc".equals(lotteryType)) {
                    number.append(mapDigitsToLabels(context, chosenNumber[0]));
				} else if ("jxssc".equals(lotteryType)) {
					// The stake holds one numeric code, which colorY11ResultByCode turns into two
					// labels checked against the last two draw numbers. A non-numeric stake makes
					// Integer.parseInt throw NumberFormatException.
					int code = Integer.parseInt(chosenNumber[0]);
                    number.append(colorY11ResultByCode(parts[0], context, code));
				}
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && "ssc".equals(lotteryType)) {
			// ssc follows the same STAR_n and group schemes as jxssc, with ZUHE in place of
			// MULTIPLE.
			if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_5")) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("ZUHE") || chosen.getBetway().equals("SINGLE"))) {
				number.append("- - " + highlightTrailingTokens(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && (chosen.getBetway().equals("ZUHE") || chosen.getBetway().equals("SINGLE"))) {
        		number.append("- - - " + highlightTrailingTokens(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_1")) {
				number.append("- - - - " + highlightTrailingTokens(parts[0], chosenNumber[0], 1));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && chosen.getBetway().equals("ZUXUAN")) {
                number.append(highlightTailMatches(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("ZULIU_FU") || chosen.getBetway().equals("ZULIU") || chosen.getBetway().equals("ZUSAN"))) {
                number.append(highlightTailMatches(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway().equals("ZUSAN_FU")) {
                number.append(highlightLastThreeNumbers(parts[0], chosenNumber[0]));
			} else if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
				// For ssc the stake lists one text code per position, and colorY11ResultByText
				// checks each code against the matching draw number among the last ones.
				if ("ssc".equals(lotteryType))
                    number.append(colorY11ResultByText(parts[0], context, chosenNumber[0]));
				else if ("jxssc".equals(lotteryType)) {
					int code = Integer.parseInt(chosenNumber[0]);
					// The code indexes a string-array resource directly and is shown unmarked, so
					// it must be a valid index into that array.
					CharSequence[] dds = context.getResources().getTextArray(2131296322);
					number.append(dds[code]);
				}
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts == null && "jxssc".equals(lotteryType)) {
			// No draw result yet for jxssc: the same position markers as above, with the stake
			// text unmarked.
			if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
                number.append("- - - " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_4")) {
				number.append("- " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_1")) {
				number.append("- - - - " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
        		number.append("- - " + chosenNumber[0]);
			} else if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
				// The numeric code is shown as the entry at that index of a string-array resource,
				// without marking.
				int code = Integer.parseInt(chosenNumber[0]);
				CharSequence[] dds = context.getResources().getTextArray(2131296322);
				number.append(dds[code]);
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts == null && "ssc".equals(lotteryType)) {
			// ssc without a result still maps the stake digits to labels through
			// mapDigitsToLabels.
			if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
                number.append(mapDigitsToLabels(context, chosenNumber[0]));
			} else {
                number.append(chosenNumber[0]);
			}
		} else if (parts == null && LotteryType.isKLPK(lotteryType)) {
			// Poker stakes without a result are still turned into card names by colorStakeNumber.
			number.append(colorStakeNumber(chosen, chosenNumber[0]));
		} else if ("SAME_3_ALL".equals(chosen.getExtra())) {
            // These two plays show a fixed label instead of their stake digits when no earlier
            // branch applied.
            number.append("三同号通选");
		} else if ("ABCD_3_ALL".equals(chosen.getExtra())) {
            number.append("三连号通选");
		} else if ("football_f4cjq".equals(lotteryType)) {
			// Every '3' in the stake gets a "+" after it, so "1 3" becomes "1 3+". replaceAll
			// matches each occurrence, including a 3 inside a longer number.
			number.append(chosenNumber[0].replaceAll("3", "3+"));
        } else {
            number.append(chosenNumber[0]);
        }
		
		// Closes the grey tag opened at the start, or the last helper fragment, so the main part
		// is balanced on its own.
		number.append("</font>");
		// The second stake part is rendered only when the stake has one; the draw's second part is
		// optional.
		if (chosenNumber.length > 1) {
			number.append(" <font color='#959183'>");
			// For ssq and dlt with a second result part, ": " is followed by the back-zone
			// numbers, marked blue by highlightDigitsPlain.
			if (parts != null && parts.length > 1 && ("ssq".equals(lotteryType) || "dlt".equals(lotteryType))) {
				number.append(": ");
                number.append(highlightDigitsPlain(parts[1], chosenNumber[1]));
			} else {
				// Without a second result part, ssq and dlt still print ": " and then the raw
				// second part.
				if ("ssq".equals(lotteryType) || "dlt".equals(lotteryType)) {
					number.append(": ");
					number.append(chosenNumber[1]);
				} else {
					// Other games close the grey tag opened just above and open another grey one,
					// so their second part shows without the ": " separator.
					number.append("</font><font color='#959183'>");
					number.append(chosenNumber[1]);
				}
			}
			number.append("</font>");
		}
		return number.toString();
	}

	
	
	

	/**
	 * Turns a poker stake into card text without marking against a result. Each space-separated
	 * token is read as a 1-based number and shifted to a 0-based index into the KLPKBetItem
	 * tables, so "1 13" gives indexes 0 and 12. The extra value picks the table and how many card
	 * names one token shows. A null extra returns the numbers unchanged, with no font tags.
	 */
	private static String colorStakeNumber(StakeNumber stakeNumber,
			String numbers) {
		if (stakeNumber.getExtra() == null) {
			return numbers;
		}
		StringBuilder sb = new StringBuilder();
		String[] array = numbers.split(" ");
		int[] values = new int[array.length];
		for (int k = 0; k < array.length; k++) {
			values[k] = StringUtils.toInt(array[k]) - 1;
		}

		if (stakeNumber.getExtra().equals("BX")) {
			for (int k : values) {
				// BX maps each index through CardHelper.toBaoXuanIndex before looking up its name.
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.BAO_XUAN[CardHelper.toBaoXuanIndex(k)]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("DUIZI_DX")) {
			// DUIZI shows the same card name twice for each token.
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("TONGHUA_DX")) {
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.TONG_HUA[k]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("SHUNZI_DX")) {
			// SHUNZI shows three consecutive names. Only the third index wraps with % 13, so index
			// 11 shows NORMAL[11], NORMAL[12] and NORMAL[0].
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k + 1]);
				sb.append(KLPKBetItem.NORMAL[(k + 2) % 13]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("BAOZI_DX")) {
			// BAOZI shows the same name three times.
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("TONGHUASHUN_DX")) {
			// TONGHUASHUN uses its own table, one name per token.
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.TONG_HUA_SHUN[k]);
				sb.append(" ");
			}
		} else {
			// For any other extra the stake is scanned character by character, gathering runs of
			// digits. A run ends at a non-digit, is replaced by its card name, and the non-digit
			// is then copied as its own grey fragment; "1,13" becomes NORMAL[0], ",", NORMAL[12],
			// " ".
			boolean isNumber;
			char c = 0;
			// The appended space ends the last digit run, so a stake that ends in a number is
			// still converted; that space is emitted as well.
			String str = numbers + " ";
			String resultnumberStr = "";
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				isNumber = Character.isDigit(c);
				if (isNumber)
					resultnumberStr += c;
				else {
					if (!StringUtils.isEmpty((CharSequence) resultnumberStr)) {
						int value = (int) StringUtils
								.toInt(resultnumberStr) - 1;
						sb.append("</font><font color='#959183'>");
						sb.append(KLPKBetItem.NORMAL[value]);
						resultnumberStr = "";
					}
					sb.append("</font><font color='#959183'>");
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 按开奖结果给快乐扑克投注号码着色，中奖部分加粗标红
	 * 
	 * @param stakeNumber
	 *            投注号码
	 * @param result
	 *            开奖结果
	 * @param numbers
	 *            投注内容
	 */
	private static String colorStakeNumberByResult(StakeNumber stakeNumber,
			String result, String numbers) {
		// Works like colorStakeNumber but marks the winning parts of a poker stake red and bold.
		// CardHelper.decodeCards turns the first three result tokens into three cards. The checks
		// below compare cards[i][0] with TONG_HUA and TONG_HUA_SHUN indexes and cards[i][1] with
		// NORMAL indexes, and CardHelper.getHandType gives a hand type number. An empty result
		// falls back to the unmarked rendering, and a null stake then becomes an empty string.
		if (StringUtils.isEmpty((CharSequence) result)) {
			if (numbers == null) {
				return "";
			}
			return colorStakeNumber(stakeNumber, numbers);
		}
		// A null extra returns the raw numbers with no tags, just as colorStakeNumber does.
		if (stakeNumber.getExtra() == null) {
			return numbers;
		}
		StringBuilder sb = new StringBuilder();
		String[] resultArray = result.split(" ");
		String[] array = numbers.split(" ");
		int[] resultValues = new int[3];
		// The result must have at least three tokens, because the loop reads exactly three.
		for (int k = 0; k < 3; k++) {
			resultValues[k] = StringUtils.toInt(resultArray[k]);
		}
		int[][] cards = CardHelper.decodeCards(resultValues);
		int[] values = new int[array.length];
		for (int k = 0; k < array.length; k++) {
			values[k] = StringUtils.toInt(array[k]) - 1;
		}
		int handType = CardHelper.getHandType(cards);

		if (stakeNumber.getExtra().equals("BX")) {
			for (int k : values) {
				int index = CardHelper.toBaoXuanIndex(k);
				// A BX entry wins when its index equals the hand type; entries 2 and 3 also win
				// when the hand type is 4. For example, hand type 4 marks index 3 as well as index
				// 4.
				if (index != handType && (2 != index && 3 != index || 4 != handType)) {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.BAO_XUAN[index]);
					sb.append(" ");
				} else {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.BAO_XUAN[index]);
					sb.append("</b> ");
				}
			}
		} else if (stakeNumber.getExtra().equals("DUIZI_DX")) {
			for (int k : values) {
				// A pair hits only when the hand type is 0 and the second card's NORMAL index
				// equals the bet.
				if (handType == 0 && cards[1][1] == k) {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append("</b> ");
				} else {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(" ");
				}
			}
		} else if (stakeNumber.getExtra().equals("TONGHUA_DX")) {
			for (int k : values) {
				// TONGHUA hits when the hand type is 2 or 4 and the first card's cards[0][0] value
				// equals the bet.
				if ((2 == handType || 4 == handType) && cards[0][0] == k) {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.TONG_HUA[k]);
					sb.append("</b> ");
				} else {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.TONG_HUA[k]);
					sb.append(" ");
				}
			}
		} else if (stakeNumber.getExtra().equals("SHUNZI_DX")) {
			for (int k : values) {
				// SHUNZI misses unless the hand type is 3 or 4. It then hits when the first card's
				// index equals the bet, except that a bet of 0 also needs the second card's index
				// to be 1. The next branch covers a first index of 0 with a second index of 11.
				if (3 != handType && 4 != handType) {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k + 1]);
					sb.append(KLPKBetItem.NORMAL[(k + 2) % 13]);
					sb.append(" ");
				} else if (cards[0][1] == k && k != 0 || cards[0][1] == k && cards[1][1] == 1) {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k + 1]);
					sb.append(KLPKBetItem.NORMAL[(k + 2) % 13]);
					sb.append("</b> ");
				} else if (cards[0][1] == 0 && cards[1][1] == 11 && k == 11) {
					// 首张为A且第二张为Q时，命中Q、K、A
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.NORMAL[11]);
					sb.append(KLPKBetItem.NORMAL[12]);
					sb.append(KLPKBetItem.NORMAL[0]);
					sb.append("</b> ");
				} else {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k + 1]);
					sb.append(KLPKBetItem.NORMAL[(k + 2) % 13]);
					sb.append(" ");
				}
			}
		} else if (stakeNumber.getExtra().equals("BAOZI_DX")) {
			for (int k : values) {
				// BAOZI hits when the hand type is 1 and the first card's index equals the bet.
				if (1 == handType && cards[0][1] == k) {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append("</b> ");
				} else {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(KLPKBetItem.NORMAL[k]);
					sb.append(" ");
				}
			}
		} else if (stakeNumber.getExtra().equals("TONGHUASHUN_DX")) {
			for (int k : values) {
				// TONGHUASHUN hits when the hand type is 4 and the first card's cards[0][0] value
				// equals the bet.
				if (4 == handType && cards[0][0] == k) {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(KLPKBetItem.TONG_HUA_SHUN[k]);
					sb.append("</b> ");
				} else {
					sb.append("</font><font color='#959183'>");
					sb.append(KLPKBetItem.TONG_HUA_SHUN[k]);
					sb.append(" ");
				}
			}
		} else {
			char c = 0;
			String str = numbers + " ";
			String resultnumberStr = "";
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				if (Character.isDigit(c))
					resultnumberStr += c;
				else {
					if (!StringUtils.isEmpty((CharSequence) resultnumberStr)) {
						int value = StringUtils.toInt(resultnumberStr) - 1;
						// In the plain case a number hits when its NORMAL index equals that of any
						// of the three cards.
						if (cards[0][1] != value && cards[1][1] != value
								&& cards[2][1] != value) {
							sb.append("</font><font color='#959183'>");
							sb.append(KLPKBetItem.NORMAL[value]);
						} else {
							sb.append("</font><font color='#c4110c'>");
							sb.append("<b>");
							sb.append(KLPKBetItem.NORMAL[value]);
							sb.append("</b>");
						}
						resultnumberStr = "";
					}
					sb.append("</font><font color='#959183'>");
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 组装Y11竞彩订单用到的字符串
	 * 
	 * @param numbers
	 *            开奖号码
	 * @param context
	 * @param code
	 *            彩种投注项号
	 */
	private static String colorY11ResultByCode(String numbers, Context context,
			int code) {
		// Builds two labels for one numeric code and marks each against one of the last two draw
		// numbers: column 0 checks the second-to-last number and column 1 the last. For codes 0 to
		// 15 exactly one boolArry row is true in each column. Row 0 shows tips[1] and wins at 4 or
		// less, row 1 shows tips[0] and wins at 5 or more, row 3 shows tips[3] and wins on even,
		// and row 2 shows tips[2] and wins on odd. Example: code 9 with a draw ending "3 8" marks
		// both labels red.
		StringBuilder sb = new StringBuilder();

		boolean boolArry[][] = new boolean[4][2];
		boolArry[0][0] = (code == 0 || code == 1 || code == 8 || code == 9);
		boolArry[0][1] = (code == 0 || code == 2 || code == 10 || code == 11);
		boolArry[1][0] = (code == 2 || code == 3 || code == 12 || code == 13);
		boolArry[1][1] = (code == 1 || code == 3 || code == 14 || code == 15);
		boolArry[2][0] = (code == 4 || code == 5 || code == 10 || code == 14);
		boolArry[2][1] = (code == 4 || code == 6 || code == 8 || code == 12);
		boolArry[3][0] = (code == 6 || code == 7 || code == 11 || code == 15);
		boolArry[3][1] = (code == 5 || code == 7 || code == 9 || code == 13);

		int count = 0;

		// A code outside 0 to 15 sets no row, so only the two spaces are written. The draw needs
		// at least two numbers.
		String ns[] = numbers.split(" ");

		count = ns.length;

		CharSequence tips[] = context.getResources().getTextArray(
				R.array.y11_user_bet_hint_array);

		for (int k = 0; k < 2; k++) {

			// k + count - 2 picks the second-to-last draw number when k is 0 and the last when k
			// is 1.
			int result = (int) StringUtils
					.toInt(ns[k + (count - 2)]);

			sb.append(" ");
			if (boolArry[0][k]) {
				if (result > 4) {
					sb.append("</font><font color='#959183'>");
					sb.append(tips[1]);
				} else {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(tips[1]);
					sb.append("</b>");
				}
			}
			else if (boolArry[1][k]) {
				System.out.println("test 1");
				if (result < 5) {
					sb.append("</font><font color='#959183'>");
					sb.append(tips[0]);
				} else {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(tips[0]);
					sb.append("</b>");
				}
			}
			else if (boolArry[3][k]) {
				System.out.println("test 3");
				if (result % 2 != 0) {
					sb.append("</font><font color='#959183'>");
					sb.append(tips[3]);
				} else {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(tips[3]);
					sb.append("</b>");
				}
			}
			else if (boolArry[2][k]) {
				System.out.println("test 2");
				if (result % 2 != 1) {
					sb.append("</font><font color='#959183'>");
					sb.append(tips[2]);
				} else {
					sb.append("</font><font color='#c4110c'>");
					sb.append("<b>");
					sb.append(tips[2]);
					sb.append("</b>");
				}
			}
		}
		System.out.println("test " + sb.toString());
		return sb.toString();
	}

	/**
	 * 组装Y11竞彩订单用到的字符串
	 * 
	 * @param numbers
	 *            开奖号码
	 * @param context
	 * @param text
	 *            以空格分隔的投注项号
	 */
	private static String colorY11ResultByText(String numbers, Context context,
			String text) {
		// Same marking as colorY11ResultByCode, but the stake is text: token k is checked against
		// draw number count - 2 + k. "1" shows tips[1] and wins at 4 or less, "2" shows tips[0]
		// and wins at 5 or more, "4" shows tips[3] and wins on even, and "5" shows tips[2] and
		// wins on odd; any other token is copied grey. Example: a draw ending "6 7" with text "2
		// 5" marks both red. An empty text gives an empty string.
		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isEmpty((CharSequence) text)) {
			int count = 0;

			String ns[] = numbers.split(" ");
			String cs[] = text.split(" ");

			count = ns.length;

			CharSequence tips[] = context.getResources().getTextArray(
					R.array.y11_user_bet_hint_array);

			// Each stake token needs a draw number at count - 2 + k, so the stake may hold at most
			// two tokens.
			for (int k = 0; k < cs.length; k++) {

				int result = (int) StringUtils
						.toInt(ns[k + (count - 2)]);
				sb.append(" ");
				if (cs[k].equals("1")) {
					if (result <= 4) {
						sb.append("</font><font color='#c4110c'>");
						sb.append("<b>");
						sb.append(tips[1]);
						sb.append("</b>");
					} else {
						sb.append("</font><font color='#959183'>");
						sb.append(tips[1]);
					}
				}
				else if (cs[k].equals("2")) {
					if (result >= 5) {
						sb.append("</font><font color='#c4110c'>");
						sb.append("<b>");
						sb.append(tips[0]);
						sb.append("</b>");
					} else {
						sb.append("</font><font color='#959183'>");
						sb.append(tips[0]);
					}
				}
				else if (cs[k].equals("4")) {
					if (result % 2 == 0) {
						sb.append("</font><font color='#c4110c'>");
						sb.append("<b>");
						sb.append(tips[3]);
						sb.append("</b>");
					} else {
						sb.append("</font><font color='#959183'>");
						sb.append(tips[3]);
					}
				}
				else if (cs[k].equals("5")) {
					if (result % 2 == 1) {
						sb.append("</font><font color='#c4110c'>");
						sb.append("<b>");
						sb.append(tips[2]);
						sb.append("</b>");
					} else {
						sb.append("</font><font color='#959183'>");
						sb.append(tips[2]);
					}
				}
				else {
					sb.append("</font><font color='#959183'>");
					sb.append(cs[k]);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 拼接颜色字符串
	 * 
	 * @param numbers
	 *            显示的字符串
	 * @param split
	 *            分隔符，如 gh-fg 的分隔符为 '-'
	 */
	public static String formatSplitColored(String numbers, String split) {
		// Colours the text before the first separator red and the text after it blue, with a space
		// between; anything after a second separator is dropped. String.split reads the separator
		// as a regular expression. Unlike the highlight helpers, each part carries its own opening
		// and closing tag. Example: "01 02-03" with "-" gives red "01 02" and blue "03".
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isEmpty((CharSequence) numbers)) {
			return "";
		}
		String numSplit = split;

		String requestNums[] = numbers.split(numSplit);

		sb.append("<font color='#c4110c'>");
		sb.append(requestNums[0]);
		sb.append("</font>");
		if (requestNums.length > 1) {
			sb.append(" <font color='#0e57c4'>");
			sb.append(requestNums[1]);
			sb.append("</font>");
		}

		return sb.toString();
	}
	
	/**
	 * For each chosen match that has options, writes "code:opt1.opt2:0 ", then the base match at
	 * the same index with a fixed option chosen by that base match's concede, then a comma. The
	 * final comma is removed at the end. baseList must be at least as long as the chosen matches,
	 * and at least one match must have options, because deleteCharAt(-1) on an empty builder
	 * throws.
	 */
	public static String buildJczqBetString(
			JCZQBetItem item, List<MatchInfo> baseList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < item.getChosenMatches().size(); i++) {
			MatchInfo info = item.getChosenMatches().get(i);
			ArrayList<Integer> chosen = item.getChosen(info);
			if (chosen.size() <= 0) {
				continue;
			}
			stringBuilder.append(info.getMatchCode() + ":");
			String betItemString = "";
			for (int j: chosen) {
				// The dot goes before every option except the first, in selection order.
				if(!StringUtils.isEmpty((CharSequence) betItemString)){
					betItemString+=".";
				}
				betItemString += item.mapIndexToContent(j);
			}
			stringBuilder.append(betItemString);
			stringBuilder.append(":0 ");
			MatchInfo baseInfo = baseList.get(i);
			stringBuilder.append(baseInfo.getMatchCode());
			stringBuilder.append(":");
			if (baseInfo.getConcede() > 0) {
				stringBuilder.append("10003.0:0,");
			} else {
				stringBuilder.append("3.10000:0,");
			}
		}
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		return stringBuilder.toString();
	}
	
	/**
	 * Writes two entries for each chosen option, each pairing the option with one fixed outcome of
	 * the base match at the same index, and splits sp between the two by the score stored for that
	 * base match. With a concede above zero, score 4 and sp 10, the "0:0" entry gets times 6 and
	 * the "10003:0" entry gets times 4. Otherwise "3:0" gets the score and "10000:0" gets sp minus
	 * the score. scoreMap must hold every base match key, or unboxing null throws.
	 */
	public static String buildJczqOptimizedString(JCZQBetItem item,
			List<MatchInfo> baseList,
			Map<String, Integer> scoreMap, int sp) {
		StringBuilder stringBuilder = new StringBuilder();
		Map<String, Pair<String, String>> map =
				new HashMap<String, Pair<String, String>>();
		for (int i = 0; i < item.getChosenMatches().size(); i++) {
			MatchInfo info = item.getChosenMatches().get(i);
			for (int j : item.getChosen(info)) {
				stringBuilder.append(info.getMatchCode());
				stringBuilder.append(":");
				stringBuilder.append(item.mapIndexToContent(j));
				stringBuilder.append(":0 ");

				MatchInfo baseInfo = baseList.get(i);
				// The prefix pair depends only on the base match, so it is built once per match
				// code and reused for every option of that match.
				Pair<String, String> optimizeString = map.get(baseInfo.getMatchCode());
				if (optimizeString == null) {
					if (baseInfo.getConcede() > 0) {
						optimizeString = Pair.create((baseInfo.getMatchCode()
								+ ":" + "0:0@extra:2_1@times:"), (baseInfo.getMatchCode()
								+ ":" + "10003:0@extra:2_1@times:"));
					} else {
						optimizeString = Pair.create((baseInfo.getMatchCode()
								+ ":" + "3:0@extra:2_1@times:"), (baseInfo.getMatchCode()
								+ ":" + "10000:0@extra:2_1@times:"));
					}
					map.put(baseInfo.getMatchCode(), optimizeString);
				}
				stringBuilder.append(optimizeString.first);
				if (baseInfo.getConcede() > 0) {
					stringBuilder.append(sp - scoreMap.get(baseInfo.key()));
				} else {
					stringBuilder.append(scoreMap.get(baseInfo.key()));
				}
				stringBuilder.append(",");
				stringBuilder.append(info.getMatchCode());
				stringBuilder.append(":");
				stringBuilder.append(item.mapIndexToContent(j));
				stringBuilder.append(":0 ");

				stringBuilder.append(optimizeString.second);
				if (baseInfo.getConcede() > 0) {
					stringBuilder.append(scoreMap.get(baseInfo.key()));
				} else {
					stringBuilder.append(sp - scoreMap.get(baseInfo.key()));
				}
				stringBuilder.append(",");
			}
		}
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		return stringBuilder.toString();
	}

	private static String buildPrizeOptimizationString(
			PrizeOptimizationBetItem item, SportsBetItem sportsBetItem) {
		StringBuilder sb = new StringBuilder();
		int num = item.getMatchIndexList().size();

		for (int i = 0; i < num; i++) {
			if (i > 0) {
				sb.append(" ");
			}

			sb.append(sportsBetItem.getChosenMatches()
					.get(item.getMatchIndexList().get(i)).getMatchCode());
			sb.append(":");
			sb.append(sportsBetItem.mapIndexToContent(item.getBettingSchemeList().get(i)));
			sb.append(":0");
		}
		sb.append("@extra:");
		sb.append(num);
		sb.append("_1@times:");
		sb.append(item.getCount());

		return sb.toString();
	}

	/**
	 * Maps a Y11 play type to its key and returns null for any game that is not Y11. Types 19 and
	 * 20 share keys with 9 and 11, and unlisted types fall back to the general key; getRuleKey
	 * applies the same mapping to rule codes.
	 */
	public static String getY11PlayType(String salesName, int playType) {
		if (LotteryType.isY11(salesName)) {
			String content = "";
			switch (playType) {
			case 7:
				content = "qian1_danshi";
				break;
			case 8:
				content = "qian2_zhixuan";
				break;
			case 20:
			case 11:
				content = "qian3_zuxuan";
				break;
			case 19:
			case 9:
				content = "qian2_zuxuan";
				break;
			case 10:
				content = "qian3_zhixuan";
				break;
			default:
				content = "renxuan_general";
				break;
			}
			return content;
		} else {
			return null;
		}

	}




    // Highlights the digits of mainTitle that appear among the first beginColor numbers of delSubTitle
    private static String highlightMatchedNumbers(String delSubTitle, String mainTitle, int beginColor) {
        String res = "";
        String redColor = "#c4110c";
        String greyColor = "#959183";
        // An empty draw returns the stake unchanged and without tags.
        if (StringUtils.isEmpty(delSubTitle)) {
            res = mainTitle == null ? "" : mainTitle;
            return res;
        }

        StringBuilder builder = new StringBuilder();

        String[] temp = delSubTitle.split(" ");
        String beginStr = "";
        // beginStr holds the first beginColor draw numbers, each followed by a space; a draw with
        // fewer numbers leaves it empty, so nothing is marked. Example: draw "03 07 09" with
        // beginColor 2 gives "03 07 ", and stake "07 09" then marks 07 red and 09 grey.
        if (beginColor <= temp.length) {
            for (int i = 0; i < beginColor; i++) {
                beginStr += temp[i] + " ";
            }
        }

        if (!StringUtils.isEmpty(mainTitle)) {
            // The trailing space ends the last digit run so it is judged too; that space is
            // emitted as a grey fragment.
            mainTitle += " ";
            String numberStr = "";
            for (int i = 0; i < mainTitle.length(); i++) {
                char c = mainTitle.charAt(i);
                if (Character.isDigit(c)) {
                    numberStr += c;
                } else {
                    if (!StringUtils.isEmpty(numberStr)) {
                        // contains is a substring test on the joined string, so a number is marked
                        // whenever its digits appear anywhere in it, such as "7" inside "07".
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

    /**
     * Formats a draw result: the part before the separator in red, then a grey ":" and the part
     * after it in blue. A non-empty prize adds a line break, a grey prize label, the prize in blue
     * and a share icon. The icon is an img tag carrying a drawable id, which needs an ImageGetter
     * such as ResourceImageGetter to render. Every tag opened here is also closed here. An empty
     * result gives an empty string, even when a prize is set.
     */
    public static String buildResultHtml(String result, String prize, String separator) {
        String redColor = "#c4110c";
        String blueColor = "#0e57c4";
        String greyColor = "#6e727b";
        String blackColor = "#959183";
        if (StringUtils.isEmpty(result)) {
            return "";
        }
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
            sb.append("&nbsp;&nbsp;<img src='" + R.drawable.ic_share_small + "'/>");
        }
        return sb.toString();
    }

    // Like highlightMatchedNumbers, but compares each group of mainTitle with the group at the same position in delSubTitle
    private static String highlightSplitNumbers(String delSubTitle, String mainTitle, boolean isAllSplit) {
        String res = "";
        String redColor = "#c4110c";
        String blackColor = "#959183";
        // An empty draw returns the stake unchanged and without tags.
        if (StringUtils.isEmpty(delSubTitle)) {
            res = mainTitle == null ? "" : mainTitle;
            return res;
        }

        StringBuilder builder = new StringBuilder();

        if (!StringUtils.isEmpty(mainTitle)) {
            String[] delTemp = delSubTitle.split(" ");
            String[] temp = null;

            // Direct plays separate positions with '|' and other plays with spaces; each group is
            // compared with the draw number at its own index.
            if (isAllSplit) {
                temp = mainTitle.split("\\|");
            } else {
                temp = mainTitle.split(" ");
            }

            // A stake with more groups than draw numbers is shown whole in grey instead of
            // indexing past the end of the draw.
            if (temp.length > delTemp.length) {
                builder.append("</font><font color='" + blackColor + "'>");
                builder.append(mainTitle);
                return builder.toString();
            }

            for (int i = 0; i < temp.length; i++) {
                String str = temp[i];
                str += " ";

                String nu = "";

                for (int n = 0; n < str.length(); n++) {
                    char c = str.charAt(n);
                    if (Character.isDigit(c)) {
                        nu += c;
                    } else {
                        if (!StringUtils.isEmpty(nu)) {
                            // Example: draw "05 02 09" and stake "05 01|02|03" give 05 red and 01
                            // grey in the first group, 02 red in the second and 03 grey in the
                            // third. contains makes each check a substring test.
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
                // The group separator is written back between groups, but not after the last one.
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

    /**
     * Formats drawn numbers as text, with main numbers in red and, for games with a back zone,
     * back numbers in blue. ssq and qlc treat the last number as the back zone, dlt the last two,
     * and numbers below 10 get a leading zero. Example: dlt [1,12,23,30,35,4,11] gives red "01 12
     * 23 30 35 " and blue "04 11". A null array gives "". For ssq, qlc and dlt the array must be
     * long enough to index the back zone.
     */
    public static String formatLotteryNumbers(int[] lotteryNumbers, String title, String gameEn) {
        if (lotteryNumbers == null) {
            return "";
        }
        String numSberStr = "";
        String numJlStr = "";

        if ("ssq".equals(gameEn) || "qlc".equals(gameEn)) {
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
            // These games print values unpadded and have no back zone.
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
        // kl8 gets plain text, with no font tags at all.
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
        // For ssq a non-empty title is appended as the prize, after a grey label.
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

    /**
     * Creates count random bets after mapping the caller's randomRule to the rule code the factory
     * expects. -100 asks LotteryGame.checkRandomRule for the game's rule. ssq, dlt and qlc turn 1
     * into 0. Y11 and KLC turn 19 into 9, 20 into 11 and other values from 12 up into value - 12,
     * so 14 becomes 2. Kuai3 turns 6 into 4 and 5 into 3. A resulting rule below 0, or a count of
     * 0 or less, gives an empty list.
     */
    public static ArrayList<BetItem> createRandomBets(int count, String gameEn, int randomRule) {
        int rule = -100;

        if (randomRule == -100) {
            rule = LotteryGame.checkRandomRule(gameEn);
        } else if ("ssq".equals(gameEn)) {
            rule = randomRule == 1 ? 0 : randomRule;
        } else if ("dlt".equals(gameEn)) {
            rule = randomRule == 1 ? 0 : randomRule;
        } else if ("qlc".equals(gameEn)) {
            rule = randomRule == 1 ? 0 : randomRule;
        } else if (LotteryType.isY11(gameEn)) {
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
        if (rule > -1) {
            for (int i = 0; i < count; i++) {
                BetItem betItem = BetItemFactory.getInstance().create(gameEn, rule);
                // Each item fills itself through randomBet and is then flagged isRandom.
                betItem.randomBet(null);
                betItem.isRandom = true;
                betItems.add(betItem);
            }
        }
        return betItems;
    }

    /**
     * Expands a sports bet into every single optimized bet. For each checked clearance of n
     * matches, it takes every n-match combination whose matches all have options, then every way
     * of picking one option per match. Each bet's prize is 2 times the product of the picked odds,
     * so odds 1.5 and 2.0 give 6.0. Clearances that are not checked add nothing.
     */
    public static List<PrizeOptimizationBetItem> buildPrizeOptimizationItems(SportsBetItem sportsBetItem) {
        List<Clearance> clearances = sportsBetItem.getClearances();
        List<PrizeOptimizationBetItem> optBets = new ArrayList<PrizeOptimizationBetItem>();
        for (Clearance clearance : clearances) {
            if (clearance.isChecked()) {
                List<List<Integer>> matchListList = getValidMatchCombinations(sportsBetItem, sportsBetItem.getChosenMatches().size(), clearance.getMatch());
                for (List<Integer> matchList : matchListList) {
                    List<List<Integer>> bettingSchemeListList = combinations(sportsBetItem, matchList);
                    for (List<Integer> bettingSchemeList : bettingSchemeListList) {
                        PrizeOptimizationBetItem prizeOptBetItem = new PrizeOptimizationBetItem();
                        prizeOptBetItem.setMatchIndexList(matchList);
                        prizeOptBetItem.setBettingSchemeList(bettingSchemeList);
                        // The base of 2 matches the per-bet price that getTotalAmount multiplies
                        // by.
                        double betMultiply = 2;
                        for (int i = 0; i < matchList.size(); i++) {
                            int idx = matchList.get(i);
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
        // CombinationIterable yields index arrays of combinationCount matches chosen from max. A
        // combination containing a match with no options is dropped whole, not shortened.
        CombinationIterable combinationIterable = new CombinationIterable(combinationCount, max);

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
                    break;
                }
            }
            if (validBet) {
                retList.add(subRetList);
            }
        }
        return retList;
    }

    /**
     * Shows a bottom dialog for typing numbers by hand. On finish, a non-empty entry is cleaned by
     * clearRedundantNumber with "," as separator; if nothing is left, a toast asks again.
     * Otherwise the cleaned text, wrapped in a red font tag, goes back to the caller as extra
     * "str" with RESULT_FIRST_USER, and both the dialog and the activity close. Cancel only
     * dismisses the dialog.
     */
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
        // Wrap-content sizes make the window fit its layout.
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
                // Hides the clear icon when the text becomes empty while the icon shows; any other
                // change while the icon is hidden shows it again.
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
                // With an empty box, finish does nothing and the dialog stays open.
                if (!StringUtils.isEmpty(inputedNumbers.getText())) {
                    if (StringUtils.isEmpty(StringUtils.clearRedundantNumber(inputedNumbers.getText(), ",").toString())) {
                        ToastUtil.show(activity, "请输入正确的号码");
                        return;
                    }
                    String str = "<font color='#c4110c'>"
                            + StringUtils.clearRedundantNumber(inputedNumbers.getText(), ",").toString() + "</font>";
                    Intent data = new Intent();
                    data.putExtra("str", str);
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
        // The keyboard request runs 200 ms after show(), not inline.
        inputedNumbers.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputedNumbers.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputedNumbers, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Opens the right betting screen for a game. Champion-guess games go to GuessChampionActivity,
     * unless the jcgj game has a stop description, which is shown as a toast instead. Other games
     * get the current period when they need one, then open MatchBetActivity for sports games or
     * BettingActivity otherwise. The period extra is null for games without periods.
     */
    public static void openBettingPage(Activity mContext, String gameEn) {

        if (LotteryType.isCgj(gameEn)) {
            AppContext ac = AppContext.getInstance();
            LotteryGame lotteryGame = ac.getGameList().getGameInfoByGameEn("jcgj");

            if (lotteryGame != null) {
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
        if (LotteryGame.needPeriod(gameEn)) {
            period = getCurrentPeriodName(gameEn);
        }
        Intent intent = new Intent(mContext, BettingActivity.class);
        if (LotteryGame.isSportsGame(gameEn)) {
            intent = new Intent(mContext, MatchBetActivity.class);
        }
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        mContext.startActivity(intent);
    }

    /**
     * Always opens MatchBetActivity with both game names; the first intent is replaced before it
     * is used.
     */
    public static void openMatchBettingPage(Activity mContext, String gameEn, String gameEn1) {
        Intent intent = new Intent(mContext, BettingActivity.class);
        intent = new Intent(mContext, MatchBetActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("gameEn1", gameEn1);
        mContext.startActivity(intent);
    }

    /**
     * Asks whether to keep or drop the current bets before leaving; sports games return at once
     * without a dialog. Showing the dialog, saving and clearing each record an event with a
     * different entry of event_labels (11, 12 and 13). Both buttons finish the activity, and save
     * first stores the bets through cacheBetItems.
     */
    public static void showSaveClearDialog(final Activity mContext, final String gameEn, final ArrayList<BetItem> betItems) {
        if (LotteryGame.isSportsGame(gameEn)) {
            return;
        }
        final EventTracker track = AppContext2.getInstance().getEventTracker();
        final CharSequence[] eventLabels = mContext.getResources().getTextArray(R.array.event_labels);
        track.addEvent("bets_confirmed", eventLabels[11]);
        AlertDialogBuilder ab = new AlertDialogBuilder(mContext);
        ab.setTitle(R.string.ls_tips).setMessage(R.string.ls_back_to_clear);
        ab.setPositiveButton("保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                track.addEvent("bets_confirmed", eventLabels[12]);
                cacheBetItems(gameEn, betItems);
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

    /**
     * Fills the game header. The title is the getGameCn name, or gameEn when that is empty. The
     * prize string gets the first award text, the divider is hidden, and the prize container is
     * replaced by one 16sp TextView holding the second award text.
     */
    public static void bindGameHeader(Context context, View headView, String gameEn, LotteryGame game) {
        TextView tvBetTitle = (TextView) headView.findViewById(R.id.tv_bet_title);
        if (!StringUtils.isEmpty(game.getGameCn())) {
            tvBetTitle.setText(game.getGameCn());
        } else {
            tvBetTitle.setText(gameEn);
        }
        ((TextView) headView.findViewById(R.id.tv_prize_string)).setText(game.getGameAwardDesc1());
        View divider = headView.findViewById(R.id.iv_divider);
        // 8 is the value of View.GONE.
        divider.setVisibility(8);
        LinearLayout ll = (LinearLayout) headView.findViewById(R.id.prize_container);
        ll.removeAllViews();
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setText(game.getGameAwardDesc2());
        tv.setTextSize(16);
        ll.addView(tv);
    }

    /**
     * Shorthand that passes true for both trailing flags.
     */
    public static void bindPeriodInfo(Context context, View headView, String gameEn, PeriodInfo pInfo,
            boolean isEditMode, boolean isHideHm, boolean isSsqSoldOut) {
        bindPeriodInfo(context, headView, gameEn, pInfo, isEditMode, isHideHm, isSsqSoldOut, true, true);
    }

    /**
     * Delegates by position: isEditMode becomes dark, isHideHm becomes clearTitle, isSsqSoldOut
     * becomes trimAwardTime, showLeftTime becomes clearPlaceholder and showOpenBtn becomes
     * clearError. centerAwardNo is always false.
     */
    public static void bindPeriodInfo(Context context, View headView, String gameEn, PeriodInfo pInfo,
            boolean isEditMode, boolean isHideHm, boolean isSsqSoldOut, boolean showLeftTime, boolean showOpenBtn) {
        fillAwardView(context, headView, gameEn, pInfo, isEditMode, isHideHm, isSsqSoldOut, showLeftTime, showOpenBtn, false);
    }

	/**
	 * Fills a draw-result row: game title, issue name and award time, then game-specific result
	 * content added to AwardContentNo1 and Horizontal_Number. dark selects images and white text
	 * rather than coloured text on grey. clearTitle hides the title and also changes the poker
	 * layout. With no period info, only a waiting placeholder may be added. A period with neither
	 * an award number nor an extra stops after the award time.
	 */
	public static void fillAwardView(Context context, View view, String gameEn,
			PeriodInfo info, boolean dark, boolean clearTitle,
			boolean trimAwardTime, boolean clearPlaceholder,
			boolean clearError, boolean centerAwardNo) {
		final int baseColor = context.getResources().getColor(
				R.color.paragraphRed);
		final int baseColorGray = context.getResources().getColor(
				R.color.paragraphGray);
		TextView tvGame = (TextView) view.findViewById(R.id.TextView_game);
		if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
			tvGame.setText(R.string.football_12_sfc);

		} else {
			String game = LotteryType.getGameStrByGameEn(context, gameEn);
			tvGame.setText(game);
		}
		tvGame.setVisibility(clearTitle ? View.GONE : View.VISIBLE);
		TextView tvIssue = (TextView) view.findViewById(R.id.TextView_isssue);

		LinearLayout linearLayoutInner = (LinearLayout) view.findViewById(R.id.AwardContentNo1);
		LinearLayout linearHorizontal = (LinearLayout) view.findViewById(R.id.Horizontal_Number);

		if (centerAwardNo) {
			if (linearLayoutInner.getParent() instanceof LinearLayout) {
				LinearLayout parent = (LinearLayout) linearLayoutInner.getParent();
				parent.setGravity(Gravity.CENTER);
				LayoutParams params = (LayoutParams) linearLayoutInner.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				linearLayoutInner.setLayoutParams(params);
			}
		}

		// Both containers are emptied first, so binding the same row again does not stack old
		// content.
		linearHorizontal.removeAllViews();
		linearLayoutInner.removeAllViews();

		if (info == null) {
			TextView tvAwardContent = new TextView(context);
			if (context != null && tvAwardContent != null)
				tvAwardContent.setTextColor(context.getResources().getColor(R.color.periodUnknown));
			// clearPlaceholder adds an invisible placeholder that keeps the row's height, and
			// clearError adds a visible white one. With neither flag set, the text view is created
			// but never added.
			if (clearPlaceholder) {
				tvAwardContent.setText(R.string.waiting_for_awarding);
				tvAwardContent.setVisibility(View.INVISIBLE);
				linearLayoutInner.addView(tvAwardContent);
			} else if (clearError) {
				tvAwardContent.setText(R.string.waiting_for_awarding);
				tvAwardContent.setTextColor(context.getResources().getColor(R.color.white));
				linearLayoutInner.addView(tvAwardContent);
			}
		} else {
			String expect_name = context.getString(R.string.expect_name_prefix)
					+ info.getPeroidName()
					+ context.getString(R.string.expect_name_postfix);
			tvIssue.setText(expect_name);

			TextView tvAwardTime = (TextView) view.findViewById(R.id.TextView_award_time);
			// The four games of isQuickLottery use DateUtil.formatAwardTime. High-frequency games
			// with trimAwardTime drop everything from the last ':', so "12:30:45" shows "12:30".
			// Other games keep only the part before the first space, and leave the old text in
			// place when there is no space.
			if (tvAwardTime!=null && !StringUtils.isEmpty(info.getAwardTime())) {
				if (BetTextFormatter.isQuickLottery(gameEn)) {
					tvAwardTime.setText(DateUtil.formatAwardTime(info.getAwardTime()));
				} else if (LotteryType.isGaopincai(gameEn) && trimAwardTime) {
					int index = info.getAwardTime().lastIndexOf(':');
					if (index > 0) {
						tvAwardTime.setText(info.getAwardTime().subSequence(0, index));
					} else {
						tvAwardTime.setText(info.getAwardTime());
					}
				} else {
					String date = info.getAwardTime();
					String[] dates = date.split(" ");
					if (dates != null && dates.length > 1) {
						tvAwardTime.setText(dates[0]);
					}
				}
				tvAwardTime.setVisibility(View.VISIBLE);
			} else {
				tvAwardTime.setVisibility(View.GONE);
			}

			// Nothing more is drawn when both the award number and the extra are empty.
			if (StringUtils.isEmpty(info.getAwardNo())
					&& StringUtils.isEmpty(info.getExtra()))
				return;

			if("kl8".equals(gameEn)){
				// kl8 awards read "twenty numbers:extra"; the first ten go on one line and the
				// next ten on another. The award must hold at least 20 numbers and a ':' part, or
				// the copies and numbers[1] throw.
				String[] numbers = info.getAwardNo().split(":");
				String[] numList = numbers[0].split(" ");
				String[][] showListInfo = new String[2][10];

				System.arraycopy(numList, 0, showListInfo[0], 0, 10);
				System.arraycopy(numList, 10, showListInfo[1], 0, 10);
				LinearLayout viewGroup = (LinearLayout) View.inflate(context, R.layout.bet_type_kl8, null);
				TextView first = (TextView) viewGroup.findViewById(R.id.bet_first);
				TextView second = (TextView) viewGroup.findViewById(R.id.bet_second);
				TextView additional = (TextView) viewGroup.findViewById(R.id.bet_additional);
				first.setTextSize(16);
				second.setTextSize(16);
				additional.setTextSize(16);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 10; ++i) {
					buffer.append(showListInfo[0][i] + " ");
				}
				buffer.setLength(buffer.length() - 1);
				first.setText(buffer.toString());
				buffer.setLength(0);
				for (int i = 0; i < 10; ++i) {
					buffer.append(showListInfo[1][i] + " ");
				}
				buffer.setLength(buffer.length() - 1);
				second.setText(buffer.toString());
				if (!StringUtils.isEmpty(numbers[1])) {
					additional.setText(context.getString(R.string.addition_prefix) + numbers[1]);
				}
				if (additional != null) {
					additional.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
				// The light style swaps in a grey background and red number text with no padding.
				if (!dark){
					View view2 = viewGroup.findViewById(R.id.comp_kl8_award_bg);
					view2.setBackgroundResource(R.drawable.clear_greybackground);
					first.setTextColor(baseColor);
					second.setTextColor(baseColor);
					first.setPadding(0, 0, 0, 0);
					second.setPadding(0, 0, 0, 0);
				}
				linearLayoutInner.addView(viewGroup);
			}else if (LotteryType.isKuai3(gameEn)) {
				// Kuai3 awards have three dice: dark shows dice images in the horizontal strip,
				// light shows the values as text, and both then add their sum.
				if(linearHorizontal!=null)
					linearHorizontal.setVisibility(View.VISIBLE);
				String[] numbers = info.getAwardNo().split(":");
				String[] numList = numbers[0].split(" ");
				TextView text = null;
				int sum = 0;
				if (dark) {
					for (int i = 0; i < 3; ++i) {
						int num = Integer.parseInt(numList[i]);
						ImageView imageView = new ImageView(context);
						imageView.setPadding(0, 0, 5, 0);
						// dice face images for the values 1 to 6
						imageView.setImageResource(new int[]{2130837814, 2130837816, 2130837818, 2130837820,
								2130837822, 2130837824}[num - 1]);
						if(linearHorizontal!=null)
							linearHorizontal.addView(imageView);
						sum += num;
					}
				} else {
					String str = "";
					for (int i = 0; i < 3; ++i) {
						int num = Integer.parseInt(numList[i]);
						sum += num;
						str += (num + "   ");
					}
					text = new TextView(context);
					text.setText(str);
					text.setTextColor(baseColor);
					text.setTextSize(20);

					linearLayoutInner.addView(text);
				}
				if(linearHorizontal!=null){
					if(dark){
						linearHorizontal.setBackgroundResource(R.drawable.result_title_bg_2);
					}else{
						linearHorizontal.setVisibility(View.GONE);
					}
				}
				TextView textDirect = new TextView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(30, 0, 0, 0);
				textDirect.setLayoutParams(params);

				if (context != null && textDirect != null) {
					textDirect.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
				textDirect.setTextSize(16);
				textDirect.setText("和值:" + sum);
				linearLayoutInner.addView(textDirect);
			}
			else if ("kuai2".equals(gameEn)) {
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				// Groups split on ':'; in light mode later groups use the grey text colour.
				String[] numbers = info.getAwardNo().split(":");
				for (int k = 0; k < numbers.length; ++k) {
					String[] numList = numbers[k].split(" ");
					for (int i = 0; i < numList.length; ++i) {
						TextView text = new TextView(context);
						int width = StringUtils.dpToPx(context, 32);
						text.setLayoutParams(new LayoutParams(width, width));
						text.setGravity(Gravity.CENTER);
						text.setText(numList[i]);
						text.setTextSize(16);
						if (dark) {
							text.setTextColor(Color.WHITE);
							int num = Integer.parseInt(numList[i]);
							int imgResIds[] = new int[]{R.drawable.result_5d_9, R.drawable.result_ball_blue};
							// In dark mode odd and even numbers get different ball images.
							text.setBackgroundResource(imgResIds[num % 2]);
						} else {
							text.setTextColor(baseColor);
							text.setBackgroundResource(R.drawable.clear_greybackground);
							if (k > 0) {
								text.setTextColor(baseColorGray);
							}
						}
						layoutBall.addView(text);
					}
				}

				String[] numbersNormal = numbers[0].split(" ");
				StringBuffer buffer = new StringBuffer();
				// With exactly two main numbers, each gets a small or big label (below 11 or not)
				// and an odd or even label, and the two are joined by "|"; "05 12" gives
				// small-odd, then big-even.
				if (numbersNormal.length == 2) {
					for (int i = 0; i < 2; ++i) {
						int ball = StringUtils.parseInt(numbersNormal[i], 0);
						if (ball < 11) {
							buffer.append("小");
						} else {
							buffer.append("大");
						}
						if (ball % 2 == 1) {
							buffer.append("奇");
						} else {
							buffer.append("偶");
						}
						if (i == 0) {
							buffer.append("|");
						}
					}
				}
				TextView bigsmall = new TextView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
				bigsmall.setLayoutParams(params);
				bigsmall.setGravity(Gravity.CENTER);
				bigsmall.setTextSize(16);
				bigsmall.setSingleLine();
				linearLayoutInner.addView(bigsmall);

				bigsmall.setTextColor(context.getResources().getColor(R.color.information_name));
				bigsmall.setText(buffer.toString());
			} else if (LotteryType.isKLPK(gameEn)) {
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				if(linearHorizontal!=null){
					// Poker cards go into the horizontal strip unless clearTitle is set without
					// dark; in that case they join the inner layout and the strip is hidden.
					if (clearTitle) {
						if(dark) {
							linearHorizontal.setVisibility(View.VISIBLE);
							linearHorizontal.addView(layout);
							linearHorizontal.setBackgroundResource(R.drawable.result_pk_bg_2);
						} else {
							linearLayoutInner.addView(layout);
							linearHorizontal.setVisibility(View.GONE);
						}
					} else {
						linearHorizontal.setVisibility(View.VISIBLE);
						linearHorizontal.addView(layout);
						linearHorizontal.setBackgroundResource(R.drawable.result_pk_bg_2);
					}
				}

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);
				String[] numbers = info.getAwardNo().split(":");

				int ballNum[] = new int[3];
				int[][] result = null;
				// Created once here and kept in the static field for every later call.
				if (typeface == null) {
					typeface = Typeface.createFromAsset(context.getAssets(), "AmericanTypewriterStd-Med.otf");
				}

				for (int i = 0; i < numbers.length; ++i) {
					String[] numList = numbers[i].split(" ");
					// Only a group of exactly three numbers is drawn as cards; any other group
					// shows a waiting label.
					if (numList.length == 3) {
						for (int k = 0; k < 3; ++k) {
							ballNum[k] = Integer.parseInt(numList[k]);
						}
						// toCards gives each card two values: [1] indexes NORMAL for the card's
						// name, and [0] picks the text colour by parity and indexes a four-entry
						// image array.
						result = KlpkCardUtil.toCards(ballNum);

						for (int j = 0; j < 3; ++j) {
							TextView text = new TextView(context);
							LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							if(clearTitle){
								if(dark){
									// A negative left margin makes each card after the first
									// overlap the one before it. The light style under clearTitle
									// spaces the cards with a right margin instead.
									if(j !=  0){
										llp.leftMargin = StringUtils.dpToPx(context, -8);
									}
								} else{
									llp.rightMargin = StringUtils.dpToPx(context, 10);
								}
							} else{
								if(j !=  0) {
									llp.leftMargin = StringUtils.dpToPx(context, -8);
								}
							}
							text.setLayoutParams(llp);
							text.setTypeface(typeface);
							text.setText(KLPKBetItem.NORMAL[result[j][1]]);

							if (result[j][0] % 2 == 0) {
								text.setTextColor(0xFF262626);
							} else {
								text.setTextColor(0xFFCC3C3C);
							}
							if (dark) {
								text.setTextSize(19);
								text.setGravity(Gravity.LEFT | Gravity.TOP);
								text.setPadding(StringUtils.dpToPx(context, 4), StringUtils.dpToPx(context, 2), 0, 0);
								int imgResIds[] = new int[]{R.drawable.result_pk_d, R.drawable.result_pk_s,
										R.drawable.result_pk_x, R.drawable.result_pk_m,};
								text.setBackgroundResource(imgResIds[result[j][0]]);
							} else {
								text.setTextSize(17);
								text.setGravity(Gravity.CENTER);
								text.setBackgroundResource(R.drawable.clear_greybackground);
								int imgResIds[] = new int[]{R.drawable.result_pk_dk, R.drawable.result_pk_sk,
										R.drawable.result_pk_xk, R.drawable.result_pk_mk,};
								Resources resources = context.getResources();
								Drawable drawable = resources.getDrawable(imgResIds[result[j][0]]);
								text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
								text.setCompoundDrawablePadding(StringUtils.dpToPx(context, 4));


							}
							layoutBall.addView(text);
						}
					} else {
						TextView text = new TextView(context);
						LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp.rightMargin = StringUtils.dpToPx(context, 10);
						text.setLayoutParams(llp);
						text.setTypeface(typeface);
						text.setText("等待开奖");
						text.setTextSize(20);
						text.setBackgroundResource(R.drawable.clear_greybackground);
						text.setTextColor(context.getResources().getColor(R.color.information_name));
						layoutBall.addView(text);
					}
				}
				
				// The pattern label below the cards appears only when the first group has exactly
				// three numbers.
				String[] numbersNormal = numbers[0].split(" ");
				if(numbersNormal.length==3) {
					StringBuffer buffer = new StringBuffer();

					for(int k = 0; k < 3; ++k){
						ballNum[k] = Integer.parseInt(numbersNormal[k]);
					}

					// The pattern index is taken from the cards of the first group.
					result = KlpkCardUtil.toCards(ballNum);
					int index = KlpkCardUtil.getPatternIndex(result);
					
					buffer.append(KlpkCardUtil.patternNames[index]);

					TextView klpktext = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					klpktext.setLayoutParams(params);
					klpktext.setGravity(Gravity.CENTER);
					klpktext.setTextSize(16);
					klpktext.setSingleLine();
					linearLayoutInner.addView(klpktext);

					klpktext.setTextColor(context.getResources().getColor(R.color.periodUnknown));
					klpktext.setText(buffer.toString());
				}
			} else if ("football_9".equals(gameEn) || "football_sfc".equals(gameEn)) {
				String strBalls = info.getAwardNo();
				String awardNo[] = strBalls.split(" ");
				String[][] allBallInfo = new String[1][awardNo.length];
				System.arraycopy(awardNo, 0, allBallInfo[0], 0, awardNo.length);
				StringBuffer ballInfo = new StringBuffer(); 
				for (int i = 0; i < awardNo.length; ++i) {
					// Each football result token shows only its last character, so "10" shows "0";
					// single characters stay as they are.
					String s=allBallInfo[0][i];
					if(s.length()>1)
						ballInfo.append(s.charAt(s.length()-1) + " ");
					else
						ballInfo.append(s + " ");
				}
				// Drops the trailing space left by the loop.
				if(ballInfo.length()>0)
					ballInfo.setLength(ballInfo.length() - 1);
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				String[] numbers = ballInfo.toString().split(" ");
				for (int i = 0; i < numbers.length; ++i) {
					TextView text = new TextView(context);
					LayoutParams llp = new LayoutParams(StringUtils.dpToPx(context, 16), StringUtils.dpToPx(
							context, 26));
					llp.setMargins(0, 0, StringUtils.dpToPx(context, 2), 0);
					text.setLayoutParams(llp);
					text.setGravity(Gravity.CENTER);
					text.setText(numbers[i]);
					text.setTextSize(16);
					if (dark) {
						text.setTextColor(Color.WHITE);
						text.setBackgroundResource(R.drawable.result_football_bg);
					} else {
						text.setTextColor(baseColor);
						text.setBackgroundResource(R.drawable.clear_greybackground);
					}
					layoutBall.addView(text);
				}
			} else {
				// An x3d period with no award number but a test number shows a waiting label with
				// that number, and stops there.
				if ("x3d".equals(gameEn) && info.getAwardNo() == null && info.getExtra() != null) {
					TextView x3dWaitText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					x3dWaitText.setLayoutParams(params);
					x3dWaitText.setTextSize(16);
					x3dWaitText.setSingleLine();
					linearLayoutInner.addView(x3dWaitText);
					x3dWaitText.setText(Html.fromHtml("<font color='#C33F51'>等待开奖</font>       <font color='#15171b'>试机号:"
							+ info.getExtra() + "</font>"));
					return;
				}
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				String[] numbers = info.getAwardNo().split(":");
				// Groups split on ':'. In dark mode the first group uses blue balls and later
				// groups red ones; in light mode later groups use grey text. A 5-pixel invisible
				// view separates neighbouring balls.
				for (int k = 0; k < numbers.length; ++k) {
					String[] numList = numbers[k].split(" ");
					for (int i = 0; i < numList.length; ++i) {
						TextView text = new TextView(context);
						TextView textBlank = new TextView(context);
						int width = StringUtils.dpToPx(context, 32);
						text.setLayoutParams(new LayoutParams(width, width));
						textBlank.setLayoutParams(new LayoutParams(5, 1));
						textBlank.setVisibility(View.INVISIBLE);
						text.setGravity(Gravity.CENTER);
						text.setText(numList[i]);
						text.setTextSize(16);
						if (dark) {
							text.setTextColor(Color.WHITE);
							text.setBackgroundResource(R.drawable.result_ball_blue);
							if (k > 0) {
								text.setBackgroundResource(R.drawable.result_ball_red);
							}
						} else {
							text.setTextColor(baseColor);
							text.setBackgroundResource(R.drawable.clear_greybackground);
							if (k > 0) {
								text.setTextColor(baseColorGray);
							}
						}
						layoutBall.addView(text);
						layoutBall.addView(textBlank);
					}
				}

				// Adds the lucky blue line for ssq when it is present; for other games the call
				// returns null and nothing is added.
				View nodes = createLuckyBlueView(info, gameEn, context);
				if (nodes != null) {
					layout.addView(nodes);
				}
				if ("ssc".equals(gameEn) || "jxssc".equals(gameEn)) {
					// For ssc and jxssc, the last two numbers are labelled by size and parity, and
					// the two-space gap between the labels becomes "|".
					String[] numList = numbers[0].split(" ");

					String strSscType = "";
					strSscType += getBetNumberLabel(context, numList[numList.length - 2].trim());
					strSscType += "  ";
					strSscType += getBetNumberLabel(context, numList[numList.length - 1].trim());

					TextView sscText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					sscText.setLayoutParams(params);
					sscText.setGravity(Gravity.CENTER);
					sscText.setTextSize(16);
					sscText.setSingleLine();
					linearLayoutInner.addView(sscText);

					sscText.setTextColor(context.getResources().getColor(R.color.periodUnknown));
					sscText.setText(strSscType.replace("  ","|"));
				} else if ("x3d".equals(gameEn) && !StringUtils.isEmpty(info.getExtra())) {
					// x3d shows its test number after the balls when it has one.
					TextView x3dText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					x3dText.setLayoutParams(params);
					x3dText.setTextSize(16);
					x3dText.setSingleLine();
					linearLayoutInner.addView(x3dText);
					x3dText.setText("试机号:" + info.getExtra());
					x3dText.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
			}
		}
	}


    /**
     * Fills a match summary row. The background and white text depend on which sports game name
     * the game string contains. jclq lists the road team first and its score as road:home; other
     * games put the home team first. A handicap is appended to the home name, with a "+" when it
     * is positive. With no match, both team views are hidden and the score shows empty, in_match
     * or uncheck_match text depending on the flags.
     */
    public static void renderMatchInfo(Context ctx, View matchInfo, String game, String period,
                                       MatchInfo match_, boolean betClearing, boolean winning) {
        matchInfo.findViewById(R.id.img_check).setVisibility(View.GONE);
        ((TextView) matchInfo.findViewById(R.id.txt_game_type)).setText(LotteryType.getGameStrByGameEn(ctx, game));
        if (!StringUtils.isEmpty((CharSequence) period)) {
            ((TextView) matchInfo.findViewById(R.id.match_index)).setText(ctx.getString(R.string.x_th) + period + ctx.getString(R.string.issue));
        }
        LinearLayout matchlayout = (LinearLayout) matchInfo.findViewById(R.id.ll_score_detail);
        matchlayout.removeAllViews();
        View matchView = View.inflate(ctx, R.layout.circle_scroe_item, null);
        matchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dip2px(ctx, 44), 1));
        matchlayout.addView(matchView);
        TextView txtHome = (TextView) matchlayout.findViewById(R.id.txt_home);
        TextView txtOtherSelf = (TextView) matchlayout.findViewById(R.id.txt_otherself);
        TextView txtScore = (TextView) matchlayout.findViewById(R.id.txt_score);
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
            if (match_.getConcede() != 0) {
                if (match_.getConcede() > 0) {
                    home_ = home_ + "(+" + match_.concedeString() + ")";
                } else {
                    home_ = home_ + "(" + match_.concedeString() + ")";
                }
            }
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
            if ((betClearing)) {
                txtScore.setText("");
            } else if (winning) {
                txtScore.setText(R.string.in_match);
                txtScore.setTextColor(ctx.getResources().getColor(R.color.score_mark));
            } else {
                txtScore.setText(R.string.uncheck_match);
            }
        }
        // Only games named exactly "jczq" or "jclq" also show a match day, which is today's date
        // when the match has none.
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

    /**
     * Gives each optimized bet a count. Every item starts at 1, and opt below 0 stops there.
     * Otherwise the remaining count - size bets go one at a time to Collections.max(items), which
     * follows the items' natural order. With opt above 0, once that top item's total prize reaches
     * twice the original count, all remaining bets go at once to the highest-prize item when opt
     * is 2, or the lowest otherwise. The list is sorted at the end, and must be non-empty when
     * count exceeds its size.
     */
    public static void distributeBetCounts(List<PrizeOptimizationBetItem> items, int count,
                                           int opt) {
        for (PrizeOptimizationBetItem item : items) {
            item.setCount(1);
        }

        if (opt < 0)
            return;

        int size = items.size();
        // Computed before count is reduced, so it is twice the total asked for, not twice the
        // remainder; a count of 10 gives 20.
        double threshold = count * 2; // 阈值为总注数的2倍
        // A count below the list size leaves every item at 1 and skips the loop.
        count -= size;// 默认分配数

        while (count > 0) {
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
        Collections.sort(items);
    }

    // 按让球方向为每场比赛拆分注数
    private static void fillMatchCounts(List<MatchInfo> matchBets, Map<String, Integer> matchCounts,
                                        int betCount) {
        // Only matches without a stored count are split. A concede above zero splits betCount
        // between odds codes 0 and 1, otherwise between 2 and 3, and the stored value is the count
        // for the first code of the pair.
        for (MatchInfo mi : matchBets) {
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
        // Writes the low total into prizeRange[0] and the high total into prizeRange[1].
        // matchCount is cleared and refilled per base match. matches must line up by index with
        // the bet's chosen matches, because both are read with the same i.
        float p = 0.0f;
        float s = 0.0f;
        matchCount.clear();
        fillMatchCounts(matches, matchCount, betCount);
        Map<String, Pair<Float, Float>> prizeMap = new HashMap<String, Pair<Float, Float>>();
        Map<String, Pair<Integer, Integer>> countMap = new HashMap<String, Pair<Integer, Integer>>();
        // When some finished match already has a winning option, the low total adds each match's
        // confirmed winning amount, which is 0 for matches not yet finished. Otherwise the low
        // total keeps the smallest single-match amount.
        if (isAnyWinningSelection(selected, matches)) {
            int length = selected.getChosenMatches().size();
            for (int i = 0; i < length; ++i) {
                MatchInfo mi = selected.getChosenMatches().get(i);
                if (selected.getChosen(mi).size() <= 0)
                    continue;
                float fixPrizeGroup = 1.0f;
                float totalCutOdds = 0.0f;
                // fixPrizeGroup becomes the highest chosen SPF odds and is never below 1.0.
                // totalCutOdds becomes the lowest chosen odds, starting from the first option.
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
                // A finished match that is not cancelled uses the odds of its actual result when
                // that result was chosen, and 0 when it was not.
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
                // The first visit to a base match decides its two sides: whichever side has the
                // larger odds times count becomes fix, the other split. Example with odds 1.5 and
                // 3.0 and betCount 10: fillMatchCounts stores 7, and 1.5*7=10.5 beats 3.0*3=9, so
                // fix is code 0 with 7 bets and split is code 1 with 3.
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
                    // Later visits to the same base match reuse both sides from the maps.
                    fixPrize = prizeMap.get(matches.get(i).key()).first;
                    splitPrizeGroup = prizeMap.get(matches.get(i).key()).second;
                    fixCount = countMap.get(matches.get(i).key()).first;
                    splitCountGroup = countMap.get(matches.get(i).key()).second;
                }
                // A finished base match collapses both sides to the side of its result. Results 0
                // and 2 use the stored count, and 1 and 3 use the rest of betCount.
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
                // jczq and jclq round each per-match amount before multiplying by its count; other
                // games keep the exact float.
                if (selected.getGameEn().startsWith("jczq")
                        || selected.getGameEn().startsWith("jclq")) {
                    p += StringUtils.round(fixPrize * fixPrizeGroup * 2) * fixCount;
                    s += StringUtils.round(splitPrizeGroup * fixPrizeUnWining * 2) * splitCountGroup;
                } else {
                    p += fixPrize * fixPrizeGroup * 2 * fixCount;
                    s += splitPrizeGroup * fixPrizeUnWining * splitCountGroup * 2;
                }
            }

        } else {
            // No winning option yet: the high total still adds every match, and the low total
            // becomes the smallest single amount.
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

                // Here a finished match's winning odds replace both the highest and the lowest
                // chosen odds.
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
                // In this branch only jczq rounds; jclq takes the exact branch.
                if (selected.getGameEn().startsWith("jczq")) {
                    p += StringUtils.round(fixPrize * fixPrizeGroup * 2) * fixCount;
                    // A stored 0 counts as unset, so the next match replaces it instead of being
                    // compared with it.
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
        prizeRange[0] = s;
        prizeRange[1] = p;
    }

    /**
     * Opens a URI inside the app. When the circle plugin is present, its page service gets the
     * first chance. Otherwise resolveIntent builds an intent, and NEW_TASK is added when ctx is
     * not an Activity, as Android needs that flag to start an activity from another kind of
     * context. Returns true when an intent was started, and also for luckyTab and feedback, which
     * resolveIntent handles by launching a plugin and returning null.
     */
    public static boolean openUriInPage(Context ctx, Uri uri) {
        if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) != null) {
            CircleOpenPageService openPageService = (CircleOpenPageService) ServiceLocator.getService(CircleOpenPageService.class.getName());
            if (openPageService != null && openPageService.openPage(uri)) {
                return true;
            }
        }
        Intent intent = resolveIntent(ctx, uri);
        if (null != intent) {
            if (!Activity.class.isAssignableFrom(ctx.getClass())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
        return ("luckyTab".equals(uri.getHost()) ||
                "feedback".equals(uri.getHost())) ? true : (null != intent);
    }

    /**
     * True when the match's lottery result text equals one fixed string; calculatePrizeRange and
     * isAnyWinningSelection skip such matches.
     */
    protected final static boolean isMatchCancelled(MatchInfo mi) {
        return "\u53d6\u6d88".equals(mi.getLotResCn());
    }

    /**
     * Opens a link through the application context; the context argument is not read. Without
     * isFragmentSpace, any link goes straight to the system as a data intent. With it, links on
     * the app's own schemes first try openUriInPage and then send a fixed set of tab hosts to
     * MainActivity, while other schemes go to the system. Any exception ends the call quietly.
     */
    @Deprecated
    public static void openDeepLink(String gotoUrl, Context context, boolean isFragmentSpace) {
        if (TextUtils.isEmpty(gotoUrl) || Uri.parse(gotoUrl) == null) {
            return;
        }
        Context ctx = AppContext2.getInstance().getContext();
        Uri uri = Uri.parse(gotoUrl);
        if (!isFragmentSpace) {
            Intent intent = new Intent();
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return;
        } else {
            try {

                if (isInternalChannel(uri.getScheme())) {
                    if (openUriInPage(ctx, uri)) {
                        return;
                    }
                    // Reached only when openUriInPage found nothing; a host outside this list is
                    // then ignored.
                    String host = uri.getHost();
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

    /**
     * Replaces the game's entry, then writes the whole cache to the "cache_betitem" preference,
     * which the static block reads on the next class load.
     */
    public static void cacheBetItems(String misc, ArrayList<BetItem> cacheItems) {
        betItemCache.put(misc, cacheItems);
        Lottery app = (Lottery) AppContext2.getInstance().getContext();
        String cached = JsonParser.getInstance()
                .toJson(betItemCache);
        app.getPreferences().put("cache_betitem", cached);
    }



    /**
     * Returns the lowest and highest bonus for one bet item, in that order, from the chosen ball
     * counts and the game's bonus table. Each game family has its own formulas by rule code, and
     * any game or rule not handled leaves both ends at 0. Y11 and KLC share one scheme, differing
     * only in the constants 11 and 12.
     */
    public static float[] getBonusRange(final BetItem item) {
        final float[] bonus = new float[2];
        if (LotteryType.isY11(item.getGameEn())) {
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            // Example: rule 1 with 10 chosen balls gives 5 - (11 - 10) = 4, which exceeds rule + 2
            // = 3, so the low end becomes combination(3, 4) times the prize. Fewer chosen balls
            // keep the low end at the single prize. The high end is combination(rule + 2, chosen
            // capped at 5) times the prize.
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = bonusList[item.getRuleCode()];//最低
                if (5 - (11 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 5 - (11 - selecteBallCount)) * bonusList[item.getRuleCode()];
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 5 ? selecteBallCount : 5) * bonusList[item.getRuleCode()];//最高
            } else if (item.getRuleCode() <= 6) {
                // Rules 4 to 6 give one value, combination(rule - 3, chosen - 5) times the prize,
                // for both ends.
                int selecteBallCount = item.getChosenBallCount(0);
                bonus[1] = bonus[0] = StringUtils.combination(item.getRuleCode() + 2 - 5, selecteBallCount - 5) * bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 7 && item.getRuleCode() <= 11) {
                // Rules 7 to 11 pay one fixed prize.
                bonus[1] = bonus[0] = bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 12 && item.getRuleCode() <= 15) {
                // Rules 12 to 15 use two groups and the table entry at rule - 12; aa caps the
                // second group's count at 5 minus the first group's count.
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 5 - item.getChosenBallCount(0) ? 5 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = bonusList[item.getRuleCode() - 12];
                int aa0 = item.getRuleCode() - 12 + 2;
                int bb0 = 11 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (5 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 5 - item.getChosenBallCount(0) - bb0) * bonusList[item.getRuleCode() - 12];
                bonus[1] = StringUtils.combination(allBallCount - 12 + 2 - selecteBallCount, aa) * bonusList[item.getRuleCode()
                        - 12];
            } else if (item.getRuleCode() >= 16 && item.getRuleCode() <= 18) {
                // Rules 16 to 18 use rule - 10 (6 to 8) as their total and the table entry at rule
                // - 12. Rules 17 and 18 lower or raise the low end when the first group has one or
                // two balls.
                int allBallCount = item.getRuleCode() - 16 + 6;
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? item
                        .getChosenBallCount(0) + item.getChosenBallCount(1) - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                int bb = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? allBallCount
                        - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                bonus[0] = bonusList[item.getRuleCode() - 12];
                if (item.getRuleCode() == 17 && item.getChosenBallCount(0) == 1)
                    bonus[0] = bonusList[item.getRuleCode() - 12] * (item.getChosenBallCount(1) - 5);
                else if (item.getRuleCode() == 18) {
                    if (item.getChosenBallCount(0) == 1)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(2, item.getChosenBallCount(1) - 5);
                    else if (item.getChosenBallCount(0) == 2)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(1, item.getChosenBallCount(1) - 5);
                }
                bonus[1] = StringUtils.combination(bb, aa) * bonusList[item.getRuleCode() - 12];
            } else if (item.getRuleCode() == 19) {
                // Rules 19 and 20 reuse the fixed prizes at 9 and 11.
                bonus[1] = bonus[0] = bonusList[9];
            } else if (item.getRuleCode() == 20) {
                bonus[1] = bonus[0] = bonusList[11];
            }
        } else if (LotteryType.isFeiyu(item.getGameEn())) {
            // Feiyu has the same shape as Y11, with 8, 3 and rule + 1 in place of 11, 5 and rule +
            // 2 for rules 0 to 2. Rules 3 to 5 are fixed, and rules 6 and up use two groups.
            if (item.getRuleCode() <= 2) {
                int allBallCount = item.getRuleCode() + 0 + 1;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最低
                if (3 - (8 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 3 - (8 - selecteBallCount)) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(item.getRuleCode() + 1, selecteBallCount <= 3 ? selecteBallCount : 3) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最高
            } else if (item.getRuleCode() <= 5 && item.getRuleCode() >= 3) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            } else if (item.getRuleCode() >= 6) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 3 - item.getChosenBallCount(0) ? 3 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                int aa0 = item.getRuleCode() - 6 + 2;
                int bb0 = 8 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (3 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 3 - item.getChosenBallCount(0) - bb0) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(allBallCount - 6 + 2 - selecteBallCount, aa) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            }
        } else if (LotteryType.isKLSF(item.getGameEn())) {
            // KLSF has the same shape, with the constants 20 and 8.
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最低
                if (8 - (20 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 8 - (20 - selecteBallCount)) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 8 ? selecteBallCount : 8) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最高
            } else if (item.getRuleCode() >= 4) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 8 - item.getChosenBallCount(0) ? 8 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                int aa0 = item.getRuleCode() - 4 + 2;
                int bb0 = 20 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (8 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 8 - item.getChosenBallCount(0) - bb0) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(allBallCount - 4 + 2 - selecteBallCount, aa) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            }
        } else if ("jxssc".equals(item.getGameEn())) {
            // These jxssc rules pay one fixed prize from the first level of the table.
            if (item.getRuleCode() == 0 || item.getRuleCode() == 1 || item.getRuleCode() == 2 || item.getRuleCode() == 3 || item.getRuleCode() == 4 || item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == 8 || item.getRuleCode() == 10) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 7) {
                // Rule 7 combines the counts of groups 0 and 3. With b0 = 2, b3 = 3 and a = 10,
                // the low end is min(20, 30) = 20 and the high end is bonush + (1 + 2) * 10.
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int[] b = new int[4];
                for (int i = 0; i < 4; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                float bonusl1 = b[0] * a;
                float bonusl2 = b[3] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                bonus[1] = bonush + (b[0] - 1 + b[3] - 1) * a;
            } else if (item.getRuleCode() == 9) {
                // Rule 9 uses groups 0 to 4. The low end is the smaller of the two three-group
                // products times a. The high end adds both pair products times bb, bonush and both
                // three-group products.
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bb = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int[] b = new int[5];
                for (int i = 0; i < 5; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                float bonusl1 = b[0] * b[1] * b[2] * a;
                float bonusl2 = b[4] * b[3] * b[2] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                bonus[1] = (b[0] * b[1] + b[3] * b[4]) * bb + bonush + bonusl1 + bonusl2;
            } else if (item.getRuleCode() == 11) {
                // Rule 11 adds one prize for each group that has a selection.
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                bonus[0] = bonush;
                bonus[1] =0;
                for (int i = 0; i < item.getGroupCount(); i++) {
                    if (item.getChosenBallCount(i) > 0)
                        bonus[1] += bonush;
                }
            } else if (item.getRuleCode() == 12) {
                // Rule 12 pays combination(2, number of groups with a selection) times the prize.
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                bonus[0] = bonush;
                int a = 0;
                for (int i = 0; i < item.getGroupCount(); i++) {
                    if (item.getChosenBallCount(i) > 0)
                        a++;
                }
                bonus[1] = StringUtils.combination(2, a) * bonush;
            }
        } else if ("ssc".equals(item.getGameEn())) {
            // Listed ssc rules are fixed; rule 8 uses the same five-group formula as jxssc rule 9.
            if (item.getRuleCode() == 0 || item.getRuleCode() == 1 || item.getRuleCode() == 2 || item.getRuleCode() == 3 || item.getRuleCode() == 4 || item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == 7 || item.getRuleCode() == 9) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 8) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bb = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int[] b = new int[5];
                for (int i = 0; i < 5; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                float bonusl1 = b[0] * b[1] * b[2] * a;
                float bonusl2 = b[4] * b[3] * b[2] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                bonus[1] = (b[0] * b[1] + b[3] * b[4]) * bb + bonush + bonusl1 + bonusl2;
            }
        } else if (LotteryType.isKuai3(item.getGameEn())) {
            // Sum play: the lowest and highest prize among the chosen sums. 1000 and 0 are
            // starting values, so with no chosen sum the result stays [1000, 0].
            if (item.getRuleCode() == 0) {
                float bonusl = 1000, bonush = 0;
                for (Integer value : item.getChosenBalls(0)) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), value);
                    if (bonus1 > bonush)
                        bonush = bonus1;
                    if (bonus1 < bonusl)
                        bonusl = bonus1;
                }
                bonus[0] = bonusl;
                bonus[1] = bonush;
            } else if (item.getRuleCode() == 1) {
                // Rule 1 adds the prize of each group that has a selection. The low end is the
                // last such prize, or the total when all six of group 0 are chosen.
                float bonush = 0;
                if (item.getChosenBallCount(0) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                }
                if (item.getChosenBallCount(1) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                }
                if (item.getChosenBallCount(0) == 6)
                    bonus[0] = bonush;
                bonus[1] = bonush;
            } else if (item.getRuleCode() == 2) {
                // Rule 2 adds the prize for groups 0 and 1 together and the prize for group 2. The
                // two loops below run only when all three groups have selections: a number shared
                // by groups 0 and 2 raises the high end to the total, and the low end too when
                // group 1 holds exactly five.
                float bonush = 0;
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                    bonus[1] = bonus1;
                }
                if (item.getChosenBallCount(2) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                    if (bonus[1] < bonus1)
                        bonus[1] = bonus1;
                }
                ArrayList<Integer> list1 = item.getChosenBalls(0);
                ArrayList<Integer> list2 = item.getChosenBalls(2);
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0 && item.getChosenBallCount(2) > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        if (list2.contains(list1.get(i)) && item.getChosenBallCount(1) == 5) {
                            bonus[0] = bonush;
                            break;
                        }

                    }
                }
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0 && item.getChosenBallCount(2) > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        if (list2.contains(list1.get(i))) {
                            bonus[1] = bonush;
                            break;
                        }

                    }
                }
            } else if (item.getRuleCode() == 4) {
                // Rule 4: the high end is the prize when exactly two balls are chosen, and three
                // times the prize otherwise.
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                if (item.getChosenBallCount(0) == 2)
                    bonus[1] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                else
                    bonus[1] = 3 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 3) {
                // Rule 3: bonusi records a chosen group-0 value that is one more than the value
                // before it and one less than the value after it, in list order. When
                // (int)(bonush*bonusl) is 0, both ends get the sum of the two prizes. Otherwise
                // the low end is bonush with six chosen and bonusl without, and the high end adds
                // both prizes only when such a run was found.
                float bonusl = 0, bonush = 0, bonusi = 0;
                if (item.getChosenBallCount(0) >= 3) {
                    bonush += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    ArrayList<Integer> list = item.getChosenBalls(0);
                    for (int i = 1; i < list.size() - 1; i++) {
                        if (list.get(i) == list.get(i - 1) + 1 && list.get(i) == list.get(i + 1) - 1) {
                            bonusi = 1;
                            break;
                        }
                    }
                }
                if (item.getChosenBallCount(1) > 0)
                    bonusl += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                if ((int) (bonush * bonusl) == 0) {
                    bonus[1] = bonus[0] = bonush + bonusl;
                } else {
                    bonus[0] = item.getChosenBallCount(0) == 6 ? bonush : bonusl;
                    bonus[1] = bonusi == 1 ? bonush + bonusl : bonush;
                }
            } else if (item.getRuleCode() == 6) {
                // Rule 6 doubles the high end unless group 1 has exactly one ball.
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                if (item.getChosenBallCount(1) == 1)
                    bonus[1] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                else
                    bonus[1] = 2 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 5) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            }
        } else if ("kl8".equals(item.getGameEn())) {
            // kl8 rule 0: more than 60 chosen raises the low end to (chosen - 60) times a, so 65
            // gives 5a. The high end is min(chosen, 20) times a.
            if (item.getRuleCode() == 0) {
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                int selecteBallCount = item.getChosenBallCount(0);
                bonus[0] = selecteBallCount > 60 ? (20 - (80 - selecteBallCount)) * a : a;
                bonus[1] = (selecteBallCount > 20 ? 20 : selecteBallCount) * a;
            } else if (item.getRuleCode() == 1) {
                // Rules 1 to 9 scale table prizes by combination counts of the chosen balls; the
                // third argument to getBonus picks which prize level each end uses.
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                int bb = item.getChosenBallCount(0);
                bonus[0] = a;
                bonus[1] = StringUtils.combination(2, bb > 20 ? 20 : bb) * a;
            } else if (item.getRuleCode() == 2) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(3, bb);
                bonus[0] = StringUtils.combination(1, bb - 2) * bonusl;
            } else if (item.getRuleCode() == 3) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int bb = item.getChosenBallCount(0);
                float a = StringUtils.combination(4, bb);
                float b = StringUtils.combination(1, bb - 3) * bonusl;
                float c = StringUtils.combination(2, bb - 2) * bonushd;
                bonus[0] = b > c ? c : b;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 4) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int bb = item.getChosenBallCount(0);
                float a = StringUtils.combination(5, bb);
                float b = bonusl * StringUtils.combination(1, bb - 4);
                float c = StringUtils.combination(2, bb - 3) * bonushd;
                bonus[0] = b > c ? c : b;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 5) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 3);
                int bb = item.getChosenBallCount(0);
                float a = StringUtils.combination(6, bb);
                bonus[0] = StringUtils.combination(3, bb - 3) * bonushd;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 6) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 4);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(7, bb);
                bonus[0] = StringUtils.combination(7, bb) * bonushd;
            } else if (item.getRuleCode() == 7) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 5);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(8, bb);
                bonus[0] = bonushd * StringUtils.combination(8, bb);
            } else if (item.getRuleCode() == 8) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 5);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(9, bb);
                bonus[0] = bonushd * StringUtils.combination(9, bb);
            } else if (item.getRuleCode() == 9) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(10, bb);
                bonus[0] = StringUtils.combination(10, bb) * bonushd;
            }
        } else if ("kuai2".equals(item.getGameEn())) {
            // kuai2 rule 0 with 20 chosen balls makes both ends (20 - 2) * 2 * p0 + p1. Otherwise
            // the low end is (chosen - 1) * p0, so 5 chosen gives 4 p0 low and 6 p0 + p1 high.
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            if (item.getRuleCode() == 0) {
                if (item.getChosenBallCount(0) == 20) {
                    bonus[0] = bonus[1] = (item.getChosenBallCount(0) - 2) * bonusList[0] * 2 + bonusList[1];
                } else {
                    bonus[0] = (item.getChosenBallCount(0) - 1) * bonusList[0];
                    bonus[1] = (item.getChosenBallCount(0) - 2) * bonusList[0] * 2 + bonusList[1];
                }
            } else {
                bonus[0] = bonusList[0];
                bonus[1] = bonusList[1] + bonusList[0] * (item.getChosenBallCount(1) - 1);
            }
        } else if ("x3d".equals(item.getGameEn()) || "pl3".equals(item.getGameEn()) || "pl5".equals(item.getGameEn())) {
            // These three games pay one fixed prize for both ends.
            bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
        } else if (LotteryType.isKLPK(item.getGameEn())) {
            switch (item.getRuleCode()) {
                case 0:
                    // Poker rule 0: the low end is the smallest prize among the chosen entries,
                    // starting from 1000000. The high end is the largest of entry 0's prize, entry
                    // 1's prize and the sum of all entries above 1. If the high end ends below the
                    // low end, both become 0, which is also what happens with nothing chosen.
                    ArrayList<Integer> value = item.getChosenBalls(0);
                    float bonush = 0, bonush2 = 0, bonush3 = 0;
                    bonus[0] = 1000000;
                    bonus[1] = 0;
                    for (Integer integer : value) {
                        float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        if (bonus[0] > bonus1)
                            bonus[0] = bonus1;
                        if (integer.intValue() == 0)
                            bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        if (integer.intValue() == 1)
                            bonush2 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        if (integer.intValue() > 1)
                            bonush3 += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                    }
                    bonus[1] = bonush;
                    if (bonush2 > bonus[1])
                        bonus[1] = bonush2;
                    if (bonush3 > bonus[1])
                        bonus[1] = bonush3;
                    if (bonus[1] < bonus[0]) {
                        bonus[1] = 0;
                        bonus[0] = 0;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Rules 1 to 5 use two groups. The high end adds each group's prize when that
                    // group is chosen. The low end is group 1's prize when both groups are chosen
                    // and group 0 is below its maximum count, and otherwise equals the high end.
                    float bonusl = item.getChosenBalls(0).size() > 0 ? 1 : 0;
                    float bonush1 = item.getChosenBalls(1).size() > 0 ? 1 : 0;
                    bonush1 = bonusl * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0) + bonush1 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    bonusl = (item.getChosenBalls(1).size() > 0 && item.getChosenBalls(0).size() > 0 && item.getMaximumCount(0) > item.getChosenBalls(0).size()) ? DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1) : bonush1;
                    bonus[0] = bonusl;
                    bonus[1] = bonush1;
                    break;
                case 6:
                case 7:
                    // Rules 6 and 7: the high end is the prize times the bet count, with the count
                    // capped at combination(rule - 5, 3).
                    bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonus[1] = StringUtils.combination(item.getRuleCode() + 1 - 6, 3);
                    bonus[1] = (item.getBetCount() > bonus[1] ? bonus[1] : item.getBetCount()) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    // Rules 8 to 11 scale one prize by combination counts taken from the chosen
                    // ball count.
                    bonus[0] = StringUtils.combination(item.getRuleCode() + 1 - 6 - 3, item.getChosenBallCount(0) - 3) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonus[1] = StringUtils.combination(item.getRuleCode() - 6, item.getChosenBallCount(0) - 1) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    break;
            }
        } else if (LotteryType.isKLC(item.getGameEn())) {
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            // KLC mirrors the Y11 formulas with the constant 12 in place of 11.
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = bonusList[item.getRuleCode()];//最低
                if (5 - (12 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 5 - (12 - selecteBallCount)) * bonusList[item.getRuleCode()];
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 5 ? selecteBallCount : 5) * bonusList[item.getRuleCode()];//最高
            } else if (item.getRuleCode() <= 6) {
                int selecteBallCount = item.getChosenBallCount(0);
                bonus[1] = bonus[0] = StringUtils.combination(item.getRuleCode() + 2 - 5, selecteBallCount - 5) * bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 7 && item.getRuleCode() <= 11) {
                bonus[1] = bonus[0] = bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 12 && item.getRuleCode() <= 15) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 5 - item.getChosenBallCount(0) ? 5 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = bonusList[item.getRuleCode() - 12];
                int aa0 = item.getRuleCode() - 12 + 2;
                int bb0 = 12 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (5 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 5 - item.getChosenBallCount(0) - bb0) * bonusList[item.getRuleCode() - 12];
                bonus[1] = StringUtils.combination(allBallCount - 12 + 2 - selecteBallCount, aa) * bonusList[item.getRuleCode()
                        - 12];
            } else if (item.getRuleCode() >= 16 && item.getRuleCode() <= 18) {
                int allBallCount = item.getRuleCode() - 16 + 6;
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? item
                        .getChosenBallCount(0) + item.getChosenBallCount(1) - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                int bb = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? allBallCount
                        - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                bonus[0] = bonusList[item.getRuleCode() - 12];
                if (item.getRuleCode() == 17 && item.getChosenBallCount(0) == 1)
                    bonus[0] = bonusList[item.getRuleCode() - 12] * (item.getChosenBallCount(1) - 5);
                else if (item.getRuleCode() == 18) {
                    if (item.getChosenBallCount(0) == 1)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(2, item.getChosenBallCount(1) - 5);
                    else if (item.getChosenBallCount(0) == 2)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(1, item.getChosenBallCount(1) - 5);
                }
                bonus[1] = StringUtils.combination(bb, aa) * bonusList[item.getRuleCode() - 12];
            } else if (item.getRuleCode() == 19) {
                bonus[1] = bonus[0] = bonusList[9];
            } else if (item.getRuleCode() == 20) {
                bonus[1] = bonus[0] = bonusList[11];
            }
        }
        return bonus;
    }




    /**
     * Maps an in-app URI host to an intent, reading options from the query string. Most hosts
     * return an intent for the caller to start. feedback, luckyTab and lotterynews act at once and
     * return null. An unknown host also returns null, as does a hyg_awardAnimation link missing
     * its period or award name.
     */
    public static Intent resolveIntent(Context context, Uri data) {
        String path = data.getHost();
        Intent intent = null;
        HashMap<String,String> params = StringUtils.parseQuery(data);
        if("groupBuy".equals(path)){
            String orderId = params.get("orderId");
            String creater = params.get("creater");
            String gameEn = params.get("gameEn");
            // Only the id, game and creator are filled in; the detail screen receives them as
            // JSON.
            GroupBuyInfo groupBuyInfo = new GroupBuyInfo();
            groupBuyInfo.setId(orderId);
            groupBuyInfo.setGameEn(gameEn);
            groupBuyInfo.setCreaterAccountName(creater);
            String sGroupBuyInfo = JsonParser.getInstance().toJson(groupBuyInfo);
            intent = new Intent(context,GroupBuyDetailActivity.class);
            intent.putExtra("groupBuyInfo", sGroupBuyInfo);
            intent.putExtra("gameEn", gameEn);
        }else if("open".equals(path)){
            int times=1;// 投注倍数
            int follows=1;
            int followMode=0;// 追号模式
            String betcode = params.get("b");
            String gamekey = params.get("g");
            String period = params.get("p");
            // All three values are parsed in one try, so the first bad value stops the rest. With
            // t=5 and a missing, times is 5 while follows and followMode keep 1 and 0.
            // Integer.parseInt(null) also throws NumberFormatException.
            try {
                times = Integer.parseInt(params.get("t"));
                follows = Integer.parseInt(params.get("a"));
                followMode = Integer.parseInt(params.get("s"));
            }catch(NumberFormatException ne){
                ne.printStackTrace();
            }

            // The bet code is parsed into items and handed to the confirm screen as JSON.
            List<BetItem> bis = parseBetItems(gamekey, betcode);
            String sbis = JsonParser.getInstance().toJson(bis);
            intent = new Intent(context,BetConfirmActivity.class);
            intent.putExtra("gameEn", gamekey);
            intent.putExtra("period",period);
            intent.putExtra("bets", sbis);
            intent.putExtra("times", times);
            intent.putExtra("follows", follows);
            intent.putExtra("follow_mode", followMode);
        }else if("shareOrderDetail".equals(path)){
            String orderId= params.get("sharer_order_id");
            String postId= params.get("postId");
            intent = new Intent(context, ShareOrderDetailActivity.class);
            intent.putExtra("sharer_order_id", orderId);
            intent.putExtra("postId", postId);
        }else if("couponExchange".equals(path)){
            intent = new Intent(context,RedeemCouponActivity.class);
            Object code = params.get("code");
            // autoExchange is always set; the code is added only when the link has one.
            intent.putExtra("autoExchange", true);
            if(code!=null){
                intent.putExtra("code", (String)code);
            }
        }else if("couponBuy".equals(path)){
            intent = new Intent(context,CouponBuyActivity.class);
        }else if("couponList".equals(path)){
            intent = new Intent(context,CouponActivity.class);
        }else if("feedback".equals(path)){
            Bundle bundle = new Bundle();
            // The FAQ shows unless hideFaq is set; a null plugin result shows an error toast.
            bundle.putBoolean("data_show_faq", !AppContext2.getInstance().hideFaq ? true : false);
            Object o = ServiceLocator.launchPlugin("com.common.ntesfeedback", true, bundle);
            if (o == null) {
                ToastUtil.show(context, R.string.faq_load_error);
            }
        }else if("login".equals(path)){
            intent = new Intent(context, LoginActivity.class);
            String backUri = params.get("backUri");
            if (!TextUtils.isEmpty(backUri)) {
                intent.putExtra("backUri", backUri);
            }
        }else if ("bet".equals(path)) {
            String gameEn = params.get("g");
            if (LotteryType.isCgj(gameEn)) {
                intent = new Intent(context, GuessChampionActivity.class);
                intent.putExtra("gameEn", gameEn);
            } else {
                String matchId = params.get("mid");
                LotteryGame game = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEn);
                // The display name falls back to the getGameCn name and then to gameEn, so the
                // test below passes whenever gameEn is non-empty.
                String gameName = LotteryType.getGameStrByGameEn(context, gameEn);
                if (TextUtils.isEmpty(gameName)) {
                    if (game != null && !StringUtils.isEmpty(game.getGameCn())) {
                        gameName = game.getGameCn();
                    } else {
                        gameName = gameEn;
                    }
                }
                if (!TextUtils.isEmpty(gameName)) {
                    if ("football_9".equals(gameEn) || "football_sfc".equals(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", gameEn);
                    } else if (gameEn.startsWith("jczq")) {
                        // jczq, jclq and DCZQ variants open the match screen under their family
                        // name, with the variant itself passed as gameEn1.
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "jczq");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                        String gameStr = params.get("gameStr");
                        // Recommended choices are converted from gameStr to JSON and passed on
                        // only when at least one was parsed.
                        if (!TextUtils.isEmpty(gameStr)) {
                            ArrayList<RecommendMatchChoice> recommendMatches =
                                    RecommendMatchChoice.fromGameStrs(gameStr);
                            if (recommendMatches.size() > 0) {
                                gameStr = JsonParser.getInstance().toJson(recommendMatches);
                                if (gameStr != null) {
                                    intent.putExtra("match_info", gameStr);
                                }
                            }
                        }
                    } else if (gameEn.startsWith("jclq")) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "jclq");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                    } else if (BJDCBetItem.isDCZQ(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "football_dcspf");
                        intent.putExtra("gameEn1", gameEn);
                        intent.putExtra("mid", matchId);
                    } else if ("football_dcsfgg".equals(gameEn)) {
                        intent = new Intent(context, MatchBetActivity.class);
                        intent.putExtra("gameEn", "football_dcsfgg");
                        intent.putExtra("mid", matchId);
                    } else if (GameSummaryService.getInstance().isBettingGame(gameEn)) {
                        intent = new Intent(context, BettingActivity.class);
                        intent.putExtra("gameEn", gameEn);
                    }

                    // Period games also get the current period and any rule given in the link.
                    if (LotteryGame.needPeriod(gameEn) && intent != null) {
                        String curPeriodName = getCurrentPeriodName(gameEn);
                        if (!TextUtils.isEmpty(curPeriodName)) {
                            intent.putExtra("period", curPeriodName);
                        }
                        String rule = params.get("rule");
                        if (!TextUtils.isEmpty(rule)) {
                            intent.putExtra("rule", rule);
                        }
                    }
                }
            }
        }else if("creditWebView".equals(path)){
            intent = new Intent(context, CreditsHomeActivity.class);
        }else if("luckyTab".equals(path)){
            ServiceLocator.openPlugin("com.example.pluginluckybet", true);
        }else if("groupHall".equals(path)){
            intent = new Intent(context, GroupBuyActivity.class);
            if (!TextUtils.isEmpty((String) params.get("gameEn"))) {
                intent.putExtra("gameEn", (String) params.get("gameEn"));
            }
        }else if("help".equals(path)){
            intent = new Intent(context, HelpActivity.class);
        }else if("lotterynews".equals(path)){
            NewsService.open(context);
        }else if("share".equals(path)){
            BaseShareModel model = new BaseShareModel();
            model.setShareStrWeibo(getShareContent(data));
            model.setWxShareModel(buildShareModel(data));

            intent = new Intent(context, ShareCommonActivity.class);
            // Type 2 shares an order: the circle category is shareOrderType + 5, and both circle
            // and SMS show. Other types share a link with SMS, and with circle only when
            // showCircle is "1", using a fixed default text when none is given.
            int shareType = StringUtils.toInt(params.get("type"));
            model.setCircleContentType(0);
            if (shareType == 2) {
                intent.putExtra("share_type", 2);
                model.setGameEn(params.get("gameEn"));
                model.setCircleCategory(StringUtils.toInt(params.get("shareOrderType")) + 5);
                intent.putExtra("isShowCircle", true);
                intent.putExtra("isShowSMS", true);
            } else {
                intent.putExtra("share_type", 1);
                intent.putExtra("isShowSMS", true);
                if (params.get("showCircle") != null && ((String)params.get("showCircle")).equals("1")) {
                    intent.putExtra("isShowCircle", true);
                    if (TextUtils.isEmpty(params.get("defaultContent"))) {
                        model.setDefaultContent("分享一个链接");
                    } else {
                        model.setDefaultContent((String)params.get("defaultContent"));
                    }
                    model.setCircleCategory(2);
                }
            }
            intent.putExtra("share_model", JsonParser.getInstance().toJson(model));
        }else if("userAide".equals(path)){
            intent = new Intent(context,NewUserAideActivity.class);
        }else if("chongSong".equals(path)){
            intent = new Intent(context,CS50HomeActivity.class);
        }else if("trend".equals(path)){
            String gameEn = params.get("g");
            if(LotteryType.isShowNewTrendChart(gameEn)){
                intent = new Intent(context,TrendChartsNewActivity.class);
                intent.putExtra("jump_source", "source_trend");
            }else{
                intent = new Intent(context,TrendChartsActivity.class);
            }
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("rule",BetSetting.getInstance().getRuleCode(gameEn));
            LotteryGame game = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEn);
            if(game!=null && game.getCurPeriod()!=null){
                intent.putExtra("period", game.getCurPeriod().getPeroidName());
            }
        }else if("hyg_awardAnimation".equals(path)){
            String period = params.get("period");
            String awardName = params.get("awardName");
            // autoShare needs exactly "1". shareCircle stays true unless the value is "0",
            // including when the parameter is missing.
            boolean autoShare = "1".equals(params.get("autoShare"));
            boolean shareCircle = !"0".equals(params.get("shareCircle"));
            if(!TextUtils.isEmpty(period) && !TextUtils.isEmpty(awardName)){
                intent = new Intent(context,LuckyBuyAwardShareActivity.class);
                intent.putExtra("awardInfoPeriod", context.getString(R.string.award_period)+period+context.getString(R.string.award_info));
                intent.putExtra("awardName", awardName);
                intent.putExtra("autoShare", autoShare);
                intent.putExtra("shareCircle", shareCircle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Labels a drawn digit by size and parity: 5 or more takes entry 0 and below 5 takes entry 1,
     * then even adds entry 3 and odd adds entry 2. So "7" gives entries 0 and 2. The threshold of
     * 5 matches the one used by colorY11ResultByCode.
     */
    private static String getBetNumberLabel(Context context, String s) {
        CharSequence[] bigSmall = context.getResources().getTextArray(R.array.big_small);
        int n = Integer.parseInt(s);
        String str = "";
        if (n >= 5) {
            str += bigSmall[0];
        } else {
            str += bigSmall[1];
        }
        if ((n % 2) == 0) {
            str += bigSmall[3];
        } else {
            str += bigSmall[2];
        }
        return str;
    }

    /**
     * Null when the link has no content parameter.
     */
    private static String getShareContent(Uri data){
        return (String) StringUtils.parseQuery(data).get("content");
    }

    /**
     * Maps a bet item to the key of its number-statistics tab, by game and rule code. Y11 and KLC
     * share one mapping with a general fallback, and feiyu, KLSF, kl8 and kuai2 also fall back to
     * the general key. jxssc and ssc rules without a key fall through to the checks further down,
     * and a game that none of the checks match returns null.
     */
    public static String getRuleKey(BetItem betItem){
        if(LotteryType.isY11(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7){
                return "qian1_danshi";
            }
            if(betItem.getRuleCode() == 8){
                return "qian2_zhixuan";
            }
            if(betItem.getRuleCode() == 9 || betItem.getRuleCode() == 19){
                return "qian2_zuxuan";
            }
            if(betItem.getRuleCode() == 10){
                return "qian3_zhixuan";
            }
            if(betItem.getRuleCode() == 11 || betItem.getRuleCode() == 20){
                return "qian3_zuxuan";
            }
            return "renxuan_general";
        }else if (LotteryType.isFeiyu(betItem.getGameEn())) {
            if (betItem.getRuleCode() == 3) {
                return "qian1_zhixuan";
            }
            if (betItem.getRuleCode() == 4) {
                return "qian2_zhixuan";
            }
            if (betItem.getRuleCode() == 5) {
                return "qian3_zhixuan";
            }
            return "renxuan_general";
        }else if(LotteryType.isKLSF(betItem.getGameEn())){
            return "renxuan_general";
        }
        else if("jxssc".equals(betItem.getGameEn())){
            if(betItem.getRuleCode() == 8 || betItem.getRuleCode() == 9
                    || betItem.getRuleCode() == 11 || betItem.getRuleCode() == 12){
                return "star5_general";
            }
            if(betItem.getRuleCode() == 7){
                return "star4_general";
            }
            if(betItem.getRuleCode() == 3){
                return "star3_general";
            }
            if(betItem.getRuleCode() == 1){
                return "star2_fushi";
            }
            if(betItem.getRuleCode() == 0){
                return "star1_fushi";
            }
            if(betItem.getRuleCode() == 5 || betItem.getRuleCode() == 4 || betItem.getRuleCode() == 6){
                return "star3_zuxuan";
            }
            if(betItem.getRuleCode() == 2){
                return "star2_zuxuan";
            }
            if (betItem.getRuleCode() == 10) {
                return "dxds_general";
            }
        }else if("ssc".equals(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7 || betItem.getRuleCode() == 8){
                return "star5_general";
            }
            if(betItem.getRuleCode() == 3){
                return "star3_fushi";
            }
            if(betItem.getRuleCode() == 1){
                return "star2_fushi";
            }
            if(betItem.getRuleCode() == 0){
                return "star1_fushi";
            }
            if(betItem.getRuleCode() == 6 || betItem.getRuleCode() == 5 || betItem.getRuleCode() == 4){
                return "star3_zuxuan";
            }
            if(betItem.getRuleCode() == 2){
                return "star2_zuxuan";
            }
            if (betItem.getRuleCode() == 9) {
                return "dxds_general";
            }
        }else if("kl8".equals(betItem.getGameEn())){
            return "renxuan_general";
        }else if("kuai2".equals(betItem.getGameEn())){
            return "renxuan_general";
        }

        // These whole-draw games all use the same key.
        if("dlt".equals(betItem.getGameEn()) || "ssq".equals(betItem.getGameEn())
                || "qlc".equals(betItem.getGameEn()) || "qxc".equals(betItem.getGameEn()) 
                 ||  "pl5".equals(betItem.getGameEn())){
            return "missNumber_general";
        }
        
        
        else if(LotteryType.isKuai3(betItem.getGameEn())){
            if(betItem.getRuleCode() == 0){
                return "missNumber_sum";
            }
            if(betItem.getRuleCode() == 4 || betItem.getRuleCode() == 6){
                return "missNumber_diff2";
            }
            if(betItem.getRuleCode() == 3 || betItem.getRuleCode() == 5){
                return "diff3_general";
            }
            if(betItem.getRuleCode() == 2){
                return "same2_fuxuan";
            }
            if(betItem.getRuleCode() == 1){
                return "same3_general";
            }
        }else if(LotteryType.isP3D(betItem.getGameEn())){
            if(betItem.getRuleCode() == 0){//3d直选
                return "zhixuan_general";
            }
            if(betItem.getRuleCode() == 3 || betItem.getRuleCode() == 2 || betItem.getRuleCode() == 1){
                return "zuxuan_general";
            }
        }else if(LotteryType.isKLC(betItem.getGameEn())){
            if(betItem.getRuleCode() == 7){
                return "qian1_danshi";
            }
            if(betItem.getRuleCode() == 8){
                return "qian2_zhixuan";
            }
            if(betItem.getRuleCode() == 9 || betItem.getRuleCode() == 19){
                return "qian2_zuxuan";
            }
            if(betItem.getRuleCode() == 10){
                return "qian3_zhixuan";
            }
            if(betItem.getRuleCode() == 11 || betItem.getRuleCode() == 20){
                return "qian3_zuxuan";
            }
            return "renxuan_general";
        }
        return null;
    }
    
    /**
     * Builds a comma-separated list of checked clearances as "matches_join", skipping any
     * clearance whose match is -1. A single-match clearance drops its join part unless the sub
     * rule is 1, and under the listed rule codes it becomes "1_1". Example: checked 2 and 3, both
     * with join 1, give "2_1,3_1". Returns null when none are checked.
     */
    public static String getClearanceCodes(SportsBetItem item){
        String clearanceCodes = null;
        for(Clearance c : item.getAllClearances()){
            if(c.getMatch() != -1){
                if(!c.isChecked()){
                    continue;
                }
                String clearanceCode = "";
                clearanceCode = c.getMatch()+"";
                // single matches carry no join suffix unless the sub rule is 1
                if(item.getSubRuleCode() == 1 || c.getMatch() != 1){
                    clearanceCode += "_"+c.getJoin();
                }

                if((item.getRuleCode()==2 
                        || item.getRuleCode()==5
                        ||item.getRuleCode()==12
                        ||item.getRuleCode()==14
                        ||item.getRuleCode()==7
                        ||item.getRuleCode()==15)
                        && c.getMatch() == 1){
                    clearanceCode ="1_1";
                }
                
                
                if(clearanceCodes == null){
                    clearanceCodes = clearanceCode;
                }else{
                    clearanceCodes += ","+clearanceCode;
                }
            }
        }
        return clearanceCodes;
    }
    
    /**
     * Joins the per-bet strings with commas, with no leading or trailing comma; an empty list
     * gives "".
     */
    public static String joinPrizeOptimization(SportsBetItem betItem,List<PrizeOptimizationBetItem> prizeOptimizationBetItems){
        StringBuilder content = new StringBuilder();
        for(PrizeOptimizationBetItem poBetItem:prizeOptimizationBetItems){
            if(content.length()>0){
                content.append(",");
            }
            content.append(buildPrizeOptimizationString(poBetItem, betItem));
        }
        return content.toString();
    }

    /**
     * Y11 only; every other game gets null.
     */
    public static String getMaxRuleKey(String gameEn, int ruleCode){
        if(LotteryType.isY11(gameEn)){
            if(ruleCode == 7){
                return "qian1Max_danshi";
            }
            if(ruleCode == 8){
                return "qian2Max_zhixuan";
            }
            if(ruleCode == 9
                    || ruleCode == 19){
                return "qian2Max_zuxuan";
            }
            if(ruleCode == 10){
                return "qian3Max_zhixuan";
            }
            if(ruleCode == 11 || ruleCode == 20){
                return "qian3Max_zuxuan";
            }
            return "renxuanMax_general";
        }
        return null;
    }

    /**
     * Same layout as buildResultHtml without the prize line: red first part, then grey ":" and
     * blue second part, each tag fully closed.
     */
    public static String formatHighlightedPair(String str, String sep) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        String[] ss = str.split(sep);
        StringBuilder sb = new StringBuilder();

        sb.append("<font color='#c4110c'>");
        sb.append(ss[0]);
        sb.append("</font>");

        if (ss.length > 1) {
            sb.append(" <font color='#959183'>");
            sb.append(":");
            sb.append("</font>");
            sb.append(" <font color='#0e57c4'>");
            sb.append(ss[1]);
            sb.append("</font>");
        }
        return sb.toString();
    }



    /**
     * Compares stake and draw position by position: each character of stake token i is marked red
     * when it equals the first character of draw token i. Example: draw "1 5 8" and stake "15 5
     * 08" give 1 red and 5 grey, then 5 red, then 0 grey and 8 red. Different token counts give an
     * empty string, and an empty draw returns the stake unchanged.
     */
    private static String highlightPermutedChars(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            if (chosenValues.length == bettedValues.length) {
                for (int i = 0; i < chosenValues.length; i++) {
                    for (int j = 0; j < bettedValues[i].length(); j++) {
                        char letter = bettedValues[i].charAt(j);
                        if (letter == chosenValues[i].charAt(0)) {
                            output.append("</font><font color='#c4110c'>").append("<b>").append(letter).append("</b>");
                        } else {
                            output.append("</font><font color='#959183'>").append(letter);
                        }
                    }
                    if (i != chosenValues.length - 1) {
                        output.append(" ");
                    }
                }
            }
        }
        return output.toString();
    }

    /**
     * Marks each digit run of the stake red when the draw string contains it as a substring, and
     * copies every other character in grey. Example: draw "03 15 22" and stake "03 05" give 03 red
     * and 05 grey; a lone "5" would be red, because it occurs inside "15".
     */
    private static String highlightDigitsSimple(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            // The appended space ends the last run so it is judged too; the space is emitted as
            // well.
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    /**
     * Same as highlightDigitsSimple, but marks hits blue; formatStakeNumber uses it for the second
     * stake part.
     */
    private static String highlightDigitsPlain(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#0e57c4'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    /**
     * For group plays over the last three draw numbers, marks nothing unless those three contain a
     * pair. Stake tokens are then counted against the last three joined together, each hit removed
     * so a value counts once. Exactly two hits mark every stake token found in the three; any
     * other count leaves the stake grey. Example: draw ending "3 3 7" and stake "3 7" give "337",
     * both tokens match, and both show red.
     */
    private static String highlightLastThreeNumbers(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            int lastThree_start_pos = chosenValues.length - 3;
            if (lastThree_start_pos >= 0) {
                int matched = 0;
                String unmatched = "";
                String lastThreeNumbers = "";
                for (int i = lastThree_start_pos; i < chosenValues.length; i++) {
                    unmatched += chosenValues[i];
                    lastThreeNumbers += chosenValues[i];
                }

                if (chosenValues[lastThree_start_pos].equals(chosenValues[lastThree_start_pos + 1])
                        || chosenValues[lastThree_start_pos].equals(chosenValues[lastThree_start_pos + 2])
                        || chosenValues[lastThree_start_pos + 1].equals(chosenValues[lastThree_start_pos + 2])) {
                    for (int i = 0; i < bettedValues.length; i++) {
                        String data = bettedValues[i];
                        if (unmatched.contains(data)) {
                            matched++;
                            unmatched = unmatched.replace(data, "");
                        }
                    }

                    if (matched == 2) {
                        for (int i = 0; i < bettedValues.length; i++) {
                            String data = bettedValues[i];
                            if (lastThreeNumbers.contains(data)) {
                                // Each token here carries a leading space inside its fragment.
                                output.append("</font><font color='#c4110c'>").append("<b> ").append(data).append("</b>");
                            } else {
                                output.append("</font><font color='#959183'> ").append(data);
                            }
                        }
                    } else {
                        output.append("</font><font color='#959183'>").append(betted);
                    }

                } else {
                    output.append("</font><font color='#959183'>").append(betted);
                }

            } else {
                // Fewer than three draw numbers leave the whole stake grey.
                output.append("</font><font color='#959183'>").append(betted);
            }
        }
        return output.toString();
    }

    /**
     * Sums the draw numbers and marks the stake values equal to that sum: draw "2 3 6" sums to 11,
     * so stake "10 11" marks 11 red. A non-numeric draw token makes parseInt throw.
     */
    private static String highlightSumMatches(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = betted.split(" ");
            int sum = 0;
            for (int i = 0; i < chosenValues.length; i++) {
                sum += Integer.parseInt(chosenValues[i]);
            }
            for (int j = 0; j < bettedValues.length; j++) {
                String value = bettedValues[j];
                if (value.equals(sum + "")) {
                    output.append("</font><font color='#c4110c'>").append("<b>").append(value).append("</b>");
                } else {
                    output.append("</font><font color='#959183'>").append(value);
                }
                if (j != bettedValues.length - 1) {
                    output.append(" ");
                }
            }
        }
        return output.toString();
    }

    /**
     * Looks only at the draw, not the stake: the label is red when each draw number is one more
     * than the previous one, as in "4 5 6". A single draw number leaves the flag false, and an
     * empty stake gives an empty string.
     */
    private static String highlightTripleConsecutive(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] bettedValues = chosen.split(" ");
            // 转成同一列表中的数字，后一位数字减去前一位数字，取出值等于1的数字
            boolean flag = false;
            for (int i = 0; i < bettedValues.length - 1; i++) {
                if (Integer.parseInt(bettedValues[i]) == Integer.parseInt(bettedValues[i + 1]) - 1) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                output.append("</font><font color='#c4110c'>").append("<b>").append("三连号通选").append("</b>");
            } else {
                output.append("</font><font color='#959183'>").append("三连号通选");
            }
        }
        return output.toString();
    }

    /**
     * The label is red when every draw number equals the next, as in "2 2 2"; a single number
     * leaves the flag false.
     */
    private static String highlightTripleSame(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            String[] bettedValues = chosen.split(" ");
            boolean flag = false;
            for (int i = 0; i < bettedValues.length - 1; i++) {
                if (bettedValues[i].equals(bettedValues[i + 1])) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                output.append("</font><font color='#c4110c'>").append("<b>").append("三同号通选").append("</b>");
            } else {
                output.append("</font><font color='#959183'>").append("三同号通选");
            }
        }
        return output.toString();
    }

    /**
     * Marks stake tokens found in the last lastChars draw numbers joined together, removing each
     * hit with replaceFirst so a draw number is used once. Example: draw "1 2 3 4 4" with
     * lastChars 2 gives "44", and stake "4 4 5" marks both 4s red and 5 grey. A stake with more
     * tokens than the draw, or a draw shorter than lastChars, is shown grey.
     */
    private static String highlightTailMatches(String chosen, String bet, int lastChars) {
        if (StringUtils.isEmpty(chosen)) {
            return bet == null ? "" : bet;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(bet)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = bet.split(" ");
            int startPosition = chosenValues.length - lastChars;
            if (bettedValues.length <= chosenValues.length && startPosition >= 0) {
                String checkedValues = "";
                for (int i = startPosition; i < chosenValues.length; i++) {
                    checkedValues += chosenValues[i];
                }
                for (int i = 0; i < bettedValues.length; i++) {
                    String value = bettedValues[i];
                    if (checkedValues.contains(value)) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(value).append("</b>");
                        checkedValues = checkedValues.replaceFirst(value, "");
                    } else {
                        output.append("</font><font color='#959183'>").append(value);
                    }
                    if (i != bettedValues.length - 1) {
                        output.append(" ");
                    }
                }
            } else {
                output.append("</font><font color='#959183'>").append(bet);
            }
        }
        return output.toString();
    }

    /**
     * Takes the last lastTokens stake tokens and compares each character with the draw number at
     * the same place from the end. Example: draw "1 2 3 4 5", lastTokens 2 and stake "14 5" give 1
     * grey and 4 red against 4, then 5 red against 5. The stake must have at least lastTokens
     * tokens, or the copy indexes below zero; a draw that is too short shows the stake grey.
     */
    private static String highlightTrailingTokens(String chosen, String bet, int lastTokens) {
        if (StringUtils.isEmpty(chosen)) {
            return bet == null ? "" : bet;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(bet)) {
            String[] chosenValues = chosen.split(" ");
            String[] bettedValues = bet.split(" ");
            int start_pos_chosen = chosenValues.length - lastTokens;
            String values_bet[] = new String[lastTokens];
            for (int i = 0; i < lastTokens; i++) {
                values_bet[i] = bettedValues[i + bettedValues.length - lastTokens];
            }

            if (values_bet.length > chosenValues.length || start_pos_chosen < 0) {
                output.append("</font><font color='#959183'>").append(bet);
            } else {
                for (int j = 0; j < values_bet.length; j++) {
                    // The added space is emitted too, so each token ends with a grey space before
                    // the separator.
                    String data = values_bet[j] + " ";
                    for (int n = 0; n < data.length(); n++) {
                        String letter = data.charAt(n) + "";
                        if (j + start_pos_chosen >= chosenValues.length) {
                            continue;
                        }
                        boolean isChecked = chosenValues[j + start_pos_chosen].contains(letter);
                        if (isChecked) {
                            output.append("</font><font color='#c4110c'>").append("<b>").append(letter).append("</b>");
                        } else {
                            output.append("</font><font color='#959183'>").append(letter);
                        }
                    }
                    if (j != values_bet.length - 1) {
                        output.append(" ");
                    }
                }
            }
        }
        return output.toString();
    }

    /**
     * Example: draw "2 3 5" and stake "2 2" mark the first 2 red and the second grey, since the
     * first hit removed the draw's only 2.
     */
    private static String highlightDigitsRemoving(String chosen, String betted) {
        if (StringUtils.isEmpty(chosen)) {
            return betted == null ? "" : betted;
        }

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    boolean isChecked = chosen.contains(tmp);
                    if (isChecked) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                        // Remove first checked number from chosen string to
                        // handle duplicates
                        chosen = chosen.replaceFirst(tmp, "");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }
        return output.toString();
    }

    /**
     * Marks a stake number red when the first result part contains it, blue when only the second
     * part does, and grey otherwise; an empty part never matches. Unlike the other helpers, it
     * does not return the stake unchanged when the first part is empty.
     */
    private static String highlightDigitGroups(String chosenDan, String chosenTuo, String betted) {
        boolean danNonEmpty = !StringUtils.isEmpty(chosenDan);
        boolean tuoNonEmpty = !StringUtils.isEmpty(chosenTuo);

        StringBuilder output = new StringBuilder();
        if (!StringUtils.isEmpty(betted)) {
            betted += " ";
            String tmp = "";
            for (int i = 0; i < betted.length(); i++) {
                String letter = betted.charAt(i) + "";
                if (Character.isDigit(betted.charAt(i))) {
                    tmp += letter;
                } else if (!StringUtils.isEmpty(tmp)) {
                    if (danNonEmpty && chosenDan.contains(tmp)) {
                        output.append("</font><font color='#c4110c'>").append("<b>").append(tmp).append("</b>");
                    } else if (tuoNonEmpty && chosenTuo.contains(tmp)) {
                        output.append("</font><font color='#0e57c4'>").append("<b>").append(tmp).append("</b>");
                    } else {
                        output.append("</font><font color='#959183'>").append(tmp);
                    }
                    tmp = "";
                    output.append("</font><font color='#959183'>").append(letter);
                } else {
                    output.append("</font><font color='#959183'>").append(letter);
                }
            }
        }

        return output.toString();
    }

    /**
     * Parses a bet code of ';'-separated entries, each "number,betway" or "number,betway,extra".
     * Entries with fewer than two fields are skipped, and with more than three fields the extra is
     * not set. Each entry becomes a new item of the game's class and is kept only when
     * fromStakeNumber accepts it. An unknown game or a null code gives an empty list, and an entry
     * whose class cannot be created is skipped after its stack trace is printed.
     */
    public static List<BetItem> parseBetItems(String gameEn, String betCode) {
        List<BetItem> items = new ArrayList<BetItem>();
        BetItemFactory factory = BetItemFactory.getInstance();
        Class<? extends BetItem> betItemClass = factory.getItemClass(gameEn);
        if (betItemClass == null || betCode == null)
            return items;
        String[] betItems = betCode.split(";");
        if (betItems == null)
            return items;
        for (int i = 0; i < betItems.length; i++) {
            if (betItems[i] != null) {
                try {
                    StakeNumber stakeNumber = new StakeNumber();
                    String[] betItemStrs = betItems[i].split(",");
                    if (betItemStrs == null || betItemStrs.length <= 1) {
                        continue;
                    }
                    stakeNumber.setNumber(betItemStrs[0]);
                    stakeNumber.setBetway(betItemStrs[1]);
                    if (betItemStrs.length == 3) {
                        stakeNumber.setExtra(betItemStrs[2]);
                    }
                    BetItem item = betItemClass.newInstance();
                    if (item.fromStakeNumber(stakeNumber)) {
                        items.add(item);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /**
     * Returns true as soon as one chosen match has its result among the chosen options, provided
     * it is finished and not cancelled in both the chosen list and the actual list. matches must
     * be at least as long as the chosen matches.
     */
    private static boolean isAnyWinningSelection(SportsBetItem betItem, List<MatchInfo> matches) {
        for (int i = 0, len = betItem.getChosenMatches().size(); i < len; i++) {
            MatchInfo chosenMatch = betItem.getChosenMatches().get(i);
            MatchInfo actualMatch = matches.get(i);
            // 未结束的比赛不算
            if (!chosenMatch.isFinished())
                continue;
            // 已取消的比赛不算
            if (isMatchCancelled(chosenMatch))
                continue;
            if (!actualMatch.isFinished() || isMatchCancelled(actualMatch))
                continue;
            // 任意选中一项即中奖
            if (betItem.getChosen(chosenMatch).contains(chosenMatch.getResult("jczq_cyc_p"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists every way to pick one chosen option per match by counting i in a mixed radix. With 2
     * and 3 options there are 6 picks, and i = 4 gives index 4 % 2 = 0 for the first match and 4 /
     * 2 % 3 = 2 for the second. An empty match list gives one empty pick; a match with no options
     * gives none.
     */
    private static List<List<Integer>> combinations(SportsBetItem betItem, List<Integer> availableItems) {
        List<List<Integer>> ids = new ArrayList<List<Integer>>();
        int total = 1;
        for (int i : availableItems) {
            total *= betItem.getChosen(betItem.getChosenMatches().get(i)).size();
        }
        for (int i = 0; i < total; i++) {
            List<Integer> id = new ArrayList<Integer>();
            int scale = 1;
            for (int j : availableItems) {
                ArrayList<Integer> chosen = betItem.getChosen(betItem.getChosenMatches().get(j));
                int cc = i / scale % chosen.size();
                scale *= chosen.size();
                id.add(chosen.get(cc));
            }
            ids.add(id);
        }
        return ids;
    }

    /**
     * Same as the name-based overload, but looks the summary up through getSummary; 78 is again
     * the fallback.
     */
    public static int getMaxPeriods(BetItem betItem) {
        String gameEN = betItem.getGameEn();
        GameSummary summary = GameSummaryService.getInstance().getSummary(gameEN);
        if (summary != null) {
            return summary.getMaxPeriods();
        }
        return 78;
    }

    /**
     * All DCZQ variants read the period of football_dcspf. Returns null when the game is unknown.
     */
    public static String getCurrentPeriodName(String gameEN) {
        if(BJDCBetItem.isDCZQ(gameEN)){
            gameEN = "football_dcspf";
        }
        LotteryGame gameInfo = AppContext.getInstance().getGameData().getGameInfoByGameEn(gameEN);
        if (gameInfo != null) {
            return gameInfo.getCurPeriodName();
        }
        return null;
    }

    /**
     * Y11 only; other games get null.
     */
    public static String getHotColdTabKey(String gameEn, int ruleCode) {
        String tabKey = null;
        if (LotteryType.isY11(gameEn)) {
            if (ruleCode == 7) {
                tabKey = "qian1HotCold_danshi";
            } else if (ruleCode == 8) {
                tabKey = "qian2HotCold_zhixuan";
            } else if (ruleCode == 10) {
                tabKey = "qian3HotCold_zhixuan";
            } else if (ruleCode == 11 || ruleCode == 20) {
                tabKey = "qian3HotCold_zuxuan";
            } else if (ruleCode == 9 || ruleCode == 19) {
                tabKey = "qian2HotCold_zuxuan";
            } else {
                tabKey = "renxuanHotCold_general";
            }
        }
        return tabKey;
    }

    /**
     * Returns null when the item has no rule key, and otherwise the key encoded by StringCodec.
     * The two variants below differ only in the encoder they call.
     */
    public static String encodeBetItem(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encode(ruleKey);
        }
        return null;
    }

    public static String encodeBetItemAlt(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encodeAlt(ruleKey);
        }
        return null;
    }

    public static String encodeBetItemAlt2(BetItem betItem) {
        String ruleKey = getRuleKey(betItem);
        if (!TextUtils.isEmpty(ruleKey)) {
            return StringCodec.encodeAlt2(ruleKey);
        }
        return null;
    }

    /**
     * Maps sports items to play keys by rule and sub rule; for most plays sub rule 0 gives the
     * "_p" key and other values the "_s" key. Other games, and rule codes not listed, get their
     * game name. jczq and jclq items must be SportsBetItem instances, or the cast throws.
     */
    public static String getPlayKey(BetItem item) {
        if ("jczq".equals(item.getGameEn())) {
            if (item.getRuleCode() == 0) {
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_spf_p";
                } else {
                    return "jczq_spf_s";
                }

            } else if (item.getRuleCode() == 1) {

                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_rqspf_p";
                } else {
                    return "jczq_rqspf_s";
                }
            } else if (item.getRuleCode() == 3) {
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_zjq_p";
                } else {
                    return "jczq_zjq_s";
                }
            } else if (item.getRuleCode() == 2) {
                return "jczq_bf_p";
            } else if (item.getRuleCode() == 4) {
                if (((SportsBetItem) item).getSubRuleCode() == 0) {
                    return "jczq_bcspf_p";
                } else {
                    return "jczq_bcspf_s";
                }

            } else if (item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == -1 || item.getRuleCode() == 7)
                return "jczq_mix_p";

        } else if ("jclq".equals(item.getGameEn())) {
            if (item.getRuleCode() == 10) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_sf";
                else
                    return "jclq_sf_s";
            } else if (item.getRuleCode() == 11) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_rfsf_p";
                else
                    return "jclq_rfsf_s";
            } else if (item.getRuleCode() == 12)
                return "jclq_sfc_p";
            else if (item.getRuleCode() == 13) {
                if (((SportsBetItem) item).getSubRuleCode() == 0)
                    return "jclq_dxfc_p";
                else
                    return "jclq_dxfc_s";
            } else if (item.getRuleCode() == 14 || item.getRuleCode() == 15)
                return "jclq_mix_p";
        } else if ("football_dcspf".equals(item.getGameEn())) {
            if(item.getRuleCode() == 24)
            	return "football_dcspf";
            else if(item.getRuleCode() == 27)
            	return "football_dcbf";
            else if(item.getRuleCode() == 26)
            	return "football_dczjq";
            else if(item.getRuleCode() == 28)
            	return "football_dcbqcspf";
            else if(item.getRuleCode() == 29)
            	return "football_dcsxds";
        }
        return item.getGameEn();
    }

    /**
     * Rules 7 and 15 turn the mixed-play keys into their own single keys.
     */
    public static String getSingleMixedPlayKey(BetItem item) {
        String playKey = getPlayKey(item);
        if ("jczq_mix_p".equals(playKey) && item.getRuleCode() == 7) {
            return "jczq_singlemixed_s";
        } else if ("jclq_mix_p".equals(playKey) && item.getRuleCode() == 15) {
            return "jclq_singlemixed_s";
        }
        return playKey;
    }

    /**
     * True only for the two app schemes named here.
     */
    public static boolean isInternalChannel(String versionChannel) {
        if (!"ntescaipiao".equals(versionChannel) && !"caipiao163".equals(versionChannel)) {
            return false;
        }
        return true;
    }

    /**
     * True for dlt, ssq, qxc and qlc; fillAwardView formats their award time with DateUtil.
     */
    public static boolean isQuickLottery(String gameEn) {
        if ("dlt".equals(gameEn) || "ssq".equals(gameEn) || "qxc".equals(gameEn) || "qlc".equals(gameEn)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the cache back to preferences only when something was actually removed.
     */
    public static void removeFromCache(String key) {
        if (betItemCache.containsKey(key)) {
            betItemCache.remove(key);
            Lottery lottery = (Lottery) AppContext2.getInstance().getLottery();
            String json = JsonParser.getInstance().toJson(betItemCache);
            lottery.getPreferences().putString("cache_betitem", json);
        }
    }

    /**
     * Returns the cached list itself, not a copy, so changes made to it also change the cache.
     * Returns null when the game has no entry.
     */
    public static ArrayList<BetItem> getCachedBetItems(String gameen) {
        return betItemCache.get(gameen);
    }

    /**
     * Treats the argument as a link and opens it through openDeepLink in fragment mode;
     * openDeepLink never reads the null context.
     */
    public static void loadCachedBetItems(String from) {
        openDeepLink(from, (Context) null, true);
    }

    // Names the callers use for the methods above.

    public static String getCurrentPeriod(String gameEn) {
        return getCurrentPeriodName(gameEn);
    }

    public static String getDefaultPeriod(String gameEn) {
        return getCurrentPeriodName(gameEn);
    }

    public static String getSavedPeriod(String gameEn) {
        return getCurrentPeriodName(gameEn);
    }

    /**
     * Raw return types, so callers receive the same list as getCachedBetItems without its element
     * type.
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList getCachedBets(String gameEn) {
        return getCachedBetItems(gameEn);
    }

    @SuppressWarnings("rawtypes")
    public static ArrayList getSavedBets(String gameEn) {
        return getCachedBetItems(gameEn);
    }

    public static void clearCachedBets(String gameEn) {
        removeFromCache(gameEn);
    }

    /** The saved bets are handed on to the confirm screen, so they leave the cache. */
    public static void getSavedComment(String gameEn) {
        // Only drops the game's entry from the cache; the method returns nothing.
        removeFromCache(gameEn);
    }

    public static ArrayList<BetItem> randomBets(int count, String gameEn, int randomRule) {
        return createRandomBets(count, gameEn, randomRule);
    }

    public static List<BetItem> parseBets(String gameEn, String betCode) {
        return parseBetItems(gameEn, betCode);
    }

    public static boolean isAppScheme(String scheme) {
        return isInternalChannel(scheme);
    }

    public static void openBetPage(Activity activity, String gameEn) {
        openBettingPage(activity, gameEn);
    }

    public static void openGame(Activity activity, String gameEn) {
        openBettingPage(activity, gameEn);
    }

    public static void openBetPage(Activity activity, String gameEn, String gameEn1) {
        openMatchBettingPage(activity, gameEn, gameEn1);
    }

    public static void openSportsBetPage(Activity activity, String gameEn, String gameEn1) {
        openMatchBettingPage(activity, gameEn, gameEn1);
    }

    public static void openParamsUrl(String url, Context context, boolean isFragmentSpace) {
        openDeepLink(url, context, isFragmentSpace);
    }

    public static String formatAwardNumber(String number, String separator) {
        return formatHighlightedPair(number, separator);
    }

    public static String formatNumbers(String number, String separator) {
        return formatHighlightedPair(number, separator);
    }

    /**
     * Public two-argument overload, separate from the private three-argument highlighter; Java
     * chooses between them by argument count.
     */
    public static String highlightDigitGroups(String number, String separator) {
        return formatHighlightedPair(number, separator);
    }

    public static String formatSsqAwardNumber(String number, String luckyBlue, String separator) {
        return buildResultHtml(number, luckyBlue, separator);
    }

    public static String formatSsqNumbers(String number, String luckyBlue, String separator) {
        return buildResultHtml(number, luckyBlue, separator);
    }

    public static String formatWithLuckyBlue(String number, String luckyBlue, String separator) {
        return buildResultHtml(number, luckyBlue, separator);
    }

    public static String formatWinnerNumber(int[] numbers, String luckyBlue, String gameEn) {
        // luckyBlue is passed as the title, which is printed only for ssq.
        return formatLotteryNumbers(numbers, luckyBlue, gameEn);
    }

    public static String formatNumberHtml(Context context, String gameEn, StakeNumber number, String awardNumber) {
        return formatStakeNumber(context, gameEn, number, awardNumber);
    }

    public static String getMissKey(String gameEn, int ruleCode) {
        // Builds a throwaway item from the factory only to read its rule key.
        return getRuleKey(BetItemFactory.getInstance().create(gameEn, ruleCode));
    }

    public static String getMaxMissKey(String gameEn, int ruleCode) {
        return getMaxRuleKey(gameEn, ruleCode);
    }

    public static String getHotColdKey(String gameEn, int ruleCode) {
        return getHotColdTabKey(gameEn, ruleCode);
    }

    public static String getGameEn(BetItem item) {
        return getPlayKey(item);
    }

    public static String buildGameExtra(SportsBetItem item) {
        return getClearanceCodes(item);
    }

    public static String buildStakeNumber(SportsBetItem item, List<PrizeOptimizationBetItem> options) {
        return joinPrizeOptimization(item, options);
    }

    /** Each optimized bet costs 2 yuan a time. */
    public static long getTotalAmount(List<PrizeOptimizationBetItem> options) {
        // The multiplication is done in long.
        return getTotalCount(options) * 2L;
    }

    public static void calculateDgpPrize(float[] prizeRange, JCZQBetItem item, List<MatchInfo> matches,
            Map<String, Integer> matchCount, int betCount) {
        calculatePrizeRange(prizeRange, item, matches, matchCount, betCount);
    }

    public static double getMaxOptimizedPrize(SportsBetItem bet, List<PrizeOptimizationBetItem> options) {
        return getMatchedPrizeTotal(bet, options);
    }

    public static double calculateMaxPrize(SportsBetItem bet, List<PrizeOptimizationBetItem> options) {
        return getMatchedPrizeTotal(bet, options);
    }

    /** Renders the numeric drawable ids of img tags; any other src draws nothing. */
    public static class ResourceImageGetter implements ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            try {
                // Any failure, such as a non-numeric src or a missing resource, returns null.
                Drawable drawable = AppContext2.getInstance().getContext().getResources().getDrawable(Integer.parseInt(source));
                // The bounds are set to the drawable's intrinsic size, which fixes how large it is
                // drawn in the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Opens the lucky-blue rules. */
    private static class LuckyBlueClickListener implements View.OnClickListener {
        /**
         * The context passed to the help page when the line is tapped.
         */
        private final Context context;

        LuckyBlueClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            HelpActivity.openXingyunHelp(context);
        }
    }

    /** Ranks a match's chosen option codes by their odds under the bet's rule. */
    private static class ChosenOddsComparator implements java.util.Comparator<Integer> {
        /**
         * Fixed at construction, so every comparison reads odds from the same match, game and
         * rule.
         */
        private final MatchInfo match;
        private final SportsBetItem bet;
        private final int ruleCode;

        ChosenOddsComparator(MatchInfo match, SportsBetItem bet, int ruleCode) {
            this.match = match;
            this.bet = bet;
            this.ruleCode = ruleCode;
        }

        @Override
        public int compare(Integer a, Integer b) {
            // Compares the parsed odds as numbers, so "10.5" ranks above "9.0", unlike string
            // order.
            return Double.compare(StringUtils.parseDouble(match.getOddsNoMatterWhat(bet.getGameEn(), ruleCode, a)),
                    StringUtils.parseDouble(match.getOddsNoMatterWhat(bet.getGameEn(), ruleCode, b)));
        }
    }
}
