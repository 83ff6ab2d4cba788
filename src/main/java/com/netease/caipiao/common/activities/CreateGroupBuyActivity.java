/*
 * Collects the settings for starting a group buy of a prepared bet and passes them to the payment
 * flow. onCreate reads the game, period, total price, multiple and bets from the launching intent,
 * and initViews then builds toggle rows for secrecy, the minimum share percentage and the price
 * per piece, and prefills the title and description. Changes to the unit price, the percentage or
 * either piece field go through onGroupSelectionChanged, PieceCountWatcher, updatePieceCount and
 * updateAmountView, which share totalPieces, pricePerPiece, proportion and the two piece counts.
 * submit checks the inputs and the login, and createGroupOrder turns the shared state into request
 * parameters for PayHelper. A broadcast receiver resumes a submit after login, closes the page
 * once payment succeeds, or offers a retry when it fails.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.MatchMapUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.TabSelectListener;
import com.netease.caipiao.common.widget.ToggleGroup;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.publicserviceimpl.GlobalCacheImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupBuyActivity extends BaseActivity implements OnClickListener, TabSelectListener{

    private String gameEn;
    private int betTimes;
    /**
     * Total bet price from the "totalPrice" extra; its int value divided by the chosen unit price
     * gives totalPieces.
     */
    private BigInteger totalPrice;
    /**
     * Number of pieces the total is split into; each piece field is capped so that the two
     * together stay within it.
     */
    int totalPieces;
    /**
     * The three unit price choices, indexed like unitPriceButtons; the third one is 2 or 3,
     * depending on the first bet item.
     */
    private float[] unitPrices;
    private float pricePerPiece;
    /**
     * Least number of pieces the starter must buy; updatePieceCount recomputes it and submit
     * enforces it.
     */
    private int createrMinPieces;
    private LinearLayout proportionRowOne;
    private LinearLayout proportionRowTwo;
    /**
     * Minimum share percentage from 1 to 10, or 0 when submit finds the share checkbox unchecked.
     */
    private int proportion;
    private ToggleGroup secretLevelGroup;
    /**
     * Value sent as secretLevel: 1, 2 or 3 for the first, second or third secret level button.
     */
    private int secretLevel;
    private ToggleButton[] secretLevelButtons;
    private TextView totalPriceView;
    private TextView totalPiecesView;
    private LinearLayout unitPriceLayout;
    private ToggleGroup unitPriceGroup;
    private ToggleGroup proportionGroup;
    private ToggleButton[] proportionButtons;
    private ToggleButton[] unitPriceButtons;
    private TextView amountView;
    /**
     * When this flag is set, createGroupOrder takes the optimized branch, even if isGuessOne is
     * also set.
     */
    private boolean isOptimization;
    private GroupBuyInfo groupBuyInfo;
    EditText createrPiecesEdit;
    EditText guaranteePiecesEdit;
    PieceCountWatcher createrWatcher;
    PieceCountWatcher guaranteeWatcher;
    int createrBuyPieces;
    private String period = "";
    private Button submitButton;
    private EditText titleEdit;
    private EditText descEdit;
    private String gameExtra;
    private ArrayList<BetItem> betItems;
    private String caseDesc;
    private String caseTitle;
    private GroupBuyLoader dataLoader;
    private CheckBox proportionCheckBox;
    /**
     * Set by submit when it sends the user to log in, so that the login broadcast knows to submit
     * again.
     */
    boolean loginPending;
    int guaranteePieces;

    //优化项目
    private int optimizeType;
    /**
     * These optimization values come from the "algorithm", "primaryPrice" and "primaryTimes"
     * extras and are sent on unchanged by the optimized branch.
     */
    private String primarySchemeAmount;
    private int primaryBetTimes;
    private List<MatchInfo> pairedMatches;
    private Map<String, Integer> pairedMatchMap;
    private boolean isGuessOne;

    /**
     * The label is the same whether the button is checked or not; a width of 0 with weight 1 lets
     * the buttons in one layout share its width equally. A nonzero row gives a -2dp left margin
     * and a nonzero column a -2dp top margin, so the seventh percentage button (row 1, column 1)
     * gets both, while the first keeps every margin at 0.
     */
    private ToggleButton createToggleButton(String text, int row, int column){
        ToggleButton btn = new ToggleButton(this);
        btn.setTextOn(text);
        btn.setTextOff(text);
        btn.setTextColor(getResources().getColorStateList(R.color.checkbox_button));
        btn.setBackgroundResource(R.drawable.checkbox_button);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        if(row != 0){
            lp.leftMargin = StringUtils.dipToPx(this, -2);
        }
        if(column != 0){
            lp.topMargin = StringUtils.dipToPx(this, -2);
        }
        btn.setLayoutParams(lp);
        btn.setChecked(false);
        return btn;
    }

    /**
     * Needs onCreate to have set totalPrice, gameEn, period and betItems, because the labels, the
     * title and the third unit price come from them. Unchecking the share box goes last because
     * its listener runs updatePieceCount, which reads the fields and views created here.
     */
    private void initViews(){
        titleEdit = (EditText) findViewById(R.id.groupbuy_title);
        descEdit = (EditText) findViewById(R.id.groupbuy_describe);
        proportionCheckBox = (CheckBox) findViewById(R.id.groupbuy_wear_check);
        submitButton = (Button)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        getTitleRightButton().setOnClickListener(this);
        secretLevelGroup = new ToggleGroup();
        final LinearLayout secretLevelLayout = (LinearLayout) findViewById(R.id.secret_level);
        // Indexes 0, 1 and 2 become secret levels 1, 2 and 3 in submit.
        secretLevelButtons = new ToggleButton[3];
        secretLevelButtons[0] = this.createToggleButton(getString(R.string.secret_level_public_label), 0, 0);
        secretLevelButtons[1] = this.createToggleButton(getString(R.string.secret_level_half_open_label), 1, 0);
        secretLevelButtons[2] = this.createToggleButton(getString(R.string.secret_level_private_label), 2, 0);
        for(int i = 0; i < 3; ++i){
            secretLevelButtons[i].setTextSize(14.0f);
            secretLevelLayout.addView(secretLevelButtons[i]);
            secretLevelGroup.addButton(secretLevelButtons[i]);
        }

        proportionRowOne = (LinearLayout) findViewById(R.id.proportion_row_1);
        proportionRowTwo = (LinearLayout) findViewById(R.id.proportion_row_2);
        proportionGroup = new ToggleGroup();
        proportionButtons = new ToggleButton[10];
        proportionGroup.setTabSelectListener(this);
        // Button i is labeled i% and, when selected, sets proportion to i; buttons 1 to 5 fill the
        // first row and 6 to 10 the second.
        for(int i = 1; i <=10; ++i){
            ToggleButton btn = createToggleButton(i+"%", (i-1)%5, (i-1)/5);
            proportionButtons[i-1] = btn;
            if(i <=5){
                proportionRowOne.addView(btn);
            }else{
                proportionRowTwo.addView(btn);
            }
            proportionGroup.addButton(btn);
        }

        final String wanString = this.getString(R.string.common_wan);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        totalPriceView.setText(Html.fromHtml(getString(R.string.total_price_desc) + "：<font color='#C33F51'>" + totalPrice + wanString + "</font>"));
        // At the preselected unit price of 1 the count equals the total price, so a total of 20
        // gives 20. Picking a unit price later recomputes the count as total divided by unit price.
        this.totalPieces = totalPrice.intValue();
        totalPiecesView = (TextView)findViewById(R.id.total_pieces);
        totalPiecesView.setText(Html.fromHtml(getString(R.string.total_pieces_desc) + "：<font color='#C33F51'>" + totalPieces + getString(R.string.case_piece) + "</font>"));

        unitPriceLayout = (LinearLayout) findViewById(R.id.unit_price);
        unitPriceGroup = new ToggleGroup();
        unitPriceGroup.setTabSelectListener(this);
        unitPriceButtons = new ToggleButton[3];
        unitPrices = new float[3];
        unitPrices[0] = 0.5f;
        unitPrices[1] = 1f;

        // An optimization order bets only the single optimized item from the app context, in place
        // of the items read in onCreate.
        isOptimization = this.getIntent().getBooleanExtra("isOptimization", false);
        if(isOptimization){
            betItems = new ArrayList<BetItem>();
            betItems.add(AppContext2.getInstance().getOptimizedBetItem());
        }

        isGuessOne = this.getIntent().getBooleanExtra("isGuessOne", false);
        // For guess-one orders the paired matches come from a JSON extra; without that extra,
        // pairedMatches stays null.
        if(isGuessOne){
            pairedMatchMap = (Map<String, Integer>) MatchMapUtil.newMap();
            String pairedMatchesJson = this.getIntent().getStringExtra("pairedMatches");
            if(pairedMatchesJson != null){
                pairedMatches = (List<MatchInfo>) JsonParser.getInstance().parseCollection(pairedMatchesJson, ArrayList.class, MatchInfo.class);
            }
        }

        // An odd unit price on the first bet item makes the third choice 3, otherwise it is 2; for
        // example, an item unit price of 3 gives the choices 0.5, 1 and 3.
        if(betItems.size() > 0 && betItems.get(0).unitPrice() % 2 != 0){
            unitPrices[2] = 3f;
        }else{
            unitPrices[2] = 2f;
        }
        for(int i = 0; i < unitPriceButtons.length; ++i){
            // The float is concatenated as is, so the labels read 0.5, 1.0 and 2.0 or 3.0,
            // followed by the currency string.
            unitPriceButtons[i] = createToggleButton(unitPrices[i] + wanString, i, 0);
            unitPriceGroup.addButton(unitPriceButtons[i]);
            unitPriceLayout.addView(unitPriceButtons[i]);
        }

        createrPiecesEdit = (EditText)findViewById(R.id.creater_piece_edit);
        // Each watcher caps its own field at what the other field leaves of totalPieces.
        createrWatcher = new PieceCountWatcher(this, createrPiecesEdit);
        createrPiecesEdit.addTextChangedListener(createrWatcher);
        guaranteePiecesEdit = (EditText)findViewById(R.id.guarantee_piece_edit);
        guaranteeWatcher = new PieceCountWatcher(this, guaranteePiecesEdit);
        guaranteePiecesEdit.addTextChangedListener(guaranteeWatcher);
        amountView = (TextView)findViewById(R.id.amount);

        // pricePerPiece starts at 1 to match the unit price button checked below; the first
        // percentage and the first secret level are preselected as well.
        this.pricePerPiece = this.unitPrices[1];
        this.proportionButtons[0].setChecked(true);
        this.unitPriceButtons[1].setChecked(true);
        this.secretLevelButtons[0].setChecked(true);
        if(groupBuyInfo != null){
            if(groupBuyInfo.getTitle() != null){
                titleEdit.setText(groupBuyInfo.getTitle());
            }
            if(groupBuyInfo.getDesc() != null){
                descEdit.setText(groupBuyInfo.getDesc());
            }
            // A stored secret level from 1 to 3 checks the matching button; any other value leaves
            // the first one as set above.
            Integer sl = groupBuyInfo.getSecretLevel();
            if(sl != null && sl > 0 && sl <= 3){
                secretLevelButtons[sl - 1].setChecked(true);
            }
        }
        proportionCheckBox.setOnCheckedChangeListener(new ProportionCheckListener(CreateGroupBuyActivity.this));

        // With a period the title is game name, period and suffix; without one it is the game name
        // alone.
        if(!StringUtils.isEmpty(period)){
            // 代购内容赋值
            titleEdit.setText(LotteryType.getGameStrByGameEn(this, this.gameEn) + " " + period + this.getString(R.string.common_period_suffix));
        }else{
            titleEdit.setText(LotteryType.getGameStrByGameEn(this, this.gameEn));
        }

        String nickName = "";
        // The nickname starts the default description only when the session state is 1 and a
        // nickname is set; otherwise the description starts with the game name.
        if (AppContext2.getInstance().getSession().getState() == 1) {
            UserInfo userInfo = AppContext2.getInstance().getSession().getUserInfo();
            if (userInfo != null && userInfo.getNickName() != null) {
                nickName = userInfo.getNickName();
            }
        }
        // 编织描述赋值(默认有内容)
        descEdit.setText(nickName + LotteryType.getGameStrByGameEn(this, this.gameEn) + getString(R.string.str_build_buy));

        // 这个地方一定要在前面都控件都初始化完毕以后
        proportionCheckBox.setChecked(false);
    }

    /**
     * With the share box checked, the minimum is the chosen percentage of totalPieces rounded up;
     * unchecked, it is 1 percent rounded up. So 250 pieces at 3% give ceil(7.5) = 8, unchecked
     * they give ceil(2.5) = 3, and 0 pieces give 0. It then clears the starter's field, shows the
     * minimum as its hint and refreshes the amount.
     */
    final void updatePieceCount(){
        if (proportionCheckBox.isChecked()) {
            this.createrMinPieces = (int) Math.ceil((this.totalPieces * this.proportion) / 100f);
        }else{
            this.createrMinPieces = (int) Math.ceil(this.totalPieces / 100f);
        }
        createrBuyPieces = createrMinPieces;
        createrPiecesEdit.setText("");
        createrPiecesEdit.setHint(this.getString(R.string.at_least) + createrMinPieces + getString(R.string.case_piece));
        updateAmountView();
    }

    /**
     * The title is the period label when a period is present, then the game name, then the
     * purchase suffix; an empty period leaves only the game name and the suffix.
     */
    private void updateTitle(){
        String periodStr = "";
        if (!StringUtils.isEmpty(this.period)) {
            periodStr = this.getString(R.string.str_issue) + this.period + this.getString(R.string.common_period_suffix);
        }
        periodStr += LotteryType.getGameStrByGameEn(this, this.gameEn);
        setTitle(periodStr + this.getString(R.string.str_daigou));
    }

    /**
     * Price of all the pieces the starter pays for, own plus guaranteed: 8 own and 5 guaranteed at
     * 0.5 give 6.5.
     */
    private float getAmount(){
        return (guaranteePieces + createrBuyPieces) * pricePerPiece;
    }

    /**
     * Fills the shared parameters, then takes one of three branches: optimized order, guess-one,
     * or plain bets, and hands the map to PayHelper. submit must run first so that caseTitle,
     * caseDesc, secretLevel and proportion are current.
     */
    private void createGroupOrder() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", StringUtils.formatDecimal((double) getAmount()));
        params.put("gameExtra", gameExtra);
        params.put("caseTitle", caseTitle);
        params.put("caseDesc", caseDesc);
        params.put("betTimes", betTimes+"");
        params.put("proportion", proportion+"");
        params.put("totalPieces", totalPieces+"");
        params.put("createrBuyPieces", createrBuyPieces+"");
        params.put("guarantee", guaranteePieces+"");
        params.put("secretLevel", secretLevel+"");
        params.put("isWebPay", "1");

        if(isOptimization){
            // The optimized item and the match list come from the app context, not from betItems.
            SportsBetItem item = AppContext2.getInstance().getOptimizedBetItem();
            List matches = AppContext2.getInstance().getOptimizedMatches();

            params.put("gameEn",BetTextFormatter.getPlayKey(item));
            // Rule code 6 sends extra bet type 2; every other rule code sends 1.
            if (item.getRuleCode() == 6) {
                params.put("extraBetType", String.valueOf(2));
            } else {
                params.put("extraBetType", String.valueOf(1));
            }
            params.put("stakeNumber", BetTextFormatter.buildStakeNumber(item, matches));
            // BigInteger keeps the product of the matches' total amount and the multiple from
            // overflowing a long; for example, 120 times 5 gives 600.
            params.put("totalAmount", BigInteger.valueOf(BetTextFormatter.getTotalAmount(matches)).multiply(BigInteger.valueOf(betTimes)).toString());

            // 传入优化的字段
            params.put("primaryStakeNumber", item.getStakeNumber(true,","));
            params.put("primaryGameExtra", BetTextFormatter.buildGameExtra(item));
            params.put("primaryIsSupportPassWay", "1");
            params.put("optimizeType", String.valueOf(optimizeType));
            params.put("primarySchemeAmount", primarySchemeAmount);
            params.put("primaryBetTimes", String.valueOf(primaryBetTimes));
        } else if(isGuessOne){
            // 猜一场
            params.put("gameEn", "jczq_mix_p");
            // The play key and extra bet type are fixed for guess-one, whatever gameEn holds.
            params.put("extraBetType", String.valueOf(6));
            // 投注
            SportsBetItem item = (SportsBetItem)betItems.get(0);
            params.put("pdStakeNumber", BetTextFormatter.buildJczqBetString((JCZQBetItem)item, pairedMatches));
            // The multiple is built into this stake string, so betTimes is overwritten with 1 just
            // below and the real multiple goes out as primaryBetTimes.
            params.put("stakeNumber", BetTextFormatter.buildJczqOptimizedString((JCZQBetItem)item, pairedMatches, pairedMatchMap, betTimes));
            params.put("betTimes", "1");
            params.put("primaryBetTimes", String.valueOf(betTimes));
            params.put("primaryStakeNumber", BetItem.getStakeNumber(betItems));
            // Bet count times multiple times 2, so 3 bets at a multiple of 5 give 30.
            params.put("primarySchemeAmount", String.valueOf(item.getBetCount() * betTimes * 2L));

            //父投注的期号
            if(!StringUtils.isEmpty(period) && LotteryGame.needPeriod(gameEn)) {
                params.put("period", period);
            }
        }else{
            // The play key comes from the first bet item, while the stake string joins all the
            // items.
            String gameEnStr = BetTextFormatter.getPlayKey(betItems.get(0));
            params.put("gameEn", gameEnStr);
            // Only a sports item with rule code 6 adds an extra bet type here; other items send
            // none.
            if(betItems.get(0) instanceof SportsBetItem && betItems.get(0).getRuleCode() == 6){
                // extraBetType=3
                params.put("extraBetType", String.valueOf(3));
            }
            params.put("stakeNumber", BetItem.getStakeNumber(betItems));
            // The period goes out only when there is one and the game needs it.
            if(!StringUtils.isEmpty(period) && LotteryGame.needPeriod(gameEn)) {
                params.put("period", period);
            }
        }

        // For sports bets the shown game key is the single mixed play key, and it is also sent as
        // a parameter; other bets show gameEn and send no such field.
        String gameEnForShow = gameEn;
        if(betItems != null && betItems.size() > 0 && betItems.get(0) instanceof SportsBetItem){
            gameEnForShow = BetTextFormatter.getSingleMixedPlayKey(betItems.get(0));
            params.put("gameEnForShow", gameEnForShow);
        }

        PayParamsBean paramsBean = new PayParamsBean();
        // Optimized orders get title type 0 and no order type; all other orders get 4 for both.
        if(isOptimization) {
            paramsBean.setOrderTitle(PayHelper.buildOrderTitle(this, 0, period, gameEnForShow));
        }else{
            paramsBean.setOrderTitle(PayHelper.buildOrderTitle(this, 4, period, gameEnForShow));
            paramsBean.setOrderType(4);
        }
        paramsBean.setCouponType(3);
        paramsBean.setPath("betFromPCNew_initiateGroup.html");
        paramsBean.setParams(params);

        PayHelper.startPay(this, paramsBean);
    }

    /**
     * Reads both piece counts again from their fields, treating empty as 0. A parse failure, such
     * as a number beyond the int range, is swallowed; because the guarantee field is read first, a
     * guarantee of 5 with an oversized starter count leaves 5 and 0. The amount shown is computed
     * the same way as in getAmount.
     */
    final void updateAmountView(){
        guaranteePieces = 0;
        createrBuyPieces = 0;
        try {
            String guaranteePiecesStr = guaranteePiecesEdit.getText().toString();
            if (!StringUtils.isEmpty(guaranteePiecesStr)) {
                guaranteePieces = Integer.parseInt(guaranteePiecesStr);
            }
            String createrBuyPiecesStr = createrPiecesEdit.getText().toString();
            if (!StringUtils.isEmpty(createrBuyPiecesStr)) {
                createrBuyPieces = Integer.parseInt(createrBuyPiecesStr);
            }
        } catch (Exception ex) {}
        amountView.setText(Html.fromHtml(getString(R.string.str_total_amount) + "：<font color='#F3CE6B'>" + StringUtils.formatDecimal((double) ((guaranteePieces + createrBuyPieces) * pricePerPiece)) + this.getString(R.string.common_wan) + "</font>"));
    }

    /**
     * The checks run in order: title, description, starter minimum, login. The first failure shows
     * a message or opens login and returns. createrBuyPieces here is the value last parsed by
     * updateAmountView.
     */
    public void submit(){
        caseTitle = titleEdit.getText().toString();
        if (StringUtils.isEmpty(caseTitle)) {
            ToastUtil.showToast(CreateGroupBuyActivity.this, R.string.empty_name_hint);
            return;
        }
        caseDesc = descEdit.getText().toString();
        if (StringUtils.isEmpty(caseDesc)) {
            ToastUtil.showToast(CreateGroupBuyActivity.this, R.string.empty_desc_hint);
            return;
        }

        if (this.createrBuyPieces < this.createrMinPieces) {
            ToastUtil.showText(CreateGroupBuyActivity.this, this.getString(R.string.at_least) + createrMinPieces + this.getString(R.string.case_piece));
            return;
        }

        // loginPending lets GroupBuyLoader call submit again once the login broadcast arrives.
        if (!AppContext2.getInstance().getSession().isLoggedIn()) {
            Intent intent = new Intent(CreateGroupBuyActivity.this, LoginActivity.class);
            intent.setAction("login_from_pay");
            startActivity(intent);
            loginPending = true;
            return;
        }

        secretLevel = 1;
        if(this.secretLevelButtons[1].isChecked()){
            secretLevel = 2;
        }else if(this.secretLevelButtons[2].isChecked()){
            secretLevel = 3;
        }

        // An unchecked share box sends proportion 0; otherwise the highest checked percentage
        // button wins.
        proportion = 0;
        if (proportionCheckBox.isChecked()) {
            for (int i = 0; i < proportionButtons.length; ++i) {
                if (proportionButtons[i].isChecked()) {
                    proportion = i + 1;
                }
            }
        }
        this.createGroupOrder();
    }

    /**
     * Picking a unit price sets the piece count to the int total divided by the new price,
     * truncated, so 25 at 2 gives 12 and 25 at 0.5 gives 50; both counts reset and both fields are
     * cleared. Picking a percentage sets proportion to the index plus one. Either way the minimum
     * is recomputed.
     */
    @Override
    public void onGroupSelectionChanged(ToggleGroup group, Checkable checkedElement, int checkedIndex) {
        if(group == this.unitPriceGroup){
            this.pricePerPiece = unitPrices[checkedIndex];
            this.totalPieces = (int)(this.totalPrice.intValue()/this.unitPrices[checkedIndex]);
            this.guaranteePieces = 0;
            this.createrBuyPieces = 0;
            // The watchers are detached while the fields are cleared, so clearing does not fire them.
            createrPiecesEdit.removeTextChangedListener(createrWatcher);
            guaranteePiecesEdit.removeTextChangedListener(guaranteeWatcher);
            createrPiecesEdit.setText("");
            guaranteePiecesEdit.setText("");
            createrPiecesEdit.addTextChangedListener(createrWatcher);
            guaranteePiecesEdit.addTextChangedListener(guaranteeWatcher);
            createrPiecesEdit.requestFocus();
            this.totalPiecesView.setText(Html.fromHtml(this.getString(R.string.total_pieces_desc) + "：<font color='#C33F51'>" + this.totalPieces + this.getString(R.string.case_piece) + "</font>"));
            // The keyboard is requested 300 ms later on the starter's field.
            guaranteePiecesEdit.postDelayed(new ShowKeyboardTask(CreateGroupBuyActivity.this), 300);
        }else if(group == this.proportionGroup){
            this.proportion = checkedIndex+1;
        }
        updatePieceCount();
    }

    /**
     * The title's right button and the help view both open the group buy help.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.submit_button:
                submit();
                break;
            case R.id.common_activity_right:
            case R.id.group_buy_help:
                HelpActivity.openGroupBuyHelp(CreateGroupBuyActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads every extra before initViews, which depends on them. The bets come from the "bets"
     * JSON parsed into the game's item class; without it they come from the cached stake code or
     * from the app context's bet items.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_groupbuy_layout);
        // The keyboard stays hidden until the user focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getTitleRightButton().setText("");
        Drawable leftDrawable = this.getResources().getDrawable(R.drawable.bet_title_help_btn);
        // The help icon goes in the right drawable slot of the title button, whose text was
        // cleared above.
        getTitleRightButton().setCompoundDrawablesWithIntrinsicBounds(null,null,leftDrawable,null);
        getTitleRightButton().setVisibility(View.VISIBLE);
        getTitleRightArea().setVisibility(View.VISIBLE);
        betItems = new ArrayList<BetItem>();
        Bundle bundle = this.getIntent().getExtras();
        gameEn = bundle.getString("gameEn");
        period = bundle.getString("period");

        this.optimizeType = bundle.getInt("algorithm");
        this.primaryBetTimes = bundle.getInt("primaryTimes");
        this.primarySchemeAmount = bundle.getString("primaryPrice");

        this.totalPrice = (BigInteger)bundle.getSerializable("totalPrice");
        // Without a betTimes extra the multiple is 1.
        betTimes = bundle.getInt("betTimes", 1);
        gameExtra = bundle.getString("gameExtra");
        String groupBuyInfoJson = bundle.getString("groupBuyInfo");
        if(!StringUtils.isEmpty(groupBuyInfoJson)){
            groupBuyInfo = JsonParser.getInstance().parseObject(groupBuyInfoJson, GroupBuyInfo.class);
        }

        this.updateTitle();

        String betItemsJson = bundle.getString("bets");
        if(TextUtils.isEmpty(betItemsJson)){
            // A plugin's createGroupBuy leaves its stake code in the global cache under "stakeNo".
            Object stakeNo = GlobalCacheImpl.getInstance().getAndClean("stakeNo");
            betItems = stakeNo == null ? AppContext2.getInstance().getBetItems() : new ArrayList<BetItem>(BetTextFormatter.parseBetItems(gameEn, (String) stakeNo));
        }else{
            betItems = (ArrayList<BetItem>)JsonParser.getInstance().parseCollection(betItemsJson, ArrayList.class, BetItemFactory.getInstance().getItemClass(gameEn));
        }

        initViews();
        initTitleBar();

        // The receiver is registered last and unregistered in onDestroy.
        dataLoader = new GroupBuyLoader(this);
        dataLoader.register();
    }

    /**
     * GroupBuyLoader shows dialog 2 when payment fails; OK runs submit again, and cancel only
     * closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 2:
                return new AlertDialogBuilder(this)
                        .setTitle(R.string.payment_time_out_title)
                        .setIcon(R.drawable.icon_dialog_overtime)
                        .setMessage(R.string.payment_time_out_message)
                        .setNegativeButton(R.string.common_cancel, null)
                        .setPositiveButton(R.string.common_ok, new ConfirmDialogListener(this))
                        .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dataLoader != null){
            dataLoader.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /** Keeps the starter's and the guaranteed pieces together within the total, then shows the amount. */
    private static class PieceCountWatcher implements TextWatcher {
        private final CreateGroupBuyActivity activity;
        private final EditText edit;

        PieceCountWatcher(CreateGroupBuyActivity activity, EditText edit) {
            this.activity = activity;
            this.edit = edit;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The cap is totalPieces minus the other field's count, never below 0. With 100 pieces and
         * 30 in the other field, typing 80 shows a toast and replaces the entry with 70, cursor at
         * the end. Setting the text fires this watcher again, and that pass, now within the cap,
         * updates the amount, so this pass returns.
         */
        public void afterTextChanged(Editable s) {
            EditText other = edit == activity.createrPiecesEdit ? activity.guaranteePiecesEdit : activity.createrPiecesEdit;
            int max = Math.max(0, activity.totalPieces - StringUtils.parseInt(other.getText().toString()));
            if (s.length() > 0 && StringUtils.parseInt(s.toString()) > max) {
                ToastUtil.showText(activity, activity.getString(R.string.group_buy_pieces_leak) + max
                        + activity.getString(R.string.case_piece));
                edit.setText(String.valueOf(max));
                edit.setSelection(edit.getText().length());
                return;
            }
            activity.updateAmountView();
        }
    }

    /** The minimum share applies only while checked: the percentage buttons follow it and the minimum is worked out again. */
    private static class ProportionCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final CreateGroupBuyActivity activity;

        ProportionCheckListener(CreateGroupBuyActivity activity) {
            this.activity = activity;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (ToggleButton button : activity.proportionButtons) {
                button.setEnabled(isChecked);
            }
            activity.updatePieceCount();
        }
    }

    /** Opens the keyboard on the starter's field once the new unit price is shown. */
    private static class ShowKeyboardTask implements Runnable {
        private final CreateGroupBuyActivity activity;

        ShowKeyboardTask(CreateGroupBuyActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.createrPiecesEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.createrPiecesEdit, 0);
        }
    }

    /** A login asked by submit sends the group buy on; a paid one closes the page; a failed payment asks to try again. */
    private static class GroupBuyLoader extends BroadcastReceiver {
        private final CreateGroupBuyActivity activity;

        GroupBuyLoader(CreateGroupBuyActivity activity) {
            this.activity = activity;
        }

        void register() {
            IntentFilter filter = new IntentFilter(ActionConstants.ACTION_LOGIN);
            filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
            filter.addAction(ActionConstants.ACTION_PAY_FAILED);
            activity.registerReceiver(this, filter);
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        /**
         * Only the three actions added in register arrive here, so the last branch handles payment
         * failure. The pending flag is cleared before submit, which sets it again if login is
         * still needed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConstants.ACTION_LOGIN.equals(intent.getAction())) {
                if (activity.loginPending) {
                    activity.loginPending = false;
                    activity.submit();
                }
            } else if (ActionConstants.ACTION_PAY_SUCCESS.equals(intent.getAction())) {
                activity.finish();
            } else {
                activity.showDialog(2);
            }
        }
    }

    /** Try the payment again. */
    private static class ConfirmDialogListener implements DialogInterface.OnClickListener {
        private final CreateGroupBuyActivity activity;

        ConfirmDialogListener(CreateGroupBuyActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.submit();
        }
    }
}
