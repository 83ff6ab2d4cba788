/*
 * Rows of group buys from a search, inflated from the group buy layout. setKeyword stores the
 * search text and redraws. getView wraps each occurrence of it in the creator's name in a font tag
 * and renders the result as HTML. A tap on the creator opens GroupRecordActivity with the whole
 * GroupBuyInfo as JSON in the groupBuy extra, and the game line adds the period with 期 when one is
 * set.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.GroupRecordActivity;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;

/** Open group buys, one a row: creator (the searched keyword in red; a tap opens the creator's record), game, title, progress. */
public class GroupBuySearchAdapter extends BaseListAdapter<GroupBuyInfo> {
    private String keyword = "";

    public GroupBuySearchAdapter(Context context) {
        super(context);
        layoutId = R.layout.group_buy_item;
    }

    public void init() {
        setData(new ArrayList<GroupBuyInfo>());
    }

    public void setKeyword(String keyword) {
        // Null becomes empty, so the isEmpty check in getView skips highlighting.
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        final GroupBuyInfo info = getItem(position);
        String creater = info.getCreater() == null ? "" : info.getCreater();
        if (!StringUtils.isEmpty(keyword)) {
            // String.replace changes every occurrence: creator "ab12ab" with keyword "ab" gets
            // both parts wrapped.
            creater = creater.replace(keyword, "<font color='#c4110c'>" + keyword + "</font>");
        }
        TextView createrView = (TextView) v.findViewById(R.id.group_buy_item_creater);
        createrView.setText(Html.fromHtml(creater));
        // A new listener is made on each bind, capturing this row's info, so a recycled view opens
        // the current row's buy.
        createrView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupRecordActivity.class);
                intent.putExtra("groupBuy", JsonParser.getInstance().toJson(info));
                context.startActivity(intent);
            }
        });
        ((TextView) v.findViewById(R.id.group_buy_item_game)).setText(LotteryType.getGameStrByGameEn(context, info.getGameEn())
                + (StringUtils.isEmpty(info.getPeriod()) ? "" : " " + info.getPeriod() + "期"));
        ((TextView) v.findViewById(R.id.group_buy_item_title)).setText(info.getTitle());
        ((TextView) v.findViewById(R.id.group_buy_item_progress)).setText(context.getString(R.string.group_buy_item_progress,
                info.getProgress(), info.getAmount(), info.getRemainPieces()));
        return v;
    }
}
