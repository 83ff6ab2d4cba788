package com.netease.caipiao.common.util;

import com.netease.caipiao.jjc.types.CGJMatchInfo;

import java.util.HashSet;

/** Which teams of a list are picked, kept by team code so picks survive a new list of the same teams. */
public class SelectionModel {
    private CGJMatchInfo[] items;
    private final HashSet<String> selectedCodes = new HashSet<String>();

    public SelectionModel(int count) {
        items = new CGJMatchInfo[count];
    }

    /** Takes a new list; picks of teams no longer in it are dropped. */
    public void setItems(CGJMatchInfo[] items) {
        this.items = items;
        HashSet<String> present = new HashSet<String>();
        for (CGJMatchInfo item : items) {
            if (item != null) {
                present.add(item.getTeamCode());
            }
        }
        selectedCodes.retainAll(present);
    }

    /** Picks a team by code; the pick shows once the team is in the list. */
    public void select(String teamCode) {
        selectedCodes.add(teamCode);
    }

    public void setSelected(int index, boolean selected) {
        if (selected) {
            selectedCodes.add(items[index].getTeamCode());
        } else {
            selectedCodes.remove(items[index].getTeamCode());
        }
    }

    public boolean isSelected(int index) {
        return items[index] != null && selectedCodes.contains(items[index].getTeamCode());
    }

    public int getCount() {
        return items.length;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            if (isSelected(i)) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        selectedCodes.clear();
    }
}
