/*
 * Wraps three native Windows helpers and turns their results and failures into Java values or
 * ExceptionRequestFailed. The static block tries to load the native library once and records
 * success in nativeLoaded. Load errors are only logged, so the class itself still loads.
 * getDesktopWorkArea parses the native comma-separated text into a Rectangle. getDefaultBrowser
 * and getSpecialFolderPath return the native string as is. Apart from the native calls, the
 * methods share traceEnabled and Trace.counter: getDesktopWorkArea bumps the counter, and
 * getDefaultBrowser reads it.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

/**
 * Java wrapper for the native Win32 helper library
 */
public class Win32Library
{
	/**
	 * Written only by the static block; the getters check it before calling into native code.
	 */
	private static boolean nativeLoaded = false;
	public static boolean traceEnabled = false;

	
	/**
	 * Log tags and texts, looked up by index from the methods below.
	 */
	private static final String[] messages = {
		xorDecode(xorPrepare("")), /* 0 */
		xorDecode(xorPrepare("")), /* 1 */
		xorDecode(xorPrepare("")), /* 2 */
		xorDecode(xorPrepare("")), /* 3 */
		xorDecode(xorPrepare("")), /* 4 */
		xorDecode(xorPrepare("")), /* 5 */
		xorDecode(xorPrepare("")), /* 6 */
		xorDecode(xorPrepare("")), /* 7 */
		xorDecode(xorPrepare("")), /* 8 */
		xorDecode(xorPrepare("")), /* 9 */
		xorDecode(xorPrepare("")), /* 10 */
		xorDecode(xorPrepare("")), /* 11 */
		xorDecode(xorPrepare("")), /* 12 */
		xorDecode(xorPrepare("")), /* 13 */
		xorDecode(xorPrepare("")), /* 14 */
		xorDecode(xorPrepare("")), /* 15 */
		xorDecode(xorPrepare("")), /* 16 */
		xorDecode(xorPrepare("")), /* 17 */
		xorDecode(xorPrepare("")), /* 18 */
		xorDecode(xorPrepare("")), /* 19 */
		xorDecode(xorPrepare("")), /* 20 */
		xorDecode(xorPrepare("")), /* 21 */
		xorDecode(xorPrepare("")), /* 22 */
		xorDecode(xorPrepare("")), /* 23 */
		xorDecode(xorPrepare("")), /* 24 */
		xorDecode(xorPrepare("")), /* 25 */
		xorDecode(xorPrepare("")), /* 26 */
		xorDecode(xorPrepare("")), /* 27 */
		xorDecode(xorPrepare("")), /* 28 */
		xorDecode(xorPrepare("")), /* 29 */
		xorDecode(xorPrepare("")), /* 30 */
		xorDecode(xorPrepare("")) /* 31 */
	};

