/*
 * Game cards of the hall, two to a row: layouts gives the order of card ids and their open state,
 * and cards maps ids to card data. Each row binds its left and right card. When one of them is an
 * open category, the row inflates that category's child cards in pairs into its expand area. A
 * card tap either flips a category's open flag and redraws, scrolling back to its row when it
 * closes, or passes the card id to the callback. refreshData swaps in card data from
 * HallCardService while the layouts stay.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.types.HallCardLayoutType;
import com.netease.caipiao.common.types.HallCardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The hall's game cards, two a row; a category card opens its child cards under its row. */
public class HallCardAdapter extends BaseAdapter {

    private final Context context;
    private final HallAdapterCallback callback;
    private OnItemActionListener listener;
    private List<HallCardLayoutType> layouts = new ArrayList<HallCardLayoutType>();
    /**
     * Maps card id to card. An id in layouts with no entry here shows as an empty slot.
     */
    private final HashMap<String, HallCardType> cards = new HashMap<String, HallCardType>();

    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            HallCardType card = cards.get(tag);
            HallCardLayoutType layout = null;
            // There is no break, so when ids repeat, the last matching layout is used.
            for (HallCardLayoutType item : layouts) {
                if (item.getCardId().equals(tag)) {
                    layout = item;
                }
            }
            // A category whose id has no layout falls through to a plain card click.
            if (card != null && card.isCategory() && layout != null) {
                boolean open = !layout.isShowChildView();
                layout.setShowChildView(open);
                notifyDataSetChanged();
                if (!open) {
                    // The row of the closed category, after the list's header.
                    callback.scrollToPosition(layouts.indexOf(layout) / 2 + 1);
                }
            } else {
                callback.onCardClick(tag);
            }
        }
    };

    public HallCardAdapter(Context context, HallAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<HallCardLayoutType> layouts, List<HallCardType> cardList) {
        // Copied, so later changes to the caller's list don't reach the rows until setData runs
        // again.
        this.layouts = new ArrayList<HallCardLayoutType>(layouts);
        cards.clear();
        for (HallCardType card : cardList) {
            cards.put(card.getId(), card);
        }
        notifyDataSetChanged();
    }

    /** Takes the cards of a new game list for the rows shown. */
    public void refreshData() {
        cards.clear();
        for (HallCardType card : HallCardService.getInstance().getCards()) {
            cards.put(card.getId(), card);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: five layouts make three rows, the last with an empty right slot.
        return (layouts.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return layouts.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.hall_card_row, parent, false);
        HallCardLayoutType left = layouts.get(position * 2);
        HallCardLayoutType right = position * 2 + 1 < layouts.size() ? layouts.get(position * 2 + 1) : null;
        bindCard(row.findViewById(R.id.hall_card_left), left.getCardId());
        bindCard(row.findViewById(R.id.hall_card_right), right == null ? null : right.getCardId());

        // Only one category opens per row, and when both are open the left one wins.
        HallCardLayoutType open = left.isShowChildView() ? left : right != null && right.isShowChildView() ? right : null;
        LinearLayout expandLayout = (LinearLayout) row.findViewById(R.id.expand_layout);
        // Cleared on every bind because rows are recycled and may hold another row's children.
        expandLayout.removeAllViews();
        if (open != null) {
            List<String> children = open.getChildCardList();
            // Children go in pairs: three children make two pair views, the second with its right
            // slot blank.
            for (int i = 0; i < children.size(); i += 2) {
                View pair = LayoutInflater.from(context).inflate(R.layout.hall_card_pair, expandLayout, false);
                bindCard(pair.findViewById(R.id.hall_card_left), children.get(i));
                bindCard(pair.findViewById(R.id.hall_card_right), i + 1 < children.size() ? children.get(i + 1) : null);
                expandLayout.addView(pair);
            }
        }
        expandLayout.setVisibility(open != null ? View.VISIBLE : View.GONE);
        return row;
    }

    /**
     * Name, icon and, for a view new to the card, its description; the screen's tick puts the live
     * status text over the description.
     */
    private void bindCard(View view, String cardId) {
        HallCardType card = cardId == null ? null : cards.get(cardId);
        if (card == null) {
            // INVISIBLE keeps the slot's space. Tag and listener are cleared so a tap on it does
            // nothing.
            view.setVisibility(View.INVISIBLE);
            view.setTag(null);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The tag still holds the card id when the view is bound again to the same card. So the
        // description is written only when the view was showing another card or none.
        if (!cardId.equals(view.getTag())) {
            String desc = card.getAttribute().getCardDesc();
            ((TextView) view.findViewById(R.id.text)).setText(TextUtils.isEmpty(desc) ? card.getAttribute().getGameDesc() : desc);
        }
        view.setTag(cardId);
        view.setOnClickListener(cardClickListener);
        String gameEn = card.getAttribute().getGameEn();
        String gameCn = card.getAttribute().getGameCn();
        ((TextView) view.findViewById(R.id.name)).setText(gameCn);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // Without a game code, the default icon is used.
        if (gameEn != null) {
            GameIconProvider.getInstance().loadIcon(gameEn, icon, gameCn);
        } else {
            icon.setImageResource(R.drawable.icon_default);
        }
    }
}
