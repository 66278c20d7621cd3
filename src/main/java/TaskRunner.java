/**
 * Holds a task and its last error; setTask and run clear the error, which hasError reports.
 */
public class TaskRunner implements Runnable {



    private Task task;
    private Throwable error;

    public boolean hasError() {
        if (error != null) return true;
        else return false;
    }

    public void setTask(Task t) {
        error = null;
        task = t;
    }

    public void run() {
        error = null;


        if (task != null) {
            return;
        }
    }
    
}
