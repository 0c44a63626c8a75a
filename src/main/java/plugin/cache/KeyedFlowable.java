/*
 * Flowable base type that carries a key fixed at construction.
 */
package plugin.cache;

public abstract class KeyedFlowable<K, T> extends Flowable<T> {
    public final K key;

    public KeyedFlowable(K key) {
        this.key = key;
    }
}
