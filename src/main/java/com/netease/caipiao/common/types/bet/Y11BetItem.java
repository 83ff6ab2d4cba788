/*
 * Models one bet on an eleven-ball game whose rules are int codes 0–20, split into normal picks
 * (betWay 0) and dantuo picks (betWay 50). parseRuleCode turns a rule code into betWay and
 * subgame, and init uses those to set up the per-position ball lists and their minimum and maximum
 * counts. getBetCount, betHint and the hint builders then read those lists and limits.
 * fromStakeNumber parses a stake string back into a rule and chosen balls, and getStakeNumber
 * writes the choices out the other way. For ordered QIAN2 and QIAN3 picks, genCount fills the
 * ballCombinations cache and genBalls later consumes and clears it, so genCount must run first.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Y11BetItem extends BetItem {
	
	/**
	 * Codes 0–6 are REN2..REN8, so code plus 2 is the count of numbers a pick needs (REN5 = 3
	 * needs 5); codes 7–11 are the QIAN rules, and REN dantuo codes are the REN code plus 12.
	 */
	public static final int Y11_RULE_REN2 = 0;
	public static final int Y11_RULE_REN3 = 1;
	public static final int Y11_RULE_REN4 = 2;
	public static final int Y11_RULE_REN5 = 3;
	public static final int Y11_RULE_REN6 = 4;
	public static final int Y11_RULE_REN7 = 5;
	public static final int Y11_RULE_REN8 = 6;
	public static final int Y11_RULE_QIAN1 = 7;
	public static final int Y11_RULE_QIAN2 = 8;
	public static final int Y11_RULE_QIAN2_ZUXUAN = 9;
	public static final int Y11_RULE_QIAN3 = 10;
	public static final int Y11_RULE_QIAN3_ZUXUAN = 11;
	public static final int Y11_RULE_REN2_DANTUO = 12; //12 - 18 为任选胆拖
	public static final int Y11_RULE_REN3_DANTUO = 13;
	public static final int Y11_RULE_REN4_DANTUO = 14;
	public static final int Y11_RULE_REN5_DANTUO = 15;
	public static final int Y11_RULE_REN6_DANTUO = 16;
	public static final int Y11_RULE_REN7_DANTUO = 17;
	public static final int Y11_RULE_REN8_DANTUO = 18;
	/**
	 * The two QIAN zuxuan dantuo codes do not follow the plus-12 offset, so switchRuleToNormal and
	 * parseRuleCode map them explicitly to 9 and 11.
	 */
	public static final int Y11_RULE_QIAN2_ZUXUAN_DANTUO = 19;
	public static final int Y11_RULE_QIAN3_ZUXUAN_DANTUO = 20;
	
	public Y11BetItem(){
		super("d11");		
		// ruleChoices is indexed directly by ruleCode in getRuleDesc, betHint and getStakeNumber.
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(2131296407);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(2131296409);
		// Runs with whatever ruleCode the superclass left, creating the group lists before any
		// rule switch.
		init(ruleCode);
	}
	
	public Y11BetItem(String bindGameCode){
		super(bindGameCode);
		ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(2131296407);
		ruleChoicesEn = AppContext2.getInstance().getContext().getResources().getTextArray(2131296409);
		init(ruleCode);
		// init has already built the ball lists; only then is the rule stored for this game code
		// applied through switchRule.
		this.ruleCode = BetSetting.getInstance().getRuleCode(bindGameCode);
		switchRule(ruleCode);		
	}
	
	/**
	 * Parses one space-separated group of one-based numbers into zero-based indices and stores
	 * them as group index, e.g. "03 07" becomes [2, 6]. Empty text leaves the group untouched, and
	 * a non-numeric part throws NumberFormatException to the caller.
	 */
	private void setBallsFromText(int index, String value){
		if(StringUtils.isEmpty(value)){
			return;
		}
		String [] parts = value.split(" ");
		ArrayList<Integer> nums = new ArrayList<Integer>();
		for(int i=0;i<parts.length;i++){
			nums.add(Integer.parseInt(parts[i])-1);
		}
		setChosenBalls(nums, index);		
	}
	
	/**
	 * Maps a dantuo code to its normal counterpart and returns normal codes unchanged, e.g. 15
	 * (REN5 dantuo) gives 3 and 19 gives 9; any code outside 0–20 yields -1.
	 */
	public static int switchRuleToNormal(int ruleCode){
		if(ruleCode>=Y11_RULE_REN2 && ruleCode <= Y11_RULE_QIAN3_ZUXUAN){
			return ruleCode;
		}else if(ruleCode>=Y11_RULE_REN2_DANTUO && ruleCode <=Y11_RULE_REN8_DANTUO){
			return ruleCode - Y11_RULE_REN2_DANTUO;
		}else if(ruleCode==Y11_RULE_QIAN2_ZUXUAN_DANTUO){
			return Y11_RULE_QIAN2_ZUXUAN;
		}else if(ruleCode==Y11_RULE_QIAN3_ZUXUAN_DANTUO){
			return Y11_RULE_QIAN3_ZUXUAN;
		}
		return -1;
	}
	
	@Override
	protected int getDefaultInterval() {
		return 600;
	};
	
	// 返回大小比与奇偶比
	public static String xingtai(int [] chosenBalls){
		// Values above 5 count as big and odd values as single, so [2, 7, 9] yields 2:1 for
		// big:small and 2:1 for odd:even; an empty array gives only the padding entities.
		StringBuilder sb = new StringBuilder();
		int bigBallCount = 0;
		int smallBallCount = 0;
		int singleBallCount = 0;
		int evenBallCount = 0;
		for(int i=0; i<chosenBalls.length; i++){
			if( (chosenBalls[i] % 2) == 0 ){
				evenBallCount++;
			}else{
				singleBallCount++;
			}
			if(chosenBalls[i] > 5){
				bigBallCount++;
			}else{
				smallBallCount++;
			}
		}		
		sb.append("&nbsp;&nbsp;");
		if( bigBallCount > 0 || smallBallCount > 0){
			sb.append(bigBallCount+":"+smallBallCount);
		}
		sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		if(singleBallCount >0 || evenBallCount >0 ){
			sb.append(singleBallCount+":"+evenBallCount);
		}		
		return sb.toString();
	}	
	
	@Override
	public String betHint(){
		// REN rules need ruleCode plus 2 numbers, e.g. REN4 (code 2) asks for 4.
		if(ruleCode <= Y11_RULE_REN8){
			return "请至少选"+(2+ruleCode)+"个号码";
		}else{
			if(ruleCode == Y11_RULE_QIAN1){
				return "请至少选1个号码";
			}else if(ruleCode == Y11_RULE_QIAN2 || ruleCode == Y11_RULE_QIAN3 ){
				return "每位至少选1个不同号码";
			}else if(ruleCode == Y11_RULE_QIAN2_ZUXUAN){
				return "请至少选2个号码";
			}else if(ruleCode == Y11_RULE_QIAN3_ZUXUAN){
				return "请至少选3个号码";
			}else if (balls.size() == 2) {
				int danCount = balls.get(0).size();
				int tuoCount = balls.get(1).size();
				if (danCount == 0 && tuoCount == 0) {
					return "请至少选1个胆码";
				} else if (danCount == 0 && tuoCount > 0) {
					return "请至少选1个胆码";
				} else if (danCount > 0 && tuoCount == 0) {
					return "请至少选1个拖码";
				} else if (ruleCode <= Y11_RULE_REN8_DANTUO) {
					return ruleChoices[ruleCode] + "胆码加拖码至少要选"
							+ (ruleCode - 10) + "个";
				} else if (ruleCode == Y11_RULE_QIAN3_ZUXUAN_DANTUO) {
					return ruleChoices[ruleCode] + "胆码加拖码至少要选3个";
				}
			}
		}
		return super.betHint();
	}
	

	/**
	 * Only sets the field; it does not rerun init, so group counts and limits still reflect the
	 * previous rule.
	 */
	public void changeRuleCode(int rule){
		this.ruleCode = rule;
	}
	@Override
	public boolean fromStakeNumber(StakeNumber stakeNumber){
		if (stakeNumber == null) {
            return false;
        }
		String _label = stakeNumber.getExtra();
		String _type = stakeNumber.getBetway();
		if ("SINGLE".equals(_type) || "MULTIPLE".equals(_type)) {
			betWay = 0;		
			if("REN2".equals(_label)){
				ruleCode = Y11_RULE_REN2;
				subgame = Y11_RULE_REN2;
			}else if("REN3".equals(_label)){
				ruleCode = Y11_RULE_REN3;
				subgame = Y11_RULE_REN3;
			}else if("REN4".equals(_label)){
				ruleCode = Y11_RULE_REN4;
				subgame = Y11_RULE_REN4;
			}else if("REN5".equals(_label)){
				ruleCode = Y11_RULE_REN5;
				subgame = Y11_RULE_REN5;
			}else if("REN6".equals(_label)){
				ruleCode = Y11_RULE_REN6;
				subgame = Y11_RULE_REN6;
			}else if("REN7".equals(_label)){
				ruleCode = Y11_RULE_REN7;
				subgame = Y11_RULE_REN7;
			}else if("REN8".equals(_label)){
				ruleCode = Y11_RULE_REN8;
				subgame = Y11_RULE_REN8;
			}else if("QIAN1_ZHIXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN1;
				subgame = Y11_RULE_QIAN1;
			}else if("QIAN2_ZHIXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN2;
				subgame = Y11_RULE_QIAN2;
			}else if("QIAN3_ZHIXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN3;
				subgame = Y11_RULE_QIAN3;
			}else if("QIAN2_ZUXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN2_ZUXUAN;
				subgame = Y11_RULE_QIAN2_ZUXUAN;
			}else if("QIAN3_ZUXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN3_ZUXUAN;
				subgame = Y11_RULE_QIAN3_ZUXUAN;
			}else{
				return false;
			}
			// The rule is switched before the numbers are parsed, so the balls are placed under
			// the new rule's groups.
			switchRule(ruleCode);
			try {
				String numberField = stakeNumber.getNumber().trim();
				// E.g. "01 02|05" for QIAN2 puts [0, 1] in group 0 and [4] in group 1.
				String[] parts = numberField.split("\\|");
				for (int i = 0; i < parts.length; i++) {
					setBallsFromText(i, parts[i]);
				}
				return true;
			} catch (Exception e) {
			}
		}else if("DANTUO".equals(_type)){
			betWay = 50;
			if("REN2".equals(_label)){
				ruleCode = Y11_RULE_REN2_DANTUO;
			}else if("REN3".equals(_label)){
				ruleCode = Y11_RULE_REN3_DANTUO;
			}else if("REN4".equals(_label)){
				ruleCode = Y11_RULE_REN4_DANTUO;
			}else if("REN5".equals(_label)){
				ruleCode = Y11_RULE_REN5_DANTUO;
			}else if("REN6".equals(_label)){
				ruleCode = Y11_RULE_REN6_DANTUO;
			}else if("REN7".equals(_label)){
				ruleCode = Y11_RULE_REN7_DANTUO;
			}else if("REN8".equals(_label)){
				ruleCode = Y11_RULE_REN8_DANTUO;
			}else if("QIAN2_ZUXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN2_ZUXUAN_DANTUO;
			}else if("QIAN3_ZUXUAN".equals(_label)){
				ruleCode = Y11_RULE_QIAN3_ZUXUAN_DANTUO;
			}else{
				return false;
			}
			switchRule(ruleCode);
			
			try {
				String numberField = stakeNumber.getNumber().trim(); 
				// Drops the leading "(" and then splits on ")", so "(01)03 05" gives dan "01" and
				// tuo "03 05".
				numberField = numberField.substring(1);
				String [] parts = numberField.split("\\)");
				for(int i=0;i<parts.length;i++){
					setBallsFromText(i, parts[i]);
				}
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	@Override
	public ArrayList<BetItem> genBalls() {
		if(ruleCode == Y11_RULE_QIAN2 || ruleCode == Y11_RULE_QIAN3){
			//所有组合都有效时，直接使用父类方法
			int temp = 1;
			for(int i=0;i<groupCount;i++){
				temp *= balls.get(i).size();
			}
			// E.g. groups {1, 2} and {1} give 2 raw combinations, but only (2, 1) is valid, so the
			// counts 2 and 1 differ and the item is split.
			if(temp == ballCombinations.size()){
				return super.genBalls();
			}
			
			//否则，分组
			ArrayList<BetItem> ret = new ArrayList<BetItem>();
			int index = 1;
			
			//对于ballCombinations第0项，直接放入当前BetItem中
			if(ballCombinations.size() >= 1){
				ArrayList<ArrayList<Integer>> newBalls = new ArrayList<ArrayList<Integer>>();
				for(int i=0;i< groupCount;i++){
					ArrayList<Integer> slot = new ArrayList<Integer>();
					slot.add(ballCombinations.get(0).get(i));
					newBalls.add(slot);
				}
				setBalls(newBalls);
				ret.add(this);
				index = 1;
			}
			
			for(int i=index;i<ballCombinations.size();i++){
				ArrayList<ArrayList<Integer>> newBalls = new ArrayList<ArrayList<Integer>>();
				for(int j=0;j< groupCount;j++){
					ArrayList<Integer> slot = new ArrayList<Integer>();
					slot.add(ballCombinations.get(i).get(j));
					newBalls.add(slot);
				}
				BetItem newBetItem = this.clone();
				newBetItem.setBalls(newBalls);
				ret.add(newBetItem);
			}
			// Clearing the cache means a later genBalls call without a fresh genCount sees no
			// combinations.
			ballCombinations.clear();
			return ret;
		}else{
			return super.genBalls();
		}
	}
	
	/**
	 * 计算各位号码互不相同的组合数，组合结果缓存在ballCombinations中
	 * @return 组合数
	 */
	public int genCount(){
		ballCombinations.clear();
		
		// Tuples below existPairsEndIndex are the ones that existed before the current position,
		// so clones added while handling a position are not revisited within it.
		int existPairsEndIndex = 0;
		
		// Trace for groups {0, 1} and {0}: position 0 makes [0] and [1]; at position 1, ball 0 is
		// rejected by [0] and appended to [1], so [0] is removed below and the count is 1.
		for(int i=0;i<groupCount;i++){		
			for(int j=0;j<balls.get(i).size();j++){
				
				// 处理第一位
				if(existPairsEndIndex == 0){
					ArrayList<Integer> sle = new ArrayList<Integer>();
					sle.add(balls.get(i).get(j));
					ballCombinations.add(sle);
				}
				
				for(int k=0; k<existPairsEndIndex ;k++){
					ArrayList<Integer> sle = ballCombinations.get(k);
					// A tuple shorter than i was not extended at an earlier position, so it can
					// never become complete and is skipped.
					if(sle.size() < i){
						continue;
					}
					// 上一组的各个球都不能与现在的相同
					if(sle.contains(balls.get(i).get(j))){
						continue;
					}
					
					// The first fitting ball extends the tuple in place; later balls at the same
					// position copy it and overwrite slot i.
					if(sle.size() == i){
						sle.add(balls.get(i).get(j));
					}else{
						ArrayList<Integer> sle2 = new ArrayList<Integer>(sle);
						sle2.set(i, balls.get(i).get(j));
						ballCombinations.add(sle2);
					}
				}
				
				if(j == balls.get(i).size()-1){
					existPairsEndIndex = ballCombinations.size();
				}
			}
		}
		
		// 删除小于groupCount的元素
		for(int m= 0; m<ballCombinations.size(); m++){
			ArrayList<Integer> sle = ballCombinations.get(m);
			if(sle.size() < groupCount){
				// remove(Object) drops the first list equal to sle, and m-- keeps the index on the
				// element that shifted into this slot.
				ballCombinations.remove(sle);
				m--;
			}
		}
		return ballCombinations.size();
	}
	
	public CharSequence [] generateY11HintText(){
		// Only positions 0 and 1 get text; other entries, and position 0 for normal rules, stay
		// null. REN2 and QIAN2 zuxuan dantuo show "pick 1" because init caps their dan group at 1.
		CharSequence [] ret = new CharSequence[groupCount];
		for(int i=0;i<groupCount;i++){
			if(i==0){
				if (ruleCode == Y11_RULE_REN2_DANTUO || ruleCode == Y11_RULE_QIAN2_ZUXUAN_DANTUO){
					ret[i] = "我认为必出的号码 <font color='#808080'><small>请选择1个</small></font>";
				}else if(ruleCode > Y11_RULE_REN2_DANTUO){
					ret[i] = "我认为必出的号码   <font color='#808080'><small>至少选择"+minimumCounts.get(i)+"个,最多"+maximumCounts.get(i)+"个</small></font>";
				}
			}else if( i== 1){
				ret[i] = "我认为可能出的号码 <font color='#808080'><small>至少选"+minimumCounts.get(i)+"个,最多"+maximumCounts.get(i)+"个</small></font>";				
			}
		}
		// A groupCount of zero returns null instead of an empty array.
		if (groupCount > 0) {
			return ret;
		}
		return null;
	}
	
	public List<CharSequence[]> generateY11RuleChoices() {
		List<CharSequence []> ret = new ArrayList<CharSequence[]>();
		// The two arrays are returned in the same order as the two category names from
		// generateY11RuleChoicesCategory.
		ret.add(AppContext2.getInstance().getContext().getResources().getTextArray(2131296410));
		ret.add(AppContext2.getInstance().getContext().getResources().getTextArray(2131296408));
		return ret;
	}
	
	public String [] generateY11RuleChoicesCategory(){
		return new String[]{"普通投注","胆拖投注"};
	}

	@Override
	public long getBetCount(){
		if(ruleCode == Y11_RULE_QIAN2 || ruleCode == Y11_RULE_QIAN3){
			// Ordered QIAN2 and QIAN3 count only tuples of distinct numbers; the call also
			// refreshes the cache that genBalls relies on.
			return genCount();
		}else if (ruleCode < Y11_RULE_REN2_DANTUO) {
			return super.getBetCount();
		} else if (ruleCode == Y11_RULE_QIAN2_ZUXUAN_DANTUO) {
			// 前二组选胆拖：胆码必须为1个，注数等于拖码个数
			if (getChosenBallCount(0) != 1) {
				return 0l;
			}
			if (getChosenBallCount(1) < 1){
				return 0l;
			}
			return getChosenBallCount(1);
		} else if (ruleCode == Y11_RULE_QIAN3_ZUXUAN_DANTUO){
			// QIAN3 zuxuan dantuo needs at least one dan, at least one tuo and three numbers in
			// all; the count is StringUtils.combinations(3 - dan, tuo), so 1 dan and 4 tuo pass
			// (2, 4).
			if(getChosenBallCount(0) ==0 || getChosenBallCount(1) ==0 ){
				return 0;
			}
			int needCount = getChosenBallCount(0)+getChosenBallCount(1);
			if(needCount < 3){
				return 0;
			}
			return StringUtils.combinations(3-getChosenBallCount(0), getChosenBallCount(1));
		} else {
			// E.g. REN5 dantuo (15) gives gameIndex 5, and init allows 1–4 dan and 1–10 tuo. So 2
			// dan with 4 tuo passes (3, 4) to combinations, while 2 dan with 3 tuo makes exactly 5
			// and returns 1.
			int gameIndex = ruleCode - Y11_RULE_REN2_DANTUO + 2;
			// 胆码或拖码个数不符合要求
			if (balls.get(0).size() < minimumCounts.get(0)) {
				return 0l;
			}
			if (balls.get(0).size() > maximumCounts.get(0)) {
				return 0l;
			}
			if (balls.get(1).size() < minimumCounts.get(1)) {
				return 0l;
			}
			if (balls.get(1).size() > maximumCounts.get(1)) {
				return 0l;
			}
			if (balls.get(0).size() + balls.get(1).size() < gameIndex) {
				return 0l;
			}
			if (balls.get(0).size() + balls.get(1).size() == gameIndex) {
				return 1l;
			}
			return StringUtils.combinations(gameIndex - balls.get(0).size(),
					balls.get(1).size()) * 1l;
		}
	}
	@Override
	public CharSequence getRuleDesc() {
		// Dantuo codes index past the normal rules in ruleChoices and also get the dantuo suffix
		// appended.
		StringBuilder sb = new StringBuilder( ruleChoices[ruleCode] );
		if(ruleCode >= Y11_RULE_REN2_DANTUO){
			sb.append("胆拖");
		}		
		return sb.toString();
	}
	@Override
	public CharSequence getRuleDescInOrder() {
		// Three codes get fixed names here; every other code reuses getRuleDesc.
		switch(ruleCode){
		case Y11_RULE_QIAN1:
			return "前一直选";
		case Y11_RULE_QIAN2_ZUXUAN_DANTUO:
			return "前二胆拖";
		case Y11_RULE_QIAN3_ZUXUAN_DANTUO:
			return "前三胆拖";
		}
		return getRuleDesc();
	}
	
	@Override
	public String getStakeNumber(boolean needLabel, String label) {
		StringBuffer sb = new StringBuffer();

		// Normal bets join group strings with "|". A dantuo bet counting exactly one stake writes
		// dan and tuo as one plain list, otherwise as "(dan)tuo", the form fromStakeNumber parses.
		if (betWay != 50) {
			for (int i = 0; i < groupCount; i++) {
				sb.append(getChosenString(i, " "));
				if (i != (groupCount - 1)) {
					sb.append("|");
				}
			}
		} else {
			if( getBetCount() == 1 ){
				sb.append(getChosenString(0, " "));
				sb.append(" ");
				sb.append(getChosenString(1, " "));
			}else{
				sb.append("(");
				sb.append(getChosenString(0, " "));
				sb.append(")");
				sb.append(getChosenString(1, " "));
			}
		}

		if (needLabel) {
			// Labels test subgame, so ordered and zuxuan front-two rules share one label, and
			// likewise front-three; other rules use their ruleChoices name.
			if(subgame == Y11_RULE_QIAN2_ZUXUAN || subgame == Y11_RULE_QIAN2
					|| subgame == Y11_RULE_QIAN2_ZUXUAN_DANTUO){
				sb.append("["+"前二"+"]");
			}else if(subgame == Y11_RULE_QIAN3_ZUXUAN || subgame == Y11_RULE_QIAN3
					|| subgame == Y11_RULE_QIAN3_ZUXUAN_DANTUO){
				sb.append("["+"前三"+"]");
			}else{
				sb.append("["+ruleChoices[ruleCode] +"]");
			}			
		}
		return sb.toString();
	}
	
	@Override
	public void init(int ruleCode) {
		// betWay and subgame must be set here before the switch below reads them.
		parseRuleCode(ruleCode);
		ballCounts.clear();
		minimumCounts.clear();
		maximumCounts.clear();

		if (betWay == 0) {
			switch (subgame) {
			case Y11_RULE_REN2:
			case Y11_RULE_REN3:
			case Y11_RULE_REN4:
			case Y11_RULE_REN5:
			case Y11_RULE_REN6:
			case Y11_RULE_REN7:
			case Y11_RULE_REN8:
				groupCount = 1;
				// REN needs subgame plus 2 of the 11 balls, e.g. REN3 (1) needs 3. No maximum is
				// added for normal rules, so maximumCounts stays empty for them.
				minimumCounts.add(subgame + 2);
				ballCounts.add(11);
				break;
			case Y11_RULE_QIAN1:
				groupCount = 1;
				ballCounts.add(11);
				minimumCounts.add(1);
				break;
			case Y11_RULE_QIAN2:
				groupCount = 2;
				for (int i = 0; i < groupCount; i++) {
					ballCounts.add(11);
					minimumCounts.add(1);
				}
				break;
			case Y11_RULE_QIAN2_ZUXUAN:
				groupCount = 1;
				ballCounts.add(11);
				minimumCounts.add(2);
				break;
			case Y11_RULE_QIAN3:
				groupCount = 3;
				for (int i = 0; i < groupCount; i++) {
					ballCounts.add(11);
					minimumCounts.add(1);
				}
				break;
			case Y11_RULE_QIAN3_ZUXUAN:
				groupCount = 1;
				ballCounts.add(11);
				minimumCounts.add(3);
				break;
			}
		} else {
			// Dantuo uses dan group 0 and tuo group 1. The dan maximum is subgame plus 1 for REN
			// (one less than the numbers a bet needs), 1 for QIAN2 and 2 for QIAN3; tuo allows up
			// to 10.
			groupCount = 2;			
			ballCounts.add(11);
			minimumCounts.add(1);
			if (subgame == Y11_RULE_QIAN2_ZUXUAN) {
				maximumCounts.add(1);
			} else if( subgame == Y11_RULE_QIAN3_ZUXUAN){
				maximumCounts.add(2);
			}else{
				maximumCounts.add(subgame + 1);
			}
			ballCounts.add(11);
			minimumCounts.add(1);
			maximumCounts.add(10);
		}

		// Existing lists are kept when there are already enough; only a shortfall rebuilds them
		// all empty, and surplus lists are never trimmed.
		if (balls.size() < groupCount) {
			balls.clear();
			for (int i = 0; i < groupCount; i++) {
				balls.add(new ArrayList<Integer>());
			}
		}
	}
	@Override
	public void parseRuleCode(int ruleCode) {
		// Codes up to 11 are normal (betWay 0) and higher ones are dantuo (betWay 50).
		if(ruleCode <= Y11_RULE_QIAN3_ZUXUAN){
			this.betWay = 0;
		}else{
			this.betWay = 50;
		}
		
		if(ruleCode == Y11_RULE_QIAN2_ZUXUAN_DANTUO){
			this.subgame = Y11_RULE_QIAN2_ZUXUAN;
		} else if(ruleCode == Y11_RULE_QIAN3_ZUXUAN_DANTUO){
			this.subgame = Y11_RULE_QIAN3_ZUXUAN;
		} else if(ruleCode >= Y11_RULE_REN2_DANTUO){
			this.subgame = ruleCode - Y11_RULE_REN2_DANTUO;
		} else{
			this.subgame = ruleCode;
		}
	}
	@Override
	public void randomBet(Long sid, int [] unused1) {
		// Direct QIAN picks get groupCount random numbers from 11, one per position; all other
		// rules use the superclass random pick.
		if(betWay == 0
				&&( subgame == Y11_RULE_QIAN1 || subgame == Y11_RULE_QIAN2
				|| subgame == Y11_RULE_QIAN3)){
			//直选情况：每位放入一个随机号码
			ArrayList<Integer> randomBalls = StringUtils.randomBalls(sid, 11, groupCount);
			for(int i=0;i<groupCount;i++){
				ArrayList<Integer> tmpBall = balls.get(i);
				tmpBall.clear();
				tmpBall.add(randomBalls.get(i));				
			}
		}else{
			// 其余情况调用父类方法
			super.randomBet(sid, null);
		}
	}
	
	@Override
	public boolean supportMissNumber(){
		return true;
	}
	
	//缓存前二、前三直选的号码组合，由genCount计算，genBalls使用
	ArrayList<ArrayList<Integer>> ballCombinations = new ArrayList<ArrayList<Integer>>();

}
