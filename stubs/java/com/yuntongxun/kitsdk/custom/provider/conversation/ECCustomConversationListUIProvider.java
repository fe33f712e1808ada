/*
 * Stand-in for an IM kit provider interface (the kit is not to be had here): the app's own
 * entries in a conversation's long-press menu.
 */
package com.yuntongxun.kitsdk.custom.provider.conversation;

import android.support.v4.app.Fragment;

import com.yuntongxun.kitsdk.ui.chatting.model.ECConversation;

import java.util.List;

public interface ECCustomConversationListUIProvider {

    List<String> getCustomConversationItemLongClickMenu(Fragment context, ECConversation conversation);
}
