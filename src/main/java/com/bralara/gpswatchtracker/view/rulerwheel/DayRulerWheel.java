/*
 * Adds no behavior to RulerWheel; it only gives layouts a day wheel class to name.
 */
package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期刻度尺：1 到 31 日，范围由布局的 min_value/max_value 给出。
 */
public class DayRulerWheel extends RulerWheel {

	public DayRulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
