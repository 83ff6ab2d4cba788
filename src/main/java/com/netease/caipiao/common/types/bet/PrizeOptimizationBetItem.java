/*
 * Holds one bet combination for prize optimisation: the match indices, the scheme chosen per
 * match, the single-bet prize and a multiple count. compareTo ranks items by prize times count in
 * descending order, so sorting puts the largest total first. The lists are stored by reference as
 * passed in.
 */
package com.netease.caipiao.common.types.bet;

import java.util.List;

public class PrizeOptimizationBetItem implements Comparable<PrizeOptimizationBetItem>{

	// 该注码对应投注方案及其赔率
	private double prize;
	private List<Integer> bettingSchemeList;
	private List<Integer> matchIndexList;
	/**
	 * Starts at 0, so getTotalPrize is 0 until increment or setCount raises it.
	 */
	private int count;

	public PrizeOptimizationBetItem() {
		super();
	}

	public PrizeOptimizationBetItem(List<Integer> matchIndexList, List<Integer> bettingSchemeList, double prize) {
		this.matchIndexList = matchIndexList;
		this.bettingSchemeList = bettingSchemeList;
		this.prize = prize;
	}

	@Override
	public int compareTo(PrizeOptimizationBetItem different) {
		// The arguments are reversed for descending order. An item with total 10 compared against
		// one with total 30 returns a positive value, so it sorts after the 30 item.
		return Double.compare(different.getTotalPrize(), this.getTotalPrize());
	}

	public List<Integer> getBettingSchemeList() {
		return bettingSchemeList;
	}

	public int getCount() {
		return count;
	}

	public List<Integer> getMatchIndexList() {
		return matchIndexList;
	}

	public double getPrize() {
		return prize;
	}

	/**
	 * 单注奖金乘以注数
	 */
	public double getTotalPrize() {
		return prize * count;
	}

	public void increment() {
		count++;
	}

	public void increment(int n) {
		count += n;
	}

	public void setBettingSchemeList(List<Integer> bettingSchemeList) {
		this.bettingSchemeList = bettingSchemeList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMatchIndexList(List<Integer> matchIndexList) {
		this.matchIndexList = matchIndexList;
	}

	public void setPrize(double prize) {
		this.prize = prize;
	}

}
