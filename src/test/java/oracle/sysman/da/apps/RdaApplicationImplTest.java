/*
 * Runs RdaApplicationImpl requests against rda.pl under ORACLE_HOME and checks the returned text,
 * the generated .cfg files, the collected files and the activity log. DB_Basic and DBA need a
 * login and a password: the login is set as a da property and removed in finally, while the
 * password is set as an override that must never be printed or written to a cfg. Only the
 * file-output test carries an order, the largest int, so it sorts after the others, because
 * enableFileOutput(true) stays on for the rest of the process. Error tests rename rda.pl or the
 * rda folder and rename them back in finally blocks.
 */
package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * RDA requests through RdaApplicationImpl against the stand-in rda.pl in the copy of
 * stubs/oracle_home; collections land in output/rda/&lt;name&gt;.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RdaApplicationImplTest {

    /**
     * Reads a whole file in the platform charset; a relative path resolves against the working
     * directory.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    private static String dir(String name) throws Exception {
        // Canonical form, as in the DA_DIR_COLLECTED marker and the DIR= log entry; for example
        // dir("DB_Basic") gives the working directory followed by output/rda/DB_Basic/output.
        return new File("output/rda/" + name + "/output").getCanonicalPath();
    }

    /** The answers config/required_setup_properties.ini asks for DB_Basic and DBA: a da row and a stream (wallet) row. */
    private static void answerRequiredValues() {
        PropertiesManager pm = PropertiesManager.getInstance();
        pm.setDaProperty("DA.rda.SQL_LOGIN", "scott");
        // The override holds the password, so no da property row carries it; tiger12 has 7
        // characters, the count the DBA output reports.
        pm.setOverride("DA.rda.streamSQL_PASSWORD", "tiger12");
    }

    @Test
    void helpExtendedHelpAndStatus() {
        RdaApplicationImpl rda = new RdaApplicationImpl();
        String help = rda.getHelp();
        assertTrue(help.contains("Usage: ") && help.contains("-L type"), help);
        String manual = rda.getExtendedHelp();
        assertTrue(manual.contains("Profile DB_Basic") && manual.contains("modules: OS ENV DBA"), manual);
        String status = rda.getStatus();
        assertTrue(status.contains("Setup check: No issues found"), status);
    }

    @Test
    void profileAndModuleLists() {
        RdaApplicationImpl rda = new RdaApplicationImpl();
        assertTrue(rda.run("get_profile_list").contains("Unix_Basic "));
        assertTrue(rda.run("get_module_list").contains("DBA "));
    }

    @Test
    void runProfilePassesRequiredValuesAndNamesTheFolder() throws Exception {
        answerRequiredValues();
        String dir = dir("DB_Basic");
        // The folder must exist before the earlier zip can be put into it.
        new File(dir).mkdirs();
        // a package left by an earlier run must not become the folder's name
        new File(dir, "RDA_earlier.zip").createNewFile();
        try {
            String[] ran = new String[1];
            // Console.output captures what the run prints; the result goes through a one-element
            // array because the lambda cannot assign a local variable.
            String printed = Console.output(() -> ran[0] = new RdaApplicationImpl().run("run_profile=DB_Basic"));
            assertFalse(printed.contains("tiger12"), printed);
            String out = ran[0];
            // endsWith makes the folder marker the last line of the reply.
            assertTrue(out.endsWith("\nDA_DIR_COLLECTED=" + dir), out);
            String cfg = read("output/rda/DB_Basic/DB_Basic.cfg");
            assertTrue(cfg.contains("RDA_PROFILE=DB_Basic") && cfg.contains("RDA_MODULES=OS ENV DBA"), cfg);
            // The cfg must carry the profile, its modules, the SID, NO_OCM and the login, but not
            // the password.
            assertTrue(cfg.contains("ORACLE_SID=orcl") && cfg.contains("NO_OCM=1") && cfg.contains("SQL_LOGIN=scott"), cfg);
            assertFalse(cfg.contains("tiger12"), cfg);
            assertTrue(read(dir + "/RDA_DBA_database.txt").contains("|*Password*|given (7 characters)|"));
            assertTrue(read("output/da_collection.log").contains(", rda, DIR=" + dir + ", run_profile=DB_Basic"));
        } finally {
            // Only the login is removed; the password override stays set.
            PropertiesManager.getInstance().removeDaProperty("DA.rda.SQL_LOGIN");
        }
    }

    @Test
    @Order(Integer.MAX_VALUE) // file output stays on for the rest of the process
    void runModulesWithFileOutputNamesTheZip() throws Exception {
        answerRequiredValues();
        RdaApplicationImpl.enableFileOutput(true);
        try {
            // The two modules, joined with an underscore, name the folder ENV_DBA.
            String out = new RdaApplicationImpl().run("run_module=ENV,DBA");
            // 18 is the length of DA_FILE_COLLECTED=; trim drops trailing whitespace after the
            // path.
            String zip = out.substring(out.indexOf("DA_FILE_COLLECTED=") + 18).trim();
            assertTrue(zip.startsWith(dir("ENV_DBA") + File.separator + "RDA_ENV_DBA_") && zip.endsWith(".zip"), out);
            try (ZipFile z = new ZipFile(zip)) {
                assertTrue(z.getEntry("RDA_ENV_settings.txt") != null && z.getEntry("RDA_DBA_database.txt") != null);
            }
            assertTrue(read("output/rda/ENV_DBA/ENV_DBA.cfg").contains("SQL_LOGIN=scott"));
            assertTrue(read("output/da_collection.log").contains(", rda, FILE=" + zip + ", run_module=ENV,DBA"));
        } finally {
            PropertiesManager.getInstance().removeDaProperty("DA.rda.SQL_LOGIN");
        }
    }

    @Test
    void viewExistingOutputCollectsOnlyWhenThereIsNoCollection() throws Exception {
        File old = new File("output/rda/Unix_Basic");
        if (old.exists()) {
            // Reverse order deletes children before their folders, so the first run below finds no
            // collection.
            Files.walk(old.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        String req = "run_profile=Unix_Basic file_output=RDA_OS_system.txt view_existing_output=true";
        // With no collection, this run collects and shows the requested file with its module.
        String first = new RdaApplicationImpl().run(req);
        assertTrue(first.contains("File Collected: RDA_OS_system.txt") && first.contains("Module: OS"), first);
        assertTrue(first.contains("\nHost name> "), first);
        File cfg = new File("output/rda/Unix_Basic/Unix_Basic.cfg");
        // The cfg is deleted so that a second collection would show up by writing it again; the
        // second run must return the same text and leave the cfg absent.
        assertTrue(cfg.delete());
        assertEquals(first, new RdaApplicationImpl().run(req));
        assertFalse(cfg.exists());
    }

    @Test
    void errorPaths() throws Exception {
        RdaApplicationImpl rda = new RdaApplicationImpl();
        // run_profile without =name is refused as an invalid command.
        assertEquals("ERROR: Invalid command: run_profile", rda.run("run_profile"));
        assertEquals("ERROR: Invalid command: list_everything", rda.run("list_everything"));
        File pl = new File(System.getProperty("ORACLE_HOME"), "rda/rda.pl");
        File away = new File(pl.getPath() + ".away");
        assertTrue(pl.renameTo(away));
        try {
            // With rda.pl renamed away, the reply is an ERROR that contains not found.
            String out = new RdaApplicationImpl().run("get_profile_list");
            assertTrue(out.startsWith("ERROR running get_profile_list") && out.contains("not found"), out);
        } finally {
            away.renameTo(pl);
        }

        // without RDA under ORACLE_HOME
        File rdaHome = pl.getParentFile();
        File rdaAway = new File(rdaHome.getPath() + ".away");
        assertTrue(rdaHome.renameTo(rdaAway));
        try {
            // With the whole rda folder renamed away, both run and getHelp answer with a warning.
            assertTrue(rda.run("get_profile_list").startsWith("WARNING: Problem running command"));
            assertTrue(rda.getHelp().startsWith("WARNING: Problem running command"));
        } finally {
            rdaAway.renameTo(rdaHome);
        }

        // root level data of a collection, with no root password to log in with
        new File("output/rda/RootTest").mkdirs();
        // Empty console input leaves the root password unanswered; stderr is captured too, and no
        // root data may be reported.
        String root = Console.runWithErr("", () -> rda.run("run_profile_root=RootTest"));
        assertFalse(root.contains("Root level data collected"), root);
    }

    @Test
    void aPromptIsAnsweredOnce() throws Exception {
        Hashtable<String, String> prompts = new Hashtable<>();
        // Prompt text mapped to the answer typed back, newline included.
        prompts.put("Answer:", "yes\n");
        // Shell mode lets the single string below run as a shell script.
        new OsUtils().setUseShell(true);
        String[] ran = new String[1];
        String printed = Console.output(() -> ran[0] = OsUtils.runCommandWithPrompts(
                new String[] { "read a; printf 'Answer: '; read b; echo \"got $b\"; sleep 5" }, null, ".", prompts).getStdOut());
        assertTrue(ran[0].contains("got yes"), ran[0]);
        // split with -1 keeps trailing empty parts, so the part count minus one is the number of
        // KEY: Answer: lines; exactly one means the prompt was answered once while the process
        // runs on for five more seconds.
        assertEquals(1, printed.split("KEY: Answer:", -1).length - 1, printed);
    }
}
