package com.telnorel.xiangqin.widget;

import android.graphics.Canvas;

public abstract interface Footable {
    public abstract int getHeight();

    public abstract boolean draw(Canvas canvas, int offY, int width, int height, int viewableOffY);
}
