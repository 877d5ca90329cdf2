package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The Trace Utility.
 *
 * <p>
 * A single static object that provides information logging and error logging.
 * </p>
 * <p>
 * Trace can be configured to write output to the console, a file or both.
 * There are three log levels: info, error and fine.
 * </p>
 * <p>
 * The logging methods do not need to be "protected" when tracing is not enabled as they
 * first test the trace enabled flags and return immediately.
 * </p>
 */
public class Trace {

    /**
     * The settings used to control writing log entries to the console and log
     * file.
     */
    private static TraceDestination destination = new TraceDestination();

    /**
     * The settings that format the output of a log entry.
     */
    private static TraceFormat format = new TraceFormat();

    /**
     * The settings that define what levels are active (fine, info or error).
     */
    private static TraceLevel level = new TraceLevel();

    /**
     * The settings that used to filter (or exclude) specific log entries.
     */
    private static TraceFilter filter = new TraceFilter();

    /**
     * The writer that is used to write data to the console. If this is null,
     * the console output is disabled.
     */
    private static PrintWriter consoleWriter = null;

    /**
     * The writer that is used to write data to a log file. If this is null, the
     * file output is disabled.
     */
    private static PrintWriter fileWriter = null;

    /**
     * The formatter used to generate the date stamp that prefixes each entry.
     */
    private static SimpleDateFormat dateFormat = null;

    /**
     * The formatter used to generate the timestamp that prefixes each entry.
     */
    private static SimpleDateFormat timeFormat = null;

    /**
     * The regular expression pattern used to match protocol names for logging
     * protocol streams.
     */
    private static Pattern streamPattern = null;

    /**
     * The formatter used to append a timestamp to protocol stream log names.
     */
    private static SimpleDateFormat streamDateFormat = new SimpleDateFormat(decodeStrings(xorChars("")));

    /**
     * The number of bytes in a megabyte.
     */
    private static int bytesPerMegabyte = 1000000;

    /**
     * The maximum size of the log file in megabytes. 0 indicates no maximum.
     */
    private static int maxFileMegabytes = 0;

    /**
     * The number of log file rolls to do. 0 indicates no maximum.
     */
    private static int maxRollIndex = 0;

    /**
     * The current log file index.
     */
    private static int fileIndex = 0;

    /**
     * The log base file name. This is prepended to the log file names.
     */
    private static String logFileBase = decodeStrings(xorChars(""));

    /**
     * The current log file object to determine the size of log file.
     */
    private static File currentFile = null;

