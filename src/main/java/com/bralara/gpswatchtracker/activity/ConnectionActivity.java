/*
 * Lets the user pick how they relate to a watch's wearer, either from six preset images or by
 * typing a custom relation, then returns the choice to the caller or uploads the whole watch
 * profile and stores it locally. onClick sets connection to 1–7, and initView redraws the six
 * images and sets connectionStr to match. onClickRight validates the choice and branches on
 * whether a connectionId extra was passed in; when the user is logged in it shows the wait dialog
 * and calls save. save posts the profile, and on success it stores the watch through WatchInfoBiz,
 * opens MainActivity and finishes the earlier setup screens through their static aInstance fields.
 * handleOtherMessage handles TCP bind and sync results, closing the same dialog and, on sync
 * success, finishing the same chain of screens.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.Infodesignator;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设备关系Activity
 */
public class ConnectionActivity extends BaseActivity implements View.OnClickListener,
		CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

	/**
	 * Filled by ViewUtils.inject in onCreate. Its trimmed text becomes the relation name only when
	 * connection is 7.
	 */
	@ViewInject(R.id.connection_et_other)
	private EditText et;
	@ViewInject(R.id.connection_img1)
	private ImageView img1;
	@ViewInject(R.id.connection_img2)
	private ImageView img2;
	@ViewInject(R.id.connection_img3)
	private ImageView img3;
	@ViewInject(R.id.connection_img4)
	private ImageView img4;
	@ViewInject(R.id.connection_img5)
	private ImageView img5;
	@ViewInject(R.id.connection_img6)
	private ImageView img6;

	// 1~6 = 预设关系, 7 = 其它(手动输入)
	private int connection;
	/**
	 * Profile taken from the "watch" extra. onClickRight writes the chosen relation into it before
	 * save uploads it.
	 */
	private WatchInfo watch;
	/**
	 * Local store for watch records, used by both the upload callback and the TCP result handler.
	 */
	private WatchInfoBiz watchBiz;
	/**
	 * Wait dialog shown while save runs. It is closed by the upload callback, by a missing
	 * network, by the back key or in onDestroy.
	 */
	private Dialog hintDialog;

	private String connectionStr = "";// 其它
	/**
	 * Stays -1 when no "connectionId" extra was given. Any other value makes onClickRight hand the
	 * choice back to the caller instead of saving.
	 */
	private int connectionId;
	/**
	 * Holds the Byte payload of the latest bind or sync failure message.
	 */
	private byte errorCode = -1;
	/**
	 * Static handle set in onCreate so the success paths can finish this screen alongside the
	 * other setup screens that expose the same field.
	 */
	public static Activity aInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View aview = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) aview
				.findViewById(R.id.common_view_title);
		// On API 19 and above the bars are made translucent so content draws under them. A
		// TextView as tall as the status bar is added first to fill that area with the status
		// colour.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The header's left button closes the screen and its right button confirms through
		// onClickRight.
		CommonHeadView mCommonHeadView = new CommonHeadView(this, 21,
				R.string.connection_tv_title);
		mCommonHeadView.setOnClickLeftListener(this);
		mCommonHeadView.setOnClickRightListener(this);
		title.addView(mCommonHeadView);
		LinearLayout body = (LinearLayout) aview
				.findViewById(R.id.common_view_body);
		View main = View.inflate(this, R.layout.activity_connection, null);
		body.addView(main);
		setContentView(aview);
		// Runs after setContentView so the @ViewInject ids resolve within the inflated tree and
		// the @OnClick handler gets bound.
		ViewUtils.inject(this);

		aInstance=this;
		watchBiz = new WatchInfoBiz(this);
		watch = (WatchInfo) getIntent().getSerializableExtra("watch");
		connectionId = getIntent().getIntExtra("connectionId", -1);

		hintDialog = DialogHint.createDialog(this,
				R.string.first_adddevice_dialog_msg);

		// connection is still 0 here, so initView falls to default and leaves the images and
		// connectionStr unchanged until the user taps an option.
		initView(connection);
	}

	/**
	 * Marks only the image for con as selected and sets connectionStr to that option's label. For
	 * 7, all six images show unselected and connectionStr is cleared so the text is read from et
	 * on confirm. Any value outside 1–7 changes nothing.
	 */
	private void initView(int con) {
		switch (con) {
		case 1:
			img1.setImageResource(R.drawable.connection_img1_select);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = getResources().getString(R.string.connection_tv1);
			break;
		case 2:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_select);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = getResources().getString(R.string.connection_tv2);
			break;
		case 3:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_select);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = getResources().getString(R.string.connection_tv3);
			break;
		case 4:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_select);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = getResources().getString(R.string.connection_tv4);
			break;
		case 5:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_select);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = getResources().getString(R.string.connection_tv5);
			break;
		case 6:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_select);
			connectionStr = getResources().getString(R.string.connection_tv6);
			break;
		case 7:
			img1.setImageResource(R.drawable.connection_img1_unselect);
			img2.setImageResource(R.drawable.connection_img2_unselect);
			img3.setImageResource(R.drawable.connection_img3_unselect);
			img4.setImageResource(R.drawable.connection_img4_unselect);
			img5.setImageResource(R.drawable.connection_img5_unselect);
			img6.setImageResource(R.drawable.connection_img6_unselect);
			connectionStr = "";
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickRight() {
		// Custom text is capped at 8 characters after trimming. A 9-character entry shows a toast
		// and keeps the screen open.
		if (connection == 7) {
			connectionStr = et.getText().toString().trim();
			if (connectionStr.length() > 8) {
				Toast.makeText(this, "关系过于复杂", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// When opened with connectionId, the method returns connection and connectionStr under
		// RESULT_CONNECTION without the empty check or upload. An untouched screen therefore
		// returns 0 and an empty string.
		if (connectionId != -1) {
			Intent data = new Intent();
			data.putExtra("connection", connection);
			data.putExtra("connectionStr", connectionStr);
			setResult(Infodesignator.RESULT_CONNECTION, data);
			finish();
			return;
		}
		// Rejects an empty relation, for example when no option was tapped or the custom text is
		// blank.
		if ("".equals(connectionStr.trim()) || connectionStr == null) {
			Toast.makeText(this,
					this.getResources().getString(R.string.connection_et_other),
					Toast.LENGTH_SHORT).show();
			return;
		}

		watch.setConnection(connection);
		watch.setConnectionName(connectionStr);
		Log.e("info", "是否绑定：" + watch.getIsBind());
		// 绑定并保存设备
		if (MyApplication.getInstance().isLogin) {
			showHintDialog();
			save(watch.getGPSWatchMac(), watch);
		}else {
			// 未登录时提示并关闭页面
			Toast.makeText(this, "登录后绑定设备", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * All six images and the text field route here, so tapping the field selects custom option 7.
	 * Tapping the option already chosen skips initView.
	 */
	@OnClick({ R.id.connection_img1, R.id.connection_img2, R.id.connection_img3,
			R.id.connection_img4, R.id.connection_img5, R.id.connection_img6,
			R.id.connection_et_other })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connection_img1:
			if (connection != 1) {
				connection = 1;
				initView(connection);
			}
			break;
		case R.id.connection_img2:
			if (connection != 2) {
				connection = 2;
				initView(connection);
			}
			break;
		case R.id.connection_img3:
			if (connection != 3) {
				connection = 3;
				initView(connection);
			}
			break;
		case R.id.connection_img4:
			if (connection != 4) {
				connection = 4;
				initView(connection);
			}
			break;
		case R.id.connection_img5:
			if (connection != 5) {
				connection = 5;
				initView(connection);
			}
			break;
		case R.id.connection_img6:
			if (connection != 6) {
				connection = 6;
				initView(connection);
			}
			break;
		case R.id.connection_et_other:
			Log.e("info", connection + ", connectionStr=" + connectionStr);
			if (connection != 7) {
				connection = 7;
				initView(connection);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles TCP bind and device-sync result types. On the failure types, obj carries a Byte
	 * error code.
	 */
	@Override
	protected void handleOtherMessage(int type, Object obj) {
		switch (type) {
		case TCPdesignator.REFRESH_BIND_OK:
			// A successful bind marks the watch bound and stores it locally.
			watch.setIsBind("true");
			Log.e("infomacs", "发送绑定协议" + watch.getGPSWatchType());
			watchBiz.addWatchInfo(watch);
			break;
		case TCPdesignator.REFRESH_BIND_FAIL:
			errorCode = (Byte) obj;
			Toast.makeText(this, "设备绑定失败", Toast.LENGTH_SHORT).show();
			break;
		// Sync success closes the dialog, stores the watch, opens MainActivity with it and
		// finishes this and the earlier setup screens. LoginActivity is finished only when its
		// instance is non-null.
		case TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_OK:
			if (hintDialog.isShowing()) {
				closeHintDialog();
			}
			Toast.makeText(this, "添加设备成功", Toast.LENGTH_SHORT).show();
			watchBiz.addWatchInfo(watch);
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("watch", watch);
			startActivity(intent);
			MyApplication.getInstance().isForLeftMenuOther=false;
			aInstance.finish();
			HeightActivity.aInstance.finish();
			SexActivity.aInstance.finish();
			FirstWatchInfoActivity.aInstance.finish();
			if (LoginActivity.aInstance != null) {
				LoginActivity.aInstance.finish();
			}
			break;
		case TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_FAIL:
			if (hintDialog.isShowing()) {
				closeHintDialog();
			}
			errorCode = (Byte) obj;
			Toast.makeText(this, "添加设备失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it does not outlive its activity's window.
		if (hintDialog.isShowing()) {
			closeHintDialog();
		}
	
	}

	/**
	 * Closes the wait dialog on the back key's down event. Returning false still lets the dialog's
	 * default key handling run.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 等待对话框显示时，按下返回键关闭该对话框
				closeHintDialog();
			}
			return false;
		}
	};

	/**
	 * The key listener is attached each time the dialog is shown.
	 */
	private void showHintDialog() {
		hintDialog.show();
		hintDialog.setOnKeyListener(onKeyListener);
	}

	/** 关闭等待对话框 */
	private void closeHintDialog() {
		hintDialog.dismiss();
	}
	
	/**
	 * 将设备信息提交到服务器，成功后保存到本地数据库并进入首页
	 * 
	 * @param imei
	 * @param nwatch
	 */
	public void save(String imei,final WatchInfo nwatch) {
		// With no network the method only warns and closes the wait dialog, so nothing is saved.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			// 请检查网络
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
			closeHintDialog();
		} else {
			// The content object copies the watch's fields plus imei, and the outer object adds
			// the stored phone and password. Both travel as form fields, with arg1 set to
			// "editimei" and arg2 set to the JSON text.
			JsonObject content = new JsonObject();
			content.addProperty("birthday", nwatch.getBirthday());
			content.addProperty("connectionName",nwatch.getConnectionName());
			content.addProperty("connection", nwatch.getConnection());
			content.addProperty("height", nwatch.getHeight());
			content.addProperty("imgPic", nwatch.getImgPic());
			content.addProperty("name", nwatch.getName());
			content.addProperty("sex", nwatch.getSex());
			content.addProperty("age", nwatch.getAge());
			content.addProperty("phone", nwatch.getPhone());
			content.addProperty("weight", nwatch.getWeight());
			content.addProperty("place", nwatch.getPlace());
			content.addProperty("idcard", nwatch.getIdcard());
			content.addProperty("step", nwatch.getStep());
			content.addProperty("GPSWatchBLEMac", nwatch.getGPSWatchBLEMac());
			content.addProperty("GPSWatchMac", nwatch.getGPSWatchMac());
			content.addProperty("isBind", nwatch.getIsBind());

			content.addProperty("GPSWatchType", nwatch.getGPSWatchType());

			content.addProperty("imei", imei);

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", spUtil.getPhone());
			jsonObj.addProperty("password", spUtil.getPassword());
			jsonObj.addProperty("imei", imei);
			jsonObj.add("content", content);

			AjaxParams params = new AjaxParams();
			params.put("arg1", "editimei");
			params.put("arg2", jsonObj.toString());

			// The dialog is closed on both failure and success before any result is shown.
			Callback callback = new Callback(tag) {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					closeHintDialog();
					Toast.makeText(ConnectionActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.e("save", "save info : " +t);
					closeHintDialog();
					
					// isSuccess is inherited from Callback and read after super.onSuccess. If a
					// record with the same GPSWatchMac exists it is updated, otherwise a new one
					// is added.
					if (isSuccess) {
						if (watchBiz.isHaveThisWatchInfo(nwatch
								.getGPSWatchMac())) {
							watchBiz.updateWatchInfo(nwatch);
						} else {
							watchBiz.addWatchInfo(nwatch);
						}
						watchBiz.addWatchInfo(watch);
						Intent intent = new Intent(ConnectionActivity.this,
								MainActivity.class);
						intent.putExtra("watch", watch);
						startActivity(intent);
						MyApplication.getInstance().isForLeftMenuOther = false;

						// Finishes this screen and each setup screen, including BirthdayActivity,
						// which the TCP sync path does not finish.
						aInstance.finish();
						BirthdayActivity.aInstance.finish();
						HeightActivity.aInstance.finish();
						SexActivity.aInstance.finish();
						FirstWatchInfoActivity.aInstance.finish();
						if (LoginActivity.aInstance != null) {
							LoginActivity.aInstance.finish();
						}
						Toast.makeText(ConnectionActivity.this, "保存成功",
								Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ConnectionActivity.this, "保存失败",
								Toast.LENGTH_SHORT).show();
					}

				}

			};
			
			// FinalHttp sends the POST asynchronously and reports back through callback.
			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params,callback);
		}
	}

}
