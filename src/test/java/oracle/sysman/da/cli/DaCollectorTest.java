/*
 * Before all tests, saves collector.state, writes a state with the collector running and no
 * collection yet, and runs an emCCR collect through OcmApplicationImpl; after all tests, puts the
 * saved state back. The tests then view that collection in three ways: as a System menu command
 * through ExecutionEngine, through DaCollector.main, and through DaAdminUtils.listCollections. Two
 * tests change shared state, the collector's running state and the target map's file name, and
 * undo it in finally blocks.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.common.ExecutionEngine;
import oracle.sysman.da.utils.DaAdminUtils;

/**
 * The OCM collection shown as text: `system show_last_collection ocm details=true` and the
 * DaCollector demo, after an emCCR collect in the copy of stubs/oracle_home.
 */
class DaCollectorTest {

    private static final Path STATE = Paths.get(System.getProperty("ORACLE_HOME"), "ccr", "state", "collector.state");
    /**
     * resolveSibling gives ccr/state/../hosts/dahost/state/targetMap.xml, which normalize shortens
     * to ccr/hosts/dahost/state/targetMap.xml.
     */
    private static final Path MAP = STATE.resolveSibling("../hosts/dahost/state/targetMap.xml").normalize();
    private static String saved;

    @BeforeAll
    static void collect() throws Exception {
        saved = Files.readString(STATE);
        // Marks the collector as running, not held, and with no last collection, so the collect
        // that follows starts from a known state.
        Files.writeString(STATE, "running=yes\nheld=no\nautomatic_updates=on\ndisabled_targets=\nlast_collection=never\n");
        new OcmApplicationImpl().run("collect");
    }

    @AfterAll
    static void restore() throws Exception {
        Files.writeString(STATE, saved);
    }

    @Test
    void showLastCollectionOcmDetails() {
        // Built the same way as a menu command record from the XML, with the keys runCommand
        // reads. The empty second argument means no menu file name.
        Hashtable<String, String> cmd = new Hashtable<>();
        cmd.put("command_menu", "ocm_collection_test");
        cmd.put("command_type", "System");
        cmd.put("command_args", "show_last_collection ocm details=true");
        String out = Console.output(() -> new ExecutionEngine().runCommand(cmd, ""));
        assertTrue(out.contains("File: ocm_host_dahost.xml") && out.contains("File: targetMap.xml"), out);
        assertTrue(out.contains("\nTargetMap: ") && out.contains("Fact: NAME=\"SID\" VALUE=\"orcl\""), out);
    }

    @Test
    void demoViewsTheOcmCollection() {
        // without arguments: the ocm collection without details (file names only)
        String out = Console.output(() -> DaCollector.main(new String[0]));
        // Without arguments only file names are listed, so the XML text view must not appear.
        assertTrue(out.contains("Ocm File Collection Summary") && out.contains("\n  ocm_oracle_database_orcl.xml"), out);
        assertFalse(out.contains("XML TEXT VIEW"), out);
        out = Console.output(() -> DaCollector.main(new String[] { "-view_collection", "-details", "true", "-limit_type", "all" }));
        assertTrue(out.contains("Rda File Collection Summary") && out.contains("File: ocm_oracle_database_orcl.xml"), out);
        assertTrue(out.contains("Target: FILE=\"ocm_host_dahost.xml\""), out);
    }

    @Test
    void statusJudgesEachSetup() {
        String out = Console.output(() -> DaCollector.main(new String[] { "-status" }));
        assertTrue(out.contains("RDA setup properly.") && out.contains("OCM setup properly."), out);
        // Stopping the collector is what turns the OCM status into a setup issue. It is started
        // again in finally, so later tests still find it running.
        OcmApplicationImpl ocm = new OcmApplicationImpl();
        ocm.run("stop");
        try {
            out = Console.output(() -> DaCollector.main(new String[] { "-status", "-details", "true" }));
            assertTrue(out.contains("RDA setup properly.") && out.contains("OCM SETUP ISSUE"), out);
        } finally {
            ocm.run("start");
        }
    }

    @Test
    void noCollectionListsNothing() throws Exception {
        // With the target map moved aside, the listing still prints its heading but no file lines.
        Path away = MAP.resolveSibling("targetMap.away");
        Files.move(MAP, away);
        try {
            String out = DaAdminUtils.listCollections("ocm", true);
            assertTrue(out.contains("Ocm File Collection Summary"), out);
            assertFalse(out.contains("File: "), out);
        } finally {
            Files.move(away, MAP);
        }
    }
}
