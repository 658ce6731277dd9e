/*
 * Ties one BluetoothDevice to a bound BTBLEService and routes that service's broadcasts to the
 * subclass and to a delegate supplied by the caller. setBLEService, or setBLEBroadcastDelegate
 * which also registers the receiver, binds the service; once it is bound, the connection callback
 * registers the device with it. When the receiver sees that GATT services were discovered, it asks
 * the subclass to pick its characteristics. Every broadcast meant for this device goes to the
 * delegate. Reads, writes, notifications and RSSI requests all go through bleService, so they need
 * the binding to have completed.
 */
package com.bralara.gpswatchtracker.libs.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

/**
 * 蓝牙设备类
 */
public abstract class Bledevice {

	/**
	 * 传入设备发现的上下文
	 */
	protected Context context = null;
	/**
	 * 蓝牙设备名称
	 */
	public String deviceName = null;
	/**
	 * 蓝牙设备MAC
	 */
	public String deviceMac = null;

	/**
	 * 蓝牙设备操作类
	 */
	protected BTBLEService bleService = null;

	/***
	 * 蓝牙设备
	 */
	public BluetoothDevice device = null;
	/**
	 * The Constant CRCPASSWORD.
	 */
	protected static final byte[] CRCPASSWORD = { 0, 0, 0, 0, 0, 0,
			0, 0 };
	/**
	 * 蓝牙广播回调代理
	 */
	public RFStarBLEBroadcastReceiver delegate = null;
	/**
	 * bleService stays null until this connection completes and becomes null again when the
	 * service disconnects, so the methods that use it should only run while bound.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
			Log.w("RFImagicApp.KTag", "bbbbbbbbbbb gatt is not init");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BTBLEService.LocalBinder) service).getService();
			/** 初始化设备操作类 */
			bleService.initBluetoothDevice(device);
			Log.w("RFImagicApp.KTag", "bbbbbbbbbbb gatt is init");
		}
	};

	Intent serviceIntent;

	private int countDisconted = 0;

	/**
	 * 蓝牙设备连接状态广播接收器
	 */
	private BroadcastReceiver gattUpdateRecevice = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String characteristicUUID = intent
					.getStringExtra(BTBLEService.RFSTAR_CHARACTERISTIC_ID);
			// Connection-state and data broadcasts need no local work; they reach the delegate
			// below like every other action.
			if (BTBLEService.ACTION_GATT_CONNECTED.equals(intent.getAction())
					|| BTBLEService.ACTION_GATT_DISCONNECTED.equals(intent
							.getAction())) {
				// 连接状态改变
			} else if (BTBLEService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(intent.getAction())) {
				/** 查找到GATT服务的特征进行订阅 */
				discoverCharacteristicsFromService(getBLEGattServices());
			} else if (BTBLEService.ACTION_DATA_AVAILABLE.equals(intent
					.getAction())) {
				// 交给上层处理
			}
			// An intent with no BT-MAC extra is forwarded as well as one whose BT-MAC matches this
			// device, so with several devices registered each of them gets the untagged
			// broadcasts; delegate must be non-null by then.
			String mac = intent.getStringExtra("BT-MAC");
			intent.getByteArrayExtra(BTBLEService.EXTRA_DATA);
			if ((mac == null) || (device.getAddress().equals(mac))) {
				delegate.onReceive(context, intent,
						device.getAddress(), characteristicUUID);
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param context
	 *            the context
	 * @param device
	 *            the device蓝牙设备
	 */
	public Bledevice(Context context, BluetoothDevice device) {

		// device must be non-null, since its name and address are read here.
		this.device = device;

		this.deviceName = this.device.getName();
		this.deviceMac = this.device.getAddress();
		this.context = context;
	}

	public void setBLEService() {
		// The serviceIntent check means the service is bound at most once per instance, whichever
		// of the two setup methods runs first.
		if (serviceIntent == null) {
			serviceIntent = new Intent(context, BTBLEService.class);
			context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 传入蓝牙广播回调接口
	 * 
	 * @param delegate
	 *            the delegate
	 */
	public void setBLEBroadcastDelegate(RFStarBLEBroadcastReceiver delegate) {
		Log.d("RFImagicApp.KTag",
				"55 BLEDevice : " + this.device.getAddress() + " 初始化");
		registerReceiver();
		/** 服务没开启就绑定 */
		if (serviceIntent == null) {
			serviceIntent = new Intent(context, BTBLEService.class);
			context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		this.delegate = delegate;
	}
	
	/**
	 * Returns true unconditionally; it does not ask the service about the link.
	 */
	public boolean isConnected(){
		return true;
	}

	/**
	 * 发送读蓝牙指定特征值
	 * 
	 * @param characteristic
	 *            the characteristic特征
	 */
	public void readValue(BluetoothGattCharacteristic characteristic) {
		// A characteristic that discovery never found arrives here as null and is logged and
		// skipped.
		if (null == characteristic) {
			Log.w("RFImagicApp.KTag", "55555555555 readValue characteristic is null");
			return;
		}
		bleService.readValue(device, characteristic);
	}

	/**
	 * 发送写指定蓝牙特征值
	 * 
	 * @param characteristic
	 *            the characteristic特征
	 */
	public void writeValue(BluetoothGattCharacteristic characteristic) {
		if (null == characteristic) {
			Log.w("RFImagicApp.KTag", "55555555555 writeValue characteristic is null");
			return;
		}
		bleService.writeValue(device, characteristic);
			Log.w("RFImagicApp.KTag",
					"55555555555 writeValue characteristic ==" + characteristic.getValue().toString());
	}

	/**
	 * 发送蓝牙特征值监听
	 * 
	 * @param characteristic
	 *            the characteristic特征
	 * @param enabled
	 *            the enabled ENABLE_NOTIFICATION_VALUE or
	 *            DISABLE_NOTIFICATION_VALUE
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (null == characteristic) {
			Log.w("RFImagicApp.KTag", "55555555555 Notification characteristic is null");
			return;
		}
		Log.w("RFImagicApp.KTag", "55555555555 Notification ");

		bleService.setCharacteristicNotification(device, characteristic,
				enabled);
	}

	/**
	 * 停止蓝牙设备事件接收
	 */
	public void disconnectedDevice() 
	{
		/** 释放连接 */
		ungisterReceiver();
		// serviceConnection is assigned when the object is created and never reassigned, so
		// unbindService always runs; Android throws IllegalArgumentException if the service was
		// not bound.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
	}

	public void disconnectedDevice(String mac) {
		Activity act = (Activity) context;
		try {
			// Unbinds first, then asks the service to drop the given address; any exception from
			// either step is printed and swallowed.
			context.unbindService(serviceConnection);
			/** 断开连接 */
			bleService.disconnect(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭连接
	 */
	public void closeDevice() {
		/** 释放连接 */
		ungisterReceiver();
		/** 取消绑定 */
		context.unbindService(serviceConnection);
	}

	/**
	 * 发送读rssi
	 */
	public void sendReadRssi() {
		// ACTION_GAT_RSSI is among the filtered actions, so an RSSI broadcast from the service
		// reaches the delegate.
		bleService.readRssi(device);
	}

	public List<BluetoothGattService> getBLEGattServices() {
		return bleService.getSupportedGattServices(device);
	}

	/**
	 * 需要实现,查找到GATT服务的特征进行订阅
	 * 
	 * @param services
	 *            the services服务
	 */
	protected abstract void discoverCharacteristicsFromService(
			List<BluetoothGattService> services);

	/**
	 * 蓝牙广播过滤器
	 * 
	 * @return the intent filter
	 */
	protected IntentFilter bleIntentFilter() {
		// Every action listed here is forwarded to the delegate by gattUpdateRecevice; only
		// ACTION_GATT_SERVICES_DISCOVERED also triggers local work.
		IntentFilter intentFilter = new IntentFilter();

		// 连接成功的广播
		intentFilter.addAction(BTBLEService.ACTION_GATT_CONNECTED);
		// 设备断开的广播
		intentFilter.addAction(BTBLEService.ACTION_GATT_DISCONNECTED);
		// 找到GATT服务的广播
		intentFilter.addAction(BTBLEService.ACTION_GATT_SERVICES_DISCOVERED);
		// 有数据可用的广播
		intentFilter.addAction(BTBLEService.ACTION_DATA_AVAILABLE);
		// RSSi的广播
		intentFilter.addAction(BTBLEService.ACTION_GAT_RSSI);
		// 正在连接
		intentFilter.addAction(BTBLEService.ACTION_GATT_CONNECTING);
		// 重复连接连接
		
		intentFilter.addAction("com.imagic.connected");
		return intentFilter;
	}

	public void registerReceiver() {
		// context must be an Activity, or the cast throws ClassCastException.
		Activity act = (Activity) context;
		// From API 33 the not-exported flag keeps other apps' broadcasts out of this receiver;
		// earlier versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			act.registerReceiver(gattUpdateRecevice, bleIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			act.registerReceiver(gattUpdateRecevice, bleIntentFilter());
		}

	}

	public void ungisterReceiver() {
		Activity act = (Activity) context;
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so each
		// registration should be matched by exactly one call here. This also asks the service to
		// disconnect when it is bound.
		act.unregisterReceiver(gattUpdateRecevice);
		if (bleService != null) {
			bleService.disconnect();
		}

	}

	/**
	 * RFStar蓝牙广播接收变量.
	 */
	public interface RFStarBLEBroadcastReceiver {

		/**
		 * On receive.传递蓝牙接收广播
		 * 
		 * @param context
		 *            传入上下文
		 * @param intent
		 *            传入Intent
		 * @param deviceAddress
		 *            传入得到广播的设备
		 * @param characteristicUUID
		 *            传入特征值
		 */
		public void onReceive(Context context, Intent intent,
				String deviceAddress, String characteristicUUID);
	}

}
