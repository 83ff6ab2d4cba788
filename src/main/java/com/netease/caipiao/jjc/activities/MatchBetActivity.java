/*
 * Runs a sports-match betting screen. onCreate reads the game, period and mid extras, picks the
 * starting play and requests the matches; onLotteryRequestCompleted stores them, applies any
 * recommended picks and shows the filtered list. betItem holds the picks for the current play, and
 * switchRule replaces it together with the list adapter; clearing, changing the play and a
 * successful payment all reset the screen this way. SportsBetItem plays go from the list to a
 * confirm panel of pass types and then to pay, which waits for a login when needed; other items go
 * to BetConfirmActivity. The listeners and the receiver are static nested classes that reach back
 * into the activity's fields.
 */
package com.netease.caipiao.jjc.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.FilterMatchActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.TranslucentActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.RecommendMatchChoice;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.F9BetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.jjc.adapter.MatchChoiceAdapter;
import com.netease.caipiao.jjc.adapter.SportsMatchAdapter;
import com.netease.caipiao.jjc.betdialog.MatchBetDialog;
import com.netease.caipiao.jjc.request.DcspfMatchRequest;
import com.netease.caipiao.jjc.request.JcMatchRequest;
import com.netease.caipiao.jjc.response.MatchDataResponse;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Match betting of a sports game: the stand-in's matches, picks (list or MatchBetDialog), pass types, multiple and pay. */
public class MatchBetActivity extends BaseActivity implements LotteryRequestListener, View.OnClickListener,
        SportsMatchAdapter.MatchItemListener, MatchBetDialog.AccountHistoryAdapter {

    /** The plays offered per game: rule codes and their names. */
    private static final int[] JCZQ_RULES = { 0, 1 }, JCLQ_RULES = { 10, 11, 13 }, DC_RULES = { 24, 26, 27 };
    /**
     * These arrays are paired with the rule arrays by position, in switchRule and through the
     * dialog in chooseRule, so each names array must match its rules array in length and order.
     */
    private static final String[] JCZQ_NAMES = { "胜平负", "让球胜平负" }, JCLQ_NAMES = { "胜负", "让分胜负", "大小分" },
            DC_NAMES = { "胜平负", "总进球", "比分" };

    private String gameEn;
    private String period;
    /**
     * Match id whose row showMatches moves to the top of the list.
     */
    private String mid;
    private BetItem betItem;
    private List<MatchInfo> matches = new ArrayList<MatchInfo>();
    /**
     * null means no league filter; it is set from FilterMatchActivity's result.
     */
    private ArrayList<String> leaguesSelected;
    /**
     * Multiple from the times field, kept between 1 and 99 and used in every amount shown and
     * paid.
     */
    private int times = 1;
    /**
     * Set when pay sends the user to log in; onResume reads it once.
     */
    private boolean pendingLogin;

    private ListView matchList;
    private TextView emptyText;
    private TextView summaryText;
    private View listPanel;
    private View confirmPanel;
    private LinearLayout clearanceLayout;
    private TextView confirmSummary;
    private BetMatchAdapter matchAdapter;
    private SfcAdapter sfcAdapter;
    /**
     * Registered by switchRule on each new SportsBetItem; it redraws the confirm panel when the
     * item reports a change.
     */
    private DataSetObserver itemObserver;
    private BroadcastReceiver receiver;

    /** The play key of a rule code, as the match dialog and the orders name it; "" for none. */
    public static String normalizeRuleCode(int ruleCode) {
        // -1, 5 and 6 all give the same key, so the mapping cannot be reversed. onCreate goes the
        // other way only by testing each offered rule.
        switch (ruleCode) {
        case 0: return "jczq_spf_p";
        case 1: return "jczq_rqspf_p";
        case 2: return "jczq_bf_p";
        case 3: return "jczq_zjq_p";
        case 4: return "jczq_bcspf_p";
        case -1: case 5: case 6: return "jczq_mix_p";
        case 7: return "jczq_singlemixed_s";
        case 10: return "jclq_sf";
        case 11: return "jclq_rfsf_p";
        case 12: return "jclq_sfc_p";
        case 13: return "jclq_dxfc_p";
        case 14: return "jclq_mix_p";
        case 15: return "jclq_singlemixed_s";
        case 24: return "football_dcspf";
        case 26: return "football_dczjq";
        case 27: return "football_dcbf";
        case 28: return "football_dcbqcspf";
        case 29: return "football_dcsxds";
        default: return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_bet_activity);
        // gameEn picks the rules and the request. period may be absent and is then filled in from
        // the first match, and mid picks the match to list first.
        gameEn = getIntent().getStringExtra("gameEn");
        period = getIntent().getStringExtra("period");
        mid = getIntent().getStringExtra("mid");
        matchList = (ListView) findViewById(R.id.match_list);
        emptyText = (TextView) findViewById(R.id.match_empty);
        summaryText = (TextView) findViewById(R.id.match_bet_summary);
        listPanel = findViewById(R.id.match_list_panel);
        confirmPanel = findViewById(R.id.match_confirm_panel);
        clearanceLayout = (LinearLayout) findViewById(R.id.match_clearances);
        confirmSummary = (TextView) findViewById(R.id.match_confirm_summary);
        findViewById(R.id.match_clear).setOnClickListener(this);
        findViewById(R.id.match_filter).setOnClickListener(this);
        findViewById(R.id.match_confirm).setOnClickListener(this);
        findViewById(R.id.match_confirm_back).setOnClickListener(this);
        findViewById(R.id.match_pay).setOnClickListener(this);
        ((EditText) findViewById(R.id.match_times)).addTextChangedListener(new TimesWatcher(this));
        // Only games with a rules array get the play button, and chooseRule relies on that for
        // getRules being non-null.
        if (getRules() != null) {
            getRightButton().setVisibility(View.VISIBLE);
            getRightButton().setText("玩法");
            getRightButton().setOnClickListener(this);
        }
        itemObserver = new ItemObserver(this);
        // The first offered play is the default. A "gameEn1" extra equal to a play's key overrides
        // it, and if several keys match, the last one wins.
        int rule = getRules() == null ? 0 : getRules()[0];
        String playKey = getIntent().getStringExtra("gameEn1");
        for (int i = 0; getRules() != null && i < getRules().length; i++) {
            if (normalizeRuleCode(getRules()[i]).equals(playKey)) {
                rule = getRules()[i];
            }
        }
        // switchRule runs before the request, so betItem and the adapter already exist when the
        // response reaches applyRecommendations and showMatches.
        switchRule(rule);
        receiver = new ChosenChangedReceiver(this);
        IntentFilter filter = new IntentFilter(ActionConstants.ACTION_BET_CHOSEN_CHANGED);
        filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
        // Unregistered in onDestroy; the activity hears both pick changes and payment success.
        registerReceiver(receiver, filter);
        requestMatches();
        // The single-match game shows its overlay on the first visit.
        Lottery lottery = (Lottery) getApplication();
        if ("football_dcspf".equals(gameEn) && lottery.getSettings().getInt("guide_dcspf") == 0) {
            startActivity(new Intent(this, TranslucentActivity.class).putExtra("gameEn", gameEn));
            // The flag is stored right after the overlay starts, so the overlay counts as seen
            // even if it is left early.
            lottery.getSettings().putInt("guide_dcspf", 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A bet held for the login goes on once the user is logged in, and is dropped otherwise.
        if (pendingLogin) {
            // Cleared before paying, so a later resume cannot pay a second time.
            pendingLogin = false;
            if (AppContext2.getInstance().getAccount().isLoggedIn()) {
                pay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Only a SportsBetItem had itemObserver registered by switchRule.
        if (betItem instanceof SportsBetItem) {
            ((SportsBetItem) betItem).unRegisterAll();
        }
        super.onDestroy();
    }

    private boolean isSfc() {
        return "football_sfc".equals(gameEn) || "football_9".equals(gameEn);
    }

    private int[] getRules() {
        // null for any other game, which hides the play button and leaves the title without a play
        // name.
        return "jczq".equals(gameEn) ? JCZQ_RULES : "jclq".equals(gameEn) ? JCLQ_RULES
                : "football_dcspf".equals(gameEn) ? DC_RULES : null;
    }

    private String[] getRuleNames() {
        // Any game other than jczq and jclq gets DC_NAMES; the method is only reached where
        // getRules is non-null.
        return "jczq".equals(gameEn) ? JCZQ_NAMES : "jclq".equals(gameEn) ? JCLQ_NAMES : DC_NAMES;
    }

    /** A new bet item of the play; the list shows it. */
    private void switchRule(int rule) {
        // Each call drops the previous item and all its picks, which is what clearing, payment
        // success and the non-sports confirm rely on.
        betItem = BetItemFactory.getInstance().create(gameEn, rule);
        String title = LotteryType.getGameStrByGameEn(this, gameEn);
        if (getRules() != null) {
            for (int i = 0; i < getRules().length; i++) {
                if (getRules()[i] == rule) {
                    // The title becomes the game name, "-" and the play name at the rule's index.
                    title += "-" + getRuleNames()[i];
                }
            }
        }
        setTitle(title);
        if (betItem instanceof SportsBetItem) {
            ((SportsBetItem) betItem).registerDataSetObserver(itemObserver);
            // A new adapter for each item, so the list reads the current item's picks.
            matchAdapter = new BetMatchAdapter(this, (SportsBetItem) betItem);
            matchAdapter.setItemListener(this);
            matchAdapter.setClickListener(new SectionClickListener(this));
            matchList.setAdapter(matchAdapter);
        } else {
            sfcAdapter = new SfcAdapter(this);
            // sfcAdapter reads the item through activity.betItem at bind time, so it needs no
            // reference to the item.
            matchList.setAdapter(sfcAdapter);
        }
        showMatches();
    }

    private void requestMatches() {
        // Placeholder until the response either fills the list or replaces the text with an error.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("正在获取比赛…");
        if ("jczq".equals(gameEn) || "jclq".equals(gameEn)) {
            JcMatchRequest request = new JcMatchRequest();
            request.setListener(this);
            // jczq and jclq use the JC request; every other game uses the single-match request
            // with the period.
            request.request(gameEn, null);
        } else {
            DcspfMatchRequest request = new DcspfMatchRequest();
            request.setListener(this);
            request.request(gameEn, period, 2);
        }
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // On failure the previous matches stay, and the empty text shows the server's message or a
        // default one.
        if (!response.isSuccessful()) {
            emptyText.setText(TextUtils.isEmpty(response.getResultDesc()) ? "获取比赛失败" : response.getResultDesc());
            return;
        }
        matches = ((MatchDataResponse) response).matches;
        // The bet items key their picks by the matches the context holds.
        AppContext.getInstance().setMatches(matches);
        if (matches.size() > 0 && TextUtils.isEmpty(period)) {
            // The period comes from the first match only when the intent gave none.
            period = matches.get(0).getPeriod();
        }
        // Runs after every successful response and after matches is stored, because it looks
        // matches up by code.
        applyRecommendations(getIntent().getStringExtra("match_info"));
        showMatches();
    }

    /** Picks the options a link recommends (match code, options as the stake numbers write them). */
    @SuppressWarnings("unchecked")
    private void applyRecommendations(String info) {
        if (TextUtils.isEmpty(info) || !(betItem instanceof SportsBetItem)) {
            return;
        }
        SportsBetItem item = (SportsBetItem) betItem;
        List<RecommendMatchChoice> choices = (List<RecommendMatchChoice>) JsonParser.getInstance().fromJson(info,
                ArrayList.class, RecommendMatchChoice.class);
        for (int i = 0; choices != null && i < choices.size(); i++) {
            for (MatchInfo m : matches) {
                if (m.getMatchCode() != null && m.getMatchCode().equals(choices.get(i).getMatchCode())
                        && choices.get(i).getChoices() != null) {
                    // Options are separated by dots: "3.1" gives "3" and "1", each mapped to an
                    // option index, and negative results are skipped.
                    for (String option : choices.get(i).getChoices().split("\\.")) {
                        int index = item.mapContentToIndex(option);
                        if (index >= 0) {
                            item.setChosen(m, index, true);
                        }
                    }
                }
            }
        }
        // Runs even when no recommendation matched a loaded match.
        item.defaultClearances();
    }

    /** The matches of the leagues picked (all when none), the one of the mid extra first. */
    private void showMatches() {
        List<MatchInfo> shown = new ArrayList<MatchInfo>();
        for (MatchInfo m : matches) {
            if (leaguesSelected == null || leaguesSelected.contains(m.getLeagueName())) {
                // The match with the mid extra moves to position 0; the other matches keep their
                // response order.
                if (m.getMid() != null && m.getMid().equals(mid)) {
                    shown.add(0, m);
                } else {
                    shown.add(m);
                }
            }
        }
        // SportsBetItem plays use matchAdapter with the filtered list. Otherwise sfcAdapter lists
        // activity.matches directly, without the league filter, and only needs a notify.
        if (matchAdapter != null && betItem instanceof SportsBetItem) {
            matchAdapter.setMatches(shown, false);
        } else if (sfcAdapter != null) {
            sfcAdapter.notifyDataSetChanged();
        }
        // The text also replaces a leftover loading or error message once matches are shown.
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        if (shown.isEmpty()) {
            emptyText.setText("暂无可投注的比赛");
        }
        updateSummary();
    }

    private void updateSummary() {
        // A sports item counts its picked matches; any other item counts groups with at least one
        // pick.
        int count = betItem instanceof SportsBetItem ? betItem.chosenCount() : countSfcGroups();
        String text = "已选" + count + "场";
        if (betItem.getBetCount() > 0) {
            // The amount is stakes × unit price × multiple, so 6 stakes at a unit price of 2 with
            // a multiple of 3 read 36.
            text += "，" + betItem.getBetCount() + "注，" + betItem.getBetCount() * betItem.unitPrice() * times + "元";
        }
        summaryText.setText(text);
    }

    private int countSfcGroups() {
        int count = 0;
        for (int i = 0; i < betItem.getGroupCount(); i++) {
            count += betItem.getChosenBallCount(i) > 0 ? 1 : 0;
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == getRightButton()) {
            chooseRule();
        } else if (id == R.id.match_clear) {
            // Clearing rebuilds the item of the same play, dropping every pick.
            switchRule(betItem.getRuleCode());
        } else if (id == R.id.match_filter) {
            // Distinct league names in match order.
            ArrayList<String> leagues = new ArrayList<String>();
            for (MatchInfo m : matches) {
                if (!leagues.contains(m.getLeagueName())) {
                    leagues.add(m.getLeagueName());
                }
            }
            Intent intent = new Intent(this, FilterMatchActivity.class);
            intent.putExtra("leagues", StringUtils.join(leagues));
            // With no filter yet, every league is sent as selected.
            intent.putExtra("leagues_selected", StringUtils.join(leaguesSelected == null ? leagues : leaguesSelected));
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1);
        } else if (id == R.id.match_confirm) {
            confirm();
        } else if (id == R.id.match_confirm_back) {
            showConfirm(false);
        } else if (id == R.id.match_pay) {
            if (AppContext2.getInstance().getAccount().isLoggedIn()) {
                pay();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setAction("login_from_pay");
                startActivity(intent);
                // onResume, reached when the login screen closes, decides whether to pay.
                pendingLogin = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Replaces the whole filter, then the list is filtered again.
            leaguesSelected = StringUtils.splitToList(data.getStringExtra("leagues"));
            showMatches();
        }
    }

    private void chooseRule() {
        // The dialog's position indexes getRules in RuleChoiceListener, matching the order of
        // getRuleNames.
        new AlertDialog.Builder(this).setTitle("选择玩法").setItems(getRuleNames(), new RuleChoiceListener(this)).show();
    }

    /** Checks the picks, then shows the chosen matches with their pass types, or opens the confirmation. */
    private void confirm() {
        if (!(betItem instanceof SportsBetItem)) {
            // Items other than SportsBetItem skip the confirm panel and need at least one stake.
            if (betItem.getBetCount() == 0) {
                ToastUtil.show(this, "每场比赛至少选择1个结果");
                return;
            }
            ArrayList<BetItem> items = new ArrayList<BetItem>();
            items.add(betItem);
            // BetConfirmActivity takes its items from AppContext2, so they are stored before it
            // starts.
            AppContext2.getInstance().setBetItems(items);
            Intent intent = new Intent(this, BetConfirmActivity.class);
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("period", period);
            startActivity(intent);
            // The confirmed item now belongs to the confirm screen, and an empty one of the same
            // play replaces it here.
            switchRule(betItem.getRuleCode());
            return;
        }
        SportsBetItem item = (SportsBetItem) betItem;
        // Fewer picked matches than the item's minimum stop here with a toast.
        if (item.chosenCount() < item.minMatches()) {
            ToastUtil.show(this, "请至少选择" + item.minMatches() + "场比赛");
            return;
        }
        // Both item calls come before showConfirm, which reads the item's pass types.
        item.clearZeroChoice();
        item.defaultClearances();
        showConfirm(true);
    }

    private void showConfirm(boolean show) {
        // The list panel and the confirm panel swap, so only one is visible at a time.
        listPanel.setVisibility(show ? View.GONE : View.VISIBLE);
        confirmPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((ListView) findViewById(R.id.match_choice_list)).setAdapter(new MatchChoiceAdapter(this,
                    (SportsBetItem) betItem));
            refreshConfirm();
        } else if (matchAdapter != null) {
            matchAdapter.refresh();
            updateSummary();
        }
    }

    /** The pass types as check boxes (plain, then composite), the stakes, amount and prize range. */
    private void refreshConfirm() {
        SportsBetItem item = (SportsBetItem) betItem;
        // The boxes are rebuilt from scratch on each refresh, and the ones clicked earlier are
        // replaced.
        clearanceLayout.removeAllViews();
        addClearances(item.getClearances(), false);
        addClearances(item.getCompositeClearances(), true);
        long count = item.getBetCount();
        Pair<Float, Float> prize = item.calculateAdward();
        // A range only where the model prices the picks (jczq, jclq).
        confirmSummary.setText("共" + count + "注，" + times + "倍，" + count * item.unitPrice() * times + "元" + (prize.second > 0 ? "\n奖金范围："
                + StringUtils.formatMoney(prize.first * times) + " - " + StringUtils.formatMoney(prize.second * times) + "元" : ""));
        updateSummary();
    }

    private void addClearances(List<Clearance> clearances, boolean composite) {
        for (int i = 0; i < clearances.size(); i++) {
            CheckBox box = new CheckBox(this);
            box.setText(ClearanceTextUtil.getClearanceName(this, clearances.get(i)));
            // The check state is set before the listener is attached, so building a box does not
            // call checkClearance or cause another refresh.
            box.setChecked(clearances.get(i).isChecked());
            // The tag holds the index within its own list and a flag, 1 for composite, which
            // ClearanceCheckListener reads back.
            box.setTag(new int[] { i, composite ? 1 : 0 });
            box.setOnCheckedChangeListener(new ClearanceCheckListener(this));
            clearanceLayout.addView(box);
        }
    }

    /** Sends the order: play key, stakes, pass types and multiple, paid through the pay sheet. */
    private void pay() {
        SportsBetItem item = (SportsBetItem) betItem;
        long count = item.getBetCount();
        // With zero stakes nothing is sent and only a toast shows.
        if (count == 0) {
            ToastUtil.show(this, "请选择过关方式");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Same amount formula as the summary: stakes × unit price × multiple.
        params.put("amount", String.valueOf(count * item.unitPrice() * times));
        params.put("isWebPay", "1");
        params.put("gameEn", BetTextFormatter.getPlayKey(item));
        params.put("betTimes", String.valueOf(times));
        params.put("followTimes", "1");
        params.put("followMode", "0");
        params.put("stakeNumber", item.getStakeNumber(true, ","));
        // The period is sent only when it is known and needPeriod asks for it for this game.
        if (!TextUtils.isEmpty(period) && LotteryGame.needPeriod(gameEn)) {
            params.put("period", period);
        }
        String extra = BetTextFormatter.getClearanceCodes(item);
        // gameExtra is sent only when pass-type codes exist.
        if (!TextUtils.isEmpty(extra)) {
            params.put("gameExtra", extra);
        }
        PayParamsBean bean = new PayParamsBean();
        bean.setOrderTitle(PayHelper.buildOrderTitle(this, 0, null, gameEn));
        bean.setCouponType(1);
        bean.setPath("betFromPCNew.html");
        bean.setParams(params);
        PayHelper.pay(this, bean);
    }

    @Override
    public void onMatchChanged(MatchInfo match) {
        updateSummary();
    }

    @Override
    public void onMatchClicked(MatchInfo match) {
        // The dialog works on the activity's current item and match.
        MatchBetDialog dialog = new MatchBetDialog(this, (SportsBetItem) betItem, match);
        dialog.setCallback(this);
        dialog.show();
    }

    @Override
    public void onMatchCleared(MatchInfo match) {
        updateSummary();
    }

    /** Multiple typed: 1 when empty, at most 99. */
    private static class TimesWatcher implements TextWatcher {
        private final MatchBetActivity activity;

        TimesWatcher(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or "0" gives 1, and "150" gives 99. The field keeps the text as typed, so it
            // can show 150 while 99 is used.
            activity.times = s.length() == 0 ? 1 : Math.min(99, Math.max(1, Integer.parseInt(s.toString())));
            if (activity.confirmPanel.getVisibility() == View.VISIBLE) {
                // refreshConfirm also updates the bottom summary.
                activity.refreshConfirm();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** The bet item rebuilt its pass types: redraws the confirmation. */
    private static class ItemObserver extends DataSetObserver {
        private final MatchBetActivity activity;

        ItemObserver(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged() {
            // Changes while the list panel is showing are left for the next showConfirm.
            if (activity.confirmPanel.getVisibility() == View.VISIBLE) {
                activity.refreshConfirm();
            }
        }
    }

    /** A pass type checked or unchecked. */
    private static class ClearanceCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final MatchBetActivity activity;

        ClearanceCheckListener(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The tag set by addClearances: index, then 1 for composite.
            int[] tag = (int[]) button.getTag();
            ((SportsBetItem) activity.betItem).checkClearance(tag[0], isChecked, tag[1] == 1);
            // The full redraw replaces this very box with a new one.
            activity.refreshConfirm();
        }
    }

    /** A play picked from the rule list. */
    private static class RuleChoiceListener implements DialogInterface.OnClickListener {
        private final MatchBetActivity activity;

        RuleChoiceListener(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position in getRuleNames, which follows the order of getRules.
            activity.switchRule(activity.getRules()[which]);
        }
    }

    /** A day's header tapped: folds or unfolds its matches. */
    private static class SectionClickListener implements View.OnClickListener {
        private final MatchBetActivity activity;

        SectionClickListener(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The header's tag must be an Integer section index.
            activity.matchAdapter.toggleSection((Integer) v.getTag());
        }
    }

    /** A match dialog confirmed, or the order paid (then the picks are done with). */
    private static class ChosenChangedReceiver extends BroadcastReceiver {
        private final MatchBetActivity activity;

        ChosenChangedReceiver(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConstants.ACTION_PAY_SUCCESS.equals(intent.getAction())) {
                // After payment the list panel returns and the item is rebuilt, so the paid picks
                // are gone.
                activity.showConfirm(false);
                activity.switchRule(activity.betItem.getRuleCode());
            } else if (activity.matchAdapter != null) {
                // Any other broadcast, such as a dialog change, only rebinds the list and summary.
                activity.matchAdapter.refresh();
                activity.updateSummary();
            }
        }
    }

    /**
     * The matches by day. Win/draw/lose plays pick on the row's buttons; the others show what is
     * picked and open the match dialog.
     */
    private static class BetMatchAdapter extends SportsMatchAdapter {

        BetMatchAdapter(Context context, SportsBetItem betItem) {
            super(context, betItem, null);
        }

        void toggleSection(int section) {
            // Flips the stored flag of that section, then rebinds the list.
            selectedFlags.set(section, !selectedFlags.get(section));
            refresh();
        }

        private boolean usesDialog() {
            int rule = betItem.getRuleCode();
            // Rules 26 and 27 are picked in the dialog, not on the row's buttons.
            return rule == 26 || rule == 27;
        }

        @Override
        protected boolean isAvailable(View view) {
            // Only rows tagged with a MatchInfo that is not closed count as available.
            return view.getTag() instanceof MatchInfo && !((MatchInfo) view.getTag()).isClosed();
        }

        @Override
        public View getItemView(MatchInfo match, int section, int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.match_bet_item, parent, false);
            }
            DetailViewHolder holder = getDetailHolder(convertView);
            // The holder fields stay null until this view is first bound, so the lookups and
            // listeners are set once per recycled view.
            if (holder.titleText == null) {
                holder.titleText = (TextView) convertView.findViewById(R.id.match_item_title);
                holder.selectedText = (TextView) convertView.findViewById(R.id.match_item_options);
                holder.choiceTexts = new TextView[] { (TextView) convertView.findViewById(R.id.match_item_home),
                        (TextView) convertView.findViewById(R.id.match_item_draw),
                        (TextView) convertView.findViewById(R.id.match_item_road) };
                // The left, middle and right views get the first, third and second listeners, in
                // that order.
                holder.choiceTexts[0].setOnClickListener(firstClickListener);
                holder.choiceTexts[1].setOnClickListener(thirdClickListener);
                holder.choiceTexts[2].setOnClickListener(secondClickListener);
                holder.selectedText.setOnClickListener(this);
            }
            setTitleText(match, holder.titleText, false);
            int rule = betItem.getRuleCode();
            // Two-way plays hide the middle view.
            boolean twoWay = rule == 10 || rule == 11 || rule == 13 || "football_dcsfgg".equals(betItem.getGameEn());
            // For rules 10, 11 and 13, left and right map to options 0 and 1 and the hidden middle
            // to -1; other plays map 0, 1, 2 from left to right.
            int[] indexes = rule == 10 || rule == 11 || rule == 13 ? new int[] { 0, -1, 1 } : new int[] { 0, 1, 2 };
            for (int i = 0; i < 3; i++) {
                TextView text = holder.choiceTexts[i];
                text.setTag(match);
                // Dialog plays hide all three views and show selectedText instead.
                text.setVisibility(usesDialog() || (twoWay && i == 1) ? View.GONE : View.VISIBLE);
                if (text.getVisibility() == View.VISIBLE) {
                    boolean checked = betItem.isChoiceChecked(match, indexes[i]);
                    text.setSelected(checked);
                    text.setText(rule == 10 ? buildSfSpan(match, indexes[i], checked, true)
                            : rule == 11 ? buildRfsfSpan(match, indexes[i], checked, true)
                            : rule == 13 ? buildSizeSpan(match, indexes[i], checked)
                            : buildMainSpan(match, indexes[i], checked));
                }
            }
            holder.selectedText.setVisibility(usesDialog() ? View.VISIBLE : View.GONE);
            holder.selectedText.setTag(match);
            if (usesDialog()) {
                ArrayList<Integer> chosen = betItem.getChosen(match);
                // Shows the count text first, then replaces it with the option names when there
                // are any picks.
                setCountText(match, holder.selectedText, chosen.size(), 0);
                if (chosen.size() > 0) {
                    holder.selectedText.setText(formatChosen(chosen));
                }
            }
            return convertView;
        }

        /** The picked options of a dialog play, by the dialog's own option names. */
        private String formatChosen(ArrayList<Integer> chosen) {
            StringBuilder sb = new StringBuilder();
            for (int i : chosen) {
                // Rule 27 uses the score names and any other dialog play the goal-count names;
                // each chosen index must fall within that array.
                sb.append(betItem.getRuleCode() == 27 ? DC_SCORE_OPTIONS[i] : GOAL_COUNT_OPTIONS[i]).append(' ');
            }
            // trim drops the trailing space.
            return sb.toString().trim();
        }

        @Override
        public void onClick(View view) {
            // Views tagged with a MatchInfo open the dialog when available; any other view goes to
            // the base class.
            if (view.getTag() instanceof MatchInfo) {
                if (isAvailable(view) && itemListener != null) {
                    itemListener.onMatchClicked((MatchInfo) view.getTag());
                }
            } else {
                super.onClick(view);
            }
        }
    }

    /** The 14 matches of a 14-match game, a row each with its 3 / 1 / 0 options (任选九's with its 胆 too). */
    private static class SfcAdapter extends BaseAdapter implements View.OnClickListener {
        private final MatchBetActivity activity;

        SfcAdapter(MatchBetActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Rows are limited by both the matches and the item's groups, so 16 matches with 14
            // groups show 14 rows.
            return Math.min(activity.matches.size(), activity.betItem.getGroupCount());
        }

        @Override
        public MatchInfo getItem(int position) {
            return activity.matches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.match_bet_item, parent, false);
                // Hidden once at inflation; recycled views keep it hidden.
                convertView.findViewById(R.id.match_item_options).setVisibility(View.GONE);
            }
            MatchInfo m = getItem(position);
            ((TextView) convertView.findViewById(R.id.match_item_title)).setText((position + 1) + "\n"
                    + StringUtils.toSafeString(m.getLeagueName()));
            int[] ids = { R.id.match_item_home, R.id.match_item_draw, R.id.match_item_road };
            String[] names = { m.getHomeTeam() + "\n胜", "VS\n平", m.getRoadTeam() + "\n负" };
            for (int i = 0; i < 3; i++) {
                TextView text = (TextView) convertView.findViewById(ids[i]);
                text.setText(names[i]);
                // The tag holds row and option; the dan box uses -1 as its option.
                text.setTag(new int[] { position, i });
                // Selected when the row's group already holds that option.
                text.setSelected(activity.betItem.getChosenBalls(position).contains(i));
                text.setOnClickListener(this);
            }
            CompoundButton dan = (CompoundButton) convertView.findViewById(R.id.dancheck);
            dan.setVisibility(activity.betItem instanceof F9BetItem ? View.VISIBLE : View.GONE);
            dan.setChecked(activity.betItem instanceof F9BetItem && ((F9BetItem) activity.betItem).getSomeDan(position));
            dan.setTag(new int[] { position, -1 });
            dan.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int[] tag = (int[]) v.getTag();
            ArrayList<Integer> balls = activity.betItem.getChosenBalls(tag[0]);
            if (tag[1] < 0) {
                F9BetItem item = (F9BetItem) activity.betItem;
                // The dan is set only when the box is checked and canSetDan allows it; otherwise
                // it is cleared. The rebind below resets the box from the item.
                item.setSomeDan(tag[0], ((CompoundButton) v).isChecked() && item.canSetDan(tag[0]));
            } else if (!balls.remove((Integer) tag[1])) {
                balls.add(tag[1]);
            } else if (balls.isEmpty() && activity.betItem instanceof F9BetItem) {
                // A match without a pick is no 胆 (canSetDan's rule), nor when picked again.
                ((F9BetItem) activity.betItem).setSomeDan(tag[0], false);
            }
            // Rebinds every row and the bottom summary after any change.
            notifyDataSetChanged();
            activity.updateSummary();
        }
    }
}
