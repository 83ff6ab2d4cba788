package com.netease.caipiao.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.jalvatia.glsurfaceView.klpk.KlpkCardUtil;
import com.netease.caipiao.R;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the award result area of a draw row from static helpers; the typeface and cache fields
 * are shared across all calls.
 */
public final class BetTextFormatter {
	/**
	 * Fills the title, issue, award time and award number area of one draw. Both number containers
	 * are cleared first, so the same view can be filled again. A null info shows only a
	 * placeholder. Dark selects image-backed balls and cards; otherwise text is drawn on a grey
	 * background.
	 */
	public static void fillAwardView(Context context, View view, String gameEn,
			PeriodInfo info, boolean dark, boolean clearTitle,
			boolean trimAwardTime, boolean clearPlaceholder,
			boolean clearError, boolean centerAwardNo) {
		final int baseColor = context.getResources().getColor(
				R.color.paragraphRed);
		final int baseColorGray = context.getResources().getColor(
				R.color.paragraphGray);
		TextView tvGame = (TextView) view.findViewById(R.id.TextView_game);
		if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn)) {
			tvGame.setText(R.string.football_12_sfc);

		} else {
			String game = LotteryType.getGameStrByGameEn(context, gameEn);
			tvGame.setText(game);
		}
		tvGame.setVisibility(clearTitle ? View.GONE : View.VISIBLE);
		TextView tvIssue = (TextView) view.findViewById(R.id.TextView_isssue);

		LinearLayout linearLayoutInner = (LinearLayout) view.findViewById(R.id.AwardContentNo1);
		LinearLayout linearHorizontal = (LinearLayout) view.findViewById(R.id.Horizontal_Number);

		if (centerAwardNo) {
			// The cast of the layout params holds only because a LinearLayout parent gives its
			// children LinearLayout.LayoutParams.
			if (linearLayoutInner.getParent() instanceof LinearLayout) {
				LinearLayout parent = (LinearLayout) linearLayoutInner.getParent();
				parent.setGravity(Gravity.CENTER);
				LayoutParams params = (LayoutParams) linearLayoutInner.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				linearLayoutInner.setLayoutParams(params);
			}
		}

		// Clearing both containers before filling keeps a reused view from showing the numbers of
		// an earlier draw.
		linearHorizontal.removeAllViews();
		linearLayoutInner.removeAllViews();

		// Without period info, the issue and time views keep their old text. ClearPlaceholder adds
		// an invisible text that keeps the row height, and clearError shows the same text in
		// white. With neither flag the area stays empty.
		if (info == null) {
			TextView tvAwardContent = new TextView(context);
			if (context != null && tvAwardContent != null)
				tvAwardContent.setTextColor(context.getResources().getColor(R.color.periodUnknown));
			if (clearPlaceholder) {
				tvAwardContent.setText(R.string.waiting_for_awarding);
				tvAwardContent.setVisibility(View.INVISIBLE);
				linearLayoutInner.addView(tvAwardContent);
			} else if (clearError) {
				tvAwardContent.setText(R.string.waiting_for_awarding);
				tvAwardContent.setTextColor(context.getResources().getColor(R.color.white));
				linearLayoutInner.addView(tvAwardContent);
			}
		} else {
			String expect_name = context.getString(R.string.expect_name_prefix)
					+ info.getPeroidName()
					+ context.getString(R.string.expect_name_postfix);
			tvIssue.setText(expect_name);

			TextView tvAwardTime = (TextView) view.findViewById(R.id.TextView_award_time);
			if (tvAwardTime!=null && !StringUtils.isEmpty(info.getAwardTime())) {
				if (BetTextFormatter.isQuickLottery(gameEn)) {
					tvAwardTime.setText(DateUtil.formatAwardTime(info.getAwardTime()));
				} else if (LotteryType.isGaopincai(gameEn) && trimAwardTime) {
					// Drops the part after the last colon, so "12:30:45" shows as "12:30". A value
					// with no colon, or one starting with it, is shown whole.
					int index = info.getAwardTime().lastIndexOf(':');
					if (index > 0) {
						tvAwardTime.setText(info.getAwardTime().subSequence(0, index));
					} else {
						tvAwardTime.setText(info.getAwardTime());
					}
				} else {
					String date = info.getAwardTime();
					// Shows only the date before the first space. A value without a space leaves
					// the view's previous text in place.
					String[] dates = date.split(" ");
					if (dates != null && dates.length > 1) {
						tvAwardTime.setText(dates[0]);
					}
				}
				tvAwardTime.setVisibility(View.VISIBLE);
			} else {
				tvAwardTime.setVisibility(View.GONE);
			}

			// A period with neither an award number nor extra data shows only its issue and time.
			if (StringUtils.isEmpty(info.getAwardNo())
					&& StringUtils.isEmpty(info.getExtra()))
				return;

			if("kl8".equals(gameEn)){
				// The part before the first ':' must hold at least 20 space-separated numbers, and
				// a part after the colon must exist. The numbers are shown as two rows of ten.
				String[] numbers = info.getAwardNo().split(":");
				String[] numList = numbers[0].split(" ");
				String[][] showListInfo = new String[2][10];

				System.arraycopy(numList, 0, showListInfo[0], 0, 10);
				System.arraycopy(numList, 10, showListInfo[1], 0, 10);
				LinearLayout viewGroup = (LinearLayout) View.inflate(context, R.layout.bet_type_kl8, null);
				TextView first = (TextView) viewGroup.findViewById(R.id.bet_first);
				TextView second = (TextView) viewGroup.findViewById(R.id.bet_second);
				TextView additional = (TextView) viewGroup.findViewById(R.id.bet_additional);
				first.setTextSize(16);
				second.setTextSize(16);
				additional.setTextSize(16);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 10; ++i) {
					buffer.append(showListInfo[0][i] + " ");
				}
				// Removes the space appended after the tenth number.
				buffer.setLength(buffer.length() - 1);
				first.setText(buffer.toString());
				buffer.setLength(0);
				for (int i = 0; i < 10; ++i) {
					buffer.append(showListInfo[1][i] + " ");
				}
				buffer.setLength(buffer.length() - 1);
				second.setText(buffer.toString());
				if (!StringUtils.isEmpty(numbers[1])) {
					additional.setText(context.getString(R.string.addition_prefix) + numbers[1]);
				}
				if (additional != null) {
					additional.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
				if (!dark){
					View view2 = viewGroup.findViewById(R.id.comp_kl8_award_bg);
					view2.setBackgroundResource(R.drawable.clear_greybackground);
					first.setTextColor(baseColor);
					second.setTextColor(baseColor);
					first.setPadding(0, 0, 0, 0);
					second.setPadding(0, 0, 0, 0);
				}
				linearLayoutInner.addView(viewGroup);
			}else if (LotteryType.isKuai3(gameEn)) {
				if(linearHorizontal!=null)
					linearHorizontal.setVisibility(View.VISIBLE);
				// Only the first three numbers before ':' are read. In dark mode each must be 1 to
				// 6, since it indexes the six dice images.
				String[] numbers = info.getAwardNo().split(":");
				String[] numList = numbers[0].split(" ");
				TextView text = null;
				int sum = 0;
				if (dark) {
					for (int i = 0; i < 3; ++i) {
						int num = Integer.parseInt(numList[i]);
						ImageView imageView = new ImageView(context);
						imageView.setPadding(0, 0, 5, 0);
						// dice face images for the values 1 to 6
						imageView.setImageResource(new int[]{2130837814, 2130837816, 2130837818, 2130837820,
								2130837822, 2130837824}[num - 1]);
						if(linearHorizontal!=null)
							linearHorizontal.addView(imageView);
						sum += num;
					}
				} else {
					String str = "";
					for (int i = 0; i < 3; ++i) {
						int num = Integer.parseInt(numList[i]);
						sum += num;
						str += (num + "   ");
					}
					text = new TextView(context);
					text.setText(str);
					text.setTextColor(baseColor);
					text.setTextSize(20);

					linearLayoutInner.addView(text);
				}
				// In light mode the strip shown above is hidden again, so only the text row
				// appears.
				if(linearHorizontal!=null){
					if(dark){
						linearHorizontal.setBackgroundResource(R.drawable.result_title_bg_2);
					}else{
						linearHorizontal.setVisibility(View.GONE);
					}
				}
				TextView textDirect = new TextView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(30, 0, 0, 0);
				textDirect.setLayoutParams(params);

				if (context != null && textDirect != null) {
					textDirect.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
				textDirect.setTextSize(16);
				// The label shows the sum of the three numbers, so 2 3 5 gives 10.
				textDirect.setText("和值:" + sum);
				linearLayoutInner.addView(textDirect);
			}
			else if ("kuai2".equals(gameEn)) {
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				String[] numbers = info.getAwardNo().split(":");
				for (int k = 0; k < numbers.length; ++k) {
					String[] numList = numbers[k].split(" ");
					for (int i = 0; i < numList.length; ++i) {
						TextView text = new TextView(context);
						int width = StringUtils.dpToPx(context, 32);
						text.setLayoutParams(new LayoutParams(width, width));
						text.setGravity(Gravity.CENTER);
						text.setText(numList[i]);
						text.setTextSize(16);
						if (dark) {
							text.setTextColor(Color.WHITE);
							int num = Integer.parseInt(numList[i]);
							int imgResIds[] = new int[]{R.drawable.result_5d_9, R.drawable.result_ball_blue};
							// Parity picks the background: even numbers use the first drawable,
							// odd numbers the second.
							text.setBackgroundResource(imgResIds[num % 2]);
						} else {
							text.setTextColor(baseColor);
							text.setBackgroundResource(R.drawable.clear_greybackground);
							if (k > 0) {
								text.setTextColor(baseColorGray);
							}
						}
						layoutBall.addView(text);
					}
				}

				String[] numbersNormal = numbers[0].split(" ");
				StringBuffer buffer = new StringBuffer();
				// Labels are built only when the first group has exactly two numbers. Each number
				// gets a size mark (below 11 is 小, else 大) and a parity mark (奇 odd, 偶 even),
				// joined by "|". For example, "03 12" gives "小奇|大偶".
				if (numbersNormal.length == 2) {
					for (int i = 0; i < 2; ++i) {
						int ball = StringUtils.parseInt(numbersNormal[i], 0);
						if (ball < 11) {
							buffer.append("小");
						} else {
							buffer.append("大");
						}
						if (ball % 2 == 1) {
							buffer.append("奇");
						} else {
							buffer.append("偶");
						}
						if (i == 0) {
							buffer.append("|");
						}
					}
				}
				TextView bigsmall = new TextView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
				bigsmall.setLayoutParams(params);
				bigsmall.setGravity(Gravity.CENTER);
				bigsmall.setTextSize(16);
				bigsmall.setSingleLine();
				linearLayoutInner.addView(bigsmall);

				bigsmall.setTextColor(context.getResources().getColor(R.color.information_name));
				bigsmall.setText(buffer.toString());
			} else if (LotteryType.isKLPK(gameEn)) {
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				if(linearHorizontal!=null){
					if (clearTitle) {
						if(dark) {
							linearHorizontal.setVisibility(View.VISIBLE);
							linearHorizontal.addView(layout);
							linearHorizontal.setBackgroundResource(R.drawable.result_pk_bg_2);
						} else {
							linearLayoutInner.addView(layout);
							linearHorizontal.setVisibility(View.GONE);
						}
					} else {
						linearHorizontal.setVisibility(View.VISIBLE);
						linearHorizontal.addView(layout);
						linearHorizontal.setBackgroundResource(R.drawable.result_pk_bg_2);
					}
				}

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);
				String[] numbers = info.getAwardNo().split(":");

				int ballNum[] = new int[3];
				int[][] result = null;
				// The typeface is loaded from assets on first use and kept in the static field for
				// later calls.
				if (typeface == null) {
					typeface = Typeface.createFromAsset(context.getAssets(), "AmericanTypewriterStd-Med.otf");
				}

				// Each ':' group of exactly three numbers becomes three cards. Any other group
				// shows the waiting text instead.
				for (int i = 0; i < numbers.length; ++i) {
					String[] numList = numbers[i].split(" ");
					if (numList.length == 3) {
						for (int k = 0; k < 3; ++k) {
							ballNum[k] = Integer.parseInt(numList[k]);
						}
						// Column 0 of each row picks one of four backgrounds or icons and, by its
						// parity, the text colour. Column 1 indexes KLPKBetItem.NORMAL for the
						// label.
						result = KlpkCardUtil.toCards(ballNum);

						for (int j = 0; j < 3; ++j) {
							TextView text = new TextView(context);
							LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							if(clearTitle){
								if(dark){
									// A negative 8dp left margin makes every card after the first
									// overlap its neighbour.
									if(j !=  0){
										llp.leftMargin = StringUtils.dpToPx(context, -8);
									}
								} else{
									llp.rightMargin = StringUtils.dpToPx(context, 10);
								}
							} else{
								if(j !=  0) {
									llp.leftMargin = StringUtils.dpToPx(context, -8);
								}
							}
							text.setLayoutParams(llp);
							text.setTypeface(typeface);
							text.setText(KLPKBetItem.NORMAL[result[j][1]]);

							if (result[j][0] % 2 == 0) {
								text.setTextColor(0xFF262626);
							} else {
								text.setTextColor(0xFFCC3C3C);
							}
							if (dark) {
								text.setTextSize(19);
								text.setGravity(Gravity.LEFT | Gravity.TOP);
								text.setPadding(StringUtils.dpToPx(context, 4), StringUtils.dpToPx(context, 2), 0, 0);
								int imgResIds[] = new int[]{R.drawable.result_pk_d, R.drawable.result_pk_s,
										R.drawable.result_pk_x, R.drawable.result_pk_m,};
								text.setBackgroundResource(imgResIds[result[j][0]]);
							} else {
								text.setTextSize(17);
								text.setGravity(Gravity.CENTER);
								text.setBackgroundResource(R.drawable.clear_greybackground);
								int imgResIds[] = new int[]{R.drawable.result_pk_dk, R.drawable.result_pk_sk,
										R.drawable.result_pk_xk, R.drawable.result_pk_mk,};
								Resources resources = context.getResources();
								Drawable drawable = resources.getDrawable(imgResIds[result[j][0]]);
								text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
								text.setCompoundDrawablePadding(StringUtils.dpToPx(context, 4));


							}
							layoutBall.addView(text);
						}
					} else {
						TextView text = new TextView(context);
						LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp.rightMargin = StringUtils.dpToPx(context, 10);
						text.setLayoutParams(llp);
						text.setTypeface(typeface);
						text.setText("等待开奖");
						text.setTextSize(20);
						text.setBackgroundResource(R.drawable.clear_greybackground);
						text.setTextColor(context.getResources().getColor(R.color.information_name));
						layoutBall.addView(text);
					}
				}
				
				String[] numbersNormal = numbers[0].split(" ");
				if(numbersNormal.length==3) {
					StringBuffer buffer = new StringBuffer();

					for(int k = 0; k < 3; ++k){
						ballNum[k] = Integer.parseInt(numbersNormal[k]);
					}

					// The pattern index is taken from result as the loop above left it, that is,
					// from the last group that had three numbers.
					int index = KlpkCardUtil.getPatternIndex(result);
					KlpkCardUtil.toCards(ballNum);
					
					buffer.append(KlpkCardUtil.patternNames[index]);

					TextView klpktext = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					klpktext.setLayoutParams(params);
					klpktext.setGravity(Gravity.CENTER);
					klpktext.setTextSize(16);
					klpktext.setSingleLine();
					linearLayoutInner.addView(klpktext);

					klpktext.setTextColor(context.getResources().getColor(R.color.periodUnknown));
					klpktext.setText(buffer.toString());
				}
			} else if ("football_9".equals(gameEn) || "football_sfc".equals(gameEn)) {
				String strBalls = info.getAwardNo();
				String awardNo[] = strBalls.split(" ");
				// Each entry keeps only its last character, so "31" shows as "1". Single-character
				// entries are kept as they are.
				String[][] allBallInfo = new String[1][awardNo.length];
				System.arraycopy(awardNo, 0, allBallInfo[0], 0, awardNo.length);
				StringBuffer ballInfo = new StringBuffer(); 
				for (int i = 0; i < awardNo.length; ++i) {
					String s=allBallInfo[0][i];
					if(s.length()>1)
						ballInfo.append(s.charAt(s.length()-1) + " ");
					else
						ballInfo.append(s + " ");
				}
				// Removes the trailing space so the split below yields no empty entry.
				if(ballInfo.length()>0)
					ballInfo.setLength(ballInfo.length() - 1);
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				String[] numbers = ballInfo.toString().split(" ");
				for (int i = 0; i < numbers.length; ++i) {
					TextView text = new TextView(context);
					LayoutParams llp = new LayoutParams(StringUtils.dpToPx(context, 16), StringUtils.dpToPx(
							context, 26));
					llp.setMargins(0, 0, StringUtils.dpToPx(context, 2), 0);
					text.setLayoutParams(llp);
					text.setGravity(Gravity.CENTER);
					text.setText(numbers[i]);
					text.setTextSize(16);
					if (dark) {
						text.setTextColor(Color.WHITE);
						text.setBackgroundResource(R.drawable.result_football_bg);
					} else {
						text.setTextColor(baseColor);
						text.setBackgroundResource(R.drawable.clear_greybackground);
					}
					layoutBall.addView(text);
				}
			} else {
				// For x3d with extra data but no award number, this shows the waiting text with
				// the test number (试机号) and returns before any balls are built.
				if ("x3d".equals(gameEn) && info.getAwardNo() == null && info.getExtra() != null) {
					TextView x3dWaitText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					x3dWaitText.setLayoutParams(params);
					x3dWaitText.setTextSize(16);
					x3dWaitText.setSingleLine();
					linearLayoutInner.addView(x3dWaitText);
					x3dWaitText.setText(Html.fromHtml("<font color='#C33F51'>等待开奖</font>       <font color='#15171b'>试机号:"
							+ info.getExtra() + "</font>"));
					return;
				}
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				linearLayoutInner.addView(layout);

				LinearLayout layoutBall = new LinearLayout(context);
				layoutBall.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.addView(layoutBall);

				String[] numbers = info.getAwardNo().split(":");
				// Groups after the first ':' are drawn red in dark mode and grey in light mode.
				// Each ball is followed by a 5px invisible spacer.
				for (int k = 0; k < numbers.length; ++k) {
					String[] numList = numbers[k].split(" ");
					for (int i = 0; i < numList.length; ++i) {
						TextView text = new TextView(context);
						TextView textBlank = new TextView(context);
						int width = StringUtils.dpToPx(context, 32);
						text.setLayoutParams(new LayoutParams(width, width));
						textBlank.setLayoutParams(new LayoutParams(5, 1));
						textBlank.setVisibility(View.INVISIBLE);
						text.setGravity(Gravity.CENTER);
						text.setText(numList[i]);
						text.setTextSize(16);
						if (dark) {
							text.setTextColor(Color.WHITE);
							text.setBackgroundResource(R.drawable.result_ball_blue);
							if (k > 0) {
								text.setBackgroundResource(R.drawable.result_ball_red);
							}
						} else {
							text.setTextColor(baseColor);
							text.setBackgroundResource(R.drawable.clear_greybackground);
							if (k > 0) {
								text.setTextColor(baseColorGray);
							}
						}
						layoutBall.addView(text);
						layoutBall.addView(textBlank);
					}
				}

				// Any extra row is placed under the balls, since the outer layout is vertical.
				View nodes = createLuckyBlueView(info, gameEn, context);
				if (nodes != null) {
					layout.addView(nodes);
				}
				if ("ssc".equals(gameEn) || "jxssc".equals(gameEn)) {
					// The labels use the last two numbers of the first group, so that group must
					// hold at least two. The two-space join is turned into "|" below.
					String[] numList = numbers[0].split(" ");

					String strSscType = "";
					strSscType += getBetNumberLabel(context, numList[numList.length - 2].trim());
					strSscType += "  ";
					strSscType += getBetNumberLabel(context, numList[numList.length - 1].trim());

					TextView sscText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					sscText.setLayoutParams(params);
					sscText.setGravity(Gravity.CENTER);
					sscText.setTextSize(16);
					sscText.setSingleLine();
					linearLayoutInner.addView(sscText);

					sscText.setTextColor(context.getResources().getColor(R.color.periodUnknown));
					sscText.setText(strSscType.replace("  ","|"));
				} else if ("x3d".equals(gameEn) && !StringUtils.isEmpty(info.getExtra())) {
					TextView x3dText = new TextView(context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(StringUtils.dpToPx(context, 8), 0, 0, 0);
					x3dText.setLayoutParams(params);
					x3dText.setTextSize(16);
					x3dText.setSingleLine();
					linearLayoutInner.addView(x3dText);
					x3dText.setText("试机号:" + info.getExtra());
					x3dText.setTextColor(context.getResources().getColor(R.color.periodUnknown));
				}
			}
		}
	}

	protected static final ImageGetter imageGetter;
	/**
	 * Set lazily by fillAwardView and shared by every later call.
	 */
	private static Typeface typeface = null;
	private static HashMap<String, ArrayList<BetItem>> betItemCache = new HashMap<String, ArrayList<BetItem>>();
}
