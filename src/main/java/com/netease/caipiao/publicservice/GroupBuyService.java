/*
 * Declares the calls a plugin makes to start a group buy: one with an int total price and a stake
 * number, and two sports variants that take a BigInteger total and a param map.
 */
package com.netease.caipiao.publicservice;

import java.math.BigInteger;
import java.util.Map;

/** Starts a group buy from a plugin's bets. */
public interface GroupBuyService {
    void createGroupBuy(String gameEn, String period, int totalPrice, int betTimes, String gameExtra, String stakeNo);

    void createGroupBuyForSports(String gameEn, String period, BigInteger totalPrice, int betTimes, String gameExtra,
            Map<String, String> paramMap);

    void createGroupBuyForSportsOpt(String gameEn, String period, BigInteger totalPrice, int betTimes, String gameExtra,
            Map<String, String> paramMap);
}
