/*
 * Returns a new LinkedHashSet with the first set's elements in their order, followed by the
 * iterable's elements not already present; neither input is modified.
 */
package app.collections;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class SetsKt {

    public static final <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> iterable) {
        int expectedSize;
        // Size hint: a Collection adds its own size, for example 3 + 5 gives 8; any other iterable
        // counts as set.size() again, so 4 elements give 8.
        Number iterableSize = iterable instanceof Collection ? Integer.valueOf(((Collection) iterable).size()) : null;
        if (iterableSize != null) {
            expectedSize = set.size() + iterableSize.intValue();
        } else {
            expectedSize = 2 * set.size();
        }
        LinkedHashSet<T> result = new LinkedHashSet<>(MapsKt.mapCapacity(expectedSize));
        result.addAll(set);
        CollectionsKt.addAll(result, iterable);
        return result;
    }
}
