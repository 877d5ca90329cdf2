/*
 * Checks ResourceManager lookups against the testmessages bundle, one manager per base name and
 * locale. A key missing from the bundle, or a base name without any bundle, comes back as the key
 * text itself.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ResourceManagerTest
{
    @Test
    public void getStringReadsTheBundleAndStandsAMissingKeyForItself()
    {
        ResourceManager manager = ResourceManager.getManager("testmessages", Locale.ENGLISH);
        assertEquals("Hello from the bundle", manager.getString("greeting"));
        // A missing key returns its own name rather than null or an exception.
        assertEquals("absent.key", manager.getString("absent.key"));
    }

    @Test
    public void eachLocaleOfABaseNameGetsItsOwnBundle()
    {
        assertEquals("Hello from the bundle", ResourceManager.getManager("testmessages", Locale.ENGLISH).getString("greeting"));
        // English and French managers for one base name must not share a cached bundle.
        assertEquals("Bonjour du paquet", ResourceManager.getManager("testmessages", Locale.FRENCH).getString("greeting"));
    }

    @Test
    public void aBaseNameWithoutBundleAnswersEveryKeyWithItself()
    {
        assertEquals("greeting", ResourceManager.getManager("no.such.bundle").getString("greeting"));
    }
}
