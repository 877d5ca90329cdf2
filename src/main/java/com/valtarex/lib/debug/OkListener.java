/*
 * Button listener that hands its click to the dialog's saveSettingsAndClose, passing the event
 * along unchanged.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the settings and closes the dialog.
 */
class OkListener implements ActionListener
{
    private final JDialogTraceSettings dialog;

    OkListener(JDialogTraceSettings dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.saveSettingsAndClose(e);
    }
}
