/*
 * Drives the hall screen: a pull-to-refresh list of game cards from HallCardService, with a header
 * (banner gallery, coupon button, top modules) and a footer (expand toggle, bottom modules) built
 * from HallModuleService. rebuildHall assembles all of these parts, first from initViews and again
 * from HallLifecycleHelper whenever modules or the card layout change. Two Handler loops keep the
 * screen live: a one-second tick rewrites the visible card captions (stop states, countdowns,
 * jackpots) through bindCardText, and a five-second tick moves the banners on; both stop reposting
 * once onDestroy sets destroyed. Card taps go through onCardClick to openGame or a routed URI,
 * while a picked prompt and a post-login activity-centre request wait in fields until onResume
 * acts on them. The static nested classes hold the activity as an explicit field and call back
 * into its package-visible members.
 */
package com.netease.caipiao.common.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.HallAdapterCallback;
import com.netease.caipiao.common.adapter.HallCardAdapter;
import com.netease.caipiao.common.adapter.OnItemActionListener;
import com.netease.caipiao.common.adapter.PictureGalleryAdapter;
import com.netease.caipiao.common.anim.AnimationUtil;
import com.netease.caipiao.common.appinfo.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.context.GlobalContext;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.AwardListResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.services.HallModuleService;
import com.netease.caipiao.common.stats.EventTracker;
import com.netease.caipiao.common.tasks.LotteryHistoryTask;
import com.netease.caipiao.common.types.HallCardLayoutType;
import com.netease.caipiao.common.types.HallCardType;
import com.netease.caipiao.common.types.HallModuleBean;
import com.netease.caipiao.common.types.JiaJiangPrompt;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PictureHrefInfo;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.PictureGalleryView;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.types.LotteryCGJGame;
import com.netease.caipiao.quickbet.GuessYouLikeBuilder;
import com.netease.caipiao.quickbet.HallModuleBuilder;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;
import com.netease.share.gif.GifCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class HallNewActivity extends BaseFragActivity implements View.OnClickListener, HallAdapterCallback, OnItemActionListener, GameInfoListener, RefreshListener {
    
    /**
     * galleryRunnable is the only banner tick; scheduleGalleryScroll removes it before reposting,
     * so at most one banner step is ever pending on galleryHandler.
     */
    Handler galleryHandler = new Handler();    
    Runnable galleryRunnable = new GalleryScrollRunnable(this);

    /**
     * Set when the activity-centre icon is tapped while logged out; onResume opens the centre once
     * if the user is logged in by then, and clears the flag either way.
     */
    boolean pendingActivityOpen;
    private View footerView;
    PictureGalleryView pictureGallery;
    RefreshableView refreshableView;
    ListView hallListView;
    private TextView expandText;

    private LinearLayout bottomModulesContainer;
    private LinearLayout topModulesContainer;

    private View expandToggle;

    /**
     * Whether the footer toggle shows every card layout or only the first showlines*2; seeded from
     * the "hall_card_up_down" preference in initViews, then flipped and saved by onClick.
     */
    private boolean cardsExpanded;

    private View galleryHeader;

    /**
     * Runs the one-second card tick; scheduleCardRefresh removes listRefreshTask before posting
     * it, so only one tick waits at a time.
     */
    Handler listHandler = new Handler();
    private SharedPreferences prefs;
    private PictureGalleryAdapter pictureGalleryAdapter;

    /**
     * Lets onResume start the pull-to-refresh only on the first resume after creation.
     */
    private boolean firstResume = true;
    private Button couponButton;
    /**
     * True from showCouponExpire until the first tap on the coupon button; only while it is true
     * does that tap open CouponActivity.
     */
    private boolean couponShown;

    /**
     * Event labels from R.array.event_names; indices 0 (card tap), 1 (activity-centre tap) and 5
     * (pull refresh) are used, so the array needs at least six entries.
     */
    private CharSequence[] eventNames;

    private HallCardAdapter hallAdapter;

    private EventTracker statsTracker;

    private String udid;

    /**
     * Set in onDestroy; scheduleGalleryScroll and scheduleCardRefresh check it and stop reposting,
     * which ends both timer loops.
     */
    private boolean destroyed;

    /**
     * Flippers collected from the hall modules on each rebuild; emptied at the start of
     * rebuildHall and started or stopped together by setFlippersRunning.
     */
    private List<ViewFlipper> viewFlippers = new ArrayList<ViewFlipper>();

    /**
     * Prompt picked by HallLifecycleHelper after a module update; onResume shows it and clears the
     * field, so it appears on the next resume rather than at once.
     */
    JiaJiangPrompt pendingPrompt;

    private HallLifecycleHelper lifecycleHelper;
    
    private SoundPool soundPool;
    
    /**
     * Sizes the image view to three quarters of the screen width and scales the height by the same
     * factor. Example: a 1080-pixel screen and a 400x300 bitmap give scale 3240/1600 = 2.025,
     * width 810 and height (int) 607.5 = 607. PromptImageTarget calls it just before showing the
     * prompt dialog.
     */
    @SuppressWarnings({ "deprecation", "unused" })
    private void fitBitmapToView(ImageView imageView, Bitmap bitmap) {
        final DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
        int screenWidth = outMetrics.widthPixels; 
        float scale = (float)(screenWidth * 3)  / (float)(bitmap.getWidth()  * 4);
        
        ViewGroup.LayoutParams lps = imageView.getLayoutParams();
        int width = screenWidth * 3 / 4;
        int height = (int)(bitmap.getHeight() * scale);
        
        lps.width = width;
        lps.height = height;
        imageView.setLayoutParams(lps);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Writes one card's small caption by priority: a stopped normal game shows its stop text;
     * otherwise a non-empty activity text shows as a coloured badge; otherwise a normal game tries
     * its countdown, then (ssq and dlt only) the award pool, then its game description; a
     * non-normal card shows its card description or, for a standby card, its game description. A
     * null cardType leaves the view untouched. refreshVisibleCards calls this every second.
     */
    private void bindCardText(HallCardType cardType, TextView cardTextView) {
        if (cardType != null) {
            // The view is a list cell that may still carry an earlier badge, colour or countdown,
            // so padding, background, colour and text are reset before any branch writes; a card
            // that matches no branch ends with an empty caption.
            cardTextView.setPadding(0, 0, 0, 0);
            cardTextView.setBackgroundResource(R.drawable.hall_card_text_bg_clear);
            cardTextView.setTextColor(getResources().getColor(R.color.normal_text_color));
            cardTextView.setText("");

            if (cardType.isNormalGameEn()) {
                String gameEn = cardType.getAttribute().getGameEn();
                Integer status = AppContext.getInstance().getGameStatus(gameEn);
                Hashtable<Integer, String> stateDesc = AppContext.getInstance().getStatusDescriptions();
                // Status 2 is the value openGame answers with the stop dialog; sports games show
                // the day-count string instead of the status description, and the return skips
                // every later rule, activity badges included.
                if (status != null && status == 2 ) {
                    if ( LotteryGame.isSportsGame(gameEn) ) {
                        cardTextView.setText(getString(R.string.jjc_card_text_day_count));
                    } else {
                        cardTextView.setText(stateDesc.get(status));
                    }
                    return;
                }
            }
            
            if (!TextUtils.isEmpty(cardType.getAttribute().getActivityText())) {
                // The badge background is picked by the exact, case-sensitive names "red",
                // "yellow" and "clear"; any other value, null included, falls back to blue.
                if ("red".equals(cardType.getAttribute().getActivityColor())) {
                    cardTextView.setBackgroundResource(R.drawable.hall_card_text_bg_red);
                } else if ("yellow".equals(cardType.getAttribute().getActivityColor())) {
                    cardTextView.setBackgroundResource(R.drawable.hall_card_text_bg_yellow);
                } else if ("clear".equals(cardType.getAttribute().getActivityColor())) {
                    cardTextView.setBackgroundResource(R.drawable.hall_card_text_bg_clear);
                } else {
                    cardTextView.setBackgroundResource(R.drawable.hall_card_text_bg_blue);
                }
                cardTextView.setText(cardType.getAttribute().getActivityText());
                // A configured text colour goes through Color.parseColor; without one, the text
                // takes the blue badge colour resource.
                if (!TextUtils.isEmpty(cardType.getAttribute().getActivityTextColor())) {
                    cardTextView.setTextColor(Color.parseColor(cardType.getAttribute().getActivityTextColor()));
                } else {
                    cardTextView.setTextColor(getResources().getColor(R.color.hall_card_text_bg_blue));
                }
                
                return;
            }

            if (cardType.isNormalGameEn()) {
                String gameEn = cardType.getAttribute().getGameEn();
                boolean bindResult = false;
                // Only dapancai and gaopincai games get a countdown; bindCountdown returns false
                // when the game has no status or when a dapancai draw is more than 20 minutes off,
                // which lets ssq and dlt fall through to the award pool.
                if (LotteryType.isDapancai(gameEn) || LotteryType.isGaopincai(gameEn)) {
                    bindResult = bindCountdown(gameEn, cardTextView);
                }
                if (!bindResult) {
                    if ("ssq".equals(gameEn)) {
                        bindResult = bindAwardPool(gameEn, cardTextView);
                    } else if ("dlt".equals(gameEn)) {
                        bindResult = bindAwardPool(gameEn, cardTextView);
                    }
                }
                // If neither countdown nor pool applies and the description is empty, the caption
                // stays as reset, or keeps the status description that bindCountdown wrote before
                // returning false.
                if (!bindResult) {
                    if (!TextUtils.isEmpty(cardType.getAttribute().getGameDesc())) {
                        cardTextView.setText(cardType.getAttribute().getGameDesc());
                        return;
                    }
                }
                return;
            } else {
                // Cards that are not normal games never get countdowns or pools; a card
                // description wins over a standby card's game description.
                if (!TextUtils.isEmpty(cardType.getAttribute().getCardDesc())) {
                    cardTextView.setText(cardType.getAttribute().getCardDesc());
                    return;
                } else if ((cardType.isStandbyGameEn()) && (!TextUtils.isEmpty(cardType.getAttribute().getGameDesc()))) {
                    cardTextView.setText(cardType.getAttribute().getGameDesc());
                    return;
                }
            }
        }
    }
    
    /**
     * Builds the prompt dialog but does not show it; it appears only when PromptImageTarget
     * receives a non-null bitmap for prompt.getImgUrl() while the activity is not finishing.
     * Tapping the picture area opens the prompt's link, the jump button only dismisses, and a
     * touch outside cancels.
     */
    private void showPrompt(JiaJiangPrompt prompt) {
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View promptView = View.inflate(this, R.layout.hall_prompt, null);
        final ImageView imageView = (ImageView)promptView.findViewById(R.id.banner);
        TextView jumpButton = (TextView)promptView.findViewById(R.id.jump);
        
        jumpButton.setOnClickListener(new PromptCloseListener(this, dialog, promptView));
 
        promptView.setOnClickListener(new PromptClickListener(this, prompt, dialog));
        
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(promptView);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new PromptDismissListener(this));
        
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        // The target stays in promptImageTargets under its URL until its bitmap arrives or the
        // dialog is dismissed; a second prompt with the same URL replaces the earlier entry.
        PromptImageTarget target = new PromptImageTarget(this, prompt.getImgUrl(), imageView, dialog);
        promptImageTargets.put(prompt.getImgUrl(), target);
        ImageLoader.load(this, prompt.getImgUrl()).into(target);
    }
    
    /**
     * Pending prompt picture loads keyed by URL; PromptImageTarget removes its own entry when the
     * picture arrives, and PromptDismissListener empties the map.
     */
    final HashMap<String, ImageLoadTask> promptImageTargets = new HashMap<String, ImageLoadTask>();
 
    /**
     * Starts or stops every collected flipper; rebuildHall and onResume start them, onPause stops
     * them.
     */
    private void setFlippersRunning(boolean running) {
        if (viewFlippers.size() > 0) {
            for ( ViewFlipper flipper : viewFlippers ) {
                if ( running ) {
                    flipper.startFlipping();
                } else {
                    flipper.stopFlipping();
                }
            }
        }
    }
    
    /**
     * Returns true only when the game is known and its pool string parses to a positive number.
     * Pools of 200,000,000 or more are shown as whole units of 100,000,000, truncated, in the red
     * item colour; smaller pools are formatted from the raw string by StringUtils.formatMoney.
     */
    private boolean bindAwardPool(String gameEn, TextView cardTextView) {
        boolean bindResult = false;
        LotteryGame lotteryGame = AppContext.getInstance().getGameCenter().getGameInfoByGameEn(gameEn);
        if (lotteryGame != null) {
            String awardPool = lotteryGame.getAwardPool();
            if (!StringUtils.isEmpty(awardPool)) {
                Double d = Double.valueOf(awardPool.trim());
                if (d > 0) {
                    // Example: a pool of 350,000,000 gives remain = (int) 3.5 = 3, so the text is
                    // the daijiang1 prefix, then 3, then the yi suffix; 199,999,999 takes the
                    // formatMoney branch.
                    if (d >= 200000000) {
                        int remain = (int) (d / 100000000);
                        cardTextView.setText(getString(R.string.hall_tips_daijiang1) + remain + getString(R.string.hall_yi));
                        cardTextView.setTextColor(getResources().getColor(R.color.hall_item_red));
                    } else {
                        cardTextView.setText(getString(R.string.hall_tips_daijiang2) + StringUtils.formatMoney(awardPool));
                    }
                    bindResult = true;
                }
            }
        }
        return bindResult;
    }

    /**
     * Returns true whenever the game has a status, even if no countdown is written, and false when
     * there is no status or a dapancai draw is more than 20 minutes off. The status description is
     * written first; a usable current period then overwrites it with a countdown of at most two
     * units.
     */
    private boolean bindCountdown(String gameEn, TextView cardTextView) {
        boolean bindResult = false;
        Integer status = AppContext.getInstance().getGameStatus(gameEn);
        if (status != null) {
            Hashtable<Integer, String> stateDesc = AppContext.getInstance().getStatusDescriptions();
            // Statuses 0 and 4 keep the caption as reset; any other status that has a description
            // shows it until the countdown below replaces it.
            if (status == 0 || status == 4) {
            } else {
                if (stateDesc.containsKey(status)) {
                    cardTextView.setText(stateDesc.get(status));
                }
            }

            LotteryGame lotteryGame = AppContext.getInstance().getGameCenter().getGameInfoByGameEn(gameEn);
            // The countdown needs a current period with a non-negative sale time or a non-negative
            // next-period time; otherwise the status text written above stays.
            if (lotteryGame != null && lotteryGame.getCurPeriod() != null
                    && (lotteryGame.getCurPeriod().getSecsRemaining() >= 0 || lotteryGame.getCurPeriod().getNextPeriodTime() >= 0)) {

                int count = lotteryGame.getCurPeriod().getSecsRemaining();
                
                // 大盘彩
                if (LotteryType.isDapancai(gameEn)) {
                    // Example: a dapancai game with 1201 seconds left returns false here, keeping
                    // the status text, and the caller tries the pool or description; one with 1200
                    // seconds goes on to the countdown.
                    if (count != 0 && count > 20 * 60) { // 当前期的销售剩余时间超过20分钟时，显示为默认描述。
                        return false;
                    }
                }
                
                int nextPeriodTime = lotteryGame.getCurPeriod().getNextPeriodTime();
                StringBuffer sb = new StringBuffer();
                
                // c counts the units written so that the text stops after two of them.
                int c = 0;
                // Remaining sale time comes first, prefixed only when the period has a name; with
                // none left, the time to the next period is shown with its own prefix; with
                // neither, count becomes 0 and the text is just zero seconds with no prefix.
                if (count > 0) {
                    if (lotteryGame.getCurPeriod().getPeroidName() != null) {
                        sb.append(getString(R.string.hall_tips_saleRemaining));
                    }
                } else if (nextPeriodTime > 0) {
                    count = nextPeriodTime;
                    sb.append(getString(R.string.hall_tips_next_period_remaining));
                } else {
                    count = 0;
                }
                // Example: 90061 seconds give 1 day and, after the modulo, 3661 seconds, hence 1
                // hour; c reaches 2, so the text ends at one day one hour. 3725 seconds give no
                // days, 1 hour, then 2 minutes from the 125-second remainder, again stopping at
                // two units.
                int days = count / (24 * 60 * 60);
                if (days > 0) {
                    sb.append(days);
                    sb.append(getString(R.string.hall_tips_day));
                    c++;
                }
                count = count % (24 * 60 * 60);
                int hours = count / (60 * 60);
                if (hours > 0) {
                    sb.append(hours);
                    sb.append(getString(R.string.hall_tips_hour));
                    c++;
                }
                // With a day and an hour both printed, c is 2 and both this branch and the seconds
                // branch are skipped; a day with no hours still shows minutes, so 86520 seconds
                // read one day two minutes.
                if (c < 2) {
                    count = count % (60 * 60);
                    int minutes = count / 60;
                    if (minutes > 0) {
                        sb.append(minutes);
                        sb.append(getString(R.string.hall_tips_minute));
                        c++;
                    }
                }
                // Seconds print whenever fewer than two units did, even a zero remainder: 3600
                // seconds give one hour, no minutes (zero minutes are not printed), then zero
                // seconds.
                if (c < 2) {
                    int seconds = count % 60;
                    sb.append(seconds);
                    sb.append(getString(R.string.hall_tips_second));
                }

                cardTextView.setText(sb.toString());
            }

            // Reached for any non-null status, including when the period was unusable and only the
            // status text, or nothing, was written.
            bindResult = true;
        }
        return bindResult;
    }

    /**
     * Opens a normal game card. A stopped game (status 2) only gets the stop dialog. Otherwise a
     * non-zero status is toasted but the game still opens: with no saved bets, a betting screen
     * chosen by game; with saved bets, straight to BetConfirmActivity carrying them as JSON. Both
     * paths set the bet entry to "1" before starting the screen.
     */
    private void openGame(String gameEn) {
        Integer status = AppContext.getInstance().getGameStatus(gameEn);
        LotteryGame lotteryGame = AppContext.getInstance().getGameCenter().getGameInfoByGameEn(gameEn);
        if (status != null && status == 2) {
            // The game's own stop description wins; the generic hall_tips_stop_des string is used
            // when the game is unknown or its text is empty.
            if (lotteryGame != null && !StringUtils.isEmpty(lotteryGame.getStopDes())) {
                showStopDialog(lotteryGame.getStopDes());
            } else {
                showStopDialog(getString(R.string.hall_tips_stop_des));
            }
            return;
        }
        
        if (status != null) {
        	Integer sStatus = status;
            if (sStatus != null && sStatus != 0) {
                Hashtable<Integer, String> stateDesc = AppContext.getInstance().getStatusDescriptions();
                ToastUtil.show(this, stateDesc.get(sStatus));
            }
        }

        String period = null;
        // Only games that need a period carry the saved one; for others the "period" extra is put
        // as null.
        if (LotteryGame.needPeriod(gameEn)) {
            period = BetTextFormatter.getSavedPeriod(gameEn);
        }

        ArrayList<String> bets = BetTextFormatter.getSavedBets(gameEn);
        if (bets == null) {
            Intent intent = null;

            // The cast assumes the game centre holds a LotteryCGJGame for "jcgj"; a non-empty
            // champion stop text keeps the user in the hall with a toast and a refreshed adapter.
            if ("jcgj".equals(gameEn)) {
                LotteryCGJGame jcgj = (LotteryCGJGame) AppContext.getInstance().getGameCenter().getGameInfoByGameEn(gameEn);
                if (!TextUtils.isEmpty(jcgj.getCyjStopDes())) {
                    ToastUtil.show(this, jcgj.getCyjStopDes());
                    hallAdapter.notifyDataSetChanged();
                    return;
                }
                intent = new Intent(HallNewActivity.this, GuessChampionActivity.class);
            } else {
                // Sports games go to the match screen, every other game to BettingActivity.
                if (LotteryGame.isSportsGame(gameEn)) {
                    intent = new Intent(HallNewActivity.this, MatchBetActivity.class);
                } else {
                    intent = new Intent(HallNewActivity.this, BettingActivity.class);
                }
            }
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("period", period);
            GlobalContext.getInstance().setBetEntry("1");
            startActivity(intent);
        } else {
            BetTextFormatter.getSavedComment(gameEn);
            // Saved bets skip selection; the warning and "alert_cahce" flags go with them to the
            // confirm screen.
            Intent intent = new Intent(HallNewActivity.this, BetConfirmActivity.class);
            intent.putExtra("gameEn", gameEn);
            intent.putExtra("bets", JsonParser.getInstance().toJson(bets));
            intent.putExtra("period", period);
            intent.putExtra("warning", true);
            intent.putExtra("alert_cahce", true);
            GlobalContext.getInstance().setBetEntry("1");
            startActivity(intent);
        }

        // Not reached on the stop and champion-stop paths, which return earlier; the champion path
        // refreshes the adapter on its own.
        hallAdapter.notifyDataSetChanged();
    }

    /**
     * The OK button only dismisses the dialog and leaves the hall as it was.
     */
    private void showStopDialog(String stopDes) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.common_notification).setIcon(R.drawable.icon_dialog_conditional_title).setMessage(stopDes).setPositiveButton(R.string.common_ok,  new StopDialogClickListener(this));
        builder.create().show();
    }

    /**
     * Order matters: the flipper list is emptied before the module builders append to it, banners
     * and cards are refreshed, and only then are the newly collected flippers started. Runs from
     * initViews and from HallLifecycleHelper on module or layout changes.
     */
    final void rebuildHall() {
        viewFlippers.clear();
        updateBanners();
        updateCards();
        buildTopModules();
        buildBottomModules();
        setFlippersRunning(true);
    }

    private void buildTopModules() {
        // Both module builders lock the activity, so a top rebuild and a bottom rebuild on
        // different threads cannot interleave their removeAllViews and addView calls.
        synchronized (this) {
            topModulesContainer.removeAllViews(); 
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One 20-dip top margin is shared by every top module except the first (n == 0), so
            // the first sits flush and later ones are spaced apart.
            lp.topMargin = StringUtils.dipToPx(this, 20);
            int n = 0;
            for (HallModuleBean item : HallModuleService.getInstance().getTopModules()) {
                if (item.isGuessYouLike()) {
                    // The guess-you-like module adds no flippers; other modules add theirs to
                    // viewFlippers for setFlippersRunning.
                    GuessYouLikeBuilder youLike = new GuessYouLikeBuilder(this);
                    LinearLayout view = youLike.createView();
                    if (n != 0) {
                        view.setLayoutParams(lp);
                    }
                    topModulesContainer.addView(view);
                } else {
                    HallModuleBuilder youLike = new HallModuleBuilder(this, item);
                    LinearLayout view = youLike.createView();
                    youLike.collectFlippers(viewFlippers);
                    if (n != 0) {
                        view.setLayoutParams(lp);
                    }
                    topModulesContainer.addView(view);
                }
                n++;
            }
        }
    }

    private void buildBottomModules() {
        synchronized (this) {
            bottomModulesContainer.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = StringUtils.dipToPx(this, 20);
            // Unlike the top stack, every bottom module, the first included, gets the 20-dip
            // margin.
            for (HallModuleBean item : HallModuleService.getInstance().getBottomModules()) {
                if (item.isGuessYouLike()) {
                    GuessYouLikeBuilder youLike = new GuessYouLikeBuilder(this);
                    LinearLayout view = youLike.createView();
                    view.setLayoutParams(lp);
                    bottomModulesContainer.addView(view);
                } else {
                    HallModuleBuilder youLike = new HallModuleBuilder(this, item);
                    LinearLayout view = youLike.createView();
                    youLike.collectFlippers(viewFlippers);
                    view.setLayoutParams(lp);
                    bottomModulesContainer.addView(view);
                }
            }
        }
    }

    /**
     * Gets the card layouts from the frequency object's sortGamesEx, collapses each one's child
     * view, and gives the adapter either all layouts or the first showlines*2 of them, together
     * with every card. The title decorations show only when at least one layout exists.
     */
    private void updateCards() {
        ArrayList<HallCardLayoutType> gameList = HallCardService.getInstance().getCardFrequency().sortGamesEx();
        for (HallCardLayoutType layout : gameList) {
            layout.setShowChildView(false);
        }

        ArrayList<HallCardType> cardsList = new ArrayList<HallCardType>();
        for (HallCardType card : HallCardService.getInstance().getCards()) {
            cardsList.add(card);
        }

        if (gameList.size() == 0) {
            findViewById(R.id.title_bg_left).setVisibility(View.GONE);
            findViewById(R.id.title_bg_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.title_bg_left).setVisibility(View.VISIBLE);
            findViewById(R.id.title_bg_right).setVisibility(View.VISIBLE);
        }

        int defaultLines = StringUtils.parseInt(HallCardService.getInstance().getLayoutConfig().getShowlines(), 0);
        // Folding applies only when showlines is positive and there are more than showlines*2
        // layouts. Example: showlines 3 with 7 layouts, collapsed, gives the adapter layouts 0 to
        // 5 and labels the toggle to show more; expanded gives all 7 and labels it to collapse. A
        // showlines of 0 or less shows everything and hides the toggle.
        if (defaultLines > 0 && defaultLines * 2 < gameList.size()) {
            expandText.setVisibility(View.VISIBLE);
            if (cardsExpanded) {
                hallAdapter.setData(gameList, cardsList);
                expandText.setText("收起彩种");
                Drawable up = getResources().getDrawable(R.drawable.text_top);
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
            } else {
                hallAdapter.setData(gameList.subList(0, defaultLines * 2), cardsList);
                expandText.setText("更多彩种");
                Drawable down = getResources().getDrawable(R.drawable.text_down);
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
            }
        } else {
            expandText.setVisibility(View.GONE);
            hallAdapter.setData(gameList, cardsList);
        }
    }

    /**
     * Wires the header (banners, coupon, top modules) and footer (expand toggle, bottom modules)
     * into the card list, restores the last refresh time and the expand state, then starts the
     * card tick and the first rebuild. It reads prefs and udid, so onCreate sets both first.
     */
    private void initViews() {
        ImageView userActivity = (ImageView) findViewById(R.id.user_activity);
        userActivity.setOnClickListener(new UserActivityClickListener(this, userActivity));

        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshableView.setRefreshEnabled(true);
        refreshableView.setRefreshListener(this);

        // The saved time is the one updateRefreshTime stores after each pull refresh; 0 until one
        // has happened.
        long refreshTime = this.prefs.getLong("refresh_time_period_info", 0);

        refreshableView.setRefreshTime(refreshTime);

        footerView = this.getLayoutInflater().inflate(R.layout.hall_item_footer, hallListView, false);
        bottomModulesContainer = (LinearLayout) footerView.findViewById(R.id.hall_card_bottom);
        expandToggle = footerView.findViewById(R.id.expand);
        expandToggle.setOnClickListener(this);
        expandText = (TextView) footerView.findViewById(R.id.expand_text);

        galleryHeader = this.getLayoutInflater().inflate(R.layout.hall_item_header, hallListView, false);
        couponButton = (Button) galleryHeader.findViewById(R.id.coupon);
        topModulesContainer = (LinearLayout) galleryHeader.findViewById(R.id.hall_card_top);

        pictureGallery = (PictureGalleryView) galleryHeader.findViewById(R.id.picture_gallery);
        pictureGalleryAdapter = new PictureGalleryAdapter(this, R.drawable.ad_default_bg);
        pictureGallery.setAdapter(pictureGalleryAdapter);
        pictureGallery.setFromFlag(2);

        String version = AppBuildInfo.getVersion();

        // The gallery gets the app version and the device id as extra parameters, the same pair
        // openActivityCenter adds to its URL.
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("ver", version);
        extraParams.put("udid", udid);

        pictureGallery.setExtraParams(extraParams);

        hallListView = (ListView) findViewById(R.id.hall_list);
        // Header and footer are added before setAdapter; refreshVisibleCards skips them by
        // identity when it walks the list's children.
        hallListView.addHeaderView(galleryHeader);
        hallListView.addFooterView(footerView);
        hallListView.setScrollingCacheEnabled(false);
        hallListView.setAnimationCacheEnabled(false);

        hallAdapter = new HallCardAdapter(this, this);
        hallAdapter.setListener(this);
        hallListView.setAdapter(hallAdapter);

        // Any stored non-zero value means expanded; onClick writes 1 or 0.
        cardsExpanded = ((Lottery) getApplication()).getPreferences().getInt("hall_card_up_down", 0) != 0;
        
        // The tick only reads whatever rows are on screen, so it can start before rebuildHall
        // fills the adapter.
        scheduleCardRefresh();
        rebuildHall();
    }

    /**
     * Opens the activity-centre page through the URI router, with its title in the bundle; the URL
     * gets the app version and, when present, the device's ANDROID_ID, and the whole URL is then
     * encoded as one value for the router.
     */
    final void openActivityCenter() {
        final String TITLE = "活动中心";
        Bundle bundle = new Bundle();
        bundle.putString("title", TITLE);
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> extraParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(uuid)) {
            extraParams.put("udid", uuid);
        }
        String version = AppBuildInfo.getVersion();
        extraParams.put("ver", version);
        String url = "http://lottery.example/m/activity/userActivity.html";
        url = UrlEncoder.appendParams(url,  extraParams);
        String urlCode = UrlEncoder.encode(url);
        GlobalContext.getInstance().getUriRouter().openUri(urlCode, bundle);
    }
    
    /**
     * Runs 5 seconds after onCreate. If the default preferences already hold the first period key,
     * nothing is requested; otherwise a request without progress UI fetches ssq history and
     * SsqHistoryListener stores the newest period under that key, so after one success later
     * launches skip the request.
     */
    final void loadSsqHistory() {
        
        String LAST_SSQ_LOTTERY_PERIOD = AppPreferences.PERIOD_KEYS[0];
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.contains(LAST_SSQ_LOTTERY_PERIOD)) {
            return;
        }
        
        LotteryHistoryTask getSSQHistory = new LotteryHistoryTask(1);
        getSSQHistory.setListener(new SsqHistoryListener(this, prefs));
        getSSQHistory.setShowProgress(false);
        
        String gameEn = "ssq";
        getSSQHistory.request(gameEn);
    }

    /**
     * Shows the coupon button as an expiry warning with a blink animation, sets couponShown so a
     * tap opens CouponActivity, and clears the global notice flag so onResume does not show the
     * warning again.
     */
    final void showCouponExpire() {
        couponShown = true;
        couponButton.setBackgroundResource(R.drawable.coupon_bg);
        couponButton.setTextColor(0xff946418);
        couponButton.setVisibility(View.VISIBLE);
        couponButton.setPadding(StringUtils.dipToPx(this, 60), 0, 0, 0);
        couponButton.setGravity(Gravity.CENTER_VERTICAL);
        
        couponButton.setText(getResources().getString(R.string.coupon_expire_warn));
        
        Animation alphaAnimation = AnimationUtil.createAnimation(this, couponButton);
        couponButton.setAnimation(alphaAnimation);
        couponButton.setTag("couponExpire");
        couponButton.setOnClickListener(this);
        GlobalContext.getInstance().setCouponExpireNotice(false);
    }

    /**
     * With no banners, the gallery keeps its current visibility and this call starts no scroll
     * timer.
     */
    final void updateBanners() {
        PictureHrefInfo[] pictures = HallModuleService.getInstance().getBanners();
        if (pictures != null && pictures.length > 0) {
        	pictureGallery.setVisibility(View.VISIBLE);
            pictureGallery.setGroup(pictures);
            scheduleGalleryScroll();
        }
    }

    /**
     * Replaces any pending banner tick with one 5 seconds ahead; GalleryScrollRunnable calls this
     * again after each step, which forms a loop that ends once destroyed is set.
     */
    final void scheduleGalleryScroll() {
        if (!destroyed) {
            galleryHandler.removeCallbacks(galleryRunnable);
            galleryHandler.postDelayed(galleryRunnable, 5000);
        }
    }

    private final Runnable listRefreshTask = new CardRefreshRunnable(this);

    /**
     * Rewrites the visible card texts at once, then replaces any pending tick with one a second
     * ahead; CardRefreshRunnable calls back here, which makes a one-second loop that stops
     * reposting after onDestroy.
     */
    final void scheduleCardRefresh() {
        refreshVisibleCards();
        hallListView.invalidate();
        if (!destroyed) {
            listHandler.removeCallbacks(listRefreshTask);
            listHandler.postDelayed(listRefreshTask, 1000);
        }
    }

    /**
     * Touches only the rows currently on screen; each row's left and right card views carry their
     * card id as a String tag, which is looked up in HallCardService and bound.
     */
    private void refreshVisibleCards() {
        for (int count = 0; count < hallListView.getChildCount(); count++) {
            View view = hallListView.getChildAt(count);
            if (view != galleryHeader && view != footerView) {
                
                View leftComponent = view.findViewById(R.id.hall_card_left);
                View rightComponent = view.findViewById(R.id.hall_card_right);
                // Sub-cards under an expanded row are bound only while that expand area is shown;
                // their tags are checked to be Strings, but an id unknown to the service reaches
                // bindCardText as null, which leaves that caption unchanged.
                View expandUpDown = view.findViewById(R.id.expand_layout); 
    
                // The two main cards are skipped when their tag is empty or unknown to the
                // service.
                String leftCardTag = (String) leftComponent.getTag();
                if (!TextUtils.isEmpty(leftCardTag) && (HallCardService.getInstance().getCard(leftCardTag) != null)) {
                    bindCardText(HallCardService.getInstance().getCard(leftCardTag), (TextView) leftComponent.findViewById(R.id.text));
                }
    
                String rightCardTag = (String) rightComponent.getTag();
                if (!TextUtils.isEmpty(rightCardTag) && (HallCardService.getInstance().getCard(rightCardTag) != null)) {
                    bindCardText(HallCardService.getInstance().getCard(rightCardTag), (TextView) rightComponent.findViewById(R.id.text));
                }
                
                // 扩展的彩种，在展开状态的item下
                if (expandUpDown != null && (expandUpDown instanceof LinearLayout) && expandUpDown.isShown()) {
                    LinearLayout expandChild = (LinearLayout)expandUpDown;
                    if (expandChild.getChildCount() > 0) {
                        for (int index = 0; index < expandChild.getChildCount() ; index++) {
                            View expandView = expandChild.getChildAt(index);
                            // leftView
                            View leftChild = expandView.findViewById(R.id.hall_card_left);
                            if (leftChild != null && leftChild.getTag() != null && leftChild.getTag() instanceof String) {
                                String childCardTag = (String) leftChild.getTag();
                                bindCardText(HallCardService.getInstance().getCard(childCardTag), (TextView) leftChild.findViewById(R.id.text));
                            }
                            // rightView
                            View rightChild = expandView.findViewById(R.id.hall_card_right);
                            if (rightChild != null && rightChild.getTag() != null && rightChild.getTag() instanceof String) {
                                String childCardTag = (String) rightChild.getTag();
                                bindCardText(HallCardService.getInstance().getCard(childCardTag), (TextView) rightChild.findViewById(R.id.text));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when a non-empty newest-activity id differs from the one saved under
     * "hasNewActivity", which UserActivityClickListener writes on tap; the hint therefore comes
     * back for each new id and stops once that id has been tapped through.
     */
    private boolean hasNewActivity() {
        String newActivityId = GlobalContext.getInstance().getNewActivityId();
        if (TextUtils.isEmpty(newActivityId)) {
            return false;
        }
        if (newActivityId.equals(((Lottery) getApplication()).getPreferences().getString("hasNewActivity"))) {
            return false;
        }
        return true;
    }

    /**
     * Blinks the activity-centre icon after 500 ms when hasNewActivity holds; called on every
     * resume and every pull refresh.
     */
    @SuppressLint("InlinedApi")
    private void showNewActivityHint() {
        if (hasNewActivity()) {
            final ImageView userActivity = (ImageView) findViewById(R.id.user_activity);
            userActivity.postDelayed(new NewActivityHintRunnable(this, userActivity), 500);
        }
    }
    
    /**
     * Stamps the refresh header with the current time and saves it with commit, which writes
     * synchronously, so initViews can show it after a restart.
     */
    public void updateRefreshTime() {
        Long refreshTime = System.currentTimeMillis();
        refreshableView.setRefreshTime(refreshTime);
        prefs.edit().putLong("refresh_time_period_info", refreshTime).commit();
    }

    /**
     * The value passed in, though named closeProgress, is used as a list position for setSelection
     * 200 ms later; below API level 8 the call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void scrollToPosition(final int closeProgress) {
    	if (Build.VERSION.SDK_INT < 8 ) {
    		return;
    	}
        hallListView.postDelayed(new ScrollToPositionRunnable(this, closeProgress),200);
    }

    /**
     * Logs the pull, saves the time, and asks the game context and the module service to reload.
     * The spinner is ended by onGameInfoUpdated; new modules come back through
     * HallLifecycleHelper.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        statsTracker.addEvent("hall_v4", eventNames[5]);
        updateRefreshTime();
        AppContext.getInstance().refresh();
        HallModuleService.getInstance().refresh();
        showNewActivityHint();
    }
    
    /**
     * Every game-info callback, even a failed or single-game one, ends the pull-refresh spinner;
     * only a successful update for all games (gameEn null) reloads the adapter's data.
     */
    @Override
    public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
        refreshableView.onRefreshComplete();
        if (response.isSuccessful() && gameEn == null) {
            hallAdapter.refreshData();
        }
    }

    @Override
    protected String getPageName() {
        return "@1";
    }
    
    /**
     * Counts the tap for the card and, if it has one, for its game, updating the card-frequency
     * object whose sortGamesEx output updateCards lists. It then opens a normal game through
     * openGame, or the jump URL for standby and jump cards. The tap event is logged even when the
     * tag matches no card.
     */
    @Override
    public void onCardClick(String tag) {
        HallCardType cardType = HallCardService.getInstance().getCard(tag);
        if (cardType != null) {
            HallCardService.getInstance().getCardFrequency().addCount(tag);
            if (!TextUtils.isEmpty(cardType.getAttribute().getGameEn())) {
                AppContext.getInstance().getGameCenter().getPlayingFrequence().addCount(cardType.getAttribute().getGameEn());
            }

            if (cardType.isNormalGameEn()) {
                if (!TextUtils.isEmpty(cardType.getAttribute().getGameEn())) {
                    openGame(cardType.getAttribute().getGameEn());
                }
            } else {
                if (cardType.isStandbyGameEn() || cardType.isJumpUrl()) {
                    GlobalContext.getInstance().getUriRouter().openUri(cardType.getAttribute().getJumpUrl(), null);
                }
            }
        }

        statsTracker.addEvent("hall_v4", eventNames[0]);
    }

    /**
     * Handles the footer's expand toggle, which flips and saves the state before updateCards
     * redraws, and the coupon button, which always hides but opens CouponActivity only while
     * couponShown is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.expand: {
            cardsExpanded = !cardsExpanded;
            ((Lottery) getApplication()).getPreferences().putInt("hall_card_up_down",
                    cardsExpanded ? 1 : 0);
            updateCards();
            break;
        }

        case R.id.coupon:
            couponButton.setVisibility(View.GONE);
            if (couponShown) {
                couponShown = false;

                startActivity(new Intent(this, CouponActivity.class));
            }
            break;

        default:
            break;
        }
    }

    /**
     * Order of setup: prefs and the event names come before initViews; the game-info listener is
     * registered before updates start; udid is read before initViews, which passes it to the
     * gallery. statsTracker is set last; it is first used by onRefresh and the click handlers,
     * which run only after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	pageState = 0;
        super.onCreate(savedInstanceState);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        eventNames = getResources().getTextArray(R.array.event_names);

        setContentView(R.layout.hall_actvitiy_new);
        AppContext.getInstance().attachContext((Context) this);
        AppContext.getInstance().addGameInfoListener((GameInfoListener) this);
        AppContext.getInstance().startUpdate();

        setTitle(R.string.hall_title);
        udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        initViews();
        // The ssq history check is posted on the refreshable view 5 seconds out, so it runs on the
        // main thread.
        findViewById(R.id.refreshable_view).postDelayed(new DelayedStartRunnable(this), 5000);

        lifecycleHelper = new HallLifecycleHelper(this);
        lifecycleHelper.start();
        
        statsTracker = GlobalContext.getInstance().getEventTracker();
    }
    
    /**
     * Unregisters from the game context and stops its updates, stops the helper's listeners, and
     * sets destroyed so the banner and card loops stop reposting; a tick already queued still runs
     * once. The card service is released and the application cleaned up last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        AppContext.getInstance().removeGameInfoListener(this);
        AppContext.getInstance().stopUpdate();
        lifecycleHelper.stop();
        destroyed = true;
        HallCardService.getInstance().release();
        
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        ((Lottery) getApplication()).cleanUp();
    }

    /**
     * Flippers stop while the hall is hidden and the shared GIF cache is cleared; onResume starts
     * the flippers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setFlippersRunning(false);
        com.netease.share.gif.GifCache.getInstance().clear();
    }

    /**
     * Acts, in order, on what earlier code left pending: the first pull refresh, a prompt from a
     * module update, the coupon warning, and an activity-centre visit requested before login; then
     * the new-activity hint and the flippers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if (firstResume) {
        	this.refreshableView.startRefresh();
            firstResume = false;
        }

        if (pendingPrompt != null) {
            showPrompt(pendingPrompt);
            pendingPrompt = null;
        }

        if (GlobalContext.getInstance().isCouponExpireNotice()) {
            showCouponExpire();
        }

        if (pendingActivityOpen) {
            if (GlobalContext.getInstance().getAccount().isLoggedIn()) {
                openActivityCenter();
            }
            pendingActivityOpen = false;
        }
        
        showNewActivityHint();
        setFlippersRunning(true);
    }

    /**
     * Portrait orientation is requested again on every start.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The one-second tick of the card texts. */
    private static class CardRefreshRunnable implements Runnable {
        private final HallNewActivity activity;

        CardRefreshRunnable(HallNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Calling scheduleCardRefresh both refreshes the texts and posts this runnable again,
            // unless the activity has been destroyed.
            activity.scheduleCardRefresh();
        }
    }

    /** Work put off until the hall has shown: the latest ssq draw. */
    private static class DelayedStartRunnable implements Runnable {
        private final HallNewActivity activity;

        DelayedStartRunnable(HallNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // loadSsqHistory returns early on its own when the period is already stored.
            activity.loadSsqHistory();
        }
    }

    /** The five-second tick that moves the banners on by one. */
    private static class GalleryScrollRunnable implements Runnable {
        private final HallNewActivity activity;

        GalleryScrollRunnable(HallNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Steps one item forward with animation, then re-arms the 5-second timer through
            // scheduleGalleryScroll.
            activity.pictureGallery.setCurrentItem(activity.pictureGallery.getCurrentItem() + 1, true);
            activity.scheduleGalleryScroll();
        }
    }

    /**
     * From onCreate to onDestroy: rebuilds the hall when new modules come, or when a game list
     * brings another card layout (the quick-bet cards need the games too); a prompt not shown
     * before waits for the next resume.
     */
    private static class HallLifecycleHelper implements HallModuleService.Listener, GameInfoListener {
        private final HallNewActivity activity;
        /**
         * Last layout key, built as showlines followed by each card id; starting from the empty
         * string, the first non-empty key seen on a successful full update triggers a rebuild.
         */
        private String cardLayout = "";

        HallLifecycleHelper(HallNewActivity activity) {
            this.activity = activity;
        }

        void start() {
            // start and stop are called in pairs from onCreate and onDestroy; this listener is
            // registered alongside the activity's own GameInfoListener.
            HallModuleService.getInstance().addListener(this);
            AppContext.getInstance().addGameInfoListener(this);
        }

        void stop() {
            HallModuleService.getInstance().removeListener(this);
            AppContext.getInstance().removeGameInfoListener(this);
        }

        @Override
        public void onHallModulesUpdated() {
            // The hall is rebuilt before the prompt check, so new modules show whether or not a
            // prompt is picked.
            activity.rebuildHall();
            JiaJiangPrompt prompt = HallModuleService.getInstance().getPrompt();
            AppPreferences preferences = ((Lottery) activity.getApplication()).getPreferences();
            // The prompt id is stored as soon as the prompt is picked, so a later update with the
            // same id does not pick it again.
            if (prompt != null && !prompt.getId().equals(preferences.getString("hall_prompt_id"))) {
                preferences.putString("hall_prompt_id", prompt.getId());
                activity.pendingPrompt = prompt;
            }
        }

        @Override
        public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
            // Example: showlines 3 with layouts for card ids a and b gives "3,a,b"; the hall is
            // rebuilt only after a successful update for all games whose key differs from the
            // previous one.
            StringBuilder layout = new StringBuilder(String.valueOf(HallCardService.getInstance().getShowlines()));
            for (HallCardLayoutType item : HallCardService.getInstance().getCardLayoutList()) {
                layout.append(',').append(item.getCardId());
            }
            if (response.isSuccessful() && gameEn == null && !layout.toString().equals(cardLayout)) {
                cardLayout = layout.toString();
                activity.rebuildHall();
            }
        }
    }

    /** Makes the activity centre's icon blink while it has an activity not seen yet. */
    private static class NewActivityHintRunnable implements Runnable {
        private final HallNewActivity activity;
        private final ImageView userActivity;

        NewActivityHintRunnable(HallNewActivity activity, ImageView userActivity) {
            this.activity = activity;
            this.userActivity = userActivity;
        }

        @Override
        public void run() {
            // The same AnimationUtil animation as the coupon warning; UserActivityClickListener
            // clears it when the icon is tapped.
            userActivity.startAnimation(AnimationUtil.createAnimation(activity, userActivity));
        }
    }

    /** A tap on the prompt opens its link. */
    private static class PromptClickListener implements View.OnClickListener {
        private final HallNewActivity activity;
        private final JiaJiangPrompt prompt;
        private final Dialog dialog;

        PromptClickListener(HallNewActivity activity, JiaJiangPrompt prompt, Dialog dialog) {
            this.activity = activity;
            this.prompt = prompt;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismissing first fires PromptDismissListener, which empties the pending picture map
            // before the link opens.
            dialog.dismiss();
            if (!TextUtils.isEmpty(prompt.getLink())) {
                GlobalContext.getInstance().getUriRouter().openUri(prompt.getLink(), null);
            }
        }
    }

    /** The prompt's skip button. */
    private static class PromptCloseListener implements View.OnClickListener {
        private final Dialog dialog;

        PromptCloseListener(HallNewActivity activity, Dialog dialog, View promptView) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismissal fires PromptDismissListener, just as cancelling by a touch outside does.
            dialog.dismiss();
        }
    }

    /** Lets go of the prompt's picture loads once it is gone. */
    private static class PromptDismissListener implements DialogInterface.OnDismissListener {
        private final HallNewActivity activity;

        PromptDismissListener(HallNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clears every pending entry, not only the one for this prompt.
            activity.promptImageTargets.clear();
        }
    }

    /** Shows the prompt once its picture has loaded, the picture three quarters of the screen wide. */
    private static class PromptImageTarget extends ImageLoadTask {
        private final HallNewActivity activity;
        private final ImageView imageView;
        private final Dialog dialog;

        PromptImageTarget(HallNewActivity activity, String url, ImageView imageView, Dialog dialog) {
            super(url);
            this.activity = activity;
            this.imageView = imageView;
            this.dialog = dialog;
        }

        @Override
        protected void onProcessBitmap(Bitmap bitmap) {
            // The entry is removed whether or not a bitmap came; only a non-null bitmap while the
            // activity is not finishing sizes the picture and shows the dialog.
            activity.promptImageTargets.remove(url);
            if (bitmap != null && !activity.isFinishing()) {
                activity.fitBitmapToView(imageView, bitmap);
                dialog.show();
            }
        }
    }

    /**
     * Selects a list position on the main thread after the delay posted by scrollToPosition;
     * ListView counts header rows as positions too.
     */
    private static class ScrollToPositionRunnable implements Runnable {
        private final HallNewActivity activity;
        private final int position;

        ScrollToPositionRunnable(HallNewActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void run() {
            activity.hallListView.setSelection(position);
        }
    }

    /** Keeps the latest ssq period drawn. */
    private static class SsqHistoryListener implements LotteryRequestListener {
        private final SharedPreferences prefs;

        SsqHistoryListener(HallNewActivity activity, SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // Only a successful response with at least one period writes; otherwise the key stays
            // absent and the next launch's loadSsqHistory asks again.
            if (response.isSuccessful() && !((AwardListResponse) response).getPeriods().isEmpty()) {
                String period = ((AwardListResponse) response).getPeriods().get(0).getPeroidName();
                // The key is the same PERIOD_KEYS[0] that loadSsqHistory checks before requesting.
                prefs.edit().putString(AppPreferences.PERIOD_KEYS[0], period).commit();
            }
        }
    }

    /**
     * Handles the stop dialog's OK button; it only dismisses the dialog.
     */
    private static class StopDialogClickListener implements DialogInterface.OnClickListener {
        StopDialogClickListener(HallNewActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the activity centre, after a login when logged out (onResume opens it then), and
     * takes its newest activity as seen.
     */
    private static class UserActivityClickListener implements View.OnClickListener {
        private final HallNewActivity activity;
        private final ImageView userActivity;

        UserActivityClickListener(HallNewActivity activity, ImageView userActivity) {
            this.activity = activity;
            this.userActivity = userActivity;
        }

        @Override
        public void onClick(View v) {
            // The blink stops, and the current newest-activity id is saved as seen before
            // navigating, so hasNewActivity stays false until a different id arrives.
            userActivity.clearAnimation();
            String newActivityId = GlobalContext.getInstance().getNewActivityId();
            if (!TextUtils.isEmpty(newActivityId)) {
                ((Lottery) activity.getApplication()).getPreferences().putString("hasNewActivity", newActivityId);
            }
            activity.statsTracker.addEvent("hall_v4", activity.eventNames[1]);
            // Logged-out users go to LoginActivity with pendingActivityOpen set; onResume then
            // opens the centre only if the login has succeeded.
            if (GlobalContext.getInstance().getAccount().isLoggedIn()) {
                activity.openActivityCenter();
            } else {
                activity.pendingActivityOpen = true;
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }
}
