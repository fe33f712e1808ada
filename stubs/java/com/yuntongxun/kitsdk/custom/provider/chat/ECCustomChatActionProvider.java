/*
 * Stand-in for an IM kit provider interface (the kit is not to be had here): the chat screen's
 * right-hand bar button. Returning true means the app handled the tap.
 */
package com.yuntongxun.kitsdk.custom.provider.chat;

import android.content.Context;

public interface ECCustomChatActionProvider {

    boolean onRightavigationBarClick(Context context, String uid);
}
