/*
 * Lets a user who reached it through the forgot-password flow set a new password. onCreate builds
 * the shared title/body layout, reads the "phone" and "code" extras passed in, and creates the
 * progress dialog. A click on the button validates the inputs and posts a "resetpassword" form
 * request with FinalHttp. That request's Callback closes the dialog and reports the result.
 * Separately, handleOtherMessage reacts to TCPdesignator result flags by opening
 * ForgetPwdChangeOKActivity or showing an error, and every path there uses the dialog created in
 * initView.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.libs.database.bll.UserInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.ClearEditText;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.bradavo.health.gpswatchtracker.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * ForgetPwdChangeActivity.java
 *
 * @TODO 找回密码后，修改密码页面
 */
@SuppressLint("NewApi")
public class ForgetPwdChangeActivity extends BaseActivity implements
        CommonHeadView.OnClickLeftBtnListener {

    /**
     * Filled by ViewUtils.inject in onCreate, so these stay null until after setContentView.
     */
    @ViewInject(R.id.forgetpwdchange_et1)
    private ClearEditText newpwd;
    @ViewInject(R.id.forgetpwdchange_et2)
    private ClearEditText renewpwd;
    @ViewInject(R.id.forgetpwdchange_btn)
    private ClearEditText changeBtn;

    /**
     * phoneStr and codeStr come from the intent extras; newpwdStr is set in changePwd and read
     * again in handleOtherMessage to update userinfo.
     */
    private String phoneStr, codeStr, newpwdStr, renewpwdStr;

    private Dialog dialog;
    private UserInfoBiz userBiz;
    private UserInfo userinfo;

    /**
     * 控制Dialog是否能用手机的返回键关闭
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        // A back key-down only dismisses the progress dialog; returning false leaves the event
        // unconsumed, so the dialog's own key handling still runs.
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
        // Every case closes the dialog only if it is showing, so a result arriving after the
        // dialog is dismissed does not dismiss it twice.
        switch (flag) {
            // 密码修改成功
            case TCPdesignator.REFRESH_CHANGEPWD_OK:
                // Keeps the in-memory user object in step with the new password when one is held.
                if (userinfo != null) {
                    userinfo.setPwd(newpwdStr);
                }
                if (dialog.isShowing()) {
                    closeDialog();
                }
                startActivity(new Intent(this, ForgetPwdChangeOKActivity.class));
                finish();
                break;

            // 密码修改失败
            case TCPdesignator.REFRESH_CHANGEPWD_FAIL:
                if (dialog.isShowing()) {
                    closeDialog();
                }
                Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
                // obj must be a Byte for this flag; any other type makes the unboxing cast throw
                // ClassCastException.
                byte errorCode = (Byte) obj;

                break;

            // Also finishes ForgetPwdPhoneActivity through its static aInstance, which must be
            // non-null here, so the code-entry screen is removed from the back stack along with
            // this one.
            case TCPdesignator.REFRESH_SEND_PHONE_CODE_OK:
                if (userinfo != null) {
                    userinfo.setPwd(newpwdStr);
                }
                if (dialog.isShowing()) {
                    closeDialog();
                }
                startActivity(new Intent(this, ForgetPwdChangeOKActivity.class));
                ForgetPwdPhoneActivity.aInstance.finish();
                finish();
                break;

            // A rejected code shows a toast and closes this screen, sending the user back to enter
            // the code again.
            case TCPdesignator.REFRESH_SEND_PHONE_CODE_FAIL:
                if (dialog.isShowing()) {
                    closeDialog();
                }
                Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.common_view, null);
        LinearLayout title = (LinearLayout) view
                .findViewById(R.id.common_view_title);
        // On API 19 and later the window becomes translucent, so content draws under the status
        // bar; a coloured TextView as tall as the status bar is placed first in the title area to
        // keep the header below it.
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
        // The header's left button is routed to onClickLeft, which just finishes the screen.
        CommonHeadView mCommonHeadView = new CommonHeadView(this,
                6,
                R.string.forgetpwdschange_title);
        title.addView(mCommonHeadView);
        mCommonHeadView.setOnClickLeftListener(this);
        LinearLayout body = (LinearLayout) view
                .findViewById(R.id.common_view_body);
        View main = View.inflate(this, R.layout.activity_forgetpwdchange, null);
        body.addView(main);
        setContentView(view);
        // Injection runs after setContentView so the @ViewInject ids can be found in the inflated
        // tree.
        ViewUtils.inject(this);
        phoneStr = getIntent().getStringExtra("phone");
        codeStr = getIntent().getStringExtra("code");// 预留的验证码
        initView();
    }

    private void initView() {
        // Created once here; showDialog, closeDialog and every handleOtherMessage case depend on
        // this not being null.
        dialog = DialogHint.createDialog(this, R.string.changepwd_loading_msg);

    }

    @Override
    public void onClickLeft() {
        this.finish();
    }

    /**
     * Phone and code are checked before the password fields are read; if either is missing the
     * screen closes, because without them the reset request cannot be made.
     */
    @OnClick(R.id.forgetpwdchange_btn)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpwdchange_btn:
                if (phoneStr == null || "".equals(phoneStr) || codeStr == null
                        || "".equals(codeStr)) {
                    Toast.makeText(this, "电话号码或验证码为空！", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                changePwd();
                break;

            default:
                break;
        }

    }

    /**
     * Dims the button to half alpha while pressed and restores it on up or cancel; returning false
     * lets the click handler still fire.
     */
    @OnTouch(R.id.forgetpwdchange_btn)
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;

            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;
        }
        return false;
    }

    /**
     * Checks run in order and the first failure stops with a toast: empty fields, length,
     * mismatch, network. For example, "abc12" in the first field has length 5, so it is rejected
     * and that field is cleared.
     */
    private void changePwd() {
        newpwdStr = newpwd.getText().toString();
        renewpwdStr = renewpwd.getText().toString();
        if (newpwdStr.equals("") || renewpwdStr.equals("")) {
            Toast.makeText(this, "密码为空！", Toast.LENGTH_LONG).show();
        } else if (newpwd.length() < 6) {// 密码长度要求
            Toast.makeText(this, "密码长度要求在6位以上！", Toast.LENGTH_SHORT).show();
            newpwd.setText("");
        } else if (!newpwdStr.equals(renewpwdStr)) {
            Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            renewpwd.setText("");
        } else if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
                    Toast.LENGTH_SHORT).show();
        } else {
            // 忘记密码时并未登录，凭验证码重设
            showDialog();
            // The dialog is shown before the request so the callback's closeDialog has something
            // to dismiss.
            changePwd(phoneStr, newpwdStr);

        }
    }

    /**
     * Sends the new password as "content" with the phone and the intent's code, and leaves
     * "password" and "imei" as empty strings. The JSON goes as arg2, with arg1 naming the
     * "resetpassword" action.
     */
    public void changePwd(String phone, String pwd) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
                    Toast.LENGTH_SHORT).show();
        } else {

            JsonObject jsonObj = new JsonObject();

            jsonObj.addProperty("phone", phone);
            jsonObj.addProperty("password", "");
            jsonObj.addProperty("imei", "");
            jsonObj.addProperty("content", pwd);
            jsonObj.addProperty("code", codeStr);

            AjaxParams params = new AjaxParams();
            params.put("arg1", "resetpassword");
            params.put("arg2", jsonObj.toString());

            // The result is taken from Callback's isSuccess after super.onSuccess(t) has handled
            // the response text.
            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    closeDialog();
                    Toast.makeText(ForgetPwdChangeActivity.this, "密码修改失败！",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v("FriendRequest", "requestQuery info : " + t);
                    closeDialog();
                    // On success this path only finishes the screen; unlike the TCP success case,
                    // it does not open ForgetPwdChangeOKActivity.
                    if (isSuccess) {
                        Toast.makeText(ForgetPwdChangeActivity.this, "恭喜你密码修改成功",
                                Toast.LENGTH_SHORT).show();
                        ForgetPwdChangeActivity.this.finish();
                    } else {
                        Toast.makeText(ForgetPwdChangeActivity.this, "密码修改失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The post returns at once; the callback methods above run later when the response or
            // failure arrives.
            FinalHttp fh = new FinalHttp();
            fh.post("http://203.0.113.10/ssai.php", params, callback);

        }
    }

    /**
     * The key listener is attached on each show, so back-press dismissal applies whenever the
     * dialog is visible.
     */
    private void showDialog() {
        dialog.show();
        dialog.setOnKeyListener(onKeyListener);
    }

    private void closeDialog() {
        dialog.dismiss();
    }
}
