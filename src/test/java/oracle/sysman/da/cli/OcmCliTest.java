package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import oracle.sysman.da.Console;
import oracle.sysman.da.RunningCollector;

/**
 * OcmCli flags against the stand-in emCCR in the copy of stubs/oracle_home (the help flags and
 * no arguments end in System.exit, so they are not run here).
 */
@ExtendWith(RunningCollector.class)
class OcmCliTest {

    private static String run(String... args) {
        return Console.output(() -> OcmCli.main(args));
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
        // The words after -custom are passed to emCCR as given.
        out = run("-custom", "disable_target", "orcl");
        assertTrue(out.contains("Target orcl (oracle_database) disabled."), out);
        out = run("-bogus");
        // An unknown flag prints the warning and the usage, which lists -getupdates.
        assertTrue(out.contains("WARNING: Invalid Command Argument") && out.contains("-getupdates"), out);
    }
}
