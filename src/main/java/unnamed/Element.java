package unnamed;

/**
 * An item that BubbleHelper.concatWith writes by its text.
 */
public interface Element {
    String toString();
}
