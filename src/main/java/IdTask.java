import java.io.IOException;

/**
 * Asks the hub how many messages wait for this device, and sets the status that the screens show.
 */
public final class IdTask extends HubTask {

    public IdTask(ConnectionState settings) {
        super(settings);
    }

    final void exchange() throws IOException {
        int waiting = request('I', null);
        settings.setStatus("Connected via " + (settings.wifiMode ? "WiFi" : "Bluetooth") + ", "
                + waiting + " new messages");
        // Clears the reason of an earlier failed run.
        settings.setDetail(null);
    }

}
