package bmtdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the Bluetooth LE gas card reader with its card (Card) that the app's
 * cn.selnolor.ble_card_api code talks to, reached through Robolectric's stock Bluetooth shadows.
 * <p>
 * In range it advertises its name and a scan record holding 20 D1 53 59 52 51 (advertise()). On a
 * connection it offers the UART service 6e400001-b5a3-f393-e0a9-e50e24dcca9e: RX 6e400002 (the app
 * writes requests), TX 6e400003 (answers go back as notifications once the app has written its
 * CCCD 2902) and the firmware revision 2a28 (4 bytes; a version starting with 1 is a 102 card). The
 * stock ShadowBluetoothGatt answers discovery, the CCCD write and the firmware read; the stand-in
 * hears the RX writes through the connection's callback and notifies on TX itself.
 * <p>
 * Frames both ways: [L hi][L lo][body][CRC hi][CRC lo], L = the whole frame's length, CRC-16/X-25
 * over the length bytes and the body. A request's body is a card command, sent in writes of 20
 * bytes; the answer's body is the card's data and SW1 SW2, notified in pieces of at most 20 bytes
 * while the last write is being acknowledged. Without a card every command answers 6A82; a frame
 * whose CRC is wrong answers 6A80.
 */
public class CardReader {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    static final int NO_CARD = 0x6A82;
    static final int BAD_FRAME = 0x6A80;

    public final String address;
    private final String name;
    private final byte[] firmware;
    private final BluetoothDevice device;
    private Card card;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();

    /**
     * The reader of the seeded 102 card 1020000001 (account 3100000002, PIN 3a5c), firmware
     * 1.0.0.1.
     */
    public static CardReader with102Card() {
        return new CardReader("20:D1:53:00:01:02", "GasCard-0102", new byte[]{1, 0, 0, 1},
                Card.issued("1020000001", "3100000002", "3a5c"));
    }

    /**
     * The reader of the seeded card of the other type, 4420000001 (account 3100000003, PIN
     * 12ab56), firmware 0.0.0.2 (for which the app writes its 224 bytes with Lc E0).
     */
    public static CardReader withOtherCard() {
        return new CardReader("20:D1:53:00:44:42", "GasCard-4442", new byte[]{0, 0, 0, 2},
                Card.issued("4420000001", "3100000003", "12ab56"));
    }

    /**
     * Puts the reader in range of the phone Robolectric gives, whose Bluetooth (LE) is switched on.
     */
    public CardReader(String address, String name, byte[] firmware, Card card) {
        this.address = address;
        this.name = name;
        this.firmware = firmware.clone();
        this.card = card;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** The card in the reader, or null. */
    public synchronized Card card() {
        return card;
    }

    /** Takes the card out: commands answer 6A82 from now on. */
    public synchronized void removeCard() {
        card = null;
    }

    /** One advertisement, heard by every LE scan the phone runs now. */
    public void advertise() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06, 7, (byte) 0xFF, 0x20, (byte) 0xD1, 0x53, 0x59, 0x52, 0x51}, 0, 11);
        record.write(n.length + 1);
        record.write(0x09);
        record.write(n, 0, n.length);
        byte[] scanRecord = Arrays.copyOf(record.toByteArray(), 62);
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, scanRecord);
        }
    }

    /** connectGatt: the reader shows its service and reports the connection right after. */
    private void connected(final BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic fw = new BluetoothGattCharacteristic(FIRMWARE,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        fw.setValue(firmware.clone());
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        service.addCharacteristic(fw);

        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), tx));
        synchronized (this) {
            request.reset();
            if (card != null) {
                card.reset();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** One RX write; a complete request frame is answered. */
    private byte[] received(byte[] bytes) {
        synchronized (this) {
            request.write(bytes, 0, bytes.length);
            byte[] r = request.toByteArray();
            if (r.length < 2 || r.length < ((r[0] & 0xFF) << 8 | (r[1] & 0xFF))) {
                return null;
            }
            request.reset();
            int len = (r[0] & 0xFF) << 8 | (r[1] & 0xFF);
            int crc = crc(r, len - 2);
            byte[] body;
            if (len < 4 || (r[len - 2] & 0xFF) != crc >> 8 || (r[len - 1] & 0xFF) != (crc & 0xFF)) {
                body = Card.sw(BAD_FRAME);
            } else if (card == null) {
                body = Card.sw(NO_CARD);
            } else {
                body = card.process(Arrays.copyOfRange(r, 2, len - 2));
            }
            return frame(body);
        }
    }

    static byte[] frame(byte[] body) {
        int len = body.length + 4;
        byte[] f = new byte[len];
        f[0] = (byte) (len >> 8);
        f[1] = (byte) len;
        System.arraycopy(body, 0, f, 2, body.length);
        int crc = crc(f, len - 2);
        f[len - 2] = (byte) (crc >> 8);
        f[len - 1] = (byte) crc;
        return f;
    }

    /** CRC-16/X-25: reflected polynomial 0x8408, start FFFF, result complemented. */
    static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    /**
     * Sits between the stock gatt shadow and the app's callback: passes every event on, and after
     * the app has heard that an RX write went through, notifies the answer on TX when one is due.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic tx;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic tx) {
            this.app = app;
            this.tx = tx;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(gatt, c, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(gatt, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(gatt, c, status);
            if (!RX.equals(c.getUuid()) || c.getValue() == null) {
                return;
            }
            byte[] answer = received(c.getValue());
            if (answer == null || !Arrays.equals(tx.getDescriptor(CCCD).getValue(),
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            for (int at = 0; at < answer.length; at += 20) {
                byte[] piece = Arrays.copyOfRange(answer, at, Math.min(answer.length, at + 20));
                tx.setValue(piece);
                app.onCharacteristicChanged(gatt, tx, piece);
            }
        }
    }
}
