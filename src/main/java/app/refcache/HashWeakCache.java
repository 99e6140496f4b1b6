/*
 * Weak-valued cache keyed by any object, backed by a HashMap of WeakReferences and a
 * ReentrantLock. get, put and remove each hold the lock only for the map access. peek and
 * storeWeak take no lock, so callers can wrap them in lock() and unlock(), which act on the same
 * lock. A value can be collected at any time, so a read may return null even after a put.
 */
package app.refcache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class HashWeakCache<T> implements LockableCache<Object, T> {
    /**
     * Both fields are typed Object and are cast on each use by getMap and getLock.
     */
    public Object map;
    public Object lock;

    public HashWeakCache(int mode) {
        // Mode 1 leaves the map and the lock unset
        if (mode != 1) {
            map = new HashMap<>();
            lock = new ReentrantLock();
        }
    }

    private HashMap<Object, Reference<T>> getMap() {
        return (HashMap<Object, Reference<T>>) map;
    }

    @Override
    public T peek(Object key) {
        Reference<T> reference = getMap().get(key);
        return (reference != null)? reference.get() : null;
    }

    @Override
    public void storeWeak(Object key, T value) {
        getMap().put(key, new WeakReference<>(value));
    }

    private ReentrantLock getLock() {
        return (ReentrantLock) lock;
    }

    @Override
    public T get(Object key) {
        Reference<T> reference;
        getLock().lock();
        try {
            reference = getMap().get(key);
        } finally {
            getLock().unlock();
        }
        // Only the map read is guarded; dereferencing it afterwards gives null for a missing key
        // or a collected value.
        return (reference != null) ? reference.get() : null;
    }

    @Override
    public void lock() {
        getLock().lock();
    }

    @Override
    public void put(Object key, T value) {
        getLock().lock();
        try {
            getMap().put(key, new WeakReference<>(value));
        } finally {
            getLock().unlock();
        }
    }

    @Override
    public void remove(Object key) {
        getLock().lock();
        try {
            getMap().remove(key);
        } finally {
            getLock().unlock();
        }
    }


    @Override
    public void unlock() {
        getLock().unlock();
    }

    @Override
    public void resize(int capacity) {
    }


}
