/*
 * Stand-in for an IM kit provider interface (the kit is not to be had here): extra items of the
 * chat's "+" panel. Returning true from a click means the app handled it.
 */
package com.yuntongxun.kitsdk.custom.provider.chat;

import android.content.Context;

public interface ECCustomChatPlusExtendProvider {

    String[] getCustomPlusTitleArray(Context context);

    int[] getCustomPlusDrawableArray(Context context);

    boolean onPlusExtendedItemClick(Context context, String title, int buttonId);
}
