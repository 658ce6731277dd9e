/*
 * Lets the user pick one friend to add to a group, which is passed in the Intent as "data".
 * initView lists only the stored friends whose ID is not already among the group's stored members.
 * A tap stores the choice in friendInfo and listID, and the header's right button sends the add
 * request for that friend. On success the new member record is built from the group and the chosen
 * friend, saved to the member table, and the screen closes; on failure the screen stays open so
 * the user can try again.
 */
package com.bralara.gpswatchtracker.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.adapter.AdapterGroupFriendAdd;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.libs.database.bll.FriendInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.GroupFriendInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * 添加群成员
 */
public class GroupFriendAddActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, AdapterView.OnItemClickListener,
		CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.babylist_lv)
	private ListView list;

	private FriendInfoBiz friendBiz;
	private GroupFriendInfoBiz groupFriendBiz;
	private GroupInfo groupInfo; // 群信息
	private FriendInfo friendInfo;
	private AdapterGroupFriendAdd mAdapter;
	private ArrayList<FriendInfo> totalFriends; // 全部好友列表
	/**
	 * The list the adapter was built from; positions from onItemClick index straight into it.
	 */
	private ArrayList<FriendInfo> checkFriends; // 可添加的全部好友列表
	private ArrayList<GroupFriendInfo> totalGroupFriends;
	private byte errorCode; // 错误码
	/**
	 * Row of the selected friend; -1 means nothing is chosen yet, and the right button then does
	 * nothing.
	 */
	private int listID = -1;

	/**
	 * The success branch builds the record from friendInfo, so friendInfo must still hold the
	 * friend that was selected when the request was sent.
	 */
	@Override
	protected void handleOtherMessage(int msgID, Object obj) {
		switch (msgID) {
		case TCPdesignator.REFRESH_ADD_GROUP_FRIEND_OK:
			GroupFriendInfo newGroupF = new GroupFriendInfo();
			newGroupF.setGPSWatchMac(groupInfo.getGPSWatchMac());
			newGroupF.setgImgPic(groupInfo.getImgPic());
			newGroupF.setGroupID(groupInfo.getGroupID());
			newGroupF.setGroupName(groupInfo.getGroupName());
			newGroupF.setfImgPic(friendInfo.getImgPic());
			newGroupF.setFriendID(friendInfo.getFriendID());
			newGroupF.setFriendName(friendInfo.getFriendName());
			newGroupF.setFriendDeviceID(friendInfo.getFriendDeviceID());
			newGroupF.setFriendSex(friendInfo.getFriendSex());
			newGroupF.setFriendPhone(friendInfo.getFriendPhone());
			groupFriendBiz.addGroupFriendInfo(newGroupF);
			Toast.makeText(GroupFriendAddActivity.this, "添加群组成员成功",
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		case TCPdesignator.REFRESH_ADD_GROUP_FRIEND_FAIL:
			Toast.makeText(GroupFriendAddActivity.this, "添加群组成员失败",
					Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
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
				46,
				R.string.rightmenu_friend);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);

		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);

		setContentView(view);

		ViewUtils.inject(this);

		// Read after injection but before initView, which needs the group's MAC and ID.
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");

		initView();
	}

	private void initView() {

		friendBiz = new FriendInfoBiz(this);
		groupFriendBiz = new GroupFriendInfoBiz(this);
		friendInfo = new FriendInfo();
		checkFriends = new ArrayList<FriendInfo>();
		totalFriends = new ArrayList<FriendInfo>();
		totalGroupFriends = new ArrayList<GroupFriendInfo>();
		totalGroupFriends = groupFriendBiz.getGroupFriendInfosByMACAndGroupID(
				groupInfo.getGPSWatchMac(), groupInfo.getGroupID());
		totalFriends = friendBiz.getFriendInfos();
		
		// 删去群组中已添加的好友
		for (FriendInfo friend : totalFriends) {
			if (!isHave(friend)) {
				checkFriends.add(friend);
			}
		}

		mAdapter = new AdapterGroupFriendAdd(this, checkFriends);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Returns true as soon as a stored member of this group has the friend's ID, and false when
	 * the member list is empty.
	 */
	public boolean isHave(FriendInfo friend) {
		boolean f = false;
		for (int i = 0; i < totalGroupFriends.size(); i++) {
			if (friend.getFriendID() == totalGroupFriends.get(i).getFriendID()) {
				f = true;
				break;
			}
		}
		return f;
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row becomes the pending choice; tapping another row replaces it before
		// anything is sent.
		friendInfo = checkFriends.get(position);
		listID = position;
		// UI选择
		mAdapter.replaceItem(listID);
	}

	@Override
	public void onClickRight() {
		// Nothing is sent until a friend has been tapped.
		if (listID < 0) {
			return;
		}
		// When offline, only the toast is shown.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			// The reply is handled in handleOtherMessage, where success saves the member and
			// closes this screen.
			MyApplication.getInstance().getTcpClient().send(TCPCommand.addGroupFriendInfo(MyApplication.getInstance().sid, groupInfo, friendInfo));
		}
	}
}
