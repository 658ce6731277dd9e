/*
 * Draws one orange arc whose sweep in degrees is the value passed to the constructor, and refresh
 * grows that sweep by 36 degrees per call.
 */
package com.bralara.gpswatchtracker.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * @描述 显示进度圆弧
 * 
 */
public class ProgressDrawView extends View {
	Activity mContext;
	int pushjindu;

	public ProgressDrawView(Activity context, int data) {
		super(context);
		mContext = context;
		pushjindu = data;
	}

	@SuppressLint({ "DrawAllocation", "ResourceAsColor" })
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 先定义好制作的材料；
		Paint p = new Paint();
		p.setColor(Color.rgb(225, 139, 46));
		p.setStrokeWidth(dp2px(25) / 2);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		int size = dp2px(155) / 2;
		int radios = dp2px(18) / 2;
		int radiop = dp2px(23) / 2;
		int size1 = dp2px(13) / 2;
		RectF oval2 = new RectF(size / 5 - radios, size / 4 - radiop, size * 2
				- size1, size * 2 - size1);
		// 从90度开始画出进度
		canvas.drawArc(oval2, 90, pushjindu, false, p);
	}

	public void refresh() {
		// Ten calls from 0 reach a full 360, and later calls do nothing. A start value that is not
		// a multiple of 36 can step past 360; for example, 350 becomes 386.
		if (pushjindu < 360) {
			pushjindu = pushjindu + 36;
			this.invalidate();

		}
	}

	/**
	 * @功能描述 :将dp值转换为px值
	 */
	private int dp2px(int dpValue) {
		// The int cast truncates, so a fractional pixel result rounds toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, getResources().getDisplayMetrics());
	}
}
