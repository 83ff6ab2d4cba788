/*
 * Shows one group-buy lottery order and lets the user act on it. onCreate parses the order passed
 * as JSON, picks the game family (sports matches, football pools with one or many stakes, or a
 * number-game stake list) and builds the views. requestOrderDetail then fetches the full order
 * from ResponseCache or the server, and handleDetailResponse replaces it and redraws through
 * refreshDetailViews and refreshOrderView. Buying pieces, paying, cancelling, quitting, revoking,
 * deleting, rebuying and sharing start in onClick, often via a numbered dialog. Nested listeners
 * call back the activity's package-private fields and methods, while OrderEventReceiver and
 * OrderPollTask ask for the order again until onDestroy stops them.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.glsurfaceView.poker.CardHelper;
import com.netease.caipiao.common.activities.StakeNumberAdapter;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.ResponseCache;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.DeleteOrderRequest;
import com.netease.caipiao.common.requests.FollowDetailRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.OrderDetailRequest;
import com.netease.caipiao.common.requests.QuitGroupRequest;
import com.netease.caipiao.common.requests.StakePageRequest;
import com.netease.caipiao.common.responses.FollowDetailResponse;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.StakePageResponse;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.types.Constants;
import com.netease.caipiao.common.types.ContinueBuyStakeNumbers;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BJDCBetItem;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.types.order.GroupOrder;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.BitmapUtils;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.GroupBuyProgressView;
import com.netease.caipiao.common.widget.OrderAnimationView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.activities.BonusOptimizeDetailActivity;
import com.netease.caipiao.jjc.activities.MatchTicketDetailActivity;
import com.netease.caipiao.jjc.activities.VsDetailActivity;
import com.netease.caipiao.jjc.adapter.ClearanceMatchAdapter;
import com.netease.caipiao.jjc.adapter.OptionListAdapter;
import com.netease.caipiao.jjc.adapter.SfcResultAdapter;
import com.netease.caipiao.jjc.requests.JjcRequestJclq;
import com.netease.caipiao.jjc.response.MatchDataResponse;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.image.loader.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The activity is its own TextWatcher for the pieces input, click listener for most views, item
 * listener for the football pools stake list, request listener for the detail, quit and delete
 * responses, and RefreshListener for pull-to-refresh, so those callbacks all land in the methods
 * below.
 */
public class GroupOrderDetailActivity extends BaseActivity implements TextWatcher, OnClickListener, OnItemClickListener, LotteryRequestListener, RefreshListener {
    
    /**
     * refreshOrderView creates one of these and puts it on listView according to the order:
     * resultAdapter for a single-stake football pools order, matchAdapter when the clearance type
     * is -1, and clearanceAdapter for any other clearance type. Number games use stakeAdapter
     * instead.
     */
    private SfcResultAdapter resultAdapter;
    private OptionListAdapter matchAdapter;
    private ClearanceMatchAdapter clearanceAdapter;
    /**
     * Filled by ClearanceTextUtil.fillSelections from the order's matches and stakes on each
     * sports redraw. The clearance adapter takes the per-match selections, and both match adapters
     * take the selected match list.
     */
    private final Hashtable<MatchInfo, ArrayList<String>> matchSelections = new Hashtable<>();
    private final ArrayList<MatchInfo> selectedMatches = new ArrayList<>();
    
    /**
     * Match results for a single-stake football pools order, replaced by MatchResultListener.
     * While it is empty, the result view and the hit line are not built.
     */
    ArrayList<MatchInfo> matchList = new ArrayList<>();
    
    /**
     * The order's game code from onCreate. Unlike gameCode it is assigned nowhere else, so
     * clearance lookups and the sports adapters see the full sub-play code.
     */
    private String gameEn;
    /**
     * True when the game is neither football_sfc nor football_9 and ClearanceTextUtil gives it a
     * clearance type. Such orders show matches and ticket state instead of the stake list, and
     * skip the award number section.
     */
    private boolean isSportsOrder;
    /**
     * Holds order.getPiecesBuy() from onCreate. When it is above zero and the order part
     * succeeded, view 2131559242 shows it between two resource strings.
     */
    private int discountAmount = 0;
    
    /**
     * isFootballSfc marks football_sfc and football_9. isSingleStake is set when such an order has
     * exactly one stake; this switches the list to the per-match result view fed by
     * loadMatchResults.
     */
    private boolean isFootballSfc;
    private boolean isSingleStake;
    
    private EditText piecesInput;
    private TextView totalPayText;
    
    /**
     * Pieces the user wants to buy. adjustBuyPieces keeps stepped values between 1 and the
     * remaining pieces, and afterTextChanged corrects typed zero and too-large values.
     * refreshOrderView sets it to 0 once none remain, and onClick refuses to pay below 1 or above
     * the remainder.
     */
    private int buyPieces = 1;   //购买份数
    
    RefreshableView refreshView;
    
    private ListView listView;
    
    private View loadMoreView;
    private TextView loadText;
    private ProgressBar loadProgress;
    
    private LinearLayout stakeLayout;
    
    private OrderAnimationView animationView;
    
    private StakeNumberAdapter stakeAdapter;
    
    private Button betButton;
    
    /**
     * Started in onCreate and stopped in onDestroy, so the repeating poll does not outlive the
     * page.
     */
    private OrderPollTask pollTask;
    
    /**
     * Registered in onCreate before the order is parsed, and unregistered in onDestroy. Its
     * onReceive ignores broadcasts while no order is held.
     */
    private OrderEventReceiver eventLoader;
    private boolean isSubOrder;
    
    /**
     * Total stakes of a number-game order as reset from the order. It is compared with stakePage *
     * pageSize to decide whether the load-more row shows.
     */
    int totalStakeCount;   //方案总注数
    boolean isInitialLoad = true;
    View deleteView;
    private String awardNumber;
    /**
     * These come from the intent extras "surportDelete" (default false) and "canDelete" (default
     * true). initViews shows the delete view only when both hold and the order is not a sub order;
     * handleDetailResponse later needs canDelete plus order.isDeletable().
     */
    private boolean canSupportDelete = false;
    private boolean canDelete = true;
    /**
     * When the intent carries this id, the detail request goes through requestWithAutoFollow with
     * it.
     */
    private String autoFollowOrderId;
    /**
     * Resolves the img tags that refreshRefundInfo and the ssq award line put into Html text.
     */
    protected final ImageGetter imageGetter = new OrderImageGetter(this);
    
    /**
     * The same link ends both share texts and the WeChat model; its only variable part is the
     * order id at the end.
     */
    private String buildShareUrl() {
        return "http://lottery.example/groupbuy/order_detail.html?from=share&parameter.lotteryOrderId="  + order.getId();
    }
    
	/**
	 * Reached from dialog 1. Sends a delete request of kind 3 for the participation id with this
	 * activity as listener, then shows both the loading dialog and the progress. It does nothing
	 * while no order is held.
	 */
	final void cancelOrder() {
		if (order != null) {
			DeleteOrderRequest deletorRequest = new DeleteOrderRequest();
			LoadingManager.getInstance().show(this, getString(2131493155), false);
			deletorRequest.request(3, order.getParticipateId());
			deletorRequest.setShowProgress(false);
			deletorRequest.setListener(this);
			showProgress();
		}
	}

