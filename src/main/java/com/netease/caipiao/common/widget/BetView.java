/*
 * Lays out a grid of toggle balls for picking lottery numbers, with optional omission labels under
 * each ball and an optional choose-all button after the last ball. Callers set style, resources,
 * lottery type, omission flags and values, then call setData, which resets the checked states and
 * rebuilds the grid. onLayout also schedules a rebuild through post(this) and run whenever the
 * view's bounds change. onInterceptTouchEvent takes nearly every touch, so onTouchEvent finds the
 * ball by grid arithmetic, toggles it, shows a magnified preview while pressed, and opens an info
 * dialog when an omission label line is tapped. checkedStates is the model and ballButtons holds
 * the matching views by index; every selection change is reported to BallSelectListener.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.popup.MenuPopup;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.activities.BettingActivity;

import java.util.ArrayList;
import java.util.Vector;

public class BetView extends LinearLayout implements OnClickListener, Runnable {

	private BallSelectListener selectListener = null;
	/**
	 * One entry per ball, indexed by position; its size sets how many balls rebuildLayout creates,
	 * and a size that differs from ballButtons forces a full rebuild.
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * Buttons in display order; setters and onLayout clear this list so the next rebuildLayout
	 * recreates every view, and in style 8 blank padding balls are appended after the real ones.
	 */
	private Vector<ToggleButton> ballButtons = new Vector<ToggleButton>();
	private Vector<TextView> ballLabels = new Vector<TextView>();
	/**
	 * One array per omission category, where array j holds a value per ball for category j; read
	 * by createBuilders on each rebuild.
	 */
	private ArrayList<int[]> ballValues = new ArrayList<int[]>();
	/**
	 * Which omission categories are shown; index j lines up with ballValues j and labelResIds j.
	 */
	private ArrayList<Boolean> omitFlags = new ArrayList<Boolean>();
	/**
	 * Only filled by setData when still null, so texts given to setTextOnBall beforehand are kept.
	 */
	private CharSequence[] ballTexts = null;
	private int ballResId;
	private int altBallResId;
	/**
	 * Background for the blank balls that pad the last row in style 8.
	 */
	private int fixedBallResId = 2130838068;
	private ColorStateList textColorList;
	private int ballStyle = 1;
	private int marginVertical;
	private int marginHorizontal;

	/**
	 * onLayout compares these two rectangles to detect a change of bounds.
	 */
	private Rect prevBounds = new Rect();
	private Rect bounds = new Rect();
	/**
	 * Label under the first Kuai3 ball; its text is split on ':' in onTouchEvent to find the
	 * tapped category.
	 */
	private TextView omitLabel = null;
	private Typeface typeface;
	MenuPopup tipPopup;
	/**
	 * Ball under a pressed finger, -1 when none; ResetTouchRunnable clears it 100 ms after an
	 * unhandled touch.
	 */
	private int pressedIndex = -1;

    /**
     * True when any entry of omitFlags is true; controls label visibility and the label strip
     * height used in hit testing.
     */
    private boolean omitVisible = false;
	/**
	 * Where ACTION_DOWN landed in a label strip; the matching ACTION_UP counts as a tap only
	 * within 5 px of it.
	 */
	private Point lastDownPoint;
	String lotteryType;
	private int playType;
	private boolean hasChooseAllButton;
	private BallClickListener2 clickListener;
	private SpannableStringBuilder[] omitTexts;

	/** Told when a ball is checked or unchecked: every checked index and the ball that changed. */
	public interface BallSelectListener {
		void onBallSelected(BetView view, ArrayList<Integer> checkedBalls, int position);
	}

	/** Told when the row's choose-all button is pressed. */
	public interface BallClickListener2 {
		void onSelectAll(BetView chooseView);
	}

	public BetView(Context context) {
		super(context);
		init();
	}

	public BetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Fallback label text for a ball that has no omitTexts entry: one valueString line per enabled
	 * category, joined with newlines, with the label prefix only when category 0 is enabled. The
	 * whole text takes one color. For example, flags [false, true, true] with "- -" give "- -\n-
	 * -".
	 */
	private SpannableStringBuilder buildColoredText(int color,
			String valueString, int i) {
		SpannableStringBuilder sbs = new SpannableStringBuilder();
		boolean first = false;
		int size = omitFlags.size();
		for (int j = 0; j < size; j++) {
			if (omitFlags.get(j)) {
				sbs.append((first ? "\n" : "") + (j == 0 ? (getLabelText(i)+valueString) : valueString));
				first = true;
			}
		}
		sbs.setSpan(new ForegroundColorSpan(color), 0, sbs.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sbs;
	}

	/**
	 * Picks one of four info dialogs by which category label the tapped line contains, testing in
	 * order so the first match wins. The second branch casts the context to BettingActivity, so
	 * this view must be hosted there for that category.
	 */
	private void showOmitDialog(String name) {
		if (name.contains(getResources().getString(2131494003))) {
			showInfoDialog(getResources().getString(2131495005),
					getResources().getString(2131493355),
					getResources().getString(2131493356), "3");
		} else if (name.contains(getResources().getString(2131493662))) {
			BettingActivity bettingActivity = (BettingActivity) getContext();
			showInfoDialog(getResources().getString(2131495002),
					String.format(getResources().getString(2131493349), bettingActivity.multipleLimit),
					String.format(getResources().getString(2131493350),
							BetTextFormatter.getMaxPeriods(lotteryType)), "28");
		} else if (name.contains(getResources().getString(2131493987))) {
			showInfoDialog(getResources().getString(2131495004),
					getResources().getString(2131493353),
					getResources().getString(2131493354), "12");
		} else if (name.contains(getResources().getString(2131494374))) {
			showInfoDialog(getResources().getString(2131495003),
					getResources().getString(2131493351),
					getResources().getString(2131493352), "8");
		}
	}

	/**
	 * An empty title or gain leaves whatever the inflated layout already shows, while an empty
	 * missValue clears the text. The dialog has a single positive button with no listener.
	 */
	private void showInfoDialog(String title, String gain, String explain, String missValue) {
		View dialogView = View.inflate(getContext(), 2130903206, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		TextView gainView = (TextView) dialogView.findViewById(R.id.dialog_missed_gain);
		TextView explainView = (TextView) dialogView.findViewById(R.id.dialog_miss_explain);
		TextView missMaxView = (TextView) dialogView.findViewById(R.id.dialog_max_miss_period);
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!StringUtils.isEmpty(gain)) {
			gainView.setText(gain);
		}
		explainView.setCompoundDrawablesWithIntrinsicBounds(2130838157, 0,
				0, 0);
		explainView.setPadding(0, 20, 0, 0);
		explainView.setText(explain);
		if(!TextUtils.isEmpty(missValue)) {
			missMaxView.setText(missValue);
		} else {
			missMaxView.setText("");
		}
		missMaxView.setTextColor(Color.rgb(121, 199, 172));
		missMaxView.setPadding(30, 0, 0, 0);
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		CustomAlertDialog dialog = builder.setContentView(dialogView).build();
		dialog.setButtonTextColor(Color.rgb(21, 126, 251));
		dialog.setPositiveButton(getResources().getString(2131493677), null);
		dialog.show();
	}

	/**
	 * Appends one category's line to every ball's builder. The first pass reads values[j], or -1
	 * when the array is null or too short, and tracks the highest value. The second pass writes
	 * each value, or "- -" when it or every value is missing, and colors it gold only when it
	 * equals that highest value, the highest is above zero, and there is more than one ball. For
	 * example, {3, 7, 7} gives a white "3" and two gold "7"s.
	 */
	private void fillBuilders(SpannableStringBuilder[] builders, int[] values,
			int whiteColor, int goldColor, boolean newLine, int position) {
		int builderCount = builders.length;
		int[] omitValues = new int[builderCount];
		int mostOmitted = -1;
		for (int j = 0; j < builderCount; j++) {
			omitValues[j] = (values == null || (values.length-1) < j ? -1 : values[j]);
			if (omitValues[j] > mostOmitted) {
				mostOmitted = omitValues[j];
			}
		}
		for (int i = 0; i < builderCount; i++) {
			// Every category after the first starts on a new line, so each ball's label stacks one
			// line per enabled category.
			builders[i].append((newLine ? "\n" : ""));
			if(i == 0 && LotteryType.isKuai3(lotteryType)) {
				int start = builders[i].length();
				builders[i].append(getLabelText(position));
				builders[i].setSpan(new ForegroundColorSpan(whiteColor), start, builders[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			int start = builders[i].length();
			builders[i].append(omitValues[i] == -1 || mostOmitted == -1 ? "- -" : omitValues[i]+"");
			builders[i].setSpan(new ForegroundColorSpan(omitValues[i] == mostOmitted && mostOmitted > 0 && builderCount > 1 ? goldColor : whiteColor), start,builders[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	/**
	 * Creates one empty builder per ball, then lets each enabled category add its line. Category j
	 * gets null values when fewer arrays than categories were supplied, which shows as "- -". The
	 * category index is passed as the position used for the label prefix.
	 */
	private SpannableStringBuilder[] createBuilders(int whiteColor,int goldColor, int length) {
		SpannableStringBuilder[] builders = new SpannableStringBuilder[length];
		for (int j = 0; j < length; j++) {
			builders[j] = new SpannableStringBuilder();
		}
		boolean newLine = false;
		int size = omitFlags.size();
		for(int j =0; j < size; j++){
			if(omitFlags.get(j)){
				fillBuilders(builders, ballValues.size()-1 < j ? null : ballValues.get(j), whiteColor, goldColor, newLine, j);
				newLine = true;
			}
		}
		return builders;
	}

	/**
	 * Does nothing until the view is measured. Views are reused unless the button count differs
	 * from checkedStates, in which case all rows are removed and rebuilt. ballsPerLine is width /
	 * (ballWidth + 2 * margin), at least 1, and made odd for style 8. For example, width 1080 with
	 * ball 132 and margin 3 gives 1080 / 138 = 7 balls, and each row is centered with (1080 - 138
	 * * 7) / 2 = 57 px side margins.
	 */
	private void rebuildLayout() {
		int myWidth = this.getMeasuredWidth();
		if (myWidth == 0) {
			return;
		}
		LinearLayout currentLayout = null;
		boolean rebuildRequest = false;
		if (ballButtons.size() != checkedStates.size()) {
			this.removeAllViews();
			this.ballButtons.clear();
			this.ballLabels.clear();
			rebuildRequest = true;
		}
		int ballWidth = getBallWidth(ballStyle);
		int ballsPerLine = myWidth / (ballWidth + 2 * marginHorizontal);
		if (ballsPerLine == 0) {
			ballsPerLine = 1;
		}
		if(ballStyle == 8 && ballsPerLine % 2 == 0){
			ballsPerLine --;
		}
		int ballCount = checkedStates.size();
		int goldColor = this.getContext().getResources().getColor(2131362024);
		int whiteColor = this.getContext().getResources().getColor(2131362017);
		// Kuai3 lotteries use fixed label colors in place of the resource colors.
		if(LotteryType.isKuai3(lotteryType)) {
			goldColor = 0xff6ff63a;
			whiteColor = 0xff79c7ac;
		}
		omitTexts = createBuilders(whiteColor, goldColor, ballCount);
		// The bitmap is decoded only to read its height for label line spacing, and is recycled
		// right after.
		Bitmap b = BitmapFactory.decodeResource(getResources(), 2130837601);
		int height = b.getHeight();
		int padding = StringUtils.dpToPx(getContext(), 5);
		b.recycle();
		for (int i = 0; i < ballCount; i++) {
			// A new row starts every ballsPerLine balls, and only while rebuilding; on the reuse
			// path currentLayout stays null.
			if (rebuildRequest && (i % ballsPerLine == 0)) {
				currentLayout = new LinearLayout(getContext());
				currentLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int horizontalmargin = (myWidth - (ballWidth + 2 * marginHorizontal)
						* ballsPerLine) / 2;
				layoutParam.setMargins(horizontalmargin, 0, horizontalmargin, 0);
				currentLayout.setLayoutParams(layoutParam);
				this.addView(currentLayout);
			}
			// In Kuai3 the first ball's label carries the category names, so it is left aligned
			// and kept as omitLabel for tap handling.
			boolean isK3 = i == 0 && LotteryType.isKuai3(lotteryType);
			ToggleButton ball = null;
			TextView label = null;
			if (rebuildRequest) {
				ball = new ToggleButton(getContext());
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				label = new TextView(getContext());
				label.setTextSize(12);
				label.setGravity(isK3 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
				// With a multiplier of 0, each label line takes exactly the bitmap height plus 5
				// dp. onTouchEvent relies on this even spacing when it divides the strip by line
				// count.
				label.setLineSpacing(height + padding, 0);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.gravity = isK3 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
				if (isK3) {
					omitLabel = label;
				}
				layout.addView(ball);
				layout.addView(label,tvParams);
				currentLayout.addView(layout);
				ballButtons.add(ball);
				ballLabels.add(label);
			} else {
				ball = ballButtons.get(i);
				label = ballLabels.get(i);
				if (isK3) {
					omitLabel = label;
				}
				LinearLayout layout = (LinearLayout) ball.getParent();
			}
			label.setVisibility(omitVisible ? View.VISIBLE : View.GONE);
			if (ballStyle == 8) {
				ball.setTypeface(typeface);

                // Style 8 alternates the two backgrounds by even and odd index.
                if (i % 2 == 0) {
					ball.setBackgroundResource(ballResId);
				} else {
					ball.setBackgroundResource(altBallResId);
				}
			} else {
				ball.setBackgroundResource(ballResId);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getBallWidth(ballStyle), getBallHeight(ballStyle));
			params.setMargins(marginHorizontal, marginVertical, marginHorizontal,
					marginVertical);
			ball.setLayoutParams(params);
			// Chooses the ball text: plain for style 8, two-line HTML with a per-ball bonus for
			// style 6, a shared bonus for playType 1 with several balls, a different second line
			// for playType 1 with a single ball, and plain text otherwise. Each of the last four
			// branches sets the omission label from omitTexts when omitVisible is true.
			if (ballStyle == 8) {
				ball.setTextOn(ballTexts[i]);
				ball.setTextOff(ballTexts[i]);
				if (textColorList != null)
					ball.setTextColor(textColorList);

				ball.setTextSize(18);

			} else if (ballStyle == 6) {
	            String bonus = K3BetItem.formatK3Bonus(lotteryType, 0, i);
				ball.setTextOff(Html.fromHtml("<font color='#ffffff'><big>" + ballTexts[i] +
						"</big></font><br/><font color='#ffffff'><small>奖金" + bonus + "</small></font>"));
                ball.setTextOn(Html.fromHtml("<font color='#f0c930'><big>" + ballTexts[i] + "</big>" +
						"<br/><small>奖金" + bonus + "</small></font>"));
				if (omitVisible) {
					CharSequence omitSpan = omitTexts != null && omitTexts.length-1 >= i ? omitTexts[i] : buildColoredText(whiteColor, "- -", i);
					label.setText(omitSpan);
				}
			} else if (playType == 1 && ballCount > 1) {
	            String bonus = K3BetItem.formatK3Bonus(lotteryType, 1, 0);
				ball.setTextOff(Html.fromHtml("<font color='#ffffff'><big>" + ballTexts[i] +
						"</big></font><br/><font color='#ffffff'><small>奖金" + bonus + "</small></font>"));
                ball.setTextOn(Html.fromHtml("<font color='#f0c930'><big>" + ballTexts[i] + "</big>" +
						"<br/><small>奖金" + bonus + "</small></font>"));
				if (omitVisible) {
					CharSequence omitSpan = omitTexts != null && omitTexts.length-1 >= i ? omitTexts[i] : buildColoredText(whiteColor, "- -", i);
					label.setText(omitSpan);
				}
			} else if (playType == 1 && ballCount < 2) {
	            String bonus = K3BetItem.formatK3Bonus(lotteryType, 1, 1);
				ball.setTextOff(Html.fromHtml("<font color='#ffffff'><big>" + ballTexts[i] +
						"</big></font><br/><font color='#ffffff'><small>任意一个豹子开出即中" + bonus + "</small></font>"));
                ball.setTextOn(Html.fromHtml("<font color='#f0c930'><big>" + ballTexts[i] + "</big>" +
						"<br/><small>任意一个豹子开出即中" + bonus + "</small></font>"));
                if (omitVisible) {
					CharSequence omitSpan = omitTexts != null && omitTexts.length-1 >= i ? omitTexts[i] : buildColoredText(whiteColor, "- -", i);
					label.setText(omitSpan);
				}
            } else {
				ball.setTextOn(ballTexts[i]);
				ball.setTextOff(ballTexts[i]);
				if (textColorList != null)
					ball.setTextColor(textColorList);
				if (ballStyle == 4) {
					ball.setTextSize(16);
				} else {
					ball.setTextSize(18);
				}
				if (omitVisible) {
					CharSequence omitSpan = omitTexts != null && omitTexts.length-1 >= i ? omitTexts[i] : buildColoredText(whiteColor, "- -", i);
					label.setText(omitSpan);
				}
			}

			ball.setPadding(0, 0, 0, 0);
			ball.setGravity(Gravity.CENTER);
			ball.setVisibility(VISIBLE);
			// Restores the checked state from the model so reused buttons match checkedStates.
			ball.setChecked(checkedStates.get(i));
		}
		// On the reuse path no row was created, so the last existing row is used to host the
		// choose-all button.
		if (currentLayout == null && this.getChildCount() > 0) {
			int n = this.getChildCount();
			currentLayout = (LinearLayout) getChildAt(n - 1);
		}
		if (currentLayout != null) {
			// The button is added once and found again by its tag. When the last row is full
			// (ballCount % ballsPerLine == 0), a new row is started for it. Its height is the ball
			// height minus 1.5 top margins, where the top margin is one seventh of the ball
			// height; for example, ball height 140 gives top margin 20 and height 110.
			if(this.hasChooseAllButton){
				Button chooseAll = (Button) currentLayout.findViewWithTag(TAG_CHOOSE_ALL_BUTTON);
				if(chooseAll == null){
					if(ballCount % ballsPerLine == 0){
						currentLayout = new LinearLayout(getContext());
						currentLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						int horizontalmargin = (myWidth - (ballWidth + 2 * marginHorizontal)
								* ballsPerLine) / 2;
						layoutParam.setMargins(horizontalmargin, 0, horizontalmargin, 0);
						currentLayout.setLayoutParams(layoutParam);
						this.addView(currentLayout);
					}
					chooseAll = new Button(getContext());
					int topMargin = (getBallHeight(ballStyle) / 7);
					LinearLayout.LayoutParams chooseAllParams = new LinearLayout.LayoutParams(getBallWidth(ballStyle), getBallHeight(ballStyle) - topMargin * 3 / 2);
					chooseAllParams.setMargins(0, topMargin, 0, 0);
					chooseAll.setLayoutParams(chooseAllParams);
					chooseAll.setText(2131493184);
					chooseAll.setOnClickListener(this);
					chooseAll.setTag(TAG_CHOOSE_ALL_BUTTON);
					// A weight-1 filler pushes the button to the right end of the row, the
					// bottom-right corner that onInterceptTouchEvent leaves to children.
					View fillerView = new View(getContext());
					fillerView.setLayoutParams(new LinearLayout.LayoutParams(0, 1,1));
					currentLayout.addView(fillerView);
					currentLayout.addView(chooseAll);
				} else {
					chooseAll.setVisibility(View.VISIBLE);
				}
			}else{
				View chooseAll = currentLayout.findViewWithTag(TAG_CHOOSE_ALL_BUTTON);
				if(chooseAll != null){
					// INVISIBLE rather than GONE, so the row keeps its space.
					chooseAll.setVisibility(View.INVISIBLE);
				}
			}
		}
		// For example, 10 balls at 7 per line gives lastCount 7 and 7 - 3 = 4 blank balls. In a
		// full rebuild the blanks are appended to ballButtons, so onTouchEvent also checks the
		// index against checkedStates to keep them from toggling.
		if (ballStyle == 8) {
			// pad an incomplete last line with blank balls
			int lastCount = ballCount / ballsPerLine * ballsPerLine;
			if(lastCount < ballCount){
				int loopend = ballsPerLine - (ballCount - lastCount);
				for (int j = 0; j < loopend; j++) {
					ToggleButton ball = null;
					TextView label = null;
					if (rebuildRequest) {
						ball = new ToggleButton(getContext());
						LinearLayout layout = new LinearLayout(getContext());
						layout.setOrientation(LinearLayout.VERTICAL);
						label = new TextView(getContext());
						label.setTextSize(12);
						LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						tvParams.gravity = Gravity.CENTER_HORIZONTAL;
						layout.addView(ball);
						layout.addView(label, tvParams);
						currentLayout.addView(layout);
						ballButtons.add(ball);
						ballLabels.add(label);
					} else {
						ball = ballButtons.get(j);
						label = ballLabels.get(j);
						LinearLayout layout = (LinearLayout) ball.getParent();
					}
					label.setVisibility(omitVisible ? View.VISIBLE : View.GONE);
					ball.setBackgroundResource(fixedBallResId);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							getBallWidth(ballStyle), getBallHeight(ballStyle));
					params.setMargins(marginHorizontal, marginVertical, marginHorizontal,marginVertical);
					ball.setLayoutParams(params);
					ball.setTextOff("");
					ball.setTextOn("");
					ball.setText("");
					ball.setPadding(0, 0, 0, 0);
					ball.setGravity(Gravity.CENTER);
					ball.setVisibility(VISIBLE);
				}
			}

		}

	}

	/**
	 * Sets a vertical layout, the default ball background and text colors, 1 dp margins, and a
	 * non-cancelable popup for previews.
	 */
	private void init() {
		this.setOrientation(VERTICAL);
		ballResId = 2130837620;
		textColorList = getResources().getColorStateList(2131362083);
		marginHorizontal = StringUtils.dpToPx(getContext(), 1);
		marginVertical = StringUtils.dpToPx(getContext(), 1);
		tipPopup = new MenuPopup(getContext());
		tipPopup.setCancelable(false);
	}

	/**
	 * Styles 4 through 8 get no preview. Other styles get an enlarged, checked copy of the pressed
	 * ball with its text. Its background depends on whether ballResId is still the default set in
	 * init. It is centered horizontally on the ball's on-screen frame, with its bottom 4 dp below
	 * the ball's bottom.
	 */
	private void showFloatingPreview(int index) {
		if (ballStyle == 4 || ballStyle == 5
                || ballStyle == 6 || ballStyle == 7
                || ballStyle == 8) {
			return;
		}
		Context context = getContext();
		ToggleButton newBall = new ToggleButton(context);
		ToggleButton prevBall = ballButtons.get(index);
		newBall.setBackgroundResource(ballResId);
		newBall.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		newBall.setTextOn(prevBall.getText());
		newBall.setTextOff(prevBall.getText());
		if (textColorList != null) {newBall.setTextColor(textColorList);}
		newBall.setPadding(0,StringUtils.dpToPx(getContext(), 8), 0, 0);
		newBall.setTextSize(28);
		newBall.setTypeface(Typeface.SERIF, Typeface.BOLD);
		newBall.setGravity(Gravity.CENTER_HORIZONTAL);
		if (ballResId == 2130837620) {
			newBall.setBackgroundResource(2130837581);
		} else {
			newBall.setBackgroundResource(2130837576);
		}
		newBall.setChecked(true);
		int[] onScreenLocation = new int[2];
		prevBall.getLocationOnScreen(onScreenLocation);
		Rect frame = new Rect(onScreenLocation[0], onScreenLocation[1], onScreenLocation[0] + prevBall.getWidth(),onScreenLocation[1] + prevBall.getHeight());
		newBall.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int measuredWidth = newBall.getMeasuredWidth();
		int measuredHeight = newBall.getMeasuredHeight();
		int offsetX = (frame.centerX() - measuredWidth / 2);
		int offsetY = (frame.bottom - measuredHeight + StringUtils.dpToPx(context, 4));
		tipPopup.setContent(newBall);
		tipPopup.showAt(prevBall, 0, offsetX, offsetY);
	}

	/**
	 * The trailing colon is the separator onTouchEvent splits on to tell label lines apart.
	 */
	private String getLabelText(int i) {
		return getContext().getString(labelResIds[i]) + ":";
	}

	/**
	 * Four category labels, indexed like omitFlags and ballValues and tested in this order by
	 * showOmitDialog.
	 */
	public static final int[] labelResIds = new int[] { 2131494003, 2131493662, 2131493987, 2131494374 };

	/**
	 * Style 7 sizes one wide cell: three style-4 balls plus 4 margins for playType 1, or six
	 * style-5 balls plus 10 margins for playType 3. With 4 dp margins the latter is 6 * 44 + 40 =
	 * 304 dp.
	 */
	private int getBallWidth(int bstyle) {
		if (bstyle == 4) {
			if (StringUtils.isLargeScreen(getContext()) || StringUtils.isHighResolution(getContext())) {
				return StringUtils.dpToPx(getContext(), 120);
			} else {
				return StringUtils.dpToPx(getContext(), 90);
			}
		} else if (bstyle == 5) {
			return StringUtils.dpToPx(getContext(), 44);
		} else if (bstyle == 6) {
			return StringUtils.dpToPx(getContext(), 68);
		} else if (bstyle == 7) {
			if (playType == 1) {
				return getBallWidth(4) * 3
						+ 4 * marginHorizontal;
			} else if (playType == 3) {
				return getBallWidth(5) * 6 + 10
						* marginHorizontal;
			} else {
				return getDefaultBallSize(bstyle);
			}
		} else if (bstyle == 8) {
			return StringUtils.dpToPx(getContext(), 44);
		} else {
			return getDefaultBallSize(bstyle);
		}
	}

	/**
	 * Branch order matters: style 4 or 7 with playType 1 skips the second branch and takes the
	 * 60/48 dp sizes. Style 8 is 44 dp scaled by 82/66, for example 132 px becomes 164 px. The
	 * default is the default size scaled by 62/56, for example 76 px becomes 84 px with integer
	 * division.
	 */
	private int getBallHeight(int bstyle) {
		if(bstyle == 8){
			return StringUtils.dpToPx(getContext(), 44) * 82 / 66;
		}
		else if ((bstyle == 4 && playType != 1) || bstyle == 5 ||
				(bstyle == 7 && playType != 1)) {
			if (StringUtils.isLargeScreen(getContext()) || StringUtils.isHighResolution(getContext())) {
				return StringUtils.dpToPx(getContext(), 48);
			} else {
				return StringUtils.dpToPx(getContext(), 36);
			}
		} else if(bstyle == 6 || playType == 1) {
			if (StringUtils.isLargeScreen(getContext()) || StringUtils.isHighResolution(getContext())) {
				return StringUtils.dpToPx(getContext(), 60);
			} else {
				return StringUtils.dpToPx(getContext(), 48);
			}
		}
		return getDefaultBallSize(bstyle) * 62 / 56;
	}

	/**
	 * Large or high-resolution screens get 60 dp; every other case gets 38 dp, whatever the style.
	 */
	public int getDefaultBallSize(int bStyle) {
		if (StringUtils.isLargeScreen(getContext()) || StringUtils.isHighResolution(getContext())) {
			return StringUtils.dpToPx(getContext(), 60);
		}
		if(bStyle == 0){
			return StringUtils.dpToPx(getContext(), 38);
		}
		else if(bStyle == 1){
			return StringUtils.dpToPx(getContext(), 38);
		}
		else if(bStyle == 2){
			return StringUtils.dpToPx(getContext(), 38);
		}
		return StringUtils.dpToPx(getContext(), 38);
	}

	/**
	 * Returns the model list itself, so a caller's changes go straight into the view's state.
	 */
	public ArrayList<Boolean> getCheckedStates() {
		return checkedStates;
	}

	public void setTextColorList(ColorStateList textColorList) {
		this.textColorList = textColorList;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface =  typeface;
	}

	public void setClickListener(BallClickListener2 clickListener) {
		this.clickListener = clickListener;
	}

	public void setSelectListener(BallSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Must be set before layout, because ball sizes, text formats and colors depend on playType
	 * and lotteryType.
	 */
	public void setLotteryType(String lotteryType, int playType) {
		this.playType = playType;
		this.lotteryType = lotteryType;
	}

	/**
	 * Resets every ball to unchecked, then marks each index in checked, which must be below
	 * ballCount. Generated texts are zero-padded and 1-based when there are more than 10 balls
	 * ("01" to "11" for 11 balls), and 0-based when there are 10 or fewer ("0" to "9"). The
	 * rebuild does nothing if the view is not yet measured; onLayout's posted rebuild covers that
	 * case.
	 */
	public void setData(ArrayList<Integer> checked, int ballCount) {
		checkedStates.clear();
		CharSequence[] ballTexts = new CharSequence[ballCount];
		for (int i = 0; i < ballCount; i++) {
			checkedStates.add(false);
			ballTexts[i] = (i + 1) < 10 && ballCount > 10 ? ("0" + (i + 1)) : (""+ ((ballCount > 10 ? 1 : 0) + i));
		}
		if(this.ballTexts == null){
			this.ballTexts = ballTexts;
		}
		if (checked != null) {
			for (int ball : checked) {
				checkedStates.set(ball, true);
			}
		}
		rebuildLayout();
	}
	
	/**
	 * Keeps the given arrays; they take effect on the next rebuild.
	 */
	public void setBallValues(int[]... values){
		ballValues.clear();
		if(values != null){
			for (int[] value : values) {
				ballValues.add(value);
			}
		}
	}
	
	public ToggleButton getBallButton(int index){
		if(index < 0 || index >= ballButtons.size()){
			return null;
		}
		return ballButtons.get(index);
	}

	/**
	 * Stops at the shorter of the two lists, so blank padding balls are skipped.
	 */
	public void clearChecked() {
		for (int i = 0; i < ballButtons.size(); i++) {
			if (i >= checkedStates.size()) {
				break;
			}
			ballButtons.get(i).setChecked(false);
			checkedStates.set(i, false);
		}
	}

	public View getBallView(int position) {
		if (position < 0 || position > ballButtons.size() - 1)
			return null;
		return ballButtons.get(position);
	}

	/**
	 * Copies the button's state into the model, then reports every checked index in ascending
	 * order together with the ball that changed.
	 */
	public void onBallToggled(int position) {
		if (position >= ballButtons.size()) {
			return;
		}
		if (position < 0) {
			return;
		}
		boolean checked = ballButtons.get(position).isChecked();
		checkedStates.set(position, checked);
		if (selectListener != null) {
			ArrayList<Integer> checked_balls = new ArrayList<Integer>();
			int size = checkedStates.size();
			for (int i = 0; i < size; i++) {
				if (checkedStates.get(i)) {
					checked_balls.add(i);
				}
			}
			selectListener.onBallSelected(this, checked_balls, position);
		}
	}

	public int getBallResdId() {
		return ballResId;
	}

	private static final String TAG_CHOOSE_ALL_BUTTON = "TAG_CHOOSE_ALL_BUTTON";

	/**
	 * Registered only on the choose-all button.
	 */
	@Override
	public void onClick(View v) {
		if(clickListener != null){
			clickListener.onSelectAll(this);
		}
	}

	/**
	 * Intercepts every touch so onTouchEvent does the hit testing, except in the bottom-right
	 * cell: one ball wide plus margins, and one ball tall plus margins and label height when
	 * omission is shown. Touches there reach the choose-all button.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean r = true;
		if(hasChooseAllButton){
			int horizontalmargin = marginHorizontal;
			int ballWidth = getBallWidth(ballStyle);
			int ballHeight = marginVertical + marginVertical + getBallHeight(ballStyle);
			if(omitVisible){
				int h = 0;
				if(ballLabels != null && ballLabels.size() != 0){
					h = ballLabels.get(0).getHeight();
				}
				ballHeight = ballHeight + h;
			}
			if(ev.getX() > getMeasuredWidth() - (horizontalmargin * 2 + ballWidth) && ev.getY() > getMeasuredHeight() - ballHeight ){
				r =  false;
			}
		}
		return r;
	}
	
	/**
	 * A change of bounds clears the view lists, so the count mismatch forces a full rebuild. The
	 * rebuild is posted to run after this layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int t, int right,
			int bottom) {
		bounds.set(left, t, right, bottom);
		// the balls are rebuilt whenever the bounds change
		if (!bounds.equals(prevBounds)) {
			prevBounds.set(bounds);
			ballButtons.clear();
			ballLabels.clear();
			post(this);
		}
		super.onLayout(changed, left, t, right, bottom);
	}

    /**
     * Clears pressedIndex; posted with a delay by onTouchEvent.
     */
    private static final class ResetTouchRunnable implements Runnable {

        private BetView v;

        public ResetTouchRunnable(BetView v) {
            this.v = v;
        }

        public void run() {
            v.pressedIndex = -1;
        }
    }

	public boolean onTouchEvent(MotionEvent event) {
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		int myWidth = this.getMeasuredWidth();
		int ballWidth = getBallWidth(ballStyle);
		int ballHeight = getBallHeight(ballStyle);
		int ballTotalWidth = 2 * marginHorizontal + ballWidth;
		int ballTotalHeight = 2 * marginVertical + ballHeight;
		int omitHeight = 0;
		if(omitVisible){
			omitHeight = (ballLabels == null || ballLabels.size() == 0) ? 0 : ballLabels.get(0).getHeight();
			ballTotalHeight += omitHeight;
		}

		int ballsPerLine = myWidth / ballTotalWidth;
		if(ballStyle == 8 && ballsPerLine % 2 == 0){
			ballsPerLine --;
		}
		int horizontalmargin = (myWidth - ballTotalWidth * ballsPerLine) / 2;
		if (eventX > horizontalmargin && eventX < myWidth - horizontalmargin) {
			int column = (eventX - horizontalmargin) / ballTotalWidth;
			int line = eventY / ballTotalHeight;
			int currentRegionTop = line * ballTotalHeight;
			if (currentRegionTop < 0) {
				currentRegionTop = 0;
			}
			int currentBallBottom = (line + 1) * ballTotalHeight - omitHeight;
			if (currentBallBottom < 0) {
				currentBallBottom = 0;
			}
			if (eventY > currentRegionTop && eventY < currentBallBottom) {
				int index = line * ballsPerLine + column;
				if (index >= 0 && index < ballButtons.size() && index < checkedStates.size()) {
					// UP toggles the ball and notifies; DOWN and MOVE show or switch the preview
					// and consume the event.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						tipPopup.dismiss();
						ToggleButton ball = ballButtons.get(index);
						ball.setChecked(!ball.isChecked());
						onBallToggled(index);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						pressedIndex = index;
						showFloatingPreview(index);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (pressedIndex == -1 || pressedIndex != index) {
							tipPopup.dismiss();
							pressedIndex = index;
							showFloatingPreview(index);
						}
						return true;
					}
				}
			} else {
				// Label taps count only in the first column of the first row. Splitting
				// "L0:5\nL1:3" on ':' gives three pieces, so each of the two lines is omitHeight /
				// 2 tall. The second piece, "5\nL1", still contains the L1 label that
				// showOmitDialog matches.
				if(eventY > currentBallBottom && eventY < currentBallBottom + omitHeight){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if (lastDownPoint == null) {
							lastDownPoint = new Point();
							lastDownPoint.x = eventX;
							lastDownPoint.y = eventY;
						} else {
							lastDownPoint.x = eventX;
							lastDownPoint.y = eventY;
						}
						return true;
					} else if(event.getAction() == MotionEvent.ACTION_UP){
						if (lastDownPoint != null) {
							if (Math.abs(lastDownPoint.x - eventX) < 5 && Math.abs(lastDownPoint.y - eventY) < 5) {
								if(omitLabel != null && eventX > horizontalmargin && eventX < horizontalmargin + ballTotalWidth && line == 0){
									String text = ((SpannedString) omitLabel.getText()).toString();
									String[] lines = text.split(":");
									int labelHeight = lines.length > 1 ? omitHeight/(lines.length -1) : 0;
									if(eventY <= currentBallBottom + labelHeight && eventY > currentBallBottom){
										showOmitDialog(lines[0]);
									} else if(eventY > currentBallBottom + labelHeight && eventY <= currentBallBottom + 2*labelHeight ){
										showOmitDialog(lines[1]);
									} else if(eventY > currentBallBottom + 2*labelHeight && eventY <= currentBallBottom + 3*labelHeight ){
										showOmitDialog(lines[2]);
									} else if(eventY > currentBallBottom + 3*labelHeight && eventY <= currentBallBottom + 4*labelHeight ){
										showOmitDialog(lines[3]);
									}
								}
								return true;
							}
						}
					}
				}
			}
		}
		// Any touch not consumed above clears the press, dismisses the preview on UP or CANCEL,
		// and is passed to the superclass.
		pressedIndex = -1;
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			tipPopup.dismiss();
		}
		postDelayed(new ResetTouchRunnable(this), 100);
		return super.onTouchEvent(event);
	}

	@Override
	public void run() {
		rebuildLayout();
	}

	/**
	 * Non-positive or unchanged ids are ignored; a change clears ballButtons so the next rebuild
	 * recreates the balls.
	 */
	public void setBallResId(int resId) {
		if(resId > 0 && resId != ballResId){
			ballButtons.clear();
			ballResId = resId;
		}
	}

	/**
	 * If either id changed, both are replaced, including a non-positive one.
	 */
	public void setBallResId(int resId,int altResId) {
		if((resId > 0 && resId != ballResId) || (altResId > 0 && altResId != altBallResId) ){
			ballButtons.clear();
			ballResId = resId;
			altBallResId = altResId;
		}
	}

	/**
	 * Styles 4 and up use 4 dp horizontal margins, and style 8 uses -2 dp on both axes, so its
	 * balls overlap slightly. Margins are not restored when switching back to a lower style.
	 */
	public void setBallStyle(int style) {
		if(ballStyle != style){
			ballButtons.clear();
			ballStyle = style;
		}
		if(ballStyle >= 4){
			marginHorizontal = StringUtils.dpToPx(getContext(), 4);
		}
		if(ballStyle == 8){
			marginHorizontal = StringUtils.dpToPx(getContext(), -2);
			marginVertical = StringUtils.dpToPx(getContext(), -2);
		}
	}

	/**
	 * Updates the button and the model without notifying selectListener.
	 */
	public void setChecked(int ball, boolean checked) {
		if (ball < 0 || ball >= ballButtons.size()) {
			return;
		}
		ToggleButton btn = ballButtons.get(ball);
		btn.setChecked(checked);
		checkedStates.set(ball, checked);
	}

	public void setHasChooseAllButton(boolean hasChooseAllButton) {
		this.hasChooseAllButton = hasChooseAllButton;
	}

	/**
	 * The loop works out whether any flag is true; no flags leaves omission hidden. Existing
	 * labels change visibility at once, but their text only changes on the next rebuild.
	 */
	public void setShowOmit(boolean... b) {
		omitFlags.clear();
		for (boolean f : b) {
			omitFlags.add(f);
		}
		if (b.length == 1) {
			omitVisible = b[0];
		} else {
			boolean newVisible = false;
			for (boolean element : b) {
				if (newVisible || element) {
					newVisible = true;
				} else {
					newVisible = false;
				}
			}
			omitVisible = newVisible;
		}
		for (TextView text : ballLabels) {
			text.setVisibility(omitVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Must hold at least as many entries as there are balls when rebuildLayout runs.
	 */
	public void setTextOnBall(CharSequence[] text) {
		ballTexts = text;
	}
	
}
