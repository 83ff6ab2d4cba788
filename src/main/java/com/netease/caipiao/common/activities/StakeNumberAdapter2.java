/*
 * Turns each StakeNumber row into three text views: the picked numbers or match options as
 * coloured HTML, a detail line (pass type, bet count, times) and a result status. getView picks
 * one of three paths. If the game's isCgj check passes, findTeam looks the row up in
 * NumbersListActivity's static team list. Other non-sports games, plus football_sfc and
 * football_9, go through bindNormalItem. Remaining sports games go through bindNumber, which
 * splits the row into legs and sends each leg to one append method chosen by the activity's
 * gameEn. Each append method writes its options into a shared StringBuilder and records its result
 * in a shared BetState.
 */
package com.netease.caipiao.common.activities;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.jjc.types.Team;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are inflated from stake_number_list_item2, and each row's three TextViews are cached in an
 * ItemHolder stored as the view's tag.
 */
class StakeNumberAdapter2 extends BaseListAdapter<StakeNumber> {

    /**
     * The activity reference supplies gameEn, matchInfos, awardNumber and parseNumbers to every
     * bind path. layoutId must be set here because getView inflates it.
     */
    public StakeNumberAdapter2(NumbersListActivity activity, Context context) {
        super(context);
        this.activity = activity;
        layoutId = R.layout.stake_number_list_item2;
    }

    /**
     * Reads the team code as the text after the first "*" in the first comma-separated piece, so
     * "5*07,..." gives "07". It returns null if the team list is empty, the row has no number, or
     * that piece has no "*".
     */
    private Team findTeam(StakeNumber stakeNumber) {
        if (NumbersListActivity.teams != null && NumbersListActivity.teams.size() > 0 && stakeNumber != null && !TextUtils.isEmpty(stakeNumber.getNumber())) {
            String teamCode = "";
            String numbers[] = stakeNumber.getNumber().split(",");
            if (numbers != null && numbers.length > 0) {
                // split takes a regex, so the star must be escaped to be matched literally.
                String number[] = numbers[0].split("\\*");
                if (number.length > 1) {
                    teamCode = number[1];
                } else {
                    return null;
                }
            }
            // Linear search that returns the first team with an equal code. If no code matches,
            // the method falls through and returns null.
            for (Team team : NumbersListActivity.teams) {
                if (team.getTeamCode().equals(teamCode)) {
                    return team;
                }
            }
        }
        return null;
    }

    /**
     * Only titles of jczq or jclq games with at least 12 characters are rewritten; all other
     * titles are returned unchanged. The first nine characters become a weekday name taken from
     * R.array.weeks. For example, if the character at index 8 is '3', the result is weeks[2]
     * followed by the text from index 9 on.
     */
    private String formatMatchTitle(String game, String matchTitle) {
        if (game.contains("jczq") || game.contains("jclq")) {
            if (!StringUtils.isEmpty(matchTitle) && matchTitle.length() >= 12) {
                // The digit at index 8 is the weekday; replace it and the prefix with the weekday name
                CharSequence array[] = context.getResources().getTextArray(R.array.weeks);
                // parseInt throws NumberFormatException if the character at index 8 is not a
                // digit.
                int week = Integer.parseInt(matchTitle.substring(8, 9)) - 1;
                String s1 = matchTitle.substring(9, matchTitle.length());

                // The clamp to 0..7, followed by the modulo, keeps the index inside the weeks
                // array whatever its length.
                if (week < 0) {
                    week = 0;
                } else if (week > 7) {
                    week = 7;
                }
                matchTitle = array[week % array.length] + s1;
            }
        }
        return matchTitle;
    }

