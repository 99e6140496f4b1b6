// Compile-only stand-in for Kotlin stdlib map helpers (R8-merged base class) that no job reaches; no behaviour.
package maps;

public class MapUtils {
    public static int mapCapacity(int expectedSize) {
        return expectedSize;
    }
}
