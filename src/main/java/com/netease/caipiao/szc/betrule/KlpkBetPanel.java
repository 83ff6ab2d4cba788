/*
 * Drives the betting panel for the klpk game category. It builds one or two card rows per rule,
 * feeds them bitmaps, descriptions, bonus text and omission counts, and keeps the bet item's
 * chosen balls in step with what the rows show. refreshView is the main path: it loads the shared
 * images through loadDrawables, picks a ball style and omission tables from the rule code, then
 * configures each row's PKBetView and wires listeners back into the panel. setupOverlay creates
 * the overlay that randomPick animates its deal on, and the deal's result comes back into row 0
 * through KlpkDealFinishListener. getCheckedBalls and restoreChecked share one flat flag layout,
 * and onBetWayClick opens a rule chooser whose dismissal shows the panel again.
 */
package com.netease.caipiao.szc.betrule;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.context.LotteryContext;
import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.ui.RuleChooserPopup;
import com.netease.caipiao.common.ui.SoundHelper;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.KlpkOverlayView;
import com.netease.caipiao.common.widget.PKBetView;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.adapter.KlpkRuleAdapter;
import com.netease.caipiao.szc.views.bet.BetPanelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseBetPanel, which declares betItem, activity, gameType, rowCount, rowViews,
 * ballContainer, needsInflate, ballStyle and betWayButton; this class reads and writes those
 * fields.
 */
public class KlpkBetPanel extends BaseBetPanel {

    /**
     * The rule chooser popup that is currently open. onBetWayClick creates a new one each time,
     * and it is set back to null when it is dismissed or when randomPick closes it.
     */
    RuleChooserPopup chooser = null;

    /**
     * Shared images that loadDrawables creates once and hands to the rows and the overlay.
     * suitDrawables is used for ball styles 2 and 5, and ballDrawables for every other style.
     */
    public Drawable[] suitDrawables = null;
    public Drawable[] ballDrawables = null;
    /**
     * Three drawables that go only to the overlay view; releaseBitmaps clears their callbacks.
     */
    Drawable[] pkMenDrawables = null;
    /**
     * Decoded the first time they are needed and passed to each PKBetView through its setBitmapB
     * to setBitmapF calls; releaseBitmaps recycles all five.
     */
    public Bitmap highlightBitmap = null;
    public Bitmap checkBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap bgBitmap = null;
    public Bitmap shadowBitmap = null;
    /**
     * Full-window layer added in setupOverlay. It stays invisible except while randomPick plays
     * the deal animation.
     */
    KlpkOverlayView overlayView;
    /**
     * Full-window dialog built in setupOverlay; randomPick dismisses it before dealing.
     */
    public Dialog dialog;
    /**
     * Loaded from an asset in setupOverlay and passed to each row's PKBetView in refreshView.
     */
    Typeface typeface;

    /**
     * Only passes the arguments to BaseBetPanel; the images and the overlay are created later by
     * loadDrawables and setupOverlay.
     */
    public KlpkBetPanel(BettingActivity activity, String type) {
        super(activity, type);
    }

    // Builds a two-row table: row 0 from the first key's data, row 1 from the second's, -1 where missing.
    private int[][] extractPositions(StringCodec codec, int row, int col,
                                     String strng1, String strng2) {
        // row must be at least 2 because both rows are written. Only the first inner array of each
        // key's data is read, so any further rows stored under that key are ignored.
        int[][] positions = new int[row][col];

        int[][] id = codec.omitMap.get(strng1);
        for (int i = 0; i < col; i++) {
            // A column gets -1 when the key is absent, has no rows, or its first row is shorter
            // than col. For example, with col 13 and a first row of 10 entries, columns 10 to 12
            // are set to -1.
            positions[0][i] = (id != null && id.length >= 1 && id[0] != null && i <= id[0].length - 1) ? id[0][i] : -1;
        }

        id = codec.omitMap.get(strng2);
        for (int i = 0; i < col; i++) {
            positions[1][i] = (id != null && id.length >= 1 && id[0] != null && i <= id[0].length - 1) ? id[0][i] : -1;
        }
        return positions;
    }

    /**
     * Recycles the five decoded bitmaps and clears the callback of every drawable in the three
     * arrays. After recycling, the bitmaps can no longer be drawn, which is why only onDestroyView
     * calls this.
     */
    private void releaseBitmaps() {
        if (highlightBitmap != null) {
            highlightBitmap.recycle();
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
        }
        if (suitDrawables != null) {
            for (Drawable drawable : suitDrawables) {
                if (drawable != null)
                    drawable.setCallback(null);
            }
        }
        if (ballDrawables != null) {
            for (Drawable drawable : ballDrawables) {
                if (drawable != null)
                    drawable.setCallback(null);
            }
        }
        if (pkMenDrawables != null) {
            for (Drawable drawable : pkMenDrawables) {
                if (drawable != null)
                    drawable.setCallback(null);
            }
        }

        if (checkBitmap != null) {
            checkBitmap.recycle();
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
        }
    }