    /**
     * Begin a logging session that writes to the default log file name.
     * When this function is called, any existing log session is terminated.
     *
     * @param properties
     *            defaults that determine the Trace settings for the current log
     *            session; when null they are loaded from the initialization file.
     */
    public static void startLogging(Properties properties) {

        startLogging(logFileBase + strings[86], properties);
    }
    /**
     * Begin a logging session with the given log file name and configuration.
     * When this function is called, any existing log session is terminated.
     *
     * @param fileName Trace file name.
     *
     * @param properties
     *            defaults that determine the Trace settings for the current log
     *            session; when null they are loaded from the initialization file.
     */
    public static void startLogging(String fileName , Properties properties) {
        try {

            // Terminate any existing log session
            stopLogging();

            // Configure the session
            if (properties == null) {
                try {
                    // Load properties from initialization file
                    File initFile = new File(strings[14]);
                    FileInputStream initInputStream = new FileInputStream(
                            initFile);
                    properties = new Properties();
                    properties.load(initInputStream);
                    initInputStream.close();
                }
                catch (Exception exception) {
                    // Quietly ignore exceptions reading properties
                    return;
                }
            }
            
            // Enable or disable console output
            Boolean consoleOutputEnabled = new Boolean(properties
                    .getProperty(strings[18], strings[12]).trim());
            destination.enableConsoleOutput(consoleOutputEnabled.booleanValue());

            // Enable/disable file output
            Boolean fileOutputEnabled = new Boolean(properties.getProperty(
                    strings[31], strings[9]).trim());
            Boolean append = new Boolean(properties
                    .getProperty(strings[66], strings[71]).trim());
            destination.enableFileOutput(fileOutputEnabled.booleanValue(), append.booleanValue());

            // Enable or disable info logging
            Boolean infoEnabled = new Boolean(
                    properties.getProperty(strings[45], strings[15]).trim());
            level.enableInfo(infoEnabled.booleanValue());

            // Enable or disable fine logging
            Boolean fineEnabled = new Boolean(
                    properties.getProperty(strings[1], strings[5]).trim());
            level.enableFine(fineEnabled.booleanValue());

            // Enable or disable error logging
            Boolean errorEnabled = new Boolean(properties.getProperty(
                    strings[68], strings[6]).trim());
            level.enableError(errorEnabled.booleanValue());

            // Enable or disable stack trace logging
            Boolean traceEnabled = new Boolean(properties.getProperty(
                    strings[70], strings[2]).trim());
            level.enableStackTrace(traceEnabled.booleanValue());

            // Get maximum file size in megabytes
            String maxFileSizeValue = properties
                    .getProperty(strings[59], "").trim();
            if (maxFileSizeValue == null || maxFileSizeValue.length() == 0)
                maxFileSizeValue = "";
            maxFileMegabytes = new Integer(maxFileSizeValue);

            // Get number of log file rolls to do
            String maxRollIndexValue = properties
                    .getProperty(strings[40], "").trim();
            if (maxRollIndexValue == null || maxRollIndexValue.length() == 0)
                maxRollIndexValue = "";
            maxRollIndex = new Integer(maxRollIndexValue);

            // Enable or disable assertions
            Boolean assertEnabled = new Boolean(properties.getProperty(
                    strings[52], strings[37]).trim());
            Assert.setEnabled(assertEnabled.booleanValue());

            // Enable or disable logging elements of format
            String formatProperty = properties.getProperty(strings[53],
                    strings[11]).trim();

            String maxLengthString = properties.getProperty(strings[0], "")
                    .trim();
            try {
                format.setContextWidth(Integer.parseInt(maxLengthString));
            }
            catch (Exception exception) {
            }

            // Enable or disable logging start time and date
            if (formatProperty.indexOf(strings[29]) != -1)
                format.enableDate(true);
            else
                format.enableDate(false);

            // Enable or disable logging time
            if (formatProperty.indexOf(strings[25]) != -1)
                format.enableTime(true);
            else
                format.enableTime(false);

            // Enable or disable logging thread name
            if (formatProperty.indexOf(strings[17]) != -1)
                format.enableThread(true);
            else
                format.enableThread(false);

            // Enable or disable logging context
            if (formatProperty.indexOf(strings[26]) != -1)
                format.enableContext(true);
            else
                format.enableContext(false);

            // Configure and enable or disable entry filters
            boolean filterEnabled = false;
            boolean filterExclusive = false;
            String filterProperty = properties.getProperty(
                    strings[44], strings[23]).trim();

            if (filterProperty.equalsIgnoreCase(strings[47])) {
                filterEnabled = true;
                filterExclusive = false;
            } else if (filterProperty.equalsIgnoreCase(strings[49])) {
                filterEnabled = true;
                filterExclusive = true;
            }

            Trace.filter.enableFilter(filterEnabled, filterExclusive);
            Trace.filter.setContextFilter(properties
                    .getProperty(strings[35], "")
                    .trim());
            Trace.filter.setMessageFilter(properties
                    .getProperty(strings[33], "")
                    .trim());

            // Configure the protocol stream pattern
            String streamPatternString = properties
                    .getProperty(strings[54]);
            try {
                if (streamPatternString != null)
                    streamPattern = Pattern.compile(streamPatternString);
            }
            catch (PatternSyntaxException exception) {
                // The user has input an invalid pattern. Log this condition
                // and ignore the pattern
                logMessage(strings[56]
                        + exception);
            }

            // Enable console logging as necessary
            if (consoleOutputEnabled.booleanValue()) {
                if (consoleWriter == null) {
                    OutputStreamWriter outputStream = new OutputStreamWriter(
                            System.out);
                    BufferedWriter bufferedWriter = new BufferedWriter(
                            outputStream);
                    consoleWriter = new PrintWriter(bufferedWriter, true);
                }
            }

            // Enable file logging as necessary
            if (fileOutputEnabled.booleanValue()) {
                if (fileWriter == null) {
                    try {
                        currentFile = new File(fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                currentFile, append.booleanValue());
                        BufferedOutputStream bufferedFileOutputStream = new BufferedOutputStream(
                                fileOutputStream);
                        fileIndex = 0;
                        fileWriter = new PrintWriter(bufferedFileOutputStream,
                                true);
                    }
                    catch (Exception exception) {
                        // Failed to establish file log
                        fileWriter = null;
                    }
                }
            }

            // Initialize date and time formats
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat(strings[27], Locale.getDefault());

            if (timeFormat == null)
                timeFormat = new SimpleDateFormat(strings[3], Locale.getDefault());

            // Log the session heading
            logMessage(strings[36]);

            Date now = new Date();
            logMessage(strings[60]
                    + dateFormat.format(now));
            logMessage(strings[58]);
            logMessage(strings[10]);
            logMessage(strings[8]);

            // Get and log the new session parameters

            logMessage(strings[7]
                    + System.getProperty(strings[48]));
            logMessage(strings[16]
                    + System.getProperty(strings[22]));
            logMessage(strings[64]
                    + System.getProperty(strings[55]));
            logMessage(strings[43]
                    + System.getProperty(strings[30]));
            logMessage(strings[50]
                    + System.getProperty(strings[62]));

            logMessage("");
            logMessage(strings[51]);
            logMessage(strings[57]);
            logMessage(strings[41]
                    + consoleOutputEnabled.toString());
            logMessage(strings[38]
                    + fileOutputEnabled.toString());
            logMessage(strings[65]
                    + append.toString());
            logMessage(strings[42]
                    + infoEnabled.toString());
            logMessage(strings[19]
                    + fineEnabled.toString());
            logMessage(strings[61]
                    + errorEnabled.toString());
            logMessage(strings[32]
                    + traceEnabled.toString());
            logMessage(strings[24]
                    + maxFileMegabytes);
            logMessage(strings[46]
                    + maxRollIndex);
            logMessage(strings[63]
                    + Trace.filter.isEnabled());

            if (Trace.filter.isEnabled()) {
                String exclusive = null;
                if (Trace.filter.isFilterExclusive()) {
                    exclusive = strings[39];
                }
                else {
                    exclusive = strings[21];
                }
                logMessage(strings[28]
                        + exclusive);
                logMessage(strings[13]
                        + Trace.filter.getContextFilter());
                logMessage(strings[34]
                        + Trace.filter.getMessageFilter());
            }

            logMessage(strings[20]
                    + ((streamPattern == null) ? "" : streamPattern.pattern()));
            logMessage(strings[69]);
            logMessage(strings[4]);
            logMessage(strings[67]);

        }
        catch (Exception exception) {

        }
    }

