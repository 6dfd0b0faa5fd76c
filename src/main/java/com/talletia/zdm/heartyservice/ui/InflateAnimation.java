/*
 * Draws an 80-degree arc on a square view and rotates it one step per advance call. start posts
 * MSG_TICK to an AnimationHandler after 100 ms; stop removes pending ticks and drops the handler,
 * and a later start creates a new one. Both measured dimensions are fixed to the
 * animation_area_size resource.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class InflateAnimation extends View {

	private final static String TAG = "InflateAnimation";

	private Context context;
	/**
	 * A boxed Integer, unboxed to the int -1 when passed as a message code.
	 */
	final Integer MSG_TICK = -1;
	private AnimationHandler handler;
	private int areaSize = 0;
	private Paint paint;
	private int startAngle = 0;
	private RectF bounds;
	private int step;
	private int sweepAngle = 80;

	public InflateAnimation(Context context) {
		super(context);
		initialize(context);
	}

	public InflateAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public InflateAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	private void initialize(Context context) {
		this.step = 5;
		this.context = context;
		this.areaSize = context.getResources().getInteger(R.integer.animation_area_size);
		Log.i(TAG, "areaSize:: " + areaSize);
		// A 5-pixel inset on each side, leaving room for half of the 7-pixel stroke at the edges.
		this.bounds = new RectF(5, 5, areaSize - 5, areaSize - 5);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		// Overwrites the earlier value, so advance moves the arc 12 degrees per call.
		this.step = 12;
		this.paint.setStrokeWidth(7);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(Color.parseColor(this.context.getString(R.color.animation_color)));
		this.handler = new AnimationHandler(this);
	}

	final void advance() {
		invalidate();

		// With step 12 the angle runs 0, 12, …, 348, then 348 + 12 = 360 resets it to 0, giving 30
		// positions per turn.
		if ((startAngle + step) >= 360) {
			startAngle = 0;
		} else {
			startAngle += step;
		}
	}

	public void start() {
		if (handler == null) {
			handler = new AnimationHandler(this);
		}
		this.paint.setColor(Color.parseColor(this.context.getString(R.color.animation_color)));
		handler.sendEmptyMessageDelayed(MSG_TICK, 100);
	}

	/**
	 * Takes a color resource id, not a color int: the resource is read as a string and parsed, so
	 * it must hold a form that Color.parseColor accepts.
	 */
	public void setColor(int color) {
		this.paint.setColor(Color.parseColor(this.context.getString(color)));
		invalidate();
	}

	public void stop() {
		if (handler != null) {
			handler.removeMessages(MSG_TICK);
			handler = null;
		}
		System.gc();
	}

	public void onDraw(Canvas canvas) {
		canvas.drawArc(this.bounds, this.startAngle, this.sweepAngle, false, this.paint);
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the measured size with areaSize by areaSize, whatever the parent's constraints.
		this.setMeasuredDimension(areaSize, areaSize);
	}
}
