/*
 * Schedules a callback so that it fires no sooner than a given delay after the last moment stored
 * by recordTime, measured on a MonotonicClock. postAfterWait subtracts the time already elapsed
 * from the requested delay and posts the callback to the supplied executor. ThrottledTask wraps a
 * Runnable in such a callback; after the callback has run once, later requests go straight to the
 * executor with no wait.
 */
package app.timeconfig;

import com.yandex.metrica.core.api.executors.ICommonExecutor;
import com.yandex.metrica.coreutils.services.UtilityServiceLocator;

import java.util.concurrent.TimeUnit;

public class DelayedRunner {

    public static final long DELAY_MS = TimeUnit.SECONDS.toMillis(10); // 10 seconds
    private final MonotonicClock clock;
    private long lastTimestamp;

    public DelayedRunner() {
        this(new MonotonicClock());
    }

    DelayedRunner(MonotonicClock clock) {
        this.clock = clock;
    }

    public void recordTime() {
        lastTimestamp = clock.currentTime();
    }

    public void postAfterWait(final long delayMs, ICommonExecutor executor, final WaitCallback callback) {
        long currentTime = clock.currentTime();
        // The wait is the delay minus the time since recordTime, floored at zero. With a 10000 ms
        // delay recorded at 5000 and the clock now at 8000, it waits 7000 ms; at 20000 it posts
        // with 0. Before any recordTime, lastTimestamp is 0, so the whole clock reading counts as
        // elapsed.
        long waitInMillis = Math.max(delayMs - (currentTime - lastTimestamp), 0);

        executor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onWaitFinished();
            }
        }, waitInMillis);
    }

    public interface WaitCallback {
        void onWaitFinished();
    }

    public static class ThrottledTask {
        private final DelayedRunner delayer;
        private final WaitCallback waitListener;
        private boolean fired = false;

        public ThrottledTask(Runnable runnable) {
            this(runnable, UtilityServiceLocator.c().a());
        }

        ThrottledTask(final Runnable runnable, DelayedRunner delayer) {
            waitListener = new WaitCallback() {
                @Override
                public void onWaitFinished() {
                    ThrottledTask.this.fired = true;
                    runnable.run();
                }
            };
            this.delayer = delayer;
        }

        public void runWhenReady(final long delayMs, ICommonExecutor executor) {
            if (!fired) {
                delayer.postAfterWait(delayMs, executor, waitListener);
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        waitListener.onWaitFinished();
                    }
                });
            }
        }
    }
}
