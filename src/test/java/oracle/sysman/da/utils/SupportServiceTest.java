/*
 * Exercises draft service-request creation, packaging, upload and the mapping of upload errors
 * against the support service found under ORACLE_HOME, where each request is a folder
 * requests/<sr> holding request.properties and a files folder. Before each test the MOS user and
 * password are set again, because one test removes the user. The system helper runs a built-in
 * through ExecutionEngine as menu 5 of da_admin.xml, and createSr takes the new SR number from the
 * "Created SR:" line. The tests share the session key, so the package and upload steps work on the
 * same zip.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.common.ExecutionEngine;

/**
 * The support-service jobs (create_draft_sr, package_collected_files, upload, run_exachk and
 * CreateDraftServiceRequest) against the folder service of the stand-in ORACLE_HOME.
 */
class SupportServiceTest {

    /**
     * The user the credentials and the draft records are checked against.
     */
    private static final String USER = "da.tester@example.com";

    private static PropertiesManager pm() {
        return PropertiesManager.getInstance();
    }

    private static File requestDir(String sr) {
        return new File(System.getProperty("ORACLE_HOME"), "support_service/requests/" + sr);
    }

    /** Runs r with stdin of newlines and returns what it printed. */
    private static String capture(Runnable r) {
        // Six newlines answer any prompts the jobs raise.
        return Console.run("\n\n\n\n\n\n", r::run);
    }

    /** Runs a System built-in through the engine, as the menu and the daCli prompt do. */
    private static String system(String args) {
        Hashtable<String, String> h = new Hashtable<>();
        h.put("command_menu", "5");
        h.put("command_type", "System");
        h.put("command_args", args);
        return capture(() -> new ExecutionEngine().runCommand(h, "menus/da_admin.xml"));
    }

    private static String createSr(String description) {
        String text = system("create_draft_sr description=" + description);
        // The SR number is the first run of non-space characters after "Created SR: ".
        Matcher m = Pattern.compile("Created SR: (\\S+)").matcher(text);
        assertTrue(m.find(), text);
        return m.group(1);
    }

    private static String tag(String xml, String name) {
        // The non-greedy match takes the first element of that name; it returns null when there is
        // none.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    @BeforeEach
    void credentials() {
        pm().setDaProperty("DA.mos_userid", USER);
        // The password goes in as an override, not as a stored property.
        pm().setOverride("DA.mos_password", "Welcome1");
    }

    @AfterAll
    static void dropUser() {
        // Removes the user so it does not stay in the DA properties after the class.
        pm().removeDaProperty("DA.mos_userid");
    }

    @Test
    void draftRequestThenPackageUploadedIntoIt() throws Exception {
        String sr = createSr("Disk full on orcl");
        String record = new String(Files.readAllBytes(new File(requestDir(sr), "request.properties").toPath()));
        assertTrue(record.contains("description=Disk full on orcl") && record.contains("status=open")
                && record.contains("user=" + USER) && record.contains("csi=12345678"), record);

        String key = pm().getSessionKey();
        String packaged = system("package_collected_files session");
        // The count reported here must equal the number of entries in the zip.
        Matcher m = Pattern.compile("Da packaged (\\d+) files").matcher(packaged);
        assertTrue(m.find(), packaged);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(PropertiesManager.getOutputDirectory(), "sr_uploads/DA_" + key + ".zip"))) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        assertEquals(Integer.parseInt(m.group(1)), names.size(), names.toString());
        assertTrue(names.contains("output/manifest.xml") && names.contains("output/metadata.xml")
                && names.contains("output/da_collection.log"), names.toString());
        String out = PropertiesManager.getOutputDirectory();
        String manifest = new String(Files.readAllBytes(new File(out, "manifest.xml").toPath()));
        String metadata = new String(Files.readAllBytes(new File(out, "metadata.xml").toPath()));
        // The manifest's TARGET has to carry the PROD_ID written to the metadata.
        assertEquals(tag(metadata, "PROD_ID"), tag(manifest, "TARGET"), manifest);

