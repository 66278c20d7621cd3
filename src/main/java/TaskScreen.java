import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * Runs a TaskRunner on a worker thread when shown and reports the outcome to the command listener
 * as successCommand or failureCommand.
 */
public final class TaskScreen extends BaseCanvas {

    /** Task runner. */
    private TaskRunner task = null;

    /** Worker thread. */
    private Thread worker = null;

    /** Success command. */
    public static final Command successCommand = new Command("Success", Command.OK, 0);

    /** Failure command. */
    public static final Command failureCommand = new Command("Failure", Command.OK, 0);

    /** Constructor. */
    public TaskScreen(Display display) {
        super(display);
    }

    /**
     * Sets the task to run.
     * 
     * @param task the task to run
     */
    public final void setTask(TaskRunner task) {
        this.task = task;
    }

    /**
     * Initiates task at the point when the screen becomes active.
     */
    protected final void showNotify() {
        super.showNotify();
        if (task != null) {

            // Only one worker is started per screen until clearWorker resets it, so repeated
            // showNotify calls do not run the task twice.
            if (worker == null) {
                worker = new Thread(new TaskRunnable(this, task));
                worker.start();
            }
        } else
            getDisplay().callSerially(new NotifyTask(this));
    }

    /**
     * Notifies command listener when the task has finished.
     */
    static void notifyListener(TaskScreen screen) {
        CommandListener listener = screen.getCommandListener();
        if (listener != null) {
            // A null task counts as success.
            if ((screen.task != null) && (screen.task.hasError()))
                listener.commandAction(failureCommand, screen);
            else
                listener.commandAction(successCommand, screen);
        } else
            screen.restoreCurrent();
    }

    /**
     * Clears the worker thread.
     */
    static Thread clearWorker(TaskScreen screen, Thread thread) {
        // The thread argument is ignored; null is returned so callers can assign it in one step.
        screen.worker = null;
        return null;
    }

}