    /**
     * Expects the number text as space-separated legs, each "matchKey:options". Each leg is
     * written as a title plus bracketed options, and the per-leg results are folded into one order
     * status. The per-leg option counts are multiplied into the bet count shown on the detail
     * line, together with the pass type parsed from extra.
     */
    private void bindNumber(int position, ItemHolder holder, StakeNumber number) {
        // state values: 0 pending, 1 lost, 2 won (or cancelled)
        int orderState = -1;
        int betCount = 1;
        if (StringUtils.isEmpty(number.getNumber())) {
            return;
        }

        // split(" ") returns one piece even when there is no space, so a single-leg row still
        // loops once.
        String[] ns = number.getNumber().split(" ");
        StringBuilder sb = new StringBuilder();
        BetState state = new BetState(this);
        state.count = 0;
        state.state = 0;
        state.multiplier = BigDecimal.ONE;

        for (int i = 0; i < ns.length; i++) {
            String[] n = ns[i].split(":");
            // A piece without a colon has no options part and is skipped entirely: no text, no
            // status and no count change.
            if (n.length < 2) {
                continue;
            }

            // The red " * " separator is added only after some leg has already been written, so
            // the first leg has no leading separator.
            if (sb.toString().length() > 0) {
                sb.append("<font color='#c44847'> * </font>");
            }

            sb.append("<font color='#815d2f'> " + formatMatchTitle(activity.gameEn, n[0]) + "</font>");
            sb.append("<font color='#6195d0'>[");
            // count and state are reset for each leg so that every leg is judged on its own.
            // multiplier is not reset here, so it carries across legs.
            state.count = 0;
            state.state = 0;
            // gameEn picks exactly one append method per leg. Any game not listed here falls to
            // appendDefaultOptions.
            if ("football_dcspf".equals(activity.gameEn)
                    || "jclq_sf".equals(activity.gameEn)
                    || "jclq_rfsf_p".equals(activity.gameEn)
                    || "jclq_rfsf_s".equals(activity.gameEn)
                    || "jclq_sf_s".equals(activity.gameEn)) {
                appendWinDrawLose(sb, n[0], n[1], state);
            } else if ("football_dczjq".equals(activity.gameEn)) {
                appendTotalGoals(sb, n[0], n[1], state);
            } else if ("football_dcbf".equals(activity.gameEn)) {
                appendCorrectScore(sb, n[0], n[1], state);
            } else if ("jclq_sfc_p".equals(activity.gameEn)
                    || "jclq_sfc_s".equals(activity.gameEn)) {
                appendWinMargin(sb, n[0], n[1], state);
            } else if ("jclq_dxfc_p".equals(activity.gameEn) || "jclq_dxfc_s".equals(activity.gameEn)) {
                appendBigSmall(sb, n[0], n[1], state);
            } else if ("jclq_mix_p".equals(activity.gameEn)) {
                appendMixed(sb, n[0], n[1], state);
            } else {
                appendDefaultOptions(sb, n[0], n[1], state);
            }
            // Folds the leg into the order status: any lost leg makes the order lost for good;
            // otherwise a pending leg makes it pending; won legs only set it to won while it is
            // still -1. For example, leg states 2, 0, 2 step -1 → 2 → 0 → 0, so the order shows as
            // pending.
            if (state.state == 1) {
                orderState = 1;
            } else if (state.state == 0) {
                orderState = orderState == 1 ? 1 : 0;
            } else {
                orderState = orderState == -1 ? 2 : orderState;
            }

            // The bet count is the product of option counts. Legs with 2 and 3 options give 6; a
            // leg that counted no options makes it 0.
            betCount *= state.count;

            sb.append("]</font>");
        }

        holder.contentView.setText(Html.fromHtml(sb.toString()));
        // Won, or anything that is neither pending nor lost, also switches the status colour to
        // red. getView resets that colour before the next bind.
        if (orderState == 0) {
            holder.statusView.setText(R.string.result_status_waite);
        } else if (orderState == 1) {
            holder.statusView.setText(R.string.result_status_lost);
        } else {
            holder.statusView.setText(context.getText(R.string.result_status_win));
            holder.statusView.setTextColor(0xFFC44847);
        }

        // For jczq games the status text is cleared after being set, so those rows never show a
        // result.
        if (!TextUtils.isEmpty(activity.gameEn) && activity.gameEn.startsWith("jczq")) {
            holder.statusView.setText("");
        }

        // The default pass is one-of-N, where N is the number of space-separated pieces including
        // skipped ones. A non-empty extra replaces this default with whatever Clearance.parse
        // returns.
        Clearance clearance = new Clearance();
        clearance.setMatch(ns.length);
        clearance.setJoin(1);
        StringBuilder sb2 = new StringBuilder();
        if (!StringUtils.isEmpty(number.getExtra())) {
            clearance = Clearance.parse(number.getExtra());
        }
        sb2.append(ClearanceTextUtil.getClearanceText(context, clearance));
        // The bet count is appended only when the pass's join value is 1, such as the default
        // clearance.
        if (clearance.getJoin() == 1) {
            sb2.append("    " + betCount + context.getString(R.string.yuan));
        }

        if (!StringUtils.isEmpty(number.getTimes())) {
            sb2.append(number.getTimes() + context.getString(R.string.beishu));
        }
        holder.detailView.setText(sb2.toString());
    }

