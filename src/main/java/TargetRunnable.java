/**
 * Posted by TaskRunnable when its task has finished: clears the screen's worker and notifies the
 * screen's listener.
 */
final class TargetRunnable implements Runnable {

    private final TaskRunnable runnable;

    TargetRunnable(TaskRunnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        TaskScreen screen = TaskRunnable.getScreen(runnable);
        // The worker is cleared before the listener runs.
        TaskScreen.clearWorker(screen, null);
        TaskScreen.notifyListener(screen);
    }

}
