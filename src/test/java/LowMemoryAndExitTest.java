/*
 * Checks the Memory Low alerts the MIDlet shows when record store space is reported as scarce, and
 * then checks that Exit ends the MIDlet. The tests run in name order because the exit test leaves
 * no MIDlet for any test after it.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * The running MIDlet on a phone whose record store memory is nearly full, then its exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LowMemoryAndExitTest {

    static WiTXTClient m;

    @BeforeClass
    public static void startPhone() {
        m = Phone.start();
    }

    @Test
    public void a_lowMemoryShowsAlertsThatOkLeaves() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 19999;
            }
        });
        Phone.choose("Main Menu", "Options");
        Phone.choose("Options", "Reset");
        Phone.await("RESET DEVICE");
        m.getChoiceGroup2().setSelectedFlags(new boolean[]{true, false, false});
        Phone.press(m.getRESET());
        Phone.await("Main Menu");

        Phone.choose("Main Menu", "Messages");
        Phone.choose("Messages", "Compose");
        assertSame(m.getAlert2(), Phone.await("Memory Low"));
        Phone.press(m.getOkCommand11());
        Phone.await("Messages");

        // Pausing and restarting the app runs its startup check again. The check shows the second
        // alert after the Wi-TXT start screen, and OK on that alert leads to the main menu.
        MIDletBridge.getMIDletAccess(m).pauseApp();
        MIDletBridge.getMIDletAccess(m).startApp();
        Phone.await("Wi-TXT");
        assertSame(m.getAlert1(), Phone.await("Memory Low"));
        Phone.press(m.getOkCommand10());
        Phone.await("Main Menu");
    }

    @Test
    public void b_exitEndsTheMidlet() {
        Phone.home();
        Phone.press(m.getExitCommand());
        assertNull(MIDletBridge.getMIDletContext(m));
    }

}
