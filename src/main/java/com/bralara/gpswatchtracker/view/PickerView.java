/*
 * Draws a vertical wheel of strings with the selected one centered and up to two rows on each
 * side, shrinking and fading with distance. Row height and font sizes come from the view height in
 * onSizeChanged; drawing and touch do nothing until that has run. A drag shifts the drawing by
 * mMoveLen and steps mCurrentSelected each time half a row is passed. On release the offset snaps
 * to zero, and the listener is told only if the item differs from the one selected at touch-down.
 */
package com.bralara.gpswatchtracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项画在中间，上下是相邻项，上下拖动改变选中项。
 */
public class PickerView extends View {

	private static final int SHOW_COUNT = 2;// 中间项上下各显示的项数

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMaxTextSize;// 选中项的字号
	private float mMinTextSize;// 最外侧项的字号
	private float mItemHeight;// 相邻两项的间距
	private float mMoveLen;// 拖动的偏移，向下为正
	private float mLastDownY;
	private int mDownSelected;
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.parseColor("#333333"));
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 设置数据，默认选中中间一项
	 */
	public void setData(List<String> datas) {
		mDataList = datas;
		// Five items select index 2; an empty list gives 0.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * 按下标选中，不回调监听
	 */
	public void setSelected(int selected) {
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * 按文字选中，不在数据中则不变
	 */
	public void setSelected(String mSelectItem) {
		int index = mDataList.indexOf(mSelectItem);
		if (index >= 0) {
			setSelected(index);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The height holds 2*SHOW_COUNT+1 rows: h=500 gives 100px rows, 80px selected text and
		// 40px outer text.
		mItemHeight = h / (2f * SHOW_COUNT + 1);
		mMaxTextSize = mItemHeight * 0.8f;
		mMinTextSize = mMaxTextSize / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemHeight == 0) {
			return;
		}
		// One extra row on each side is drawn so an item sliding in during a drag shows before it
		// reaches a visible slot.
		for (int i = -SHOW_COUNT - 1; i <= SHOW_COUNT + 1; i++) {
			int index = mCurrentSelected + i;
			if (index >= 0 && index < mDataList.size()) {
				drawText(canvas, mDataList.get(index), i * mItemHeight + mMoveLen);
			}
		}
	}

	/**
	 * 在距中心 offset 处画一项，离中心越远字越小、越淡
	 */
	private void drawText(Canvas canvas, String text, float offset) {
		// scale is 1 at the center and 0 from two rows out; at offset 100 with 100px rows it is
		// 0.5, giving 60px text and alpha 157.
		float scale = 1 - Math.min(1, Math.abs(offset) / (SHOW_COUNT * mItemHeight));
		mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
		mPaint.setAlpha((int) (60 + 195 * scale));
		FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting the midpoint of top and bottom centers the glyphs on the row position
		// instead of placing the baseline there.
		float y = getHeight() / 2f + offset - (fm.top + fm.bottom) / 2;
		canvas.drawText(text, getWidth() / 2f, y, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty() || mItemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			mDownSelected = mCurrentSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 移过半项就换到相邻项
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2
					&& mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			// 到头后最多再拖半项
			mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mCurrentSelected != mDownSelected && mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	/**
	 * 选中项改变的监听
	 */
	public interface onSelectListener {
		void onSelect(String text);
	}
}
