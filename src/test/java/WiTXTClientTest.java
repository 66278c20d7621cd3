/*
 * Drives the MIDlet's screens through Phone, with Bluetooth emulation running in this JVM and no
 * hub listening. The tests cover navigation, input checks, the record stores each screen writes,
 * the address book, the inbox, connection settings and reset. All tests share one MIDlet and its
 * stores, so assertions find entries by content, or compare against counts taken before an action,
 * instead of assuming empty stores.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screens of the running MIDlet, with no hub reachable.
 */
public class WiTXTClientTest {

    static WiTXTClient m;

    @BeforeClass
    public static void startPhone() throws Exception {
        // Started before the phone, so the Bluetooth emulation is already up when the MIDlet
        // starts.
        com.intel.bluetooth.emu.EmuServer.main(new String[0]);
        m = Phone.start();
    }

    /**
     * Copies a List's strings in order, so tests can use indexOf, contains and toString on them.
     */
    static java.util.List<String> entries(List list) {
        java.util.List<String> entries = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) entries.add(list.getString(i));
        return entries;
    }

    /** Tells whether a record of the store holds the recipient at 0 and the message at 50. */
    static boolean stored(String store, String recipient, String message) {
        Vector records = new RecordStoreManager(store).loadRecords();
        for (int i = 0; i < records.size(); i++) {
            // Skips the first 4 bytes of each record and reads the 2000-byte packet. The recipient
            // must be followed by a NUL at its end and the message must start at offset 50. For
            // example, "Hi Bob" matches only if byte 56 of the packet is 0.
            String entry = new String((byte[]) records.elementAt(i), 4, 2000);
            if (entry.startsWith(recipient + "\0") && entry.startsWith(message + "\0", 50)) return true;
        }
        return false;
    }

    @Test
    public void startShowsLogoThenMainMenu() {
        // The first screen is the self-dismissing canvas. Phone.start reached the main menu with
        // no key press, so that canvas ended through its timeout.
        assertTrue(Phone.startScreen instanceof AutoDismissCanvas);
        assertEquals("[Messages, Wi-TXT Addresses, Wi-TXT Info, Options]", entries(m.getMainMenu()).toString());
    }

    @Test
    public void witxtMessageNeedsTwelveDigitsAndIsQueuedOnce() {
        Phone.compose("Wi-TXT to Wi-TXT");
        // Eleven digits: after a 300 ms pause, the OK press must still leave the address form
        // showing.
        m.getTextField1().setString("12345678901");
        Phone.press(m.getOkCommand1());
        Phone.pause(300);
        assertEquals("Wi-TXT to Wi-TXT", Phone.await("Wi-TXT to Wi-TXT").getTitle());

        m.getTextField1().setString("123456789012");
        Phone.press(m.getOkCommand1());
        Phone.await("Send Message");
        m.getTextField().setString("Hello over Wi-TXT");
        Phone.press(m.getSave());
        Phone.await("Message Queued");
        int sent = new RecordStoreManager("sent").loadRecords().size();
        long pressed = System.currentTimeMillis();
        // The key press must end the Message Queued screen. Reaching Messages within 2 s shows
        // that the screen did not wait for its 3000 ms timeout.
        Phone.display().keyPressed(Canvas.KEY_NUM5);
        Phone.await("Messages");
        assertTrue("a key dismisses at once", System.currentTimeMillis() - pressed < 2000);
        // The 4.5 s wait lets the showing's delayed check fire. dismissFor returns early once
        // shownAt is 0, so the listener, and whatever it saves, runs only once, and the sent count
        // rises by exactly one.
        Phone.pause(4500);
        assertEquals("a key ends the showing; its timer saves nothing more",
                sent + 1, new RecordStoreManager("sent").loadRecords().size());
        assertTrue(stored("sentVolatile", "123456789012", "Hello over Wi-TXT"));

        Phone.choose("Messages", "Sent");
        // The new entry is expected at index sent, the count taken before saving, so new records
        // must appear at the end of the list.
        assertEquals("123456789012", entries((List) Phone.await("Sent Messages")).get(sent));
    }

    @Test
    public void emailNeedsAtSign() {
        Phone.compose("Wi-TXT to eMail");
        Displayable addressForm = Phone.await("Wi-TXT to eMail");
        // Without an @ sign, the OK press must leave the same form current.
        m.getTextField9().setString("bob.example.com");
        Phone.press(m.getOkCommand());
        Phone.pause(300);
        assertSame(addressForm, Phone.display().getCurrent());

        m.getTextField9().setString("bob@example.com");
        Phone.press(m.getOkCommand());
        // The next screen has the same title as the address form, so the wait is for any screen
        // with that title other than the form itself.
        Phone.await("Wi-TXT to eMail", addressForm);
        assertEquals("bob@example.com", m.getStringItem10().getText());
        m.getTextField8().setString("Hi Bob");
        Phone.press(m.getOkCommand3());
        Phone.await("Message Queued");
        Phone.await("Messages");
        assertTrue(stored("sentVolatile", "bob@example.com", "Hi Bob"));
        Phone.choose("Messages", "Sent");
        assertTrue(entries((List) Phone.await("Sent Messages")).contains("bob@example.com"));
    }

    @Test
    public void smsShowsNotice() {
        Phone.compose("Wi-TXT to SMS");
        Phone.await("Wi-TXT to SMS");
        assertTrue(m.getStringItem11().getText().startsWith("Currently Wi-TXT can only send"));
        Phone.press(m.getBackCommand11());
        Phone.await("Main Menu");
    }

    /** Adds an address through the address book screens. */
    static void addAddress(String name, String number) {
        Phone.home();
        Phone.choose("Main Menu", "Wi-TXT Addresses");
        Phone.choose("Wi-TXT Addresses", "Add Address");
        Phone.await("Add Address");
        m.getTextField5().setString(name);
        m.getTextField2().setString(number);
        Phone.press(m.getAdd());
        Phone.await("Wi-TXT Addresses");
    }

    @Test
    public void addressBookAddsViewsAndDeletes() {
        addAddress("Carol", "333344445555");
        Phone.choose("Wi-TXT Addresses", "View/Delete Addresses");
        List view = (List) Phone.await("View");
        assertTrue(entries(view).contains("Carol - 333344445555"));
        // Selects the entry by its text, because earlier tests may have left other addresses in
        // the book.
        view.setSelectedIndex(entries(view).indexOf("Carol - 333344445555"), true);
        Phone.press(m.getDelete3());
        Phone.await("Wi-TXT Addresses");
        Phone.choose("Wi-TXT Addresses", "View/Delete Addresses");
        assertFalse(entries((List) Phone.await("View")).contains("Carol - 333344445555"));
    }

    @Test
    public void composeFromAddressBookShowsSavedNameInSent() {
        addAddress("Bob", "444455556666");
        Phone.compose("Wi-TXT Addresses");
        // Waits for a Wi-TXT Addresses screen other than the address book list, because the two
        // screens share a title.
        List book = (List) Phone.await("Wi-TXT Addresses", m.getAddressBook());
        book.setSelectedIndex(entries(book).indexOf("Bob"), true);
        Phone.press(m.getOkCommand8());
        Phone.await("Compose");
        assertEquals("444455556666", m.getStringItem6().getText());
        m.getTextField6().setString("From the book");
        Phone.press(m.getOkCommand9());
        Phone.await("Message Queued");
        Phone.await("Compose Message");
        // Although the recipient was picked by name, the stored record holds the number, while the
        // Sent list shows the saved name.
        assertTrue(stored("sentVolatile", "444455556666", "From the book"));
        Phone.home();
        Phone.choose("Main Menu", "Messages");
        Phone.choose("Messages", "Sent");
        assertTrue(entries((List) Phone.await("Sent Messages")).contains("Bob"));
    }

    @Test
    public void sentMessageIsReadAndDeleted() {
        Phone.queue("777788889999", "To be deleted");
        Phone.choose("Messages", "Sent");
        List sent = (List) Phone.await("Sent Messages");
        int index = entries(sent).indexOf("777788889999");
        sent.setSelectedIndex(index, true);
        Phone.press(m.getOkCommand4());
        Phone.await("Outgoing Message");
        assertEquals("777788889999", m.getStringItem5().getText());
        assertEquals("To be deleted", m.getTextField4().getString().trim());
        Phone.press(m.getOkCommand6());
        Phone.await("Messages");
        Phone.choose("Messages", "Sent");
        assertFalse(entries((List) Phone.await("Sent Messages")).contains("777788889999"));

        // an e-mail saved with no text is listed and read like any other
        Phone.compose("Wi-TXT to eMail");
        Displayable addressForm = Phone.await("Wi-TXT to eMail");
        m.getTextField9().setString("al@b.com");
        Phone.press(m.getOkCommand());
        Phone.await("Wi-TXT to eMail", addressForm);
        m.getTextField8().setString("");
        Phone.press(m.getOkCommand3());
        Phone.await("Messages");
        Phone.choose("Messages", "Sent");
        sent = (List) Phone.await("Sent Messages");
        sent.setSelectedIndex(entries(sent).indexOf("al@b.com"), true);
        Phone.press(m.getOkCommand4());
        Phone.await("Outgoing Message");
        assertEquals("al@b.com", m.getStringItem5().getText());
        assertEquals("", m.getTextField4().getString());
        Phone.press(m.getOkCommand6());
        Phone.await("Messages");
    }

    @Test
    public void inboxShowsSavedNameAndServerTimeAndDeletes() {
        addAddress("Dave", "555566667777");
        byte[] packet = new byte[2000];
        // Builds an inbox packet by hand. Byte 0 stays 0, the sender's number fills bytes 1 to 12,
        // the server time fills bytes 51 to 69, and the text starts at byte 85. All other bytes
        // stay 0.
        for (int i = 0; i < 12; i++) packet[1 + i] = (byte) "555566667777".charAt(i);
        for (int i = 0; i < 19; i++) packet[51 + i] = (byte) "12/12/2026 10:00:00".charAt(i);
        for (int i = 0; i < 9; i++) packet[85 + i] = (byte) "Hi there!".charAt(i);
        new RecordStoreManager("inbox").addRecord(packet);

        Phone.home();
        Phone.choose("Main Menu", "Messages");
        Phone.choose("Messages", "Inbox");
        List inbox = (List) Phone.await("Inbox");
        // Entries are numbered by position, so the record added last is expected as entry
        // inbox.size(). For example, it shows as "5. Dave 12/12/2026 10:00:00" when the list has
        // five entries, with the saved name in place of the number.
        int index = entries(inbox).indexOf(inbox.size() + ". Dave 12/12/2026 10:00:00");
        assertTrue(entries(inbox).toString(), index >= 0);
        inbox.setSelectedIndex(index, true);
        Phone.press(m.getShow());
        Phone.await("Show");
        assertEquals("From:555566667777\nReceived by Server:12/12/2026 10:00:00\n\nHi there!",
                m.getTextField3().getString());
        Phone.press(m.getOkCommand7());
        Phone.await("Messages");
        Phone.choose("Messages", "Inbox");
        // The deleted record was last, at index size minus 1, so after the delete the Inbox size
        // must equal that index.
        assertEquals(index, ((List) Phone.await("Inbox")).size());
    }

    @Test
    public void infoShowsBluetoothAddressAndHubNotConnected() {
        // Waits briefly before reading the status, which HubTask.run sets to Not connected when
        // the connection fails.
        Phone.pause(500);
        Phone.home();
        Phone.choose("Main Menu", "Wi-TXT Info");
        Phone.await("Wi-TXT Info");
        // The Bluetooth address shown is the number that HubExchangeTest sends to.
        assertEquals("000000000101", m.getStringItem8().getText());
        assertEquals("Not connected", m.getStringItem9().getText());
    }

    @Test
    public void hubNotRunningKeepsOutbox() throws Exception {
        new RecordStoreManager("sentVolatile").saveRecord("123456789012", "queued");
        int queued = new RecordStoreManager("sentVolatile").loadRecords().size();
        ConnectionState state = new ConnectionState();
        state.setIPAddress("127.0.0.1");
        state.wifiMode = true;
        state.pollingEnabled = true;
        new SendTask(state).run();
        assertEquals("Not connected", state.getStatus());
        assertTrue(state.getDetail(), state.getDetail().contains("refused"));
        assertEquals(queued, new RecordStoreManager("sentVolatile").loadRecords().size());
    }

    @Test
    public void connectionSettingsSetModeAndPolling() throws Exception {
        Phone.home();
        Phone.choose("Main Menu", "Options");
        Phone.choose("Options", "Connection Settings");
        Phone.await("Connection Options");
        Phone.press(m.getBackCommand12());
        Phone.await("Options");
        assertTrue("Back alone keeps polling on", Phone.settings().pollingEnabled);

        Phone.choose("Options", "Connection Settings");
        Phone.await("Connection Options");
        // Choice index 1 selects Bluetooth, and clearing entry 0 of the polling group turns
        // polling off. Both take effect when Back is pressed.
        m.getChoiceGroup().setSelectedIndex(1, true);
        m.getChoiceGroup3().setSelectedIndex(0, false);
        Phone.press(m.getBackCommand12());
        Phone.await("Options");
        ConnectionState settings = Phone.settings();
        assertTrue(settings.bluetoothMode && !settings.wifiMode && !settings.pollingEnabled);

        Phone.choose("Options", "Connection Settings");
        Phone.await("Connection Options");
        m.getChoiceGroup().setSelectedIndex(0, true);
        m.getChoiceGroup3().setSelectedIndex(0, true);
        Phone.press(m.getBackCommand12());
        Phone.await("Options");
        // The ConnectionState fetched earlier is read again, so the settings screen must update
        // that same object rather than replace it.
        assertTrue(settings.wifiMode && !settings.bluetoothMode && settings.pollingEnabled);
    }

    @Test
    public void resetWipesChosenStores() {
        addAddress("Erin", "666677778888");
        new RecordStoreManager("sent").saveRecord("123456789012", "old");
        Phone.home();
        Phone.choose("Main Menu", "Options");
        Phone.choose("Options", "Reset");
        Phone.await("RESET DEVICE");
        // Only the first reset option is ticked. Afterwards the sent store must be empty, while
        // the addresses store keeps its records.
        m.getChoiceGroup2().setSelectedFlags(new boolean[]{true, false, false});
        Phone.press(m.getRESET());
        // The screen shown after RESET has an empty title, and a key press dismisses it to the
        // main menu.
        assertEquals("", Phone.await("").getTitle());
        Phone.display().keyPressed(Canvas.KEY_NUM5);
        Phone.await("Main Menu");
        // Clears the ticks, so later tests that open Reset start with nothing ticked.
        m.getChoiceGroup2().setSelectedFlags(new boolean[]{false, false, false});
        assertEquals(0, new RecordStoreManager("sent").loadRecords().size());
        assertTrue(new RecordStoreManager("addresses").loadRecords().size() > 0);
    }

}
