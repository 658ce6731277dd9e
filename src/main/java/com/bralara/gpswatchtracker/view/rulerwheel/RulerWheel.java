/*
 * Draws a horizontal ruler where the tick under a centre marker selects an integer value, and
 * turns horizontal drags into value changes. Touch events go to a WheelHorizontalScroller, which
 * calls back through scrollingListener. doScroll adds up the pixel distance in scrollingOffset and
 * moves mCurrValue one step for every mLineDivder pixels. onJustify and onFinished then snap to a
 * tick or pull an out-of-range value back. mCurrValue is an index counted from mMinValue, so the
 * shown value is that index clamped to 0..mMaxValue plus mMinValue.
 */
package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradavo.health.gpswatchtracker.R;

public class RulerWheel extends View {

	private int mTextSize = 36;//刻度线下面数字文字大小px
	private int mTextSize1 = 36;//中间刻度线上面那个数字文字大小px
	private int mTextColor;//刻度线下面的数字文字的颜色
	private int mTextColor1;//中间刻度线上面那个数字文字的颜色
	private int mHeigh = 200; // 控件内容高度
	public static final int MOD_TYPE_HALF = 2;
	public static final int MOD_TYPE_SCALE = 5;
	/**
	 * Tick period: in MOD_TYPE_HALF every second index is a labelled tall tick and labels advance
	 * by one per two ticks; in MOD_TYPE_SCALE every fifth index is a mid tick and every tenth a
	 * labelled tall tick.
	 */
	private int mModType = MOD_TYPE_SCALE;
	/**
	 * Index under the centre marker, counted from mMinValue; while scrolling it can leave
	 * 0..mMaxValue, so readers clamp it.
	 */
	private int mCurrValue;
	private int mMinValue;
	/**
	 * Largest index, not the largest shown value: the shown maximum is mMinValue + mMaxValue.
	 */
	private int mMaxValue;

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 绘制直线
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 绘制中间标记图片
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);// 绘制文字
	private int mLineColorMax;
	private int mLineColorMid;
	private int mLineColorMin;

	private int mLineHeighMax;
	private int mLineHeighMid;
	private int mLineHeighMin;

	/**
	 * Pixel distance between neighbouring ticks; mCurrValue moves one step for each this many
	 * pixels scrolled.
	 */
	private int mLineDivder;
	/**
	 * Width of the text "0" at mTextSize, used as the gap between the bottom edge and the baseline
	 * of the tick labels.
	 */
	private float mTpDesiredWidth;
	private boolean isScaleValue;
	private Bitmap midBitmap;

	private WheelHorizontalScroller scroller;
	private OnWheelScrollListener onWheelListener;
	/**
	 * Pixels scrolled but not yet turned into whole steps; after doScroll its magnitude stays
	 * below mLineDivder, and drawing shifts every tick by it.
	 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/**
	 * Set once a drag turns mainly horizontal, so the parent is asked only once per gesture not to
	 * intercept.
	 */
	private boolean isDisallowIntercept ;
	private float mDownFocusX ;
	private float mDownFocusY ;

	public RulerWheel(Context context) {
		this(context, null);
	}

	public RulerWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RulerWheel(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// scrollingListener is a field initializer, so it is already assigned when this
		// constructor body runs.
		scroller = new WheelHorizontalScroller(context, scrollingListener);


		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RulerWheel);

		int maskResId = mTypedArray.getResourceId(
				R.styleable.RulerWheel_mask_bg,
				R.drawable.ruler_mid_arraw);
		midBitmap = BitmapFactory.decodeResource(getResources(), maskResId);

		int scaleWidth = mTypedArray.getDimensionPixelSize(
				R.styleable.RulerWheel_scaleWidth, 4);
		linePaint.setStrokeWidth(scaleWidth);

		mLineColorMax = mTypedArray.getColor(
				R.styleable.RulerWheel_lineColorMax, context.getResources()
						.getColor(R.color.rulerwheel_line_color));

		mLineColorMid = mTypedArray.getColor(
				R.styleable.RulerWheel_lineColorMid, context.getResources()
						.getColor(R.color.rulerwheel_line_color));

		mLineColorMin = mTypedArray.getColor(
				R.styleable.RulerWheel_lineColorMin, context.getResources()
						.getColor(R.color.rulerwheel_line_color));

		mTextColor = mTypedArray.getColor(R.styleable.RulerWheel_lineTextColor,
				context.getResources()
						.getColor(R.color.rulerwheel_line_color));

		mTextSize = mTypedArray.getInteger(R.styleable.RulerWheel_text_Size, 36);

		mCurrValue = mTypedArray.getInteger(R.styleable.RulerWheel_def_value, 0);
		mMinValue = mTypedArray.getInteger(R.styleable.RulerWheel_min_value, 0);
		// The default keeps the top shown value at 200: mMinValue + (200 - mMinValue).
		mMaxValue = mTypedArray.getInteger(R.styleable.RulerWheel_max_value,
				(200 - mMinValue));

		mModType = obtainMode(mTypedArray.getInteger(
				R.styleable.RulerWheel_mode, 0));

		// Must come after obtainMode, because the default spacing chosen for a zero attribute
		// depends on mModType.
		mLineDivder = obtainLineDivder(mTypedArray.getDimensionPixelSize(
				R.styleable.RulerWheel_line_divider, 0));

		isScaleValue = mTypedArray.getBoolean(
				R.styleable.RulerWheel_showScaleValue, true);


		mTextColor1 = mTypedArray.getColor(R.styleable.RulerWheel_lineTextColor,
				context.getResources()
						.getColor(R.color.common_head_tv_color));
		mTextSize1 = mTypedArray.getInteger(R.styleable.RulerWheel_text_Size, 52);

		textPaint.setTextSize(mTextSize);
		textPaint.setColor(mTextColor);
		textPaint.setTextAlign(Paint.Align.CENTER);

		// Measured after textPaint gets mTextSize, so it matches the size used for the tick
		// labels.
		mTpDesiredWidth = Layout.getDesiredWidth("0", textPaint);

		mTypedArray.recycle();
	}

	private int obtainMode(int modeType) {
		// Attribute value 1 selects the half mode; 0 or any other number selects the scale mode.
		return modeType == 1 ? MOD_TYPE_HALF : MOD_TYPE_SCALE;
	}

	/**
	 * 判断当前值是否超宽,超宽则调整到边界线
	 *
	 * @return 超过最大值或者最小值 true;否则false
	 */
	private boolean thatExceed() {
		// Overshoot in pixels: with mLineDivder 20, mCurrValue -3 gives -60 and so scroll(60,
		// 100); mCurrValue 205 with mMaxValue 200 gives 100 and so scroll(-100, 100).
		int tmpScroller = 0;
		// 调整到最小值
		if (mCurrValue < 0) {
			tmpScroller = mCurrValue * (mLineDivder);
		}
		// 调整最大值
		else if (mCurrValue > mMaxValue) {
			tmpScroller = (mCurrValue - mMaxValue) * mLineDivder;
		}
		if (tmpScroller != 0) {
			// Reset first so the corrective scroll starts from a tick-aligned position; callers
			// treat true as a scroll still running and skip their own finishing work.
			scrollingOffset = 0;
			scroller.scroll(-tmpScroller,100);
			return true;
		}
		return false;
	}

	private int obtainLineDivder(int lineDivder) {
		// Zero means the attribute was absent or zero; the chosen default is also stored in
		// mLineDivder directly.
		if (lineDivder == 0) {
			if (mModType == MOD_TYPE_HALF) {
				mLineDivder = 80;// 默认刻度距离
			} else {
				mLineDivder = 20;
			}
			lineDivder = mLineDivder;
		}

		return lineDivder;
	}

	public void setValue(int value) {

		// Stores the value as an index from mMinValue clamped to 0..mMaxValue; with min 30 and max
		// 200, value 25 gives 0 and value 250 gives 200. scrollingOffset is left unchanged.
		int offsetValue = value - mMinValue;
		offsetValue = offsetValue > 0 ? offsetValue : 0;
		mCurrValue = offsetValue > mMaxValue ? mMaxValue : offsetValue;

		invalidate();
	}

	public int getValue() {
		// Clamping here hides the out-of-range indexes that mCurrValue passes through during an
		// overscroll.
		return Math.min(Math.max(0, mCurrValue), mMaxValue) + mMinValue;
	}

	/**
	 * Receives the scroller's callbacks: onStarted and onFinished bracket a scroll, onScroll feeds
	 * pixel distances to doScroll, and onJustify asks for the snap to a tick.
	 */
	WheelHorizontalScroller.ScrollingListener scrollingListener = new WheelHorizontalScroller.ScrollingListener() {
		public void onStarted() {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}

		public void onScroll(int distance) {
			doScroll(distance);
		}

		public void onFinished() {
			// While the value is out of range, the corrective scroll started by thatExceed ends
			// with another onFinished, so the end notification and the offset reset wait for that.
			if ( !thatExceed() ) {
				if (isScrollingPerformed) {
					notifyScrollingListenersAboutEnd();
					isScrollingPerformed = false;
				}
				scrollingOffset = 0;
				invalidate();
			}
		}

		public void onJustify() {
			// Requests the distance to the nearer tick: with mLineDivder 20, offset -15 gives
			// scroll(5), 15 gives scroll(-5) and 6 gives scroll(6); offsets of one pixel or less
			// are left as they are.
			if ( !thatExceed() && Math.abs(scrollingOffset) > 1) {
				// 当前要移动的值超过半个定格
				if (scrollingOffset < -mLineDivder / 2) {
					scroller.scroll(mLineDivder + scrollingOffset, 0);
				} else if (scrollingOffset > mLineDivder / 2) {
					scroller.scroll(scrollingOffset - mLineDivder, 0);
				} else {
					scroller.scroll(scrollingOffset, 0);
				}
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Height is fixed at mHeigh plus padding, whatever the height spec asks for.
		int height = mHeigh + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if ((w != 0 && h != 0)) {
			int rHeight = h - getPaddingTop() - getPaddingBottom();
			// Tick lengths are fractions of the content height; for example, 200 px gives 66, 40
			// and 33.
			mLineHeighMax = rHeight / 3;
			mLineHeighMid = rHeight / 5;
			mLineHeighMin = rHeight / 6;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stays zero until onSizeChanged has run with a non-zero size; drawing is skipped until
		// then.
		if (mLineHeighMin != 0) {
			int rWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int rHeight = getHeight() - getPaddingTop() - getPaddingBottom();

			// Top of the tall ticks, centring them vertically: content height 200 with 66 px tall
			// ticks gives paddingTop + 67.
			int ry = getPaddingTop() + (rHeight - mLineHeighMax) / 2;
			drawScaleLine(canvas, rWidth, rHeight, ry);

			// Drawn after the ruler so the marker sits on top of the ticks.
			drawMiddleLine(canvas, rWidth, rHeight);
		}
	}

	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero: with mLineDivder 20, an offset of 45 gives 2
		// steps and leaves 5, and -45 gives -2 and leaves -5; a positive offset lowers mCurrValue.
		int count = scrollingOffset / mLineDivder;
		if (count != 0) {
			// The listener receives clamped shown values, so during an overscroll the old and new
			// values can be equal.
			int oldValue = Math.min(Math.max(0, mCurrValue), mMaxValue);

			mCurrValue -= count;
			scrollingOffset -= mLineDivder * count;

			if (onWheelListener != null) {
				onWheelListener
						.onChanged(this, mMinValue + oldValue, Math.min(
								Math.max(0, mCurrValue), mMaxValue) + mMinValue);
			}
		}
		invalidate();
	}

	/**
	 * 整个刻度尺
	 * 
	 * @param canvas
	 *            画布
	 * @param rWidth
	 *            可绘制宽度
	 * @param rHeight
	 *            可绘制高度
	 * @param ry
	 *            刻度线顶部的y坐标
	 */
	private void drawScaleLine(Canvas canvas, int rWidth, int rHeight, int ry) {
		//在控件顶部、中间刻度线右侧绘制当前所在刻度对应的值
		textPaint.setTextSize(mTextSize1);
		textPaint.setColor(mTextColor1);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The value text sits 10 px right of centre with its baseline at mTextSize + 10 from the
		// top; it changes textPaint, so each tick label below sets size, colour and alignment
		// again.
		canvas.drawText(showValue(getValue()), rWidth / 2f + 10f, mTextSize+10, textPaint);

		//中间刻度线左右两边各需绘制的刻度线数量，rWidth为可绘制宽度，mLineDivder为每个刻度线间的宽度
		int halfCount = (int) Math.ceil(rWidth / 2f / mLineDivder) + 2;
		int startOffset = scrollingOffset;
		int startIndex = mCurrValue;
		float xOffset;
		//绘制刻度线和刻度线下面的值文字
		for (int i = 0; i < halfCount; i++) {
			// Right-hand tick i; at i = 0 both halves of the loop draw the centre tick.
			xOffset = rWidth / 2f + mLineDivder * i + startOffset;
			int indexValue = startIndex + i;
			if (xOffset <= rWidth && indexValue >= 0
					&& indexValue <= mMaxValue) {
				if (indexValue % mModType == 0) { 
					if (mModType == MOD_TYPE_HALF) {
						linePaint.setColor(mLineColorMax);
						canvas.drawLine(xOffset, ry, xOffset, ry
								+ mLineHeighMax, linePaint);
						if (isScaleValue) {
							textPaint.setTextSize(mTextSize);
							textPaint.setColor(mTextColor);
							textPaint.setTextAlign(Paint.Align.CENTER);
							// In half mode two indexes make one shown unit, so index 6 with
							// mMinValue 30 is labelled 33.
							canvas.drawText(
									showValue(mMinValue + indexValue / 2),
									xOffset, rHeight - mTpDesiredWidth,
									textPaint);
						}
					} else if (mModType == MOD_TYPE_SCALE) {
						if (indexValue % 10 == 0) { 
							linePaint.setColor(mLineColorMax);
							canvas.drawLine(xOffset, ry, xOffset, ry
									+ mLineHeighMax, linePaint);
							if (isScaleValue) {
								textPaint.setTextSize(mTextSize);
								textPaint.setColor(mTextColor);
								textPaint.setTextAlign(Paint.Align.CENTER);
								canvas.drawText(
										showValue(mMinValue + indexValue),
										xOffset, rHeight - mTpDesiredWidth,
										textPaint);
							}

						} else {
							linePaint.setColor(mLineColorMid);
							int tmpy = (int) (ry + (mLineHeighMax - mLineHeighMid) * 0.5);
							canvas.drawLine(xOffset, tmpy, xOffset, tmpy
									+ mLineHeighMid, linePaint);
						}
					}
				} else {
					linePaint.setColor(mLineColorMin);
					// Short ticks are moved down by half the length difference so they stay
					// centred on the span of the tall ticks.
					int tmpy = (int) (ry + (mLineHeighMax - mLineHeighMin) * 0.5);
					canvas.drawLine(xOffset, tmpy, xOffset, tmpy
							+ mLineHeighMin, linePaint);
				}

			}

			// Left-hand mirror of the same tick logic, stepping down from mCurrValue; ticks at or
			// left of paddingLeft are skipped.
			xOffset = rWidth / 2f - mLineDivder * i + startOffset;
			indexValue = startIndex - i;
			if (xOffset > getPaddingLeft() && indexValue >= 0
					&& indexValue <= mMaxValue) {
				if (indexValue % mModType == 0) {
					if (mModType == MOD_TYPE_HALF) {
						linePaint.setColor(mLineColorMax);
						canvas.drawLine(xOffset, ry, xOffset, ry
								+ mLineHeighMax, linePaint);
						if (isScaleValue) {
							textPaint.setTextSize(mTextSize);
							textPaint.setColor(mTextColor);
							textPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText(
									showValue(mMinValue + indexValue / 2),
									xOffset, rHeight - mTpDesiredWidth,
									textPaint);
						}
					} else if (mModType == MOD_TYPE_SCALE) {
						if (indexValue % 10 == 0) {
							linePaint.setColor(mLineColorMax);
							canvas.drawLine(xOffset, ry, xOffset, ry
									+ mLineHeighMax, linePaint);
							if (isScaleValue) {
								textPaint.setTextSize(mTextSize);
								textPaint.setColor(mTextColor);
								textPaint.setTextAlign(Paint.Align.CENTER);
								canvas.drawText(
										showValue(mMinValue + indexValue),
										xOffset, rHeight - mTpDesiredWidth,
										textPaint);
							}
						} else {
							linePaint.setColor(mLineColorMid);
							int tmpy = (int) (ry + (mLineHeighMax - mLineHeighMid) * 0.5);
							canvas.drawLine(xOffset, tmpy, xOffset, tmpy
									+ mLineHeighMid, linePaint);
						}
					}
				} else {
					linePaint.setColor(mLineColorMin);
					int tmpy = (int) (ry + (mLineHeighMax - mLineHeighMin) * 0.5);
					canvas.drawLine(xOffset, tmpy, xOffset, tmpy
							+ mLineHeighMin, linePaint);
				}
			}
		}
	}

	/**
	 * 显示刻度上的值，如果值<=9在前面补0
	 * 
	 * @param value 要显示的刻度值
	 * @return 显示用的文字
	 */
	private String showValue(int value) {
		// For example, 7 becomes "07"; 10 and above are shown unchanged.
		if (value < 10) {
			return "0" + String.valueOf(value);
		} else {
			return String.valueOf(value);
		}
	}
	
	/**
	 * 绘制中间标记
	 * 
	 * @param canvas
	 *            画布
	 * @param rWidth
	 *            可绘制宽度
	 * @param rHeight
	 *            可绘制高度
	 */
	private void drawMiddleLine(Canvas canvas, int rWidth, int rHeight) {
		// 中间竖条的位置
		MRect msrc = new MRect(rWidth, rHeight);
		// A null source rectangle draws the whole bitmap, scaled into the destination rectangle.
		canvas.drawBitmap(midBitmap, null, msrc.getMsrc(), markPaint);
	}

	class MRect {
		Rect src;

		public MRect(int rWidth, int rHeight) {
			src = new Rect();
			// Centres the bitmap horizontally in the content width; the bottom edge lines up with
			// the bottom of the tall ticks, paddingTop + (mLineHeighMax + rHeight) / 2, and the
			// bitmap is scaled to fit.
			src.left = (rWidth - midBitmap.getWidth()) / 2;
			src.top = (rHeight - midBitmap.getHeight()) / 2;
			src.right = (midBitmap.getWidth() + rWidth) / 2;
			src.bottom = getPaddingTop() + (mLineHeighMax + rHeight) / 2;
		}

		public Rect getMsrc() {
			return src;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// A disabled wheel still consumes touches but ignores them.
		if(!isEnabled()) {
		    return true ;
		}  
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownFocusX = event.getX() ;
    		mDownFocusY = event.getY() ;
        	break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (getParent() != null) {
            	getParent().requestDisallowInterceptTouchEvent(false);
            }
            isDisallowIntercept = false;
			break;
        case MotionEvent.ACTION_MOVE:
			// Once movement since ACTION_DOWN is more horizontal than vertical, the parent is told
			// not to intercept so it does not take the drag; UP or CANCEL hands control back.
			if (!isDisallowIntercept
                    && Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                isDisallowIntercept = true;
	            if (getParent() != null) {
			        getParent().requestDisallowInterceptTouchEvent(true);
	            }
			}
			break;
		}
		
		// Every event, including those handled above, goes to the scroller, and its result is
		// returned.
		return scroller.onTouchEvent(event);
	}

	/**
	 * Set the the specified scrolling interface listener
	 * 
	 * @param listener
	 *            the scrolling listener
	 */
	public void setScrollingListener(OnWheelScrollListener listener) {
		this.onWheelListener = listener;
	}

	/**
	 * Removes wheel scrolling listener
	 */
	public void removeScrollingListener() {
		this.onWheelListener = null;
	}

	/**
	 * Unlike the start and end helpers, this calls onWheelListener without a null check, so a
	 * listener must be set first.
	 */
	protected void notifyScrollingListeners(int oldValue, int newValue) {
		onWheelListener.onChanged(this, oldValue, newValue);
	}

	private void notifyScrollingListenersAboutStart() {
		if (onWheelListener != null) {
			onWheelListener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingListenersAboutEnd() {
		if (onWheelListener != null) {
			onWheelListener.onScrollingFinished(this);
		}
	}

	/**
	 * doScroll passes shown values, with mMinValue included, to onChanged.
	 */
	public interface OnWheelScrollListener {

		/**
		 * Callback method to be invoked when scrolling started.
		 * 
		 * @param wheel
		 *            the wheel view
		 */
		void onScrollingStarted(RulerWheel wheel);

		/**
		 * Callback method to be invoked when scrolling ended.
		 * 
		 * @param wheel
		 *            the wheel view
		 */
		void onScrollingFinished(RulerWheel wheel);

		/**
		 * Callback method to be invoked when changed.
		 * 
		 * @param wheel
		 *            the wheel view
		 * @param oldValue
		 *            the old wheel value
		 * @param newValue
		 *            the new wheel value
		 */
		void onChanged(RulerWheel wheel, int oldValue, int newValue);
	}
}
