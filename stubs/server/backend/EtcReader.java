package backend;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zj.transmission.GattConnectState;
import com.zj.transmission.TransmissionReader;
import com.zj.transmission.ZJReaderLeCallBack;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.security.SecureRandom;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the ETC card reader device (a Bluetooth LE reader named "sdlan …" with a card in it),
 * at the seam where the app meets it: the reader driver com.zj.transmission.TransmissionReader,
 * shadowed under Robolectric (test classes use @Config(shadows = EtcReader.class)). The driver's
 * own Bluetooth code cannot run here (its service UUIDs and commands are hidden strings, blank in
 * this source), so this answers what BtConnManager asks of the driver: connectDevice and
 * disConnectDevice with the ZJReaderLeCallBack connection states, bleAuth, and the card commands
 * of apdu/directApdu. The card is a row of the stand-in server's EtcCards (its balance in fen and
 * online serial). The blank commands are told apart by the driver step that sends them
 * (BtConnManager.readCardInfo: the 0015 card file; readBalance: the balance; initCardFile: its
 * records); the commands with content are the initialize-for-load (amount and terminal number),
 * which answers the balance, serial, random and MAC1, and the server's load command, which the
 * card takes when its MAC matches the pending load: balance += amount, serial + 1.
 */
@Implements(TransmissionReader.class)
public class EtcReader {

    public static final String NAME = "sdlan ETC 3F2A9C01";
    private static final String KEY = "3F2A9C01";
    private static final String OK = "9000";

    /** The reader is switched on (it answers scans), with this card in it (null: none). */
    private static boolean on;
    private static JSONObject card;
    private static Store store;
    /** The next load is not written (the card answers a memory error). */
    public static boolean failNextLoad;
    private static long pendingAmount = -1;
    private static String pendingSerial;
    private static final SecureRandom RANDOM = new SecureRandom();

    @RealObject
    private TransmissionReader reader;

    /** Switches the reader on with the card of this number (of the server's EtcCards) in it. */
    public static void switchOn(BackendServer backend, String cardNo) throws Exception {
        store = backend.store;
        card = store.get("EtcCards", "CardNo", cardNo, "ETC卡");
        on = true;
        failNextLoad = false;
    }

    public static void switchOff() {
        on = false;
        card = null;
    }

    /**
     * The reader answers the app's scan: every LE scan running on the adapter hears it. False while
     * nothing scans or the reader is off.
     */
    public static boolean advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (!on || shadowOf(adapter).getLeScanCallbacks().isEmpty()) {
            return false;
        }
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:1A:7D:DA:71:13");
        shadowOf(device).setName(NAME);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -48, new byte[0]);
        }
        return true;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // The driver's UUID constants are hidden strings; the stand-in needs none.
    }

    @Implementation
    protected boolean connectDevice(BluetoothDevice device) {
        if (device == null || !on || !NAME.equals(device.getName())) {
            return false;
        }
        final ZJReaderLeCallBack callback = reader.mZJReaderLeCallBack;
        reader.mConnectionState = GattConnectState.STATE_CONNECTED;
        callback.bleConnectionState(GattConnectState.STATE_CONNECTED);
        // The channel is ready once the services are found; the driver reports it on the main thread.
        reader.mConnectionState = GattConnectState.STATE_CHARACTERISTIC_CONNECTED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.bleConnectionState(GattConnectState.STATE_CHARACTERISTIC_CONNECTED);
            }
        });
        return true;
    }

    @Implementation
    protected void disConnectDevice() {
        if (reader.mConnectionState != null && reader.mConnectionState != GattConnectState.STATE_DISCONNECTED) {
            reader.mConnectionState = GattConnectState.STATE_DISCONNECTED;
            reader.mZJReaderLeCallBack.bleConnectionState(GattConnectState.STATE_DISCONNECTED);
        }
    }

    /** The key is the last part of the reader's name ("sdlan <model> <key>"). */
    @Implementation
    protected boolean bleAuth(String name) {
        String[] parts = name == null ? new String[0] : name.split(" ");
        return connected() && parts.length == 3 && parts[2].equals(KEY);
    }

    @Implementation
    protected String directApdu(String apdu) {
        return apdu(apdu);
    }

    @Implementation
    protected String apdu(String apdu) {
        if (apdu == null || !connected() || card == null) {
            return null;
        }
        synchronized (store) {
            try {
                return answer(apdu);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean connected() {
        return on && reader.mConnectionState == GattConnectState.STATE_CHARACTERISTIC_CONNECTED;
    }

    private static String answer(String apdu) throws Exception {
        String serial = String.format("%04X", card.getInt("Serial"));
        int terminal = apdu.indexOf(EtcController.TERMINAL);
        if (terminal >= 8) {
            // Initialize for load: balance, online serial, key version, algorithm, random, MAC1.
            pendingAmount = Long.parseLong(apdu.substring(terminal - 8, terminal), 16);
            pendingSerial = serial;
            return hex8(card.getLong("Balance")) + serial + "0100" + hex8(RANDOM.nextInt())
                    + hex8(RANDOM.nextInt()) + OK;
        }
        if (apdu.startsWith(EtcController.LOAD)) {
            if (failNextLoad) {
                failNextLoad = false;
                return "6581";
            }
            if (pendingAmount < 0 || !apdu.endsWith(EtcController.mac(card.getString("CardNo"), pendingSerial, pendingAmount))) {
                return "9302";
            }
            card.put("Balance", card.getLong("Balance") + pendingAmount).put("Serial", card.getInt("Serial") + 1);
            pendingAmount = -1;
            return hex8(RANDOM.nextInt()) + OK;
        }
        String step = step();
        if (step.equals("readCardInfo")) {
            String file = card.getString("Issuer") + String.format("%02X", card.getInt("PhyType")) + "01"
                    + card.getString("CardNo") + card.getString("Issue") + card.getString("Expire");
            return String.format("%-100s", file).replace(' ', '0') + OK;
        }
        if (step.equals("readBalance")) {
            return hex8(card.getLong("Balance")) + OK;
        }
        if (step.equals("initCardFile")) {
            // The card's records: [8, 12) is its offline transaction serial.
            return "00000000" + String.format("%04X", card.optInt("OfflineSerial")) + OK;
        }
        return OK;
    }

    /** The driver step (BtConnManager method) that sends the command. */
    private static String step() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().endsWith(".BtConnManager")
                    && e.getMethodName().matches("readCardInfo|readBalance|initCardFile")) {
                return e.getMethodName();
            }
        }
        return "";
    }

    private static String hex8(long v) {
        return String.format("%08X", v & 0xFFFFFFFFL);
    }
}
