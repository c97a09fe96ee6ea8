/*
 * Lists recent IM conversations. It queries the recent contacts from the NIM message service,
 * shows each as its contact id with its last content under it, and opens a peer-to-peer chat when
 * a row is tapped. If the query returns a code other than 200, the empty view shows the
 * request-failure text.
 */
package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息:最近联系人,点击进入聊天。
 */
public class MessageListActivity extends BaseActivity {

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        actionBar();
        mTextView.setText("消息");
        final ListView listView = (ListView) findViewById(R.id.message_list);
        final TextView emptyText = (TextView) findViewById(R.id.message_empty);
        // The empty view stays visible while no adapter is set, which covers the time until the
        // query returns.
        listView.setEmptyView(emptyText);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, final List<RecentContact> result, Throwable exception) {
                if (code != 200) {
                    emptyText.setText(getString(R.string.title_request_im_fail));
                    return;
                }
                List<String> items = new ArrayList<>();
                for (RecentContact contact : result) {
                    // Each row has two lines: the contact id, then the contact's last message
                    // content.
                    items.add(contact.getContactId() + "\n" + contact.getContent());
                }
                listView.setAdapter(new ArrayAdapter<>(MessageListActivity.this, android.R.layout.simple_list_item_1, items));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes result directly, because items was built from
                        // result in the same order, one row per contact.
                        NimUIKit.startP2PSession(MessageListActivity.this, result.get(position).getContactId());
                    }
                });
            }
        });
    }
}
