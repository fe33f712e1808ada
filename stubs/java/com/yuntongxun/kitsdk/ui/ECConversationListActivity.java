/*
 * Stand-in for the IM kit's conversation list (the messaging service is not to be had here): a
 * plain list of the conversations started, by title. A tap goes to the conversation-list action
 * provider the app registered first; unless it handles it, the chat screen opens.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.ListActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListActionProvider;
import com.yuntongxun.kitsdk.ui.chatting.model.ECConversation;

import java.util.ArrayList;
import java.util.List;

public class ECConversationListActivity extends ListActivity {

    @Override
    protected void onResume() {
        super.onResume();
        List<String> titles = new ArrayList<String>();
        for (ECConversation conversation : ECDeviceKit.getConversations()) {
            titles.add(conversation.getTitle());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ECConversation conversation = ECDeviceKit.getConversations().get(position);
        ECCustomConversationListActionProvider provider =
                ECDeviceKit.getCustomConversationListActionProvider();
        if (provider == null || !provider.onCustomConversationItemClick(this, conversation)) {
            ECDeviceKit.getIMKitManager().startConversationActivity(conversation.getSessionId(),
                    conversation.getTitle(), null);
        }
    }
}
