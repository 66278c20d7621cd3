import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * A canvas that dismisses itself after a timeout, or at once on a key press, and then hands
 * DISMISS_COMMAND to its command listener.
 */
public class AutoDismissCanvas extends BaseCanvas {

    /** Command handed to the listener when the canvas is dismissed. */
    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    /** Delay before the canvas dismisses itself, in milliseconds. */
    private int timeout = 3000;

    /** Time of the current showing, or 0 when it has been dismissed. */
    private long shownAt;

    /** Constructor. */
    public AutoDismissCanvas(Display display) {
        // previous stays null until the first showNotify, so restoreCurrent does nothing before
        // then.
        super(display);
    }

    /**
     * Sets the delay before the canvas dismisses itself.
     * 
     * @param timeout delay in milliseconds
     */
    public final void setTimeout(int timeout) {
        // Read in showNotify, so a new value applies from the next showing and leaves a running
        // delay as it was.
        this.timeout = timeout;
    }

    /**
     * Starts a new showing and schedules its dismissal.
     */
    protected void showNotify() {
        super.showNotify();
        long stamp;
        // The stamp is set under the lock that getShownAt and dismissFor take, so they always see
        // either this showing's stamp or 0.
        synchronized (this) {
            stamp = System.currentTimeMillis();
            shownAt = stamp;
        }
        // The stamp goes with the check, so the check can tell this showing from a later one,
        // which overwrites shownAt.
        new DelayedCheck(this, timeout, stamp).start();
    }

    /**
     * A key press dismisses the canvas at once.
     */
    protected void keyPressed(int keyCode) {
        dismissFor(this);
    }

    /**
     * Gets the time of the current showing.
     */
    static long getShownAt(AutoDismissCanvas owner) {
        synchronized (owner) {
            return owner.shownAt;
        }
    }

    /**
     * Ends the current showing, once only, and notifies the listener.
     */
    static void dismissFor(AutoDismissCanvas owner) {
        synchronized (owner) {
            // A second dismissal of the same showing returns here, so the listener gets
            // DISMISS_COMMAND once per showing.
            if (owner.shownAt == 0) return;
            owner.shownAt = 0;
        }
        // Called outside the lock, so a listener that changes screens does not hold the canvas
        // monitor.
        CommandListener listener = owner.getCommandListener();
        if (listener != null)
            listener.commandAction(DISMISS_COMMAND, owner);
        else
            owner.restoreCurrent();
    }

}
