/*
 * Lists a game's rules as an optional category title plus a line of buttons for each adapter row,
 * rebuilt from scratch on every showAt. The stored (row, which) pair marks one button as selected.
 * A tap stores the new pair, tells the listener and dismisses the popup, so the next showAt
 * highlights the new choice.
 */
package com.netease.caipiao.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.RuleChoiceAdapter;
import com.netease.caipiao.common.util.BetTextFormatter;

/** Drop-down of a game's rules, a row of buttons a category; a tap picks the rule and closes it. */
public class RulePopup extends PopupWindow {

    protected final Context context;
    protected final LinearLayout content;
    private RuleChoiceAdapter adapter;
    private OnRuleSelectedListener listener;
    /**
     * Together with selectedWhich, names the highlighted button; both start at 0, so the first
     * button of the first row is selected until setSelection is called.
     */
    private int selectedRow;
    private int selectedWhich;
    private float textSize = 14f;

    public RulePopup(Context context) {
        super(context);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setSelection(int row, int which) {
        selectedRow = row;
        selectedWhich = which;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setAdapter(RuleChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sets the background on the content layout, not on the window, which stays transparent.
     */
    public void setBackgroundResource(int resId) {
        content.setBackgroundResource(resId);
    }

    public void setOnRuleSelectedListener(OnRuleSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds the rows from the adapter and drops the popup below anchor. */
    public void showAt(View anchor) {
        // Old rows are cleared so that repeated shows do not stack duplicates.
        content.removeAllViews();
        for (int row = 0; row < adapter.getRowCount(); row++) {
            // A row whose category is null gets its buttons without a title.
            if (adapter.getCategory(row) != null) {
                TextView title = new TextView(context);
                title.setText(adapter.getCategory(row));
                content.addView(title);
            }
            LinearLayout line = new LinearLayout(context);
            CharSequence[] choices = adapter.getChoices(row);
            for (int which = 0; which < choices.length; which++) {
                Button button = new Button(context);
                // An entry may be HTML: a name, a prize line and a picture (快3's).
                CharSequence text = Html.fromHtml(choices[which].toString(), new BetTextFormatter.ResourceImageGetter(), null);
                // The "(加奖)" mark is appended after the formatted text, only for choices the
                // adapter reports as having an added award.
                button.setText(adapter.hasAddedAward(row, which) ? TextUtils.concat(text, "(加奖)") : text);
                button.setTextSize(textSize);
                // Only the button matching both stored indices is selected.
                button.setSelected(row == selectedRow && which == selectedWhich);
                // Each button carries its own row and position through ChoiceClick.
                button.setOnClickListener(new ChoiceClick(row, which));
                line.addView(button);
            }
            content.addView(line);
        }
        showAsDropDown(anchor);
    }

    private final class ChoiceClick implements View.OnClickListener {
        private final int row;
        private final int which;

        ChoiceClick(int row, int which) {
            this.row = row;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // The selection is stored before the listener runs, so the popup already reflects the
            // pick when the listener reads it.
            setSelection(row, which);
            if (listener != null) {
                listener.onRuleSelected(RulePopup.this, row, which);
            }
            dismiss();
        }
    }
}
