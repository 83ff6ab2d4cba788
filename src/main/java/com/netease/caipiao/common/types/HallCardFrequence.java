/*
 * Counts card usage by key and orders the hall's card layouts from that count. sortGamesEx takes
 * the layouts from HallCardService and drops any without a card type. It then sorts them by count
 * with the first comparator and lastly moves cards to honour their rank limits, so the limits win
 * over usage. Both comparators read this object's map directly.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.services.HallCardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HallCardFrequence {
    /**
     * Package-private so the comparator classes can read it through their outer reference.
     */
    HashMap<String,Long> frequence = new HashMap<String,Long>();

    /**
     * Stores the key as given, while getCardCount first maps the card id through getFrequenceKey.
     * Counts only match when callers pass that mapped key here. The first call for a key stores 1.
     */
    public void addCount(String key){
        long count = 0;
        if(frequence.containsKey(key)){
            count = Long.parseLong(frequence.get(key)+"");
        }
        frequence.put(key, count + 1);
    }
    
    public Long getCardCount(String cardId){
        String key = HallCardService.getInstance().getFrequenceKey(cardId);
        // A key never counted yields 0 rather than null.
        return frequence.containsKey(key) ? frequence.get(key) : Long.valueOf(0L);
    }
    
    public HashMap<String, Long> getFrequence() {
        return frequence;
    }

    /**
     * A null map is ignored and the current counts kept. Otherwise the caller's map becomes this
     * object's map.
     */
    public void setFrequence(HashMap<String, Long> frequence) {
        if(frequence != null)
            this.frequence = frequence;
    }
    
    public ArrayList<HallCardLayoutType> sortGamesEx() {
        ArrayList<HallCardLayoutType> list = new ArrayList<HallCardLayoutType>();
        for (HallCardLayoutType layout : HallCardService.getInstance().getCardLayoutList()) {
            // Both sortGamesEx and the first comparator look up card types without a null check,
            // so layouts without one must be left out here.
            if (HallCardService.getInstance().getCardType(layout.getCardId()) != null){
                list.add(layout);
            }
        }
        // most frequently used cards first
        Collections.sort(list, new HallCardFrequence$1(this));
        adjustByRankLimits(list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private void adjustByRankLimits(ArrayList<HallCardLayoutType> cardLayOutList){
        // A shallow copy holding the same layout objects. It fixes the visiting order while the
        // real list is edited, which avoids concurrent modification during iteration. indexOf
        // finds the objects by identity, since HallCardLayoutType has no equals.
        ArrayList<HallCardLayoutType> tempList = (ArrayList<HallCardLayoutType>) cardLayOutList.clone();
        Collections.sort(tempList, new HallCardFrequence$2(this));
        // move cards placed above their minimum rank down to it
        for (int i = 0; i < tempList.size(); i++) {
            HallCardLayoutType cardLayOut = tempList.get(i);
            HallCardType card = HallCardService.getInstance().getCardType(cardLayOut.getCardId());
            if(card != null){
                int currentRankMin = card.getAttribute().getRankMin();
                if(currentRankMin > 0){
                    int currentIndex = cardLayOutList.indexOf(cardLayOut);
                    if(currentIndex != -1 && currentIndex < currentRankMin - 1){
                        cardLayOutList.remove(cardLayOut);
                        if(currentRankMin <= cardLayOutList.size()){
                            cardLayOutList.add(currentRankMin-1, cardLayOut);    
                        }else{
                            cardLayOutList.add(cardLayOutList.size(), cardLayOut);
                        }
                    }
                }
            }
        }
        // move cards placed below their maximum rank up to it
        for (int i = tempList.size()-1; i >= 0 ; i--) {
            HallCardLayoutType cardLayOut = tempList.get(i);
            HallCardType card = HallCardService.getInstance().getCardType(cardLayOut.getCardId());
            if(card != null){
                int currentRankMax = card.getAttribute().getRankMax();
                if(currentRankMax > 0){
                    int currentIndex = cardLayOutList.indexOf(cardLayOut);
                    if(currentIndex != -1 && currentIndex > currentRankMax - 1){
                        cardLayOutList.remove(cardLayOut);
                        cardLayOutList.add(currentRankMax-1, cardLayOut);
                    }
                }
            }
        }
    }
}
