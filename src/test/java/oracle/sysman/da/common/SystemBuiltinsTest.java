/*
 * Runs one daCli session that feeds a chain of System built-ins to the prompt, then checks both
 * the printed text and the side effects. The order of the input matters: the property is set
 * before it is shown and then deleted by the reset, and the line after set_wallet_property is read
 * as that property's value.
 */
package oracle.sysman.da.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import unnamed.WalletManager;

/**
 * The System built-ins, run as "system ..." at the daCli> prompt.
 */
class SystemBuiltinsTest {

    @Test
    @Timeout(180)
    void builtinsShowAndChangeTheSettings() {
        PropertiesManager pm = PropertiesManager.getInstance();
        // The session key names both the listed collection file and the packaged zip.
        String key = pm.getSessionKey();
        String text = Console.daCli("system set_da_property DA.dacli_builtin v1\n"
                + "system show_da_properties\nsystem show_collected_files session\n"
                + "system package_collected_files session\nsystem show_last_collection rda\n"
                + "system reset_da_properties_to_defaults\nsystem set_wallet_property DA.dacli_builtin_pw\npw9\n"
                + "system disk_usage\n");

        assertTrue(text.contains("KEY: DA.dacli_builtin=v1"), text);
        assertTrue(text.contains("dacli_" + key + ".txt"), text);
        assertTrue(new File("output/sr_uploads/DA_" + key + ".zip").isFile(), text);
        assertTrue(text.contains("Rda File Collection Summary"), text);
        // The reset deletes the property set earlier, which is why it reads back as null on the
        // next line.
        assertTrue(text.contains("Deleted: DA.dacli_builtin=v1"), text);
        assertEquals(null, pm.getDaProperty("DA.dacli_builtin"));
        assertEquals("pw9", WalletManager.getInstance().getProperty("DA.dacli_builtin_pw"));
        assertTrue(text.contains("Disk Usage: \n [ DA Output Usage: "), text);
        // This text would appear if any built-in name were unknown to the engine.
        assertFalse(text.contains("not defined in Da Execution Engine"), text);
    }
}
