/*
 * Weak-valued cache keyed by long, with WeakReferences stored in a LongMap and guarded by one
 * ReentrantLock. get and put delegate to getSafely and putSafely, which lock only around the map
 * access. remove unlinks the entry itself under the lock. peek and storeWeak take no lock, and
 * lock() and unlock() expose the same lock. Boxed keys must be non-null because they are unboxed.
 */
package app.refcache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import longmap.LongMap;

public class WeakValueCache<T> implements LockableCache<Long, T> {
    public final LongMap<Reference<T>> refs = new LongMap<>();
    public final ReentrantLock lock = new ReentrantLock();

    @Override
    public void storeWeak(Long key, T value) {
        refs.put(key, new WeakReference<>(value));
    }

    @Override
    public T peek(Long key) {
        Reference<T> reference = refs.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public void resize(int capacity) {
        // Reserves five thirds of the requested capacity in integer arithmetic; for example, 30
        // gives 50.
        refs.reserveRoom(capacity * 5 / 3);
    }

    public T getSafely(long key) {
        Reference<T> reference;
        lock.lock();
        try {
            reference = refs.get(key);
        } finally {
            lock.unlock();
        }
        return reference != null ? reference.get() : null;
    }

    public void putSafely(long key, T value) {
        lock.lock();
        try {
            refs.put(key, new WeakReference<>(value));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T get(Long key) {
        return this.getSafely(key);
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void put(Long key, T value) {
        putSafely(key, value);
    }

    @Override
    public void remove(Long key) {
        lock.lock();
        try {
            LongMap<Reference<T>> map = refs;
            long keyValue = key;
            // Unlink the entry for the key from its hash bucket
            int index = (((int) (keyValue >>> 32) ^ (int) keyValue) & 0x7fffffff) % map.capacity;
            LongMap.Entry entry = map.table[index];
            LongMap.Entry previous = null;
            LongMap.Entry next;
            for (; entry != null; entry = next) {
                next = entry.next;
                if (entry.key == keyValue) {
                    // Removing the head of the chain rewrites the bucket slot; otherwise the
                    // predecessor skips the entry. Only the first match is unlinked, and a key not
                    // in the map leaves size unchanged.
                    if (previous == null) {
                        map.table[index] = next;
                    } else {
                        previous.next = next;
                    }
                    map.size--;
                    return;
                }
                previous = entry;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

}
