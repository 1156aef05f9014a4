// Stand-in for a task-library completion source (not served under this name): sets a task's
// outcome once.
package tasks;

public class TaskCompletion {
    private Object result;
    private Exception exception;
    private boolean complete;

    public void setResult(Object result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        complete = true;
    }

    public void setException(Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.exception = exception;
        complete = true;
    }
}
