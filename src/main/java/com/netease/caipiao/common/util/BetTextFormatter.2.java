package com.netease.caipiao.common.util;

import android.content.Context;
import android.text.Html.ImageGetter;
import android.util.Pair;

import com.jalvatia.glsurfaceView.poker.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds HTML-style fragments for bet text. Each coloured segment starts with "</font>", so the
 * caller must wrap the result in an already open font tag.
 */
public final class BetTextFormatter {
	
	protected static ImageGetter imageGetter;
	
	private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();
	

	/**
	 * Bet numbers are 1-based and space-separated, and become 0-based indices into the KLPKBetItem
	 * tables. Example: "1 13" gives indices 0 and 12. A null extra returns numbers unchanged.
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
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.BAO_XUAN[CardHelper.toBaoXuanIndex(k)]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("DUIZI_DX")) {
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
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k + 1]);
				// Only the third card wraps. k = 11 gives NORMAL[11], NORMAL[12], NORMAL[0], so k
				// must not exceed 11.
				sb.append(KLPKBetItem.NORMAL[(k + 2) % 13]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("BAOZI_DX")) {
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(KLPKBetItem.NORMAL[k]);
				sb.append(" ");
			}
		} else if (stakeNumber.getExtra().equals("TONGHUASHUN_DX")) {
			for (int k : values) {
				sb.append("</font><font color='#959183'>");
				sb.append(KLPKBetItem.TONG_HUA_SHUN[k]);
				sb.append(" ");
			}
		} else {
			boolean isNumber;
			char c = 0;
			// The trailing space makes the last run of digits get flushed. Every non-digit is
			// copied in its own grey segment. Example: "1,2" gives NORMAL[0], ",", NORMAL[1], " ".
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
		if (StringUtils.isEmpty((CharSequence) result)) {
			if (numbers == null) {
				return "";
			}
			return colorStakeNumber(stakeNumber, numbers);
		}
		if (stakeNumber.getExtra() == null) {
			return numbers;
		}
		StringBuilder sb = new StringBuilder();
		String[] resultArray = result.split(" ");
		String[] array = numbers.split(" ");
		int[] resultValues = new int[3];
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
				// A bet index wins when it equals handType. Indices 2 and 3 also win when handType
				// is 4.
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
						// The number is highlighted if it matches entry [1] of any of the three
						// drawn cards.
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

		// Only the last two entries are read, so numbers must hold at least two values.
		String ns[] = numbers.split(" ");

		count = ns.length;

		CharSequence tips[] = context.getResources().getTextArray(
				R.array.y11_user_bet_hint_array);

		for (int k = 0; k < 2; k++) {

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
		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isEmpty((CharSequence) text)) {
			int count = 0;

			String ns[] = numbers.split(" ");
			String cs[] = text.split(" ");

			count = ns.length;

			CharSequence tips[] = context.getResources().getTextArray(
					R.array.y11_user_bet_hint_array);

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
	 * The chosen match at index i is paired with baseList.get(i), so baseList must be at least as
	 * long. Matches without picks are skipped, and picks are joined with ".".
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
		// Drops the trailing comma. At least one entry must have been written, or deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException.
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		return stringBuilder.toString();
	}
	
	/**
	 * Every pick produces two entries, one for each outcome of its base match, with times split
	 * between them. Example: sp = 10, score 3, concede > 0 gives times 7 on the first entry and 3
	 * on the second. scoreMap must contain every base match key, or unboxing throws
	 * NullPointerException.
	 */
	public static String buildJczqOptimizedString(JCZQBetItem item,
			List<MatchInfo> baseList,
			Map<String, Integer> scoreMap, int sp) {
		StringBuilder stringBuilder = new StringBuilder();
		// Caches the prefix pair per base match code, so it is built once however many picks share
		// that match.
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

	/**
	 * getMatchIndexList and getBettingSchemeList are read as parallel lists of equal length.
	 * Example: two matches and count 5 give "A:x:0 B:y:0@extra:2_1@times:5".
	 */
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
	 * Returns null for non-Y11 sales names. Play types 20 and 11, and 19 and 9, share a key, and
	 * any unlisted type maps to "renxuan_general".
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

}
