/*
 * Shows, after a successful payment, up to three other games the user can bet on next, and each
 * tile opens BettingActivity for its game. onCreate reads "gameEn" and an optional URL-encoded
 * "time" from the intent and closes at once when there is no game. Otherwise initViews sets the
 * header and calls showGuides, which builds candidates with getGuideGames, orders them with
 * sortGames, trims the list to three and binds each tile with bindGuideItem. When the paid game is
 * a Y11 or Kuai3 type (per LotteryType), the tiles show a countdown refreshed every second through
 * the handler; the paused flag stops it in onPause and onResume restarts it.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.services.GameIconProvider;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class PaySuccessedGuideActivity extends EventBaseActivity implements View.OnClickListener {

    View guideView;
    /**
     * Tile roots, filled in initViews from itemViewIds; index i is tile i throughout the class.
     */
    View[] guideItems = new View[3];//引导购彩项
    TextView tipView;
    TextView timeView;
    TextView titleView;
    private CharSequence[] guideEvents;
    private EventTracker tracker;
    
    /**
     * Parallel id tables: entry i of each array belongs to tile i, so all of them must keep the
     * same length and order as guideItems.
     */
    int[] itemViewIds = new int[]{R.id.guide_item_1,R.id.guide_item_2,R.id.guide_item_3};
    int[] imageViewIds = new int[]{R.id.guide_pic_1,R.id.guide_pic_2,R.id.guide_pic_3};
    int[] nameViewIds = new int[]{R.id.guide_name_1,R.id.guide_name_2,R.id.guide_name_3};
    int[] countdownIds = new int[]{R.id.guide_countdown_1,R.id.guide_countdown_2,R.id.guide_countdown_3};
    int[] winPeopleIds = new int[]{R.id.guide_win_people_1,R.id.guide_win_people_2,R.id.guide_win_people_3};
    int[] tagIds = new int[]{R.id.guide_tag_1,R.id.guide_tag_2,R.id.guide_tag_3};
    
    /**
     * Candidate lists used when the paid game is a Y11 or Kuai3 game; defaultGames is used for
     * every other game.
     */
    String[] y11Games = new String[]{"d11","gdd11","hljd11","jxd11","cqd11","zjd11"};
    String[] kuai3Games = new String[]{"kuai3","gxkuai3","oldkuai3","hbkuai3","nmgkuai3"};
    /**
     * The first slot of this shared array can be overwritten in getGuideGames from the
     * "paySuccessGuideGame" preference.
     */
    String[] defaultGames = new String[]{"gxkuai3","klpk"};
    /**
     * gameEn is the paid game from the intent; time is the decoded payment time text, which may be
     * null or empty.
     */
    String gameEn,time;

    /**
     * When true, startCountdown refreshes the text once but does not schedule the next tick;
     * onPause sets it, and onResume and showGuides clear it.
     */
    boolean paused = false;
    /**
     * bindGuideItem tags each countdown view with its game, and updateCountdown only updates views
     * that carry a String tag.
     */
    TextView[] countdownViews = new TextView[3];
    Handler handler = new Handler();

    private void initViews(){
        findViewById(R.id.pay_back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.success).setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.pay_tip);
        timeView = (TextView) findViewById(R.id.pay_time);
        titleView = (TextView) findViewById(R.id.guide_title);
        
        guideItems[0] = findViewById(itemViewIds[0]);
        guideItems[1] = findViewById(itemViewIds[1]);
        guideItems[2] = findViewById(itemViewIds[2]);
        countdownViews[0] = (TextView) findViewById(countdownIds[0]);
        countdownViews[1] = (TextView) findViewById(countdownIds[1]);
        countdownViews[2] = (TextView) findViewById(countdownIds[2]);
        
        // Y11 and Kuai3 purchases get their own guide title; every other game gets the general
        // one.
        if(LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn)){
            titleView.setText(getResources().getString(R.string.pay_successed_y11_guide));
        }else{
            titleView.setText(getResources().getString(R.string.pay_successed_guide));
        }
        
        tipView.setVisibility(View.VISIBLE);
        // With no time, the whole time row is hidden; otherwise the tip text depends on whether
        // the paid game is a sports game.
        if(TextUtils.isEmpty(time)){
            findViewById(R.id.time_layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            if(LotteryGame.isSportsGame(gameEn)){
                tipView.setText(getResources().getString(R.string.pay_tip_times));
            }else{
                tipView.setText(getResources().getString(R.string.pay_tip_top));
            }
            timeView.setText(time);
            
        }
        showGuides();
    }
    

    /**
     * Fills tile index with game's name, icon, countdown, weekly winner count and tag, then makes
     * the tile clickable with the game as its tag. Which parts appear depends on the paid game in
     * the gameEn field, not on the tile's own game: only Y11 and Kuai3 purchases get countdowns,
     * icons from GameIconProvider and tags, while other purchases get the winner count instead.
     */
    private void bindGuideItem(View guideItem,String game,int index){
        ((TextView)findViewById(nameViewIds[index])).setText(LotteryType.getGameStrByGameEn(PaySuccessedGuideActivity.this, game));
        if(LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn)){
            // The tag tells updateCountdown which game's current period to read for this view.
            countdownViews[index].setTag(game);
            countdownViews[index].setVisibility(View.VISIBLE);
            ((ImageView)findViewById(imageViewIds[index])).setImageResource(GameIconProvider.getInstance().getIconResId(game));
        }else{
            findViewById(countdownIds[index]).setVisibility(View.GONE);
            // For other purchases only KLPK and Kuai3 tiles get a fixed logo; any other game keeps
            // the image from the layout.
            if(LotteryType.isKLPK(game)){
                ((ImageView)findViewById(imageViewIds[index])).setImageResource(R.drawable.klpk_logo);
            }else if(LotteryType.isKuai3(game)){
                ((ImageView)findViewById(imageViewIds[index])).setImageResource(R.drawable.k3_logo);
            }
        LotteryGame lottery = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn(game);
        // The count is shown only when the cache knows the game and the count is positive; for
        // example, 12 gives the gp_late_win text, then 12, then the per_times text.
        if (lottery != null && lottery.getCurWeekWinPeopleNum()>0){
            ((TextView)findViewById(winPeopleIds[index])).setText(getString(R.string.gp_late_win)+lottery.getCurWeekWinPeopleNum()+getString(R.string.per_times));
            ((TextView)findViewById(winPeopleIds[index])).setVisibility(View.VISIBLE);
        }
        else
            ((TextView)findViewById(winPeopleIds[index])).setVisibility(View.GONE);
        }
        LotteryGame lottery = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn(game);
        // A tag appears only for Y11 or Kuai3 purchases whose cached game has non-empty tag text.
        if((LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn)) && lottery != null && ! TextUtils.isEmpty(lottery.getTagText())){
            ((TextView)findViewById(tagIds[index])).setText(lottery.getTagText());
            ((TextView)findViewById(tagIds[index])).setVisibility(View.VISIBLE);
            ((TextView)findViewById(tagIds[index])).setBackgroundResource(R.drawable.hao_title_bg);
            // "green" and "yellow" replace the default background; any other colour keeps
            // hao_title_bg.
            if("green".equals(lottery.getTagColor())){
                ((TextView)findViewById(tagIds[index])).setBackgroundResource(R.drawable.hao_title_green);
            }else if("yellow".equals(lottery.getTagColor())){
                ((TextView)findViewById(tagIds[index])).setBackgroundResource(R.drawable.hao_title_yellow);
            }
            // The shared tag title becomes visible once any tile shows a tag and is not hidden
            // again here.
            findViewById(R.id.guide_tag_title).setVisibility(View.VISIBLE);
        }else{
            ((TextView)findViewById(tagIds[index])).setVisibility(View.GONE);
        }
        
        // onClick reads this tag to know which game to open.
        guideItem.setTag(game);
        guideItem.setOnClickListener(this);
    }
    
    /**
     * Orders candidates by seconds left in their current period, the soonest closing first, but
     * only for Y11 and Kuai3 purchases; other lists keep their order. A pair where either game or
     * period is missing compares equal, and Collections.sort is stable, so such entries keep their
     * relative order. For example, games with 300 and 120 seconds left end up with the 120-second
     * one first.
     */
    private void sortGames(ArrayList<String> games){
        if(games.size() <= 1 ||!(LotteryType.isY11(gameEn)||LotteryType.isKuai3(gameEn))){
            return;
        }
        Collections.sort(games, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                LotteryGame p1 = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn(lhs);
                LotteryGame p2 = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn(rhs);
                if(p1 != null&& p2 != null && p1.getCurPeriod() != null && p2.getCurPeriod() != null){
                    if(p1.getCurPeriod().getSecsRemaining() > p2.getCurPeriod().getSecsRemaining()){
                        return 1;
                    }else if(p1.getCurPeriod().getSecsRemaining() < p2.getCurPeriod().getSecsRemaining()){
                        return -1;
                    }
                }
                return 0;
            }
        });
        return;
    }
    
    /**
     * Builds the candidate list for the paid game: the family table for Y11 and Kuai3 purchases,
     * without the paid game itself, otherwise defaultGames with the paid game not excluded. Any
     * candidate whose sale status is 2 or 3 is dropped, and a game absent from the status map is
     * kept. An empty game yields an empty list, which makes showGuides close the screen.
     */
    private ArrayList<String> getGuideGames(String game){
        ArrayList<String> games = new ArrayList<String>();
    	if(StringUtils.isEmpty(game)){
    	    return games;
    	}
    	String[] gameEns = defaultGames;
    	if(LotteryType.isY11(game)){
    	    gameEns = y11Games;
    	}else if(LotteryType.isKuai3(game)){
    	    gameEns = kuai3Games;
    	}else{
    	    AppPreferences prefs = new AppPreferences(this);
    	    String gamesStr = prefs.getString("paySuccessGuideGame");
    	    if(!TextUtils.isEmpty(gamesStr)){
    	        // Only the first comma-separated entry of the preference is used.
    	        String[] gs = gamesStr.split(",");
    	        gameEns[0] = gs[0];
    	    }
    	}
    	
        for(String gameEn : gameEns){
			if (!(LotteryType.isY11(game) || LotteryType.isKuai3(game))) {
				ConcurrentHashMap<String, Integer> onsales = AppContext.getInstance().getSaleStatusMap();
				Integer onsale = onsales.get(gameEn);
				
				// Status values 2 and 3 exclude a game; a null status keeps it.
				if (onsale == null || ((onsale != 2) && (onsale != 3)))
					games.add(gameEn);
			}else if(!gameEn.equals(game)){
                ConcurrentHashMap<String, Integer> onsales = AppContext.getInstance().getSaleStatusMap();
                Integer onsale = onsales.get(gameEn);
                
                if (onsale == null || ((onsale != 2) && (onsale != 3)))
                    games.add(gameEn);
            }
        }
        return games;
    }
    
    private void showGuides(){
        ArrayList<String> guideGames = getGuideGames(gameEn);
        // An empty candidate list closes the screen instead of showing empty tiles.
        if(guideGames.size() > 0 ){
            sortGames(guideGames);
            // Trimming happens after sorting, so the three soonest-closing games are kept; for
            // example, a Kuai3 purchase leaves four of the five Kuai3 games, and the last one
            // after sorting is cut.
            if(guideGames.size() > 3){
                guideGames.subList(3, guideGames.size()).clear();
            }
            
            // Unused tiles are hidden before binding, so only filled tiles stay visible.
            if(guideGames.size() == 1){
                guideItems[1].setVisibility(View.GONE);
                guideItems[2].setVisibility(View.GONE);
            }else if(guideGames.size() == 2){
                guideItems[2].setVisibility(View.GONE);
            }
            for(int i = 0;i<guideGames.size();i++ ){
            	bindGuideItem(guideItems[i], guideGames.get(i),i);
            }
            
            // Separators and the second row follow the tile count: two tiles hide both intervals,
            // three show the second interval, and one tile hides the second row and the tag
            // interval as well.
            if(guideGames.size() == 2){
                findViewById(R.id.guide_interval2).setVisibility(View.GONE);
                findViewById(R.id.item2).setVisibility(View.VISIBLE);
                findViewById(R.id.guide_interval3).setVisibility(View.GONE);
            }else if(guideGames.size() == 3){
                findViewById(R.id.guide_interval2).setVisibility(View.VISIBLE);
                findViewById(R.id.item2).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.guide_interval2).setVisibility(View.GONE);
                findViewById(R.id.item2).setVisibility(View.GONE);
                findViewById(R.id.guide_interval3).setVisibility(View.GONE);
                findViewById(R.id.guide_tag_interval).setVisibility(View.GONE);
            }
            
            // Only Y11 and Kuai3 purchases have countdown views bound, so the timer starts only
            // for them.
            if(LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn)){
                paused = false;
                startCountdown();
            }
            
            // Shown events use guideEvents 0 to 2 (other, Y11, Kuai3) and click events use 3 to 5,
            // so R.array.pay_successed_guide needs at least six entries.
            if(LotteryType.isY11(gameEn)){
                tracker.addEvent("pay_successed_guide", guideEvents[1]);
            }else if(LotteryType.isKuai3(gameEn)){
                tracker.addEvent("pay_successed_guide", guideEvents[2]);
            }else{
                tracker.addEvent("pay_successed_guide", guideEvents[0]);
            }
        }else{
            finish();
        }
    }
    /**
     * Refreshes the countdowns at once, then schedules countdownTask one second later unless
     * paused; removing callbacks first keeps at most one tick pending even when onResume and
     * showGuides both start it.
     */
    final void startCountdown() {
        updateCountdown();
        if (paused == false) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }
    /**
     * Each tick calls startCountdown again, which reschedules the task, so the loop runs until
     * paused is set.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            startCountdown();
        }
    };
    private void updateCountdown() {
        if(countdownViews != null){
            for(TextView view:countdownViews){
                if(view != null && view.getTag() instanceof String){
                    // Views that are not on screen, such as those of tiles set GONE, are skipped.
                    if(view.isShown()== false)   
                        continue;
                    String game = (String) view.getTag();
                    LotteryGame lottery = AppContext.getInstance().getGameInfoCache().getGameInfoByGameEn(game);
                    // A game with no cache entry, no current period or negative seconds keeps its
                    // previous text.
                    if(lottery == null || lottery.getCurPeriod()== null || lottery.getCurPeriod().getSecsRemaining() < 0)   
                        continue;
                    int secsRemaining = lottery.getCurPeriod().getSecsRemaining();
                    StringBuffer sb = new StringBuffer();
                    if (secsRemaining >= 0) {
                        // Hours appear only when non-zero: 3725 seconds gives hour 1, min 2, sec 5
                        // and the text "01:02:05", while 125 seconds gives "02:05"; hours above 9
                        // are not padded.
                        int hour = secsRemaining / 3600;
                        int min = (secsRemaining % 3600) / 60;
                        int sec = (secsRemaining % 60);
                        if (hour > 9)
                            sb.append(hour + ":");
                        else
                            if (hour > 0)
                                sb.append("0" + hour + ":");

                        if (min > 9)
                            sb.append(min + ":");
                        else
                            sb.append("0" + min + ":");

                        if (sec > 9)
                            sb.append(sec);
                        else
                            sb.append("0" + sec);
                        view.setText(Html.fromHtml(sb.toString()));
                    } else {
                        view.setText("00:00");
                    }
                }
                
            }
        }
        
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pay_back:
            case R.id.cancel:
            case R.id.success:
                finish();
                break;
            case R.id.guide_item_1:
            case R.id.guide_item_2:
            case R.id.guide_item_3:
                // Only tiles bound by bindGuideItem carry a String tag, so a tile that was never
                // bound does nothing when clicked.
                if(v.getTag() instanceof String){
                    String gameEn = (String) v.getTag();
                    
                    // A default period is passed only for games that need one; otherwise the
                    // "period" extra is null.
                    String defaultPeriod = null;
                    if (LotteryGame.needPeriod(gameEn)) {
                        defaultPeriod =BetTextFormatter.getDefaultPeriod(gameEn);
                    } 
                    Intent intent = new Intent(this, BettingActivity.class);
                    intent.putExtra("gameEn", gameEn);
                    intent.putExtra("period", defaultPeriod);
                    startActivity(intent);
                    
                    // this.gameEn is the paid game in the field; the local gameEn above is the
                    // clicked tile's game.
                    if(LotteryType.isY11(this.gameEn)){
                        tracker.addEvent("pay_successed_guide", guideEvents[4]);
                    }else if(LotteryType.isKuai3(this.gameEn)){
                        tracker.addEvent("pay_successed_guide", guideEvents[5]);
                    }else{
                        tracker.addEvent("pay_successed_guide", guideEvents[3]);
                    }
                    // The guide closes after launching betting, so returning from BettingActivity
                    // skips this screen.
                    finish();
                }
                break;
           
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideView =  LinearLayout.inflate(this, R.layout.pay_successed_guide, null);
        setContentView(guideView);
        tracker = AppContext2.getInstance().getEventTracker();
        guideEvents = getResources().getTextArray(R.array.pay_successed_guide);
        gameEn = getIntent().getStringExtra("gameEn");
        time = getIntent().getStringExtra("time");
        // A decoding failure blanks the time, which later hides the time row in initViews.
        if(!TextUtils.isEmpty(time)){
            try {
                time = URLDecoder.decode(time, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                time="";
                e.printStackTrace();
            }
        }
        // Without a game no views are bound, and the screen closes.
        if(TextUtils.isEmpty(gameEn)){
            finish();
        }else{
            initViews();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Setting paused lets a tick that is already pending run once more, and then the loop
        // stops.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Restarts the countdown under the same family check that showGuides uses.
        if(LotteryType.isY11(gameEn) || LotteryType.isKuai3(gameEn)){
            startCountdown();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Locks the screen to portrait each time the activity starts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    

}
