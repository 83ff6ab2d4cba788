/*
 * Lays out a grid of selectable balls, each with optional omission text beneath it, and keeps a
 * parallel list of checked states. setBalls fills checkedList and calls refreshBalls, which builds
 * rows of ball groups once the view has a measured width. When the layout rectangle changes, the
 * cached views are cleared and refreshBalls is posted again, so everything is rebuilt. checkedList
 * holds the ball count and the selections, while ballViews and ballTextViews hold the views at the
 * same indexes. A click reaches onBallClicked through the ball's tag; it copies the view's state
 * into checkedList and reports every checked index to the BallCheckListener.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.types.bet.DynamicBonus;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Vector;

public class PKBetView extends LinearLayout {
    private BallCheckListener ballCheckListener = null;
    private boolean showOmit;
    /**
     * Checked state by ball index. Its size is the ball count, and refreshBalls compares it with
     * ballViews to decide whether to rebuild.
     */
    private ArrayList<Boolean> checkedList;
    /**
     * Ball views by index, filled only by refreshBalls. Clearing this list (on a style, resource
     * or bounds change) makes the next refreshBalls remove and recreate every child.
     */
    private Vector<Checkable> ballViews;
    private Vector<TextView> ballTextViews;
    /**
     * Omission text for each ball, rebuilt by buildBallTexts on every refreshBalls with exactly
     * one entry per ball.
     */
    private SpannableStringBuilder[] ballSpans;
    /**
     * One omission array per text row, set by setOmitLists; row i is read only when showOmitFlags
     * has true at i.
     */
    private ArrayList<int[]> omitLists;
    /**
     * Which omission rows are written under the balls, one flag per row, as passed to setShowOmit.
     */
    private ArrayList<Boolean> showOmitFlags;
    private CharSequence[] textOnBall = null;
    private int ballResId;
    private ColorStateList textColor;
    /**
     * Picks the ball size in getBallWidth and getBallHeight. In refreshBalls, 0 creates
     * BaoXuanBallView with an arrow after the last ball, 7 passes a map built from bonusIndex, and
     * any other value creates NormalBallView.
     */
    private int ballStyle = 0;
    private int verticalPadding;
    private int horizontalPadding;
    private Rect bounds = new Rect();
    private int ballResId2;
    private Typeface typeface;
    private int unusedIndex = -1;
    /**
     * Runs refreshBalls after onLayout returns, so children are not rebuilt inside the current
     * layout pass.
     */
    private Handler handler = new Handler();
    private int bonusIndex;

    /** Told when a ball is checked or unchecked: every checked index and the ball clicked. */
    public interface BallCheckListener {
        void onBallChecked(PKBetView view, ArrayList<Integer> checkedBalls, int index);
    }

    /** A click on a ball: its tag is its index. */
    private static final class BallClickListener implements BallView.OnBallClickListener {
        private final PKBetView view;

        BallClickListener(PKBetView view) {
            this.view = view;
        }

        @Override
        public void onBallClick(BallView ball) {
            // The tag is the index set in refreshBalls. onBallClicked reads the ball's current
            // checked state rather than flipping it here.
            view.onBallClicked((Integer) ball.getTag());
        }
    }

    public PKBetView(Context context) {
        super(context);

        checkedList = new ArrayList<Boolean>();
        ballViews = new Vector<Checkable>();
        ballTextViews = new Vector<TextView>();
        omitLists = new ArrayList<int[]>();
        showOmitFlags = new ArrayList<Boolean>();
        showOmit = false;

        this.initView();
    }

    public PKBetView(Context context, AttributeSet attributes) {
        super(context, attributes);

        checkedList = new ArrayList<Boolean>();
        ballViews = new Vector<Checkable>();
        ballTextViews = new Vector<TextView>();
        omitLists = new ArrayList<int[]>();
        showOmitFlags = new ArrayList<Boolean>();
        showOmit = false;

        this.initView();
    }

    public int getBallCount() {
        return checkedList.size();
    }

    public int getBallResdId() {
        return ballResId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a changed rectangle triggers a rebuild. Emptying both view lists makes refreshBalls
        // see a count mismatch with checkedList, so it removes and recreates all children.
        Rect newBounds = new Rect(l, t, r, b);
        if (!newBounds.equals(bounds)) {
            bounds = newBounds;
            ballViews.clear();
            ballTextViews.clear();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    refreshBalls();

                }
            });
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setBallClickListener(OnClickListener ballClickListener) {
        this.clickListener = ballClickListener;
    }

    public void setBallResId(int resId) {
        // Zero, negative or unchanged ids are ignored. Otherwise ballViews is cleared so the next
        // refreshBalls rebuilds the views.
        if (resId > 0 && resId != ballResId) {
            ballViews.clear();
            ballResId = resId;
        }
    }

    public void setBallResId(int resId, int resId2) {
        // A change in either id clears the views, and both ids are then stored as given.
        if (resId > 0 && resId != ballResId || resId2 > 0
            && resId2 != ballResId2) {
            ballViews.clear();
            ballResId = resId;
            ballResId2 = resId2;
        }
    }

    public void setBallStyle(int ballStyle) {
        if (this.ballStyle != ballStyle) {
            ballViews.clear();
            this.ballStyle = ballStyle;
        }
    }

    public void setChecked(int index, boolean checked) {
        // Indexes outside the built views are ignored, so before refreshBalls has created views
        // this changes neither the views nor checkedList.
        if (index < 0 || index >= ballViews.size()) {
            return;
        }
        Checkable ball = ballViews.get(index);
        ball.setChecked(checked);
        checkedList.set(index, checked);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setOnBallCheckListener(BallCheckListener ballCheckListener) {
        this.ballCheckListener = ballCheckListener;
    }

    private String getBallLabel(int index) {
        // Label for a row: the string at BetView.labelResIds[index] followed by a colon.
        return getContext().getString(BetView.labelResIds[index]) + ":";
    }

    String bonusKey;

    /**
     * bonusKey and the index are read when refreshBalls creates style 0 descriptions and style 7
     * maps, and when showOmitTip formats periods. Set them before the views are built, or existing
     * balls keep their old descriptions.
     */
    public void setBonus(String bonusKey, int index) {
        this.bonusIndex = index;
        this.bonusKey = bonusKey;
    }

    /**
     * Single-color text with one line per flagged row, each reading bonusText; only row 0 gets the
     * label for index. firstExit records that a line was already written, so later lines get a
     * newline first. For example, flags {true,false,true} with "--" give "label:--\n--".
     */
    private SpannableStringBuilder buildOmitText(int omitColor,
                                                 String bonusText, int index) {
        SpannableStringBuilder omitSpan = new SpannableStringBuilder();
        boolean firstExit = false;
        for (int i = 0; i < showOmitFlags.size(); i++) {
            if (showOmitFlags.get(i)) {
                omitSpan.append((firstExit ? "\n" : "")
                    + (i == 0 ? getBallLabel(index) + bonusText : bonusText));

                firstExit = true;
            }

        }
        omitSpan.setSpan(new ForegroundColorSpan(omitColor), 0,
            omitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return omitSpan;
    }

    /**
     * Chooses one of four tip texts by which resource string titleStr contains. The checks run in
     * order, so the first match wins, and a title that matches none shows nothing. Only the second
     * branch formats the maximum periods for bonusKey into its content and cont.
     */
    private void showOmitTip(String titleStr) {
        String title = "";
        String content = "";
        String cont = "";
        String ind = "";
        if (titleStr.contains(getResources().getString(2131494003))) {
            ind = "3";
            title = getResources().getString(2131495005);
            content = getResources().getString(2131493355);
            cont = getResources().getString(2131493356);
        } else if (titleStr.contains(getResources().getString(2131493662))) {
            ind = "28";
            title = getResources().getString(2131495002);
            content = String.format(getResources().getString(2131493349), BetTextFormatter.getMaxPeriods(bonusKey));
            cont = String.format(getResources().getString(2131493350), BetTextFormatter.getMaxPeriods(bonusKey));
        } else if (titleStr.contains(getResources().getString(2131494374))) {
            ind = "8";
            title = getResources().getString(2131495003);
            content = getResources().getString(2131493351);
            cont = getResources().getString(2131493352);
        } else if (titleStr.contains(getResources().getString(2131493987))) {
            ind = "12";
            title = getResources().getString(2131495004);
            content = getResources().getString(2131493353);
            cont = getResources().getString(2131493354);
        } else {
            return;
        }
        showOmitDialog(title, content, cont, ind);
    }

    private void showOmitDialog(String title, String content, String cont, String ind) {
        // Title and content are set only when non-empty, so otherwise the layout's own text stays.
        // cont is always set, with a top padding and a leading drawable. The dialog has a single
        // positive button with no listener, so a press only closes it.
        View v = View.inflate(getContext(), 2130903206, null);
        TextView titleTv = (TextView) v.findViewById(2131559378);
        TextView contentTv = (TextView) v.findViewById(2131559379);
        TextView contTv = (TextView) v.findViewById(2131559380);
        TextView indTv = (TextView) v.findViewById(2131559381);

        if (!StringUtils.isEmpty((CharSequence) title)) {
            titleTv.setText(title);
        }

        if (!StringUtils.isEmpty((CharSequence) content)) {
            contentTv.setText(content);
        }

        contTv.setPadding(0, 20, 0, 0);
        contTv.setCompoundDrawablesWithIntrinsicBounds(2130838158, 0, 0, 0);
        contTv.setText(cont);

        if (!TextUtils.isEmpty(ind)) {
            indTv.setText(ind);
        } else {
            indTv.setText("");
        }
        indTv.setTextColor(Color.rgb(121, 199, 172));

        CustomAlertDialog dialog = new AlertDialogBuilder(getContext()).setView(v).create();
        dialog.setButtonTextColor(Color.rgb(21, 126, 251));
        dialog.setPositiveButton(getResources().getString(2131493677), null);

        dialog.show();
    }

    /**
     * Appends one row of omission numbers to every ball's builder. A null array, or one shorter
     * than the ball count, gives -1 for the missing entries, which show "- -". first puts each row
     * after the first on a new line. Example: texts {3,7,7} with 4 balls gives {3,7,7,-1} and
     * maxCount 7; balls 1 and 2 are highlighted and ball 3 shows "- -".
     */
    private void fillBallBuilders(SpannableStringBuilder[] ballBuilders, int[] texts,
                                  int normalColor, int maxOmitColor, boolean first, int index) {
        int balls = ballBuilders.length;
        int[] omitTexts = new int[balls];

        int maxCount = -1;
        for (int i = 0; i < balls; i++) {
            omitTexts[i] = (texts == null || texts.length - 1 < i) ? -1 : texts[i];

            if (omitTexts[i] > maxCount) {
                maxCount = omitTexts[i];
            }
        }

        for (int i = 0; i < balls; i++) {
            ballBuilders[i].append((first ? "\n" : ""));

            // Only ball 0 carries the row label, colored normally, so each row's labels stack down
            // the first column.
            if (i == 0) {
                int start = ballBuilders[i].length();
                ballBuilders[i].append(getBallLabel(index));
                ballBuilders[i].setSpan(new ForegroundColorSpan(normalColor), start,
                    ballBuilders[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int start = ballBuilders[i].length();
            String str1 = "- -";
            if (omitTexts[i] != -1 && maxCount != -1) {
                str1 = omitTexts[i] + "";
            }
            ballBuilders[i].append(str1);
            // The highest value gets maxOmitColor only when it is above zero and there is more
            // than one ball; tied balls are all highlighted.
            ballBuilders[i].setSpan(new ForegroundColorSpan(
                    (omitTexts[i] == maxCount && maxCount > 0 && balls > 1) ? maxOmitColor
                        : normalColor), start, ballBuilders[i].length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Build span strings.
     */
    private SpannableStringBuilder[] buildBallTexts(int omitColor,
                                                    int maxOmitColor, int ballsCount) {
        // One builder per ball. Each flagged row i adds a line from omitLists[i], or from null if
        // the list is shorter, so that row shows placeholders. With no flag set, every builder
        // stays empty.
        SpannableStringBuilder[] lines = new SpannableStringBuilder[ballsCount];
        for (int i = 0; i < ballsCount; i++)
            lines[i] = new SpannableStringBuilder();
        boolean first = false;
        for (int i = 0, len = showOmitFlags.size(); i < len; i++) {
            if (showOmitFlags.get(i)) {
                int[] d = omitLists.size() - 1 < i ? null : omitLists.get(i);
                fillBallBuilders(lines, d, omitColor, maxOmitColor,
                    first, i);
                first = true;
            }
        }
        return lines;
    }

    /**
     * Builds or restyles the ball grid. It returns before the view is measured, rebuilds all
     * children when the sizes of ballViews and checkedList differ, and otherwise updates the
     * existing views in place. perLine is how many padded balls fit in the width. For example,
     * 1080 px with a ball total of 200 px gives 5 per row and side margins of (1080-1000)/2 = 40
     * px.
     */
    final void refreshBalls() {

        if (ballStyle == 0)
            verticalPadding = StringUtils.dipToPx(getContext(), 4);
        else
            verticalPadding = StringUtils.dipToPx(getContext(), 0);

        int viewWidth = getMeasuredWidth();
        if (viewWidth == 0)
            return;

        int perLine;
        int orientation;
        boolean init = false;

        if (ballViews.size() != checkedList.size()) {
            this.removeAllViews();
            ballViews.clear();
            ballTextViews.clear();
            init = true;
        }
        int balls = checkedList.size();
        int ballTotalWidth = horizontalPadding * 2 + this.getBallWidth(ballStyle);
        perLine = viewWidth / ballTotalWidth;
        TextView arrow = null;
        LinearLayout lineContainer = null;
        ballSpans = buildBallTexts(Color.rgb(105, 146, 171), Color.WHITE, balls);

        for (int i = 0; i < balls; i++) {

            // A new horizontal row is started every perLine balls, and only while rebuilding.
            if (init && i % perLine == 0) {
                LinearLayout line = new LinearLayout(getContext());
                orientation = HORIZONTAL;
                line.setOrientation(orientation);
                LayoutParams params = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
                int margin = (viewWidth - ballTotalWidth * perLine) / 2;
                params.setMargins(margin, 0, margin, 0);

                // 排列不满时处理间距
                if (ballStyle == 0 && perLine > balls - i) {
                    // For style 0, a last row that is not full is centered by its own width. For
                    // example, 3 balls of 200 px in 1080 px give a left margin of (1080-600)/2 =
                    // 240.
                    params.setMargins(
                        (viewWidth - ballTotalWidth * (balls - i)) / 2, 0,
                        margin, 0);
                } else if (ballStyle == 7) {
                    params.setMargins(margin / 2, 0, margin, 0);
                }
                line.setLayoutParams(params);
                lineContainer = line;
                addView(line);
            }

            BallView ball;
            TextView omitText;
            // Only the bitmap's height is used: added to a 5 dp gap, it becomes the extra line
            // spacing between omission rows. The bitmap is recycled right away.
            Bitmap num = BitmapFactory.decodeResource(getResources(),
                2130837601);
            int omitHeight = num.getHeight();
            int omitMarginTop = StringUtils.dipToPx(getContext(), 5);
            num.recycle();

            if (init) {

                if (ballStyle == 0) {

                    // The description pairs BAO_XUAN_DES for this ball with the bonus string for
                    // bonusKey, bonusIndex and the ball. It is set only when the view is created.
                    ball = new BaoXuanBallView(getContext());
                    ((BaoXuanBallView) ball).setDescription(KLPKBetItem.BAO_XUAN_DES[i],
                        DynamicBonus.getInstance().getKlpkJiajiangBonusString(bonusKey, bonusIndex, i) + "元");
                } else {
                    ball = new NormalBallView(getContext());
                }

                LinearLayout ballGroup = new LinearLayout(getContext());
                ballGroup.setOrientation(LinearLayout.VERTICAL);

                // The index tag is what BallClickListener passes to onBallClicked.
                ball.setTag(i);

                omitText = new TextView(getContext());

                omitText.setTextSize(12);
                // Ball 0 is left-aligned because its text starts with the row labels.
                omitText.setGravity(i == 0 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                omitText.setLineSpacing(omitHeight + omitMarginTop, 0.0f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

                params.gravity = (i == 0 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);

                ballGroup.addView(ball);

                ballGroup.addView(omitText, params);

                lineContainer.addView(ballGroup);

                ballViews.add(ball);
                ballTextViews.add(omitText);
                ball.setBallTypeface(typeface);

                if (i == 0) {
                    firstTextView = omitText;
                }
            } else {

                // On the reuse path the existing views are restyled, and firstTextView is read
                // again from index 0.
                ball = (BallView) ballViews.get(i);
                omitText = ballTextViews.get(i);
                firstTextView = ballTextViews.get(0);
                LinearLayout ballGroup = (LinearLayout) ball.getParent();

            }

            omitText.setVisibility(showOmit ? View.VISIBLE : View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                this.getBallWidth(ballStyle),
                this.getBallHeight(ballStyle));
            params.setMargins(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
            ball.setLayoutParams(params);

            if (showOmit) {
                SpannableStringBuilder omit = (ballSpans != null && ballSpans.length - 1 >= i ? ballSpans[i]
                    : buildOmitText(Color.rgb(105, 146, 171), "--", i));

                omitText.setText(omit);

            }

            // Style 0 gets the bitmap from setBitmapB as its background. Style 7 gets a map built
            // from bonusIndex instead of the ball index.
            if (ballStyle == 0) {
                ball.setBackgroundBitmap(bitmapB);
                ball.setStyle(this.ballStyle, i);
            } else if (ballStyle == 7) {
                ball.setStyle(this.ballStyle,
                    KLPKBetItem.genBaoxuanMap(bonusIndex));
            } else {
                ball.setStyle(this.ballStyle, i);
            }

            // The bitmaps and drawables from the setters are shared by every ball and are read on
            // each refresh, so set them before setBalls or before a refresh.
            ball.setStateBitmaps(bitmapC, bitmapD, bitmapE);
            ball.setHuashe(huasheDrawables);
            ball.setOverlayBitmap(bitmapF);

            ball.setPadding(0, 0, 0, 0);
            ball.setVisibility(View.VISIBLE);

            // The view follows checkedList, so a rebuild keeps the selections.
            ball.setChecked(checkedList.get(i).booleanValue());
            ball.setOnBallClickListener(new BallClickListener(this));
            // For style 0, after the last ball of a fresh build, an arrow goes into the last row.
            // It takes the listener set by setBallClickListener at creation time, so a later
            // setBallClickListener does not reach an arrow that already exists.
            if (ballStyle == 0 && i == balls - 1 && init) {
                LinearLayout pointContainer = new LinearLayout(getContext());
                pointContainer.setOrientation(VERTICAL);

                arrow = new TextView(getContext());
                arrow.setBackgroundResource(2130838409);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    getResources().getDrawable(2130838409).getMinimumWidth(),
                    getResources().getDrawable(2130838409).getMinimumHeight());
                params1.gravity = Gravity.TOP | Gravity.LEFT;
                // The arrow sits lower than the ball's top margin by a tenth of the ball height.
                params1.setMargins(horizontalPadding, verticalPadding
                    + this.getBallHeight(ballStyle) / 10, horizontalPadding,
                    verticalPadding);

                pointContainer.addView(arrow, params1);

                lineContainer.addView(pointContainer);

                arrow.setOnClickListener(clickListener);
            }
        }

        if (firstTextView != null) {
            // Pressing ball 0's text shows every omission text; release or cancel hides the others,
            // keeping ball 0's text visible so it can still receive touches.
            // Returning true consumes ACTION_DOWN so the ACTION_UP still arrives. Release sets
            // showOmit to false even if setShowOmit enabled it.
            firstTextView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showOmit = true;
                        if (ballTextViews.size() > 0) {
                            for (TextView omitText : ballTextViews) {
                                omitText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        showOmit = false;
                        if (ballTextViews.size() > 0) {
                            for (TextView omitText : ballTextViews) {
                                if (omitText != v) {
                                    omitText.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Each argument is a row flag for buildBallTexts. With one argument, showOmit takes that
     * value; with several, it is true if any of them is, so (false, true) shows text built from
     * row 1 only. Visibility updates at once, but the text itself changes only on the next
     * refreshBalls.
     */
    public void setShowOmit(boolean... showOmit) {
        showOmitFlags.clear();
        if (showOmit != null) {
            for (boolean value : showOmit) {
                showOmitFlags.add(value);
            }
        }
        if (showOmit.length == 1) {
            this.showOmit = showOmit[0];
        } else {
            this.showOmit = false;
            for (boolean value : showOmit) {
                this.showOmit = this.showOmit || value;
            }
        }
        if (ballTextViews.size() > 0)
            for (TextView omitText : ballTextViews) {
                omitText.setVisibility(this.showOmit ? View.VISIBLE : View.GONE);
            }
    }

    public void setTextOnBall(CharSequence[] textOnBall) {
        this.textOnBall = textOnBall;
    }

    private void initView() {
        // Sets the defaults: vertical stacking of rows, the default ball resource, and 4 dp
        // horizontal and 0 dp vertical padding.
        this.setOrientation(VERTICAL);
        ballResId = 2130837620;
        textColor = getResources().getColorStateList(2131362083);
        horizontalPadding = StringUtils.dipToPx(getContext(), 4);
        verticalPadding = StringUtils.dipToPx(getContext(), 0);
    }

    /**
     * Ball width in px for each style; for example, style 1 is 54 dp. Styles not listed get 50 dp.
     */
    private int getBallWidth(int ballStyle) {
        int w;
        switch (ballStyle) {
        case 0:
            w = StringUtils.dipToPx(getContext(), 90);
            break;
        case 1:
            w = StringUtils.dipToPx(getContext(), 54);
            break;
        case 2:
            w = StringUtils.dipToPx(getContext(), 65);
            break;
        case 4:
            w = StringUtils.dipToPx(getContext(), 65);
            break;
        case 3:
            w = StringUtils.dipToPx(getContext(), 90);
            break;
        case 5:
            w = StringUtils.dipToPx(getContext(), 65);
            break;
        case 6:
            w = StringUtils.dipToPx(getContext(), 60);
            break;
        case 7:
            w = StringUtils.dipToPx(getContext(), 120);
            break;
        default:
            w = StringUtils.dipToPx(getContext(), 50);
            break;
        }
        return w;
    }

    /**
     * Height is a style-specific ratio of the width, truncated to int. For example, style 7 is
     * 0.486 of its 120 dp width.
     */
    private int getBallHeight(int ballStyle) {
        int h;
        switch (ballStyle) {
        case 0:
            h = (int) (getBallWidth(ballStyle) * 1.2f);
            break;
        case 1:
            h = (int) (getBallWidth(ballStyle) * 1.1f);
            break;
        case 2:
            h = (int) (getBallWidth(ballStyle) * 1.45f);
            break;
        case 3:
            h = (int) (getBallWidth(ballStyle) * 0.684);
            break;
        case 4:
            h = (int) (getBallWidth(ballStyle) * 0.915f);
            break;
        case 5:
            h = (int) (getBallWidth(ballStyle) * 1.45f);
            break;
        case 6:
            h = (int) (getBallWidth(ballStyle) * 1.35f);
            break;
        case 7:
            h = (int) (getBallWidth(ballStyle) * 0.486f);
            break;
        default:
            h = getBallWidth(ballStyle);
            break;
        }
        return h;
    }

    /**
     * 获取指定按钮.
     */
    public BallView getBall(int index) {
        // Returns null outside the built range. The cast holds because every entry is a
        // BaoXuanBallView or NormalBallView created in refreshBalls.
        if (index >= 0 && index < ballViews.size()) {
            return (BallView) ballViews.get(index);
        }

        return null;
    }

    public View getBallView(int id) {
        return getBall(id);
    }

    public void clearChecked() {
        // Covers only indexes present in both lists, and does not notify the BallCheckListener.
        for (int i = 0; i < ballViews.size() && i < checkedList.size(); i++) {
            ballViews.get(i).setChecked(false);
            checkedList.set(i, false);
        }
    }

    Bitmap bitmapB, bitmapC, bitmapD, bitmapE, bitmapF;

    public void setBitmapB(Bitmap bitmapA) {
        this.bitmapB = bitmapA;
    }

    public void setBitmapC(Bitmap bitmapB) {
        this.bitmapC = bitmapB;
    }

    public void setBitmapD(Bitmap bitmapC) {
        this.bitmapD = bitmapC;
    }

    public void setHuashe(Drawable[] huasheDrawables) {
        this.huasheDrawables = huasheDrawables;
    }

    Drawable[] huasheDrawables;

    public void setBitmapE(Bitmap bitmapE) {
        this.bitmapE = bitmapE;
    }

    public void setBitmapF(Bitmap bitmapF) {
        this.bitmapF = bitmapF;
    }

    OnClickListener clickListener;
    TextView firstTextView;

    /**
     * Resets every ball to unchecked, then marks each index in checked, and refreshes at once.
     * Default labels are 1-based and zero-padded when the count is above 10 ("01"…"12" for 12) and
     * 0-based otherwise ("0"…"4" for 5). They are used only when textOnBall is unset.
     */
    public void setBalls(ArrayList<Integer> checked, int ballCount) {

        checkedList.clear();
        CharSequence[] texts = new CharSequence[ballCount];
        for (int i = 0; i < ballCount; i++) {
            checkedList.add(Boolean.valueOf(false));

            texts[i] = (i + 1 < 10 && ballCount > 10 ? "0" + (i + 1)
                : (i + (ballCount > 10 ? 1 : 0)) + "");
        }

        if (textOnBall == null) {
            textOnBall = texts;
        }

        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                // Each index must be below ballCount, or ArrayList.set throws.
                checkedList.set(checked.get(i).intValue(), true);
            }
        }
        refreshBalls();
    }

    /**
     * 设置出现次数或遗漏的列表.
     */
    public void setOmitLists(int[]... lists) {
        // The arrays are kept in order by reference, and row i of the text reads array i. The
        // change takes effect at the next refreshBalls.
        omitLists.clear();
        if (lists != null) {
            for (int[] list : lists)
                omitLists.add(list);
        }
    }

    /**
     * Copies the view's current checked state into checkedList. If a listener is set, it gets
     * every checked index in ascending order plus the clicked one; for example, with balls 1 and 4
     * checked after clicking 4, it gets ([1,4], 4).
     */
    public void onBallClicked(int index) {
        if (ballViews.size() > index) {
            boolean checked = ballViews.get(index).isChecked();
            checkedList.set(index, Boolean.valueOf(checked));

            if (ballCheckListener != null) {
                ArrayList<Integer> checkedBalls = new ArrayList<Integer>();
                int n = checkedList.size();
                for (int i = 0; i < n; i++) {
                    if (checkedList.get(i).booleanValue()) {
                        checkedBalls.add(Integer.valueOf(i));

                    }
                }
                ballCheckListener.onBallChecked(this, checkedBalls, index);
            }
        }
    }

}
