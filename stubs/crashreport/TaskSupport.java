// Stand-in for a crash reporter's task helpers (not served): the executor its steps run on.
package crashreport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskSupport {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskSupport() {
    }
}