    /**
     * Get the full stream name.
     *
     * @param streamName
     * @param connection
     */
    public static String getFullStreamName(String streamName, Object connection) {
        return describeStream(streamName, connection)
                + streamDateFormat.format(new Date());
    }

    private static String describeStream(String streamName, Object connection) {
        if (connection == null)
            return streamName;

        if (connection instanceof Socket) {
            Socket socket = (Socket) connection;
            return streamName
                    + ""
                    + socket.getLocalAddress().getHostAddress()
                    + ""
                    + socket.getLocalPort()
                    + ""
                    + socket.getInetAddress().getHostAddress()
                    + ""
                    + socket.getPort();
        }
        return streamName
                + ""
                + connection;
    }

    /**
     * <p>
     * Indicate whether a protocol with the specified stream name and connection
     * should be logged.
     * <p>
     *
     * @param streamName
     *            The stream name used to match the regular expressions that
     *            allow protocol streams to be logged. This name will be used in
     *            the stream log name.
     * @param connection
     *            The current connection being used. This is also used in the
     *            stream log name.
     *
     * @return true if the stream should be logged; otherwise false.
     *
     */
    public static boolean isStreamLogged(String streamName, Object connection) {
        if (!isTraceEnabled())
            return false;

        if (isFiltered(streamName, ""))
            return false;

        if (streamPattern != null) {
            if (streamPattern.matcher(describeStream(streamName, connection))
                    .matches())
                return true;
        }

        return false;
    }

