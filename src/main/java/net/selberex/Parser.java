package net.selberex;

/**
 * Generic parser.
 * @param <V> Token type.
 * @param <T> Scanner type.
 */
public class Parser<V, T extends AbstractScanner<V>> {

    protected AbstractScanner<V> scanner;

    /**
     * Constructor.
     * @param scanner Scanner to be used to tokenize the input.
     */
    public Parser(AbstractScanner<V> scanner) {
        this.scanner = scanner;
        // Primes the first token so parse methods can inspect scanner.token() right away.
        scanner.scan();
    }

    /**
     * Unexpected token exception.
     * @param found Token found.
     * @param expected Token expected.
     * @return ParseException
     */
    protected ParseException unexpected(V found, V expected) {
        return new ParseException("Unexpected token: " + found + ". Expected: " + expected);
    }

    /**
     * Unexpected token exception for many expected tokens.
     * @param found Token found.
     * @param expected Tokens expected.
     * @return ParseException
     */
    protected ParseException unexpectedOneOf(V found, V... expected) {
        if (expected == null || expected.length == 0) {
            return new ParseException("Unexpected token: " + found);
        }
        if (expected.length == 1) {
            return new ParseException("Unexpected token: " + found +". Expected: " + expected[0]);
        }
        StringBuilder buffer = new StringBuilder();
        // With expected = {A, B, C} the message lists "A; B; C", with no trailing separator.
        for (int i = 0; i < expected.length - 1; i++) {
            buffer.append(expected[i]).append("; ");
        }
        buffer.append(expected[expected.length-1]);
        return new ParseException("Unexpected token: " + found + ". Expected one of: "
                + buffer.toString());
    }

    /**
     * Assertion test. Used to test that the current token is as expected.
     * Advances the scanner when it matches. Throws an Exception if the current token
     * does not match the one expected.
     * @param token Token expected.
     */
    protected void expect(V token) {
        // Identity comparison suits enum tokens; other token types would need to be canonical
        // instances.
        if (scanner.token() == token) {
            scanner.scan(); // advance
        } else {
            throw unexpected(scanner.token(), token);
        }
    }
}
