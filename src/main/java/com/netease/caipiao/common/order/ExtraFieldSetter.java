/*
 * Finds a one-argument MatchInfo setter for the tag by reflection and converts the text to that
 * setter's parameter type. Tags with no such setter, an unhandled parameter type or unparsable
 * text leave the match unchanged.
 */
package com.netease.caipiao.common.order;

import com.netease.caipiao.jjc.types.MatchInfo;

import java.lang.reflect.Method;

/** Puts an order XML tag's text into the MatchInfo setter of the same name (String, int, float, boolean). */
public class ExtraFieldSetter {

    public static void setField(String tag, String text, MatchInfo match) {
        if (tag == null || tag.length() == 0 || match == null) {
            return;
        }
        // Only the first character is upper-cased, so tag "homeScore" looks for "setHomeScore".
        String name = "set" + Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
        for (Method m : MatchInfo.class.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            try {
                if (type == String.class) {
                    m.invoke(match, text);
                } else if (type == int.class) {
                    m.invoke(match, Integer.parseInt(text));
                } else if (type == float.class) {
                    m.invoke(match, Float.parseFloat(text));
                } else if (type == boolean.class) {
                    // "1" and any case of "true" give true; anything else gives false.
                    m.invoke(match, "1".equals(text) || Boolean.parseBoolean(text));
                } else {
                    // A same-named overload with another parameter type is skipped, so a later
                    // overload can still match.
                    continue;
                }
                return;
            } catch (Exception e) {
                // A bad number or a failed invocation ends the search silently.
                return;
            }
        }
    }
}
