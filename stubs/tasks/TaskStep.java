// Stand-in for a task-library continuation type that some app callbacks also implement (the
// library isn't served under this name): a step run when a task completes.
package tasks;

public interface TaskStep {
    Object then(TaskHandle task) throws Exception;
}
