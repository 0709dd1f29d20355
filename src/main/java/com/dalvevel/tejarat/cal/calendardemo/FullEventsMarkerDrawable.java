/*
 * Draws small filled circles in a row, one for each non-zero color passed to the constructor,
 * capped at MAX_COLORS. The row is centered horizontally and aligned to the top of the bounds.
 * Each circle's diameter comes from splitting the width into MAX_COLORS slots and is limited by
 * the height, so fewer colors give the same size circles, not bigger ones.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a row of up to {@link #MAX_COLORS} colored circles, one per non-zero color given,
 * centered horizontally in the bounds.
 * */
public class FullEventsMarkerDrawable extends Drawable {

	List<Integer> colors = new ArrayList<>();
	int MAX_COLORS = 4;

	public FullEventsMarkerDrawable(int... args) {
		// Zero entries are skipped and do not use up a slot, so (0, red, 0, blue) stores two
		// colors.
		for (int i = 0; i < args.length && colors.size()<MAX_COLORS; i++) {
			if (args[i]!=0)
			colors.add(args[i]);

		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int padding = 2;
		int h = bounds.height();

		// Example with 100x20 bounds: w = (100 - 16) / 4 = 21, capped to 20 by the height; three
		// colors give space = (100 - 24*3) / 2 = 14, start = 16, and circle centers at x = 26, 50
		// and 74 with radius 10.
		int w = (bounds.right - bounds.left - MAX_COLORS*4) / MAX_COLORS;

		w = Math.min(h, w);

		int space = (bounds.width() - ((w + 4)*colors.size()) ) / 2;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);

		int start = bounds.left + space + padding;

		for (int i = 0; i <colors.size() ; i++) {
			paint.setColor(colors.get(i));
			canvas.drawCircle(start + w/2, bounds.top + w/2, w/2, paint);
			start+=w + padding*2;
		}
	}
	@Override
	public void setAlpha(int alpha) {
		// Do nothing.
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Do nothing.
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
