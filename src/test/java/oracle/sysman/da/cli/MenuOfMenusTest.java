package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import oracle.sysman.da.Console;

/**
 * -start_menus, given last: one menu per target type of the targets file, then the
 * administration menu; H shows menus_help.txt; a number opens that menu file.
 */
class MenuOfMenusTest {

    @Test
    @Timeout(120)
    void menuOfMenusListsTheTargetMenusAndOpensOne() {
        // The input is h for help, a return, 3 to open da_admin.xml, 1 to run its first command, a
        // return, then e twice to leave both menus.
        String text = Console.daCli("h\n\n3\n1\n\ne\ne\n", "-start_menus");

        assertTrue(text.contains("(1) Host Menus (menus/host.xml)"), text);
        assertTrue(text.contains("(2) Database Menus (menus/oracle_database.xml)"), text);
        assertTrue(text.contains("(3) Administration (menus/da_admin.xml)"), text);
        assertTrue(text.contains("#### HELP ####\nThe menu of menus lists"), text);
        assertTrue(text.contains("LOADING MENU: menus/da_admin.xml"), text);
        // This comes from the command run in the administration menu.
        assertTrue(text.contains("ORACLE_SID=orcl"), text);
        assertFalse(text.contains("WARNING: Invalid Command Argument"), text);
    }
}
