package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 日期刻度尺：1 到 31 日。
 */
public class DayRulerWheel extends RulerWheel {

	public DayRulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRange(1, 31);
	}

	/**
	 * RulerWheel 只从 XML 属性读取范围，没有 setter，这里直接写入它的字段。
	 */
	private void setRange(int min, int max) {
		try {
			Field minField = RulerWheel.class.getDeclaredField("mMinValue");
			Field maxField = RulerWheel.class.getDeclaredField("mMaxValue");
			minField.setAccessible(true);
			maxField.setAccessible(true);
			minField.setInt(this, min);
			maxField.setInt(this, max - min);// mMaxValue 是相对 mMinValue 的跨度
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
