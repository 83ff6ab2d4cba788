/*
 * Lists help topics and opens help pages through the app's UI bus service, passing a URL and a
 * title in a Bundle. Topic keys and titles come from the help_titles string array as key:title
 * entries, and entries whose key is a game code are kept only when that game is enabled. The
 * static helpers open fixed rule pages, bundled asset pages or per-game URLs from
 * GameSummaryService. openHelpForKey and openBetHelp choose between a game's bet-help URL, the
 * shared help page with a jump_js anchor for the known keys, and an asset page named after the
 * key.
 */
package com.netease.caipiao.common.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.tech.uibus.UIBusService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Keys served by the shared help page with an in-page anchor instead of a page of their own.
     */
    private static final String[] helpKeys = {"howtoprize", "howtorecharge", "howtowithdraw", 
                                        "howtobuy", "whatisfollowandtimes", "howtogroupbuy", "howtoquickpay"};
    /**
     * Key to title, static and shared; onCreate fills it, and openHelpForKey fills it when it is
     * empty. This class never clears it.
     */
    static Map<String,String> helpTitles = new HashMap<String, String>();
    private ListView listView;
    private HelpAdapter helpAdapter;
    /**
     * Keys in array order, as shown by the list.
     */
    private final List<String> titleKeys = new ArrayList<String>();
    public static void openGroupBuyHelp(Context context) {
        Bundle args = new Bundle();
        // The title is the group-buy name followed by the word for help.
        args.putString("title", context.getString(R.string.grouped_puchase) + context.getString(R.string.help));
        String url = "http://rules.lottery.example/swdp/game_rule/group_buy.html";
        AppContext2.getInstance().getUIBusService().openUri(url, args);
    }
    /**
     * 打开使用帮助页面
     * @param context
     * @param key
     */
    public static void openHelpPage(Context context, String key){
        openHelpForKey(context,key);
    }
    private static boolean isKnownHelpKey(String key) {
        // Exact, case-sensitive match against helpKeys; a null or empty key gives false.
        if(!TextUtils.isEmpty(key)){
            for (String k:helpKeys) {
                if (key.equals(k))
                    return true;
            }
        }
        return false;
    }
    public static void openGroupBonusHelp(Context context) {
        UIBusService ui = AppContext2.getInstance().getUIBusService();
        // Does nothing when the UI bus service is absent.
        if (ui != null) {
            String url = "file:///android_asset/help_new/group_bonus.html";
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getString(R.string.group_bonus));
            ui.openUri(url, bundle);
        }
    }

    public static void openTrickHelp(Context context, String code) {
        GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(code);
        // Does nothing for an unknown code, an empty trick URL or a missing UI bus service.
        if (gameSummary == null)
            return;
        if (!TextUtils.isEmpty(gameSummary.getTrickUrl())) {
            String url = gameSummary.getTrickUrl();
            UIBusService ui = AppContext2.getInstance().getUIBusService();
            if (ui != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", context.getResources().getString(R.string.trick));
                ui.openUri(url, bundle);
            }
        }
    }
    public static void openCreditHelp(Context context) {
        UIBusService ui = AppContext2.getInstance().getUIBusService();
        if (ui != null) {
            String url = "http://rules.lottery.example/swdp/game_rule/credit_help.html";
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getString(R.string.credit_name_level) + context.getString(R.string.help));
            ui.openUri(url, bundle);
        }
    }
    /**
     * 打开帮助页面
     * @param context
     * @param code
     */
    public static void openBetHelp(Context context, String code) {
        // Three cases. A game with a bet-help URL gets its game name before the base title and a
        // time value on the URL. A known help key opens the shared help page with the key as
        // jump_js. Anything else opens the asset page named after the code, under the base title.
        String url;
        String title = context.getString(2131493121);
        GameSummary summary = GameSummaryService.getInstance().getGameSummary(code);
        Bundle bundle = new Bundle();
        if(summary != null && !TextUtils.isEmpty(summary.getBetHelpUrl())){
            title = summary.getGameCn()+title;
            // currentTimeMillis()/10000 changes every ten seconds: 1234567 ms and 1239999 ms both
            // give 123, so the URL stays the same within a ten-second window and changes after it.
            url = summary.getBetHelpUrl()+"?time="+ System.currentTimeMillis()/10000;
        }else if(isKnownHelpKey(code)){
            title = context.getString(R.string.help);
            url = "file:///android_asset/help_new/help.html";
            //动态添加锚点
            bundle.putString("jump_js", code);
        }else{
            url = "file:///android_asset/help_new/"+ code + ".html";
        }
        bundle.putString("title", title);
        AppContext2.getInstance().getUIBusService().openUri(url, bundle);
    }
    
    public static void openZnzhHelp(Context context) {
        String url = "http://rules.lottery.example/swdp/game_rule/znzh.html";
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.znzh_title) + context.getString(R.string.help));
        AppContext2.getInstance().getUIBusService().openUri(url,args);
    }
    /**
     * 帮助中心
     * @param context
     * @param key
     */
    public static void openHelpForKey(Context context, String key){
        // Fills helpTitles from the array when it is empty, so titles exist even if the list
        // screen never opened. The cases that follow match openBetHelp, but the title comes from
        // the map. A key with no entry therefore has a null title unless the known-key branch
        // replaces it.
        String url = "";
        Bundle bundle = new Bundle();
        if(helpTitles.size() == 0){
            CharSequence[] titles = context.getResources().getTextArray(R.array.help_titles);
            for (int i = 0; i < titles.length; i++) {
               String title = titles[i].toString();
               if (title.contains(":")) {
                   // Only entries that split into exactly two parts are used; a second colon or an
                   // empty title part skips the entry.
                   if(title.split(":").length != 2)
                       continue;
                   String[] t = title.split(":");
                   if (!ControlUtils.isGameCode(t[0]) || ControlUtils.isGameEnabled(t[0])) {
                       helpTitles.put(t[0], t[1]);
                   } 
               } 
           }
        }
        String title = helpTitles.get(key);
        GameSummary summary = GameSummaryService.getInstance().getGameSummary(key);
        if(summary != null && !TextUtils.isEmpty(summary.getBetHelpUrl())){
            url = summary.getBetHelpUrl()+"?time="+ System.currentTimeMillis()/10000;
        }else if(isKnownHelpKey(key)){
            url = "file:///android_asset/help_new/help.html";
          //动态添加锚点
            bundle.putString("jump_js", key);
            title = context.getString(R.string.help);
            
        }else{
            url = "file:///android_asset/help_new/"+ key + ".html";
        }
        bundle.putString("title", title);
        AppContext2.getInstance().getUIBusService().openUri(url, bundle);
    }

    public static void openDqjxHelp(Context context) {
        String url = "http://rules.lottery.example/swdp/game_rule/dqjx.html";
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.dqjx_title));
        AppContext2.getInstance().getUIBusService().openUri(url, args);
    }

    /**
     * 过关帮助
     * 
     * @param context
     */
    public static void openGuoguanHelp(Context context) {
        // The appended time value changes every ten seconds, like the one in openBetHelp.
        String url = "http://rules.lottery.example/swdp/game_rule/guoguan.html" + "?time=" + System.currentTimeMillis()
                / 10000;
        UIBusService ui = AppContext2.getInstance().getUIBusService();
        if (ui != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getString(R.string.guoguan));
            ui.openUri(url, bundle);
        }
    }

    /**
     * 幸运篮球帮助
     * 
     * @param context
     */
    public static void openXingyunHelp(Context context) {
        // The raw millisecond time is appended here, so each call builds a different URL.
        String url = "http://rules.lottery.example/swdp/game_rule/xingyunlanqiu.html" + "?time=" + System.currentTimeMillis();
        UIBusService ui = AppContext2.getInstance().getUIBusService();
        if (ui != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getResources().getString(R.string.xygc));
            ui.openUri(url, bundle);
        }
    }

    /**
     * 猜一场玩法介绍
     * 
     * @param context
     */
    public static void openCaiyichangHelp(Context context) {
        String url = "http://rules.lottery.example/swdp/game_rule/caiyichang.html";
        UIBusService ui = AppContext2.getInstance().getUIBusService();
        if (ui != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "猜一场玩法介绍");
            ui.openUri(url, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        listView = (ListView) findViewById(R.id.help_list);
        setTitle(R.string.help);
        
        helpAdapter = new HelpAdapter(this);
        // Parses the array on every create and adds keys to titleKeys in array order; put
        // overwrites any title already stored for the same key.
        CharSequence[] titles = getResources().getTextArray(R.array.help_titles);
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i].toString();
            if (title.contains(":")) {
                if(title.split(":").length != 2)
                    continue;
                String[] t = title.split(":");
                // A key that is a game code is listed only when that game is enabled; any other
                // key is always listed.
                if (!ControlUtils.isGameCode(t[0]) || ControlUtils.isGameEnabled(t[0])) {
                    titleKeys.add(t[0]);
                    helpTitles.put(t[0], t[1]);
                }
            }
        }
        
        listView.setOnItemClickListener(this);
        listView.setAdapter(helpAdapter);
        helpAdapter.setData(titleKeys);
        initTitleBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter's key list, and that key opens its help page.
        String key = helpAdapter.getItem(position).toString();
        openHelpForKey(this,key);
    }

    /** The help topics by key, each row showing the topic's title. */
    private static class HelpAdapter extends BaseAdapter {
        private final HelpActivity activity;
        private List<String> keys = new ArrayList<String>();

        HelpAdapter(HelpActivity activity) {
            this.activity = activity;
        }

        void setData(List<String> keys) {
            // Keeps the caller's list itself, so onCreate's titleKeys is what the rows show.
            this.keys = keys;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row; the platform's simple_list_item_1 layout has a TextView as
            // its root, so the cast holds for new rows too.
            TextView view = (TextView) (convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
            // The title is looked up in the shared map by the row's key.
            view.setText(helpTitles.get(keys.get(position)));
            return view;
        }
    }
}
