/*
 * Maps an index to one of five avatar drawables and decodes each at most once per instance. The
 * Bitmap is cached in pics, so later calls with that index return the same object.
 */
package com.bralara.gpswatchtracker.view.address;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradavo.health.gpswatchtracker.R;

/**
 * 联系人头像：序号 0~4 对应 headshow1~headshow5。
 */
public class PicUtils {

	private static final int[] PIC_IDS = { R.drawable.headshow1,
			R.drawable.headshow2, R.drawable.headshow3, R.drawable.headshow4,
			R.drawable.headshow5 };

	private Context context;
	private Bitmap[] pics = new Bitmap[PIC_IDS.length];// 已解码的头像

	public PicUtils(Context context) {
		this.context = context;
	}

	/**
	 * @param num
	 *            头像序号 0~4
	 */
	public Bitmap getPic(int num) {
		// An index outside 0..4 throws ArrayIndexOutOfBoundsException here.
		if (pics[num] == null) {
			pics[num] = BitmapFactory.decodeResource(context.getResources(),
					PIC_IDS[num]);
		}
		return pics[num];
	}
}
