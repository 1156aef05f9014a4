package app.ads;

import consent.ConsentCallback;
import tasks.TaskCompletion;
import tasks.TaskHandle;
import tasks.TaskStep;

import java.util.Objects;

public final class TaskResultForwarder implements ConsentCallback, TaskStep {
    public final Object target;

    public TaskResultForwarder(Object target){
        this.target = target;
    }

    /**
     * Copies the task outcome into completion: the result on success, otherwise the exception,
     * which must be non-null.
     */
    @Override
    public final Object then(TaskHandle task) {
        TaskCompletion completion = (TaskCompletion) target;

        if (task.isSuccessful()) {
            completion.setResult(task.getResult());
            return null;
        }

        Exception exception = task.getException();

        Objects.requireNonNull(exception);
        completion.setException(exception);

        return null;
    }
}
