package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 年份刻度尺：1900 年到今年，初始停在今年。
 */
public class YearRulerWheel extends RulerWheel {

	public YearRulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		setRange(1900, year);
		setValue(year);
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
