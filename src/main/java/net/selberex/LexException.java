package net.selberex;

/**
 * Lexical exception.
 */
public class LexException extends RuntimeException {

    /**
     * Constructor.
     * @param msg Error message.
     */
    public LexException(String msg) {
        super(msg);
    }
}
