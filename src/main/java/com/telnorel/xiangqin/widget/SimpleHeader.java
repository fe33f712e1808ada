/*
 * The list drives this head. stateChange stores the state and message, getHeight sets how far a
 * pull must go before letting go refreshes, and draw paints whatever strip the list has opened.
 * draw returns true only in the loading state, and the list takes that as a request to redraw
 * again soon so the dots keep moving. toastResultInOtherWay reports a failure when the strip
 * cannot be seen.
 */
package com.telnorel.xiangqin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The head of ZrcListView: a hint while pulled, three pulsing dots while loading and the
 * result text afterwards. draw() paints into the strip from offY, height pixels high, clipped
 * above viewableOffY; the content sits at the bottom of the strip.
 */
public class SimpleHeader implements Headable {
    private final int mHeight;
    private final float mDensity;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mState = STATE_REST;
    private String mMsg;

    public SimpleHeader(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // 45 dp rounded to whole pixels, e.g. 135 at density 3; the list also uses it as the pull
        // distance where pull turns into release.
        mHeight = (int) (45 * mDensity + 0.5f);
        mTextPaint.setTextSize(14 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
    }

    @Override
    public void stateChange(int state, String toastDesc) {
        mState = state;
        mMsg = toastDesc;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean draw(Canvas canvas, int offY, int width, int height, int viewableOffY) {
        if (height <= 0) {
            return false;
        }
        canvas.save();
        // Clipping from the larger of offY and viewableOffY keeps the head out of the list's own
        // top padding.
        canvas.clipRect(0, Math.max(offY, viewableOffY), width, offY + height);
        // The content is centred in the bottom mHeight pixels of the strip, so on a long pull it
        // stays just above the rows: offY 0, height 150 and mHeight 90 give cy 105.
        float cy = offY + height - mHeight / 2f;
        boolean more = false;
        switch (mState) {
            case STATE_PULL:
                drawText(canvas, "下拉刷新", width, cy);
                break;
            case STATE_RELEASE:
                drawText(canvas, "松开刷新", width, cy);
                break;
            case STATE_LOADING:
                SimpleFooter.drawDots(canvas, width / 2f, cy, mDensity, mCirclePaint);
                more = true;
                break;
            case STATE_SUCCESS:
            case STATE_FAIL:
                // With an empty or null message, resultText picks the default text by state.
                drawText(canvas, resultText(), width, cy);
                break;
        }
        canvas.restore();
        return more;
    }

    @Override
    public void toastResultInOtherWay(Context context, int type) {
        // Only a failure is toasted; a success stays silent when the head cannot be seen.
        if (type == STATE_FAIL) {
            Toast.makeText(context, resultText(), Toast.LENGTH_SHORT).show();
        }
    }

    private String resultText() {
        if (!TextUtils.isEmpty(mMsg)) {
            return mMsg;
        }
        return mState == STATE_FAIL ? "刷新失败" : "刷新成功";
    }

    private void drawText(Canvas canvas, String text, int width, float cy) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent centres the glyphs on cy:
        // ascent -13 and descent 3 put the baseline at cy + 5.
        canvas.drawText(text, width / 2f, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
