/*
 * Shows the group list of one watch, which is passed in the Intent as "watch". initView fills the
 * list from the local group table and sends a request for the server's groups, and
 * handleOtherMessage merges the synced groups and completes deletes. Tapping a row opens a
 * three-choice dialog: view members, edit the group, or send a delete request. A delete spans two
 * calls that share state: showChooseDialog stores the chosen group in groupInfo and its row in
 * groupListID, and the delete-success branch reads both. onRestart reloads the list from the table
 * each time the screen comes back.
 */
package com.bralara.gpswatchtracker.activity;

import android.content.Intent;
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

import com.bralara.gpswatchtracker.adapter.AdapterGroup;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.GroupInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class GroupActivity extends BaseActivity implements
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.babylist_lv)
	private ListView list;

	private WatchInfo watch; // 手表信息
	private AdapterGroup mAdapter;
	private GroupInfoBiz groupBiz;
	/**
	 * Group picked in the most recent dialog; the delete-success branch removes this group's
	 * record from the table.
	 */
	private GroupInfo groupInfo;

	private byte errorCode; // 错误码
	/**
	 * Row index of the group whose delete request is outstanding; either delete reply resets it to
	 * -1.
	 */
	private int groupListID;
	int which = 0;

	/**
	 * On sync success each group is merged by ID: a known group has its name and member count
	 * overwritten and its row replaced, while an unknown one is stored with this watch's MAC and
	 * appended. Groups that are stored locally but missing from the reply are left untouched.
	 */
	@Override
	protected void handleOtherMessage(int msgID, Object obj) {
		switch (msgID) {
		case TCPdesignator.REFRESH_SYNC_GROUP_OK:
			@SuppressWarnings("unchecked")
			ArrayList<GroupInfo> datas = (ArrayList<GroupInfo>) obj;
			// A null or empty reply skips the merge but still shows the success toast.
			if (datas != null && datas.size() > 0) {
				for (GroupInfo data : datas) {
					if (groupBiz.isHaveThisGroupInfo(data.getGroupID())) {
						GroupInfo existG = groupBiz.getThisGroupInfo(data
								.getGroupID());
						existG.setGroupName(data.getGroupName());
						existG.setFriendNum(data.getFriendNum());
						groupBiz.updateGroupInfo(existG);
						mAdapter.replaceItem(existG);
					} else {
						GroupInfo newGroup = new GroupInfo();
						newGroup.setGPSWatchMac(watch.getGPSWatchMac());
						newGroup.setGroupID(data.getGroupID());
						newGroup.setGroupName(data.getGroupName());
						newGroup.setFriendNum(data.getFriendNum());
						groupBiz.addGroupInfo(newGroup);
						mAdapter.addData(newGroup);
					}
				}
			}
			Toast.makeText(this, "获取群组成功", Toast.LENGTH_SHORT).show();

			break;
		case TCPdesignator.REFRESH_SYNC_GROUP_FAIL:
			Toast.makeText(this, "获取群组失败", Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			break;
		// Depends on groupInfo and groupListID still holding the values they had when the delete
		// was sent.
		case TCPdesignator.REFRESH_DELETE_GROUP_OK:
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// 更新UI数据
			groupBiz.removeGroupInfo(groupInfo.getId());
			mAdapter.removeItem(groupListID);
			groupListID = -1;
			break;
		case TCPdesignator.REFRESH_DELETE_GROUP_FAIL:
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			errorCode = (Byte) obj;
			groupListID = -1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(this, R.layout.common_view, null);

		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);

		// On API 19 and above the status and navigation bars are made translucent, so a coloured
		// TextView the height of the status bar is placed above the header to fill the space
		// beneath it.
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
				5, R.string.rightmenu_group);
		title.addView(mCommonHeadView);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);

		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);

		View main = View.inflate(this, R.layout.activity_watchlist, null);
		body.addView(main);

		setContentView(view);

		// Injection runs after setContentView so that the @ViewInject list is found in the
		// inflated layout.
		ViewUtils.inject(this);

		// Read before initView, which needs the watch's MAC for the group request.
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");

		initView();
	}

	private void initView() {
		groupBiz = new GroupInfoBiz(this);
		mAdapter = new AdapterGroup(this, groupBiz.getGroupInfos());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		groupInfo = new GroupInfo();
		// Asks the server for this watch's groups; the stored groups are already shown in the
		// meantime.
		MyApplication.getInstance().getTcpClient().send(TCPCommand.getGroupInfos(MyApplication.getInstance().sid, watch.getGPSWatchMac()));
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		Intent intent = new Intent(this, GroupInfoActivity.class);
		intent.putExtra("watch", watch);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showChooseDialog(position);
	}

	private void showChooseDialog(final int position) {
		// Indexes the table's list with the adapter position, so both must list groups in the same
		// order.
		groupInfo = groupBiz.getGroupInfos().get(position);
		final String[] item;
		item = new String[] { "群员信息", "编辑群信息", "删除群" };
		DialogSelection.showListDialog(GroupActivity.this,
				groupInfo.getGroupName(), item, new DialogSelection.DialogItemClickListener() {

					@Override
					public void confirm(String result) {
						// The chosen label is matched back to its index in item; for example,
						// picking the third label gives i = 2, which is the delete branch.
						for (int i = 0; i < item.length; i++) {
							if (result.equals(item[i])) {
								switch (i) {
								case 0:
									Intent intent = new Intent(
											GroupActivity.this,
											GroupFriendActivity.class);
									intent.putExtra("watch",
											watch);
									intent.putExtra("data",
											groupInfo);
									startActivity(intent);
									break;
								case 1:
									Intent intent1 = new Intent(
											GroupActivity.this,
											GroupInfoActivity.class);
									intent1.putExtra("data",
											groupInfo);
									startActivity(intent1);
									break;
								case 2:
									// When offline, the toast is shown and nothing else happens.
									if (!MyApplication.getInstance()
											.isNetworkAvailable()) {
										Toast.makeText(GroupActivity.this,
												"网络不稳定，请检查网络", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// Recorded only when the request is actually sent, after the
									// network check has passed.
									groupListID = position;
									MyApplication.getInstance().getTcpClient().send(TCPCommand.deleteGroupInfo(MyApplication.getInstance().sid, groupInfo));
									break;
								default:
									break;
								}
							}
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		// Reloads from the table so that changes stored while another screen was on top show up
		// here.
		mAdapter.changeDataSet(groupBiz.getGroupInfos());
		super.onRestart();
	}
}
