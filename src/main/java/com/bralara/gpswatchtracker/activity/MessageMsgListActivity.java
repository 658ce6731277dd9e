/*
 * Lists the stored messages for the current watch and lets the user open or clear them. onCreate
 * first removes that watch's unread count from the application-wide counters, then initView loads
 * the watch's records from the database into the adapter. Tapping a row marks it read, saves it
 * and opens MessageMsgDetailsActivity with request code 1. onActivityResult drops the row when the
 * details screen reports a deletion with result 2.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.MessageMsgListAdapter;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class MessageMsgListActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.alarmmsg_lv)
    private ListView messageMsgList;

    private MessageMsgListAdapter mAdapter;
    private ArrayList<MessageMsgInfo> messages;
    private MessageMsgInfo messageMsgInfo;
    private MessageMsgBiz messageMsgBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.common_view, null);
        LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);

        CommonHeadView mCommonHeadView = new CommonHeadView(this, 12, R.string.alarmmsglist_title);
        title.addView(mCommonHeadView);
        mCommonHeadView.setOnClickLeftListener(this);
        mCommonHeadView.setOnClickRightListener(this);
        LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
        View main = View.inflate(this, R.layout.activity_alarmmsglist, null);
        body.addView(main);
        setContentView(view);

        ViewUtils.inject(this);
        // Unread counts are kept per watch MAC in msg_map, with msg_2 as their running total.
        // Opening this list subtracts this watch's count and removes its entry; for example, a
        // total of 5 with 3 for this watch drops to 2.
        if (MyApplication.getInstance().mCurrentWatch != null && MyApplication.getInstance().msg_map
				.containsKey(MyApplication.getInstance().mCurrentWatch
						.getGPSWatchMac())) {
			int mcount = MyApplication.getInstance().msg_map
					.get(MyApplication.getInstance().mCurrentWatch
							.getGPSWatchMac());
			MyApplication.getInstance().msg_2-=mcount;
			MyApplication.getInstance().msg_map
					.remove(MyApplication.getInstance().mCurrentWatch
							.getGPSWatchMac());
		}
        messageMsgBiz = new MessageMsgBiz(this);
        initView();
    }

    private void initView() {
        // Starts as an empty list so that onClickRight and the adapter still work when no watch is
        // selected.
        messages = new ArrayList<MessageMsgInfo>();
        if(MyApplication.getInstance().mCurrentWatch!=null){
        	Log.e("infomacs","mCurrentWatch不为空========");
            messages = messageMsgBiz.getMessageMsgInfos(MyApplication.getInstance().mCurrentWatch.getGPSWatchMac());
        }
        mAdapter = new MessageMsgListAdapter(this, messages);
        messageMsgList.setAdapter(mAdapter);
        messageMsgList.setOnItemClickListener(this);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // With no records, the clear action only shows a toast instead of the confirmation dialog.
        if (messages.size() == 0) {
            Toast.makeText(this, "暂无消息记录", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        DialogSelection.showSelectDialog(this, "清空历史记录", new DialogSelection.DialogClickListener() {

            @Override
            public void confirm() {
                for (MessageMsgInfo alarm : messages) {
                    messageMsgBiz.removeMessagMsgInfo(alarm.getId());
                }
                // Each record was already deleted from the database by id, so the list is emptied
                // in place and the adapter is told to redraw.
                messages.clear();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The read flag is stored as the string "true" and written back to the database before the
        // details screen opens.
        messages.get(position).setIsRead("true");
        messageMsgBiz.updateMessagMsgInfo(messages.get(position));

        // The tapped record is kept so that onActivityResult knows which row to remove if the
        // details screen deletes it.
        messageMsgInfo = messages.get(position);
        //查看详情吧
        Intent intent = new Intent(this, MessageMsgDetailsActivity.class);
        intent.putExtra("MessageMsgInfo", messages.get(position));
        startActivityForResult(intent, 1);
		
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 means the record was deleted there, so the row is dropped locally. Result 3,
        // sent on header back or missing data, only refreshes the list so the read state can show.
        // Any other result, such as the default from a plain back key, changes nothing.
        if (requestCode == 1 && resultCode == 2) {
            if (messageMsgInfo != null && messages.contains(messageMsgInfo)) {
                messages.remove(messageMsgInfo);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == 3) {
		       mAdapter.notifyDataSetChanged();
		}
    }
}
