/*
 * Keeps a bounded stock of ready 2048-bit key pairs so callers can take one without waiting for
 * generation. The constructor starts a low-priority daemon thread in run(), which creates pairs
 * from a generator seeded by PKIHelper.getSecureRandom() and adds each one once the pool is below
 * PKIHelper.getKeyPoolSize(). takeKeyPairFrom blocks until a pair is available. All access locks
 * the keyPairs list, and its monitor carries every wait and notify between the producer and its
 * takers.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class RsaKeyPool2048 implements Runnable
{
    /**
     * FIFO of generated KeyPair objects, also the monitor for all waiting and signalling.
     */
    private LinkedList keyPairs = new LinkedList();

    RsaKeyPool2048()
    {
        // The daemon flag lets the JVM exit while generation is still running; minimum priority
        // yields to other threads.
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private KeyPair takeKeyPair()
    {
        synchronized (keyPairs)
        {
            // The loop rechecks the size after each wake-up because a competing taker may have
            // emptied the list first.
            while (keyPairs.size() == 0)
            {
                try
                {
                    keyPairs.wait();
                }
                catch (InterruptedException ex)
                {
                    // caught/ignored, try it again
                }
            }
            KeyPair kp = (KeyPair) keyPairs.removeFirst();
            keyPairs.notify(); // we must have removed one so inform adding thread
            return kp;
        }
    }

    private void addKeyPair(KeyPair keyPair)
    {
        synchronized (keyPairs)
        {
            keyPairs.addLast(keyPair);
            // Wakes all blocked takers; each rechecks the size, so only as many proceed as there
            // are pairs.
            keyPairs.notifyAll();
        }
    }

    @Override
    public void run()
    {
        KeyPairGenerator keyPairGenerator = null;
        try
        {
            // The generator name comes from strings[1]; when it is unsupported, the failure is
            // logged and the thread returns, leaving the pool empty.
            keyPairGenerator = KeyPairGenerator.getInstance(strings[1]);
        }
        catch (NoSuchAlgorithmException ex)
        {
            Trace.logError(strings[0], strings[2], ex);
            return;
        }
        keyPairGenerator.initialize(2048, PKIHelper.getSecureRandom());

        while (true)
        {
            KeyPair keyPair = null;
            try
            {
                // An exception here is rethrown and ends the producer thread, so the pool stops
                // refilling.
                keyPair = keyPairGenerator.generateKeyPair();
            }
            catch (Exception ex)
            {
                throw new IllegalArgumentException(ex.getMessage());
            }
            // The size check and the add happen under one lock, and addKeyPair re-enters it. With
            // a pool size of 3 and 3 stored, the producer waits until a take leaves 2, then adds
            // one.
            synchronized (keyPairs)
            {
                // wait until the pool has room for another key pair
                while (keyPairs.size() >= PKIHelper.getKeyPoolSize())
                {
                    try
                    {
                        keyPairs.wait();
                    }
                    catch (InterruptedException ex)
                    {
                        // so what, lets carry on ...
                    }
                }
                addKeyPair(keyPair);
            }
        }
    }

    static KeyPair takeKeyPairFrom(RsaKeyPool2048 pool)
    {
        return pool.takeKeyPair();
    }

    private static char[] xorChars(String s)
    {
        char[] aChars = s.toCharArray();
        if (aChars.length == 1)
        {
            aChars[0] ^= 0x20;
        }
        return aChars;
    }

    // XOR-decodes the characters with a repeating five value key
    private static String xorDecode(char[] aChars)
    {
        for (int i = 0, r = aChars.length; i < r; i++)
        {
            aChars[i] ^= new int[] { 0x5b, 0x27, 0x2a, 0x60, 0x20 }[i % 5];
        }
        return new String(aChars).intern();
    }

    private static final String[] strings =
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

}
