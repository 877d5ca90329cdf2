/*
 * Checks that ClassLoading.forName consults the current thread's context class loader. The test
 * compiles a class at run time into a temporary folder that only a URLClassLoader can see, and
 * checks that an unknown name throws ClassNotFoundException.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoadingTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void forNameFindsAClassOnlyTheContextClassLoaderSees() throws Exception
    {
        File source = folder.newFile("OnlyInContext.java");
        Files.write(source.toPath(), "public class OnlyInContext {}".getBytes());
        // The system compiler is available only on a JDK; run returns 0 when compilation succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));

        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // The compiled class is in the default package and off the test class path, so only this
        // loader can define it.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }))
        {
            thread.setContextClassLoader(loader);
            // The loaded class must report this loader, proving forName went through the context
            // loader.
            assertEquals(loader, ClassLoading.forName("OnlyInContext").getClassLoader());
        }
        finally
        {
            // Restores the previous context loader even on failure, so later tests on this thread
            // are unaffected.
            thread.setContextClassLoader(previous);
        }
    }

    @Test(expected = ClassNotFoundException.class)
    public void forNameOfAnUnknownClassThrows() throws Exception
    {
        ClassLoading.forName("com.valtarex.lib.util.NoSuchClass");
    }
}
