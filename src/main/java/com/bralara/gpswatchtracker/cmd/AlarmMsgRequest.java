/*
 * Fetches the watch's alarm messages and deletes them through one HTTP endpoint, then reports each
 * outcome as a TCPdesignator code through onSuccess1 or onFail1 inherited from RequestCmd. Both
 * methods post the inherited phone and pwd values plus the imei as JSON, and each reply is handled
 * in an anonymous Callback built with the inherited tag.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.AlarmMsgListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class AlarmMsgRequest extends RequestCmd {

    public AlarmMsgRequest(Context c) {
        super(c);
    }

    /**
     * Fetches the messages for imei. On a parsed reply the payload is what getMsg of
     * AlarmMsgListPaser returns; every failure path reports REFRESH_MESSAGE_MSG_FAIL with the same
     * text.
     */
    public void request(final String imei) {
        // When offline it only shows a toast and returns, so neither onSuccess1 nor onFail1 runs
        // and a caller waiting for a result code gets none.
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);

        AjaxParams params = new AjaxParams();
        // arg1 names the server operation, and arg2 carries the whole JSON object as one string
        // field.
        params.put("arg1", "messages");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_MESSAGE_MSG_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("MessageRequest", "MessageRequest info : " + t);

                // isSuccess belongs to Callback and is read only after super.onSuccess(t) has
                // handled the same reply.
                if (isSuccess) {
                    try {
                        // A parse exception, or a null bean whose getMsg call then throws, is
                        // caught below and reported as the fail code instead of escaping the
                        // callback.
                        AlarmMsgListPaser msgPaser = GsonUtils.getSingleBean(t,
                                AlarmMsgListPaser.class);

                        onSuccess1(TCPdesignator.REFRESH_MESSAGE_MSG_SUCCESS, msgPaser.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail1(TCPdesignator.REFRESH_MESSAGE_MSG_FAIL, "请求失败");
                    }

                } else {
                    onFail1(TCPdesignator.REFRESH_MESSAGE_MSG_FAIL, "请求失败");
                }
            }

        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Deletes the messages for imei. The success code carries a null payload because this reply is
     * only logged, not parsed.
     */
    public void clear(final String imei) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "deletemessages");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.DEL_MESSAGE_MSG_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("MessageRequest", "clear info : " + t);

                if (isSuccess) {
                    onSuccess1(TCPdesignator.DEL_MESSAGE_MSG_SUCCESS, null);
                } else {
                    onFail1(TCPdesignator.DEL_MESSAGE_MSG_FAIL, "请求失败");
                }
            }

        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

}
