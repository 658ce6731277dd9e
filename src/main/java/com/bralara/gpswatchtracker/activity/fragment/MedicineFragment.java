/*
 * Shows the watch's medicine reminders as fetched over the network and opens the detail screen for
 * a tapped one. onCreate creates the dialog and MedicineInfoBiz once. onCreateView sizes the title
 * bar and binds both buttons. initView, which also runs on every onResume, installs an empty
 * adapter and sends a query with the watch MAC from RemindFragmentActivity.watch. The result
 * arrives in onSuccess, which stores the list in medicines and the adapter, while a modify result
 * replaces one entry in place and sends a follow-up command.
 */
package com.bralara.gpswatchtracker.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralara.gpswatchtracker.activity.MedicineInfoActivity;
import com.bralara.gpswatchtracker.activity.RemindFragmentActivity;
import com.bralara.gpswatchtracker.adapter.AdapterMedicine;
import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.DrugremindRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MedicineInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * Lists the watch's medicine reminders. It stays registered with RequestCmd from onCreate to
 * onDestroy and handles codes TCPdesignator.REFRESH_SET_MEDICINE_OK/TCPdesignator.REFRESH_MODIFY_MEDICINE_OK (success) and TCPdesignator.REFRESH_SET_MEDICINE_FAIL/TCPdesignator.REFRESH_MODIFY_MEDICINE_FAIL (failure).
 */
public class MedicineFragment extends Fragment implements RequestCmd.IResponseListener,View.OnClickListener{
	
	private View parentView;
	/**
	 * Screen height in pixels, read once in initData and used only to size the title bar.
	 */
	private int height;
	private AdapterMedicine mAdapter;//吃药adapter
	private ListView medicineList;//吃药listview
	/**
	 * The dialog is static and is replaced in initData and onAttach. The static show and close methods act on
	 * the most recently created one.
	 */
	public static Dialog dialog;
	private RelativeLayout titleRL;
	private Button leftBtn,rightBtn;
	private ArrayList<MedicineInfo> medicines;
	/**
	 * Set in onCreate and replaced in onAttach for a new activity; the query and TcpCmd are built
	 * from it.
	 */
	public Activity context;
	private MedicineInfoBiz medicineBiz;
	public static MedicineInfo listMedicine;
	/**
	 * Put back to -1 each time a full list arrives in onSuccess.
	 */
	public static int listId=-1;
	public static void showDialog(){
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}
	private static void closeDialog(){
		dialog.dismiss();
	}
	/**
	 * Static like the dialog, so it closes whatever dialog the field holds when back goes down. It
	 * returns false so the dialog still handles the key itself.
	 */
	private static DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				closeDialog();
			}
			return false;
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained instance is attached to the new activity after a configuration change.
		if(context!=null && context!=activity){
			context=activity;
			dialog=DialogHint.createDialog(activity, R.string.nedicine_dialog_msg);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With retention, onCreate and initData run once per instance, so the dialog for any later
		// activity comes only from onAttach.
		setRetainInstance(true);
		// Registered here, before initView sends the first query, so the reply has a listener to
		// reach.
		RequestCmd.addListenr(this);
		context=getActivity();
		initData();
	}
	/*
	 * 初始化数据
	 */
	private void initData(){
		height=SystemUtil.getScreenH(getActivity());
		dialog=DialogHint.createDialog(getActivity(), R.string.nedicine_dialog_msg);
		medicineBiz=new MedicineInfoBiz(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView=inflater.inflate(R.layout.fragment_medicine, null);
		medicineList=(ListView) parentView.findViewById(R.id.fragment_medicine_listview);
		titleRL=(RelativeLayout) parentView.findViewById(R.id.fragment_medicine_rl_title);
		// The title height is CommonHeadView.headH times the screen height, truncated by the int
		// cast; a product of 153.6 gives 153 pixels.
		titleRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(CommonHeadView.headH*height)));
		leftBtn=(Button) parentView.findViewById(R.id.fragment_medicine_btn_back);
		rightBtn=(Button) parentView.findViewById(R.id.fragment_medicine_btn_right);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		initView();
		return parentView;
	}
	/**
	 * Runs from both onCreateView and onResume. On first display it sends two queries, and on each
	 * resume the list shows empty until the next result arrives.
	 */
	private void initView(){
		// The adapter starts with no data. The list stays empty until the TCPdesignator.REFRESH_SET_MEDICINE_OK response arrives.
		mAdapter = new AdapterMedicine(getActivity(),null);
		medicineList.setAdapter(mAdapter);
		medicineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//查看详情
				Intent intent=new Intent();
				intent.setClass(getActivity(), MedicineInfoActivity.class);
				Bundle bundle=new  Bundle();
				// medicines is set only by the TCPdesignator.REFRESH_SET_MEDICINE_OK response, and position indexes into it.
				bundle.putSerializable("medicine", medicines.get(position));
				intent.putExtras(bundle);
				// The list position travels as the "type" extra next to the item itself.
				intent.putExtra("type", position);
				startActivity(intent);
			}
		});
		//查询手表的吃药提醒
		new DrugremindRequest(context).requestQuery(RemindFragmentActivity.watch.getGPSWatchMac());
	}
	@Override
	public void onResume() {
		super.onResume();
		initView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_medicine_btn_back:
			getActivity().finish();
			break;
		case R.id.fragment_medicine_btn_right:
			// Network is checked before login; either failure shows a toast and leaves the dialog
			// hidden.
			if(!MyApplication.getInstance().isNetworkAvailable()){
				Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			if(MyApplication.getInstance().isLogin){
				showDialog();
			}else{
				Toast.makeText(getActivity(), "请登录后设置", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onSuccess(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SET_MEDICINE_OK:
			if(dialog.isShowing()){
				closeDialog();
			}
			// Unchecked cast: obj must be an ArrayList of MedicineInfo for this flag.
			medicines=(ArrayList<MedicineInfo>) obj;
			mAdapter.changeDataSet(medicines);
			listId=-1;
			break;
		case TCPdesignator.REFRESH_MODIFY_MEDICINE_OK:
			if(dialog.isShowing()){
				closeDialog();
			}
			MedicineInfo info=(MedicineInfo) obj;
			// The position comes from the reply as a decimal string, and a non-numeric value
			// throws NumberFormatException. For "2", remove then add replaces the third entry and
			// leaves the other indexes unchanged. An index outside the list throws
			// IndexOutOfBoundsException.
			int position=Integer.parseInt(info.getPosition());
			// Before any list has arrived medicines is null, and only the command and toast below
			// run.
			if(medicines!=null){
				medicines.remove(position);
				medicines.add(position, info);
				mAdapter.changeDataSet(medicines);
			}
			// Sent on every successful modify, with the watch MAC placed between fixed fields.
			TcpCmd.getInstance(context).sendCmd("android*"+RemindFragmentActivity.watch.getGPSWatchMac()+"*alert*0*");
			Toast.makeText(getActivity(), "同步成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onFail(int what, Object obj) {
		switch (what) {
		case TCPdesignator.REFRESH_SET_MEDICINE_FAIL:
			if(dialog.isShowing()){
				closeDialog();
			}
			Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			break;
		case TCPdesignator.REFRESH_MODIFY_MEDICINE_FAIL:
			if(dialog.isShowing()){
				closeDialog();
			}
			Toast.makeText(getActivity(), "同步失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		RequestCmd.delListenr(this);
		super.onDestroy();
	}
}
