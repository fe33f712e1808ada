/*
 * Contract for a drawable element that reports its height and draws onto a Canvas at a vertical
 * offset.
 */
package com.telnorel.xiangqin.widget;

import android.graphics.Canvas;

public interface Footable {
    int getHeight();

    boolean draw(Canvas canvas, int offY, int width, int height, int viewableOffY);
}
