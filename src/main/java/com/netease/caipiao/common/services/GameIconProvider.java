/*
 * Chooses a game's icon in two steps. getIconResId maps the game's catalogue category to a bundled
 * drawable. loadIcon shows that drawable directly when the game list has no logo URL for the game,
 * and otherwise passes it to ImageLoader along with the logo URL.
 */
package com.netease.caipiao.common.services;

import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.image.loader.ImageLoader;

/** Game icons: the logo the game list names, else the icon of the game's category. */
public class GameIconProvider {

    private static GameIconProvider instance;

    public static synchronized GameIconProvider getInstance() {
        if (instance == null) {
            instance = new GameIconProvider();
        }
        return instance;
    }

    public int getIconResId(String gameEn) {
        // A game missing from GameSummaryService gives a null category, which falls through to
        // icon_default.
        String category = GameSummaryService.getInstance().getCategory(gameEn);
        if ("kuai3".equals(category)) {
            return R.drawable.k3_logo;
        } else if ("klpk".equals(category)) {
            return R.drawable.klpk_logo;
        }
        return R.drawable.icon_default;
    }

    public void loadIcon(String gameEn, ImageView view, String gameCn) {
        LotteryGame game = AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn);
        // Set before either branch, so the description is in place even when the image arrives
        // later from ImageLoader.
        view.setContentDescription(gameCn);
        // A game missing from the list and a game with an empty logo URL both take the bundled
        // drawable.
        if (game == null || TextUtils.isEmpty(game.getLogoUrl())) {
            view.setImageResource(getIconResId(gameEn));
        } else {
            ImageLoader.load(view.getContext(), game.getLogoUrl(), getIconResId(gameEn)).into(view);
        }
    }

    public void initGameTicketIcon(String gameEn, ImageView view, String gameCn) {
        loadIcon(gameEn, view, gameCn);
    }
}
