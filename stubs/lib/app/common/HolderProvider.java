// Compile-only stand-in for Glide's TransitionFactory (R8 copy) that no job reaches; no behaviour.
package app.common;

public interface HolderProvider<R> {
}
