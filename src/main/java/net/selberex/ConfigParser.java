package net.selberex;

import java.util.HashSet;
import java.util.Set;

/**
 * Hosts parser.
 */
public class ConfigParser extends Parser<Token, HostsLexer> {

    private HostTable hosts = new HostTable();

    /**
     * Constructor.
     * @param lex Scanner to tokenize input.
     */
    private ConfigParser(HostsLexer lex) {
        super(lex);
    }

    /**
     * Constructor.
     * @param input String to parse.
     */
    public ConfigParser(String input) {
        this(new HostsLexer(input));
    }

    /**
     * Parse alias entry.
     * @return Set of aliases.
     */
    private Set<String> parseAliases() {
        Set<String> aliases = new HashSet<String>();
        this.expect(Token.ALIAS);
        this.expect(Token.EQ);

        // Accepts either "alias = [a, b]" or a single "alias = a"; an empty list "[]" is rejected.
        if (scanner.token() == Token.LBRACKET) {
            // The list opens with '[' and its following items are separated by ','
            Token separator = Token.LBRACKET;
            do {
                this.expect(separator);
                // Text must be taken before expect, since expect scans on and resets the buffer.
                String alias = scanner.text();
                this.expect(Token.ID);
                aliases.add(alias);
                separator = Token.COMMA;
            } while (scanner.token() == Token.COMMA);

            this.expect(Token.RBRACKET);

        } else {
            String alias = scanner.text();
            this.expect(Token.ID);
            aliases.add(alias);
        }

        return aliases;
    }

    /**
     * Parse host entry.
     * @return HostEntry
     */
    private HostEntry parseEntry() {
        HostEntry entry = new HostEntry(scanner.text());
        this.expect(Token.ID);

        if (scanner.token() == Token.LBRACE) {
            this.expect(Token.LBRACE);

            while (true) {
                switch (scanner.token()) {
                    case RBRACE:
                        this.expect(Token.RBRACE);
                        return entry;
                    case ALIAS: entry.setAliases(parseAliases()); break;
                    case SERVNAME: entry.setServname(parseServname()); break;
                    // The message names only ALIAS and RBRACE, although SERVNAME is also accepted.
                    default: throw this.unexpectedOneOf(scanner.token(),
                            Token.ALIAS, Token.RBRACE);
                }
                // Commas between properties are optional; "{alias=a servname=b}" parses as well.
                if (scanner.token() == Token.COMMA)
                    scanner.scan();
            }
        }
        return entry;
    }

    /**
     * Parse servname entry.
     * @return servname value.
     */
    private String parseServname() {
        this.expect(Token.SERVNAME);
        this.expect(Token.EQ);
        String servname = scanner.text();
        this.expect(Token.ID);
        return servname;
    }

    /**
     * Parse the input string into a list of HostEntry objects.
     * @return List of HostEntry objects.
     */
    public HostTable parse() {
        while (true) {
            switch (scanner.token()) {
                // Only ID starts an entry; any other token falls through and must be SEMI, so
                // empty statements like ";;" are allowed.
                case ID: hosts.add(parseEntry()); break;
            }
            if (scanner.token() == Token.EOF)
                return hosts;
            // Entries are separated by ';'; a trailing ';' before EOF is fine.
            this.expect(Token.SEMI);
        }
    }
}