    /**
     * Reached from control 2131559211 of an unpaid order when the session has state 1 and an id.
     * The amount is order.moneyToPay(). The participation id goes under the key PayHelper picks
     * for the order type, and the pay path also follows that type. Coupons are turned off and
     * source "9" is sent.
     */
    final void payWithWallet() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", "" + order.moneyToPay());
        params.put("gameEn", order.getGameEn());
        params.put("period", order.getPeriod());
        params.put(PayHelper.getParamKey(order.getType()), order.getParticipateId());
        params.put("isWebPay", "1");
        params.put("source","9");
        PayParamsBean bean = new PayParamsBean();
        bean.setOrderTitle(LotteryType.getGameStrByGameEn(this, order.getGameEn()));
        bean.setCouponUsable(false);
        bean.setPath(PayHelper.getPayPath(order.getType()));
        bean.setParams(params);
        PayHelper.startPay(this, bean);
    }
    
    /**
     * pieceStep is +1, -1, or 0 while the step buttons are idle. stepDelay is the wait in ms
     * before the next repeat; each press resets it to 500.
     */
    int pieceStep = 0;
    int stepDelay = 500;
    
    /**
     * When set, the next successful detail response broadcasts the change even if the percent did
     * not move. handleDetailResponse clears it at its end, whatever the outcome.
     */
    boolean isForceRefresh = false;
    /**
     * The running follow-detail request. requestStakeInfo cancels it before starting another, and
     * FollowDetailListener clears it when it answers.
     */
    FollowDetailRequest orderLoader;
    
    /**
     * Rebuy data from FollowDetailResponse; goToBetConfirm reads its stakes' extras and its times.
     */
    ContinueBuyStakeNumbers continueBuyNumbers;
    
    /**
     * Used for number games: asks the server what rebuying this order's stakes needs, then
     * FollowDetailListener opens the confirm page. An order without an id sends nothing. A request
     * still running is cancelled, so only the last answer counts.
     */
    final void requestStakeInfo() {
        if (TextUtils.isEmpty(order.getId())) {
            return;
        }
        if (this.orderLoader != null) {
            this.orderLoader.cancel();
        }
        this.orderLoader = new FollowDetailRequest();
        showProgress();
        this.orderLoader.request(order.getParticipateId(), order.getType());
        this.orderLoader.setListener(new FollowDetailListener(this));
    }

    /**
     * Pays for buyPieces pieces of an open group buy; e.g. 3 pieces at 2 each gives an amount of
     * 6, sent with the order id and the piece count. Sports games title the payment by
     * order.getGameEn(); others use gameCode, which refreshOrderView may have collapsed to a
     * family code. Order type and coupon type are both 3.
     */
    private void payForParticipate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", StringUtils.formatMoney((double) getOrderAmount()));
        params.put("gameEn", gameEn);
        params.put("period", order.getPeriod());
        params.put("orderId", order.getId());
        params.put("participantBuyPieces", "" + buyPieces);
        params.put("isWebPay", "1");
        PayParamsBean bean = new PayParamsBean();
        if(LotteryGame.isSportsGame(order.getGameEn())){
        	bean.setOrderTitle(PayHelper.getOrderTitle(this, 3, "", order.getGameEn()));
        }else{
        	bean.setOrderTitle(PayHelper.getOrderTitle(this, 3, "", gameCode));
        }
        bean.setOrderType(3);
        bean.setCouponType(3);
        bean.setPath("betFromPCNew_partiGroup.html");
        bean.setParams(params);
        PayHelper.startPay(this, bean);
    }

    /**
     * Set when the buy button sent the user to log in. OrderEventReceiver clears it and pays on
     * the next login broadcast, so a login started elsewhere does not trigger a payment.
     */
    boolean pendingLogin;
    
    /**
     * Pays only when the session state is 1, the state onClick treats as logged in; otherwise it
     * does nothing.
     */
    final void payIfLoggedIn() {
        if (AppContext2.getInstance().getSession().getState() == 1) {
            payForParticipate();
        }
    }

    /**
     * A GroupOrderResponse cached under the participation id is shown at once with isCache false,
     * so it is not stored again. Otherwise a fresh request goes out with this activity as
     * listener, using the auto-follow id when one came in the intent. Callers set isForceRefresh
     * first when the change must be broadcast.
     */
    final void requestOrderDetail() {
        Object response = ResponseCache.getInstance().get(order.getParticipateId());
        if (response instanceof GroupOrderResponse) {
            handleDetailResponse((GroupOrderResponse) response, false);
        } else {
            OrderDetailRequest request = new OrderDetailRequest();
            request.setShowProgress(false);
            request.setListener(this);
            if(!TextUtils.isEmpty(autoFollowOrderId)){
                request.requestWithAutoFollow(order.getType(), order.getParticipateId(),autoFollowOrderId);
            }else{
                request.request(order.getType(), order.getParticipateId());
            }
            showProgress();
        }
    }

    /**
     * Reached from dialog 2, which onClick opens for orders whose type is not 3. The response
     * reaches onLotteryRequestCompleted, since this activity is the listener.
     */
    final void quitGroup() {
        QuitGroupRequest quitRequest = new QuitGroupRequest();
        quitRequest.request(order.getType(), order.getParticipateId());
        quitRequest.setShowProgress(false);
        quitRequest.setListener(this);
        showProgress();
    }

    /**
     * Reached from dialog 5, which is opened for type 3 orders. It sends the same kind 3 delete as
     * cancelOrder, but the answer goes to CancelOrderListener, which refetches the order rather
     * than passing through the page's own response handler.
     */
    final void revokeOrder() {
        DeleteOrderRequest deletorRequest = new DeleteOrderRequest();
        deletorRequest.request(3, order.getParticipateId());
        deletorRequest.setShowProgress(false);
        deletorRequest.setListener(new CancelOrderListener(this));
        showProgress();
    }

    /**
     * Game code used for icons, share texts, the stake adapter and the confirm page. It starts as
     * the order's gameEn. refreshOrderView rewrites the jczq sub-plays to "jczq", so after the
     * first redraw it may differ from gameEn.
     */
    private String gameCode;

    /**
     * Shows the title bar's right button with a drawable on its right side and routes its clicks
     * to onClick.
     */
    private void setupTopButton() {
        Button topButton = getRightButton();
        topButton.setVisibility(View.VISIBLE);
        getRightButtonContainer().setVisibility(View.VISIBLE);
        topButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837988, 0);
        topButton.setOnClickListener(this);
    }

    private Button shareButton;
    
    /**
     * Share from the share button. The model holds a weibo text naming the game with the link, the
     * WeChat model from buildWxShare, the game, circle content type 0 and category 5. It uses
     * share type 7 with SMS and QR code offered, and the model travels to ShareCommonActivity as
     * JSON.
     */
    private void shareOrder() {
    	String shareStr = "我在示例应用发现了一个高手发起的" +
                LotteryType.getGameStrByGameEn(this, gameCode) + "合买，花钱不多，中奖几率更大。详情："
                + buildShareUrl();
    	BaseShareModel model = new BaseShareModel();
        model.setShareStrWeibo(shareStr);
        model.setWxShareModel(buildWxShare());
        model.setGameEn(order.getGameEn());
        model.setCircleContentType(0);
        model.setCircleCategory(5);
        model.setDefaultContent(getString(2131493537));

        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("share_model", JsonParser.getInstance().toJson(model));
        intent.putExtra("share_type", 7);
        intent.putExtra("isShowCircle", canShowCircle());
        intent.putExtra("isShowSMS", true);
        intent.putExtra("isShowQRCode", true);
        startActivity(intent);
    }
    
	/**
	 * Builds the in-app scheme link with the orderId, creater and gameEn query values, in that
	 * order; values are appended as they are. It becomes the WeChat model's native URL.
	 */
	private String buildNativeUrl() {
		StringBuilder build = new StringBuilder();
		build.append("ntescaipiao://groupBuy?").append("orderId=").append(order.getId());
		build.append("&creater=").append(order.getAccountId());
		build.append("&gameEn=").append(order.getGameEn());
		return build.toString();
	}
    
    /**
     * Saves a screenshot of the page to the given path. A failed save shows a toast, an exception
     * is swallowed, and the bitmap is recycled whenever one was taken.
     */
    private void saveShareBitmap(String shareBitmapPath) {
        Bitmap bitmap = BitmapUtils.takeScreenshot(this);
        try{
        	if(!BitmapUtils.saveBitmap(bitmap, shareBitmapPath)){
        		ToastUtil.show(this, getString(2131494925));
        	}
        } catch (Exception e) {
        } finally {
            if(bitmap != null){
        		bitmap.recycle();
        	}
        }
    }
    
    /**
     * A plain notice with a single negative button; used by the explain listeners and by the
     * prize-claim notice.
     */
    final void showNoticeDialog(String title, String message) {
        new AlertDialogBuilder(this).setTitle(title).setMessage(message)
                .setNegativeButton(getString(2131493677), new NoticeDialogClickListener(this)).create().show();
    }

    /**
     * The cancel control 2131559239 shows only when asked and order.isSupportCancel() holds.
     * Callers pass false whenever they show the delete view, so these calls never show the two
     * together.
     */
    private void setCancelVisible(boolean show){
        if(!show){
            findViewById(2131559239).setVisibility(View.GONE);
        }else{
            if(order.isSupportCancel()){
                findViewById(2131559239).setVisibility(View.VISIBLE);
                findViewById(2131559239).setOnClickListener(this);
            }else{
                findViewById(2131559239).setVisibility(View.GONE);
            }
        }
    }
    
    
    /**
     * WeChat card for the share button. It holds the game name, then lines for progress,
     * participants and total amount; e.g. 45, 12 and 200 read "…45%", "…12人" and "…200" plus the
     * currency string. The circle description is the same text with line breaks turned into
     * spaces.
     */
    private WXShareModel buildWxShare() {

		WXShareModel shareModel = new WXShareModel();
		String gameCn = LotteryType.getGameStrByGameEn(this, gameCode);
		String shareContent = gameCn;
		String period = "\n参与进度：";
		shareContent += period + order.getPercent() + "%";
		shareContent += "\n认购人数：" + order.getPartiNum() + "人";
		shareContent += "\n方案总额：" + order.getTotalAmount() + getString(2131495090);
		shareModel.setContent(shareContent);
		shareModel.setCircleShareDesc(shareContent.replaceAll("\n", " "));
		shareModel.setTitle("发现靠谱好单，中了别怪我没告诉你");
		shareModel.setLocalIconId(2130837857);
		shareModel.setUrl(buildShareUrl());
		shareModel.setNativeUrl(buildNativeUrl());
		return shareModel;
	}
    
    /**
     * Weibo text for the title-bar share. Role type 0 gets one sentence built from resource
     * strings, and other roles get another whose middle part differs for ssq, dlt, qlc and qxc.
     * The link closes both.
     */
    private String buildShareText() {
        String gameName = LotteryType.getGameStrByGameEn(this, gameCode);
        String shareMessage = "";
        if (order != null && order.getRoleType() == 0) {
            shareMessage += getString(2131494949);
            shareMessage += gameName + getString(2131493534) + "，";
            shareMessage += getString(2131494950);
            shareMessage += buildShareUrl();
            return shareMessage;
        }
        shareMessage += getString(2131494953) + getString(2131494956) + gameName + getString(2131493534) + "，";
        if ("ssq".equals(gameCode) || "dlt".equals(gameCode) ||
            "qlc".equals(gameCode) || "qxc".equals(gameCode)) {
            shareMessage += getString(2131494955);
        } else {
            shareMessage += getString(2131494954);
        }
        shareMessage += "。" + getString(2131494952) + buildShareUrl();
        return shareMessage;
    }

    /**
     * Layout for orders the app can only show on the web. The native sections and controls are
     * hidden, the web entry 2131559225 is shown and clickable, and the name, period and bought
     * pieces are still filled in. A bare StakeNumberAdapter replaces the list adapter, so no
     * stakes appear.
     */
    private void showWebOnlyLayout(){
        findViewById(2131559250).setVisibility(View.GONE);   
        findViewById(2131559282).setVisibility(View.GONE);
        findViewById(2131558532).setVisibility(View.GONE);
        findViewById(2131558565).setVisibility(View.GONE);        
        findViewById(2131559256).setVisibility(View.GONE);
        findViewById(2131559082).setVisibility(View.GONE);
        findViewById(2131558730).setVisibility(View.GONE); 
        findViewById(2131559286).setVisibility(View.GONE);
        findViewById(2131559259).setVisibility(View.GONE);
        findViewById(2131559263).setVisibility(View.GONE);
        findViewById(2131559264).setVisibility(View.GONE);
        findViewById(2131559271).setVisibility(View.GONE);
        
        findViewById(2131559225).setVisibility(View.VISIBLE); 
        findViewById(2131559225).setOnClickListener(this);
        
        findViewById(2131559226).setVisibility(View.GONE); 
        findViewById(2131559219).setVisibility(View.GONE); 
        findViewById(2131559227).setVisibility(View.GONE); 
        findViewById(2131559228).setVisibility(View.GONE); 
        findViewById(2131558939).setVisibility(View.GONE); 
        findViewById(2131559235).setVisibility(View.GONE); 
        findViewById(2131559169).setVisibility(View.GONE); 
        findViewById(2131559239).setVisibility(View.GONE); 
        findViewById(2131558755).setVisibility(View.GONE); 
        findViewById(2131559207).setVisibility(View.GONE); 
        
        ((TextView)findViewById(2131558529)).setText(order.getGameCn());
        // jczq_mix_p orders of activity type 43 that carry a web detail URL get their own icon.
        if("jczq_mix_p".equals(order.getGameEn()) && order.getIntActivityType() == 43 && !TextUtils.isEmpty(order.getOrderDetailWebUrl())){
            ImageView icon = (ImageView)findViewById(2131559708);
            icon.setImageResource(2130838261);
        }
        // The period line reads resource text, then the period, then resource text; an empty
        // period leaves the line blank.
        TextView period = (TextView)findViewById(2131559986);
        //是否显示奖期
        if (StringUtils.isEmpty(order.getPeriod())) {
            period.setText("");
        } else {
            period.setText(getString(2131494792) + order.getPeriod() + getString(2131494305));
        }
        
        TextView subscribeNum = (TextView) findViewById(2131559242);
        if (discountAmount > 0) {
            subscribeNum.setText(getString(2131494567) + discountAmount + getString(2131494316));
            subscribeNum.setVisibility(View.VISIBLE);
        } else {
            subscribeNum.setVisibility(View.GONE);
        }
        // An order whose part did not succeed hides the bought-pieces line even when
        // discountAmount is above zero.
        if(order != null && !order.partSuccessful()){
            subscribeNum.setVisibility(View.GONE);
        }
        GroupBuyProgressView progressView = (GroupBuyProgressView) findViewById(2131559243);
        progressView.setVisibility(View.GONE);
        StakeNumberAdapter adapter = new StakeNumberAdapter(this,order.getGameEn());
        listView.setAdapter(adapter);
    }
    
    /**
     * Picks the stamp drawn by animationView. The bonus text is the formatted bonus when the order
     * is awarded and the bonus is above zero. It is "0.00" for an awarded type 3 order with group
     * status 6, or a type 4 order with participation status 6; otherwise it is empty.
     */
    private void updateImageStatus(boolean hasPrize) {
        String bonusValue = "";
        if(order.isAward()){
            if (order.getBonusValue() > 0) {
                bonusValue = StringUtils.formatMoney((double) order.getBonusValue());
            }else if(order.getType() == 3 && order.getGroupbuyStatus() == 6
                    ||order.getType() == 4 && order.getParticipateStatus() == 6){
                bonusValue = "0.00";
            }
        }
		// A server-given final status takes precedence: "1" is pending, "2" is a prize and "3" is
		// no prize. Any other value falls through to the rules below.
		if ("1".equals(order.getImageStatusFinal())) {
			animationView.showPending();
		} else if("2".equals(order.getImageStatusFinal())){
			animationView.showPrize(order.getGameEn(), order.getGameCn(), bonusValue);
		}else if("3".equals(order.getImageStatusFinal())){
			animationView.showNoPrize();
		}else{
			String status = LotteryType.getStatus(order);
	        // Early payout: if some has been sent, the prize stamp shows whether or not some is
	        // still unsent. If nothing was sent but some is unsent, it shows pending; if there is
	        // nothing either way, it shows no prize.
	        if(order.getSendingPrize() == 1){//提前派奖
	            if(order.getSentCount() > 0 && order.getUnsentCount() > 0){
	                animationView.showPrize(order.getGameEn(), order.getGameCn(), bonusValue);
	            }else if(order.getSentCount()==0 && order.getUnsentCount() > 0){
	                animationView.showPending();
	            }else if(order.getSentCount()>0 && order.getUnsentCount()==0){
	                animationView.showPrize(order.getGameEn(), order.getGameCn(), bonusValue);
	            }else{
	                animationView.showNoPrize();
	            }
	        } else if (order.isAward() && hasPrize) {        
	            animationView.showPrize(order.getGameEn(), order.getGameCn(), bonusValue);
	        } else if("等待派奖".equals(status)){
	            animationView.showPrize(order.getGameEn(), order.getGameCn(), bonusValue);
	        }  else if ("未中奖".equals(status) && hasPrize) {
	            animationView.showNoPrize();
	        } else if (LotteryType.isComplete(status) && hasPrize) {
	            animationView.showNoPrize();
	        } else if (hasPrize) {
	            animationView.showPending();
	        }  
		}

        // A detail image is loaded when the order has an image URL. It becomes clickable only when
        // there is also a jump URL.
        String imageUrl = order.getOrderDetailImageUrl();
        if(!TextUtils.isEmpty(imageUrl)){
            ImageView imageView = (ImageView)findViewById(2131559171);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(this, imageUrl, 0).into(imageView);
            if(!TextUtils.isEmpty(order.getImageJumpUrl())){
                imageView.setOnClickListener(new ActivityImageClickListener(this));
            }
        }
    }
    
    /**
     * Draws the order body. Web-only orders get showWebOnlyLayout. Others get the creator block,
     * the game and period header, the buy area or the pay/rebuy buttons, the award number and the
     * ticket and coupon lines. Then comes one of three list forms: single-stake football pools
     * results, sports matches, or the paged stake list. It runs after each detail response, and
     * again when match results or extra sports stakes arrive.
     */
    final void refreshOrderView() {
        
        if(isWebOnlyOrder()){
            showWebOnlyLayout();
        }else{

            bindOrderInfo();

            if (!isSportsOrder && stakeAdapter != null) {
                stakeAdapter.setAwardNumber(awardNumber);
            } 
            // Sold pieces are total minus remaining; e.g. 100 total with 30 left passes 70 and 30,
            // along with the guarantee pieces and the percent.
            GroupBuyProgressView progressView = (GroupBuyProgressView) findViewById(2131559243);
            int totalPieces = order.getTotalPieces(), remainPieces = order.getRemainPieces();
            progressView.setGroupBuyInfo(totalPieces - remainPieces, remainPieces, order.getGuaranteePieces(), order.getPercent());
            
            TextView nameText = (TextView) findViewById(2131558529);
            nameText.setOnClickListener(this);

            final Resources res = getResources();
            if (!LotteryType.isFeiyu(gameCode)) {
                setupTopButton();
            }
            String status = LotteryType.getStatus(order);
            // The share button shows for a type 3 order with status 2, or for a type 4 or 10 order
            // with status 0 or 1 that is below 100 percent.
            if ((order.getType() == 3 && order.getStatus() == 2)||
                ((order.getType() == 4 || order.getType() == 10)&& (order.getStatus() == 0 || order.getStatus() == 1) && order.getPercent()< 100)) {
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
            ImageView gameName_icon = (ImageView) findViewById(2131559240);
            gameName_icon.setOnClickListener(this);
            // jczq sub-plays are rewritten to "jczq" in the gameCode field itself, so the icon,
            // the period check and later uses of gameCode see the family code.
            if (gameCode.equals("jczq_spf_p")) {
                gameCode = "jczq";
                res.getString(2131494700);
            } else if (gameCode.equals("jczq_zjq_p")) {
                gameCode = "jczq";
                res.getString(2131495095);
            } else if (gameCode.equals("jczq_bf_p")) {
                gameCode = "jczq";
                res.getString(2131494542);
            } else if (gameCode.equals("jczq_bcspf_p")) {
                gameCode = "jczq";
                res.getString(2131493038);
            } else if (gameCode.equals("jczq_mix_p")) {
                gameCode = "jczq";
                res.getString(2131494008);
            } 
            // splitGameName must return at least two parts. The first becomes the name text, and
            // the second is the subtitle when no period is shown.
            String[] gameInfo = LotteryType.splitGameName(order.getGameCn());
            nameText.setText(gameInfo[0]);
            GameIconProvider.getInstance().loadIcon(gameCode, (ImageView) findViewById(2131559240), order.getGameCn());
            String gameName;
            // Games that need a period show the period plus a resource suffix when a period is
            // set. An empty subtitle leaves the old text in place.
            if (LotteryGame.needPeriod(gameCode)&&!StringUtils.isEmpty(order.getPeriod())) {
                gameName = order.getPeriod() + getString(2131494305);
            } else {
                gameName = gameInfo[1];
            }
            if(!StringUtils.isEmpty(gameName)){
                TextView periodText = (TextView) findViewById(2131559241);
                periodText.setText(gameName);
            }

            if (order != null) {
                progressView.setVisibility(View.GONE);
            }
            //单独购买份数，认购份数
            TextView subscribeNum = (TextView) findViewById(2131559242);
            if (discountAmount > 0) {
                subscribeNum.setText(getString(2131494567) + discountAmount + getString(2131494316));
                subscribeNum.setVisibility(View.VISIBLE);
            } else {
                subscribeNum.setVisibility(View.GONE);
            }
            if(order != null && !order.partSuccessful()){
                subscribeNum.setVisibility(View.GONE);
            }
            TextView info = (TextView) findViewById(2131559253);

            // Prize record line; e.g. 3 prizes totalling 120 reads "3次/" in black, then "120元" in
            // the red used elsewhere on the page.
            info.setText(Html.fromHtml("<font color='#000000'>" + order.getTotalPrizeTimes() + "次/</font>" + "<font color='#C33F51'>" +
               order.getTotalBonus() + "元</font>"));     
            TextView chaTitle = (TextView) findViewById(2131558990);
            chaTitle.setText(order.getCaseTitle());
            TextView chaDesc = (TextView) findViewById(2131558992);
            chaDesc.setText(order.getCaseDesc());
            // The buy controls are looked up again on every redraw. The hint shows 1, the count
            // that empty text stands for in onTextChanged.
            totalPayText = (TextView) findViewById(2131559206);
            piecesInput = (EditText) findViewById(2131559203);
            piecesInput.setHint("1");
            TextView surplusPiece = (TextView) findViewById(2131559205);
            surplusPiece.setText("(剩余" + order.getRemainPieces() + "份)");

            View orderIdContainer = findViewById(2131559233);
            orderIdContainer.setVisibility(View.VISIBLE);
            TextView orderIdText = (TextView) findViewById(2131559234);
            orderIdText.setText(order.getId());

            // Open for buying means processing and not awaiting payment. In that case the deadline
            // line shows when a deadline is set, the award section and bottom buttons hide, and
            // the buy area 2131558755 appears.
            if (order.isProcessing() && !order.needPay()) {
                if(!StringUtils.isEmpty(order.getDeadTime())){
                    findViewById(2131559230).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(2131559231)).setText("截止时间");
                    ((TextView)findViewById(2131559232)).setText(order.getDeadTime());
                }

                findViewById(2131559264).setVisibility(View.GONE);
                findViewById(2131559207).setVisibility(View.GONE);
                findViewById(2131558755).setVisibility(View.VISIBLE);

                // The text is cleared before the watcher is re-attached. On later redraws the old
                // watcher is still there, so onTextChanged turns the empty text into buyPieces 1.
                // Removing before adding keeps a single watcher, and a count above the remainder
                // is replaced by the remainder, which the watcher then applies.
                if (order.getRemainPieces() >= 1) {
                    piecesInput.setText("");
                    piecesInput.removeTextChangedListener(this);
                    piecesInput.addTextChangedListener(this);


                    if (buyPieces > order.getRemainPieces()) {
                        piecesInput.setText(order.getRemainPieces()+"");
                    }
                } else {
                    // Sold out: buyPieces becomes 0, and the watcher is removed before the text
                    // becomes a resource string, so afterTextChanged does not overwrite that text
                    // with a count. The buy area hides and the bet buttons take its place.
                    buyPieces = 0;
                    piecesInput.removeTextChangedListener(this);
                    piecesInput.setText(2131494160);
                    findViewById(2131558755).setVisibility(View.GONE);
                    setupBetButtons();
                }
                
                // Refreshes the "pieces × price = total" line for the current buyPieces.
                updateAmountText();
            } else {
                // Closed or awaiting payment: the creation time replaces the deadline line.
                findViewById(2131558755).setVisibility(View.GONE);
                if (!StringUtils.isEmpty(order.getCreateTime())) {
                    findViewById(2131559230).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(2131559231)).setText(2131493095);
                    ((TextView)findViewById(2131559232)).setText(order.getCreateTime());
                }

                // An unpaid main order hides the purchase and rebuy buttons together with their
                // parents. It shows the pay control 2131559211 and control 2131559210, which opens
                // the cancel-order dialog. A sub order, or an order needing no payment, gets
                // setupBetButtons.
                if (order.needPay() && !isSubOrder) {
                    findViewById(2131559209).setVisibility(View.GONE);
                    findViewById(2131559208).setVisibility(View.GONE);
                    View parent = (View) findViewById(2131559209).getParent();
                    parent.setVisibility(View.GONE);
                    parent = (View) findViewById(2131559208).getParent();
                    parent.setVisibility(View.GONE);

                    findViewById(2131559207).setVisibility(View.VISIBLE);
                    findViewById(2131559211).setVisibility(View.VISIBLE);
                    parent = (View) findViewById(2131559211).getParent();
                    parent.setVisibility(View.VISIBLE);
                    
                    findViewById(2131559211).setOnClickListener(this);

                    findViewById(2131559207).setVisibility(View.VISIBLE);

                    Button payButton = (Button) findViewById(2131559210);
                    parent = (View) payButton.getParent();
                    parent.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setOnClickListener(this);
                } else {
                    setupBetButtons();
                }
                // Non-sports orders show the award number in a game-specific form, or hide the
                // section when no award number is known.
                if (!isSportsOrder) {
                	findViewById(2131559264).setVisibility(View.VISIBLE);
                	TextView number = (TextView) findViewById(2131559268);
                    if (!StringUtils.isEmpty(awardNumber)) {
                        // Kuai3: digit groups are highlighted, and the text from
                        // K3BetItem.xingTaiForOrder over the space-separated numbers is added when
                        // it gives one.
                        if (LotteryType.isKuai3(order.getGameEn())) {
                            number.setText(Html.fromHtml(BetTextFormatter.highlightDigitGroups(awardNumber, ":")));
                            String[] ns = awardNumber.split(" ");
                            String miscStr = K3BetItem.xingTaiForOrder(ns);
                            if (!TextUtils.isEmpty(miscStr)){
                                TextView misc = (TextView) findViewById(2131559289);
                                misc.setVisibility(View.VISIBLE);
                                misc.setText("  " + miscStr);
                            }
                        } else if (LotteryType.isKLPK(order.getGameEn())) {
                            TextView[] tvs = new TextView[] {
                                (TextView) findViewById(2131559265),
                                (TextView) findViewById(2131559266),
                                (TextView) findViewById(2131559267)
                            };
                            String[] tmp = awardNumber.split(" ");
                            int[] numbers = new int[3];
                            Typeface tf = Typeface.createFromAsset(getAssets(), "AmericanTypewriterStd-Med.otf");
                            for(int i=0; i<3; i++){
                                numbers[i] = StringUtils.parseInt(tmp[i]);
                            }
                            // each row: [0] suit, [1] rank
                            int[][] results = CardHelper.parseCards(numbers);
                            for(int i=0; i<3; i++){
                                tvs[i].setVisibility(View.VISIBLE);
                                tvs[i].setText(KLPKBetItem.NORMAL[results[i][1]]);
                                
                                if (results[i][0] % 2 == 0){
                                    tvs[i].setTextColor(getResources().getColor(2131361986));
                                } else {
                                    tvs[i].setTextColor(getResources().getColor(2131361987));
                                }
                                tvs[i].setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(new int[]{
                                    2130838162,
                                    2130838163,
                                    2130838164,
                                    2130838161
                                }[results[i][0]]), null, null, null);
                                tvs[i].setTypeface(tf);
                            }
                            number.setText("");
                            String mode = CardHelper.PATTERN_NAMES[CardHelper.getPatternIndex(results)];
                            if (!TextUtils.isEmpty(mode)){
                                TextView misc = (TextView) findViewById(2131559289);
                                misc.setVisibility(View.VISIBLE);
                                misc.setText(" (" + mode + ")");
                            }
                        } else if("ssq".equals(order.getGameEn())){
                            number.setText(Html.fromHtml(BetTextFormatter.formatWithLuckyBlue(awardNumber, order.getLuckyBlue(),":"),imageGetter,null));
                            if(!StringUtils.isEmpty(order.getLuckyBlue())){
                                number.setOnClickListener(this);
                            }
                            if(!StringUtils.isEmpty(order.getLuckyBlueAwardDes())){
                            findViewById(2131559290).setVisibility(View.VISIBLE);
                            TextView luckyBlue = ((TextView)findViewById(2131559291));
                            luckyBlue.setText(order.getLuckyBlueAwardDes());
                            luckyBlue.setOnClickListener(this);
                            }else{
                                findViewById(2131559290).setVisibility(View.GONE);
                            }
                        } else {
                            // 格式化下开奖号码
                            number.setText(Html.fromHtml(BetTextFormatter.highlightDigitGroups(awardNumber, ":")));
                        }
                    } else {//没有开奖号码
                    	findViewById(2131559264).setVisibility(View.GONE);
                    }
                }
            }


            // The ticket number line shows only when the order has a lottery id.
            if (!StringUtils.isEmpty(order.getLotteryId())) {
                View ticketNumberContainer = findViewById(2131559235);
                ticketNumberContainer.setVisibility(View.VISIBLE);

                TextView ticketNumText = (TextView) ticketNumberContainer.findViewById(2131559236);
                ticketNumText.setText(order.getLotteryId());
            } else {
                findViewById(2131559235).setVisibility(View.GONE);
            }

            // The coupon line shows when coupons paid a positive amount and the status mentions
            // neither expiry ("过期") nor refund ("退款").
            float amount = order.couponPay();
            TextView discountPrice = (TextView) findViewById(2131559229);
            //红包金额
            if (amount > 0 && status != null && !status.contains("过期") && !status.contains("退款")) {
                View parent = (View) discountPrice.getParent();
                parent.setVisibility(View.VISIBLE);
                discountPrice.setText(getString(2131493278) + StringUtils.formatMoney((double) amount) + getString(2131495090)) ;
            } else {
                View parent = (View) discountPrice.getParent();
                parent.setVisibility(View.GONE);
            }

            findViewById(2131559259).setVisibility(View.GONE);

            ArrayList<StakeNumber> stakeNumbers = getOrderStakeNumbers();

            findViewById(2131559219).setVisibility(View.GONE);
            findViewById(2131559223).setVisibility(View.GONE);
            
            // Single-stake football pools with results: the stake's picks are compared with the
            // award number, or with one built from the match results when the order has none.
            // countHits gives opened matches, banker hits and other hits. E.g. {9, 2, 5} reads as
            // 9 opened, bankers hit 2 and others hit 5, while {9, 0, 5} drops the banker part;
            // zero opened hides the line.
            if (isFootballSfc && isSingleStake) {
                if(matchList != null && matchList.size() > 0){
                    ArrayList results = ClearanceTextUtil.parseResults(order.getStakeNumbers().get(0).getNumber());
                    String code;
                    if (TextUtils.isEmpty(order.getAwardNumber())) {
                        code = ClearanceTextUtil.buildAwardNumber(matchList);
                    } else {
                        code = order.getAwardNumber();
                    }
                    int[] tmp = ClearanceTextUtil.countHits(order.getStakeNumbers().get(0).getNumber(),code,results);
                    resultAdapter = new SfcResultAdapter(GroupOrderDetailActivity.this);
                    listView.setAdapter(resultAdapter);
                    resultAdapter.setAwardNumber(code);
                    resultAdapter.setStakeNumber(order.getStakeNumbers().get(0).getNumber());
                    resultAdapter.setResults(results);
                    resultAdapter.setMatches(matchList);
                    if(tmp[0] > 0){
                        findViewById(2131559213).setVisibility(View.VISIBLE);
                        String text;
                        if(tmp[1] > 0){
                            text = String.format("已开%1$s场，胆命中<font color='#c4110c'>%2$s</font>场，拖命中<font color='#c4110c'>%3$s</font>场",
                                    tmp[0], tmp[1], tmp[2]);
                        } else {
                            text = String.format("已开%1$s场，命中<font color='#c4110c'>%2$s</font>场", tmp[0], tmp[2]);
                        }
                        ((TextView)findViewById(2131559214)).setText(Html.fromHtml(text));
                    }else{
                        findViewById(2131559213).setVisibility(View.GONE);
                    }
                }
                // Info line from the first stake: the bet-way text and the times with a resource
                // unit, joined by a comma only when both exist.
                TextView secretTextView = (TextView)findViewById(2131559261);
                String gameInfoText = "";
                StakeNumber firstStake = order.getStakeNumbers().get(0);
                if (!TextUtils.isEmpty(firstStake.getBetway())) {
                    gameInfoText = "" + LotteryType.getBetWayString(firstStake.getBetway());
                }
                if (!TextUtils.isEmpty(firstStake.getTimes())) {
                    if (!TextUtils.isEmpty(gameInfoText)){
                        gameInfoText += ",";
                    }
                    gameInfoText += firstStake.getTimes() + getString(2131494805);
                }
                
                secretTextView.setText(Html.fromHtml(gameInfoText));
                ((View) secretTextView.getParent()).setVisibility(View.VISIBLE);
                findViewById(2131558814).setVisibility(View.GONE);
            }else if (isSportsOrder) {
                TextView stakeState = (TextView) findViewById(2131559221);
                findViewById(2131559219).setVisibility(View.VISIBLE);
                findViewById(2131559223).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(order.getGameDesc())) {
                   findViewById(2131559269).setVisibility(View.VISIBLE);
                   TextView tvIntro = (TextView)findViewById(2131559270);
                   tvIntro.setText(order.getGameDesc());
                }
                // With stakes, the ticket row opens MatchTicketDetailActivity. Upload type 2 shows
                // the total stake count; otherwise ticket status 0 to 3 picks the text, and status
                // 0 adds the ticketing time when it is known. Prize optimization 1 or 2 shows the
                // optimize entry, with 2 adding an extra suffix.
                if (isShowStakes() && stakeNumbers != null && stakeNumbers.size() > 0) {
                    findViewById(2131559219).setClickable(true);
                    findViewById(2131559219).setOnClickListener(this);
                    findViewById(2131559222).setVisibility(View.VISIBLE);
                    if (order.getUploadType() == 2) {
                        String stakeNumber = getString(2131494657) + " " + order.getTotalStakeNum() + getString(2131494798);
                        stakeState.setText(stakeNumber);
                    } else {
                    	((TextView) findViewById(2131559220)).setText(2131493961);
                        if (order.getTicketStatus() == 0) {
                            if (order.getTicketingTime() != null) {
                                String ticketTime = getResources().getString(2131494804);
                                stakeState.setText(ticketTime + "    " + order.getTicketingTime());
                            } else {
                                stakeState.setText(2131494804);
                            }
                        } else if (order.getTicketStatus() == 1) {
                            stakeState.setText(2131494802);
                        } else if (order.getTicketStatus() == 2) {
                            stakeState.setText(2131494799);
                        } else if (order.getTicketStatus() == 3) {
                            stakeState.setText(2131494803);
                        }
                        
                        TextView optimize = (TextView) findViewById(2131559217);
                        if (order.getPrizeOptimization() == 1) {
                            findViewById(2131559215).setVisibility(View.VISIBLE);
                            findViewById(2131559215).setOnClickListener(this);
                            optimize.setText(2131493408);
                        } else if (order.getPrizeOptimization() == 2) {
                            findViewById(2131559215).setVisibility(View.VISIBLE);
                            findViewById(2131559215).setOnClickListener(this);
                            optimize.setText(getString(2131493408) + getString(2131493348));
                        }else{
                            findViewById(2131559215).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without stakes, the row is not clickable and shows the text LotteryType
                    // gives for the secret level, if any.
                    findViewById(2131559219).setClickable(false);
                    findViewById(2131559222).setVisibility(View.GONE);
                    String secretStr = LotteryType.getSecretStrByLevel(GroupOrderDetailActivity.this, order.getSecretLevel());
                    if (secretStr != null) {
                        stakeState.setText(secretStr);
                    }
                }
                ClearanceTextUtil.fillSelections(gameEn, matchSelections, selectedMatches, order.getMatches(), stakeNumbers);
                Integer type = ClearanceTextUtil.getClearanceType(gameEn, order.getGameCn(), order.getIntActivityType());
                // Matches are listed only for upload types other than 2 and 3. Clearance type -1
                // uses OptionListAdapter, given empty lists when the order has no matches. Any
                // other type uses ClearanceMatchAdapter with the selections built just above.
                if (order.getUploadType() != 2 && order.getUploadType() != 3 && isShowStakes()) {
                    if (type.intValue() == -1) {
                        matchAdapter = new OptionListAdapter(GroupOrderDetailActivity.this);
                        listView.setAdapter(matchAdapter);
                        matchAdapter.setGameEn(order.getGameEn());
                        if(order.getMatches()!=null && order.getMatches().size() > 0){
                            matchAdapter.setDgp(order.getDgp());
                            matchAdapter.setMatches(order.getMatches());
                            matchAdapter.setSelectedMatches(selectedMatches);
                        }else{
                            matchAdapter.setMatches(new ArrayList<MatchInfo>());
                            matchAdapter.setSelectedMatches(new ArrayList<MatchInfo>());
                        }
                        matchAdapter.setTicketStatus(order.getTicketStatus());
                    } else {
                        clearanceAdapter = ClearanceMatchAdapter.create(GroupOrderDetailActivity.this, type.intValue());
                        if (type != null) {
                            clearanceAdapter.setType(type.intValue());
                            clearanceAdapter.setGameEn(gameEn);
                        }
                        listView.setAdapter(clearanceAdapter);
                        clearanceAdapter.setMatches(order.getMatches());
                        clearanceAdapter.setTicketStatus(order.getTicketStatus());
                        clearanceAdapter.setSelections(matchSelections);
                        clearanceAdapter.setSelectedMatches(selectedMatches);
                    }
                }
                
                // Info line: the match count with its unit, then each distinct pass type from the
                // stakes' extras joined by "、", then the times. E.g. 3 matches with two pass types
                // A and B and times 5 give "3…,A、B,5…". A text already contained in the line is
                // skipped, and when neither pass types nor times follow, the trailing comma after
                // the count is cut.
                if (order.getStakeNumbers().size() > 0) {
                    TextView secretTextView = (TextView) findViewById(2131559261);
                    StakeNumber stakeNumber;
                    String gameInfoText = order.getMatches().size() + getResources().getString(2131493193) + ",";
                    int playCount = 0;
                    for(int i = 0; i < order.getStakeNumbers().size(); i++){
                        stakeNumber = order.getStakeNumbers().get(i);
                        if(!StringUtils.isEmpty(stakeNumber.getExtra())){
                            String text = ClearanceTextUtil.getClearanceText(this,Clearance.parse(stakeNumber.getExtra()));
                            if(!gameInfoText.contains(text)){
                                if(playCount != 0){
                                    gameInfoText += "、";
                                }
                                gameInfoText += text;
                                playCount++;
                            }
                        }
                    }
                    
                    // The order-level times are used when set; otherwise the last stake's times
                    // are used.
                    if (order.getJcBetTimes() > 0) {
                        gameInfoText += "," + getString(2131494327) + order.getJcBetTimes() + getResources().getString(2131494805);
                    } else if (order.getStakeNumbers().size() > 0
                            && !StringUtils.isEmpty(order.getStakeNumbers().get(order.getStakeNumbers().size() - 1).getTimes())) {
                        gameInfoText += "," + order.getStakeNumbers().get(order.getStakeNumbers().size() - 1).getTimes() + getResources().getString(2131494805);
                    }else if(gameInfoText.endsWith(",")){
                        gameInfoText = gameInfoText.substring(0,gameInfoText.length()-1);
                    }
                    
                    secretTextView.setText(Html.fromHtml(gameInfoText));
                    ((View) secretTextView.getParent()).setVisibility(View.VISIBLE);
                    
                    TextView optimize = (TextView) findViewById(2131559262);
                    // Prize-optimized orders get a link explaining optimization; clearance type -1
                    // orders get one explaining pass types instead. Each opens showNoticeDialog.
                    if(order.getPrizeOptimization() == 1 ||  order.getPrizeOptimization() == 2){
                        optimize.setVisibility(View.VISIBLE);
                        String title = getString(2131494226);
                        String message = getString(2131494227);
                        optimize.setText("(" + getResources().getString(2131494386) + ")");
                        optimize.setOnClickListener(new BonusOptimizeExplainClickListener(this,message,title));
                    }else if(type.intValue() == -1){
                        optimize.setVisibility(View.VISIBLE);
                        String title = getString(2131493584);
                        String message = getString(2131493581);
                        optimize.setText("(" + getResources().getString(2131493583) + ")");
                        optimize.setOnClickListener(new ClearanceExplainClickListener(this,message,title));
                    }
                }
            } else {
                // Number games show the stake list with its total count, or the secret-level text
                // when there are no stakes. loadPendingStakes moves the paging state on for the
                // stakes already held.
                stakeLayout.setVisibility(View.VISIBLE);

                if (isShowStakes() && stakeNumbers != null && stakeNumbers.size() != 0) {
                    findViewById(2131559274).setVisibility(View.VISIBLE);
                    stakeAdapter.setStakeNumbers(stakeNumbers);
                    loadPendingStakes();
                    TextView secretTextView = (TextView) findViewById(2131559273);
                    String gameInfoText = order.getTotalStakeNum() + getString(2131494798);
                    secretTextView.setText(gameInfoText);
                    secretTextView.setVisibility(View.VISIBLE);
                } else {
                    String secretStr = LotteryType.getSecretStrByLevel(GroupOrderDetailActivity.this, order.getSecretLevel());
                    if (secretStr != null) {
                        TextView secretText = (TextView) findViewById(2131559273);
                        secretText.setVisibility(View.VISIBLE);
                        secretText.setText(secretStr);
                    }
                }
                StringUtils.dipToPx(this, 8);
            }
            
            TextView safeCapital = (TextView) findViewById(2131559263);
            
            if (safeCapital != null) {
                safeCapital.setVisibility(View.GONE);
            }
            // An order of upload type 3 whose upload status is 0 shows resource text 2131494185 in
            // the stake state line of its family.
            if(order.getUploadType() == 3 && order.getUploadStatus()==0){
                if(isSportsOrder){
                    ((TextView) findViewById(2131559221)).setText(2131494185);
                }else{
                    TextView stakeState = (TextView) findViewById(2131559273);
                    stakeState.setVisibility(View.VISIBLE);
                    stakeState.setText(2131494185);
                }
            }
            
            
            // KLPK orders get the bet buttons and no buy area, whichever branch ran above.
            if(LotteryType.isKLPK(gameCode)){
                setupBetButtons();
                findViewById(2131558755).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bottom buttons for orders that need no payment. The pay controls hide. A purchase button
     * reads the game name plus "投注" (bet) when the game has a display name, and type 3 orders
     * whose stakes convert to bet items also get the rebuy button. The bar hides when neither
     * applies.
     */
    private void setupBetButtons() {
        findViewById(2131559211).setVisibility(View.GONE);
        findViewById(2131559210).setVisibility(View.GONE);
        ((View) findViewById(2131559211).getParent()).setVisibility(View.GONE);
        ((View) findViewById(2131559210).getParent()).setVisibility(View.GONE);

        String gameStr = LotteryType.getGameStrByGameEn(this, LotteryType.convertBetGameEn(order.getGameEn()));
        boolean hasButton = false;
        if (!StringUtils.isEmpty(gameStr)) {
            Button purchaseButton = (Button)findViewById(2131559209);
            purchaseButton.setVisibility(View.VISIBLE);
            ((View) purchaseButton.getParent()).setVisibility(View.VISIBLE);
            purchaseButton.setText(gameStr + "投注");
            purchaseButton.setOnClickListener(this);
            hasButton = true;
        }

        if(order.getType() == 3 && buildBetItems(order)){
            Button followButton = (Button)findViewById(2131559208);
            followButton.setVisibility(View.VISIBLE);
            ((View) followButton.getParent()).setVisibility(View.VISIBLE);
            followButton.setOnClickListener(this);
            hasButton = true;
        }

        if (hasButton) {
            findViewById(2131559207).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131559207).setVisibility(View.GONE);
        }
    }

    /**
     * Converts the held stakeNumbers into betItems through BetItemFactory. Football pools games
     * give false, and so does a game the factory has no item for, stopping at that point.
     * Otherwise the result is true when at least one stake converted. betItems is replaced on each
     * call that gets past the game and list checks, even when the result is false.
     */
    private boolean buildBetItems(GroupOrder order){
        if (order != null && !"football_sfc".equals(order.getGameEn()) && !"football_9".equals(order.getGameEn())) {
            ArrayList<StakeNumber> list = stakeNumbers;
            if (list != null) {
                betItems = new ArrayList<BetItem>();
                boolean built = false;
                for (int i = 0; i < list.size(); i++) {
                    BetItem betitem = BetItemFactory.getInstance().create(order.getGameEn());
                    if (betitem == null) {
                        return false;
                    }
                    if (betitem.fromStakeNumber(list.get(i))) {
                        betItems.add(betitem);
                        built = true;
                    }
                }
                return built;
            }
        }
        return false;
    }
    
    /**
     * Games whose rebuy goes through FollowDetailRequest in requestStakeInfo. Other games go to
     * goToBetConfirm with the items buildBetItems made.
     */
    private boolean isNumberGame() {
        
        if ("x3d".equals(order.getGameEn())
                || "ssq".equals(order.getGameEn())
                || "qxc".equals(order.getGameEn())
                || "qlc".equals(order.getGameEn())
                || "pl3".equals(order.getGameEn())
                || "pl5".equals(order.getGameEn())
                || LotteryType.isKuai3(order.getGameEn())
                || LotteryType.isY11(order.getGameEn())
                || "ssc".equals(order.getGameEn())
                || "jxssc".equals(order.getGameEn())
                || "dlt".equals(order.getGameEn())
                || "kl8".equals(order.getGameEn())
                || "kuai2".equals(order.getGameEn())) {
            return true;
        }
        return false;
    }

    /**
     * An order is web-only when the app has no display name for its game but the order carries a
     * web detail URL.
     */
    private boolean isWebOnlyOrder(){
         if(TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn())) && !TextUtils.isEmpty(order.getOrderDetailWebUrl())){
             return true;
         }else{
             return false;
         }
    }
    
    /**
     * Re-enables the pay control 2131559211 and the buy button whenever a response or cached
     * detail is handled.
     */
    private void enableButtons() {
        findViewById(2131559211).setEnabled(true);
        betButton.setEnabled(true);
    }
    
    /**
     * Binds the load-more row; its click reaches onClick, which requests the next stake page.
     */
    private void bindLoadMore() {
        loadMoreView = findViewById(2131559212);
        loadProgress = (ProgressBar) loadMoreView.findViewById(2131558767);
        loadText = (TextView) loadMoreView.findViewById(2131559712);
        loadMoreView.setOnClickListener(this);
    }
    
    void showLoading(){
        loadProgress.setVisibility(View.VISIBLE);
        loadText.setText(getResources().getString(2131493839));
    }
    
    /**
     * Turns off the progress and restores the load-more prompt; called after a page arrives or
     * fails.
     */
    final void hideLoading() { 
        loadProgress.setVisibility(View.GONE);
        loadText.setText(getResources().getString(2131493204));
    }
    
    // stakes are always shown
    private boolean isShowStakes(){
        return true;
    }

    /**
     * Asks for page stakePage + 1 of the order's stakes. StakePageListener adds the page and calls
     * appendNextPage, which advances stakePage.
     */
    private void requestStakePage() {
        StakePageRequest stakeRequest = new StakePageRequest(order.getId(), stakePage + 1);
        stakeRequest.setListener(new StakePageListener(this));
        stakeRequest.execute();
        stakeRequest.setAppend(true);
        showLoading();
    }


    /**
     * Applies the stakes gathered so far to the order, the adapter and the bet items, then
     * advances the paging with pageSize 100. E.g. with 250 stakes: at stakePage 0, 250 > 100, so
     * the row stays and stakePage becomes 1. At 1, 250 > 200, so it stays and becomes 2. At 2, 250
     * is neither ≤ 200 nor > 300, so stakePage becomes 3 and the row hides. At or below stakePage
     * * 100, the row hides without advancing.
     */
    final void appendNextPage() {
        int totalNumbers = stakePage * pageSize;
        order.setStakeNumbers(stakeNumbers);
        stakeAdapter.setStakeNumbers(stakeNumbers);
        buildBetItems(order);
        
        if (totalStakeCount <= totalNumbers) {
            loadMoreView.setVisibility(View.GONE);
        } else if (totalStakeCount > totalNumbers + pageSize) {
            hideLoading();
            ++stakePage;
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            hideLoading();
            ++stakePage;
            loadMoreView.setVisibility(View.GONE);
        }
        // Closed orders that need no payment redraw the bet buttons, since buildBetItems has just
        // changed betItems.
        checkPayState();
    }
    
    
    /**
     * Clears the held stakes and the paging before a new detail; totalStakeCount restarts from the
     * order.
     */
    private void resetStakeState() {
        stakeNumbers.clear();
        stakePage = 0;
        if (order != null) {
            totalStakeCount = order.getTotalStakeNum();
        }
    }
    
    /**
     * Stakes already held are applied as one page; with none held, the paging is left as it is.
     */
    private void loadPendingStakes() {
        if (stakeNumbers.size() > 0) {
            appendNextPage();
        }
    }
    
    private void checkPayState() {
        if (!order.isProcessing() && !order.needPay()) {
            setupBetButtons();
        }
    }
    
    /**
     * The load-more row shows only for non-sports orders with stakes beyond the pages loaded;
     * hideLoadMore uses the same test.
     */
    private void showLoadMore() {
        int totalNumbers = stakePage * pageSize;
        if (!isSportsOrder && totalStakeCount > totalNumbers) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideLoadMore() {
        int totalNumbers = stakePage * pageSize;
        if (!isSportsOrder && totalStakeCount > totalNumbers) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Expands or collapses the stake list. The arrow changes, and the load-more row follows: it is
     * hidden when the list is collapsed or empty.
     */
    private void toggleStakeList() {
        if (stakeAdapter != null) {
            stakeAdapter.toggle();
        }
        ImageView imageView = (ImageView)findViewById(2131559274);
        if(stakeAdapter.isCollapsed() || stakeAdapter.getCount() == 0){
            imageView.setBackgroundResource(2130837936);
            hideLoadMore();
        }else{
            imageView.setBackgroundResource(2130837994);
            showLoadMore();
        }
        StringUtils.dipToPx(this, 8);
    }

    /**
     * Top block: fixed titles, the amount to two places, the status text and color, refund info,
     * the stamp through updateImageStatus, the prize-claim row and the bonus. hasPrize is false on
     * the first draw from initViews and true after a detail response.
     */
    private void refreshDetailViews(boolean hasPrize) {
        TextView adTitle = (TextView) findViewById(2131559244);
        TextView orderStatusTitle = (TextView) findViewById(2131559246);
        TextView orderBonusTitle = (TextView) findViewById(2131559248);
        TextView orderAmountTitle = (TextView) findViewById(2131559245);
        TextView orderStatus = (TextView) findViewById(2131559247);
        TextView orderBonus = (TextView) findViewById(2131559249);
        if (order != null) {
            adTitle.setTextSize(14);
            orderStatusTitle.setTextSize(14);
            orderBonusTitle.setTextSize(14);
            adTitle.setText(2131494232);
            orderStatusTitle.setText(2131494250);
            orderBonusTitle.setText(2131492994);

            // The amount is rounded half up to two places, e.g. 12.5 gives "12.50", before
            // formatAmount is applied.
            orderAmountTitle.setText(StringUtils.formatAmount(new BigDecimal(order.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            String status = LotteryType.getStatus(order);
            // Won ("中奖") may add the big-award note in small black text. Awaiting payout with
            // predict status 2 or 3 reads "预计中奖" (expected win). Other statuses starting with 中奖
            // show those two characters in red and the rest in gray.
            if ("中奖".equals(status)) {
            	orderStatus.setTextColor(getResources().getColor(2131362024));
                if (TextUtils.isEmpty(order.getBigAwardDistributing())) {
                    orderStatus.setText(status);
                } else {
                    orderStatus.setText(Html.fromHtml(status + "<small><font color='black'>"+
                            order.getBigAwardDistributing()+"</font></small>"));
                }
            } else if("等待派奖".equals(status)){
                int predictPrizeStatus = order.getPredictPrizeStatus();
                if(predictPrizeStatus == 2 || predictPrizeStatus == 3){
                    orderStatus.setText("预计中奖");
                    orderStatus.setTextColor(getResources().getColor(2131362024));
                }else{
                    orderStatus.setText(status);
                    orderStatus.setTextColor(getResources().getColor(2131362024));
                }
            }else if(status.startsWith("中奖")){
                String tmpStr = status.substring(2);
                orderStatus.setText(Html.fromHtml("<font color='#C33F51'>中奖</font>" + "<font color='#989898'>&nbsp;"+tmpStr+"</font>"));
            }
            else if("已退款".equals(status)) {
                orderStatus.setText(status);
            }
            else {
            	orderStatus.setText(status);
            }
            
            refreshRefundInfo();
             
            updateImageStatus(hasPrize);
            
            // Prize status 4 shows the prize-claim row, whose button explains how a large prize is
            // claimed.
            LinearLayout trainGetPrize = (LinearLayout)findViewById(2131559282);
            if(order.getPrizeStatus() == 4){
                trainGetPrize.setVisibility(View.VISIBLE);
                findViewById(2131559283).setOnClickListener(new GetPrizeClickListener(this));
            }else{
                trainGetPrize.setVisibility(View.GONE);
            }
            
            // Early payout: a partial payout gives the paid bonus marked as partial, nothing sent
            // gives "--", everything sent gives the paid bonus, and nothing at all gives 0.00.
            if(order.getSendingPrize()==1){
                if(order.getSentCount() > 0 && order.getUnsentCount() > 0){
                    orderBonus.setText(StringUtils.formatBonus("已派"+order.getBonus(),"部分派奖"));
                }else if(order.getSentCount()==0 && order.getUnsentCount() > 0){
                    orderBonus.setText("--");
                }else if(order.getSentCount()>0 &&order.getUnsentCount()==0){
                    orderBonus.setText(StringUtils.formatBonus("已派"+order.getBonus(),""));
                }else{
                    orderBonus.setText(StringUtils.formatAmount("0.00").toString());
                }
            }else{
                // An awarded order without a bonus reads "奖金计算中" (being calculated), unless its
                // group or participation status is 6, which gives 0.00. For an order not awarded:
                // awaiting payout shows a positive predicted bonus or the calculating text, no win
                // or a complete status gives 0.00, and anything else gives "--".
                if (order.isAward()){
                    if (order.getBonusValue() > 0) {
                        orderBonus.setText(StringUtils.formatAmount(StringUtils.formatMoney((double) order.getBonusValue())));
                        orderBonus.setTextColor(getResources().getColor(2131362024));
                    } else {
                        orderBonus.setTextColor(getResources().getColor(2131362024));
                        orderBonus.setText("奖金计算中");
                        if(order.getType() == 3 && order.getGroupbuyStatus() == 6
                                ||order.getType() == 4 && order.getParticipateStatus() == 6){
                            orderBonus.setText("0.00");
                        }
                    }
                }else{
                    if("等待派奖".equals(status)){
                        try{
                            orderBonus.setTextColor(getResources().getColor(2131362024));
                            if(!StringUtils.isEmpty(order.getPredictBonus()) && StringUtils.parseFloat(order.getPredictBonus()) > 0){
                                orderBonus.setText(StringUtils.formatAmount(StringUtils.formatMoney((double) Float.valueOf(order.getPredictBonus()).floatValue())));
                            }else{
                                orderBonus.setText("奖金计算中");
                            }
                        }catch(Exception e){
    
                        }
                    }else if("未中奖".equals(status)){
                        orderBonus.setText(StringUtils.formatAmount("0.00"));
                    }else if (LotteryType.isComplete(status)) {
                        orderBonus.setText(StringUtils.formatAmount("0.00"));
                    } else {
                        orderBonus.setText("--");
                    }
                }
            }

            
        }
    }
    
    /**
     * Refund text is the description, followed by an info icon when a reason exists; the whole row
     * then opens the reason. The refund-detail row shows when a detail URL exists, and its arrow
     * opens it.
     */
    private void refreshRefundInfo() {
        LinearLayout refundInfoLayout = (LinearLayout) findViewById(2131559277);
        
        StringBuilder desc = new StringBuilder();
    
        if(!TextUtils.isEmpty(order.getRefundDesc())) {
            desc.append(order.getRefundDesc());
        }
        
        if(!TextUtils.isEmpty(order.getRefundReason())) {
            // The img src is a drawable id that imageGetter turns into the icon.
            desc.append("<img src=\'2130837906\'/>");
            refundInfoLayout.setOnClickListener(new RefundReasonClickListener(this));
           
        }
        if(!TextUtils.isEmpty(desc.toString())) {
            refundInfoLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(2131559278)).setText(Html.fromHtml(desc.toString(), imageGetter, null));
        }else {
            refundInfoLayout.setVisibility(View.GONE);
        }
        
        LinearLayout sendRefundingLayout = (LinearLayout)findViewById(2131559279);
        if(!TextUtils.isEmpty(order.getRefundDetailUrl())) {
            TextView refundingTag = (TextView)findViewById(2131559280);
            TextView txtRefundArrow = (TextView) findViewById(2131559281);
            sendRefundingLayout.setVisibility(View.VISIBLE);
            refundingTag.setVisibility(View.INVISIBLE);
            
            txtRefundArrow.setOnClickListener(new RefundDetailClickListener(this));
        }else {
            sendRefundingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creator block: the nickname with a record badge, the commission, the plan amount, the user's
     * paid amount, the guarantee for type 3 orders and the user's share of the bonus.
     */
    private void bindOrderInfo() {
        View creatorContainer = findViewById(2131559251);
        final View orderPrizeContainer = creatorContainer.findViewById(2131558565);

        shareButton = (Button) creatorContainer.findViewById(2131559288);
        shareButton.setOnClickListener(this);
        if (order != null) {
            orderPrizeContainer.setVisibility(View.GONE);
            TextView creatorNickText = (TextView) findViewById(2131559252);
            creatorNickText.setText(order.getCreater());
            Bitmap bitmap = StringUtils.createRecordBitmap(this, order.getRecord());
            if(bitmap != null){
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setTargetDensity(StringUtils.dipToPx(this, 160));
                creatorNickText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

            TextView percentText = (TextView) creatorContainer.findViewById(2131559257);
            percentText.setOnClickListener(this);
            // Commission is the proportion times 100 with BigDecimal, e.g. "0.05" gives "5.00%".
            // An empty or non-positive proportion reads "没有佣金" (no commission).
            if (!TextUtils.isEmpty(order.getProportion()) && new BigDecimal(order.getProportion()).floatValue() > 0) {
                BigDecimal percentValue = new BigDecimal(order.getProportion());
                String percentStr = percentValue.multiply(new BigDecimal("100")) + "%";
                percentText.setText(percentStr);
            } else {
                percentText.setText("没有佣金");
            }

            TextView amountText = (TextView) creatorContainer.findViewById(2131559258);

            // E.g. 200 and 100 pieces read "200元(100份)", with ",总中奖…元" added when the total bonus
            // is positive.
            String amountValue = String.format("%1$s元(%2$s份)", order.getTotalAmount(), order.getTotalPieces());
            if (!TextUtils.isEmpty(order.getTotalBonus()) && new BigDecimal(order.getTotalBonus()).floatValue() > 0) {
                amountValue += String.format(",总中奖%1$s元", order.getTotalBonus());
            }
            amountText.setText(Html.fromHtml(amountValue));

            // The user's paid amount is the per-piece price times the pieces bought, e.g. 2 × 5
            // gives 10 for 5 pieces. Type 10 relabels it "追加保底" (added guarantee).
            float singleAmount = order.getAmountPerPiece();
            float buy = order.getPiecesBuy();
            float payAmount = singleAmount * buy;
            String ret = String.format("%1$s元(%2$s份)", StringUtils.formatMoney((double) payAmount), order.getPiecesBuy());
            LinearLayout orderPayAmountContainer = (LinearLayout) creatorContainer.findViewById(2131558730);
            TextView amountValueText = (TextView) orderPayAmountContainer.getChildAt(1);
            amountValueText.setText(Html.fromHtml(ret));
            if(order.getType() == 10){
            	TextView tvPayTag = (TextView) orderPayAmountContainer.getChildAt(0);
                tvPayTag.setText("追加保底");
            }


            // Only type 3 orders show the guarantee. At zero it reads "没有保底" (no guarantee);
            // otherwise it is price times pieces. When part was refunded, the refund and its piece
            // equivalent are added, e.g. a refund of 4 at 2 per piece reads 2 pieces.
            if (order.getType() == 3) {
                View guaranteeContainer = findViewById(2131559254);
                guaranteeContainer.setVisibility(View.VISIBLE);
                
                if(order.getGuaranteePieces()==0){
                    TextView safeCapitalGain2 = (TextView) findViewById(2131559255);
                    safeCapitalGain2.setText("没有保底");
                }else{
                    int pieces = order.getGuaranteePieces();
                	String value = String.format("%1$s元(%2$s份)", StringUtils.formatMoney((double) (order.getAmountPerPiece() * pieces)), pieces);
                	if (order.getRefundGuaranteeAmount() > 0.0) {
                	    try {
                            float guaranteePieces = order.getRefundGuaranteeAmount()/order.getAmountPerPiece();
                            value+= String.format(",返还%1$s元(%2$s份)", order.getRefundGuaranteeAmount(), StringUtils.formatMoney((double) guaranteePieces));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    TextView safeCapitalGain2 = (TextView) findViewById(2131559255);
                    safeCapitalGain2.setText(Html.fromHtml(value));
                }
            } else {
                View guaranteeContainer = findViewById(2131559254);
                guaranteeContainer.setVisibility(View.GONE);
            }

            // The bonus share row shows for an awarded order with a positive bonus, or as 0.00 in
            // the status-6 cases. Tapping it opens dialog 7 with the formula.
            LinearLayout totalBonusContainer = (LinearLayout) findViewById(2131559284);
            totalBonusContainer.setVisibility(View.GONE);
            if (order.isAward()){
                if (order.getBonusValue() > 0) {
                    totalBonusContainer.setVisibility(View.VISIBLE);
                    TextView totalBonus = (TextView) findViewById(2131559285);
                    totalBonus.setText(StringUtils.formatMoney((double) order.getBonusValue()) + "元");
                    totalBonus.setOnClickListener(this);
                }else if(order.getType() == 3 && order.getGroupbuyStatus() == 6
                        ||order.getType() == 4 && order.getParticipateStatus() == 6){
                    totalBonusContainer.setVisibility(View.VISIBLE);
                    TextView totalBonus = (TextView) findViewById(2131559285);
                    totalBonus.setText("0.00元");
                    totalBonus.setOnClickListener(this);
                }
            }

        }
    }
    
    /**
     * Sports orders above 100 stakes ask for the page after those held, e.g. 100 held gives page
     * 2. StakeNumbersListener appends it to the order and redraws.
     */
    final void requestStakeNumbers() {
    	int pageNo = (order.getStakeNumbers().size()/pageSize);
        StakePageRequest stakeRequest = new StakePageRequest(order.getId(), pageNo + 1);
        stakeRequest.setListener(new StakeNumbersListener(this));
        stakeRequest.execute();
    }

    /**
     * Routes the activity's clickable views by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The game name or icon opens the betting page, unless the game is controlled and
            // closed, is neither sports nor on sale, or is football_f4cjq or football_bqc.
            case 2131558529:
            case 2131559240:
                if(ControlUtils.isControlled(order.getGameEn())&&!ControlUtils.isOpen(order.getGameEn())){
                    return;
                }
                if(LotteryGame.isSportsGame(order.getGameEn()) || GameSummaryService.getInstance().isOnSale(order.getGameEn())){
                    if(isFootballSpecialGame(order.getGameEn())){
                        return ;
                    }
                    goToBetPage();
                    return;
                }
                break;
            // Buy button: the count must be between 1 and the remainder. A logged-out user is sent
            // to log in with pendingLogin set, so OrderEventReceiver resumes the payment.
            case 2131558619:

                if (buyPieces < 1) {
                    ToastUtil.show(this, getString(2131493548));
                    return;
                } else if (buyPieces > order.getRemainPieces()) {
                    ToastUtil.show(this, getString(2131493977) + order.getRemainPieces() + getString(2131494316));
                    return;
                }

                if (AppContext2.getInstance().getSession().getState() != 1) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setAction("login_from_pay");
                    startActivity(intent);
                    pendingLogin = true;
                    return;
                }

                payIfLoggedIn();
                break;
            // The title-bar share and view 2131559061 log a tracker event, then share a screenshot
            // through shareToFriends.
            case R.id.common_activity_right:
            case 2131559061:
                AppContext2.getInstance().getTracker().addEvent(getString(2131493860), getString(2131493864));
                shareToFriends();
                break;
			// Rebuy refuses suspended games (status 2 or 3). Number games fetch rebuy data first;
			// other games go straight to the confirm page.
			case 2131559208: {
				Integer type = (Integer) AppContext.getInstance().getGameStatusMap().get(order.getGameEn());
				if (type != null && (type.intValue() == 2 || type.intValue() == 3)) {
					Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isNumberGame()) {
					requestStakeInfo();
				} else {
					goToBetConfirm();
				}
				break;
			}
            case 2131559209:
                goToBetPage();
                break;
            // The control shown beside the pay control of an unpaid order; it opens dialog 1,
            // which confirms cancelling the order.
            case 2131559210:
                showDialog(1);
                break;
            // Paying an unpaid order needs a session in state 1 with an id. Otherwise the login
            // page opens without pendingLogin, so the payment is not resumed after login.
            case 2131559211:
              if (order != null) {
                  UserSession usersession = AppContext2.getInstance().getSession();
                  if (usersession != null && usersession.getState() == 1
                      && !TextUtils.isEmpty(usersession.getId())){
                      payWithWallet();
                  }else {
                      Intent intentForPay = new Intent(this, LoginActivity.class);
                      startActivity(intentForPay);
                  }
              }
              break;
            case 2131559212:
                requestStakePage();
                break;
            // Optimization detail; "oneInTwo" is true when the clearance type is 6.
            case 2131559215:{
                Intent intent = new Intent();
                intent.setClass(this, BonusOptimizeDetailActivity.class);
                intent.putExtra("orderid", order.getId());
                intent.putExtra("gameEn", order.getGameEn());
                intent.putExtra("oneInTwo", Integer.valueOf(6).equals(ClearanceTextUtil.getClearanceType(order.getGameEn(), order.getGameCn(), order.getIntActivityType())));
                intent.putExtra("prizeOptimize", String.valueOf(order.getPrizeOptimization()));
                startActivity(intent);
                break;
            }
            case 2131559219: {
                Intent intent = new Intent(this,MatchTicketDetailActivity.class);
                intent.putExtra("gameEn", order.getGameEn());
                intent.putExtra("orderid", order.getId());
                startActivity(intent);
                break;
            }
            case 2131559225:
                if(!TextUtils.isEmpty(order.getOrderDetailWebUrl())){
                    AppContext2.getInstance().getRouter().openUri(order.getOrderDetailWebUrl(),null);
                }
                break;
            case 2131559239:
                // The creator revokes the group buy; a participant quits it.
                showDialog(order.getType() == 3 ? 5 : 2);
                break;
            // The commission text opens the commission explanation in dialog 6.
            case 2131559257:
                showDialog(6);
                break;
            // The award number and the lucky-blue description open the lucky-blue help.
            case 2131559268:
            case 2131559291:
                HelpActivity.openXingyunHelp(GroupOrderDetailActivity.this);
                break;
            case 2131559271:
                toggleStakeList();
                break;
            case 2131559285:
                showDialog(7);
                break;
            case 2131559288:{
                AppContext2.getInstance().getTracker().addEvent(getString(2131493860), getString(2131493863));
                shareOrder();
            	break;
            }
            default:
                break;
        }
    }
    
    /**
     * Share from the title bar. The model carries the weibo text, a WeChat model with a
     * screenshot, circle content type 1 and category 3, and uses share type 3. The list is
     * scrolled first because buildWxShareModel takes the screenshot.
     */
    private void shareToFriends() {
        try {
            //滚动到0起始处，否则获取不到截图
            listView.setSelection(0);
        } catch (Exception e) {
            
        }
    
        BaseShareModel model = new BaseShareModel();
        model.setShareStrWeibo(buildShareText());
        model.setWxShareModel(buildWxShareModel());
        model.setGameEn(order.getGameEn());
        model.setCircleContentType(1);
        model.setCircleCategory(3);
        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("share_model",JsonParser.getInstance().toJson(model));
        intent.putExtra("share_type", 3);
        intent.putExtra("isShowCircle", canShowCircle());
        startActivity(intent);
    }
    
    /**
     * WeChat model with fixed resource texts and a screenshot file. The screenshot goes to
     * Constants.SCREENSHOT_FILE, or to screenshot.jpg in the app's files directory when external
     * storage is not mounted.
     */
    private WXShareModel buildWxShareModel() {
    	WXShareModel shareModel = new WXShareModel();
    	shareModel.setTitle(getString(2131494248));
    	shareModel.setContent(getString(2131494245));
    	shareModel.setUrl("http://lottery.example/");
    	String picPath = Constants.SCREENSHOT_FILE;
    	if (!Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		picPath = getFilesDir().getPath() + File.separator
    				+ "screenshot.jpg";
    	}
    	saveShareBitmap(picPath);
    	shareModel.setPicFile(picPath);
    	return shareModel;
    }
    
    
    /**
     * Circle sharing is offered for sports, football pools and isGaopincai games, and for any game
     * the app has a display name for.
     */
    private boolean canShowCircle() {
        if (isSportsOrder || isFootballSfc || LotteryType.isGaopincai(order.getGameEn()) || 
                !TextUtils.isEmpty(LotteryType.getGameStrByGameEn(this, order.getGameEn()))) {
                return true;
        }
        return false;
    }

    /**
     * Dialog ids: 1 cancels the order, 2 quits the group buy, 3 is a notice, 4 deletes, 5 revokes,
     * 6 explains commission and 7 gives the bonus-share formula. Confirming 1, 2, 4 or 5 runs
     * cancelOrder, quitGroup, the delete request or revokeOrder.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 1) {
        	return new AlertDialogBuilder(this).setTitle("取消订单").setMessage("确定取消该订单？").setPositiveButton("确定", new CancelOrderDialogListener(this)).setNegativeButton("取消", null).create();
        } else if (id == 2) {
        	return new AlertDialogBuilder(this).setTitle(getString(2131492935)).setMessage(getString(2131492934)).setPositiveButton("确定", new QuitGroupDialogListener(this)).setNegativeButton("取消", null).create();
        } else if(id == 3) {
            return  new AlertDialogBuilder(this).setTitle(getString(2131494716)).setMessage(getString(2131494715)).setPositiveButton("确定", null).create();
        } else if(id == 4) {
        	return new AlertDialogBuilder(this).setTitle("删除本订单").setMessage("删除后本订单信息将无法还原").setPositiveButton("确定", new DeleteOrderDialogListener(this)).setNegativeButton("取消", null).create();
        } else if(id == 5){
        	return new AlertDialogBuilder(this).setTitle("确定要撤销合买方案吗？").setMessage("撤销后，其他用户将无法参与您的合买。").setPositiveButton("确定", new RevokeGroupDialogListener(this)).setNegativeButton("取消", null).create();
        } else if (id == 6){
            String message = getString(2131493621) + "<br/><font color='#ff0000'>" + getString(2131493622)
                    + "</font><br/>" + getString(2131493623) + getString(2131493624);
            return new AlertDialogBuilder(this).setTitle(getString(2131493625)).setMessage(Html.fromHtml(message)).setPositiveButton(getString(2131493677), null).create();
        }  else if (id == 7){
        	// The type 3 formula counts guarantee pieces and keeps the commission. E.g. total
        	// prize 1000, plan 200, commission 5% gives a commission of 40. With 15 bought and 5
        	// guarantee out of 100 pieces, the share is 960 × 0.2 + 40 = 232. A participant with
        	// 20 of 100 pieces gets 960 × 0.2 = 192.
        	String str;
        	if(order.getType()==3){
        	    str = "计算公式：" +
                        "<br/><font color='#ff0000'>分得奖金 = (总中奖金额 - 盈利佣金) x 认购比例 + 盈利佣金</font><br/>" +
                        "其中：<br/>" +
                        "盈利佣金 = (总中奖金额 - 方案金额) x 佣金比例<br/>" +
                        "认购比例 = (认购份数 + 保底份数 ) / 方案份数";
            }else{
                    str = "计算公式：" +
                            "<br/><font color='#ff0000'>分得奖金 = (总中奖金额 - 盈利佣金 ) x 认购比例</font><br/>" +
                            "其中：<br/>" +
                            "盈利佣金 = (总中奖金额 - 方案金额) x 佣金比例<br/>" +
                            "认购比例 = 认购份数 / 方案份数";
            }
            String message = str +
                    "<br/>只有方案盈利时发起人才能收取佣金；如分得奖金不足0.01元，将自动捐献给公益基金，感谢您对公益事业的支持。";
            return new AlertDialogBuilder(this).setTitle("什么是分得奖金").setMessage(Html.fromHtml(message)).setPositiveButton("我知道了", null).create();
        }
        switch (id) {
            case 6:
                if (LotteryType.isZQDC(order.getGameEn())) {
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：延期推迟比赛处理")
                            .setMessage("推迟时间未超过12小时，则正常算奖；\n\n推迟时间超过12小时或无法确定时间，则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：开奖SP值按1.0计算奖金。")
                            .setPositiveButton("确定", null).create();
                }
                return new AlertDialogBuilder(this)
                        .setTitle("官方规则：延期推迟比赛处理")
                        .setMessage("推迟时间未超过36小时，则正常算奖；\n\n推迟时间超过36小时或无法确定时间，则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：单关投注返还投注金额，过关投注该场赔率值按1.0计算奖金；")
                        .setPositiveButton("确定", null).create();
            case 7:
                if (LotteryType.isZQDC(order.getGameEn())) {
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：中断比赛处理")
                            .setMessage("12小时内继续完成比赛则正常算奖；\n\n12小时内未完成比赛则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：开奖SP值按1.0计算奖金。")
                            .setPositiveButton("确定", null).create();
                }
                return new AlertDialogBuilder(this)
                        .setTitle("官方规则：中断比赛处理")
                        .setMessage("36小时内继续完成比赛则正常算奖；\n\n36小时内未完成比赛则该场为无效场次，按比赛取消算奖；\n\n取消赛事算奖：单关投注返还投注金额，过关投注该场赔率值按1.0计算奖金")
                        .setPositiveButton("确定", null).create();
            // Id 8 gives the cancelled-match rules: one text for games that are neither ZQDC nor
            // football_dcsfgg, another for those.
            case 8:
                if (!LotteryType.isZQDC(order.getGameEn()) && !"football_dcsfgg".equals(order.getGameEn())) {
                    return new AlertDialogBuilder(this)
                            .setTitle("官方规则：取消赛事，奖金计算规则")
                            .setMessage("单关投注返还投注金额，过关投注该场赔率值按1.0计算奖金\n\n如过关投注包含取消赛事：以3串1为例\n\n奖金=2×已完场赔率值[ X ]×已完场赔率值[ Y ]×取消场次赔率值[1.00]")
                            .setPositiveButton("确定", null).create();
                }
                return new AlertDialogBuilder(this)
                        .setTitle("官方规则：取消赛事，奖金计算规则")
                        .setMessage("开奖SP值按1.0计算奖金；\n\n奖金=已完场开奖SP值×已完场开奖SP值×取消场次开奖SP[1.00]×65%。")
                        .setPositiveButton("确定", null).create();
            default:
                return null;
        }
    }


    /**
     * Stops the poll, then unregisters the receiver. eventLoader was registered in onCreate
     * whether or not an order came.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTask != null)
            pollTask.stop();
        eventLoader.unregister();
    }

    /**
     * Handles responses sent with this activity as listener. Type 63 is the detail; type 42
     * refetches on success; type 84 broadcasts ACTION_ORDER_DELETED and closes the page on
     * success. Exceptions are printed, not rethrown.
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        enableButtons();
        hideProgress();
        refreshView.finishRefresh();
        refreshView.setLastUpdateTime(Long.valueOf(System.currentTimeMillis()));
        try {
            if (response.getResponseType() == 63) {//合买详情
                handleDetailResponse(response,true);
            }else if(response.getResponseType() == 42){
                if(response.isSuccessful()){
                    isForceRefresh = true;
                    requestOrderDetail();
                }else if(response.isSessionExpired()) {
                    // On session expiry, the global flag AppContext2.sessionExpiredHandled lets
                    // only the first handler set the session state to 0 and send the logout
                    // broadcast, which is limited to this package.
                    UserSession session;
                    if (!AppContext2.sessionExpiredHandled) {
                        AppContext2.sessionExpiredHandled = true;
                        session = AppContext2.getInstance().getSession();
                        if (session != null)
                            session.setState(0);

                        Intent userLogoutIntent = new Intent(ActionConstants.ACTION_LOGOUT);
                        userLogoutIntent.setPackage(getPackageName());
                        AppContext2.getInstance().getContext().sendBroadcast(userLogoutIntent);
                    }
                }else if(StringUtils.isEmpty(response.getResultDesc())){
                    ToastUtil.show(this, getString(2131493150));
                }
            }else if(response.getResponseType() == 84){
                if(response.isSuccessful()){
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.ACTION_ORDER_DELETED);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }else{
                    if(response.isSessionExpired()){
                        UserSession session;
                        if(!AppContext2.sessionExpiredHandled) {
                            AppContext2.sessionExpiredHandled = true;
                            session = AppContext2.getInstance().getSession();
                            if (session != null)
                                session.setState(0);

                            Intent userLogoutIntent = new Intent(ActionConstants.ACTION_LOGOUT);
                            userLogoutIntent.setPackage(getPackageName());
                            AppContext2.getInstance().getContext().sendBroadcast(userLogoutIntent);
                        }
                    }
                    // With no description, a toast says the deletion failed, unless the session
                    // expired; a description is shown as given.
                    if(StringUtils.isEmpty(response.getResultDesc())){
                        if(!StringUtils.isEmpty(response.getResultDesc()) || response.isSessionExpired())
                            return;
                        ToastUtil.show(this, "删除失败，请重试");
                    }else{
                        ToastUtil.show(this, response.getResultDesc());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    
    
    /**
     * Fetches match data for the order's game and period; MatchResultListener stores it in
     * matchList and redraws.
     */
    private void loadMatchResults(){
        JjcRequestJclq request = new JjcRequestJclq();
        request.request(order.getGameEn(), order.getPeriod());
        request.setListener(new MatchResultListener(this)); 
    }

    /**
     * Pages of number-game stakes loaded so far; each page holds pageSize stakes.
     */
    private int stakePage;//方案加载的页数
    private final int pageSize = 100;
    /**
     * Stakes of a number-game order across the loaded pages; this is the list that the adapter and
     * buildBetItems read.
     */
    final ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();
    
    
    /**
     * isCache true means the response came from the server and may be cached under the
     * participation id for its cached time. The new order takes the old type and Chinese game
     * name. A changed percent, or a forced refresh, broadcasts ACTION_GROUP_ORDER_CHANGED, keyed
     * by participation id for type 4 and by order id otherwise. Then the order is replaced, the
     * stakes reloaded and the page redrawn.
     */
    private void handleDetailResponse(LotteryResponse response,boolean isCache) {
        enableButtons();
        hideProgress();
        refreshView.finishRefresh();
        refreshView.setLastUpdateTime(Long.valueOf(System.currentTimeMillis()));
        if (response.isSuccessful()) {
        	GroupOrderResponse groupOrderResponse = (GroupOrderResponse) response;
        	GroupOrder newOrder = (GroupOrder) groupOrderResponse.groupOrder;

        	if(isCache && newOrder!=null && newOrder.getCachedTime() > 0l){
        		ResponseCache.getInstance().put(newOrder.getParticipateId(), groupOrderResponse, newOrder.getCachedTime());
        	}

        	newOrder.setType(order.getType());
            newOrder.setGameCn(order.getGameCn());   
            int newPercent = newOrder.getPercent();
        	if(order.getPercent() != newPercent || isForceRefresh){
        		Intent intent = new Intent();
        		intent.setAction(ActionConstants.ACTION_GROUP_ORDER_CHANGED);
        		if (order.getType() == 4) {
        			intent.putExtra("id", order.getParticipateId());
        		} else {
        			intent.putExtra("id", order.getId());
        		}
        		intent.putExtra("type", order.getType());
        		intent.putExtra("status", newOrder.getStatus());
        		intent.putExtra("percent", newOrder.getPercent());
        		intent.setPackage(getPackageName());
        		sendBroadcast(intent);       		
        	}
            order = (GroupOrder) groupOrderResponse.groupOrder;

            // An empty award number keeps the one from the intent or an earlier response.
            if (!StringUtils.isEmpty(order.getAwardNumber())) {
                awardNumber=order.getAwardNumber();
            }
            isInitialLoad = false;
            // A football pools order found to have one stake switches to the result view and
            // fetches match results.
            if(isFootballSfc&&order.getTotalStakeNum()==1){
                isSingleStake = true;
                loadMatchResults();
            }
            // Number games reset and reload their stakes; sports orders above 100 stakes fetch one
            // more page.
            if(!isSportsOrder){
                setStakeNumbersList(order.getStakeNumbers());
            }else{
                if(order.getTotalStakeNum() > 100){
                    requestStakeNumbers();
                }
            }
            refreshDetailViews(true);
            // The delete view and the cancel control exclude each other.
            if (canDelete && order.isDeletable()) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.invalidate();
                setCancelVisible(false);
            } else {
                deleteView.setVisibility(View.GONE);
                setCancelVisible(true);
            }
            refreshOrderView();
        } else if (response.isSessionExpired()) {
            UserSession session;
            if (!AppContext2.sessionExpiredHandled) {
                AppContext2.sessionExpiredHandled = true;
                session = AppContext2.getInstance().getSession();
                if (session != null)
                    session.setState(0);

                Intent userLogoutIntent = new Intent(ActionConstants.ACTION_LOGOUT);
                userLogoutIntent.setPackage(getPackageName());
                AppContext2.getInstance().getContext().sendBroadcast(userLogoutIntent);
            }
        } else if(response.isNetworkError()){
            ToastUtil.showWithIcon(this, getString(2131494100), false, 2130837960);
        }
        isForceRefresh = false;
    }

    /**
     * Above 100 stakes, the list starts empty and page 1 is requested. Otherwise the given stakes
     * are held and the total is set to their count, replacing the server's count.
     */
    private void setStakeNumbersList(ArrayList<StakeNumber> newnumbers) {
        resetStakeState();
        if (order.getTotalStakeNum() > 100) {
            requestStakePage();
            return;
        }
        stakeNumbers.addAll(newnumbers);
        order.setTotalStakeNum(newnumbers.size());
        totalStakeCount = order.getTotalStakeNum();
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    /**
     * Empty text counts as 1, and text that is not a number is ignored. A count above the
     * remainder is ignored here and corrected in afterTextChanged. A valid count updates the total
     * line.
     */
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        Integer piece = null;
        if (s != null && s.length() > 0) {
            try {
                piece = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (piece == null) {
            piece = 1;
        }

        int remainPiece = order.getRemainPieces();
        if (piece > remainPiece)
            return;

        buyPieces = piece;
        updateAmountText();
    }

    /**
     * One step of a held step button. The count moves by pieceStep. Below 1 it stays at 1 and
     * stepping stops; above the remainder it becomes the remainder and a toast shows. Otherwise
     * the text is updated and the next step is posted after stepDelay, which falls by 100 down to
     * 100 ms. E.g. with a remainder of 3 starting from 1: 2 on press, 3 after 500 ms, then 4 is
     * clamped to 3 after 400 ms. A zero step returns at once, ending the chain after release.
     */
    final void adjustBuyPieces() {
        if (pieceStep == 0)
            return;
        buyPieces += pieceStep;
        if (buyPieces < 1) {
            buyPieces = 1;
            pieceStep = 0;
            return;
        } else if (buyPieces > order.getRemainPieces()) {
            buyPieces = order.getRemainPieces();
            pieceStep = 0;
            ToastUtil.show(this, getString(2131493977) + order.getRemainPieces() + getString(2131494316));
            return;
        }

        piecesInput.setText(buyPieces + "");
        piecesInput.setSelection(piecesInput.getText().length());
        piecesInput.postDelayed(new PieceStepRunnable(this), stepDelay);
        if (stepDelay > 100) {
            stepDelay -= 100;
        }
    }

    /**
     * Corrects the text after typing. A value above the remainder shows a toast and sets the
     * remainder, zero sets 1, and a non-number restores buyPieces. E.g. with a remainder of 5,
     * typing 9 is ignored by onTextChanged, then the text becomes "5" and onTextChanged applies 5.
     * The cursor moves to the end each time.
     */
    public void afterTextChanged(Editable s) {
        int max = order.getRemainPieces();
        if (s != null && s.length() > 0) {
            try {
                int newPieces = Integer.parseInt(s.toString());
                if (newPieces > max || newPieces == 0) {
                    if (newPieces > max)
                        ToastUtil.show(this, getString(2131493977) + max + getString(2131494316));
                    if (newPieces == 0)
                        buyPieces = 1;
                    if (newPieces > max)
                        buyPieces = max;
                    piecesInput.setText(buyPieces + "");
                    piecesInput.setSelection(piecesInput.getText().length());
                }
            } catch (NumberFormatException e) {
                piecesInput.setText(buyPieces + "");
                piecesInput.setSelection(piecesInput.getText().length());
            }
        }
    }

    /**
     * Reads the count, the per-piece price and the total, e.g. 3, 2 and 6, with unit strings from
     * resources; the left part is white.
     */
    private void updateAmountText() {
        float amount = getOrderAmount();
        totalPayText.setText(Html.fromHtml("<font color='#ffffff'>" + buyPieces +
            getString(2131494316) + "*" +  StringUtils.formatMoney(
            (double) Float.valueOf(order.getAmountPerPiece()).floatValue()) + getString(2131495090) + "="
             + "</font>" + StringUtils.formatMoney((double) amount) + getString(2131495090) ));
    }

    /**
     * The float price goes through its decimal string, so 0.1f becomes 0.1 rather than
     * 0.10000000149…; BigDecimal then multiplies exactly, e.g. 0.1 × 3 gives 0.3.
     */
    public float getOrderAmount() {
        return BigDecimal.valueOf(Double.valueOf(order.getAmountPerPiece() + "").doubleValue()).multiply(BigDecimal.valueOf(buyPieces)).floatValue();
    }

	/**
	 * The football games excluded from the name/icon shortcut to betting.
	 */
	private boolean isFootballSpecialGame(String game) {
		if ("football_f4cjq".equals(game) ||
		    "football_bqc".equals(game)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Opens the betting page unless the game status is 2 or 3. jczq and jclq orders open the match
	 * page with the converted game and a play picked by clearance type: -1 gives jczq_cyc_p, 6
	 * gives jczq_exy_p, and any other type gives the order's own gameEn. DCZQ games open the match
	 * page; other games open the number betting page.
	 */
	public void goToBetPage(){
		Integer type = (Integer) AppContext.getInstance().getGameStatusMap().get(order.getGameEn());
		// 2 and 3 mean the game is not on sale
		if(type != null&&(type.intValue() == 2||type.intValue() == 3)){
			Toast.makeText(this, "抱歉，该彩种暂停销售", Toast.LENGTH_SHORT).show();
			return;
		}
	    Integer gameType = ClearanceTextUtil.getClearanceType(order.getGameEn(), order.getGameCn(), order.getIntActivityType());
        if(order.getGameEn().startsWith("jczq")||order.getGameEn().startsWith("jclq")){
            if(gameType.intValue() == -1){//普通方案
                BetTextFormatter.openMatchBettingPage(this, LotteryType.convertBetGameEn(order.getGameEn()),"jczq_cyc_p");
            }else if(gameType.intValue() == 6){
                BetTextFormatter.openMatchBettingPage(this, LotteryType.convertBetGameEn(order.getGameEn()),"jczq_exy_p");
            }else{
                BetTextFormatter.openMatchBettingPage(this, LotteryType.convertBetGameEn(order.getGameEn()), order.getGameEn());
            }
        }else{
            if(BJDCBetItem.isDCZQ(order.getGameEn())){
                BetTextFormatter.openMatchBettingPage(this, LotteryType.convertBetGameEn(order.getGameEn()), order.getGameEn());
            }else{
                BetTextFormatter.openBettingPage(this, LotteryType.convertBetGameEn(order.getGameEn()));
            }
        }
	}
	
	/**
	 * Builds the fixed views and adapters once: step touch listeners, pull-to-refresh, the header
	 * and footer, the list adapter by game family, the buy button and the load-more row. It then
	 * does a first draw, with hasPrize false, from the order in the intent, and sets the delete
	 * view from the intent flags.
	 */
	private void initViews() {
	    TextView nickName = (TextView) findViewById(2131559202);
        TextView type = (TextView) findViewById(2131559204);
        View.OnTouchListener oListener = new PieceStepTouchListener(this);
        nickName.setOnTouchListener(oListener);
        type.setOnTouchListener(oListener);
	    
	    refreshView = (RefreshableView) findViewById(2131558521);
        refreshView.setRefreshEnabled(true);
        refreshView.setRefreshListener(this);

        listView = (ListView)findViewById(2131559200);
        View head = View.inflate(this, 2130903185, null);
        listView.addHeaderView(head);
        View footer = View.inflate(this, 2130903183, null);
        // Games with prizes below ten thousand show a different footer text.
        if(LotteryType.isPrizeLowerThanTenThousand(order.getGameEn())){
            TextView prizeText = (TextView) footer.findViewById(2131559238);
            prizeText.setText(2131494391);
        }
        listView.addFooterView(footer);

        listView.findViewById(2131559237).setVisibility(View.VISIBLE);
        if(isFootballSfc&&isSingleStake){
        	resultAdapter = new SfcResultAdapter(GroupOrderDetailActivity.this);
            listView.setAdapter(resultAdapter);
        }else if(!isSportsOrder){
            stakeLayout = (LinearLayout) findViewById(2131559271);
            stakeLayout.setOnClickListener(this);
            StringUtils.dipToPx(this, 8);
            stakeAdapter = new StakeNumberAdapter(this,gameCode);  
            
            stakeAdapter.setAwardNumber(awardNumber);
            
            listView.setAdapter(stakeAdapter);
            if(isFootballSfc&&!isSingleStake){
            	stakeAdapter.setItemClickable(true);
            	listView.setOnItemClickListener(this);
            }
        }
        
        betButton = (Button) findViewById(2131558619);
        betButton.setOnClickListener(this);

        bindLoadMore();

        animationView = (OrderAnimationView) findViewById(2131559275);
        refreshDetailViews(false);
        refreshOrderView();

        deleteView = findViewById(2131559169);
        if (!isSubOrder && canSupportDelete && canDelete) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new DeleteClickListener(this));
            setCancelVisible(false);
        } else {
            deleteView.setVisibility(View.GONE);
            setCancelVisible(true);
        }

	}
	
	 /**
	  * The order comes as JSON in the "groupOrder" extra; without it the page is not built. The
	  * game family is decided before initViews, because initViews picks the adapter from it.
	  * requestOrderDetail then refreshes the order and the poll starts.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
        Bundle tmp = getIntent().getExtras();
        String info = tmp.getString("groupOrder");
        awardNumber = tmp.getString("award_number");
        gameCode = tmp.getString("gameEn");
        isSubOrder = tmp.getBoolean("isSubOrder",false);
        canSupportDelete = tmp.getBoolean("surportDelete", false);
        canDelete = tmp.getBoolean("canDelete", true);
        autoFollowOrderId = tmp.getString("autoFollowOrderId");
        
        buyPieces = 1;
        eventLoader = new OrderEventReceiver(this);
        eventLoader.register();

        if (info != null) {
            order = JsonParser.getInstance().fromJson(info, GroupOrder.class);
            discountAmount = order.getPiecesBuy();
            gameEn = order.getGameEn();
            gameCode = gameEn;
            super.onCreate(savedInstanceState);
            setContentView(2130903182);
            if(!"football_sfc".equals(gameCode) && !"football_9".equals(gameCode)){
                if(ClearanceTextUtil.getClearanceType(gameCode,order.getGameCn(),order.getIntActivityType()) != null){
                	isSportsOrder = true;
                }
            } else {
                isFootballSfc = true;
                if(order.getTotalStakeNum()==1){
                    isSingleStake = true;
                    loadMatchResults();
                }
            }
            
            if (order != null) {
                // The title is the string array entry at the order's type, so the array must have
                // an entry for every type passed in.
                this.setTitle(getResources().getStringArray(2131296366)[order.getType()]);
            }
            
            initViews();
            requestOrderDetail();
            initTitleBar();
            pollTask = new OrderPollTask(this);
            pollTask.start();
        }
    }
	 

    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    /**
     * Bet items rebuilt by buildBetItems; goToBetConfirm hands them to AppContext2.
     */
    ArrayList<BetItem> betItems;
    
    private ArrayList<StakeNumber> getOrderStakeNumbers() {
        return order.getStakeNumbers();
    }
    
    GroupOrder order;
 
    /**
     * Pull-to-refresh scrolls to the top and asks for the order; the answer finishes the refresh.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        listView.setSelection(0);
        requestOrderDetail();
    }
    
	/**
	 * Opens BetConfirmActivity to buy the stakes again, but only when betItems exist and the game
	 * has a current period. Football pools pass the first stake's times when above 1. Rebuy data
	 * adds "append" for dlt stakes marked ZHUIJIA, "frisbee" for kl8 stakes marked FEIPAN, and a
	 * single times value above 1. This page closes afterwards.
	 */
	public void goToBetConfirm() {
		if (betItems != null) {
            String period = BetTextFormatter.getCurrentPeriodName(gameCode);
            if(StringUtils.isEmpty(period)){
                ToastUtil.show(this, getString(2131493857));
                return ;
            }
            Intent intent = new Intent(this, BetConfirmActivity.class);
            intent.putExtra("gameEn", gameCode);
			AppContext2.getInstance().setBetItems(betItems);
			intent.putExtra("period", period);
            if(("football_sfc".equals(gameCode) || "football_9".equals(gameCode)) && stakeNumbers != null && stakeNumbers.size() > 0 && StringUtils.parseInt(stakeNumbers.get(0).getTimes()) > 1){
                intent.putExtra("times",StringUtils.parseInt(stakeNumbers.get(0).getTimes()));
            }
        	if (continueBuyNumbers != null) {
                if ("dlt".equals(gameCode) && continueBuyNumbers.getStakeNumbers() != null) {
                    for (int i = 0; i < continueBuyNumbers.getStakeNumbers().length; i++) {
                        if ("ZHUIJIA".equals(continueBuyNumbers.getStakeNumbers()[i].getExtra())) {
                            intent.putExtra("append", true);
                            break;
                        }
                    }
                } else if ("kl8".equals(gameCode) && continueBuyNumbers.getStakeNumbers() != null) {
                    for (int i = 0; i < continueBuyNumbers.getStakeNumbers().length; i++) {
                        if ("FEIPAN".equals(continueBuyNumbers.getStakeNumbers()[i].getExtra())) {
                            intent.putExtra("frisbee", true);
                            break;
                        }
                    }
                }
                
                if (continueBuyNumbers.getTimes() != null && continueBuyNumbers.getTimes().length == 1 && continueBuyNumbers.getTimes()[0] > 1) {
                    intent.putExtra("times", continueBuyNumbers.getTimes()[0]);
                }
        	}
            AppContext2.getInstance().setBetSource("9");
            startActivity(intent);
            finish();
        }
	}

    /**
     * Only football pools orders with several stakes get this listener. Positions are shifted by
     * the header views, so with one header, position 3 is stake 2. The stake's number, the award
     * number and the period go to VsDetailActivity when present.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	if(view.getId()== 2131559711) {
    		showLoading();
    	} 
		if(position>=listView.getHeaderViewsCount() && position <stakeAdapter.getStakeNumbers().size()+listView.getHeaderViewsCount()){
	    	int headerCount = listView.getHeaderViewsCount();
    		Intent intent = new Intent(this, VsDetailActivity.class);
    		intent.putExtra("gameEn", gameCode);
    		if (!StringUtils.isEmpty(awardNumber)) {
    			intent.putExtra("awardNumber", awardNumber);
    		}
    		StakeNumber stakeBody = stakeAdapter.getItem(position - headerCount);
    		if (!StringUtils.isEmpty(stakeBody.getNumber())) {
    			intent.putExtra("StakeNo", stakeBody.getNumber());
    		}
    		String period = order.getPeriod();
    		if (!StringUtils.isEmpty(period)) {
    			intent.putExtra("period", period);
    		}
    		startActivity(intent);
		}
	}

    /** The order's picture opens the page it links to: OrderDetailActivity's listener, on this page's order (the refund and delete ones below too). */
    private static class ActivityImageClickListener extends OrderDetailActivity.ImageClickListener {
        ActivityImageClickListener(GroupOrderDetailActivity activity) {
            super(activity);
        }
    }

    /** How the prize optimization works: OrderDetailActivity's explain listener, in this page's notice dialog. */
    private static class BonusOptimizeExplainClickListener extends OrderDetailActivity.OptimizeHelpClickListener {
        BonusOptimizeExplainClickListener(GroupOrderDetailActivity activity, String message, String title) {
            super(activity, message, title);
        }

        /**
         * Uses the parent's title and message fields in this page's notice dialog.
         */
        public void onClick(View v) {
            ((GroupOrderDetailActivity) activity).showNoticeDialog(title, message);
        }
    }

    /** How the pass types of a single-match combo order work. */
    private static class ClearanceExplainClickListener extends BonusOptimizeExplainClickListener {
        ClearanceExplainClickListener(GroupOrderDetailActivity activity, String message, String title) {
            super(activity, message, title);
        }
    }

    private static class CancelOrderDialogListener implements DialogInterface.OnClickListener {
        private final GroupOrderDetailActivity activity;

        CancelOrderDialogListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.cancelOrder();
        }
    }

    private static class QuitGroupDialogListener implements DialogInterface.OnClickListener {
        private final GroupOrderDetailActivity activity;

        QuitGroupDialogListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.quitGroup();
        }
    }

    private static class RevokeGroupDialogListener implements DialogInterface.OnClickListener {
        private final GroupOrderDetailActivity activity;

        RevokeGroupDialogListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.revokeOrder();
        }
    }

    /** Confirmed: the order is deleted (type 84, handled in onLotteryRequestCompleted). */
    private static class DeleteOrderDialogListener implements DialogInterface.OnClickListener {
        private final GroupOrderDetailActivity activity;

        DeleteOrderDialogListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Deletes through setOrder and execute, with the activity as listener, unlike the request
         * calls of the page's other actions.
         */
        public void onClick(DialogInterface dialog, int which) {
            DeleteOrderRequest request = new DeleteOrderRequest();
            request.setOrder(activity.order.getType(), activity.order.getParticipateId());
            request.setListener(activity);
            request.execute();
            activity.showProgress();
        }
    }

    private static class NoticeDialogClickListener extends OrderDetailActivity.DialogConfirmListener {
        NoticeDialogClickListener(GroupOrderDetailActivity activity) {
            super(activity);
        }
    }

    /** The group buy is revoked: it is shown again; a refusal is told. */
    private static class CancelOrderListener implements LotteryRequestListener {
        private final GroupOrderDetailActivity activity;

        CancelOrderListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Success forces the change broadcast and refetches the order; a refusal shows the
         * server's text when there is one.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.hideProgress();
            if (response.isSuccessful()) {
                activity.isForceRefresh = true;
                activity.requestOrderDetail();
            } else if (!StringUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    private static class DeleteClickListener extends OrderDetailActivity.DeleteClickListener {
        DeleteClickListener(GroupOrderDetailActivity activity) {
            super(activity);
        }
    }

    /** What buying the stakes again needs; then the confirm page opens. */
    private static class FollowDetailListener implements LotteryRequestListener {
        private final GroupOrderDetailActivity activity;

        FollowDetailListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Clearing orderLoader means the next rebuy does not cancel a request that has already
         * answered.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.hideProgress();
            activity.orderLoader = null;
            if (response.isSuccessful()) {
                activity.continueBuyNumbers = ((FollowDetailResponse) response).getContinueBuy();
                activity.goToBetConfirm();
            } else if (!StringUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    /** A large prize waits to be claimed: how. */
    private static class GetPrizeClickListener implements OnClickListener {
        private final GroupOrderDetailActivity activity;

        GetPrizeClickListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.showNoticeDialog("领取大奖", "方案中得大奖，奖金需由发起人携带本人身份证到指定地点领取，领取后按认购比例派发到各参与人账户。");
        }
    }

    /** The matches of a one-stake football pools order, with their results: the result view is drawn. */
    private static class MatchResultListener implements LotteryRequestListener {
        private final GroupOrderDetailActivity activity;

        MatchResultListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * A response arriving after the order is gone is dropped.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful() && activity.order != null) {
                activity.matchList = ((MatchDataResponse) response).matches;
                activity.refreshOrderView();
            }
        }
    }

    /** Login asked by the buy button: the payment goes on; a payment made: the order is asked again. */
    private static class OrderEventReceiver extends BroadcastReceiver {
        private final GroupOrderDetailActivity activity;

        OrderEventReceiver(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        void register() {
            IntentFilter filter = new IntentFilter(ActionConstants.ACTION_LOGIN);
            filter.addAction(ActionConstants.ACTION_PAY_SUCCESS);
            activity.registerReceiver(this, filter);
        }

        void unregister() {
            activity.unregisterReceiver(this);
        }

        /**
         * ACTION_LOGIN pays only when the buy button set pendingLogin. ACTION_PAY_SUCCESS forces
         * the change broadcast and refetches the order.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity.order == null) {
                return;
            }
            if (ActionConstants.ACTION_LOGIN.equals(intent.getAction())) {
                if (activity.pendingLogin) {
                    activity.pendingLogin = false;
                    activity.payIfLoggedIn();
                }
            } else {
                activity.isForceRefresh = true;
                activity.requestOrderDetail();
            }
        }
    }

    /** An img src in the order texts is a drawable resource id. */
    private static class OrderImageGetter extends BetTextFormatter.ResourceImageGetter {
        OrderImageGetter(GroupOrderDetailActivity activity) {
        }
    }

    /** While the group buy is open for buying, it is asked again every minute, so its progress stays current. */
    private static class OrderPollTask implements Runnable {
        private final GroupOrderDetailActivity activity;
        private final Handler handler = new Handler();

        OrderPollTask(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * The first run comes one minute (60000 ms) after start.
         */
        void start() {
            handler.postDelayed(this, 60000);
        }

        void stop() {
            handler.removeCallbacks(this);
        }

        /**
         * Re-posts itself every minute until stop removes it, and requests the order only while it
         * is processing.
         */
        public void run() {
            if (activity.order != null && activity.order.isProcessing()) {
                activity.requestOrderDetail();
            }
            handler.postDelayed(this, 60000);
        }
    }

    /** The next step while a step button is held. */
    private static class PieceStepRunnable implements Runnable {
        private final GroupOrderDetailActivity activity;

        PieceStepRunnable(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.adjustBuyPieces();
        }
    }

    /** Pressing "-" or "+" steps the pieces at once and again while held; letting go stops it. */
    private static class PieceStepTouchListener implements View.OnTouchListener {
        private final GroupOrderDetailActivity activity;

        PieceStepTouchListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * ACTION_DOWN on the type view steps +1 and on any other view -1; it resets the delay and
         * steps at once. Up or cancel stops the stepping. Returning true keeps the touch events
         * for this listener.
         */
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.pieceStep = v.getId() == 2131559204 ? 1 : -1;
                activity.stepDelay = 500;
                activity.adjustBuyPieces();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.pieceStep = 0;
            }
            return true;
        }
    }

    /** Why the order was refunded. */
    private static class RefundReasonClickListener extends OrderDetailActivity.RefundClickListener {
        RefundReasonClickListener(GroupOrderDetailActivity activity) {
            super(activity);
        }
    }

    /** The refund detail opens its page. */
    private static class RefundDetailClickListener extends OrderDetailActivity.RefundDetailClickListener {
        RefundDetailClickListener(GroupOrderDetailActivity activity) {
            super(activity);
        }
    }

    /** A sports order's stakes past the first hundred: the match list is drawn again with them. */
    private static class StakeNumbersListener implements LotteryRequestListener {
        private final GroupOrderDetailActivity activity;

        StakeNumbersListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * The stakes are added to the order's own list and the page is redrawn, which rebuilds the
         * match adapters.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful() && activity.order != null) {
                activity.order.getStakeNumbers().addAll(((StakePageResponse) response).getStakeNumbers());
                activity.refreshOrderView();
            }
        }
    }

    /** A page of stakes asked by "load more" or by a fresh load of a large order. */
    private static class StakePageListener implements LotteryRequestListener {
        private final GroupOrderDetailActivity activity;

        StakePageListener(GroupOrderDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Appended stakes advance the paging through appendNextPage; a failure just restores the
         * load-more prompt.
         */
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                activity.stakeNumbers.addAll(((StakePageResponse) response).getStakeNumbers());
                activity.appendNextPage();
            } else {
                activity.hideLoading();
            }
        }
    }
}
