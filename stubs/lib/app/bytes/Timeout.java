// Compile-only stand-in for okio 1.x Timeout (app.bytes copy) that no job reaches; no behaviour.
package app.bytes;

public class Timeout {
}
