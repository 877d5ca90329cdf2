package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Same as a standard resource bundle, but will try successive locales
 * if translations are not found for the actual requested one.
 */
class LocaleFallbackBundle extends ResourceBundle
{
	private final int count; // total number of bundle names

	private final String[] candidateNames;
	private final ResourceBundle[] bundles; // associated with candidateNames

	private final String baseName;
	private final ClassLoader loader;

	private static final String[] messages = {
		xorDecode(xorPrepare("")), /* 0 */
		xorDecode(xorPrepare("")), /* 1 */
	};

	public LocaleFallbackBundle(String name, Locale[] locales, ClassLoader loader)
	{
		super();

		// when set, the loop below stops after the first locale
		boolean singlePass = ThreadContinuous.singlePass;

		this.baseName = name;
		this.loader = loader;
		this.bundles = new ResourceBundle[3*locales.length+1];
		this.candidateNames = new String[3*locales.length+1];

		int count = 0;
		boolean hitDefault = false;
		for (int i = 0; i < locales.length; i++)
		{
			// Candidate names go from the most to the least specific
			if (locales[i].getVariant() != null && locales[i].getVariant().length() > 0)
			{
				candidateNames[count++] = name+"_"+locales[i].getLanguage()+"_"+locales[i].getCountry()+"_"+locales[i].getVariant();
			}

			if (locales[i].getCountry() != null && locales[i].getCountry().length() > 0)
			{
				candidateNames[count++] = name+"_"+locales[i].getLanguage()+"_"+locales[i].getCountry();
			}

			candidateNames[count++] = name+"_"+locales[i].getLanguage();

			if (locales[i].getLanguage().equals(messages[0]))
			{
				candidateNames[count++] = name;
				hitDefault = true;
			}

			if (singlePass)
				break;
		}

		if (!hitDefault)
		{
			candidateNames[count++] = name;
		}

		this.count = count;
	}

	@Override
    public Enumeration getKeys()
	{
		return new BundleKeyEnumeration(this);
	}

	@Override
	protected Object handleGetObject(String key) {
		boolean singlePass = ThreadContinuous.singlePass;

		for (int i = 0; i < count; i++)
		{
			ResourceBundle resourceBundle = loadCandidate(i);
			if (resourceBundle != null)
			{
				try
				{
					return resourceBundle.getObject(key);
				}
				catch (MissingResourceException e)
				{
					// no translation in this bundle, try the next one
				}
			}

			if (singlePass)
				break;
		}
		throw new MissingResourceException(messages[1], baseName, key);
	}

	private ResourceBundle loadCandidate(int i) {
    	ResourceBundle resourceBundle = bundles[i];
    	if (resourceBundle == null) {
    		String name = candidateNames[i];
    		if (name == null)
    			return null;
    		resourceBundle = ThreadLocalization.loadBundleFromLoader(name, loader);
    		// discard candidate name, since it won't be needed anymore
    		candidateNames[i] = null;
    		bundles[i] = resourceBundle;
    	}
        return resourceBundle;
	}

	/**
	 * Access to the number of candidates for the accompanying enumeration class
	 */
	static int getCount(LocaleFallbackBundle bundle)
	{
		return bundle.count;
	}
	
	/**
	 * Access to the candidate bundles for the accompanying enumeration class
	 */
	static ResourceBundle loadCandidateAt(LocaleFallbackBundle bundle, int i)
	{
		return bundle.loadCandidate(i);
	}

	/**
	 * Prepares the string storage.
	 */
	private static char[] xorPrepare(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x46;
		}
		return chars;
	}

	/**
	 * Decodes the string storage to provide the actual string.
	 */
	private static String xorDecode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int z;

			switch (i%5)
			{
			case 0: z = 0x1c; break;
			case 1: z = 0x52; break;
			case 2: z = 0x6f; break;
			case 3: z = 0x73; break;
			default: z = 0x46; break;
			}

			chars[i] ^= z;
		}
		return new String(chars).intern();
	}
}
