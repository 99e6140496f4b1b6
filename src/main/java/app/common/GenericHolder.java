/*
 * Holds two shared singletons: an EmptyImpl provider, which has no members, and one GenericHolder
 * instance.
 */
package app.common;

public class GenericHolder<R> implements Holder<R> {

    public static final HolderProvider<?> EMPTY = new EmptyImpl<>();

    public static class EmptyImpl<R> implements HolderProvider<R> {

    }

    public static final GenericHolder<?> INSTANCE = new GenericHolder<>();

}
