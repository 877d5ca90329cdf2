/*
 * Checks that TraceWriter and TraceOutputStream pass every write through, in order, to the target
 * they wrap, and that closing them closes that target. Each target is subclassed so that its close
 * records the call in a flag.
 */
package com.valtarex.lib.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.junit.Test;

public class TraceWriterTest
{
    @Test
    public void traceWriterPassesOutputOnAndClosesTheWriter() throws Exception
    {
        // A one-element array, because the anonymous subclass can capture only an effectively
        // final variable yet must change the flag.
        boolean[] closed = { false };
        StringWriter target = new StringWriter()
        {
            @Override
            public void close()
            {
                closed[0] = true;
            }
        };
        TraceWriter writer = new TraceWriter("stream", null, target);
        writer.write("abc");
        writer.write('d');
        // Offset 1, length 2 of "xefx" is "ef", which completes "abcdef".
        writer.write("xefx", 1, 2);
        writer.close();

        assertEquals("abcdef", target.toString());
        assertTrue(closed[0]);
    }

    @Test
    public void traceOutputStreamPassesBytesOnAndClosesTheStream() throws Exception
    {
        boolean[] closed = { false };
        ByteArrayOutputStream target = new ByteArrayOutputStream()
        {
            @Override
            public void close()
            {
                closed[0] = true;
            }
        };
        TraceOutputStream stream = new TraceOutputStream("stream", null, target);
        stream.write(new byte[] { 1, 2 });
        stream.write(3);
        // Offset 1, length 1 of {9, 4, 9} picks only the 4, giving {1, 2, 3, 4} in all.
        stream.write(new byte[] { 9, 4, 9 }, 1, 1);
        stream.close();

        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, target.toByteArray());
        assertTrue(closed[0]);
    }
}
