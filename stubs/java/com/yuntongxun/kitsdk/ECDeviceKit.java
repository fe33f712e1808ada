/*
 * Stand-in for the IM kit's entry point (the messaging service and its kit are not to be had
 * here). It keeps the providers the app registers and the conversations started; startConversationActivity opens the stand-in's plain chat screen.
 */
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.kitsdk.custom.provider.chat.ECCustomChatActionProvider;
import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListActionProvider;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.chatting.model.ECConversation;

import java.util.ArrayList;
import java.util.List;

public class ECDeviceKit {

    /** The app's side of the kit, passed to init and logout. */
    public interface OnInitListener {
        /** The kit is ready for userId: the app registers its providers now. */
        void onInitialized(String userId);

        void onLogout();
    }

    private static Context context;
    private static ECCustomChatActionProvider chatActionProvider;
    private static ECCustomConversationListActionProvider conversationListActionProvider;
    private static final List<ECConversation> conversations = new ArrayList<ECConversation>();
    private static final IMKitManager imKitManager = new IMKitManager();

    /**
     * Calls onInitialized at once without connecting, unlike the real kit, which signs in to the
     * messaging service first.
     */
    public static void init(String userId, Context context, OnInitListener listener) {
        ECDeviceKit.context = context;
        listener.onInitialized(userId);
    }

    public static void logout(OnInitListener listener) {
        listener.onLogout();
    }

    /** Forgets the context, the providers and the conversations. */
    public static void unInitial() {
        context = null;
        chatActionProvider = null;
        conversationListActionProvider = null;
        conversations.clear();
    }

    public static IMKitManager getIMKitManager() {
        return imKitManager;
    }

    public static void setCustomChatActionProvider(ECCustomChatActionProvider provider) {
        chatActionProvider = provider;
    }

    public static ECCustomChatActionProvider getCustomChatActionProvider() {
        return chatActionProvider;
    }

    public static void setCustomConversationListActionProvider(
            ECCustomConversationListActionProvider provider) {
        conversationListActionProvider = provider;
    }

    public static ECCustomConversationListActionProvider getCustomConversationListActionProvider() {
        return conversationListActionProvider;
    }

    /** The conversations started since init, oldest first. */
    public static List<ECConversation> getConversations() {
        return conversations;
    }

    public static class IMKitManager {

        /** Adds the conversation with sessionId (once) and opens the chat screen on it. */
        public void startConversationActivity(String sessionId, String title, String avatarUrl) {
            boolean known = false;
            for (ECConversation conversation : conversations) {
                known |= conversation.getSessionId().equals(sessionId);
            }
            if (!known) {
                conversations.add(new ECConversation(sessionId, title));
            }
            Intent intent = new Intent(context, ECChattingActivity.class);
            intent.putExtra(ECChattingActivity.EXTRA_SESSION_ID, sessionId);
            intent.putExtra(ECChattingActivity.EXTRA_TITLE, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
