/*
 * Character counterpart of TraceOutputStream: each write goes to the wrapped Writer and, when
 * Trace marks the stream name and connection as logged, also to a FileWriter opened in the
 * constructor. logWriter doubles as the on/off switch. It is null unless the file opened, and it
 * is cleared when close() or a failed copy closes the file. Errors from the wrapped writer
 * propagate; errors from the log file are reported through Trace and end copying.
 * Writer.append(CharSequence) and append(char) call write(String) and write(int), so appended text
 * passes through these overrides and is copied as well.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer that forwards all output to another writer and, when Trace enables
 * logging for it, also copies the output to a log file.
 */
public class TraceWriter extends Writer
{
	/**
	 * Receives every write, flush and close, and is never null-checked.
	 */
	Writer output = null;
	/**
	 * Null when the stream is not logged, when the file could not be opened, or after the file has
	 * been closed.
	 */
	FileWriter logWriter = null;
	/**
	 * Set only when logging is requested and used in every Trace message about the file.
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
		/*41          */ decodeString(toXorChars("")),
		/*42          */ decodeString(toXorChars("")),
	};

	/* constructors */
	public TraceWriter(String streamName, Object connection, Writer output)
	{
		// output is stored before the logging check, so the writer forwards text even when no log
		// file is opened.
		this.output = output;
		// see if this output stream should start logging
		if (Trace.isStreamLogged(streamName, connection))
		{
			// The log path is Trace's full name for this stream and connection plus the fixed
			// suffix strings[34].
			logPath = Trace.getFullStreamName(streamName, connection)
					+ strings[34];
			try
			{
				// FileWriter truncates an existing file and encodes with the default charset. An
				// open failure leaves logWriter null, and the writer then acts as a plain
				// pass-through.
				this.logWriter = new FileWriter(this.logPath);
				Trace.logInfo(strings[32], strings[33] + this.logPath);
			}
			catch (IOException ioe)
			{
				Trace.logError(strings[35], strings[36] + this.logPath, ioe);
			}
		}
	}

	/* Writer subclass methods */
	@Override
	public void flush() throws IOException
	{
		// Only the wrapped writer is flushed. Characters buffered inside the log FileWriter reach
		// the file when its buffer fills or when it is closed.
		this.output.flush();
	}

	@Override
	public void close() throws IOException
	{
		// The rethrow of t below compiles under throws IOException because of precise rethrow:
		// this try block can only throw IOException or unchecked throwables.
		try
		{
			this.output.close();
		}
		catch (Throwable t)
		{
			// if closing the output stream throws an exception, we must
			// still close the logging stream
			if (logWriter != null)
			{
				try
				{
					// Closing the FileWriter also flushes any buffered text into the file.
					// logWriter is cleared only after that close succeeds, so a failed close is
					// retried by a later close().
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[19], strings[13] + this.logPath);
				}
				catch (IOException ioe)
				{
					Trace.logError(strings[17], strings[18] + logPath, ioe);
				}
			}
			// The wrapped writer's failure is rethrown only after the log cleanup has run.
			throw t;
		}

		// if output was closed successfully, close logging stream
		if (logWriter != null)
		{
			try
			{
				// Reached only when output closed normally. A log close failure is reported, not
				// thrown, so close() returns normally.
				logWriter.close();
				logWriter = null;
				Trace.logInfo(strings[14], strings[16] + logPath);
			}
			catch (IOException ioe)
			{
				Trace.logError(strings[12], strings[15] + logPath, ioe);
			}
		}
	}

	@Override
	public void write(int b) throws IOException
	{
		// The wrapped writer is written first, so if it throws, nothing is copied for this call.
		// Only the low 16 bits of b form the written char.
		output.write(b);
		if (logWriter != null)
		{
			try
			{
				logWriter.write(b);
			}
			catch (IOException ioe)
			{
				// The log failure is swallowed: it is reported, the file is closed and logWriter
				// cleared so later writes skip copying. If that close also fails, logWriter stays
				// set and the next write retries the file.
				Trace.logError(strings[27], strings[30] + logPath, ioe);
				try
				{
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[26], strings[31] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[28], strings[29] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(char cbuf[]) throws IOException
	{
		// A null array makes output.write throw before the log is touched.
		output.write(cbuf);
		if (logWriter != null)
		{
			try
			{
				logWriter.write(cbuf);
			}
			catch (IOException ioe)
			{
				// Same recovery as in write(int): report the error, close the file and stop
				// copying.
				Trace.logError(strings[22], strings[20] + logPath, ioe);
				try
				{
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[21], strings[23] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[24], strings[25] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		// If output rejects off or len, the exception propagates and the log gets nothing, so the
		// log only receives ranges the wrapped writer accepted.
		output.write(cbuf, off, len);
		if (logWriter != null)
		{
			try
			{
				logWriter.write(cbuf, off, len);
			}
			catch (IOException ioe)
			{
				// A failed copy ends logging for this instance, unless closing the file fails too.
				Trace.logError(strings[40], strings[42] + logPath, ioe);
				try
				{
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[37], strings[39] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[41], strings[38] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(String str) throws IOException
	{
		// A null str makes output.write throw before the log is reached, and appended
		// CharSequences also arrive here.
		output.write(str);
		if (logWriter != null)
		{
			try
			{
				logWriter.write(str);
			}
			catch (IOException ioe)
			{
				// Same recovery as the other writes: report, close and clear logWriter.
				Trace.logError(strings[4], strings[1] + logPath, ioe);
				try
				{
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[3], strings[5] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[0], strings[2] + logPath, e);
				}
			}
		}
	}

	@Override
	public void write(String str, int off, int len) throws IOException
	{
		// The substring range goes to output first, and an exception there skips the copy.
		output.write(str, off, len);
		if (logWriter != null)
		{
			try
			{
				logWriter.write(str, off, len);
			}
			catch (IOException ioe)
			{
				// A failed copy ends logging for this instance, unless closing the file fails too.
				Trace.logError(strings[8], strings[7] + logPath, ioe);
				try
				{
					logWriter.close();
					logWriter = null;
					Trace.logInfo(strings[10], strings[11] + logPath);
				}
				catch (IOException e)
				{
					Trace.logError(strings[6], strings[9] + logPath, e);
				}
			}
		}
	}

	/* private methods */
	private static char[] toXorChars(String theString)
	{
		// Copies the string into a new char array. A one-character string also has its only char
		// XORed with a fixed value before decodeString runs.
		char[] chars = theString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= (char)(1);

		return chars;
	}

	private static String decodeString(char[] chars)
	{
		// XORs each char in place with a key chosen by its index modulo 5, so the keys repeat
		// every five chars. It then interns the result.
		for(int i = 0, n=chars.length; i < n; i++)
			chars[i] ^= (char)(i % 5 == 0 ? 103
							  : i % 5 == 1 ? 40
							  : i % 5 == 2 ? 68
							  : i % 5 == 3 ? 7
							  : 1);
		return new String(chars).intern();
	}
}
