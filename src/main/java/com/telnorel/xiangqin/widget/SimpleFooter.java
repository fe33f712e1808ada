package com.telnorel.xiangqin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

/**
 * The foot of ZrcListView: three pulsing dots drawn below the last row while more rows load.
 */
public class SimpleFooter implements Footable {
    private final int mHeight;
    private final float mDensity;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleFooter(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mHeight = (int) (45 * mDensity + 0.5f);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean draw(Canvas canvas, int offY, int width, int height, int viewableOffY) {
        drawDots(canvas, width / 2f, offY + height / 2f, mDensity, mCirclePaint);
        return true;
    }

    /** Three dots around (cx, cy); the one lit moves along every 150 ms. */
    static void drawDots(Canvas canvas, float cx, float cy, float density, Paint paint) {
        int lit = (int) (SystemClock.uptimeMillis() / 150 % 3);
        for (int i = 0; i < 3; i++) {
            float r = (i == lit ? 5 : 3) * density;
            canvas.drawCircle(cx + (i - 1) * 16 * density, cy, r, paint);
        }
    }
}
