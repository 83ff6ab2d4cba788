/*
 * Lets the user reorder the home page tabs by dragging and saves the order when done is pressed.
 * onCreate maps each tab key to its title from a string array and loads the comma-separated order
 * from the "expert_tabs" preference. setupList then builds one fixed header plus one row per tab,
 * drawing the "more" entry as a header and moving it to list position 4. onOrderChanged rewrites
 * the tabs array from the new positions; the done button writes it back, while back cancels
 * without saving.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.widget.EditableList;
import com.netease.caipiao.common.widget.EditableList.OnOrderChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class EditListOrderActivity extends BaseActivity implements OnClickListener,
		OnOrderChangedListener {

	private EditableList editableList;// 编辑列表

	private String[] tabs;// 存放Tab tag

	private Button doneButton;

	private HashMap<String, String> tabTitles = new HashMap<String, String>();// 存放Tab*tile

	/**
	 * Must match full_tab_titles in order, since onCreate pairs them by index. A shorter title
	 * array throws when it is indexed.
	 */
	private static final String tabKeys[] = new String[] { "ssq", "dlt",
			"sfcForecast_HomePage", "more", "welfare", "expert", "football",
			"sports", "competitive", "basketball", "jqcForecast_HomePage",
			"league" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_order_list);
		CharSequence[] titles = getResources().getTextArray(R.array.full_tab_titles);

		tabTitles.clear();

		for (int i = 0; i < tabKeys.length; i++) {
			tabTitles.put(tabKeys[i], titles[i].toString());
		}

		loadTabOrder();
		setupList();
	}

	/** Saves the tab order into preferences. */
	private void saveTabOrder() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

		// Joins the tabs with commas and no trailing comma, for example ssq, dlt and more give
		// "ssq,dlt,more", the form loadTabOrder splits.
		String value = "";

		for (int i = 0; i < tabs.length; i++) {
			value += tabs[i];
			if (i != tabs.length - 1)
				value += ",";
		}

		editor.putString("expert_tabs", value);
		editor.commit();
	}

	/** Loads the list into the GUI. */
	public void setupList() {
		setTitle("编辑列表");
		doneButton = getRightButton();
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText(R.string.text_edit_save);
		doneButton.setOnClickListener(this);
		getBackView().setVisibility(View.VISIBLE);
		editableList = (EditableList) findViewById(R.id.list_order);
		editableList.setOrderListener(this);

		// Index 0 is a fixed, non-draggable header, so view i shows tabs[i - 1].
		View[] tabHostItems = new View[tabs.length + 1];
		boolean[] draggables = new boolean[tabHostItems.length];
		int morePosition = -1;
		for (int i = 0; i < tabHostItems.length; i++) {
			View view = null;
			if (i == 0) {
				view = View.inflate(this, R.layout.edit_list_header, null);
				((TextView) view.findViewById(R.id.text)).setText(R.string.edit_order_info);
				draggables[i] = false;
			} else {
				if (tabs[i - 1].equals("more")) {
					view = View.inflate(this, R.layout.edit_list_header, null);
					((TextView) view.findViewById(R.id.text)).setText(tabTitles.get(tabs[i - 1]));
					draggables[i] = true;
					morePosition = i;
				} else {
					view = View.inflate(this, R.layout.edit_list_item, null);
					((TextView) view.findViewById(R.id.item_text)).setText(tabTitles.get(tabs[i - 1]));
					draggables[i] = true;
				}
			}
			tabHostItems[i] = view;
		}

		// 把“更多”移到第4项
		View moreView = tabHostItems[morePosition];
		String moreTab = tabs[morePosition - 1];
		// Neighbours shift one step toward the old slot so that "more" lands at view 4 and
		// tabs[3]. For example, with more at view 2 (tabs[1]), views 3 and 4 move to 2 and 3,
		// tabs[2] and tabs[3] move to tabs[1] and tabs[2], and more fills view 4 and tabs[3].
		if (morePosition < 4) {
			for (; morePosition < 4; morePosition++) {
				tabHostItems[morePosition] = tabHostItems[morePosition + 1];
				tabs[morePosition - 1] = tabs[morePosition];
			}
			tabHostItems[4] = moreView;
			tabs[3] = moreTab;
		} else if (morePosition > 4) {
			for (; morePosition > 4; morePosition--) {
				tabHostItems[morePosition] = tabHostItems[morePosition - 1];
				tabs[morePosition - 1] = tabs[morePosition - 2];
			}
			tabHostItems[4] = moreView;
			tabs[3] = moreTab;
		}

		editableList.setItems(tabHostItems, draggables);

		refreshTitleBar();
	}

	/**
	 * Called by EditableList when the list order changes.
	 * 
	 * @param order
	 *            an ArrayList containing the new order.
	 */
	@Override
	public void onOrderChanged(EditableList list, ArrayList<Integer> order) {
		// The code takes order.get(i) as the new list position of the view that was at i, and
		// subtracting 1 skips the header. For example, order [0,2,1] puts tab 0 in slot 1 and tab
		// 1 in slot 0.
		String[] newTabs = new String[tabs.length];

		// 0 is not used
		for (int i = 1; i < order.size(); i++) {
			newTabs[order.get(i) - 1] = tabs[i - 1];
		}

		tabs = newTabs;
	}

	/** Loads the tabs order from preferences. */
	public void loadTabOrder() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String tabString = prefs.getString("expert_tabs", null);
		// A missing preference leaves tabs unchanged.
		if (tabString != null)
			tabs = tabString.split(",");
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_CANCELED and leaves the stored order as it was.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Called when the user clicks the done button.
	 * 
	 * @param v
	 *            the view which was clicked.
	 */
	public void onClick(View v) {
		// Only the done button saves. The order is written before RESULT_OK is set, so the caller
		// can read the new order.
		if (v.equals(doneButton)) {
			saveTabOrder();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
