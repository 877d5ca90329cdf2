/*
 * Enumerates the union of keys from every candidate bundle of a LocaleFallbackBundle, each key
 * once. The constructor collects all keys eagerly, so the enumeration is a snapshot taken at
 * construction.
 */
package com.valtarex.lib.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * The keys of all candidate bundles of a LocaleFallbackBundle, each once.
 */
class BundleKeyEnumeration implements Enumeration<String>
{
    private final Enumeration<String> keys;

    BundleKeyEnumeration(LocaleFallbackBundle bundle)
    {
        // A LinkedHashSet drops repeats while keeping first-seen order: candidates {greeting} then
        // {greeting, farewell} yield greeting, farewell.
        Set<String> keySet = new LinkedHashSet<String>();
        for (int i = 0; i < LocaleFallbackBundle.getCount(bundle); i++)
        {
            ResourceBundle candidate = LocaleFallbackBundle.loadCandidateAt(bundle, i);
            // A candidate that comes back null is skipped, so its absence adds no keys.
            if (candidate != null)
            {
                keySet.addAll(Collections.list(candidate.getKeys()));
            }
        }
        keys = Collections.enumeration(keySet);
    }

    @Override
    public boolean hasMoreElements()
    {
        return keys.hasMoreElements();
    }

    @Override
    public String nextElement()
    {
        return keys.nextElement();
    }
}
