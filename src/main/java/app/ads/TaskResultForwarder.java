/*
 * Copies a finished Task's outcome into the TaskCompletionSource held in target: a success sets
 * its result, a failure sets its exception.
 */
package app.ads;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import consent.ConsentCallback;

import java.util.Objects;

public final class TaskResultForwarder implements ConsentCallback, Continuation {
    public final Object target;

    public TaskResultForwarder(Object target){
        this.target = target;
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource completion = (TaskCompletionSource) target;

        if (task.isSuccessful()) {
            completion.setResult(task.getResult());
            return null;
        }

        Exception exception = task.getException();

        // A failed task without an exception throws NullPointerException and leaves the completion
        // unset.
        Objects.requireNonNull(exception);
        completion.setException(exception);

        return null;
    }
}
