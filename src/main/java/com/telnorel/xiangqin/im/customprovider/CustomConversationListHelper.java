package com.telnorel.xiangqin.im.customprovider;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.telnorel.xiangqin.im.core.DataConstance;
import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListActionProvider;
import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListUIProvider;
import com.yuntongxun.kitsdk.ui.chatting.model.ECConversation;

import java.util.List;

/**
 * 会话列表页面自定义扩展实现
 *
 */
public class CustomConversationListHelper implements ECCustomConversationListActionProvider, ECCustomConversationListUIProvider {


    /**
     * 设置顶行右侧按钮点击事件
     * @param context
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onCustomConversationListRightavigationBarClick(Context context) {
        // Returns false whether or not the flag is set, so the kit always handles the right
        // button.
        if (DataConstance.isShowCustom) {
        }
        return false;
    }

    /**
     * 自定会话列表长按时出现弹窗的item名字
     * @param context
     * @param conversation
     * @return 返回一个List ，里面添加自定一窗口的名字
     */
    @Override
    public List<String> getCustomConversationItemLongClickMenu(Fragment context, ECConversation conversation) {
        // Null means no extra entries are added to the long-press menu.
        return null;
    }

    /**
     * 设置会话列表长按事件
     * @param context
     * @param conversation
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onCustonConversationLongClick(Context context, ECConversation conversation) {
        // The flag branch is empty, so long presses always reach the kit.
        if(DataConstance.isShowCustom){
        }
        return false;
    }

    /**
     * 设置Item长按对应的index
     * @param context
     * @param conversation
     * @param index
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onCustomConversationMenuItemClick(Context context, ECConversation conversation, int index) {
        // With no custom menu entries, there are no custom indexes to handle here.
        return false;
    }

    /**
     * 设置Item点击事件
     * @param context
     * @param converstaion
     * @return 返回true 事件会被拦截，返回false事件不会被拦截
     */
    @Override
    public boolean onCustomConversationItemClick(Context context, ECConversation converstaion) {
        // Returning false keeps the kit's default action of opening the conversation.
        return false;
    }

}