    /**
     * Hides the panel and marks the rule button and its parent as selected, then builds and
     * configures a new rule chooser. RuleChooserListener undoes the hiding and the selection when
     * the chooser closes.
     */
    @Override
    public void onBetWayClick(View v) {
        setShowing(false);
        activity.eventLogger.addEvent("switch_betway", gameType);
        ((View) activity.ruleButton.getParent()).setSelected(true);
        activity.ruleButton.setSelected(true);

        if ("klpk".equals(betItem.getGameCategory())) {
            // A click from the custom_botton view is not logged under klpkdata; a click from any
            // other view is.
            if (v.getId() != R.id.custom_botton) {
                activity
                        .eventLogger
                        .addEvent("klpkdata",
                                activity.klpkEvents[2]);
            }
        }

        // The activity can turn rule switching off, in which case no chooser is built.
        if (!activity.canSwitchRule) {
            return;
        }

        chooser = new RuleChooserPopup(activity);
        KlpkRuleAdapter ruleAdapter = new KlpkRuleAdapter(activity);
        // The bet item supplies two rule groups, and a parallel category list is passed to the
        // adapter along with them.
        List<CharSequence[]> list = ((KLPKBetItem) betItem)
                .generateKlpk3RuleChoices();
        ruleAdapter.setRules(list,
                ((KLPKBetItem) betItem).generateKlpk3RuleChoicesCategory());

        // Recent rules are handed to the adapter only when the list is not empty.
        List recentRules = activity.getMoreAwardRules();
        if (recentRules.size() > 0) {
            ruleAdapter.setRecentRules(recentRules);
        }

        // The flat rule code is split into a group and a position. Codes below the size of the
        // first group stay in group 0; larger codes go to group 1 with that size subtracted. For
        // example, with 6 entries in group 0, code 8 selects group 1, position 2.
        int rule = betItem.getRuleCode();
        int idx1 = 0;
        int idx2 = 0;
        if (rule < list.get(0).length) {
            idx1 = 0;
            idx2 = rule;
        } else {
            idx1 = 1;
            idx2 = rule - list.get(0).length;
        }
        chooser.setSelection(idx1, idx2);
        chooser.setGameType(gameType);
        chooser.setTextSize(14f);
        chooser.setTextColor(activity.getResources().getColorStateList(
                R.color.selector_terminal_text_color_black));
        chooser.setAdapter(ruleAdapter);
        chooser.setBackground(R.drawable.gl50042);
        chooser.setTitle(R.string.bet_title);

        chooser.setAnchor(activity.findViewById(R.id.numbers_divider));
        // Both listeners hold a reference to the panel. A pick switches the rule, and a dismiss
        // clears chooser and resets the selection.
        chooser.setOnRuleSelectedListener(new RuleSelectedListener(this, ruleAdapter));

        chooser.setOnDismissListener(new RuleChooserListener(this));
    }

    /**
     * Reapplies a flag array laid out the way getCheckedBalls produces it. A null array is
     * ignored, and categories other than klpk are left untouched.
     */
    @Override
    public void restoreChecked(boolean[] checked) {
        if (checked == null) {
            return;
        }
        if ("klpk".equals(betItem.getGameCategory())) {
            // Rule 0 and rules 6 to 11 use one row, so flag i maps directly to ball i of row 0.
            // Rules 2 and 4 match neither branch and restore nothing.
            if (betItem.getRuleCode() == 0 || (betItem.getRuleCode() >= 6 && betItem.getRuleCode() <= 11)) {
                PKBetView pkBetView = (PKBetView) ballContainer.getChildAt(0).findViewById(R.id.klpk);
                for (int i = 0; i < pkBetView.getBallCount(); i++) {
                    pkBetView.setChecked(i, checked[i]);
                }
                pkBetView.onBallClicked(0);
            } else if (betItem.getRuleCode() == 1 || betItem.getRuleCode() == 3
                    || betItem.getRuleCode() == 5) {
                // Rules 1, 3 and 5 put the single ball of the second row in flag 0, and flag i+1
                // maps to ball i of row 0. For example, flags {true, false, true} check row 1's
                // ball and ball 1 of row 0.
                PKBetView pkDuizi = (PKBetView) ballContainer.getChildAt(1).findViewById(R.id.klpk);
                pkDuizi.setChecked(0, checked[0]);
                pkDuizi.onBallClicked(0);
                PKBetView pkBetView = (PKBetView) ballContainer.getChildAt(0).findViewById(R.id.klpk);
                for (int i = 0; i < pkBetView.getBallCount(); i++) {
                    pkBetView.setChecked(i, checked[i + 1]);
                }
                pkBetView.onBallClicked(0);
            }
        }
    }

