// Compile-only stand-in for lifecycle-runtime-ktx DispatchQueue internals (not on the class path) that no job reaches; no behaviour.
package androidx.lifecycle;

public class DispatchQueue {
    public static void a(DispatchQueue queue, Runnable runnable) {
    }
}
