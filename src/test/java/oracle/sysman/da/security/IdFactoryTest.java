package oracle.sysman.da.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;

/** IdFactory's main prints a serial and a random hash. */
class IdFactoryTest {

    @Test
    void printsAHashOfTheRandomNumber() {
        String out = Console.output(() -> IdFactory.main(new String[0]));
        // The hash must be the last line: 64 uppercase hex digits, 32 bytes, then one newline.
        // (?s) lets .* span the serial line before it.
        assertTrue(out.matches("(?s).*\nHash:[0-9A-F]{64}\n"), out);
    }
}
