package oracle.sysman.da.apps;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.cli.DaCli;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * SQL*Plus requests against the stand-in bin/sqlplus (and its sqlplus_accounts.txt) in the copy
 * of stubs/oracle_home.
 */
class SqlplusApplicationImplTest {

    /** Runs the program's menu with the given keyboard input and returns what it printed. */
    private static String runMenu(String input) {
        return Console.daCli(input, "-menu", "menus/oracle_database.xml");
    }

    @Test
    void status() {
        String status = new SqlplusApplicationImpl().getStatus();
        // getStatus runs bin/sqlplus under ORACLE_HOME, so this banner is whatever that script
        // prints for its version.
        assertTrue(status.contains("SQL*Plus: Release 19.0.0.0.0 - Production"), status);
    }

    /** Menu 203: the password is asked first, then looked up where the script says DA_REQUIRED_PASSWORD. */
    @Test
    void connectScriptFromTheMenuAsksAndFillsThePassword() {
        // SQL*Plus menu, command 203, password, default database, return, exit twice
        String out = runMenu("2\n203\nmanager\n\n\ne\ne\n");
        assertTrue(out.contains("Enter the system password"), out);
        assertTrue(out.contains("SQL> select name, open_mode, log_mode from v$database\n"
                + "Not run: this stand-in holds no data (connected as SYSTEM@orcl)."), out);
        assertTrue(out.contains("SQL> select instance_name, status, startup_time from v$instance\n"), out);
        // The typed password must never reach the output: neither its prompt echo nor the connect
        // line shown with the script.
        assertFalse(out.contains("manager"), out);
    }

    @Test
    void wrongOrMissingPasswordIsRefusedAndSoAreTheStatements() {
        new DaCli(); // the program builds its DaCli, and with it the properties, first
        // DaCli has already been built at this point, so the override lands on the properties the
        // program reads. The accounts file refuses lion for scott.
        PropertiesManager.getInstance().setOverride("DA.scott.SQLPLUS_PASSWORD", "lion");
        String out = new SqlplusApplicationImpl().run("connect scott/DA_REQUIRED_PASSWORD@orcl\nselect 1 from dual;");
        assertTrue(out.contains("ORA-01017: invalid username/password; logon denied"), out);
        // A refused connect does not skip what follows. The next statement runs unconnected and
        // reports SP2-0640.
        assertTrue(out.contains("SP2-0640: Not connected"), out);
        // no password set and none asked (a replay): refused like a wrong one
        out = new SqlplusApplicationImpl().run("connect nobody/DA_REQUIRED_PASSWORD@orcl\nselect 1 from dual;");
        assertTrue(out.contains("ORA-01017: invalid username/password; logon denied"), out);
    }

    @Test
    void missingSqlplusIsReported() {
        File sqlplus = new File(System.getProperty("ORACLE_HOME"), "bin/sqlplus");
        File moved = new File(sqlplus.getPath() + ".moved");
        // The rename must succeed, or the error paths would not be reached. The finally block puts
        // the file back for the tests that need it.
        assertTrue(sqlplus.renameTo(moved));
        try {
            SqlplusApplicationImpl app = new SqlplusApplicationImpl();
            // The message names the exact path looked for: ORACLE_HOME joined with bin/sqlplus.
            assertTrue(app.getStatus().startsWith("Error: Could not find sqlplus in " + sqlplus.getPath()));
            assertTrue(app.run("connect scott/tiger\nselect 1 from dual;").startsWith("Error: Could not find sqlplus"));
        } finally {
            moved.renameTo(sqlplus);
        }
    }
}
