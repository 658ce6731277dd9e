/*
 * Shows the members of one group, with the group passed in the Intent as "data" and the watch as
 * "watch". initView fills the list from the local member table by the group's MAC and ID and asks
 * the server for the member list; handleOtherMessage stores and shows any member whose friend ID
 * is not stored yet. Deleting takes three steps that share listId and groupFriends: refreshSyncBtn
 * records the row and reloads the list, the confirm dialog sends the request, and the success
 * reply removes that row from the table and the adapter. The header's right button opens the
 * add-member screen, and onRestart reloads the list when the user returns.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AdapterGroupFriend;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.FriendInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.GroupFriendInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * 群组成员界面
 */
public class GroupFriendActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.babylist_lv)
	private ListView list;

	private GroupInfo groupInfo; // 群组信息
	private WatchInfo watch; // 手表信息
	private FriendInfoBiz friendBiz;
	private GroupFriendInfoBiz groupFriendBiz;
	private FriendInfo friendInfo;
	private AdapterGroupFriend mAdapter;
	/**
	 * Snapshot from the table that listId indexes into; it is reassigned only in initView and
	 * refreshSyncBtn.
	 */
	private ArrayList<GroupFriendInfo> groupFriends; // 群成员数据
	private ArrayList<FriendInfo> friends;
	private byte errorCode; // 错误码
	/**
	 * Row of the member whose deletion is pending; -1 when there is none.
	 */
	private int listId = -1;

	/**
	 * Sync only adds members: stored members are neither updated nor removed, even when the reply
	 * leaves them out.
	 */
	@Override
	protected void handleOtherMessage(int msgID, Object obj) {
		switch (msgID) {
		case TCPdesignator.REFRESH_SYNC_GROUP_FRIEND_OK:
			@SuppressWarnings("unchecked")
			ArrayList<FriendInfo> datas = (ArrayList<FriendInfo>) obj;
			if (datas != null && datas.size() > 0) {
				for (FriendInfo data : datas) {
					// Membership is decided by friend ID alone; the group fields come from
					// groupInfo and the friend fields come from the reply.
					if (!hasGroupFriend(data)) {
						GroupFriendInfo newGroupF = new GroupFriendInfo();
						newGroupF.setGPSWatchMac(groupInfo.getGPSWatchMac());
						newGroupF.setgImgPic(groupInfo.getImgPic());
						newGroupF.setGroupID(groupInfo.getGroupID());
						newGroupF.setGroupName(groupInfo.getGroupName());
						newGroupF.setfImgPic(data.getImgPic());
						newGroupF.setFriendID(data.getFriendID());
						newGroupF.setFriendName(data.getFriendName());
						newGroupF.setFriendDeviceID(data.getFriendDeviceID());
						newGroupF.setFriendSex(data.getFriendSex());
						newGroupF.setFriendPhone(data.getFriendPhone());
						groupFriendBiz.addGroupFriendInfo(newGroupF);
						mAdapter.addData(newGroupF);
					}
				}
			}
			Toast.makeText(this, "获取群组成员成功", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_SYNC_GROUP_FRIEND_FAIL:
			Toast.makeText(this, "获取群组成员失败", Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			break;
		case TCPdesignator.REFRESH_DELETE_GROUP_FRIEND_OK:
			// Uses the same listId on both groupFriends and the adapter, which holds only while
			// the adapter rows match the snapshot taken in refreshSyncBtn.
			groupFriendBiz.removeGroupFriendInfo(groupFriends.get(listId)
					.getId());
			mAdapter.removeItem(listId);
			listId = -1;
			Toast.makeText(GroupFriendActivity.this, "删除群组成员成功",
					Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_DELETE_GROUP_FRIEND_FAIL:
			Toast.makeText(GroupFriendActivity.this, "删除群组成员失败",
					Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			listId = -1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the header is built, because the header shows the group's
		// name.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(this, R.layout.common_view, null);

		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);

		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil
							.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				5,
				groupInfo.getGroupName());
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);

		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);

		setContentView(view);

		// Runs after setContentView so that the injected list is found in the inflated layout.
		ViewUtils.inject(this);

		initView();
	}

	private void initView() {
		groupFriendBiz = new GroupFriendInfoBiz(this);
		friendBiz = new FriendInfoBiz(this);
		groupFriends = groupFriendBiz.getGroupFriendInfosByMACAndGroupID(
				groupInfo.getGPSWatchMac(), groupInfo.getGroupID());
		mAdapter = new AdapterGroupFriend(this, groupFriends);
		list.setAdapter(mAdapter);
		friendInfo = new FriendInfo();
		friends = new ArrayList<FriendInfo>();
		// Requests the server's member list for this group; the stored members are shown in the
		// meantime.
		MyApplication.getInstance().getTcpClient().send(TCPCommand.getGroupFriendInfos(MyApplication.getInstance().sid, groupInfo));
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		Intent intent = new Intent(this, GroupFriendAddActivity.class);
		intent.putExtra("data", groupInfo);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		// Reloads from the table on return, which picks up a member saved by the add screen;
		// groupFriends itself is not reassigned here.
		mAdapter.changeDataSet(groupFriendBiz
				.getGroupFriendInfosByMACAndGroupID(groupInfo.getGPSWatchMac(),
						groupInfo.getGroupID()));
		super.onRestart();
	}

	/**
	 * Starts deleting the member at position. It reloads groupFriends so the index refers to
	 * current table rows, then asks for confirmation using that member's name. For example,
	 * position 2 sets listId to 2 and names the third stored member.
	 */
	public void refreshSyncBtn(int position) {
		listId = position;
		groupFriends = groupFriendBiz.getGroupFriendInfosByMACAndGroupID(
				groupInfo.getGPSWatchMac(), groupInfo.getGroupID());
		showAlarmMsgDialog(
				"是否确定要删除" + groupFriends.get(position).getFriendName(),
				position);
	}

	/**
	 * Linear scan over a fresh query of this group's stored members, comparing friend IDs with ==;
	 * an empty result gives false.
	 */
	private boolean hasGroupFriend(FriendInfo data) {
		for (GroupFriendInfo gf : groupFriendBiz.getGroupFriendInfosByMACAndGroupID(
				groupInfo.getGPSWatchMac(), groupInfo.getGroupID())) {
			if (gf.getFriendID() == data.getFriendID()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Confirm sends the delete request only when the network is available; when offline it shows a
	 * toast instead and listId stays set.
	 */
	private void showAlarmMsgDialog(String msg, final int position) {
		DialogSelection.showSelectDialog(GroupFriendActivity.this, msg,
				new DialogSelection.DialogClickListener() {

					@Override
					public void confirm() {
						// Cancelling leaves listId as set.
						if (!MyApplication.getInstance().isNetworkAvailable()) {
							Toast.makeText(MyApplication.getInstance(),
									"网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
						} else {
							MyApplication.getInstance().getTcpClient().send(TCPCommand.deleteGroupFriendInfo(MyApplication.getInstance().sid, groupFriends.get(position)));
						}
					}

					@Override
					public void cancel() {

					}
				});
	}
}
