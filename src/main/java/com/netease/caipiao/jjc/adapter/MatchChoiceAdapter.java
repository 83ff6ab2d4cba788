/*
 * Shows one list row per match of a bet item and keeps the row's controls in step with that bet
 * item in both directions. getView reuses a row only when its holder was built for the bet item's
 * current rule code. Otherwise it builds either a row of choice toggles or a tappable text row. It
 * then works out whether the row's dan toggle may be used and calls the bind method for the rule
 * code, which fills team names, toggle labels and checked states from the bet item.
 * onCheckedChanged writes the user's toggles back into the bet item and redraws every row. The
 * binding flag keeps the checked states set during a bind from being taken as user input. Taps on
 * a text row, or long presses, go to the registered item listeners, and taps on a description view
 * open the match description.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BetItemAdapter;
import com.netease.caipiao.common.types.bet.JCBasketballBetItem;
import com.netease.caipiao.common.types.bet.JCZQBetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The adapter is the click, long-click and checked-change listener for every row it builds, so
 * each handler tells its views apart by view id and reads its data from the view's tag.
 */
public class MatchChoiceAdapter extends BetItemAdapter implements OnClickListener, OnLongClickListener, OnCheckedChangeListener {

	/**
	 * Loaded once in the constructor and set on the arrow view of every row in getView.
	 */
	private Drawable arrowDrawable;

	/** True while getView binds a row's toggle states, so those changes are not treated as user choices. */
	private boolean binding;

	/**
	 * Read by showChosenScores, with each chosen index taken as a position in this array. There
	 * are 31 entries: indices 0–12 have the first number larger, 13–17 have equal numbers and
	 * 18–30 have the second number larger, and each group ends with its "其他" entry. An index of 31
	 * or more would throw ArrayIndexOutOfBoundsException.
	 */
	private CharSequence[] scoreTexts = new CharSequence[] { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1", "2:2", "3:3", "平其他",
			"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他" };

	public MatchChoiceAdapter(Context c, SportsBetItem betItem) {
		super(c, betItem);
		arrowDrawable = c.getResources().getDrawable(R.drawable.chupin_hethuishang);
	}

	/**
	 * Turns a toggle's view id into the choice index the bet item stores, and must agree with the
	 * indices the bind methods pass to isChoiceChecked. For rules 10 and 11, button1 is 1 and
	 * button3 is 0, as in bindSfRow and bindRfsfRow. For rule 13 the order is the reverse, as in
	 * bindRqRow. For rule 6 the indices are 0/1 when concede is 1 and 2/3 when it is -1, as in
	 * bindSpfHandicapRow. Every other rule maps button1, button2 and button3 to 0, 1 and 2.
	 */
	private int getChoiceIndex(int choiceID, MatchInfo match) {

		if (betItem.getRuleCode() == 10 || betItem.getRuleCode() == 11) {
			switch (choiceID) {
			case R.id.button1:
				return 1;
			case R.id.button3:
				return 0;
			default:
				return -1;
			}
		} else if (betItem.getRuleCode() == 13) {
			switch (choiceID) {
			case R.id.button1:
				return 0;
			case R.id.button3:
				return 1;
			default:
				return -1;
			}
		} else if (betItem.getRuleCode() == 6) {
			if (match.getConcede() == 1) {
				switch (choiceID) {
				case R.id.button1:
					return 0;
				case R.id.button3:
					return 1;
				default:
					return -1;
				}
			} else if (match.getConcede() == -1) {
				switch (choiceID) {
				case R.id.button1:
					return 2;
				case R.id.button3:
					return 3;
				default:
					return -1;
				}
			}

		} else {
			switch (choiceID) {
			case R.id.button1:
				return 0;
			case R.id.button2:
				return 1;
			case R.id.button3:
				return 2;
			default:
				return -1;
			}
		}

		// Reached only for rule 6 when concede is neither 1 nor -1, so onCheckedChanged then
		// passes -1 to setChosen.
		return -1;
	}

	/**
	 * Set through setOnItemClickListener and called from onClick with a null parent view.
	 */
	private OnItemClickListener onItemClickListener;

	/**
	 * Read only in onLongClick, and nothing is called when it is null.
	 */
	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * A reused row is accepted only if its tag is a holder built for the current rule code. Rows
	 * for different rule codes hold different child views (three toggles or one text view), so a
	 * mismatched holder would leave fields such as detailText or choiceButton1 null for the bind
	 * methods.
	 */
	private MatchViewHolder2 findHolder(View v) {
		if (v != null && v.getTag() instanceof MatchViewHolder2) {
			MatchViewHolder2 vh = (MatchViewHolder2) v.getTag();
			if (betItem.getRuleCode() == vh.ruleCode) {
				return vh;
			}
		}
		return null;
	}

