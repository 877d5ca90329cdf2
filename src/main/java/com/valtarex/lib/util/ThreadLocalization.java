package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization
{
	private static final ThreadLocal localization = new ThreadLocal();
	private Locale[] locales = null;
	private TimeZone timeZone = null;

	// class loader -> (bundle name -> bundle)
	private static Map bundleCache = new HashMap();

	private static final String resourceSuffix = xorDecode(xorPrepare(""));

	/**
	 * Sets the locale for the current thread
	 *
	 * @param locale the new locale, can be <code>null</code>
	 *
	 * @see Locale
	 */
	public static void setLocale(Locale locale)
	{
		setLocales((locale == null) ? null : new Locale[] { locale });
	}

	/**
	 * Sets the locales for the current thread
	 *
	 * @param locales new locales for the thread in order of preferences,
	 *                can be <code>null</code>
	 *
	 * @see Locale
	 */
	public static void setLocales(Locale[] locales)
	{
		ThreadLocalization current = (ThreadLocalization)localization.get();
		if (current == null)
		{
			current = new ThreadLocalization();
			localization.set(current);
		}
		current.applyLocales(locales);
	}

	/**
	 * Sets the timezone for the current thread
	 *
	 * @param timeZone the new timezone, can be <code>null</code>
	 *
	 * @see TimeZone
	 */
	public static void setTimeZone(TimeZone timeZone)
	{
		ThreadLocalization current = (ThreadLocalization)localization.get();
		if (current == null)
		{
			current = new ThreadLocalization();
			localization.set(current);
		}
		current.applyTimeZone(timeZone);
	}

	/**
	 * Returns the locale for the current thread. If no locale has been
	 * explicitly set, the default locale is returned.
	 *
	 * @return the current locale
	 */
	public static Locale getLocale()
	{
		ThreadLocalization current = (ThreadLocalization)localization.get();
		if (current == null)
			return Locale.getDefault();
		else
			return current.currentLocales()[0];
	}

	/**
	 * Returns the locales for the current thread. If no locales have been
	 * explicitly set, the default locale is returned.
	 *
	 * @return the current locales
	 */
	public static Locale[] getLocales()
	{
		ThreadLocalization current = (ThreadLocalization)localization.get();
		if (current == null)
			return new Locale[] { Locale.getDefault() };
		else
			return current.currentLocales();
	}

	/**
	 * Returns the timezone for the current thread. If no timezone has been
	 * explicitly set, the default timezone is returned.
	 *
	 * @return the current timezone
	 */
	public static TimeZone getTimeZone()
	{
		ThreadLocalization current = (ThreadLocalization)localization.get();
		if (current == null)
			return TimeZone.getDefault();
		else
			return current.currentTimeZone();
	}

	public static ResourceBundle getBundle(String name)
	{
		return getBundle(name, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Returns the resource bundle for the specified base name, using
	 * the locales established for the current thread.
	 *</p>
	 * When there are multiple locales established for the thread, all of
	 * them are consulted by the returned resource bundle. In particular, when
	 * the first locale does not contain a translation, the next locale is
	 * consulted.
	 *</p>
	 * Loaded bundles are cached per class loader.
	 *
	 * @param name resource bundle base name
	 * @param loader class loader to use
	 *
	 * @return the resource bundle
	 */
	public static ResourceBundle getBundle(String name, ClassLoader loader)
	{
		return new LocaleFallbackBundle(name, getLocales(), loader);
	}

	private ThreadLocalization()
	{
	}

	private TimeZone currentTimeZone()
	{
		if (timeZone != null)
			return timeZone;
		else
			return TimeZone.getDefault();
	}

	private Locale[] currentLocales()
	{
		if (locales != null)
			return locales;
		else
			return new Locale[] { Locale.getDefault() };
	}

	private void applyTimeZone(TimeZone timeZone)
	{
		if ((timeZone == null) || timeZone.equals(TimeZone.getDefault()))
		{
			this.timeZone = null;
			if (locales == null)
				localization.set(null);
		}
		else
			this.timeZone = timeZone;
	}

	private void applyLocales(Locale[] locales)
	{
		if ((locales == null) || (locales.length == 0) ||
		    ((locales.length == 1) && locales[0].equals(Locale.getDefault())))
		{
			this.locales = null;
			if (timeZone == null)
				localization.set(null);
		}
		else
			this.locales = locales;
	}

	private static ResourceBundle loadBundle(String resourceName, ClassLoader loader)
	{
		Map cache;
		ResourceBundle bundle = null;

		synchronized (bundleCache)
		{
			cache = (Map)bundleCache.get(loader);
			if (cache == null)
			{
				cache = new HashMap();
				bundleCache.put(loader, cache);
			}
		}

		synchronized (cache)
		{
			if (cache.containsKey(resourceName))
				return (ResourceBundle)cache.get(resourceName);
		}

		try
		{
			Class bundleClass = loader.loadClass(resourceName);
			bundle = (ResourceBundle)bundleClass.newInstance();
		}
		catch (Exception exc)
		{
			// no support from class, try as resource
		}
		if (bundle == null)
		{
			InputStream inp = null;
			resourceName = resourceName.replace('.', '/') + resourceSuffix;
			try
			{
				inp = loader.getResourceAsStream(resourceName);
				if (inp == null)
					inp = loader.getResourceAsStream(""+resourceName);
				if (inp != null)
					bundle = new PropertyResourceBundle(inp);
			}
			catch (IOException exc)
			{
				// ignore
			}
			finally
			{
				try
				{
					inp.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		synchronized (cache)
		{
			cache.put(resourceName, bundle);
		}

		return bundle;
	}

	/**
	 * Package access to loadBundle for LocaleFallbackBundle.
	 */
	static ResourceBundle loadBundleFromLoader(String resourceName, ClassLoader loader)
	{
		return loadBundle(resourceName, loader);
	}

	/**
	 * Prepares the string storage.
	 */
	private static char[] xorPrepare(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x23;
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
			case 0: z = 0x65; break;
			case 1: z = 0x45; break;
			case 2: z = 0x35; break;
			case 3: z = 0x0f; break;
			default: z = 0x23; break;
			}

			chars[i] ^= z;
		}
		return new String(chars).intern();
	}
}
