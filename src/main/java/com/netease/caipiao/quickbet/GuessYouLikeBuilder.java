/*
 * Builds a vertical white block titled with the guess-you-like string and fills it from
 * HallModuleService's guess-you-like list, choosing a view for each item by its type. Quick bets
 * become a match card or a number-bet item, and texts go through TextItemFactory. A picture list
 * becomes a slot that is filled only after all its images have loaded. An item of unknown type, or
 * one missing its payload, adds nothing.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.services.HallModuleService;
import com.netease.caipiao.common.types.GuessYouLikeBean;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypePicture;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The hall's "guess you like" block: quick-bet cards, texts and rows of pictures. */
public class GuessYouLikeBuilder {
    private Activity activity;

    public GuessYouLikeBuilder(Activity activity) {
        this.activity = activity;
    }

    public LinearLayout createView() {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xffffffff);
        TextView title = new TextView(activity);
        // 8 dp of padding on the left, top and right, with none below the title.
        int padding = StringUtils.dipToPx(activity, 8);
        title.setPadding(padding, padding, padding, 0);
        title.setTextColor(0xff333333);
        title.setText(R.string.hall_guess_you_like);
        view.addView(title);
        for (GuessYouLikeBean bean : HallModuleService.getInstance().getGuessYouLike()) {
            View item = null;
            if (GuessYouLikeBean.TYPE_QUICK_BET.equals(bean.getType()) && bean.getQuickbet() != null) {
                item = createQuickBet(view, bean.getQuickbet());
            } else if (GuessYouLikeBean.TYPE_TEXT.equals(bean.getType()) && bean.getText() != null) {
                item = new TextItemFactory(activity).getView(view, bean.getText());
            } else if (GuessYouLikeBean.TYPE_PICTURE.equals(bean.getType()) && bean.getPicture() != null) {
                item = createPictures(bean.getPicture());
            }
            if (item != null) {
                view.addView(item);
            }
        }
        return view;
    }

    /** A match card (its body opens the match, its button bets) or a number card; null for another game. */
    private View createQuickBet(LinearLayout parent, TypeQuickBet bet) {
        String gameEn = bet.getGameEn();
        // Any game code starting with jczq or jclq, such as jczq_spf, gets a clickable match card
        // tagged with its bet. Its QuickBetClickListener starts with an empty bet list.
        if (gameEn != null && (gameEn.startsWith("jczq") || gameEn.startsWith("jclq"))) {
            View card = new QuickBetCardHolder(activity).getView(parent, bet);
            card.setTag(bet);
            card.setOnClickListener(new QuickBetClickListener(activity, new ArrayList<BetItem>()));
            return card;
        }
        return new QuickBetItemFactory(activity).getView(parent, bet);
    }

    /** A slot that takes the row of pictures once every picture has loaded; the slot keeps the loads. */
    private View createPictures(final List<TypePicture> pictures) {
        final FrameLayout slot = new FrameLayout(activity);
        final ArrayList<ImageLoadTask> loads = new ArrayList<ImageLoadTask>();
        slot.setTag(loads);
        for (final TypePicture picture : pictures) {
            ImageLoadTask load = new ImageLoadTask(picture.getImageUrl()) {
                @Override
                protected void onProcessBitmap(Bitmap bitmap) {
                    picture.setBitmap(bitmap);
                    // Each task removes itself when its bitmap arrives. Whichever task finishes
                    // last builds the row from all pictures, each now holding its bitmap.
                    loads.remove(this);
                    if (loads.isEmpty()) {
                        View row = new PictureItemFactory(activity).getView(slot, pictures);
                        // A null row from the factory leaves the slot empty.
                        if (row != null) {
                            slot.addView(row);
                        }
                    }
                }
            };
            loads.add(load);
        }
        // A copy is taken because finished tasks remove themselves from loads; indexing the
        // shrinking list while starting loads would skip tasks or go out of range.
        ArrayList<ImageLoadTask> started = new ArrayList<ImageLoadTask>(loads);
        // With an empty picture list no load starts and the slot stays empty.
        for (int i = 0; i < pictures.size(); i++) {
            ImageLoader.load(activity, pictures.get(i).getImageUrl()).into(started.get(i));
        }
        return slot;
    }
}
