/*
 * Writes lib/diagassist.jar as a jar whose only content is a manifest with a version and a build
 * date, then checks that DaCli -version prints both values. The jar is created fresh each time,
 * replacing any file already at that path.
 */
package oracle.sysman.da.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

import oracle.sysman.da.Console;

/**
 * -version reads the version and build date from lib/diagassist.jar's manifest.
 */
class DaCliVersionTest {

    @Test
    void versionComesFromTheJarManifest() throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("Implementation-Version", "9.8.7");
        mf.getMainAttributes().putValue("Built-Date", "2026-01-02 03:04");
        // Creates lib when it is missing, because FileOutputStream does not create parent folders.
        new File("lib").mkdirs();
        new JarOutputStream(new FileOutputStream("lib/diagassist.jar"), mf).close();

        String text = Console.output(() -> DaCli.main(new String[] { "-version" }));
        assertTrue(text.contains("Version: 9.8.7"), text);
        assertTrue(text.contains("Built On: 2026-01-02 03:04"), text);
    }
}
