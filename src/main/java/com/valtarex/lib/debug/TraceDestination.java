package com.valtarex.lib.debug;

/**
 * Where Trace writes its entries: the console, a file, or both.
 */
class TraceDestination
{
    private boolean consoleOutput = false;
    private boolean fileOutput = false;

    void enableConsoleOutput(boolean enable)
    {
        consoleOutput = enable;
    }

    // Trace itself opens the file for appending or not
    void enableFileOutput(boolean enable, boolean append)
    {
        fileOutput = enable;
    }

    boolean isConsoleOutputEnabled()
    {
        return consoleOutput;
    }

    boolean isFileOutputEnabled()
    {
        return fileOutput;
    }

    /**
     * @return true while console or file output is enabled
     */
    boolean isEnabled()
    {
        return consoleOutput || fileOutput;
    }
}
