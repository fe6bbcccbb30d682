/*
 * Runs AsrCollector.main through Console.output and checks both what it prints and what it leaves
 * on disk: lines added to output/asr/da_asr.log, the event file in the output directory, the zip
 * at -output_path and, after an upload, the copy under ORACLE_HOME's
 * support_service/requests/<sr>/files folder. Credentials are stored once before any test, because
 * both the draft service request and the upload read them. A test that checks the log first
 * records its length, so logSince reads back only that run's lines. The tests that change shared
 * state, such as the output directory property or the map file's name, put it back in finally
 * blocks.
 */
package oracle.sysman.da.asr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.CreateDraftServiceRequest;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * AsrCollector finds the entry for a target and error in menus/asr_error_collection_map.xml,
 * logs the event, runs the entry's collector and uploads the result to a service request.
 */
class AsrCollectorTest {

    /**
     * Relative to the working directory; every collector run appends to this file, so tests read
     * it from a recorded offset.
     */
    private static final File LOG = new File("output/asr/da_asr.log");

    @BeforeAll
    static void credentials() {
        // Runs once before all tests and stores the same user id and password that
        // osEntryRunsItsCommandAndUploadsTheOutput later passes to CreateDraftServiceRequest.
        AsrSetup.main(new String[] { "-metalink_id", "da.tester@example.com", "-pwd", "Welcome1" });
    }

    /**
     * Returns everything AsrCollector.main printed while running with these arguments.
     */
    private static String collect(String... args) {
        return Console.output(() -> AsrCollector.main(args));
    }

    /** The lines added to the ASR log since it had length from. */
    private static String logSince(long from) throws Exception {
        // Reads the whole log and decodes only the bytes from the offset onward; for example, a
        // log of 500 bytes before the run and 620 after gives back the last 120 bytes.
        byte[] all = Files.readAllBytes(LOG.toPath());
        return new String(all, (int) from, all.length - (int) from);
    }

