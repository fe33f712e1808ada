/*
 * Supplies the messaging kit's chat-screen hooks, and only the top-bar button actually does
 * anything. When isShowCustom is true, that button opens PersonDetailActivity for the chat
 * partner's uid and reports the click as handled. Every other hook returns null or false, so the
 * plus panel gets no custom items and the clicks are not intercepted.
 */
package com.telnorel.xiangqin.im.customprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telnorel.xiangqin.im.core.DataConstance;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.custom.provider.chat.ECCustomChatActionProvider;
import com.yuntongxun.kitsdk.custom.provider.chat.ECCustomChatPlusExtendProvider;
import com.yuntongxun.kitsdk.custom.provider.chat.ECCustomChatUIProvider;

/**
 * 自定义聊天界面扩展
 *
 */
public class CustomChatHelper implements ECCustomChatUIProvider,
        ECCustomChatActionProvider, ECCustomChatPlusExtendProvider {


    /**
     * 修改自定义JAVA类ECCustomChatPlusExtendProvider接口
     * 更改加号扩展面板上的itme展示的名称
     * @param context
     * @return
     */
    @Override
    public String[] getCustomPlusTitleArray(Context context) {
        // The flag check has an empty body, so the result is null whether the flag is on or off.
        if (DataConstance.isShowCustom) {
        }
        return null;
    }

    @Override
    public int[] getCustomPlusDrawableArray(Context context) {
        if (DataConstance.isShowCustom) {
        }
        return null;
    }

    /**
     * 实现自定义加号扩展面板item名称点击
     * @param context
     * @param title
     * @param buttonId
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onPlusExtendedItemClick (Context context, String title, int buttonId) {
        // Returning false leaves the click unintercepted regardless of isShowCustom.
        if (DataConstance.isShowCustom) {
        }
        return false;
    }


    /**
     * 设置自定义头像点击事件
     * @param context
     * @param message
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onMessagePortRaitClick(Context context, ECMessage message) {
        if (DataConstance.isShowCustom) {
        }
        return false;
    }

    /**
     * 设置自定义ListView Item长按事件
     * @param context
     * @param message
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onCustomChatMessageItemLongClick(Context context, ECMessage message) {
        return false;
    }

    /**
     * 实现单聊天顶行按钮添加事件，可以更改文字(只能更改文字和点击事件)
     * @param context
     * @param uid
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onRightavigationBarClick(final Context context, final String uid) {
        // When the flag is false, the method returns false and no activity is started.
        if (DataConstance.isShowCustom) {
            startPeopleDetailActivity(context, uid);
            return true;
        }
        return false;
    }
    /**
     * 启动个人详情页面
     */
    private void startPeopleDetailActivity(Context context, String uid) {
    	Intent intent = new Intent(context, PersonDetailActivity.class);
    	// The uid and the hide_tab_bottom flag go into a nested Bundle stored under the
    	// "bundle_person" extra, not directly on the Intent, so the receiving screen has to unpack
    	// that bundle first.
    	Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putBoolean("hide_tab_bottom", true);
        intent.putExtra("bundle_person", bundle);
        // The activity is launched with the caller's context as passed in; no intent flags are
        // set.
        context.startActivity(intent);
    }

}
