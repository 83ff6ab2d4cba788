package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: a game's periods, computed from the clock and the game's schedule in
 * the seed data. A game drawn on some days of the week ("drawDays", 1 = Monday .. 7 = Sunday, at
 * "drawTime") names its periods year + the draw's number in that year ("2024138"); a game drawn
 * through the day ("firstDraw", then every "everyMinutes", "drawsPerDay" times) names them
 * yyMMdd + the draw's number that day ("24121507"; three digits for a game drawn more than 99
 * times a day, "241215107"). A game without a schedule has no periods.
 */
public class Periods {

    /**
     * The period on sale at now (the next one to be drawn): its name, the time of its draw and
     * the seconds left to it, as the app's PeriodInfo reads them. Null for a game without a
     * schedule.
     */
    public static Map<String, Object> current(Map<String, Object> game, long now) {
        Calendar draw = next(game, now);
        if (draw == null)
            return null;
        int secs = (int) ((draw.getTimeInMillis() - now) / 1000);
        return Call.map("gameEn", game.get("gameEn"), "peroidName", name(game, draw), "awardTime",
                Order.time(draw.getTimeInMillis()), "secsRemaining", secs, "nextPeriodTime", secs);
    }

    /** The periods drawn last before now, newest first: peroidName and awardTime of each. */
    public static List<Map<String, Object>> drawn(Map<String, Object> game, long now, int count) {
        List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
        Calendar draw = next(game, now);
        for (int i = 0; draw != null && i < count; i++) {
            draw = previous(game, draw);
            periods.add(Call.map("gameEn", game.get("gameEn"), "peroidName", name(game, draw), "awardTime",
                    Order.time(draw.getTimeInMillis())));
        }
        return periods;
    }

    /** The first draw after now, or null without a schedule. */
    static Calendar next(Map<String, Object> game, long now) {
        Calendar draw = Calendar.getInstance();
        draw.setTimeInMillis(now);
        if (game.get("drawDays") != null) {
            setTime(draw, (String) game.get("drawTime"));
            while (draw.getTimeInMillis() <= now || !isDrawDay(game, draw))
                draw.add(Calendar.DAY_OF_MONTH, 1);
            return draw;
        } else if (game.get("firstDraw") != null) {
            setTime(draw, (String) game.get("firstDraw"));
            while (draw.getTimeInMillis() <= now)
                draw = following(game, draw);
            return draw;
        }
        return null;
    }

    private static Calendar following(Map<String, Object> game, Calendar draw) {
        Calendar next = (Calendar) draw.clone();
        next.add(Calendar.MINUTE, every(game));
        if (numberInDay(game, next) > count(game)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
            setTime(next, (String) game.get("firstDraw"));
        }
        return next;
    }

    static Calendar previous(Map<String, Object> game, Calendar draw) {
        Calendar before = (Calendar) draw.clone();
        if (game.get("drawDays") != null) {
            do {
                before.add(Calendar.DAY_OF_MONTH, -1);
            } while (!isDrawDay(game, before));
        } else if (numberInDay(game, draw) > 1) {
            before.add(Calendar.MINUTE, -every(game));
        } else {
            before.add(Calendar.DAY_OF_MONTH, -1);
            before.add(Calendar.MINUTE, (count(game) - 1) * every(game));
        }
        return before;
    }

    static String name(Map<String, Object> game, Calendar draw) {
        if (game.get("drawDays") == null)
            return String.format("%ty%<tm%<td%0" + (count(game) > 99 ? 3 : 2) + "d", draw, numberInDay(game, draw));
        int number = 0;
        Calendar day = (Calendar) draw.clone();
        for (day.set(Calendar.DAY_OF_YEAR, 1); !day.after(draw); day.add(Calendar.DAY_OF_MONTH, 1))
            if (isDrawDay(game, day))
                number++;
        return String.format("%d%03d", draw.get(Calendar.YEAR), number);
    }

    private static int numberInDay(Map<String, Object> game, Calendar draw) {
        Calendar first = (Calendar) draw.clone();
        setTime(first, (String) game.get("firstDraw"));
        return (int) ((draw.getTimeInMillis() - first.getTimeInMillis()) / 60000L / every(game)) + 1;
    }

    private static int every(Map<String, Object> game) {
        return ((Number) game.get("everyMinutes")).intValue();
    }

    private static int count(Map<String, Object> game) {
        return ((Number) game.get("drawsPerDay")).intValue();
    }

    private static boolean isDrawDay(Map<String, Object> game, Calendar day) {
        int weekday = day.get(Calendar.DAY_OF_WEEK) - 1;
        return ((List<?>) game.get("drawDays")).contains(weekday == 0 ? 7 : weekday);
    }

    private static void setTime(Calendar day, String hhmm) {
        String[] parts = hhmm.split(":");
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
    }
}
