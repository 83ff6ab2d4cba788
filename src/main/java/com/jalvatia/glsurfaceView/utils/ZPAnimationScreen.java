/*
 * Runs a spinning-wheel draw animation on an OpenGL plane: balls launched around a textured disc
 * settle into slots, and the slot indices become numbered badges that fly to preset screen
 * positions. initElements picks the results and starts the run. The host then drives update for
 * logic and present for drawing each frame through the state machine 0 → 4 → 1 → 2 → 3 → 6 → 5.
 * Ball, result, badge and tween arrays are static, so every instance and changePara share them.
 * Finishing, or updating after a pause, reorders RESULTS and calls the view's stop listener.
 */
package com.jalvatia.glsurfaceView.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.caipiao.common.context.Lottery;

import javax.microedition.khronos.opengles.GL10;

public class ZPAnimationScreen extends Screen {
		
	private Bitmap bitmap;
	
	/**
	 * Current animation stage; update switches on it to advance and drawState to pick what to
	 * draw. The constructor leaves it at STATE_OVER until initElements starts a run.
	 */
	private int state = 0;//缺省状态
	public final static int STATE_ZOOM_IN = 0;//圆盘出现
	public final static int STATE_CIRCLE_RUNNING = 1;//小球运动
	public final static int STATE_WHEEL_STOP = 2;//圆盘停止
	public final static int STATE_NUMBERS_APPERANCE = 3;//text出现    
	public final static int STATE_CIRCLE_DISAPPEAR = 4;//小球消失
	public final static int STATE_OVER = 5;
	public final static int STATE_NUMBERS_FLY = 6;//text飞到预定位置
	public final static int STATE_RESUME_AFER_PAUSE = 7;
	
	/**
	 * Seconds spent in STATE_CIRCLE_DISAPPEAR; that stage ends once it passes 0.5.
	 */
	float elapsed = 0f;
	
	/**
	 * Countdown in STATE_WHEEL_STOP, set to 0.6 on entry; the results are read on the first update
	 * that finds it below zero.
	 */
	float remaining = 0.0f;	
	
	/**
	 * Latched true once any ball stops, which makes the wheel turn only until it lines up with a
	 * slot; cleared when STATE_CIRCLE_DISAPPEAR ends.
	 */
	boolean anyStopped = false;
	boolean stillRunning = false;
	int soundStreamId = 0;
	
	public static boolean calTargetPosion = true;
	
	static float  outerRadius = 128, innerRadius = 44, ballRadius = 8.5f;
	static float markRadius = 30;
	public static int circleNummber = 2;
	public static int typeNumber = 20;	
	/**
	 * Degrees per slot; with the default 20 slots it is 18, and after changePara with 24 slots it
	 * becomes 15.
	 */
	static float anglePerType = 360 / typeNumber ;
	
	public static final float POSITIONS[][] = new float[40][2];
	
	/**
	 * Before a run it holds the slot picked for each ball; STATE_WHEEL_STOP rewrites the first
	 * circleNummber entries as final indices in 0..typeNumber-1. Both this array and
	 * targetPosition have 40 entries, which caps typeNumber.
	 */
	public static final int RESULTS[] = new int[40];
			
	/**
	 * Badge destinations in plane coordinates, built by resize() from POSITIONS and indexed by a
	 * final slot index.
	 */
	public static Vector2 targetPosition[] = new Vector2[40];
	
	public Plane plane;//抽象平面，它是一个矩形平面，在这个抽象平面中标示一个物体
	
	Circle wheel;//圆盘
	
	/**
	 * Ten entries, shared with displays and moveActions, so circleNummber must not exceed 10.
	 */
	static Circle [] circles = new Circle[10];

	Circle centerCircle;
	
	TextureAtlas atlas;
	TextureRegion zpRegion;//圆盘
	TextureRegion ballRegion;//小球状态
	TextureRegion numberRegions[] = new TextureRegion[20];	
	
	static Vector2 anchorOffsets[] = new Vector2[]	
	{
		new Vector2(-markRadius-2*ballRadius,0),		
		new Vector2(markRadius+2*ballRadius,0),
		new Vector2(0,4*ballRadius),
	};
	
	static CircleDisplay[] displays = new CircleDisplay[10];
	
	int stepCount = 10;
	float stepTime = 0;
	
	static {		
		for (int i = 0; i < 40; i++) 
		{
			targetPosition[i] = new Vector2();
			RESULTS[i] = i;
		}
	}
	
