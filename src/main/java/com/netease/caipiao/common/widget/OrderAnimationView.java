/*
 * Shows one of two icons, or plays a two-step animation that ends by revealing a third image, all
 * inside a layout inflated into this view. playOrderAnimation hides the icon and the third image,
 * then starts the first image's animation at once and the second's after 400ms. A listener on the
 * second animation reveals the third image when it ends. The show* methods only route to these
 * three behaviours.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class OrderAnimationView extends RelativeLayout {

	/**
	 * Package-visible so the static listener can reveal it after the animation.
	 */
	ImageView thirdImageView;

	private Context context;

	public OrderAnimationView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OrderAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	View rootView;
	private ImageView iconView;
	private ImageView firstImageView;
	private ImageView secondImageView;

	private void initViews() {
		// Inflated with this view as the parent, so the layout's views become its children. The
		// four lookups below need those ids to be present.
		rootView = LayoutInflater.from(context).inflate(R.layout.live_show_center, this);
		iconView = (ImageView) rootView.findViewById(R.id.ball_image);
		firstImageView = (ImageView) rootView.findViewById(R.id.first_image);
		secondImageView = (ImageView) rootView.findViewById(R.id.second_image);
		thirdImageView = (ImageView) rootView.findViewById(R.id.third_image);
	}

	/**
	 * Only the icon changes; the three other images keep their current visibility.
	 */
	public void showPrimaryIcon() {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.live_mine_icon);
	}

	public void playOrderAnimation(String liveId, String peroid, String codes) {
		iconView.setVisibility(View.GONE);
		thirdImageView.setVisibility(View.GONE);
		firstImageView.setVisibility(View.VISIBLE);
		Animation firstAnimation = AnimationUtils.loadAnimation(context, R.anim.live_buy_animation_part1);
		// Fill-after holds each image at its last animation frame instead of letting it snap back.
		firstAnimation.setFillAfter(true);
		firstImageView.startAnimation(firstAnimation);

		secondImageView.setVisibility(View.VISIBLE);
		Animation secondAnimation = AnimationUtils.loadAnimation(context, R.anim.live_buy_animation_part2);
		secondAnimation.setFillAfter(true);
		secondAnimation.setStartOffset(400);
		secondImageView.startAnimation(secondAnimation);
		// Set right after starting, because the animation only runs on later frames, so the end
		// callback is still received.
		secondAnimation.setAnimationListener(new OrderAnimationListener(this, liveId, peroid, codes));

	}

	public void showSecondaryIcon() {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.live_answer_icon);
	}

	public void showPending() {
		showPrimaryIcon();
	}

	/**
	 * The three strings pass positionally to the listener. Only the second and third appear,
	 * joined by a space, in the third image's content description.
	 */
	public void showWon(String gameEn, String gameCn, String bonus) {
		playOrderAnimation(gameEn, gameCn, bonus);
	}

	public void showNotWon() {
		showSecondaryIcon();
	}

	/**
	 * show and showPrize behave exactly like showWon, while showPending and showNoPrize fall back
	 * to the two icon methods.
	 */
	public void show(String gameEn, String gameCn, String bonus) {
		showWon(gameEn, gameCn, bonus);
	}

	public void showPrize(String gameEn, String gameCn, String bonus) {
		showWon(gameEn, gameCn, bonus);
	}

	public void showNoPrize() {
		showNotWon();
	}

	/** At the end of the order animation the third image (the prize stamp) shows, telling the prize. */
	private static class OrderAnimationListener implements Animation.AnimationListener {
		private final OrderAnimationView view;
		private final String gameEn;
		private final String gameCn;
		private final String bonus;

		OrderAnimationListener(OrderAnimationView view, String gameEn, String gameCn, String bonus) {
			this.view = view;
			this.gameEn = gameEn;
			this.gameCn = gameCn;
			this.bonus = bonus;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Only visibility and content description change here; the first two images stay at their
		 * filled end frames.
		 */
		public void onAnimationEnd(Animation animation) {
			view.thirdImageView.setVisibility(View.VISIBLE);
			view.thirdImageView.setContentDescription(gameCn + " " + bonus);
		}
	}

}
