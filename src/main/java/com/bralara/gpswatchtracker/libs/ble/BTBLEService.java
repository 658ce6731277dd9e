/*
 * Runs as a bound Android service that holds Bluetooth LE GATT connections to several devices at
 * once, telling them apart by MAC address. A client binds, gets the instance through LocalBinder,
 * calls connect for a device, and then reads, writes or turns on notifications for that device's
 * characteristics. The connections sit in a static list, and each helper finds its gatt there by
 * device address, skipping the call when none is found. One shared callback turns connection
 * changes, service discovery, reads, notifications and RSSI reads into broadcast intents, which
 * can carry the raw bytes, the characteristic UUID and the sender MAC.
 */
package com.bralara.gpswatchtracker.libs.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bralara.gpswatchtracker.utils.Byte2HexUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class BTBLEService extends Service {

    public final static String ACTION_GATT_CONNECTING = "com.rfstar.demo.service.ACTION_GATT_CONNECTING";
    public final static String ACTION_GATT_CONNECTED = "com.rfstar.demo.service.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.rfstar.demo.service.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.rfstar.demo.service.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.rfstar.demo.service.ACTION_DATA_AVAILABLE";
    public final static String ACTION_GAT_RSSI = "com.rfstar.demo.service.RSSI";
    /**
     * EXTRA_DATA carries the characteristic bytes and RFSTAR_CHARACTERISTIC_ID carries its UUID as
     * a string.
     */
    public final static String EXTRA_DATA = "com.rfstar.demo.service.EXTRA_DATA";
    public final static String RFSTAR_CHARACTERISTIC_ID = "com.rfstar.demo.service.characteristic";
    /**
     * UUID of the standard Client Characteristic Configuration descriptor, which is written to
     * switch notifications on or off on the peripheral.
     */
    private final static UUID NOTIY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static, so the list is shared by this class and outlives any one service instance; a device
     * gets a new entry only when initBluetoothDevice finds no gatt for its address.
     */
    private static ArrayList<BluetoothGatt> arrayGatts = new ArrayList<BluetoothGatt>();


    private final IBinder kBinder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("bind","ok");
        return kBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * Reuses an existing gatt by calling connect() on it and returns that result; otherwise it
     * opens a new connection with autoConnect false and records the gatt before the link is up, so
     * true means only that an attempt started.
     */
    public boolean initBluetoothDevice(final BluetoothDevice device) {

        BluetoothGatt mainGatt = getBluetoothGatt(device);
        if (mainGatt != null) {
            if (mainGatt.connect()) {
                Log.w("RFImagicManage.RFSTAR", "55555 当前连接的设备address mac : " + mainGatt.getDevice().getAddress() + "  连接的数量: " + arrayGatts.size());
                return true;
            } else {

                return false;
            }

        } else {
            Log.w("RFImagicManage.RFSTAR", "55555 " + device.getName() + ": 蓝牙设备正准备连接");
            // connectGatt returns at once, and the link state arrives later in
            // bleGattCallback.onConnectionStateChange.
            final BluetoothGatt gatt = device.connectGatt(this, false, bleGattCallback);
            arrayGatts.add(gatt);
            return true;
        }
    }


    /**
     * 断开连接
     */

    public void disconnect() {
        // Closed gatts are gathered and removed after the loop, because removing from a list
        // inside a for-each over it throws ConcurrentModificationException.
        ArrayList<BluetoothGatt> itemTemp = new ArrayList<>();
        for (BluetoothGatt item:arrayGatts) {
            itemTemp.add(item);
            item.disconnect();
            item.close();
        }
        arrayGatts.removeAll(itemTemp);
    }
    /**
     * Closes only the gatts whose address equals mac under String.equals, so letter case must
     * match; an unknown mac leaves the list unchanged.
     */
    public void disconnect(String mac) {
        ArrayList<BluetoothGatt> itemTemp = new ArrayList<>();
        for (BluetoothGatt item:arrayGatts) {
            if (item.getDevice().getAddress().equals(mac)) {
                itemTemp.add(item);
                item.disconnect();
                item.close();
            }
        }
        arrayGatts.removeAll(itemTemp);
    }

    public boolean connect(final BluetoothDevice device) {
       return initBluetoothDevice(device);
    }


    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Data extras are attached only for a non-empty value; otherwise receivers get the bare action
     * with no EXTRA_DATA.
     */
    protected void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        byte[] tempData = characteristic.getValue();
        if (tempData != null && tempData.length > 0) {
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            intent.putExtra(RFSTAR_CHARACTERISTIC_ID, characteristic.getUuid().toString());
        }
        sendBroadcast(intent);
    }

    /**
     * 收到数据的广播
     * @param action
     * @param characteristic
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic,String mac) {
        // Adds the sender MAC under the "BT-MAC" key, again only for a non-empty value, so
        // receivers can tell which connected device sent the bytes.
        final Intent intent = new Intent(action);
        byte[] tempData = characteristic.getValue();
        if (tempData != null && tempData.length > 0) {
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            intent.putExtra(RFSTAR_CHARACTERISTIC_ID, characteristic.getUuid().toString());
            intent.putExtra("BT-MAC",mac);
        }
        sendBroadcast(intent);
    }

    /**
     * One callback serves all connections, so each handler takes the device from its gatt argument
     * rather than from service state.
     */
    private final BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                broadcastUpdate(intentAction);
                Log.i("info", "Connected to GATT server.");
                // Discovery starts as soon as the link is up; ACTION_GATT_SERVICES_DISCOVERED
                // later marks when getSupportedGattServices can return the device's services.
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The status argument is not checked, so every disconnect gives the same
                // broadcast; the gatt stays in arrayGatts until a disconnect method closes and
                // removes it.
                intentAction = ACTION_GATT_DISCONNECTED;
                Log.i("info", "Disconnected from GATT server.");
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.w("RFImagicManage.RFSTAR", "eeeeeeee  onServicesDiscovered received: " + status);
            // The discovery broadcast goes out only on GATT_SUCCESS; services are only logged
            // here, since gatt.getServices() already holds them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);

                Iterator<BluetoothGattService> servs = gatt.getServices().iterator();
                while (servs.hasNext()) {
                    BluetoothGattService g = servs.next();
                    Log.w("service", g.getUuid().toString());
                }
            } else {
                Log.w("RFImagicManage.RFSTAR", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Read results and notifications both use ACTION_DATA_AVAILABLE, so receivers
                // cannot tell them apart by action alone.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic, gatt.getDevice().getAddress());
                Log.i("RFImagicManage.RFSTAR", "onCharacteristicRead received: " + status + "-->" + Byte2HexUtil.byte2Hex(characteristic.getValue()));
            } else {
                Log.i("RFImagicManage.RFSTAR", "onCharacteristicRead false" + status + "-->" + characteristic.getUuid().toString());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic, gatt.getDevice().getAddress());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI value goes under the "rssi" key whatever the status is.
            final Intent intent = new Intent(ACTION_GAT_RSSI);
            intent.putExtra("rssi", rssi);
            sendBroadcast(intent);

            Log.w("info", "11111111111111111 onReadRemoteRssi  : " + gatt.getDevice().getAddress() + "," + rssi);

        }
    };

    /**
     * Blocks the calling thread for 50 ms before queuing the read; the value returns through
     * onCharacteristicRead as an ACTION_DATA_AVAILABLE broadcast with the sender MAC.
     */
    public void readValue(BluetoothDevice device, final BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getBluetoothGatt(device);
        Log.i("info","gatt292="+ gatt);
        if (gatt == null) {
            Log.w("RFImagicManage.RFSTAR", "kBluetoothGatt 为没有初始化，所以不能读取数据");
        } else {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            gatt.readCharacteristic(characteristic);
        }
    }

    public void writeValue(BluetoothDevice device, final BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getBluetoothGatt(device);
        // The write type is set on the caller's characteristic object even when no gatt is found,
        // so it stays set after this call.
        characteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (gatt == null) {

            Log.w("RFImagicManage.RFSTAR", "kBluetoothGatt 为没有初始化，所以不能写入数据");
        } else {
            // The caller must set the value before calling; a null value skips the write.
            if (characteristic.getValue() != null) {
                // The boolean only tells whether the write was queued, and it is logged, not
                // returned.
                boolean succes = gatt.writeCharacteristic(characteristic);
                Log.i("info",device.getAddress() +"，设备write："+succes);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w("RFImagicManage.RFSTAR", "特征值为0 所以不能写入数据");
            }
        }
    }

    /**
     * Sets the local flag and then writes the configuration descriptor; the local flag only routes
     * notifications to this app, and the descriptor write is what tells the peripheral to send
     * them.
     */
    public void setCharacteristicNotification(BluetoothDevice device,
                                              BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.w("RFImagicManage.RFSTAR", "kBluetoothGatt 为没有初始化，所以不能发送使能数据");
            return;
        }
        gatt.setCharacteristicNotification(characteristic, enabled);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("info", "characteristic = " + characteristic.getUuid().toString());
        // If the characteristic has no 0x2902 descriptor, only the local flag changes and nothing
        // is sent to the device.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIY);
        if (descriptor != null) {
            // Writes the notification value, never the indication value, so characteristics that
            // only indicate are not turned on.
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Returns null rather than an empty list when the device has no gatt; before discovery
     * finishes the returned list may be empty.
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
        BluetoothGatt gatt = getBluetoothGatt(device);
        if (gatt == null) {
            Log.w("RFstarManage.RFSTAR", "111111111111  services is null ");
            return null;
        }
        return gatt.getServices();
    }

    /**
     * Linear scan by address, where a later match overwrites an earlier one; returns null when
     * nothing matches.
     */
    private BluetoothGatt getBluetoothGatt(BluetoothDevice device) {
        BluetoothGatt gatt = null;
        for (BluetoothGatt item : arrayGatts) {
            if (item.getDevice().getAddress().equals(device.getAddress()))
                gatt = item;
        }
        return gatt;
    }


    @SuppressLint("NewApi")
    public void readRssi(BluetoothDevice device) {

        // The result arrives later through onReadRemoteRssi as an ACTION_GAT_RSSI broadcast.
        BluetoothGatt gatt = getBluetoothGatt(device);

        // device not connected yet: nothing to read
        if (gatt != null) {
            gatt.readRemoteRssi();
        }

    }

    /**
     * Returned by onBind; getService hands local clients the running service instance.
     */
    public class LocalBinder extends Binder {
        public BTBLEService getService() {
            return BTBLEService.this;
        }
    }
}