	/**
	 * Replaces the static geometry and counts used by every instance and rebuilds the ball anchor
	 * offsets from the new ball radius. The float division gives a fractional slot angle, for
	 * example 360/7 ≈ 51.43.
	 */
	public static void changePara(float outerRadius, float innerRadius, 
			float ballRadius, int circleNummber, int typeNumber)
	{
		ZPAnimationScreen.outerRadius = outerRadius;
		ZPAnimationScreen.innerRadius = innerRadius;
		ZPAnimationScreen.ballRadius = ballRadius;
		anchorOffsets[0].set(-markRadius-2*ballRadius,0);
		anchorOffsets[1].set(markRadius+2*ballRadius,0);
		anchorOffsets[2].set(0,4*ballRadius);
		ZPAnimationScreen.circleNummber = circleNummber;
		ZPAnimationScreen.typeNumber = typeNumber;
		ZPAnimationScreen.anglePerType = 360 / (float)typeNumber;
	}
	
	public static void order()
	{
		Generator.order(ZPAnimationScreen.circleNummber, RESULTS);
	}
		
	/**
	 * Ends in STATE_OVER, so nothing animates until initElements succeeds.
	 */
	public ZPAnimationScreen(Kuai2GLView view) {
		super(view);
		loadTextures();
		loadSounds();
		state = STATE_OVER;
	}
	
