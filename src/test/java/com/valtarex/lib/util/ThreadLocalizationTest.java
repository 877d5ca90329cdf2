/*
 * Checks that ThreadLocalization.getBundle, given a locale list, combines a German bundle with its
 * base bundle. The test defines both bundles as nested ListResourceBundle classes.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

public class ThreadLocalizationTest
{
    /**
     * Nested classes are named Outer$Msgs, and ResourceBundle appends "_de" to that name to find
     * Msgs_de.
     */
    public static class Msgs extends ListResourceBundle
    {
        @Override
        protected Object[][] getContents()
        {
            return new Object[][] { { "greeting", "Hello" }, { "farewell", "Goodbye" } };
        }
    }

    public static class Msgs_de extends ListResourceBundle
    {
        @Override
        protected Object[][] getContents()
        {
            return new Object[][] { { "greeting", "Hallo" } };
        }
    }

    /**
     * Clears the locales after each test so a later test on this thread doesn't inherit German.
     */
    @After
    public void resetLocales()
    {
        ThreadLocalization.setLocales(null);
    }

    @Test
    public void getBundleFallsBackFromGermanToTheBaseBundle()
    {
        ThreadLocalization.setLocales(new Locale[] { Locale.GERMAN, Locale.ENGLISH });
        ResourceBundle bundle = ThreadLocalization.getBundle(Msgs.class.getName());

        assertEquals("Hallo", bundle.getString("greeting"));
        // "farewell" is absent from the German bundle, so it must come from the base bundle.
        assertEquals("Goodbye", bundle.getString("farewell"));

        List<String> keys = Collections.list(bundle.getKeys());
        // Sorting ignores enumeration order; the assertion then shows each key appears exactly
        // once.
        Collections.sort(keys);
        assertEquals(List.of("farewell", "greeting"), keys);
    }
}