	/**
	 * Builds the HTML label for one of the three toggles that bindSpfRow fills. Index 0 is the
	 * home team with an optional concede suffix, 1 is "VS" and 2 is the road team. Each is
	 * followed by the rules_letters entry and the odds at the same index, so that array needs at
	 * least three entries. Odds come from sp3/sp1/sp0 in that order, or from the spSPF or spRQSPF
	 * list when the game is "jczq", the rule matches and the list holds exactly three values.
	 */
	private CharSequence buildHeaderText(MatchInfo matchInfo, int choiceIndex, boolean selected) {

		StringBuilder buf = new StringBuilder();

		CharSequence[] realBonus = new CharSequence[] { matchInfo.getSp3(), matchInfo.getSp1(), matchInfo.getSp0() };

		CharSequence[] choiceDescriptions = context.getResources().getTextArray(R.array.rules_letters);

		realBonus = new CharSequence[] { matchInfo.getSp3(), matchInfo.getSp1(), matchInfo.getSp0() };
		if (betItem.getGameEn().equals("jczq")) {
			if ((betItem.getRuleCode() == 0 || betItem.getRuleCode() == -1) && matchInfo.getSpSPF().size() == 3) {
				for (int i = 0; i < 3; i++) {
					realBonus[i] = matchInfo.getSpSPF().get(i);
				}
			} else if (betItem.getRuleCode() == 1 && matchInfo.getSpRQSPF().size() == 3) {
				for (int i = 0; i < 3; i++) {
					realBonus[i] = matchInfo.getSpRQSPF().get(i);
				}
			}
		}
		// Without this, a null odds value would be concatenated as the text "null".
		if (realBonus[choiceIndex] == null) {
			realBonus[choiceIndex] = "";
		}

		String darkColor = "'#000000'";
		// In the unselected state a hot match gets a different team-name colour; the selected
		// state is always white.
		if (matchInfo.isIfHotMatch())
			darkColor = "'#C33F51'";

		String tpColor;
		// The colour of the concede suffix depends on its sign: one colour for negative values,
		// another for zero or positive.
		if (matchInfo.getConcede() < 0) {
			tpColor = "'#6fa92a'";
		} else {
			tpColor = "'#de650b'";
		}

		if (choiceIndex == 0) {

			String concedeString = "";

			// For jczq rules 0 and -1 no concede is shown. Otherwise the value is cast to int,
			// which truncates toward zero: 1.0 gives "+1", -2.0 gives "-2", 1.5 gives "+1", and 0
			// gives no suffix.
			if ((betItem.getRuleCode() == 0 || betItem.getRuleCode() == -1) && "jczq".equals(betItem.getGameEn())) {
				concedeString = "";
			} else {
				if (matchInfo.getConcede() > 0) {
					concedeString = "+" + (int) matchInfo.getConcede();
				} else if (matchInfo.getConcede() < 0) {
					concedeString = "" + (int) matchInfo.getConcede();
				}
			}

			// When selected, everything is white and the odds are inline. When unselected, the
			// team and the odds get separate colours and the odds are in <small>.
			if (selected == true) {
				buf.append("<font color='#ffffff'>");
				buf.append(matchInfo.getHomeTeam() + concedeString + "<br/>");
				buf.append(choiceDescriptions[choiceIndex].toString() + realBonus[choiceIndex] + "</font>");
			} else {
				buf.append("<font color=" + darkColor + ">");
				buf.append(matchInfo.getHomeTeam() + "</font>");

				if (concedeString.length() > 0) {
					buf.append("<font color=" + tpColor + ">");
					buf.append(concedeString + "</font>");
				}

				buf.append("<br/>");
				buf.append("<font color='#535353'>");
				buf.append(choiceDescriptions[choiceIndex].toString() + "<small>" + realBonus[choiceIndex] + "</small></font>");
			}
		} else if (choiceIndex == 1) {
			if (selected == true) {
				buf.append("<font color='#ffffff'>");
				buf.append("VS<br/>");
				buf.append(choiceDescriptions[choiceIndex].toString() + realBonus[choiceIndex] + "</font>");
			} else {
				buf.append("<font color='#000000'>");
				buf.append("VS</font>");
				buf.append("<br/>");
				buf.append("<font color='#535353'>");
				buf.append(choiceDescriptions[choiceIndex].toString() + "<small>" + realBonus[choiceIndex] + "</small></font>");
			}
		} else if (choiceIndex == 2) {

			if (selected == true) {
				buf.append("<font color='#ffffff'>");
				buf.append(matchInfo.getRoadTeam() + "<br/>");
				buf.append(choiceDescriptions[choiceIndex].toString() + realBonus[choiceIndex] + "</font>");
			} else {
				buf.append("<font color=" + darkColor + ">");
				buf.append(matchInfo.getRoadTeam() + "</font><br/>");
				buf.append("<font color='#535353'>");
				buf.append(choiceDescriptions[choiceIndex].toString() + "<small>" + realBonus[choiceIndex] + "</small></font>");
			}
		}

		// The Spanned result becomes the toggle's on-text or off-text, so the styling changes as
		// the toggle is checked or unchecked.
		return Html.fromHtml(buf.toString());
	}

	/**
	 * Rule 2 rows: a text row whose content is filled by showChosenScores.
	 */
	private void addHalfRow(MatchViewHolder2 vh, LinearLayout container) {
		addTextRow(vh, container);
	}

