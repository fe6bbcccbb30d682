/*
 * Runs OcmApplicationImpl requests against the emCCR under ORACLE_HOME and checks the returned
 * text, the collector state file and the activity log. RunningCollector saves collector.state
 * before the class, resets it before each test and writes it back afterwards, so a test that turns
 * updates off or disables a target affects no other test. The failure test moves the emCCR script
 * aside and moves it back in a finally block.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.sysman.da.RunningCollector.STATE;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import oracle.sysman.da.RunningCollector;

/**
 * OCM requests through OcmApplicationImpl against the stand-in emCCR in the copy of
 * stubs/oracle_home; each test starts from a running collector with nothing held or disabled.
 */
@ExtendWith(RunningCollector.class)
class OcmApplicationImplTest {

    /**
     * Read when the class loads; the collection folder and the emCCR paths are built from it.
     */
    static final String OH = System.getProperty("ORACLE_HOME");

    @Test
    void helpAndStatus() {
        OcmApplicationImpl ocm = new OcmApplicationImpl();
        String help = ocm.getHelp();
        assertTrue(help.contains("Usage: emCCR") && help.contains("automatic_updates on|off"), help);
        String status = ocm.getStatus();
        // orcl shows as enabled because the reset state has no disabled targets.
        assertTrue(status.contains("Collector: running") && status.contains("orcl (oracle_database): enabled"), status);
    }

    @Test
    void collectListsTheCollectionFolderAndLogsIt() throws Exception {
        String out = new OcmApplicationImpl().run("collect");
        // Collection folder of host dahost, with a trailing slash, as both the output and the DIR=
        // log entry name it.
        String dir = OH + "/ccr/hosts/dahost/state/";
        assertTrue(out.contains("oracle_database orcl -> ocm_oracle_database_orcl.xml"), out);
        // Listed files begin with a space; the DA_FILES_COLLECTED marker names the folder, not a
        // file.
        assertTrue(out.contains("\n targetMap.xml") && out.contains("\nDA_FILES_COLLECTED=" + dir), out);
        String log = Files.readString(Paths.get("output", "da_collection.log"));
        assertTrue(log.contains(", ocm, DIR=" + dir + ", collect, "), log);
    }

    @Test
    void wordsReachEmccrAsSeparateArguments() throws Exception {
        OcmApplicationImpl ocm = new OcmApplicationImpl();
        String out = ocm.run("automatic_updates_off");
        // The reset state has updates on, so the reply gives on as the earlier value.
        assertTrue(out.contains("Automatic updates turned off (were on)."), out);
        out = ocm.run("custom disable_target orcl");
        assertTrue(out.contains("Target orcl (oracle_database) disabled."), out);
        // The state file must record the target, proving disable_target and orcl arrived as two
        // words.
        assertTrue(Files.readString(STATE).contains("disabled_targets=orcl"));
    }

    @Test
    void unknownWordsFailedRunsAndMissingEmccr() throws Exception {
        OcmApplicationImpl ocm = new OcmApplicationImpl();
        // An unknown first word is refused with an ERROR reply; after custom, the word goes to
        // emCCR, whose usage text comes back.
        assertEquals("ERROR: Invalid command: bogus", ocm.run("bogus"));
        String out = ocm.run("custom bogus");
        assertTrue(out.startsWith("ERROR running bogus") && out.contains("Usage: emCCR"), out);
        out = ocm.run("start");
        // Starting a collector that is already running gives a warning, not an error.
        assertTrue(out.startsWith("WARNING: Issue running emCCR start") && out.contains("already running"), out);

        Path emccr = Paths.get(OH, "ccr", "bin", "emCCR");
        Path away = Paths.get(OH, "ccr", "bin", "emCCR.away");
        Files.move(emccr, away);
        try {
            // With emCCR moved away, run, getHelp and getStatus each return a warning naming the
            // command they tried.
            assertTrue(ocm.run("status").startsWith("WARNING: Problem running command: status"));
            assertEquals("WARNING: Problem running command: emCCR help", ocm.getHelp());
            assertEquals("WARNING: Problem running command: emCCR status", ocm.getStatus());
        } finally {
            Files.move(away, emccr);
        }
    }
}
