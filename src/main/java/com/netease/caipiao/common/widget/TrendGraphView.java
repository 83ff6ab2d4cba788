/*
 * Draws a trend grid of square cells: a label column, then eleven number columns sized to fill the
 * screen width. In header mode onDraw paints one row of column numbers 01 to 11; otherwise
 * drawRows paints one row per entry of the parallel rowNumbers, rowHits and rowLabels arrays,
 * marking hit numbers with filled circles and writing miss counts in the other cells. setData or
 * setSingleData must supply those arrays before a non-header view draws, since drawRows indexes
 * them without null checks. With trackPoints on, the hit centre of each row is recorded and joined
 * to the next row's by a line, optionally extended to a reference column one row beyond the grid.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.Tools;

public class TrendGraphView extends View {

	/**
	 * screenWidth is always the measured width; measuredHeight is one cell tall for header or
	 * alternateStripes views and five cells otherwise.
	 */
	private int screenWidth, measuredHeight;
	/**
	 * Both are set to the same value in initLayout, so cells are square.
	 */
	private int cellWidth, cellHeight;
	private int labelWidth, textSize;
	Paint paint = new Paint();
	private boolean headerMode = false;
	private String[] rowNumbers, rowHits, rowLabels;
	/**
	 * Added to the row index before the parity test, so consecutive views can continue the stripe
	 * pattern across their boundary.
	 */
	private int stripeOffset;
	private boolean alternateStripes = false;
	/**
	 * Only read when alternateStripes is set; its parity picks the row colours of a single-row
	 * view.
	 */
	private int periodIndex;
	private boolean trackPoints = false;
	/**
	 * Per row, the centre of its hit cell; -1 for rows showing the placeholder text, and left at 0
	 * for rows without any hit.
	 */
	private int[][] pointCoords;
	private boolean showLine = true;
	private boolean showMissNumber = true;
	private boolean reverseLine = false;
	private String refNumber;
	/**
	 * A colour resource id, used only when greater than zero; otherwise the default highlight
	 * colour applies.
	 */
	private int highlightColor;
	
	/**
	 * headerMode is still false when passed to initLayout here, so this always builds a five-row
	 * body view.
	 */
	public TrendGraphView(Context context, int stripeOffset,
			String[] rowNumbers, String[] rowHits, String[] rowLabels) {
		super(context);
		initLayout(headerMode);
		setData(stripeOffset, rowNumbers, rowHits, rowLabels);
	}
	
	public TrendGraphView(Context c,boolean headerMode){
		super(c);
		initLayout(headerMode);
	}

	/**
	 * alternateStripes is set before initLayout because initLayout reads it to choose a one-cell
	 * height.
	 */
	public TrendGraphView(Context context, String rowNumber, String rowHit,
			String rowLabel, int periodIndex) {
		super(context);
		this.alternateStripes = true;
		initLayout(headerMode);
		setSingleData(rowNumber, rowHit, rowLabel, periodIndex);
	}

	/**
	 * The tracking fields are set after initLayout, which is harmless because initLayout never
	 * reads them.
	 */
	public TrendGraphView(Context context, int stripeOffset,
			String[] rowNumbers, String[] rowHits, String[] rowLabels,
			boolean trackPoints,boolean reverseLine,String refNumber,int highLightColor) {
		super(context);
		initLayout(headerMode);
		this.trackPoints = trackPoints;
		this.reverseLine = reverseLine;
		this.refNumber = refNumber;
		this.highlightColor = highLightColor;
		setData(stripeOffset, rowNumbers, rowHits, rowLabels);
	}

	/**
	 * Attributes are read first so that initLayout sees the headerMode and alternateStripes values
	 * from the layout.
	 */
	public TrendGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TrendGraphView, 0, 0);

		if (a != null) {
			int N = a.getIndexCount();
			for (int i = 0; i < N; i++) {
				int attr = a.getIndex(i);
				// attribute indices within the TrendGraphView styleable
				switch (attr) {
				case 0:
					headerMode = a.getBoolean(attr, headerMode);
					break;
				case 1:
					alternateStripes = a.getBoolean(attr, alternateStripes);
					break;
				default:
					break;
				}
			}
		}
		a.recycle();
		initLayout(headerMode);
	}

	public TrendGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Iteration 0 leaves the label column blank; numbers 1 to 9 get a leading zero. After each
	 * column's text, left moves to that column's right edge for the separator: with labelWidth 60
	 * and cellWidth 60, column 3's text is centred in x 180 to 240.
	 */
	private void drawHeader(Canvas canvas) {
		// draw background color
		paint.setColor(getResources().getColor(R.color.trend_header_bg));
		canvas.drawRect(new Rect(this.getLeft(), 0, this.getRight(),
				cellHeight), paint);
		// draw column numbers and separators
		int left = this.getLeft();
		int top = 0;
		int gridHeight = this.cellHeight;
		for (int i = 0; i < 12; i++) {
			// draw text
			paint.setTextSize(textSize);
			paint.setColor(getResources().getColor(R.color.trend_graph_header_text));
			if (i < 10 && i > 0) {
				canvas.drawText("0" + i,
						left + (cellWidth - paint.measureText("0" + i)) / 2,
						top + (cellHeight - textSize) / 2 + textSize * 15 / 18,
						paint);
			} else if (i != 0) {
				canvas.drawText(i + "",
						left + (cellWidth - paint.measureText(i + "")) / 2,
						top + (cellHeight - textSize) / 2 + textSize * 15 / 18,
						paint);
			}

			if (i == 0) {
				left = this.getLeft() + labelWidth;
				paint.setStrokeWidth(2);
			} else {
				left = this.getLeft() + labelWidth + cellWidth * i;
				paint.setStrokeWidth(1);
			}
			paint.setColor(getResources().getColor(R.color.cell_line_border_dark));
			// Only the last separator, at i equal to 11, keeps the dark colour.
			if (i != 11)
				paint.setColor(getResources().getColor(R.color.cell_line_border_light));
			canvas.drawLine(left, top, left, top + gridHeight, paint);
		}

		// draw the bottom line
		paint.setColor(getResources().getColor(R.color.cell_line_border_light));
		paint.setStrokeWidth(2);
		canvas.drawLine(this.getLeft(), cellHeight,
				this.getRight(), cellHeight, paint);
	}

	/**
	 * Cells share the space left after the label column: width 1080 with labelWidth 120 gives 960
	 * / 11 = 87 px cells, with 3 px left over from integer division.
	 */
	private void initLayout(boolean isHeader) {
		this.headerMode = isHeader;
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.screenWidth = display.getWidth();

		this.textSize = Tools.dipToPx(getContext(), 16);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		// The label column is a sample label's width at 16dp plus 6dp of padding.
		this.labelWidth = (int) (Tools.dipToPx(getContext(), 6) + paint
				.measureText("78期"));
		this.cellWidth = this.cellHeight = (screenWidth - labelWidth) / 11;
		if (isHeader || alternateStripes) {
			this.measuredHeight = this.cellHeight;
		} else {
			this.measuredHeight = this.cellHeight * 5;
		}
	}

	/**
	 * Formats the column as two digits to match hit tokens such as "05"; a null array yields
	 * false.
	 */
	private boolean containsNumber(int col, String[] rowHit) {
		String num = col + "";
		if (col < 10) {
			num = "0" + col;
		}
		if (rowHit != null) {
			for (int i = 0; i < rowHit.length; i++) {
				if (num.equals(rowHit[i]))
					return true;
			}
		}
		return false;
	}

	/**
	 * Each row is drawn cellHeight below the previous one, starting at y 0, with the label cell
	 * first and then eleven number cells left to right.
	 */
	private void drawRows(Canvas canvas) {

		if (trackPoints) {
			// Reallocated on every draw, so stale coordinates never carry over and unset rows stay
			// 0.
			pointCoords = new int[rowNumbers.length][2];
		}

		int left, top, bottom;
		for (int i = 0; i < rowNumbers.length; i++) {
			// draw background color
			if (alternateStripes) {
				if (periodIndex % 2 == 1) {
					paint.setColor(getResources().getColor(R.color.trend_odd_row_bg));
				} else {
					paint.setColor(getResources().getColor( R.color.trend_even_row_bg));
				}
			} else if ((stripeOffset + i) % 2 == 1) {
				paint.setColor(getResources().getColor(R.color.trend_odd_row_bg));
			} else {
				paint.setColor(getResources().getColor(R.color.trend_even_row_bg));
			}
			top = cellHeight * i;
			left = this.getLeft();
			bottom = top + cellHeight;
			canvas.drawRect(new Rect(left, top, this.getRight(), bottom), paint);

			// The label cell covers the first labelWidth pixels of the row.
			Rect rect = new Rect(left, top, left + labelWidth, bottom);

			// draw label cell bg
			if (alternateStripes) {
				if (periodIndex % 2 == 0) {
					paint.setColor(getResources().getColor(R.color.trend_header_odd_row_bg));
				} else {
					paint.setColor(getResources().getColor(R.color.trend_header_bg));
				}
			} else if ((stripeOffset + i) % 2 == 0) {
				paint.setColor(getResources().getColor(R.color.trend_header_odd_row_bg));
			} else {
				paint.setColor(getResources().getColor(R.color.trend_header_bg));
			}
			canvas.drawRect(rect, paint);

			// A row with no result shows its label and the placeholder text centred across all
			// eleven number columns, and stores -1 so no trend line touches it.
			if ("等待开奖".equals(rowHits[i]) || Tools.isEmpty(rowHits[i])) {

				paint.setTextSize(textSize);
				paint.setColor(getResources().getColor(
						R.color.trend_graph_header_text));
				canvas.drawText(
						rowLabels[i],
						left + (labelWidth - paint.measureText(rowLabels[i]))
								/ 2,
						top + (cellHeight - textSize) / 2 + textSize * 15 / 18,
						paint);

				paint.setStrokeWidth(2);
				left = this.getLeft() + labelWidth;
				paint.setColor(getResources().getColor(
						R.color.cell_line_border_light));
				canvas.drawLine(left, top, left, bottom, paint);

				paint.setColor(getResources().getColor(
						R.color.trend_graph_header_text));
				canvas.drawText("等待开奖",
						left
								+ (cellWidth * 11 - paint
										.measureText("等待开奖")) / 2, top
								+ (cellHeight - textSize) / 2 + textSize * 15
								/ 18, paint);
				if (trackPoints) {
					pointCoords[i][0] = -1;
					pointCoords[i][1] = -1;
				}

			} else {

				// rowNumbers holds comma-separated miss counts, one per column; rowHits holds
				// space-separated two-digit numbers.
				String[] missNums = null, hitNums = null;
				if (!Tools.isEmpty(rowNumbers[i])) {
					missNums = rowNumbers[i].split(",");
				}
				if (!Tools.isEmpty(rowHits[i])) {
					hitNums = rowHits[i].split(" ");
				}

				// label column followed by 11 number columns
				for (int j = 0; j < 12; j++) {
					boolean contains = containsNumber(j, hitNums);
					paint.setTextSize(textSize);
					// label cell content
					if (j == 0) {
						paint.setColor(getResources().getColor(
								R.color.trend_graph_header_text));
						canvas.drawText(rowLabels[i],
								left
										+ (labelWidth - paint
												.measureText(rowLabels[i])) / 2,
								top + (cellHeight - textSize) / 2 + textSize
										* 15 / 18, paint);
					}
					// hit cell content
					else if (contains) {
						// draw cell content bg
						if (highlightColor >0){
							paint.setColor(getResources().getColor(highlightColor));
						}
						else{
							paint.setColor(getResources().getColor(
								R.color.trend_graph_highlight));
						}
						paint.setStyle(Paint.Style.FILL);
						// The radius is two pixels less than half the cell, leaving a margin
						// inside the cell.
						canvas.drawCircle(left + cellWidth / 2, top + cellHeight
								/ 2, cellHeight / 2 - 2, paint);
						// draw cell content
						paint.setColor(getResources().getColor(
								R.color.trend_hit_number));
						if (j > 9) {
							canvas.drawText(j + "", left
									+ (cellWidth - paint.measureText(j + ""))
									/ 2, top + (cellHeight - textSize) / 2
									+ textSize * 15 / 18, paint);
						} else {
							canvas.drawText("0" + j, left
									+ (cellWidth - paint.measureText("0" + j))
									/ 2, top + (cellHeight - textSize) / 2
									+ textSize * 15 / 18, paint);
						}
						// If a row has several hits, each later one overwrites the earlier, so the
						// rightmost hit is tracked.
						if (trackPoints) {
							pointCoords[i][0] = left + cellWidth / 2;
							pointCoords[i][1] = top + cellHeight / 2;
						}

					} else if (showMissNumber) {
						paint.setColor(getResources().getColor( R.color.trend_miss_number));
						// Miss counts are drawn only when there are exactly eleven of them; column
						// j reads index j - 1.
						if (!Tools.isEmpty(rowNumbers[i])
								&& missNums != null
								&& missNums.length == 11) {
							canvas.drawText(
									missNums[j - 1],
									left
											+ (cellWidth - paint
													.measureText(missNums[j - 1])) / 2,
									top + (cellHeight - textSize) / 2 + textSize * 15 / 18,
									paint);
						}
					}

					// left advances past the cell just drawn, then a separator goes on its right
					// edge for every column but the last.
					if (j == 0) {
						paint.setStrokeWidth(2);
						left += labelWidth;
					} else {
						paint.setStrokeWidth(1);
						left += cellWidth;
					}

					if (j != 11) {
						paint.setColor(getResources().getColor(
								R.color.cell_line_border_light));
						canvas.drawLine(left, top, left, bottom, paint);
					}
					
				}
			}
		}
		// connect the hit points of consecutive rows
		if (trackPoints && pointCoords.length > 1 && showLine) {
			if(highlightColor>0){
				paint.setColor(getResources().getColor(highlightColor));
			}
			else{
				paint.setColor(getResources().getColor(R.color.trend_graph_highlight));
			}
			paint.setStrokeWidth(Tools.dipToPx(getContext(), 2));
			for (int i = 1; i < pointCoords.length; i++) {
				int[] startCoord = pointCoords[i - 1];
				int[] stopCoord = pointCoords[i];
				// Pairs where either row is pending (-1) or has no hit (0) are skipped. Endpoints
				// move a quarter cell toward each other: start (100,30) and stop (40,90) with 60
				// px cells give a line from (85,45) to (55,75).
				if(startCoord[0] >0 && startCoord[1]>0 && stopCoord[0] >0 && stopCoord[1]>0){
					if(startCoord[0] > stopCoord[0]){
						canvas.drawLine(
								startCoord[0]-cellWidth/4, 
								startCoord[1]+cellHeight/4,
								stopCoord[0]+cellWidth/4,
								stopCoord[1]-cellHeight/4, 
								paint);
					}
					else if(startCoord[0] < stopCoord[0]){
						canvas.drawLine(
								startCoord[0]+cellWidth/4, 
								startCoord[1]+cellHeight/4,
								stopCoord[0]-cellWidth/4,
								stopCoord[1]-cellHeight/4, 
								paint);
					}
					else{
						canvas.drawLine(
								startCoord[0], 
								startCoord[1]+cellHeight/4,
								stopCoord[0],
								stopCoord[1]-cellHeight/4, 
								paint);						
					}
				}
				// refNumber is a column from 1 upward; its centre x is labelWidth + (n - 1) *
				// cellWidth + cellWidth / 2, so "3" with 60 px cells at left 0 gives 210.
				if(!TextUtils.isEmpty(refNumber) && Tools.parseInt(refNumber) > 0){
					if(stopCoord[1] > 0 && startCoord[1] > 0){
						// With reverseLine the extra segment runs from the last row down to a
						// point one row below it; otherwise, at i equal to 1, it runs from a point
						// one row above the first row, above the top edge of this view.
						if(reverseLine && i == pointCoords.length-1){
							int refX = this.getLeft()+ labelWidth + (Tools.parseInt(refNumber)-1)*cellWidth + cellWidth/2;
							int refY = stopCoord[1]+ cellHeight;
							
							if(stopCoord[0] > refX){
								canvas.drawLine(
										stopCoord[0]-cellWidth/4, 
										stopCoord[1]+cellHeight/4, 
										refX+cellWidth/4, 
										refY-cellHeight/4, 
										paint);
							}
							else if(stopCoord[0]<refX){
								canvas.drawLine(
										stopCoord[0]+cellWidth/4, 
										stopCoord[1]+cellHeight/4, 
										refX-cellWidth/4, 
										refY-cellHeight/4, 
										paint);
							}
							else{
								canvas.drawLine(
										stopCoord[0], 
										stopCoord[1]+cellHeight/4, 
										refX, 
										refY-cellHeight/4, 
										paint);
							}
						}else if(!reverseLine && i == 1){
							int refX = this.getLeft()+ labelWidth + (Tools.parseInt(refNumber)-1)*cellWidth + cellWidth/2;
							int refY = startCoord[1]-cellHeight;
							if(refX > startCoord[0]){
								canvas.drawLine(
										refX-cellWidth/4, 
										refY+cellHeight/4, 
										startCoord[0]+cellWidth/4, 
										startCoord[1]-cellHeight/4, 
										paint);
							}else if(refX < startCoord[0]){
								canvas.drawLine(
										refX+cellWidth/4, 
										refY+cellHeight/4, 
										startCoord[0]-cellWidth/4, 
										startCoord[1]-cellHeight/4, 
										paint);
							}
							else{
								canvas.drawLine(
										refX, 
										refY+cellHeight/4, 
										startCoord[0], 
										startCoord[1]-cellHeight/4, 
										paint);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the given arrays as they are; rowHits and rowLabels need at least as many entries as
	 * rowNumbers, which sets the row count.
	 */
	public void setData(int stripeOffset, String[] rowNumbers,
			String[] rowHits, String[] rowLabels) {
		this.stripeOffset = stripeOffset;
		this.rowNumbers = rowNumbers;
		this.rowHits = rowHits;
		this.rowLabels = rowLabels;
		invalidate();
	}

	/**
	 * Wraps one row into one-element arrays and resets stripeOffset, so stripe colour then depends
	 * only on periodIndex.
	 */
	public void setSingleData(String rowNumber, String rowHit, String rowLabel,
			int periodIndex) {
		this.periodIndex = periodIndex;
		this.stripeOffset = 0;
		this.rowNumbers = new String[1];
		this.rowNumbers[0] = rowNumber;
		this.rowHits = new String[1];
		this.rowHits[0] = rowHit;
		this.rowLabels = new String[1];
		this.rowLabels[0] = rowLabel;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Header and body rendering are exclusive; a header view never reads the row arrays.
		if (headerMode) {
			drawHeader(canvas);
		} else {
			drawRows(canvas);
		}

	}

	/**
	 * The measure specs are ignored: the view always asks for the screen width and the height
	 * fixed in initLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(screenWidth, measuredHeight);
	}
	
	/**
	 * No invalidate here, so the change shows on the next draw.
	 */
	public void setShowLine(boolean showLine){
		this.showLine = showLine;
	}
	
	/**
	 * Like setShowLine, this takes effect only when the view next redraws.
	 */
	public void setShowMissNumber(boolean showMissNumber){
		this.showMissNumber = showMissNumber;
	}
}
