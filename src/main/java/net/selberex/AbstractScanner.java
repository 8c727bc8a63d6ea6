package net.selberex;

/**
 * Scanner base class. To be implemented by each scanner instance.
 * @param <T> Token type.
 */
public abstract class AbstractScanner<T> {

    /**
     * Index of the next character to read; current already holds input[pos-1].
     */
    protected int pos = 0;
    protected StringBuilder buffer;
    protected char current = 0;
    protected T token;
    protected String input = null;

    /**
     * Constructor.
     * @param input String to scan.
     */
    public AbstractScanner(String input) {
        buffer = new StringBuilder();
        this.input = input;
        // Loads the first character so current is valid before the first scan().
        this.advance();
    }

    /**
     * Moves on to the next character, which
     * becomes the new "current".
     */
    protected void advance() {
        // '\0' marks end of input, so a literal NUL in the input also reads as end.
        current = (pos >= input.length()) ? '\0' : input.charAt(pos++);
    }

    /**
     * Scan the range. After this call, token() should
     * return the next new token.
     */
    public abstract void scan();

    /**
     * Text value associated with the current token. This
     * is usually the actual token as read in the input.
     * @return Current token's value at input.
     */
    public String text() {
        return buffer.toString();
    }

    /**
     * Current token.
     * @return Current token.
     */
    public T token() {
        return token;
    }
}
