/*
 * Draws a bar chart: each value becomes a bar scaled against a full-scale maximum, and each label
 * is centered under its column. The column count is the longer of the two lists. When measuring,
 * columns are 30dp wide, so the view can ask for more width than it has and scroll. onDraw then
 * divides whatever width it actually got evenly among the columns.
 */
package com.bralara.gpswatchtracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * 柱状图：每个数值一根柱子（按满刻度值缩放，超出按满格画），柱子下面是标签。
 */
public class BarView extends View {

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<Integer> dataList = new ArrayList<Integer>();
	private int max;// 满刻度值
	private Paint barPaint;
	private Paint textPaint;
	private int columnWidth;// 每列的宽度
	private int barWidth;// 柱子的最大宽度
	private int textHeight;// 底部标签区的高度

	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are fixed in dp and converted once here, truncated to whole pixels by dp2px.
		columnWidth = dp2px(30);
		barWidth = dp2px(12);
		textHeight = dp2px(20);

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.parseColor("#2A9BEA"));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				10, getResources().getDisplayMetrics()));
	}

	/**
	 * 设置底部标签，列数随之改变
	 */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		// The label count can change the column count and so the measured width, which needs a
		// layout pass, not only a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置各柱子的值和满刻度值
	 */
	public void setDataList(ArrayList<Integer> dataList, int max) {
		this.dataList = dataList;
		this.max = max;
		invalidate();
	}

	/**
	 * 想要的宽度是每列固定宽度（放在 HorizontalScrollView 里可滚动），父布局限定宽度时按其宽度均分
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(bottomTextList.size(), dataList.size());
		// resolveSize keeps this wish under an AT_MOST limit and takes the parent's size under
		// EXACTLY; e.g. 7 columns at 30dp ask for 210dp plus padding.
		int width = getPaddingLeft() + getPaddingRight() + count * columnWidth;
		int height = getPaddingTop() + getPaddingBottom() + dp2px(200);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = Math.max(bottomTextList.size(), dataList.size());
		if (count == 0) {
			return;
		}
		float column = (getWidth() - getPaddingLeft() - getPaddingRight())
				/ (float) count;
		// Bars are at most barWidth wide but shrink to 60% of a narrow column: a 30px column with
		// a 24px barWidth gives an 18px bar, so halfBar is 9px.
		float halfBar = Math.min(barWidth, column * 0.6f) / 2;
		float chartBottom = getHeight() - getPaddingBottom() - textHeight;
		float chartHeight = chartBottom - getPaddingTop();
		for (int i = 0; i < count; i++) {
			float x = getPaddingLeft() + column * (i + 0.5f);
			if (i < dataList.size() && max > 0) {
				// Values above max clamp to a full bar (150 of 100 draws 100%); zero or negative
				// values draw no rect.
				float ratio = Math.min(1f, dataList.get(i) / (float) max);
				if (ratio > 0) {
					canvas.drawRect(x - halfBar, chartBottom - chartHeight * ratio,
							x + halfBar, chartBottom, barPaint);
				}
			}
			if (i < bottomTextList.size()) {
				// The baseline is lifted by the descent so descenders end at the bottom of the
				// label strip.
				canvas.drawText(bottomTextList.get(i), x, chartBottom + textHeight
						- textPaint.descent(), textPaint);
			}
		}
	}

	private int dp2px(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, getResources().getDisplayMetrics());
	}
}
