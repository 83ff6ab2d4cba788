/*
 * Dice panel that animates a roll and then gathers the dice at given spots. setDice replaces the
 * children with one DiceView per die, placed on a circle around the center. startRoll starts each
 * die's own animation and may play a roll sound. computeScroll watches the last die; once it
 * stops, the panel either reports the roll over, or reports the result ready and after a delay
 * shrinks and moves every die toward its result position. The last die's move ends with a win
 * sound and onRollEnd, and the SoundPool lives from attach to detach, rebuilt on demand.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.Lottery;

public class DicePanelView extends FrameLayout implements Animation.AnimationListener{

    /**
     * One [x, y] target per die, or null to end the roll where the dice stop; setDice enforces the
     * length.
     */
    int[][] resultPositions;  //动画结束时的位置
    int[] diceValues;  //点数
    int diceCount;  //骰子个数
    DiceRollListener diceListener;  //点数监听器
    Context context;

    boolean soundEnabled = true;  //是否可播放声音
    /**
     * When false, a roll with result positions ends at once, without the gathering animation.
     */
    boolean playTransAndAnim = true; //是否可播放结果动画
    int pendingResult = -1;

    /**
     * 摇动和获奖的音频
     */
    int rollSoundId;
    int winSoundId;
    /**
     * 播放音频管理器
     */
    AudioManager audioManager = null;

    SoundPool soundPool = null;

    /**
     * Set by startRoll and cleared when computeScroll reports, so each roll is reported once.
     */
    private boolean rolling = false;

    /** Told when the dice have stopped (onRollResultReady) and when the roll is over (onRollEnd). */
    public interface DiceRollListener {
        void onRollEnd(DicePanelView panel);

        void onRollResultReady(DicePanelView panel);
    }

    /** Moves each die from where it stopped to its result position; the last one reports the end. */
    private static final class DiceResultTask implements Runnable {
        private final DicePanelView panel;

        DiceResultTask(DicePanelView panel) {
            this.panel = panel;
        }

        @Override
        public void run() {
            // Each translation is the target minus the die's current center, because the animation
            // moves relative to where the die stands.
            for (int i = 0; i < panel.diceCount; i++) {
                DiceView dice = (DiceView) panel.getChildAt(i);
                AnimationSet move = panel.createDiceAnimation(0, 0,
                        panel.resultPositions[i][0] - dice.getPosition().x,
                        panel.resultPositions[i][1] - dice.getPosition().y);
                if (i == panel.diceCount - 1) {
                    move.setAnimationListener(panel);
                }
                dice.startAnimation(move);
            }
        }
    }

    public DicePanelView(Context context) {
        super(context);
        this.context = context;
    }

    public DicePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置缩小并移动的动画效果
     * @param fromX X轴的初始点
     * @param fromY Y轴的初始点
     * @param toX X轴的结束点
     * @param toY Y轴的结束点
     */
    final AnimationSet createDiceAnimation(int fromX, int fromY,
            int toX, int toY) {
        // Scale and move share one interpolator and 500 ms; fill-after holds each die at its end
        // state, shrunk to zero size, until the animation is cleared.
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationSet.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
                toX, fromY, toY);
        animationSet.addAnimation(translateAnimation);

        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        return animationSet;
    }

    /**
     * 根据骰子的个数来设置骰子的位置
     */
    private void positionDice() {
        int startAngle;

        // Dice sit evenly on a circle of radius 0.6 × the ball drawable's width around the center,
        // each 0.8 × that width across. Angles start at 180° for two dice, placing them left and
        // right, and at 90° otherwise, putting the first die below center since y grows downward;
        // three dice get 90°, 210° and 330°.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        startAngle = (diceCount == 2) ? 180 : 90;

        Drawable d = getContext().getResources().getDrawable(
                R.drawable.ball);
        int radius = (int) (d.getMinimumWidth() * 0.6f);

        for (int i = 0; i < diceCount; i++) {
            DiceView diceView = (DiceView) getChildAt(i);

            // A die with no entry in diceValues gets -1.
            int value = -1;
            if (diceValues != null && i < diceValues.length)
                value = diceValues[i];

            // The step i * 360 / diceCount is integer division, so 7 dice are spaced 51° apart
            // rather than 51.43°.
            double angle = (1.0f * (startAngle + i * 360 / diceCount) / 360) * 2
                    * Math.PI;
            int px = (int) (centerX + Math.cos(angle) * radius);
            int py = (int) (centerY + Math.sin(angle) * radius);

            diceView.setDiceParams(px, py,
                    (int) (d.getMinimumWidth() * 0.8f), value);  //计算需要移动骰子的位置
        }
    }

    /**
     * Without the gathering animation the roll ends at once; otherwise the dice move after an 800
     * ms pause.
     */
    private void scheduleResult() {
        if (!playTransAndAnim) {

            if (diceListener != null)
                diceListener.onRollEnd(this);
        } else {
            postDelayed(new DiceResultTask(this), 800);
        }
    }

    /**
     * 开始摇骰子动画
     */
    public void startRoll() {
        rolling = true;
        for (int i = 0; i < diceCount; i++) {
            DiceView d = (DiceView) getChildAt(i);

            // Any earlier animation, such as a fill-after result move, is cleared before the die's
            // own roll animation starts.
            if (d.getAnimation() != null)
                d.clearAnimation();

            d.startAnimation();
        }

        invalidate();

        // The ringer counts as normal until onAttachedToWindow has fetched the AudioManager; the
        // roll sound also needs the app's voice_off preference at 0 and soundEnabled set.
        int raterMode = AudioManager.RINGER_MODE_NORMAL;
        if (audioManager != null) {
            raterMode = audioManager.getRingerMode();
        }
        if (raterMode == AudioManager.RINGER_MODE_NORMAL &&
                ((Lottery) context.getApplicationContext()).getPreferences().getInt("voice_off") == 0) {
            // The pool is rebuilt here if a detach released it.
            if (soundPool == null) {
                soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
                rollSoundId = soundPool.load(getContext(), R.raw.roll, 1);
                winSoundId = soundPool.load(getContext(), R.raw.win, 1);
            }
            if (soundEnabled) {
                soundPool.play(rollSoundId, 0.6f, 0.6f, 0, 0, 1);
            }
        }
    }

    /**
     * 设置骰子的值
     * @param diceCount 骰子个数
     * @param result 骰子的结果
     * @param position 骰子的位置
     */
    public void setDice(int diceCount, int result[], int[][] position) {
        this.diceCount = diceCount;
        this.diceValues = result;
        this.resultPositions = position;

        // Positions may be null; otherwise they need exactly one entry per die.
        if (position != null && diceCount != position.length)
            throw new RuntimeException(
                    "the resultPosition need be null,or the length equals diceNumber");

        // Replaces all dice, each new one sized to the ball drawable.
        removeAllViews();

        Drawable d = getResources().getDrawable(R.drawable.ball);
        for (int i = 0; i < diceCount; i++) {
            DiceView diceView = new DiceView(getContext());
            addView(diceView, new FrameLayout.LayoutParams(d
                    .getMinimumWidth(), d.getMinimumHeight()));
        }
        // Uses the current size, which is 0 before the first layout; onLayout repeats this once
        // the size is known.
        positionDice();
    }

    /**
     * 听到骰子点数的变化监听器
     */
    public void setDiceListener(DiceRollListener diceListener) {
        this.diceListener = diceListener;
    }

    @Override
    public void addView(View child) {
        // Other methods cast every child to DiceView, so any other view is refused with an
        // exception.
        if (child instanceof DiceView) {
            super.addView(child);
        } else
            throw new RuntimeException("only can add DiceView");
    }

    @Override
    public void addView(View child, int index) {
        if (child instanceof DiceView) {
            super.addView(child, index);
        } else
            throw new RuntimeException("only can add DiceView");
    }

    /**
     * Polled during drawing: once the last die's animation has ended during a roll, this reports
     * it once. With no result positions the roll is simply over; otherwise the result is reported
     * ready and the gathering step is scheduled.
     */
    @Override
    public void computeScroll() {
        if (getChildCount() > 0) {
            DiceView dv = (DiceView) getChildAt(getChildCount() - 1);

            if (dv.isAnimationEnded() && rolling) {
                if (resultPositions == null) {
                    if (diceListener != null)
                        diceListener.onRollEnd(this);
                } else {
                    if (diceListener != null) {
                        diceListener.onRollResultReady(this);
                    }
                    scheduleResult();
                }
                rolling = false;
            }
        }
    }

    /**
     * Runs when the last die's gathering move ends: plays the win sound under the same ringer and
     * preference checks as the roll sound, then reports the roll over.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        int raterMode = AudioManager.RINGER_MODE_NORMAL;
        if (audioManager != null) {
            raterMode = audioManager.getRingerMode();
        }
        if (raterMode == AudioManager.RINGER_MODE_NORMAL &&
                ((Lottery) context.getApplicationContext()).getPreferences().getInt("voice_off") == 0) {
            soundPool.play(winSoundId, 0.6f, 0.6f, 0, 0, 1);
        }
        if (diceListener != null)
            diceListener.onRollEnd(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads both sounds once per pool; the pool allows up to 8 streams on the music stream.
        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
            rollSoundId = soundPool.load(getContext(), R.raw.roll, 1);
            winSoundId = soundPool.load(getContext(), R.raw.win, 1);
        }
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing frees the loaded sounds, and nulling the field lets attach or startRoll build
        // a new pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * After FrameLayout's own pass, lays each die centered on its stored position at its current
     * size; positions are recomputed only when the size changed and the width is nonzero.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed && getWidth() != 0)
            positionDice();

        for (int i = 0; i < diceCount; i++) {
            DiceView dv = (DiceView) getChildAt(i);

            if (dv.getPosition() != null)
                dv.layout(dv.getPosition().x - dv.getWidth() / 2,
                        dv.getPosition().y - dv.getHeight() / 2,
                        dv.getPosition().x + dv.getWidth() / 2,
                        dv.getPosition().y + dv.getHeight() / 2);
        }
    }

    /**
     * 设置是否播放结果动画
     * @param playTransAndAnim 是否播放
     */
    public void setPlayTransAndAnim(boolean playTransAndAnim) {
        this.playTransAndAnim = playTransAndAnim;
    }

    /**
     * 设置是否播放声音
     * @param sound_og 是否播放声音
     */
    public void setSoundPlay(boolean sound_og) {
        // Checked only before the roll sound in startRoll.
        soundEnabled = sound_og;
    }
}
