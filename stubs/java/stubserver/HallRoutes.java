/*
 * Registers two routes on the given server. hall/modules reads the "hall" seed data and gives back
 * copies with picture paths made absolute. It drops the prompt when the current time falls outside
 * its startTime..endTime. Its quick bets keep only games whose status is 0, and each side's
 * support is its inverse odds over the sum of all inverse odds. hall/image draws a PNG of one
 * colour, 320x120 and dddddd unless the w, h and color parameters say otherwise.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in lottery server: the hall's banners, module blocks, "guess you like" items and prompt
 * (hall/modules), and the pictures they show (hall/image, a solid colour). Seed data "hall":
 * banners, modules, cardWeight, guessWeight, pictures, quickBets, prompt; picture paths there are
 * made absolute with the server's address.
 */
public class HallRoutes {

    public static void register(final LotteryServer server) {
        server.route("hall/modules", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) throws Exception {
                Map<String, Object> hall = (Map<String, Object>) server.data("hall");
                List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> banner : ShellRoutes.list(hall, "banners"))
                    banners.add(absolute(server, banner, "imgUrl"));
                List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> module : ShellRoutes.list(hall, "modules")) {
                    module = new LinkedHashMap<String, Object>(module);
                    if (module.get("content") != null) {
                        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
                        for (Map<String, Object> item : (List<Map<String, Object>>) module.get("content"))
                            content.add(absolute(server, item, "imageUrl"));
                        module.put("content", content);
                    }
                    modules.add(module);
                }
                Map<String, Object> prompt = (Map<String, Object>) hall.get("prompt");
                long now = System.currentTimeMillis();
                if (prompt != null && (Order.parseTime((String) prompt.get("startTime")) > now
                        || now > Order.parseTime((String) prompt.get("endTime"))))
                    prompt = null;
                call.ok("banners", banners, "modules", modules, "cardWeight", hall.get("cardWeight"), "guessWeight",
                        hall.get("guessWeight"), "guessYouLike", guessYouLike(server, hall), "prompt",
                        prompt == null ? null : absolute(server, prompt, "imgUrl"));
            }
        });
        server.route("hall/image", new Route() {
            public void answer(Call call) throws Exception {
                BufferedImage image = new BufferedImage(call.intParam("w", 320), call.intParam("h", 120), BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode("#" + (call.param("color") == null ? "dddddd" : call.param("color"))).getRGB();
                for (int y = 0; y < image.getHeight(); y++)
                    for (int x = 0; x < image.getWidth(); x++)
                        image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                call.send("image/png", png.toByteArray());
            }
        });
    }

    /**
     * The quick bets of the games on sale (a match game: its first match, the plain 1X2 with its
     * odds and the support each side has, by the odds), the newest news as text, the pictures.
     */
    private static List<Map<String, Object>> guessYouLike(LotteryServer server, Map<String, Object> hall) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> quickBet : ShellRoutes.list(hall, "quickBets")) {
            String gameEn = (String) quickBet.get("gameEn");
            Map<String, Object> game = server.find("games", "gameEn", gameEn);
            if (game == null || !Integer.valueOf(0).equals(game.get("status")))
                continue;
            Map<String, Object> bet = Call.map("gameEn", gameEn, "ruleCode", quickBet.get("ruleCode"), "descString",
                    game.get("gameHallDesc"));
            if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
                Map<String, Object> match = server.find("matches", "gameEn", gameEn);
                if (match == null)
                    continue;
                String[] odds = ((String) match.get("jczq".equals(gameEn) ? "spSpf" : "spSf")).split(" ");
                bet.put("gameEn", "jczq".equals(gameEn) ? "jczq_spf_s" : "jclq_sf_s");
                bet.put("matchCode", match.get("matchCode"));
                bet.put("hostName", match.get("teamA"));
                bet.put("visitName", match.get("teamB"));
                bet.put("concedeBall", "0");
                bet.put("hostOdds", odds[0]);
                bet.put("visitOdds", odds[odds.length - 1]);
                double sum = 0;
                for (String odd : odds)
                    sum += 1 / Double.parseDouble(odd);
                bet.put("winRate", Math.round(100 / Double.parseDouble(odds[0]) / sum));
                bet.put("lostRate", Math.round(100 / Double.parseDouble(odds[odds.length - 1]) / sum));
                if (odds.length == 3) {
                    bet.put("drawOdds", odds[1]);
                    bet.put("drawRate", Math.round(100 / Double.parseDouble(odds[1]) / sum));
                }
            }
            items.add(Call.map("type", "quickbet", "quickbet", bet));
        }
        List<Map<String, Object>> news = server.list("news");
        if (!news.isEmpty())
            items.add(Call.map("type", "text", "text", Call.map("title", news.get(0).get("title"), "content",
                    news.get(0).get("digest"), "linkUrl", "ntescaipiao://newsContent?index=" + news.get(0).get("id"))));
        List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> picture : ShellRoutes.list(hall, "pictures"))
            pictures.add(absolute(server, picture, "imageUrl"));
        if (!pictures.isEmpty())
            items.add(Call.map("type", "picture", "picture", pictures));
        return items;
    }

    /** A copy of item whose picture path under key is a URL of this server. */
    private static Map<String, Object> absolute(LotteryServer server, Map<String, Object> item, String key) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(item);
        copy.put(key, server.getAddress() + "/" + item.get(key));
        return copy;
    }
}
