/*
 * Runs PropertiesCompare.main on two small property files and checks its printed report.
 * System.out is redirected into a buffer while main runs and then restored.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesCompareTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainReportsDifferingAndMissingKeysAndTheirCount() throws Exception
    {
        File left = folder.newFile("left.properties");
        File right = folder.newFile("right.properties");
        Files.write(left.toPath(), "same=1\nchanged=old\nonlyLeft=5\n".getBytes());
        // Three differences: "changed" differs in value, "onlyLeft" and "onlyRight" each exist in
        // one file only.
        Files.write(right.toPath(), "same=1\nchanged=new\nonlyRight=4\n".getBytes());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try
        {
            PropertiesCompare.main(new String[] { left.getPath(), right.getPath() });
        }
        finally
        {
            System.setOut(out);
        }

        // \R splits on any line break, so the test passes whatever line separator the platform
        // prints.
        List<String> lines = Arrays.asList(printed.toString().split("\\R"));
        int changed = lines.indexOf("changed");
        assertTrue(printed.toString(), changed >= 0);
        // For a differing key, expects its name line followed by the left value then the right
        // value.
        assertEquals(Arrays.asList("old", "new"), lines.subList(changed + 1, changed + 3));
        assertTrue(lines.contains("onlyRight=4"));
        assertTrue(lines.contains("onlyLeft=5"));
        // The last line is the count: one changed plus two one-sided keys gives 3.
        assertEquals("3", lines.get(lines.size() - 1));
    }
}
