/*
 * Extends the SFC bet item into a pick-nine football bet in which a group's outcome picks can be
 * marked as dan. A list of per-group dan flags sits beside the inherited balls. getBetCount sorts
 * the groups that meet their minimum into dan and tuo lists and sums products of per-group
 * combination counts through countCombinations. getStakeNumber writes the flags back out as
 * bracketed groups. randomBet empties the flags, and getDan refills them lazily.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.util.CombinationIterable;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

public class F9BetItem extends SFCBetItem{
	CharSequence[] optionNames = {"任选九场"};
	private final ArrayList<Boolean> danFlags = new ArrayList<Boolean>();

	public F9BetItem(){
		super("football_9");
		this.ruleDescriptions = optionNames;
		// Sizes the flags from groupCount as it stands once the superclass constructor has run.
		cleanDan();
	}

	public F9BetItem(String game){
		super(game);
		this.ruleDescriptions = optionNames;
		cleanDan();		
	}

	/**
	 * For each index selection that CombinationIterable yields over the list, multiplies the
	 * combination counts of the selected groups and adds the product to the total. A group with
	 * fewer picks than its minimum contributes a factor of 1.
	 */
	private long countCombinations(int dan, ArrayList<Integer> tuo){
		int result = 0;
		for(int[] positions : new CombinationIterable(dan, tuo.size())){
			long comb = 1;
			for(int i = 0; i < positions.length; i++){
				int position = tuo.get(positions[i]);
				int m = minimumCounts.get(position);
				comb *= (balls.get(position).size() >= m) ? StringUtils.combination(m, balls.get(position).size()) : 1;				
			}
			result += comb;
		}
		return result;
	}

	public boolean canSetDan(int index){
		// Dan marking is refused unless more than nine groups have picks, the dan count is not
		// already eight, and this group itself has a pick.
		if (chosenCount() <= 9)
			return false;
		else if (danCount() == 8)
			return false;
		else if (balls.get(index).size() == 0)
			return false;

		return true;
	}

	public void cleanDan(){
		danFlags.clear();
		for (int i = 0; i < groupCount; i++)
			danFlags.add(false);
	}

	public int danCount(){
		int dan = 0;
		for (int i = 0; i < groupCount; i++)
			dan += ((balls.get(i).size() > 0) && danFlags.get(i)) ? 1 : 0;
		return dan;
	}

	@Override
	public long getBetCount() {
		ArrayList<Boolean> danMatch = getDan();
		boolean dan = danMatch != null && danMatch.size() > 0;
		ArrayList<Integer> danList = new ArrayList<Integer>();
		ArrayList<Integer> tuoList = new ArrayList<Integer>();

		for (int i = 0; i < groupCount; i++){
			int m = minimumCounts.get(i);
			if (balls.get(i).size() >= m)
				if (dan && danMatch.get(i)){
					danList.add(i);
				}else{
					tuoList.add(i);
				}
		}
		// Fewer than nine qualifying groups give no bet. With two dan groups, countCombinations is
		// called for both dan groups and for 7 picks among the tuo groups.
		if (danList.size() + tuoList.size() >= 9){
			if (danList.size() == 0){
				return countCombinations(9, tuoList);
			}else{
				return countCombinations(danList.size(), danList) * countCombinations(9 - danList.size(), tuoList);
			}
		}
		else
			return 0;
	}

	public ArrayList<Boolean> getDan() {
		// The list is empty after randomBet, so it is refilled with one false flag per group
		// before it is returned.
		if (danFlags == null || danFlags.size() == 0){
			for (int i = 0; i < groupCount; i++)
				danFlags.add(false);
		}
		return danFlags;
	}

	public boolean getSomeDan(int index) {
		return danFlags.size() != 0 ? danFlags.get(index) : false;
	}

	@Override
	public String getStakeNumber(boolean spaceBetweenGroups, String code){
		StringBuffer numbers = new StringBuffer();
		for (int i = 0; i < groupCount; i++){
			boolean dan = getSomeDan(i);
			ArrayList<Integer> choices = getChosenBalls(i);
			if (choices.size() == 0){
				numbers.append("-");
			}else{
				if(dan){
					numbers.append("(");
				}
				// Outcome indexes 0, 1 and 2 print as 3, 1 and 0, so a dan group holding indexes 0
				// and 2 prints as (30), and a group with no picks prints as -.
				final String[] ballStr = { "3","1","0"};
				for (int j = 0; j < choices.size(); j++){
					int choice = choices.get(j);
					numbers.append(ballStr[choice]);
				}
				if(dan){
					numbers.append(")");
				}
			}
			if (i != groupCount - 1)
				numbers.append(" ");
		};
		return numbers.toString();
	}

	@Override
	public void randomBet(Long seed, int[] lowFreq){
		ArrayList<Integer> chosenFootballs = StringUtils.randomIndexes(seed, groupCount, 9);
		Random random = null;
		if (seed == null){
			random = new Random();
		}else{
			random = new Random(seed);
		}

		clear();
		// Once emptied, the flags are refilled by getDan; until then setSomeDan ignores calls and
		// getSomeDan reports false.
		danFlags.clear();
		for (int i = 0; i < chosenFootballs.size(); i++){
			ArrayList<Integer> balls = getChosenBalls(chosenFootballs.get(i));
			balls.add(random.nextInt(3));
		}
	}

	public void setDan(ArrayList<Boolean> newDan){
		// A list of any other length is ignored; getDan first ensures there is one slot per group
		// to overwrite.
		if (newDan.size() == groupCount){
			getDan();
			for (int i = 0; i < groupCount; i++){
				danFlags.set(i, newDan.get(i));
			}
		}
	}

	public void setSomeDan(int index, boolean danFlag){
		if (danFlags.size() != 0){
			danFlags.set(index, danFlag);
		}
	}
}
