/*
 * Runs RdaCli.main with each set of flags through Console.output and checks the printed text. The
 * modules test also reads a settings file that the run writes under output/rda. The unknown flag
 * must produce the usage text, not an error that ends the run.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;

/**
 * RdaCli flags that do not end in System.exit, against the stand-in rda.pl.
 */
class RdaCliTest {

    private static String rdaCli(String... args) {
        return Console.output(() -> RdaCli.main(args));
    }

    @Test
    void listAndCustomFlags() {
        String tools = rdaCli("-rda_tool_list");
        assertTrue(tools.contains("check ") && tools.contains("manual "), tools);
        String custom = rdaCli("-custom", "-L", "profiles");
        assertTrue(custom.contains("Unix_Basic ") && custom.contains("DB_Basic "), custom);
    }

    @Test
    void runModulesStopsAtTheNextFlag() throws Exception {
        // The module names OS and ENV are collected until -collect_ocm, which is then treated as a
        // flag of its own. The output folder OS_ENV is named after the modules.
        String out = rdaCli("-rda_run_modules", "OS", "ENV", "-collect_ocm");
        // The canonical form is compared because the run prints the collected folder that way.
        String dir = new File("output/rda/OS_ENV/output").getCanonicalPath();
        assertTrue(out.contains("DA_DIR_COLLECTED=" + dir), out);
        String env = new String(Files.readAllBytes(new File(dir, "RDA_ENV_settings.txt").toPath()));
        assertTrue(env.contains("|*OCM collection*|included|"), env);
    }

    @Test
    void unknownFlagShowsTheUsage() {
        String out = rdaCli("-rda_bogus");
        assertTrue(out.contains("WARNING: Invalid Command Argument") && out.contains("get_module_list"), out);
    }
}
