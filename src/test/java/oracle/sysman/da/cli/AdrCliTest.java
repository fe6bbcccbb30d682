package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;

/**
 * AdrCli flags against the stand-in adrci (read-only requests), run without ORACLE_SID: the ADR
 * home is then the first one found. The paths that call System.exit (no argument, -h) are not run.
 */
class AdrCliTest {

    @BeforeAll
    static void noOracleSid() {
        // Cleared before every test in the class, so the ADR home is the first one found. Status
        // then shows ORACLE_SID as null.
        System.clearProperty("ORACLE_SID");
    }

    private static String adrCli(String... args) {
        return Console.output(() -> AdrCli.main(args));
    }

    @Test
    void statusWithoutOracleSidUsesTheFirstHome() {
        String out = adrCli("-adr_status");
        assertTrue(out.contains("ADR Home:  diag/rdbms/orcl/orcl") && out.contains("ORACLE_SID:  null"), out);
        assertTrue(out.contains("Incident ID: 103\nCreated: 2024-03-20 17:41:09.789000\nError: ORA-600"), out);
    }

    @Test
    void flagsBecomeRequests() {
        String out = adrCli("-show_tracefile_inc", "102");
        // The request is echoed with its dash removed. The incident trace path is under
        // incdir_102.
        assertTrue(out.contains("action: show_tracefile_inc 102")
                && out.contains("diag/rdbms/orcl/orcl/incident/incdir_102/orcl_ora_5120_i102.trc"), out);
        // a request given without its leading dash is sent whole
        out = adrCli("show_tracefile_inc", "102");
        assertTrue(out.contains("action: show_tracefile_inc 102"), out);
        out = adrCli("-adr_help_topic", "ips");
        assertTrue(out.contains("ips generate package <id> in <directory>"), out);
        // A topic prints only that topic's help. The list of topics comes from -adr_help alone.
        assertFalse(out.contains("Available Topics"), out);
        assertTrue(adrCli("-adr_help").contains("Available Topics"));
    }
}
