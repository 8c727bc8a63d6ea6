package net.selberex;

/**
 * Parse exception.
 */
public class ParseException extends RuntimeException {

    /**
     * Constructor.
     * @param msg Error message.
     */
    public ParseException(String msg) {
        super(msg);
    }
}
