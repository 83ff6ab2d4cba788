/*
 * Shows a selection dialog for one match of a bet item, so the user can change which options of
 * that match are picked. The constructor copies the item's chosen option indexes, inflates one of
 * eight view stubs based on the normalized rule code, and sizes the window to 90% of the display
 * width. show() binds the shared team and button views, hides every stub except the one for the
 * rule code, and sets row visibility from the lengths of the match's odds lists. It then wires
 * toggle buttons whose tags are option indexes. Toggling edits a working list; confirm sorts it,
 * writes it back to the bet item, tells the callback if nothing is left picked, and broadcasts a
 * change before dismissing. setSingleMode and setCallback only take effect if called before show()
 * and before confirm.
 */
package com.netease.caipiao.jjc.betdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.CommonUtil;
import com.netease.caipiao.common.util.ColorTextBuilder;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.jjc.adapter.SportsMatchAdapter;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Collections;

public class MatchBetDialog
implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener
{
    /**
     * Toggle button view ids for one play layout. A button's position in its array becomes its
     * option index, which is stored in its tag, passed to buildLabel and kept in chosenIndexes, so
     * the order must match the option name arrays and odds lists it is paired with. This array has
     * 31 entries, the same 31 that hideUnusedSingleRows requires of the score odds list.
     */
    private static final int fullScoreButtonIds[] = {
        2131559795, 2131559796, 2131559797, 2131559798, 2131559799, 2131559800, 2131559801,
        2131559802, 2131559803, 2131559804, 2131559805, 2131559806, 2131559807, 2131559808, 2131559809, 2131559810,
        2131559811, 2131559812, 2131559813, 2131559814, 2131559815, 2131559816, 2131559817, 2131559818, 2131559819,
        2131559820, 2131559821, 2131559822, 2131559823, 2131559824, 2131559825
    };
    private static final int concedeButtonIds[] = {};
    /**
     * Nine entries, matching the nine odds that hideUnusedSingleRows and showUnsupportedNotice
     * require for that play.
     */
    private static final int bcSpfButtonIds[] = {
        2131559558, 2131559559, 2131559560, 2131559561, 2131559562, 2131559563, 2131559564,
        2131559565, 2131559566
    };
    /**
     * Eight entries, matching the size-8 checks on the goal-count odds lists.
     */
    private static final int zjqButtonIds[] = {
        2131558701, 2131558702, 2131558703, 2131558704, 2131558705, 2131558706, 2131558707,
        2131558708
    };
    private static final int emptyButtonIds[] = {};
    /**
     * The ids are not in numeric order. Array order, not id order, gives each button its option
     * index, so index 6 belongs to the seventh id listed.
     */
    private static final int sfButtonIds[] = {
        2131559552, 2131559553, 2131559554, 2131559555, 2131559556, 2131559557, 2131559546,
        2131559547, 2131559548, 2131559549, 2131559550, 2131559551
    };
    /**
     * Twenty-five entries, used with the football_dcbf code and paired by position with
     * DC_SCORE_OPTIONS and the match's score odds.
     */
    private static final int scoreButtonIds[] = {
        2131559067, 2131559068, 2131559069, 2131559070, 2131559071, 2131559072, 2131559073,
        2131559074, 2131559075, 2131559076, 2131559077, 2131559078, 2131559079, 2131559080, 2131559081, 2131559083,
        2131559084, 2131559085, 2131559086, 2131559087, 2131559088, 2131559089, 2131559090, 2131559091, 2131559092
    };
    /**
     * Four entries, paired by position with ODD_EVEN_OPTIONS and the match's getSpSxds list.
     */
    private static final int sxdsButtonIds[] = {
        2131558658, 2131558659, 2131558660, 2131558661
    };
    /**
     * Used for strings, colors, the window service and the broadcast. bindHolder also checks
     * whether it is a MatchBetActivity to choose between the two visibility variants of the sixth
     * stub.
     */
    private Context context;
    /**
     * Set once in the constructor from the bet item's normalized rule code. It selects the stub,
     * the label format and the set of toggle ids.
     */
    private String ruleCode;
    private MatchInfo match;
    /**
     * Supplies the starting selection in the constructor and receives the edited selection on
     * confirm.
     */
    private SportsBetItem betItem;
    /**
     * May stay null; then confirm skips the empty-selection notification but still saves and
     * broadcasts.
     */
    private AccountHistoryAdapter callback;
    private Dialog dialog;
    private View dialogLayout;
    private ViewHolder viewHolder;
    /**
     * Defaults to false. It is read while show() runs, inside applyMixedVisibility and
     * showUnsupportedNotice.
     */
    private boolean singleMode;
    /**
     * Working copy of the selection. onCheckedChanged edits it, and only the confirm click writes
     * it back to betItem.
     */
    private ArrayList<Integer> chosenIndexes;
    /**
     * These views are found only in the fourth-stub and sixth-stub branches of the constructor and
     * stay null for other rule codes. The methods that use them must therefore run only on those
     * rule codes.
     */
    private TextView titleText;
    private TextView concedeText;
    private TextView tpText;
    private TextView totalText;
    private View spfTitle;
    private View spfHint;
    private View rqspfHint;
    private View zjqHint;
    private View bcSpfHint;
    private View scoreHint;
    private View spfSingleRow;
    private View rqspfSingleRow;
    private View scoreSingleRow;
    private View zjqSingleRow;
    private View bcSpfSingleRow;
    private View sfRow;
    private View spfNoSingleRow;
    private View rfsfRowTwo;
    private View rfsfRow;
    private View rfsfNoSingleRow;
    private View sfcRow;
    private View sfcTitleRow;
    private View sfcHomeRow;
    private View sfcRoadRow;
    private View sfcNoRow;
    private View sfcNoRowTwo;
    private View dxfcRow;
    private View dxfcRowTwo;
    private View dxfcNoRow;
    private View spfRow;
    private View rqspfRow;
    private View scoreRow;
    private View zjqRow;
    private View bcSpfRow;
    /**
     * Roots of the inflated stubs. Each stays null until its stub is inflated, and null roots are
     * skipped when showOnlyView hides them.
     */
    private View eighthStubView;
    private View firstStubView;
    private View secondStubView;
    private View thirdStubView;
    private View fourthStubView;
    private View fifthStubView;
    private View sixthStubView;
    private View seventhStubView;
    /**
     * Placeholders found in dialogLayout. A ViewStub can be inflated once, after which it leaves
     * its parent, so the inflated view has to be kept in the matching stub view field.
     */
    private ViewStub firstStub;
    private ViewStub secondStub;
    private ViewStub thirdStub;
    private ViewStub fourthStub;
    private ViewStub fifthStub;
    private ViewStub eighthStub;
    private ViewStub sixthStub;
    private ViewStub seventhStub;

