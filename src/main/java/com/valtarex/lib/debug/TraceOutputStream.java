/*
 * Wraps an OutputStream so that every byte goes to it first and, when Trace marks the stream name
 * and connection as logged, a copy also goes to a log file. The constructor decides once whether
 * to open that file, and logStream then acts as the on/off switch checked by every write and by
 * close. Failures of the wrapped stream reach the caller unchanged. Failures of the log file never
 * do: they are reported through Trace, the file is closed and copying stops.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that forwards all data to another stream and, when Trace
 * enables logging for it, also copies the data to a log file.
 */
public class TraceOutputStream extends OutputStream
{
	/**
	 * Receives every write, flush and close. It is never null-checked, so a null out makes each of
	 * those calls throw NullPointerException.
	 */
	OutputStream output = null;
	/**
	 * Null when the stream is not logged, when the file could not be opened, or after it has been
	 * closed by close() or after a failed copy.
	 */
	FileOutputStream logStream = null;
	/**
	 * Set only when logging is requested and appended to every Trace message about the file;
	 * otherwise it stays null.
	 */
	String logPath;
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
	};

	/**
	 * The logging decision is made here and never revisited. If the file cannot be created, the
	 * object still works as a plain pass-through to out.
	 */
	public TraceOutputStream(String streamName, Object connection, OutputStream out)
	{
		output = out;
		// see if this output stream should start logging
		if (Trace.isStreamLogged(streamName, connection))
		{
			// The log path is Trace's full name for this stream and connection plus the fixed
			// suffix strings[16].
			logPath = Trace.getFullStreamName(streamName, connection) + strings[16];
			try
			{
				// FileOutputStream truncates an existing file at that path. An open failure
				// arrives as FileNotFoundException, a subclass of IOException, and leaves
				// logStream null.
				logStream = new FileOutputStream(logPath);
				Trace.logInfo(strings[15], strings[18] + logPath);
			}
			catch (IOException ioe)
			{
				Trace.logError(strings[17], strings[14] + logPath, ioe);
			}
		}
	}

	/**
	 * Only the wrapped stream is flushed. FileOutputStream keeps no buffer of its own, so bytes
	 * written to logStream have already been handed to the file.
	 */
	@Override
	public void flush() throws IOException
	{
		output.flush();
	}

	@Override
	public void close() throws IOException
	{
		// The rethrow of t below compiles under throws IOException because of precise rethrow:
		// this try block can only throw IOException or unchecked throwables.
		try
		{
			output.close();
		}
		catch (Throwable t)
		{
			// if closing the output stream throws an exception, we must
			// still close the logging stream
			if (logStream != null)
			{
				try
				{
					// logStream is cleared only after its close succeeds. If that close fails, the
					// field stays set and a later close() tries again.
					logStream.close();
					logStream = null;
					Trace.logInfo(strings[4], strings[2] + logPath);
				}
				catch (IOException ioe)
				{
					Trace.logError(strings[5], strings[6] + logPath, ioe);
				}
			}
			// The wrapped stream's original failure is rethrown after the log cleanup, so the
			// caller sees it exactly as without logging.
			throw t;
		}

		// if output was closed successfully, close logging stream
		if (logStream != null)
		{
			try
			{
				// Reached only when output closed normally. A failure here is reported, not
				// thrown, so close() still returns normally.
				logStream.close();
				logStream = null;
				Trace.logInfo(strings[1], strings[7] + logPath);
			}
			catch (IOException ioe)
			{
				Trace.logError(strings[3], strings[0] + logPath, ioe);
			}
		}
	}

	@Override
	public void write(int b) throws IOException
	{
		// The wrapped stream is written first, so if it throws, the exception propagates and
		// nothing is copied. As the OutputStream contract requires, only the low eight bits of b
		// are written.
		output.write(b);
		if (logStream != null)
		{
			try
			{
				logStream.write(b);
			}
			catch (IOException ioe)
			{
				// The log failure is swallowed: it is reported, then the file is closed and
				// logStream cleared so later writes skip copying. If that close also fails,
				// logStream stays set and the next write tries the file again.
				Trace.logError(strings[19], strings[23] + logPath, ioe);
				try
				{
					logStream.close();
					logStream = null;
					Trace.logInfo(strings[20], strings[21] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[22], strings[24] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(byte b[]) throws IOException
	{
		// The whole array goes to each stream in a single call. A null array makes output.write
		// throw before the log is reached.
		output.write(b);
		if (logStream != null)
		{
			try
			{
				logStream.write(b);
			}
			catch (IOException ioe)
			{
				// Same recovery as in write(int): report the error, close the file and stop
				// copying.
				Trace.logError(strings[25], strings[26] + logPath, ioe);
				try
				{
					logStream.close();
					logStream = null;
					Trace.logInfo(strings[28], strings[27] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[29], strings[30] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(byte b[], int off, int len) throws IOException
	{
		// If output rejects the range, the exception propagates before the log sees it, so the log
		// only ever receives slices that the wrapped stream accepted.
		output.write(b, off, len);
		if (logStream != null)
		{
			try
			{
				logStream.write(b, off, len);
			}
			catch (IOException ioe)
			{
				// A failed copy ends logging for this instance, unless closing the file fails too.
				Trace.logError(strings[9], strings[11] + logPath, ioe);
				try
				{
					logStream.close();
					logStream = null;
					Trace.logInfo(strings[12], strings[10] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[8], strings[13] + logPath, e);
				}
			}
		}
	}
	
	/**
	 * Copies the string into a new char array. A one-character string also has its only char XORed
	 * with a fixed value before decodeString runs.
	 */
	private static char[] toXorChars(String theString)
	{
		char[] chars = theString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= (char)(117);

		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
	 * five chars. It then interns the result.
	 */
	private static String decodeString(char[] chars)
	{
		for(int i = 0, n=chars.length; i < n; i++)
			chars[i] ^= (char)(i % 5 == 0 ? 46
							  : i % 5 == 1 ? 26
							  : i % 5 == 2 ? 44
							  : i % 5 == 3 ? 47
							  : 117);
		return new String(chars).intern();
	}
}
