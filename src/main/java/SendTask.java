import java.io.IOException;
import java.util.Vector;

/**
 * Hands the queued messages of the store "sentVolatile" to the hub; a message leaves the store
 * once the hub has taken it.
 */
public final class SendTask extends HubTask {

    public SendTask(ConnectionState settings) {
        super(settings);
    }

    final void exchange() throws IOException {
        RecordStoreManager outbox = new RecordStoreManager("sentVolatile");
        try {
            Vector records = outbox.loadRecords();
            for (int i = 0; i < records.size(); i++) {
                byte[] record = (byte[]) records.elementAt(i);
                byte[] entry = new byte[PACKET_SIZE];
                // A record is a 4-byte id followed by the packet, so it must hold at least 2004
                // bytes; its bytes 4 to 2003 are sent.
                System.arraycopy(record, 4, entry, 0, PACKET_SIZE);
                // Only an answer of 1 removes the record; any other count leaves it for the next
                // run.
                if (request('S', entry) == 1) outbox.deleteRecord(MessageRecord.bytesToInt(record));
            }
        } finally {
            outbox.closeStore();
        }
    }

}