    public MatchBetDialog(Context context, SportsBetItem sportsBetItem, MatchInfo match)
    {
        // These fields are reset to defaults here and then assigned from the arguments just below.
        viewHolder = null;
        this.match = null;
        betItem = null;
        chosenIndexes = new ArrayList<Integer>();
        ruleCode = "";
        singleMode = false;
        this.context = context;
        betItem = sportsBetItem;
        this.match = match;
        chosenIndexes.clear();
        // betItem.getChosen(match) must not return null here, since ArrayList.addAll throws on a
        // null collection.
        chosenIndexes.addAll(betItem.getChosen(this.match));
        // The dialog uses a theme resource. Its content view is set only after the stub for the
        // rule code has been inflated below.
        dialog = new Dialog(context, 2131230721);
        // Inflated with no parent, so dialogLayout is attached to the window later through
        // setContentView.
        dialogLayout = LayoutInflater.from(context).inflate(2130903236, null);
        firstStub = (ViewStub)dialogLayout.findViewById(2131559675);
        secondStub = (ViewStub)dialogLayout.findViewById(2131559676);
        fifthStub = (ViewStub)dialogLayout.findViewById(2131559677);
        sixthStub = (ViewStub)dialogLayout.findViewById(2131559678);
        fourthStub = (ViewStub)dialogLayout.findViewById(2131559680);
        thirdStub = (ViewStub)dialogLayout.findViewById(2131559679);
        seventhStub = (ViewStub)dialogLayout.findViewById(2131559681);
        eighthStub = (ViewStub)dialogLayout.findViewById(2131559682);
        // Every later branch in this class compares against this normalized value, not the raw
        // rule code.
        ruleCode = MatchBetActivity.normalizeRuleCode(betItem.getRuleCode());
        // At most one stub is inflated per dialog. Only the fourth and sixth branches also cache
        // their child views, which bindHolder and the visibility helpers read later.
        if("".equals(ruleCode) || "".equals(ruleCode)){
            secondStubView = secondStub.inflate();
        }else if("".equals(ruleCode)){
            firstStubView = firstStub.inflate();
        }else if("".equals(ruleCode) || "football_dczjq".equals(ruleCode)){
            thirdStubView = thirdStub.inflate();
        }else if("".equals(ruleCode) || "jczq_singlemixed_s".equals(ruleCode)){
            // Fourth stub: the title, each play's main row, hint view and single row are cached
            // for showUnsupportedNotice and hideUnusedSingleRows.
            fourthStubView = fourthStub.inflate();
            titleText = (TextView)fourthStubView.findViewById(2131559506);
            spfTitle = fourthStubView.findViewById(2131559602);
            rqspfRow = fourthStubView.findViewById(2131559609);
            zjqRow = fourthStubView.findViewById(2131559649);
            bcSpfRow = fourthStubView.findViewById(2131559660);
            scoreRow = fourthStubView.findViewById(2131559615);
            spfHint = fourthStubView.findViewById(2131559601);
            rqspfHint = fourthStubView.findViewById(2131559608);
            zjqHint = fourthStubView.findViewById(2131559648);
            bcSpfHint = fourthStubView.findViewById(2131559659);
            scoreHint = fourthStubView.findViewById(2131559614);
            spfSingleRow = fourthStubView.findViewById(2131559599);
            rqspfSingleRow = fourthStubView.findViewById(2131559606);
            scoreSingleRow = fourthStubView.findViewById(2131559613);
            zjqSingleRow = fourthStubView.findViewById(2131559647);
            bcSpfSingleRow = fourthStubView.findViewById(2131559658);
        }else if("".equals(ruleCode)){
            fifthStubView = fifthStub.inflate();
        }else if("".equals(ruleCode) || "jclq_singlemixed_s".equals(ruleCode)){
            // Sixth stub: the regular rows, the hint rows shown when odds are missing, and the
            // header texts are cached for applyMixedVisibility, applySingleVisibility and the
            // concede and total-points labels in bindToggles.
            sixthStubView = sixthStub.inflate();
            titleText = (TextView)sixthStubView.findViewById(2131559506);
            spfRow = sixthStubView.findViewById(2131559510);
            rfsfRow = sixthStubView.findViewById(2131559515);
            sfcTitleRow = sixthStubView.findViewById(2131559536);
            sfcRow = sixthStubView.findViewById(2131559527);
            dxfcRow = sixthStubView.findViewById(2131559521);
            spfNoSingleRow = sixthStubView.findViewById(2131559509);
            rfsfNoSingleRow = sixthStubView.findViewById(2131559514);
            sfcNoRow = sixthStubView.findViewById(2131559535);
            sfcNoRowTwo = sixthStubView.findViewById(2131559526);
            dxfcNoRow = sixthStubView.findViewById(2131559520);
            // Looked up from dialogLayout instead of the stub. The sixth stub has just been
            // inflated into dialogLayout, so the search still reaches its children.
            concedeText = (TextView)dialogLayout.findViewById(2131559507);
            tpText = (TextView)dialogLayout.findViewById(2131559518);
            totalText = (TextView)sixthStubView.findViewById(2131559524);
            sfRow = sixthStubView.findViewById(2131559508);
            rfsfRowTwo = sixthStubView.findViewById(2131559513);
            dxfcRowTwo = sixthStubView.findViewById(2131559519);
            sfcHomeRow = sixthStubView.findViewById(2131559525);
            sfcRoadRow = sixthStubView.findViewById(2131559534);
        }else if("football_dcbf".equals(ruleCode)){
            seventhStubView = seventhStub.inflate();
        }else if("".equals(ruleCode)){
            eighthStubView = eighthStub.inflate();
        }
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        // Display.getWidth() gives the width in pixels; for example, 1080 becomes a dialog width
        // of 972.
        Display localDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window localWindow = dialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.width = ((int)(localDisplay.getWidth() * 0.9D));
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the inflated
        // content.
        localLayoutParams.height = -2;
        localWindow.setGravity(Gravity.CENTER);
        // The changed attributes take effect only after being written back to the window here.
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * Builds the text of one toggle: an option name for the position, then that option's odds
     * scaled to 0.8 size, with a line break between them in some formats. position must be a valid
     * index into the option name array used by the rule code's branch. Only the odds lists are
     * range-checked.
     */
    private SpannableString buildLabel(MatchInfo match, int position, boolean isOn){
        ColorTextBuilder builder = ColorTextBuilder.newInstance();
        // Positions 0 to 2 and 3 to 5 reuse the same three strings, giving two rows of three
        // outcomes. Every later position takes its name from MIXED_OPTIONS plus a space.
        if ("".equals(ruleCode) || "jczq_singlemixed_s".equals(ruleCode)) {
            switch (position) {
            case 0:
            case 3:
                builder.append(this.context.getString(2131493660));
                break;
            case 1:
            case 4:
                builder.append(this.context.getString(2131493376));
                break;
            case 2:
            case 5:
                builder.append(this.context.getString(2131493591));
                break;
            default:
                builder.append(SportsMatchAdapter.MIXED_OPTIONS[position] + " ");
                break;
            }
            // Only positions 6 to 54 put the odds on a second line. For example, position 10 gets
            // a line break, while positions 4 and 60 keep the odds on the same line.
            if (position > 5 && position < 55) {
                builder.append("\n");
            }

            // Stays empty when neither mixed code matches, so appendScaled then gets an empty
            // string.
            String clearanceText = "";
            if ("".equals(ruleCode)) {
                clearanceText = ClearanceTextUtil.getMixedSpText(match, position);
            } else if ("jczq_singlemixed_s".equals(ruleCode)) {
                clearanceText = ClearanceTextUtil.getSingleMixedSpText(match, position);
            }

            builder.appendScaled(clearanceText, 0.8f);
        } else if ("".equals(ruleCode) || "".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.HALF_FULL_OPTIONS[position].toString());
            builder.append("\n");
            // When the odds list is shorter than the position, the label keeps the name and the
            // line break but shows no odds.
            if (position >= 0 && position < match.getSpBCSPF().size()) {
                builder.appendScaled((String)match.getSpBCSPF().get(position), 0.8f);
            }
        } else if ("".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.SCORE_OPTIONS[position].toString());
            builder.append("\n");
            if (position >= 0 && position < match.getSpScore().size()) {
                builder.appendScaled((String)match.getSpScore().get(position), 0.8f);
            }
        } else if ("".equals(ruleCode) || "football_dczjq".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.GOAL_COUNT_OPTIONS[position] + " ");
            if (position >= 0 && position < match.getSpZjq().size()) {
                builder.appendScaled((String)match.getSpZjq().get(position), 0.8f);
            }
        } else if ("".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.GOAL_RANGE_OPTIONS[position] + " ");
            if (position >= 0 && position < match.getSpSfc().size()) {
                builder.appendScaled((String)match.getSpSfc().get(position), 0.8f);
            }
        } else if ("".equals(ruleCode) || "jclq_singlemixed_s".equals(ruleCode)) {
            // Positions 1 and 3 share one string and position 2 uses another. All other positions
            // read HANDICAP_OPTIONS.
            if (position == 1 || position == 3) {
                builder.append(this.context.getString(2131493591) + " ");
            } else if (position == 2) {
                builder.append(this.context.getString(2131493660) + " ");
            } else {
                builder.append(SportsMatchAdapter.HANDICAP_OPTIONS[position] + " ");
            }
            if ("".equals(ruleCode))
                builder.appendScaled(ClearanceTextUtil.getBasketballMixedSpText(match, position), 0.8f);
            else if ("jclq_singlemixed_s".equals(ruleCode))
                builder.appendScaled(ClearanceTextUtil.getBasketballSingleMixedSpText(match, position), 0.8f);
        } else if ("football_dcbf".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.DC_SCORE_OPTIONS[position].toString());
            builder.append("\n");
            if (position >= 0 && position < match.getSpScore().size()) {
                builder.appendScaled((String)match.getSpScore().get(position), 0.8f);
            }
        } else if ("".equals(ruleCode)) {
            builder.append(SportsMatchAdapter.ODD_EVEN_OPTIONS[position] + "\n");
            // Unlike the other branches, this one allows getSpSxds to return null and then shows
            // the name alone.
            if (match.getSpSxds() != null && position < match.getSpSxds().size())
                builder.appendScaled((String)match.getSpSxds().get(position), 0.8f);
        }
        return builder.build();
    }

    /**
     * Sets up the shared header and buttons, then picks the stub for the rule code, adjusts its
     * rows, and binds its toggles. The holder is reused, but its views are looked up again on
     * every call.
     */
    private void bindHolder(View paramView){
        if (viewHolder == null)
            viewHolder = new ViewHolder();

        viewHolder.homeTeamText = ((TextView)paramView.findViewById(2131558655));
        viewHolder.roadTeamText = ((TextView)paramView.findViewById(2131558657));
        viewHolder.centerText = ((TextView)paramView.findViewById(2131558656));
        // The center label between the two team names is always cleared here.
        viewHolder.centerText.setText("");
        viewHolder.homeTeamText.setTextSize(16.0F);
        viewHolder.roadTeamText.setTextSize(16.0F);
        viewHolder.centerText.setTextSize(16.0F);

        viewHolder.cancelButton = ((Button)paramView.findViewById(2131559683));
        viewHolder.confirmButton = ((Button)paramView.findViewById(2131559684));
        // Both buttons send clicks to onClick, which tells them apart by view id.
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.confirmButton.setOnClickListener(this);

        // Each branch hides all other stubs through showOnlyView before binding toggles, so only
        // the chosen layout's buttons are visible. Visibility changes run before bindToggles
        // because the concede and total-points labels there are filled only when still visible.
        if ("".equals(ruleCode) || "".equals(ruleCode)) {
            showOnlyView(this.secondStubView);
            bindToggles(this.secondStubView);
        } else if ("".equals(ruleCode)) {
            showOnlyView(this.firstStubView);
            bindToggles(this.firstStubView);
        } else if ("".equals(ruleCode) || "football_dczjq".equals(ruleCode)) {
            showOnlyView(this.thirdStubView);
            bindToggles(this.thirdStubView);
        } else if ("".equals(ruleCode)) {
            // This branch and the next rely on titleText and the row fields cached by the
            // constructor's fourth-stub branch.
            showOnlyView(this.fourthStubView);

            ((View)titleText.getParent()).setVisibility(View.VISIBLE);

            showUnsupportedNotice();
            // Searches the whole dialog layout rather than the stub root for the toggle ids.
            bindToggles(dialogLayout);
        } else if ("jczq_singlemixed_s".equals(ruleCode)) {
            ((View)titleText.getParent()).setVisibility(View.GONE);

            showOnlyView(this.fourthStubView);
            hideUnusedSingleRows();
            bindToggles(dialogLayout);
        } else if ("".equals(ruleCode)) {
            showOnlyView(this.fifthStubView);
            bindToggles(this.fifthStubView);
        } else if ("".equals(ruleCode)) {
            showOnlyView(this.sixthStubView);
            // The boolean picks the variant: true when the dialog was opened from a
            // MatchBetActivity, false from any other context.
            applyMixedVisibility(Boolean.valueOf(context instanceof MatchBetActivity));
            bindToggles(this.sixthStubView);
        } else if ("jclq_singlemixed_s".equals(ruleCode)) {
            showOnlyView(this.sixthStubView);
            applySingleVisibility(Boolean.valueOf(context instanceof MatchBetActivity));
            bindToggles(this.sixthStubView);
        } else if ("".equals(ruleCode)) {
            showOnlyView(this.eighthStubView);
            bindToggles(this.eighthStubView);
        } else if ("football_dcbf".equals(ruleCode)) {
            showOnlyView(this.seventhStubView);
            bindToggles(this.seventhStubView);
        }
    }

    /**
     * Applies a visibility to one stub root. A non-null view just gets the value. Hiding a null
     * view does nothing, which lets showOnlyView pass roots that were never inflated.
     */
    private void setViewVisibility(View view, int visibility)
    {
        // Showing a null view inflates the first stub whose view has not been inflated yet
        if ((view == null) && (visibility == View.VISIBLE)) {
            if (view == secondStubView)
                secondStubView = secondStub.inflate();
            else if (view == firstStubView)
                firstStubView = firstStub.inflate();
            else if (view == fifthStubView)
                fifthStubView = fifthStub.inflate();
            else if (view == sixthStubView)
                sixthStubView = sixthStub.inflate();
            else if (view == thirdStubView)
                thirdStubView = thirdStub.inflate();
            else if (view == fourthStubView)
                fourthStubView = fourthStub.inflate();
            else if (view == seventhStubView)
                seventhStubView = seventhStub.inflate();
            else if (view == eighthStubView)
                eighthStubView = eighthStub.inflate();
        }

        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * Sets the rows of the sixth stub for the mixed basketball code. With true, the header texts
     * and the second-row variants are hidden and the score-difference rows are shown. With false,
     * each play's row is kept or swapped for its hint row depending on its odds count, and single
     * mode adds a title and row backgrounds.
     */
    private void applyMixedVisibility(Boolean enabled) {
        if (enabled.booleanValue()) {
            titleText.setVisibility(View.GONE);
            concedeText.setVisibility(View.GONE);
            tpText.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);

            sfRow.setVisibility(View.GONE);
            rfsfRowTwo.setVisibility(View.GONE);
            dxfcRowTwo.setVisibility(View.GONE);
            sfcHomeRow.setVisibility(View.VISIBLE);
            sfcRoadRow.setVisibility(View.VISIBLE);

            // The score-difference play needs at least 12 odds. With 11 or fewer, its title and
            // row are hidden and both hint rows are shown instead.
            if ((match.containGameEn("")) && (match.getSpSfc().size() >= 12)) {
                // The row background depends on single mode and on a second game check. Outside
                // single mode both rows always get the same background.
                if (singleMode)
                    if (match.containGameEn("")) {
                        sfcHomeRow.setBackgroundResource(2130838036);
                        sfcRoadRow.setBackgroundResource(2130838042);
                    } else {
                        sfcHomeRow.setBackgroundResource(2130838814);
                        sfcRoadRow.setBackgroundResource(2130838814);
                    }
                else {
                    sfcHomeRow.setBackgroundResource(2130838814);
                    sfcRoadRow.setBackgroundResource(2130838814);
                }
            } else {
                sfcTitleRow.setVisibility(View.GONE);
                sfcRow.setVisibility(View.GONE);
                sfcNoRow.setVisibility(View.VISIBLE);
                sfcNoRowTwo.setVisibility(View.VISIBLE);
            }
        } else {
            // The title is built by joining text for each game the match contains. It is shown
            // only if the buffer ends up non-empty and is hidden otherwise.
            if (singleMode) {
                titleText.setVisibility(View.VISIBLE);
                StringBuffer localStringBuffer = new StringBuffer("");
                if (match.containGameEn("")) {
                    if (!localStringBuffer.toString().equals(""))
                        localStringBuffer.append("");
                    localStringBuffer.append("");
                }
                if (match.containGameEn("")) {
                    if (!localStringBuffer.toString().equals(""))
                        localStringBuffer.append("");
                    localStringBuffer.append("");
                }
                if (match.containGameEn("")) {
                    if (!localStringBuffer.toString().equals(""))
                        localStringBuffer.append("");
                    localStringBuffer.append("");
                }
                if (match.containGameEn("")) {
                    if (!localStringBuffer.toString().equals(""))
                        localStringBuffer.append("");
                    localStringBuffer.append("");
                }
                if (!localStringBuffer.toString().equals(""))
                    titleText.setText(localStringBuffer);
                else
                    titleText.setVisibility(View.GONE);
            }
            else {
                titleText.setVisibility(View.GONE);
            }

            // Win/lose needs at least 2 odds. With fewer, the whole row is hidden and the hint row
            // is shown.
            if ((match.containGameEn("")) && (match.getSpSf().size() >= 2)) {
                if (singleMode) {
                    if (match.containGameEn(""))
                        sfRow.setBackgroundResource(2130838035);
                    else
                        sfRow.setBackgroundResource(2130838814);
                }
                else
                    sfRow.setBackgroundResource(2130838814);
            }
            else {
                spfRow.setVisibility(View.GONE);
                spfNoSingleRow.setVisibility(View.VISIBLE);
            }

            // The handicap row follows the same rule with a 2-odds minimum. In single mode a
            // nested game check chooses between two backgrounds.
            if ((match.containGameEn("")) && (match.getSpRfsf().size() >= 2)) {
                if (singleMode) {
                    if (match.containGameEn("")) {
                        if (match.containGameEn(""))
                            rfsfRowTwo.setBackgroundResource(2130838042);
                        else
                            rfsfRowTwo.setBackgroundResource(2130838035);
                    }
                    else
                        rfsfRowTwo.setBackgroundResource(2130838814);
                }
                else
                    rfsfRowTwo.setBackgroundResource(2130838814);
            }
            else {
                rfsfRow.setVisibility(View.GONE);
                rfsfNoSingleRow.setVisibility(View.VISIBLE);
            }

            // Same 12-odds rule for the score-difference rows as in the true branch above.
            if ((match.containGameEn("")) && (match.getSpSfc().size() >= 12)) {
                if (singleMode)
                    if (match.containGameEn("")) {
                        sfcHomeRow.setBackgroundResource(2130838036);
                        sfcRoadRow.setBackgroundResource(2130838042);
                    }
                    else {
                        sfcHomeRow.setBackgroundResource(2130838814);
                        sfcRoadRow.setBackgroundResource(2130838814);
                    }
                else {
                    sfcHomeRow.setBackgroundResource(2130838814);
                    sfcRoadRow.setBackgroundResource(2130838814);
                }
            } else {
                sfcTitleRow.setVisibility(View.GONE);
                sfcRow.setVisibility(View.GONE);
                sfcNoRow.setVisibility(View.VISIBLE);
                sfcNoRowTwo.setVisibility(View.VISIBLE);
            }

            // The over/under row also needs at least 2 odds before it keeps its regular row.
            if ((match.containGameEn("")) && (match.getSpDxfc().size() >= 2)) {
                if (singleMode) {
                    if (match.containGameEn(""))
                        dxfcRowTwo.setBackgroundResource(2130838035);
                    else
                        dxfcRowTwo.setBackgroundResource(2130838814);
                }
                else
                    dxfcRowTwo.setBackgroundResource(2130838814);
            }
            else {
                dxfcRow.setVisibility(View.GONE);
                dxfcNoRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides all eight stub roots, then shows the target. Showing comes last because the target is
     * also in the hide list; reversing the order would leave it hidden.
     */
    private void showOnlyView(View view) {
        setViewVisibility(this.secondStubView, View.GONE);
        setViewVisibility(this.firstStubView, View.GONE);
        setViewVisibility(this.fifthStubView, View.GONE);
        setViewVisibility(this.sixthStubView, View.GONE);
        setViewVisibility(this.thirdStubView, View.GONE);
        setViewVisibility(this.fourthStubView, View.GONE);
        setViewVisibility(this.eighthStubView, View.GONE);
        setViewVisibility(this.seventhStubView, View.GONE);
        setViewVisibility(view, View.VISIBLE);
    }

    /**
     * Sets the rows of the sixth stub for jclq_singlemixed_s. With true, the header texts and
     * second-row variants are hidden, and the score-difference rows stay unless fewer than 12 odds
     * exist. With false, every row is first made visible and then hidden per play, which clears
     * any state left from an earlier show().
     */
    private void applySingleVisibility(Boolean enabled) {
        if (enabled.booleanValue()) {
            concedeText.setVisibility(View.GONE);
            tpText.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);

            sfRow.setVisibility(View.GONE);
            rfsfRowTwo.setVisibility(View.GONE);
            dxfcRowTwo.setVisibility(View.GONE);
            sfcHomeRow.setVisibility(View.VISIBLE);
            sfcRoadRow.setVisibility(View.VISIBLE);

            // Returns early with the score-difference rows still visible when the game is offered
            // and has 12 or more odds.
            if ((match.containGameEn("")) && (match.getSpSfc().size() >= 12))
                return;
            sfcHomeRow.setVisibility(View.GONE);
            sfcRoadRow.setVisibility(View.GONE);
            sfcNoRow.setVisibility(View.VISIBLE);
            sfcNoRowTwo.setVisibility(View.VISIBLE);

            return;
        } else {
            // Shows everything first so the checks below only need to hide.
            totalText.setVisibility(View.VISIBLE);

            sfRow.setVisibility(View.VISIBLE);
            rfsfRowTwo.setVisibility(View.VISIBLE);
            dxfcRowTwo.setVisibility(View.VISIBLE);
            sfcHomeRow.setVisibility(View.VISIBLE);
            sfcRoadRow.setVisibility(View.VISIBLE);

            // Each play is checked against its single-match odds list: 2 for win/lose, handicap
            // and over/under, and 12 for score difference. A failing play also hides its header
            // label; for example, fewer than 2 handicap odds hides both rfsfRowTwo and
            // concedeText.
            if ((!match.containGameEn("")) || (match.getSpSfSingle().size() < 2)) {
                sfRow.setVisibility(View.GONE);
            }
            if ((!match.containGameEn("")) || (match.getSpRfsfSingle().size() < 2)) {
                concedeText.setVisibility(View.GONE);
                rfsfRowTwo.setVisibility(View.GONE);
            }
            if ((!match.containGameEn("")) || (match.getSpSfc().size() < 12)) {
                totalText.setVisibility(View.GONE);
                sfcHomeRow.setVisibility(View.GONE);
                sfcRoadRow.setVisibility(View.GONE);
            }
            if ((!match.containGameEn("")) || (match.getSpDxfcSingle().size() < 2)) {
                tpText.setVisibility(View.GONE);
                dxfcRowTwo.setVisibility(View.GONE);
            }
            return;
        }
    }

    /**
     * Hides each single-match row of the fourth stub when its game is missing or its single odds
     * list is short of the option count: 3, 3, 31, 8 and 9. It only hides rows and never makes one
     * visible. The null checks allow it to run when a row was not found.
     */
    private void hideUnusedSingleRows() {
        if (((!match.containGameEn(""))) || (match.getSpSPFSingle().size() < 3)) {
            if (this.spfSingleRow != null)
                this.spfSingleRow.setVisibility(View.GONE);
        }
        if ((!match.containGameEn("")) || (match.getSpRQSPFSingle().size() < 3)) {
            if (this.rqspfSingleRow != null)
                this.rqspfSingleRow.setVisibility(View.GONE);
        }
        if ((!match.containGameEn("")) || (match.getSpScore().size() < 31)) {
            if (this.scoreSingleRow != null)
                this.scoreSingleRow.setVisibility(View.GONE);
        }
        if ((!match.containGameEn("")) || (match.getSpZjqSingle().size() < 8)) {
            if (this.zjqSingleRow != null)
                this.zjqSingleRow.setVisibility(View.GONE);
        }
        if ((!match.containGameEn("")) || (match.getSpBCSPFSingle().size() < 9)) {
            if (this.bcSpfSingleRow != null)
                this.bcSpfSingleRow.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a fresh toggle array for the rule code's id set and sets up each button: its tag is
     * the option index, it reports to onCheckedChanged, its on, off and current texts come from
     * buildLabel, and it starts checked if its index is in chosenIndexes. paramView must contain
     * every id in the chosen array, or the lookup returns null and the next call throws.
     */
    private void bindToggles(View paramView){
        int i = -1;
        if("".equals(ruleCode) || "".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[bcSpfButtonIds.length];
            for (int j = 0; j < bcSpfButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(bcSpfButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                // The listener is attached before setChecked, so setChecked can call
                // onCheckedChanged. Its contains checks make that a no-op for indexes already in
                // the list, so no duplicates appear.
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
        }else if("".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[fullScoreButtonIds.length];
            for (int j = 0; j < fullScoreButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(fullScoreButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
        }else if("".equals(ruleCode) || "football_dczjq".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[zjqButtonIds.length];
            for (int j = 0; j < zjqButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(zjqButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
        }else if("".equals(ruleCode) || "jczq_singlemixed_s".equals(ruleCode)){
            // Either label may be missing from paramView, so both are null-checked.
            TextView spfConcedeLabel = (TextView)paramView.findViewById(2131559600);
            TextView rqspfConcedeLabel = (TextView)paramView.findViewById(2131559607);
            if (spfConcedeLabel != null)
                spfConcedeLabel.setText("0");
            if (rqspfConcedeLabel != null) {
                int concede = CommonUtil.parseInt(match.concedeString());
                // Shows the parsed handicap with a sign: 2 becomes "+2", -1 stays "-1" and 0 shows
                // "0".
                rqspfConcedeLabel.setText("" + (concede > 0 ? "+" : "") + concede);

                Resources localResources = context.getResources();
                // The background color is chosen by sign, with one color each for positive,
                // negative and zero.
                int colorId = concede > 0 ? 2131361962 : concede < 0 ? 2131361961 : 2131361960;
                rqspfConcedeLabel.setBackgroundColor(localResources.getColor(colorId));
            }

            viewHolder.toggleButtons = new ToggleButton[concedeButtonIds.length];
            for (int j = 0; j < concedeButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(concedeButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
        }else if("".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[sfButtonIds.length];
            for (int j = 0; j < sfButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(sfButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
        }else if("".equals(ruleCode) || "jclq_singlemixed_s".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[emptyButtonIds.length];
            for (int j = 0; j < emptyButtonIds.length; j++){
                viewHolder.toggleButtons[j] = ((ToggleButton)paramView.findViewById(emptyButtonIds[j]));
                viewHolder.toggleButtons[j].setTag(Integer.valueOf(j));
                viewHolder.toggleButtons[j].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[j].setTextOff(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setTextOn(buildLabel(match, j, true));
                viewHolder.toggleButtons[j].setText(buildLabel(match, j, false));
                viewHolder.toggleButtons[j].setChecked(chosenIndexes.contains(Integer.valueOf(j)));
            }
            // Filled only for a non-zero handicap whose label is still visible after the
            // visibility helpers ran. A hidden label keeps whatever text it had.
            if ((match.getConcede() != 0.0F) && (concedeText.getVisibility() == View.VISIBLE)) {
                ColorTextBuilder localColorTextBuilder = ColorTextBuilder.newInstance();
                localColorTextBuilder.appendColored(context.getString(2131493653) + "(" + match.getHomeTeam() + ")" + context.getString(2131493238) + ":", -7702950);
                // The value is printed as a float with its sign; for example, 3.5 becomes " +3.5"
                // in one color and -3.5 becomes " -3.5" in another.
                localColorTextBuilder.appendColored(" " + (match.getConcede() > 0.0F ? "+" : "") + match.getConcede(), match.getConcede() > 0.0F ? -3981487 : -12083694);
                concedeText.setText(localColorTextBuilder.build());
            }
            // The total-points line is written only for a positive value that is still visible.
            if ((match.getTp() > 0.0F) && (tpText.getVisibility() == View.VISIBLE)) {
                ColorTextBuilder localColorTextBuilder = ColorTextBuilder.newInstance();
                localColorTextBuilder.appendColored(context.getString(2131494381) + ":", -7702950);
                localColorTextBuilder.appendColored(" " + match.getTp(), -11316397);
                tpText.setText(localColorTextBuilder.build());
            }
        }else if("football_dcbf".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[scoreButtonIds.length];
            // The counter starts at -1 and is incremented before use, so the first button gets
            // index 0 and the last gets length minus one.
            for(int buttonId : scoreButtonIds){
                i++;
                viewHolder.toggleButtons[i] = ((ToggleButton)paramView.findViewById(buttonId));
                viewHolder.toggleButtons[i].setTag(Integer.valueOf(i));
                viewHolder.toggleButtons[i].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[i].setTextOff(buildLabel(match, i, false));
                viewHolder.toggleButtons[i].setTextOn(buildLabel(match, i, true));
                viewHolder.toggleButtons[i].setText(buildLabel(match, i, false));
                viewHolder.toggleButtons[i].setChecked(chosenIndexes.contains(Integer.valueOf(i)));
            }
        }else if("".equals(ruleCode)){
            viewHolder.toggleButtons = new ToggleButton[sxdsButtonIds.length];
            for(int buttonId : sxdsButtonIds){
                i++;
                viewHolder.toggleButtons[i] = ((ToggleButton)paramView.findViewById(buttonId));
                viewHolder.toggleButtons[i].setTag(Integer.valueOf(i));
                viewHolder.toggleButtons[i].setOnCheckedChangeListener(this);
                viewHolder.toggleButtons[i].setTextOff(buildLabel(match, i, false));
                viewHolder.toggleButtons[i].setTextOn(buildLabel(match, i, true));
                viewHolder.toggleButtons[i].setText(buildLabel(match, i, false));
                viewHolder.toggleButtons[i].setChecked(chosenIndexes.contains(Integer.valueOf(i)));
            }
        }
    }

    /**
     * Sets the fourth stub for its mixed code. It builds a title in single mode, then shows all
     * five single rows and swaps each play's main row for its hint when the game is missing or its
     * odds are short. Outside single mode the title is hidden.
     */
    private void showUnsupportedNotice()
    {
        // The notice starts hidden and is shown again only when single mode finds nothing to list.
        View unsupportedNotice = dialogLayout.findViewById(2131558684);
        unsupportedNotice.setVisibility(View.GONE);
        if (singleMode) {
            ((View)titleText.getParent()).setVisibility(View.VISIBLE);
            ArrayList<String> notices = new ArrayList<String>();
            // Each check adds one part when the game is present with enough odds and a second game
            // check fails. The minimums are 3, 3, 31, 8 and 9 odds.
            if ((match.containGameEn("")) && (match.getSpSPF().size() >= 3) && (!match.containGameEn(""))) {
                notices.add("");
            }
            if ((match.containGameEn("")) && (match.getSpRQSPF().size() >= 3) && (!match.containGameEn(""))) {
                notices.add("");
            }
            if ((!match.containGameEn("")) && (match.getSpScore().size() >= 31)) {
                notices.add("");
            }
            if ((match.containGameEn("")) && (match.getSpZjq().size() >= 8) && (!match.containGameEn(""))) {
                notices.add("");
            }
            if ((match.containGameEn("")) && (match.getSpBCSPF().size() >= 9) && (!match.containGameEn(""))) {
                notices.add("");
            }
            // With no parts, the title is cleared and the notice view is shown instead.
            if (notices.size() == 0) {
                titleText.setText("");
                unsupportedNotice.setVisibility(View.VISIBLE);
            } else {
                StringBuilder builder = new StringBuilder();
                // A separator goes between parts but not after the last, so three parts get two
                // separators before the fixed suffix.
                for (int k = 0; k < notices.size(); k++) {
                    builder.append((String)notices.get(k));
                    if (k != notices.size() - 1) {
                        builder.append("");
                    }
                }
                builder.append("\u4e0d\u652f\u6301\u5355\u5173\u56fa\u5b9a");
                titleText.setText(builder.toString());
            }
        } else {
            titleText.setVisibility(View.GONE);
        }

        // These five rows are used without null checks, so they must have been found by the
        // constructor's fourth-stub branch.
        spfSingleRow.setVisibility(View.VISIBLE);
        rqspfSingleRow.setVisibility(View.VISIBLE);
        scoreSingleRow.setVisibility(View.VISIBLE);
        zjqSingleRow.setVisibility(View.VISIBLE);
        bcSpfSingleRow.setVisibility(View.VISIBLE);

        // For the first play, the title view is hidden rather than a row, and its hint is shown.
        if ((!match.containGameEn("")) || (match.getSpSPF().size() < 3)) {
            if (spfTitle != null) {
                spfTitle.setVisibility(View.GONE);
            }
            if (spfHint != null) {
                spfHint.setVisibility(View.VISIBLE);
            }
        }
        if ((!match.containGameEn("")) || (match.getSpRQSPF().size() < 3)) {
            if (rqspfRow != null) {
                rqspfRow.setVisibility(View.GONE);
            }
            if (rqspfHint != null) {
                rqspfHint.setVisibility(View.VISIBLE);
            }
        }
        if ((!match.containGameEn("")) || (match.getSpScore().size() < 31)) {
            if (scoreRow != null) {
                scoreRow.setVisibility(View.GONE);
            }
            if (scoreHint != null) {
                scoreHint.setVisibility(View.VISIBLE);
            }
        }
        if ((!match.containGameEn("")) || (match.getSpZjq().size() < 8)) {
            if (zjqRow != null) {
                zjqRow.setVisibility(View.GONE);
            }
            if (zjqHint != null) {
                zjqHint.setVisibility(View.VISIBLE);
            }
        }
        if ((!match.containGameEn("")) || (match.getSpBCSPF().size() < 9)) {
            if (bcSpfRow != null) {
                bcSpfRow.setVisibility(View.GONE);
            }
            if (bcSpfHint != null)
                bcSpfHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when there is no match. Otherwise it binds all views before showing, so
     * visibility and toggle states are set before the dialog appears.
     */
    public void show(){
        if(match == null)
            return;
        bindHolder(dialogLayout);

        // Codes outside the listed ones show home on the left and road on the right. For the
        // listed codes the two labels swap teams, each gets a suffix string, the texts are aligned
        // toward the center by gravity 21 (right with center vertical) and 19 (left with center
        // vertical), and 4 dp of padding is added on the inner sides.
        if(!"".equals(MatchBetActivity.normalizeRuleCode(betItem.getRuleCode())) && !"".equals(MatchBetActivity.normalizeRuleCode(betItem.getRuleCode())) && !"jclq_singlemixed_s".equals(MatchBetActivity.normalizeRuleCode(betItem.getRuleCode()))){
            viewHolder.homeTeamText.setText(match.getHomeTeam());
            viewHolder.roadTeamText.setText(match.getRoadTeam());
        }else{
            viewHolder.homeTeamText.setGravity(21);
            viewHolder.roadTeamText.setGravity(19);
            viewHolder.homeTeamText.setPadding(0, 0, CommonUtil.dipToPx(context, 4), 0);
            viewHolder.roadTeamText.setPadding(CommonUtil.dipToPx(context, 4), 0, 0, 0);
            viewHolder.homeTeamText.setText(match.getRoadTeam() + "(" + context.getString(2131493590) + ")");
            viewHolder.roadTeamText.setText(match.getHomeTeam() + "(" + context.getString(2131493657) + ")");
        }
        dialog.show();
    }

    /**
     * Must be set before the confirm click for the empty-selection notification to happen.
     */
    public void setCallback(AccountHistoryAdapter adapter) {
        callback = adapter;
    }

    /**
     * Read during show(), so calling it after show() does not change the visible layout until
     * show() runs again.
     */
    public void setSingleMode(boolean mode) {
        singleMode = mode;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Keeps chosenIndexes in step with the toggles. A check adds the button's tag index only if
     * absent, and an uncheck removes it only if present, so the list never holds duplicates.
     * Because option is an Integer, remove(Object) removes by value, not by position.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Integer option = (Integer)compoundButton.getTag();
        if ((isChecked) && (!chosenIndexes.contains(option)))
            chosenIndexes.add(option);
        else if ((!isChecked) && (chosenIndexes.contains(option)))
            chosenIndexes.remove(option);
    }

    @Override
    public void onClick(View view)
    {
        // Cancel only dismisses. Nothing is written to betItem.
        if (view.getId() == 2131559683) {
            dialog.dismiss();
        }
        else if (view.getId() == 2131559684) {
            // Sorts ascending before saving; for example, picks made in the order 5, 0, 2 are
            // stored as [0, 2, 5].
            Collections.sort(chosenIndexes);
            betItem.setChosen(match, chosenIndexes);
            // The selection is read back from betItem after saving. The callback runs only when
            // that result is null or empty, meaning the match no longer has any option picked.
            if ((callback != null) && ((betItem.getChosen(match) == null) || (betItem.getChosen(match).size() == 0))) {
                callback.onMatchCleared(match);
            }
            Intent intent = new Intent();
            intent.setAction(ActionConstants.ACTION_BET_CHOSEN_CHANGED);
            // Setting the package limits delivery of the change broadcast to receivers in this
            // app's package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            dialog.dismiss();
        }
    }

    /** Told when the dialog leaves a match with no option picked. */
    public interface AccountHistoryAdapter {
        /**
         * Receives the same MatchInfo the dialog was built with.
         */
        void onMatchCleared(MatchInfo match);
    }

    /** The dialog's views. */
    private static class ViewHolder {
        /**
         * Replaced on every bindToggles call. Each index equals the tag of the button stored
         * there.
         */
        ToggleButton[] toggleButtons;
        TextView homeTeamText;
        TextView roadTeamText;
        TextView centerText;
        Button cancelButton;
        Button confirmButton;
    }
}
