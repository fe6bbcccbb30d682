package oracle.sysman.da;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import oracle.sysman.da.cli.DaCli;

/**
 * Runs a piece of the program on a console of the test's own: System.in reads the given text and
 * what is printed on System.out is returned. The streams are put back afterwards, also when the
 * piece throws.
 */
public final class Console {

    /** The piece of the program to run; it may throw. */
    @FunctionalInterface
    public interface Body<E extends Exception> {
        void run() throws E;
    }

    private Console() {
    }

    /** Runs body with System.in reading input and returns what it printed. */
    public static <E extends Exception> String run(String input, Body<E> body) throws E {
        return capture(input, false, body);
    }

    /** Runs body with System.in left as it is and returns what it printed. */
    public static <E extends Exception> String output(Body<E> body) throws E {
        return capture(null, false, body);
    }

    /** Runs body with System.in reading input and returns what it printed on System.out and System.err. */
    public static <E extends Exception> String runWithErr(String input, Body<E> body) throws E {
        return capture(input, true, body);
    }

    /** Runs DaCli's main with args, System.in reading input, and returns what it printed. */
    public static String daCli(String input, String... args) {
        // This compiles only while DaCli.main declares no checked exception, since daCli declares
        // none.
        return run(input, () -> DaCli.main(args));
    }

    /**
     * The generic E lets lambdas throw checked exceptions without wrapping; they pass through
     * unchanged.
     */
    private static <E extends Exception> String capture(String input, boolean err, Body<E> body) throws E {
        InputStream savedIn = System.in;
        PrintStream savedOut = System.out;
        PrintStream savedErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null input leaves System.in as it is, as output() needs.
        if (input != null) {
            // Text is encoded with the platform default charset.
            System.setIn(new ByteArrayInputStream(input.getBytes()));
        }
        System.setOut(new PrintStream(out, true));
        if (err) {
            // Standard error goes to the same buffer, so both streams interleave in the order
            // written.
            System.setErr(new PrintStream(out, true));
        }
        try {
            body.run();
        } finally {
            System.setIn(savedIn);
            System.setOut(savedOut);
            System.setErr(savedErr);
        }
        return out.toString();
    }
}
