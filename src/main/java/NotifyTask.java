/**
 * Posted by a TaskScreen that has no task: notifies the screen's listener.
 */
final class NotifyTask implements Runnable {

    private final TaskScreen screen;

    NotifyTask(TaskScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Notifies like TargetRunnable does, but leaves the worker alone.
        TaskScreen.notifyListener(screen);
    }

}
