/*
 * Stand-in for the IM SDK's message type (the messaging service is not to be had here). The app
 * only passes it through its chat provider callbacks, and this stand-in's chat screen sends no
 * messages, so it holds nothing.
 */
package com.yuntongxun.ecsdk;

public class ECMessage {
}
