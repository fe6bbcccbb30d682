/*
 * Runs AsrSetup.main with scripted console input or with arguments, then reads the results back
 * directly. The user id is read from the config/da.properties file and the password from
 * WalletManager. All tests write to the same two stores, so each one checks the values its own
 * setup left there.
 */
package oracle.sysman.da.asr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;
import unnamed.WalletManager;

/**
 * AsrSetup stores the support user id in config/da.properties and the password in the wallet,
 * where the ASR upload looks it up.
 */
class AsrSetupTest {

    private static void setup(String input, String... args) {
        Console.run(input, () -> AsrSetup.main(args));
    }

    /**
     * Loads the file from disk on each call, which proves the id was written out and not just held
     * in memory.
     */
    private static String userId() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("config/da.properties")) {
            p.load(in);
        }
        return p.getProperty("DA.asr_mos_userid");
    }

    private static String password() {
        return WalletManager.getInstance().getProperty("DA.asr_mos_password");
    }

    @Test
    void storesTheUserIdAndPasswordAskedOnTheConsole() throws Exception {
        setup("asr.console@example.com\nConsole1\n");
        assertEquals("asr.console@example.com", userId());
        assertEquals("Console1", password());
    }

    @Test
    void storesTheArgumentsWhereTheUploadLooksThePasswordUp() throws Exception {
        setup("", "-metalink_id", "asr.args@example.com", "-pwd", "Args2");
        assertEquals("asr.args@example.com", userId());
        // Read through PropertiesManager.lookupProperty, the same lookup the upload uses.
        assertEquals("Args2", PropertiesManager.getInstance().lookupProperty("DA.asr_mos_password"));
    }

    @Test
    void refusesBlankAndTooLongValues() throws Exception {
        // The first run stores a valid pair. The next run answers a blank id and then a
        // 100-character password, and the last a 100-character id and then a blank password.
        // Neither may replace the kept pair.
        setup("asr.kept@example.com\nKept3\n");
        String tooLong = "x".repeat(100);
        setup("\n" + tooLong + "\n");
        setup(tooLong + "\n\n");
        assertEquals("asr.kept@example.com", userId());
        assertEquals("Kept3", password());
    }
}
