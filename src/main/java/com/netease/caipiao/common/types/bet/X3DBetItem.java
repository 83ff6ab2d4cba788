/*
 * Models a three-digit lottery ticket under four rules: a straight pick per position, group-three
 * single, group-three multiple and group-six. init picks the group layout for a rule and calls
 * parseRuleCode, so betWay follows the rule. fromStakeNumber fills the groups from a stored stake
 * string. getStakeNumber reads betWay and ruleCode together to render the groups either compactly
 * or, when expanded, as every ticket they cover. xingtai classifies a drawn number and needs no
 * instance.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.CombinationIterable;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class X3DBetItem extends BetItem {
	public static final int X3D_RULE_ZHIXUAN = 0;
	public static final int X3D_RULE_ZUSAN_SINGLE = 1;
	public static final int X3D_RULE_ZUSAN_FU = 2;
	public static final int X3D_RULE_ZULIU = 3;
	
	/**
	 * ruleTitles is exposed as ruleDescriptions, and ruleDescs is indexed by ruleCode, so both
	 * follow the order of the rule constants.
	 */
	CharSequence [] ruleTitles = { "3D直选", "3D组三单式", "3D组三复式" , "3D组六"}; 
	CharSequence [] ruleDescs = { "直选复式", "组三单式", "组三复式" , "组六复式"}; 
		
	private Context context;
	
	
	public X3DBetItem() {
		super("x3d");
		context = AppContext2.getInstance().getContext();
		ruleChoices = context.getResources().getTextArray(R.array.text_x3d_rules);
		ruleChoicesEn = context.getResources().getTextArray(R.array.text_x3d_rules_en);
		ruleDescriptions = ruleTitles;
		init(ruleCode);
	}


	public X3DBetItem(String prefix) {
		super(prefix);
		context = AppContext2.getInstance().getContext();
		ruleChoices = context.getResources().getTextArray(R.array.text_x3d_rules);
		ruleChoicesEn = context.getResources().getTextArray(R.array.text_x3d_rules_en);
		ruleDescriptions = ruleTitles;
		init(ruleCode);
	}

	@Override
	public boolean fromStakeNumber(StakeNumber sn) {
		if(sn == null)
			return false;
		
		try
		{
			String lotno = sn.getBetway();
			if(StringUtils.isEmpty(lotno))
				return false;
			if("ZHIXUAN".equals(lotno))
			{
				// Each space-separated digit replaces the selection of its own position group, so
				// "1 2 3" leaves groups [1], [2] and [3].
				super.betWay = X3D_RULE_ZHIXUAN;
				ruleCode = X3D_RULE_ZHIXUAN;
				switchRule(ruleCode);
				String [] tmp = sn.getNumber().split(" ");
				for (int i = 0; i < tmp.length; i++) {
					
					ArrayList<Integer> bb = getChosenBalls(i);
					int b = Integer.parseInt(tmp[i]);
					bb.clear();
					bb.add(b);
				}
			} else if("ZUSAN".equals(lotno))
			{
				// X3D_RULE_ZUSAN_FU equals 2, which is the betWay that getStakeNumber reads as the
				// group-three single layout.
				super.betWay = X3D_RULE_ZUSAN_FU;
				ruleCode = X3D_RULE_ZUSAN_SINGLE;
				switchRule(ruleCode);
				String [] tmp = sn.getNumber().split(" ");
				// the repeated digit goes to group 0, the single digit to group 1
				int a = Integer.parseInt(tmp[0]);
				int b = Integer.parseInt(tmp[1]);
				ArrayList<Integer> l1 = new ArrayList<Integer>();
				ArrayList<Integer> l2 = new ArrayList<Integer>();;
				// Traced: "1 1 2" gives repeated 1 and single 2, and "1 2 2" gives 2 and 1. "1 2
				// 1" takes the inner else branch and gives 1 and 2.
				if(a != b)
				{
					int c = Integer.parseInt(tmp[2]);
					if(c == b)
					{
						l1.add(b);
					} else {
						l1.add(a);
						a = b;
					}
				}
				else
				{
					l1.add(a);
					a = Integer.parseInt(tmp[2]);
				}
				l2.add(a);
				setChosenBalls(l1, 0);
				setChosenBalls(l2, 1);
			} else if("ZULIU".equals(lotno))
			{
				// 4 is the same betWay that parseRuleCode assigns to the group-six rule.
				super.betWay = 4;
				ruleCode = X3D_RULE_ZULIU;
				switchRule(ruleCode);
				String [] tmp = sn.getNumber().split(" ");
				ArrayList<Integer> aa = new ArrayList<Integer>();
				// All digits of a group-six stake go into the single group 0.
				for (int i = 0; i < tmp.length; i++) {
					
					int b = Integer.parseInt(tmp[i]);
					aa.add(b);
				}
				setChosenBalls(aa, 0);
			}
			else
				return false;
		} catch(Exception e)
		{
			// Non-numeric digits or too few tokens end here with false.
			return false;
		}
		return true;
	}

	/**
	 * Counts equal digit pairs: position 0 is checked against 1, and against 2 only if that fails,
	 * then position 1 against 2. "1 2 3" gives 0 (group six), "1 2 1" gives 1 (group three) and "1
	 * 1 1" gives 2 (all three equal). Each label carries an HTML non-breaking-space prefix, and
	 * null or a length other than three yields "".
	 */
	public static String xingtai(int [] nums) {
		if((nums == null) || (nums.length != 3)) return "";
		int liuCount = 0;
		for(int i = 0; i < 3; i++)
		{
			String s = nums[i] + "";
			if((i == 0) && s.equals(nums[i+1] + ""))
				liuCount++;
			else if((i == 0) && s.equals(nums[i+2] + ""))
				liuCount++;
			else if((i == 1) && s.equals(nums[i+1] + ""))
				liuCount++;
		}
		if(liuCount == 0)
			return "&nbsp;组六";
		if(liuCount == 1)
			return "&nbsp;组三";
		if(liuCount == 2)
			return "&nbsp;豹子";
		return "";
	}
	
	@Override
	public CharSequence getRuleDescInOrder() {
		return ruleDescs[ruleCode];
	}

	@Override
	public String getStakeNumber(boolean expand, String split) {
		// Type names come from resources indexed by ruleCode, so that array must follow the order
		// of the rule constants.
		CharSequence[] chosenTypeName = context.getResources().getTextArray(R.array.string_x3d_chosen_name);
		StringBuffer code = new StringBuffer();
		
		// Group-three single writes group 0 twice and group 1 once, so [1] and [2] give "112".
		if(super.betWay == 2)
		{
			code.append(getChosenString(0, ""));
			code.append(getChosenString(0, ""));
			
			code.append(getChosenString(1, ""));
			if (expand) {
				code.append("["+chosenTypeName[ruleCode]+"]");
			}
		}
		else
		{
			if (expand) {
				if (ruleCode == X3D_RULE_ZHIXUAN)
				{
					// Expanded straight picks list the cross product of the three groups. Each
					// triple is tagged with the type name, and triples are joined by split with
					// none after the last: [1,2], [3], [4] gives "134[...]", split, "234[...]".
					for (int i = 0; i < balls.get(0).size(); i++)
						for (int j = 0; j < balls.get(1).size(); j++)
							for (int k = 0; k < balls.get(2).size(); k++) {
								int s1 = balls.get(0).get(i);
								int s2 = balls.get(1).get(j);
								int s3 = balls.get(2).get(k);
								
								code.append(s1);
								code.append(s2);
								code.append(s3);
								code.append("["+chosenTypeName[ruleCode]+"]");
							
								if (i != balls.get(0).size()-1 || j != balls.get(1).size()-1 || k != balls.get(2).size()-1)
									code.append(split);
							}
				}
				if (ruleCode == X3D_RULE_ZUSAN_FU || ruleCode == X3D_RULE_ZULIU)
				{
					// Group-three multiple takes every pair of chosen digits and group six every
					// triple. With fewer chosen digits than that, nothing is written.
					int count = (ruleCode == X3D_RULE_ZUSAN_FU) ? 2 : 3;
					
					if (count <= getChosenBallCount(0)) {
						CombinationIterable m = new CombinationIterable(count, getChosenBallCount(0));
						
						Iterator<int[]> iterator = m.iterator();
						while (iterator.hasNext())
						{
							// The iterator yields positions into group 0, not digits, so each one
							// is looked up in balls.
							int result[] = (int[]) iterator.next();
							
							// Each pair covers two tickets, doubling first one digit and then the
							// other: digits 1 and 2 give "112[...],122[...]".
							if (ruleCode == X3D_RULE_ZUSAN_FU)
							{
								int s1 = balls.get(0).get(result[0]);
								int s2 = balls.get(0).get(result[1]);
								
								code.append(s1);
								code.append(s1);
								code.append(s2);
								code.append("["+chosenTypeName[ruleCode]+"],");
								code.append(s1);
								code.append(s2);
								code.append(s2);
							} else {
								for (int i = 0; i < result.length; i++) {
									int s1 = balls.get(0).get(result[i]);
									code.append(s1);
								}
							}
							
							code.append("["+chosenTypeName[ruleCode]+"]");
							
							if (iterator.hasNext())
								code.append(split);
						}
					}
				}
			} else {
				// The compact form writes each group's digits with no separator and joins the
				// groups with spaces, for example "12 3 4".
				for (int i = 0; i < groupCount; i++)
				{
					String tmp = getChosenString(i,"");
					code.append(tmp);
					
					if (i != groupCount - 1)
							code.append(" ");
				}
			}
		}
		
		return code.toString();
	}
	
	@Override
	public void init(int newRule) {
		// betWay is updated before the lists are laid out, so it matches the new rule.
		parseRuleCode(newRule);
		
		ballCounts.clear();
		minimumCounts.clear();
		// Every group draws from ten digits. The minimums are one per position for straight, two
		// for group-three multiple, one each for the repeated and single digit, and three for
		// group six.
		if (newRule == X3D_RULE_ZHIXUAN)
		{
			groupCount = 3;
			for (int i = 0; i < groupCount; i++)
			{
				ballCounts.add(10);
				minimumCounts.add(1);
			}
		} else if(newRule == X3D_RULE_ZUSAN_FU) {
			groupCount = 1;
			minimumCounts.add(2);
			ballCounts.add(10);
		} else if(newRule == X3D_RULE_ZUSAN_SINGLE) {
			groupCount = 2;
			minimumCounts.add(1);
			minimumCounts.add(1);
			ballCounts.add(10);
			ballCounts.add(10);
		} else if(newRule == X3D_RULE_ZULIU) {
			groupCount = 1;
			minimumCounts.add(3);
			ballCounts.add(10);
		}
		
		// Lists are rebuilt only when too few exist, so a smaller layout keeps the extra lists and
		// their selections.
		if (balls.size() < groupCount)
		{
			balls.clear();
			for (int i = 0; i < groupCount; i++)
				balls.add(new ArrayList<Integer>());
		}
	}
	
	@Override
	public void parseRuleCode(int newRule) {
		if (newRule == X3D_RULE_ZHIXUAN)
			betWay = 0;
		else if(X3D_RULE_ZUSAN_SINGLE == newRule)
			betWay = 2;
		else if(X3D_RULE_ZUSAN_FU == newRule)
			betWay = 3;
		else if(X3D_RULE_ZULIU == newRule)
			betWay = 4;
	}
	@Override
	public boolean supportMissNumber() {
		return true;
	}

}
