/*
 * Feeds one no-argument daCli session a script of prompt commands, one per line, and lets the end
 * of the input close the prompt and the program. It then checks the printed text, the spool file
 * that was opened and closed part way through, and output/da_collection.log, where the host
 * command is recorded.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The daCli> prompt (no arguments): settings, spool on/off, host, system, a collector word, and
 * the end of input ending the prompt and the program.
 */
class DaCliPromptTest {

    @Test
    @Timeout(120)
    void promptRunsItsCommandsUntilTheEndOfInput() throws Exception {
        // SESSION_KEY_DATE must read back as this same session key.
        String key = PropertiesManager.getInstance().getSessionKey();
        String spool = "output/dacli_prompt_test_spool.txt";
        // Deleting the spool first means its contents come only from this run.
        Files.deleteIfExists(Paths.get(spool));

        // Spooling starts before show_session_key and stops before show_da_version, so the spool
        // file must hold the key but not the version.
        String text = Console.daCli("set A=1\nget A\nget SESSION_KEY_DATE\nspool on " + spool
                + "\nsystem show_session_key\nspool off\nsystem show_da_version\n"
                + "host echo dacli_prompt_host\nocm help\n");

        assertTrue(text.contains("Found Setting: A=1"), text);
        assertTrue(text.contains("Found Setting: SESSION_KEY_DATE=" + key), text);
        assertTrue(text.contains("dacli_prompt_host"), text);
        assertFalse(text.contains("Error, command not found"), text);
        assertFalse(text.contains("getRequiredProperties"), text);
        assertTrue(text.contains("OCM collector running: "), text);
        assertFalse(text.contains("WARNING: Invalid Command Argument"), text);

        String spooled = new String(Files.readAllBytes(Paths.get(spool)));
        assertTrue(spooled.contains("The session_key: " + key), spooled);
        assertFalse(spooled.contains("Version: "), spooled);
        String log = new String(Files.readAllBytes(Paths.get("output/da_collection.log")));
        assertTrue(log.contains("echo dacli_prompt_host"), log);
    }
}