    /**
     * Rebuilds the rows for the current rule. It chooses descriptions, row titles, a ball style
     * and up to four omission tables, configures each row view, and finishes with updateBetInfo.
     */
    @Override
    protected void refreshView() {

        KLPKBetItem ballView = (KLPKBetItem) betItem;

        betWayButton.setPadding(StringUtils.dip2px(activity, 4), 0,
                StringUtils.dip2px(activity, 4), 0);
        betWayButton.setOnClickListener(activity);

        if (betWayButton != null) {
            betWayButton.setVisibility(View.VISIBLE);
        }

        // The rows below need the shared images, so they are loaded before any row is configured.
        // loadDrawables only creates images whose fields are still null.
        loadDrawables();

        // ballStyle is a field. The row loop switches it to 7 for row 1, so it must be reset here
        // before each rebuild.
        ballStyle = 0;
        boolean isJinPk = false;
        // Titles for the two rows of the two-row rules, indexed by row.
        String[] choices = new String[] { "单选", "包选" };
        String[] title = null;
        String[] desc = null;
        StringCodec codec = LotteryContext.getInstance().getOmitCodec(gameType);
        // Four omission tables, one per key variant. Each is indexed by row and then by ball, and
        // is passed to PKBetView.setOmitLists one row at a time.
        int[][] omit1 = null;
        int[][] omit2 = null;
        int[][] omit3 = null;
        int[][] omit4 = null;

        // Omission data is used only when the codec belongs to the current period. isJinPk becomes
        // true only with a non-empty period key that equals codec.period and a non-null omitMap.
        String result = BetPanelFactory.getPeriodKey(activity.period, gameType);
        if (!StringUtils.isEmpty(result) && codec != null
                && result.equals(codec.period) && codec.omitMap != null) {
            isJinPk = true;
        }

        if (isJinPk) {
            // Default lookups keyed by the formatter's rule key and item encodings. The rule
            // branches below replace them when their own keys are present.
            omit1 = codec.omitMap.get(BetTextFormatter.getRuleKey(betItem));
            omit2 = codec.omitMap.get(BetTextFormatter.encodeBetItem(betItem));
            omit3 = codec.omitMap.get(BetTextFormatter.encodeBetItemAlt(betItem));
            omit4 = codec.omitMap.get(BetTextFormatter.encodeBetItemAlt2(betItem));
        }

        // Rule 0 shows one description, and when omission data applies it always reads the four
        // baoxuan_general tables.
        if (((KLPKBetItem) betItem).getRuleCode() == 0) {
            desc = new String[] { "<font color='#b7e3ed'>即将开出3张扑克，我猜会开</font>" };
            ballStyle = 0;
            if (isJinPk) {
                omit1 = codec.omitMap.get("baoxuan_general");
                omit2 = codec.omitMap.get(StringCodec.encode("baoxuan_general"));
                omit3 = codec.omitMap.get(StringCodec.encodeAlt("baoxuan_general"));
                omit4 = codec.omitMap.get(StringCodec.encodeAlt2("baoxuan_general"));
            }
        } else if (((KLPKBetItem) betItem).getRuleCode() == 1) {
            String desc1 = "<font color='#b7e3ed'><small>所选的对子开出(不分花色)即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                    + "</small></font>";
            String desc2 = "<font color='#b7e3ed'><small>只要开出对子(任意数字)即中</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 1) + "元"
                    + "</small></font>";
            desc = new String[] { desc1, desc2 };
            title = choices;
            ballStyle = 1;
            // The two-row rules switch to combined tables only when both raw keys exist; otherwise
            // the default lookups above stay. Each of the four tables is built with
            // extractPositions from the raw, encode, encodeAlt and encodeAlt2 forms of the same
            // pair of keys.
            if (isJinPk && codec.omitMap.get("duizi_general") != null
                    && codec.omitMap.get("duizibaoxuan_general") != null) {
                // 13 columns per row for this rule; extractPositions fills columns beyond the
                // stored data with -1.
                omit1 = extractPositions(codec, 2, 13, "duizi_general",
                        "duizibaoxuan_general");
                omit2 = extractPositions(codec, 2, 13,
                        StringCodec.encode("duizi_general"),
                        StringCodec.encode("duizibaoxuan_general"));
                omit3 = extractPositions(codec, 2, 13,
                        StringCodec.encodeAlt("duizi_general"),
                        StringCodec.encodeAlt("duizibaoxuan_general"));
                omit4 = extractPositions(codec, 2, 13,
                        StringCodec.encodeAlt2("duizi_general"),
                        StringCodec.encodeAlt2("duizibaoxuan_general"));
            }

        } else if (((KLPKBetItem) betItem).getRuleCode() == 3) {
            String desc1 = "<font color='#b7e3ed'><small>开出的3张牌都是所选的花色即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                    + "</font>";
            String desc2 = "<font color='#b7e3ed'><small>任意花色，只要开出同花即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 1) + "元"
                    + "</small></font>";
            desc = new String[] { desc1, desc2 };
            title = choices;
            ballStyle = 2;
            if (isJinPk && codec.omitMap.get("tonghua_general") != null
                    && codec.omitMap.get("tonghuabaoxuan_general") != null) {
                // Only 4 columns per row for this rule.
                omit1 = extractPositions(codec, 2, 4, "tonghua_general",
                        "tonghuabaoxuan_general");
                omit2 = extractPositions(codec, 2, 4,
                        StringCodec.encode("tonghua_general"),
                        StringCodec.encode("tonghuabaoxuan_general"));
                omit3 = extractPositions(codec, 2, 4,
                        StringCodec.encodeAlt("tonghua_general"),
                        StringCodec.encodeAlt("tonghuabaoxuan_general"));
                omit4 = extractPositions(codec, 2, 4,
                        StringCodec.encodeAlt2("tonghua_general"),
                        StringCodec.encodeAlt2("tonghuabaoxuan_general"));
            }

        } else if (((KLPKBetItem) betItem).getRuleCode() == 4) {
            // Rule 4 maps to ballStyle 3 and uses 12-column tables.
            ballStyle = 3;
            String desc1 = "<font color='#b7e3ed'><small>所选的顺子开出(不分花色)即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                    + "</small></font>";
            String desc2 = "<font color='#b7e3ed'><small>任意数字，只要开出顺子即中</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 1) + "元"
                    + "</small></font>";
            desc = new String[] { desc1, desc2 };
            title = choices;
            if (isJinPk && codec.omitMap.get("shunzi_general") != null
                    && codec.omitMap.get("shunzibaoxuan_general") != null) {
                omit1 = extractPositions(codec, 2, 12, "shunzi_general",
                        "shunzibaoxuan_general");
                omit2 = extractPositions(codec, 2, 12,
                        StringCodec.encode("shunzi_general"),
                        StringCodec.encode("shunzibaoxuan_general"));
                omit3 = extractPositions(codec, 2, 12,
                        StringCodec.encodeAlt("shunzi_general"),
                        StringCodec.encodeAlt("shunzibaoxuan_general"));
                omit4 = extractPositions(codec, 2, 12,
                        StringCodec.encodeAlt2("shunzi_general"),
                        StringCodec.encodeAlt2("shunzibaoxuan_general"));
            }

        } else if (((KLPKBetItem) betItem).getRuleCode() == 2) {
            // Rule code 2 maps to ballStyle 4, so style numbers do not follow rule codes in order.
            ballStyle = 4;
            String desc1 = "<font color='#b7e3ed'><small>所选的豹子开出(不分花色)即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                    + "</small></font>";
            String desc2 = "<font color='#b7e3ed'><small>任意数字，只要开出豹子即中</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 1) + "元"
                    + "</small></font>";
            desc = new String[] { desc1, desc2 };
            title = choices;
            if (isJinPk && codec.omitMap.get("baozi_general") != null
                    && codec.omitMap.get("baozibaoxuan_general") != null) {
                omit1 = extractPositions(codec, 2, 13, "baozi_general",
                        "baozibaoxuan_general");
                omit2 = extractPositions(codec, 2, 13,
                        StringCodec.encode("baozi_general"),
                        StringCodec.encode("baozibaoxuan_general"));
                omit3 = extractPositions(codec, 2, 13,
                        StringCodec.encodeAlt("baozi_general"),
                        StringCodec.encodeAlt("baozibaoxuan_general"));
                omit4 = extractPositions(codec, 2, 13,
                        StringCodec.encodeAlt2("baozi_general"),
                        StringCodec.encodeAlt2("baozibaoxuan_general"));
            }

        } else if (((KLPKBetItem) betItem).getRuleCode() == 5) {

            // Rule 5 uses style 5, which, like style 2 for rule 3, draws with suitDrawables.
            ballStyle = 5;

            String desc1 = "<font color='#b7e3ed'><small>开出同花顺且为所选花色即中奖</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                    + "</small></font>";
            String desc2 = "<font color='#b7e3ed'><small>任意花色，只要开出同花顺就中</small></font><font color='#ffc600'><small>"
                    + DynamicBonus.getInstance().getKlpkJiajiangBonusString(gameType,
                    ((KLPKBetItem) betItem).getRuleCode(), 1) + "元"
                    + "</small></font>";
            desc = new String[] { desc1, desc2 };
            title = choices;
            if (isJinPk && codec.omitMap.get("tonghuashun_general") != null
                    && codec.omitMap.get("tonghuashunbaoxuan_general") != null) {
                omit1 = extractPositions(codec, 2, 4, "tonghuashun_general",
                        "tonghuashunbaoxuan_general");
                omit2 = extractPositions(codec, 2, 4,
                        StringCodec.encode("tonghuashun_general"),
                        StringCodec.encode("tonghuashunbaoxuan_general"));
                omit3 = extractPositions(codec, 2, 4,
                        StringCodec.encodeAlt("tonghuashun_general"),
                        StringCodec.encodeAlt("tonghuashunbaoxuan_general"));
                omit4 = extractPositions(codec, 2, 4,
                        StringCodec.encodeAlt2("tonghuashun_general"),
                        StringCodec.encodeAlt2("tonghuashunbaoxuan_general"));
            }

        } else if (((KLPKBetItem) betItem).getRuleCode() >= 6
                && ((KLPKBetItem) betItem).getRuleCode() <= 11) {
            // Rules 6 to 11 share style 6 and a single row; only their descriptions differ.
            ballStyle = 6;
            if (((KLPKBetItem) betItem).getRuleCode() == 6) {
                desc = new String[] { "<font color='#b7e3ed'><small>"
                        + "至少选1个号，猜对任意1个开奖号(不分花色)即中"
                        + "</small></font><font color='#ffc600'><small>"
                        + DynamicBonus.getInstance()
                        .getKlpkJiajiangBonusString(gameType,
                                ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                        + "</small></font>" };
            } else if (((KLPKBetItem) betItem).getRuleCode() == 7) {
                desc = new String[] { "<font color='#b7e3ed'><small>"
                        + "至少选2个号，猜对任意2个开奖号(不分花色)即中"
                        + "</small></font><font color='#ffc600'><small>"
                        + DynamicBonus.getInstance()
                        .getKlpkJiajiangBonusString(gameType,
                                ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                        + "</small></font>" };
            } else {
                // For rules 8 to 11 the minimum count is the rule code minus 5. For example, rule
                // 9 asks for at least 4 numbers.
                desc = new String[] { "<font color='#b7e3ed'><small>"
                        + "至少选"
                        + (((KLPKBetItem) betItem).getRuleCode() + 1 - 6)
                        + "个号，选号包含开奖号(不分花色)即中"
                        + "</small></font><font color='#ffc600'><small>"
                        + DynamicBonus.getInstance()
                        .getKlpkJiajiangBonusString(gameType,
                                ((KLPKBetItem) betItem).getRuleCode(), 0) + "元"
                        + "</small></font>" };
            }
            // All six of these rules read the same renxuan_general tables without checking that
            // the keys exist. A missing key leaves a null table, which the row loop turns into
            // null row slices.
            if (isJinPk) {
                omit1 = codec.omitMap.get("renxuan_general");
                omit2 = codec.omitMap.get(StringCodec.encode("renxuan_general"));
                omit3 = codec.omitMap.get(StringCodec.encodeAlt("renxuan_general"));
                omit4 = codec.omitMap.get(StringCodec.encodeAlt2("renxuan_general"));
            }
        } else {
            // Any other rule code keeps the two titles but sets no description.
            title = choices;
        }

        // needsInflate decides whether to build fresh row views, adding them to ballContainer and
        // storing them in rowViews, or to reuse the views stored by an earlier call.
        for (int j = 0; j < rowCount; j++) {
            View v = null;
            if (needsInflate) {
                v = LayoutInflater.from(activity).inflate(
                        R.layout.fragment_choice_klpk, null);

                ballContainer.addView(v);
                rowViews[j] = v;
            } else {
                v = rowViews[j];
            }

            View view = v
                    .findViewById(R.id.klpk_other_bet_params);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            // Titles appear only for the two-row rules; single-row rules hide the title view.
            if (title != null) {
                ((TextView) v
                        .findViewById(R.id.klpk_other_bet_play))
                        .setVisibility(View.VISIBLE);
                ((TextView) v
                        .findViewById(R.id.klpk_other_bet_play))
                        .setText(title[j]);
            } else {
                ((TextView) v
                        .findViewById(R.id.klpk_other_bet_play))
                        .setVisibility(View.GONE);
            }

            ((TextView) v
                    .findViewById(R.id.klpk_other_bet_desc))
                    .setText(Html.fromHtml(desc[j]));

            // Rules 6 to 11 show the extra image and make the row's order button start a random
            // pick through onShake. Other rules make the button trigger the page's bet button.
            if (((KLPKBetItem) betItem).getRuleCode() >= 6
                    && ((KLPKBetItem) betItem).getRuleCode() <= 11) {
                ((ImageView) v
                        .findViewById(R.id.klpk_qulava_bet_btn))
                        .setVisibility(View.VISIBLE);
                ((LinearLayout) v
                        .findViewById(R.id.ll_btn_bet_order))
                        .setOnClickListener(new RenxuanBetClickListener(this));
            } else {
                ((ImageView) v
                        .findViewById(R.id.klpk_qulava_bet_btn))
                        .setVisibility(View.GONE);
                ((LinearLayout) v
                        .findViewById(R.id.ll_btn_bet_order))
                        .setOnClickListener(new BetOrderClickListener(this));
            }

            PKBetView pkBetView = (PKBetView) v
                    .findViewById(R.id.klpk);

            pkBetView.setBitmapC(checkBitmap);

            // Row 1 always uses style 7, whatever the rule. Because ballStyle is a field, any
            // later row would keep style 7 as well.
            if (j == 1) {
                ballStyle = 7;
            }

            // Styles 2 and 5, which are row 0 of rules 3 and 5, draw with suitDrawables. All other
            // styles, including 7, use ballDrawables.
            if (ballStyle == 2 || ballStyle == 5) {
                pkBetView.setHuashe(suitDrawables);
            } else {
                pkBetView.setHuashe(ballDrawables);
            }


            // Style 0 makes the description full width and centres it.
            if (ballStyle == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((TextView) v
                        .findViewById(R.id.klpk_other_bet_desc))
                        .setLayoutParams(params);
                ((TextView) v
                        .findViewById(R.id.klpk_other_bet_desc))
                        .setGravity(Gravity.CENTER);
            }

            pkBetView.setBitmapF(shadowBitmap);
            pkBetView.setBitmapE(maskBitmap);
            pkBetView.setBitmapB(bgBitmap);
            pkBetView.setBitmapD(highlightBitmap);
            pkBetView.setTypeface(typeface);
            pkBetView.setBallStyle(ballStyle);
            // The activity's four show-miss flags tell the view which of the four omission slices
            // to display.
            pkBetView.setShowOmit(activity.showMissFirst, activity.showMissSecond,
                    activity.showMissThird, activity.showMissFourth);
            // Each table contributes its row j, or null when the table is missing or has too few
            // rows. For example, a table with one row gives row 1 a null slice.
            if (isJinPk) {
                int[] p1 = (omit1 != null && omit1.length - 1 >= j) ? omit1[j] : null;
                int[] p2 = (omit2 != null && omit2.length - 1 >= j) ? omit2[j] : null;
                int[] p3 = (omit3 != null && omit3.length - 1 >= j) ? omit3[j] : null;
                int[] p4 = (omit4 != null && omit4.length - 1 >= j) ? omit4[j] : null;
                pkBetView.setOmitLists(p1, p2, p3, p4);
            } else {
                pkBetView.setOmitLists(null, null, null, null);
            }

            // Only style 0 makes a ball click open the rule chooser.
            if (ballStyle == 0) {
                pkBetView
                        .setBallClickListener(new BaoxuanBallClickListener(this));
			}
			pkBetView.setBonus(ballView.getGameEn(),
					ballView.getRuleCode());
			// The balls come from the bet item, so a rebuilt row shows the choice already stored
			// for that row.
			pkBetView.setBalls(
					((KLPKBetItem) betItem)
							.getChosenBalls(j),
					((KLPKBetItem) betItem)
							.getTotalBallCount(j));
			// Each row's listener carries its row index, so checks are written back to that row's
			// list of chosen balls.
			pkBetView
					.setOnBallCheckListener(new BallCheckListener(this, j));
		}

		// Called last, so the bet information reflects the rows just configured.
		updateBetInfo();
	}

	/**
	 * Flattens the chosen balls into 14 flags for klpk types, in the layout restoreChecked reads;
	 * other categories get null.
	 */
	@Override
	public boolean[] getCheckedBalls() {
		if(LotteryType.isKLPK(betItem.getGameCategory())) {
			boolean[] flags=new boolean[14];
			// One-row rules set flag b for each chosen ball b of row 0, so ball indices must be
			// below 14.
			if (((KLPKBetItem) betItem).getRuleCode() == 0 || (((KLPKBetItem) betItem).getRuleCode() >= 6 && ((KLPKBetItem) betItem).getRuleCode() <= 11)) {
				for (int i = 0; i < ((KLPKBetItem) betItem).getChosenBalls(0).size(); i++) {
					flags[((KLPKBetItem) betItem).getChosenBalls(0).get(i)] = true;
				}
			} else if (((KLPKBetItem) betItem).getRuleCode() == 1 || ((KLPKBetItem) betItem).getRuleCode() == 3 || ((KLPKBetItem) betItem).getRuleCode() == 5) {
				// For rules 1, 3 and 5, flag 0 records whether row 1 has any ball, and ball b of
				// row 0 sets flag b+1. For example, row 0 {2, 5} with a non-empty row 1 sets flags
				// 0, 3 and 6. For rules 2 and 4 every flag stays false.
				flags[0] = ((KLPKBetItem) betItem).getChosenBalls(1).size() > 0 ? true : false;
				for (int i = 0; i < ((KLPKBetItem) betItem).getChosenBalls(0).size(); i++) {
					flags[((KLPKBetItem) betItem).getChosenBalls(0).get(i) + 1] = true;
				}
			}
			return flags;
		}
		return null;
	}

	/**
	 * Prepares the klpk look of the page: adds the invisible overlay, loads the images and the
	 * typeface, restyles the surrounding views and builds the full-window dialog. For other
	 * categories it returns at once and overlayView stays null.
	 */
	public void setupOverlay() {
        if (!"klpk".equals(betItem.getGameCategory())) {
			return;
		}
		// addContentView places the overlay on top of the existing content, filling the window.
		overlayView = new KlpkOverlayView(activity);
		activity.addContentView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		overlayView.setVisibility(View.INVISIBLE);

		loadDrawables();

		typeface = Typeface.createFromAsset(activity.getAssets(), "AmericanTypewriterStd-Med.otf");
		overlayView.setHuaDrawAble(suitDrawables);
		overlayView.setpkMen(pkMenDrawables);

		// The views below belong to the activity layout, and each one is restyled for this
		// category using resources.
		activity.findViewById(R.id.trend_divider)
				.setBackgroundResource(R.drawable.terminal_bg_selected);
		activity.findViewById(R.id.trend_title).setBackgroundResource(R.drawable.gl50042);
		activity.findViewById(R.id.numbers).setBackgroundResource(R.drawable.pk_haoma_bg);
		activity.findViewById(R.id.numbers_divider)
				.setBackgroundResource(R.drawable.terminal_bg_divider);
		activity.findViewById(R.id.bet_location_divider).setBackgroundResource(R.drawable.terminal_bg_divider);
		activity.findViewById(R.id.miss_history_divider).setBackgroundResource(R.drawable.terminal_bg_divider);
		activity.findViewById(R.id.chase_divider).setBackgroundResource(R.drawable.terminal_bg_divider);
		activity.findViewById(R.id.bet_divider).setBackgroundResource(R.drawable.gl50034);
		activity.findViewById(R.id.trend_bottom_shadow).setBackgroundResource(R.drawable.szc_shadow_d);
		// The bottom view is hidden for this category.
		activity.findViewById(R.id.bottom).setVisibility(View.GONE);
		activity.findViewById(R.id.basic_divider).setBackgroundResource(R.drawable.terminal_bg_divider);
		activity.findViewById(R.id.sayisi_bottom_shadow).setBackgroundResource(R.drawable.d9);
		activity.findViewById(R.id.betting_info_more).setBackgroundResource(R.drawable.g50051);
		activity.findViewById(2131558760).setBackgroundResource(2130838108);

		// The header of the last trend loses its compound drawables and its text, and gets a fixed
		// background.
		View last_trend = activity.findViewById(R.id.last_trend);
		((TextView) last_trend.findViewById(R.id.top)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		last_trend.findViewById(R.id.top).setPadding(StringUtils.dip2px(activity, 4), 0, StringUtils.dip2px(activity, 4), 0);
		((TextView) last_trend.findViewById(R.id.top)).setText("");
		last_trend.findViewById(R.id.top).setBackgroundResource(R.drawable.shen_lou_lv_table_xuhao_nor);

		activity.findViewById(R.id.betting_trend_record).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.winning_record)).setTextColor(activity.getResources().getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.trend_record)).setTextColor(activity.getResources().getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.top)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.pre_1)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.klpk_miss_times)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.pre_2)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(2131558768)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(2131558492)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));
		((Button) activity.findViewById(R.id.betting_trend_refresh_btn)).setBackgroundResource(R.drawable.shape_round_rect_light_selector);
		((Button) activity.findViewById(R.id.betting_trend_refresh_btn)).setTextColor(activity.getResources()
				.getColor(R.color.color_d1e6f3));

		// The dialog fills the window: its window attributes are read, set to fill in both
		// directions and written back.
		dialog = new Dialog(activity, R.style.dialog);
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		// Clicks on the title and the custom button inside the dialog are handled by the activity.
		View v = View.inflate(activity, R.layout.fragment_miss_historty_dialog, null);
		v.findViewById(R.id.miss_title).setOnClickListener(activity);
		v.findViewById(R.id.custom_botton).setOnClickListener(activity);

		((TextView) activity.findViewById(R.id.rule_button))
				.setTextColor(activity.getResources().getColor(R.color.color_d1e6f3));
		((TextView) activity.findViewById(R.id.rule_button)).setCompoundDrawables(null, null, null, null);

		// The dialog is built here but not shown; randomPick only dismisses it.
		dialog.setContentView(v);
	}

	/**
	 * Creates each image only while its field is null, so the calls from refreshView and
	 * setupOverlay share one set. The drawable arrays hold four, four and three entries.
	 */
	public void loadDrawables() {
		if (highlightBitmap == null) {
			highlightBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.g50033);
		}
		if (bgBitmap == null){
			bgBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.pkzhezhao);
		}
		if (suitDrawables == null) {
			suitDrawables = new Drawable[] {
					activity.getResources().getDrawable(R.drawable.h),
					activity.getResources().getDrawable(R.drawable.d),
					activity.getResources().getDrawable(R.drawable.c),
					activity.getResources().getDrawable(R.drawable.s) };
		}
		if (ballDrawables == null) {
			ballDrawables = new Drawable[] {
					activity.getResources().getDrawable(R.drawable.ball_h),
					activity.getResources().getDrawable(R.drawable.ball_d),
					activity.getResources().getDrawable(R.drawable.ball_c),
					activity.getResources().getDrawable(R.drawable.ball_s) };
		}
		if (pkMenDrawables == null) {
			pkMenDrawables = new Drawable[] {
					activity.getResources().getDrawable(R.drawable.laohu),
					activity.getResources().getDrawable(R.drawable.long_wen),
					activity.getResources().getDrawable(R.drawable.fengzheng),
			};
		}
		if (checkBitmap == null) {
			checkBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.ao);
		}
		if (maskBitmap == null) {
			maskBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.pkzhezhao2);
		}
		if (shadowBitmap == null) {
			shadowBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.shadow);
		}
	}

	/**
	 * Does nothing when there is no bet item or the category is not klpk, which matches
	 * setupOverlay, whose setup also runs only for klpk.
	 */
	public void onDestroyView() {
		if (betItem == null || !"klpk".equals(betItem.getGameCategory())) {
			return;
		}

		releaseBitmaps();
	}

	/**
	 * Starts a random pick with an animation. It closes any open chooser, slider and dialog,
	 * clears row 0, lets CardHelper fill its shared card table, then passes the cards to
	 * overlayView and finishes in KlpkDealFinishListener. overlayView is assigned only in
	 * setupOverlay, so setupOverlay must have run first.
	 */
	public void randomPick() {
		betItem.isRandom=true;
		if (chooser != null) {
			chooser.dismiss();
			chooser = null;
		}
		if (activity.sliderView.getState() != 0) {
			activity.sliderView.collapse(false);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if ("klpk".equals(betItem.getGameCategory())) {
			activity.eventLogger.addEvent("klpkdata", activity.klpkEvents[8]);
		}
		SoundHelper.play(activity, activity.soundPool, activity.soundId);
		// Only row 0 is cleared, both in the bet item and in the view. The dealt balls are added
		// back to the same list when the deal finishes.
		betItem.getChosenBalls(0).clear();
		PKBetView pkBetView = (PKBetView) rowViews[0].findViewById(R.id.klpk);
		pkBetView.clearChecked();
		// randomCards fills the static CardHelper.cards. As read here, cards[0][6] is the number
		// of cards, cards[0][i] and cards[1][i] are the two values of card i, cards[1][6] is the
		// number of balls picked, and the ball indices start at cards[1][7].
		CardHelper.randomCards(betItem.getRuleCode(), CardHelper.cards);
		// Each point pairs the row 0 and row 1 entries of one card column, so three cards give a
		// 3-by-2 array.
		int[][] points = new int[CardHelper.cards[0][6]][2];
		for (int i = 0; i < CardHelper.cards[0][6]; i++) {
			points[i][0] = CardHelper.cards[0][i];
			points[i][1] = CardHelper.cards[1][i];
		}

		// The top of the visible frame is taken as the status bar height. Subtracting it turns
		// screen positions into coordinates inside the window content, where the overlay sits.
		Rect rect = new Rect();
		activity.getWindow()
				.getDecorView()
				.getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;

		int[][] handlePoint = new int[CardHelper.cards[0][6]][2];
		// With one ball and three cards, all three cards aim at the centre of that single ball, so
		// entries 0 and 2 copy entry 1.
		if (CardHelper.cards[1][6] == 1 && CardHelper.cards[0][6] == 3) {
			View view = pkBetView.getBallView(CardHelper.cards[1][7]);
			if (view != null) {
				Rect r = ListViewUtils.getRectOnScreen(view);
				handlePoint[1][0] = ((r.left + r.right) / 2);
				handlePoint[1][1] = ((r.top + r.bottom) / 2) - statusBarHeight;
				handlePoint[0][0] = handlePoint[1][0];
				handlePoint[2][0] = handlePoint[1][0];
				handlePoint[0][1] = handlePoint[1][1];
				handlePoint[2][1] = handlePoint[1][1];
			}
		} else {
			// Otherwise card i aims at the centre of ball i. Points for balls without a view, and
			// for cards beyond the ball count, stay at 0,0.
			for (int i = 0; i < CardHelper.cards[1][6]; i++) {
				View view = pkBetView.getBallView(CardHelper.cards[1][7 + i]);
				if (view != null) {
					Rect r = ListViewUtils.getRectOnScreen(view);
					handlePoint[i][0] = ((r.left + r.right) / 2);
					handlePoint[i][1] = ((r.top + r.bottom) / 2) - statusBarHeight;
				}
			}
		}

		overlayView.setVisibility(View.VISIBLE);

		// Rule 0 also shows a description from KLPKBetItem.BAO_XUAN_DES, chosen by the first dealt
		// ball.
		if (((KLPKBetItem) betItem).getRuleCode() == 0) {
			overlayView.setShowXing(true);
			overlayView.setDescription(KLPKBetItem.BAO_XUAN_DES[CardHelper.cards[1][7]]);
		} else {
			overlayView.setShowXing(false);
		}

		// Redraws the view before the deal starts, so the new visibility and description take
		// effect.
		overlayView.invalidate();
		overlayView.startDeal(points, handlePoint,
				new KlpkDealFinishListener(this));

		// The summary is updated while row 0 is still empty; the finish listener updates it again
		// after the balls are added.
		activity.updateBetSummary();
	}


	/** A row's balls were checked: the bet's chosen balls of the row follow. */
	private static final class BallCheckListener implements PKBetView.BallCheckListener {
		private final KlpkBetPanel panel;
		private final int row;

		BallCheckListener(KlpkBetPanel panel, int row) {
			this.panel = panel;
			this.row = row;
		}

		@Override
		public void onBallChecked(PKBetView view, ArrayList<Integer> checkedBalls, int index) {
			// The row index fixed when the listener was created selects which list of chosen balls
			// is replaced.
			panel.betItem.setChosenBalls(checkedBalls, row);
			panel.activity.vibrateOnChoose();
			panel.activity.updateBetSummary();
			panel.activity.updateSelectionState();
		}
	}

	/** The arrow after the bundle balls opens the rule chooser. */
	private static final class BaoxuanBallClickListener implements View.OnClickListener {
		private final KlpkBetPanel panel;

		BaoxuanBallClickListener(KlpkBetPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			// Passes the clicked view along, so the logging in onBetWayClick sees this view's id.
			panel.onBetWayClick(v);
		}
	}

	/** A row's order button places the bet, as the page's bet button does. */
	private static final class BetOrderClickListener implements View.OnClickListener {
		private final KlpkBetPanel panel;

		BetOrderClickListener(KlpkBetPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			// Simulates a click on the page's bet button, so both paths go through the same
			// handler.
			panel.activity.findViewById(R.id.betting_bet).performClick();
		}
	}

	/** The pick-N rows' button deals a random pick. */
	private static final class RenxuanBetClickListener implements View.OnClickListener {
		private final KlpkBetPanel panel;

		RenxuanBetClickListener(KlpkBetPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			panel.activity.onShake();
		}
	}

	/** The dealt cards arrived: the balls they pick become the first row's choice. */
	private static final class KlpkDealFinishListener implements KlpkOverlayView.OnDealFinishListener {
		private final KlpkBetPanel panel;

		KlpkDealFinishListener(KlpkBetPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onDealFinish() {
			// Hides the overlay first; the balls then come from the static card table that
			// randomPick filled, so that table must not be refilled before this runs.
			panel.overlayView.setVisibility(View.INVISIBLE);
			PKBetView row = (PKBetView) panel.rowViews[0].findViewById(R.id.klpk);
			ArrayList<Integer> chosen = panel.betItem.getChosenBalls(0);
			for (int i = 0; i < CardHelper.cards[1][6]; i++) {
				int ball = CardHelper.cards[1][7 + i];
				// Each dealt ball is added to the chosen list and checked in the view, which keeps
				// the data and the display in step.
				chosen.add(ball);
				row.setChecked(ball, true);
			}
			// The list is stored back through setChosenBalls, even though it is the same object
			// returned by getChosenBalls.
			panel.betItem.setChosenBalls(chosen, 0);
			// Clears the activity's randomBetting flag once the deal has finished.
			panel.activity.randomBetting = false;
			panel.activity.updateBetSummary();
			panel.activity.vibrateOnBet();
		}
	}

	/** The rule chooser closed: the panel shows again and the rule title is no longer marked. */
	private static final class RuleChooserListener implements PopupWindow.OnDismissListener {
		private final KlpkBetPanel panel;

		RuleChooserListener(KlpkBetPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onDismiss() {
			// Undoes onBetWayClick: shows the panel, deselects the button and its parent, and
			// drops the reference so the next click builds a new chooser.
			panel.setShowing(true);
			((View) panel.activity.ruleButton.getParent()).setSelected(false);
			panel.activity.ruleButton.setSelected(false);
			panel.chooser = null;
		}
	}

	/** A rule was picked in the chooser: switches to it as the rule popup does. */
	private static final class RuleSelectedListener extends RuleSwitchListener {
		/**
		 * Adds nothing to RuleSwitchListener; it only passes on the panel and the adapter.
		 */
		RuleSelectedListener(KlpkBetPanel panel, KlpkRuleAdapter adapter) {
			super(panel, adapter);
		}
	}
}
