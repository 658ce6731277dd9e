/*
 * Shown after a successful password reset. When the app is not logged in, its right header button
 * posts a REFRESH_GET_DEVICE_FAIL message carrying byte 1 to the application's pushHandler.
 * handleOtherMessage merges a device list from REFRESH_GET_DEVICE_OK into the local watch table,
 * keyed by MAC address. Afterwards it opens MainActivity and finishes LoginActivity if any devices
 * were returned; otherwise it opens the QR scanner for a first add. On failure it chooses between
 * the same two screens based on whether local watches exist.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.libs.shared.SharedPreferencesTool;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.zxing.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * ForgetPwdChangeOKActivity.java
 *
 * @TODO 找回密码成功提示页面
 */
public class ForgetPwdChangeOKActivity extends BaseActivity implements
        CommonHeadView.OnClickRightBtnListener {

    /**
     * Set in onCreate so other screens can finish this activity through it.
     */
    public static Activity aInstance;

    /**
     * Stays -1 until a REFRESH_GET_DEVICE_FAIL message stores its Byte payload here.
     */
    byte errorCode = -1;

    private WatchInfoBiz watchBiz;

    private Dialog dialog;
    private SharedPreferences sp;
    /**
     * The saved selected-watch index from the "user" preferences, read once in initView.
     */
    private int watchIndex;


    /**
     * 控制Dialog是否能用手机的返回键关闭
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        // A back key-down dismisses the dialog without consuming the event.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                closeDialog();
            }
            return false;
        }
    };

    @Override
    protected void handleOtherMessage(int flag, Object obj) {
        switch (flag) {
            // 同步服务器上已绑定的设备到本地
            case TCPdesignator.REFRESH_GET_DEVICE_OK:
                // ws starts as every local watch; entries whose MAC appears in the server list are
                // removed from it, so what remains are local watches the server no longer reports.
                ArrayList<WatchInfo> ws = watchBiz.getWatchInfos();
                // obj must be an ArrayList<WatchInfo> for this flag; null or empty takes the else
                // branch.
                ArrayList<WatchInfo> macs = (ArrayList<WatchInfo>) obj;
                if (macs != null && macs.size() > 0) {
                    Toast.makeText(this, "获取设备成功", Toast.LENGTH_SHORT).show();
                    for (WatchInfo mac : macs) {
                        // A known MAC is marked bound and takes the server's watch type; an
                        // unknown one is inserted under a placeholder name.
                        if (watchBiz.isHaveThisWatchInfo(mac.getGPSWatchMac())) {
                            WatchInfo existW = watchBiz.getThisWatchInfo(mac
                                    .getGPSWatchMac());
                            existW.setIsBind("true");
                            existW.setGPSWatchType(mac.getGPSWatchType());
                            watchBiz.updateWatchInfo(existW);
                            for (int i = 0; i < ws.size(); i++) {
                                if (mac.getGPSWatchMac().equals(
                                        ws.get(i).getGPSWatchMac())) {
                                    ws.remove(ws.get(i));
                                }
                            }
                        } else {
                            WatchInfo bindW = new WatchInfo();
                            bindW.setName("未知设备");
                            bindW.setIsBind("true");
                            bindW.setGPSWatchMac(mac.getGPSWatchMac());
                            bindW.setGPSWatchType(mac.getGPSWatchType());
                            watchBiz.addWatchInfo(bindW);
                        }
                    }
                    // Resets the saved index when it falls outside the new list; for example,
                    // index 3 with 2 devices becomes 0.
                    if (watchIndex >= macs.size()) {
                        SharedPreferencesTool.onWrite(sp, "watch", 0);
                    }
                    // Leftover local watches are deleted by id.
                    if (ws.size() != 0) {
                        for (WatchInfo w : ws) {
                            watchBiz.removeWatchInfo(w.getId());
                        }
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    // LoginActivity.aInstance must be set, or this call throws.
                    LoginActivity.aInstance.finish();
                } else {
                    // With no devices returned, all local watches are deleted and the scanner
                    // opens with isFirstAdd true and FLAG_ACTIVITY_CLEAR_TOP.
                    if (ws.size() != 0) {
                        for (WatchInfo w : ws) {
                            watchBiz.removeWatchInfo(w.getId());
                        }
                    }
                    Intent richscanIntent = new Intent();
                    richscanIntent.setClass(this, MipcaActivityCapture.class);
                    richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    richscanIntent.putExtra("isFirstAdd", true);
                    startActivity(richscanIntent);
                }
                // Both outcomes dismiss the dialog if it is showing and finish this screen after
                // starting the next one.
                if (dialog.isShowing()) {
                    closeDialog();
                }
                finish();
                break;

            case TCPdesignator.REFRESH_GET_DEVICE_FAIL:
                if (dialog.isShowing()) {
                    closeDialog();
                }
                // The payload must be a Byte; it is stored in errorCode.
                errorCode = (Byte) obj;
                // Without server data, the local table decides the route: any stored watch leads
                // to MainActivity, none leads to the scanner.
                if (watchBiz.getWatchInfos().size() != 0) {

                    startActivity(new Intent(this, MainActivity.class));
                    LoginActivity.aInstance.finish();
                } else {
                    Intent richscanIntent = new Intent();
                    richscanIntent.setClass(this, MipcaActivityCapture.class);
                    richscanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    richscanIntent.putExtra("isFirstAdd", true);
                    startActivity(richscanIntent);

                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.common_view, null);
        LinearLayout title = (LinearLayout) view
                .findViewById(R.id.common_view_title);
        if (Build.VERSION.SDK_INT >= 19) {
            TextView tv = new TextView(this);
            ViewGroup.LayoutParams lpTemp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(this));
            tv.setLayoutParams(lpTemp);
            tv.setBackgroundResource(R.color.common_status_color);
            title.addView(tv);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        CommonHeadView mCommonHeadView = new CommonHeadView(this,
                47,
                R.string.forgetpwdschange_title);
        title.addView(mCommonHeadView);
        mCommonHeadView.setOnClickRightListener(this);
        LinearLayout body = (LinearLayout) view
                .findViewById(R.id.common_view_body);
        View main = View.inflate(this, R.layout.activity_forgetpwdchangeok,
                null);
        body.addView(main);
        setContentView(view);
        ViewUtils.inject(this);
        aInstance = this;
        watchBiz = new WatchInfoBiz(this);

        initView();
    }

    private void initView() {
        // The dialog is built with an empty message.
        dialog = DialogHint.createDialog(this, "");
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        watchIndex = SharedPreferencesTool.onRead(sp, "watch");
    }

    @Override
    public void onClickRight() {
        // Does nothing when logged in. Otherwise the byte 1 is boxed to Byte, the type the
        // REFRESH_GET_DEVICE_FAIL case casts obj to.
        if (!MyApplication.getInstance().isLogin) {
            Message msg = Message.obtain();
            msg.what = TCPdesignator.REFRESH_GET_DEVICE_FAIL;
            msg.obj = (byte) 1;

            MyApplication.getInstance().pushHandler.sendMessage(msg);
        }
    }

    private void showDialog() {
        dialog.show();
        dialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Dismisses the progress dialog; handleOtherMessage calls it only when the dialog is showing.
     */
    private void closeDialog() {
        dialog.dismiss();
    }
}
