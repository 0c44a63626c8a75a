/*
 * Observable that emits one fixed value. subscribeActual wraps the observer and the value in a
 * ScalarDisposable, signals onSubscribe first and then runs it to deliver the value. call returns
 * the same value synchronously.
 */
package plugin.cache;

import com.base.rxjava.internal.operators.observable.ObservableScalarXMap;

import java.util.concurrent.Callable;

public final class ScalarObservable extends Observable2 implements Callable {
    public final Object value;

    public ScalarObservable(Object value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(Observer t) {
        ObservableScalarXMap.ScalarDisposable disposable = new ObservableScalarXMap.ScalarDisposable<>(t, value);
        t.onSubscribe(disposable);
        disposable.run();
    }

    @Override
    public Object call() {
        return value;
    }
}
