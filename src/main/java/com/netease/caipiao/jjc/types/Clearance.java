/*
 * Represents a pass type by its match count and join count, parsed from text and compared by
 * value. Equality and the hash use only the two counts, so the checked flag does not affect
 * lookups in sets or maps.
 */
package com.netease.caipiao.jjc.types;

/** A pass type of a sports bet, "match_join" as in "3_4" (3 matches a ticket, 4 tickets); checked when chosen. */
public class Clearance {
    private int match;
    private int join = 1;
    private boolean checked;

    /** Reads "3_4" or "3" (join 1). */
    public static Clearance parse(String code) {
        // "3_4" gives match 3 and join 4, while "3" leaves join at its default of 1; a non-numeric
        // part throws NumberFormatException.
        Clearance c = new Clearance();
        String[] parts = code.trim().split("_");
        c.setMatch(Integer.parseInt(parts[0].trim()));
        if (parts.length > 1) {
            c.setJoin(Integer.parseInt(parts[1].trim()));
        }
        return c;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Clearance && ((Clearance) o).match == match && ((Clearance) o).join == join;
    }

    @Override
    public int hashCode() {
        return match * 31 + join;
    }
}
