package net.selberex;

/**
 * Hosts parser token.
 */
public enum Token {
    /**
     * ID and EOF carry no value; keyword lookup in the lexer uses only values.
     */
    ALIAS("alias"), SERVNAME("servname"), COMMA(","), SEMI(";"), EQ("="),
    ID, LBRACE("{"), RBRACE("}"), LBRACKET("["), RBRACKET("]"), EOF;

    private String value;

    /**
     * Token constructor.
     */
    Token() { }

    /**
     * Token constructor.
     * @param kw Token value. Retrieve with getValue()
     */
    Token(String kw) { value = kw; }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Gives forms such as "SEMI[;]" or "ID" used in parse error messages.
        return value == null ? name() : name() + "[" + value+ "]";
    }

    /**
     * @return String value related to the Token.
     */
    public String getValue() {
        return value;
    }
}