	private void loadTextures()
	{		
		try
		{
			// Any decode failure leaves bitmap and plane null, and present then draws nothing.
			bitmap = BitmapConform.toConformBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fruit));
		}
		catch(Exception e)
		{
			bitmap = null;
			plane = null;
		}
		
		if(bitmap != null)
		{
			plane = new Plane(280,480);//创建一个矩形平面，并指定宽、高
			Texture texture = new Texture(bitmap);	
			atlas = new TextureAtlas(getResources().openRawResource(R.drawable.fruit1), texture);//读取图集描述，载入定义的区域
			zpRegion = atlas.findRegion("zp");
			ballRegion = atlas.findRegion("ball");
			colorRegions[0] = atlas.findRegion("red");
			colorRegions[1] = atlas.findRegion("black");
			for (int i=0; i<10; ++i) {
				digitRegions[i] = atlas.findRegion(i+"");
			}
			for (int i=0; i<numberRegions.length; ++i) {
				numberRegions[i] = atlas.findRegion((i+1)+"");
			}
			wheel = new Circle(0, 0, outerRadius, 0, 0, 200, zpRegion);
			centerCircle = new Circle(innerRadius,null);
		}
		else
		{
			plane = null;
		}	
	}
	
	private void loadSounds() {
		// At construction the field initializer has already set soundPool to null, so this always
		// builds the pool here.
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
			spinSoundId = soundPool.load(view.getContext(), R.raw.spin, 1);
			stopSoundId = soundPool.load(view.getContext(), R.raw.stop_spin, 1);
		}
		audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Discards the atlas and bitmap and rebuilds them. loadTextures makes a new plane, so the view
	 * size is applied to it again.
	 */
	@Override
	public void resume() {
		if(atlas != null){
			atlas.disposed();
			atlas = null;
		}
		if(bitmap != null){
			bitmap.recycle();
		}
		loadTextures();
		if(plane != null){
			plane.setSize(view.w, view.h);
		}
	}
	
	@Override
	public void resize(float width, float height) {
		if(plane != null){
			plane.setSize(width, height);
		}
	}
	
	/**
	 * Converts each preset position to plane space by shifting it by (-half width, +half height)
	 * and dividing by the scale. Only the first typeNumber entries are converted, so POSITIONS
	 * must be filled before this runs and before STATE_NUMBERS_FLY reads targetPosition.
	 */
	@Override
	public void resize() {
		if(plane != null){
			plane.setSize(view.w, view.h);
			for (int i=0; i<typeNumber; ++i) {
				targetPosition[i].set(POSITIONS[i][0], POSITIONS[i][1]);
				targetPosition[i].add(-plane.widthH, plane.heightH).mul(1.f / plane.scale);
			}
		}
	}

	@Override
	public void present(float deltaTime, GL10 gl) {
		if(plane != null){
			plane.begin(gl);
			drawState(deltaTime);
			plane.end(gl);
		}
	}
	
	@Override
	public void dispose() {
		state = STATE_OVER;
		if(atlas != null){
			atlas.disposed();
			atlas = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if(plane != null){
			plane.disposed();
			plane = null;
		}
	}

	@Override
	public void pause() {
		// A paused run is not resumed: the next update sees STATE_RESUME_AFER_PAUSE and ends it.
		state = state == STATE_OVER ? STATE_OVER : STATE_RESUME_AFER_PAUSE;
		try {
			// Exceptions are swallowed, for example when dispose has already released the pool and
			// set it to null.
			soundPool.stop(soundStreamId);
		}	catch (Exception e) {
		}
	}

	/**
	 * Advances one frame of the state machine; each stage hands its duration or condition to the
	 * next and resets the timers that stage uses.
	 */
	@Override
	public void update(float deltaTime) {
		switch(state)
   	 	{
	   	 	case STATE_ZOOM_IN://0
	   	 		tween.calValue(deltaTime);
	   	 		if (tween.getOver()) 
	   	 		{
					elapsed = 0;
					state = STATE_CIRCLE_DISAPPEAR;
					this.plane.setColor(1, 1, 1, 1);
					try {
						int ringerMode = audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
						// The sound plays only in normal ringer mode with the app's "voice_off"
						// setting at 0; a null audioManager counts as normal.
						if (ringerMode == AudioManager.RINGER_MODE_NORMAL && ((Lottery) view.getContext().getApplicationContext()).getSettings().getInt("voice_off") == 0) {
							soundStreamId = soundPool.play(spinSoundId, 0.6f, 0.6f, 0, 0, 1.0f);
						}
					}	catch (Exception e) {
					}
				}
	   	 		break;
	   	 	case STATE_CIRCLE_RUNNING://1
	   	 		stillRunning = false;		
	   	 		// The frame is split into 10 substeps of wheel and ball updates with collision
	   	 		// checks; for example, 0.016 s gives 0.0016 s per substep.
	   	 		stepTime = deltaTime/stepCount;
	   	 		for (int k = 0; k < stepCount; k ++) 
	   	 		{
					if (anyStopped)
					{
						// Once any ball has stopped, the wheel keeps turning only while its angle
						// is more than 0.5° away from a slot boundary.
						if (wheel.getRotation() % anglePerType > 0.5f
								&& wheel.getRotation() % anglePerType < anglePerType - 0.5f) {
							wheel.update(stepTime);//转盘状态
						}
					} else 
					{		 
						wheel.update(stepTime);//转盘状态
					}

					for (int i = 0; i < circleNummber; i++) 
					{
						circles[i].updateBegin(stepTime );//圆点状态
						Circle.checkCollOutter(centerCircle, circles[i]);//圆点碰撞检测
						if (circles[i].getIsStop()) 
						{
							anyStopped = true;							
						}
					}
				}	   	 		
	   	 		for (int i = 0; i < circleNummber; i++) 
	   	 		{
					if(!circles[i].getIsStop())
					{
						stillRunning = true;
					}				
				}
	   	 		// The stage ends only when every ball has stopped and the wheel lies within 0.5°
	   	 		// of a boundary.
	   	 		if (wheel.getRotation() % anglePerType > 0.5f
						&& wheel.getRotation() % anglePerType < anglePerType - 0.5f) {
					stillRunning = true;
				}
	   	 		if(!stillRunning)
	   	 		{
	   	 			state = STATE_WHEEL_STOP;//转换状态为2
			   	 	remaining = 0.6f;
					try {
						soundPool.stop(soundStreamId);
					}	catch (Exception e) {
					}
	   	 		}
	   	 		break;	
	   	 	case STATE_WHEEL_STOP://2			   	 		
	   	 		if(remaining < 0.0f)
	   	 		{
	   	 			// Maps each ball's slot to a wheel slot using the whole slots turned, c. For
	   	 			// example, with 20 slots, a start value of 3 and a rotation of 180°, c = 10;
	   	 			// 20 − 3 = 17; 17 + 10 + 5 = 32; 32 % 20 = 12. The compound assignment
	   	 			// truncates the float sum.
	   	 			int c = Math.round(wheel.rotation / anglePerType);
		   	 		for(int i = 0; i < circleNummber; ++i)
		   	 		{
						RESULTS[i] = typeNumber - RESULTS[i];
						RESULTS[i] += (c + typeNumber / 4f);
						RESULTS[i] %= typeNumber;
		   	 		}
		   	 		for (int i = 0; i < circleNummber; i++) 
		   	 		{
						displays[i].setRadius(0);
						// Parity picks the colour region: even indices get the region named "red".
						displays[i].setRegion(colorRegions[RESULTS[i] % 2]);
						// Badge digits show the index plus one as two digits: 19 → "20", 12 →
						// "13", 0 → "01".
						if (RESULTS[i] == 19) {
							displays[i].texNumber[0] = digitRegions[2];
							displays[i].texNumber[1] = digitRegions[0];
						}
						else if (RESULTS[i] > 8) {
							displays[i].texNumber[0] = digitRegions[1];
							displays[i].texNumber[1] = digitRegions[RESULTS[i] - 9];
						}
						else {
							displays[i].texNumber[0] = digitRegions[0];
							displays[i].texNumber[1] = digitRegions[RESULTS[i] + 1];
						}
						displays[i].position.set(circles[i].position);
		   	 		}		   	 		
	   	 			tween.formAToB(1, 0, 0.8f);
	   	 			state = STATE_NUMBERS_APPERANCE;//状态为3
	   	 		}
	   	 		remaining -= deltaTime;
	 			break;
	   	 	case STATE_NUMBERS_APPERANCE://3
	   	 		tween.calValue(deltaTime);
	   	 		for (int i = 0; i < circleNummber; i++) 
	   	 		{
					// As the tween goes from 1 to 0 over 0.8 s, the wheel fades out and each badge
					// grows from radius 0 to markRadius.
					displays[i].setRadius(markRadius * (1 - tween.getValue()));
	   	 		}
	   	 		if(tween.getOver())
	   	 		{
	   	 			state = STATE_NUMBERS_FLY;//number fly 6
	   	 			// Over 0.5 s badges shrink from markRadius to a tenth of it while moving to
	   	 			// the target for their result.
	   	 			tween.formAToB(1, 0.1f, 0.5f);
	   	 			for (int i = 0; i < circleNummber; i++) 
		   	 		{
	   	 				moveActions[i].aToB(displays[i].position, targetPosition[RESULTS[i]], 0.5f);
		   	 		}
	   	 			try {
						int ringerMode = audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
						if (ringerMode == AudioManager.RINGER_MODE_NORMAL && ((Lottery) view.getContext().getApplicationContext()).getSettings().getInt("voice_off") == 0) {
							soundStreamId = soundPool.play(stopSoundId, 0.6f, 0.6f, 0, 0, 1.0f);
						}
					}	catch (Exception e) {
					}
	   	 		}
	   	 		break;
	   	 	// For 0.5 s the wheel and all ten circles get fixed-step updates; the balls do not run
	   	 	// the substepped physics yet.
	   	 	case STATE_CIRCLE_DISAPPEAR://4
	   	 		wheel.updateFixed(deltaTime);
	   	 		for (Circle circle : circles) 
	   	 		{
					circle.updateFixed(deltaTime);
				}
	   	 		
	   	 		elapsed += deltaTime;	   	 		
	   	 		if(elapsed > 0.5f)
	   	 		{
	   	 			state = STATE_CIRCLE_RUNNING;//状态为1
	   	 			anyStopped = false;
	   	 		}
	   	 		break;
	   	 	case STATE_OVER://5
	   	 		break;
	   	 	case STATE_NUMBERS_FLY://6
	   	 		tween.calValue(deltaTime);
	   	 		for (int i = 0; i < circleNummber; i++) 
	   	 		{
					moveActions[i].calValue(deltaTime);
					displays[i].setRadius(markRadius * tween.getValue());
					displays[i].position.set(moveActions[i].getValue());
				}
	   	 		if(tween.getOver())
	   	 		{
	   	 			state = STATE_OVER;
	   	 			Generator.order(circleNummber, RESULTS);
	   	 			view.getOnStopListener().onStop(view);
	   	 		}
	   	 		break;
	   	 	// Ends a paused run straight away, with the same ordering and stop callback as a
	   	 	// normal finish.
	   	 	case STATE_RESUME_AFER_PAUSE://7
	   	 		state = STATE_OVER;
	   	 		Generator.order(circleNummber, RESULTS);
   	 			view.getOnStopListener().onStop(view);
   	 			break;
	   	 	
   	 	}
	}

	@Override
	public void initCamera() {
	}

	@Override
	public void onClick() {
	}
	
	/**
	 * One shared tween: alpha for the fade-in, then badge radius factors. Each stage restarts it
	 * with formAToB before reading it.
	 */
	Action tween = new Action(0, 1, "sineOut");
	static Action2 moveActions[] = new Action2[10];
	static {
		for (int i = 0; i < 10; i++) {
			moveActions[i] = new Action2(1, "sineOut");
			displays[i] = new CircleDisplay();
			circles[i] = new Circle();
		}
	}

	/**
	 * Picks results, places the balls and starts the 0.5 s fade-in. Without a bitmap it still
	 * fills and orders RESULTS, then returns false and leaves the state unchanged.
	 */
	@Override
	public boolean initElements() {
		if (bitmap == null) {
			Generator.genNoSame(circleNummber, typeNumber, RESULTS);
			Generator.order(circleNummber, RESULTS);
			return false;
		}
		state = STATE_ZOOM_IN;
		wheel.rotation = 0;
		wheel.c = 200;
		Generator.genNoSame(circleNummber, typeNumber, RESULTS);
		layoutCircles();
		tween.formAToB(0, 1, 0.5f);
		return true;
	}
	
	private void drawState(float deltaTime)
	{
		switch(state)
   	 	{
	   	 	case STATE_ZOOM_IN:
	   	 		this.plane.setColor(1, 1, 1, tween.getValue());//rgba
	   	 		drawCircles();
	   	 		break;
	   	 	case STATE_CIRCLE_RUNNING:
	   	 		drawCircles();
	   	 		break;
	   	 	case STATE_WHEEL_STOP:
	   	 		drawCircles();
	   	 		break;
	   	 	case STATE_NUMBERS_APPERANCE:
	   	 		this.plane.setColor(1, 1, 1, tween.getValue());
	   	 		drawCircles();
	   	 		this.plane.setColor(1, 1, 1, 1);
	   	 		for (int i = 0; i < circleNummber; i++) 
	   	 		{
					displays[i].draw(plane);
				}
	   	 		break;
	   	 	case STATE_CIRCLE_DISAPPEAR:
	   	 		
	   	 		drawCircles();
	   	 		break;
	   	 	case STATE_NUMBERS_FLY:
	   	 		for (int i = 0; i < circleNummber; i++) 
	   	 		{
					displays[i].draw(plane);
				}
	   	 		break;
   	 	}
	}
	
	/**
	 * Spreads balls 10° (0.17453292 rad) apart, centred near angle 0. Because the angle is
	 * incremented before use, 2 balls sit at 0° and 10°, and 3 at −5°, 5° and 15°.
	 */
	private void layoutCircles()
	{
		// 相邻小球间隔 10 度（弧度）
		float angle = -((float) circleNummber) / 2f * 0.17453292f;
		for (int i = 0; i < circleNummber; i++) 
		{
			angle += 0.17453292f;
			// The target is the centre of the ball's slot; for example, slot 3 at 18° gives (int)
			// 63.
			resetCircle(circles[i], angle, (int) ((RESULTS[i] + 0.5f) * anglePerType));
		}
	}
	
	private void resetCircle(Circle circle, float angle, int target){
		float sinA = (float) Math.sin(angle);
		float cosA = (float) Math.cos(angle);
		// Orbit radius inside the rim; the defaults give 128 − 8.5 − 13 = 106.5.
		float R = outerRadius - ballRadius - 13;
		// Speed lies in [100, 140), and the velocity (s·sinA, −s·cosA) is perpendicular to the
		// radius, so each ball starts moving along the rim.
		float s = 100 + 40 * (float) Math.random();
		circle.reset(R * cosA, R *  sinA, ballRadius, s * sinA, - s * cosA, 40 + 40 * (float) Math.random(), ballRegion);
		circle.setTarget(target);
	}
	
	private void drawCircles(){
		plane.index = 0;
		wheel.draw(plane);
		centerCircle.draw(plane);
		for(int i = 0; i < circleNummber; ++i){			
			circles[i].draw(plane);
		}
	}
		
	/**
	 * Instance field initializers run before the constructor body whatever their position, so
	 * these arrays exist when loadTextures fills them.
	 */
	SoundPool soundPool = null;
	int spinSoundId;
	int stopSoundId;
	AudioManager audioManager = null;
	
	TextureRegion colorRegions[] = new TextureRegion[2];
	TextureRegion digitRegions[] = new TextureRegion[10];
}
