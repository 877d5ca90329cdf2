/*
 * Button listener that hands its click to the dialog's closeDialog, passing the event along
 * unchanged.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without saving.
 */
class CancelListener implements ActionListener
{
    private final JDialogTraceSettings dialog;

    CancelListener(JDialogTraceSettings dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.closeDialog(e);
    }
}
