package oracle.sysman.da.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.sysman.da.Console;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * record, stop, history and save_record in menu mode, then -play of the saved file: the replay
 * asks the command's prompt again and filters its output again.
 */
class RecordPlayTest {

    @Test
    @Timeout(120)
    void recordingSavedInMenuModePlaysBackFromTheCommandLine() throws Exception {
        // 306 asks a word (answered zz_dacli); 301 has a regex output match.
        String text = Console.daCli("record\n\n306\nzz_dacli\n\n301\n\nstop\n\nhistory\n\n"
                + "save_record\ndacli_record_test.xml\n\ne\n", "-menu", "menus/host.xml");
        // Two entries: the commands 306 and 301, recorded between record and stop.
        assertTrue(text.contains("History: 2"), text);
        // The path is relative to the working directory, so it only holds when the tests run from
        // the folder that holds output.
        String saved = new String(Files.readAllBytes(Paths.get("output/dacli_record_test.xml")));
        assertTrue(saved.contains("<command_prompt1>DA_WORD|"), saved);
        assertTrue(saved.contains("<command_output_match>regex|"), saved);

        // The answer differs from the recorded zz_dacli. Seeing yy_dacli in the grep proves the
        // replay asked the prompt again instead of reusing the recorded word.
        text = Console.daCli("yy_dacli\n\n", "-play", "dacli_record_test.xml");
        assertTrue(text.contains("RUNNING: grep -i -- 'yy_dacli'"), text);
        assertTrue(text.contains("Filters: regex("), text);
        assertTrue(text.contains("1) Running: 1 command_menu=301"), text);
    }
}
