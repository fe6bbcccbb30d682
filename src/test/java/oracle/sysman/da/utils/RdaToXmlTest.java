/*
 * Writes a small report in the rda.pl format and compares the whole text that convertFileToText
 * returns against an exact expected string.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * RdaToXml.convertFileToText: the text form of a report in the format rda.pl writes.
 */
class RdaToXmlTest {

    @Test
    void reportBecomesText() throws Exception {
        File report = new File("output/RdaToXmlTest_report.txt");
        // Creates the output folder when the test runs before anything else has made it.
        report.getParentFile().mkdirs();
        Files.write(report.toPath(), String.join("\n",
                "<!-- Oracle Remote Diagnostic Agent report written by rda.pl 1.0 on 2026-01-02 03:04:05 -->",
                "<!-- Module:OS Report:system Setup:Unix_Basic -->",
                "---+ Operating System",
                "|*Host name*|dahost|",
                "|*Memory*|2048 kB|",
                "---+ Contents of /etc/os-release",
                "<verbatim>",
                "ID=demo",
                "</verbatim>", "").getBytes());
        // The header comment gives "Report: system" and "Module: OS"; each "|*name*|value|" row
        // becomes "name> value"; the verbatim block becomes a file table whose Source comes from
        // the "Contents of" heading.
        assertEquals("\nReport: system\t\tModule: OS"
                + "\n\nOperating System\n"
                + "\nHost name> dahost"
                + "\nMemory> 2048 kB"
                + "\n\nOperating System\n\n\nfile\n"
                + "\nTable Name: system\nSource: /etc/os-release\nVerbatim_type: file_contents\nFile_info: null\n\nID=demo\n\n",
                RdaToXml.convertFileToText(report.getPath()));
    }
}
