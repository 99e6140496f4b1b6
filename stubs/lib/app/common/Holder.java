// Compile-only stand-in for Glide's Transition (R8 copy) that no job reaches; no behaviour.
package app.common;

public interface Holder<R> {
}