    /**
     * Lists the entry names in the order ZipFile.entries gives them, so assertEquals against a
     * one-element List.of also proves that the zip holds exactly that single entry.
     */
    private static List<String> names(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                names.add(e.getName());
            }
        }
        return names;
    }

    @Test
    void osEntryRunsItsCommandAndUploadsTheOutput() throws Exception {
        // substring(4).trim() drops the first four characters of makeDraft's reply and any
        // surrounding spaces, leaving the SR number that is then used as -sr_number and in the
        // upload folder path.
        String sr = new CreateDraftServiceRequest("da.tester@example.com", "Welcome1", "12345678",
                840, "ASR os test").makeDraft().substring(4).trim();
        File zip = new File("output/asr_test_os.zip").getAbsoluteFile();
        // Removes any zip left by an earlier run, so the file the test checks is the one this run
        // made.
        zip.delete();
        long from = LOG.length();

        // -extra_args passes this directory's absolute path to the HOST-DISK entry's command.
        String out = collect("-collect", "-target", "host", "-error", "HOST-DISK",
                "-extra_args", new File(".").getAbsolutePath(), "-sr_number", sr,
                "-output_path", zip.getPath());

        assertTrue(out.contains("OK: File " + zip + " uploaded for SR: " + sr), out);
        assertTrue(logSince(from).contains("event{ target: host, error: HOST-DISK"), logSince(from));
        // The OS collector writes its command output to asr/os_event.txt under the output
        // directory, and that file is what gets zipped.
        String event = Files.readString(
                new File(PropertiesManager.getOutputDirectory(), "asr/os_event.txt").toPath());
        assertTrue(event.startsWith("OK: Filesystem"), event);
        File uploaded = new File(System.getProperty("ORACLE_HOME"),
                "support_service/requests/" + sr + "/files/" + zip.getName());
        // The uploaded copy must hold one entry named os_event.txt, with no folder in front of it.
        assertEquals(List.of("os_event.txt"), names(uploaded));
    }

    @Test
    void zipEntryIsNamedWithoutItsFolderWhenTheFolderHoldsRegexCharacters() throws Exception {
        PropertiesManager pm = PropertiesManager.getInstance();
        // This folder name holds a space, parentheses and a plus sign. The entry must still come
        // out as plain os_event.txt, so these characters must not upset the way the folder is
        // taken off the entry name.
        pm.setDaProperty("DA.output_directory", new File("output/asr (1)+x").getAbsolutePath());
        File zip = new File("output/asr_test_folder.zip").getAbsoluteFile();
        zip.delete();
        try {
            String out = collect("-collect", "-target", "host", "-error", "HOST-DISK",
                    "-extra_args", new File(".").getAbsolutePath(), "-skip_upload", "-output_path", zip.getPath());
            assertTrue(out.contains("OK: OS output created"), out);
        } finally {
            // Restored in finally before the zip is checked, so a failed run cannot leave later
            // tests writing under this folder.
            pm.removeDaProperty("DA.output_directory");
            pm.getUserProperty("DA.output_directory", true);
        }
        // With -skip_upload the zip stays at -output_path, so it can be opened here.
        assertEquals(List.of("os_event.txt"), names(zip));
    }

    @Test
    void adrEntryPackagesTheIncidentIntoTheOutputZip() throws Exception {
        File zip = new File("output/asr_test_adr.zip").getAbsoluteFile();
        zip.delete();
        long from = LOG.length();

        // -extra_args 101 is the incident number; the trace check at the end ties the packaged
        // incident to it.
        String out = collect("-collect", "-target", "oracle_database", "-error", "ORA-600",
                "-extra_args", "101", "-output_path", zip.getPath(), "-skip_upload");

        assertTrue(out.contains("OK: Created file " + zip), out);
        assertTrue(logSince(from).contains("event{ target: oracle_database, error: ORA-600"),
                logSince(from));
        List<String> outer = names(zip);
        assertEquals(1, outer.size(), outer.toString());
        // The output zip wraps one inner package, named like ORA600_<something>.zip.
        assertTrue(outer.get(0).matches("ORA600_.*\\.zip"), outer.toString());
        List<String> inner = new ArrayList<>();
        // The inner zip is read as a stream straight from the outer entry, without extracting it
        // to disk.
        try (ZipFile z = new ZipFile(zip);
                ZipInputStream in = new ZipInputStream(z.getInputStream(z.getEntry(outer.get(0))))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                inner.add(e.getName());
            }
        }
        // Incident 101's trace file name ends in _i101.trc.
        assertTrue(inner.stream().anyMatch(n -> n.endsWith("_i101.trc")), inner.toString());
    }

    @Test
    void collectsNothingWithoutAnEntryOrAMapFile() throws Exception {
        // The event file is deleted first, so assertFalse can prove that no collector ran.
        File event = new File(PropertiesManager.getOutputDirectory(), "asr/os_event.txt");
        event.delete();
        // HOST-NONE has no entry in the map, and -extra_args is given with no value after it.
        String out = collect("-collect", "-target", "host", "-error", "HOST-NONE", "-skip_upload", "-extra_args");
        assertTrue(out.contains("ERROR: Not a valid target|error code combination"), out);
        assertFalse(event.exists());

        // Renaming the map makes it unreadable for one run; the name is restored in finally before
        // the assertion, so a failure still leaves the map in place for other tests.
        File map = new File("menus/asr_error_collection_map.xml");
        File moved = new File("menus/asr_error_collection_map.xml.asr_test");
        assertTrue(map.renameTo(moved));
        try {
            out = collect("-collect", "-target", "host", "-error", "HOST-DISK", "-skip_upload");
        } finally {
            moved.renameTo(map);
        }
        assertTrue(out.contains("ERROR: Cant read ASR Error Collection Map file"), out);
        assertFalse(event.exists());
    }

    @Test
    void reportsARefusedUpload() {
        File zip = new File("output/asr_test_refused.zip").getAbsoluteFile();
        // There is no -skip_upload here, so an upload is tried with an SR number that the service
        // refuses, and the refusal comes back as an error line.
        String out = collect("-collect", "-target", "host", "-error", "HOST-DISK",
                "-sr_number", "3-999999999", "-output_path", zip.getPath());
        assertTrue(out.contains("ERROR: ERROR: Invalid SR Number provided"), out);
    }
}
