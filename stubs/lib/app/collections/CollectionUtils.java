// Compile-only stand-in for Kotlin stdlib collection helpers (R8-merged copy) that no job reaches; no behaviour.
package app.collections;

import java.util.Collection;

public final class CollectionUtils {
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return false;
    }
}
