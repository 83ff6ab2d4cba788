/*
 * Shows one group-buy order and lets the user buy pieces of it. onCreate reads the order passed in
 * the intent and fixes sports versus number-game mode. initViews then asks the server for a fresh
 * copy, and each answer reaches onLotteryRequestCompleted, which stores it in groupBuyInfo and
 * redraws through refreshDetailView. Number games page their stakes a hundred at a time through
 * stakeNumbers, pageIndex and totalStakeNum, while sports orders fill match or option adapters.
 * The wanted piece count lives in buyPieces, is kept in range by the text watcher and the held
 * step buttons, and feeds getTotalAmount and payGroupBuy; StakeLoader resumes payment after a
 * login and reloads the order after a payment.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.StakeListAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.GroupBuyInfoRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.StakeListRequest;
import com.netease.caipiao.common.responses.GroupBuyResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.StakePageResponse;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.GroupBuyProgressView;
import com.netease.caipiao.jjc.activities.BonusOptimizeDetailActivity;
import com.netease.caipiao.jjc.activities.MatchTicketDetailActivity;
import com.netease.caipiao.jjc.activities.VsDetailActivity;
import com.netease.caipiao.jjc.adapter.MatchListAdapter;
import com.netease.caipiao.jjc.adapter.OptionListAdapter;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class GroupBuyDetailActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, LotteryRequestListener {
    /**
     * Started in onCreate before any view work and stopped in onDestroy; while the screen lives it
     * reacts to login and payment-success broadcasts.
     */
    StakeLoader loader;
    private LinearLayout stakeExpandLayout;

    /**
     * Holds +1 or -1 while a step button is held and 0 otherwise. stepBuyPieces returns at once on
     * 0, and that is how a repeat already posted learns that the button was let go.
     */
    int stepDelta = 0;

    /**
     * Milliseconds before the next repeated step. Each step cuts 100 while the delay is above 100,
     * so holding a button gives gaps of 500, 400, 300, 200 and then 100 for as long as it is held.
     * StepTouchListener sets it back to 500 on every new press.
     */
    int repeatDelay = 500;

    /**
     * Pieces the current user already holds, read once from the passed order in onCreate.
     * refreshDetailView shows the own-share row only when this is above 0.
     */
    private int selfBuyPieces = 0;

    /**
     * piecesInput, amountView and remainHintView are looked up in refreshDetailView, not in
     * initViews. updateAmountView and the text watcher therefore work only after a redraw with a
     * known order. buyButton is found in initViews.
     */
    private EditText piecesInput;
    private TextView amountView;
    private TextView remainHintView;
    private Button buyButton;

    /**
     * Stakes gathered so far for a number game, page by page. resetStakePaging empties it, each
     * page response appends to it, and appendStakePage then hands the whole list to the adapter
     * and the order.
     */
    ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();

    /**
     * Pieces the user means to buy. It starts at 1 in onCreate, follows the input field and the
     * step buttons, and is 0 while the order is full. It sets both the shown amount and the amount
     * sent to payment.
     */
    private int buyPieces = 0;
    /**
     * The order on screen. It comes from the intent JSON first and is replaced whole by each
     * successful group-buy response. Most methods read it without a null check, so they rely on it
     * being set before they run.
     */
    GroupBuyInfo groupBuyInfo;

    private String orderId;
    /**
     * Set when the buy button sends the user to log in. StakeLoader clears it and goes on to
     * payment only for a login broadcast that arrives while it is set.
     */
    boolean loginPending;
    private String awardNumber;
    /**
     * lotteryGameEn can be cut down to "jczq" by refreshDetailView for the icon and record
     * lookups. gameEn keeps the full play code for the title, the match data and the payment
     * parameters.
     */
    private String lotteryGameEn;
    private String gameEn;
    private ListView stakeListView;
    private StakeListAdapter stakeAdapter;

    private MatchListAdapter matchAdapter;

    /**
     * True for sports games other than the two football codes tested in onCreate. It picks the
     * match adapters over the stake list and switches the load-more footer logic off.
     */
    private boolean isSports;
    private OptionListAdapter optionAdapter;
    /**
     * Filled by ClearanceTextUtil.fillMatchData from the order's matches and stakes, then handed
     * to the match adapters.
     */
    private Hashtable<MatchInfo, ArrayList<String>> matchTickets = new Hashtable<MatchInfo, ArrayList<String>>();
    private ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
    private View loadMoreView;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    // 投注详情加载分页大小，默认每页100个
    private int pageSize = 100;

    // 投注详情已经加载的页数（第一页获取大小同pageSize一致）
    // 注意：总第一页页码为0
    private int pageIndex = 0;

    // 总的投注方案数量
    int totalStakeNum;

    /**
     * Writes the piece count, "*", the per-piece price and "=" in white, followed by the total
     * from getTotalAmount. For 3 pieces at a per-piece price of 2, the line shows 3, "*2", "=" and
     * 6, each number followed by its unit word. The view is emptied while buyPieces is 0, as for a
     * full order.
     */
    private void updateAmountView() {
        float fAmount = getTotalAmount();
        if (buyPieces != 0) {
            amountView.setText(Html.fromHtml("<font color='#ffffff'>"
                    + buyPieces
                    + getString(R.string.pieces_text)
                    + "*"
                    + StringUtils.formatAmount(Float
                            .valueOf(groupBuyInfo.getAmountPerPiece()))
                    + getString(R.string.yuan_text)
                    + "="
                    + "</font>"
                    + StringUtils.formatAmount(fAmount)
                    + getString(R.string.yuan_text)));
        } else {
            amountView.setText("");
        }
    }

    /**
     * True for the two football codes tested in onCreate. Their stakes become selectable, and
     * tapping one opens VsDetailActivity through onItemClick.
     */
    private boolean isSfcOrNine;

    /**
     * Returns a new list holding the order's stakes, or null when the order has none. Callers test
     * for both null and empty, and refreshDetailView branches on the result.
     */
    private ArrayList<StakeNumber> copyStakeNumbers() {
        if (groupBuyInfo.getStakeNumbers() == null
                || groupBuyInfo.getStakeNumbers().size() <= 0)
            return null;
        ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();
        stakeNumbers.addAll(groupBuyInfo.getStakeNumbers());
        return stakeNumbers;
    }

    /**
     * Runs when the expand row is tapped. After the adapter refresh, the arrow points down and the
     * footer hides if every stake is in the adapter or there are none. Otherwise the arrow points
     * up and the footer may show.
     */
    private void toggleStakeExpand() {
        if (stakeAdapter != null)
            stakeAdapter.refresh();
        ImageView expandIcon = (ImageView) findViewById(R.id.group_buy_stake_expand_icon);
        // getCount是实际加载到本地方案数
        if (stakeAdapter.isAllLoaded() || stakeAdapter.getCount() == 0) {
            expandIcon.setBackgroundResource(R.drawable.arrow_down);
            hideLoadMore();
        } else {
            expandIcon.setBackgroundResource(R.drawable.arrow_up);
            showLoadMore();
        }
    }

    /**
     * The whole footer is a tap target, and onClick sends its taps to requestStakePage.
     */
    private void initLoadMoreView() {
        loadMoreView = findViewById(R.id.load_more_layout);
        loadMoreProgress = (ProgressBar) loadMoreView
                .findViewById(R.id.load_progress);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_text);
        loadMoreView.setOnClickListener(this);
    }

    /**
     * Footer state while a page request is out; requestStakePage sets it right after sending.
     */
    void showLoading() {
        loadMoreProgress.setVisibility(View.VISIBLE);
        loadMoreText.setText(getResources().getString(
                R.string.pull_down_to_refresh_refreshing_label));
    }

    /**
     * Puts the footer back after a page arrives or a page request fails; the spinner goes away in
     * both cases.
     */
    final void hideLoading() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setText(getResources().getString(
                R.string.load_more_completed_tip));
    }

    private void refreshStakePage() {
        // Appends only when stakes are already gathered. A large order whose first page is still
        // on its way draws nothing here and waits for StakePageCallback.
        if (stakeNumbers.size() > 0)
            appendStakePage();
    }

    private void showLoadMore() {
        // Shows the footer only for number games whose stakes go past the pages taken in so far.
        // With 250 stakes and pageIndex 1, 100 are covered and the footer shows.
        int thisTimeCount = pageIndex * pageSize;
        if (!isSports && totalStakeNum > thisTimeCount) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadMore() {
        // Uses the same test as showLoadMore. Once every stake is covered, the footer is left as
        // appendStakePage set it.
        int thisTimeCount = pageIndex * pageSize;
        if (!isSports && totalStakeNum > thisTimeCount)
            loadMoreView.setVisibility(View.GONE);
    }

    final void appendStakePage() {
        // Hands the full gathered list to the adapter and the order, then moves paging on;
        // pageIndex counts pages already taken in. With 250 stakes, calls at pageIndex 0 and 1
        // find more beyond this page (250 > 100, 250 > 200), bump pageIndex and keep the footer.
        // At pageIndex 2, 250 is not above 300, so pageIndex becomes 3 and the footer hides. Any
        // later call sees 250 <= 300 and only hides it.
        int thisTimeCount = pageIndex * pageSize;
        stakeAdapter.setStakeNumbers(stakeNumbers);
        groupBuyInfo.setStakeNumbers(stakeNumbers);
        if (totalStakeNum <= thisTimeCount) {
            loadMoreView.setVisibility(View.GONE);
            return;
        }
        // 加载本页后仍有剩余
        if (totalStakeNum > (thisTimeCount + pageSize)) {
            hideLoading();
            pageIndex++;
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            // 本页为最后一页
            hideLoading();
            pageIndex++;
            loadMoreView.setVisibility(View.GONE);
        }
    }

    private void requestStakePage() {
        // Server pages start at 1 while pageIndex starts at 0, hence pageIndex + 1: with one page
        // taken in, page 2 is asked for. The answer goes to StakePageCallback, which appends it
        // and advances pageIndex.
        StakeListRequest request = new StakeListRequest(groupBuyInfo.getId(),
                pageIndex + 1);
        request.setCallback(new StakePageCallback(this));
        request.execute();
        request.setSilent(true);
        showLoading();
    }

    private void resetStakePaging() {
        // Must run before the first page request, so that stakes from an earlier response are
        // dropped and paging starts again from the first page.
        stakeNumbers.clear();
        pageIndex = 0;
        totalStakeNum = groupBuyInfo.getTotalStakeNum();
    }

    final void requestExtraStakes() {
        // Used for sports orders. The next page number is the number of stakes held divided by
        // 100, so with 100 held, page 2 is asked for. ExtraStakesCallback adds the answer to the
        // order's own list and asks for no further page.
        int nextPageNo = groupBuyInfo.getStakeNumbers().size() / 100;
        StakeListRequest request = new StakeListRequest(groupBuyInfo.getId(),
                nextPageNo + 1);
        request.setCallback(new ExtraStakesCallback(this));
        request.execute();
    }

    final void showConfirmDialog(String title, String msg) {
        // The only button is a negative button carrying the confirm label, and
        // ConfirmClickListener just dismisses the dialog.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(title).setMessage(msg).setNegativeButton(
                getString(R.string.confirm_text), new ConfirmClickListener(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void loadStakeNumbers(ArrayList<StakeNumber> is) {
        // Paging restarts for every new order response.
        resetStakePaging();
        // 等待读方案结果
        if (groupBuyInfo.getTotalStakeNum() > 100) {
            requestStakePage();
            return;
        } else {
            // 直接取就全了
            stakeNumbers.addAll(is);
            groupBuyInfo.setTotalStakeNum(is.size());
            totalStakeNum = groupBuyInfo.getTotalStakeNum();
        }
    }

    private void updateBuyButtons() {
        // With no pieces left, the +/- buttons are hidden. Otherwise both show, and the + button
        // gets the max-increase icon on its right side.
        if (groupBuyInfo.getRemainPieces() == 0) {
            getIncreaseButton().setVisibility(View.GONE);
            getDecreaseButton().setVisibility(View.GONE);
        } else {
            Button increaseButton = getIncreaseButton();
            increaseButton.setVisibility(View.VISIBLE);
            getDecreaseButton().setVisibility(View.VISIBLE);
            increaseButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(
                            R.drawable.group_buy_max_increase_button_icon),
                    null);
            increaseButton.setOnClickListener(this);
        }
    }

    private void updateInfoViews() {
        // Fills three label/value pairs with the total amount, the amount per piece and the
        // remaining pieces. A missing amount shows as empty text, and with no order the views are
        // left untouched.
        TextView labelTitle1 = (TextView) findViewById(R.id.group_buy_info_label_1);
        TextView labelTitle2 = (TextView) findViewById(R.id.group_buy_info_label_2);
        TextView labelTitle3 = (TextView) findViewById(R.id.group_buy_info_label_3);
        TextView labelValue1 = (TextView) findViewById(R.id.group_buy_info_value_1);
        TextView labelValue2 = (TextView) findViewById(R.id.group_buy_info_value_2);
        TextView labelValue3 = (TextView) findViewById(R.id.group_buy_info_value_3);
        if (groupBuyInfo != null) {
            labelTitle1.setTextSize(12);
            labelTitle2.setTextSize(12);
            labelTitle3.setTextSize(12);
            labelTitle1.setText(getString(R.string.group_buy_total_amount));
            labelTitle2.setText(getString(R.string.group_buy_amount_per_piece));
            labelTitle3.setText(getString(R.string.group_buy_pieces));
            if (groupBuyInfo.getAmount() != null)
                labelValue1.setText(groupBuyInfo.getAmount()
                        + getString(R.string.yuan_text));
            else
                labelValue1.setText("");
            if (groupBuyInfo.getAmountPerPiece() != null)
                labelValue2.setText(groupBuyInfo.getAmountPerPiece()
                        + getString(R.string.yuan_text));
            else
                labelValue2.setText("");
            labelValue3.setText(groupBuyInfo.getRemainPieces()
                    + getString(R.string.pieces_text));
        }
    }

    private void hideExtraViews() {
        // Hides the category and guarantee-hint views inside the creator row on every redraw.
        View creatorRow = findViewById(R.id.group_buy_detail_creator_row);
        View groupBuyKindRow = creatorRow.findViewById(R.id.group_buy_detail_category);
        View planChart = creatorRow.findViewById(R.id.group_buy_guarantee_hint);
        groupBuyKindRow.setVisibility(View.GONE);
        planChart.setVisibility(View.GONE);
    }

    // 刷新界面显示
    final void refreshDetailView() {
        // Runs at first load, after each group-buy response and after extra sports stakes arrive,
        // so every step sets its views from scratch. Most of the work needs both an order and
        // lotteryGameEn.
        updateInfoViews();
        hideExtraViews();
        if (groupBuyInfo != null && lotteryGameEn != null) {
            TextView titleView = (TextView) findViewById(R.id.title);
            Resources r = getResources();
            // gameEn falls back to lotteryGameEn here, before the mapping below may shorten
            // lotteryGameEn.
            if (TextUtils.isEmpty(gameEn))
                gameEn = lotteryGameEn;
            // The six single-play football codes shrink lotteryGameEn to "jczq" for the icon,
            // period and record lookups below. gameEn keeps the full code for the title and the
            // match data.
            if (lotteryGameEn.equals("jczq_spf_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_spf);
            } else if (lotteryGameEn.equals("jczq_rqspf_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_rspf);
            } else if (lotteryGameEn.equals("jczq_zjq_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_sfgg);
            } else if (lotteryGameEn.equals("jczq_bf_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_score);
            } else if (lotteryGameEn.equals("jczq_bcspf_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_bcspf);
            } else if (lotteryGameEn.equals("jczq_mix_p")) {
                lotteryGameEn = "jczq";
                r.getString(R.string.spf_mix);
            }

            // titles[0] becomes the screen title. titles[1] is used in place of the period line
            // when the game has no period to show.
            String[] titles = LotteryType.splitGameName(LotteryType
                    .getGameStrByGameEn(this, gameEn));
            TextView gameName = (TextView) findViewById(R.id.title);
            gameName.setText(titles[0]);
            GameIconProvider.getInstance().initGameTicketIcon(lotteryGameEn,
                    (ImageView) findViewById(R.id.game_icon), null);
            String period = null;
            // A game that needs a period and has one shows it with the period word. Any other game
            // shows titles[1], and an empty result leaves the previous text in place.
            if (LotteryGame.needPeriod(lotteryGameEn)
                    && !StringUtils.isEmpty(groupBuyInfo.getPeriod())) {
                period = groupBuyInfo.getPeriod()
                        + getString(R.string.periods_text);
            } else {
                period = titles[1];
            }
            if (!StringUtils.isEmpty(period))
                ((TextView) findViewById(R.id.game_res)).setText(period);

            TextView proportionText = (TextView) findViewById(R.id.group_buy_detail_proportion_value);
            proportionText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.group_buy_proportion_title, 0);
            String text = "无   ";
            // The ratio is held as a fraction and shown as a whole percent, truncated rather than
            // rounded: "0.05" shows 5% and "0.129" shows 12%. Empty, "0" and unparsable values
            // keep the placeholder text.
            if (!StringUtils.isEmpty(groupBuyInfo.getProportion()) && !groupBuyInfo.getProportion().equals("0")) {
                try {
                    float proportion = Float.valueOf(groupBuyInfo.getProportion());
                    text = ((int) (proportion * 100) + "%" + "  ");
                } catch (Exception e) {
                    text = "无   ";
                }
            }
            proportionText.setText(text);

            TextView myBuy = (TextView) findViewById(R.id.group_buy_detail_my_pieces);
            if (selfBuyPieces > 0) {
                myBuy.setText(getString(R.string.current_myparticipate)
                        + selfBuyPieces + getString(R.string.pieces_text));
                myBuy.setVisibility(View.VISIBLE);
            } else {
                myBuy.setVisibility(View.GONE);
            }

            View guaranteeLayout = findViewById(R.id.group_buy_detail_guarantee_layout);
            guaranteeLayout.setVisibility(View.VISIBLE);
            TextView guaranteeText = (TextView) guaranteeLayout.findViewById(R.id.group_buy_detail_guarantee_value);
            // The guarantee share uses integer division: 15 guaranteed out of 200 pieces shows 15
            // pieces and 1500 / 200 = 7%.
            if (groupBuyInfo.getGuaranteePieces() == 0) {
                guaranteeText.setText("无   ");
            } else {
                guaranteeText.setText(groupBuyInfo.getGuaranteePieces() + "份，约占总金额"
                        + groupBuyInfo.getGuaranteePieces() * 100 / groupBuyInfo.getTotalPieces() + "%  ");
            }
            guaranteeLayout.setOnClickListener(this);
            findViewById(R.id.pro_rate_layout).setOnClickListener(this);

            View groupBuyHelp = findViewById(R.id.group_buy_plan_help);
            groupBuyHelp.setVisibility(View.VISIBLE);
            groupBuyHelp.setOnClickListener(this);

            TextView creator = (TextView) findViewById(R.id.creator);
            creator.setText(groupBuyInfo.getCreater());
            // The creator's record decodes to an optional badge drawn to the right of the name at
            // the bitmap's own pixel size.
            Bitmap bitmap2 = StringUtils.decodeRecord(this,
                    groupBuyInfo.getRecord());
            if (bitmap2 != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap2);
                int bWidth = bitmap2.getWidth();
                int bHeight = bitmap2.getHeight();
                drawable.setBounds(0, 0, bWidth, bHeight);
                drawable.setTargetDensity(StringUtils.dpToPx(this,
                        DisplayMetrics.DENSITY_DEFAULT));
                creator.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, drawable, null);
            }

            TextView recordText = (TextView) findViewById(R.id.group_buy_detail_record);
            // First written with the prize count and bonus sum only. If the game name resolves,
            // the text is rewritten with the name in front, and basketball names are cut to their
            // shared prefix. The whole row shows only when a bonus sum exists.
            recordText.setText(Html
                    .fromHtml("<font color='#000000'>"
                            + groupBuyInfo.getPrizeTimes()
                            + "次/</font><font color='#C33F51'>"
                            + groupBuyInfo.getSumBonus() + "元</font>"));

            String gameResult = LotteryType.getGameStrByGameEn(this, lotteryGameEn);
            if (!TextUtils.isEmpty(gameResult)) {
                if (gameResult.startsWith("竞彩篮球")) {
                    gameResult = "竞彩篮球";
                }
                recordText.setText(Html
                        .fromHtml("<font color='#000000'>"
                                + gameResult
                                + "，"
                                + groupBuyInfo.getPrizeTimes()
                                + "次，"
                                + "</font><font color='#C33F51'>共"
                                + groupBuyInfo.getSumBonus()
                                + "元"
                                + "</font>"));
            }

            if (!TextUtils.isEmpty(groupBuyInfo.getSumBonus()))
                ((View) recordText.getParent())
                        .setVisibility(View.VISIBLE);
            else
                ((View) recordText.getParent())
                        .setVisibility(View.GONE);

            ((TextView) findViewById(R.id.group_buy_detail_title)).setText(groupBuyInfo.getTitle());
            ((TextView) findViewById(R.id.group_buy_detail_desc)).setText(groupBuyInfo.getDesc());

            // Looked up here, so the amount line and the input field are unset for
            // updateAmountView and the watcher until the first redraw with an order.
            amountView = (TextView) findViewById(R.id.amount);
            piecesInput = (EditText) findViewById(R.id.pieces);
            remainHintView = (TextView) findViewById(R.id.group_buy_copy_remain_hint);
            remainHintView.setText("(剩余" + groupBuyInfo.getRemainPieces() + "份)");
            piecesInput.setHint("1");
            piecesInput.setSelectAllOnFocus(true);

            findViewById(R.id.group_buy_detail_operation_done)
                        .setVisibility(View.GONE);
            findViewById(R.id.group_buy_detail_operation)
                        .setVisibility(View.VISIBLE);

            // With pieces left, the watcher is removed and added again so it stays registered once
            // across redraws. If it was already attached from an earlier redraw, clearing the
            // field runs onTextChanged on empty text, which sets buyPieces back to 1.
            if (groupBuyInfo.getRemainPieces() >= 1) {
                piecesInput.setText("");
                piecesInput.removeTextChangedListener(this);
                piecesInput.addTextChangedListener(this);
                if (buyPieces > groupBuyInfo.getRemainPieces())
                    piecesInput.setText(groupBuyInfo.getRemainPieces() + "");
                buyButton.setVisibility(View.VISIBLE);
                ((View) piecesInput.getParent())
                        .setVisibility(View.VISIBLE);
                // buyPieces may still be 0 from an earlier full state, so a buyable order starts
                // again from 1 piece.
                if (buyPieces == 0)
                    buyPieces = 1;
                updateAmountView();
            } else {
                // Full order: the watcher comes off before the full-order text is written, so that
                // text is never parsed as a count. buyPieces 0 keeps the amount line blank.
                buyPieces = 0;
                piecesInput.removeTextChangedListener(this);
                piecesInput.setText(R.string.group_buy_piece_full);
                amountView.setText(R.string.bet_amount_default);
                buyButton.setVisibility(View.GONE);
                ((View) piecesInput.getParent())
                        .setVisibility(View.GONE);
            }

            // Null or a copy of the order's stakes. Both the sports and the number branch decide
            // by whether any stakes are known.
            ArrayList<StakeNumber> myStakeNumbers = copyStakeNumbers();
            findViewById(R.id.group_buy_sports_ticket_info_item).setVisibility(View.GONE);
            // Sports orders get the ticket row, a match or option adapter, the clearance hint and
            // a rule link. Number games get the expand row and the paged stake list.
            if (isSports) {
                TextView secretLevelTextView = (TextView) findViewById(R.id.group_buy_secret_level);
                String secretText = LotteryType.getSecretStrByLevel(this,
                        groupBuyInfo.getSecretLevel());
                findViewById(R.id.group_buy_sports_ticket_info_item)
                        .setVisibility(View.VISIBLE);
                if (myStakeNumbers != null && myStakeNumbers.size() > 0) {
                    findViewById(R.id.group_buy_sports_ticket_info_item).setClickable(true);
                    findViewById(R.id.group_buy_sports_ticket_info_item).setOnClickListener(this);
                    findViewById(R.id.ticket_info_arrow).setVisibility(View.VISIBLE);
                    // Upload type 2 shows the team size with the total stake count. Other types
                    // show the ticket status and, for prize optimization 1 or 2, a tappable row
                    // that opens BonusOptimizeDetailActivity.
                    if (groupBuyInfo.getUploadType() == 2) {
                        secretLevelTextView.setText(getString(R.string.team_size) + "  " + groupBuyInfo.getTotalStakeNum() + getString(R.string.news_number));
                    } else {
                        ((TextView) findViewById(R.id.group_buy_ticket_info_txt)).setText(R.string.group_buy_sport_ticket);
                        if (groupBuyInfo.getTicketStatus() == 0) {
                            secretLevelTextView.setText(R.string.sport_ticket_qr);
                        } else if (groupBuyInfo.getTicketStatus() == 1) {
                            secretLevelTextView.setText(R.string.sport_ticket_free);
                        }
                        TextView prizeOptimization = (TextView) findViewById(R.id.group_buy_prize_optimization);
                        if (groupBuyInfo.getPrizeOptimization() == 1) {
                            findViewById(R.id.group_buy_prize_optimization_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.group_buy_prize_optimization_layout).setOnClickListener(this);
                            prizeOptimization.setText(R.string.prizeOpt);
                        } else if (groupBuyInfo.getPrizeOptimization() == 2) {
                            findViewById(R.id.group_buy_prize_optimization_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.group_buy_prize_optimization_layout).setOnClickListener(this);
                            prizeOptimization.setText(getString(R.string.prizeOpt) + getString(R.string.modify_bet));
                        } else {
                            findViewById(R.id.group_buy_prize_optimization_layout).setVisibility(View.GONE);
                        }
                    }
                } else {
                    findViewById(R.id.group_buy_sports_ticket_info_item).setClickable(false);
                    findViewById(R.id.ticket_info_arrow).setVisibility(View.GONE);
                    if (secretText != null) {
                        secretLevelTextView.setText(secretText);
                    }
                }

                // Fills matchTickets and matchList from the matches and stakes before either
                // adapter receives them.
                ClearanceTextUtil.fillMatchData(gameEn,
                        matchTickets, matchList, groupBuyInfo.getMatches(), myStakeNumbers);

                // 将赛事添加到列表中
                Integer playType = ClearanceTextUtil.resolveTypeCode(gameEn, groupBuyInfo.getGameCn(), groupBuyInfo.getIntActivityType());
                // Upload types 2 and 3 get no adapter here. A type code of -1 uses
                // OptionListAdapter, with empty lists when the order has no matches. Any other
                // code builds a MatchListAdapter for that code.
                if (groupBuyInfo.getUploadType() != 2 && groupBuyInfo.getUploadType() != 3) {
                    if (playType.intValue() == -1) {
                        optionAdapter = new OptionListAdapter(this);
                        optionAdapter.setGameEn(groupBuyInfo.getGameEn());
                        if (groupBuyInfo.getMatches() != null && groupBuyInfo.getMatches().size() > 0) {
                            optionAdapter.setDgp((List) groupBuyInfo.getDgp());
                            optionAdapter.setMatches(groupBuyInfo.getMatches());
                            optionAdapter.setMatchList(matchList);
                        } else {
                            optionAdapter.setMatches(new ArrayList<MatchInfo>());
                            optionAdapter.setMatchList(new ArrayList<MatchInfo>());
                        }
                        optionAdapter.setTicketStatus(groupBuyInfo.getTicketStatus());
                        stakeListView.setAdapter(optionAdapter);
                    } else {
                        matchAdapter = MatchListAdapter.create(this, playType.intValue());
                        stakeListView.setAdapter(matchAdapter);
                        if (playType != null) {
                            matchAdapter.setPlayType(playType.intValue());
                            matchAdapter.setGameEn(gameEn);
                        }
                        matchAdapter.setMatches((List) groupBuyInfo.getMatches());
                        matchAdapter.setMatchTickets(matchTickets);
                        matchAdapter.setMatchList(matchList);
                    }
                }

                if (!TextUtils.isEmpty(groupBuyInfo.getGameDesc())) {
                    findViewById(R.id.content_description_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.content_description))
                            .setText(groupBuyInfo.getGameDesc());
                }

                // Reads as (level is neither 2 nor 3) or (stakes are present). So the clearance
                // row is hidden only when the level is 2 or 3 and no stakes are known.
                if (!Integer.valueOf(2).equals(groupBuyInfo.getSecretLevel())
                        && !Integer.valueOf(3).equals(groupBuyInfo.getSecretLevel())
                        || groupBuyInfo.getStakeNumbers().size() > 0) {
                    TextView tvClearInfo = (TextView) findViewById(R.id.group_buy_sports_ticket_info_clearance);
                    // 提示选择的场次 多场 2串1 过关方式
                    String clearanceHint = groupBuyInfo.getMatches().size() + getResources().getString(R.string.bet_notice_match) + ",";
                    // Each stake's extra is formatted and added once, joined by "、". Stakes
                    // formatting to A, A and B give the match count and word, ",", then "A、B": the
                    // contains test on the growing hint skips the repeated A.
                    int matchCount = 0;
                    for (int i = 0; i < groupBuyInfo.getStakeNumbers().size(); i++) {
                        StakeNumber stakeNu = (StakeNumber) groupBuyInfo.getStakeNumbers().get(i);
                        if (!StringUtils.isEmpty(stakeNu.getExtra())) {
                            String clearance = ClearanceTextUtil.formatClearance(this, Clearance.parse(stakeNu.getExtra()));
                            if (!clearanceHint.contains(clearance)) {
                                if (matchCount != 0)
                                    clearanceHint = clearanceHint + "、";
                                clearanceHint = clearanceHint + clearance;
                                matchCount++;
                            }
                        }
                    }

                    String stakeStrHint = clearanceHint;
                    // The multiplier comes from jcBetTimes when it is above 0, otherwise from the
                    // last stake's times. With neither, the trailing comma left after the match
                    // count is cut off.
                    if (groupBuyInfo.getJcBetTimes() > 0) {
                        stakeStrHint = stakeStrHint + "," + getString(R.string.sport_beishu)
                                + groupBuyInfo.getJcBetTimes() + getResources().getString(R.string.notice_bei);
                    } else if (groupBuyInfo.getStakeNumbers().size() > 0 &&
                            !StringUtils.isEmpty(((StakeNumber) groupBuyInfo.getStakeNumbers().get(groupBuyInfo.getStakeNumbers().size() - 1)).getTimes())) {
                        stakeStrHint = stakeStrHint + "," + getString(R.string.sport_beishu) + ((StakeNumber) groupBuyInfo.getStakeNumbers().get(groupBuyInfo.getStakeNumbers().size() - 1)).getTimes() +
                                getResources().getString(R.string.notice_bei);
                    } else {
                        if (stakeStrHint.endsWith(",")) {
                            stakeStrHint = stakeStrHint.substring(0, stakeStrHint.length() - 1);
                        }
                    }

                    tvClearInfo.setText(Html.fromHtml(stakeStrHint));
                    ((View) tvClearInfo.getParent()).setVisibility(View.VISIBLE);
                } else {
                    // 隐藏选项
                    ((View) findViewById(R.id.group_buy_sports_ticket_info_clearance).getParent())
                            .setVisibility(View.GONE);
                }

                // 注释 [关于启用奖金优化的规则]
                TextView prizeOptimizationRule = (TextView) findViewById(R.id.group_buy_prize_optimization_rule);
                // Prize optimization 1 or 2 links the prize rule. Otherwise a type code of -1
                // links the clearance rule. In other cases the view keeps whatever visibility it
                // already had.
                if ((groupBuyInfo.getPrizeOptimization() == 1 || groupBuyInfo.getPrizeOptimization() == 2)) {
                    prizeOptimizationRule.setVisibility(View.VISIBLE);
                    String title = getString(R.string.prom_rule_title);
                    String content = getString(R.string.prom_rule_content);
                    prizeOptimizationRule.setText("(" + getResources().getString(R.string.prizeOpt_rule_title) + ")");
                    prizeOptimizationRule.setOnClickListener(new PrizeRuleListener(this, content, title));
                } else if (playType.intValue() == -1) {
                    prizeOptimizationRule.setVisibility(View.VISIBLE);
                    String title = getString(R.string.groupBuy_clearance_title2);
                    String content = getString(R.string.groupBuy_clearance_content2);
                    prizeOptimizationRule.setText("(" + getResources().getString(R.string.clearance_rule_title) + ")");
                    prizeOptimizationRule.setOnClickListener(new ClearanceRuleListener(this, content, title));
                }
            } else {
                // Number games: without known stakes, the secret level text fills the total row.
                // With stakes, the gathered list is appended and the row shows the total stake
                // count.
                stakeExpandLayout.setVisibility(View.VISIBLE);
                String secretText = LotteryType.getSecretStrByLevel(this,
                        groupBuyInfo.getSecretLevel());
                if (myStakeNumbers == null || myStakeNumbers.size() == 0) {
                    TextView secretLevelTextView = (TextView) findViewById(R.id.group_buy_stake_total_info);
                    secretLevelTextView.setVisibility(View.VISIBLE);
                    secretLevelTextView.setText(secretText);
                }
                else
                {
                    findViewById(R.id.group_buy_stake_expand_icon).setVisibility(View.VISIBLE);

                    refreshStakePage();
                    TextView stakeTotalInfo = (TextView) findViewById(R.id.group_buy_stake_total_info);
                    stakeTotalInfo.setText(groupBuyInfo.getTotalStakeNum() + getString(R.string.news_number));
                    stakeTotalInfo.setVisibility(View.VISIBLE);
                }
            }

            GroupBuyProgressView progressView = (GroupBuyProgressView) findViewById(R.id.photo);
            // The bar gets sold, remaining and guaranteed pieces plus the progress: 200 pieces
            // with 50 left gives 150 sold.
            int totalPieces = groupBuyInfo.getTotalPieces();
            int remainPieces = groupBuyInfo.getRemainPieces();
            progressView.setGroupBuyInfo(totalPieces - remainPieces,
                    remainPieces, groupBuyInfo.getGuaranteePieces(),
                    groupBuyInfo.getProgress());

            // 额外提示控件，可能不存在，默认不显示
            TextView extraHintView = (TextView) findViewById(R.id.group_buy_extra_hint_warning);
            // Null-checked because the layout may lack this view.
            if (extraHintView != null)
                extraHintView.setVisibility(View.GONE);

            // Upload type 3 with status 0 overrides the ticket text set above. It runs last, so
            // its text wins.
            if (groupBuyInfo.getUploadType() == 3
                    && groupBuyInfo.getUploadStatus() == 0) {
                if (isSports) {
                    TextView secretLevelTextView = (TextView) findViewById(R.id.group_buy_secret_level);
                    secretLevelTextView.setText(R.string.upload_sport_ticket);
                } else {
                    final TextView stakeTotalInfo = (TextView) findViewById(R.id.group_buy_stake_total_info);
                    stakeTotalInfo.setVisibility(View.VISIBLE);
                    stakeTotalInfo.setText(R.string.upload_sport_ticket);
                }
            }
        }
    }

    private void enableButtons() {
        // Called at the start of every response, success or not, so the header view and the buy
        // button come back either way.
        findViewById(R.id.assure_listview_header_progressBar)
                .setEnabled(true);
        buyButton.setEnabled(true);
    }

    final void stepBuyPieces() {
        // One step of the held button; leaving the range stops the repetition. Below 1, buyPieces
        // stays at 1 silently. Above the remaining pieces, it stays at the maximum and a toast
        // explains why. Within range, the field is rewritten, which runs onTextChanged and updates
        // the amount line, and the next step is posted after repeatDelay.
        if (stepDelta == 0)
            return;
        buyPieces += stepDelta;
        if (buyPieces < 1) {
            buyPieces = 1;
            stepDelta = 0;
            return;
        }
        if (buyPieces > groupBuyInfo.getRemainPieces()) {
            buyPieces = groupBuyInfo.getRemainPieces();
            stepDelta = 0;
            ToastUtil.show(this,
                    getString(R.string.group_buy_pieces_leak) + groupBuyInfo.getRemainPieces()
                            + getString(R.string.pieces_text));
            return;
        }
        piecesInput.setText(buyPieces + "");
        // Keeps the cursor after the digits, so typing after a step extends the shown number.
        piecesInput.setSelection(piecesInput.getText().length());
        piecesInput.postDelayed(new StepRepeatRunnable(this), repeatDelay);
        // The delay shrinks after posting, so the first repeat waits the full 500 ms.
        if (repeatDelay > 100)
            repeatDelay -= 100;
    }

    private void initViews() {
        // Reads isSports and isSfcOrNine, so onCreate must set them before calling this method.
        TextView amountDecrease = (TextView) findViewById(R.id.amount_decrease);
        TextView amountIncrease = (TextView) findViewById(R.id.amount_increase);
        final StepTouchListener stepListener = new StepTouchListener(this);
        amountDecrease.setOnTouchListener(stepListener);
        amountIncrease.setOnTouchListener(stepListener);
        stakeListView = (ListView) findViewById(R.id.stake_list);
        // Header and footer are added before setAdapter, an order ListView needs on older platform
        // versions.
        stakeListView.addHeaderView(View.inflate(this, R.layout.group_buy_header_view, null));
        stakeListView.addFooterView(View.inflate(this, R.layout.group_buy_footer_view, null));
        this.initLoadMoreView();
        // Only number games get the stake adapter here; for sports orders refreshDetailView picks
        // the list adapter.
        if (!isSports) {
            stakeExpandLayout = (LinearLayout) findViewById(R.id.group_buy_stake_expand_button);
            stakeExpandLayout.setOnClickListener(this);
            stakeAdapter = new StakeListAdapter(this, lotteryGameEn);
            stakeAdapter.setAwardNumber(awardNumber);
            stakeListView.setAdapter(stakeAdapter);
            if (isSfcOrNine) {
                stakeAdapter.setSelectable(true);
                stakeListView.setOnItemClickListener(this);
            }
        }
        buyButton = (Button) findViewById(R.id.group_buy_operationbuy);
        buyButton.setOnClickListener(this);

        // With an order id, a fresh copy is requested without login, passing the creator account
        // when the passed order is known. The answer arrives in onLotteryRequestCompleted.
        if (orderId != null) {
            GroupBuyInfoRequest groupBuyInfoRequest = new GroupBuyInfoRequest();
            if (groupBuyInfo != null) {
                groupBuyInfoRequest.setIds(orderId,
                        groupBuyInfo.getCreaterAccountName());
                groupBuyInfoRequest.setNeedLogin(false);
                groupBuyInfoRequest.setCallback(this);
                groupBuyInfoRequest.send();
            } else {
                groupBuyInfoRequest.setIds(orderId, null);
                groupBuyInfoRequest.setNeedLogin(false);
                groupBuyInfoRequest.setCallback(this);
                groupBuyInfoRequest.send();
            }
        }
        if (groupBuyInfo != null) {
            updateBuyButtons();
        }
        // Draws the passed order at once, before the request is answered.
        refreshDetailView();
    }

    /**
     * Plain share text: a fixed sentence carrying the game name and the link from buildWebUrl.
     */
    private String buildShareText() {
        String gameEnStr = LotteryType.getGameStrByGameEn(this, lotteryGameEn);
        StringBuilder builder = new StringBuilder();
        builder.append("我在示例应用发现了一个高手发起的")
               .append(gameEnStr)
               .append("合买，花钱不多，中奖几率更大。详情：")
               .append(buildWebUrl());
        return builder.toString();
    }
    
    private WXShareModel buildWxShareModel(){
    	// The card content has lines for the game name, progress percent, participant count and
    	// total amount. The circle description is the same text with the line breaks turned into
    	// spaces.
    	WXShareModel wxShareModel = new WXShareModel();
    	String calculateEnough = "";
		String gameEnStr = LotteryType.getGameStrByGameEn(this, lotteryGameEn);
		StringBuilder builder = new StringBuilder();
	
		builder.append(gameEnStr);
		builder.append("\n");
		builder.append("参与进度：");
		builder.append(groupBuyInfo.getProgress());
		builder.append("%");
	
		builder.append("\n");
		builder.append("认购人数：");
		builder.append(groupBuyInfo.getPartiNum());
		builder.append("人");
		builder.append("\n");
		builder.append("方案总额：");
		builder.append(groupBuyInfo.getAmount());
		builder.append(getString(R.string.yuan_text));
		calculateEnough = builder.toString();
		
		wxShareModel.setContent(calculateEnough);
		wxShareModel.setCircleShareDesc(calculateEnough.replaceAll("\n", " "));
		wxShareModel.setTitle("发现靠谱好单，中了别怪我没告诉你");
		wxShareModel.setLocalIconId(R.drawable.wechat_group_buy_default_icon);
		wxShareModel.setUrl(buildWebUrl());
		wxShareModel.setNativeUrl(buildNativeUrl());
        
    	return wxShareModel;
    }

    private String buildNativeUrl() {
        // In-app link carrying the order id, creator account and game code, placed in the card
        // next to the web link.
        StringBuilder webUrl = new StringBuilder();
        webUrl.append("ntescaipiao://groupBuy?")
                .append("orderId=")
                .append(orderId)
                .append("&creater=")
                .append(groupBuyInfo.getCreaterAccountName())
                .append("&gameEn=")
                .append(groupBuyInfo.getGameEn());
        return webUrl.toString();
    }

    private String buildWebUrl() {
        // Web link built from the order id alone; it is used by both the text share and the card
        // share.
        StringBuilder webUrl = new StringBuilder();
        webUrl.append("http://lottery.example/groupbuy/order_detail.html?from=share&parameter.lotteryOrderId=")
                .append(orderId);
        return webUrl.toString();
    }

    private void shareGroupBuy() {
        // The model is serialized to JSON and passed in the "share_model" extra to
        // ShareCommonActivity. SMS and QR options are always offered; the circle option only when
        // isShowCircleShare allows it.
        BaseShareModel shareModel = new BaseShareModel();
        
        shareModel.setShareStrWeibo(buildShareText());
        shareModel.setWxShareModel(buildWxShareModel());
        
        shareModel.setGameEn(groupBuyInfo.getGameEn());
        shareModel.setCircleContentType(0);
        shareModel.setCircleCategory(5);
        shareModel.setDefaultContent(getString(R.string.share_gruopbuy_content_default));
        
        Intent shareIntent = new Intent(this, ShareCommonActivity.class);
        String modelStr = JsonParser.getInstance().toJson(shareModel);
        shareIntent.putExtra("share_model", modelStr);
        shareIntent.putExtra("share_type", 7);
        shareIntent.putExtra("isShowCircle", isShowCircleShare());
        shareIntent.putExtra("isShowSMS", true);
        shareIntent.putExtra("isShowQRCode", true);
        startActivity(shareIntent);
    }

    /**
     * 竞技彩、胜负彩/任九、高频彩或能识别玩法名称的订单才分享到圈子
     */
    private boolean isShowCircleShare() {
        if (isSports || isSfcOrNine || LotteryType.isGaopincai(groupBuyInfo.getGameEn())
                || !TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, groupBuyInfo.getGameEn()))) {
            return true;
        }
        return false;
    }
    private void payGroupBuy() {
        // The gameEn put into params is the field holding the full play code. The local declared
        // below shadows the field from there on and is used only for the order title, switching to
        // the order's own code for sports games.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", StringUtils.formatAmount(getTotalAmount()));
        params.put("gameEn", gameEn);
        params.put("period", groupBuyInfo.getPeriod());
        params.put("orderId", orderId);
        params.put("participantBuyPieces", buyPieces + "");
        params.put("isWebPay", "1");
        String gameEn = lotteryGameEn;
        if (this.groupBuyInfo != null && LotteryGame.isSportsGame(this.groupBuyInfo.getGameEn())) {
            gameEn = this.groupBuyInfo.getGameEn();
        }
        PayParamsBean payParamsBean = new PayParamsBean();
        payParamsBean.setOrderTitle(PayHelper.getOrderTitle(GroupBuyDetailActivity.this, 3, "", gameEn));
        payParamsBean.setOrderType(3);
        payParamsBean.setCouponType(3);
        payParamsBean.setPath("betFromPCNew_partiGroup.html");
        payParamsBean.setParams(params);
        PayHelper.pay(GroupBuyDetailActivity.this, payParamsBean);
    }

    final void checkLoginAndPay() {
        // Pays only when the session state is 1, the value onClick treats as logged in.
        // StakeLoader calls this after a login broadcast, so a login that did not succeed pays
        // nothing.
        if (AppContext.getInstance().getSession().getState() == 1) {
            payGroupBuy();
        }
    }

    public float getTotalAmount() {
        // Multiplies the per-piece price by buyPieces in BigDecimal, counting a missing price as
        // 0. At "2.5" per piece, 3 pieces give 7.5. A price string that is not a number throws
        // NumberFormatException.
        String itemAmountText = groupBuyInfo.getAmountPerPiece();
        if (itemAmountText == null)
            itemAmountText = "0.0";
        BigDecimal itemAmount = BigDecimal.valueOf(Double
                .valueOf(itemAmountText));
        BigDecimal amountInput = BigDecimal.valueOf(buyPieces);
        return (itemAmount.multiply(amountInput)).floatValue();
    }

    /**
     * Runs after onTextChanged and clamps what that method left alone. Text that is not an int
     * puts the last buyPieces back. A value above the remaining pieces shows a toast and sets the
     * maximum, and 0 becomes 1. With 20 left, typing 35 is ignored by onTextChanged and set to 20
     * here; writing "20" runs the watcher again, now in range.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int available = groupBuyInfo.getRemainPieces();
        if (s != null && s.length() > 0) {
            Integer value = null;
            try {
                value = Integer.parseInt(s.toString());
            } catch (NumberFormatException nfe) {
                piecesInput.setText(buyPieces + "");
                piecesInput.setSelection(piecesInput.getText().length());
                return;
            }
            if (value > available || value == 0) {
                if (value > available) {
                    ToastUtil.show(this,
                            getString(R.string.group_buy_pieces_leak) + available
                                    + getString(R.string.pieces_text));
                    buyPieces = available;
                }
                if (value == 0) {
                    buyPieces = 1;
                }
                piecesInput.setText(buyPieces + "");
                piecesInput.setSelection(piecesInput.getText().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_buy_operationbuy:
                if (groupBuyInfo == null)
                    break;
                // Counts below 1 or above the remaining pieces are refused with a toast before
                // login is checked.
                if (buyPieces < 1) {
                    ToastUtil.show(this, R.string.bet_pieces_require);
                    break;
                }
                if (buyPieces > groupBuyInfo.getRemainPieces()) {
                    ToastUtil.show(this,
                            getString(R.string.group_buy_pieces_leak) + groupBuyInfo.getRemainPieces()
                                    + getString(R.string.pieces_text));
                    break;
                }
                // When not logged in, the login screen opens and loginPending records the wish to
                // pay; StakeLoader resumes the payment on the login broadcast.
                if (AppContext.getInstance().getSession().getState() != 1) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setAction("login_from_pay");
                    startActivity(intent);
                    loginPending = true;
                } else {
                    checkLoginAndPay();
                }
                break;
            case R.id.load_more_layout:
                requestStakePage();
                break;
            case R.id.group_buy_stake_expand_button:
                toggleStakeExpand();
                break;
            case R.id.group_buy_my_groupbuy:
                AppContext.getInstance().getStatistics().addEvent(getString(R.string.statistics_event_share),
                        getString(R.string.statistics_label_group_buy));
                shareGroupBuy();
                break;
            case R.id.group_buy_prize_optimization_layout:
                Intent intent2 = new Intent();
                intent2.setClass(this, BonusOptimizeDetailActivity.class);
                intent2.putExtra("orderid", groupBuyInfo.getId());
                intent2.putExtra("gameEn", groupBuyInfo.getGameEn());
                Integer play = ClearanceTextUtil
                        .resolveTypeCode(gameEn,
                                groupBuyInfo.getGameCn(),
                                groupBuyInfo.getIntActivityType());
                // oneInTwo is true only when resolveTypeCode gives 6.
                if (Integer.valueOf(6).equals(play)) {
                    intent2.putExtra("oneInTwo", true);
                } else {
                    intent2.putExtra("oneInTwo", false);
                }
                intent2.putExtra("prizeOptimize",
                        String.valueOf(groupBuyInfo.getPrizeOptimization()));
                startActivity(intent2);
                break;
            case R.id.group_buy_sports_ticket_info_item:
                Intent intenttest = new Intent(this, MatchTicketDetailActivity.class);
                intenttest.putExtra("gameEn", groupBuyInfo.getGameEn());
                intenttest.putExtra("orderid", groupBuyInfo.getId());
                startActivity(intenttest);
                break;
            case R.id.group_buy_plan_help:
                HelpActivity.openGroupBonusHelp(this);
                break;
            case R.id.group_buy_detail_guarantee_layout:
                // Dialog ids 1000 and 1001 are built in onCreateDialog.
                showDialog(1000);
                break;
            case R.id.pro_rate_layout:
                showDialog(1001);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.group_buy_detail_activity);
        // The intent must carry extras. The order JSON is optional, but without it orderId stays
        // null, so neither initViews nor loadInitialData does anything.
        Bundle extras = getIntent().getExtras();
        this.awardNumber = extras.getString("award_number");
        this.lotteryGameEn = extras.getString("gameEn");
        this.loader = new StakeLoader(this);
        this.loader.start();
        // A fresh screen starts from 1 piece; refreshDetailView keeps it unless the order is full.
        this.buyPieces = 1;
        String groupBuyInfoJson = extras.getString("groupBuyInfo");
        if (!StringUtils.isEmpty(groupBuyInfoJson)) {
            groupBuyInfo = JsonParser.getInstance().fromJson(
                    groupBuyInfoJson, GroupBuyInfo.class);
            orderId = groupBuyInfo.getId();
            selfBuyPieces = groupBuyInfo.getSelfBuyPieces();
            if (!StringUtils.isEmpty(groupBuyInfo.getGameEn())) {
                // When the order has its own game code, both gameEn and lotteryGameEn take it.
                gameEn = lotteryGameEn = groupBuyInfo.getGameEn();
            }
        }
        // The mode is fixed here, before initViews reads it. The two football codes are kept apart
        // from the sports path.
        if ("football_sfc".equals(this.lotteryGameEn) || "football_9".equals(this.lotteryGameEn)) {
            isSfcOrNine = true;
        } else if (LotteryGame.isSportsGame(this.lotteryGameEn)) {
            isSports = true;
        }
        if (orderId != null) {
        	initViews();
        }
        loadInitialData();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Ids 1000 and 1001 come from the guarantee and ratio rows. Ids 6, 7 and 8 show fixed rule
        // texts in two versions each, picked by isZQDC; id 8 also accepts "football_dcsfgg". Any
        // other id gives null.
        switch (id) {
            case 1000:
                return new AlertDialogBuilder(this)
                        .setMessage(getString(R.string.group_buy_plan_chart_text))
                        .setTitle(
                                getString(R.string.group_buy_plan_chart_title))
                        .setPositiveButton(getString(R.string.confirm_text),
                                null).create();
            case 1001:
                return new AlertDialogBuilder(this)
                        .setMessage(
                                Html.fromHtml(getString(R.string.group_buy_pro_text1)
                                        + "<br/>"
                                        + "<font color='#ff0000'>"
                                        + getString(R.string.group_buy_pro_text2)
                                        + "</font>"
                                        + "<br/>"
                                        + getString(R.string.group_buy_pro_text3)
                                        + getString(R.string.group_buy_pro_text4)))
                        .setTitle(getString(R.string.group_buy_pro_title))
                        .setPositiveButton(getString(R.string.confirm_text),
                                null).create();
            case 6:
                if (LotteryType.isZQDC(groupBuyInfo.getGameEn()))
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u5ef6\u671f\u63a8\u8fdf\u6bd4\u8d5b\u5904\u7406")
                            .setMessage("\u63a8\u8fdf\u65f6\u95f4\u672a\u8d85\u8fc712\u5c0f\u65f6\uff0c\u5219\u6b63\u5e38\u7b97\u5956\uff1b\n\n\u63a8\u8fdf\u65f6\u95f4\u8d85\u8fc712\u5c0f\u65f6\u6216\u65e0\u6cd5\u786e\u5b9a\u65f6\u95f4\uff0c\u5219\u8be5\u573a\u4e3a\u65e0\u6548\u573a\u6b21\uff0c\u6309\u6bd4\u8d5b\u53d6\u6d88\u7b97\u5956\uff1b\n\n\u53d6\u6d88\u8d5b\u4e8b\u7b97\u5956\uff1a\u5f00\u5956SP\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1\u3002")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();
                else
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u5ef6\u671f\u63a8\u8fdf\u6bd4\u8d5b\u5904\u7406")
                            .setMessage("\u63a8\u8fdf\u65f6\u95f4\u672a\u8d85\u8fc736\u5c0f\u65f6\uff0c\u5219\u6b63\u5e38\u7b97\u5956\uff1b\n\n\u63a8\u8fdf\u65f6\u95f4\u8d85\u8fc736\u5c0f\u65f6\u6216\u65e0\u6cd5\u786e\u5b9a\u65f6\u95f4\uff0c\u5219\u8be5\u573a\u4e3a\u65e0\u6548\u573a\u6b21\uff0c\u6309\u6bd4\u8d5b\u53d6\u6d88\u7b97\u5956\uff1b\n\n\u53d6\u6d88\u8d5b\u4e8b\u7b97\u5956\uff1a\u5355\u5173\u6295\u6ce8\u8fd4\u8fd8\u6295\u6ce8\u91d1\u989d\uff0c\u8fc7\u5173\u6295\u6ce8\u8be5\u573a\u8d54\u7387\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1\uff1b")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();
            case 7:
                if (LotteryType.isZQDC(groupBuyInfo.getGameEn()))
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u4e2d\u65ad\u6bd4\u8d5b\u5904\u7406")
                            .setMessage("12\u5c0f\u65f6\u5185\u7ee7\u7eed\u5b8c\u6210\u6bd4\u8d5b\u5219\u6b63\u5e38\u7b97\u5956\uff1b\n\n12\u5c0f\u65f6\u5185\u672a\u5b8c\u6210\u6bd4\u8d5b\u5219\u8be5\u573a\u4e3a\u65e0\u6548\u573a\u6b21\uff0c\u6309\u6bd4\u8d5b\u53d6\u6d88\u7b97\u5956\uff1b\n\n\u53d6\u6d88\u8d5b\u4e8b\u7b97\u5956\uff1a\u5f00\u5956SP\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1\u3002")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();
                else
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u4e2d\u65ad\u6bd4\u8d5b\u5904\u7406")
                            .setMessage("36\u5c0f\u65f6\u5185\u7ee7\u7eed\u5b8c\u6210\u6bd4\u8d5b\u5219\u6b63\u5e38\u7b97\u5956\uff1b\n\n36\u5c0f\u65f6\u5185\u672a\u5b8c\u6210\u6bd4\u8d5b\u5219\u8be5\u573a\u4e3a\u65e0\u6548\u573a\u6b21\uff0c\u6309\u6bd4\u8d5b\u53d6\u6d88\u7b97\u5956\uff1b\n\n\u53d6\u6d88\u8d5b\u4e8b\u7b97\u5956\uff1a\u5355\u5173\u6295\u6ce8\u8fd4\u8fd8\u6295\u6ce8\u91d1\u989d\uff0c\u8fc7\u5173\u6295\u6ce8\u8be5\u573a\u8d54\u7387\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();

            case 8:
                if (LotteryType.isZQDC(groupBuyInfo.getGameEn())
                        || "football_dcsfgg".equals(groupBuyInfo.getGameEn()))
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u53d6\u6d88\u8d5b\u4e8b\uff0c\u5956\u91d1\u8ba1\u7b97\u89c4\u5219")
                            .setMessage("\u5f00\u5956SP\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1\uff1b\n\n\u5956\u91d1=\u5df2\u5b8c\u573a\u5f00\u5956SP\u503c\u00d7\u5df2\u5b8c\u573a\u5f00\u5956SP\u503c\u00d7\u53d6\u6d88\u573a\u6b21\u5f00\u5956SP[1.00]\u00d765%\u3002")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();
                else
                    return new AlertDialogBuilder(this)
                            .setTitle("\u5b98\u65b9\u89c4\u5219\uff1a\u53d6\u6d88\u8d5b\u4e8b\uff0c\u5956\u91d1\u8ba1\u7b97\u89c4\u5219")
                            .setMessage("\u5355\u5173\u6295\u6ce8\u8fd4\u8fd8\u6295\u6ce8\u91d1\u989d\uff0c\u8fc7\u5173\u6295\u6ce8\u8be5\u573a\u8d54\u7387\u503c\u63091.0\u8ba1\u7b97\u5956\u91d1\n\n\u5982\u8fc7\u5173\u6295\u6ce8\u5305\u542b\u53d6\u6d88\u8d5b\u4e8b\uff1a\u4ee53\u4e321\u4e3a\u4f8b\n\n\u5956\u91d1=2\u00d7\u5df2\u5b8c\u573a\u8d54\u7387\u503c[ X ]\u00d7\u5df2\u5b8c\u573a\u8d54\u7387\u503c[ Y ]\u00d7\u53d6\u6d88\u573a\u6b21\u8d54\u7387\u503c[1.00]")
                            .setPositiveButton("\u786e\u5b9a",
                                    null).create();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with start in onCreate; unregistering a receiver that was never registered throws.
        if (loader != null)
            loader.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Accepts only positions of stake rows. With one header and 40 stakes, positions 1 to 40
        // open details, while 0 is the header and 41 the footer. Subtracting the header count
        // gives the adapter index.
        if (position >= stakeListView.getHeaderViewsCount() && position < stakeAdapter.getStakeNumbers().size() + stakeListView.getHeaderViewsCount()) {
            int headerCount = stakeListView.getHeaderViewsCount();

            Intent intent = new Intent(this, VsDetailActivity.class);
            intent.putExtra("gameEn", lotteryGameEn);

            // 开奖号
            if (!StringUtils.isEmpty(awardNumber))
                intent.putExtra("awardNumber", awardNumber);

            // 投注号
            StakeNumber stakeNumber = stakeAdapter.getItem(position - headerCount);
            if (!StringUtils.isEmpty(stakeNumber.getNumber()))
                intent.putExtra("StakeNo", stakeNumber.getNumber());

            // 期号
            String period = "";
            if (groupBuyInfo != null)
                period = groupBuyInfo.getPeriod();
            if (!StringUtils.isEmpty(period))
                intent.putExtra("period", period);

            startActivity(intent);
        }
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse lotteryResponse) {
        // Every response re-enables the buttons and dismisses the progress shown by
        // loadInitialData before its type is checked.
        this.enableButtons();
        dismissProgress();
        // Only type 14, the response cast to GroupBuyResponse below, is handled; other types are
        // dropped after the two calls above.
        if (lotteryResponse.getResponseType() == 14) {
            if (lotteryResponse.isSuccessful()) {
                GroupBuyResponse resp = (GroupBuyResponse) lotteryResponse;

                // The buy buttons are set up on the first arrival. Later arrivals redo them only
                // when the order turns out full, below.
                if (groupBuyInfo == null) {
                    groupBuyInfo = resp.getGroupBuyInfo();
                    updateBuyButtons();
                } else {
                    groupBuyInfo = resp.getGroupBuyInfo();
                }
                // A full order is announced by a broadcast limited to this app's package.
                if (groupBuyInfo.getRemainPieces() == 0) {
                    updateBuyButtons();
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.groupBuyFullAction);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                // Number games reload their stakes, either directly or from page 1. Sports orders
                // with more than 100 stakes ask for the next page. Both paths end in callbacks
                // that redraw again.
                if (!isSports) {
                    loadStakeNumbers(groupBuyInfo.getStakeNumbers());
                } else if (groupBuyInfo.getTotalStakeNum() > 100) {
                    requestExtraStakes();
                }
                refreshDetailView();
            } else if (lotteryResponse.isNetworkError()) {
                ToastUtil.showWithIcon(this, this.getString(R.string.network_error), false, R.drawable.ic_error);
            } else if (lotteryResponse.isSessionExpired()) {
                // Only the first handler of an expired session logs out and broadcasts; the shared
                // flag makes later ones show the server message instead. Failures that are neither
                // network nor session errors show nothing.
                if (!AppContext.sessionExpiredHandled) {
                    AppContext.sessionExpiredHandled = true;
                    UserSession session = AppContext.getInstance()
                            .getSession();
                    if (session != null) {
                        session.setState(0);
                    }
                    Intent intent = new Intent(ActionConstants.loginExpiredAction);
                    intent.setPackage(getPackageName());
                    AppContext.getInstance().getAppContext()
                            .sendBroadcast(intent);
                } else {
                    ToastUtil.show(this, lotteryResponse.getResultDesc());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving a fully sold order sends the done broadcast within this app's package.
        if ((groupBuyInfo.getProgress()) == 100) {
            Intent intent = new Intent();
            intent.setAction(ActionConstants.groupBuyDoneAction);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void
    onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text counts as 1. Unparsable text, or a value above the remaining pieces, is
        // ignored here and left to afterTextChanged. Otherwise buyPieces follows the text and the
        // amount line redraws. "0" sets 0 and blanks the line until afterTextChanged writes 1.
        Integer value = null;
        if (s != null && s.length() > 0) {
            try {
                value = Integer.parseInt(s.toString());
            } catch (NumberFormatException nfe) {
                return;
            }
        }
        if (value == null)
            value = 1;
        int available = groupBuyInfo.getRemainPieces();
        if (value > available)
            return;
        buyPieces = value;
        updateAmountView();
    }

    final Button getIncreaseButton() {
        // Looked up again on each call; nothing is cached.
        return (Button) findViewById(R.id.amount_increase);
    }

    final Button getDecreaseButton() {
        return (Button) findViewById(R.id.amount_decrease);
    }

    /** The group buy asked in initViews is on its way: the progress shows until it comes. */
    private void loadInitialData() {
        if (orderId != null) {
            showProgress();
        }
    }

    /** After a login asked by the buy button the payment goes on; after a payment the group buy is asked again. */
    private static class StakeLoader extends BroadcastReceiver {
        private final GroupBuyDetailActivity activity;

        StakeLoader(GroupBuyDetailActivity activity) {
            this.activity = activity;
        }

        void start() {
            // Covers both broadcasts with one registration, which stop removes in onDestroy.
            IntentFilter filter = new IntentFilter(ActionConstants.ACTION_LOGIN);
            filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
            activity.registerReceiver(this, filter);
        }

        void stop() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConstants.ACTION_LOGIN.equals(intent.getAction())) {
                // A login leads to payment only while loginPending is set, so logins started
                // elsewhere pay nothing; checkLoginAndPay still checks the session state.
                if (activity.loginPending) {
                    activity.loginPending = false;
                    activity.checkLoginAndPay();
                }
            } else if (activity.orderId != null) {
                // Any other registered action, which here means payment success, asks for the
                // order again so that pieces and progress come back fresh. The creator account
                // goes along when it is known.
                GroupBuyInfoRequest request = new GroupBuyInfoRequest();
                request.setIds(activity.orderId, activity.groupBuyInfo == null ? null : activity.groupBuyInfo.getCreaterAccountName());
                request.setCallback(activity);
                request.send();
            }
        }
    }

    /** A page of stakes asked by "load more" or by a fresh load of a large order. */
    private static class StakePageCallback implements LotteryRequestListener {
        private final GroupBuyDetailActivity activity;

        StakePageCallback(GroupBuyDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            // On success, the page joins the gathered list and appendStakePage moves pageIndex on.
            // On failure pageIndex stays the same, so the next tap on the footer asks for the same
            // page.
            if (response.isSuccessful()) {
                activity.stakeNumbers.addAll(((StakePageResponse) response).getStakeNumbers());
                activity.appendStakePage();
            } else {
                activity.hideLoading();
            }
        }
    }

    /** A sports order's stakes past the first hundred: the match list is drawn again with them. */
    private static class ExtraStakesCallback implements LotteryRequestListener {
        private final GroupBuyDetailActivity activity;

        ExtraStakesCallback(GroupBuyDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Stakes go into the order's own list, so copyStakeNumbers and the clearance hint
            // include them in the redraw that follows.
            if (response.isSuccessful() && activity.groupBuyInfo != null) {
                activity.groupBuyInfo.getStakeNumbers().addAll(((StakePageResponse) response).getStakeNumbers());
                activity.refreshDetailView();
            }
        }
    }

    private static class ConfirmClickListener implements DialogInterface.OnClickListener {
        ConfirmClickListener(GroupBuyDetailActivity activity) {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** The next step while a step button is held. */
    private static class StepRepeatRunnable implements Runnable {
        private final GroupBuyDetailActivity activity;

        StepRepeatRunnable(GroupBuyDetailActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Posted by stepBuyPieces. Once stepDelta is 0 the step returns at once, and no
            // further run is posted.
            activity.stepBuyPieces();
        }
    }

    /** Pressing "-" or "+" steps the pieces at once and again while held; letting go stops it. */
    private static class StepTouchListener implements View.OnTouchListener {
        private final GroupBuyDetailActivity activity;

        StepTouchListener(GroupBuyDetailActivity activity) {
            this.activity = activity;
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Without an order the event is not consumed and no step happens.
            if (activity.groupBuyInfo == null) {
                return false;
            }
            // A press takes its direction from the view id, resets the delay and steps at once.
            // Release or cancel zeroes stepDelta, which stops the posted repeat. Returning true
            // keeps the gesture, so the release arrives here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.stepDelta = v.getId() == R.id.amount_increase ? 1 : -1;
                activity.repeatDelay = 500;
                activity.stepBuyPieces();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.stepDelta = 0;
            }
            return true;
        }
    }

    /** The rule of prize optimization. */
    private static class PrizeRuleListener implements View.OnClickListener {
        private final GroupBuyDetailActivity activity;
        private final String content;
        private final String title;

        PrizeRuleListener(GroupBuyDetailActivity activity, String content, String title) {
            this.activity = activity;
            this.content = content;
            this.title = title;
        }

        public void onClick(View v) {
            // Builds a new dialog on each tap from the stored title and content.
            new AlertDialogBuilder(activity).setTitle(title).setMessage(content)
                    .setPositiveButton(activity.getString(R.string.confirm_text), null).create().show();
        }
    }

    /** The rule of the pass types of a single-match combo order. */
    private static class ClearanceRuleListener extends PrizeRuleListener {
        ClearanceRuleListener(GroupBuyDetailActivity activity, String content, String title) {
            // Shows its own rule text through the same dialog as PrizeRuleListener.
            super(activity, content, title);
        }
    }
}
