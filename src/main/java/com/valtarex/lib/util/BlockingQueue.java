/*
 * FIFO queue of objects backed by a Vector whose monitor handles all blocking. add appends and
 * wakes one waiter. remove() waits without limit until an element exists. remove(long) waits at
 * most once for the given time and reports timeout, interruption or a vanished element as
 * ExceptionNoValue. The index-based accessors lock the same vector, so they are consistent with
 * the blocking calls.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

public class BlockingQueue
{
    /**
     * Protected, so subclasses share this vector and must lock it in the same way to keep waiters
     * informed.
     */
    protected Vector m_vQueue = new Vector();

    public Object remove() throws InterruptedException
    {
        synchronized (m_vQueue) // Thread blocks here
        {
            // A loop instead of a single test recovers from spurious wake-ups and from another
            // remover taking the element first.
            while (m_vQueue.isEmpty()) // Exits when an object 
            {
                m_vQueue.wait(); // is added to the first
            }

            Object first = m_vQueue.firstElement();
            // first is the element at index 0, so removing its first match removes the head.
            m_vQueue.removeElement(first);
            return first;
        }
    }

    public Object remove(long i_lMillisecTimeout) throws ExceptionNoValue, ExceptionInvalidArgument
    {
        // Zero is rejected because Object.wait(0) would wait forever; a negative value reaches
        // wait, which throws IllegalArgumentException that is not caught here.
        if(i_lMillisecTimeout == 0)
        {
            Trace.logError(strings[5], strings[2]);
            throw new ExceptionInvalidArgument(strings[3]);
        }
        
        boolean b_timeout = false;
        
        try
        {
            synchronized (m_vQueue) // Thread blocks here
            {
                // Only one wait is made, so an early wake-up that still finds the queue empty is
                // treated as a timeout.
                if (m_vQueue.isEmpty()) // Exits when an object is added to the first or our timeout expires
                {
                    m_vQueue.wait(i_lMillisecTimeout); 
                  
                    if(m_vQueue.isEmpty())
                    {
                        b_timeout = true;
                    }
                }
            }
            if(b_timeout)
            {
                throw new ExceptionNoValue();
            }
            
            // The lock was released between the blocks, so another thread may have taken the
            // element; firstElement then throws NoSuchElementException, which is turned into
            // ExceptionNoValue below.
            synchronized (m_vQueue)
            {
                Object first = m_vQueue.firstElement();
                m_vQueue.removeElement(first);
                return first;
            }
        }
        catch(InterruptedException ie)
        {
            Trace.logError(strings[4], strings[6] + ie);
            throw new ExceptionNoValue();
        }
        catch(NoSuchElementException nsee)
        {
            Trace.logError(strings[0], strings[1] + nsee);
            throw new ExceptionNoValue();
        }
    }

    public void add(Object obj)
    {
        synchronized (m_vQueue)
        {
            m_vQueue.addElement(obj);
            // One notify matches one added element and wakes a single waiting remover.
            m_vQueue.notify();
        }
    }

    /**
     * Vector's own methods lock the same monitor, so this and size() need no extra block, though
     * the result can change at once.
     */
    public boolean isEmpty()
    {
        return m_vQueue.isEmpty();
    }

    public int size()
    {
        return m_vQueue.size();
    }

    /**
     * An index outside the current size makes Vector throw ArrayIndexOutOfBoundsException.
     */
    public void removeElementAt(int index)
    {
        synchronized (m_vQueue)
        {
            m_vQueue.removeElementAt(index);
        }
    }

    public Object elementAt(int index)
    {
        synchronized (m_vQueue)
        {
            return m_vQueue.elementAt(index);
        }
    }

    public boolean removeElement(Object obj)
    {
        synchronized (m_vQueue)
        {
            return m_vQueue.removeElement(obj);
        }
    }

    private static char[] xorChars(String s)
    {
        char[] aChars = s.toCharArray();
        if (aChars.length == 1)
        {
            aChars[0] ^= 0x79;
        }
        return aChars;
    }

    // XOR-decodes the characters with a repeating five value key
    private static String xorDecode(char[] aChars)
    {
        for (int i = 0, r = aChars.length; i < r; i++)
        {
            aChars[i] ^= new int[] { 0x34, 0x19, 0x63, 0x5e, 0x79 }[i % 5];
        }
        return new String(aChars).intern();
    }

    private static final String[] strings =
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

}
