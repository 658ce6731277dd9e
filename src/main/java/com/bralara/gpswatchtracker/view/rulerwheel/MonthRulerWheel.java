/*
 * Adds no behavior to RulerWheel; it only gives layouts a month wheel class to name.
 */
package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 月份刻度尺：1 到 12 月，范围由布局的 min_value/max_value 给出。
 */
public class MonthRulerWheel extends RulerWheel {

	public MonthRulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