    /**
     * Number formatting is delegated to BetTextFormatter, which also receives the activity's award
     * number. The detail line (bet mode and bet way) and the times status are shown only when
     * betway is set; otherwise both views are hidden.
     */
    private void bindNormalItem(ItemHolder holder, StakeNumber number) {
        holder.contentView.setText(Html.fromHtml(BetTextFormatter.formatNumberHtml(context, activity.gameEn, number,
                activity.awardNumber)));
        if (!StringUtils.isEmpty(number.getBetway())) {
            StringBuilder sb2 = new StringBuilder();
            // For kl8, extra is a 1-based index into R.array.kl8_bet_mode, so "2" picks the second
            // mode.
            if ("kl8".equals(activity.gameEn)) {
                CharSequence[] betModes = context.getResources().getTextArray(R.array.kl8_bet_mode);
                // A non-numeric or out-of-range extra is caught and printed. In that case the mode
                // part is simply left empty and the bet way is still appended.
                try {
                    sb2.append(betModes[Integer.parseInt(number.getExtra()) - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sb2.append(LotteryType.getExtraString(number.getExtra()));
            }
            sb2.append(" " + LotteryType.getBetWayString(number.getBetway()));
            holder.detailView.setText(sb2.toString());
            holder.statusView.setText(number.getTimes() + context.getString(R.string.beishu));
        } else {
            // Hiding these views is why getView makes them visible again when it binds the next
            // row.
            holder.detailView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles all games without a dedicated method. Options come from the activity's parseNumbers.
     * Each option is shown as text (translated for some games) with its odds, and the option's
     * text is compared with the match's result text. A leg ends as won (2) if any option equals
     * the result text, and as lost (1) if some were compared and none matched.
     */
    private void appendDefaultOptions(StringBuilder sb, String matchKey, String options, BetState state) {
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        // parseNumbers receives the looked-up match, which may be null, together with the raw
        // options part of the leg.
        ArrayList<String> optionList = activity.parseNumbers(match, options);
        // Marks the leg pending when the match is known but has no score yet. bindNumber has
        // already reset the state to 0, so this does not change the value.
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }

        // optionCn holds the displayed text for the option. The later win test compares against
        // this text, not against the raw option code.
        for (int j = 0; j < optionList.size(); j++) {
            String optionCn = null;
            if ("football_dcbqcspf".equals(activity.gameEn)) {
                optionCn = ClearanceTextUtil.getBqcspfText(optionList.get(j));
                sb.append(optionCn);
            } else if ("football_dcsxds".equals(activity.gameEn)) {
                optionCn = ClearanceTextUtil.getSxdsText(optionList.get(j));
                sb.append(optionCn);
            } else if ("jclq_sfc_p".equals(activity.gameEn) || "jclq_sfc_s".equals(activity.gameEn)) {
                optionCn = ClearanceTextUtil.getSfcText(optionList.get(j));
                sb.append(optionCn);
            } else if ("jclq_dxfc_p".equals(activity.gameEn) || "jclq_dxfc_s".equals(activity.gameEn)) {
                optionCn = ClearanceTextUtil.getDxfcText(optionList.get(j));
                sb.append(optionCn);
            } else {
                optionCn = optionList.get(j);
                sb.append(optionCn);
            }
            if (match != null) {
                ArrayList<String> spList = match.getSpOthers();
                int index = ClearanceTextUtil.getSpIndex(activity.gameEn, optionList.get(j));
                String sp = null;
                // An option whose odds index falls outside the list is shown without odds and, if
                // it wins, leaves the multiplier as it is.
                if (index >= 0 && index < spList.size()) {
                    sp = spList.get(index);
                }

                if (sp != null) {
                    sb.append("(<small>" + sp + "</small>)");
                }

                if (j < optionList.size() - 1) {
                    sb.append(",");
                }

                // A miss sets lost only if the leg is still 0, so a win from an earlier option is
                // never undone. A later win can still turn a lost leg into won.
                if (!StringUtils.isEmpty(match.getScores())) {
                    if (ClearanceTextUtil.getResultText(activity.gameEn, match).equals(optionCn)) {
                        state.state = 2;
                        if (sp != null) {
                            state.multiplier = state.multiplier.multiply(new BigDecimal(sp));
                        }
                    } else {
                        if (state.state == 0) {
                            state.state = 1;
                        }
                    }
                } else {
                    // With no score, only a 取消 result changes the leg: it is set to 2, just like a
                    // win.
                    if ("取消".equals(match.getLotResCn())) {
                        state.state = 2;
                    }
                }
            }
            // The count grows once per option whether or not the match was found, and it feeds the
            // bet-count product in bindNumber.
            state.count++;
        }
    }

    /**
     * Options are total-goal indices 0 to 7, with index 7 shown as "7+". Each index that appears
     * in the options text is shown with its odds and tested against the match's total goals.
     */
    private void appendTotalGoals(StringBuilder sb, String matchKey, String options, BetState state) {
        String[] cn = new String[] { "0", "1", "2", "3", "4", "5", "6", "7+" };
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }
        for (int i = 0; i < cn.length; i++) {
            // Uses a substring test on the whole options string, so an index is selected whenever
            // its digit appears anywhere in it.
            if (options.contains(i + "")) {
                sb.append(cn[i]);
                if (match != null) {
                    ArrayList<String> spList = match.getSpZjq();
                    // The odds default to the match's total-goals list; football_dczjq uses
                    // spOthers instead. That is the only game bindNumber sends here.
                    if ("football_dczjq".equals(activity.gameEn)) {
                        spList = match.getSpOthers();
                    }
                    if (i < spList.size()) {
                        sb.append("(<small>" + spList.get(i) + "</small>)");
                    }

                    if (!StringUtils.isEmpty(match.getScores())) {
                        // Totals above 7 are capped at 7, so a 5:4 result (9 goals) is matched to
                        // the "7+" option.
                        int goal = match.getHomeScore() + match.getRoadScore();
                        if (goal > 7) {
                            goal = 7;
                        }
                        if (goal == i) {
                            state.state = 2;
                            if (i < spList.size()) {
                                state.multiplier = state.multiplier.multiply(new BigDecimal(
                                        spList.get(i)));
                            }
                        } else {
                            if (state.state == 0) {
                                state.state = 1;
                            }
                        }
                    } else {
                        if ("取消".equals(match.getLotResCn())) {
                            state.state = 2;
                        }
                    }
                }
                state.count++;
            }
        }
    }

    /**
     * Each option is converted to a score string and compared with the formatted match score. Odds
     * are looked up only for football_dcbf, the single game bindNumber routes here; for any other
     * game splist stays null, so no odds are shown or multiplied.
     */
    private void appendCorrectScore(StringBuilder sb, String matchKey, String options, BetState state) {
        boolean win;
        String op = null;
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        ArrayList<String> optionList = activity.parseNumbers(match, options);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }
        for (int j = 0; j < optionList.size(); j++) {
            win = false;
            // The displayed text goes through the same formatScore as the result at the win test,
            // so formatting differences cannot cause a false mismatch.
            op = ClearanceTextUtil.formatScore(ClearanceTextUtil.optionToScore(optionList.get(j)));
            sb.append(op);
            if (match != null) {
                ArrayList<String> splist = null;
                if ("football_dcbf".equals(activity.gameEn)) {
                    splist = match.getSpOthers();
                }

                int index = -1;
                if ("football_dcbf".equals(activity.gameEn)) {
                    index = ClearanceTextUtil.getDcbfSpIndex(optionList.get(j));
                } else {
                    index = ClearanceTextUtil.getBfSpIndex(optionList.get(j));
                }

                String sp = null;
                if (splist != null) {
                    // The odds are read only when the index is below the list size. Otherwise sp
                    // stays null, which leaves both the text and the multiplier unchanged.
                    if (index < splist.size()) {
                        sp = splist.get(index);
                    }
                }

                if (sp != null) {
                    sb.append("(<small>" + sp + "</small>)");
                }

                if (j < optionList.size() - 1) {
                    sb.append(",");
                }

                if (!StringUtils.isEmpty(match.getScores())) {
                    // Builds "home:road" from the parsed scores and formats it the same way as op,
                    // so the plain string comparison decides the win.
                    String r = ClearanceTextUtil.formatScore(match.getHomeScore() + ":"
                            + match.getRoadScore());
                    if (r.equals(op)) {
                        win = true;
                    }

                    if (win) {
                        state.state = 2;
                        if (sp != null) {
                            state.multiplier = state.multiplier.multiply(new BigDecimal(sp));
                        }
                    } else {
                        if (state.state == 0) {
                            state.state = 1;
                        }
                    }
                } else {
                    if ("取消".equals(match.getLotResCn())) {
                        state.state = 2;
                    }
                }
            }
            state.count++;
        }
    }

    /**
     * Handles win/draw/lose style games. Option codes "3", "1" and "0" map to positions 0, 1 and 2
     * for the label, the odds and the result test. The rfsf games replace the labels with handicap
     * wording, and both rfsf and jclq_sf take their odds from two-entry lists with an empty draw
     * slot.
     */
    private void appendWinDrawLose(StringBuilder sb, String matchKey, String options, BetState state) {
        String[] cn = new String[3];
        cn[0] = context.getString(R.string.sheng);
        cn[1] = context.getString(R.string.ping);
        cn[2] = context.getString(R.string.fu);
        if ("jclq_rfsf_p".equals(activity.gameEn) || "jclq_rfsf_s".equals(activity.gameEn)) {
            cn[0] = "让分主胜";
            cn[2] = "让分主负";
        }
        // Each code is tested with contains on the options string, so a position is selected
        // whenever its code appears anywhere in it.
        String[] op = new String[] { "3", "1", "0" };
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }

        for (int i = 0; i < cn.length; i++) {
            if (options.contains(op[i])) {
                if (cn != null) {
                    sb.append(cn[i]);
                }
                if (match != null) {
                    // The odds default to sp3, sp1 and sp0. The later BigDecimal conversion needs
                    // the chosen entry to be numeric text when that option wins.
                    String[] sp = new String[] { match.getSp3(), match.getSp1(), match.getSp0() };
                    if ("jclq_rfsf_p".equals(activity.gameEn) || "jclq_rfsf_s".equals(activity.gameEn)) {
                        sp[0] = match.getSpRfsf().get(0);
                        sp[1] = "";
                        sp[2] = match.getSpRfsf().get(1);
                    } else if ("jclq_sf".equals(activity.gameEn)) {
                        sp[0] = match.getSpSf().get(0);
                        sp[1] = "";
                        sp[2] = match.getSpSf().get(1);
                    }
                    sb.append("(" + sp[i] + ")");
                    if (!StringUtils.isEmpty(match.getScores())) {
                        boolean win = false;
                        // The handicap is added to the home score before comparing. With a
                        // handicap of -1.5 and a score of 80:79, 78.5 < 79 makes position 2 the
                        // winner.
                        float c = match.getConcede();
                        if (i == 0 && match.getHomeScore() + c > match.getRoadScore()) {
                            win = true;
                        } else if (i == 1 && match.getHomeScore() + c == match.getRoadScore()) {
                            win = true;
                        } else if (i == 2 && match.getHomeScore() + c < match.getRoadScore()) {
                            win = true;
                        }
                        if (win) {
                            state.state = 2;
                            state.multiplier = state.multiplier.multiply(new BigDecimal(sp[i]));
                        } else {
                            if (state.state == 0) {
                                state.state = 1;
                            }
                        }
                    } else {
                        if ("取消".equals(match.getLotResCn())) {
                            state.state = 2;
                        }
                    }
                }
                state.count++;
            }
        }
    }

    /**
     * Win-margin options are dot-separated codes made of a side flag plus a band number. Each
     * option's odds are found by matching its display text against JCBasketballBetItem.lqSfcText.
     * A cancelled match marks the leg won and scales the multiplier by the option count.
     */
    private void appendWinMargin(StringBuilder sb, String matchKey, String options, BetState state) {
        String op = null;
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }
        // Empty options return before any count is added, so the leg counts 0 options and the
        // row's bet count becomes 0.
        if (TextUtils.isEmpty(options)) {
            return;
        }
        String ops[] = options.split("\\.");
        for (int j = 0; j < ops.length; j++) {
            boolean win = false;
            op = ops[j];
            sb.append(ClearanceTextUtil.getSfcText(op));
            if (match != null) {
                String sp = "1";
                // The odds default to "1" when the option text matches no entry in the win-margin
                // text list, or the odds list has none for it.
                for (int i = 0; i < JCBasketballBetItem.lqSfcText.length; i++) {
                    if (JCBasketballBetItem.lqSfcText[i].toString().equals(ClearanceTextUtil.getSfcText(op))
                            && i < match.getSpSfc().size()) {
                        sp = match.getSpSfc().get(i);
                        sb.append("(" + match.getSpSfc().get(i) + ")");
                    }
                }
                if (!StringUtils.isEmpty(match.getScores())) {
                    int result = match.getHomeScore() - match.getRoadScore();
                    // A draw gives flag "0" with band (0-1)/5+1 = 1, so it is compared against
                    // "01".
                    String flag = result > 0 ? "3" : "0";
                    // Bands are five points wide and capped at 6. A 98:90 result gives a
                    // difference of 8, so (8-1)/5+1 = 2 and the winning code is "32"; any
                    // difference of 26 or more lands in band 6.
                    int margin = (Math.abs(result) - 1) / 5 + 1;
                    if (margin > 6) {
                        margin = 6;
                    }

                    if (op.equals(flag + margin)) {
                        win = true;
                    }
                    if (win) {
                        state.multiplier = state.multiplier.multiply(new BigDecimal(sp));
                        state.state = 2;
                    } else {
                        if (state.state == 0) {
                            state.state = 1;
                        }
                    }
                } else {
                    if ("取消".equals(match.getLotResCn())) {
                        state.state = 2;
                    }
                }
            }
            state.count++;
        }
        // After the loop, a 取消 result forces the leg to won and multiplies the multiplier by the
        // number of options; for example, three options give a factor of 3.
        if (match != null && "取消".equals(match.getLotResCn())) {
            state.state = 2;
            state.multiplier = state.multiplier.multiply(new BigDecimal(ops.length));
        }
    }

