/*
 * Holds a nested single-method interface that maps one Object to another.
 */
package unnamed;

public final class AsyncChain {
    public interface Transform {
        Object apply(Object object);
    }
}