    /**
     * End the current logging session.
     *
     * This method can be called to terminate the current log session.
     */
    public static void stopLogging() {

        try {

            // Log the session termination
            logMessage(strings[75]);

            Date now = new Date();
            logMessage(strings[73]
                    + dateFormat.format(now));
            logMessage(strings[74]);
            logMessage("");

            // Close file output if necessary
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                    fileWriter = null;
                }
            }
            catch (Exception exception) {
            }

            // Drop console output if necessary
            try {
                if (consoleWriter != null) {
                    consoleWriter = null;
                }
            }
            catch (Exception exception) {
            }
            destination.enableConsoleOutput(false);
            destination.enableFileOutput(false, false);

        }
        catch (Exception exception) {
        }
        destination.enableConsoleOutput(false);
        destination.enableFileOutput(false, false);
    }

    /**
     * Write a log entry. Nothing is written when the context or event is null.
     *
     * @param context
     *            The context in which this entry was generated.
     * @param event
     *            The message of the entry.
     * @param isError
     *            true if the event is an error
     * @param throwable
     *            The throwable whose stack trace is written for errors; may be null.
     */
    private static void writeEntry(String context, String event,
            boolean isError, Throwable throwable) {
        try {
            // Verify trace is enabled
            if (!destination.isEnabled())
                return;

            // Analyze the level to see if we should log this entry; each category checks its own level
            if (!level.isInfoEnabled() && !level.isFineEnabled() && !level.isErrorEnabled())
                return;

            if (context == null || event == null)
                return;

            // Get the date/time
            Date date = new Date();

            // Build the log entry
            StringBuffer entry = new StringBuffer();

            // Append the date and time only to the entry
            if (format.isDateEnabled()) {
                entry.append(dateFormat.format(date));
                entry.append(" ");
            }
            if (format.isTimeEnabled()) {
                entry.append(timeFormat.format(date));
                entry.append(" ");
            }

            if (format.isThreadEnabled()) {
                entry.append(Thread.currentThread().getName());
                entry.append(" ");
            }

            // Append context to the entry
            if (format.isContextEnabled()) {
                int contextWidth = format.getContextWidth();
                if (contextWidth > 5) {
                    if (context.length() > contextWidth) {
                        String m = context.substring(0, contextWidth - 2);
                        context = m + strings[83];
                    }

                    while (context.length() < contextWidth)
                        context += " ";
                }

                entry.append("");
                entry.append(context);
                entry.append(strings[81]);
            }

            // Append the message to the entry
            String stackString = "";
            if (isError) {

                entry.append(strings[82]);
                entry.append(escapeNonPrintable(event.toUpperCase()));
                entry.append(strings[76]);

                /*
                 * Perform stack trace for this error when stack trace
                 * logging is enabled.
                 */
                if (level.isStackTraceEnabled()) {
                    StringWriter writer = new StringWriter();
                    PrintWriter printer = new PrintWriter(writer);
                    if (throwable == null)
                        throwable = new Throwable();

                    throwable.printStackTrace(printer);

                    stackString = strings[78] + writer.toString() +
                               strings[79];
                }
            }
            else {
                entry.append(strings[77]);
                entry.append(escapeNonPrintable(event));
            }

            if (consoleWriter != null) {
                if (destination.isConsoleOutputEnabled()) {

                    consoleWriter.println(entry.toString());

                    if (stackString.length() > 0) {

                        consoleWriter.println(stackString);
                    }
                }
            }

            // Submit the log entry
            if (fileWriter == null) {
                return;
            }

            // see if logging to a file is enabled
            if (!destination.isFileOutputEnabled()) {
                return;
            }

            // see if the file sizing is enabled
            if (maxFileMegabytes != 0) {
                // synchronize the file size check and
                // potential file roll
                synchronized (Trace.class) {
                    // get then length of the current file
                    if (currentFile.length() >= (long) maxFileMegabytes * bytesPerMegabyte - 100) {

                        close();
                        fileIndex += 1;

                        try {
                            // see if the max roll as been
                            if (fileIndex == maxRollIndex) {
                                // open main log file
                                currentFile = new File(logFileBase + strings[80]);
                                fileIndex = 0;

                            }
                            else {
                                // open one in the rolling files
                                currentFile = new File(logFileBase + fileIndex + strings[84]);
                            }
                            // create the random write file if it
                            // does not exist
                            new RandomAccessFile(currentFile, strings[85]).close();

                            // open the new file
                            FileOutputStream fileOutputStream = new FileOutputStream(
                                    currentFile, false);
                            BufferedOutputStream bufferedFileOutputStream = new BufferedOutputStream(
                                    fileOutputStream, 10);
                            fileWriter = new PrintWriter(bufferedFileOutputStream,
                                    true);
                        }
                        catch (IOException ioException) {
                            ioException.printStackTrace();
                            fileWriter = null;
                            return;
                        }

                    }

                }
            }

            // write to the log file, under the lock that guards a file roll
            synchronized (Trace.class) {
                fileWriter.println(entry.toString());

                if (stackString.length() > 0) {

                    fileWriter.println(stackString);
                }
            }

        }
        catch (Exception exception) {
        }
    }

    /**
     * Flush and close the current log file.
     */

    public static void close() {

        fileWriter.flush();
        fileWriter.close();

    }

    /**
     * Write an information category log entry
     *
     * @param context
     *            An abbreviation of the message context which
     *            is used for filtering.
     *
     * @param message
     *            The textual description of the log entry
     *
     */
    public static void logInfo(String context, String message) {
        // Verify trace is enabled
        if (!destination.isEnabled())
            return;

        // Verify logging information messages
        if (!level.isInfoEnabled())
            return;

        if (isFiltered(context, message))
            return;

        writeEntry(context, message, false, null);
    }

    /**
     * Write a fine category log entry
     *
     * The fine category is intended for providing a detailed trace message of
     * the internals of execution.
     *
     * @param context
     *            An abbreviation of the message context which
     *            is used for filtering.
     *
     * @param message
     *            The textual description of the log entry
     *
     */
    public static void logFine(String context, String message) {
        // Verify trace is enabled
        if (!destination.isEnabled())
            return;

        // Verify logging fine messages
        if (!level.isFineEnabled())
            return;

        if (isFiltered(context, message))
            return;

        writeEntry(context, message, false, null);
    }

    /**
     * Write an error log entry.
     *
     * <p>
     * The error category is intended for providing a detailed error when
     * exceptions are thrown. It may also write a stack trace.
     * </p>
     * 
     * @param context
     *            An abbreviation of the message context
     *            which is used for filtering.
     *
     * @param message
     *            The textual description of the log entry.
     *
     * @param throwable
     *            The throwable whose stack trace is logged; may be null.
     */

    public static void logError(String context, String message, Throwable throwable) {
        // Verify trace is enabled
        if (!destination.isEnabled())
            return;

        // Verify logging error messages
        if (!level.isErrorEnabled())
            return;

        if (isFiltered(context, message))
            return;

        writeEntry(context, message, true, throwable);
    }
    public static void logError(String context, String message)
    {
        logError(context, message,null);
    }
    /**
     * Write a message to the destinations. This method will write a message to
     * the log file and console without regard to what format or category the
     * message is.
     *
     * @param message
     *            The message to log
     */
    private static void logMessage(String message) {
        writeEntry("", message, false, null);
    }

    /**
     * Check to see if the current trace message should be filtered or not
     *
     * @param context
     *            The context of the trace message
     * @param message
     *            The message to check
     * @return true if the message is to be filtered, such that it should
     * not be written to the log
     */
    private static boolean isFiltered(String context, String message) {
        if (!filter.isEnabled())
            return false;

        String contextFilter = filter.getContextFilter().trim()
                .toUpperCase();
        String messageFilter = filter.getMessageFilter().trim()
                .toUpperCase();
        boolean isExclusive = filter.isFilterExclusive();
        boolean contextMatch = false;
        boolean messageMatch = false;

        if (contextFilter.length() > 0) {
            if (context.trim().toUpperCase().indexOf(contextFilter) != -1) {
                contextMatch = true;
            }
        }

        if (messageFilter.length() > 0) {
            if (message.trim().toUpperCase().indexOf(messageFilter) != -1)
                messageMatch = true;
        }

        if (isExclusive) {
            if (contextFilter.length() > 0 && messageFilter.length() > 0) {
                if (context.trim().toUpperCase().indexOf(contextFilter) != -1) {
                    if (message.trim().toUpperCase().indexOf(messageFilter) != -1)
                        return true;

                    return false;
                }

                return false;
            }
            else if (contextFilter.length() > 0) {
                if (context.trim().toUpperCase().indexOf(contextFilter) != -1)
                    return true;

                return false;
            }
            else if (messageFilter.length() > 0) {
                if (message.trim().toUpperCase().indexOf(messageFilter) != -1)
                    return true;

                return false;
            }

            return false;
        }
        else {
            if (contextFilter.length() > 0 && messageFilter.length() > 0) {
                if (context.trim().toUpperCase().indexOf(contextFilter) != -1) {
                    if (message.trim().toUpperCase().indexOf(messageFilter) != -1)
                        return false;

                    return true;
                }

                return true;
            }
            else if (contextFilter.length() > 0) {
                if (context.trim().toUpperCase().indexOf(contextFilter) != -1)
                    return false;

                return true;
            }
            else if (messageFilter.length() > 0) {
                if (message.trim().toUpperCase().indexOf(messageFilter) != -1)
                    return false;

                return true;
            }

            return false;
        }
    }

    /**
     * Escape non-printable characters in the given string. Any character whose
     * low byte is not printable in the ASCII character set between space and
     * tilde (0x20 and 0x7e) is replaced with an escaped hex representation.
     *
     * @param value
     *            The string to evaluate
     *
     * @return a copy of the value with escaped non-printable characters
     */
    private static String escapeNonPrintable(String value) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            int c = value.charAt(i) & 0x00ff;

            /*
             * If the current character is printable then copy it;
             * otherwise, add an escaped representation
             */
            if (c >= 0x20 && c < 0x7f)
                buffer.append(value.charAt(i));
            else {
                String hexCode = Integer.toHexString(c);
                if (hexCode.length() == 1)
                    hexCode = ("" + hexCode);

                buffer.append(strings[72]);
                buffer.append(hexCode.toUpperCase());
                buffer.append("");
            }
        }

        return buffer.toString();
    }

    /**
     * Determine if logging is enabled: the destination must be enabled and
     * the info level must be active.
     *
     * @return true if logging is enabled.
     */
    public static boolean isTraceEnabled() {
        if (!destination.isEnabled())
            return false;

        if (level.isInfoEnabled())
            return true;

        return false;
    }
    public static int counter;
    
    
    
    private static final String [] strings = {
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
    	   decodeStrings(xorChars("")), decodeStrings(xorChars(""))
       };

    private static char[] xorChars(String str){
        char [] chs = str.toCharArray();
        if (chs.length == 1) {
            chs[0] ^= 'w';
        }
        return chs;
     }

     private static String decodeStrings(char[] chs)  {
        int size = chs.length;
        for (int i = 0; size > i; i++) {
           switch (i % 5) {
	   case 0:
	    chs[i] = (char) (chs[i] ^ '\016');
	   break;
	   case 1:
	    chs[i] = (char) (chs[i] ^ '(');
	   break;
	   case 2:
	    chs[i] = (char) (chs[i] ^ 'c');
	   break;
	   case 3:
	    chs[i] = (char) (chs[i] ^ '\007');
	   break;
	   default:
	    chs[i] = (char) (chs[i] ^ 'w');
      }
   }
   return new String(chs).intern();
    }
}
