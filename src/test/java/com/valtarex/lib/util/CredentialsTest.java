/*
 * Checks that a cloned Credentials keeps username, password and attributes after the original is
 * cleared.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CredentialsTest
{
    @Test
    public void cloneCopiesAndClearCredentialsEmpties()
    {
        Credentials credentials = new Credentials("alice", "secret");
        credentials.setAttribute("host", "example.test");

        Credentials copy = (Credentials) credentials.clone();
        // Clearing after cloning shows the copy doesn't depend on storage that clearCredentials
        // empties.
        credentials.clearCredentials();

        assertEquals("alice", copy.getUsername());
        assertEquals("secret", copy.getPassword());
        assertEquals("example.test", copy.getAttributeAsString("host"));
        // Cleared credentials hold empty strings, not null, while the cleared attribute reads as
        // null.
        assertEquals("", credentials.getUsername());
        assertEquals("", credentials.getPassword());
        assertNull(credentials.getAttribute("host"));
    }
}