    private void appendBigSmall(StringBuilder sb, String matchKey, String options, BetState state) {
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }
        if (TextUtils.isEmpty(options)) {
            return;
        }

        String[] ops = options.split("\\.");
        for (int i = 0; i < ops.length; i++) {
            boolean win = false;
            String op = ops[i];
            if (match != null) {
                String sp = "1";
                if ("1".equals(op)) {
                    sb.append("小分");
                    if (match.getSpDxfc().size() >= 2) {
                        sp = match.getSpDxfc().get(1);
                        sb.append("(" + sp + ")");
                    }
                } else if ("2".equals(op)) {
                    sb.append("大分");
                    if (match.getSpDxfc().size() >= 2) {
                        sp = match.getSpDxfc().get(0);
                        sb.append("(" + sp + ")");
                    }
                } else {
                    if (op != null) {
                        sb.append(op);
                    }
                }

                if (!StringUtils.isEmpty(match.getScores())) {
                    int totalScore = 0;
                    // The total is taken from the raw "home:road" text. If one side fails to
                    // parse, the error is printed and the total keeps whatever was added so far.
                    String[] scores = match.getScores().split(":");
                    if (scores.length > 1) {
                        try {
                            totalScore += Integer.parseInt(scores[0]);
                            totalScore += Integer.parseInt(scores[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // A total equal to the line counts as small. For example, with a score of
                    // 101:99 and a line of 199.5, the total 200 is above the line, so "2" wins.
                    String flag = totalScore > match.getTp() ? "2" : "1";

                    if (op.equals(flag)) {
                        win = true;
                    }
                    if (win) {
                        state.multiplier = state.multiplier.multiply(new BigDecimal(sp));
                        state.state = 2;
                    } else {
                        if (state.state == 0) {
                            state.state = 1;
                        }
                    }
                } else {
                    if ("取消".equals(match.getLotResCn())) {
                        state.state = 2;
                    }
                }
            }
            state.count++;
        }

        // As in appendWinMargin, a cancelled match is won regardless of options, and the
        // multiplier is scaled by the option count.
        if (match != null && "取消".equals(match.getLotResCn())) {
            state.state = 2;
            state.multiplier = state.multiplier.multiply(new BigDecimal(ops.length));
        }
    }

    /**
     * Handles mixed basketball options. Each raw code is mapped through
     * JCBasketballBetItem.getMixIndex to a display label. That label is compared with the result
     * text that ClearanceTextUtil.getMixResult gives for the same index, and the odds come from
     * getMixSp.
     */
    private void appendMixed(StringBuilder sb, String matchKey, String options, BetState state) {
        MatchInfo match = ClearanceTextUtil.findMatchInfo(activity.matchInfos, matchKey, activity.gameEn);
        if (match != null && StringUtils.isEmpty(match.getScores())) {
            state.state = 0;
        }
        if (TextUtils.isEmpty(options)) {
            return;
        }

        String[] ops = options.split("\\.");
        for (int i = 0; i < ops.length; i++) {
            boolean win = false;
            String op = ops[i];
            // When getMixIndex returns a negative index, the raw code is kept as the label, and
            // the same negative index is still passed to the result and odds lookups.
            int mixIndex = JCBasketballBetItem.getMixIndex(op);
            if (mixIndex >= 0) {
                op = JCBasketballBetItem.lqMixText[mixIndex].toString();
            }

            sb.append(op);
            
            if (match != null) {
                String result = ClearanceTextUtil.getMixResult(match, mixIndex);
                String sp = ClearanceTextUtil.getMixSp(match, mixIndex);
                sb.append("(" + sp + ")");
                if (!TextUtils.isEmpty(match.getScores())) {
                    // An empty result text never counts as a win, so an option only wins when a
                    // result exists and its label equals it.
                    if (!StringUtils.isEmpty(result) && result.equals(op)) {
                        win = true;
                    }

                    if (win) {
                        state.multiplier = state.multiplier.multiply(new BigDecimal(sp));
                        state.state = 2;
                    } else {
                        if (state.state == 0) {
                            state.state = 1;
                        }
                    }
                } else {
                    if ("取消".equals(match.getLotResCn())) {
                        state.state = 2;
                    }
                }
            }
            state.count++;
        }

        // A cancelled match overrides the per-option results: the leg becomes won and the
        // multiplier is scaled by the number of options.
        if (match != null && "取消".equals(match.getLotResCn())) {
            state.state = 2;
            state.multiplier = state.multiplier.multiply(new BigDecimal(ops.length));
        }
    }

    /**
     * Recycles a row when its tag is already an ItemHolder; otherwise it inflates a new row and
     * caches the three TextViews. It then clears every text, colour and visibility change a
     * previous bind may have left before choosing a bind path.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ItemHolder holder;
        // A view whose tag is anything other than an ItemHolder is not reused, because the cast
        // further down would fail.
        if (v == null || !(v.getTag() instanceof ItemHolder)) {
            v = inflater.inflate(layoutId, null);
            holder = new ItemHolder(this);
            holder.contentView = (TextView) v.findViewById(R.id.stakeNumberItemView);
            holder.detailView = (TextView) v.findViewById(R.id.stakeNumberDetailtemView);
            holder.statusView = (TextView) v.findViewById(R.id.stake_number_status_textview);
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }

        // These resets undo the red status colour set by bindNumber and the GONE views set by
        // bindNormalItem. Without them, a recycled row would keep the previous row's look.
        holder.contentView.setText("");
        holder.detailView.setText("");
        holder.statusView.setText("");

        holder.detailView.setTextColor(context.getResources().getColor(R.color.datail_number_item));
        holder.statusView.setTextColor(context.getResources().getColor(R.color.datail_number_item));

        holder.detailView.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.VISIBLE);

        StakeNumber stakeNumber = getItem(position);
        Team team = null;
        // football_sfc and football_9 are sent down the non-sports path, together with every game
        // LotteryGame.isSportsGame rejects.
        if ("football_sfc".equals(activity.gameEn) || "football_9".equals(activity.gameEn) || !LotteryGame.isSportsGame(activity.gameEn)) {
            if (LotteryType.isCgj(activity.gameEn)) {
                team = findTeam(stakeNumber);
                // If no team matches, the row is left with the empty texts set above.
                if (team != null) {
                    holder.contentView.setText(Html.fromHtml(team.getTeamName() + "<font color=\"#0e57c4\">" + '[' + team.getSp() + ']' + "</font>"));

                    holder.detailView.setText("1" + "注" + stakeNumber.getTimes() + "倍");

                    // Shows won only when the team's result text equals its own name. 待定 is shown
                    // as it is, and any other value, including null, shows as lost.
                    if ((team.getLotResCn() != null) && (team.getLotResCn().equals(team.getTeamName()))) {
                        holder.statusView.setText(R.string.result_status_win);
                    } else {
                        if ("待定".equals(team.getLotResCn())) {
                            holder.statusView.setText("待定");
                        } else {
                            holder.statusView.setText(R.string.result_status_lost);
                        }
                    }
                }
            } else {
                bindNormalItem(holder, stakeNumber);
            }
        } else {
            bindNumber(position, holder, stakeNumber);
        }

        return v;
    }

    /**
     * Set once in the constructor and read by every bind and append method for the current game
     * and its match data.
     */
    final NumbersListActivity activity;

    /**
     * Lets the activity hand over the rows to show. Storage is left to the base adapter's setData.
     */
    public void setStakeNumbers(List<StakeNumber> stakeNumbers) {
        setData(stakeNumbers);
    }

    /** One leg's reading: options counted, 0 pending / 1 lost / 2 won or cancelled, the odds product. */
    private static class BetState {
        /**
         * Number of options listed in the current leg; bindNumber multiplies it into the row's bet
         * count.
         */
        int count;
        /**
         * Reset to 0 for every leg by bindNumber, then raised to 1 or 2 by the append method.
         */
        int state;
        /**
         * Set to one once per row rather than per leg, so winning odds and cancellation factors
         * multiply across all legs of a row.
         */
        BigDecimal multiplier;

        BetState(StakeNumberAdapter2 adapter) {
        }
    }

    /**
     * Holds the content, detail and status views of one row, so that findViewById runs only when a
     * row is inflated.
     */
    private static class ItemHolder {
        TextView contentView;
        TextView detailView;
        TextView statusView;

        ItemHolder(StakeNumberAdapter2 adapter) {
        }
    }
}
