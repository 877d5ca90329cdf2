/*
 * Shows a dialog that edits trace logging settings held in one static Properties object shared by
 * every instance. The constructor builds the widgets through initComponents, then reads each
 * setting from that object, using a fallback value when a key is absent, and copies it into a
 * check box, text field or combo box selection. saveSettingsAndClose goes the other way: it writes
 * each widget's state back into the same object, passes the object to Trace.startLogging and
 * disposes the dialog. closeDialog disposes the dialog without writing anything. Property keys,
 * fallback values and resource keys come from the encodedStrings table, which fromXorChars fills
 * once at class load.
 */
package com.valtarex.lib.debug;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogTraceSettings extends JDialog {
    /** @exclude */
    public static final String CNAME = fromXorChars(toXorChars("")); //$NON-NLS-1$

    /** @exclude */
    private static final String[] encodedStrings = new String[] {
        fromXorChars(toXorChars("")), // 0 
        fromXorChars(toXorChars("")), // 1 
        fromXorChars(toXorChars("")), // 2 
        fromXorChars(toXorChars("")), // 3 
        fromXorChars(toXorChars("")), // 4 
        fromXorChars(toXorChars("")), // 5 
        fromXorChars(toXorChars("")), // 6 
        fromXorChars(toXorChars("")), // 7 
        fromXorChars(toXorChars("")), // 8 
        fromXorChars(toXorChars("")), // 9 
        fromXorChars(toXorChars("")), // 10 
        fromXorChars(toXorChars("")), // 11 
        fromXorChars(toXorChars("")), // 12 
        fromXorChars(toXorChars("")), // 13 
        fromXorChars(toXorChars("")), // 14 
        fromXorChars(toXorChars("")), // 15 
        fromXorChars(toXorChars("")), // 16 
        fromXorChars(toXorChars("")), // 17 
        fromXorChars(toXorChars("")), // 18 
        fromXorChars(toXorChars("")), // 19 
        fromXorChars(toXorChars("")), // 20 
        fromXorChars(toXorChars("")), // 21 
        fromXorChars(toXorChars("")), // 22 
        fromXorChars(toXorChars("")), // 23 
        fromXorChars(toXorChars("")), // 24 
        fromXorChars(toXorChars("")), // 25 
        fromXorChars(toXorChars("")), // 26 
        fromXorChars(toXorChars("")), // 27 
        fromXorChars(toXorChars("")), // 28 
        fromXorChars(toXorChars("")), // 29 
        fromXorChars(toXorChars("")), // 30 
        fromXorChars(toXorChars("")), // 31 
        fromXorChars(toXorChars("")), // 32 
        fromXorChars(toXorChars("")), // 33 
        fromXorChars(toXorChars("")), // 34 
        fromXorChars(toXorChars("")), // 35 
        fromXorChars(toXorChars("")), // 36 
        fromXorChars(toXorChars("")), // 37 
        fromXorChars(toXorChars("")), // 38 
        fromXorChars(toXorChars("")), // 39 
        fromXorChars(toXorChars("")), // 40 
        fromXorChars(toXorChars("")), // 41 
        fromXorChars(toXorChars("")), // 42 
        fromXorChars(toXorChars("")), // 43 
        fromXorChars(toXorChars("")), // 44 
        fromXorChars(toXorChars("")), // 45 
        fromXorChars(toXorChars("")), // 46 
        fromXorChars(toXorChars("")), // 47 
        fromXorChars(toXorChars("")), // 48 
        fromXorChars(toXorChars("")), // 49 
        fromXorChars(toXorChars("")), // 50 
        fromXorChars(toXorChars("")), // 51 
        fromXorChars(toXorChars("")), // 52 
        fromXorChars(toXorChars("")), // 53 
        fromXorChars(toXorChars("")), // 54 
        fromXorChars(toXorChars("")), // 55 
        fromXorChars(toXorChars("")), // 56 
        fromXorChars(toXorChars("")), // 57 
        fromXorChars(toXorChars("")), // 58 
        fromXorChars(toXorChars("")), // 59 
        fromXorChars(toXorChars("")), // 60 
        fromXorChars(toXorChars("")), // 61 
        fromXorChars(toXorChars("")), // 62 
        fromXorChars(toXorChars("")), // 63 
        fromXorChars(toXorChars("")), // 64 
        fromXorChars(toXorChars("")), // 65 
        fromXorChars(toXorChars("")), // 66 
        fromXorChars(toXorChars("")), // 67 
        fromXorChars(toXorChars("")), // 68 
        fromXorChars(toXorChars("")), // 69 
        fromXorChars(toXorChars("")), // 70 
        fromXorChars(toXorChars("")), // 71 
        fromXorChars(toXorChars("")), // 72 
        fromXorChars(toXorChars("")), // 73 
        fromXorChars(toXorChars("")), // 74 
        fromXorChars(toXorChars("")), // 75 
        fromXorChars(toXorChars("")), // 76 
        fromXorChars(toXorChars("")), // 77 
        fromXorChars(toXorChars("")), // 78 
        fromXorChars(toXorChars("")), // 79 
        fromXorChars(toXorChars("")), // 80 
        fromXorChars(toXorChars("")), // 81 
        fromXorChars(toXorChars("")), // 82 
    };

    /**
     * Static, so the resource bundle is resolved once per class load; every label, button text,
     * border title and combo box item is fetched through it with getString.
     */
    static ResourceManager res = ResourceManager.getManager(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    /**
     * Each GridBagLayout is given to exactly one panel in initComponents; sharing one layout
     * between two containers would mix their constraints.
     */
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelFilters = new JPanel();
    JPanel jPanelOutputFields = new JPanel();
    JPanel jPanelDestination = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxContext = new JCheckBox();
    JCheckBox jCheckBoxTime = new JCheckBox();
    JPanel panel1 = new JPanel();
    JCheckBox jCheckBoxDate = new JCheckBox();
    JCheckBox jCheckBoxAppendFile = new JCheckBox();
    JCheckBox jCheckBoxOutputFile = new JCheckBox();
    JCheckBox jCheckBoxOutputConsole = new JCheckBox();
    JTextField jTextFieldMessage = new JTextField();
    JTextField jTextFieldContext = new JTextField();
    JTextField jTextFieldContextWidth = new JTextField();
    JLabel jLabelMessage = new JLabel();
    JLabel jLabelContext = new JLabel();
    JLabel jLabelFilter = new JLabel();
    JLabel jLabelContextWidth = new JLabel();
    JComboBox jComboBoxFilter = new JComboBox();
    JPanel jPanelDebugLevel = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * The first three borders are created in initComponents with an etched edge and a resource
     * title; titledBorder4 starts with an empty title that is filled in later.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JCheckBox jCheckBoxInfo = new JCheckBox();
    JCheckBox jCheckBoxError = new JCheckBox();
    JCheckBox jCheckBoxStack = new JCheckBox();
    /**
     * Static store read by every constructor and written by saveSettingsAndClose, so values saved
     * from one dialog become the starting values of the next dialog opened in the same JVM.
     */
    static Properties m_propertiesTrace = new Properties();

    /**
     * Class Constructor.
     */
    public JDialogTraceSettings(Frame frame, String title, boolean modal) {
        // A null frame, as main passes, gives the dialog a shared hidden owner, as JDialog does
        // for any null Frame.
        super(frame, title, modal);

        // Any exception from building or loading is printed and swallowed, so a failure leaves a
        // partly filled dialog that is never packed rather than a failed construction.
        try {
            // Must run before the loading below, because the loaded values overwrite defaults that
            // initComponents sets, such as the context width text.
            initComponents();

            /* To display in the combo box */
            jComboBoxFilter.addItem(res.getString(encodedStrings[58]));
            // Items are added in a fixed order, and the filter selection below depends on it:
            // index 0 is the fallback, and indices 1 and 2 match the two recognised filter values.
            jComboBoxFilter.addItem(res.getString(encodedStrings[69]));
            jComboBoxFilter.addItem(res.getString(encodedStrings[76]));

            /* Set the trace level and output destination flags */
            Boolean fileUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[66], encodedStrings[80]).trim());
            // new Boolean(String) is true only when the trimmed text equals "true" ignoring case;
            // any other text, such as "yes" or "1", gives false.
            Boolean consoleUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[59], encodedStrings[64]).trim());
            Boolean appendUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[75], encodedStrings[70]).trim());
            Boolean infoUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[60], encodedStrings[61]).trim());
            Boolean errorUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[57], encodedStrings[71]).trim());
            Boolean stackUsage = new Boolean(m_propertiesTrace.getProperty(encodedStrings[74], encodedStrings[73]).trim());
            // The width is kept as raw text with an empty fallback and is not parsed, so a
            // non-numeric value is shown unchanged.
            String contextWidth = m_propertiesTrace.getProperty(encodedStrings[78], "").trim();
            // The format is one string searched for three markers below; the markers may appear in
            // any order and together in one value.
            String contextFormat = m_propertiesTrace.getProperty(encodedStrings[82], encodedStrings[63]).trim();

            /* Initialize checkboxes for destination output */
            jCheckBoxOutputConsole.setSelected(consoleUsage.booleanValue());
            jCheckBoxOutputFile.setSelected(fileUsage.booleanValue());
            // Each check box takes its state only from the matching Boolean above, so unknown text
            // in the properties shows as unchecked.
            jCheckBoxAppendFile.setSelected(appendUsage.booleanValue());

            /* Initialize checkboxes for valid debugging levels */
            jCheckBoxInfo.setSelected(infoUsage.booleanValue());
            jCheckBoxError.setSelected(errorUsage.booleanValue());
            jCheckBoxStack.setSelected(stackUsage.booleanValue());

            /* Initialize output context fields */
            jTextFieldContextWidth.setText(contextWidth);

            // indexOf is a substring test, so the date box is checked whenever its marker appears
            // anywhere in the format, whatever else surrounds it.
            if (contextFormat.indexOf(encodedStrings[65]) != -1) {
                jCheckBoxDate.setSelected(true);
            } else {
                jCheckBoxDate.setSelected(false);
            }

            if (contextFormat.indexOf(encodedStrings[68]) != -1) {
                jCheckBoxTime.setSelected(true);
            } else {
                jCheckBoxTime.setSelected(false);
            }

            if (contextFormat.indexOf(encodedStrings[81]) != -1) {
                jCheckBoxContext.setSelected(true);
            } else {
                jCheckBoxContext.setSelected(false);
            }

            /* Initialize filter fields */
            String filterType = m_propertiesTrace.getProperty(encodedStrings[56], encodedStrings[72]).trim();

            // The comparison ignores case and uses the trimmed value, so surrounding spaces or a
            // change of case in the stored filter type still select the same item.
            if (filterType.equalsIgnoreCase(encodedStrings[62])) {
                jComboBoxFilter.setSelectedIndex(1);
            } else if (filterType.equalsIgnoreCase(encodedStrings[79])) {
                jComboBoxFilter.setSelectedIndex(2);
            } else {
                // Any unrecognised or missing filter type falls back to the first combo box item.
                jComboBoxFilter.setSelectedIndex(0);
            }

            // Both filter texts default to empty and are trimmed, so leading or trailing spaces
            // saved earlier are removed on the next load.
            jTextFieldContext.setText(m_propertiesTrace.getProperty(encodedStrings[67], "").trim());
            jTextFieldMessage.setText(m_propertiesTrace.getProperty(encodedStrings[77], "").trim());

            /* Fit all the components in the dialog */
            this.pack();

        } catch (Exception e) {
            // Only the stack trace is printed; the caller gets no sign that loading failed.
            e.printStackTrace();
        }
    }

    public JDialogTraceSettings() {
        // Builds a non-modal dialog with no owner and an empty title, running the same loading
        // path as the three-argument constructor.
        this(null, "", false);
    }

    /** 
     * Initializes and lays out the user interface components.
     */
    void initComponents() throws Exception {
    	// The three etched borders use white and a mid grey (134,134,134) for the two edges of the
    	// etched line.
    	titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),res.getString(encodedStrings[10]));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),res.getString(encodedStrings[5]));
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),res.getString(encodedStrings[6]));
        // Created with an empty title that is set at a later line, after it has been attached to
        // jPanelDebugLevel; TitledBorder reads its title when painting, so the late set still
        // shows.
        titledBorder4 = new TitledBorder("");

        jPanelButtons.setLayout(gridBagLayout1);
        jPanelFilters.setLayout(gridBagLayout2);
        jPanelFilters.setBorder(titledBorder3);
        jPanelOutputFields.setBorder(titledBorder2);
        jPanelOutputFields.setLayout(gridBagLayout4);
        jPanelDestination.setBorder(titledBorder1);
        jPanelDestination.setLayout(gridBagLayout3);
        // The OK, Cancel and Time buttons each get a listener built with this dialog; what each
        // one calls on the dialog is decided in those listener classes.
        jButtonCancel.setText(res.getString(encodedStrings[17]));
        jButtonCancel.addActionListener(
            new CancelListener(this));
        jButtonOK.setText(res.getString(encodedStrings[7]));
        jButtonOK.addActionListener(
            new OkListener(this));
        jCheckBoxContext.setText(res.getString(encodedStrings[3]));
        jCheckBoxTime.setText(res.getString(encodedStrings[15]));
        jCheckBoxTime.addActionListener(
            new TimeListener(this));

        panel1.setLayout(gridBagLayout5);

        jCheckBoxDate.setText(res.getString(encodedStrings[4]));
        jCheckBoxAppendFile.setText(res.getString(encodedStrings[2]));
        jCheckBoxOutputFile.setText(res.getString(encodedStrings[14]));
        jCheckBoxOutputConsole.setText(res.getString(encodedStrings[9]));
        jLabelMessage.setText(res.getString(encodedStrings[19]));
        jLabelContext.setText(res.getString(encodedStrings[20]));
        jLabelFilter.setText(res.getString(encodedStrings[16]));
        jLabelContextWidth.setText(res.getString(encodedStrings[8]));

        /* Add dispatch listener to jComboBoxFilter */
        jComboBoxFilter.addActionListener(
            new FilterListener(this));

        jPanelDebugLevel.setLayout(gridBagLayout6);
        // A fixed size suits the GridBagLayout below, whose weights only decide where spare space
        // goes when the window is packed.
        this.setResizable(false);
        this.setTitle(res.getString(encodedStrings[13])); //$NON-NLS-1$
        jTextFieldContextWidth.setPreferredSize(new Dimension(25, 21));
        // Default width text, which the constructor then overwrites with the stored width or an
        // empty string.
        jTextFieldContextWidth.setText(encodedStrings[11]);
        jPanelDebugLevel.setBorder(titledBorder4);
        titledBorder4.setTitle(res.getString(encodedStrings[1])); //$NON-NLS-1$
        jCheckBoxInfo.setText(res.getString(encodedStrings[18])); //$NON-NLS-1$
        jCheckBoxError.setText(res.getString(encodedStrings[0])); //$NON-NLS-1$
        jCheckBoxStack.setText(res.getString(encodedStrings[12])); //$NON-NLS-1$

        // The filter panel is a two-column grid: labels at gridx 0 with no fill, and fields at
        // gridx 1 that fill horizontally across rows 0 to 2.
        jPanelFilters.add(jTextFieldMessage,
                          new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 7, 11), 0, 0));
        jPanelFilters.add(jLabelFilter,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 12, 0, 0), 0, 0));
        jPanelFilters.add(jComboBoxFilter,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 12, 0, 11), 0, 0));
        jPanelFilters.add(jTextFieldContext,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
        jPanelFilters.add(jLabelContext,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        jPanelFilters.add(jLabelMessage,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 7, 0), 0, 0));
        // panel1 rows: row 0 holds the destination panel at column 0 and the output-fields panel
        // at column 1 with weightx 0.5, so extra width goes to the right column.
        panel1.add(jPanelDestination,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
        panel1.add(jPanelOutputFields,
                   new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        // Rows 1 to 3 span both columns (gridwidth 2): debug levels, then filters with weighty
        // 0.5, then the buttons.
        panel1.add(jPanelDebugLevel,
                   new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                          ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        jPanelDebugLevel.add(jCheckBoxInfo,
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelDebugLevel.add(jCheckBoxError,
                             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelDebugLevel.add(jCheckBoxStack,
                             new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelOutputFields.add(jCheckBoxDate,
                               new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
        jPanelOutputFields.add(jCheckBoxTime,
                               new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelOutputFields.add(jTextFieldContextWidth,
                               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
        jPanelOutputFields.add(jLabelContextWidth,
                               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 24, 11, 0), 10, 0));
        jPanelOutputFields.add(jCheckBoxContext,
                               new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelDestination.add(jCheckBoxOutputConsole,
                              new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
        jPanelDestination.add(jCheckBoxOutputFile,
                              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        // The left inset of 24 against 7 for the boxes above indents this box under the file
        // output box; weighty 0.5 with NORTHWEST anchor pushes spare height below it.
        jPanelDestination.add(jCheckBoxAppendFile,
                              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
                                                     ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 24, 7, 0), 0, 0));
        jPanelButtons.add(jButtonOK,
                          new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        // weighty 0.5 lets the filter panel take the spare vertical space of panel1.
        panel1.add(jPanelFilters,
                   new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jPanelButtons,
                   new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        // Places the whole layout in the content pane, using a table entry as the layout
        // constraint.
        getContentPane().add(panel1, encodedStrings[21]);
    }

    /**
     * This method displays this dialog box.
     */
    public static void main(String[] args) {
        // The dialog is built modal with no owner, so setVisible below blocks until the dialog is
        // disposed.
        JDialogTraceSettings dialog = new JDialogTraceSettings(null, encodedStrings[55], true);
        dialog.setVisible(true);
        // Ends the JVM after the modal dialog closes; without it the AWT event thread would keep
        // the process alive.
        System.exit(0);
    }

    // Empty implementation
    void onCancel(ActionEvent e) {
    }

    // Empty implementation
    void onOk(ActionEvent e) {
    }

    void saveSettingsAndClose(ActionEvent e) {
        // Starts empty and gains one marker per checked box in the order time, date, context; the
        // result is trimmed before storing.
        String contextFormat = "";  //$NON-NLS-1$
        String filterType = null;

        /**
         * Store all the latest values.
         */
        m_propertiesTrace.setProperty(encodedStrings[51],
            ((jCheckBoxOutputConsole.isSelected()) ? encodedStrings[39] :
                                                     encodedStrings[29]
            ));

        // Every destination and level box writes one property with one of two table values, chosen
        // by the isSelected state at the moment OK is handled.
        m_propertiesTrace.setProperty(encodedStrings[37],
            ((jCheckBoxOutputFile.isSelected()) ? encodedStrings[50] : encodedStrings[45]));

        m_propertiesTrace.setProperty(encodedStrings[35],
            ((jCheckBoxAppendFile.isSelected()) ? encodedStrings[41] : encodedStrings[46]));

        m_propertiesTrace.setProperty(encodedStrings[22],
            ((jCheckBoxInfo.isSelected()) ? encodedStrings[27] :
                                            encodedStrings[30]));

        m_propertiesTrace.setProperty(encodedStrings[24],
            ((jCheckBoxError.isSelected()) ? encodedStrings[48] :
                                             encodedStrings[52]));

        m_propertiesTrace.setProperty(encodedStrings[34],
            ((jCheckBoxStack.isSelected()) ? encodedStrings[26] :
                                             encodedStrings[44]));

        /* Set the contextFormat variable */
        if (jCheckBoxTime.isSelected()) {
            // Concatenation order differs from the order the constructor checks in, which is
            // harmless because that check uses substring search.
            contextFormat += encodedStrings[49];
        }

        if (jCheckBoxDate.isSelected()) {
            contextFormat += encodedStrings[28];
        }

        if (jCheckBoxContext.isSelected()) {
            contextFormat += encodedStrings[40];
        }

        /* put this context format in the properties */
        m_propertiesTrace.setProperty(encodedStrings[53], contextFormat.trim());

        /* put the context format width in the properties */
        m_propertiesTrace.setProperty(encodedStrings[33], jTextFieldContextWidth.getText());

        /*Set the filter flags */
        filterType = (String)jComboBoxFilter.getSelectedItem();

        // The selected item is compared with resource strings, not with the items added in the
        // constructor, so the branch chosen depends on those lookups matching.
        if (filterType.equalsIgnoreCase(res.getString(encodedStrings[38]))) //$NON-NLS-1$
         {
            m_propertiesTrace.setProperty(encodedStrings[54],encodedStrings[25]);
        } else if (filterType.equalsIgnoreCase(res.getString(encodedStrings[32]))) //$NON-NLS-1$
         {
            m_propertiesTrace.setProperty(encodedStrings[36], encodedStrings[42]);
        } else
         {
            // Reached whenever neither resource string matches the selected item; each of the
            // three branches writes one property.
            m_propertiesTrace.setProperty(encodedStrings[47], encodedStrings[31]);
        }

        /* Grab the filter settings */
        m_propertiesTrace.setProperty(encodedStrings[43], jTextFieldContext.getText());
        // Filter texts are stored untrimmed here; trimming happens only when the constructor loads
        // them.
        m_propertiesTrace.setProperty(encodedStrings[23], jTextFieldMessage.getText());

        // The entire shared Properties object is passed, including any entries not edited by this
        // dialog.
        Trace.startLogging(m_propertiesTrace);

        // Disposal comes after startLogging, so the settings take effect before the modal call in
        // main returns.
        this.dispose();
    }

    void closeDialog(ActionEvent e) {
        // Closes without touching m_propertiesTrace, so edits made in the dialog are discarded.
        this.dispose();
    }

    /**
     * Works on a new char array from the string; only a one-character string is changed, by XOR
     * with 'I', before fromXorChars applies its own keys.
     */
    private static char[] toXorChars(String ws) {
		char[] cs = ws.toCharArray();
		// Strings of any other length pass through unchanged, so their only transform is the one
		// in fromXorChars.
		if (cs.length == 1)
			cs[0] = (char) (cs[0] ^ 'I');
		return cs;
	}

	/**
	 * Changes the given array in place, XORing each char with a key picked by its position modulo
	 * 5, then builds a String from the result.
	 */
	private static java.lang.String fromXorChars(char[] e) {
		int ln = e.length;
		for (int i = 0; i < ln; i++) {
			// 73 is the key for the default branch, which is hit only when i % 5 is 4.
			int key = 73;
			// Keys cycle with period five; for example position 7 gives 7 % 5 = 2 and uses key
			// 112, while position 9 gives 4 and keeps 73.
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 74;
				break;
			default:
				break;
			}
			// The cast keeps the result within char range, since an XOR of a char with a key below
			// 128 stays below 65536.
			e[i] = (char) (e[i] ^ key);
		}

		// Interning returns the JVM's canonical instance, so equal results across the table and
		// CNAME share one String object.
		return new String(e).intern();
	}
}
