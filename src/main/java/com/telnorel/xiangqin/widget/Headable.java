/*
 * Contract for a drawable header that reports its height and draws onto a Canvas at a vertical
 * offset. It also tracks one of six integer states, which stateChange sets along with a
 * description string.
 */
package com.telnorel.xiangqin.widget;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable
{
    public static final int STATE_REST = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_SUCCESS = 2;

    public static final int STATE_FAIL = 3;

    public static final int STATE_PULL = 4;

    public static final int STATE_RELEASE = 5;

    void stateChange(int state, String toastDesc);

    int getState();

    int getHeight();

    boolean draw(Canvas canvas, int offY, int width,
        int height, int viewableOffY);
    
    void toastResultInOtherWay(Context context, int type);
}