	/**
	 * Joins the score text of each chosen index, in the order the bet item returns them, with one
	 * space between entries and none at the end. For example, [0, 13] gives "1:0 0:0".
	 */
	private void showChosenScores(MatchViewHolder2 vh, MatchInfo matchInfo) {
		ArrayList<Integer> chosen = betItem.getChosen(matchInfo);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.size(); i++) {
			sb.append(scoreTexts[chosen.get(i)]);
			if (i != chosen.size() - 1) {
				sb.append(" ");
			}
		}
		vh.detailText.setText(sb);
	}

	private CharSequence buildOverUnderText(MatchInfo matchInfo, int choiceIndex, boolean selected) {

		StringBuilder buf = new StringBuilder();

		if (choiceIndex == 0) {
			buf.append("大分");
		} else if (choiceIndex == 1) {
			buf.append("小分");
		}

		if (selected == true) {
			buf.append("<small>");
		} else {
			buf.append("<small>");
		}

		if (choiceIndex >= 0 && choiceIndex < matchInfo.getSpDxfc().size()) {
			buf.append(matchInfo.getSpDxfc().get(choiceIndex));
		}

		buf.append("</small>");

		return Html.fromHtml(buf.toString());
	}

	/**
	 * Rules 26 to 29 get a plain text row, filled by bindTotalGoalsLabels, showChosenLabels,
	 * bindHalfFullLabels or showChosenSfLabels.
	 */
	private void addOverUnderRow(MatchViewHolder2 vh, LinearLayout container) {
		addTextRow(vh, container);
	}

	/**
	 * Rule 27: joins the SCORE_OPTIONS_ALT entry for each chosen index with single spaces.
	 */
	private void showChosenLabels(MatchViewHolder2 vh, MatchInfo matchInfo) {
		ArrayList<Integer> chosen = betItem.getChosen(matchInfo);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.size(); i++) {
			sb.append(SportsMatchAdapter.SCORE_OPTIONS_ALT[chosen.get(i)]);
			if (i != chosen.size() - 1) {
				sb.append(" ");
			}
		}
		vh.detailText.setText(sb);
	}

	/**
	 * True when any chosen index is 3, 4 or 5. A null list counts as none. bindHandicapScoreRow
	 * uses it to decide whether to show the concede next to a team name.
	 */
	private boolean hasChosenBetween3And5(MatchInfo match) {
		ArrayList<Integer> matchChoice = betItem.getChosen(match);

		if (matchChoice != null) {
			for (Integer i : matchChoice) {
				if (i >= 3 && i <= 5)
					return true;
			}
		}

		return false;
	}

	/**
	 * Labels for the rule-10 toggles: index 0 is the home team and 1 is the road team, each over
	 * the currency symbol and the spSf odds at that index. The odds are left out when the list is
	 * too short. Selection turns both the title and the odds white.
	 */
	private CharSequence buildSfText(MatchInfo match, int choiceIndex, boolean selected) {
		StringBuilder buf = new StringBuilder();
		String titleColor = "'#000000'";
		String spColor = "'#535353'";

		if (selected == true) {
			spColor = "'#ffffff'";
			titleColor = "'#ffffff'";
		}

		if (choiceIndex == 0) {
			buf.append("<font color=" + titleColor + ">");
			buf.append(match.getHomeTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + spColor + ">");
			buf.append(context.getString(R.string.currencysymbol) + " ");
		} else if (choiceIndex == 1) {
			buf.append("<font color=" + titleColor + ">");
			buf.append(match.getRoadTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + spColor + ">");
			buf.append(context.getString(R.string.currencysymbol) + " ");
		}
		buf.append("<small>");
		if (choiceIndex >= 0 && choiceIndex < match.getSpSf().size()) {
			buf.append(match.getSpSf().get(choiceIndex));
		}

		buf.append("</small>");
		buf.append("</font>");
		return Html.fromHtml(buf.toString());
	}

	/**
	 * Creates the tappable detail text used by rules whose choices are made outside this list. It
	 * gets id 1000, which onClick and onLongClick match on, full width with weight 1, and a
	 * right-hand selector drawable. It is inserted at index 0 of the container so it sits before
	 * any views already there. It is stored in vh.detailText for the bind methods and for
	 * getView's listener setup.
	 */
	private void addTextRow(MatchViewHolder2 vh, LinearLayout container) {
		TextView tvDetail = new TextView(context);
		tvDetail.setBackgroundColor(0xfff7f5f2);
		// id checked in onClick / onLongClick
		tvDetail.setId(1000);
		Drawable d = context.getResources().getDrawable(R.drawable.jczq_auguar_btn_selector);
		int padding = StringUtils.dip2px(context, 8);
		tvDetail.setPadding(padding, padding, padding, padding);
		tvDetail.setCompoundDrawablePadding(padding);
		tvDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		LinearLayout.LayoutParams tdLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		tvDetail.setTextSize(14);
		vh.detailText = tvDetail;
		tvDetail.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
		container.addView(tvDetail, 0, tdLp);
	}

	/**
	 * Rule 29: joins the ODD_EVEN_OPTIONS entry for each chosen index with single spaces.
	 */
	private void showChosenSfLabels(MatchViewHolder2 vh, MatchInfo matchInfo) {
		ArrayList<Integer> chosen = betItem.getChosen(matchInfo);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.size(); i++) {
			sb.append(SportsMatchAdapter.ODD_EVEN_OPTIONS[chosen.get(i)]);
			if (i != chosen.size() - 1) {
				sb.append(" ");
			}
		}
		vh.detailText.setText(sb);
	}

	/**
	 * True when any chosen index is 2 or 3. The upper bound 4 is exclusive. bindBasketMixRow uses
	 * it to add the concede to the home team name.
	 */
	private boolean hasChosenBetween2And3(MatchInfo match) {
		ArrayList<Integer> matchChoice = betItem.getChosen(match);
		if (matchChoice != null) {
			for (Integer i : matchChoice) {
				if (i >= 2 && i < 4)
					return true;
			}
		}
		return false;
	}

	/**
	 * Labels for the rule-11 toggles. The home label carries the concede in parentheses, printed
	 * as a float string, so 3.5 gives "(+3.5)", -0.5 gives "(-0.5)" and 0 gives "(0.0)". Positive
	 * or zero concede is shown in one colour and negative in another, and everything turns white
	 * when selected. The odds come from spRfsf at the same index.
	 */
	private CharSequence buildRfsfText(MatchInfo match, int choiceIndex, boolean selected) {
		StringBuilder buf = new StringBuilder();
		String titleColor = "'#000000'";
		String spColor = "'#535353'";
		String tpColor = "'#ff6f05'";
		float tp = match.getConcede();
		if (tp < 0) {
			tpColor = "'#6fa92a'";
		}

		if (selected == true) {
			spColor = "'#ffffff'";
			titleColor = "'#ffffff'";
			tpColor = "'#ffffff'";
		}

		String tpText = match.getConcede() + "";
		if (tp > 0)
			tpText = "+" + tpText;

		if (choiceIndex == 0) {
			buf.append("<font color=" + titleColor + ">");
			buf.append(match.getHomeTeam() + "</font>");
			buf.append("<font color=" + tpColor + ">(");
			buf.append(tpText + ")</font>");
			buf.append("<br/>");
			buf.append("<font color=" + spColor + ">");
			buf.append(context.getString(R.string.currencysymbol) + " ");
		} else if (choiceIndex == 1) {
			buf.append("<font color=" + titleColor + ">");
			buf.append(match.getRoadTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + spColor + ">");
			buf.append(context.getString(R.string.currencysymbol) + " ");
		}
		buf.append("<small>");
		if (choiceIndex >= 0 && choiceIndex < match.getSpRfsf().size()) {
			buf.append(match.getSpRfsf().get(choiceIndex));
		}
		buf.append("</small>");
		buf.append("</font>");
		return Html.fromHtml(buf.toString());
	}

	/**
	 * Rule 4 rows: builds the same tappable detail text as addTextRow, with id 1000 and inserted
	 * first in the container.
	 */
	private void addRfsfRow(MatchViewHolder2 vh, LinearLayout container) {
		TextView tvDetail = new TextView(context);
		tvDetail.setBackgroundColor(0xfff7f5f2);
		tvDetail.setId(1000);
		Drawable d = context.getResources().getDrawable(R.drawable.jczq_auguar_btn_selector);
		int padding = StringUtils.dip2px(context, 8);
		tvDetail.setPadding(padding, padding, padding, padding);
		tvDetail.setCompoundDrawablePadding(padding);
		tvDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		LinearLayout.LayoutParams tdLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		tvDetail.setTextSize(14);
		vh.detailText = tvDetail;
		tvDetail.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
		container.addView(tvDetail, 0, tdLp);
	}

	/**
	 * Rule 10: button1 shows and checks choice 1 (road team) and button3 choice 0 (home team), the
	 * same pairing getChoiceIndex uses for this rule. It runs with binding set, so these
	 * setChecked calls are not written back to the bet item.
	 */
	private void bindSfRow(MatchViewHolder2 vh, MatchInfo matchInfo) {
		vh.concedeView.setVisibility(View.VISIBLE);
		vh.concedeView.setTextColor(0xffc0ac72);
		vh.concedeView.setText("vs");
		vh.rivalName.setText(matchInfo.getRoadTeam());
		vh.hostName.setText(matchInfo.getHomeTeam());

		vh.choiceButton1.setTextOn(buildSfText(matchInfo, 1, true));
		vh.choiceButton1.setTextOff(buildSfText(matchInfo, 1, false));
		vh.choiceButton3.setTextOn(buildSfText(matchInfo, 0, true));
		vh.choiceButton3.setTextOff(buildSfText(matchInfo, 0, false));

		vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 1));
		vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 0));
	}

	/**
	 * True when any chosen index is 16 or 17. bindBasketMixRow uses it to show the tp value in
	 * place of "vs".
	 */
	private boolean hasChosenBetween16And17(MatchInfo match) {
		ArrayList<Integer> matchChoice = betItem.getChosen(match);
		if (matchChoice != null) {
			for (Integer i : matchChoice) {
				if (i >= 16 && i < 18)
					return true;
			}
		}
		return false;
	}

	/**
	 * Labels for the four rule-6 choices. Concede 1 uses indices 0 and 1, and concede -1 uses 2
	 * and 3. The odds are mixed from two lists: 0 takes spRQSPF[0], 1 takes spSPF[2], 2 takes
	 * spSPF[0] and 3 takes spRQSPF[2]. Each is shown only when its list has at least three values.
	 * The hot-match colour applies only while unselected.
	 */
	private CharSequence buildRqspfText(MatchInfo matchInfo, int choiceIndex, boolean selected) {

		StringBuilder buf = new StringBuilder();

		String darkColor = "'#000000'";
		String lightColor = "'#535353'";

		if (selected == true) {
			lightColor = "'#ffffff'";
			darkColor = "'#ffffff'";
		} else if (matchInfo.isIfHotMatch()) {
			darkColor = "'#C33F51'";
		}

		if (choiceIndex == 0) {
			buf.append("<font color=" + darkColor + ">");
			buf.append(matchInfo.getHomeTeam() + "</font>");
			buf.append("<br/>");
			buf.append("<font color=" + lightColor + ">");
			buf.append("主不败 ");
		} else if (choiceIndex == 1) {
			buf.append("<font color=" + darkColor + ">");
			buf.append(matchInfo.getRoadTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + lightColor + ">");
			buf.append("主败");
		} else if (choiceIndex == 2) {
			buf.append("<font color=" + darkColor + ">");
			buf.append(matchInfo.getHomeTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + lightColor + ">");
			buf.append("主胜 ");
		} else if (choiceIndex == 3) {
			buf.append("<font color=" + darkColor + ">");
			buf.append(matchInfo.getRoadTeam());
			buf.append("</font><br/>");
			buf.append("<font color=" + lightColor + ">");
			buf.append("主不胜");
		}
		buf.append("<small>");
		if (choiceIndex == 0 && matchInfo.getSpRQSPF().size() >= 3) {
			buf.append(matchInfo.getSpRQSPF().get(0));
		} else if (choiceIndex == 1 && matchInfo.getSpSPF().size() >= 3) {
			buf.append(matchInfo.getSpSPF().get(2));
		} else if (choiceIndex == 2 && matchInfo.getSpSPF().size() >= 3) {
			buf.append(matchInfo.getSpSPF().get(0));
		} else if (choiceIndex == 3 && matchInfo.getSpRQSPF().size() >= 3) {
			buf.append(matchInfo.getSpRQSPF().get(2));
		}
		buf.append("</small>");
		buf.append("</font>");
		return Html.fromHtml(buf.toString());
	}

	/**
	 * Rules 5 and 7: the same tappable detail text as addTextRow, filled later by
	 * bindHandicapScoreRow.
	 */
	private void addSpfRow(MatchViewHolder2 vh, LinearLayout container) {
		TextView tvDetail = new TextView(context);
		tvDetail.setBackgroundColor(0xfff7f5f2);
		tvDetail.setId(1000);
		Drawable d = context.getResources().getDrawable(R.drawable.jczq_auguar_btn_selector);
		int padding = StringUtils.dip2px(context, 8);
		tvDetail.setPadding(padding, padding, padding, padding);
		tvDetail.setCompoundDrawablePadding(padding);
		tvDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		LinearLayout.LayoutParams tdLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		tvDetail.setTextSize(14);
		vh.detailText = tvDetail;
		tvDetail.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
		container.addView(tvDetail, 0, tdLp);
	}

	/**
	 * Rule 11: the concede text comes from concedeString() and gets a "+" prefix when positive and
	 * not already signed. Its colour depends on the sign. The toggles pair with choices 1 and 0
	 * exactly as in bindSfRow.
	 */
	private void bindRfsfRow(MatchViewHolder2 vh, MatchInfo matchInfo) {
		String concedeString = matchInfo.concedeString();
		if (matchInfo.getConcede() == 0) {
			vh.concedeView.setTextColor(0xffc0ac72);
		} else if (matchInfo.getConcede() > 0) {
			if (!concedeString.startsWith("+")) {
				concedeString = "+" + concedeString;
			}
			vh.concedeView.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
		} else if (matchInfo.getConcede() < 0) {
			vh.concedeView.setTextColor(context.getResources().getColor(R.color.red_color));
		}

		vh.concedeView.setText(concedeString);
		vh.rivalName.setText(matchInfo.getRoadTeam());
		vh.hostName.setText(matchInfo.getHomeTeam());

		vh.choiceButton1.setTextOn(buildRfsfText(matchInfo, 1, true));
		vh.choiceButton1.setTextOff(buildRfsfText(matchInfo, 1, false));
		vh.choiceButton3.setTextOn(buildRfsfText(matchInfo, 0, true));
		vh.choiceButton3.setTextOff(buildRfsfText(matchInfo, 0, false));

		vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 1));
		vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 0));
	}

	/**
	 * Inflates the three-toggle layout against the container without attaching it, then inserts it
	 * at index 0. For rules 10 and 11 it sets static labels from rules_letters, which bindSfRow
	 * and bindRfsfRow replace with HTML labels on every bind.
	 */
	private void inflateBetRow(MatchViewHolder2 vh, LinearLayout container) {
		View betRow = LayoutInflater.from(context).inflate(R.layout.layout_match_jczq_hunhe, container, false);
		vh.choiceButton1 = (ToggleButton) betRow.findViewById(R.id.button1);
		vh.choiceButton2 = (ToggleButton) betRow.findViewById(R.id.button2);
		vh.choiceButton3 = (ToggleButton) betRow.findViewById(R.id.button3);
		betRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		container.addView(betRow, 0);

		CharSequence[] choiceDescriptions = context.getResources().getTextArray(R.array.rules_letters);

		if (betItem.getRuleCode() == 10 || betItem.getRuleCode() == 11) {

			vh.choiceButton1.setTextOn(choiceDescriptions[0]);
			vh.choiceButton1.setTextOff(choiceDescriptions[0]);
			vh.choiceButton3.setTextOn(choiceDescriptions[2]);
			vh.choiceButton3.setTextOff(choiceDescriptions[2]);
		}
	}

	/**
	 * Rule 13: the centre view shows getTp(), and button1/button3 pair with choices 0/1 as
	 * getChoiceIndex expects for this rule.
	 */
	private void bindRqRow(MatchViewHolder2 vh, MatchInfo matchInfo) {

		vh.concedeView.setVisibility(View.VISIBLE);
		vh.concedeView.setTextColor(0xff535353);

		vh.concedeView.setText(matchInfo.getTp() + "");

		vh.rivalName.setText(matchInfo.getRoadTeam());
		vh.hostName.setText(matchInfo.getHomeTeam());

		vh.choiceButton1.setTextOn(buildOverUnderText(matchInfo, 0, true));
		vh.choiceButton1.setTextOff(buildOverUnderText(matchInfo, 0, false));
		vh.choiceButton3.setTextOn(buildOverUnderText(matchInfo, 1, true));
		vh.choiceButton3.setTextOff(buildOverUnderText(matchInfo, 1, false));

		vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 0));
		vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 1));
	}

	/**
	 * Inflated with no parent, so layout params are set by hand before the row is added at index
	 * 0. The cast at the next step requires button3's parent in the layout to be a LinearLayout.
	 * The negative 2dp left margin pulls button3 over button1's edge. Both buttons get 4dp
	 * vertical padding, and their left padding is reused as right padding.
	 */
	private void inflateBasketRow(MatchViewHolder2 vh, LinearLayout container) {
		View betRow = View.inflate(context, R.layout.layout_match_jczq_hunhe, null);
		vh.choiceButton1 = (ToggleButton) betRow.findViewById(R.id.button1);
		vh.choiceButton2 = (ToggleButton) betRow.findViewById(R.id.button2);
		vh.choiceButton3 = (ToggleButton) betRow.findViewById(R.id.button3);
		betRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		container.addView(betRow, 0);

		if (betItem.getRuleCode() == 10) {
			vh.choiceButton1.setTextOn("大分");
			vh.choiceButton1.setTextOff("大分");
			vh.choiceButton3.setTextOn("小分");
			vh.choiceButton3.setTextOff("小分");
		}
		LayoutParams lp = (LayoutParams) vh.choiceButton3.getLayoutParams();
		lp.leftMargin = -StringUtils.dip2px(context, 2);
		vh.choiceButton3.setLayoutParams(lp);
		vh.choiceButton1.setPadding(vh.choiceButton1.getPaddingLeft(), StringUtils.dip2px(context, 4), vh.choiceButton1.getPaddingLeft(), StringUtils.dip2px(context, 4));
		vh.choiceButton3.setPadding(vh.choiceButton3.getPaddingLeft(), StringUtils.dip2px(context, 4), vh.choiceButton3.getPaddingLeft(), StringUtils.dip2px(context, 4));
	}

	/**
	 * Rule 12: joins the lqSfcText entry for each chosen index into the detail text.
	 */
	private void bindBasketSfcRow(MatchViewHolder2 vh, MatchInfo matchInfo) {
		vh.concedeView.setVisibility(View.VISIBLE);
		vh.concedeView.setTextColor(0xffc0ac72);
		vh.concedeView.setText("vs");
		ArrayList<Integer> chosen = betItem.getChosen(matchInfo);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.size(); i++) {
			sb.append(JCBasketballBetItem.lqSfcText[chosen.get(i)]);
			if (i != chosen.size() - 1) {
				sb.append(" ");
			}
		}
		vh.detailText.setText(sb);
	}

	/**
	 * Rule 12 rows: a text row filled by bindBasketSfcRow.
	 */
	private void addBasketTextRow(MatchViewHolder2 vh, LinearLayout container) {
		addTextRow(vh, container);
	}

	/**
	 * Rules 14 and 15. Team names were already set in getView, with road as rivalName and home as
	 * hostName, and are replaced below only when choice 2 or 3 is taken.
	 */
	private void bindBasketMixRow(MatchViewHolder2 vh, MatchInfo matchInfo) {
		// 如果投注了16和17
		if (hasChosenBetween16And17(matchInfo)) {
			vh.concedeView.setVisibility(View.VISIBLE);
			vh.concedeView.setTextColor(0xff7c7e82);
			vh.concedeView.setText(matchInfo.getTp() + "");
		} else {
			vh.concedeView.setVisibility(View.VISIBLE);
			vh.concedeView.setTextColor(0xff7c7e82);
			vh.concedeView.setText("vs");
		}

		// 如果投注了2和3
		if (hasChosenBetween2And3(matchInfo)) {
			vh.rivalName.setText(matchInfo.getRoadTeam());
			String htext = matchInfo.getHomeTeam();
			// A positive concede gets an explicit "+" inside the parentheses. Zero adds no suffix,
			// so the name appears as plain text.
			if (matchInfo.getConcede() > 0)
				htext += "<font color='#be3041'>(+" + matchInfo.getConcede() + ")</font>";
			else if (matchInfo.getConcede() < 0)
				htext += "<font color='#6fa92a'>(" + matchInfo.getConcede() + ")</font>";
			vh.hostName.setText(Html.fromHtml(htext));
		}

		// Joins the lqMixText entry for each chosen index with single spaces.
		ArrayList<Integer> chosen = betItem.getChosen(matchInfo);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.size(); i++) {
			sb.append(JCBasketballBetItem.lqMixText[chosen.get(i)]);
			if (i != chosen.size() - 1) {
				sb.append(" ");
			}
		}
		vh.detailText.setText(sb);
	}

	/**
	 * Rules 14 and 15: a text row filled by bindBasketMixRow.
	 */
	private void addSpfTextRow(MatchViewHolder2 vh, LinearLayout container) {
		addTextRow(vh, container);

	}

	/**
	 * 绑定胜平负、单场让球胜平负
	 */
	private void bindSpfRow(MatchViewHolder2 vh, MatchInfo matchInfo) {

		// For this game the middle toggle is hidden again after getView made it visible, and the
		// two outer toggles get plain-text labels: home team with signed concede over sp3, and
		// road team over sp0. They check choices 0 and 2, the default mapping in getChoiceIndex.
		if ("football_dcsfgg".equals(betItem.getGameEn())) {
			vh.choiceButton2.setVisibility(View.GONE);
			vh.choiceButton1.setTextColor(context.getResources().getColorStateList(R.color.betcolor_red_fine));
			vh.choiceButton3.setTextColor(context.getResources().getColorStateList(R.color.betcolor_red_fine));
			StringBuilder buf = new StringBuilder();
			buf.append(matchInfo.getHomeTeam());
			buf.append("(");
			if (matchInfo.getConcede() > 0)
				buf.append("+");
			buf.append(matchInfo.getConcede());
			buf.append(")");
			buf.append("\n胜 " + StringUtils.formatSp((CharSequence) matchInfo.getSp3()));
			vh.choiceButton1.setTextOn(buf.toString());
			vh.choiceButton1.setTextOff(buf.toString());

			StringBuilder buf1 = new StringBuilder();
			buf1.append(matchInfo.getRoadTeam());
			buf1.append("\n胜 " + StringUtils.formatSp((CharSequence) matchInfo.getSp0()));
			vh.choiceButton3.setTextOn(buf1.toString());
			vh.choiceButton3.setTextOff(buf1.toString());

			vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 0));
			vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 2));
		} else {
			// Same concede formatting as bindRfsfRow, except that jczq rule 0 below replaces the
			// text with "VS" and resets its colour.
			String concedeString = matchInfo.concedeString();

			if (matchInfo.getConcede() == 0) {
				vh.concedeView.setTextColor(0xffc0ac72);
			} else if (matchInfo.getConcede() > 0) {
				if (!concedeString.startsWith("+")) {
					concedeString = "+" + concedeString;
				}
				vh.concedeView.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
			} else if (matchInfo.getConcede() < 0) {
				vh.concedeView.setTextColor(context.getResources().getColor(R.color.red_color));
			}

			if (betItem.getRuleCode() == 0 && "jczq".equals(betItem.getGameEn())) {
				concedeString = "VS";
				vh.concedeView.setTextColor(0xffc0ac72);
			}
			vh.concedeView.setText(concedeString);

			// All three toggles use buildHeaderText, with indices 0–2 matching the default button
			// mapping in getChoiceIndex.
			vh.choiceButton1.setTextOn(buildHeaderText(matchInfo, 0, true));
			vh.choiceButton1.setTextOff(buildHeaderText(matchInfo, 0, false));
			vh.choiceButton2.setTextOn(buildHeaderText(matchInfo, 1, true));
			vh.choiceButton2.setTextOff(buildHeaderText(matchInfo, 1, false));
			vh.choiceButton3.setTextOn(buildHeaderText(matchInfo, 2, true));
			vh.choiceButton3.setTextOff(buildHeaderText(matchInfo, 2, false));

			vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 0));
			vh.choiceButton2.setChecked(betItem.isChoiceChecked(matchInfo, 1));
			vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 2));
		}

	}

	/**
	 * Rules 3 and 26: sorts the list getChosen returns and lists the options, where index 7 shows
	 * "7+". Each entry is followed by a space, so [2, 0] gives "0 2 " with a trailing space.
	 */
	private void bindTotalGoalsLabels(MatchViewHolder2 vh, MatchInfo match) {
		vh.concedeView.setBackgroundResource(R.drawable.bet_field_vs_icon);
		vh.concedeView.setTextColor(0xffab8854);
		vh.concedeView.setText("vs");
		ArrayList<Integer> chosen = betItem.getChosen(match);
		Collections.sort(chosen);
		CharSequence[] options = new CharSequence[] { "0", "1", "2", "3", "4", "5", "6", "7+" };
		StringBuffer sb = new StringBuffer();
		for (Integer index : chosen) {
			sb.append(options[index]);
			sb.append(" ");
		}
		vh.detailText.setText(sb);
	}

	/**
	 * Rules 4 and 28: sorted HALF_FULL_OPTIONS entries, each followed by a space.
	 */
	private void bindHalfFullLabels(MatchViewHolder2 vh, MatchInfo match) {
		vh.concedeView.setBackgroundResource(R.drawable.bet_field_vs_icon);
		vh.concedeView.setTextColor(0xffab8854);
		vh.concedeView.setText("vs");
		ArrayList<Integer> chosen = betItem.getChosen(match);
		Collections.sort(chosen);
		StringBuffer sb = new StringBuffer();
		for (Integer c : chosen) {
			sb.append(SportsMatchAdapter.HALF_FULL_OPTIONS[c]);
			sb.append(" ");
		}
		vh.detailText.setText(sb);
	}

	/**
	 * Rules 5 and 7 list the sorted MIXED_OPTIONS entries. When choice 3, 4 or 5 is taken, the
	 * home team name, shown in rivalName for these rules, gets the concede cast to int as a
	 * coloured suffix. Zero concede adds nothing.
	 */
	private void bindHandicapScoreRow(MatchViewHolder2 vh, MatchInfo match) {
		vh.concedeView.setBackgroundResource(R.drawable.bet_field_vs_icon);
		vh.concedeView.setTextColor(0xffab8854);
		vh.concedeView.setText("vs");
		ArrayList<Integer> chosen = betItem.getChosen(match);
		Collections.sort(chosen);
		StringBuilder sb = new StringBuilder();

		for (Integer i : chosen) {
			sb.append(SportsMatchAdapter.MIXED_OPTIONS[i]);
			sb.append(" ");
		}

		if (hasChosenBetween3And5(match)) {
			String htext = match.getHomeTeam();
			if (match.getConcede() > 0)
				htext += "<font color='#ff6f05'>(+" + (int) (match.getConcede()) + ")</font>";
			else if (match.getConcede() < 0)
				htext += "<font color='#6fa92a'>(" + (int) (match.getConcede()) + ")</font>";

			vh.rivalName.setText(Html.fromHtml(htext));

			vh.hostName.setText(match.getRoadTeam());
		}

		vh.detailText.setText(sb);
	}

	/**
	 * Rule 6: with concede 1 the toggles hold choices 0 and 1, and with concede -1 they hold 2 and
	 * 3, matching getChoiceIndex. Any other concede value sets neither the labels nor the checked
	 * states, so a reused row keeps what its previous bind set.
	 */
	private void bindSpfHandicapRow(MatchViewHolder2 vh, MatchInfo matchInfo) {
		vh.concedeView.setVisibility(View.VISIBLE);
		vh.concedeView.setTextColor(0xffc0ac72);
		vh.concedeView.setText("vs");
		if (matchInfo.getConcede() == 1) {
			vh.choiceButton1.setOnCheckedChangeListener(this);
			vh.choiceButton1.setTextOff(buildRqspfText(matchInfo, 0, false));
			vh.choiceButton1.setTextOn(buildRqspfText(matchInfo, 0, true));
			vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 0));

			vh.choiceButton3.setOnCheckedChangeListener(this);
			vh.choiceButton3.setTextOff(buildRqspfText(matchInfo, 1, false));
			vh.choiceButton3.setTextOn(buildRqspfText(matchInfo, 1, true));
			vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 1));
		} else if (matchInfo.getConcede() == -1) {
			vh.choiceButton1.setOnCheckedChangeListener(this);
			vh.choiceButton1.setTextOff(buildRqspfText(matchInfo, 2, false));
			vh.choiceButton1.setTextOn(buildRqspfText(matchInfo, 2, true));
			vh.choiceButton1.setChecked(betItem.isChoiceChecked(matchInfo, 2));

			vh.choiceButton3.setOnCheckedChangeListener(this);
			vh.choiceButton3.setTextOff(buildRqspfText(matchInfo, 3, false));
			vh.choiceButton3.setTextOn(buildRqspfText(matchInfo, 3, true));
			vh.choiceButton3.setChecked(betItem.isChoiceChecked(matchInfo, 3));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * The order matters. Views are built or reused, listeners and tags are set, the dan toggle's
	 * state is worked out, and only then is the rule-specific bind run with binding set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MatchInfo matchInfo = getItem(position);
		// 检查是否复用
		MatchViewHolder2 vh = findHolder(convertView);

		// No reusable holder: a new row is inflated, and the rule code is recorded so findHolder
		// can reject this row later if the rule changes.
		if (vh == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sports_match_list_item, parent, false);
			vh = new MatchViewHolder2();
			vh.rivalName = (TextView) convertView.findViewById(R.id.rival_name);
			vh.hostName = (TextView) convertView.findViewById(R.id.host_name);
			vh.concedeView = (TextView) convertView.findViewById(R.id.match_rang);
			vh.danCheck = (ToggleButton) convertView.findViewById(R.id.dancheck);
			vh.arrowView = (ImageView) convertView.findViewById(R.id.match_arow_custom);
			vh.descriptionView = convertView.findViewById(R.id.match_description);
			vh.danLayout = convertView.findViewById(R.id.match_dan_layout);
			vh.container = (LinearLayout) convertView.findViewById(R.id.custom_sports_container);
			vh.ruleCode = betItem.getRuleCode();
			// Rules 0, 1, -1, 10, 11, 24 and 6 get the toggle row with the dan layout hidden. Rule
			// 13 gets the basketball toggle row. Rules 2, 3, 4, 5, 7, 12, 14, 15 and 26–29 get a
			// tappable text row. Any other rule code gets no choice views.
			if (betItem.getRuleCode() == 0 || betItem.getRuleCode() == 1
					|| betItem.getRuleCode() == -1 || betItem.getRuleCode() == 10 || betItem.getRuleCode() == 11 || betItem.getRuleCode() == 24) {
				inflateBetRow(vh, vh.container);
				vh.danLayout.setVisibility(View.GONE);
			} else if (betItem.getRuleCode() == 3) {
				addTextRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 2) {
				addHalfRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 4) {
				addRfsfRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 5 || betItem.getRuleCode() == 7) {
				addSpfRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 13) {
				inflateBasketRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 12) {
				addBasketTextRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 14 || betItem.getRuleCode() == 15) {
				addSpfTextRow(vh, vh.container);
			} else if (betItem.getRuleCode() == 6) {
				inflateBetRow(vh, vh.container);
				vh.danLayout.setVisibility(View.GONE);
			} else if (betItem.getRuleCode() == 27 || betItem.getRuleCode() == 26
					|| betItem.getRuleCode() == 28 || betItem.getRuleCode() == 29) {
				addOverUnderRow(vh, vh.container);
			}

			// The holder is stored as the row's tag, both for reuse and so onLongClick can read
			// the position from the row itself.
			convertView.setTag(vh);

		}

		vh.arrowView.setImageDrawable(arrowDrawable);
		// Updated on every bind because reused rows move between positions, and the click handlers
		// read it.
		vh.position = position;
		// Text-row rules route taps and long presses through detailText, whose tag is the holder.
		// All other rules get a long-click listener on the whole row.
		if (betItem.getRuleCode() != 3 && betItem.getRuleCode() != 2
				&& betItem.getRuleCode() != 5 && betItem.getRuleCode() != 4
				&& betItem.getRuleCode() != 7 && betItem.getRuleCode() != 14
				&& betItem.getRuleCode() != 15 && betItem.getRuleCode() != 12
				&& betItem.getRuleCode() != 27
				&& betItem.getRuleCode() != 26 && betItem.getRuleCode() != 28 && betItem.getRuleCode() != 29) {
			convertView.setOnLongClickListener(this);
		} else {
			vh.detailText.setTag(vh);
			vh.detailText.setOnClickListener(this);
			vh.detailText.setOnLongClickListener(this);
		}

		// Each toggle is tagged with its match so onCheckedChanged knows what to update. The
		// middle toggle is hidden for the two-choice rules 10, 11, 13 and 6.
		if (vh.choiceButton1 != null && vh.choiceButton2 != null && vh.choiceButton3 != null) {
			vh.choiceButton1.setTag(matchInfo);
			vh.choiceButton2.setTag(matchInfo);
			vh.choiceButton3.setTag(matchInfo);
			vh.choiceButton1.setOnCheckedChangeListener(this);
			vh.choiceButton2.setOnCheckedChangeListener(this);
			vh.choiceButton3.setOnCheckedChangeListener(this);

			if (betItem.getRuleCode() == 10 || betItem.getRuleCode() == 11
					|| betItem.getRuleCode() == 13 || betItem.getRuleCode() == 6) {
				vh.choiceButton2.setVisibility(View.GONE);
			} else {
				vh.choiceButton2.setVisibility(View.VISIBLE);
			}
		}

		// For these rules rivalName shows the road team and hostName the home team. All other
		// rules show them the other way round.
		if (betItem.getRuleCode() == 14 || betItem.getRuleCode() == 12 || betItem.getRuleCode() == 13
				|| betItem.getRuleCode() == 10 || betItem.getRuleCode() == 11
				|| betItem.getRuleCode() == 15) {
			vh.rivalName.setText(matchInfo.getRoadTeam());
			vh.hostName.setText(matchInfo.getHomeTeam());
		} else {
			vh.rivalName.setText(matchInfo.getHomeTeam());
			vh.hostName.setText(matchInfo.getRoadTeam());
		}

		if (matchInfo.isIfHotMatch()) {
			vh.rivalName.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
			vh.hostName.setTextColor(context.getResources().getColor(R.color.txt_lightblack));
		} else {
			vh.rivalName.setTextColor(context.getResources().getColor(R.color.match_guest));
			vh.hostName.setTextColor(context.getResources().getColor(R.color.match_guest));
		}

		// The dan toggle keeps the listener from any earlier bind, and binding is still false
		// here. On a reused row, the setChecked calls that follow therefore reach onCheckedChanged
		// for this match, writing the same value isDan returned here and false below.
		vh.danCheck.setTag(matchInfo);
		vh.danCheck.setEnabled(true);
		vh.danCheck.setChecked(betItem.isDan(matchInfo));

		int dc = betItem.danCount();

		// The dan toggle is hidden for jczq rule -1 and for sub-rule 1, but its enabled and
		// checked state is still worked out below.
		if (("jczq".equals(betItem.getGameEn()) && betItem.getRuleCode() == -1) || betItem.getSubRuleCode() == 1) {
			vh.danCheck.setVisibility(View.GONE);
		} else {
			vh.danCheck.setVisibility(View.VISIBLE);
		}

		boolean disabled = false;

		// 如果是足球，要放宽限制
		int allChosen = betItem.chosenCount() - 1;
		if (betItem.getGameEn().contains("football") == false && (betItem.getRuleCode() == 0 || betItem.getRuleCode() == 1
				|| betItem.getRuleCode() == 6) && allChosen > 7) {
			allChosen = 7;
		} else if (betItem.getRuleCode() == 3 && allChosen > 5) {
			allChosen = 5;
		} else if (betItem.getRuleCode() == 2 && allChosen > 3) {
			allChosen = 3;
		} else if (betItem.getGameEn().contains("jclq") && allChosen > 7) {
			allChosen = 7;
		} else if (betItem.getRuleCode() == 5 && allChosen > ((JCZQBetItem) betItem).maxClearance() - 1) {
			allChosen = ((JCZQBetItem) betItem).maxClearance() - 1;
		} else if (allChosen > 14) {
			allChosen = 14;
		} else if (betItem.getRuleCode() == 27) {
			allChosen = 2;
		} else if (betItem.getRuleCode() == 26 || betItem.getRuleCode() == 28 || betItem.getRuleCode() == 29) {
			allChosen = 5;
		}

		// Once the dan count reaches the cap, only rows that are already dan keep their toggle
		// usable.
		if (dc == allChosen)
			disabled = !vh.danCheck.isChecked();

		int maxStartNumber = -1;
		int minEndNumber = -1;
		int clearanceCount = 0;

		// Over the checked split clearances with a real match value, finds the largest and
		// smallest values and their count. For example, checked values 2, 3 and 4 give max 4, min
		// 2 and count 3. -1 in minEndNumber means none seen yet.
		for (Clearance c : betItem.getAllSplitClearances()) {

			if (c.getMatch() == -1)
				continue;

			if (c.isChecked()) {

				if (maxStartNumber < c.getMatch()) {
					maxStartNumber = c.getMatch();
				}

				if (minEndNumber != -1 && minEndNumber > c.getMatch()) {
					minEndNumber = c.getMatch();
				} else if (minEndNumber == -1) {
					minEndNumber = c.getMatch();
				}
				clearanceCount++;

			}

		}

		// A checked clearance that spans every chosen match disables dan.
		if (maxStartNumber == betItem.chosenCount())
			disabled = true;
		if (disabled == false && clearanceCount > 1) {
			// the result is not used
			Math.min(minEndNumber - 1, allChosen);
		}

		// A single checked clearance equal to the number of list items disables dan. Otherwise, if
		// the smallest checked value is at most one more than the dan count, rows not already dan
		// are disabled. For example, dc 1 and a minimum of 2 disables every unchecked toggle.
		if (maxStartNumber == items.size() && clearanceCount == 1) {
			disabled = true;
		} else if (minEndNumber > 0 && minEndNumber <= (dc + 1)) {
			if (vh.danCheck.isChecked() == false)
				disabled = true;
		}

		// A match with nothing chosen can never be dan.
		if (betItem.isChoiceChecked(matchInfo) == false) {
			disabled = true;
		}

		// When every chosen match is already dan, or any composite clearance is checked, dan is
		// disabled.
		if (dc != betItem.chosenCount()) {
			for (Clearance c : betItem.getCompositeClearances()) {
				if (c.isChecked()) {
					disabled = true;
					break;
				}
			}
		} else {
			disabled = true;
		}

		// Disabling also clears the match's dan flag in the bet item, so drawing a row can change
		// the model.
		if (disabled) {
			vh.danCheck.setEnabled(false);
			vh.danCheck.setChecked(false);
			betItem.setDan(matchInfo, false);
		} else {
			vh.danCheck.setEnabled(true);
		}

		vh.danCheck.setOnCheckedChangeListener(this);

		// The arrow is hidden on the last row only. It is looked up by the same id as
		// vh.arrowView.
		if (position == items.size() - 1) {
			convertView.findViewById(R.id.match_arow_custom).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.match_arow_custom).setVisibility(View.VISIBLE);
		}

		// The position in the tag is what onClick passes to showMatchDescription.
		vh.descriptionView.setTag(position);
		vh.descriptionView.setVisibility(View.VISIBLE);
		vh.descriptionView.setOnClickListener(this);

		// Every bind method below calls setChecked on toggles whose listener is this adapter.
		// Without the flag each call would run setChosen and notifyDataSetChanged in the middle of
		// drawing.
		binding = true;

		// The same rule codes as in the view-building step above. Each bind method expects the
		// views that step created for its rule.
		if (betItem.getRuleCode() == 0 || betItem.getRuleCode() == 1
				|| betItem.getRuleCode() == -1 || betItem.getRuleCode() == 24) {
			bindSpfRow(vh, matchInfo);
			vh.concedeView.setVisibility(View.VISIBLE);
		} else if (betItem.getRuleCode() == 10) {
			bindSfRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 11) {
			bindRfsfRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 12) {
			bindBasketSfcRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 13) {
			bindRqRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 14 || betItem.getRuleCode() == 15) {
			bindBasketMixRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 3
				|| betItem.getRuleCode() == 26) {
			bindTotalGoalsLabels(vh, matchInfo);
		} else if (betItem.getRuleCode() == 2) {
			showChosenScores(vh, matchInfo);
		} else if (betItem.getRuleCode() == 4
				|| betItem.getRuleCode() == 28) {
			bindHalfFullLabels(vh, matchInfo);
		} else if (betItem.getRuleCode() == 5 || betItem.getRuleCode() == 7) {
			bindHandicapScoreRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 6) {
			bindSpfHandicapRow(vh, matchInfo);
		} else if (betItem.getRuleCode() == 27) {
			showChosenLabels(vh, matchInfo);
		} else if (betItem.getRuleCode() == 29) {
			showChosenSfLabels(vh, matchInfo);
		}
		binding = false;
		return convertView;

	}

	/**
	 * Handles user changes only: it is ignored while binding and for views not tagged with a
	 * match.
	 */
	public void onCheckedChanged(CompoundButton button, boolean isCheck) {

		if (binding || button.getTag() instanceof MatchInfo == false)
			return;

		MatchInfo match = (MatchInfo) button.getTag();
		switch (button.getId()) {
		case R.id.button1:
		case R.id.button2:
		case R.id.button3:
			// Unchecking the match's only chosen choice clears its dan flag first, in line with
			// getView's rule that a match with no choice cannot be dan. For example, with chosen
			// [1] under the default mapping, unchecking button2 gives index 1 and clears dan.
			if (isCheck==false&&betItem.getChosen(match).size()==1&&betItem.getChosen(match).get(0)==getChoiceIndex(button.getId(), match)) {
				betItem.setDan(match,false);
			}
			// When no bets remain, clearance is unchecked before defaultClearances runs.
			// notifyDataSetChanged then redraws every row, so every dan toggle's enabled state is
			// worked out again from the new choices.
			betItem.setChosen(match, getChoiceIndex(button.getId(), match), isCheck);
			if (betItem.getBetCount() == 0) {
				betItem.setClearanceChecked(false);
			}
			betItem.defaultClearances();

			notifyDataSetChanged();
			break;
		case R.id.dancheck:
			// Only the model changes here. The row is not redrawn, so other rows' dan toggles
			// update on the next redraw.
			betItem.setDan(match, isCheck);
			break;
		}

	}

	/**
	 * Id 1000 is the detail text, whose tag is its holder, so the current position can be passed
	 * on. A description view's tag is its position, set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1000:
			if (onItemClickListener != null) {
				int position = ((MatchViewHolder2) v.getTag()).position;
				onItemClickListener.onItemClick(null, v, position, getItemId(position));
			}
			break;
		case R.id.match_description:
			if (v.getTag() instanceof Integer)
				showMatchDescription(v, (Integer) v.getTag());
			break;
		}

	}

	/**
	 * Fires for the whole row (tag set when the row is built) or the detail text (tag set in
	 * getView). Both tags are holders. Returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.item_container || v.getId() == 1000) {
			if (onItemLongClickListener != null) {
				int position = ((MatchViewHolder2) v.getTag()).position;
				onItemLongClickListener.onItemLongClick(null, v, position, getItemId(position));
			}
		}
		return false;
	}

	/** The views of a row, built for one rule code. */
	private static class MatchViewHolder2 {
		LinearLayout container;
		/**
		 * Only set for text-row rules. Stays null for rows built with toggles.
		 */
		TextView detailText;
		/**
		 * The three toggles exist only in rows built by inflateBetRow or inflateBasketRow. getView
		 * checks that all three are non-null before tagging them.
		 */
		ToggleButton choiceButton1;
		ToggleButton choiceButton2;
		ToggleButton choiceButton3;
		int position;
		/**
		 * The rule code the row's views were built for, compared by findHolder before the row is
		 * reused.
		 */
		int ruleCode;
		TextView rivalName;
		TextView hostName;
		TextView concedeView;
		ToggleButton danCheck;
		ImageView arrowView;
		View descriptionView;
		View danLayout;
	}
}
