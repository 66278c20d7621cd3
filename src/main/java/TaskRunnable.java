/**
 * An internal class that runs the task and notifies the
 * TaskScreen on completion.
 */
final class TaskRunnable implements Runnable {

    /** Task. */
    private TaskRunner task;

    
    
    private final TaskScreen screen;

    
    
    
    /**
     * Creates a TaskRunnable.
     * 
     * @param screen TaskScreen consuming the task result
     * @param task Runnable to execute
     */
    public TaskRunnable(TaskScreen screen, TaskRunner task) {
    	
        this.screen = screen;
        // screen is set before the check, but a null task still rejects construction.
        if (task == null) throw new IllegalArgumentException("Task parameter cannot be null");
        this.task = task;
        
    }
    
    /**
     * Runs the task and notifies the screen on completion.
     */
    public final void run() {
        try {
            task.run();
        } 
        finally {
            // Posted in finally so the screen hears back on the UI thread even when the task
            // throws.
            screen.getDisplay().callSerially(new TargetRunnable(this));
        }
    }

    /**
     * Gets the screen that consumes the task result.
     */
    static TaskScreen getScreen(TaskRunnable runnable) {
        return runnable.screen;
    }
    
}
