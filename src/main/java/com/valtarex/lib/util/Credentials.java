/*
 * Holds a username/password pair plus arbitrary named attributes. Both are reached through one
 * attribute API. setAttribute sends names matching s_strings[0] or s_strings[1] to the
 * UsernamePassword and stores any other name in a Hashtable. getAttribute answers names matching
 * s_strings[3] or s_strings[2] from the username and password and looks up all others in the
 * table. The static initializer builds s_strings and the four public name constants before any
 * instance exists.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Maintains a collection of common protocol credentials such as username, 
 * password, and attributes.
 */
public class Credentials
{
    public static final String USERNAME;
    public static final String PASSWORD;
    public static final String SSH2_PRIVATE_KEY;
    public static final String SSH2_PASS_PHRASE;
    /**
     * Handed out as is by getUsernamePassword and replaced wholesale by setCredentials, so changes
     * through a caller's reference show up here.
     */
    private UsernamePassword usernamePassword = new UsernamePassword();
    /**
     * A Hashtable, so setAttribute with a null value for an ordinary name throws
     * NullPointerException instead of storing it.
     */
    private Hashtable attributes = new Hashtable();

    static
    {
        // s_strings is declared at the end of the class, but as a static final field it is
        // assigned here, before the constants below.
        s_strings = new String[] 
        {
        	xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars(""))
        };

        SSH2_PRIVATE_KEY    = xorDecode(xorChars(""));
        USERNAME            = xorDecode(xorChars(""));
        SSH2_PASS_PHRASE    = xorDecode(xorChars(""));
        PASSWORD            = xorDecode(xorChars(""));
    }
    
    public Credentials()
    {
        //do nothing
    }
    
    public Credentials(String username,String password)
    {
        this.usernamePassword.setUsernamePassword(username,password);
    }
    /**
     * Creates a copy of these credentials. String attribute values are
     * copied, other attribute values are shared with the copy.
     */
    @Override
    public Object clone()
    {
        // Copying the username and password into new String objects needs both to be non-null; the
        // attributes are then replayed through setAttribute.
        Credentials clone = new Credentials(new String(getUsername()),new String(getPassword()));
        
        Enumeration e = attributes.keys();
        
        while(e.hasMoreElements())
        {
            Object key = e.nextElement();
            Object value = attributes.get(key);
            
            if(value != null)
            {
                // Strings are copied into new objects; any other value is shared, so mutating it
                // affects both copies.
                if(value instanceof String)
                {
                    clone.setAttribute((String)key,new String((String)value));
                }
                else
                {//Don't know how to deep copy an arbitrary object
                    clone.setAttribute((String)key,value);
                }
            }
            else
            {//null value so just copy reference
                clone.setAttribute((String)key,value);
            }
        }
        
        return clone;
    }
    /*
     * Attribute methods
     * */
    
    public void setAttribute(String attribute, Object value)
    {
        // The name must be non-null, since equals is called on it. For a routed name the value's
        // toString() is stored, so the value must be non-null too.
        if(attribute.equals(s_strings[0]))
        {
            usernamePassword.setUsername(value.toString());
            return;
        }
        if(attribute.equals(s_strings[1]))
        {
            usernamePassword.setPassword(value.toString());
            return;
        }
        
        attributes.put(attribute, value);
    }

    public Object getAttribute(String attribute)
    {
        // Names that match neither routed name fall through to the table and return null when
        // absent.
        if(attribute.equals(s_strings[3]))
        {
            return getUsername();
        }
        else if(attribute.equals(s_strings[2]))
        {
            return getPassword();
        }
        else
        {
            return attributes.get(attribute);            
        }
    }
    
    public String getAttributeAsString(String key)
    {
    	Object attri = getAttribute(key);
    	
    	// A missing attribute gives null here rather than the text "null" from toString.
    	if(attri == null)
    	{
    		return null;
    	}
    	
        return attri.toString();
    }
    
    public String getAttributeAsString(String attribute, String defaultValue)
    {   
        String retValue = getAttributeAsString(attribute);
        
        // For example, an absent key with default "22" returns "22", and a stored Integer 2222
        // returns "2222".
        if(retValue == null)
        {
            retValue = defaultValue;
        }
        
        return retValue;
        
    }
    
    /*
     * Username and password methods
     * */
    
    public void setCredentials(UsernamePassword credentials)
    {
        this.usernamePassword = credentials;
    }
    
    public UsernamePassword getUsernamePassword()
    {
        return usernamePassword;
    }
    public String getUsername()
    {
        return usernamePassword.getUsername();
    }
    public String getPassword()
    {
        return usernamePassword.getPassword();
    }
    public void setUsernamePassword(String username, String password)
    {
        usernamePassword.setUsernamePassword(username, password);
    }
    public void clearCredentials()
    {
        // Resets to empty strings rather than null, so getUsername() afterwards returns "". Table
        // attributes are removed as well.
        usernamePassword.setUsernamePassword("","");
        attributes.clear();
    }

    private static char[] xorChars(String s)
    {
        char[] aChars = s.toCharArray();
        if (aChars.length == 1)
        {
            aChars[0] ^= 0x12;
        }
        return aChars;
    }

    // XOR-decodes the characters with a repeating five value key
    private static String xorDecode(char[] aChars)
    {
        // Each character is XORed with the key value at its index mod 5. The result is interned,
        // so equal outputs are the same String instance.
        for (int i = 0, r = aChars.length; i < r; i++)
        {
            aChars[i] ^= new int[] { 0x60, 0x2c, 0x46, 0x29, 0x12 }[i % 5];
        }
        return new String(aChars).intern();
    }

    /**
     * Read by setAttribute and getAttribute to decide which names go to the username and password
     * instead of the table.
     */
    private static final String[] s_strings;

}
