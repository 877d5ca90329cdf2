/*
 * A mutable holder for a username and a password. Setters store values as given, with no null
 * check.
 */
package com.valtarex.lib.util;

/**
 * A username and password pair; both start empty.
 */
public class UsernamePassword
{
    private String username = "";
    private String password = "";

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Replaces both values in one call.
     */
    public void setUsernamePassword(String username, String password)
    {
        this.username = username;
        this.password = password;
    }
}
