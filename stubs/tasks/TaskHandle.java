// Stand-in for a task-library task type (not served under this name): a finished unit of work.
package tasks;

public interface TaskHandle {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
