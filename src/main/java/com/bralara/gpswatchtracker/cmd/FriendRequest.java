/*
 * Lists and deletes friends of the watch through one HTTP endpoint, and reports each outcome as a
 * TCPdesignator code through onSuccess1 or onFail1 from RequestCmd. Both methods post the
 * inherited phone and pwd values with the imei as JSON. The delete request nests the friend's
 * number under "content" so it stays apart from the account's top-level phone.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.FriendListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class FriendRequest extends RequestCmd {
    public FriendRequest(Context c) {
        super(c);
    }

    /**
     * Loads the friends of imei. On success the payload is the FriendInfo list from getFriend of
     * FriendListPaser.
     */
    public void requestQuery(final String imei) {
        // When offline it returns after the toast without sending any result code.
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
        params.put("arg1", "friendlist");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_SYNC_FRIEND_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("FriendRequest", "requestQuery info : " + t);

                if (isSuccess) {
                    try {
                        // Malformed JSON, or a null bean whose getFriend call then throws, is
                        // caught below and reported as REFRESH_SYNC_FRIEND_FAIL.
                        FriendListPaser paser = GsonUtils.getSingleBean(t,
                                FriendListPaser.class);
                        List<FriendInfo> list = paser.getFriend();
                        onSuccess1(TCPdesignator.REFRESH_SYNC_FRIEND_OK, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail1(TCPdesignator.REFRESH_SYNC_FRIEND_FAIL, "请求失败");
                    }
                } else {
                    onFail1(TCPdesignator.REFRESH_SYNC_FRIEND_FAIL, "请求失败");
                }
            }
        };

        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Removes the friend whose number is friendPhone. The parameter name keeps it apart from the
     * inherited phone field used at the top level.
     */
    public void requestDel(final String imei, final String friendPhone) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        JsonObject jsonObjInfo = new JsonObject();
        // Only the number is sent, so the friend is picked out by number alone.
        jsonObjInfo.addProperty("phone", friendPhone);

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        jsonObj.add("content", jsonObjInfo);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "frienddelete");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_DELETE_FRIEND_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v("FriendRequest", "requestDel info : " + t);
                if (isSuccess) {
                    // The payload is null because the reply is only logged, so the caller must
                    // remember friendPhone to update its own list.
                    onSuccess1(TCPdesignator.REFRESH_DELETE_FRIEND_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_DELETE_FRIEND_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }
}
