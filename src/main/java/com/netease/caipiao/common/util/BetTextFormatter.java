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

public final class BetTextFormatter {

	protected static final ImageGetter imageGetter;

	private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();

	private static Typeface typeface;
	
	static {
		// 读取缓存的投注项
		String cache = ((Lottery) AppContext2.getInstance().getContext()).getPreferences().getString("cache_betitem");
		if (!StringUtils.isEmpty((CharSequence)cache)) {
			// Runs once, on first use of the class, and needs the app context to be a Lottery, or
			// the cast throws. An empty or missing cache, or a null parse result, leaves
			// betItemCache empty.
			HashMap<String, ArrayList<BetItem>> map = JsonParser.getInstance().fromJson(cache, HashMap.class);
			if (map != null) {
				betItemCache.putAll(map);
			}
		}
		// Assigned after the cache is loaded. createLuckyBlueView needs it to resolve the img tag.
		imageGetter = new ResourceImageGetter();
	};
	
	public static double getMatchedPrizeTotal(SportsBetItem bet, List<PrizeOptimizationBetItem> options) {
		List<Integer> matchedOdds = new ArrayList<Integer>();
		int ruleCode = bet.getRuleCode();
		for (MatchInfo match : bet.getChosenMatches()) {
			if (bet.getChosen(match).size() == 0) {
				// A match with nothing chosen records 0, which is the same value as odds code 0.
				matchedOdds.add(0);
			} else {
				// Keeps the highest chosen odds code for each match, as ranked by
				// ChosenOddsComparator. Entries line up with getChosenMatches(), which the option
				// match indices point into.
				matchedOdds.add(Collections.max(bet.getChosen(match), new ChosenOddsComparator(match, bet, ruleCode)));
			}
		}
		double totalPrize = 0.0;
		for (PrizeOptimizationBetItem po : options) {
			boolean isAllMatch = true;
			for (int i = 0; i < po.getMatchIndexList().size(); ++i) {
				if (ruleCode == 5 || ruleCode == 7) {
					int matchedOdd = matchedOdds.get(po.getMatchIndexList().get(i));
					int betOdd = po.getBettingSchemeList().get(i);
					// The concede is negated before the compatibility check.
					float concede = -bet.getChosenMatches().get(po.getMatchIndexList().get(i)).getConcede();
					// The lower code is always passed first, so a pair is checked in the same
					// order whichever way round it arrives. Equal codes are never rejected and
					// count as a hit.
					if ((matchedOdd < betOdd && !ClearanceTextUtil.isCompatibleResult(matchedOdd, betOdd, concede))
							|| (matchedOdd > betOdd && !ClearanceTextUtil.isCompatibleResult(betOdd, matchedOdd, concede))) {
						// 没有中
						isAllMatch = false;
						break;
					}
				} else if (ruleCode == 14 || ruleCode == 15) {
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
					// For other rule codes a leg hits only on an exact code match, compared with
					// equals on the Integer values.
					if (!matchedOdds.get(po.getMatchIndexList().get(i)).equals(po.getBettingSchemeList().get(i))) {
						// 没有中
						isAllMatch = false;
						break;
					}					
				}
			}
			// An option adds its prize only when every leg hits; the first miss ends its loop. An
			// option with no match indices always counts, and an empty options list returns 0.0.
			if (isAllMatch) {
				totalPrize += po.getTotalPrize();
			}
		}
		return totalPrize;
	}
	
	private static float getSpOdds(int code, MatchInfo match) {
		// Each code reads a fixed slot: 0 is RQSPF[0], 1 is SPF[2], 2 is SPF[0] and 3 is RQSPF[2].
		// A list with fewer than three entries, or any other code, gives 0.0f. Non-numeric odds
		// text makes parseFloat throw.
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
		// Counts are crossed: side A's share is taken from ratioB and B's from ratioA, so the
		// larger ratio gets the smaller count. For count 10, ratioA 1, ratioB 3, the floors give A
		// 7 and B 2, with 1 left over.
		int countA = (int)Math.floor(ratioB / (ratioA + ratioB) * count);
		int countB = (int)Math.floor(ratioA / (ratioA + ratioB) * count);
		count -= (countA + countB);
		while (count > 0) {
			// Each leftover unit goes to B only when A's (2·countA+1)·ratioA is strictly larger,
			// so ties go to A. In the example both sides give 15, so A becomes 8 and 8 is
			// returned. If both ratios are 0, the floors give 0 and every unit goes to A.
			if ((countA * 2 + 1) * ratioA > (countB * 2 + 1) * ratioB) {
				countB += 1;
			} else {
				countA += 1;
			}
			count -= 1;
		}
		return countA;
	}
	
