/*
 * Adds nothing to the platform Switch; the two-argument constructor lets layouts inflate it by
 * this class name.
 */
package com.bralara.gpswatchtracker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（系统 Switch，可拖动或点击切换）。
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
