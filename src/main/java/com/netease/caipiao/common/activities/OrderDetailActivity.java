/*
 * Shows one lottery order in full: its status, prize, stakes or matches, refund and donation rows,
 * a prize estimate for sports bets, and buttons to pay, cancel, buy again or share. onCreate
 * parses the order from the "order" intent extra, flags the game family (14-match SFC, rule-typed
 * sports game or number game) and builds the fixed views. It then either binds at once or fetches
 * the order first, through ResponseCache or an OrderDetailRequest. Every server reply comes back
 * to onLotteryRequestCompleted or to a small static callback holding the activity, and these feed
 * handleOrderResponse, the stake-paging fields (loadedStakes, pageIndex, totalStakeCount) and a
 * fresh bindOrderView. bindOrderView picks one of four layouts: web-only, single-stake SFC, sports
 * or champion, and number games. The nested listeners share the order, the match tables and the
 * two bottom buttons, whose Integer tags choose what a tap does.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.glsurfaceView.klpk.KlpkCardUtil;
import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.ResponseCache;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.CancelOrderRequest;
import com.netease.caipiao.common.request.FollowDetailRequest;
import com.netease.caipiao.common.request.FollowSummaryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.NoticeRequest;
import com.netease.caipiao.common.request.OrderDetailRequest;
import com.netease.caipiao.common.request.ShareRecordRequest;
import com.netease.caipiao.common.request.StakePageRequest;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.types.Constants;
import com.netease.caipiao.common.types.ContinueBuyStakeNumbers;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BJDCBetItem;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.types.bet.PrizeOptimizationBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.types.order.LotteryOrder.Donee;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.BitmapUtils;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.LifecycleHelper;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.OrderAnimationView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.activities.BonusOptimizeDetailActivity;
import com.netease.caipiao.jjc.activities.MatchTicketDetailActivity;
import com.netease.caipiao.jjc.activities.VsDetailActivity;
import com.netease.caipiao.jjc.request.JjcRequestJclq;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.DGPInfo.Couple;
import com.netease.caipiao.jjc.types.DGPInfo.Detail;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class OrderDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener, LotteryRequestListener, RefreshListener {
    /**
     * The order on screen. It starts as the copy parsed from the intent, and handleOrderResponse
     * replaces it whenever a reply carries an order. Nested listeners and orderOf read it straight
     * from this field, so they see whichever copy was set last.
     */
    com.netease.caipiao.common.types.order.LotteryOrder order;
    /**
     * Read from the "orderType" extra and 1 when the extra is absent. updateActionButtons hides
     * the cancel button for 2 and 6, and the continue-bet button for 6.
     */
    private int orderType = 1;
    private ListView listView;
    private StakeNumberAdapter stakeAdapter;
    private com.netease.caipiao.jjc.adapter.SfcSingleAdapter ballAdapter;
    private com.netease.caipiao.jjc.adapter.JcTeamAdapter teamAdapter;
    private com.netease.caipiao.jjc.adapter.JcMatchAdapter matchAdapter;
    /**
     * Each sports match mapped to the bet codes chosen on it. ClearanceTextUtil.fillMatchChoices
     * fills it in bindOrderView, and the three prize-estimate branches turn each code list into
     * index lists through the bet item's mapContentToIndex.
     */
    private final Hashtable<MatchInfo, ArrayList<String>> matchChoices = new Hashtable<MatchInfo, ArrayList<String>>();
    /**
     * The banker ("dan") matches picked out by fillMatchChoices. They go to the match adapters
     * and, keyed by matchKey(dan, false), into the dan table of the jczq and jclq estimates.
     */
    private final ArrayList<MatchInfo> danMatches = new ArrayList<MatchInfo>();
    /**
     * Matches of a single-stake SFC order, set by JclqRequestCallback. Until that reply arrives,
     * the single-SFC branch of bindOrderView draws only the bet summary and leaves the list
     * without an adapter.
     */
    ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
    private ViewGroup stakeContainer;
    /**
     * True when the game is not SFC and ClearanceTextUtil.getRuleType returns non-null for it.
     * Such orders use the match adapters, get their stakes page by page through requestStakePage,
     * and never show the load-more row.
     */
    private boolean isSpecialGame;
    /**
     * True for "football_sfc" and "football_9". isSingleSfc becomes true as well when the order
     * has exactly one stake, both in onCreate and after each successful reply.
     */
    private boolean isSfcOrder;
    private boolean isSingleSfc;
    RefreshableView refreshView;
    private OrderDetailRequest orderRequest;
    /**
     * Comes from the "surportDelete" extra, with that spelling. initViews shows the delete button
     * only when this is true, canDelete is true and the order is not a sub-order.
     */
    private boolean supportDelete;
    private boolean canDelete = true;
    /**
     * When set, the detail is requested with requestFollowOrder and this id instead of the plain
     * order request.
     */
    private String followOrderId;
    private OrderAnimationView animationView;
    private com.netease.caipiao.jjc.adapter.DgpAdapter prizeAdapter;
    private TextView prizeRangeView;
    FollowDetailRequest followRequest;
    /**
     * The background prize calculation for jczq rule 5 or jclq rule 14. A running task is
     * cancelled before a new one starts and in onDestroy, so a finished old task cannot overwrite
     * the newer range.
     */
    private AsyncTask<Void, Void, Integer> calculateTask;
    private TextView gaopincaiView;

    private RelativeLayout shareBar;
    private TextView shareTextView;
    private Button shareButton;

    /**
     * Games that can offer the draw-notice hint. onCreate pairs entry i with
     * AppPreferences.NOTICE_KEYS[i] in prefKeys, so the order of these codes must match that key
     * array.
     */
    private String[] quickGameEns = {"ssq", "dlt", "x3d", "qlc", "pl3", "pl5", "qxc"};
    private SharedPreferences prefs;
    /**
     * Game code to the preference key that records whether the draw-notice hint was already
     * handled. A game with no entry is treated as "not shown yet".
     */
    private HashMap<String, String> prefKeys = new HashMap<String, String>();

    /**
     * From the "needRefresh" extra. When true, onCreate fetches the order before the first bind
     * instead of drawing the intent copy.
     */
    boolean needRefresh;
    /**
     * Posts message 1 to end the pull-to-refresh animation when onRefresh decides not to fetch
     * again.
     */
    private final Handler uiHandler = new UiHandler(this);
    /**
     * Number of 100-stake pages received so far. resetStakePaging sets it to 0, applyLoadedStakes
     * raises it by one per page it applies, and requestNextPage asks for page pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Every stake received so far, across all pages. applyLoadedStakes hands it to the order and
     * the adapter, and buildBetItems and continueBuy read from it.
     */
    final ArrayList<StakeNumber> loadedStakes = new ArrayList<StakeNumber>();
    private View loadMoreView;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    /**
     * The order's total stake count, set by resetStakePaging or, for 100 stakes or fewer, by the
     * size of the list actually received. Compared with pageIndex * 100 to decide whether more
     * pages exist.
     */
    int totalStakeCount;
    /**
     * From the "subOrder" extra. A sub-order gets no pay, cancel or delete button.
     */
    boolean isSubOrder;
    View detailLinkView;
    View deleteButton;
    ViewGroup estimatedAwardView;
    ViewGroup estimatedIssueView;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    LifecycleHelper lifecycleHelper;
    /**
     * Set when a type 42 reply succeeds. The next handleOrderResponse then broadcasts the list
     * refresh and the status change, and clears the flag at its end.
     */
    boolean reloadAfterAction;
    /**
     * The donee section is a ViewStub. It is inflated the first time a type 5 order binds, and
     * donorView keeps the result, since a ViewStub can be inflated only once.
     */
    ViewStub donorStub;
    View donorView;
    TextView couponView;
    /**
     * Resolves the img tags that bindRefundInfo and the ssq award text put into Html.fromHtml.
     */
    protected final ImageGetter imageGetter = new HtmlImageGetter(this);
    /**
     * The two bottom buttons. The Integer tag set in updateActionButtons picks the action in
     * onClick: 1 continue bet, 2 open the betting page, 3 cancel, 4 pay.
     */
    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Set from the FollowDetailResponse. continueBuy reads it for the dlt "ZHUIJIA" flag, the kl8
     * "FEIPAN" flag and a single multiple above 1.
     */
    ContinueBuyStakeNumbers continueStakes;
    /**
     * Built from loadedStakes by buildBetItems, and replaced on each build. continueBuy passes it
     * on through AppContext2. It stays null until the first build.
     */
    ArrayList<com.netease.caipiao.common.types.bet.BetItem> betItems;
    EventTracker eventTracker;
    /**
     * Fetches the match list for the order's game and period. JclqRequestCallback stores the list
     * in matchList and binds again, which fills the single-SFC list.
     */
    private void loadJclqMatches() {
        final JjcRequestJclq request = new JjcRequestJclq();
        request.request(order.getGameEn(), order.getPeriod());
        request.setCallback(new JclqRequestCallback(this));
    }

    /**
     * A cached GroupOrderResponse for this order id is bound straight away with cacheData false,
     * so it is not put back into the cache. Otherwise a new request is sent, and its reply reaches
     * onLotteryRequestCompleted as type 61.
     */
    final void requestOrderDetail() {
        Object resp = ResponseCache.getInstance().get(order.getId());
        if (resp != null && resp instanceof GroupOrderResponse) {
            handleOrderResponse((GroupOrderResponse) resp, false);
        } else {
            // Cancels the request still in flight, so only the newest reply drives the screen.
            if (orderRequest != null) {
                orderRequest.cancel();
            }
            showLoading();
            orderRequest = new OrderDetailRequest();
            orderRequest.setShowDialog(false);
            orderRequest.setListener(this);
            if (!TextUtils.isEmpty(followOrderId)) {
                orderRequest.requestFollowOrder(order.getType(), order.getId(), followOrderId);
            } else {
                orderRequest.request(order.getType(), order.getId());
            }
        }
    }

    /**
     * The main binding, run from onCreate, handleOrderResponse, JclqRequestCallback and
     * StakePageCallback, so it runs many times per screen. It reads order and the match tables and
     * writes most of the page: status text, won amount, amounts, donee rows, buttons, the list
     * adapter and the share bar.
     */
    final void bindOrderView() {
        // Orders the app cannot show natively get the reduced web layout and nothing below runs.
        if (isWebOnlyOrder()) {
            bindWebOnlyView();
            return;
        }

        // A prefixed code such as "schemamarket_vg_ssq" becomes "ssq" in this local. The local is
        // used for the icon, the Feiyu test, needPeriod, isSportsGame and the jczq odds lookup,
        // while order.getGameEn() keeps the prefix.
        String gameEn = order.getGameEn();
        if (gameEn != null && gameEn.startsWith("schemamarket_vg_")) {
            gameEn = gameEn.substring("schemamarket_vg_".length());
        }
        if (!LotteryType.isFeiyu(gameEn)) {
            showHeaderAction();
        }

        // The game icon is clickable, and onClick sends it to openBetting unless the game is
        // restricted and locked.
        GameIconProvider.getInstance().loadIcon(gameEn, (ImageView) findViewById(R.id.order_detail_game), order.getGameCn());
        ImageView logView = (ImageView) findViewById(R.id.order_detail_game);
        logView.setClickable(true);
        logView.setOnClickListener(this);


        // Copy-commission and real-income rows appear for order type 11, profit-amount orders and
        // launched orders. Nothing here hides them again for other orders.
        if (order.getType() == 11 || order.isProfitAmount()
                || order.isIfLaunchOrder()) {
            View commission = findViewById(R.id.order_detail_copy_commission);
            commission.setVisibility(View.VISIBLE);
            ((TextView) commission.findViewById(R.id.orderpay_left_tip)).setText("抄单佣金");
            ((TextView) commission.findViewById(R.id.orderpay_right_tip)).setText(order.getCopyCommissionAmount() + "元");
            View realIncome = findViewById(R.id.order_detail_real_income);
            realIncome.setVisibility(View.VISIBLE);
            ((TextView) realIncome.findViewById(R.id.orderpay_left_tip)).setText("实际收益");

            ((TextView) realIncome.findViewById(R.id.orderpay_right_tip)).setText(order.getRealBouns() + "元");
        }
        couponView = (TextView) findViewById(R.id.orderpay_coupon);
        // The coupon line needs a positive coupon amount and a known status that contains neither
        // "过期" nor "退款". A null status hides it.
        float couponPay = order.couponPay();
        String status = LotteryType.getStatus(order);
        if (couponPay > 0 && status != null && !status.contains("过期") && !status.contains("退款")) {
            ((View) couponView.getParent()).setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.display_lottery_coupon_header));
            builder.append(StringUtils.formatMoney(couponPay));
            builder.append(getString(R.string.display_item_currency));
            couponView.setText(builder.toString());
        } else {
            ((View) couponView.getParent()).setVisibility(View.GONE);
        }
        // bindStatusClick reads the text on the view, so it runs once the new status is set below.
        TextView statusView = (TextView) findViewById(R.id.ticket_status);
        // "中奖" shows the status alone, or with the big-award text appended in small black type
        // when the order has one.
        if ("中奖".equals(status)) {
            statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
            if (TextUtils.isEmpty(order.getBigAwardDistributing()))
                statusView.setText(status);
            else
                statusView.setText(Html.fromHtml(status + "<small><font color='black'>" + order.getBigAwardDistributing() + "</font></small>"));
        } else if ("等待派奖".equals(status)) {
            // Predicted prize status 2 or 3 replaces "等待派奖" with "预计中奖". Both branches use the
            // same colour.
            int ps = order.getPredictPrizeStatus();
            if (ps == 2 || ps == 3) {
                statusView.setText("预计中奖");
                statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
            } else {
                statusView.setText(status);
                statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
            }
        } else if (status.startsWith("中奖")) {
            statusView.setText(Html.fromHtml("<font color='#C33F51'>中奖</font><font color='#989898'>&nbsp;" + status.substring(2) + "</font>"));
        } else if ("已退款".equals(status)) {
            String statusText = getString(R.string.order_status_refund);
            TextView finalStatue = (TextView) findViewById(R.id.rough_ball_final_status);
            finalStatue.setVisibility(View.GONE);
            final String refundText = order.getRefundTypeDesc();

            if (!StringUtils.isEmpty(refundText)) {
                if ("中奖停追".equals(refundText)) {
                    statusText = getString(R.string.order_status_refund_prefix) + "(" + refundText + ")";
                    finalStatue.setVisibility(View.VISIBLE);
                    finalStatue.setText("");
                    finalStatue.setOnClickListener(new StopChaseClickListener(this));
                } else if ("用户撤单".equals(refundText)) {
                    statusText = getString(R.string.order_status_refund_prefix) + "(" + refundText + ")";
                }
            }
            statusView.setText(statusText);
        } else if ("等待开奖".equals(status)) {
            statusView.setText(status);
            boolean arePreviousStatesShown = false;
            // A game with no preference key counts as not shown, so the isQuickGame check alone
            // decides whether the hint appears.
            if (prefKeys.get(order.getGameEn()) == null) {
                arePreviousStatesShown = false;
            } else {
                arePreviousStatesShown = prefs.getBoolean(prefKeys.get(order.getGameEn()), false);
            }
            if (!arePreviousStatesShown && isQuickGame(order.getGameEn())) {
                TextView hintView = (TextView) findViewById(R.id.hit);
                hintView.setVisibility(View.VISIBLE);
                hintView.setOnClickListener(this);
            }
        } else
            statusView.setText(status);

        // "付款成功" and any status containing "等待开奖" get the server's append text after whatever the
        // branches above wrote.
        if ("付款成功".equals(status) || status.contains("等待开奖"))
            statusView.setText(statusView.getText() + order.getOrderStatusAppendDesc());
        bindStatusClick(statusView);


        bindRefundInfo();
        bindImageAndStatus();

        LinearLayout winningContainer = (LinearLayout) findViewById(R.id.ticket_winning_container);
        // Prize status 4 shows the claim block, and tapping it opens dialog 8 with the service
        // text.
        if (order.getPrizeStatus() == 4) {
            winningContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.prize_claim_container).setOnClickListener(new PrizeClaimClickListener(this));
        } else {
            winningContainer.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(R.id.won);
        // For sending-prize orders: sent and unsent both above 0 shows the amount sent with the
        // partial tag. Nothing sent yet shows "--". Everything sent shows the amount sent, with
        // no tag. Neither count above 0 shows 0.00.
        if (order.getSendingPrize() == 1) {
            if (order.getSentCount() > 0
                    && order.getUnsentCount() > 0)
            {
                String aStr = "";
                aStr = "已派" + order.getBonus();
                tv.setText(StringUtils.joinWithTag(aStr, "部分派奖"));
            } else if (order.getSentCount() == 0
                    && order.getUnsentCount() > 0)
            {

                tv.setText("--");
            } else if (order.getSentCount() > 0
                    && order.getUnsentCount() == 0)
            {
                tv.setText(StringUtils.joinWithTag("已派" + order.getBonus(), ""));
            } else {
                tv.setText(StringUtils.formatAmount("0.00").toString());
            }
        } else {
            // Orders not under the sending-prize scheme: a won order shows its bonus when it is
            // above zero, or "奖金计算中" while the amount is still zero.
            if (order.isAward()) {

                if (order.getBonusValue() > 0) {
                    String bonus = StringUtils.formatMoney(order.getBonusValue());
                    tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                    tv.setText(StringUtils.formatAmount(bonus));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                    tv.setText("奖金计算中");
                }
            } else {
                // When waiting for payout, a positive predicted bonus is shown. An empty or zero
                // one shows "奖金计算中". A parse failure is swallowed and leaves the view as it was.
                if ("等待派奖".equals(status)) {
                    try {
                        if(!StringUtils.isEmpty(order.getPredictBonus())&&StringUtils.parseFloat(order.getPredictBonus()) > 0) {
                            String bonus = StringUtils.formatMoney(Float.valueOf(order.getPredictBonus()));
                            tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                            tv.setText(StringUtils.formatAmount(bonus));
                        }else{
                            tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                            tv.setText("奖金计算中");
                        }
                    } catch (Exception e) {
                    }
                } else if ("未中奖".equals(status)) {
                    tv.setText(StringUtils.formatAmount("0.00"));
                } else if(LotteryType.isComplete(status)){
                    tv.setText(StringUtils.formatAmount("0.00"));
                }
            }

        }
        TextView totalAmount = (TextView) findViewById(R.id.total_amount);
        // The amount is rounded half-up to two places, so 6 shows as "6.00" and 2.345 as "2.35"
        // (if the stored value is exactly that).
        totalAmount.setText(StringUtils.formatAmount(new BigDecimal(order.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

        TextView issueView = (TextView) findViewById(R.id.issue);
        // Games with periods show the wrapped period number. The others split the Chinese game
        // name: part 1 goes to the issue line and part 0 to the title, except jcgj and jcgyj,
        // which use fixed titles.
        if (LotteryGame.needPeriod(gameEn)) {
            if (StringUtils.isEmpty(order.getPeriod()))
                issueView.setText("");
            else
                issueView.setText(getString(R.string.discount_period) + order.getPeriod() + getString(R.string.discount_stage));
        } else {
            String[] gameNames = LotteryType.splitGameName(order.getGameCn());
            issueView.setText(gameNames[1]);
            TextView ticket_name = (TextView) findViewById(R.id.ticket_name);
            ticket_name.setOnClickListener(this);

            if ("jcgj".equals(order.getGameEn()))
                ticket_name.setText(R.string.jc_guanjun);
            else if ("jcgyj".equals(order.getGameEn()))
                ticket_name.setText(R.string.jc_gyj);
            else
                ticket_name.setText(gameNames[0]);
            ticket_name.setFocusable(true);
            ticket_name.setClickable(true);
        }
        ((TextView) findViewById(R.id.ticket_order_num)).setText(order.getId());

        // Type 6 reuses the commission row to show the donor's name under "赠送人".
        if (order.getType() == 6) {
            View donee = findViewById(R.id.order_detail_copy_commission);
            donee.setVisibility(View.VISIBLE);
            ((TextView) donee.findViewById(R.id.orderpay_left_tip)).setText("赠送人");
            ((TextView) donee.findViewById(R.id.orderpay_right_tip)).setText(order.getDonateName());

        } else if (order.getType() == 5) {
            // Type 5 lists the donees. The stub is inflated once, and later binds reuse the same
            // view.
            if (donorView == null) {
                donorStub = (ViewStub) findViewById(R.id.trade_donee);
                donorView = donorStub.inflate();
            }
            // The inflated layout is read by position: child 0 is the title and child 2 the row
            // container.
            TextView donor = (TextView) ((ViewGroup) donorView).getChildAt(0);
            donor.setText("受赠人(" + order.getDonee().size() + "人)");

            ViewGroup donorContainer = (ViewGroup) ((ViewGroup) donorView).getChildAt(2);
            // Old rows are removed first, so a repeated bind does not add the donees twice.
            donorContainer.removeAllViews();
            // The first loop adds one empty row per donee. The second fills row i with donee i's
            // name and "amount元(status)", so both loops rely on the same list order.
            for (final Donee donee : order.getDonee()) {
                donorContainer.addView(ViewGroup.inflate(this, R.layout.item_donee_single, null));
            }
            for (int i = 0; i < order.getDonee().size(); i++) {
                ViewGroup item = (ViewGroup) donorContainer.getChildAt(i);
                ((TextView) item.findViewById(R.id.item_name)).setText(order.getDonee().get(i).name);
                ((TextView) item.findViewById(R.id.item_value)).setText(order.getDonee().get(i).amount + "元(" + order.getDonee().get(i).status + ")");
            }
            // The title folds the list only when there is at least one donee.
            if (order.getDonee().size() > 0) {
                donor.setOnClickListener(new DoneeToggleClickListener(this, donorContainer, donor));
            }
        }

        // Runs before the stake binding below, so buildBetItems works from loadedStakes as they
        // are at this point.
        updateActionButtons();
        String awardNumber = order.getAwardNumber();
        ArrayList<StakeNumber> stakeNumbers = order.getStakeNumbers();
        // The award number actually used. The number-game branch may fill it from the period
        // manager when the order has none, and the estimated-time block later tests it.
        String hasAwardNumber = awardNumber;
        // A single-stake SFC order draws match rows with its picks against the results. This needs
        // matchList, which JclqRequestCallback fills.
        if (isSfcOrder && isSingleSfc) {
            if (matchList != null && matchList.size() > 0) {
                // countHits returns three counts that the message below uses: [0] matches already
                // played, [1] banker hits, [2] other hits. For example {5, 2, 3} reads
                // "已开5场，胆命中2场，拖命中3场", and {5, 0, 4} reads "已开5场，命中4场".
                ArrayList<String> oneInTwoSelectedBalls = ClearanceTextUtil.parseSelectedBalls(order.getStakeNumbers().get(0).getNumber());
                // The order's own award number wins. Without one, a result string is built from
                // the fetched matches.
                String result = TextUtils.isEmpty(order.getAwardNumber()) ? ClearanceTextUtil.buildAwardNumber(matchList)
                        : order.getAwardNumber();
                int[] numbers = ClearanceTextUtil.countHits(order.getStakeNumbers().get(0).getNumber(), result, oneInTwoSelectedBalls);

                ballAdapter = new com.netease.caipiao.jjc.adapter.SfcSingleAdapter(this);
                listView.setAdapter(ballAdapter);
                ballAdapter.setAwardNumber(result);
                ballAdapter.setStakeNumber(order.getStakeNumbers().get(0).getNumber());
                ballAdapter.setSelectedBalls(oneInTwoSelectedBalls);
                ballAdapter.setMatches(matchList);

                // The hit line appears only once at least one match has been played.
                if (numbers[0] > 0) {
                    findViewById(R.id.order_detail_stake_count).setVisibility(View.VISIBLE);
                    String text = "";
                    if (numbers[1] > 0) {
                        text = String.format("已开%1$s场，胆命中<font color='#c4110c'>%2$s</font>场，拖命中<font color='#c4110c'>%3$s</font>场",
                                numbers[0], numbers[1], numbers[2]);
                    } else {
                        text = String.format("已开%1$s场，命中<font color='#c4110c'>%2$s</font>场",
                                numbers[0], numbers[2]);

                    }
                    ((TextView) findViewById(R.id.order_detail_stake_message)).setText(Html.fromHtml(text));

                } else {
                    findViewById(R.id.order_detail_stake_count).setVisibility(View.GONE);
                }
            }
            TextView stakeView = (TextView) findViewById(R.id.stake_summary);
            String betString = "";
            StakeNumber stake = order.getStakeNumbers().get(0);
            // The summary is the bet-way text and the multiple, comma-joined, and either part is
            // left out when its field is empty.
            if (!TextUtils.isEmpty(stake.getBetway())) {
                betString = "" + LotteryType.getBetWayString(stake.getBetway());
            }
            if (!TextUtils.isEmpty(stake.getTimes())) {
                if (!TextUtils.isEmpty(betString))
                    betString = betString + ",";
                betString = betString + stake.getTimes() + getString(R.string.order_times);
            }
            stakeView.setText(Html.fromHtml(betString));
            ((View) stakeView.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.jc_stake_summary).setVisibility(View.GONE);
        } else if (isSpecialGame||LotteryType.isCgj(order.getGameEn())) {
            Integer intType = ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType());
            TextView jcCount = (TextView) findViewById(R.id.order_detail_jc_type);
            findViewById(R.id.order_detail_jc_count).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.order_item_more);
            TextView status1 = (TextView) findViewById(R.id.order_detail_single_status);
            findViewById(R.id.order_detail_jc_count).setVisibility(View.VISIBLE);
            // The ticket row opens MatchTicketDetailActivity when the order has stakes or is a -1
            // combo. Otherwise it is made unclickable and loses its arrow.
            if ((stakeNumbers != null && stakeNumbers.size() > 0) || intType == -1) {
                findViewById(R.id.order_detail_jc_count).setClickable(true);
                findViewById(R.id.order_detail_jc_count).setOnClickListener(this);
                findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
                // Upload type 13 and above shows the ticketed text with the total stake count. The
                // adapter setup below is also skipped for it, which leaves the list without a
                // match adapter.
                if(order.getUploadOrderType() >= 13){
                    jcCount.setText(getString(R.string.order_ticketed_success_desc)+"    "+order.getTotalStakeNum()+getString(R.string.paragraph));
                }else{
                    textView.setText(R.string.ticketing_cast);
                    // Ticket status 0 to 3 picks the row text, with the ticketing time appended
                    // for 0 when known. Any other value leaves the text as it was.
                    if (order.getTicketStatus() == 0) {
                        String time = "";
                        if(order.getTicketingTime()!=null){
                            time = getResources().getString(R.string.wait_ticketing)+"    "+order.getTicketingTime();
                        }else{
                            time = getResources().getString(R.string.wait_ticketing);
                        }
                        jcCount.setText(time);
                        findViewById(R.id.order_detail_jc_count).setClickable(true);
                        findViewById(R.id.order_detail_jc_count).setOnClickListener(this);
                        findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
                    } else if (order.getTicketStatus() == 1) {
                        jcCount.setText(R.string.ticketed_success);
                        findViewById(R.id.order_detail_jc_count).setClickable(true);
                        findViewById(R.id.order_detail_jc_count).setOnClickListener(this);
                        findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
                    } else if (order.getTicketStatus() == 2) {
                        jcCount.setText(R.string.ticketed_failure);
                        findViewById(R.id.order_detail_jc_count).setClickable(true);
                        findViewById(R.id.order_detail_jc_count).setOnClickListener(this);
                        findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
                    } else if (order.getTicketStatus() == 3) {
                        jcCount.setText(R.string.ticketing);
                        findViewById(R.id.order_detail_jc_count).setClickable(true);
                        findViewById(R.id.order_detail_jc_count).setOnClickListener(this);
                        findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
                    }
                    // Prize optimization 1 or 2 shows the optimization row, which opens
                    // BonusOptimizeDetailActivity. 2 adds the award text to the label.
                    if (order.getPrizeOptimization() == 1) {
                        findViewById(R.id.order_detail_optimize_item).setVisibility(View.VISIBLE);
                        findViewById(R.id.order_detail_optimize_item).setOnClickListener(this);
                        status1.setText(R.string.singleline);
                    } else if (order.getPrizeOptimization() == 2) {
                        findViewById(R.id.order_detail_optimize_item).setVisibility(View.VISIBLE);
                        findViewById(R.id.order_detail_optimize_item).setOnClickListener(this);
                        status1.setText(getString(R.string.singleline)+getString(R.string.award));
                    } else {
                        findViewById(R.id.order_detail_optimize_item).setVisibility(View.GONE);
                    }
                }

            } else {
                findViewById(R.id.order_detail_jc_count).setClickable(false);
                findViewById(R.id.arrow_more).setVisibility(View.GONE);
            }

            // Champion games sort their team list before handing it to the team adapter.
            if(LotteryType.isCgj(order.getGameEn())){
                Collections.sort(order.getTeamInfo());
                teamAdapter = new com.netease.caipiao.jjc.adapter.JcTeamAdapter(this,R.layout.item_order_jc,order.getTeamInfo());
                listView.setAdapter(teamAdapter);
            }else{
                // Fills matchChoices and danMatches from the matches and stakes. The prize
                // estimates below depend on both.
                ClearanceTextUtil.fillMatchChoices(order.getGameEn(), matchChoices, danMatches, order.getMatches(), stakeNumbers);
                matchAdapter = com.netease.caipiao.jjc.adapter.JcMatchAdapter.create(this, intType);
                // The -1 combo uses the DgpAdapter fed from order.getDgp(). Every other rule type
                // uses the adapter JcMatchAdapter.create returns for it.
                if (intType == -1) {
                    prizeAdapter = new com.netease.caipiao.jjc.adapter.DgpAdapter(this);
                    prizeAdapter.setGameEn(order.getGameEn());
                    if(order.getUploadOrderType() < 13){
                        prizeAdapter.setDgpList(order.getDgp());
                        prizeAdapter.setMatches(order.getMatches());
                        prizeAdapter.setDanMatches(danMatches);
                        prizeAdapter.setTicketStatus(order.getTicketStatus());
                        listView.setAdapter(prizeAdapter);
                    }
                } else {
                    matchAdapter.setRuleType(intType);
                    matchAdapter.setGameEn(order.getGameEn());
                    if(order.getUploadOrderType() < 13){
                        matchAdapter.setMatches(order.getMatches());
                        matchAdapter.setChoices(matchChoices);
                        matchAdapter.setDanMatches(danMatches);
                        matchAdapter.setTicketStatus(order.getTicketStatus());
                        listView.setAdapter(matchAdapter);
                    }
                }
            }
            TextView stakeView = (TextView) findViewById(R.id.stake_summary);
            String strBetMatch = "";
            // The summary starts with the match count. Each stake's clearance text is then added
            // once, joined with "、". For three stakes whose extras give texts A, B, A it reads
            // "<count><selected_match>,A、B".
            strBetMatch = order.getMatches().size() + getResources().getString(R.string.selected_match) + ",";
            if (intType != -1) {
                String pl = strBetMatch;
                int index = 0;
                for(StakeNumber number : order.getStakeNumbers()){
                    if (!StringUtils.isEmpty(number.getExtra())) {
                        String clearanceString = ClearanceTextUtil.getClearanceText(this, Clearance.parse(number.getExtra()));
                        // Duplicates are found by a substring test on the text built so far.
                        if (!pl.contains(clearanceString)) {
                            if (index != 0)
                                pl = pl + "、";
                            pl = pl + clearanceString;
                            index++;
                        }
                    }
                }
                strBetMatch = pl;
            } else {
                strBetMatch += "2串1";
            }
            // The multiple comes from jcBetTimes when positive, else from the last stake's times.
            // With neither, the trailing comma is trimmed.
            if (order.getJcBetTimes() > 0) {
                strBetMatch = strBetMatch + "," + getString(R.string.order_multiple) + order.getJcBetTimes() + getResources().getString(R.string.order_times);
            } else {

                if (order.getStakeNumbers().size() > 0 && !StringUtils.isEmpty(order.getStakeNumbers().get(order.getStakeNumbers().size() - 1).getTimes()))
                    strBetMatch = strBetMatch + "," + getString(R.string.order_multiple) + order.getStakeNumbers().get(order.getStakeNumbers().size() - 1).getTimes() + getResources().getString(R.string.order_times);
                else {
                    if (strBetMatch.endsWith(",")) {
                        strBetMatch = strBetMatch.substring(0, strBetMatch.length() - 1);
                    }
                }
            }
            // Champion games replace the summary with "<stakes>注," and the multiple, e.g. 4 stakes
            // at 2 times gives "4注,2倍".
            if(LotteryType.isCgj(order.getGameEn())){
                strBetMatch = order.getStakeNumbers().size() +"注,";
               if(order.getJcBetTimes() > 0){
                   strBetMatch += order.getJcBetTimes()+"倍";
               }else{
                   if(order.getStakeNumbers().size() > 0){
                       strBetMatch += order.getStakeNumbers().get(order.getStakeNumbers().size() - 1).getTimes()+"倍";
                   }
               }
            }
            TextView status2 = (TextView) findViewById(R.id.order_detail_single_status2);
            stakeView.setText(Html.fromHtml(strBetMatch));
            ((View) stakeView.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.jc_stake_summary).setVisibility(View.GONE);
            // Optimized orders get the re-optimize help link. Unoptimized -1 combos get the
            // how-to-optimize link. Any other order leaves status2 as it was.
            if (order.getPrizeOptimization() == 1||order.getPrizeOptimization() == 2) {
                status2.setVisibility(View.VISIBLE);
                String prizeString = getString(R.string.jc_can_optimize);
                String optimizeString = getString(R.string.jc_optimize_message);
                status2.setText("(" + getResources().getString(R.string.reoptimize_desc) + ")");
                status2.setOnClickListener(new OptimizeHelpClickListener(this, optimizeString, prizeString));
            } else {
                if(intType == -1){
                    status2.setVisibility(View.VISIBLE);
                    String prizeString = getString(R.string.jc_can_not_optimize);
                    String optimizeString = getString(R.string.jc_can_not_optimize_helpmsg);
                    status2.setText("(" + getResources().getString(R.string.how_to_optimize_desc) + ")");
                    status2.setOnClickListener(new OptimizeDialogClickListener(this, optimizeString, prizeString));
                }
            }
            // A prize estimate is drawn only for unoptimized or optimized sports orders whose
            // ticket status is 1 or 3 and whose prize status is 0. The -1 combo is tried first,
            // then plain jczq, then optimized jczq or jclq, then plain jclq.
            if (intType == -1 && order.getPrizeOptimization() == 0
                    && (order.getTicketStatus() == 1 || order.getTicketStatus() == 3) && order.getPrizeStatus() == 0) {
                // The -1 combo estimate: the user's match from each DGP entry goes into the chosen
                // list with its bet codes as indexes, and the paired auto match into
                // newMatchInfos, keyed to its first "3"/"10003" pair times.
                JCZQBetItem jczqBetItem = (JCZQBetItem) BetItemFactory.getInstance().create("jczq");
                jczqBetItem.setRuleCode(0);
                List<MatchInfo> matchInfos = new ArrayList<MatchInfo>();
                List<MatchInfo> newMatchInfos = new ArrayList<MatchInfo>();
                Map<String, Integer> bettingTypesM = new HashMap<String, Integer>();
                Map<String, MatchInfo> matchInfoMap = new HashMap<String, MatchInfo>();
                // Matches are found by their generated match code. A DGP code missing from this
                // map gives null and makes key() throw.
                for (MatchInfo matchInfo : order.getMatches()) {
                    matchInfoMap.put(matchInfo.generateMatchCode(), matchInfo);
                }
                Hashtable<String, List<Integer>> hashtable = new Hashtable<String, List<Integer>>();
                int t = 0;
                for (DGPInfo dgpInfo : order.getDgp()) {
                    int sum = 0;
                    int extra = 0;
                    MatchInfo userMatchInfo = matchInfoMap.get(dgpInfo.userMatch.getMatchCode());
                    matchInfos.add(userMatchInfo);
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    String[] betCodeArray = dgpInfo.userMatch.getBetCode().split(",");
                    for (String betCode : betCodeArray) {
                        list.add(jczqBetItem.mapContentToIndex(betCode));
                    }
                    hashtable.put(userMatchInfo.key(), list);
                    MatchInfo autoMatchInfo = matchInfoMap.get(dgpInfo.autoMatch.getMatchCode());
                    newMatchInfos.add(autoMatchInfo);
                    // first pair times on the auto match's "3"/"10003" option (sum) and on its other options (extra)
                    for (Detail detail : dgpInfo.getDetails()) {
                        // Each detail holds the auto match in one of its first two couples. The
                        // first couple is used when it is the auto match, otherwise the second.
                        Couple couple = detail.getCuples().get(0);
                        if (couple.getMatchCode().equals(dgpInfo.autoMatch.getMatchCode())) {
                            if (!couple.getBetCode().equals("10003") && !couple.getBetCode().equals("3")) {
                                if (extra == 0) {
                                    extra = detail.getPairTimes();
                                }
                            } else {
                                if (sum == 0) {
                                    sum = detail.getPairTimes();
                                }
                            }
                        } else {
                            Couple couple2 = detail.getCuples().get(1);
                            if (!couple2.getBetCode().equals("10003") && !couple2.getBetCode().equals("3")) {
                                if (extra == 0) {
                                    extra = detail.getPairTimes();
                                }
                            } else {
                                if (sum == 0) {
                                    sum = detail.getPairTimes();
                                }
                            }
                        }
                    }
                    bettingTypesM.put(autoMatchInfo.key(), sum);
                    // Only the first DGP entry sets t. With sum 3 and extra 2 there, t is 5
                    // whatever the later entries hold.
                    if (t == 0) {
                        t = sum + extra;
                    }
                }
                jczqBetItem.setChosenMatches(matchInfos);
                jczqBetItem.setChosen(hashtable);
                // Slot 0 receives the low prize and slot 1 the high one. If calculateDgpPrize
                // throws, both stay 0 and the prize block stays hidden, though showPrizeRange
                // still writes its text.
                float[] adward = new float[2];
                prizeRangeView = (TextView) findViewById(R.id.stake_jc_prize);
                try {
                    BetTextFormatter.calculateDgpPrize(adward, jczqBetItem, newMatchInfos, bettingTypesM, t);
                    findViewById(R.id.order_detail_stake_prize_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // ignore
                }
                showPrizeRange(adward[0], adward[1]);
            } else if (order.getGameEn().startsWith("jczq") && order.getPrizeOptimization() == 0 && (order.getTicketStatus() == 1 || order.getTicketStatus() == 3) && order.getPrizeStatus() == 0) {
                JCZQBetItem jczqBetItem = (JCZQBetItem) BetItemFactory.getInstance().create("jczq");
                jczqBetItem.setRuleCode(ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType()));
                // Codes ending in "s" set sub-rule 1 on the bet item.
                if(order.getGameEn().endsWith("s"))
                jczqBetItem.setSubRuleCode(1);
                jczqBetItem.setChosenMatches(order.getMatches());
                Hashtable<String, Boolean> danTable = new Hashtable<String, Boolean>();
                for (MatchInfo dan : danMatches) {
                    danTable.put(jczqBetItem.matchKey(dan, false), true);
                }
                jczqBetItem.setDan(danTable);
                Hashtable<String, List<Integer>> hashtable = new Hashtable<String, List<Integer>>();
                for(Map.Entry<MatchInfo, ArrayList<String>> mChoice : matchChoices.entrySet()) {
                    List<Integer> list = new ArrayList<Integer>();
                    for (String betCode : mChoice.getValue()) {
                        list.add(jczqBetItem.mapContentToIndex(betCode));
                    }
                    hashtable.put(jczqBetItem.matchKey(mChoice.getKey(), false), list);
                }
                jczqBetItem.setChosen(hashtable);
                // One Clearance per distinct stake extra, each marked checked. contains relies on
                // Clearance equality to drop repeats.
                List<Clearance> clearances = new ArrayList<Clearance>();
                for (StakeNumber stakeNumber : order.getStakeNumbers()) {
                    if(!TextUtils.isEmpty(stakeNumber.getExtra())){
                        Clearance clearance = Clearance.parse(stakeNumber.getExtra());
                        clearance.setChecked(true);
                        if(!clearances.contains(clearance)){
                            clearances.add(clearance);
                        }
                    }
                }
                jczqBetItem.setClearances(clearances);
                prizeRangeView = (TextView) findViewById(R.id.stake_jc_prize);
                // Rule 5 is computed in a background task, and any earlier task is cancelled
                // first.
                if(jczqBetItem.getRuleCode() == 5){
                    if(calculateTask!=null){
                        calculateTask.cancel(true);
                    }
                    calculateTask = new JczqCalculateTask(this, jczqBetItem).execute();
                }else{
                    // Otherwise the range is worked out here, with one entry per chosen match: the
                    // odds of the result when a finished match was hit, 0 when it was missed, and
                    // -1 when it is unfinished or cancelled. Hit at 1.85, missed, unfinished gives
                    // [1.85, 0.0, -1].
                    try {
                        List<Float> jcResults = new ArrayList<Float>();
                        for(MatchInfo matchInfo :jczqBetItem.getChosenMatches()) {
                            if (matchInfo.isFinished()) {
                                if (!isCancelled(matchInfo)) {
                                    if (jczqBetItem.getChosen(matchInfo)
                                            .contains(matchInfo.getResult(gameEn, intType))) {
                                        if (gameEn.equals("jczq_spf_p") || gameEn.equals("jczq_spf_s")
                                            || gameEn.equals("jczq_rqspf_p") || gameEn.equals("jczq_rqspf_s")) {
                                            // For win-draw-lose games, result 0 takes sp3, 1 takes
                                            // sp1 and 2 takes sp0. Any other result adds nothing
                                            // for that match.
                                            switch (matchInfo.getResult(gameEn)) {
                                                case 0:
                                                    jcResults.add(Float.parseFloat(matchInfo.getSp3()));
                                                    break;
                                                case 1:
                                                    jcResults.add(Float.parseFloat(matchInfo.getSp1()));
                                                    break;
                                                case 2:
                                                    jcResults.add(Float.parseFloat(matchInfo.getSp0()));
                                                    break;
                                            }
                                        } else if (gameEn.equals("jczq_bf_p")) {
                                            // Score, total-goals and half-full games index their
                                            // odds list by the result. Rule 6 asks
                                            // ClearanceTextUtil for the one-in-two odds instead.
                                            jcResults.add(StringUtils.parseFloat(matchInfo.getSpScore().get(matchInfo.getResult(gameEn))));
                                        } else if (gameEn.equals("jczq_zjq_p") || gameEn.equals("jczq_zjq_s")) {
                                            jcResults.add(StringUtils.parseFloat(matchInfo.getSpZjq().get(matchInfo.getResult(gameEn))));
                                        } else if (gameEn.equals("jczq_bcspf_p") || gameEn.equals("jczq_bcspf_s")) {
                                            jcResults.add(StringUtils.parseFloat(matchInfo.getSpBCSPF().get(matchInfo.getResult(gameEn))));
                                        } else if (intType == 6) {
                                            jcResults.add(StringUtils.parseFloat(ClearanceTextUtil.getOneInTwoSp(matchInfo, matchInfo.getResult(gameEn, intType))));
                                        }
                                    } else {
                                        jcResults.add(0.0f);
                                    }
                                } else {
                                    jcResults.add(-1f);
                                }
                            } else {
                                jcResults.add(-1f);
                            }
                        }
                        jczqBetItem.calculateAdward(jcResults);
                        findViewById(R.id.order_detail_stake_prize_layout).setVisibility(View.VISIBLE);
                        // Both ends are scaled by the bet multiple. A range of 4.5 to 12 at 3
                        // times shows as 13.5 to 36.
                        showPrizeRange(jczqBetItem.getMinAdward() * order.getJcBetTimes(), jczqBetItem.getMaxAdward() * order.getJcBetTimes());
                    }catch (Exception e){
                        //ignore
                    }
                }
            } else if ((order.getGameEn().startsWith("jczq") || order.getGameEn().startsWith("jclq")) && order.getPrizeOptimization() > 0 && (order.getTicketStatus() == 1 || order.getTicketStatus() == 3) && order.getPrizeStatus() == 0) {
                try {
                    SportsBetItem betItem = (SportsBetItem) BetItemFactory.getInstance().create(order.getGameEn().startsWith("jczq") ? "jczq" : "jclq");
                    betItem.setRuleCode(ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType()));
                    betItem.setChosenMatches(order.getMatches());
                    Hashtable<String, List<Integer>> hashtable = new Hashtable<String, List<Integer>>();
                    for (Map.Entry<MatchInfo, ArrayList<String>> mChoice : matchChoices.entrySet()) {
                        List<Integer> list = new ArrayList<Integer>();
                        for (String betCode : mChoice.getValue()) {
                            list.add(betItem.mapContentToIndex(betCode));
                        }
                        hashtable.put(betItem.matchKey(mChoice.getKey(), false), list);
                    }
                    betItem.setChosen(hashtable);
                    List<PrizeOptimizationBetItem> prizeOptimizationBetItems = new ArrayList<PrizeOptimizationBetItem>();
                    for (StakeNumber stakeNumber : order.getStakeNumbers()) {
                        PrizeOptimizationBetItem prizeOptimizationBetItem = new PrizeOptimizationBetItem();
                        List<Integer> matchIndexList = new ArrayList<Integer>();
                        List<Integer> bettingSchemeList = new ArrayList<Integer>();
                        // A stake number is space-separated "matchCode:content" items. The code
                        // gives the match's position in the chosen list, and the content gives the
                        // bet index.
                        for(String contentItem : stakeNumber.getNumber().split(" ")) {
                            String[] contentDetails = contentItem.split(":");
                            String code = contentDetails[0];
                            for (int i = 0, l = betItem.getChosenMatches().size(); i < l; i++) {
                                if (betItem.getChosenMatches().get(i).generateMatchCode().equals(code)) {
                                    matchIndexList.add(i);
                                    break;
                                }
                            }
                            bettingSchemeList.add(betItem.mapContentToIndex(contentDetails[1]));
                        }
                        // A combination with the same match indexes and bet indexes as one already
                        // saved only adds its times to that count. For example two stakes of the
                        // same pair at 3 and 2 times give one item with count 5.
                        boolean isCounted = false;
                        for(PrizeOptimizationBetItem savedPrizeOptimizationBetItem: prizeOptimizationBetItems) {
                            if (savedPrizeOptimizationBetItem.getMatchIndexList().equals(matchIndexList) && savedPrizeOptimizationBetItem.getBettingSchemeList().equals(bettingSchemeList)) {
                                isCounted = true;
                                savedPrizeOptimizationBetItem.setCount(savedPrizeOptimizationBetItem.getCount() + Integer.parseInt(stakeNumber.getTimes()));
                                break;
                            }
                        }
                        if (!isCounted) {
                            prizeOptimizationBetItem.setMatchIndexList(matchIndexList);
                            prizeOptimizationBetItem.setBettingSchemeList(bettingSchemeList);
                            // A new combination's prize is 2 times the product of its odds. Odds
                            // 1.5 and 2.0 give 2 × 1.5 × 2.0 = 6.0.
                            double prize = 2;
                            for(int i = 0; i < matchIndexList.size(); i++) {
                                prize = prize * StringUtils.parseDouble(order.getMatches().get(matchIndexList.get(i)).getOddsNoMatterWhat(betItem.getGameEn(), betItem.getRuleCode(), bettingSchemeList.get(i)));
                            }
                            prizeOptimizationBetItem.setPrize(prize);
                            prizeOptimizationBetItem.setCount(Integer.parseInt(stakeNumber.getTimes()));
                            prizeOptimizationBetItems.add(prizeOptimizationBetItem);
                        }
                    }
                    prizeRangeView = (TextView) findViewById(R.id.stake_jc_prize);
                    // The low end is minPrize. The high end is the larger of the optimized maximum
                    // and the total prize of the smallest item by the items' own ordering. With no
                    // items, Collections.min throws and the catch leaves the block hidden.
                    showPrizeRange(minPrize(prizeOptimizationBetItems), Math.max(BetTextFormatter.getMaxOptimizedPrize(betItem, prizeOptimizationBetItems), Collections.min(prizeOptimizationBetItems).getTotalPrize()));
                    findViewById(R.id.order_detail_stake_prize_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // ignore
                }
            } else if (order.getGameEn().startsWith("jclq") && (order.getTicketStatus() == 1 || order.getTicketStatus() == 3) && order.getPrizeStatus() == 0) {
                JCBasketballBetItem jclqBetItem = (JCBasketballBetItem) BetItemFactory.getInstance().create("jclq");
                jclqBetItem.setRuleCode(ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType()));
                jclqBetItem.setChosenMatches(order.getMatches());
                Hashtable<String, Boolean> danTable = new Hashtable<String, Boolean>();
                for (MatchInfo dan : danMatches) {
                    danTable.put(jclqBetItem.matchKey(dan, false), true);
                }
                jclqBetItem.setDan(danTable);
                Hashtable<String, List<Integer>> hashtable = new Hashtable<String, List<Integer>>();
                for(Map.Entry<MatchInfo, ArrayList<String>> mChoice : matchChoices.entrySet()) {
                    List<Integer> list = new ArrayList<Integer>();
                    for (String betCode : mChoice.getValue()) {
                        list.add(jclqBetItem.mapContentToIndex(betCode));
                    }
                    hashtable.put(jclqBetItem.matchKey(mChoice.getKey(), false), list);
                }
                jclqBetItem.setChosen(hashtable);
                List<Clearance> clearances = new ArrayList<Clearance>();
                for (StakeNumber stakeNumber : order.getStakeNumbers()) {
                    if(!TextUtils.isEmpty(stakeNumber.getExtra())){
                        Clearance clearance = Clearance.parse(stakeNumber.getExtra());
                        clearance.setChecked(true);
                        if(!clearances.contains(clearance)){
                            clearances.add(clearance);
                        }
                    }
                }
                jclqBetItem.setClearances(clearances);
                prizeRangeView = (TextView) findViewById(R.id.stake_jc_prize);
                if(jclqBetItem.getRuleCode() == 14){
                    if(calculateTask!=null){
                        calculateTask.cancel(true);
                    }
                    calculateTask = new JclqCalculateTask(this, jclqBetItem).execute();
                }else{
                    try {
                        jclqBetItem.calculateAdward();
                        findViewById(R.id.order_detail_stake_prize_layout).setVisibility(View.VISIBLE);
                        showPrizeRange(jclqBetItem.getMinAdward() * order.getJcBetTimes(), jclqBetItem.getMaxAdward() * order.getJcBetTimes());
                    }catch (Exception e){
                        //ignore
                    }
                }
            }
            if (!StringUtils.isEmpty(order.getGameDesc())) {
                findViewById(R.id.game_desc_container).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.game_desc)).setText(order.getGameDesc());
            }
        } else {
            // Number games without an award number look for one in the period manager, matching
            // the order's period name.
            Vector<PeriodInfo> periodInfos;
            if (StringUtils.isEmpty(awardNumber) && (periodInfos = AppContext2.getInstance().getPeriodManager().getPeriods(order.getGameEn())) != null) {
                for (final PeriodInfo periodInfo : periodInfos) {
                    if (periodInfo != null && periodInfo.getPeroidName() != null) {
                        if (periodInfo.getPeroidName().equals(order.getPeriod())) {
                            hasAwardNumber = periodInfo.getAwardNo();
                            break;
                        }
                    }
                }
            }
            // The drawn row appears only when some award number is known. The formatting is chosen
            // per game family.
            if (!StringUtils.isEmpty(hasAwardNumber)) {
                findViewById(R.id.ticket_normal_detail_drawed).setVisibility(View.VISIBLE);
                TextView drawInfo = (TextView) findViewById(R.id.rough_ball_winning_balls);
                if (!StringUtils.isEmpty(hasAwardNumber)) {
                    // Kuai3 draws also show the shape text from K3BetItem when it is not empty.
                    if (LotteryType.isKuai3(order.getGameEn())) {
                        drawInfo.setText(Html.fromHtml(BetTextFormatter.formatAwardNumber(hasAwardNumber, ":")));

                        String xingtaixing = K3BetItem.xingTaiForOrder(hasAwardNumber.split(" "));
                        if (!TextUtils.isEmpty(xingtaixing)) {
                            TextView xingTai = (TextView) findViewById(R.id.order_detail_xingtai);
                            xingTai.setVisibility(View.VISIBLE);
                            xingTai.setText("  " + xingtaixing);
                        }
                    } else if (LotteryType.isKLPK(order.getGameEn())) {
                        TextView[] textViews = new TextView[3];
                        textViews[0] = (TextView) findViewById(R.id.order_detail_sanpai_1);
                        textViews[1] = (TextView) findViewById(R.id.order_detail_sanpai_2);
                        textViews[2] = (TextView) findViewById(R.id.order_detail_sanpai_3);
                        String[] arr = hasAwardNumber.split(" ");
                        int cards[] = new int[3];
                        Typeface tf = Typeface.createFromAsset(getAssets(), "AmericanTypewriterStd-Med.otf");
                        for (int i = 0; i < 3; i++) {
                            cards[i] = StringUtils.parseInt(arr[i]);
                        }
                        int paihao[][] = KlpkCardUtil.parseCards(cards);
                        for (int i = 0; i < 3; i++) {
                            textViews[i].setVisibility(View.VISIBLE);
                            textViews[i].setText(KLPKBetItem.NORMAL[paihao[i][1]]);
                            if (paihao[i][0] % 2 == 0)
                                textViews[i].setTextColor(getResources().getColor(R.color.text_klpk_selected_red));
                            else
                                textViews[i].setTextColor(getResources().getColor(R.color.text_klpk_selected_black));
                            int[] drawableId = {R.drawable.common_ball_heitao, R.drawable.common_ball_hongtao, R.drawable.common_ball_meihua, R.drawable.common_ball_fangpian};
                            textViews[i].setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(drawableId[paihao[i][0]]), null, null, null);
                            textViews[i].setTypeface(tf);
                        }

                        // The cards carry the draw, so the plain draw text is cleared and the hand
                        // type is shown beside it.
                        drawInfo.setText("");
                        String typeDesc = KlpkCardUtil.TYPE_NAMES[KlpkCardUtil.getTypeIndex(paihao)];
                        if (!TextUtils.isEmpty(typeDesc)) {
                            TextView xingTai = (TextView) findViewById(R.id.order_detail_xingtai);
                            xingTai.setVisibility(View.VISIBLE);
                            xingTai.setText(" (" + typeDesc + ")");
                        }
                    } else if ("ssq".equals(order.getGameEn())) {
                        drawInfo.setText(Html.fromHtml(BetTextFormatter.formatSsqAwardNumber(hasAwardNumber, order.getLuckyBlue(), ":"), imageGetter, null));
                        if (!StringUtils.isEmpty(order.getLuckyBlue())) {
                            drawInfo.setOnClickListener(this);
                        }
                        if (!StringUtils.isEmpty(order.getLuckyBlueAwardDes())) {
                            findViewById(R.id.rough_ball_tips_container).setVisibility(View.VISIBLE);
                            TextView luckyBlueIntro = (TextView) findViewById(R.id.rough_ball_tips);
                            luckyBlueIntro.setText(order.getLuckyBlueAwardDes());
                            luckyBlueIntro.setOnClickListener(this);
                        } else {
                            findViewById(R.id.rough_ball_tips_container).setVisibility(View.GONE);
                        }
                    } else {
                        drawInfo.setText(Html.fromHtml(BetTextFormatter.formatAwardNumber(hasAwardNumber, ":")));
                    }
                } else {
                    findViewById(R.id.ticket_normal_detail_drawed).setVisibility(View.GONE);
                }
            }

            // A new adapter is made on each bind, and updateStakeListIfLoaded gives it the stakes
            // already received.
            stakeAdapter = new StakeNumberAdapter(this, order.getGameEn());
            stakeAdapter.setAwardNumber(hasAwardNumber);
            listView.setAdapter(stakeAdapter);
            updateStakeListIfLoaded();

            // Multi-stake SFC rows are clickable and open VsDetailActivity through onItemClick.
            if (isSfcOrder && !isSingleSfc) {
                stakeAdapter.setItemClickable(true);
                listView.setOnItemClickListener(this);
            }
            // The stake header shows the total count, and tapping it folds the list. Child 1 is
            // the count text and child 2 the fold indicator.
            if (order.getTotalStakeNum() > 0) {
                stakeContainer.setVisibility(View.VISIBLE);
                stakeContainer.setOnClickListener(this);

                ((TextView) stakeContainer.getChildAt(1)).setText(order.getTotalStakeNum() + getString(R.string.paragraph));
                ((TextView) stakeContainer.getChildAt(1)).setVisibility(View.VISIBLE);
                stakeContainer.getChildAt(2).setVisibility(View.VISIBLE);
            }
            // Upload type 13 and above shows the header with the award-and-cast text instead.
            if(order.getUploadOrderType() >= 13){
                stakeContainer.setVisibility(View.VISIBLE);
                stakeContainer.getChildAt(1).setVisibility(View.VISIBLE);
                ((TextView)stakeContainer.getChildAt(1)).setText(R.string.award_and_cast);
            }
        }
        if (!StringUtils.isEmpty(order.getLotteryId())) {
            View view = findViewById(R.id.lottery_id_container);
            view.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.lottery_id)).setText(order.getLotteryId());
        }else{
            findViewById(R.id.lottery_id_container).setVisibility(View.GONE);
        }
        // Estimated issue and award times appear while no award number is known, and always for
        // champion games. The award time is left out for jclq and "football_dcsfgg", and sports
        // and SFC orders relabel it as the end of all matches.
        if (StringUtils.isEmpty(hasAwardNumber) || LotteryType.isCgj(order.getGameEn())) {
            if (!TextUtils.isEmpty(order.getEstimatedIssuedTime())) {
                estimatedIssueView.setVisibility(View.VISIBLE);
                ((TextView) estimatedIssueView.getChildAt(1)).setText(order.getEstimatedIssuedTime());
            }
            if (!TextUtils.isEmpty(order.getEstimatedAwardTime()) && !order.getGameEn().startsWith("jclq") && !"football_dcsfgg".equals(order.getGameEn())) {
                estimatedAwardView.setVisibility(View.VISIBLE);
                if(LotteryGame.isSportsGame(gameEn)||isSfcOrder){
                    ((TextView)estimatedAwardView.getChildAt(0)).setText("预计全部\n比赛结束");
                }
                ((TextView) estimatedAwardView.getChildAt(1)).setText(order.getEstimatedAwardTime());
            }
        }

        shareBar = (RelativeLayout)findViewById(R.id.order_detail_share_bar);
        shareTextView = (TextView)findViewById(R.id.share_desc);
        shareButton = (Button)findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        // Shareable orders: once the matches are over, the button goes and the bar stays only to
        // show a follower count above 0. Before that, the bar and button show with either the
        // count or the default text.
        if (order.isEnableShare()){
            int shareCount = order.getFollowNum();
            boolean isFinished = order.isMatchFinish();
            if(isFinished){
                shareButton.setVisibility(View.GONE);
                if(shareCount > 0){
                    shareBar.setVisibility(View.VISIBLE);
                    shareTextView.setVisibility(View.VISIBLE);
                    shareTextView.setText(String.format(getResources().getString(R.string.share_summary_desc), shareCount));
                }else{
                    shareBar.setVisibility(View.GONE);
                }
            }else{
                shareBar.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                if(shareCount > 0){
                    shareTextView.setText(String.format(getResources().getString(R.string.share_summary_desc), shareCount));
                }else{
                    shareTextView.setText(getResources().getString(R.string.share_desc));
                }
            }
        }else{
            shareBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the top animation from the server's final image status "1", "2" or "3" when present.
     * Otherwise it applies the same rules the won amount uses. The bonus label is filled only for
     * a won order with a positive bonus.
     */
    private void bindImageAndStatus() {
        String bonus = "";
        if (order.isAward()) {
            if(order.getBonusValue() > 0)
                bonus = StringUtils.formatMoney(order.getBonusValue());
        }
        if ("1".equals(order.getImageStatusFinal())) {
            animationView.showPrimaryIcon();
        } else if ("2".equals(order.getImageStatusFinal())) {
            animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
        } else if ("3".equals(order.getImageStatusFinal())) {
            animationView.showSecondaryIcon();
        } else {
            String status = LotteryType.getStatus(order);
            // Sending-prize orders animate when anything was sent, show the primary icon while
            // nothing is sent but some remains, and show the secondary icon when both counts are
            // zero.
            if (order.getSendingPrize() == 1) {
                if (order.getSentCount() > 0
                        && order.getUnsentCount() > 0)
                {
                    animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
                } else if (order.getSentCount() == 0
                        && order.getUnsentCount() > 0)
                {
                    animationView.showPrimaryIcon();
                } else if (order.getSentCount() > 0
                        && order.getUnsentCount() == 0)
                {
                    animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
                } else {
                    animationView.showSecondaryIcon();
                }
            } else {
                if (order.isAward()) {
                    animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
                } else if("等待派奖".equals(status)){
                    animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
                }else if ("未中奖".equals(status)) {
                    animationView.showSecondaryIcon();
                }else if(LotteryType.isComplete(status)){
                    animationView.showSecondaryIcon();
                }else {
                    animationView.showPrimaryIcon();
                }
            }
        }
        // An optional picture loads from the order's URL. It opens its link only when the order
        // also has a jump URL.
        final String orderDetailImageUrl = order.getOrderDetailImageUrl();
        if(!TextUtils.isEmpty(orderDetailImageUrl)){
            ImageView iv = (ImageView)findViewById(R.id.order_detail_ad_image_view);
            iv.setVisibility(View.VISIBLE);
            ImageLoader.load(this,orderDetailImageUrl,0).into(iv);
            if(!TextUtils.isEmpty(order.getImageJumpUrl())){
                iv.setOnClickListener(new ImageClickListener(this));
            }
        }
    }

    /**
     * Builds the refund reason as HTML: the refund description, then an image tag when a detailed
     * reason exists. The image is resolved through imageGetter, and that tap opens the refund
     * explanation.
     */
    private void bindRefundInfo() {
        LinearLayout refundReasonContainer = (LinearLayout) findViewById(R.id.refund_reason_container);
        StringBuilder reasonBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(order.getRefundDesc()))
            reasonBuilder.append(order.getRefundDesc());
        if (!TextUtils.isEmpty(order.getRefundReason())) {
            reasonBuilder.append("<img src='2130837906'/>");
            refundReasonContainer.setOnClickListener(new RefundClickListener(this));
        }
        if (!TextUtils.isEmpty(reasonBuilder.toString())) {
            refundReasonContainer.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.refund_reason)).setText(Html.fromHtml(reasonBuilder.toString(), imageGetter, null));
        } else
            refundReasonContainer.setVisibility(View.GONE);
        LinearLayout refundDetailContainer = (LinearLayout) findViewById(R.id.refund_detail_container);
        // A refund detail URL shows its row. The hint is made INVISIBLE, not GONE, so it still
        // takes its space.
        if (!TextUtils.isEmpty(order.getRefundDetailUrl())) {
            TextView hint = (TextView) findViewById(R.id.refund_hint);
            TextView detail = (TextView) findViewById(R.id.refund_detail);
            refundDetailContainer.setVisibility(View.VISIBLE);
            hint.setVisibility(View.INVISIBLE);
            detail.setOnClickListener(new RefundDetailClickListener(this));
        } else
            refundDetailContainer.setVisibility(View.GONE);
    }

    /**
     * Starts by hiding the bar. Each rule below shows it again when it adds a button, and the tag
     * it sets decides what onClick does.
     */
    private void updateActionButtons() {
        findViewById(R.id.order_detail_bottom_bar).setVisibility(View.GONE);
        // Champion games show only the secondary button (tag 2), which opens their betting page.
        if (LotteryType.isCgj(order.getGameEn())) {
                findViewById(R.id.order_detail_bottom_bar).setVisibility(View.VISIBLE);
                ((View) secondaryButton.getParent()).setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
            if("jcgj".equals(order.getGameEn())){
                secondaryButton.setText("竞彩冠军投注");
            }else{
                secondaryButton.setText("竞彩冠亚军投注");
            }

                secondaryButton.setTag(2);
                secondaryButton.setOnClickListener(this);
        }else{
        ((View) primaryButton.getParent()).setVisibility(View.GONE);
        ((View) secondaryButton.getParent()).setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        // An unpaid order that is neither type 6 nor a sub-order gets the pay button with tag 4.
        if (order.needPay() && order.getType() != 6 && !isSubOrder) {
            findViewById(R.id.order_detail_bottom_bar).setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            ((View) secondaryButton.getParent()).setVisibility(View.VISIBLE);
            secondaryButton.setText(R.string.lottery_pay_button);
            secondaryButton.setTag(4);
            secondaryButton.setOnClickListener(this);
        } else if (!(ControlUtils.isRestricted(order.getGameEn()) && !ControlUtils.isUnlocked(order.getGameEn()))) {
            String continueBuyStr = LotteryType.getGameStrByGameEn(this, LotteryType.convertBetGameEn(order.getGameEn()));
            if (!StringUtils.isEmpty(continueBuyStr)) {
                findViewById(R.id.order_detail_bottom_bar).setVisibility(View.VISIBLE);
                ((View) secondaryButton.getParent()).setVisibility(View.VISIBLE);
                if (LotteryGame.isSportsGame(order.getGameEn()) || hasGameSummary(order.getGameEn())) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(continueBuyStr + "投注");
                    secondaryButton.setTag(2);
                    secondaryButton.setOnClickListener(this);
                }
            }
        }
        // The primary slot holds cancel (tag 3) when the order can be cancelled, the screen's
        // orderType is neither 2 nor 6 and it is not a sub-order. The cancel test comes first, so
        // buildBetItems is skipped in that case.
        if (order.cancelable() && orderType != 2 && orderType != 6 && !isSubOrder) {
            findViewById(R.id.order_detail_bottom_bar).setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.cancel_bet_button);
            primaryButton.setTag(3);
            ((View) primaryButton.getParent()).setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setOnClickListener(this);
        } else if (buildBetItems() && orderType != 6) {
            // A restricted, locked game hides the whole bar, including any secondary button set
            // above.
            if(ControlUtils.isRestricted(order.getGameEn()) && !ControlUtils.isUnlocked(order.getGameEn())){
                findViewById(R.id.order_detail_bottom_bar).setVisibility(View.GONE);
            }else{
                findViewById(R.id.order_detail_bottom_bar).setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.continue_bet_button);
                primaryButton.setTag(1);
                ((View) primaryButton.getParent()).setVisibility(View.VISIBLE);
                if (LotteryGame.isSportsGame(order.getGameEn()) || hasGameSummary(order.getGameEn())) {
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setOnClickListener(this);
                }
            }
        }
        }
    }

    private void initLoadMoreView() {

        loadMoreView = findViewById(R.id.load_more);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.progress);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.text);
        loadMoreView.setOnClickListener(this);
    }

    /**
     * A visible progress bar marks a page request in flight, and onClick ignores load-more taps
     * while it shows.
     */
    private void showLoadMore() {
        loadMoreProgress.setVisibility(View.VISIBLE);
        loadMoreText.setText(getResources().getString(R.string.loading_more));
    }

    final void hideLoadMore() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setText(getResources().getString(R.string.load_more));
    }

    /**
     * Pushes received stakes into the adapter. This also runs on each bind, after bindOrderView
     * has made a new adapter.
     */
    private void updateStakeListIfLoaded() {
        if (loadedStakes.size() > 0) {
            applyLoadedStakes();
        }
    }

    private void refreshActions() {
        updateActionButtons();
    }

    /**
     * The load-more row is shown on unfolding only while the total is above pageIndex * 100. With
     * pageIndex 1 and 250 stakes, 250 > 100 shows it.
     */
    private void showLoadMoreIfNeeded() {
        final int pageSize = 100;
        int shownCount = pageIndex * pageSize;
        if (!isSpecialGame && totalStakeCount > shownCount) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadMoreIfNeeded() {
        final int pageSize = 100;
        int shownCount = pageIndex * pageSize;
        if (!isSpecialGame && totalStakeCount > shownCount) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs stakeAdapter to exist, so it is only reached for non-special orders after
     * bindOrderView's number-game branch. It shares loadedStakes with the order and the adapter,
     * rebuilds the bet items, moves the page counter and redraws the buttons.
     */
    final void applyLoadedStakes() {
        final int pageSize = 100;

        int shownCount = pageIndex * pageSize;

        order.setStakeNumbers(loadedStakes);

        stakeAdapter.setStakeNumbers(loadedStakes);

        buildBetItems();

        // With 250 stakes: the first page runs at pageIndex 0 and 250 > 100, so pageIndex becomes
        // 1 and the row stays. The second runs with 100 shown and 250 > 200, so it becomes 2. The
        // third runs with 200 shown and 250 is not above 300, so it becomes 3 and the row goes.
        if (totalStakeCount <= shownCount) {
            // Reached on a repeated bind once every page is in. The counter is not moved, so
            // repeated binds are stable.
            loadMoreView.setVisibility(View.GONE);
        } else if (totalStakeCount > shownCount + pageSize) {
            hideLoadMore();
            pageIndex++;
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            hideLoadMore();
            pageIndex++;
            loadMoreView.setVisibility(View.GONE);
        }

        refreshActions();
    }

    /**
     * Requests page pageIndex + 1. pageIndex only moves forward in applyLoadedStakes, so load-more
     * taps are ignored while the loading progress is showing.
     */
    private void requestNextPage() {
        StakePageRequest request = new StakePageRequest(order.getId(), pageIndex + 1);
        request.setCallback(new NextPageCallback(this));
        request.send();

        showLoadMore();
    }

    /**
     * Starts paging over from the order's stated total, dropping any stakes already received.
     */
    private void resetStakePaging() {
        loadedStakes.clear();
        pageIndex = 0;
        totalStakeCount = order.getTotalStakeNum();
    }

    /**
     * The page number follows from the stakes the order already holds. 100 stakes ask for page 2,
     * and 250 stakes ask for page 3 (250 / 100 = 2, plus 1).
     */
    final void requestStakePage() {
        final int pageSize = 100;
        int pIndex = order.getStakeNumbers().size() / pageSize;
        StakePageRequest request = new StakePageRequest(order.getId(), pIndex + 1);
        request.setCallback(new StakePageCallback(this));
        request.send();
    }

    /**
     * An order without an id sends nothing. Any previous request is cancelled first, and
     * FollowDetailCallback calls continueBuy on success.
     */
    final void requestFollowDetail() {
        if (TextUtils.isEmpty(order.getId())) {
            return;
        }
        if (followRequest != null) {
            followRequest.cancel();
        }
        followRequest = new FollowDetailRequest();
        showLoading();
        followRequest.request(order.getId(), order.getType());
        followRequest.setCallback(new FollowDetailCallback(this));
    }

    /**
     * The games that fetch follow details before continueBuy when tag 1 is tapped. Other games
     * with a summary go straight to continueBuy.
     */
    private boolean isSupportedBetGame() {
        return "x3d".equals(order.getGameEn())
                || "ssq".equals(order.getGameEn())
                || "qxc".equals(order.getGameEn())
                || "qlc".equals(order.getGameEn())
                || "pl3".equals(order.getGameEn())
                || "pl5".equals(order.getGameEn())
                || LotteryType.isKuai3(order.getGameEn())
                || LotteryType.isY11(order.getGameEn())
                || LotteryType.isKLC(order.getGameEn())
                || "ssc".equals(order.getGameEn())
                || "jxssc".equals(order.getGameEn())
                || "dlt".equals(order.getGameEn())
                || "kl8".equals(order.getGameEn())
                || "kuai2".equals(order.getGameEn())
                || LotteryType.isKLPK(order.getGameEn())
                || LotteryType.isFeiyu(order.getGameEn())
                || LotteryType.isKLSF(order.getGameEn());
    }

    /**
     * An order counts as web-only when the app has no buy name for its game code and the server
     * gave a web detail URL.
     */
    private boolean isWebOnlyOrder() {
        String continueBuyStr = LotteryType.getGameStrByGameEn(this, order.getGameEn());
        boolean isJcWeb = !TextUtils.isEmpty(continueBuyStr);
        return !isJcWeb && !TextUtils.isEmpty(order.getOrderDetailWebUrl());
    }

    /**
     * Hides the native sections and exposes the web-detail entry, then fills the few fields still
     * shown.
     */
    private void bindWebOnlyView() {
        findViewById(R.id.ticket_winning_container).setVisibility(View.GONE);
        findViewById(R.id.ticket_normal_winning_container).setVisibility(View.GONE);
        findViewById(R.id.copyable_title).setVisibility(View.GONE);
        findViewById(R.id.trade_donee).setVisibility(View.GONE);
        findViewById(R.id.refund_progress).setVisibility(View.GONE);
        findViewById(R.id.order_detail_copy_commission).setVisibility(View.GONE);
        findViewById(R.id.order_detail_real_income).setVisibility(View.GONE);
        findViewById(R.id.order_detail_estimated_award_time).setVisibility(View.GONE);
        findViewById(R.id.order_detail_estimated_issue_time).setVisibility(View.GONE);
        findViewById(R.id.ticket_normal_detail_drawed).setVisibility(View.GONE);
        findViewById(R.id.jc_stake_summary).setVisibility(View.GONE);
        findViewById(R.id.ticket_detail_stake_number).setVisibility(View.GONE);
        findViewById(R.id.order_detail_tips_container).setVisibility(View.GONE);
        findViewById(R.id.order_web_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.order_web_detail).setOnClickListener(this);
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.order_detail_time_container).setVisibility(View.GONE);
        findViewById(R.id.order_detail_jc_count).setVisibility(View.GONE);
        findViewById(R.id.order_detail_info_container).setVisibility(View.GONE);
        findViewById(R.id.order_detail_delete).setVisibility(View.GONE);
        findViewById(R.id.lottery_id_container).setVisibility(View.GONE);
        findViewById(R.id.order_detail_bottom_bar).setVisibility(View.GONE);
        // The activity-type 43 mixed jczq order with a web URL swaps the game icon for the
        // activity image.
        if("jczq_mix_p".equals(order.getGameEn()) && order.getIntActivityType() == 43 && !TextUtils.isEmpty(order.getOrderDetailWebUrl())){
            ((ImageView) findViewById(R.id.order_detail_game)).setImageResource(R.drawable.timeline_check_activity);
        }

        ((TextView) findViewById(R.id.ticket_name)).setText(order.getGameCn());
        TextView issueView = (TextView) findViewById(R.id.issue);
        if (StringUtils.isEmpty(order.getPeriod()))
            issueView.setText("");
        else
            issueView.setText(getString(R.string.discount_period) + order.getPeriod() + getString(R.string.discount_stage));
        ((TextView) findViewById(R.id.total_amount)).setText(StringUtils.formatAmount(new BigDecimal(order.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        // The same status rules as bindOrderView, without the draw-notice hint or the append text.
        String status = LotteryType.getStatus(order);
        TextView statusView = (TextView) findViewById(R.id.ticket_status);
        if ("中奖".equals(status)) {
            statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));

            if (TextUtils.isEmpty(order.getBigAwardDistributing()))
                statusView.setText(status);
            else
                statusView.setText(Html.fromHtml(status + "<small><font color='black'>" + order.getBigAwardDistributing() + "</font></small>"));
        } else if ("等待派奖".equals(status)) {
            int ps = order.getPredictPrizeStatus();
            if (ps == 2 || ps == 3) {
                statusView.setText("预计中奖");
                statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
            } else {
                statusView.setText(status);
                statusView.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
            }
        } else if (status.startsWith("中奖")) {
            statusView.setText(Html.fromHtml("<font color='#C33F51'>中奖</font><font color='#989898'>&nbsp;" + status.substring(2) + "</font>"));
        } else if (status.equals("已退款")) {
            String statusText = getResources().getString(R.string.order_status_refund);
            TextView finalStatue = (TextView) findViewById(R.id.rough_ball_final_status);
            finalStatue.setVisibility(View.GONE);
            final String refundText = order.getRefundTypeDesc();
            if (!StringUtils.isEmpty(refundText)) {
                if ("中奖停追".equals(refundText)) {
                    statusText = getResources().getString(R.string.order_status_refund_prefix) + "(" + refundText + ")";
                    finalStatue.setVisibility(View.VISIBLE);
                    finalStatue.setText("");
                    finalStatue.setOnClickListener(new RetrackClickListener(this));
                } else if ("用户撤单".equals(refundText)) {
                    statusText = getResources().getString(R.string.order_status_refund_prefix) + "(" + refundText + ")";
                }
            }
            statusView.setText(statusText);
        } else
            statusView.setText(status);
        bindStatusClick(statusView);

        bindRefundInfo();
        bindImageAndStatus();

        TextView tv = (TextView) findViewById(R.id.won);
        if (order.getSendingPrize() == 1) {
            if (order.getSentCount() > 0
                    && order.getUnsentCount() > 0)
            {
                String aStr = "";
                aStr = "已派" + order.getBonus();
                tv.setText(StringUtils.joinWithTag(aStr, "部分派奖"));
            } else if (order.getSentCount() == 0
                    && order.getUnsentCount() > 0)
            {

                tv.setText("--");
            } else if (order.getSentCount() > 0
                    && order.getUnsentCount() == 0)
            {
                tv.setText(StringUtils.joinWithTag("已派" + order.getBonus(), ""));
            } else {
                tv.setText(StringUtils.formatAmount("0.00").toString());
            }
        } else {
            if (order.isAward()) {

                if (order.getBonusValue() > 0) {
                    String bonus = StringUtils.formatMoney(order.getBonusValue());
                    tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                    tv.setText(StringUtils.formatAmount(bonus));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                    tv.setText("奖金计算中");
                }

            } else {
                // Unlike the main layout, a parse failure here leaves bonus empty, and "奖金计算中"
                // also passes through formatAmount.
                if ("等待派奖".equals(status)) {
                    String bonus = "";
                    try {
                        if(!StringUtils.isEmpty(order.getPredictBonus())&&StringUtils.parseFloat(order.getPredictBonus()) > 0) {
                            bonus = StringUtils.formatMoney(Float.valueOf(order.getPredictBonus()));
                        }else{
                            bonus = "奖金计算中";
                        }
                    } catch (Exception e) {
                    }
                    tv.setTextColor(getResources().getColor(R.color.order_detail_textcolor));
                    tv.setText(StringUtils.formatAmount(bonus));
                } else if ("未中奖".equals(status)) {
                    tv.setText(StringUtils.formatAmount("0.00"));
                }else if(LotteryType.isComplete(status)){
                    tv.setText(StringUtils.formatAmount("0.00"));
                }
            }
        }
        ((TextView) findViewById(R.id.ticket_order_num)).setText(order.getId());

        String timeStr = order.getCreateTime();
        if (!StringUtils.isEmpty(timeStr)) {
            ((TextView) findViewById(R.id.order_detail_time)).setText(timeStr);
        }
        // The list gets an adapter with no stakes or award number, so only its header and footer
        // carry content.
        StakeNumberAdapter adapter = new StakeNumberAdapter(this, order.getGameEn());
        listView.setAdapter(adapter);

    }

    /**
     * The first item seeds the minimum even when its prize is 0. While the minimum stays 0 each
     * next item replaces it, and after that only smaller positive prizes do. [0, 5, 3] gives 3,
     * [4, 0, 6] gives 4, and an empty list gives 0.
     */
    private double minPrize(List<PrizeOptimizationBetItem> prizeOptimizationBetItems) {
        double min = 0;
        for (PrizeOptimizationBetItem item : prizeOptimizationBetItems) {
            if (min > 0) {
                if(item.getTotalPrize() > 0) {
                    if(item.getTotalPrize() < min) {
                        min = item.getTotalPrize();
                    }
                }
            } else {
                min = item.getTotalPrize();
            }
        }
        return min;
    }

    /**
     * Equal ends of 0 show the bare amount. Equal positive ends show the range prefix and one
     * amount. A low end of 0 shows the "max" prefix with the high end. Otherwise
     * "<prefix>low-high", e.g. 5 and 20 give prefix + formatted 5 + "-" + formatted 20 + currency.
     */
    private void showPrizeRange(double min, double max) {
        if (min == max) {
            if (max == 0) {
                prizeRangeView.setText(StringUtils.formatMoney(min) + getString(R.string.display_item_currency));
            } else {
                prizeRangeView.setText(getString(R.string.prize_range_prefix) + StringUtils.formatMoney(min) +
                        getString(R.string.display_item_currency));
            }
        } else {
            if (min == 0) {
                prizeRangeView.setText(getString(R.string.prize_max_prefix) + StringUtils.formatMoney(max) + getString(R.string.display_item_currency));
            } else {
                prizeRangeView.setText(getString(R.string.prize_range_prefix) + StringUtils.formatMoney(min) +
                        "-" + StringUtils.formatMoney(max) + getString(R.string.display_item_currency));
            }
        }
    }

    /**
     * Tests the text the view now shows. Only "派奖中" gets the arrow and opens dialog 5, and
     * anything else clears both, so an earlier bind's arrow does not stay.
     */
    private void bindStatusClick(TextView statusView) {
        if ("派奖中".equals(statusView.getText().toString())) {
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_detail_arrow, 0);
            statusView.setOnClickListener(new StatusClickListener(this));
        } else {
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusView.setOnClickListener(null);
        }
    }

    /**
     * Handles every order-detail reply, fresh or cached. It first ends the loading state and the
     * pull-to-refresh. A null reply returns before reloadAfterAction is cleared, so the flag then
     * stays set for the next reply.
     */
    private void handleOrderResponse(LotteryResponse aResp, boolean cacheData) {
        resetRequestState();
        hideLoading();
        refreshView.onRefreshComplete();
        refreshView.setLastUpdateTime(System.currentTimeMillis());
        if (aResp == null) {
            return;
        }
        orderRequest = null;
        if (aResp.isSuccessful()) {
            // Remembers the current bonus, since a reply with an empty bonus keeps the old one.
            String oldBonusStr = "";
            GroupOrderResponse resp = (GroupOrderResponse) aResp;
            if(order == null){
                oldBonusStr = "";
            }else{
                oldBonusStr = order.getBonus();
            }
            // A reply without an order keeps the current one. Only fresh replies (cacheData true)
            // with a positive cache time are cached, keyed by order id for that time.
            if (resp.order != null) {
                order = resp.order;
                if (resp.order.getCachedTime() > 0) {
                    if (cacheData) {
                        ResponseCache.getInstance().put(resp.order.getId(), resp, resp.order.getCachedTime());
                    }
                }
            }

            if (StringUtils.isEmpty(order.getBonus())) {
                order.setBonus(oldBonusStr);
            }
            // A reply can turn the order into a single-stake SFC, which then needs its matches
            // fetched.
            if (isSfcOrder && order.getTotalStakeNum() == 1) {
                isSingleSfc = true;
                loadJclqMatches();
            }
            // Number games reset the stake paging from this reply. Special games with over 100
            // stakes fetch the rest themselves through requestStakePage.
            if (!isSpecialGame) {
                setStakeList(order.getStakeNumbers());
            } else {
                if (order.getTotalStakeNum() > 100) {
                    requestStakePage();
                }
            }
            if (canDelete && order.isDeletable()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.invalidate();
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            bindOrderView();


            // After a successful cancel, the order list is told to refresh and is sent the new id,
            // type and status, limited to this app's package.
            if(reloadAfterAction){
                Intent refresh = new Intent();
                refresh.setPackage(getPackageName());
                refresh.setAction(ActionConstants.ACTION_REFRESH_ORDER_LIST);
                sendBroadcast(refresh);
                Intent update = new Intent();
                update.setAction(ActionConstants.ACTION_ORDER_STATUS_CHANGED);
                update.putExtra("id",order.getId());
                update.putExtra("type",order.getType());
                update.putExtra("status",order.getStatus());
                update.setPackage(getPackageName());
                sendBroadcast(update);
            }

        } else if (aResp.isSessionExpired()) {
            // The global flag makes the session-expired logout broadcast go out once for the whole
            // app, whichever screen sees it first.
            if (!AppContext2.sessionExpiredHandled) {
                AppContext2.sessionExpiredHandled = true;
                UserSession session = AppContext2.getInstance().getSession();
                if (session != null) {
                    session.setState(0);
                }
                Intent logoutIntent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                logoutIntent.setPackage(getPackageName());
                AppContext2.getInstance().getAppContext().sendBroadcast(logoutIntent);
            }
        } else if (aResp.isNetworkError()) {
            ToastUtil.showIconToast(this, getString(R.string.order_list_error), false, R.drawable.common_ic_warning);
        }

        reloadAfterAction = false;
    }

    /**
     * Captures the screen, saves it to the path and recycles the bitmap in finally whether or not
     * saving worked. A false result shows a toast, and an exception is swallowed without one.
     */
    private void saveScreenshot(String path) {
        Bitmap bitmap = BitmapUtils.captureScreen(this);
        try {
            if (!BitmapUtils.saveBitmap(bitmap, path))
                ToastUtil.showResToast(this, R.string.operate_screen_shoot_failure);
        } catch (Exception e) {
        } finally {
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    private void showSimpleDialog(String title, String message) {
        new AlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.buy_confirm), new DialogConfirmListener(this))
                .create()
                .show();
    }

    /**
     * More than 100 stakes, outside champion games, drop the stakes in this reply and start from
     * page 1 through requestNextPage. Otherwise the reply's own list is all there is, and the
     * order's total is set to its size.
     */
    private void setStakeList(ArrayList<StakeNumber> originStakes) {
        resetStakePaging();

        final int pageSize = 100;
        if (order.getTotalStakeNum() > pageSize
                && !LotteryType.isCgj(order.getGameEn())) {
            requestNextPage();
        } else {
            loadedStakes.addAll(originStakes);
            order.setTotalStakeNum(originStakes.size());
            totalStakeCount = order.getTotalStakeNum();
        }
    }

    /**
     * A match counts as cancelled when its Chinese result text is "取消".
     */
    private boolean isCancelled(MatchInfo matchInfo) {
        return "取消".equals(matchInfo.getLotResCn());
    }

    /**
     * Turns on the draw notice for the game. ContinueBuyCallback records the hint as handled and
     * hides it.
     */
    private void requestNotice(String gameEn) {
        NoticeRequest request = new NoticeRequest(0);
        request.setCallback(new ContinueBuyCallback(this));
        request.setShowDialog(false);
        request.request(gameEn);
    }

    /**
     * Needs order to be set, since it reads the game code and name. The list header and footer are
     * added here, so the header views found through listView exist from this point on.
     */
    private void initViews() {
        refreshView = (RefreshableView) findViewById(R.id.order_detail_screen);
        refreshView.setRefreshEnabled(true);
        refreshView.setRefreshListener(this);

        listView = (ListView) findViewById(R.id.order_detail_stake_list);
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.item_order_detail_header, listView, false));

        View footerView = getLayoutInflater().inflate(R.layout.item_order_detail_footer, listView, false);

        if(LotteryType.isPrizeLowerThanTenThousand(order.getGameEn())){
            ((TextView)footerView.findViewById(R.id.order_detail_notice)).setText(R.string.less_than_ten_thousand);
        }
        listView.addFooterView(footerView);
        initLoadMoreView();
        animationView = (OrderAnimationView) findViewById(R.id.order_dest_icon_animation);
        View buttonBar = findViewById(R.id.order_detail_bottom_bar);
        primaryButton = (Button) buttonBar.findViewById(R.id.order_detail_primary_button);
        secondaryButton = (Button) buttonBar.findViewById(R.id.order_detail_secondary_button);
        stakeContainer = (ViewGroup) findViewById(R.id.ticket_detail_stake_number);
        estimatedAwardView = (ViewGroup) listView.findViewById(R.id.order_detail_estimated_award_time);
        estimatedIssueView = (ViewGroup) listView.findViewById(R.id.order_detail_estimated_issue_time);

        String gameName = order.getGameCn();

        TextView ticket_name = (TextView) findViewById(R.id.ticket_name);
        // An order without a game name shows the fallback name and the notice view.
        if(StringUtils.isEmpty(gameName)){
            gameName = getString(R.string.mcp_bet);
            findViewById(R.id.lesstop_notice).setVisibility(View.VISIBLE);
        }
        ticket_name.setText(gameName);

        ticket_name.setFocusable(true);
        ticket_name.setClickable(true);
        ticket_name.setOnClickListener(this);

        String timeStr = order.getCreateTime();
        if (!StringUtils.isEmpty(timeStr)) {
            ((TextView) findViewById(R.id.order_detail_time)).setText(timeStr);
        }
        ((TextView) findViewById(R.id.total_amount)).setText(StringUtils.formatAmount("" + order.getAmount()));

        detailLinkView = findViewById(R.id.help);
        findViewById(R.id.history_order).setVisibility(View.GONE);
        // jczq, football_dc and jclq orders show the history link, whose click opens dialog 8.
        // Other games show the bet-help link only when they are neither special nor champion and
        // have a buy name.
        if (order.getGameEn().startsWith("jczq") || order.getGameEn().startsWith("football_dc") || order.getGameEn().startsWith("jclq")) {
            detailLinkView.setVisibility(View.VISIBLE);
            findViewById(R.id.history_order).setVisibility(View.VISIBLE);
            detailLinkView.setOnClickListener(new FollowClickListener(this));
        } else {
            if(isSpecialGame||LotteryType.isCgj(order.getGameEn())){
                detailLinkView.setVisibility(View.GONE);
            }else{
                String gameintro = LotteryType.getGameStrByGameEn(this, order.getGameEn());
                if(TextUtils.isEmpty(gameintro)){
                    detailLinkView.setVisibility(View.GONE);
                }else{
                    detailLinkView.setVisibility(View.VISIBLE);
                    detailLinkView.setOnClickListener(new HelpClickListener(this));
                }
            }
        }
        deleteButton = findViewById(R.id.order_detail_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        if (isSubOrder || !canDelete || !supportDelete) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        gaopincaiView = (TextView) findViewById(R.id.ticket_detail_gaopincai);
        // Only order type 1 of a high-frequency game gets the ticket-detail link to
        // MakeSZCTicketDetailActivity.
        if (LotteryType.isGaopincai(order.getGameEn()) && order.getType() == 1) {
            gaopincaiView.setOnClickListener(this);
            showGaopincai();
        } else {
            hideGaopincai();
        }
    }

    /**
     * Marks the game's hint as handled under its preference key. commit writes synchronously.
     */
    final void markPrefShown(String stateKey) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!StringUtils.isEmpty(stateKey)) {
            editor.putBoolean(prefKeys.get(stateKey), true);
        }
        editor.commit();
    }

    private void showGaopincai() {
        gaopincaiView.setVisibility(View.VISIBLE);
        findViewById(R.id.order_detail_gaopincai_arrow).setVisibility(View.VISIBLE);
    }

    private boolean hasGameSummary(String gameEn) {
        return GameSummaryService.getInstance().hasSummary(gameEn);
    }

    private void hideGaopincai() {
        gaopincaiView.setVisibility(View.GONE);
        findViewById(R.id.order_detail_gaopincai_arrow).setVisibility(View.GONE);
    }

    /**
     * A null code is not a quick game.
     */
    private boolean isQuickGame(String gameEn) {
        if (gameEn != null) {
            for (String g : quickGameEns) {
                if (g.equals(gameEn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the Chinese game name appears in the special_game_cn array. An empty name is
     * false.
     */
    final boolean isInSpecialGames(String gameCn){
        if(!StringUtils.isEmpty(gameCn)){
            String[] gameCnList = getResources().getStringArray(R.array.special_game_cn);
            for(String s : gameCnList){
                if(gameCn.equals(s)) return true;
            }
        }
        return false;
    }

    /**
     * Folds or unfolds the stake list and turns the indicator to match. The load-more row is shown
     * only while the list is unfolded.
     */
    private void refreshStakeHeader() {
        if (stakeAdapter != null)
            stakeAdapter.toggle();
        ImageView indicator = (ImageView) stakeContainer.findViewById(R.id.order_detail_indicator);
        if (stakeAdapter.isCollapsed() || stakeAdapter.getCount() == 0) {
            indicator.setBackgroundResource(R.drawable.common_ic_down_tag);
            hideLoadMoreIfNeeded();
        } else {
            indicator.setBackgroundResource(R.drawable.common_ic_up_tag);
            showLoadMoreIfNeeded();
        }
    }

    /**
     * Turns the action bar's right button into a share icon with no text.
     */
    private void showHeaderAction() {
        getActionRightLayout().setVisibility(View.VISIBLE);
        getActionRightButton().setVisibility(View.VISIBLE);
        getActionRightButton().setText("");
        getActionRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.actionbar_share, 0);
        getActionRightButton().setOnClickListener(this);
    }

    /**
     * Unfolds the stakes and scrolls to the top before the share model is built, since building it
     * takes the screenshot. The model is passed to ShareCommonActivity as JSON.
     */
    private void shareOrder() {
        if (stakeAdapter != null) {
            if (stakeAdapter.isCollapsed()) {
                refreshStakeHeader();
            }
        }
        listView.setSelection(0);

        BaseShareModel shareModel = new BaseShareModel();
        shareModel.setShareStrWeibo(buildShareText());
        shareModel.setWxShareModel(buildWxShareModel());
        shareModel.setGameEn(order.getGameEn());
        shareModel.setCircleContentType(1);
        shareModel.setCircleCategory(3);
        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("share_model", JsonParser.getInstance().toJson(shareModel));
        intent.putExtra("share_type", 3);
        intent.putExtra("isShowCircle", canShowCircle());
        startActivity(intent);
    }

    /**
     * False only when the order is none of: special, SFC, high-frequency, or a game with a buy
     * name.
     */
    private boolean canShowCircle() {
        if(!isSpecialGame && !isSfcOrder && !LotteryType.isGaopincai(order.getGameEn())
                && TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this,order.getGameEn())))
            return false;
        return true;
    }

    /**
     * The screenshot goes to the shared path when external storage is mounted, and otherwise to
     * screenshot.jpg in the app's files directory.
     */
    private WXShareModel buildWxShareModel(){
        WXShareModel wxShareModel = new WXShareModel();
        wxShareModel.setTitle(getString(R.string.wx_title));
        wxShareModel.setContent(getString(R.string.wx_content));
        wxShareModel.setUrl("http://lottery.example/");

        String filename = Constants.SCREENSHOT_FILE;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            filename = getFilesDir().getPath() + File.separator + "screenshot.jpg";
        }
        saveScreenshot(filename);
        wxShareModel.setPicFile(filename);
        return wxShareModel;
    }

    /**
     * Won orders get the won text. Paid orders without a prize get one of two texts, picked by the
     * parity of a random int, so each appears about half the time.
     */
    private String buildShareText() {
        if (order.isAward()) {
            return getString(R.string.order_detail_share_bet_won);
        } else if(order.isPaidWithNoAward()){
            Random r = new Random();
            if((r.nextInt())%2 == 0){
                return getString(R.string.order_detail_share_bet_paid);
            }else{
                return getString(R.string.order_detail_share_bet_paid2);
            }
        }
        return getString(R.string.order_detail_share_bet);
    }

    /**
     * Its reply comes back through onLotteryRequestCompleted as type 42.
     */
    final void cancelOrder() {
        CancelOrderRequest cancelRequest = new CancelOrderRequest();
        LoadingManager.getInstance().show(this, getString(R.string.order_pay_cancelling), false);
        cancelRequest.request(order.getType(), order.getId());
        cancelRequest.setShowDialog(false);
        cancelRequest.setListener(this);

        showLoading();
    }

    /**
     * Rebuilds betItems from loadedStakes. SFC games return false, and so does a game the factory
     * cannot create. The result is true once at least one stake converts, and stakes that fail to
     * convert are skipped.
     */
    private boolean buildBetItems() {
        if("football_sfc".equals(order.getGameEn())||"football_9".equals(order.getGameEn())){
            return false;
        }
        ArrayList<StakeNumber> stakeNumbers = loadedStakes;
        if (stakeNumbers == null) {
            return false;
        }
        betItems = new ArrayList<com.netease.caipiao.common.types.bet.BetItem>();
        boolean valid = false;
        for (int index = 0; index < stakeNumbers.size(); index++) {
            final StakeNumber stakeNumber = stakeNumbers.get(index);
            BetItem betItem = BetItemFactory.getInstance().create(order.getGameEn());
            if (betItem == null) {
                return false;
            }
            if (betItem.fromStakeNumber(stakeNumber)) {
                betItems.add(betItem);
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Its reply returns through this activity's onLotteryRequestCompleted, dispatched by response
     * type.
     */
    final void requestFollowSummary() {
        FollowSummaryRequest request = new FollowSummaryRequest();
        request.request(order.getType(), order.getId());
        request.setShowDialog(false);
        request.setListener(this);
        showLoading();
    }

    /**
     * Pays the unpaid amount through PayHelper, with "isWebPay" set to 1, source "9" and coupons
     * disabled. The key for the order id depends on the order type.
     */
    final void payOrder() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", "" + order.moneyToPay());
        params.put("gameEn", order.getGameEn());
        params.put("period", order.getPeriod());
        params.put(PayHelper.getOrderIdKey(order.getType()), order.getId());
        params.put("isWebPay", "1");
        params.put("source", "9");
        PayParamsBean payParamsBean = new PayParamsBean();
        payParamsBean.setOrderTitle(LotteryType.getGameStrByGameEn(this, order.getGameEn()));
        payParamsBean.setCouponUsable(false);
        payParamsBean.setPath(PayHelper.getPayPath(order.getType()));
        payParamsBean.setParams(params);
        PayHelper.startPay(this, payParamsBean);
    }

    private void resetRequestState() {
        secondaryButton.setEnabled(true);
        hideLoading();
    }

    /**
     * "football_f4cjq" and "football_bqc" open nothing. A sale state of 2 or 3 shows the pause
     * toast. Sports orders of rule -1 or 6 open fixed sub-pages, and other sports and dczq orders
     * open their own code. The rest open the game only when it has a buy name.
     */
    public void openBetting() {

        if ("football_f4cjq".equals(order.getGameEn())||"football_bqc".equals(order.getGameEn())){
            return;
        }
        Integer stateObj = (Integer) AppContext.getInstance().getSaleStates().get(order.getGameEn());
        if (stateObj != null && (stateObj.intValue() == 2 || stateObj.intValue() == 3)) {
            Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
            return;
        }

        Integer intType = ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType());
        if (order.getGameEn().startsWith("jczq") || order.getGameEn().startsWith("jclq")) {
            if (intType == -1) {
                BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()), "jczq_cyc_p");
            } else if (intType == 6) {
                BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()), "jczq_exy_p");
            } else
                BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()), order.getGameEn());
        } else if (BJDCBetItem.isDCZQ(order.getGameEn())) {
            BetTextFormatter.openBetPage(this, LotteryType.convertBetGameEn(order.getGameEn()), order.getGameEn());
        } else {
            String continueBuyStr = LotteryType.getGameStrByGameEn(this, order.getGameEn());
            if (!TextUtils.isEmpty(continueBuyStr)) {
                BetTextFormatter.openGame(this, LotteryType.convertBetGameEn(order.getGameEn()));
            }
        }
    }

    /**
     * A won or expired order is not fetched again. The animation is replayed and the refresh is
     * ended through uiHandler.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        if (order.isAward()) {
            String bonus = "";
            if (order.getBonusValue() > 0)
                bonus = StringUtils.formatMoney(order.getBonusValue());
            animationView.playOrderAnimation(order.getGameEn(), order.getGameCn(), bonus);
            uiHandler.sendEmptyMessage(1);
        } else if (order.isExpired()) {
            animationView.showSecondaryIcon();
            uiHandler.sendEmptyMessage(1);
        } else
            requestOrderDetail();
    }

    /**
     * Needs betItems and a current period, and shows a refresh toast when the period is unknown.
     * It passes the bet items through AppContext2, copies the append, frisbee and multiple flags
     * into the intent, and closes this screen.
     */
    public void continueBuy() {
        if (betItems != null) {
            String period = BetTextFormatter.getCurrentPeriod(order.getGameEn());
            if (StringUtils.isEmpty(period)) {
                ToastUtil.showResToast(this, R.string.try_refresh);
                return;
            }
            eventTracker.addEvent("continue_buy", order.getGameEn());
            Intent intent = new Intent(this, BetConfirmActivity.class);
            intent.putExtra("gameEn", order.getGameEn());
            AppContext2.getInstance().setBetItems(betItems);
            intent.putExtra("period", period);
            // For SFC orders a first-stake multiple above 1 goes into "times". A single
            // continueStakes multiple above 1 set below overwrites it.
            if (("football_sfc".equals(order.getGameEn())||"football_9".equals(order.getGameEn())) && loadedStakes != null && loadedStakes.size() > 0
                    && StringUtils.parseInt(loadedStakes.get(0).getTimes()) > 1) {
                intent.putExtra("times", StringUtils.parseInt(loadedStakes.get(0).getTimes()));
            }
            if (continueStakes != null) {
                if ("dlt".equals(order.getGameEn()) && continueStakes.getStakeNumbers() != null) {
                    for (int i = 0; i < continueStakes.getStakeNumbers().length; i++) {
                        if ("ZHUIJIA".equals(continueStakes.getStakeNumbers()[i].getExtra())) {
                            intent.putExtra("append", true);
                            break;
                        }
                    }
                } else if ("kl8".equals(order.getGameEn()) && continueStakes.getStakeNumbers() != null) {
                    for (int i = 0; i < continueStakes.getStakeNumbers().length; i++) {
                        if ("FEIPAN".equals(continueStakes.getStakeNumbers()[i].getExtra())) {
                            intent.putExtra("frisbee", true);
                            break;
                        }
                    }
                }
                if (continueStakes.getTimes() != null && continueStakes.getTimes().length == 1
                        && continueStakes.getTimes()[0] > 1) {
                    intent.putExtra("times", continueStakes.getTimes()[0]);
                }
            }
            AppContext2.getInstance().setPaySource("9");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        // The two bottom buttons are told apart by their tags, not their ids.
        if(view == primaryButton || view == secondaryButton){
            int tag = (Integer)view.getTag();
            if(tag == 3){//cancel
                showDialog(1);
            }else if(tag == 1){//继续投注
                // Continue-bet needs a game summary and a game on sale. Supported games fetch
                // follow details first, and the rest go straight to continueBuy.
                if(hasGameSummary(order.getGameEn())){
                    Integer stateObj = (Integer) AppContext.getInstance().getSaleStates().get(order.getGameEn());
                    if(stateObj != null && (stateObj.intValue() == 2|| stateObj.intValue() == 3)){
                        Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(isSupportedBetGame()){
                        requestFollowDetail();
                    }else{
                        continueBuy();
                    }
                }
            }else if(tag == 2){
                if(LotteryGame.isSportsGame(order.getGameEn())||hasGameSummary(order.getGameEn())){
                    openBetting();
                }
            }else if(tag == 4 ){//支付
                // Pay needs a session in state 1 with an id, otherwise the login screen opens.
                UserSession session = AppContext2.getInstance().getSession();
                if(session != null && session.getState() == 1&&!TextUtils.isEmpty(session.getId())){
                    eventTracker.addEvent("continue_pay",order.getGameEn());
                    payOrder();
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
            }
        }else {
            switch (view.getId()) {
                case R.id.ticket_detail_stake_number:
                    refreshStakeHeader();
                    break;
                case R.id.load_more:
                    if (loadMoreProgress.getVisibility() != View.VISIBLE) {
                        requestNextPage();
                    }
                    break;
                case R.id.ticket_detail_gaopincai:
                    Intent intent = new Intent();
                    intent.setClass(this, MakeSZCTicketDetailActivity.class);
                    intent.putExtra("orderid", order.getId());
                    intent.putExtra("awardNumber", order.getAwardNumber());
                    intent.putExtra("gameEn", order.getGameEn());
                    startActivity(intent);
                    break;
                case R.id.rough_ball_winning_balls:
                case R.id.rough_ball_tips:
                    HelpActivity.openXingyunHelp(this);
                    break;
                case R.id.hit:
                    requestNotice(order.getGameEn());
                    break;
                case R.id.order_detail_game:
                case R.id.ticket_name:
                    // A restricted, locked game does nothing on tap.
                    if (ControlUtils.isRestricted(order.getGameEn()) && !ControlUtils.isUnlocked(order.getGameEn())) {

                    } else if (LotteryGame.isSportsGame(order.getGameEn()) ||
                            GameSummaryService.getInstance().hasSummary(order.getGameEn())) {
                        openBetting();
                    }
                    break;
                case R.id.order_detail_secondary_button:
                    eventTracker.addEvent(getString(R.string.sns_order), getString(R.string.sns_child_screen_share));
                    shareOrder();
                    break;
                case R.id.order_detail_optimize_item:
                    Intent optIntent = new Intent();
                    optIntent.setClass(this, BonusOptimizeDetailActivity.class);
                    optIntent.putExtra("orderid", order.getId());
                    optIntent.putExtra("gameEn", order.getGameEn());
                    optIntent.putExtra("oneInTwo", Integer.valueOf(6).equals(
                            ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType())));
                    optIntent.putExtra("prizeOptimize", String.valueOf(order.getPrizeOptimization()));
                    startActivity(optIntent);
                    break;
                case R.id.order_detail_jc_count:
                    Intent detailIntent = new Intent(this, MatchTicketDetailActivity.class);
                    detailIntent.putExtra("gameEn", order.getGameEn());
                    detailIntent.putExtra("orderid", order.getId());
                    startActivity(detailIntent);
                    break;
                case R.id.order_web_detail:
                    if (!TextUtils.isEmpty(order.getOrderDetailWebUrl())) {
                        String orderDetailWebUrl = order.getOrderDetailWebUrl();
                        AppContext2.getInstance().getRouter().openUri(orderDetailWebUrl, null);
                    }
                    break;
                case R.id.share_button:
                    // Period games can share only the current period, and any other period shows
                    // the invalid-period toast.
                    if(LotteryGame.needPeriod(order.getGameEn())){
                        LotteryGame gameInfo = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(order.getGameEn());
                        if(gameInfo != null && gameInfo.getCurPeriod() != null && !TextUtils.isEmpty(order.getPeriod()) &&  !order.getPeriod().equals(gameInfo.getCurPeriod().getPeroidName())){
                            Toast.makeText(OrderDetailActivity.this, getString(R.string.share_invalid_period_desc), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    eventTracker.addEvent(getString(R.string.sns_order), getString(R.string.sns_child_share));
                    // The share is recorded on the server before the params URL opens.
                    if (!StringUtils.isEmpty(order.getParamsUrl())) {
                        new ShareRecordRequest().send(order.getId());
                        BetTextFormatter.openParamsUrl(order.getParamsUrl(), this, true);
                    }
                    break;
                case R.id.share_desc:
                    Intent shareListIntent = new Intent(this,ShareOrderDetailActivity.class);
                    shareListIntent.putExtra("sharer_order_id",order.getId());
                    startActivity(shareListIntent);

            }
        }
    }

    /**
     * Needs extras in the launch intent. Without an "order" extra, nothing is bound, but the
     * action bar and lifecycle helper are still set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        eventTracker = AppContext2.getInstance().getEventTracker();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        orderType = extras.getInt("orderType", orderType);
        needRefresh = extras.getBoolean("needRefresh", false);
        isSubOrder = extras.getBoolean("subOrder", false);
        supportDelete = extras.getBoolean("surportDelete", false);
        canDelete = extras.getBoolean("canDelete",true);
        followOrderId = extras.getString("followOrderId");
        String orderStr = extras.getString("order");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Pairs key i with quickGameEns[i]. This needs NOTICE_KEYS to be no longer than that
        // array.
        for (int i = 0, l = AppPreferences.NOTICE_KEYS.length; i < l; i++) {
            prefKeys.put(quickGameEns[i], AppPreferences.NOTICE_KEYS[i]);
        }

        if (orderStr != null) {
            order = JsonParser.getInstance().fromJson(orderStr, LotteryOrder.class);
            // The title comes from the order_types array, indexed by the order's type.
            setTitle(getResources().getStringArray(R.array.order_types)[order.getType()]);

            // SFC detection comes first, so an SFC order is never flagged special here.
            if ("football_sfc".equals(order.getGameEn())||"football_9".equals(order.getGameEn())) {
                isSfcOrder = true;
                if (order.getTotalStakeNum() == 1) {
                    isSingleSfc = true;
                    loadJclqMatches();
                }
            } else if (ClearanceTextUtil.getRuleType(order.getGameEn(), order.getGameCn(), order.getIntActivityType()) != null) {
                isSpecialGame = true;
            }



            initViews();

            // Fetch first, or draw the intent's copy straight away.
            if (needRefresh) {
                requestOrderDetail();
            } else {
                bindOrderView();
            }

        }

        initActionBar();

        lifecycleHelper = new LifecycleHelper(this);
        lifecycleHelper.register();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // 1 confirms cancelling, 2 and 4 confirm the follow-summary path, 3 and 5 are notices, 6
        // and 7 give the postponed and interrupted match rules (12 hours for ZQDC games, 36
        // otherwise), 8 shows the service text and 9 is the pay notice.
        switch (id) {
            case 1:
                return new AlertDialogBuilder(this).setTitle("取消订单").setMessage("确定取消该订单？").setPositiveButtonRes(R.string.cancel_confirm, new CancelConfirmListener(this))
                        .setNegativeButton("取消", null).create();
            case 2:
                return  new AlertDialogBuilder(this)
                        .setTitle(getString(R.string.delete_photo_confirm_title)).setMessage(getString(R.string.delete_photo_confirm))
                        .setPositiveButtonRes(R.string.cancel_confirm, new ConfirmListener(this)).setNegativeButton("取消", null).create();
            case 3:
                return new AlertDialogBuilder(this)
                        .setTitle(getString(R.string.order_lock_pre_item_title))
                        .setMessage(getString(R.string.order_lock_pre_item_content))
                        .setPositiveButtonRes(R.string.cancel_confirm,null)
                        .create();
            case 4:
                return new AlertDialogBuilder(this).setTitle("删除本订单").setMessage("删除后本订单信息将无法还原")
                        .setPositiveButtonRes(R.string.cancel_confirm, new DeleteConfirmListener(this))
                        .setNegativeButton("取消", null).create();
            case 5:
                 return new AlertDialogBuilder(this)
                         .setMessage("系统派奖执行中，请耐心等待。请在订单全部奖金派发后，再确认最终中奖奖金。")
                         .setPositiveButton("确定", null).create();

            case 6:
                if (LotteryType.isZQDC(order.getGameEn()))
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：延期推迟比赛处理")
                            .setMessage("推迟时间未超过12小时，则正常算奖；\n\n推迟时间超过12小时或无法确定时间，则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：开奖SP值按1.0计算奖金。")
                            .setPositiveButton("确定", null).create();
                else
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：延期推迟比赛处理")
                            .setMessage("推迟时间未超过36小时，则正常算奖；\n\n推迟时间超过36小时或无法确定时间，则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：单关投注返还投注金额，过关投注该场赔率值按1.0计算奖金；")
                            .setPositiveButton("确定", null).create();
            case 7:
                if (LotteryType.isZQDC(order.getGameEn()))
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：中断比赛处理")
                            .setMessage("12小时内继续完成比赛则正常算奖；\n\n12小时内未完成比赛则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：开奖SP值按1.0计算奖金。")
                            .setPositiveButton("确定", null).create();
                else
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：中断比赛处理")
                            .setMessage("36小时内继续完成比赛则正常算奖；\n\n36小时内未完成比赛则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：单关投注返还投注金额，过关投注该场赔率值按1.0计算奖金")
                            .setPositiveButton("确定", null).create();
            case 8:
                    if (LotteryType.isZQDC(order.getGameEn())||"football_dcsfgg".equals(order.getGameEn())) {
                        return new AlertDialogBuilder(this)
                                .setMessageRes(R.string.bet_service)
                                .setSubTitleRes(R.string.dczq_service_title)
                                .setPositiveButtonRes(R.string.cancel_confirm, null)
                                .create();
                    } else {
                        return new AlertDialogBuilder(this)
                                .setMessageRes(R.string.bet_service)
                                .setSubTitleRes(R.string.customer_service)
                                .setPositiveButtonRes(R.string.cancel_confirm, null)
                                .create();
                    }
            case 9:
                String title = getString(R.string.order_gopay_title);
                String content = order.getGameCn() + getString(R.string.order_gopay_content);
                CustomAlertDialog nd = new AlertDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(Html.fromHtml("<font color='#157EFB'>" + getString(R.string.buy_confirm) + "</font>"), null)
                        .create();
                // Removing dialog 9 on dismiss makes onCreateDialog build it again, so the text
                // follows the current order.
                nd.setOnDismissListener(new DialogDismissListener(this));
                return nd;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if(lifecycleHelper!=null)
            lifecycleHelper.unregister();
        // Cancelling stops the pending onPostExecute, which would otherwise write to this finished
        // screen.
        if(calculateTask != null){
            calculateTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only multi-stake SFC rows react. A header or footer row gives a null item through the
        // header-wrapping adapter and is ignored.
        if (isSfcOrder && !isSingleSfc) {
            StakeNumber stake = (StakeNumber) adapterView.getAdapter().getItem(i);
            if (stake == null) {
                return;
            }
            Intent intent = new Intent(this, VsDetailActivity.class);
            intent.putExtra("gameEn", order.getGameEn());
            if (!StringUtils.isEmpty(order.getAwardNumber())) {
                intent.putExtra("awardNumber", order.getAwardNumber());
            }
            if (!StringUtils.isEmpty(stake.getNumber())) {
                intent.putExtra("StakeNo", stake.getNumber());
            }
            if (!StringUtils.isEmpty(order.getPeriod())) {
                intent.putExtra("period", order.getPeriod());
            }
            startActivity(intent);
        }
    }

    /**
     * A type 84 success broadcasts ACTION_ORDER_DELETED and closes the screen. A type 42 success
     * reloads the order with reloadAfterAction set. Type 61 goes to handleOrderResponse with
     * caching on. An exception in any branch shows the order error toast.
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse aResp) {
        resetRequestState();
        hideLoading();
        if (aResp == null) {
            return;
        }
        try {
            if (aResp.getResponseType() == 84) {
                if (aResp.isSuccessful()) {
                    Intent broad = new Intent();
                    broad.setAction(ActionConstants.ACTION_ORDER_DELETED);
                    broad.setPackage(getPackageName());
                    sendBroadcast(broad);
                    finish();
                    return;
                } else if (aResp.isSessionExpired()) {
                    if (!AppContext2.sessionExpiredHandled) {
                        AppContext2.sessionExpiredHandled = true;
                        UserSession session = AppContext2.getInstance().getSession();
                        if (session != null) {
                            session.setState(0);
                        }
                        Intent logoutIntent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                        logoutIntent.setPackage(getPackageName());
                        AppContext2.getInstance().getAppContext().sendBroadcast(logoutIntent);
                    }
                }
                // A server message is shown as given. Without one, a generic delete-failure toast
                // appears, unless the session expired.
                if (!StringUtils.isEmpty(aResp.getResultDesc())){
                    ToastUtil.showToast(this, aResp.getResultDesc());
                }else if(StringUtils.isEmpty(aResp.getResultDesc()) && !aResp.isSessionExpired()){
                    ToastUtil.showToast(this, "删除失败，请重试");
                }

            } else if (aResp.getResponseType() == 42) {
                if (aResp.isSuccessful()) {
                    reloadAfterAction = true;
                    requestOrderDetail();
                    // After a successful cancel, the delete button shows again if deleting is
                    // allowed, while the reloaded order binds.
                    if (canDelete) {
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.invalidate();
                    }
                    return;
                } else if (aResp.isSessionExpired()) {
                    if (!AppContext2.sessionExpiredHandled) {
                        AppContext2.sessionExpiredHandled = true;
                        UserSession session = AppContext2.getInstance().getSession();
                        if (session != null) {
                            session.setState(0);
                        }
                        Intent logoutIntent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                        logoutIntent.setPackage(getPackageName());
                        AppContext2.getInstance().getAppContext().sendBroadcast(logoutIntent);
                    }
                }

                // Unlike type 84, a server message here is not shown; the fallback error toast
                // appears only when there is no message and the session did not expire.
                if (StringUtils.isEmpty(aResp.getResultDesc()) && !aResp.isSessionExpired()) {
                    ToastUtil.showToast(this, getString(R.string.delete_order_error));
                }

            } else if (aResp.getResponseType() == 61) {
                handleOrderResponse(aResp, true);
            }
        } catch (Exception e) {
            ToastUtil.showIconToast(this, getString(R.string.order_list_error), false, R.drawable.common_ic_warning);
        }
    }


    /** Message 1 ends the pull-to-refresh of an order that is not fetched again. */
    private static class UiHandler extends Handler {
        private final OrderDetailActivity activity;

        UiHandler(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 1 is handled, and any other message is ignored.
            if (msg.what == 1) {
                activity.refreshView.onRefreshComplete();
            }
        }
    }

    /** An img src in the order texts is a drawable resource id. */
    private static class HtmlImageGetter extends BetTextFormatter.ResourceImageGetter {
        HtmlImageGetter(OrderDetailActivity activity) {
        }
    }

    /** The matches of a single-stake 14-match order; the stake rows are drawn again with them. */
    private static class JclqRequestCallback implements LotteryRequestListener {
        private final OrderDetailActivity activity;

        JclqRequestCallback(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Binds again only for a successful reply while an order is set. A failed reply leaves
            // the single-SFC list empty.
            if (response.isSuccessful() && activity.order != null) {
                activity.matchList = ((com.netease.caipiao.jjc.response.MatchDataResponse) response).matches;
                activity.bindOrderView();
            }
        }
    }

    /** Explains the refund of the periods left when a follow stops on a prize. */
    private static class StopChaseClickListener implements OnClickListener {
        private final OrderDetailActivity activity;

        StopChaseClickListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showSimpleDialog("中奖停追", "追号方案中奖后停止追号，未追的期次已退款到您的账户。");
        }
    }

    /** The same explanation on the web-only page. */
    private static class RetrackClickListener extends StopChaseClickListener {
        RetrackClickListener(OrderDetailActivity activity) {
            super(activity);
        }
    }

    /** A large prize waiting to be claimed: the service text says how. */
    private static class PrizeClaimClickListener implements OnClickListener {
        private final OrderDetailActivity activity;

        PrizeClaimClickListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showDialog(8);
        }
    }

    /** "派奖中": the prize-sending notice. */
    private static class StatusClickListener implements OnClickListener {
        private final OrderDetailActivity activity;

        StatusClickListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showDialog(5);
        }
    }

    /** Folds and unfolds the list of donees. */
    private static class DoneeToggleClickListener implements OnClickListener {
        private final OrderDetailActivity activity;
        private final ViewGroup container;
        private final TextView title;

        DoneeToggleClickListener(OrderDetailActivity activity, ViewGroup container, TextView title) {
            this.activity = activity;
            this.container = container;
            this.title = title;
        }

        public void onClick(View v) {
            // The title's selected state follows the container, so its look shows whether the list
            // is open.
            container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            title.setSelected(container.getVisibility() == View.VISIBLE);
        }
    }

    /** The order an order page shows: GroupOrderDetailActivity's listeners extend the ones below. */
    static com.netease.caipiao.common.types.order.LotteryOrder orderOf(Activity page) {
        // Any page that is not this activity is cast to GroupOrderDetailActivity, so these
        // listeners need one of those two pages.
        return page instanceof OrderDetailActivity ? ((OrderDetailActivity) page).order : ((GroupOrderDetailActivity) page).order;
    }

    /** The order's picture opens the page it links to. */
    static class ImageClickListener implements OnClickListener {
        final Activity activity;

        ImageClickListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            AppContext2.getInstance().getRouter().openUri(orderOf(activity).getImageJumpUrl(), null);
        }
    }

    /** The refund reason opens the refund explanation. */
    static class RefundClickListener implements OnClickListener {
        final Activity activity;

        RefundClickListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            Intent intent = new Intent(activity, LimitRefundExplainActivity.class);
            intent.putExtra("refundReason", orderOf(activity).getRefundReason());
            intent.putExtra("gameCn", orderOf(activity).getGameCn());
            activity.startActivity(intent);
        }
    }

    /** The refund detail opens its page. */
    static class RefundDetailClickListener implements OnClickListener {
        final Activity activity;

        RefundDetailClickListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            AppContext2.getInstance().getRouter().openUri(orderOf(activity).getRefundDetailUrl(), null);
        }
    }

    /** How an optimized order can be optimized again. */
    static class OptimizeHelpClickListener implements OnClickListener {
        final Activity activity;
        final String message;
        final String title;

        OptimizeHelpClickListener(Activity activity, String message, String title) {
            this.activity = activity;
            this.message = message;
            this.title = title;
        }

        public void onClick(View v) {
            ((OrderDetailActivity) activity).showSimpleDialog(title, message);
        }
    }

    /** Why a single-match combo order cannot be optimized. */
    private static class OptimizeDialogClickListener extends OptimizeHelpClickListener {
        OptimizeDialogClickListener(OrderDetailActivity activity, String message, String title) {
            super(activity, message, title);
        }
    }

    /** The prize range of a jczq order of rule 5 (many combinations) worked out off the main thread. */
    private static class JczqCalculateTask extends AsyncTask<Void, Void, Integer> {
        private final OrderDetailActivity activity;
        private final SportsBetItem betItem;

        JczqCalculateTask(OrderDetailActivity activity, SportsBetItem betItem) {
            this.activity = activity;
            this.betItem = betItem;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the background thread. Only the bet item is touched here, and the views are
            // left to onPostExecute.
            betItem.calculateAdward();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            activity.findViewById(R.id.order_detail_stake_prize_layout).setVisibility(View.VISIBLE);
            // Scales both ends by the order's multiple at the time the task finishes.
            activity.showPrizeRange(betItem.getMinAdward() * activity.order.getJcBetTimes(), betItem.getMaxAdward() * activity.order.getJcBetTimes());
        }
    }

    /** The same for a jclq order of rule 14. */
    private static class JclqCalculateTask extends JczqCalculateTask {
        JclqCalculateTask(OrderDetailActivity activity, JCBasketballBetItem betItem) {
            super(activity, betItem);
        }
    }

    /** The next page of stakes asked by "load more". */
    private static class NextPageCallback implements LotteryRequestListener {
        private final OrderDetailActivity activity;

        NextPageCallback(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                // A successful page is appended and applied. A failed one only restores the
                // load-more text, so a later tap can retry.
                activity.loadedStakes.addAll(((com.netease.caipiao.common.responses.StakePageResponse) response).getStakeNumbers());
                activity.applyLoadedStakes();
            } else {
                activity.hideLoadMore();
            }
        }
    }

    /** A special game's stakes past the first hundred, asked page after page until all are in. */
    private static class StakePageCallback implements LotteryRequestListener {
        private final OrderDetailActivity activity;

        StakePageCallback(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (!response.isSuccessful()) {
                return;
            }
            ArrayList<StakeNumber> page = ((com.netease.caipiao.common.responses.StakePageResponse) response).getStakeNumbers();
            // Appends straight onto the order's stake list and asks for the next page while the
            // last page was not empty and the total is not reached. With 250 stakes, 100 held
            // fetches page 2, 200 held fetches page 3, and 250 held stops. Each page binds the
            // view again.
            activity.order.getStakeNumbers().addAll(page);
            if (page.size() > 0 && activity.order.getStakeNumbers().size() < activity.order.getTotalStakeNum()) {
                activity.requestStakePage();
            }
            activity.bindOrderView();
        }
    }

    /** What buying the order again needs; then the confirm page opens. */
    private static class FollowDetailCallback implements LotteryRequestListener {
        private final OrderDetailActivity activity;

        FollowDetailCallback(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            // The reference is cleared, so the next request has nothing to cancel. Success stores
            // the continue-buy data and opens the confirm page.
            activity.hideLoading();
            activity.followRequest = null;
            if (response.isSuccessful()) {
                activity.continueStakes = ((com.netease.caipiao.common.responses.FollowDetailResponse) response).getContinueBuy();
                activity.continueBuy();
            } else if (!StringUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    /** A sports order's link: the betting service text. */
    private static class FollowClickListener extends PrizeClaimClickListener {
        FollowClickListener(OrderDetailActivity activity) {
            super(activity);
        }
    }

    /** Another game's link: how to bet on it. */
    private static class HelpClickListener implements OnClickListener {
        private final OrderDetailActivity activity;

        HelpClickListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            HelpActivity.openBetHelp(activity, activity.order.getGameEn());
        }
    }

    /** The delete button asks first. */
    static class DeleteClickListener implements OnClickListener {
        final Activity activity;

        DeleteClickListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showDialog(4);
        }
    }

    /** Confirmed: the order is deleted (type 84). */
    private static class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final OrderDetailActivity activity;

        DeleteConfirmListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(android.content.DialogInterface dialog, int which) {
            // Sends a FollowSummaryRequest for the order, and its reply comes back through
            // onLotteryRequestCompleted.
            activity.requestFollowSummary();
        }
    }

    /** The other delete confirmation does the same. */
    private static class ConfirmListener extends DeleteConfirmListener {
        ConfirmListener(OrderDetailActivity activity) {
            super(activity);
        }
    }

    /** Confirmed: the unpaid order is cancelled (type 42). */
    private static class CancelConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final OrderDetailActivity activity;

        CancelConfirmListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(android.content.DialogInterface dialog, int which) {
            activity.cancelOrder();
        }
    }

    static class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {
        DialogConfirmListener(Activity activity) {
        }

        public void onClick(android.content.DialogInterface dialog, int which) {
            // Closes the dialog and nothing else.
            dialog.dismiss();
        }
    }

    /** The pay notice is built again next time. */
    private static class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
        private final OrderDetailActivity activity;

        DialogDismissListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onDismiss(android.content.DialogInterface dialog) {
            activity.removeDialog(9);
        }
    }

    /** The draw notice for the game is on: the hint goes and is not offered again. */
    private static class ContinueBuyCallback implements LotteryRequestListener {
        private final OrderDetailActivity activity;

        ContinueBuyCallback(OrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                // Records the game's hint as handled, so later binds do not offer it again, and
                // hides it now.
                activity.markPrefShown(activity.order.getGameEn());
                activity.findViewById(R.id.hit).setVisibility(View.GONE);
                ToastUtil.show(activity, "开奖提醒已开启");
            } else if (!StringUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }
}
