package com.valtarex.lib.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The bundle ResourceManager uses when none exists for a base name: it has no keys.
 */
class FallbackResourceBundle extends ResourceBundle
{
    private final Locale locale;

    FallbackResourceBundle(ResourceManager manager, String baseName, Locale locale)
    {
        this.locale = locale;
    }

    @Override
    public Locale getLocale()
    {
        return locale;
    }

    @Override
    protected Object handleGetObject(String key)
    {
        return null;
    }

    @Override
    public Enumeration<String> getKeys()
    {
        return Collections.emptyEnumeration();
    }
}
