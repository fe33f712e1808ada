/*
 * Stand-in for an IM kit provider interface (the kit is not to be had here): taps in the
 * conversation list. Returning true means the app handled the event.
 */
package com.yuntongxun.kitsdk.custom.provider.conversation;

import android.content.Context;

import com.yuntongxun.kitsdk.ui.chatting.model.ECConversation;

public interface ECCustomConversationListActionProvider {

    boolean onCustomConversationListRightavigationBarClick(Context context);

    boolean onCustonConversationLongClick(Context context, ECConversation conversation);

    boolean onCustomConversationMenuItemClick(Context context, ECConversation conversation, int index);

    boolean onCustomConversationItemClick(Context context, ECConversation conversation);
}
