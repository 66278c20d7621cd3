/*
 * Stand-in for the Wi-TXT hub, the server that the real client reaches and that can't be had
 * here. It keeps one mailbox per Wi-TXT number (or e-mail address) in memory, and speaks the
 * client's protocol on a socket at 127.0.0.1:HubTask.PORT and as a Bluetooth serial port service
 * named "Wi-TXT" on BlueCove's emulated stack. Where no emulator server (the air that the phones
 * share) runs yet, it starts com.intel.bluetooth.emu.EmuServer in this JVM.
 *
 * Requests are 2000-byte packets: byte 0 the kind, bytes 1 to 12 the caller's number.
 *   'I': answers the count of the caller's mailbox.
 *   'S': reads the 2000-byte entry that follows (recipient at 0, message from 50), stores it for
 *        the recipient, answers 1.
 *   'R': answers the count of the caller's mailbox, sends its packets and empties it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class WiTXTHub {

    private static final int SIZE = HubTask.PACKET_SIZE;

    private final Map<String, List<byte[]>> mailboxes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        if (System.getProperty("bluecove.stack") == null) System.setProperty("bluecove.stack", "emulator");
        try {
            com.intel.bluetooth.emu.EmuServer.main(new String[0]);
        } catch (Error alreadyRunning) {
            System.out.println("Using the running emulator server");
        }
        WiTXTHub hub = new WiTXTHub();
        ServerSocket socket = new ServerSocket(HubTask.PORT, 50, InetAddress.getByName("127.0.0.1"));
        StreamConnectionNotifier bluetooth = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + new javax.bluetooth.UUID(0x1101) + ";name=Wi-TXT");
        new Thread(() -> {
            while (true) {
                try {
                    StreamConnection c = bluetooth.acceptAndOpen();
                    hub.serve(c.openDataInputStream(), c.openDataOutputStream(), c::close);
                } catch (IOException e) {
                    System.out.println("Bluetooth: " + e);
                }
            }
        }).start();
        System.out.println("Wi-TXT hub on 127.0.0.1:" + HubTask.PORT + " and Bluetooth "
                + javax.bluetooth.LocalDevice.getLocalDevice().getBluetoothAddress());
        while (true) {
            Socket s = socket.accept();
            hub.serve(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()), s::close);
        }
    }

    interface Closer {
        void close() throws IOException;
    }

    /** Answers one client's requests on a thread of its own, until it hangs up. */
    void serve(DataInputStream in, DataOutputStream out, Closer closer) {
        new Thread(() -> {
            try {
                byte[] request = new byte[SIZE];
                while (read(in, request)) {
                    String number = text(request, 1, 12);
                    if (request[0] == 'S') {
                        byte[] entry = new byte[SIZE];
                        in.readFully(entry);
                        store(number, entry);
                        out.write(MessageRecord.intToBytes(1));
                    } else {
                        List<byte[]> box = take(number, request[0] == 'R');
                        out.write(MessageRecord.intToBytes(box.size()));
                        if (request[0] == 'R') for (byte[] packet : box) out.write(packet);
                    }
                    out.flush();
                }
            } catch (IOException e) {
                System.out.println("Client: " + e);
            } finally {
                try {
                    closer.close();
                } catch (IOException e) {
                }
            }
        }).start();
    }

    /** Reads a whole request; false where the client has hung up. */
    private static boolean read(DataInputStream in, byte[] request) throws IOException {
        int first = in.read();
        if (first < 0) return false;
        request[0] = (byte) first;
        in.readFully(request, 1, request.length - 1);
        return true;
    }

    /** Keeps an entry for its recipient, in the layout of an inbox packet. */
    private synchronized void store(String sender, byte[] entry) {
        byte[] packet = new byte[SIZE];
        put(packet, 1, sender, 50);
        put(packet, 51, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()), 30);
        System.arraycopy(entry, 50, packet, 85, SIZE - 85);
        mailboxes.computeIfAbsent(text(entry, 0, 50), k -> new ArrayList<>()).add(packet);
    }

    /** Gets a number's mailbox, emptying it where asked. */
    private synchronized List<byte[]> take(String number, boolean empty) {
        List<byte[]> box = mailboxes.getOrDefault(number, new ArrayList<>());
        if (empty) mailboxes.remove(number);
        return box;
    }

    private static void put(byte[] b, int at, String s, int max) {
        for (int i = 0; i < s.length() && i < max; i++) b[at + i] = (byte) s.charAt(i);
    }

    private static String text(byte[] b, int from, int max) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + max && b[i] != 0; i++) s.append((char) b[i]);
        return s.toString();
    }

}
