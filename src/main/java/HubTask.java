import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * A timer task that reaches the Wi-TXT hub, through WiFi or Bluetooth as the settings say, and
 * exchanges packets with it. Every request is one packet whose byte 0 is its kind and whose bytes
 * 1 to 12 are this device's Wi-TXT number; the hub answers each with a 4-byte count.
 */
abstract class HubTask extends TimerTask {

    /** Port of the hub's socket service. */
    static final int PORT = 5050;

    /** Size of every packet. */
    static final int PACKET_SIZE = 2000;

    /** Shared connection settings and status. */
    final ConnectionState settings;

    private DataInputStream in;

    private DataOutputStream out;

    HubTask(ConnectionState settings) {
        this.settings = settings;
    }

    /**
     * Connects to the hub and runs the exchange; on failure the status says so and the reason is
     * kept in the detail.
     */
    public final void run() {
        // With polling off nothing is opened, and the stores and status stay as they were.
        if (!settings.pollingEnabled) return;
        StreamConnection connection = null;
        try {
            // A new connection is made on every run and closed in finally.
            connection = (StreamConnection) Connector.open(getHubUrl());
            in = connection.openDataInputStream();
            out = connection.openDataOutputStream();
            exchange();
        } catch (Exception e) {
            settings.setStatus("Not connected");
            settings.setDetail(e.toString());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                if (connection != null) connection.close();
            } catch (IOException e) {
            }
            in = null;
            out = null;
        }
    }

    /**
     * Gets the hub's address: a socket on the settings' IP address in WiFi mode, otherwise the
     * first Bluetooth service named "Wi-TXT".
     */
    private String getHubUrl() throws IOException {
        if (settings.wifiMode) return "socket://" + settings.getIPAddress() + ":" + PORT;
        // The first URL found is used; with none, the run ends as "Not connected".
        Vector urls = new MessageCollector().findServiceUrls("Wi-TXT");
        if (urls.size() == 0) throw new IOException("No Wi-TXT hub found");
        return (String) urls.elementAt(0);
    }

    /**
     * Sends one request, followed by the given packet where there is one, and reads the count.
     */
    final int request(char kind, byte[] following) throws IOException {
        // The Wi-TXT number is the local Bluetooth address; without one the request fails before
        // anything is written.
        String number = MessageRecord.getLocalBluetoothAddress();
        if (number == null) throw new IOException("No Bluetooth address");
        byte[] packet = MessageRecord.encodeString(number, PACKET_SIZE);
        // The kind is set after encoding, over whatever byte 0 held.
        packet[0] = (byte) kind;
        out.write(packet);
        if (following != null) out.write(following);
        out.flush();
        byte[] count = new byte[4];
        // readFully blocks until all 4 bytes arrive, or throws if the hub closes first.
        in.readFully(count);
        return MessageRecord.bytesToInt(count);
    }

    /**
     * Reads one packet that the hub sends after a count.
     */
    final byte[] readPacket() throws IOException {
        byte[] packet = new byte[PACKET_SIZE];
        // A short packet ends the exchange with an exception rather than returning part of a
        // packet.
        in.readFully(packet);
        return packet;
    }

    /**
     * The requests of this task, made once connected.
     */
    abstract void exchange() throws IOException;

}
