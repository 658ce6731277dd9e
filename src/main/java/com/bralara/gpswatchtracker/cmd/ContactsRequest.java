/*
 * Queries, adds, deletes and edits the watch's phone book entries through one HTTP endpoint, and
 * reports each outcome as a TCPdesignator code through onSuccess1 or onFail1 from RequestCmd. Each
 * method wraps the inherited phone and pwd values and the imei in a JSON object. The three write
 * methods nest the entry's own fields under "content". This keeps the account's phone separate
 * from the contact's phone, and both go out under the same key name at different levels.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.bean.ContactsListPaser;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class ContactsRequest extends RequestCmd {

    public ContactsRequest(Context c) {
        super(c);
    }

    /**
     * Loads all entries for imei. On success the payload is the Person list from getTelephone of
     * ContactsListPaser; a bad body, or a null bean whose getter throws, falls into the catch and
     * reports REFRESH_GET_PHONEBOOK_FAIL.
     */
    public void requestQuery(final String imei) {
        // When offline it only shows a toast and returns, so no result code is sent; the other
        // methods here behave the same way.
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
        params.put("arg1", "telephoneall");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_GET_PHONEBOOK_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // The raw reply is logged before isSuccess is checked, so failed replies show up
                // in the log too.
                LogUtil.v("requestQuery", "requestQuery info : " + t);

                if (isSuccess) {
                    try {
                        ContactsListPaser paser = GsonUtils.getSingleBean(t,
                                ContactsListPaser.class);
                        List<Person> list = paser.getTelephone();
                        onSuccess1(TCPdesignator.REFRESH_GET_PHONEBOOK_OK, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail1(TCPdesignator.REFRESH_GET_PHONEBOOK_FAIL, "请求失败");
                    }

                } else {
                    onFail1(TCPdesignator.REFRESH_GET_PHONEBOOK_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Adds per for the watch imei. per must not be null: its getters run after the network check
     * and before anything is posted.
     */
    public void requestAdd(final String imei, final Person per) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // GPSWatchMac repeats imei inside content, so the id appears both at the top level and in
        // the entry itself.
        JsonObject jsonObjInfo = new JsonObject();
        jsonObjInfo.addProperty("imgPic", per.getImgPic());
        jsonObjInfo.addProperty("name", per.getName());
        jsonObjInfo.addProperty("phone", per.getPhone());
        jsonObjInfo.addProperty("picnum", per.getPicnum());
        jsonObjInfo.addProperty("sortletter", per.getSortletter());
        jsonObjInfo.addProperty("GPSWatchMac", imei);

        JsonObject jsonObj = new JsonObject();

        // This top-level phone is the inherited account value, not the contact's number, which
        // sits under content.
        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        jsonObj.add("content", jsonObjInfo);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "telephoneadd");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("requestAdd", "requestAdd info : " + t);

                if (isSuccess) {
                    // The payload is null, so a caller that needs the added entry must keep its
                    // own reference to per.
                    onSuccess1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * phone1 is the number of the entry to delete. The parameter has its own name so that the
     * inherited phone field still fills the top-level account value below.
     */
    public void requestDel(final String imei, final String phone1) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Only the number goes in content, so the request identifies the entry by its number
        // alone.
        JsonObject jsonObjInfo = new JsonObject();
        jsonObjInfo.addProperty("phone", phone1);

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        jsonObj.add("content", jsonObjInfo);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "telephonedelete");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onFail1(TCPdesignator.REFRESH_DEL_PHONEBOOK_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v("requestDel", "requestDel info : " + t);

                if (isSuccess) {
                    onSuccess1(TCPdesignator.REFRESH_DEL_PHONEBOOK_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_DEL_PHONEBOOK_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

    /**
     * Edits an entry. It sends the full new fields of per plus oldPhone, so an entry whose number
     * changes can still be sent with both the old and the new number.
     */
    public void requestUpdate(final String imei, final String oldPhone, final Person per) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        JsonObject jsonObjInfo = new JsonObject();
        jsonObjInfo.addProperty("imgPic", per.getImgPic());
        jsonObjInfo.addProperty("name", per.getName());
        jsonObjInfo.addProperty("phone", per.getPhone());
        // phoneold carries the number before the edit, while phone above holds the value from per,
        // which may differ.
        jsonObjInfo.addProperty("phoneold", oldPhone);
        jsonObjInfo.addProperty("picnum", per.getPicnum());
        jsonObjInfo.addProperty("sortletter", per.getSortletter());
        jsonObjInfo.addProperty("GPSWatchMac", imei);

        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("phone", phone);
        jsonObj.addProperty("password", pwd);
        jsonObj.addProperty("imei", imei);
        jsonObj.add("content", jsonObjInfo);

        AjaxParams params = new AjaxParams();
        params.put("arg1", "telephoneedit");
        params.put("arg2", jsonObj.toString());

        Callback callback = new Callback(tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Edits report the same REFRESH_SYNC_PHONEBOOK codes as requestAdd, so a listener
                // cannot tell an add from an edit by the code alone.
                onFail1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL, "请求失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v("requestUpdate", "requestUpdate info : " + t);

                if (isSuccess) {
                    onSuccess1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK, null);
                } else {
                    onFail1(TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL, "请求失败");
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.10/ssai.php", params, callback);

    }

}
