/*
 * Shows the tickets of one order as two-line rows. The first line is the ticket's numbers rendered
 * as HTML by BetTextFormatter, which is given the award number so drawn numbers can be marked. The
 * second line is the order id with the ticket's 1-based index, then the bet way and the times.
 * Tickets are added to the inherited items list, and the award number is set separately.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.BetTextFormatter;

import java.util.List;

/** The tickets printed for an order, a row each: the numbers (drawn ones marked) over the bet way and times. */
public class TicketAdapter extends BaseListAdapter<StakeNumber> {
    private final String gameEn;
    private final String orderId;
    /**
     * Null until setAwardNumber is called; setting it does not redraw the rows.
     */
    private String awardNumber;

    public TicketAdapter(Context context, String gameEn, String orderId) {
        super(context);
        this.gameEn = gameEn;
        this.orderId = orderId;
        // The stock two-line row, with fields text1 and text2.
        layoutId = android.R.layout.simple_list_item_2;
    }

    public void setAwardNumber(String awardNumber) {
        this.awardNumber = awardNumber;
    }

    public void addTickets(List<StakeNumber> tickets) {
        // Appends to items without notifying the list, so new rows show only after the list is
        // told the data changed.
        items.addAll(tickets);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        // For order id "A1", position 0 and times 2, the second line reads "A1-1  " followed by
        // the bet way string and " 2倍".
        StakeNumber ticket = getItem(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(Html.fromHtml(
                BetTextFormatter.formatNumberHtml(context, gameEn, ticket, awardNumber)));
        ((TextView) v.findViewById(android.R.id.text2)).setText(orderId + "-" + (position + 1) + "  "
                + LotteryType.getBetWayString(ticket.getBetway()) + " " + ticket.getTimes() + "倍");
        return v;
    }
}
