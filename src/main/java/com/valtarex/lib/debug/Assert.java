package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

/**
 * <code>Assert</code> provides utility functions for defensive programming.
 * These "assertions" do not generate code path detours. If an assertion fails,
 * it is reported and the program continues executing. <code>Assert</code> is
 * designed to assist a programmer in early detection of state conditions not
 * covered by the normal program flow, in which case running the program and
 * reporting the error information to the programmer is preferable to an
 * immediate program abort.
 * <P>
 * Assertions are disabled by default and can be switched on or off with calls
 * to <code>Assert.setEnabled()</code>.
 * 
 */
public class Assert
{
	public static final String TRACE_CONTEXT = decodeString(toXorChars(""));
	public static int suppressionFlag;
	private static final String[] strings = { 
		/*0           */ decodeString(toXorChars("")),
		/*1           */ decodeString(toXorChars("")),
		/*2           */ decodeString(toXorChars("")),
	};
	protected static boolean m_bIsEnabled = false;

	private static void reportFailure(Object detail)
	{
		Trace.logError(strings[0], String.valueOf(detail), new Throwable());
	}

	/**
	 * Assert that the given condition is true
	 */
	public static void assertion(boolean condition)
	{
		if (m_bIsEnabled)
		{
			assertion(condition, null);
		}
	}

	/**
	 * Assert that the given condition is true
	 * 
	 * @param condition the condition to test
	 * @param detail object output via toString() upon assertion failure
	 */
	public static void assertion(boolean condition, Object detail)
	{
		if (m_bIsEnabled)
		{
			if (!condition)
			{
				reportFailure(detail);
			}
		}
	}

	/**
	 * Assert that the current thread is NOT the swing event dispatch thread
	 */
	public static void isNotEventDispatchThread()
	{
		if (m_bIsEnabled)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				reportFailure(strings[1]);
			}
		}
	}

	/**
	 * Assert that the current thread is the swing event dispatch thread
	 */
	public static void isEventDispatchThread()
	{
		if (m_bIsEnabled)
		{
			if (!SwingUtilities.isEventDispatchThread())
			{
				reportFailure(strings[2]);
			}
		}
	}

	/**
	 * Assertions can be enabled or disabled with this call.
	 */
	public static void setEnabled(boolean isEnabled)
	{
		m_bIsEnabled = isEnabled;
	}
	
	private static char[] toXorChars(String theString)
	{
		char[] chars = theString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= (char)(92);

		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for(int i = 0, n=chars.length; i < n; i++)
			chars[i] ^= (char)(i % 5 == 0 ? 6
							  : i % 5 == 1 ? 124
							  : i % 5 == 2 ? 125
							  : i % 5 == 3 ? 25
							  : 92);
		return new String(chars).intern();
	}
}
