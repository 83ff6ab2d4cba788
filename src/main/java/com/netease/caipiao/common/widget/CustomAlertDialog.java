/*
 * A dialog whose setters only store values: title, icon, message or list, up to three buttons, a
 * custom view, colours and gravity. onCreate inflates R.layout.alert_dialog, and setupViews copies
 * the stored values into it, making visible only the panels that have content. Content setters
 * therefore take effect only if called before onCreate runs. A button click calls its listener, if
 * one was given, with the matching DialogInterface constant, then dismisses the dialog. show and
 * dismiss swallow any exception thrown by the base Dialog.
 */
package com.netease.caipiao.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.StringUtils;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {
	private Drawable iconDrawable;
	/**
	 * -1 means no icon background; any id of 0 or above is applied to R.id.icon.
	 */
	private int iconResId = -1;
	private CharSequence titleText;
	private CharSequence messageText;
	private CharSequence negativeText;
	private CharSequence positiveText;
	private CharSequence neutralText;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener neutralListener;
	private int gravity = Gravity.CENTER;
	private View customView;
	private Window window;
	/**
	 * Applied only to the neutral button.
	 */
	private int textColor= Color.BLACK;
	/** 0 keeps the colours of the layout. */
	private int buttonTextColor;
	/**
	 * 0 keeps the layout's message colour.
	 */
	private int messageColor;

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);

		initWindow();
	}

	public CustomAlertDialog(Context context) {
		super(context, R.style.Theme_CustomAlertDialog);
		initWindow();
	}

	private void setupCustomView(FrameLayout customPanel) {
		if (customView != null) {
			final FrameLayout custom = (FrameLayout) customPanel.findViewById(R.id.custom);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
			// The view fills the custom frame; the panel becomes visible only when a view was set.
			custom.addView(customView, lp);
			customPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When set and no message is given, this list takes the place of the message text, with
	 * adapter attached to it if present.
	 */
	ListView listView;
	BaseAdapter adapter;

	private void setupMessage(LinearLayout textPanel) {
		// A message wins over a list: when both are set, only the message shows.
		if (messageText != null) {
			TextView textView = (TextView) textPanel.findViewById(R.id.message);
			textView.setText(messageText);
			textPanel.setVisibility(View.VISIBLE);
		} else if (listView != null) {
			textPanel.setVisibility(View.VISIBLE);
			// 用列表替换消息区域
			final View message = window.findViewById(2131558475);
			message.setVisibility(View.GONE);
			final View body = window.getDecorView();
			// Side padding of StringUtils.dipToPx(context, 50), with 0 at top and bottom, replaces
			// any padding set through setDialogPadding.
			int paddingMargin = StringUtils.dipToPx(getContext(), 50);
			body.setPadding(paddingMargin, 0, paddingMargin, 0);
			textPanel.removeView(message);
			textPanel.addView(listView, new LinearLayout.LayoutParams(-1, -1));
			// Height 0 with weight 1 lets the list take the remaining vertical space.
			textPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
			if (adapter != null)
				listView.setAdapter(adapter);
		}
	}

	private void setupViews() {
		if (iconResId >= 0)
			window.findViewById(R.id.icon).setBackgroundResource(iconResId);
		setupTitleArea((LinearLayout) window.findViewById(R.id.titlePanel));
		setupMessage((LinearLayout) window.findViewById(R.id.textPanel));
		setupButtons((LinearLayout) window.findViewById(R.id.buttonPanel));
		setupCustomView((FrameLayout) window.findViewById(R.id.customPanel));
	}

	private void setupButtons(LinearLayout buttonPanel) {
		// Each button shows only when its text was set, and any visible button also shows the
		// whole panel.
		if (positiveText != null) {
			positiveButton = (Button) buttonPanel
					.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(this);
			positiveButton.setVisibility(View.VISIBLE);
			buttonPanel.setVisibility(View.VISIBLE);
		}
		if (neutralText != null) {
			neutralButton = (Button) buttonPanel
					.findViewById(R.id.neutralButton);
			neutralButton.setText(neutralText);
			neutralButton.setTextColor(textColor);
			neutralButton.setOnClickListener(this);
			neutralButton.setVisibility(View.VISIBLE);
			buttonPanel.setVisibility(View.VISIBLE);
		}
		if (negativeText != null) {
			negativeButton = (Button) buttonPanel
					.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(this);
			negativeButton.setVisibility(View.VISIBLE);
			buttonPanel.setVisibility(View.VISIBLE);
		}
	}

	private void setupTitleArea(LinearLayout titleArea) {
		if (iconDrawable != null) {
			ImageView icon = (ImageView) titleArea.findViewById(R.id.customIcon);
			icon.setImageDrawable(iconDrawable);
			titleArea.setVisibility(View.VISIBLE);
		}
		if (titleText != null) {
			TextView titleTextView = (TextView) titleArea
					.findViewById(R.id.alertTitle);
			titleTextView.setText(titleText);
			titleArea.setVisibility(View.VISIBLE);
		}
	}

	public void initWindow() {
		// Fetched once in the constructor; every later lookup goes through this window.
		window = getWindow();
	}

	public void setIconResId(int id) {
		iconResId = id;
	}

	public void setDialogPadding(int left, int top, int right, int bottom) {
		// Acts on the decor view right away, so it works before or after show; without a window it
		// does nothing.
		if (window != null) {
			final View body = window.getDecorView();
			body.setPadding(left, top, right, bottom);
		}
	}

	public void setIcon(Drawable icon) {
		iconDrawable = icon;
	}

	public void setCustomView(View view) {
		customView = view;
	}

	public void setMessage(CharSequence message) {
		messageText = message;
	}

	public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// Null text is ignored, leaving any earlier text and listener in place.
		if (text != null) {
			neutralText = text;
			neutralListener = listener;
		}
	}

	/** Text colour of every button, applied when the dialog is first shown. */
	public void setButtonTextColor(int color) {
		buttonTextColor = color;
	}

	public void setMessageColor(int color) {
		messageColor = color;
	}

	public void setContentMargins(int left, int top, int right, int bottom) {
		setDialogPadding(left, top, right, bottom);
	}

	public void setTextColor(int color){
		this.textColor = color;
	}
	
	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text != null) {
			negativeText = text;
			negativeListener = listener;
		}
	}

	public void setGravity(int g) {
		gravity = g;
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text != null) {
			positiveText = text;
			positiveListener = listener;
		}
	}

	@Override
	public void dismiss() {
		try {
			// Any exception from the base dismiss is dropped, so the dismiss in onClick never
			// throws.
			super.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, and the dialog is dismissed after the listener runs,
		// even when no listener is set.
		if (v.getId() == R.id.positiveButton) {
			if (positiveListener != null)
				positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		} else if (v.getId() == R.id.neutralButton) {
			if (neutralListener != null)
				neutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
		} else if (v.getId() == R.id.negativeButton) {
			if (negativeListener != null)
				negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window.setContentView(R.layout.alert_dialog);
		setupViews();
		// These colours are applied after setupViews, and 0 leaves the layout's colour.
		if (messageColor != 0) {
			((TextView) window.findViewById(R.id.message)).setTextColor(messageColor);
		}
		if (buttonTextColor != 0) {
			((Button) window.findViewById(R.id.positiveButton)).setTextColor(buttonTextColor);
			((Button) window.findViewById(R.id.neutralButton)).setTextColor(buttonTextColor);
			((Button) window.findViewById(R.id.negativeButton)).setTextColor(buttonTextColor);
		}
	}

	public void setTitle(int titleId) {
		// Resolves the string resource and stores it through setTitle(CharSequence).
		setTitle(getContext().getString(titleId));
	}

	public void setTitle(CharSequence title) {
		// Stores the title without calling the base Dialog's setTitle; setupTitleArea later puts
		// it into R.id.alertTitle.
		this.titleText = title;
	}

	@Override
	public void show() {
		try {
			// Gravity is applied on every show, so a setGravity call made between shows still
			// takes effect.
			window.setGravity(gravity);
			super.show();
		} catch (Exception e) {

		}
	}
}
