/*
 * Builds the pay page for one game's order from three sources: the game's cart cache, a "bets"
 * extra, and bets handed over through AppContext2. All of them go into betItems, which the list
 * adapter reads directly. The multiple, follow count, follow mode and the dlt append and kl8
 * frisbee flags come from extras, from the settings page result or from onNewIntent, and
 * applySettings pushes them onto every bet. Amounts are worked out again from betItems on each
 * refresh. Paying either hands off to group-buy creation or to PayHelper. A pay-success broadcast,
 * registered in onCreate and unregistered in onDestroy, clears the cart and closes the page.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.DLTBetItem;
import com.netease.caipiao.common.types.bet.KL8BetItem;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Bet confirmation: the game's bets with their stakes and amounts, multiple and follow settings, payment through PayHelper. */
public class BetConfirmActivity extends BaseActivity implements View.OnClickListener {

    protected String gameEn;
    protected String period;
    /**
     * The adapter reads this list on every call, so any change to it must be followed by refresh
     * for the rows to redraw.
     */
    protected final ArrayList<BetItem> betItems = new ArrayList<BetItem>();
    /**
     * The multiple for each period; applySettings keeps it at 1 or more.
     */
    protected int times = 1;
    /**
     * The number of periods the order runs for, at least 1; above 1 the order is paid as a follow
     * order.
     */
    protected int follows = 1;
    /**
     * Passed through unchanged to the settings page and to the pay parameters.
     */
    protected int followMode;
    protected boolean append;
    protected boolean frisbee;
    /**
     * When set, Back with bets in the list opens the save-or-clear dialog instead of leaving.
     */
    private boolean warning;
    /**
     * Decides in confirm whether paying opens group-buy creation or PayHelper; addMore also passes
     * it on.
     */
    private boolean groupBuy;
    private BetListAdapter adapter;
    private TextView summaryView;
    private TextView settingsView;
    private PaySuccessReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bet_confirm);
        Bundle extras = getIntent().getExtras();
        gameEn = extras.getString("gameEn");
        period = extras.getString("period");
        // An empty period extra falls back to the current period name for the game.
        if (TextUtils.isEmpty(period)) {
            period = BetTextFormatter.getCurrentPeriodName(gameEn);
        }
        warning = extras.getBoolean("warning", false);
        groupBuy = extras.getBoolean("isGroupbuy", false);
        // No bet exists yet, so this only sets the fields; each bet added below gets the flags
        // through applySettings(BetItem).
        applySettings(extras);
        setTitle(LotteryType.getGameStrByGameEn(this, gameEn) + getString(R.string.bet_confirm_title));

        // Cart bets come first, then the ones from the intent; the cart entry is removed after
        // loading so it is not restored twice.
        ArrayList<BetItem> cart = BetTextFormatter.getCachedBetItems(gameEn);
        if (cart != null) {
            for (BetItem item : cart) {
                applySettings(item);
                betItems.add(item);
            }
            BetTextFormatter.removeFromCache(gameEn);
        }
        addBets(extras.getString("bets"));
        if (extras.getBoolean("alert_cahce", false)) {
            ToastUtil.showText(this, getString(R.string.bet_confirm_restored));
        }

        ((TextView) findViewById(R.id.bet_confirm_period)).setText(
                TextUtils.isEmpty(period) ? "" : getString(R.string.bet_confirm_period, period));
        summaryView = (TextView) findViewById(R.id.bet_confirm_summary);
        settingsView = (TextView) findViewById(R.id.bet_confirm_settings);
        settingsView.setOnClickListener(this);
        findViewById(R.id.bet_confirm_add).setOnClickListener(this);
        findViewById(R.id.bet_confirm_random).setOnClickListener(this);
        findViewById(R.id.bet_confirm_pay).setOnClickListener(this);
        adapter = new BetListAdapter(this);
        ((ListView) findViewById(R.id.bet_confirm_list)).setAdapter(adapter);
        refresh();

        // Registered here and unregistered in onDestroy, so onPaid can only be reached between the
        // two.
        payReceiver = new PaySuccessReceiver(this);
        registerReceiver(payReceiver, new IntentFilter(ActionConstants.ACTION_PAY_SUCCESS));
    }

    /** The settings page hands its choices back here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New bets are appended to the current list rather than replacing it; settings sent in the
        // same intent apply to old and new bets alike.
        if (intent.getExtras() != null) {
            applySettings(intent.getExtras());
            addBets(intent.getExtras().getString("bets"));
            refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; a cancelled settings page leaves every setting as it was.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            applySettings(data.getExtras());
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    private void applySettings(Bundle extras) {
        // A missing key keeps the current value, and values below 1 become 1: times 0 gives 1,
        // times 5 stays 5.
        times = Math.max(1, extras.getInt("times", times));
        follows = Math.max(1, extras.getInt("follows", follows));
        // "follow_mode" wins over "continue_buy_follow_mode"; with neither present, the mode is
        // kept.
        followMode = extras.getInt("follow_mode", extras.getInt("continue_buy_follow_mode", followMode));
        append = extras.getBoolean("append", append);
        frisbee = extras.getBoolean("frisbee", frisbee);
        // Bets already in the list are updated too, so a changed append or frisbee flag reaches
        // every one of them.
        for (BetItem item : betItems) {
            applySettings(item);
        }
    }

    /** dlt bets take the append setting, kl8 bets the frisbee one. */
    private void applySettings(BetItem item) {
        // Bets of other game types are left untouched.
        if (item instanceof DLTBetItem) {
            ((DLTBetItem) item).setAppendingBet(append);
        } else if (item instanceof KL8BetItem) {
            ((KL8BetItem) item).setFrisbeeMode(frisbee);
        }
    }

    /** Adds the bets of a "bets" extra, or those handed over through AppContext2 when there is none. */
    @SuppressWarnings("unchecked")
    private void addBets(String bets) {
        List<BetItem> items = null;
        // With no extra, the bets parked in AppContext2 are taken and the slot is cleared, so a
        // later call cannot add them a second time.
        if (TextUtils.isEmpty(bets)) {
            items = AppContext2.getInstance().getBetItems();
            AppContext2.getInstance().setBetItems(null);
        } else if (bets.trim().startsWith("[")) {
            items = (List<BetItem>) JsonParser.getInstance().fromJson(bets, ArrayList.class,
                    BetItemFactory.getInstance().getItemClass(gameEn));
        } else {
            items = BetTextFormatter.parseBets(gameEn, bets);
        }
        // A null result adds nothing.
        if (items != null) {
            for (BetItem item : items) {
                applySettings(item);
                betItems.add(item);
            }
        }
    }

    /** Stakes of all bets. */
    public long getStakeCount() {
        long count = 0;
        for (BetItem item : betItems) {
            count += item.getBetCount();
        }
        return count;
    }

    /** Amount of one period of one bet: stakes times the bet's unit price times the multiple. */
    long getAmount(BetItem item) {
        // For example, 3 stakes at a unit price of 2 with times 4 give 3 × 2 × 4 = 24.
        return item.getBetCount() * item.unitPrice() * times;
    }

    /** Amount of the whole order: every bet, every followed period. */
    public long getTotalAmount() {
        long amount = 0;
        for (BetItem item : betItems) {
            amount += getAmount(item);
        }
        // follows multiplies once, at the end: bets of 24 and 8 with follows 3 give (24 + 8) × 3 =
        // 96.
        return amount * follows;
    }

    protected void refresh() {
        // The adapter reads betItems live, so notifying is enough to redraw the rows after adds or
        // removes.
        adapter.notifyDataSetChanged();
        settingsView.setText(getString(R.string.bet_confirm_settings, times, follows));
        summaryView.setText(getString(R.string.bet_confirm_summary, getStakeCount(),
                StringUtils.formatAmount(getTotalAmount())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bet_confirm_add) {
            addMore();
        } else if (id == R.id.bet_confirm_random) {
            // The random bet is added first, then settings are applied over the whole list so the
            // new bet gets the append or frisbee flag.
            betItems.addAll(BetTextFormatter.createRandomBets(1, gameEn, -100));
            for (BetItem item : betItems) {
                applySettings(item);
            }
            refresh();
        } else if (id == R.id.bet_confirm_settings) {
            Intent intent = new Intent(this, BetSettingActivity.class);
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("times", times);
            intent.putExtra("follows", follows);
            intent.putExtra("followMode", followMode);
            intent.putExtra("append", append);
            intent.putExtra("frisbee", frisbee);
            // The settings page is told to show the append switch only for dlt, the frisbee switch
            // only for kl8, and the follow settings always.
            intent.putExtra("set_append", "dlt".equals(gameEn));
            intent.putExtra("set_frisbee", "kl8".equals(gameEn));
            intent.putExtra("set_follow", true);
            // The chosen values come back through onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.bet_confirm_pay) {
            confirm();
        } else if (v.getTag() instanceof BetItem) {
            // Each delete button carries its BetItem as its tag, set in BetListAdapter.getView.
            // The tag is an Object, so List.remove(Object) runs and drops the first equal bet.
            betItems.remove(v.getTag());
            refresh();
        }
    }

    /** Keeps the bets in the game's cart and goes back to picking more for the same period (matches for the sports games). */
    protected void addMore() {
        // The list goes into the game's cart, which onCreate of the next confirm page for this
        // game reads back, so the bets survive the trip through the picking page.
        BetTextFormatter.cacheBetItems(gameEn, betItems);
        Intent intent = new Intent(this, LotteryGame.isSportsGame(gameEn) ? MatchBetActivity.class : BettingActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        intent.putExtra("groupbuy", groupBuy);
        startActivity(intent);
        // This page ends here; from now on the bets live only in the cart.
        finish();
    }

    /** Pays for the bets: one period, or a follow order over several. */
    protected void confirm() {
        long count = getStakeCount();
        // An empty order, with zero stakes, stops with a toast before any request is made.
        if (count == 0) {
            ToastUtil.showText(this, getString(R.string.bet_confirm_empty));
            return;
        }
        // Games that need a period stop here if none is known.
        if (LotteryGame.needPeriod(gameEn) && TextUtils.isEmpty(period)) {
            ToastUtil.showText(this, getString(R.string.bet_confirm_no_period));
            return;
        }
        // Set only for dlt with append on; otherwise it is null and left out of the params.
        String gameExtra = append && "dlt".equals(gameEn) ? "ZHUIJIA" : null;
        if (groupBuy) {
            Intent intent = new Intent(this, CreateGroupBuyActivity.class);
            intent.putExtra("bets", JsonParser.getInstance().toJson(betItems));
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("period", period);
            // The group-buy page gets the amount for one period. getTotalAmount already multiplied
            // by follows, so dividing gives back the per-period sum, e.g. 96 / 3 = 32.
            intent.putExtra("totalPrice", BigInteger.valueOf(getTotalAmount() / follows));
            intent.putExtra("betTimes", times);
            intent.putExtra("gameExtra", gameExtra);
            startActivity(intent);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the group-buy branch, this amount includes every followed period.
        params.put("amount", String.valueOf(getTotalAmount()));
        params.put("gameEn", gameEn);
        params.put("isWebPay", "1");
        params.put("betTimes", String.valueOf(times));
        params.put("betNumber", String.valueOf(count));
        params.put("followTimes", String.valueOf(follows));
        params.put("followMode", String.valueOf(followMode));
        params.put("stakeNumber", BetItem.getStakeNumber(betItems));
        if (gameExtra != null) {
            params.put("gameExtra", gameExtra);
        }
        // The period is sent only for games that need one.
        if (!TextUtils.isEmpty(period) && LotteryGame.needPeriod(gameEn)) {
            params.put("period", period);
        }
        // follows above 1 picks order type 2, coupon type 2 and the follow pay path; a single
        // period picks 0, 1 and the plain path.
        int orderType = follows > 1 ? 2 : 0;
        PayParamsBean bean = new PayParamsBean();
        bean.setOrderTitle(PayHelper.buildOrderTitle(this, orderType, period, gameEn));
        bean.setOrderType(orderType);
        bean.setCouponType(follows > 1 ? 2 : 1);
        bean.setPath(follows > 1 ? "betFromPCNew_follow.html" : "betFromPCNew.html");
        bean.setParams(params);
        PayHelper.pay(this, bean);
    }

    /** Paid: the bets are done with. */
    final void onPaid() {
        // Clears the list and the game's cart so neither can restore paid bets, then closes the
        // page.
        betItems.clear();
        BetTextFormatter.removeFromCache(gameEn);
        finish();
    }

    /** Back with bets while warned: offers to keep them in the game's cart. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is intercepted, and only when the warning flag is set and the list has bets;
        // the dialog then takes over and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && warning && !betItems.isEmpty()) {
            BetTextFormatter.showSaveClearDialog(this, gameEn, betItems);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The bets, a row each: numbers, rule, stakes and amount, and a delete button. */
    private static final class BetListAdapter extends BaseAdapter {
        private final BetConfirmActivity activity;

        BetListAdapter(BetConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Counts and rows come from the activity's list, so the adapter holds no copy of its
            // own.
            return activity.betItems.size();
        }

        @Override
        public BetItem getItem(int position) {
            return activity.betItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused when the list offers one; every field is set again below.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.bet_confirm_item, parent, false);
            BetItem item = getItem(position);
            ((TextView) row.findViewById(R.id.bet_item_numbers)).setText(item.getStakeNumber(false, " "));
            ((TextView) row.findViewById(R.id.bet_item_desc)).setText(activity.getString(R.string.bet_item_desc,
                    item.getRuleDescInOrder(), item.getBetCount(), StringUtils.formatAmount(activity.getAmount(item))));
            View delete = row.findViewById(R.id.bet_item_delete);
            // The tag lets the activity's onClick know which bet to remove; the activity is the
            // click listener for every delete button.
            delete.setTag(item);
            delete.setOnClickListener(activity);
            return row;
        }
    }

    /** Tells the page that the order was paid. */
    private static final class PaySuccessReceiver extends BroadcastReceiver {
        private final BetConfirmActivity activity;

        PaySuccessReceiver(BetConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the pay-success action reaches here, and it always ends the page.
            activity.onPaid();
        }
    }
}
