/*
 * Models a two-colour-ball lottery ticket under two rules: a plain pick of red and blue numbers,
 * and a banker-and-drag ("dantuo") pick. init lays out the number groups for a rule: 33 reds and
 * 16 blues, plus a separate banker red group in dantuo. fromStakeNumber fills those groups from a
 * stored stake string, and getBetCount and getStakeNumber read them back to count bets and rebuild
 * the string. Under the normal rule, counting and formatting go to BetItem; only dantuo is handled
 * here.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SSQBetItem extends BetItem {
	public static final int SSQ_RULE_NORMAL = 0;
	public static final int SSQ_RULE_DANTUO = 1;
	
	/**
	 * ruleTitles is exposed as ruleDescriptions, and ruleDescs is indexed by ruleCode in
	 * getRuleDescInOrder, so both must follow the order of the rule constants.
	 */
	CharSequence[] ruleTitles = { "双色球", "双色球胆拖" };
	CharSequence[] ruleDescs = {"单式","胆拖"};

	private Context context;
	
	/**
	 * Rule labels come from app resources, so an AppContext2 context must exist before
	 * construction; init then runs with the inherited ruleCode.
	 */
	public SSQBetItem() {
		super("ssq");
		context = AppContext2.getInstance().getContext();
		ruleChoices = context.getResources().getTextArray(R.array.text_ssq_rules);
		ruleChoicesEn = context.getResources().getTextArray(R.array.text_ssq_rules_en);
		ruleDescriptions = ruleTitles;
		init(ruleCode);
		this.maxPrice = 10000000;
	}
	
	public SSQBetItem(String prefix) {
		super(prefix);
		context = AppContext2.getInstance().getContext();
		ruleChoices = context.getResources().getTextArray(R.array.text_ssq_rules);
		ruleChoicesEn = context.getResources().getTextArray(R.array.text_ssq_rules_en);
		ruleDescriptions = ruleTitles;
		init(ruleCode);
		this.maxPrice = 10000000;
	}
	
	/**
	 * Keys a map by each number string, so fewer keys than entries means a repeat. The comparison
	 * is textual, so "1" and "01" count as different.
	 */
	boolean hasDuplicate(String[] nums)
	{
		HashMap<String,String> map = new HashMap<String,String>();
		for(int i = 0; i < nums.length; i++)
			map.put(nums[i], "1");
		
		return map.size() != nums.length;
	}

	@Override
	public String betHint() {
		if(ruleCode == SSQ_RULE_NORMAL) {
			return "请至少选择6个红球，1个蓝球";
		} else
			return super.betHint();
	}

	@Override
	public boolean fromStakeNumber(StakeNumber sn) {
		if(sn == null)
			return false;
		
		// Any parse failure, such as a dantuo string with no part after ':', is caught and
		// reported as false rather than thrown.
		try {
			String lotno = sn.getBetway();
			if(StringUtils.isEmpty(sn.getNumber()))
				return false;
			if("SINGLE".equals(lotno) || "MULTIPLE".equals(lotno))
			{
				setRuleCode(SSQ_RULE_NORMAL);
				
				// Groups are colon-separated and numbers within a group are space-separated. Group
				// i goes to ball group i, and a repeated number in any group rejects the whole
				// stake.
				String[] arrayBall = sn.getNumber().split(":");
				for (int i = 0; i < arrayBall.length; i++) {
					String[] tmp = arrayBall[i].split(" ");
					if(hasDuplicate(tmp))
						return false;
					setChosenNumbers(i, tmp);
				}
			} else if("DANTUO".equals(lotno))
			{
				setRuleCode(SSQ_RULE_DANTUO);
				String[] tmp = sn.getNumber().split(":");
				
				// Only the red part before ':' is parenthesized. Its two pieces become banker
				// group 0 and drag group 1, and the blue part after ':' becomes group 2.
				String[] dantuo = splitParenthesized(tmp[0]);
				if(dantuo[0] != null)
				{
					setChosenNumbers(0, dantuo[0].split(" "));
					setChosenNumbers(1, dantuo[1].split(" "));
				} else
					return false;
				setChosenNumbers(2, tmp[1].trim().split(" "));
			}
			else
				return false;
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public long getBetCount() {
		long result = 0;
		// A dantuo ticket needs at least one banker, two drags, one blue and seven reds in total;
		// otherwise it counts zero bets.
		if (ruleCode == SSQ_RULE_NORMAL)
			result = super.getBetCount();
		else if (balls.get(0).size() < 1 || balls.get(1).size() < 2
				|| balls.get(2).size() < 1
				|| (balls.get(0).size() + balls.get(1).size()) < 7)
			return 0;
		else
		{
			// The drags fill the red slots left after the bankers, and that count is multiplied by
			// the combinations result over the blues. With 2 bankers, 6 drags and 2 blues, the
			// helper is called with (4, 6) and then (1, 2).
			long variable1 = StringUtils.combinations(6 - balls.get(0).size(), balls.get(1).size());
			result = variable1 * StringUtils.combinations(1, balls.get(2).size());
		}
		
		return result;
	}
	
	@Override
	public CharSequence getRuleDescInOrder() {
		// A plain pick with more than one bet shows label instead of the single-bet description.
		if(ruleCode==0&&getBetCount() > 1){
			return label;
		} 
		return ruleDescs[ruleCode];
	}

	@Override
	public String getStakeNumber(boolean expand, String split) {
		if(ruleCode == SSQ_RULE_NORMAL)
			return super.getStakeNumber(expand, split);
		else
		{
			// Dantuo output has the form "(bankers)drags:blues". The banker group sits inside
			// parentheses, the drags follow directly, and a colon is written only before group 2.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < groupCount; i++)
			{
				if (i == 0)
					sb.append("(" + getChosenString(0," ") + ")");
				else {
					if (i == 2)
						sb.append(":");
					sb.append(getChosenString(i," "));
				}
			}
			return sb.toString();
		}
	}

	@Override
	public void init(int r) {
		if(r == SSQ_RULE_NORMAL)
		{
			groupCount = 2;
			ballCounts.clear();
			minimumCounts.clear();
			maximumCounts.clear();
			
			ballCounts.add(33);
			ballCounts.add(16);
			minimumCounts.add(6);
			minimumCounts.add(1);
			
			// Lists are rebuilt only when too few exist, so going from dantuo back to normal keeps
			// three lists and their old selections.
			if (balls.size() < groupCount)
			{
				balls.clear();
				for (int i = 0; i < groupCount; i++)
					balls.add(new ArrayList<Integer>());
			}
		} else {
			groupCount = 3;
			
			ballCounts.clear();
			minimumCounts.clear();
			maximumCounts.clear();
			
			ballCounts.add(33);
			minimumCounts.add(1);
			// Caps the banker group at five, which leaves at least one red slot for drags.
			maximumCounts.add(5);
			ballCounts.add(33);
			minimumCounts.add(2);
			ballCounts.add(16);
			minimumCounts.add(1);
			
			if (balls.size() < groupCount)
			{
				balls.clear();
				for (int i = 0; i < groupCount; i++)
					balls.add(new ArrayList<Integer>());
			}
		}
	}
}
