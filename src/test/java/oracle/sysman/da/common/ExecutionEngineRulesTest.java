/*
 * Builds a menu command record in code, using menu 1, type OS and the extra key/value pairs given,
 * and passes it to ExecutionEngine.runCommand with scripted keyboard input. Each test then checks
 * the printed text, or the collection log for the DA_DIR_COLLECTED line. The settings these tests
 * change are put back in finally blocks: config/user.properties is restored byte for byte, and
 * collector.adr is reset to its saved value.
 */
package oracle.sysman.da.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The rules ExecutionEngine.runCommand applies to a menu command: command_promptN answers and
 * user.properties values put into %%KEY%%, the command_args_<os> variant, a DA_DIR_COLLECTED=
 * line logged, and the command_output_match filters with their command_output_true/false actions.
 */
class ExecutionEngineRulesTest {

    /**
     * keyValues must come in pairs of key and value, and a later pair replaces the default it
     * names, as command_type Adr does at 820.
     */
    private static String runCommand(String input, String... keyValues) {
        Hashtable h = new Hashtable();
        h.put("command_menu", "1");
        h.put("command_type", "OS");
        for (int i = 0; i < keyValues.length; i += 2) {
            h.put(keyValues[i], keyValues[i + 1]);
        }
        // The empty string is the menu file name runCommand receives. Console.run supplies the
        // input as keyboard answers and returns the printed text.
        return Console.run(input, () -> new ExecutionEngine().runCommand(h, "dacli_rules_test.xml"));
    }

    @Test
    @Timeout(60)
    void promptAnswersAndUserValuesFillTheOsVariant() throws Exception {
        Path user = Paths.get("config/user.properties");
        byte[] saved = Files.readAllBytes(user);
        // Both this value and the prompt default x$0y contain a dollar sign and a digit, so the
        // check shows they are put in literally, without being read as regex group references.
        PropertiesManager.getInstance().setUserProperty("DACLI_RULES_NOTE", "a$1");
        try {
            // The single empty answer accepts W's default x$0y. The assertions expect the _linux
            // variant to replace the generic command_args.
            String text = runCommand("\n", "command_args", "echo generic",
                    "command_args_linux", "echo linux '%%W%%' '%%DACLI_RULES_NOTE%%'; echo DA_DIR_COLLECTED=dacli_rules_dir",
                    "command_prompt1", "W|Say something|x$0y");
            assertTrue(text.contains("linux x$0y a$1"), text);
            assertFalse(text.contains("\ngeneric\n"), text);
            String log = new String(Files.readAllBytes(Paths.get("output/da_collection.log")));
            // The DA_DIR_COLLECTED= line from the output is logged as DIR=dacli_rules_dir.
            assertTrue(log.contains("DIR=dacli_rules_dir"), log);
        } finally {
            Files.write(user, saved);
        }
    }

    @Test
    @Timeout(60)
    void outputMatchFiltersLinesAndPicksTheAction() {
        // Traced: alpha contains alp and beta does not, so one line matches, the true action T1 is
        // chosen, and match_only shows only alpha.
        String text = runCommand("", "command_args", "printf 'alpha\\nbeta\\n'",
                "command_output_match", "basic|contains|alp|match_only",
                "command_output_true", "T1", "command_output_false", "F1");
        assertTrue(text.contains("Action: T1\n    Matched: 1"), text);
        assertTrue(text.contains("MATCH: alpha"), text);
        assertFalse(text.contains("MATCH: beta"), text);

        // No line starts with zz, so the false action F2 is chosen, and non_match lists the lines
        // that failed, such as beta.
        text = runCommand("", "command_args", "printf 'alpha\\nbeta\\n'",
                "command_output_match", "basic|startswith|zz|non_match",
                "command_output_true", "T2", "command_output_false", "F2");
        assertTrue(text.contains("Action: F2"), text);
        assertTrue(text.contains("NO_MATCH: beta"), text);

        // The first line matches and the last does not: the true action still holds.
        text = runCommand("", "command_args", "printf 'alpha\\nbeta\\n'",
                "command_output_match", "regex|al.*|-|match_only",
                "command_output_true", "T3", "command_output_false", "F3");
        assertTrue(text.contains("Action: T3"), text);
        assertTrue(text.contains("MATCH: alpha"), text);
        assertFalse(text.contains("MATCH: beta"), text);

        // An output of one line without a line break is still filtered.
        text = runCommand("", "command_args", "printf alpha",
                "command_output_match", "basic|contains|alp|match_only",
                "command_output_true", "T4", "command_output_false", "F4");
        assertTrue(text.contains("Action: T4") && text.contains("MATCH: alpha"), text);
    }

    @Test
    @Timeout(60)
    void aCollectorClassThatIsNotFoundGivesAnError() {
        PropertiesManager pm = PropertiesManager.getInstance();
        // collector.adr names the class used for Adr commands. The saved name is put back in
        // finally.
        String impl = pm.getDaProperty("collector.adr");
        pm.setDaProperty("collector.adr", "oracle.sysman.da.apps.NoSuchImpl");
        try {
            String text = runCommand("", "command_type", "Adr", "command_args", "status");
            assertTrue(text.contains("ERROR: no collector class for collector.adr: oracle.sysman.da.apps.NoSuchImpl"), text);
        } finally {
            pm.setDaProperty("collector.adr", impl);
        }
    }
}
