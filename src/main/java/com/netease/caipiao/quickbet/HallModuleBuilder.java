/*
 * Builds one vertical white view for a hall module: a header or title line, a row of equal-width
 * pictures, and either one footer line or a flipper of footers. Every text or picture with a
 * non-empty link opens that link through the UI router when tapped. createView must run before
 * collectFlippers, since only createView creates the flipper that the screen later starts and
 * stops.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.HallModuleBean;
import com.netease.caipiao.common.types.HallModuleBean$ModuleContentBean;
import com.netease.caipiao.common.types.HallModuleBean$ModuleFooter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.image.loader.ImageLoader;

import java.util.List;

/** One hall module: header, pictures and footer (several footers take turns in a flipper). */
public class HallModuleBuilder {
    private Activity activity;
    private HallModuleBean module;
    private ViewFlipper flipper;

    public HallModuleBuilder(Activity activity, HallModuleBean module) {
        this.activity = activity;
        this.module = module;
    }

    public LinearLayout createView() {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xffffffff);
        // The header takes precedence over the title; a title on its own is shown without a link.
        if (module.getHeader() != null) {
            view.addView(linkText(module.getHeader().getText(), module.getHeader().getLinkUrl(), 0xff333333));
        } else if (!TextUtils.isEmpty(module.getTitle())) {
            view.addView(linkText(module.getTitle(), null, 0xff333333));
        }
        if (module.getContent() != null && module.getContent().size() > 0) {
            LinearLayout row = new LinearLayout(activity);
            for (HallModuleBean$ModuleContentBean content : module.getContent()) {
                ImageView picture = new ImageView(activity);
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Width 0 with weight 1 splits the row evenly, so three pictures each take a third
                // of it; the height is 80 dp.
                row.addView(picture, new LinearLayout.LayoutParams(0, StringUtils.dipToPx(activity, 80), 1));
                // ad_default_bg shows until the image arrives.
                ImageLoader.load(activity, content.getImageUrl(), R.drawable.ad_default_bg).into(picture);
                setLink(picture, content.getLinkUrl());
            }
            view.addView(row);
        }
        List<HallModuleBean$ModuleFooter> footers = module.getFooterList();
        // Two or more footers rotate every 3000 ms, which is 3 s; the flipper is only configured
        // here, not started.
        if (footers != null && footers.size() > 1) {
            flipper = new ViewFlipper(activity);
            flipper.setFlipInterval(3000);
            for (HallModuleBean$ModuleFooter footer : footers) {
                flipper.addView(linkText(footer.getText(), footer.getLinkUrl(), 0xff666666));
            }
            view.addView(flipper);
        } else {
            // With at most one footer in the list, the single footer field is used first, then the
            // list's only entry. If there is neither, no footer is added.
            HallModuleBean$ModuleFooter footer = module.getFooter() != null ? module.getFooter()
                    : footers != null && footers.size() == 1 ? footers.get(0) : null;
            if (footer != null) {
                view.addView(linkText(footer.getText(), footer.getLinkUrl(), 0xff666666));
            }
        }
        return view;
    }

    /** Adds the module's flipper, if it has one, for the screen to start and stop. */
    public void collectFlippers(List<ViewFlipper> flippers) {
        if (flipper != null) {
            flippers.add(flipper);
        }
    }

    private TextView linkText(String text, String link, int color) {
        TextView view = new TextView(activity);
        int padding = StringUtils.dipToPx(activity, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(color);
        view.setText(text);
        setLink(view, link);
        return view;
    }

    private void setLink(View view, final String link) {
        // A view without a link gets no click listener, so tapping it does nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext2.getInstance().getUIRouter().openUri(link, null);
            }
        });
    }
}
