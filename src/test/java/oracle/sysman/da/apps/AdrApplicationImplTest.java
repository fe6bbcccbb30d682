/*
 * Drives AdrApplicationImpl with text requests and checks the text it returns, the zip it leaves
 * and the activity log line it writes. Setup runs once for the class: it copies the ORACLE_HOME
 * tree into adr_test/oracle_home, writes the copy's log folder into adrci_dir.mif, and points the
 * ORACLE_HOME property at the copy. All tests then share that one copy and incidents 101, 102 and
 * 103 under HOME, so a purge or a package made in one test is still there for any test that runs
 * after it.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ADR requests through AdrApplicationImpl against the stand-in adrci. The tests change the ADR
 * base (packages, purge), so they run on their own copy of stubs/oracle_home, adr_test/oracle_home,
 * whose adrci_dir.mif names its own base; ORACLE_HOME is pointed at it before the program loads.
 */
class AdrApplicationImplTest {

    /**
     * Absolute path of the copied home; the tests build the ADR paths they expect from it.
     */
    static Path oh;
    static final String HOME = "log/diag/rdbms/orcl/orcl";

    @BeforeAll
    static void ownOracleHome() throws Exception {
        oh = Paths.get("adr_test", "oracle_home").toAbsolutePath();
        // Removes the adr_test folder from an earlier run so that cp -a creates oh itself rather
        // than copying into an existing folder; each waitFor makes one step finish before the next
        // starts.
        new ProcessBuilder("rm", "-rf", oh.getParent().toString()).start().waitFor();
        Files.createDirectories(oh.getParent());
        // Copies from the ORACLE_HOME property's value at this point, keeping file modes so the
        // scripts under bin stay runnable.
        new ProcessBuilder("cp", "-a", System.getProperty("ORACLE_HOME"), oh.toString()).start().waitFor();
        // The ADR base written here is what makes the ADR Home line in the first test resolve
        // under oh.
        Files.writeString(oh.resolve("log/diag/adrci_dir.mif"), oh.resolve("log") + "\n");
        // Must come after the copy, which reads the old value.
        System.setProperty("ORACLE_HOME", oh.toString());
    }

    @Test
    void showRequestAnswersFromTheAdrBase() {
        // The checks expect incident 103 but not 101 in the answer to this request.
        String out = new AdrApplicationImpl().run("show_incident_all BRIEF 1");
        assertTrue(out.contains("ADR Home = " + oh.resolve(HOME) + ":"), out);
        assertTrue(out.contains("INCIDENT_ID                   103") && out.contains("ERROR_NUMBER                  600"), out);
        assertFalse(out.contains("INCIDENT_ID                   101"), out);
        // the predicate reaches adrci as typed
        out = new AdrApplicationImpl().run("show_hmrun \"check_name like 'Data%'\"");
        assertTrue(out.contains("Data Block Integrity Check"), out);
    }

    @Test
    void packagingLeavesAZipAndAnActivityLine() throws Exception {
        AdrApplicationImpl adr = new AdrApplicationImpl();
        String out = adr.run("ips_create 101");
        String pkg = out.replaceAll("(?s).*Created package (\\d+) .*", "$1");
        // The package is created from incident 101; adding new incidents must add 103.
        assertTrue(adr.run("ips_add_new_inc " + pkg).contains("Added incident(s) 103 to package " + pkg));

        out = adr.run("ips_gen " + pkg);
        // 19 is the newline plus the 18 characters of DA_FILE_COLLECTED=, so zip is the path from
        // there to the end of the output.
        String zip = out.substring(out.lastIndexOf("\nDA_FILE_COLLECTED=") + 19);
        assertTrue(zip.startsWith(new File("output", "adr").getAbsolutePath()) && zip.endsWith("_COM_1.zip"), out);
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        // The zip must hold the metadata and the trace file of each incident, 101 from creation
        // and 103 from the add.
        assertTrue(names.contains("metadata.xml")
                && names.contains("diag/rdbms/orcl/orcl/incident/incdir_101/orcl_ora_4321_i101.trc")
                && names.contains("diag/rdbms/orcl/orcl/incident/incdir_103/orcl_ora_6011_i103.trc"), names.toString());
        String log = Files.readString(Paths.get("output", "da_collection.log"));
        // The log line gives the collector, the FILE= path and the request word, separated by
        // commas.
        assertTrue(log.contains(", adr, FILE=" + zip + ", ips_gen, "), log);

        out = adr.run("ips_get_metadata_xml GET_LAST_ZIP");
        assertTrue(out.contains("<ID>" + pkg + "</ID>") && out.contains("<INCIDENT_ID>103</INCIDENT_ID>"), out);
        // Finalize, then delete, so the ips_gen below has no package to work on.
        assertTrue(adr.run("ips_fin_pkg " + pkg).contains("Finalized package " + pkg));
        assertTrue(adr.run("ips_del_pkg " + pkg).contains("Deleted package " + pkg));

        // adrci's error names no file: its message comes back, and nothing is logged as collected
        out = adr.run("ips_gen " + pkg);
        assertTrue(out.contains("No such package [" + pkg + "]") && !out.contains("DA_FILE_COLLECTED"), out);
    }

    @Test
    void purgeRemovesTheIncident() {
        AdrApplicationImpl adr = new AdrApplicationImpl();
        // Checks that incident 102 is there first; the purge is not undone, so it stays gone for
        // the rest of the class.
        assertTrue(Files.isDirectory(oh.resolve(HOME + "/incident/incdir_102")));
        adr.run("purge_inc 102");
        assertFalse(Files.exists(oh.resolve(HOME + "/incident/incdir_102")));
        String out = adr.run("show_incident_all BASIC ALL");
        // Rows begin with the incident id, so a newline followed by the id and a space matches
        // only a row start.
        assertTrue(out.contains("\n101 ") && !out.contains("\n102 "), out);
    }

    @Test
    void badRequestsAndMissingAdrci() throws Exception {
        AdrApplicationImpl adr = new AdrApplicationImpl();
        assertEquals("ERROR: Invalid command: show_everything", adr.run("show_everything"));
        // A request with a trailing space but no ID gets the integer error.
        assertEquals("ERROR: Invalid value for incident ID - must be an integer: Error: Invalid parmIndex",
                adr.run("show_tracefile_inc "));

        Path adrci = oh.resolve("bin/adrci");
        Path away = oh.resolve("bin/adrci.away");
        // With bin/adrci moved aside the run must report that adrci cannot be found; finally moves
        // it back so later tests can use it.
        Files.move(adrci, away);
        try {
            assertTrue(adr.run("show_problem").startsWith("Unable to locate the adrci executable"));
        } finally {
            Files.move(away, adrci);
        }
    }
}
