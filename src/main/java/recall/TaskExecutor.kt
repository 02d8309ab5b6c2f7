/*
 * Runs blocks on one shared pool whose core and maximum sizes are both twice the processor count
 * plus one. Its queue is unbounded, so extra tasks wait in line instead of adding threads.
 */
package recall

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskExecutor {
    // callers reach the object as TaskExecutor.instance
    val instance: TaskExecutor get() = this


    /**
     * On 4 processors this gives 9 threads.
     */
    private val corePoolSize = 2 * Runtime.getRuntime().availableProcessors() + 1
    private val maxPoolSize = corePoolSize
    private const val keepAliveTime: Long = 1
    private val timeUnit = TimeUnit.HOURS
    private val workQueue = LinkedBlockingQueue<Runnable>()

    private val threadFactory = Executors.defaultThreadFactory()

    private var executor: ThreadPoolExecutor = ThreadPoolExecutor(
        corePoolSize,
        maxPoolSize,
        keepAliveTime,
        timeUnit,
        workQueue,
        threadFactory
    )

    fun execute(block: () -> Unit) {
        executor?.execute {
            block()
        }
    }
}