        String uploaded = system("upload srNumber=" + sr + " uploadFile=default session");
        assertTrue(uploaded.contains("OK: 100% Complete"), uploaded);
        // For example, SR 3-1000000001 with session key K gives DA_3_1000000001_K.zip, since '-'
        // becomes '_'.
        String zipName = "DA_" + sr.replace('-', '_') + "_" + key + ".zip";
        File copy = new File(requestDir(sr), "files/" + zipName);
        // Equal lengths show the whole file reached the request's files folder.
        assertEquals(new File(out, "sr_uploads/" + zipName).length(), copy.length());
    }

    @Test
    void uploadErrorsAreMapped() throws Exception {
        DaAdminUtils utils = new DaAdminUtils();
        // createDraftSr returns the report text; everything up to "Created SR: " is stripped off
        // to leave the number.
        String sr = utils.createDraftSr("Upload errors").toString().replaceAll("(?s).*Created SR: ", "").trim();
        File file = new File(PropertiesManager.getOutputDirectory(), "support8_upload.txt");
        Files.write(file.toPath(), "trace".getBytes());

        assertTrue(utils.uploadSrFiles(sr, file.getPath(), "").toString().contains("OK: 100% Complete"));
        // The file was just uploaded into this SR, so sending it again through run_exachk must
        // give the duplicate error.
        String again = system("run_exachk srNumber=" + sr + " uploadFile=" + file.getPath());
        assertTrue(again.contains("ERROR: Dupliicate file - Filename already exists within SR"), again);

        // No request folder exists for this number.
        String unknown = utils.uploadSrFiles("3-42", file.getPath(), "").toString();
        assertTrue(unknown.contains("ERROR: Invalid SR Number provided"), unknown);

        File record = new File(requestDir(sr), "request.properties");
        String text = new String(Files.readAllBytes(record.toPath()));
        // Rewriting the status in the request record makes the next upload report the SR as
        // closed.
        Files.write(record.toPath(), text.replace("status=open", "status=closed").getBytes());
        String closed = utils.uploadSrFiles(sr, file.getPath(), "").toString();
        assertTrue(closed.contains("ERROR: SR is closed"), closed);
    }

    @Test
    void commandLineUploadsTheGivenFile() throws Exception {
        String sr = createSr("Upload from the command line");
        File file = new File(PropertiesManager.getOutputDirectory(), "support_main_upload.txt");
        Files.write(file.toPath(), "trace".getBytes());
        String out = capture(() -> DiagPkgUpload.main(new String[] { "-sr", sr, "-id", USER, "-pwd", "Welcome1", "-f", file.getPath() }));
        assertTrue(out.contains("OK: 100% Complete"), out);
        assertTrue(new File(requestDir(sr), "files/" + file.getName()).isFile());
    }

    @Test
    void missingCredentialsStopBothJobs() throws Exception {
        pm().removeDaProperty("DA.mos_userid");
        pm().getUserProperty("DA.mos_userid", true);
        File requests = new File(System.getProperty("ORACLE_HOME"), "support_service/requests");
        // Counting the request folders first lets the last check prove that no draft was created.
        int before = requests.exists() ? requests.list().length : 0;

        DaAdminUtils utils = new DaAdminUtils();
        String draft = utils.createDraftSr("No user").toString();
        assertTrue(draft.contains("ERROR: Missing CSI in ccr.properties or DA.mos_csi (da.properties) or MOS credential."), draft);
        File file = new File(PropertiesManager.getOutputDirectory(), "support8_nouser.txt");
        Files.write(file.toPath(), "trace".getBytes());
        String upload = utils.uploadSrFiles("3-1000000001", file.getPath(), "").toString();
        // The expected message contains two spaces after the colon.
        assertTrue(upload.contains("Warning: Failed to upload due to invalid inputs:  Mos User not valid: null"), upload);
        assertFalse(upload.contains("OK:"), upload);
        assertEquals(before, requests.exists() ? requests.list().length : 0);
    }

    @Test
    void commandLineCreatesADraftOrNamesTheBadCsi() {
        String ok = capture(() -> CreateDraftServiceRequest.main(new String[] { "-metalink_id", USER,
                "-metalink_pw", "Welcome1", "-csi", "12345678", "-country_code", "826", "-description", "From the command line" }));
        // On success the tool prints "OK: " followed by the new SR number.
        Matcher m = Pattern.compile("OK: (\\S+)").matcher(ok);
        assertTrue(m.find(), ok);
        assertTrue(new File(requestDir(m.group(1)), "request.properties").isFile());

        String bad = capture(() -> CreateDraftServiceRequest.main(new String[] { "-metalink_id", USER,
                "-metalink_pw", "Welcome1", "-csi", "999", "-description", "Bad CSI" }));
        assertTrue(bad.contains("ERROR:") && bad.contains("invalid CSI"), bad);
    }
}
