package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;

/**
 * Utility methods to emit signals to a downstream
 * subscriber while guarding against concurrent emissions.
 */
public final class b {

    /**
     * Emits the item only when there is no concurrent emission
     * going on; otherwise the item is dropped. A terminal signal
     * that arrived during the emission is delivered afterwards.
     * @param <T> the value type
     * @param subscriber the downstream subscriber
     * @param v the value to emit
     * @param wip the work-in-progress counter
     * @param error the holder of the error state
     */
    public static <T> void onNext(Subscriber<? super T> subscriber, T v, AtomicInteger wip, AtomicThrowable error) {
        // Reading before the CAS skips the atomic write while another emission or a terminal
        // signal holds the counter. A busy counter drops the item instead of queueing it.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(v);
            // A nonzero result means a terminal call incremented the counter during onNext and
            // left delivery to this thread. The counter then never returns to zero, so later items
            // are dropped.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    /**
     * Delivers the error right away when there is no concurrent
     * emission going on; otherwise the active emission delivers it
     * once it finishes. An error arriving after termination goes
     * to the global error handler.
     * @param subscriber the downstream subscriber
     * @param ex the error to emit
     * @param wip the work-in-progress counter
     * @param error the holder of the error state
     */
    public static void onError(Subscriber<?> subscriber, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        // addThrowable fails once terminate has run, so errors after termination go to the global
        // handler.
        if (error.addThrowable(ex)) {
            // Zero means no onNext is running. Otherwise the running emission sees a nonzero
            // counter after its decrement and delivers the stored error.
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.terminate());
            }
        } else {
            RxJavaPlugins.onError(ex);
        }
    }

    /**
     * Delivers the completion (or a stored error) right away when
     * there is no concurrent emission going on; otherwise the active
     * emission delivers it once it finishes.
     * @param subscriber the downstream subscriber
     * @param wip the work-in-progress counter
     * @param error the holder of the error state
     */
    public static void onComplete(Subscriber<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        // A stored error wins over completion. Only the caller that moves the counter from zero
        // delivers here.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                subscriber.onError(ex);
            } else {
                subscriber.onComplete();
            }
        }
    }

}
