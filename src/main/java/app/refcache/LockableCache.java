/*
 * Cache contract combining lookups, weak stores, removal, sizing, and explicit lock() and unlock()
 * calls.
 */
package app.refcache;

public interface LockableCache<K,T> {

    T peek(K key);

    void storeWeak(K key, T value);

    void resize(int capacity);

    T get(K key);

    void lock();

    void put(K key, T value);

    void remove(K key);

    void unlock();

}
