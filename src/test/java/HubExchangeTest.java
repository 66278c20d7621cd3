/*
 * Runs the MIDlet against a WiTXTHub process in a separate JVM that has its own Bluetooth device
 * address, and drives the phone through Phone. It checks that a queued message goes out and comes
 * back through the hub over WiFi and over Bluetooth. It also checks that turning polling off
 * leaves the outbox alone and that service lookup reports the hub once. The hub and the phone are
 * shared by every test.
 */
import static org.junit.Assert.*;

import java.net.Socket;

import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The background tasks of the running MIDlet with the hub stand-in running as another device, in
 * a JVM of its own.
 */
public class HubExchangeTest {

    static Process hub;

    static WiTXTClient m;

    @BeforeClass
    public static void startHubAndPhone() throws Exception {
        // The child process reuses this JVM's class path and console. The address property gives
        // it a device address that differs from the phone's 000000000101.
        hub = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Dbluecove.deviceAddress=000000000100", "WiTXTHub").inheritIO().start();
        // Polls the hub's port every 200 ms until it accepts a connection. After 101 failed
        // attempts, about 20 seconds, the last failure is rethrown.
        for (int tries = 0; ; tries++) {
            try {
                new Socket("127.0.0.1", HubTask.PORT).close();
                break;
            } catch (java.io.IOException notYet) {
                if (tries == 100) throw notYet;
                Phone.pause(200);
            }
        }
        m = Phone.start();
    }

    @AfterClass
    public static void stopHub() {
        hub.destroy();
    }

    /** Sends a message to the phone's own number and waits for it in the Inbox. */
    static void sendToSelfAndRead(String message) {
        Phone.queue("000000000101", message);
        // Allows three minutes for the message to arrive. Each pass reopens the Inbox, opens every
        // entry, then backs out to Messages and pauses two seconds before trying again.
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            Phone.choose("Messages", "Inbox");
            List inbox = (List) Phone.await("Inbox");
            for (int i = 0; i < inbox.size(); i++) {
                inbox.setSelectedIndex(i, true);
                Phone.press(m.getShow());
                Phone.await("Show");
                String shown = m.getTextField3().getString();
                if (shown.endsWith(message)) {
                    // Once the message has come back, the outbox must be empty, which shows that
                    // SendTask deleted the record after the hub answered 1.
                    assertTrue(shown, shown.matches("From:000000000101\nReceived by Server:\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\n\n.*"));
                    assertEquals(0, new RecordStoreManager("sentVolatile").loadRecords().size());
                    Phone.press(m.getBackCommand10());
                    return;
                }
                Phone.press(m.getBackCommand10());
                Phone.await("Inbox");
            }
            assertTrue("not received: " + message, System.currentTimeMillis() < end);
            Phone.press(m.getBackCommand6());
            Phone.await("Messages");
            Phone.pause(2000);
        }
    }

    @Test
    public void wifiMessageComesBackThroughHub() {
        sendToSelfAndRead("Hello me over WiFi");
    }

    /** Chooses WiFi (0) or Bluetooth (1), and polling, in Connection Settings. */
    static void setConnection(int mode, boolean polling) {
        Phone.home();
        Phone.choose("Main Menu", "Options");
        Phone.choose("Options", "Connection Settings");
        Phone.await("Connection Options");
        m.getChoiceGroup().setSelectedIndex(mode, true);
        m.getChoiceGroup3().setSelectedIndex(0, polling);
        Phone.press(m.getBackCommand12());
        Phone.await("Options");
    }

    @Test
    public void bluetoothFindsHubByInquiry() {
        // Mode 1 is Bluetooth, so the hub's URL must come from a service search. The finally block
        // restores WiFi with polling, even when the message never arrives, so later tests run in
        // the default mode.
        setConnection(1, true);
        try {
            sendToSelfAndRead("Hello me over Bluetooth");
        } finally {
            setConnection(0, true);
        }
    }

    @Test
    public void pollingOffKeepsOutbox() throws Exception {
        // With polling off, HubTask.run returns before connecting, so the record stays. With
        // polling turned back on, the same task delivers it.
        setConnection(0, false);
        new RecordStoreManager("sentVolatile").saveRecord("000000000101", "not now");
        new SendTask(Phone.settings()).run();
        assertEquals(1, new RecordStoreManager("sentVolatile").loadRecords().size());
        setConnection(0, true);
        new SendTask(Phone.settings()).run();
        assertEquals(0, new RecordStoreManager("sentVolatile").loadRecords().size());
    }

    @Test
    public void findServiceUrlsGivesEachHubOnce() {
        MessageCollector collector = new MessageCollector();
        for (int tries = 0; collector.findServiceUrls("Wi-TXT").size() == 0 && tries < 30; tries++) {
            Phone.pause(1000); // an inquiry (11 s) of the phone's own tasks may still run
        }
        assertEquals(1, collector.findServiceUrls("Wi-TXT").size());
    }

}
