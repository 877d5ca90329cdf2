/*
 * Checks that Patch.fixNonResizableDlg sizes a non-resizable dialog to its preferred size and
 * leaves it non-resizable.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.junit.Test;

public class PatchTest
{
    @Test
    public void fixNonResizableDlgPacksAndKeepsTheDialogFixed()
    {
        // Creating a JDialog needs a graphics environment; the test fails when run headless.
        JDialog dialog = new JDialog();
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(320, 140));
        dialog.getContentPane().add(content);
        dialog.setResizable(false);
        try
        {
            new Patch().fixNonResizableDlg(dialog);
            // Size equal to the preferred size shows the dialog was sized to fit its 320 by 140
            // content.
            assertEquals(dialog.getPreferredSize(), dialog.getSize());
            assertFalse(dialog.isResizable());
        }
        finally
        {
            // Disposes in finally so the native window is released even when an assertion fails.
            dialog.dispose();
        }
    }
}
