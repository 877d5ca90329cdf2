/*
 * Loads name/value pairs from a single entry of a jar into a table at construction, then serves
 * them through getters. Each getter logs an info entry and defers to getProperty, which logs again
 * and replaces a missing name with a fixed fallback, so callers never receive null. Loading errors
 * are caught and logged, and the pairs read before the failure are kept. main prints every value
 * between Trace.startLogging and Trace.stopLogging.
 */
package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarFile;

/**
 * Reads version properties stored in a jar file.
 * 
 */
public class VersionInfo
{
	/**
	 * Raw Hashtable of names to values. Only Strings are put, which the cast in getProperty relies
	 * on, and a later line with a repeated name overwrites the earlier value.
	 */
	private Hashtable properties;
	private static final String[] strings = { 
		/*0           */ decodeString(toXorChars("")),
		/*1           */ decodeString(toXorChars("")),
		/*2           */ decodeString(toXorChars("")),
		/*3           */ decodeString(toXorChars("")),
		/*4           */ decodeString(toXorChars("")),
		/*5           */ decodeString(toXorChars("")),
		/*6           */ decodeString(toXorChars("")),
		/*7           */ decodeString(toXorChars("")),
		/*8           */ decodeString(toXorChars("")),
		/*9           */ decodeString(toXorChars("")),
		/*10          */ decodeString(toXorChars("")),
		/*11          */ decodeString(toXorChars("")),
		/*12          */ decodeString(toXorChars("")),
		/*13          */ decodeString(toXorChars("")),
		/*14          */ decodeString(toXorChars("")),
		/*15          */ decodeString(toXorChars("")),
		/*16          */ decodeString(toXorChars("")),
		/*17          */ decodeString(toXorChars("")),
		/*18          */ decodeString(toXorChars("")),
		/*19          */ decodeString(toXorChars("")),
		/*20          */ decodeString(toXorChars("")),
		/*21          */ decodeString(toXorChars("")),
		/*22          */ decodeString(toXorChars("")),
		/*23          */ decodeString(toXorChars("")),
		/*24          */ decodeString(toXorChars("")),
		/*25          */ decodeString(toXorChars("")),
		/*26          */ decodeString(toXorChars("")),
		/*27          */ decodeString(toXorChars("")),
		/*28          */ decodeString(toXorChars("")),
		/*29          */ decodeString(toXorChars("")),
		/*30          */ decodeString(toXorChars("")),
		/*31          */ decodeString(toXorChars("")),
		/*32          */ decodeString(toXorChars("")),
		/*33          */ decodeString(toXorChars("")),
		/*34          */ decodeString(toXorChars("")),
		/*35          */ decodeString(toXorChars("")),
		/*36          */ decodeString(toXorChars("")),
		/*37          */ decodeString(toXorChars("")),
		/*38          */ decodeString(toXorChars("")),
		/*39          */ decodeString(toXorChars("")),
		/*40          */ decodeString(toXorChars("")),
	};

	public VersionInfo(String jarfilename)
	{
		// Created before the jar is opened, so the getters work on an empty table even when
		// loading fails at once.
		properties = new Hashtable();
		// try-with-resources closes the jar. Closing a JarFile also closes the entry stream
		// obtained from it, so reader needs no separate close.
		try (JarFile jarfile = new JarFile(jarfilename))
		{
			// load the version information from the properties entry of the jar
			InputStream istream = jarfile.getInputStream(jarfile
					.getJarEntry(strings[0]));
			// InputStreamReader decodes the entry with the default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					istream));

			String line;
			while ((line = reader.readLine()) != null)
			{
				// each line holds a property name and value around a separator
				int end;
				if ((end = line.indexOf("")) != -1)
				{
					// Both parts are trimmed, and the value starts one character after end.
					String propName = line.substring(0, end).trim();
					String propValue = line.substring(end + 1).trim();
					properties.put(propName, propValue);
				}
			}
		}
		catch (Exception e)
		{
            // Any failure lands here, such as an unreadable file, a missing entry or a read error.
            // Only e.getMessage() is logged, which can be null, with no stack trace, and the
            // object stays usable.
            Trace.logError(strings[1], e.getMessage());
		}
	}

	/**
	 * Never returns null: a missing name is reported and replaced by strings[29]. Every call logs
	 * an info entry before the lookup, and a null name would make Hashtable.get throw.
	 */
	private String getProperty(String name)
	{
		Trace.logInfo(strings[27], strings[28]);
		String val = (String) properties.get(name);
		if (val == null)
		{
			Trace.logError(strings[31], strings[30] + name);
			val = strings[29];
		}
		return val;
	}

	public String getCompanyName()
	{
		// Like every getter below, it logs its own entry and then delegates, so each call writes
		// at least two log entries.
		Trace.logInfo(strings[34], strings[33]);
		return getProperty(strings[32]);
	}

	public String getArchiveName()
	{
		Trace.logInfo(strings[26], strings[25]);
		return getProperty(strings[24]);
	}

	public String getPackage()
	{
		Trace.logInfo(strings[22], strings[23]);
		return getProperty(strings[21]);
	}

	public String getFilename()
	{
		Trace.logInfo(strings[20], strings[18]);
		return getProperty(strings[19]);
	}

	public String getVersion()
	{
		Trace.logInfo(strings[35], strings[37]);
		return getProperty(strings[36]);
	}

	public String getDateBuilt()
	{
		Trace.logInfo(strings[40], strings[39]);
		return getProperty(strings[38]);
	}

	public static void main(String arg[])
	{
		// The jar is read before Trace.startLogging is called here, so any error the constructor
		// reports happens before logging is started.
		VersionInfo info = new VersionInfo(strings[8]);
		Trace.startLogging(null);

		Trace.logInfo(strings[6], strings[3] + info.getCompanyName());
		Trace.logInfo(strings[12], strings[9] + info.getArchiveName());
		Trace.logInfo(strings[7], strings[11] + info.getPackage());
		Trace.logInfo(strings[2], strings[17] + info.getFilename());
		Trace.logInfo(strings[5], strings[13] + info.getVersion());
		// main is in the same class, so it can call the private getProperty directly with an
		// arbitrary name.
		Trace.logInfo(strings[15], strings[4] + info.getProperty(strings[16]));
		Trace.logInfo(strings[14], strings[10] + info.getDateBuilt());

		Trace.stopLogging();
	}
	
	/**
	 * Copies the string into a new char array. A one-character string also has its only char XORed
	 * with a fixed value before decodeString runs.
	 */
	private static char[] toXorChars(String theString)
	{
		char[] chars = theString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= (char)(84);

		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
	 * five chars. It then interns the result.
	 */
	private static String decodeString(char[] chars)
	{
		for(int i = 0, n=chars.length; i < n; i++)
			chars[i] ^= (char)(i % 5 == 0 ? 57
							  : i % 5 == 1 ? 20
							  : i % 5 == 2 ? 85
							  : i % 5 == 3 ? 57
							  : 84);
		return new String(chars).intern();
	}
}
