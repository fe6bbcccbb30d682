package oracle.sysman.da;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * For a test class of the stand-in emCCR (@ExtendWith(RunningCollector.class)): the collector
 * state in the copy of stubs/oracle_home is put back after the class as it was before, and each
 * test starts from a running collector with nothing held or disabled.
 */
public class RunningCollector implements BeforeAllCallback, AfterAllCallback, BeforeEachCallback {

    /**
     * Read once when the class loads. A later change to ORACLE_HOME does not move it.
     */
    public static final Path STATE = Paths.get(System.getProperty("ORACLE_HOME"), "ccr", "state", "collector.state");
    private static final ExtensionContext.Namespace SAVED = ExtensionContext.Namespace.create(RunningCollector.class);

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // The file as it was before the class is kept in this extension's store under its path.
        context.getStore(SAVED).put(STATE, Files.readString(STATE));
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception {
        // Puts back the text saved in beforeAll, undoing every test's changes.
        Files.writeString(STATE, context.getStore(SAVED).get(STATE, String.class));
    }

    @Override
    public void beforeEach(ExtensionContext context) throws Exception {
        // Every test starts from exactly these key=value lines, so a test may rely on running=yes
        // and automatic_updates=on.
        Files.writeString(STATE, "running=yes\nheld=no\nautomatic_updates=on\ndisabled_targets=\nlast_collection=never\n");
    }
}
