package com.sylelin.tive.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** What a viewer shows on screen (needs @GraphicsMode(NATIVE)). */
public final class Frames {

	/** True when the middle of the view, as drawn, is the 0xRRGGBB colour (JPEG-near). */
	public static boolean shows(View v, int rgb) {
		// A view that is not laid out cannot be drawn, and createBitmap rejects a zero size.
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return false;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// The channel differences are summed and must stay under 30. For example, off by 9 in each
		// channel gives 27 and passes; off by 10 in each gives 30 and fails.
		return Math.abs(Color.red(p) - (rgb >> 16 & 0xFF)) + Math.abs(Color.green(p) - (rgb >> 8 & 0xFF)) + Math.abs(Color.blue(p) - (rgb & 0xFF)) < 30;
	}
}
