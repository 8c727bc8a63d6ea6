/*
 * Turns hosts configuration text into tokens, one per scan() call. Spaces, CR and LF are skipped,
 * and each punctuation character becomes its own token. A run of identifier characters becomes a
 * keyword token or ID. The end of input becomes EOF.
 */
package net.selberex;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts lexer.
 */
public class HostsLexer extends AbstractScanner<Token> {

    /**
     * Maps each registered token's text value to its token, so only the exact spellings "alias"
     * and "servname" are keywords.
     */
    private Map<String, Token> keywords = new HashMap<String, Token>();

    /**
     * Constructor.
     * @param input String to parse.
     */
    public HostsLexer(String input) {
        super(input);
        // Registration must finish before the first scan(), which the Parser constructor triggers.
        registerKeyword(Token.ALIAS);
        registerKeyword(Token.SERVNAME);
    }

    /**
     * Register keyword.
     * @param token Token for keyword.
     */
    private void registerKeyword(Token token) {
        keywords.put(token.getValue(), token);
    }

    /**
     * Check if current char is OK.
     * @param c Char to check.
     * @return true if char is acceptable.
     */
    private boolean isIdentChar(char c) {
        // Dots and slashes count as identifier characters, so "a.b/c" scans as a single ID.
        return Character.isLetter(c) || Character.isDigit(c) || c == '-'
                || c == '_' || c == '/' || c == '.';
    }

    @Override
    public void scan() {
        // A fresh buffer per token keeps text() limited to this token; punctuation tokens leave it
        // empty.
        this.buffer = new StringBuilder();
        while (true) {
            switch (current) {
                case '=': token = Token.EQ; this.advance(); return;
                case '{': token = Token.LBRACE; this.advance(); return;
                case '}': token = Token.RBRACE; this.advance(); return;
                case '[': token = Token.LBRACKET; this.advance(); return;
                case ']': token = Token.RBRACKET; this.advance(); return;
                case ',': token = Token.COMMA; this.advance(); return;
                case ';': token = Token.SEMI; this.advance(); return;
                case '\r':
                case '\n':
                // Tabs are not skipped; a tab falls through to LexException.
                case ' ':
                    this.advance();
                    continue;
                // current is not advanced here, so repeated scans keep returning EOF.
                case '\0': token = Token.EOF; return;
            }
            if (isIdentChar(current)) {
                do {
                    buffer.append(current);
                    this.advance();
                } while (isIdentChar(current));

                // For example, "servname" yields SERVNAME, while "servname2" yields ID.
                Token keyword = keywords.get(buffer.toString());
                token = (keyword != null ? keyword : Token.ID);

                return;
            } else {
                throw new LexException("Unexpected char: " + current);
            }
        }
    }
}
