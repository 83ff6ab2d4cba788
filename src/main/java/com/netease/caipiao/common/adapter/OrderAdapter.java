package com.netease.caipiao.common.adapter;

import android.content.Context;

/** The order summary list of the payment history; its edit mode is the delete mode. */
public class OrderAdapter extends OrderSummaryAdapter {

    public OrderAdapter(Context context) {
        super(context);
    }

    public void setEditMode(boolean editMode) {
        setDeleteMode(editMode);
    }
}
