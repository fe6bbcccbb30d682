/*
 * Starts an SSH server on loopback that accepts one password and runs each requested command under
 * /bin/sh -c, then drives OS commands to it through ExecutionEngine and the daCli prompt. The
 * server is started once for the class, and its real port is published as the SSH_PORT system
 * property before any test runs. Tests check the echoed output, the files written, that the
 * password stays out of console and spool output, which user the cell command logs in as, and the
 * error text on a rejected login. The authenticator and the cell test share lastUser.
 */
package oracle.sysman.da.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * OS commands over SSH (SSH, SSHCELL_AS_CELLADMIN) against an SSH server on
 * loopback that runs each command with /bin/sh -c; the port reaches the program
 * through the SSH_PORT system property.
 */
class SshCommandTest {

    /**
     * The only password the server accepts; tests pass it in the command arguments or as the
     * celladmin password override.
     */
    private static final String PW = "ssh10-pw";
    private static SshServer server;
    /**
     * Written by the authenticator on a server thread and read by the test thread, hence volatile.
     */
    private static volatile String lastUser;

    @BeforeAll
    static void startServer() throws Exception {
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real port is only known after start().
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Records every attempted user name, including on a failed login, so a test can see who
        // logged in.
        server.setPasswordAuthenticator((user, pw, session) -> {
            lastUser = user;
            return PW.equals(pw);
        });
        // Each exec request runs its command string through /bin/sh -c, so shell expansion such as
        // $TEST happens on the server side.
        server.setCommandFactory((channel, cmd) -> new ProcessShellFactory(cmd, "/bin/sh", "-c", cmd).createShell(channel));
        server.start();
        // Must happen after start() so getPort() returns the bound port, and before the tests so
        // the program finds it.
        System.setProperty("SSH_PORT", Integer.toString(server.getPort()));
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    private static String outDir() {
        return PropertiesManager.getInstance().getOutputDirectory();
    }

    /** Runs r with stdin of newlines and returns what it printed on stdout and stderr. */
    private static String capture(Runnable r) {
        // The newlines answer any prompts the command raises so the run cannot block on input.
        return Console.runWithErr("\n\n\n", r::run);
    }

    /**
     * Builds the entry the engine reads for a menu command; args for SSH take the form "SSH
     * password user@host command".
     */
    private static Hashtable<String, String> osCommand(String args) {
        Hashtable<String, String> h = new Hashtable<>();
        h.put("command_menu", "1");
        h.put("command_type", "OS");
        h.put("command_args", args);
        return h;
    }

    @Test
    void menuSshCommandRunsOnTheHostAndKeepsThePasswordOut() throws Exception {
        // one byte of output: a last read of a single byte must not be lost
        String text = capture(() -> new ExecutionEngine().runCommand(
                osCommand("SSH " + PW + " tester@127.0.0.1 printf Q"), "menus/ssh10.xml"));
        // "#\nQ" checks that the output follows the banner's closing '#' line directly.
        assertTrue(text.contains("# Processing command on: 127.0.0.1") && text.contains("#\nQ"), text);
        assertEquals("Q", new String(Files.readAllBytes(new File(outDir(), "ssh_out.txt").toPath())));
        // The spool name joins the menu name, the command number and the session key.
        File spool = new File(outDir(), "spool/ssh10_1_" + PropertiesManager.getInstance().getSessionKey() + ".txt");
        String spooled = new String(Files.readAllBytes(spool.toPath()));
        // The password appears in the command arguments but must be kept out of both the console
        // and the spool.
        assertFalse(text.contains(PW) || spooled.contains(PW), text + spooled);
    }

    @Test
    void hostSshCommandAtThePromptWritesTheOutputPath() throws Exception {
        // This relative path is also what the DA_FILE_COLLECTED line is expected to show.
        File kept = new File("ssh10_kept.txt"); // a bare name: relative to the working directory
        String line = "host SSH " + PW + " tester@127.0.0.1 echo kept-here -output_path " + kept.getPath() + "\ne\n";
        String out = Console.daCli(line);
        assertTrue(out.contains("DA_FILE_COLLECTED=" + kept.getPath()), out);
        assertTrue(new String(Files.readAllBytes(kept.toPath())).contains("kept-here"));
    }

    @Test
    void cellCommandLogsInAsCelladminWithTheLookedUpPassword() throws Exception {
        // The SSHCELL command takes no password argument, so this override supplies the one it
        // looks up.
        PropertiesManager.getInstance().setOverride("DA.celladmin_password", PW);
        String text = capture(() -> new ExecutionEngine().runCommand(
                osCommand("SSHCELL_AS_CELLADMIN 127.0.0.1 echo cell-$TEST"), "menus/ssh10.xml"));
        assertTrue(text.contains("cell-MORGAN"), text);
        // Only lastUser shows which account the cell command logged in as.
        assertTrue("celladmin".equals(lastUser), lastUser);
        String file = new String(Files.readAllBytes(new File(outDir(), "ssh_out.txt").toPath()));
        assertTrue(file.contains("cell-MORGAN"), file);
    }

    @Test
    void wrongPasswordGivesTheConnectError() {
        // Calls runOsCommand directly, without a menu file, with a password the server rejects.
        String text = capture(() -> new ExecutionEngine().runOsCommand(osCommand("SSH wrong tester@127.0.0.1 echo never-run")));
        assertTrue(text.contains("ERROR During SSH Connect") && text.contains("Auth fail"), text);
        assertFalse(new File(outDir(), "ssh_out.txt").exists());
    }
}
