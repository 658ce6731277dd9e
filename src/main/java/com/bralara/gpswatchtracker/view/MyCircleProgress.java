/*
 * Draws a ring progress indicator: a white track circle, thin outer and inner border circles, and
 * a blue arc that sweeps clockwise from the top in proportion to progress over max. setProgress
 * stores both values, asks for a redraw and tells an optional listener whether the run has
 * finished. reset zeroes the progress and redraws.
 */
package com.bralara.gpswatchtracker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradavo.health.gpswatchtracker.R;

/**
 * 进度条。
 */
public class MyCircleProgress extends View {

	private Paint paint;
	private Paint fillpaint;
	private int progress, max;
	private int height;
	private int width;
	private int circleWidth;// 设置的画笔宽度
	private float innerLineWidth;// 内圆线宽
	private float outsideLineWidth;
	private int radius;// 半径
	private RectF oval;
	private boolean reset = false;
	private ProgressChangeListener listener = null;

	/**
	 * Reads six styleable entries by position, 0 to 5, and uses the defaults given here when an
	 * attribute is absent. onDraw replaces the radius read here with one derived from the width.
	 */
	public MyCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mArray = context.obtainStyledAttributes(attrs,
				R.styleable.myattrs);
		progress = mArray.getInteger(4, 0);
		max = mArray.getInteger(5, 100);
		circleWidth = mArray.getInteger(0, 50);
		innerLineWidth = mArray.getFloat(1, 10.0f);
		outsideLineWidth = mArray.getFloat(2, 6.0f);
		radius = mArray.getInteger(3, 150);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND); // 3当两条线交界时， 画笔销出现圆弧交界状态   

		fillpaint = new Paint();
		fillpaint.setAntiAlias(true);
		fillpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillpaint.setStyle(Paint.Style.STROKE);
		fillpaint.setDither(true);
		fillpaint.setStrokeJoin(Paint.Join.ROUND); // 3当两条线交界时， 画笔销出现圆弧交界状态

		oval = new RectF();
		mArray.recycle();
	}

	/**
	 * @功能描述 : 1、画背景圆圈
	 * 
	 *       2、画阴影线，和外部两条线，涂色圆弧，
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The flag is cleared after one draw, so it affects only the redraw that reset requests.
		if (reset) {
			canvas.drawColor(Color.TRANSPARENT);
			reset = false;
		}
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// The radius fits the track inside the width. With width 400, circleWidth 50 and
		// outsideLineWidth 6 it is 200 - 25 - 6 + 1 = 170; the height only sets the vertical
		// center.
		radius = width / 2 - circleWidth / 2-(int)outsideLineWidth+1;

		paint.setColor(Color.WHITE);// 背景圆圈，一直是白色
		fillpaint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleWidth);// 设置画的圆的宽度
		canvas.drawCircle(width / 2, height / 2, radius, paint);

		// 绘制外圆，和内圆，默认灰色
		fillpaint.setColor(Color.parseColor("#55CADCEB"));
		fillpaint.setStrokeWidth(outsideLineWidth);
		canvas.drawCircle(width / 2, height / 2, radius + circleWidth/2 + 0.5f,
				fillpaint);

		fillpaint.setColor(Color.parseColor("#F3F3F3"));
		fillpaint.setStrokeWidth(innerLineWidth);
		canvas.drawCircle(width / 2, height / 2, radius - circleWidth/2 - 0.5f,
				fillpaint);

		// 绘制圆弧
		fillpaint.setStrokeCap(Paint.Cap.ROUND);
		// The arc stroke is the track width minus half of each border line, so with the defaults
		// it is 50 - 5 - 3 = 42.
		fillpaint.setStrokeWidth(circleWidth - innerLineWidth/2.0f - outsideLineWidth/2.0f);
		fillpaint.setColor(Color.parseColor("#2A9BEA"));
		oval.set(width / 2 - radius, height / 2 - radius,
				width / 2 + radius, height / 2 + radius);
		// The arc starts at -90 degrees, the top, and sweeps 360 * progress / max degrees; for
		// example, 25 of 100 gives 90 degrees, a quarter ring.
		canvas.drawArc(oval, -90, 360 * ((float) progress / max), false, fillpaint);
	}

	/**
	 * @功能描述 : 使用测量规格给出的宽高
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as given and ignores the mode, so wrap_content receives the full
		// size the parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	// 设置监听器
	public void setProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @功能描述 : 设置总进度和当前进度
	 * 
	 * @param current
	 * @param total
	 */
	public void setProgress(int current, int total) {

		this.progress = current;
		this.max = total;
		// 立刻刷新
		invalidate();

		if (listener != null) {
			// Reaching or passing max counts as complete: (100, 100) calls onComplete(100), while
			// (40, 100) calls ProgressChange(40).
			if (max <= progress) {
				listener.onComplete(current);
			} else {
				listener.ProgressChange(current);
			}
		}

	}

	/**
	 * @功能描述 : 清空画面
	 */
	public void reset() {
		reset = true;
		this.progress = 0;
		invalidate();
	}

	/**
	 * @功能描述 : 进度条监听器
	 * 
	 * 
	 */
	public interface ProgressChangeListener {
		public void ProgressChange(int progress);

		public void onComplete(int progress);
	}

}
