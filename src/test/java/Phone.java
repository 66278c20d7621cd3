import static org.junit.Assert.fail;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless phone in this JVM and drives it as a
 * user would, through the phone's display.
 */
final class Phone {

    static WiTXTClient midlet;

    /** The first screen shown. */
    static Displayable startScreen;

    /**
     * Starts the MIDlet with the app properties of stubs/WiTXTClient.jad, and waits for the main
     * menu.
     */
    static WiTXTClient start() {
        // The system class loader makes the MIDlet's classes the test's own, so casts and static
        // calls on them work.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "stubs/WiTXTClient.jad", "WiTXTClient"});
        midlet = (WiTXTClient) MIDletBridge.getCurrentMIDlet();
        // Taken before the start screen dismisses itself.
        startScreen = await("Wi-TXT");
        await("Main Menu");
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits until the screen with the given title is current, and gets it. */
    static Displayable await(String title) {
        // Checked every 20 ms for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable current = display().getCurrent();
            if (current != null && title.equals(current.getTitle())) return current;
            if (System.currentTimeMillis() > end)
                fail("expected screen " + title + ", shown: " + (current == null ? null : current.getTitle()));
            pause(20);
        }
    }

    /** Waits until a screen with the given title, or null for any, other than the given one shows. */
    static Displayable await(String title, Displayable other) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable current = display().getCurrent();
            // Compares the object, so a new screen with the same title still counts.
            if (current != other && (title == null || title.equals(current.getTitle()))) return current;
            if (System.currentTimeMillis() > end) fail("still on " + other.getTitle());
            pause(20);
        }
    }

    /** Gets the MIDlet's connection settings, which no screen shows. */
    static ConnectionState settings() throws Exception {
        // setAccessible reaches the field whatever its access.
        java.lang.reflect.Field field = WiTXTClient.class.getDeclaredField("settings");
        field.setAccessible(true);
        return (ConnectionState) field.get(midlet);
    }

    /** Presses a command on the current screen. */
    static void press(Command command) {
        // The current screen is passed as the command's source.
        display().commandAction(command, display().getCurrent());
    }

    /** Selects an entry of the list with the given title. */
    static void choose(String title, String entry) {
        List list = (List) await(title);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                press(List.SELECT_COMMAND);
                // Waits until the list is replaced, so the next step does not act on it.
                await(null, list);
                return;
            }
        }
        fail("no entry " + entry + " in " + title);
    }

    /** Goes from wherever the phone is to the main menu, through the start screen. */
    static void home() {
        // Shows the main menu with no alert before it.
        midlet.switchDisplayable(null, midlet.getMainMenu());
        await("Main Menu");
    }

    /** Opens a kind of message in Compose, from the main menu. */
    static void compose(String kind) {
        home();
        choose("Main Menu", "Messages");
        choose("Messages", "Compose");
        choose("Compose Message", kind);
    }

    /** Queues a Wi-TXT message as a user would, and waits for the Messages menu after it. */
    static void queue(String number, String message) {
        compose("Wi-TXT to Wi-TXT");
        midlet.getTextField1().setString(number);
        press(midlet.getOkCommand1());
        await("Send Message");
        midlet.getTextField().setString(message);
        press(midlet.getSave());
        // The Message Queued canvas dismisses itself after its 3000 ms default, well inside
        // await's 10 s.
        await("Message Queued");
        await("Messages");
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

}
