/*
 * A single-method function type that takes and returns an untyped Object.
 */
package unnamed;

public interface Mapper {
    Object apply(Object object);
}
