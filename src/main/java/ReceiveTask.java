import java.io.IOException;

/**
 * Fetches the messages waiting at the hub for this device into the store "inbox".
 */
public final class ReceiveTask extends HubTask {

    public ReceiveTask(ConnectionState settings) {
        super(settings);
    }

    final void exchange() throws IOException {
        int count = request('R', null);
        RecordStoreManager inbox = new RecordStoreManager("inbox");
        try {
            // Each packet is stored as it arrives, so a failed read keeps those already added.
            for (int i = 0; i < count; i++) inbox.addRecord(readPacket());
        } finally {
            inbox.closeStore();
        }
    }

}
