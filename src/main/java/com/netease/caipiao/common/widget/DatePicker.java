/*
 * Date picker made of three SelectorView columns for year, month and day, side by side, with
 * itself as each column's listener. Selecting a year updates February's length in the shared
 * daysInMonth table, and selecting a month resizes the day column to fit. After any selection, the
 * 0-based positions become a 1-based date that is stored, with the listener called only when the
 * date changed. Years run from 1900 through 2199, and the picker starts at 1 January 1980.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.DisplayUtil;

import java.util.List;

public class DatePicker extends LinearLayout implements OnSelectorListener {

	private int year = 1900;
	private int month = 1;
	private int day = 1;
	private final int minYear = 1900;
	/**
	 * Day counts by 0-based month; entry 1 is rewritten to 28 or 29 whenever a year is selected.
	 */
	private final int[] daysInMonth = new int[]{
			31, 28, 31,
			30, 31, 30,
			31, 31, 30,
			31, 30, 31};

	private SelectorView yearSelector;
	private SelectorView monthSelector;
	private SelectorView daySelector;
	private DateChangeListener dateChangeListener;


	public DatePicker(Context context) {
		super(context);
		initSelectors();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSelectors();
	}

	/**
	 * The day column starts with 31 entries because month is still 1 here; the final selections
	 * put the year column at index 80, that is 1980.
	 */
	private void initSelectors() {
		//year
		yearSelector = new SelectorView(getContext());
		LayoutParams layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), 66), LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DisplayUtil.dipToPx(getContext(), 33);
		layoutParams.rightMargin = DisplayUtil.dipToPx(getContext(), 11);
		yearSelector.setSelectorListener(this);
		yearSelector.setLayoutParams(layoutParams);
		yearSelector.setItems(getYearItems());
		yearSelector.setPadding(0, 0, 0, 0);
		this.addView(yearSelector);
		//month
		monthSelector = new SelectorView(getContext());
		layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), 66), LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DisplayUtil.dipToPx(getContext(), 11);
		layoutParams.rightMargin = DisplayUtil.dipToPx(getContext(), 11);
		monthSelector.setSelectorListener(this);
		monthSelector.setLayoutParams(layoutParams);
		monthSelector.setItems(getMonthItems());
		monthSelector.setPadding(0, 0, 0, 0);
		this.addView(monthSelector);
		//day
		daySelector = new SelectorView(getContext());
		daySelector.setSelectorListener(this);
		layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), 66), LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DisplayUtil.dipToPx(getContext(), 11);
		layoutParams.rightMargin = DisplayUtil.dipToPx(getContext(), 33);
		daySelector.setLayoutParams(layoutParams);
		daySelector.setItems(getDayItems(month - 1));
		daySelector.setPadding(0, 0, 0, 0);
		this.addView(daySelector);

		year = 1980;
		month = 1;
		day = 1;

		yearSelector.setSelection(year - 1900);
		monthSelector.setSelection(month - 1);
		daySelector.setSelection(day - 1);
	}

	/**
	 * Adds or removes trailing day labels in the list getItems returns until it holds the month's
	 * count, then keeps the selection inside it; e.g. day 31 (index 30) in a 30-day month becomes
	 * index 29.
	 */
	private void adjustDayCount(int month) {
		int maxDays = this.daysInMonth[month];
		List<String> days = daySelector.getItems();
		if (days.size() > maxDays) {
			while (!(days.size() == maxDays)) {
				days.remove(days.size() - 1);
			}
		}
		else if (days.size() < maxDays) {
			while ((days.size() != maxDays)) {
				days.add((days.size() + 1 + this.getResources().getString(R.string.day)));
			}
		}
		if (daySelector.getSelection() >= maxDays) {
			daySelector.setSelection(maxDays - 1);
		}
		else {
			daySelector.setSelection(daySelector.getSelection());
		}
	}

	private CharSequence[] getDayItems(int month) {
		int maxDays = this.daysInMonth[month];
		CharSequence[] items = new CharSequence[maxDays];
		for (int i = 0; i < maxDays; i++) {
			items[i] = (i + 1) + this.getResources().getString(R.string.day);
		}
		return items;
	}


	private void notifyDateChanged(int year, int month, int day) {
		if (this.year != year || this.month != month || this.day != day) {
			this.year = year;
			this.month = month;
			this.day = day;
			if (dateChangeListener != null) {
				dateChangeListener.onDateChanged(this, year, month, day);
			}
		}
	}

	private CharSequence[] getMonthItems() {
		CharSequence[] items = new CharSequence[12];
		for (int i = 0; i < 12; i++) {
			items[i] = (i + 1) + this.getResources().getString(R.string.month);
		}
		return items;
	}

	/**
	 * Index i labels year 1900 + i, the same base setDate and onSelectionChanged convert with.
	 */
	private CharSequence[] getYearItems() {
		CharSequence[] items = new CharSequence[300];
		for (int i = 0; i < 300; i++) {
			items[i] = (i + minYear) + this.getResources().getString(R.string.year);
		}
		return items;
	}

	/**
	 * @param year  年
	 * @param month 月
	 * @param day   日
	 */
	public void setDate(int year, int month, int day) {
		// Takes a 1-based month and day; it only moves the columns and writes none of the year,
		// month or day fields itself.
		yearSelector.setSelection(year - 1900);
		monthSelector.setSelection(month - 1);
		daySelector.setSelection(day - 1);
	}

	@Override
	public void onSelectionChanged(SelectorView selector, int newValue) {
		// Callbacks that arrive while initSelectors is still creating the columns are ignored.
		if (yearSelector == null || monthSelector == null || daySelector == null) {
			return;
		}
		if (selector == yearSelector) {
			int y = newValue + minYear;
			// Gregorian leap rule: 1984 and 2000 give 29 days, while 1900 and 2100 give 28.
			if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
				daysInMonth[1] = 29;
			}
			else {
				daysInMonth[1] = 28;
			}

			// Only February (index 1) depends on the year, so the day column is resized only when
			// February is selected.
			if (monthSelector != null && monthSelector.getSelection() == 1) {
				adjustDayCount(1);
			}
		}
		else if (selector == monthSelector) {
			adjustDayCount(newValue);
		}
		else if (selector == daySelector) {
		}
		// Converts back to 1-based values, e.g. year index 80 gives 1980 and month index 1 gives
		// 2.
		notifyDateChanged(yearSelector.getSelection() + 1900, monthSelector.getSelection() + 1, daySelector.getSelection() + 1);
	}

	/**
	 * @return 日
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @return 月
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @return 年
	 */
	public int getYear() {
		return year;
	}

	interface DateChangeListener {
		void onDateChanged(DatePicker picker, int year, int month, int day);
	}
}
