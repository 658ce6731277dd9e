/*
 * Turns matches of a caller-given pattern into inline images by looking up each matched text as a
 * field name of R.drawable through reflection.
 */
package com.bralara.gpswatchtracker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bradavo.health.gpswatchtracker.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类：把文字中的表情编码（如 "f023"）替换成同名的表情图片
 */
public class ExpressionUtil {

	/**
	 * 把 text 中与 regex 匹配的表情编码替换成 R.drawable 中同名的图片，没有同名图片的编码保留为文字
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex)
			throws Exception {
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			Field field;
			try {
				// The matched text must equal a drawable field name exactly, so a code works only
				// if R.drawable has a field of that name.
				field = R.drawable.class.getDeclaredField(key);
			} catch (NoSuchFieldException e) {
				continue;
			}
			int resId = field.getInt(null);
			Drawable drawable = context.getResources().getDrawable(resId);
			// Without bounds the drawable has zero size and the span would draw nothing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
