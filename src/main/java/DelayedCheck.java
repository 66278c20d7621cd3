/**
 * Internal use: A thread used to defer check whether an AutoDismissCanvas instance
 * needs to be dismissed.
 */
final class DelayedCheck extends Thread {
   
    /** Delay time in milliseconds. */
    private int delay;
    
    /** Timestamp. */
    private long stamp;

    private final AutoDismissCanvas owner;
    
    
    /**
     * Creates a thread for a delayed check.
     * 
     * @param owner canvas to check
     * @param delayMillis delay time in milliseconds
     * @param timestamp displayed timestamp of the target screen
     */
    DelayedCheck(AutoDismissCanvas owner, int delayMillis, long timestamp) {
        this.owner = owner;
        delay = delayMillis;
        stamp = timestamp;
    }

    /**
     * Waits for the delay, then dismisses the owner if its shown
     * timestamp has not changed.
     */
    public final void run() {
        try {
            // An interrupt only shortens the wait; the check still runs.
            sleep(delay);
        } 
        catch (InterruptedException e) { }
        
        // The owner is dismissed only if it has not been shown again since this check was
        // scheduled.
        if (stamp == AutoDismissCanvas.getShownAt(owner)) AutoDismissCanvas.dismissFor(owner);
    }
    
}
