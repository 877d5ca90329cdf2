/*
 * Walks a directory tree and compares each regular file under the left-hand tree with the file at
 * the same relative path under the right-hand tree, printing a header and the results to standard
 * output. main expects exactly one argument, the root directory. The constructor stores it in the
 * static rootDir, which compareDirectory later reads to build both paths, so the constructor must
 * run before any comparison. compareDirectory recurses into subdirectories and hands each matched
 * pair to compareFilePair, which runs a PropertiesCompare.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public class PropertiesReport {

    /**
     * Rotating XOR key for decodeXor; it must stay above every field whose initializer calls
     * decodeXor, because static initializers run in source order and an earlier use would see a
     * null array.
     */
    private static final char[] keys = { 32, 98, 111, 23, 44 };

    /**
     * Static, so all instances share it; each constructor call replaces it.
     */
    private static String rootDir = "";
    private static String leftDirName = decodeXor(toCharArray(""));
    private static String rightDirName = decodeXor(toCharArray(""));
    private String[] resFileNames;

    static ResourceBundle messageBundle = null;
    final static String lineSeparator = System
            .getProperty(decodeXor(toCharArray("")));

    public PropertiesReport(String aRootDir) {
        if (!aRootDir.endsWith("")) {
            aRootDir += "";
        }
        rootDir = aRootDir;
    }

    /**
     * Copies the element references into a fresh String array; System.arraycopy throws
     * ArrayStoreException if any element is not a String.
     */
    public void setResFileNames(Object resFileNames[]) {
        this.resFileNames = new String[resFileNames.length];
        System.arraycopy(resFileNames, 0, this.resFileNames, 0,
                this.resFileNames.length);
    }

    /**
     * @return Returns the resFileNames.
     */
    public String[] getResFileNames() {
        return resFileNames;
    }

    private void compareFilePair(String fileResource1, String fileResource2) {
        PropertiesCompare comparer = new PropertiesCompare(fileResource1, fileResource2, true,
                true, true, true);
        comparer.performCompare();

        // Two separators after each pair keep the reports of consecutive pairs apart.
        System.out.println(lineSeparator + lineSeparator);
    }

    /**
     * For each regular file in aRootDir + aSubDir, builds left and right paths from rootDir plus
     * the same relative path, and compares them only when the right file exists, otherwise
     * printing a notice. Subdirectories recurse with aSubDir extended by the child's name, so the
     * relative path grows one level per call.
     */
    private void compareDirectory(String aRootDir, String aSubDir) {
        String directoryName = aRootDir + aSubDir;
        File directory = new File(directoryName);
        File list[] = directory.listFiles();

        if (!directory.isDirectory()) {
            System.out.println(strings[6] + directoryName
                    + strings[9]);
            System.out.println(strings[5]);
            // A missing or non-directory path ends the whole process with status -1, even deep in
            // the recursion.
            System.exit(-1);
        }
        // listFiles returns null on an I/O error, and then the directory is skipped.
        if (list != null) {
            int size = list.length;
            for (int i = 0; i < size; i++) {
                File file = list[i];
                if (file.isFile()) {
                    String leftFilePath = rootDir + leftDirName + aSubDir
                            + "" + file.getName();
                    String rightFilePath = rootDir + rightDirName + aSubDir
                            + "" + file.getName();
                    if (new File(rightFilePath).exists()) {
                        compareFilePair(leftFilePath, rightFilePath);
                    } else {
                        System.out.println(strings[7]
                                + file.getName()
                                + strings[8]);
                    }
                }
                if (file.isDirectory()) {
                    compareDirectory(aRootDir,
                            aSubDir + "" + file.getName());
                }
            }
        }
    }

    /**
     * Any argument count other than exactly one, including none, prints only the usage text.
     */
    public static void main(String[] args) {
        if (args != null && args.length == 1) {
            System.out.println(strings[0]);
            System.out
                    .println(strings[4]);
            System.out.println(strings[3]
                    + new Date().toString());
            System.out.println(strings[1] + lineSeparator);

            PropertiesReport report = new PropertiesReport(args[0]);

            // rootDir is read here, after the constructor has set it; the walk starts at the left
            // tree with an empty relative path.
            report.compareDirectory(rootDir + leftDirName, "");
            return;
        }

        System.out.println(lineSeparator + strings[2]
                + lineSeparator);
    }

    private final static String strings[] = {
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray("")),
            decodeXor(toCharArray(""))

    };

    /**
     * A single-character input is XORed with 44 before decodeXor applies the key; longer inputs
     * pass through unchanged.
     */
    private static char[] toCharArray(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 44;
            return charArray;
        }

        return charArray;
    }

    /**
     * Works in place: character i uses keys[i % keys.length], so index 7 uses keys[2]; the result
     * is interned.
     */
    private static String decodeXor(char[] string) {
        // XOR each character with the rotating key
        for (int i = 0; i < string.length; i++) {
            string[i] ^= keys[i % keys.length];
        }
        return new String(string).intern();
    }
}
