/*
 * Stand-in for the IM kit's conversation (the messaging service is not to be had here): the peer
 * a conversation was started with, its title and avatar.
 */
package com.yuntongxun.kitsdk.ui.chatting.model;

public class ECConversation {

    private final String sessionId;
    private final String title;
    private final String avatarUrl;

    public ECConversation(String sessionId, String title, String avatarUrl) {
        this.sessionId = sessionId;
        this.title = title;
        this.avatarUrl = avatarUrl;
    }

    /** The peer's id. */
    public String getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
