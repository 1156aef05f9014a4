package app.imei.task

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class ExecutorHolder(executorService: ExecutorService) {
    @JvmField val executor: Executor = executorService

    companion object {
        /**
         * Global and mutable, and null until something assigns it, so readers must check.
         */
        @JvmField var instance: ExecutorHolder? = null
    }
}
