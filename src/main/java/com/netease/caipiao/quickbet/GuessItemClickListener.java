/*
 * Reads the clicked view's tag to find a link, logs a hall_v4 statistics event, then opens the
 * link through the app's UI router. A view with another kind of tag, or an empty link, does
 * nothing.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypePicture;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeText;
import com.netease.caipiao.publicservice.News;

import java.util.Collections;

/** Opens the link of the "guess you like" picture or text item a view is tagged with; a text item goes as a one-item news list. */
public class GuessItemClickListener implements OnClickListener {

    public GuessItemClickListener(Activity activity) {
    }

    @Override
    public void onClick(View v) {
        String link = null;
        Bundle bundle = null;
        if (v.getTag() instanceof TypePicture) {
            link = ((TypePicture) v.getTag()).getLinkUrl();
        } else if (v.getTag() instanceof TypeText) {
            link = ((TypeText) v.getTag()).getLinkUrl();
            News news = new News();
            news.setTitle(((TypeText) v.getTag()).getTitle());
            news.setInnerContent(((TypeText) v.getTag()).getContent());
            bundle = new Bundle();
            bundle.putString("news", JsonParser.getInstance().toJson(Collections.singletonList(news)));
        }
        // For picture items the bundle stays null, so only the link is passed.
        if (!TextUtils.isEmpty(link)) {
            AppContext2.getInstance().getStatistics().addEvent("hall_v4", "猜你喜欢");
            AppContext2.getInstance().getUIRouter().openUri(link, bundle);
        }
    }
}
