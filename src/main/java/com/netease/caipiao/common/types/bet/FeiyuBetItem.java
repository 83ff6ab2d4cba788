/*
 * Models the feiyu bet with six normal rules (REN1 to REN3, QIAN1 to QIAN3) and two dan-tuo rules
 * whose codes come after them. init and parseRuleCode turn a rule code into betWay (0 normal, 50
 * dan-tuo), subgame, and the per-group ball, minimum and maximum counts. fromStakeNumber and
 * getStakeNumber convert between bets and their text form. For QIAN rules, getBetCount goes
 * through genCount, which fills the shared combinations list with ordered picks that use no number
 * twice. genBalls must run after that to split the bet into single bets, and it clears the list
 * when done.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞鱼玩法投注项
 */
public class FeiyuBetItem extends BetItem {

	/**
	 * Normal rule codes 0 to 5 double as subgame values; init relies on REN1 to REN3 being 0 to 2,
	 * so subgame + 1 gives the group minimum of 1, 2 or 3.
	 */
	public static final int FEIYU_RULE_REN1 = 0;
	public static final int FEIYU_RULE_REN2 = 1;
	public static final int FEIYU_RULE_REN3 = 2;
	public static final int FEIYU_RULE_QIAN1 = 3;
	public static final int FEIYU_RULE_QIAN2 = 4;
	public static final int FEIYU_RULE_QIAN3 = 5;
	
	/**
	 * The dan-tuo codes 6 and 7 sit above QIAN3, and parseRuleCode uses that to choose betWay 50.
	 */
	public static final int FEIYU_RULE_REN2_DANTUO = FEIYU_RULE_QIAN3 + 1;
	public static final int FEIYU_RULE_REN3_DANTUO = FEIYU_RULE_REN2_DANTUO + 1;
	
	//前X玩法的号码组合
	ArrayList<ArrayList<Integer>> combinations = new ArrayList<ArrayList<Integer>>();

