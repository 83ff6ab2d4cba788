/*
 * Turns the trend data cached in AppContext2 into display rows for a lottery's recent draws, and
 * decides whether a previous period can be shown. buildRecentAwards walks the cached
 * TrendGraphInfo list and makes one RecentAwardType per non-null entry. Each row gets period text
 * and general number text, and a per-game fill method then adds HTML-formatted numbers, a form
 * string (xingtai), and dice or card resources. Entries without winning numbers go to
 * fillEmptyAward instead. hasPreviousPeriod and isCurrentPeriodLast compare the configured current
 * period with the first cached trend entry through PeriodInfo.checkLastPeriod.
 */
package com.netease.caipiao.trend.award;

import android.content.Context;
import android.text.TextUtils;

import com.jalvatia.glsurfaceView.poker.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.RecentAwardType;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.bet.FeiyuBetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLCBetItem;
import com.netease.caipiao.common.types.bet.SSCBetItem;
import com.netease.caipiao.common.types.bet.X3DBetItem;
import com.netease.caipiao.common.types.bet.Y11BetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrendAwardHelper {
	
	/**
	 * Returns a new list holding the cached graphs for the game, or null rather than an empty list
	 * when nothing is cached, so callers must check for null.
	 */
	public static List<TrendGraphInfo> getCachedTrendGraphs(String gameEn) {
		List<TrendGraphInfo> list = new ArrayList<TrendGraphInfo>();
		if (AppContext2.getInstance().getTrendGraphs(gameEn) != null) {
			list.addAll(AppContext2.getInstance().getTrendGraphs(gameEn));
			if (list != null) {
				String mLuckyNumber = AppContext2.getInstance().getLuckyNumber();
				if ("x3d".equals(gameEn) && !TextUtils.isEmpty(mLuckyNumber)) {
					String[] numberseperate = mLuckyNumber.split(" ");
					if (numberseperate.length == 3) {
						int[] mySortedLuckyNumber = new int[3];
						for (int k = 0; k < 3; k++) {
							mySortedLuckyNumber[k] = StringUtils.toInt(numberseperate[k]);
						}
					}
				}
			}
			return list;
		}
		return null;
	}
	/**
	 * A positive customCount caps the number of rows, and zero or a negative value means all
	 * entries. The cap counts list indices, not rows: with customCount 5 and a null entry at index
	 * 2, only 4 rows are produced.
	 */
	public static List<RecentAwardType> buildRecentAwards(String gameEn, int playtypeIndex, Context context, List<TrendGraphInfo> datas,int customCount) {
		List<RecentAwardType> list = new ArrayList<RecentAwardType>();
		if (datas != null && datas.size() > 0) {
			for(int i = 0;i<datas.size();i++){
				if(customCount>0){
					if(i==customCount){
						break;
					}
				}
				TrendGraphInfo graphInfo = datas.get(i);
				RecentAwardType model = new RecentAwardType();
				if (graphInfo != null) {
					// The row is added before it is filled, so later setter calls still reach the
					// listed object.
					list.add(model);
					if (graphInfo.getWinnerNumber() != null && graphInfo.getWinnerNumber().length > 0) {
						model.setPeriodTv(StringUtils.formatPeriod(gameEn, graphInfo.getPeriod()) + "期");

						// This general number text is a default that some per-game fill methods
						// overwrite, such as Kuai3, kuai2, ssc, jxssc, kl8 and KLPK (which clears
						// it).
						model.setNumberTv(BetTextFormatter.formatWinnerNumber(graphInfo.getWinnerNumber(), graphInfo.getLuckyBlue(), gameEn));
						// Order of checks matters because the LotteryType predicates are tried
						// before the plain code matches. A game matching no branch keeps only
						// period and number text.
						if(LotteryType.isKuai3(gameEn)){
							fillKuai3Award(graphInfo, model,playtypeIndex);
						}
						else if(LotteryType.isKLPK(gameEn)){
							fillKLPKAward(graphInfo, model,playtypeIndex);
						}else if(LotteryType.isY11(gameEn)){
							fillY11Award(graphInfo, model,playtypeIndex);
						}
						else if ("kuai2".equals(gameEn)) {
							fillKuai2Award(graphInfo, model,playtypeIndex);
						}
						else if("jxssc".equals(gameEn)){
							fillJxsscAward(graphInfo, model,playtypeIndex);
						}
						else if("ssc".equals(gameEn)){
							fillSscAward(graphInfo, model,playtypeIndex);
						}else if(LotteryType.isFeiyu(gameEn)){
							model.setXingtai(FeiyuBetItem.xingtai(graphInfo.getWinnerNumber()));
						}
						else if("kl8".equals(gameEn)){
							int[] winner = graphInfo.getWinnerNumber();
							// A kl8 draw is only special-cased with exactly 21 values: the first
							// 20 become the number text and the 21st is shown as "x" plus its
							// value. Any other length keeps the general text and no form string.
							if(winner.length ==21){

								model.setXingtai("x"+winner[20]);
								int[] numberKl8 = new int[20];
								for(int j=0;j<20;j++){
									numberKl8[j] = winner[j];
								}
								model.setNumberTv(BetTextFormatter.formatWinnerNumber(numberKl8, graphInfo.getLuckyBlue(), gameEn));
							}
						}else if("x3d".equals(gameEn)){
							int[] winner = graphInfo.getWinnerNumber();
							// When extra text exists, it is appended after three non-breaking
							// spaces so that it shares the form column.
							if(!TextUtils.isEmpty(graphInfo.getExtraString())){
								model.setXingtai(X3DBetItem.xingtai(winner)+"&nbsp;&nbsp;&nbsp;"+graphInfo.getExtraString());
							}
							else{
								model.setXingtai(X3DBetItem.xingtai(winner));
							}							

						}
						else if("pl3".equals(gameEn)){
							model.setXingtai(X3DBetItem.xingtai(graphInfo.getWinnerNumber()));

						}
						else if(LotteryType.isKLC(gameEn)){
							fillKLCAward(graphInfo, model,playtypeIndex);
						}
					}
					else{
						// Reached when the winning number array is null or empty, meaning the
						// period has no draw yet.
						fillEmptyAward(gameEn, context, graphInfo, model);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Number text comes from getWinnerNumberString2, not the general formatter. Only values 1 to 6
	 * are copied into the dice slots, so other values leave the slot's previous value. The dice
	 * array needs at least winner.length slots.
	 */
	private static void fillKuai3Award(TrendGraphInfo graphInfo, RecentAwardType model,int playtypeIndex) {
		StringBuilder sb = new StringBuilder();
		sb.append(graphInfo.getWinnerNumberString2());
		int[] winner = graphInfo.getWinnerNumber();
		model.setNumberTv(sb.toString());
		String xingtai = K3BetItem.xingTai(playtypeIndex, winner);

		model.setXingtai(xingtai);
		for (int k = 0; k < winner.length; k++) {
			int number = winner[k];
			if (number > 0 && number < 7) {
				model.getDiceResource()[k] = number;
			}
		}
	}

	private static void fillEmptyAward(String gameEn, Context context, TrendGraphInfo graphInfo, RecentAwardType model) {
		// Unlike the normal path, this also stores the raw period on the model. A value of -1 in
		// dice or card slots marks an undrawn position.
		model.setNumberTv(context.getResources().getString(R.string.trend_default_number));
		model.setPeriodTv(StringUtils.formatPeriod(gameEn, graphInfo.getPeriod()) + "期");
		model.setPeriod(graphInfo.getPeriod());
		if(LotteryType.isKuai3(gameEn)){
			model.getDiceResource()[0] = -1;
			model.getDiceResource()[1] = -1;
			model.getDiceResource()[2] = -1;
		}
		else if("kuai2".equals(gameEn)){
			model.getDiceResource()[0] = -1;
			model.getDiceResource()[1] = -1;
			model.getDiceResource()[2] = -1;
		}
		else if(LotteryType.isKLPK(gameEn)){
			model.getCardResource()[0][0] = -1;
			model.getCardResource()[1][0] = -1;
			model.getCardResource()[2][0] = -1;
		}else if("x3d".equals(gameEn)){
			// The null check is on getExtra, while the shown text comes from getExtraString.
			if(graphInfo.getExtra()!=null){
		 		model.setXingtai("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+graphInfo.getExtraString());
		 	}
		}
	}
	

	/**
	 * Only a 3-value draw becomes card resources. The card type index selects both the colour and
	 * the name in CardHelper's arrays, producing a coloured label as the form string, and the
	 * number text is emptied because cards are shown instead. Any other length gets placeholder
	 * cards of -1 and the awaiting-draw text.
	 */
	private static void fillKLPKAward(TrendGraphInfo graphInfo, RecentAwardType model, int playtypeIndex) {
		StringBuilder sb = new StringBuilder();
		int[] winner = graphInfo.getWinnerNumber();
		if(winner.length==3){
			int[][] resources = CardHelper.toCardResources(winner);
			int xing = CardHelper.getCardType(resources);
			//设置花色
			sb.append("<font color=");
			sb.append(CardHelper.TYPE_COLORS[xing]);
			sb.append(">");
			sb.append(CardHelper.TYPE_NAMES[xing]);
			sb.append("</font>");
			model.setCardResource(resources);
			model.setXingtai(sb.toString());

			model.setNumberTv("");

		}
		else{
			model.setCardResource(new int[][]{{-1,-1},{-1,-1},{-1,-1}});
			model.setNumberTv("等待开奖");
		}

	}

	/**
	 * Returns false if the current period is already the last one drawn, or if the formatted
	 * current period parses to 1. Otherwise it subtracts one from the numeric current period and
	 * asks PeriodInfo.checkLastPeriod whether that matches the newest cached trend period. With no
	 * game or no current period, the empty string is parsed with the -1 fallbacks.
	 */
	public static boolean hasPreviousPeriod(String gameEn) {
		String latestPeroid = "";
		LotteryGame game = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(gameEn);
		if (game != null && game.getCurPeriod()!=null) {
			latestPeroid = game.getCurPeriod().getPeroidName(); 
		}

		int isSaleTimes = StringUtils.parseInt(StringUtils.formatPeriod(gameEn, latestPeroid), -1);
		if(isCurrentPeriodLast(gameEn)||isSaleTimes==1){
			return false;
		}
		else{
			long id = StringUtils.parseLong(latestPeroid, -1L);
			// A period that parses only to the fallback -1 cannot be stepped back, so the method
			// falls through to false.
			if(id!=-1){
				// For example, a current period of 150 yields "149", which is compared with the
				// first cached entry's period.
				String periodString = id-1+"";
				TrendGraphInfo info = null;
				ArrayList<TrendGraphInfo> list = AppContext2.getInstance().getTrendGraphs(gameEn);
				if (list != null && list.size() > 0) {
					// The first cached entry is treated as the latest drawn period, here and in
					// isCurrentPeriodLast.
					info = list.get(0);
				}

				if (info != null && PeriodInfo.checkLastPeriod(gameEn,periodString, info.getPeriod()) ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Highlights the leading numbers in red: playtype 7 highlights 1, playtypes 8, 9 and 19
	 * highlight 2, and playtypes 10, 11 and 20 highlight 3. Other playtypes keep the general
	 * number text. Values are zero-padded to two digits: {3,11,7} with high 2 gives red "03 11 "
	 * then "07 ". The draw must hold at least high numbers.
	 */
	private static void fillY11Award(TrendGraphInfo info, RecentAwardType model, int playtypeIndex) {
		int high = -1;
		if (playtypeIndex == 7) {
			high =1;
		} else if (playtypeIndex == 8||playtypeIndex ==9||playtypeIndex ==19) {
			high = 2;
		} else if (playtypeIndex == 10||playtypeIndex == 11
				||playtypeIndex == 20) {
			high = 3;
		}
		int numbers[] = info.getWinnerNumber();
		if (high > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#c4110c'>");
			for (int i = 0; i < high; i++) {
				if (numbers[i] < 10) {
					sb.append("0" + numbers[i] + " ");
				} else {
					sb.append(numbers[i] + " ");
				}
			}
			sb.append("</font>");
			for (int j = high; j < numbers.length; j++) {
				if (numbers[j] < 10) {
					sb.append("0" + numbers[j] + " ");
				} else {
					sb.append(numbers[j] + " ");
				}
			}
			model.setNumberTv(sb.toString());
		}
		model.setXingtai(Y11BetItem.xingtai(numbers));
	}

	/**
	 * True only when a current period exists and checkLastPeriod matches it against the first
	 * cached trend period. With an empty cache, the empty string is passed as the last period.
	 */
	private static boolean isCurrentPeriodLast(String game) {
		LotteryGame lg = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(
				game);
		PeriodInfo cp = null;
		if (lg != null) {
			cp = lg.getCurPeriod();
		}
		String lastPeriod = "";
		if (AppContext2.getInstance().getTrendGraphs(game) != null && AppContext2.getInstance().getTrendGraphs(game).size() > 0) {
			TrendGraphInfo lastPeriodInfo = AppContext2.getInstance().getTrendGraphs(game).get(0);
			lastPeriod = lastPeriodInfo.getPeriod();
		}
		if (cp != null) {
			if (PeriodInfo.checkLastPeriod(game,cp.getPeroidName(), 
					lastPeriod)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * Only 2-number draws are filled. A value under 11 reads 小 and any other value 大, and an odd
	 * value reads 奇 and an even one 偶, so {5,12} gives 小奇, spacing, then 大偶. The text opens with a
	 * closing font tag, and the raw values fill dice slots 0 and 1.
	 */
	private static void fillKuai2Award(TrendGraphInfo graphInfo, RecentAwardType model,int playtypeIndex) {
		
		int[] winner = graphInfo.getWinnerNumber();

		if(winner.length ==2){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < winner.length; i++) {
				sb.append(winner[i] + "");
				sb.append(" ");
			}
			model.setNumberTv(sb.toString());
			sb = new StringBuilder();
			sb.append("</font><font color='#a3a4a7'>");
			sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");					
			for (int i = 0; i < 2; i++) {
				int number = winner[i];
				if (number < 11) {
					sb.append("小");
				} else {
					sb.append("大");
				}
				if (number % 2 == 1) {
					sb.append("奇");
				} else {
					sb.append("偶");
				}
				if (i == 0) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}

			}
			sb.append("</font>");
			model.setXingtai(sb.toString());
			
			for (int i = 0;i < winner.length; i++) {
				int number = winner[i];
				model.getDiceResource()[i]= number;
			}
			
		}
	}
	/**
	 * Highlights the trailing numbers in red and shows the rest in grey: playtype 0 highlights 1,
	 * playtypes 1, 2 and 10 highlight 2, playtypes 3 to 6 highlight 3, playtype 7 highlights 4,
	 * and playtypes 8 and 9 highlight 5. Any other playtype uses 0, which shows all numbers grey.
	 * For {1,2,3,4,5} with playtype 1 the result is grey "1 2 3 " and red "4 5 ".
	 */
	private static void fillJxsscAward(TrendGraphInfo info, RecentAwardType model,int playtypeIndex) {
		int high;
		if (playtypeIndex == 0) {
			high = 1;
		} else if (playtypeIndex == 1||playtypeIndex == 2
				||playtypeIndex == 10) {
			high = 2;
		} else if (playtypeIndex == 3 ||playtypeIndex == 4||playtypeIndex == 5||playtypeIndex == 6) {
			high = 3;
		} else if(playtypeIndex ==7){
			high =4;
		}else if(playtypeIndex ==8||playtypeIndex ==9){
			high =5;
		}else{
			high = 0;
		}

		int numbers[] = info.getWinnerNumber();
		StringBuilder sb = new StringBuilder();
		// high is never negative here, so the tags are always written and the number text is
		// always replaced. The draw must hold at least high numbers.
		if (high >= 0) {
			sb.append("<font color='#a3a4a7'>");
			for (int i = 0; i < numbers.length - high; i++) {
				sb.append(numbers[i]);
				sb.append(" ");
			}
			sb.append("</font>");
			sb.append("<font color='#c4110c'>");
			for (int i = numbers.length - high; i < numbers.length; i++) {
				sb.append(numbers[i]);
				sb.append(" ");
			}
			sb.append("</font>");
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			model.setNumberTv(sb.toString());
		}
		model.setXingtai(SSCBetItem.xingtai(numbers));
	}
	/**
	 * Same layout as fillJxsscAward, but with a different mapping: playtype 9 highlights 2,
	 * playtypes 7 and 8 highlight 5, and no playtype highlights 4.
	 */
	private static void fillSscAward(TrendGraphInfo info, RecentAwardType model, int playtypeIndex) {
		int high;
		if (playtypeIndex == 0) {
			high = 1;
		} else if (playtypeIndex == 1||playtypeIndex ==2
			||playtypeIndex ==9) {
			high = 2;
		} else if (playtypeIndex == 3 ||playtypeIndex == 4||playtypeIndex == 5||playtypeIndex == 6) {
			high = 3;
		} else if(playtypeIndex ==7||playtypeIndex ==8){
			high =5;
		}else{
			high = 0;
		}

		int numbers[] = info.getWinnerNumber();
		StringBuilder sb = new StringBuilder();
		if (high >= 0) {
			sb.append("<font color='#a3a4a7'>");
			for (int i = 0; i < numbers.length - high; i++) {
				sb.append(numbers[i] + "");
				sb.append(" ");
			}
			sb.append("</font>");
			sb.append("<font color='#c4110c'>");
			for (int i = numbers.length - high; i < numbers.length; i++) {
				sb.append(numbers[i]);
				sb.append(" ");
			}
			sb.append("</font>");
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			model.setNumberTv(sb.toString());
		}
		model.setXingtai(SSCBetItem.xingtai(numbers));
	}
	
	/**
	 * Formats the same way as fillY11Award, with the same playtype mapping and zero padding, but
	 * the form string comes from KLCBetItem.
	 */
	private static void fillKLCAward(TrendGraphInfo info, RecentAwardType model, int playtypeIndex) {
		int high = -1;

		if (playtypeIndex == 7) {
			high =1;
		} else if (playtypeIndex == 8||playtypeIndex ==9||playtypeIndex ==19) {
			high = 2;
		} else if (playtypeIndex == 10||playtypeIndex == 11
				||playtypeIndex ==20) {
			high = 3;
		} 

		int numbers[] = info.getWinnerNumber();
		if (high > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#c4110c'>");
			for (int i = 0; i < high; i++) {
				if (numbers[i] < 10) {
					sb.append("0" + numbers[i] + " ");
				} else {
					sb.append(numbers[i] + " ");
				}
			}
			sb.append("</font>");
			for (int j = high; j < numbers.length; j++) {
				if (numbers[j] < 10) {
					sb.append("0" + numbers[j] + " ");
				} else {
					sb.append(numbers[j] + " ");
				}
			}
			model.setNumberTv(sb.toString());
		}
		model.setXingtai(KLCBetItem.xingtai(numbers));
	}
}