	public static int getMaxPeriods(String gameName) {
		GameSummary summary = GameSummaryService.getInstance().getGameSummary(gameName);
		if (summary != null) {
			return summary.getMaxPeriods();
		} else {
			// Used as the limit whenever the service has no summary for this game.
			return 78;
		}
	}

	/**
	 * Sums the count of every item. An empty list gives 0.
	 */
	public static int getTotalCount(List<PrizeOptimizationBetItem> filterResults) {
		int ret = 0;
		for (PrizeOptimizationBetItem po : filterResults) {
			ret += po.getCount();
		}
		return ret;
	}
	
	private static View createLuckyBlueView(PeriodInfo periodInfo, String gameName, Context context) {
		if ("ssq".equals(gameName)) {
			// Returns null unless the game is "ssq" and a lucky blue value exists, so callers must
			// handle null.
			if (!StringUtils.isEmpty((CharSequence)periodInfo.getLuckyBlue())) {
				TextView ret = new TextView(context);
				// TextView.setTextSize(float) treats the size as sp; the margin below is converted
				// from 5 dp to pixels.
				ret.setTextSize(16);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
				);
				lp.topMargin = StringUtils.dipToPx(context, 5);
				ret.setLayoutParams(lp);
				StringBuilder text = new StringBuilder();
				text.append("<font color='#6e727b'>");
				text.append(AppContext2.getInstance().getContext().getString(2131493953) + ":");
				text.append("</font>");
				text.append("<font color='#0e57c4'>");
				text.append(periodInfo.getLuckyBlue());
				text.append("</font>");
				// The icon and the click handler are added only on AwardDetailPeriodActivity;
				// elsewhere the view shows text only.
				if (context instanceof AwardDetailPeriodActivity) {
					text.append("&nbsp;&nbsp;<img src='2130838472'/>");
					ret.setOnClickListener(new LuckyBlueClickListener(context));
				}
				ret.setText(Html.fromHtml(text.toString(), imageGetter, null));
				return ret;
			}
		}
		return null;
	}

	private static PrizeOptimizationBetItem selectExtremePrize(List<PrizeOptimizationBetItem> filterResults, boolean isMax) {
		PrizeOptimizationBetItem ret = null;
		Iterator<PrizeOptimizationBetItem> it = filterResults.iterator();
		while (it.hasNext()) {
			PrizeOptimizationBetItem next = it.next();
			if (ret == null) {
				ret = next;
				continue;
			}
			// The comparison is strict, so on equal prizes the earliest item is kept. An empty
			// list returns null.
			if (isMax ? next.getPrize() > ret.getPrize() : next.getPrize() < ret.getPrize()) {
				ret = next;
			}
		}
		return ret;
	}

    private static WXShareModel buildShareModel(Uri uri) {
        WXShareModel model = new WXShareModel();
        HashMap<String, String> values = StringUtils.getQueryParams(uri);
        // A key missing from the query gives null for that field.
        model.setContent(values.get("content"));
        model.setTitle(values.get("title"));
        model.setLogoUrl(values.get("logo"));
        model.setWapUrl(values.get("wapUrl"));
        model.setUrl(values.get("linkUrl"));
        return model;
    }

	private static String mapDigitsToLabels(Context context, String number) {
		// 大小单双
		StringBuilder ret = new StringBuilder();
		if (!StringUtils.isEmpty((CharSequence)number)) {
			CharSequence[] labels = context.getResources().getTextArray(2131296271);
			for (int i = 0; i < number.length(); ++i) {
				// The digit-to-label mapping swaps pairs: '1' takes label 1, '2' label 0, '4'
				// label 3 and '5' label 2. Any other character is copied as is, so the array needs
				// at least four entries. For example, "12x" gives labels[1] + labels[0] + "x". An
				// empty or null number gives "".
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

	public static String formatStakeNumber(Context context, String lotteryType, StakeNumber chosen, String matched) {
		if (StringUtils.isEmpty((CharSequence)chosen.getNumber())) {
			return "";
		}
		// The segment before the first ':' is the main area and is always shown. A second segment,
		// if any, is appended after the main font block.
		String[] chosenNumber = chosen.getNumber().split(":");
		// split never returns null, but a number made only of colons, such as ":", gives an empty
		// array and ends up here.
		if (chosenNumber == null || chosenNumber.length == 0) {
				return "";
		} 

		StringBuilder number = new StringBuilder();
		number.append("<font color='#959183'>");
		String[] parts = null;
		if (!StringUtils.isEmpty((CharSequence)matched)) {
			parts = matched.split(":");
		}
		// Every branch that uses parts needs a matched result. When matched is empty, only jxssc,
		// ssc and KLPK have their own parts == null branches; all others fall through to the fixed
		// texts or the plain number below.
		if (parts != null && parts.length > 0 && ("ssq".equals(lotteryType) || "dlt".equals(lotteryType) || "qlc".equals(lotteryType) || "kuai2".equals(lotteryType) || "kl8".equals(lotteryType))) {
            // qlc uses the second result segment as well, but only when the result has one.
            if ("qlc".equals(lotteryType) && parts.length > 1) {
                number.append(highlightDigitGroups(parts[0], parts[1], chosenNumber[0]));
            } else {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
            }
		} else if (parts != null && parts.length > 0 && ("qxc".equals(lotteryType) || "football_sfc".equals(lotteryType) || "football_9".equals(lotteryType))) {
			number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && LotteryType.isKuai3(lotteryType)) {
			if (chosen.getExtra() != null && chosen.getExtra().equals("HEZHI")) {
				number.append(highlightSumMatches(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("SAME_3_ALL")) {
                number.append(highlightTripleSame(parts[0], chosenNumber[0]));
            } else if (chosen.getExtra() != null && chosen.getExtra().equals("ABCD_3_ALL")) {
                number.append(highlightTripleConsecutive(parts[0], chosenNumber[0]));
            } else if (chosen.getExtra() != null && (chosen.getExtra().equals("SAME_3_SINGLE") || chosen.getExtra().equals("SAME_2_SINGLE"))) {
                number.append(highlightDigitsRemoving(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("SAME_2_ALL")) {
                number.append(highlightDigitsRemoving(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("DIFF_2") || chosen.getExtra().equals("DIFF_3"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && (LotteryType.isY11(lotteryType) || LotteryType.isKLC(lotteryType))) {
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5") || chosen.getExtra().equals("REN6") || chosen.getExtra().equals("REN7") || chosen.getExtra().equals("REN8"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5") || chosen.getExtra().equals("REN6") || chosen.getExtra().equals("REN7") || chosen.getExtra().equals("REN8"))) {
                number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("QIAN2_ZUXUAN")) {
                number.append(highlightMatchedNumbers(parts[0], chosenNumber[0], 2));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("QIAN3_ZUXUAN")) {
                number.append(highlightMatchedNumbers(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("QIAN1_ZHIXUAN") || chosen.getExtra().equals("QIAN2_ZHIXUAN") || chosen.getExtra().equals("QIAN3_ZHIXUAN"))) {
                number.append(highlightSplitNumbers(parts[0], chosenNumber[0], true));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && LotteryType.isFeiyu(lotteryType)) {
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN1") || chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3"))) {
				number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && (chosen.getExtra().equals("QIAN1") || chosen.getExtra().equals("QIAN2") || chosen.getExtra().equals("QIAN3"))) {
                number.append(highlightSplitNumbers(parts[0], chosenNumber[0], true));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && (LotteryType.isKLSF(lotteryType))) {
			if (chosen.getExtra() != null && (chosen.getExtra().equals("REN2") || chosen.getExtra().equals("REN3") || chosen.getExtra().equals("REN4") || chosen.getExtra().equals("REN5"))) {
				number.append(highlightDigitsSimple(parts[0], chosenNumber[0]));
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && ("x3d".equals(lotteryType) || "pl3".equals(lotteryType))) {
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
            number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && LotteryType.isKLPK(lotteryType)) {
			number.append(colorStakeNumberByResult(chosen, parts[0], chosenNumber[0]));
		} else if (parts != null && parts.length > 0 && "jxssc".equals(lotteryType)) {
			if (chosen.getExtra() != null && chosen.getBetway().equals("SSC_REN_1") || chosen.getBetway().equals("SSC_REN_2")) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_5")) {
                number.append(highlightPermutedChars(parts[0], chosenNumber[0]));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_4")) {
				// The prefix has 5 − n dashes for an n-star bet: STAR_4 gets one and STAR_1 gets
				// four. The parts == null branches use the same prefixes.
				number.append("- " + highlightTrailingTokens(parts[0], chosenNumber[0], 4));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
				number.append("- - " + highlightTrailingTokens(parts[0], chosenNumber[0], 3));
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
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
				if ("ssc".equals(lotteryType)) {
                    number.append(mapDigitsToLabels(context, chosenNumber[0]));
				} else if ("jxssc".equals(lotteryType)) {
					// chosenNumber[0] must be a decimal integer, or parseInt throws
					// NumberFormatException.
					int code = Integer.parseInt(chosenNumber[0]);
                    number.append(colorY11ResultByCode(parts[0], context, code));
				}
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts != null && parts.length > 0 && "ssc".equals(lotteryType)) {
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
				if ("ssc".equals(lotteryType))
                    number.append(colorY11ResultByText(parts[0], context, chosenNumber[0]));
				else if ("jxssc".equals(lotteryType)) {
					int code = Integer.parseInt(chosenNumber[0]);
					CharSequence[] dds = context.getResources().getTextArray(2131296322);
					number.append(dds[code]);
				}
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts == null && "jxssc".equals(lotteryType)) {
			if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_2") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
                number.append("- - - " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_4")) {
				number.append("- " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_1")) {
				number.append("- - - - " + chosenNumber[0]);
			} else if (chosen.getExtra() != null && chosen.getExtra().equals("STAR_3") && chosen.getBetway() != null && (chosen.getBetway().equals("MULTIPLE") || chosen.getBetway().equals("SINGLE"))) {
        		number.append("- - " + chosenNumber[0]);
			} else if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
				// The number must be a decimal index inside the resource array, or parseInt or the
				// array access throws.
				int code = Integer.parseInt(chosenNumber[0]);
				CharSequence[] dds = context.getResources().getTextArray(2131296322);
				number.append(dds[code]);
			} else {
				number.append(chosenNumber[0]);
			}
		} else if (parts == null && "ssc".equals(lotteryType)) {
			if ("DAXIAO_DANSHUANG".equals(chosen.getExtra())) {
                number.append(mapDigitsToLabels(context, chosenNumber[0]));
			} else {
                number.append(chosenNumber[0]);
			}
		} else if (parts == null && LotteryType.isKLPK(lotteryType)) {
			number.append(colorStakeNumber(chosen, chosenNumber[0]));
		} else if ("SAME_3_ALL".equals(chosen.getExtra())) {
            number.append("三同号通选");
		} else if ("ABCD_3_ALL".equals(chosen.getExtra())) {
            number.append("三连号通选");
		} else if ("football_f4cjq".equals(lotteryType)) {
			// Every '3' becomes "3+", so "0312" shows as "03+12".
			number.append(chosenNumber[0].replaceAll("3", "3+"));
        } else {
            number.append(chosenNumber[0]);
        }
		
		number.append("</font>");
		// For ssq and dlt the second area follows ": " and is highlighted against parts[1] when
		// the result has one. Other lotteries close and reopen the same colour, so only the
		// leading space separates the areas.
		if (chosenNumber.length > 1) {
			number.append(" <font color='#959183'>");
			if (parts != null && parts.length > 1 && ("ssq".equals(lotteryType) || "dlt".equals(lotteryType))) {
				number.append(": ");
                number.append(highlightDigitsPlain(parts[1], chosenNumber[1]));
			} else {
				if ("ssq".equals(lotteryType) || "dlt".equals(lotteryType)) {
					number.append(": ");
					number.append(chosenNumber[1]);
				} else {
					number.append("</font><font color='#959183'>");
					number.append(chosenNumber[1]);
				}
			}
			number.append("</font>");
		}
		return number.toString();
	}

}
