/*
 * Lets the user create a group for a watch or view an existing one, choosing the mode from whether
 * the launching intent carries a GroupInfo under "data". In add mode the header's right button
 * builds newGroup from the watch's MAC, the typed name and the cropped picture URI, then sends it
 * over the app's TCP client. handleOtherMessage later receives the add result, copies the server's
 * group ID into that same newGroup, stores it through GroupInfoBiz and closes the screen. The
 * picture comes from a camera-or-gallery dialog whose result is cropped and read back in
 * onActivityResult. In update mode the fields are only filled in.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.GroupInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPCommand;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.utils.ImageUtils;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class GroupInfoActivity extends BaseActivity implements
		View.OnClickListener, CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	@ViewInject(R.id.groupinfo_img)
	private ImageView headPic;
	
	@ViewInject(R.id.groupinfo_name)
	private ClearEditText name;
	
	@ViewInject(R.id.groupinfo_time)
	private TextView time;

	/**
	 * Watch the group belongs to, taken from the "watch" extra; its MAC is copied into every new
	 * group, so add mode needs it to be non-null.
	 */
	private WatchInfo watch;
	private String imgUri;// 裁剪后的图片的Uri路径
	/**
	 * Group built by onClickRight and waiting for the server's reply; handleOtherMessage fills in
	 * its ID, so the success message has to follow a send from this screen.
	 */
	private GroupInfo newGroup;
	/**
	 * Existing group passed in as "data"; a non-null value selects update mode.
	 */
	private GroupInfo group;
	
	private ArrayList<GroupInfo> groups;

	private GroupInfoBiz groupBiz;
	
	/**
	 * Either OP_TYPE_ADD or OP_TYPE_UPDATE, fixed in onCreate before initView reads it.
	 */
	private int opType;
	private static final int OP_TYPE_ADD = 1;
	private static final int OP_TYPE_UPDATE = 2;
	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		// 添加信息成功
		case TCPdesignator.REFRESH_ADD_GROUP_OK: {
			// obj carries the group as created on the server; only its ID is taken, and the rest
			// of the stored record is what the user entered.
			GroupInfo group = (GroupInfo) obj;
			newGroup.setGroupID(group.getGroupID());
			// The group is saved locally only after the server accepted it, so the local table
			// holds server-assigned IDs.
			groupBiz.addGroupInfo(newGroup);
			Toast.makeText(GroupInfoActivity.this, "添加成功", Toast.LENGTH_SHORT)
					.show();
			finish();
			break;
		}
		// 添加信息失败
		case TCPdesignator.REFRESH_ADD_GROUP_FAIL: {
			Toast.makeText(GroupInfoActivity.this, "添加失败", Toast.LENGTH_SHORT)
					.show();
			byte errorNo = (Byte) obj;
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		
		// title bar of common
		LinearLayout title = (LinearLayout) view
				.findViewById(R.id.common_view_title);
		// 沉浸式状态栏 适配4.4系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//动态改变状态栏的颜色，加的一个View
			TextView tv = new TextView(this);
			// On Android 4.4 and later the translucent flags below let content draw under the
			// status bar, so a view as tall as SystemUtil.getStatusHeight is added first to the
			// title area to fill that space and keep the header below it.
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// 46 and the title string configure the shared header; this screen listens to both its
		// left and right buttons.
		CommonHeadView mCommonHeadView = new CommonHeadView(this,
				46,
				R.string.groupinfo_title);
		title.addView(mCommonHeadView);
		// 给左侧的图片添加类监听，用图片作为返回按钮
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		// body of common
		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_groupinfo, null);
		body.addView(main);
		setContentView(view);
		// Fills the @ViewInject fields and binds @OnClick, which needs the content view set just
		// above.
		ViewUtils.inject(this);

		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		groupBiz = new GroupInfoBiz(this);
		group = (GroupInfo) getIntent().getSerializableExtra("data");
		if (group != null) {
			opType = OP_TYPE_UPDATE;
		} else {
			opType = OP_TYPE_ADD;	
		}
		initView();
	}
	/**
	 * 初始化界面的值
	 */
	private void initView() {
		if (opType == OP_TYPE_UPDATE) {
			ImageLoader.getInstance().displayImage(group.getImgPic(), headPic,
					MyApplication.getInstance().getOptionsUser());
			name.setText(group.getGroupName());
		}
		// Shows the current time in both modes, not a time stored on the group.
		time.setText(CalendarUtil.getNowTime());
	}
	@Override
	public void onClickRight() {
		// Update mode has no save action here: the right button only closes the screen.
		if (opType == OP_TYPE_UPDATE) {
			finish();
		} else {
			// Only an exactly empty name is rejected; a name made of spaces passes.
			if (name.getText().toString().equals("")) {
				Toast.makeText(this, "请输入群名称", Toast.LENGTH_SHORT).show();
			} else {
				newGroup = new GroupInfo();
				newGroup.setGPSWatchMac(watch.getGPSWatchMac());
				// imgUri is still null when no crop has finished, so the group is then sent with
				// an empty image string.
				if (imgUri != null)
					newGroup.setImgPic(imgUri);
				else
					newGroup.setImgPic("");
				newGroup.setGroupName(name.getText().toString());
				// Without a network only a toast is shown and nothing is sent; newGroup has
				// already been replaced, so a later tap builds it afresh.
				if (!MyApplication.getInstance().isNetworkAvailable()) {
					Toast.makeText(GroupInfoActivity.this, "网络不稳定，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// The request carries the application's session id; the reply comes back later
					// as a REFRESH_ADD_GROUP_* flag in handleOtherMessage.
					MyApplication.getInstance().getTcpClient().send(TCPCommand.addGroupInfo(MyApplication.getInstance().sid, newGroup));
				}
			}
		}
	}
	@Override
	public void onClickLeft() {
		// 左侧图片点击事件
		finish();
	}
	/**
	 * xUtils wires this method to the picture view during inject, so tapping the picture opens the
	 * source dialog.
	 */
	@OnClick({ R.id.groupinfo_img })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupinfo_img:
			showImagePickDialog();
			break;

		default:
			break;
		}
	}
	/**
	 * 选择图片的对话框
	 */
	private void showImagePickDialog() {
		String title = "获取图片方式";
		// 设置列表显示的item
		String[] choices = new String[] { "拍照", "从手机中选择" };
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(choices, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the index into choices: 0 opens the camera and 1 the local
						// gallery, and both hand their result back through onActivityResult.
						switch (which) {
						case 0:
							ImageUtils.openCameraImage(GroupInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(GroupInfoActivity.this);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("返回", null).show();
	}
	/**
	 * 处理图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step leaves the current picture and imgUri
		// unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		// 打开本地图库绘图
			case 5002:
				if (data != null && data.getData() != null)
					ImageUtils.cropImage(GroupInfoActivity.this, data.getData());
				break;
			// 打开相机拍照绘图
			case 5001:
				// Camera result: the code reads the capture path that ImageUtils keeps in a static
				// field, not anything from the intent.
				if (ImageUtils.imageUriFromCamera != null)
					ImageUtils.cropImage(GroupInfoActivity.this, ImageUtils.imageUriFromCamera);
				break;
			// 裁剪照片，将路径赋值给头像图片
			case 5003:
				if (ImageUtils.cropImageUri != null) {
					// Both the string kept for the next save and the preview come from
					// ImageUtils.cropImageUri.
					imgUri = ImageUtils.cropImageUri.toString();
					Log.i("", "生成的照片输出路径：" + imgUri);
					headPic.setImageURI(ImageUtils.cropImageUri);
				}
				break;
		}
	}

}
