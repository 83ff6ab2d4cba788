package com.netease.caipiao.szc.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.HallNewActivity;
import com.netease.caipiao.common.activities.HallNewActivityTest;
import com.netease.caipiao.common.activities.PaySuccessedGuideActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.types.bet.FeiyuBetItem;
import com.netease.caipiao.common.types.bet.JXSSCBetItem;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.types.bet.KLCBetItem;
import com.netease.caipiao.common.types.bet.SSCBetItem;
import com.netease.caipiao.common.types.bet.SSQBetItem;
import com.netease.caipiao.common.types.bet.Y11BetItem;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking ssq numbers on the betting page, confirming and paying them from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BettingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The page remembers a rule picked for a game for the whole process: forget the rules picked here. */
    @After
    public void forgetPickedRule() {
        BetSetting.getInstance().storeRuleCode("ssq", SSQBetItem.SSQ_RULE_NORMAL);
        BetSetting.getInstance().storeRuleCode("d11", Y11BetItem.Y11_RULE_QIAN1);
        BetSetting.getInstance().storeRuleCode("feiyu", FeiyuBetItem.FEIYU_RULE_REN1);
        BetSetting.getInstance().storeRuleCode("ssc", SSCBetItem.SSC_RULE_STAR1);
        BetSetting.getInstance().storeRuleCode("jxssc", JXSSCBetItem.JXSSC_RULE_STAR1);
        BetSetting.getInstance().storeRuleCode("klc", KLCBetItem.KLC_RULE_QIAN1);
        BetSetting.getInstance().storeRuleCode("kuai3", K3BetItem.K3_RULE_SUM);
    }

    @Test
    public void pickedBallsAreConfirmedAndPaidFromTheBalance() throws Exception {
        Steps.signIn();
        BettingActivity betting = openBetting("ssq");
        TextView drawNumbers = (TextView) betting.findViewById(R.id.open_ball_numbers);
        assertEquals("3 8 12 19 25 31 9", drawNumbers.getText().toString());
        assertEquals("红球", rowLabel(betting, 0));
        assertEquals("蓝球", rowLabel(betting, 1));
        assertEquals("普通投注", ((TextView) betting.findViewById(R.id.bet_panel_hint)).getText().toString());

        // Seven reds and one blue: C(7,6) = 7 stakes of 2 yuan.
        for (int red = 0; red < 7; red++) {
            tap(betting, ballSet(betting, 0), red);
        }
        tap(betting, ballSet(betting, 1), 3);
        assertEquals(7, betting.betItem.getBetCount());
        assertTrue(((TextView) betting.findViewById(R.id.bet_count)).getText().toString().contains("7"));

        betting.findViewById(R.id.betting_bet).performClick();
        Intent confirmIntent = shadowOf(betting).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertTrue(betting.isFinishing());

        final BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class, confirmIntent).setup().get();
        ListView bets = (ListView) confirm.findViewById(R.id.bet_confirm_list);
        assertEquals(1, bets.getAdapter().getCount());
        assertEquals("共7注 14元", ((TextView) confirm.findViewById(R.id.bet_confirm_summary)).getText().toString());

        // The seed user holds coupons: the pay sheet shows with the largest usable one (5 yuan off) chosen.
        confirm.findViewById(R.id.bet_confirm_pay).performClick();
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.findViewById(R.id.payButton) != null;
            }
        });
        sheet.findViewById(R.id.payButton).performClick();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertTrue(confirm.isFinishing());
        // The guide after payment shows when the period is drawn.
        PaySuccessedGuideActivity guide = Robolectric.buildActivity(PaySuccessedGuideActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        assertEquals(AppContext.getInstance().getGameCache().getGameInfoByGameEn("ssq").getCurPeriod().getAwardTime(),
                ((TextView) guide.findViewById(R.id.pay_time)).getText().toString());
        Order order = server.server().orders().get(0);
        assertEquals("ssq", order.gameEn);
        assertEquals(0, new BigDecimal("14").compareTo(order.amount));
        assertEquals(0, new BigDecimal("191").compareTo(server.server().user("caipiao_test@163.com").balance));
    }

    @Test
    public void aShakePicksOneStakeWithinTheRule() throws Exception {
        SensorManager sensors = (SensorManager) AppContext2.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        BettingActivity betting = openBetting("ssq");
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {40f, 0f, 9.8f}).build());
        for (int i = 0; i < 30 && betting.randomBetting; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(false, betting.randomBetting);
        assertPick(betting.betItem.getChosenBalls(0), 6, 33);
        assertPick(betting.betItem.getChosenBalls(1), 1, 16);
        assertEquals(1, betting.betItem.getBetCount());
        assertEquals(6, count(ballSet(betting, 0)));

        // Quick 2's 机选 spins the wheel and picks one stake of two numbers.
        BettingActivity kuai2 = openBetting("kuai2");
        kuai2.findViewById(R.id.shake_button).performClick();
        // the wheel's pick comes from the GL thread, in real time
        for (long end = System.currentTimeMillis() + 10000; kuai2.randomBetting && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertPick(kuai2.betItem.getChosenBalls(0), 2, 20);
        assertEquals(1, kuai2.betItem.getBetCount());
    }

    @Test
    public void missValuesRuleLimitsAndShortcuts() throws Exception {
        // 3D: the current omission of each digit shows under it, from the stand-in's draws
        // ("3 7 1" last, "0 5 5" before): hundreds digit 3 came last period, 0 one period before.
        BettingActivity x3d = openBetting("x3d");
        assertEquals("百位", rowLabel(x3d, 0));
        assertEquals("直选，单注奖金1040元", ((TextView) x3d.findViewById(R.id.bet_panel_hint)).getText().toString());
        assertEquals("0", omitText(ballSet(x3d, 0), 3));
        assertEquals("1", omitText(ballSet(x3d, 0), 0));
        // 时时彩's 一星 (its last place) likewise: "3 7 1 9 4" last, "0 5 5 2 8" before.
        BettingActivity ssc = openBetting("ssc");
        assertEquals("0", omitText(ballSet(ssc, 0), 4));
        assertEquals("1", omitText(ballSet(ssc, 0), 8));

        // 七星彩 names its seven rows by place on the ticket; 11选5's 前三直选 names its places from 万位, as its miss page does.
        BettingActivity qxc = openBetting("qxc");
        for (int row = 0; row < 7; row++) {
            assertEquals("第" + "一二三四五六七".charAt(row) + "位", rowLabel(qxc, row));
        }
        BetSetting.getInstance().storeRuleCode("d11", Y11BetItem.Y11_RULE_QIAN3);
        BettingActivity d11 = openBetting("d11");
        assertEquals("万位", rowLabel(d11, 0));
        assertEquals("百位", rowLabel(d11, 2));

        // ssq dan-tuo, picked in the rule popup: at most 5 dan balls; a sixth tap is undone.
        BettingActivity ssq = openBetting("ssq");
        ((View) ssq.ruleButton.getParent()).performClick();
        ViewGroup rules = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) rules.getChildAt(0)).getChildAt(SSQBetItem.SSQ_RULE_DANTUO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int dan = 0; dan < 6; dan++) {
            tap(ssq, ballSet(ssq, 0), dan);
        }
        assertEquals(5, ssq.betItem.getChosenBalls(0).size());
        assertEquals(5, count(ballSet(ssq, 0)));

        // An incomplete bet is not confirmed: the rule's hint shows instead.
        ssq.findViewById(R.id.betting_bet).performClick();
        assertEquals(null, shadowOf(ssq).getNextStartedActivity());
        assertEquals(ssq.betItem.betHint(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Quick 3 sum: the "big" shortcut picks the sums 11 to 18, one stake each.
        BettingActivity kuai3 = openBetting("kuai3");
        kuai3.findViewById(R.id.kuai3_button_1).performClick();
        assertEquals(8, kuai3.betItem.getBetCount());
        assertEquals(Integer.valueOf(8), kuai3.betItem.getChosenBalls(0).get(0));
    }

    @Test
    public void aDailyGameFromItsHallCardIsPickedAndConfirmed() throws Exception {
        // pl5's card, among the cards the hall shows unfolded, opens its betting page with the stand-in's latest draw.
        HallNewActivity hall = HallNewActivityTest.openHall();
        hall.findViewById(R.id.expand).performClick();
        HallNewActivityTest.idle();
        BettingActivity pl5 = open(cardTapped(hall, "pl5"));
        assertEquals("pl5", pl5.betItem.getGameEn());
        assertEquals("6 2 9 1 4", ((TextView) pl5.findViewById(R.id.open_ball_numbers)).getText().toString());

        // A digit in each of the five positions: one stake.
        for (int row = 0; row < 5; row++) {
            tap(pl5, ballSet(pl5, row), row + 1);
        }
        pl5.findViewById(R.id.betting_bet).performClick();
        BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class,
                shadowOf(pl5).getNextStartedActivity()).setup().get();
        assertEquals("共1注 2元", ((TextView) confirm.findViewById(R.id.bet_confirm_summary)).getText().toString());
        ListView bets = (ListView) confirm.findViewById(R.id.bet_confirm_list);
        assertEquals("1 2 3 4 5", ((TextView) bets.getAdapter().getView(0, null, bets).findViewById(R.id.bet_item_numbers)).getText().toString());
    }

    @Test
    public void aHighFrequencyGamesBallsReadWhatTheyBet() throws Exception {
        // The 高频彩 cards, under the hall's unfolded cards.
        HallNewActivity hall = HallNewActivityTest.openHall();
        hall.findViewById(R.id.expand).performClick();
        HallNewActivityTest.idle();
        hall.getWindow().getDecorView().findViewWithTag("gaopin").performClick();
        HallNewActivityTest.idle();
        // 飞鱼's 任选二胆拖, picked in the rule popup under that name, titles the page so; its balls read the numbers they bet.
        BettingActivity feiyu = open(cardTapped(hall, "feiyu"));
        pickRule(feiyu, "任选二胆拖");
        assertEquals("任选二胆拖", feiyu.ruleButton.getText().toString());
        assertEquals("普通投注|任选一 任选二 任选三 前一直选 前二直选 前三直选|胆拖投注|[任选二胆拖] 任选三胆拖", pickRule(feiyu, "任选二胆拖"));
        tapLabelled(feiyu, 0, "03");
        tapLabelled(feiyu, 1, "05");
        assertEquals("3 5|任选二胆拖 1注 2元|×|", confirmedRow(feiyu));
        assertEquals("我认为必出的号码 至少选择1个,最多1个|我认为可能出的号码 至少选1个,最多7个", hints(feiyu));
        // 11选5's and 快乐彩's rule popups list the bet items' categories, the rule shown marked; each 胆拖 rule
        // has its row hints and the prize of its plain rule.
        BettingActivity d11 = open(cardTapped(hall, "d11"));
        pickRule(d11, "任二胆拖");
        assertEquals("任二胆拖", d11.ruleButton.getText().toString());
        assertEquals("任二，单注奖金6元", ((TextView) d11.findViewById(R.id.bet_panel_hint)).getText().toString());
        assertEquals("我认为必出的号码 请选择1个|我认为可能出的号码 至少选1个,最多10个", hints(d11));
        assertEquals("普通投注|任选二 任选三 任选四 任选五 任选六 任选七 任选八 前一直选 前二直选 前二组选 前三直选 前三组选|"
                + "胆拖投注|[任二胆拖] 任三胆拖 任四胆拖 任五胆拖 任六胆拖 任七胆拖 任八胆拖 前二组选胆拖 前三组选胆拖", pickRule(d11, "前二直选"));
        assertEquals("", hints(d11));
        pickRule(d11, "前三组选胆拖");
        assertEquals("前三组选胆拖", d11.ruleButton.getText().toString());
        assertEquals("我认为必出的号码 至少选择1个,最多2个|我认为可能出的号码 至少选1个,最多10个", hints(d11));
        BettingActivity klc = open(cardTapped(hall, "klc"));
        assertTrue(pickRule(klc, "任二胆拖").startsWith("普通投注|"));
        assertEquals("任二，单注奖金4元", ((TextView) klc.findViewById(R.id.bet_panel_hint)).getText().toString());
        assertEquals("我认为必出的号码 至少选1个，最多1个|我认为可能出的号码 胆码加拖码不少于2个", hints(klc));
        // 快3's plain rules read their prize and show their picture; its 胆拖 rules are named so.
        BettingActivity kuai3 = open(cardTapped(hall, "kuai3"));
        assertTrue(pickRule(kuai3, "三不同号").endsWith(" 二不同号\\n奖金8元\\n\\uFFFC|胆拖投注|三不同号 二不同号"));
        assertEquals("三不同号胆拖", kuai3.ruleButton.getText().toString());
        // 大小单双 on both 时时彩: the balls read the options they bet.
        for (String game : new String[] {"ssc", "jxssc"}) {
            BettingActivity ssc = open(cardTapped(hall, game));
            pickRule(ssc, "大小单双");
            tapLabelled(ssc, 0, "双");
            tapLabelled(ssc, 1, "大");
            assertEquals("双 大|大小单双 1注 2元|×|", confirmedRow(ssc));
        }
    }

    private static Intent cardTapped(HallNewActivity hall, String game) {
        hall.getWindow().getDecorView().findViewWithTag(game).performClick();
        return shadowOf(hall).getNextStartedActivity();
    }

    /**
     * Picks the rule of that name in the page's rule popup: what the popup read, its titles and rows
     * apart (|), the rule it marked in brackets.
     */
    private static String pickRule(BettingActivity activity, String rule) {
        ((View) activity.ruleButton.getParent()).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<String> read = new ArrayList<String>();
        View picked = null;
        for (int line = 0; line < popup.getChildCount(); line++) {
            if (!(popup.getChildAt(line) instanceof ViewGroup)) {
                read.add(((TextView) popup.getChildAt(line)).getText().toString());
                continue;
            }
            ViewGroup rules = (ViewGroup) popup.getChildAt(line);
            ArrayList<String> texts = new ArrayList<String>();
            for (int i = 0; i < rules.getChildCount(); i++) {
                TextView choice = (TextView) rules.getChildAt(i);
                String text = choice.getText().toString();
                picked = rule.equals(text) ? choice : picked;
                texts.add(choice.isSelected() ? "[" + text + "]" : text);
            }
            read.add(String.join(" ", texts));
        }
        picked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("|", read).replace("\n", "\\n").replace("\uFFFC", "\\uFFFC");
    }

    /** The hints shown over the rows, | apart. */
    private static String hints(BettingActivity activity) {
        String read = "";
        for (View row : activity.betView.groupViews) {
            TextView hint = (TextView) row.findViewById(R.id.ball_row_text);
            read += hint.getVisibility() == View.VISIBLE ? (read.isEmpty() ? "" : "|") + hint.getText() : "";
        }
        return read;
    }

    /** Taps the ball of a row that reads label. */
    private static void tapLabelled(BettingActivity activity, int row, String label) {
        BetView balls = ballSet(activity, row);
        String read = "";
        for (int i = 0; balls.getBallButton(i) != null; i++) {
            read += balls.getBallButton(i).getText() + " ";
            if (label.equals(balls.getBallButton(i).getText().toString())) {
                tap(activity, balls, i);
                return;
            }
        }
        throw new AssertionError("no ball reads " + label + ": " + read);
    }

    /** Bets the picks: the confirm page's row. */
    private static String confirmedRow(BettingActivity activity) {
        activity.findViewById(R.id.betting_bet).performClick();
        BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView bets = (ListView) confirm.findViewById(R.id.bet_confirm_list);
        return HallNewActivityTest.texts(bets.getAdapter().getView(0, null, bets));
    }

    /** The omission shown under a ball: the label beside the ball's button. */
    private static String omitText(BetView row, int ball) {
        View button = row.getBallButton(ball);
        return ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString().trim();
    }

    private static int count(BetView balls) {
        int checked = 0;
        for (boolean b : balls.getCheckedStates()) {
            checked += b ? 1 : 0;
        }
        return checked;
    }

    private static void assertPick(ArrayList<Integer> picked, int count, int range) {
        assertEquals(count, picked.size());
        assertEquals(count, new HashSet<Integer>(picked).size());
        for (int ball : picked) {
            assertTrue(ball >= 0 && ball < range);
        }
    }

    /** Loads the game list, then opens the betting page for the game's period on sale. */
    public static BettingActivity openBetting(String gameEn) throws Exception {
        AppContext.getInstance().refresh();
        for (long end = System.currentTimeMillis() + 10000;
                AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn) == null
                        && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BettingActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn).getCurPeriodName());
        return open(intent);
    }

    /** Opens the betting page the intent names. */
    private static BettingActivity open(Intent intent) throws Exception {
        String gameEn = intent.getStringExtra("gameEn");
        ActivityController<BettingActivity> controller = Robolectric.buildActivity(BettingActivity.class, intent).setup();
        BettingActivity activity = controller.get();
        // The latest draws and omissions come from the server.
        for (long end = System.currentTimeMillis() + 10000;
                AppContext2.getInstance().getPeriodCache(gameEn) == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String rowLabel(BettingActivity activity, int row) {
        return ((TextView) activity.betView.groupViews[row].findViewById(R.id.ball_row_label)).getText().toString();
    }

    public static BetView ballSet(BettingActivity activity, int row) {
        return (BetView) activity.betView.groupViews[row].findViewById(R.id.ballset);
    }

    /** Taps a ball of a row the way a finger does, through the page's window. */
    public static void tap(BettingActivity activity, BetView row, int ball) {
        View button = row.getBallButton(ball);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
