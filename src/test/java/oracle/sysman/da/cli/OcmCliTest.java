package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OcmCli flags against the stand-in emCCR in the copy of stubs/oracle_home (the help flags and
 * no arguments end in System.exit, so they are not run here).
 */
class OcmCliTest {

    private static final Path STATE = Paths.get(System.getProperty("ORACLE_HOME"), "ccr", "state", "collector.state");
    private static String saved;

    @BeforeAll
    static void save() throws Exception {
        saved = Files.readString(STATE);
    }

    @AfterAll
    static void restore() throws Exception {
        Files.writeString(STATE, saved);
    }

    @BeforeEach
    void runningCollector() throws Exception {
        Files.writeString(STATE, "running=yes\nheld=no\nautomatic_updates=on\ndisabled_targets=\nlast_collection=never\n");
    }

    private static String run(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            OcmCli.main(args);
        } finally {
            System.setOut(saved);
        }
        return out.toString();
    }

    @Test
    void statusFlag() {
        String out = run("-ocm_status");
        assertTrue(out.contains("Collector: running"), out);
    }

    @Test
    void holdAndCustomFlagsReachEmccr() {
        String out = run("-hold");
        assertTrue(out.contains("Scheduled collections held."), out);
        out = run("-custom", "disable_target", "orcl");
        assertTrue(out.contains("Target orcl (oracle_database) disabled."), out);
        out = run("-bogus");
        assertTrue(out.contains("WARNING: Invalid Command Argument") && out.contains("-getupdates"), out);
    }
}
