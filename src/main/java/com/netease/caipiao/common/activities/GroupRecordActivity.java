/*
 * Shows a group-buy creator's record in one game, with two tabs of paged records fetched on
 * demand. The group buy arrives as JSON in the groupBuy extra; without it the screen closes.
 * Per-tab state lives in parallel arrays indexed by currentTab: pages loaded, page counts and row
 * lists. The adapter is pointed at the selected tab's list. requestRecords asks for the current
 * tab's next page. The reply is filed under its own type and added only if its page number is new;
 * reaching scroll idle with more pages fetches the next one.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.adapter.GroupRecordAdapter;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.GroupRecordRequest;
import com.netease.caipiao.common.responses.GroupRecordResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.GroupBuyInfo;
import com.netease.caipiao.common.types.GroupRecordInfo;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.widget.RefreshableView;

import java.util.ArrayList;

@Deprecated
public class GroupRecordActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        CompoundButton.OnCheckedChangeListener, LotteryRequestListener {

    TextView gameNameView;
    TextView createrView;
    TextView prizeTimesView;
    TextView sumBonusView;
    ImageView recordImage;
    ImageView prizeIcon;
    ToggleButton firstTab, secondTab;
    RefreshableView refreshableView;
    ListView recordList;

    /**
     * 0 or 1, the index into every per-tab array; only onCheckedChanged sets it.
     */
    int currentTab;
    /**
     * Last page loaded per tab, 0 before any load; the next request asks for this plus one.
     */
    int[] pageNumbers = new int[2];
    /**
     * Total pages per tab from the last reply; while it is 0, hasMorePages is false, so scrolling
     * loads nothing before the first page arrives.
     */
    int[] pageCounts = new int[2];
    int[] recordTotals = new int[2];
    GroupBuyInfo groupBuy;
    GroupRecordAdapter recordAdapter;
    ArrayList<ArrayList<GroupRecordInfo>> recordLists = new ArrayList<ArrayList<GroupRecordInfo>>();
    int[] resultIcons = null;
    boolean scrolled = false;
    /**
     * True from requestRecords until any reply, success or not; loads started from scroll idle
     * wait for it.
     */
    boolean loading = false;

    /**
     * Shows the loading view, which the reply hides. It asks for pageNumbers[currentTab] + 1,
     * which is page 1 for a fresh tab, using the tab selected at call time.
     */
    private void requestRecords() {
        loading = true;
        showLoading();
        GroupRecordRequest request = new GroupRecordRequest();
        request.setListener(this);
        request.load(groupBuy.getGameEn(), groupBuy.getCreaterAccountName(),
                currentTab, pageNumbers[currentTab] + 1);
    }

    /**
     * Example: 2 of 3 pages loaded gives true; 3 of 3, or 0 of 0 before any load, gives false.
     */
    protected boolean hasMorePages() {
        if (pageNumbers[currentTab] < pageCounts[currentTab]) {
            return true;
        }
        return false;
    }

    /**
     * Makes the two ToggleButtons act as one choice. Checking one unchecks the other and leaves
     * only the unchecked one clickable, so the checked tab can't be switched off. The unchecking
     * call comes back here with isChecked false and is ignored. A tab with no rows yet asks for
     * its first page; a tab that already has rows just shows them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == firstTab) {
                secondTab.setChecked(false);
                secondTab.setClickable(true);
                firstTab.setClickable(false);
                currentTab = 0;
                recordAdapter.setData(recordLists.get(currentTab));
                if (recordLists.get(currentTab).size() == 0) {
                    requestRecords();
                }
            } else {
                firstTab.setChecked(false);
                firstTab.setClickable(true);
                secondTab.setClickable(false);
                currentTab = 1;
                recordAdapter.setData(recordLists.get(currentTab));
                if (recordLists.get(currentTab).size() == 0) {
                    requestRecords();
                }
            }
        }
        return;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_activity_right) {
            HelpActivity.openGroupBuyHelp(this);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupbuy_record);

        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setText("战绩说明");
        getRightButton().setOnClickListener(this);

        firstTab = (ToggleButton) findViewById(R.id.first_tab_record);
        secondTab = (ToggleButton) findViewById(R.id.second_tab_record);
        firstTab.setOnCheckedChangeListener(this);
        secondTab.setOnCheckedChangeListener(this);

        refreshableView = (RefreshableView) findViewById(2131558911);
        recordList = (ListView) findViewById(R.id.record_list);
        recordList.setDividerHeight(0);

        gameNameView = (TextView) findViewById(R.id.buy_info);
        createrView = (TextView) findViewById(R.id.creater_name);
        prizeTimesView = (TextView) findViewById(R.id.prize_times);
        sumBonusView = (TextView) findViewById(R.id.prize_money_count);
        recordImage = (ImageView) findViewById(R.id.jczq_original_record);
        prizeIcon = (ImageView) findViewById(R.id.prize_level);

        // Without a parseable groupBuy extra the screen closes before any view is filled.
        String json = getIntent().getStringExtra("groupBuy");
        if (!StringUtils.isEmpty((CharSequence) json)) {
            groupBuy = JsonParser.getInstance().fromJson(json, GroupBuyInfo.class);
        }
        if (groupBuy == null) {
            finish();
            return;
        }
        createrView.setText(this.getString(R.string.creater_) + groupBuy.getCreater());
        gameNameView.setText(LotteryType.getGameStrByGameEn(this, groupBuy.getGameEn()) + getString(R.string.recent_prize_record));

        prizeTimesView.setText(groupBuy.getPrizeTimes() + "");

        // An empty bonus is shown as zero yuan.
        if (StringUtils.isEmpty((CharSequence) (groupBuy.getSumBonus()))) {
            sumBonusView.setText("￥0");
        }
        else {
            sumBonusView.setText("￥" + groupBuy.getSumBonus());
        }

        recordImage.setImageBitmap(StringUtils.createRecordBitmap(this, groupBuy.getRecord()));

        // Both tabs get an empty list before the first tab is checked below, because
        // onCheckedChanged reads recordLists.
        recordLists.add(new ArrayList<GroupRecordInfo>());
        recordLists.add(new ArrayList<GroupRecordInfo>());

        recordList.addFooterView(View.inflate(this, 2130903325, null));
        recordAdapter = new GroupRecordAdapter(this);
        recordList.setAdapter(recordAdapter);

        pageNumbers[0] = 0;
        pageNumbers[1] = 0;
        pageCounts[0] = 0;
        pageCounts[1] = 0;
        recordList.setOnScrollListener(this);
        // Checking the first tab fires onCheckedChanged, which loads its first page, so this has
        // to come after the lists, the adapter and the scroll listener are set up.
        firstTab.setChecked(true);
        firstTab.setClickable(false);
    }

    /**
     * Every successful record reply refreshes the header totals. A failed reply only hides the
     * loading view and clears the flag, leaving the page counters as they were, so the next
     * request asks for the same page again.
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        hideLoading();

        if (response.isSuccessful()) {
            if (response instanceof GroupRecordResponse) {
                GroupRecordResponse rsp = (GroupRecordResponse) response;
                if (resultIcons != null) {
                    // prizeLevel counts from 1, so level n uses index n - 1.
                    if (resultIcons.length >= rsp.prizeLevel) {
                        prizeIcon.setImageResource(resultIcons[rsp.prizeLevel - 1]);
                    }
                }

                prizeTimesView.setText(rsp.prizeTimes + "");

                if (StringUtils.isEmpty((CharSequence) rsp.sumBonus)) {
                    sumBonusView.setText("￥0");
                }
                else {
                    sumBonusView.setText("￥" + rsp.sumBonus);
                }

                // Drops a reply for a page already held. With 2 pages loaded, a late second reply
                // for page 2 is ignored and a reply for page 3 is added.
                if (rsp.pageNo > pageNumbers[rsp.type]) {
                    pageNumbers[rsp.type] = rsp.pageNo;
                    pageCounts[rsp.type] = rsp.totalPages;
                    // Rows go into the list for the reply's type, which may not be the tab now
                    // shown; notifyDataSetChanged redraws whichever list is bound.
                    recordLists.get(rsp.type).addAll(rsp.records);
                    recordAdapter.notifyDataSetChanged();
                }
            }
        }
        loading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrolled = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on each return to idle, not only at the list's end, as long as more pages remain
        // and nothing is loading.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMorePages() && !loading) {
            ToastUtil.show(this, "正在加载更多数据");
            requestRecords();
        }
    }
}
