package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads of the app. execute() runs tasks in parallel on a pool; executeSerial() runs them one after
 * another, in order, on one thread. Both are daemon threads; results come back to the UI by the callers' posts.
 */
public class BackgroundExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(BackgroundExecutor::daemon);
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(BackgroundExecutor::daemon);

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "app-background");
        t.setDaemon(true);
        return t;
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void executeSerial(Runnable task) {
        SERIAL.execute(task);
    }
}