	protected FeiyuBetItem() {
		super("feiyu");
		
		// Rule names come from the app's Android resources, so an application context must already
		// be available.
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_rules);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_rules_en);
		
		init(ruleCode);
	}
	
	protected FeiyuBetItem(String code) {
		super(code);
		
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_rules);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_rules_en);
		
		init(ruleCode);
	}

	/**
	 * Blank text leaves the group unchanged. Otherwise the numbers are split on single spaces and
	 * shifted from 1-based to 0-based, so "03 05" becomes [2, 4]. A non-numeric token throws to
	 * the caller.
	 */
	private void parseChosenBalls(int groupIndex, String numbers){
		if (!StringUtils.isEmpty((CharSequence)numbers)){
            String[] ballStr = numbers.split(" ");
            ArrayList<Integer> ballList = new ArrayList<Integer>();
            for (int j = 0; j < ballStr.length; j++)
                    ballList.add(Integer.parseInt(ballStr[j]) - 1);
            setChosenBalls(ballList, groupIndex);
		}
	}
	
	/**
	 * Codes 0 to 5 pass through, and dan-tuo codes map to their normal rule: 6 becomes 1 (REN2)
	 * and 7 becomes 2 (REN3).
	 */
	public static int switchRuleToNormal(int ruleCode){
		if(ruleCode >= 0 && ruleCode <= 5){
			return ruleCode;
		}else{
			return ruleCode - 5;
		}
	}
	
	/**
	 * Counts values above 4 as big and the rest as small, and counts even against odd. For {1, 6,
	 * 8} it yields spacing, then 2:1 (big:small), more spacing, then 1:2 (odd:even). An empty
	 * array gives only the spacing.
	 */
	public static String xingtai(int[] number){
		StringBuilder result = new StringBuilder();
		int oddCount = 0;
		int evenCount = 0;
		int smallCount = 0;
		int bigCount = 0;
		for(int i = 0; i < number.length; i++){
			if(number[i] % 2 == 0){
				evenCount ++;
			}else{
				oddCount ++;
			}
			if(number[i] > 4){
				bigCount ++;
			}else{
				smallCount ++;
			}
		}
		result.append("&nbsp;&nbsp;");
		if(bigCount > 0 || smallCount > 0){
			result.append(bigCount + ":" + smallCount);
		}
		result.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		if(oddCount > 0 || evenCount > 0){
			result.append(oddCount + ":" + evenCount);
		}
		return result.toString();
	}
	
	@Override
	protected int getDefaultInterval(){
		return 360;
	}
	
	@Override
	public String betHint() {
		if(ruleCode >= FEIYU_RULE_QIAN1 && ruleCode <= FEIYU_RULE_QIAN3){
			return "每位至少选1个不同号码";
		}
		return super.betHint();
	}

	/**
	 * Sets only the code; betWay, subgame and the group counts stay as they were until init is
	 * called.
	 */
	public void changeRuleCode(int newRuleCode) {
		ruleCode = newRuleCode;
	}
	
	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber) {
		if(stakeNumber == null) return false;
		String ruleName = stakeNumber.getExtra();
		String betway = stakeNumber.getBetway();
		// Single and multiple stakes share the normal rules, and the extra field names the rule.
		// An unknown name returns false after only betWay has been set.
		if("SINGLE".equals(betway) || "MULTIPLE".equals(betway)){
			this.betWay = 0;
			if("REN2".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_REN2;
				this.subgame = FeiyuBetItem.FEIYU_RULE_REN2;
			}else if("REN3".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_REN3;
				this.subgame = FeiyuBetItem.FEIYU_RULE_REN3;
			}else if("REN1".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_REN1;
				this.subgame = FeiyuBetItem.FEIYU_RULE_REN1;
			}else if("QIAN1".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_QIAN1;
				this.subgame = FeiyuBetItem.FEIYU_RULE_QIAN1;
			}else if("QIAN2".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_QIAN2;
				this.subgame = FeiyuBetItem.FEIYU_RULE_QIAN2;
			}else if("QIAN3".equals(ruleName)){
				this.ruleCode = FeiyuBetItem.FEIYU_RULE_QIAN3;
				this.subgame = FeiyuBetItem.FEIYU_RULE_QIAN3;
			}else{
				return false;
			}
			switchRule(ruleCode);
			try {
				// Groups are separated by |, one group per position.
				String[] groups = stakeNumber.getNumber().trim().split("\\|");
				for (int i = 0; i < groups.length; i++)
					parseChosenBalls(i, groups[i]);
			} catch (Exception e) {
				// Any parse failure reports false, and groups parsed before the failure keep their
				// picks.
				return false;
			}
			return true;
		}else if("DANTUO".equals(betway)){
			this.betWay = 50;
			if("REN2".equals(ruleName)){
				this.ruleCode = FEIYU_RULE_REN2_DANTUO;
			}else if("REN3".equals(ruleName)){
				this.ruleCode = FEIYU_RULE_REN3_DANTUO;
			}else{
				return false;
			}
			switchRule(ruleCode);
			try {
				// The leading character is dropped and the rest is split on ), so "(01)02 03"
				// yields the dan group "01" and the tuo group "02 03".
				String[] groups = stakeNumber.getNumber().trim().substring(1).split("\\)");
				for (int i = 0; i < groups.length; i++)
					parseChosenBalls(i, groups[i]);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return  false;
	}
	
	@Override
	public ArrayList<BetItem> genBalls() {
		if(ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN1 || ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN2 || ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN3){
			int combination = 1;
			for (int i = 0; i < groupCount; i++){
				combination *= balls.get(i).size();
			}
			// When the product of group sizes equals the genCount result, no number repeats across
			// positions, so the base splitting is used. Otherwise each listed combination becomes
			// one single bet. With QIAN2 picks {1, 2} and {2, 3}, the product is 4 but only 3
			// combinations remain.
			if(combination == combinations.size()){
				return super.genBalls();
			}
			ArrayList<BetItem> result = new ArrayList<BetItem>();
			// The first combination is written into this item before cloning, and each clone is
			// then given its own combination.
			if(combinations.size() >= 1){
				ArrayList<ArrayList<Integer>> firstList = new ArrayList<ArrayList<Integer>>();
				for(int j = 0; j < groupCount; j++){
					ArrayList<Integer> aBallInfirstList = new ArrayList<Integer>();
					aBallInfirstList.add(combinations.get(0).get(j));
					firstList.add(aBallInfirstList);
				}
				setBalls(firstList);
				result.add(this);
			}
			for(int i = 1; i < combinations.size(); i++){
				ArrayList<ArrayList<Integer>> aList = new ArrayList<ArrayList<Integer>>();
				for(int j = 0; j < groupCount; j++){
					ArrayList<Integer> aBall = new ArrayList<Integer>();
					aBall.add(combinations.get(i).get(j));
					aList.add(aBall);
				}
				BetItem aBetItem;
				aBetItem = this.clone();
				aBetItem.setBalls(aList);
				result.add(aBetItem);
			}
			// Cleared so that a later call cannot reuse old combinations; genCount must run again
			// first.
			combinations.clear();
			return result;
		}else{
			return super.genBalls();
		}
	}

	/* count combinations for feiyu qianX */
	public int genCount(){
		// Builds ordered picks position by position. Every ball at the first position starts a
		// list. For each later ball, a list whose length equals this position is extended in
		// place, a longer list is copied with this position replaced, and lists that already hold
		// the ball are skipped. end keeps the list count from before the current position, so
		// lists made at this position are not extended again.
		combinations.clear();
		int end = 0;
		for(int i = 0; i < groupCount; i++){
			for(int j = 0; j < balls.get(i).size(); j++){
				if(end == 0){
					ArrayList<Integer> aBall = new ArrayList<Integer>();
					aBall.add(balls.get(i).get(j));
					combinations.add(aBall);
				}
				for(int k = 0; k < end; k++){
					ArrayList<Integer> aList = combinations.get(k);
					if ((aList.size() >= i) && !aList.contains(balls.get(i).get(j))){
						if(aList.size() == i){
							aList.add(balls.get(i).get(j));
						}else{
							ArrayList<Integer> aNewList = new ArrayList<Integer>(aList);
							aNewList.set(i, balls.get(i).get(j));
							combinations.add(aNewList);
						}
					}
				}
				if(j == balls.get(i).size() - 1 ){
					end = combinations.size();
				}
			}
		}
		// Drops lists that never reached every position, such as those started when the first
		// position is empty. i steps back because removal shifts the next list into this slot. For
		// {1, 2} and {2, 3} this leaves (1,2), (2,3) and (1,3).
		for (int i = 0; i < combinations.size(); ++i){
			ArrayList<Integer> aList = combinations.get(i);
			if (aList.size() < groupCount){
				combinations.remove(aList);
				--i;
			}
		}
		return combinations.size();
	}
	
	public CharSequence[] generateFeiyuHintText() {
		CharSequence[] feiyuHintText = new CharSequence[groupCount];
		for (int i=0;i<groupCount;i++){
			if(i==0){
				if (ruleCode >= FEIYU_RULE_REN2_DANTUO) {
					// Index 0 gets text only for dan-tuo rules, index 1 gets the tuo hint whenever
					// groupCount exceeds 1, and any further index stays null.
					feiyuHintText[i] = "我认为必出的号码   <font color='#808080'><small>至少选择"+minimumCounts.get(i)+"个,最多"+maximumCounts.get(i)+"个</small></font>";
				}
			}else if(i==1){
				feiyuHintText[i] = "我认为可能出的号码 <font color='#808080'><small>至少选" + minimumCounts.get(i)+ "个,最多" + maximumCounts.get(i) + "个</small></font>";
			}
		}
		if(groupCount>0){
			return feiyuHintText;
		}else{
			return null;
		}
	}
	
	public List<CharSequence[]> generateFeiyuRuleChoices() {
		List<CharSequence[]> feiyuRuleChoices = new ArrayList<CharSequence[]>();
		// Normal rule names come first and dan-tuo names second, in the same order as
		// generateFeiyuRuleChoicesCategory.
		feiyuRuleChoices.add(AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_puttong_rules));
		feiyuRuleChoices.add(AppContext2.getInstance().getContext().getResources().getTextArray(R.array.feiyu_dantuo_rules));
		return feiyuRuleChoices;
	}
	
	public String[] generateFeiyuRuleChoicesCategory() {
		String[] feiyuRuleChoicesCategory = new String[]{"普通投注","胆拖投注"};
		return feiyuRuleChoicesCategory;
	}

	@Override
	public long getBetCount(){
		if (ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN1 || ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN2 || ruleCode == FeiyuBetItem.FEIYU_RULE_QIAN3){
			// genCount also refills combinations, which genBalls later consumes.
			return genCount();
		} else if (ruleCode < FeiyuBetItem.FEIYU_RULE_REN2_DANTUO) {//为普通投注
			return super.getBetCount();
		} else{//为胆拖投注
			// tuoNum is the count of numbers one bet needs: 2 for REN2 dan-tuo (code 6) and 3 for
			// REN3 dan-tuo (code 7).
			int tuoNum = ruleCode - FEIYU_RULE_REN2_DANTUO + 2;
			if (balls.get(0).size() < minimumCounts.get(0) || balls.get(0).size() > maximumCounts.get(0) || balls.get(1).size() < minimumCounts.get(1)||balls.get(1).size() > maximumCounts.get(1)//胆码或拖码数目不在允许范围内
					|| (balls.get(0).size() + balls.get(1).size()) < tuoNum)//胆拖的和小于最少需求
				return 0;
			if ((balls.get(0).size() + balls.get(1).size()) == tuoNum)
				return 1;
			// The dan numbers are fixed, so only the remainder comes from the tuo group: REN3
			// dan-tuo with 1 dan and 4 tuo calls combination(2, 4).
			return (long)StringUtils.combination(tuoNum-balls.get(0).size(), balls.get(1).size());//从拖码中选出剩余号码的组合数
		}
	}

	@Override
	public String getNumberByIndex(int groupIndex, int ballIndex) {
		// The label depends only on the group, giving 1-based positions whatever the ball index.
		return "" + (groupIndex+1);
	}
	
	@Override
	public CharSequence getRuleDesc(){
		// ruleChoices is indexed directly by ruleCode, so it needs entries for the dan-tuo codes
		// as well.
		StringBuilder result = new StringBuilder(ruleChoices[ruleCode]);
		if(ruleCode >= FEIYU_RULE_REN2_DANTUO)
			result.append("胆拖");
		return result.toString();
	}
	
	@Override
	public CharSequence getRuleDescInOrder() {
		return getRuleDesc();
	}
	
	@Override
	public String getStakeNumber(boolean spaceBetweenGroups, String code){
		StringBuffer Numbers = new StringBuffer();
        // Normal bets join groups with |, matching the parsing in fromStakeNumber.
        if(betWay != 50){
	        for (int i = 0; i < groupCount; i++){
	        	Numbers.append(getChosenString(i, " "));
	        	if (i != groupCount - 1){
	        		Numbers.append("|");
	        	}
	        }
        }else{
        	// A dan-tuo bet worth exactly one ticket is written flat. Otherwise the dan group is
        	// wrapped as (dan)tuo, the form fromStakeNumber reads.
        	if(getBetCount() == 1){
        		Numbers.append(getChosenString(0, " ")).append(" ").append(getChosenString(1, " "));
        	}else{
        		Numbers.append("(").append(getChosenString(0, " ")).append(")").append(getChosenString(1, " "));
        	}
        }
        // The flag appends the bracketed rule name rather than adding spacing between groups.
        if(spaceBetweenGroups){
        	Numbers.append("["+ruleChoices[ruleCode]+"]");
        }
        return Numbers.toString();
	}
	
	@Override
	public void init(int ruleCode){
		parseRuleCode(ruleCode);
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();
		// Normal rules leave maximumCounts empty. REN1 to REN3 need subgame + 1 numbers from one
		// group of 8, and QIAN1 to QIAN3 use one to three groups of 8, each needing at least one
		// pick.
		if(betWay == 0){
			switch(subgame){
			case FeiyuBetItem.FEIYU_RULE_REN1:
			case FeiyuBetItem.FEIYU_RULE_REN2:
			case FeiyuBetItem.FEIYU_RULE_REN3:
				groupCount = 1;
				minimumCounts.add(subgame + 1);
				ballCounts.add(8);
				break;
			case FeiyuBetItem.FEIYU_RULE_QIAN1:
				groupCount = 1;
				ballCounts.add(8);
				minimumCounts.add(1);
				break;
			case FeiyuBetItem.FEIYU_RULE_QIAN2:
				groupCount = 2;
				for(int i = 0; i < groupCount; i++){
					this.ballCounts.add(8);
					minimumCounts.add(1);
				}
				break;
			case FeiyuBetItem.FEIYU_RULE_QIAN3:
				groupCount = 3;
				for(int i = 0; i < groupCount; i++){
					this.ballCounts.add(8);
					minimumCounts.add(1);
				}
			}
		}else{//胆拖的处理
			groupCount = 2;
			ballCounts.add(8);
			minimumCounts.add(1);
			// The dan group allows at most 1 number for REN2 and 2 for REN3, and the tuo group
			// takes 1 to 7 of its 8 numbers.
			if(ruleCode == FEIYU_RULE_REN2_DANTUO){//任选二胆拖胆码最多一个
				maximumCounts.add(1);
			}else if (ruleCode == FEIYU_RULE_REN3_DANTUO){//任选三胆拖胆码最多两个
				maximumCounts.add(2);
			}else{//一般情况,胆码最多数目为subgame+1
				maximumCounts.add(subgame + 1);
			}
			ballCounts.add(8);
			minimumCounts.add(1);
			maximumCounts.add(7);
		}
		
		// Ball lists are rebuilt only when there are too few, so a rule with fewer groups keeps
		// the existing lists and their picks.
		if(balls.size() < groupCount){
			this.balls.clear();
			for(int i = 0; i < groupCount; i++){
				this.balls.add(new ArrayList<Integer>());
			}
		}
	}

	@Override
	public void parseRuleCode(int ruleCode){
		// Codes up to 5 are normal (betWay 0) and higher codes are dan-tuo (betWay 50); the
		// dan-tuo codes map to the REN2 or REN3 subgame.
		if(ruleCode <= FEIYU_RULE_QIAN3){//普通投注的ruleCode不大于5
			betWay = 0;
		}else{//胆拖的ruleCode均大于5
			betWay = 50;
		}
		if(ruleCode == FEIYU_RULE_REN2_DANTUO){
			subgame = FeiyuBetItem.FEIYU_RULE_REN2;
		}else if(ruleCode == FEIYU_RULE_REN3_DANTUO){
			subgame = FeiyuBetItem.FEIYU_RULE_REN3;
		}else{
			subgame = ruleCode;
		}
	}
	
	@Override
	public void randomBet(Long time, int[] most) {
		// QIAN rules get one random number per position from StringUtils.randomNumbers over 8
		// choices, each replacing that group's picks. Other rules use the base random bet without
		// the frequency array.
		if(betWay == 0 && (subgame == FEIYU_RULE_QIAN1 || subgame == FEIYU_RULE_QIAN2 || subgame == FEIYU_RULE_QIAN3)){
			ArrayList<Integer> location = StringUtils.randomNumbers(time, 8, groupCount);
			for (int i = 0; i < groupCount; i++) {
				ArrayList<Integer> ball = balls.get(i);
				ball.clear();
				ball.add(location.get(i));
			}
		} else {
			super.randomBet(time, null);
		}
	}
	
	@Override
	public boolean supportMissNumber(){
		return true;
	}
}
