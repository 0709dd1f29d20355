/*
 * Paints a ring of four coloured quarter arcs. Four 90-degree pie wedges are drawn across the
 * bounds, then a disc in the fill colour covers their middle so only an outer band of each wedge
 * remains. The wedge colours are fixed at construction, while setFillColor can change the centre
 * colour later.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleSectorsDrawable extends Drawable {
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    private int color1, color2, color3, color4;
    private int strokeWidth = 3;
    /**
     * Degrees added to every wedge's start angle, which rotates the whole set clockwise.
     */
    private int space = 3;
    Paint fill = new Paint();

    private int arc = 90;

    /**
     * Reads exactly the first four colours. Passing fewer throws ArrayIndexOutOfBoundsException,
     * and any extra ones are ignored.
     */
    public CircleSectorsDrawable(int fill, int ... color) {
        color1 = color[0];
        color2 = color[1];
        color3 = color[2];
        color4 = color[3];

        paint1 = new Paint();
        paint1.setColor(color1);
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setStrokeWidth(strokeWidth);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color2);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeWidth(strokeWidth);

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(color3);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setStrokeWidth(strokeWidth);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(color4);
        paint4.setStyle(Paint.Style.FILL);
        paint4.setStrokeWidth(strokeWidth);

        this.fill.setAntiAlias(true);
        this.fill.setColor(fill);
        this.fill.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(int fillC) {
        fill.setColor(fillC);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Rect rect = getBounds();
        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // Canvas angles run clockwise from the 3 o'clock point, so 270 is the top. With space 3
        // and arc 90 the wedges span 273–363, 3–93, 93–183 and 183–273 degrees, and useCenter true
        // fills each one as a pie slice.
        canvas.drawArc(rectF, 270 + space, arc, true, paint1);
        canvas.drawArc(rectF, 0 + space, arc, true, paint2);
        canvas.drawArc(rectF, 90 + space, arc, true, paint3);
        canvas.drawArc(rectF, 180 + space, arc, true, paint4);
        // Worked radius for bounds 0..100 wide: (100 - 3 - 0 - 3 - 1) / 2 = 46 in integer maths.
        // Against a wedge radius of 50, this leaves a coloured band about 4 pixels thick.
        canvas.drawCircle((rect.right - rect.left) / 2, (rect.bottom - rect.top) / 2, (((rect.right - strokeWidth) - rect.left) - strokeWidth - 1) / 2, fill);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
