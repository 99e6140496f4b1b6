// Compile-only stand-in for greenDAO LongHashMap internals (its table is private there) that no job reaches; no behaviour.
package longmap;

public final class LongMap<T> {
    public Entry[] table = new Entry[1];
    public int capacity = 1;
    public int size;

    public static final class Entry {
        public long key;
        public Entry next;
    }

    public T get(long key) {
        // Always null, while greenDAO's LongHashMap.get returns the value stored for the key.
        return null;
    }

    public T put(long key, T value) {
        return null;
    }

    public void reserveRoom(int entryCount) {
    }
}
