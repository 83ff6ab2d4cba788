package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Accounts signed in before, offered under the account input; filtered by the typed prefix. */
public class AccountHistoryAdapter extends ArrayAdapter<String> {
    public AccountHistoryAdapter(Context context, List<String> accounts) {
        super(context, android.R.layout.simple_dropdown_item_1line, accounts);
    }
}
