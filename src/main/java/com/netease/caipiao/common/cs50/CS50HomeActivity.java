/*
 * Shows the promotion landing page in one of two modes, chosen by the "wapmode" intent extra. One
 * mode is a popup picture loaded from LotteryActivityManager's pop info. The other is a normal
 * panel with tips, a usage link, and close and "get it" buttons. Tapping "get it", or the popup
 * picture, which forwards to the same handler, reads the shared activity info and routes the user:
 * to CS50LoginActivity, to an error or message dialog, to CS50SMSActivity, or to a CS50Task status
 * query that HomeStatusListener finishes. Closing slides the page up and finishes it after a
 * delay, and onStart/onStop report foreground state to ForegroundTracker.
 */
package com.netease.caipiao.common.cs50;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.caipiao.common.util.DisplayUtil;
import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.activities.EventBaseActivity;
import com.netease.caipiao.common.activities.RechargeChooseActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.squareup.picasso.Callback;
import com.netease.caipiao.common.anim.AnimUtil;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.ForegroundTracker;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;
import com.netease.caipiao.common.util.ToastUtil;

/**
 * 需要CS50的首页
 */
public class CS50HomeActivity extends EventBaseActivity implements OnClickListener {

    View normalPanel;
    View rootView;
    /**
     * Read from LotteryActivityManager in onCreate (normal mode only) and again on each "get it"
     * tap, so a tap always routes on the latest info the manager holds.
     */
    ActivityInfoResponse activityInfo;
    TextView prizeText;
    ImageView popImage;
    /**
     * Set only in popup mode; onDestroy uses a non-null value to cancel that pending image load.
     */
    String popImageUrl;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.link_usage) {
            Bundle argv = new Bundle();
            argv.putString("title", getString(R.string.title_cs50_usage));
            // Opens the usage page through the app navigator, passing the page title in the
            // argument bundle.
            AppContext2.getInstance().getNavigator().openUri("http://portal.example/t/activity/chargeSendPage.html", argv);
        } else if (v.getId() == R.id.button_close) {
            // Moves the root view up by its own height plus 48dp more, so it ends fully above the
            // top edge rather than stopping flush with it.
            AnimationSet as = AnimUtil.createTranslateAnimation(0, 0, 0, -rootView.getHeight()
                    - DisplayUtil.dip2px(this, 48));
            rootView.startAnimation(as);
            // Finishing is posted 500 ms later on the view so the slide can play; finishing at
            // once would remove the page before the animation is seen.
            rootView.postDelayed(new HomeCloseRunnable(this), 500);
        } else if (v.getId() == R.id.button_GetIt) {
            activityInfo = LotteryActivityManager.getInstance().getActivityInfo();
            // While the manager is still loading, the info may be stale or absent, so the tap only
            // shows a toast and routes nothing.
            if (LotteryActivityManager.getInstance().isLoading()) {
                ToastUtil.show(this, "正在获取活动信息");
                return;
            }
            // Any session state other than 1 sends the user to sign in first; the status checks
            // below run only for state 1.
            if (AppContext2.getInstance().getUserSession().getState() != 1) {
                startActivity(new Intent(this, CS50LoginActivity.class));
            } else if (activityInfo.getUserStatus() == 3) {
                LotteryActivityManager.getInstance().showErrorDialog(this, 1);
            } else if (activityInfo.getUserStatus() == 2) {
                // Bind status 1 goes straight to SMS verification and closes this page; any other
                // bind status asks the server again and lets HomeStatusListener decide.
                if (activityInfo.getBindStatus() == 1) {
                    startActivity(new Intent(this, CS50SMSActivity.class));
                    finish();
                } else {
                    CS50Task codeTask = new CS50Task();
                    codeTask.setListener(new HomeStatusListener(this));
                    codeTask.setShowDialog(false);
                    codeTask.queryStatus();
                }
            } else {
                LotteryActivityManager.getInstance().showMessageDialog(this, "抱歉,您不是新用户",
                        TextUtils.isEmpty(activityInfo.getRetdesc()) ? "此次活动只针对网易彩票新用户" : activityInfo.getRetdesc());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The inflated root is kept so the close animation can move the whole page.
        rootView = View.inflate(this, R.layout.activity_cs50_home, null);
        setContentView(rootView);
        normalPanel = findViewById(R.id.panel_normal);
        popImage = (ImageView) findViewById(R.id.imageView);
        View close = findViewById(R.id.button_close);
        // In popup mode only the picture shows; the close button stays hidden until
        // PopImageCallback.onSuccess reveals it, and the early return skips all normal-panel
        // setup.
        if (getIntent().getBooleanExtra("wapmode", false)) {
            normalPanel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            close.setOnClickListener(this);
            popImage.setVisibility(View.VISIBLE);
            popImageUrl = LotteryActivityManager.getInstance().popActivityInfo.getPopImgUrl();
            ImageLoader.load(this, popImageUrl).into(popImage, new PopImageCallback(this, close));
            popImage.setOnClickListener(new PopImageClickListener(this));
            return;
        }

        normalPanel.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        popImage.setVisibility(View.GONE);

        activityInfo = LotteryActivityManager.getInstance().getActivityInfo();

        TextView linkUsage = (TextView) findViewById(R.id.link_usage);
        linkUsage.setPaintFlags(linkUsage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkUsage.setOnClickListener(this);

        CharSequence msg;

        ((TextView) findViewById(R.id.txtTip1)).setText(Html.fromHtml("<font color='#145cd1'>仅限点击</font>该按钮并按本页面流程<br/>完成购买的用户，才可获赠"));
        close.setOnClickListener(this);
        findViewById(R.id.button_GetIt).setOnClickListener(this);
        prizeText = (TextView) findViewById(R.id.txtTip2);
        // A non-empty configured prize text is shown in small type; an empty or missing one falls
        // back to the fixed headline.
        final String totalPrizeValue = AppContext2.getInstance().getConfig().getTopPrizeText();
        msg = Html.fromHtml(!TextUtils.isEmpty(totalPrizeValue) ? ("<small>" + totalPrizeValue + "</small>") : "2亿！<small>史上最大奖出自网易彩票</small>");
        prizeText.setText(msg);

    }

    @Override
     protected void onDestroy() {
        super.onDestroy();
        // Only popup mode sets the URL, so a normal-mode page cancels nothing.
        if (popImageUrl != null) {
            ImageLoader.cancel(popImageUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Foreground is true exactly between onStart and onStop of this page.
        ForegroundTracker.getInstance().setForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundTracker.getInstance().setForeground(false);
    }

    /** Closes the page once the slide-up has been seen. */
    private static class HomeCloseRunnable implements Runnable {
        private final CS50HomeActivity activity;

        HomeCloseRunnable(CS50HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    /** The user's promotion status: a new user with a checked mobile goes on to recharge. */
    private static class HomeStatusListener implements LotteryRequestListener {
        private final CS50HomeActivity activity;

        HomeStatusListener(CS50HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // The cast assumes the status query always answers with an ActivityInfoResponse.
            ActivityInfoResponse status = (ActivityInfoResponse) response;
            // A failed query with an empty retdesc shows nothing, and the page stays open.
            if (!status.isSuccessful()) {
                if (!TextUtils.isEmpty(status.getRetdesc()))
                    ToastUtil.show(activity, status.getRetdesc());
            } else if (status.getUserStatus() == 3) {
                LotteryActivityManager.getInstance().showErrorDialog(activity, 1);
            } else if (status.getBindStatus() == 1) {
                activity.startActivity(new Intent(activity, CS50SMSActivity.class));
                activity.finish();
            } else {
                // Bind status other than 1 goes to recharge, tagged with from_flag "from_cs50".
                activity.startActivity(new Intent(activity, RechargeChooseActivity.class).putExtra("from_flag", "from_cs50"));
                activity.finish();
            }
        }
    }

    /** The pop picture shown, its close button shows too; without the picture the page closes. */
    private static class PopImageCallback implements Callback {
        private final CS50HomeActivity activity;
        private final View close;

        PopImageCallback(CS50HomeActivity activity, View close) {
            this.activity = activity;
            this.close = close;
        }

        @Override
        public void onSuccess() {
            close.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            activity.finish();
        }
    }

    /** The pop picture takes part in the promotion as the "get it" button does. */
    private static class PopImageClickListener implements OnClickListener {
        private final CS50HomeActivity activity;

        PopImageClickListener(CS50HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Passing the "get it" view makes onClick's id check take that branch, so the picture
            // tap follows exactly the same routing.
            activity.onClick(activity.findViewById(R.id.button_GetIt));
        }
    }
}
