/*
 * Drives full menu sessions with Console.daCli and scripted keystrokes, then checks the printed
 * text, the spool files under output/spool and output/da_collection.log. It also parses small menu
 * XML files written into the menus folder, using DaCliMenuObj and XmlUtils. The last test appends
 * rows to config/required_setup_properties.ini and restores its saved bytes afterwards. The
 * session key from PropertiesManager ties each run to the spool file names and log lines it
 * produces.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;
import java.util.Properties;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.XmlUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Menu mode (-menu): menus and submenus, help, commands by key or id, spool and activity log;
 * the menu XML records; the required values of config/required_setup_properties.ini.
 */
class DaCliMenuTest {

    @Test
    @Timeout(120)
    void menuRunsCommandsByIdAndByKeyOfASubmenu() throws Exception {
        // The session key is part of every spool file name, for example host_304_<key>.txt.
        String key = PropertiesManager.getInstance().getSessionKey();
        // zzz, an unknown key, only redraws the menu; 304 by its id from the main menu (its Linux
        // variant adds uptime), x at the return prompt restores the menu; h: its help; 3: the os
        // submenu, where 303 is a key (ps filtered by its output match).
        String text = Console.daCli("zzz\n304\nx\nh\n\n3\n303\n\ne\n", "-menu", "menus/host.xml");

        assertTrue(text.contains("Pick a tool by its number"), text);
        assertTrue(text.contains("load average"), text);
        assertTrue(text.contains("Line contains: ora_pmon"), text);
        // The spool file is named after the menu file's base name, the command id and the session
        // key.
        String spooled = new String(Files.readAllBytes(Paths.get("output/spool/host_304_" + key + ".txt")));
        assertTrue(spooled.contains("Menu: 304 Type: OS Args: uname -a"), spooled);
        // The activity log records each spool file name together with the command that filled it.
        String log = new String(Files.readAllBytes(Paths.get("output/da_collection.log")));
        assertTrue(log.contains("host_303_" + key + ".txt, ps -ef"), log);
    }

    @Test
    void menuRecordsAndMaps() throws Exception {
        // Two menus and two commands, holding an empty match, a missing prompt, an empty help and
        // a map entry with only two fields.
        Path file = Paths.get("menus/dacli_menu_test.xml");
        Files.write(file, ("<menus><menu><menu_name>main</menu_name><menu_title>T</menu_title>"
                + "<menu_text>(Q) Sub</menu_text><menu_help/><menu_map>Q:menu:sub</menu_map><menu_map>x:y</menu_map></menu>"
                + "<menu><menu_name>Sub</menu_name><menu_title>S</menu_title><menu_text>(7) Seven</menu_text>"
                + "<menu_map>7:command:7</menu_map></menu><commands>"
                + "<command><command_menu>7</command_menu><command_type>OS</command_type><command_args>echo 7</command_args>"
                + "<command_output_match></command_output_match></command>"
                + "<command><command_menu>8</command_menu><command_type>OS</command_type><command_args>echo 8</command_args>"
                + "<command_prompt1>A|B|c</command_prompt1></command></commands></menus>").getBytes());
        DaCliMenuObj m = new DaCliMenuObj(file.toString());

        // Map keys are stored in lowercase, so Q:menu:sub is found under q. The two-part entry x:y
        // is not stored at all.
        Hashtable main = m.findMenu("main");
        assertEquals("menu:sub", main.get("q"));
        assertNull(main.get("x"));
        // The menu lookup ignores case: the menu named Sub is found as SUB.
        assertEquals("command:7", m.findMenu("SUB").get("7"));
        assertEquals("echo 7", m.findCommand("7").get("command_args"));
        assertEquals("A|B|c", m.findCommand("8").get("command_prompt1"));
        // A missing element and an empty one both read back as null, and so does the empty
        // menu_help at 394.
        assertNull(m.findCommand("7").get("command_prompt1"));
        assertNull(m.findCommand("7").get("command_output_match"));
        assertNull(main.get("menu_help"));
        // An unknown command id gives an empty table, not null.
        assertTrue(m.findCommand("9").isEmpty());

        // For XML cut off before its end, loadXmlRecords returns null and does not throw.
        Files.write(file, "<menus><commands>".getBytes());
        assertNull(XmlUtils.loadXmlRecords(file.toString(), "/menus/commands/command/*"));
    }

    @Test
    @Timeout(120)
    void requiredValuesAreAskedOnceAndStoredByTheirStorageType() throws Exception {
        PropertiesManager pm = PropertiesManager.getInstance();
        // The ini is kept as raw bytes, so the finally block can write it back exactly.
        Path ini = Paths.get("config/required_setup_properties.ini");
        byte[] savedIni = Files.readAllBytes(ini);
        Path menu = Paths.get("menus/dacli_required_test.xml");
        Files.write(menu, ("<menus><menu><menu_name>main</menu_name><menu_title>T</menu_title>"
                + "<menu_text>(1) Echo</menu_text><menu_map>1:command:1</menu_map></menu><commands><command>"
                + "<command_menu>1</command_menu><command_type>OS</command_type>"
                + "<command_args>echo dacli_required_test</command_args></command></commands></menus>").getBytes());
        // The SID row is found in the targets (the database is the last target), so it is not asked.
        Files.write(ini, ("os|echo dacli_required_test|TARGET.oracle_database.PROPERTY.SID|DA.dacli_sid|SID||da\n"
                + "os|echo dacli_required_test||DA.dacli_req_da|A da value||da\n"
                + "os|echo dacli_required_test||DACLI_REQ_USER|A user value|u0|user\n"
                + "os|echo dacli_required_test||DA.dacli_req_pw|A secret||wallet\n").getBytes(),
                StandardOpenOption.APPEND);
        try {
            // use_wallet=false: the secret is kept for this session only; the second run asks nothing.
            String text = Console.daCli("1\nd1\n\npw1\n\n1\n\ne\n", "-menu", menu.toString());
            // Splitting on the heading and subtracting one counts how often it appears. Exactly
            // once means the second run of command 1 asked nothing. The count is 3 and not 4
            // because the SID row was filled from the targets.
            assertEquals(1, text.split("Please Enter the 3 required system values").length - 1, text);
            assertTrue(text.contains("Saved in \"Session Only\" based wallet: DA.dacli_req_pw"), text);
            assertEquals("d1", pm.getDaProperty("DA.dacli_req_da"));
            assertEquals("u0", pm.loadDaProperties(true).getProperty("DACLI_REQ_USER"));
            assertEquals("pw1", pm.lookupProperty("DA.dacli_req_pw"));

            // use_wallet=true: the secret goes to the wallet file, where another instance finds it.
            pm.setDaProperty("use_wallet", "true");
            // A new session asks only for the secret again, since a session-only value does not
            // outlive its session, while the da and user values were saved.
            text = Console.daCli("1\npw2\n\n1\n\ne\n", "-menu", menu.toString());
            assertEquals(1, text.split("Please Enter the 1 required system values").length - 1, text);
            Properties wallet = new Properties();
            try (FileInputStream in = new FileInputStream("config/wallet.properties")) {
                wallet.load(in);
            }
            assertEquals("pw2", wallet.getProperty("DA.dacli_req_pw"));
            assertEquals("pw2", pm.lookupProperty("DA.dacli_req_pw"));
            assertFalse(text.contains("Error"), text);
        } finally {
            // Both the flag and the ini are reset here, so other tests find the original settings
            // even if an assertion failed.
            pm.setDaProperty("use_wallet", "false");
            Files.write(ini, savedIni);
        }
    }
}
