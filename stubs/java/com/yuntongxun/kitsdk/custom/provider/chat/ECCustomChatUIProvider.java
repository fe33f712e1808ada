/*
 * Stand-in for an IM kit provider interface (the kit is not to be had here): how the app answers
 * taps on the messages of a chat. Returning true means the app handled the event.
 */
package com.yuntongxun.kitsdk.custom.provider.chat;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;

public interface ECCustomChatUIProvider {

    boolean onMessagePortRaitClick(Context context, ECMessage message);

    boolean onCustomChatMessageItemLongClick(Context context, ECMessage message);
}