	static {
		Trace.logInfo(xorDecode(xorPrepare("")), xorDecode(xorPrepare("")));
		try
		{
			// If the library cannot be found or linked, a LinkageError is thrown and caught below.
			// nativeLoaded then stays false.
			System.loadLibrary(xorDecode(xorPrepare("")));
			nativeLoaded = true;
			Trace.logInfo(xorDecode(xorPrepare("")), xorDecode(xorPrepare("")));
		}
		catch (LinkageError e)
		{
			Trace.logError(xorDecode(xorPrepare("")), xorDecode(xorPrepare("")));
		}
		catch (SecurityException e)
		{
			Trace.logError(xorDecode(xorPrepare("")), xorDecode(xorPrepare("")));
		}
		catch (Exception e)
		{
			Trace.logError(xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), e);
		}
	}

	/**
	 * Returns the work area of the desktop as four separated numbers:
	 * left, top, right and bottom (in pixels).
	 *  
	 * @return the work area of the desktop
	 */
	public native String GetDesktopWorkArea();
	
	public native String GetDefaultBrowser();

	public native String GetSpecialFolderPath(int nFolder);

	//===============================================================================
	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
	//===============================================================================
	{
		// Read once at entry, so the counter update at the end uses this value even if
		// traceEnabled changes in between.
		boolean traceOn = traceEnabled;

		if (!nativeLoaded)
		{
			Trace.logError(messages[3], messages[6]);
			throw new ExceptionRequestFailed();
		}

		Rectangle area = null;
		
		try
		{
			Trace.logInfo(messages[15], messages[2]);
	
			String workingArea = GetDesktopWorkArea();
			Trace.logInfo(messages[17], messages[16] + workingArea);
	
			// Splits "left,top,right,bottom" one comma at a time. For example, "10,20,110,220"
			// gives left 10, top 20, right 110 and bottom 220.
			int nextSeparatorIndex = workingArea.indexOf(",");
			if (nextSeparatorIndex == -1)
			{
				// Thrown inside the try, so it is caught below, logged, and replaced by a new
				// ExceptionRequestFailed.
				throw new ExceptionRequestFailed();
			}
			String value = workingArea.substring(0, nextSeparatorIndex);
			workingArea = workingArea.substring(nextSeparatorIndex+1);
	
			Trace.logInfo(messages[1], messages[11] + value);
			int left = Integer.parseInt(value);
				
			nextSeparatorIndex = workingArea.indexOf(",");
			if (nextSeparatorIndex == -1)
			{
				throw new ExceptionRequestFailed();
			}
			value = workingArea.substring(0, nextSeparatorIndex);
			workingArea = workingArea.substring(nextSeparatorIndex+1);
				
			Trace.logInfo(messages[4], messages[5] + value);
			int top = Integer.parseInt(value);
				
			nextSeparatorIndex = workingArea.indexOf(",");
			if (nextSeparatorIndex == -1)
			{
				throw new ExceptionRequestFailed();
			}
			value = workingArea.substring(0, nextSeparatorIndex);
			workingArea = workingArea.substring(nextSeparatorIndex+1);
	
			Trace.logInfo(messages[7], messages[12] + value);
			int right = Integer.parseInt(value);
	
			// Whatever follows the third comma is the bottom value. Any extra comma makes parseInt
			// throw NumberFormatException.
			Trace.logInfo(messages[13], messages[8] + workingArea);
			int bottom = Integer.parseInt(workingArea);
	
			// Width and height are differences of the edges. For 10,20,110,220 this gives
			// Rectangle(10, 20, 100, 200).
			area = new Rectangle(left, top, right-left, bottom-top);
	
			Trace.logInfo(messages[0], messages[9] + area.toString());
		}
		catch (Exception e)
		{
			Trace.logError(messages[10], messages[14], e);
			throw new ExceptionRequestFailed();
		}

		// Only counts a successful parse made while tracing was on at entry.
		if (traceOn)
		{
			Trace.counter++;
		}

		return area;
	}

	//=========================================================================================================================
	public String getSpecialFolderPath(int nFolder) throws ExceptionRequestFailed
	//=========================================================================================================================
	{
		// There is no nativeLoaded check here. If the native method is unbound, the call throws
		// UnsatisfiedLinkError, and that is caught as a LinkageError.
		try
		{
			Trace.logInfo(messages[20], messages[23]);
			
			String path = GetSpecialFolderPath(nFolder);
	
			Trace.logInfo(messages[19], messages[21] + path);
			return path;
		}
		catch (Exception | LinkageError e)
		{
			Trace.logError(messages[22], messages[18], e);
			throw new ExceptionRequestFailed();
		}
	}

	//=========================================================================================================================
	public String getDefaultBrowser() throws ExceptionRequestFailed
	//=========================================================================================================================
	{
		boolean traceOn = traceEnabled;

		if (!nativeLoaded)
		{
			Trace.logError(messages[26], messages[29]);
			throw new ExceptionRequestFailed();
		}

		String browserPath;
		try
		{
			Trace.logInfo(messages[24], messages[25]);
			
			browserPath = GetDefaultBrowser();
	
			Trace.logInfo(messages[30], messages[27] + browserPath);
		}
		catch (Exception e)
		{
			Trace.logError(messages[28], messages[31], e);
			throw new ExceptionRequestFailed();
		}

		// After any getDesktopWorkArea call has counted, each call here sets traceEnabled to the
		// opposite of its value at entry.
		if (Trace.counter != 0)
		{
			traceEnabled = !traceOn;
		}
		return browserPath;
	}

	//-----------------------------------------------------------------------------------------------------------------------
	public static boolean isWin32LibLoaded()
	//-----------------------------------------------------------------------------------------------------------------------
	{
		return nativeLoaded;
	}

	/**
	 * Prepares the string storage.
	 */
	private static char[] xorPrepare(String s)
	{
		// Changes the input only when it is exactly one character, XORing that character with a
		// constant.
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	/**
	 * Decodes the string storage to provide the actual string.
	 */
	private static String xorDecode(char[] chars)
	{
		// XORs each character with one of five constants, cycling by position modulo 5, then
		// interns the result.
		for (int i = 0; i < chars.length; i++)
		{
			int z;

			switch (i%5)
			{
			case 0: z = 0x08; break;
			case 1: z = 0x35; break;
			case 2: z = 0x61; break;
			case 3: z = 0x54; break;
			default: z = 0x6f; break;
			}

			chars[i] ^= z;
		}
		return new String(chars).intern();
	}
}
