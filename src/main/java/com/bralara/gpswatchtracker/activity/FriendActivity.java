/*
 * Lists the friends stored for one watch, taken from the WatchInfo in the "watch" extra, and keeps
 * that list in step with the server. initView shows the locally cached friends at once and, for a
 * logged-in user, asks FriendRequest for the server list. Results arrive through the RequestCmd
 * listener that is registered in onCreate and removed in onDestroy. Tapping a row leads through a
 * choice dialog and a confirm dialog to a delete request, and the fields friendInfo and listID
 * carry the chosen friend and row into the delete response.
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

import com.bralara.gpswatchtracker.adapter.AdapterFriend;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.FriendRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.FriendInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.GroupFriendInfoBiz;
import com.bralara.gpswatchtracker.libs.database.bll.GroupInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * 好友列表界面
 *
 */
public class FriendActivity extends BaseActivity implements RequestCmd.IResponseListener,
		CommonHeadView.OnClickLeftBtnListener, AdapterView.OnItemClickListener,
		CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.babylist_lv)
	private ListView list;
	private FriendInfoBiz friendBiz;
	private ArrayList<FriendInfo> friends;
	private AdapterFriend mAdapter;
	private FriendInfo friendInfo;
	private WatchInfo watch;
	/**
	 * -1 means no delete is pending; it holds the adapter position from confirmation until the
	 * delete succeeds or fails.
	 */
	private int listID = -1; // 用于删除好友刷新列表
	int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before initView sends any request, so that responses reach onSuccess and
		// onFail; onDestroy unregisters it.
		RequestCmd.addListenr(this);

		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				100,
				R.string.rightmenu_friend, R.color.common_head_bg_color_other);
		title.addView(mCommonHeadView);
		mCommonHeadView.getRightButton().setVisibility(View.VISIBLE);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);

		setContentView(view);
		ViewUtils.inject(this);
		// initView dereferences watch straight away, so the starting Intent must carry a WatchInfo
		// under "watch".
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		initView();
	}

	private void initView() {

		friendBiz = new FriendInfoBiz(this);// 从本地数据库获取数据
		// Local rows matching this watch's device number are shown first, before the server
		// replies.
		friends = friendBiz.getFriendInfosByMac(watch.getGPSWatchMac());// 根据设备号搜索
		mAdapter = new AdapterFriend(this, friends);
		this.list.setAdapter(mAdapter);
		this.list.setOnItemClickListener(this);
		friendInfo = new FriendInfo();
		if (MyApplication.getInstance().isLogin) {// 判断是否是登录
			// The network check only warns; the query below is still sent.
			if (!MyApplication.getInstance().isNetworkAvailable()) {
				Toast.makeText(this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
			}
			// An empty or null device number stops here, leaving only the cached list on screen.
			if (watch.getGPSWatchMac() == null
					|| "".equals(watch.getGPSWatchMac()))
				return;

			new FriendRequest(this).requestQuery(watch.getGPSWatchMac());
		}
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showChooseDialog(position);
	}

	private void showChooseDialog(final int postition) {

		// friendInfo now refers to the tapped friend; the delete-success branch of onSuccess later
		// removes this object's local id.
		friendInfo = friends.get(postition);

		final String[] item = { "删除好友" };
		DialogSelection.showListDialog(this, friendInfo.getFriendName(), item,
				new DialogSelection.DialogItemClickListener() {
					@Override
					public void confirm(String result) {
						// The dialog returns the chosen text, so the loop maps it back to its
						// index; index 0 is the only option, delete.
						for (int i = 0; i < item.length; i++) {
							if (result.equals(item[i])) {
								switch (i) {
								case 0:// 删除好友
									showAlarmMsgDialog("是否确定要删除"
											+ friendInfo.getFriendName(),
											postition);
									break;
								}
							}
						}
					}
				});
	}

	/**
	 * 删除好友
	 */
	private void showAlarmMsgDialog(String msg, final int position) {
		DialogSelection.showSelectDialog(this, msg,
				new DialogSelection.DialogClickListener() {

					@Override
					public void confirm() {
						// Deleting needs a logged-in session; otherwise only a toast appears and
						// listID stays unchanged.
						if (MyApplication.getInstance().isLogin) {
							// The row position is remembered so that the success response removes
							// the same row from the adapter.
							listID = position;
							FriendInfo friendinfo = friends.get(position);
							new FriendRequest(FriendActivity.this).requestDel(
									watch.getGPSWatchMac(),
									friendinfo.getFriendPhone());
						} else {
							Toast.makeText(FriendActivity.this, "请登录后删除好友",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void cancel() {
					}
				});
	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Seeds the local friend, group and group-member tables with fixed records for one device
	 * number, and points the adapter at every stored friend (getFriendInfos, which is not filtered
	 * by device).
	 */
	private void addFriendTest() {
		FriendInfo friend = null;

		friend = new FriendInfo();
		friend.setFriendDeviceID(141531);
		friend.setFriendID(56);
		friend.setFriendName("张三");
		friend.setFriendPhone("10000000001");
		friend.setFriendSex(0);
		friend.setGPSWatchMac("1100111702018");
		friend.setGroupID(32);
		friendBiz.addFriendInfo(friend);

		friend = new FriendInfo();
		friend.setFriendDeviceID(148641);
		friend.setFriendID(57);
		friend.setFriendName("张三疯");
		friend.setFriendPhone("10000000002");
		friend.setFriendSex(1);
		friend.setGPSWatchMac("1100111702018");
		friend.setGroupID(32);
		friendBiz.addFriendInfo(friend);

		friend = new FriendInfo();
		friend.setFriendDeviceID(14202);
		friend.setFriendID(58);
		friend.setFriendName("张三炮");
		friend.setFriendPhone("10000000003");
		friend.setFriendSex(0);
		friend.setGPSWatchMac("1100111702018");
		friend.setGroupID(32);
		friendBiz.addFriendInfo(friend);

		friend = new FriendInfo();
		friend.setFriendDeviceID(1846531);
		friend.setFriendID(59);
		friend.setFriendName("李四");
		friend.setFriendPhone("10000000004");
		friend.setFriendSex(1);
		friend.setGPSWatchMac("1100111702018");
		friend.setGroupID(12);
		friendBiz.addFriendInfo(friend);

		friend = new FriendInfo();
		friend.setFriendDeviceID(16542315);
		friend.setFriendID(60);
		friend.setFriendName("李四兒");
		friend.setFriendPhone("10000000005");
		friend.setFriendSex(0);
		friend.setGPSWatchMac("1100111702018");
		friend.setGroupID(12);
		friendBiz.addFriendInfo(friend);

		mAdapter.changeDataSet(friendBiz.getFriendInfos());

		GroupInfoBiz groupBiz = new GroupInfoBiz(this);
		GroupInfo group = null;

		group = new GroupInfo();
		group.setGroupID(32);
		group.setGPSWatchMac("1100111702018");
		group.setGroupName("大炮");
		groupBiz.addGroupInfo(group);

		group = new GroupInfo();
		group.setGroupID(12);
		group.setGPSWatchMac("1100111702018");
		group.setGroupName("贰货");
		groupBiz.addGroupInfo(group);

		GroupFriendInfoBiz groupFBiz = new GroupFriendInfoBiz(this);
		GroupFriendInfo gf = null;

		gf = new GroupFriendInfo();
		gf.setGPSWatchMac("1100111702018");
		gf.setGroupID(32);
		gf.setGroupName("大炮");
		gf.setFriendDeviceID(141531);
		gf.setFriendID(56);
		gf.setFriendName("张三");
		gf.setFriendPhone("10000000001");
		gf.setFriendSex(0);
		groupFBiz.addGroupFriendInfo(gf);

		gf = new GroupFriendInfo();
		gf.setGPSWatchMac("1100111702018");
		gf.setGroupID(32);
		gf.setGroupName("大炮");
		gf.setFriendDeviceID(142334);
		gf.setFriendID(52);
		gf.setFriendName("李四");
		gf.setFriendPhone("10000000006");
		gf.setFriendSex(1);
		groupFBiz.addGroupFriendInfo(gf);
	}

	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SYNC_FRIEND_OK:// 查询好友成功
			// The server list replaces the cached one: all local rows for this device are deleted,
			// then each returned friend is inserted with the device number set. For example, 5
			// cached and 3 returned leaves 3 rows, each with the id returned by the insert.
			friends = (ArrayList<FriendInfo>) obj;
			// 存入本地好友表：群组添加成员从这里取，删除好友按本地 id
			for (FriendInfo old : friendBiz.getFriendInfosByMac(watch.getGPSWatchMac())) {
				friendBiz.removeFriendInfo(old.getId());
			}
			for (FriendInfo friend : friends) {
				friend.setGPSWatchMac(watch.getGPSWatchMac());
				// The insert's returned id is stored on the object, so that a later delete can
				// remove the row by its local id.
				friend.setId((int) friendBiz.addFriendInfo(friend));
			}
			mAdapter.changeDataSet(friends);

			if (friends != null && friends.size() > 0) {
				Toast.makeText(this, "获取好友成功", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "无好友信息", Toast.LENGTH_SHORT).show();

			break;
		case TCPdesignator.REFRESH_DELETE_FRIEND_OK:// 删除好友成功
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// Removes the friend chosen in showChooseDialog from the local table by id, then
			// removes the row at listID from the list on screen.
			friendBiz.removeFriendInfo(friendInfo.getId());
			mAdapter.removeItem(listID);
			listID = -1;
			break;
		}
	}

	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SYNC_FRIEND_FAIL:// 查询好友失败
			Toast.makeText(this, "获取好友失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_DELETE_FRIEND_FAIL:// 删除好友失败
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			// The pending position is cleared so that a later response cannot remove a stale row.
			listID = -1;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops responses from reaching this destroyed activity.
		RequestCmd.delListenr(this);
		super.onDestroy();
	}
}
