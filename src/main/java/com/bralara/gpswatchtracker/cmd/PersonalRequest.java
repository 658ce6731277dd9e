/*
 * Saves and loads the account holder's personal profile over HTTP, reporting through the listeners
 * shared by every RequestCmd. requestSave copies a UserInfo into a flat JSON payload with the
 * saveperson command and reports success without data. requestLoad sends only the stored phone and
 * password with updateperson and parses the person member of the reply into a UserInfo. Neither
 * method takes an IMEI, so both act on the account rather than on one device.
 */
package com.bralara.gpswatchtracker.cmd;

import android.content.Context;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.Callback;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.utils.GsonUtils;
import com.google.gson.JsonObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class PersonalRequest extends RequestCmd {

	public PersonalRequest(Context context) {
		super(context);
	}

	/**
	 * 保存个人信息
	 * 
	 * @param user
	 */
	public void requestSave(UserInfo user) {
		// Offline, only a toast appears and no listener is notified.
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);
			// deviceIndex is fixed at 0, and email below is always an empty string whatever the
			// UserInfo holds.
			jsonObj.addProperty("deviceIndex", 0);
			// Profile fields sit at the top level next to the credentials, not inside a content
			// object as in the device-settings requests.
			jsonObj.addProperty("imgPic", user.getImgPic());
			jsonObj.addProperty("sex", user.getSex());
			jsonObj.addProperty("age", user.getAge());
			jsonObj.addProperty("birthday", user.getBirthday());
			jsonObj.addProperty("height", user.getHeight());
			jsonObj.addProperty("weight", user.getWeight());
			jsonObj.addProperty("email", "");
			jsonObj.addProperty("name", user.getName());
			jsonObj.addProperty("idcard", user.getIdcard());
			jsonObj.addProperty("place", user.getPlace());

			final AjaxParams params = new AjaxParams();
			// Command name for storing the profile.
			params.put("arg1", "saveperson");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PersonalRequest.this.onFail1(TCPdesignator.REFRESH_SET_PERSONAL_INFO_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("FenceRequest", "requestSave info : " + t);
					// isSuccess, from the Callback base, is read after super.onSuccess has seen
					// the reply; success reports null data.
					if (isSuccess) {

						PersonalRequest.this.onSuccess1(TCPdesignator.REFRESH_SET_PERSONAL_INFO_OK, null);
					} else {
						PersonalRequest.this.onFail1(TCPdesignator.REFRESH_SET_PERSONAL_INFO_FAIL, "请求失败");
					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

	/**
	 * 加载个人信息
	 */
	public void requestLoad() {
		if (!MyApplication.getInstance().isNetworkAvailable()) {
			Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {

			JsonObject jsonObj = new JsonObject();
			jsonObj.addProperty("phone", phone);
			jsonObj.addProperty("password", pwd);

			final AjaxParams params = new AjaxParams();
			// The load path sends the updateperson command with a payload of credentials only.
			params.put("arg1", "updateperson");
			params.put("arg2", jsonObj.toString());

			Callback callback = new Callback(tag) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PersonalRequest.this.onFail1(TCPdesignator.REFRESH_GET_PERSONAL_INFO_FAIL, "请求失败");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.v("FenceRequest", "FenceRequest info : " + t);

					if (isSuccess) {
						// Only the person member of root is serialized again and mapped to
						// UserInfo; this step sits outside the try, so only getSingleBean errors
						// become the failure code.
						String jsonData = root.getAsJsonObject("person")
								.toString();
						try {
							UserInfo userInfo = GsonUtils.getSingleBean(
									jsonData, UserInfo.class);
							// Listeners receive the freshly parsed UserInfo with the
							// get-personal-info success code.
							PersonalRequest.this.onSuccess1(TCPdesignator.REFRESH_GET_PERSONAL_INFO_OK, userInfo);
						} catch (Exception e) {
							e.printStackTrace();
							PersonalRequest.this.onFail1(TCPdesignator.REFRESH_GET_PERSONAL_INFO_FAIL, "请求失败");
						}

					} else {
						PersonalRequest.this.onFail1(TCPdesignator.REFRESH_GET_PERSONAL_INFO_FAIL, "请求失败");

					}

				}
			};

			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/ssai.php", params, callback);

		}
	}

}
