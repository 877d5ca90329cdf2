/*
 * Holds the filter settings for trace entries: an on/off flag, an exclusive flag and two filter
 * strings. The strings start empty rather than null, and the setters store whatever they get
 * without checks.
 */
package com.valtarex.lib.debug;

/**
 * The context and message filters that select Trace entries.
 */
class TraceFilter
{
    private boolean enabled = false;
    private boolean exclusive = false;
    private String contextFilter = "";
    private String messageFilter = "";

    /**
     * Both flags are set in one call, so enabling the filter always restates whether it is
     * exclusive.
     */
    void enableFilter(boolean enable, boolean isExclusive)
    {
        enabled = enable;
        exclusive = isExclusive;
    }

    void setContextFilter(String filter)
    {
        contextFilter = filter;
    }

    void setMessageFilter(String filter)
    {
        messageFilter = filter;
    }

    boolean isEnabled()
    {
        return enabled;
    }

    boolean isFilterExclusive()
    {
        return exclusive;
    }

    String getContextFilter()
    {
        return contextFilter;
    }

    String getMessageFilter()
    {
        return messageFilter;
    }
}
