/*
 * Loads a resource bundle for a base name and locale and serves strings from it, falling back from
 * the full locale to language plus variant, then to English plus variant. getManager caches one
 * instance per base name and caller-supplied locale in a static map, so each combination is loaded
 * and logged once. A missing bundle becomes a FallbackResourceBundle, and a missing key yields a
 * marked-up key rather than an exception. main is a command-line tool that prints the locales in
 * use and the values of the given keys.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager
{

    /**
     * Must stay above defaultVariant, whose initializer calls decodeXor during class loading.
     */
    private static final char[] keys = {73, 92, 19, 61, 23};

	/**
	 * Keyed by a two-element List of base name and locale, which matches on element equality. The
	 * key uses the locale as passed, before any default variant is added.
	 */
	private static HashMap managerCache = new HashMap();

	private static String defaultVariant = decodeXor(toCharArray(""));
	
	public static ResourceManager getManager(String baseName)
	{
		return getManager(baseName, Locale.getDefault());
	}
	
	public static ResourceManager getManager(String baseName, Locale locale)
	{
		List key = Arrays.asList(baseName, locale);
		ResourceManager manager = (ResourceManager)managerCache.get(key); 
		if (manager == null)
		{
			manager = new ResourceManager(baseName, locale);
			managerCache.put(key, manager);
		}
		return manager;
	}
	
	private ResourceBundle bundle;
	
	private String baseName;
	
	private ResourceManager(String baseName, Locale locale)
	{
		this.baseName = baseName;
		if ("".equals(locale.getVariant()))
		{
			// apply the default variant if there isn't one already
			locale = new Locale(locale.getLanguage(), locale.getCountry(), defaultVariant);
		}
		
		// Example: for fr_CA with variant V the lookups are fr_CA_V, then fr__V, then en__V, and
		// the last bundle is kept whatever it is. A step counts as a match only if it is not a
		// FallbackResourceBundle and carries exactly the requested locale, since getBundle may
		// return a parent locale's bundle.
		boolean exactMatch = false;
		boolean languageMatch = false;
		try
		{
			// first, attempt to use the exact locale specified (including the variant)
			bundle = loadBundle(baseName, locale);
			exactMatch = !(bundle instanceof FallbackResourceBundle) && bundle.getLocale().equals(locale);
			if (!exactMatch)
			{
				// if that doesn't work, try the language & variant fallback
				Locale newLocale = new Locale(locale.getLanguage(), "", locale.getVariant());
				bundle = loadBundle(baseName, newLocale);
				languageMatch = !(bundle instanceof FallbackResourceBundle) && bundle.getLocale().equals(newLocale);
				if (!languageMatch)
				{
					// if that doesn't work, just load the default English version for the locale's variant
					newLocale = new Locale(Locale.ENGLISH.getLanguage(), "", locale.getVariant());
					bundle = loadBundle(baseName, newLocale);
				}
			}
		}
		catch (Throwable e)
		{
			Trace.logInfo(strings[15],
                    strings[17] + baseName + strings[16] + bundle.getLocale());
			// The throwable propagates out of getManager before the put, so nothing is cached for
			// this key.
			throw e;
		}
		
		// log the basename & locale for the bundle we are currently using
		if (exactMatch)
		{
			// successfully loaded resource bundle exactly as specified
			Trace.logInfo(strings[12],
                    strings[21] + baseName + strings[13] + bundle.getLocale());
		}
		else if (languageMatch)
		{
			// successfully loaded resource bundle by just language+variant 
			Trace.logInfo(strings[11],
                    strings[14] + baseName + strings[18] + bundle.getLocale());
		}
		else
		{
			// Reached when neither of the first two lookups matched, whether or not the English
			// load found a real bundle.
			Trace.logInfo(strings[20],
                    strings[19] + baseName + strings[10] + bundle.getLocale());
		}
	}
	
    /**
     * Affects only managers created afterwards; cached managers keep the bundle they loaded.
     */
    public static void setDefaultVariant(String variant)
    {
        defaultVariant = variant;
    }
    
    /**
     * Turns getBundle's MissingResourceException into a FallbackResourceBundle, so the constructor
     * always receives a bundle and detects the fallback by its type.
     */
    private ResourceBundle loadBundle(String baseName, Locale locale)
	{
    	try
    	{
    		return ResourceBundle.getBundle(baseName, locale);
    	}
    	catch (MissingResourceException e)
    	{
    		return new FallbackResourceBundle(this, baseName, locale);
    	}
	}
	
	/**
	 * A missing key is logged and returned wrapped in two fixed fragments, so callers still get a
	 * string; other exceptions from the bundle are not caught.
	 */
	public String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			Trace.logError(strings[9], baseName + "" + key + "", e);
			return strings[7] + key + strings[8];
		}
	}
	
    /**
     * Main method to dump resource content based on set of keys
     * @param args command line arguments (resource base name, resource name(s))
     */
    public static void main(String[] args)
    {
    	// printUsageAndExit ends the process, so args[0] is read only when there is at least one
    	// argument.
    	if (args.length == 0)
    	{
    		printUsageAndExit();
    	}
    	
    	String baseName = args[0];
    	ResourceManager manager = ResourceManager.getManager(baseName);
    	System.out.println("\n");
    	System.out.println(strings[4] + baseName + "");
    	System.out.println(strings[2] + Locale.getDefault());
    	System.out.println(strings[3] + manager.bundle.getLocale());
        System.out.println(strings[5]);
    	// Arguments after the base name are keys; each is printed with its value, or with the
    	// marked-up key when missing.
    	for (int i = 1; i < args.length; i++)
        {
    		System.out.println(args[i] + strings[6] + manager.getString(args[i]) + "");
        }
    	System.out.println("\n");
    	System.exit(0);
    }
    
    private static void printUsageAndExit()
    {
    	System.out.println(strings[0] + ResourceManager.class.getName() + strings[1]);
    	// Exit status 1 marks the usage error.
    	System.exit(1);
    }
    
    /**
     * A single-character input is XORed with 23 before decodeXor applies the key; the array is
     * changed in place.
     */
    private static char[] toCharArray(String string) {
      char[] charArray = string.toCharArray();
      if (charArray.length == 1) {
        charArray[0] ^= 23;
        return charArray;
      }

      return charArray;
    }

    /**
     * Character i uses keys[i % 5]; the result is interned.
     */
    private static String decodeXor(char[] string) {
      // XOR each character with the rotating key
      for (int i = 0; i < string.length; i++) {
        string[i] ^= keys[i % keys.length];
      }
      return new String(string).intern();
    }

    private final static String strings [] = {
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")),
        decodeXor(toCharArray("")) };
}
