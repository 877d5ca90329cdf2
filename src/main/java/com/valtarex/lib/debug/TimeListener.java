package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeListener implements ActionListener
{
    private final JDialogTraceSettings dialog;

    TimeListener(JDialogTraceSettings dialog)
    {
        this.dialog = dialog;
    }

    // Empty implementation: the dialog has no handler for this box
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }
}
