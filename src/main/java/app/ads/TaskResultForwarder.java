package app.ads;

import consent.ConsentCallback;
import crashreport.TaskSupport;
import tasks.TaskCompletion;
import tasks.TaskHandle;
import tasks.TaskStep;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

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
        ExecutorService executor = TaskSupport.EXECUTOR;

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
