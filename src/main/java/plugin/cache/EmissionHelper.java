/*
 * Serializes one value stream and its end signals to a single Subscriber or Observer, where a
 * value may race with an error or completion. The caller keeps one wip counter and one
 * AtomicThrowable per consumer and passes the same pair to every call. drainNext emits only while
 * it holds wip. A terminal call that arrives meanwhile leaves its delivery to drainNext. The
 * terminal call that raises wip from 0 delivers at once, and no later signal is sent.
 */
package plugin.cache;

import com.base.rxjava.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

public final class EmissionHelper {

    public static <T> void drainNext(
            Subscriber<? super T> subscriber,
            T nextValue,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        // Reading wip before the compareAndSet skips the CAS when wip is already taken; a value
        // that finds wip non-zero is dropped.
        if (wip.get() == 0
                && wip.compareAndSet(0, 1)) {
            subscriber.onNext(nextValue);
            // A non-zero result means a terminal call arrived during onNext. Example: wip is 1,
            // drainComplete raises it to 2, and the decrement gives 1, so onComplete is sent from
            // here.
            if (wip.decrementAndGet() != 0) {
                Throwable lastError = sharedError.terminate();
                if (lastError != null) {
                    subscriber.onError(lastError);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void drainError(
            Subscriber<?> subscriber,
            Throwable error,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        // The error is stored even when delivery is deferred, so the drainNext holding wip sends
        // onError rather than onComplete.
        if (sharedError.addThrowable(error)) {
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(sharedError.terminate());
            }
        } else {
            // addThrowable fails once the shared error has been terminated, so the error goes to
            // the global handler instead.
            RxJavaPlugins.onError(error);
        }
    }

    public static void drainComplete(
            Subscriber<?> subscriber,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        // terminate can still return an error stored by a drainError that has not yet raised wip,
        // and that error is sent instead of completion.
        if (wip.getAndIncrement() == 0) {
            Throwable lastError = sharedError.terminate();
            if (lastError != null) {
                subscriber.onError(lastError);
                return;
            }
            subscriber.onComplete();
        }
    }

    /**
     * Same protocol as the Subscriber overloads above, for Observer consumers.
     */
    public static <T> void drainNext(
            Observer<? super T> subscriber,
            T nextValue,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        if (wip.get() == 0
                && wip.compareAndSet(0, 1)) {
            subscriber.onNext(nextValue);
            if (wip.decrementAndGet() != 0) {
                Throwable lastError = sharedError.terminate();
                if (lastError != null) {
                    subscriber.onError(lastError);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void drainError(
            Observer<?> subscriber,
            Throwable error,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        if (sharedError.addThrowable(error)) {
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(sharedError.terminate());
            }
        } else {
            RxJavaPlugins.onError(error);
        }
    }

    public static void drainComplete(
            Observer<?> subscriber,
            AtomicInteger wip,
            AtomicThrowable sharedError
    ) {

        if (wip.getAndIncrement() == 0) {
            Throwable lastError = sharedError.terminate();
            if (lastError != null) {
                subscriber.onError(lastError);
                return;
            }
            subscriber.onComplete();
        }
    }

}
