/*
 * Stand-in for the IM kit's conversation (the messaging service is not to be had here): the peer
 * a conversation was started with and its title.
 */
package com.yuntongxun.kitsdk.ui.chatting.model;

public class ECConversation {

    private final String sessionId;
    private final String title;

    public ECConversation(String sessionId, String title) {
        this.sessionId = sessionId;
        this.title = title;
    }

    /** The peer's id. */
    public String getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }
}
