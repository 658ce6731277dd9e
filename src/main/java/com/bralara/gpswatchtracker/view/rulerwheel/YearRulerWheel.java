/*
 * Same as RulerWheel, except that construction ends by moving the wheel to the current year from
 * the default Calendar.
 */
package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 年份刻度尺：1900 到 2100 年，范围由布局的 min_value/max_value 给出，初始停在今年。
 */
public class YearRulerWheel extends RulerWheel {

	public YearRulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setValue(Calendar.getInstance().get(Calendar.YEAR));
	}
}
