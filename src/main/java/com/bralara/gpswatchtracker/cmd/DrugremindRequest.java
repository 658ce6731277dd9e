/*
 * Reads and saves the watch's medicine reminders through one HTTP endpoint, and reports each
 * outcome as a TCPdesignator code through onSuccess1 or onFail1 from RequestCmd. Both methods post
 * the inherited phone and pwd values with the imei as JSON. The save request also nests one
 * reminder's fields under "content".
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.DrugremindListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class DrugremindRequest extends RequestCmd {

    public DrugremindRequest(Context c) {
        super(c);
    }

    /**
     * Loads the reminders for imei and reports them under the REFRESH_SET_MEDICINE codes. The
     * payload is the MedicineInfo list from getDrugremind.
     */
    public void requestQuery(final String imei) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            // When offline it returns after the toast without sending any result code.
            return;
        }

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "getdrugremind");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_SET_MEDICINE_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v("DrugremindRequest", "requestQuery info : " + t);

                if (isSuccess) {
                    try {
                        // Parse errors, and a null bean whose getDrugremind call then throws, are
                        // caught below and reported as REFRESH_SET_MEDICINE_FAIL.
                        DrugremindListPaser paser = GsonUtils.getSingleBean(t,
                                DrugremindListPaser.class);
                        List<MedicineInfo> list = paser.getDrugremind();
                        onSuccess1(TCPdesignator.REFRESH_SET_MEDICINE_OK, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail1(TCPdesignator.REFRESH_SET_MEDICINE_FAIL, "请求失败");
                    }

                } else {
                    onFail1(TCPdesignator.REFRESH_SET_MEDICINE_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Saves one reminder. info must not be null, because its getters run after the network check
     * and before the post.
     */
    public void requestModify(final String imei, final MedicineInfo info) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Each reminder field, including its position, goes into content, so the request carries
        // the complete reminder.
        JsonObject jsonObjInfo = new JsonObject();
        jsonObjInfo.addProperty("hour", info.getHour());
        jsonObjInfo.addProperty("minute", info.getMinute());
        jsonObjInfo.addProperty("status", info.getStatus());
        jsonObjInfo.addProperty("week", info.getWeek());
        jsonObjInfo.addProperty("medicine", info.getMedicine());
        jsonObjInfo.addProperty("position", info.getPosition());

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        jsonObj.add("content", jsonObjInfo);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "savedrugremind");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_MODIFY_MEDICINE_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v("DrugremindRequest", "requestModify info : " + t);

                if (isSuccess) {
                    // On success the same info object the caller passed in is handed back as the
                    // payload, because the reply body itself is only logged.
                    onSuccess1(TCPdesignator.REFRESH_MODIFY_MEDICINE_OK, info);
                } else {
                    onFail1(TCPdesignator.REFRESH_MODIFY_MEDICINE_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }
}
