/*
 * Wraps an Android BLE GATT client for a UART-style link: it connects to a device by address,
 * discovers services, turns on notifications and writes byte arrays to the receive characteristic.
 * GATT events from the one shared callback are forwarded to a single BLEInfoListener as an action
 * string plus, where relevant, the characteristic involved. A typical order is initialize(),
 * setBLEInfoListener(), connect(), then waiting for ACTION_GATT_SERVICES_DISCOVERED before
 * enableTXNotification() and writeRXCharacteristic(). Incoming data arrives as
 * ACTION_DATA_AVAILABLE. The current handle, the cached service and characteristic and the
 * connection state are shared fields reset by close(), while connectForCheck() handles are also
 * kept in a list for closeGattinList().
 */
package cn.selnolor.ble_card_api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BLEUartService {
    /**
     * The ACTION_ constants are passed as the first argument of onBLEInfoUpdate;
     * ACTION_EXTRA_DATA, ACTION_DATA_AVAILABLE and the two write-result actions carry the
     * characteristic, the others are sent with null.
     */
    public static final String ACTION_ERROR = "cn.com.ukey.ACTION_ERROR";
    public static final String ACTION_GATT_CONNECTED = "cn.com.ukey.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "cn.com.ukey.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "cn.com.ukey.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "cn.com.ukey.ACTION_DATA_AVAILABLE";
    public static final String ACTION_EXTRA_DATA = "cn.com.ukey.ACTION_EXTRA_DATA";
    public static final String ACTION_DATA_TX_ENABLE = "cn.com.ukey.ACTION_DATA_TX_ENABLE";
    public static final String ACTION_DATA_NTY_ENABLE = "cn.com.ukey.ACTION_DATA_NTY_ENABLE";
    public static final String ACTION_DATA_WRITE_SUCCEED = "cn.com.ukey.ACTION_DATA_WRITE_SUCCEED";
    public static final String ACTION_DATA_WRITE_FAILED = "cn.com.ukey.ACTION_DATA_WRITE_FAILED";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "cn.com.ukey.DEVICE_DOES_NOT_SUPPORT_UART";
    /**
     * Connection states written by connect(), connectForCheck(), close() and the connection-state
     * callback.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    public final static UUID TX_POWER_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    public final static UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE in enableTXNotification() so the
     * peripheral starts pushing TX characteristic changes.
     */
    public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final static UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public final static UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * RX_SERVICE_UUID is looked up for every RX write, TX notification and firmware read;
     * NTY_CHAR_UUID is only compared in onDescriptorWrite().
     */
    public final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID NTY_CHAR_UUID = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    private static final String TAG = BLEUartService.class.getSimpleName();
    public BLEInfoListener mBLEInfoListener;
    /**
     * Looked up lazily (mRxService by enableRXNotification(), writeRXCharacteristic() and
     * getService(), mRxChar by the first two) and then reused for later writes until close() sets
     * them back to null.
     */
    public BluetoothGattCharacteristic mRxChar;
    public BluetoothGattService mRxService;
    /**
     * Every handle created by connectForCheck() is appended here so closeGattinList() can close
     * them; connect() does not add to it.
     */
    public ArrayList<BluetoothGatt> checkBluetoothGattList = new ArrayList<BluetoothGatt>();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    /**
     * Most recent handle from connect() or connectForCheck(); each call overwrites it, and
     * close(), disconnect() and all GATT requests go through it.
     */
    private BluetoothGatt mBluetoothGatt;
    private int mConnectionState = STATE_DISCONNECTED;
    private BluetoothDevice mBluetoothDevice;
    /**
     * One callback instance is passed to every connectGatt() call, so events from all open handles
     * land here and share this object's fields.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() 
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// The branch is chosen by newState alone; status is only logged. On connect the
			// listener is told first, then after a 500 ms pause discovery is requested, whose
			// result comes back through onServicesDiscovered().
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				MyLog.i(TAG, "onConnectionStateChange()---STATE_CONNECTED,state:" + String.valueOf(status));
				mConnectionState = STATE_CONNECTED;
				mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_GATT_CONNECTED, null);
				MyLog.i(TAG, "======Connected to GATT server.");
				MyLog.i(TAG, "Attempting to start service discovery: mBluetoothGatt=" + String.valueOf(mBluetoothGatt));
				SystemClock.sleep(500);
				// Discovery runs on the handle that connected (the gatt argument), which after
				// several connectForCheck() calls need not be the most recent one.
				if (mBluetoothGatt != null) {
					gatt.discoverServices();
				}else {
					// Reached when mBluetoothGatt has been cleared, for example by close(), before
					// this event arrived; discovery is then not started and the listener gets
					// ACTION_ERROR.
					mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_ERROR, null);
	            }
	        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
	            MyLog.i(TAG, "onConnectionStateChange()---STATE_DISCONNECTED,state:" + String.valueOf(status));
	            // The listener learns of the drop but the handle stays open; close() is still
	            // needed to release it and clear the cached service and characteristic.
	            mConnectionState = STATE_DISCONNECTED;
	            mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_GATT_DISCONNECTED, null);
			} else if (newState == BluetoothProfile.STATE_CONNECTING) {
				MyLog.i(TAG, "onConnectionStateChange()---STATE_CONNECTING,state:" + String.valueOf(status));
				// 这种状态，不提示
			} else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
				MyLog.i(TAG, "onConnectionStateChange()---STATE_DISCONNECTING,state:" + String.valueOf(status));
			}

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			MyLog.d(TAG, "onDescriptorWrite()---status=" + status);
			// A successful CCCD write is mapped to a per-characteristic action so the caller knows
			// which notification is live; success on any other characteristic is silent, and any
			// failure becomes ACTION_ERROR.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (NTY_CHAR_UUID.equals(descriptor.getCharacteristic()
						.getUuid())) {
					mBLEInfoListener.onBLEInfoUpdate(
							ACTION_DATA_NTY_ENABLE, null);
				} else if (TX_CHAR_UUID.equals(descriptor
						.getCharacteristic().getUuid())) {
					mBLEInfoListener.onBLEInfoUpdate(
							ACTION_DATA_TX_ENABLE, null);
				}
			} else {
				mBLEInfoListener.onBLEInfoUpdate(
						ACTION_ERROR, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) 
		{
			// Only success is forwarded; a failed discovery is logged and the listener receives no
			// event for it.
			if (status == BluetoothGatt.GATT_SUCCESS) 
			{
                MyLog.d(TAG, "onServicesDiscovered()---BluetoothGatt.GATT_SUCCESS");
				mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_GATT_SERVICES_DISCOVERED, null);
			}else {
	            MyLog.w(TAG, "onServicesDiscovered received: " + status);
			}
		};

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
				MyLog.d(TAG, "BLEUartService-onCharacteristicRead()-status=" + status);
	            // Read results, such as the one requested by readFwVersionChar(), arrive here;
	            // failed reads are only logged.
	            if (status == BluetoothGatt.GATT_SUCCESS) {
	            	mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_EXTRA_DATA, characteristic);

	        }
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			MyLog.d(TAG,
					"BLEUartService-onCharacteristicChanged()-characteristic="
							+ characteristic);
			// Notification payloads, for example TX changes after enableTXNotification(), are
			// handed over unchanged; the listener reads the bytes from the characteristic object.
			mBLEInfoListener.onBLEInfoUpdate(BLEUartService.ACTION_DATA_AVAILABLE, characteristic);
		}
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			MyLog.d(TAG, "BLEUartService-onCharacteristicWrite()-status=" + status);
			Log.e("BLESmartCard", "BLEUartService-onChareacteristicWrite()-status = " + status);
			// A write queued by writeRXCharacteristic() is answered here with one of these two
			// actions and the characteristic that was written.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				mBLEInfoListener.onBLEInfoUpdate(ACTION_DATA_WRITE_SUCCEED, characteristic);
			}
			else
			{
				mBLEInfoListener.onBLEInfoUpdate(ACTION_DATA_WRITE_FAILED, characteristic);
			}
		};
	};

	 /**
	  * Obtains the system BluetoothManager once and refreshes the adapter on each call; returns
	  * false if either is unavailable, and connect() refuses to run until this has succeeded.
	  */
	 public boolean initialize(Context context)
	 {
		 if (mBluetoothManager == null) 
		 {
			 mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			 if (mBluetoothManager == null) 
			 {
				 MyLog.e(TAG, "Unable to initialize BluetoothManager.");
				 return false;
			 }
		 }
		 mBluetoothAdapter = mBluetoothManager.getAdapter();
		 if (mBluetoothAdapter == null) 
		 {
			 MyLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
			 return false;
		 }
		 return true;
	 }

	 /**
	  * Looks up the device and opens a direct GATT connection; true only means the request was
	  * issued, and the outcome arrives later as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
	  * A malformed address makes getRemoteDevice throw IllegalArgumentException rather than return
	  * false.
	  */
	 public boolean connect(Context context,String address) 
	 {
		 if (mBluetoothAdapter == null || address == null)		 
		 {
			 MyLog.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			 return false;
		 }

		 mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
		 if (mBluetoothDevice == null)
		 {
			 MyLog.w(TAG, "Device not found.  Unable to connect.");
			 return false;
		 }
		 // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
		 mBluetoothGatt = mBluetoothDevice.connectGatt(context, false,
				 mGattCallback);
		 MyLog.d(TAG, "Trying to create a new connection. mBluetoothGatt=" + mBluetoothGatt);
		 mBluetoothDeviceAddress = address;
		 mConnectionState = STATE_CONNECTING;
		 return true;
	 }
	 
	 /**
		 * Connects like connect(), and keeps the GATT handle in checkBluetoothGattList
		 * so that closeGattinList() can close it later.
		 * @param context
		 * @param address
		 * @return
		 */
	 public boolean connectForCheck(Context context,String address) 
	 {
		 if (mBluetoothAdapter == null || address == null)		 
		 {
			 MyLog.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			 return false;
		 }

		 mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
		 if (mBluetoothDevice == null)
		 {
			 MyLog.w(TAG, "Device not found.  Unable to connect.");
			 return false;
		 }
		 // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
		 mBluetoothGatt = mBluetoothDevice.connectGatt(context, false,
				 mGattCallback);
		 // Unlike connect(), the handle is recorded so it can still be closed after mBluetoothGatt
		 // has been replaced by a later connection.
		 checkBluetoothGattList.add(mBluetoothGatt);
		 MyLog.d(TAG, "Trying to create a new connection.");
		 mBluetoothDeviceAddress = address;
		 mConnectionState = STATE_CONNECTING;
		 return true;
	 }
	 
	 /**
	  * Closes each recorded handle with a 500 ms pause after each, then empties the list; with
	  * three handles the caller is blocked for about 1.5 s.
	  */
	 public void closeGattinList()
	 {
		 if (checkBluetoothGattList != null && checkBluetoothGattList.size() != 0)
		 {
			 for (BluetoothGatt bgatt : checkBluetoothGattList) 
			 {
				 bgatt.close();
				 SystemClock.sleep(500);
			 }
			 checkBluetoothGattList.clear();
		 }
	 }

	 /**
	  * Only asks the current handle to disconnect; the result arrives as ACTION_GATT_DISCONNECTED,
	  * and the handle stays open until close().
	  */
	 public void disconnect() {
	 if (mBluetoothAdapter == null || mBluetoothGatt == null)
	 {
	 MyLog.w(TAG, "BluetoothAdapter not initialized");
	 return;
	 }
	 mBluetoothGatt.disconnect();
	 }

	 /**
	  * Releases the current handle and resets the cached service, characteristic, device and state
	  * so the next connect() starts with fresh lookups; does nothing when no handle exists and
	  * leaves checkBluetoothGattList untouched.
	  */
	 public void close()
	 {
		 if(mBluetoothGatt != null)
		 {
	            MyLog.w(TAG, "mBluetoothGatt closed");
	            mBluetoothDeviceAddress = null;
	            if (mBluetoothGatt != null) {
	            	MyLog.d("FFFFFF", "======关闭蓝牙盾");
	                mBluetoothGatt.close();
	                mBluetoothGatt = null;
	            }
	            mConnectionState = STATE_DISCONNECTED;
	            mRxService = null;
	            mRxChar = null;
	            mBluetoothDevice = null;
	     }
		 
	 }

	 /**
	  * Requests a read of the characteristic with FIRMWARE_REVISON_UUID inside the service with
	  * RX_SERVICE_UUID; the value comes back asynchronously as ACTION_EXTRA_DATA, and a missing
	  * service or characteristic is only logged.
	  */
	 public void readFwVersionChar()
	 {
		 if (mBluetoothAdapter == null || mBluetoothGatt == null) {
	        MyLog.w(TAG, "BluetoothAdapter not initialized");
	        return;
		 }

		 BluetoothGattService mBluetoothLeService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		 if (mBluetoothLeService == null)
		 {
			 showMessage("Rx service not found!");
			 return;
		 }
		 BluetoothGattCharacteristic echarp = mBluetoothLeService.getCharacteristic(FIRMWARE_REVISON_UUID);
		 if (echarp == null)
		 {
			 showMessage("Firmware Version charateristic not found!");
		 }
		 else
		 {
			 showMessage("Firmware Version characteristic is founded");
			 mBluetoothGatt.readCharacteristic(echarp);
        }
	 }

	 /**
	  * Two steps are needed: setCharacteristicNotification() routes changes locally to
	  * onCharacteristicChanged(), and the CCCD write tells the peripheral to send them. Completion
	  * is reported as ACTION_DATA_TX_ENABLE. Expects a connected handle with services already
	  * discovered.
	  */
	 public void enableTXNotification()
	 {
		 showMessage("=====enableTXNotification()");
	        BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
	        if (RxService == null) {
	            showMessage("Rx service not found!");
	            return;
	        }
	        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
	        if (TxChar == null) {
	            showMessage("Tx charateristic not found!");
	            return;
	        }
	        mBluetoothGatt.setCharacteristicNotification(TxChar,true);

	        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
	        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	        mBluetoothGatt.writeDescriptor(descriptor);
	        // This log means only that the descriptor write was issued, not that it completed.
	        showMessage("=====enableTXNotification() succeed.");
    }

	/**
	 * Resolves and caches mRxService and mRxChar ahead of writes and writes no descriptor; a
	 * failed lookup is logged and leaves the field null so a later call retries it.
	 */
	public void enableRXNotification()
	{
		showMessage("=====enableRXNotification()");
		if (mBluetoothGatt == null) {
			showMessage("Rx service not found!");
			return;
		}
		if (mRxService == null)
		{
			mRxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
			if (mRxService == null)
			{
				showMessage("Rx service not found!");
				return;
			}
		}
		if (mRxChar == null)
		{
			mRxChar = mRxService.getCharacteristic(RX_CHAR_UUID);
			if (mRxChar == null)
			{
				showMessage("Rx charateristic not found!");
				return;
			}
		}
		return;
	}

	/**
	 * The value is set on the cached RX characteristic (looked up on first use) and sent as one
	 * write with no splitting here; the caller is then blocked 100 ms, so consecutive calls are
	 * spaced at least that far apart. The outcome arrives as ACTION_DATA_WRITE_SUCCEED or
	 * ACTION_DATA_WRITE_FAILED.
	 */
	public void writeRXCharacteristic(byte[] value)
	{
		if (mBluetoothGatt == null) {
			showMessage("Rx service not found!");
			return;
		}
		if (mRxService == null)
		{
			mRxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
			if (mRxService == null)
			{
				showMessage("Rx service not found!");
				return;
			}
		}
		if (mRxChar == null)
		{
			mRxChar = mRxService.getCharacteristic(RX_CHAR_UUID);
			if (mRxChar == null)
			{
				showMessage("Rx charateristic not found!");
				return;
			}
		}

		mRxChar.setValue(value);
		mBluetoothGatt.writeCharacteristic(mRxChar);
		Log.e("BLESmartCard", "Write " + Utility.byteToString(value));
		Log.e("BLESmartCard", "Write done, Before sleep");
		SystemClock.sleep(100);
		Log.e("BLESmartCard", "After sleep");
	}

	/**
	 * Caches mRxService only; mRxChar is filled in later by enableRXNotification() or
	 * writeRXCharacteristic().
	 */
	public void getService()
	{
		if (mBluetoothGatt == null)
		{
			showMessage("Rx service not found!");
			return;
		}
		if (mRxService == null)
		{
			mRxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
			if (mRxService == null)
			{
				showMessage("Rx service not found!");
				return;
			}
		}
	}

	private void showMessage(String msg) 
	{
		MyLog.e(TAG, msg);
	}

	/**
	 * Before onServicesDiscovered() reports success, the list holds no discovered services.
	 */
	public List<BluetoothGattService> getSupportedGattServices()
	{ 
		// Returns null until connect() has created a handle, and again after close().
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	/**
	 * dc is the characteristic involved, or null for connection, discovery, descriptor-write and
	 * error events.
	 */
	public static interface BLEInfoListener 
	{
		void onBLEInfoUpdate(String action, BluetoothGattCharacteristic dc);
	}

	/**
	 * Replaces the single listener; set it before connect(), as the callbacks call it without a
	 * null check.
	 */
	public void setBLEInfoListener(BLEInfoListener listenner) 
	{
		mBLEInfoListener = listenner;
	}
}
