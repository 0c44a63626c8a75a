/*
 * Exposes one group of a groupBy as a Flowable tagged with the group's key, and delegates all of
 * its behavior to one FlowableGroupBy$State. The parent pushes values and end signals through
 * onNext, onError and onComplete. Each subscriber is handed to that same state, which create
 * builds from the buffer size, parent, key and delayError flag.
 */
package plugin.cache;

import com.base.rxjava.internal.operators.flowable.FlowableGroupBy$GroupBySubscriber;
import com.base.rxjava.internal.operators.flowable.FlowableGroupBy$State;

public final class GroupFlowable<K, T> extends KeyedFlowable<K, T> {

    public final FlowableGroupBy$State<T, K> state;

    public GroupFlowable(K key, FlowableGroupBy$State<T, K> state) {
        super(key);
        this.state = state;
    }

    public static <T, K> GroupFlowable<K, T> create(K key, int bufferSize,
                                                    FlowableGroupBy$GroupBySubscriber<?, K, T> parent, boolean delayError) {
        FlowableGroupBy$State<T, K> state = new FlowableGroupBy$State<T, K>(bufferSize, parent, key, delayError);
        return new GroupFlowable<K, T>(key, state);
    }

    public void onNext(T value) {
        state.onNext(value);
    }

    public void onError(Throwable e) {
        state.onError(e);
    }

    public void onComplete() {
        state.onComplete();
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        state.subscribe(s);
    }
}
