/*
 * A checked exception that carries an integer error code with its message.
 */
package unnamed;

public class CompressionException extends Exception {
    public final int code;

    public CompressionException(String message, int code) {
        super(message);
        this.code = code;
    }
}
