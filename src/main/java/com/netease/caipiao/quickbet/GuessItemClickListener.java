package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypePicture;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeText;

/** Opens the link of the "guess you like" picture or text item a view is tagged with. */
public class GuessItemClickListener implements OnClickListener {

    public GuessItemClickListener(Activity activity) {
    }

    @Override
    public void onClick(View v) {
        String link = null;
        if (v.getTag() instanceof TypePicture) {
            link = ((TypePicture) v.getTag()).getLinkUrl();
        } else if (v.getTag() instanceof TypeText) {
            link = ((TypeText) v.getTag()).getLinkUrl();
        }
        if (!TextUtils.isEmpty(link)) {
            AppContext2.getInstance().getStatistics().addEvent("hall_v4", "猜你喜欢");
            AppContext2.getInstance().getUIRouter().openUri(link, null);
        }
    }
}
