/*
 * Switches the watch's safety fence on or off and saves its circle through one HTTP endpoint. Each
 * outcome is reported as a TCPdesignator code through onSuccess1 or onFail1 from RequestCmd.
 * Unlike the other requests, the extra values go at the top level of the JSON next to phone, pwd
 * and imei rather than under "content".
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class FenceRequest extends RequestCmd {

    public FenceRequest(Context c) {
        super(c);
    }

    /**
     * Sends newStatus as given under "status". The code sends no payload with either result.
     */
    public void requestStatus(final String imei, final String newStatus) {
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
        jsonObj.addProperty("status", newStatus);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "savesafeonoff");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_ALARM_SETTING_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("FenceRequest", "FenceRequest info : " + t);

                if (isSuccess) {
                    onSuccess1(TCPdesignator.REFRESH_ALARM_SETTING_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_ALARM_SETTING_FAIL, "请求失败");
                }
            }

        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Saves a circular fence around lat and lon, with raduis as the first part of one comma-joined
     * string.
     */
    public void requestSetting(final String imei, final double lat, final double lon, final int raduis) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        // fence as "radius,lat,lon"
        jsonObj.addProperty("safe", new StringBuilder(String.valueOf(raduis)).append(",")
                .append(lat).append(",").append(lon).toString());

        // For raduis 500, lat 22.5 and lon 113.0 the safe value built above reads
        // "500,22.5,113.0". The doubles are appended with Double.toString, so whole-number
        // coordinates keep ".0", and magnitudes below 0.001, such as 0.0005, come out as "5.0E-4".
        AjaxParams params = new AjaxParams();
        params.put("arg1", "savesafe");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_SET_FENCE_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("FenceRequest", "FenceRequest info : " + t);

                // Success carries a null payload, so the caller keeps the values it sent if it
                // needs them.
                if (isSuccess) {
                    onSuccess1(TCPdesignator.REFRESH_SET_FENCE_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_SET_FENCE_FAIL, "请求失败");
                }
            }

        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

}
