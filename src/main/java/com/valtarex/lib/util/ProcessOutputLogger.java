/*
 * Polls a child process's standard output and error streams and writes any bytes waiting on them
 * to the trace log. It is a ThreadContinuous subclass: the constructor takes both streams from the
 * Process once and passes 5L to the superclass, and it overrides performTask and cleanup. Each
 * performTask call drains what is currently available on stdout, then on stderr, and returns.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

/**
 * Logs whatever a process writes to its output and error streams.
 */
class ProcessOutputLogger extends ThreadContinuous
{
	/**
	 * Set only in the constructor. They are the process's streams, so reading them consumes output
	 * that the process wrote.
	 */
	InputStream	stdoutStream = null;
	InputStream stderrStream = null;

	/**
	 * When false, output is still read and discarded. Draining the streams happens either way;
	 * only the logging is skipped.
	 */
	private boolean logEnabled = true;

	private static final String[] logMessages = {
		xorDecode(xorPrepare("")), /* 0 */
		xorDecode(xorPrepare("")), /* 1 */
		xorDecode(xorPrepare("")), /* 2 */
		xorDecode(xorPrepare("")), /* 3 */
		xorDecode(xorPrepare("")), /* 4 */
		xorDecode(xorPrepare("")), /* 5 */
	};

	//=========================================================================================================================
	public ProcessOutputLogger(Process process, boolean logEnabled)
			throws ExceptionConstructorFailed
	//=========================================================================================================================
	{
		super(5L);

		try
		{
			this.stdoutStream = process.getInputStream();
			this.stderrStream = process.getErrorStream();
			this.logEnabled = logEnabled;
		}
		catch (Exception e)
		{
			// Any failure while fetching the streams, including a null process, surfaces as
			// ExceptionConstructorFailed with the cause dropped.
			throw new ExceptionConstructorFailed();
		}
	}

	@Override
    //=========================================================================================================================
	public void performTask()
	{
		try
		{
			// Sizing the read to available() keeps the call from waiting for more data, so a pass
			// with nothing pending returns at once.
			if (this.stdoutStream.available() != 0)
			{
				byte[] buf = new byte[this.stdoutStream.available()];
				this.stdoutStream.read(buf);

				if (logEnabled)
				{
					// Decoded with the platform default charset.
					String text = new String(buf);
					Trace.logInfo(logMessages[3], logMessages[2]+text);
				}
			}
		}
		catch (Exception e)
		{
		}

		// This is a separate try block, so an exception on stdout does not stop stderr from being
		// drained in the same pass.
		try
		{
			if (this.stderrStream.available() != 0)
			{
				byte[] buf = new byte[this.stderrStream.available()];
				this.stderrStream.read(buf);

				if (logEnabled)
				{
					String text = new String(buf);
					Trace.logInfo(logMessages[4], logMessages[5]+text);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
    //=========================================================================================================================
	protected void cleanup()
	//=========================================================================================================================
	{
		Trace.logInfo(logMessages[1], logMessages[0]);
	}

	/**
	 * Prepares the string storage.
	 */
	private static char[] xorPrepare(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x6a;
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
			case 0: z = 0x28; break;
			case 1: z = 0x3e; break;
			case 2: z = 0x50; break;
			case 3: z = 0x66; break;
			default: z = 0x6a; break;
			}

			chars[i] ^= z;
		}
		return new String(chars).intern();
	}
}
