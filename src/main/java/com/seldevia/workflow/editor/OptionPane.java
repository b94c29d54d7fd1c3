/*
 * Shows a modal message or choice dialog and reports which button the user pressed. The static
 * helpers call the Dialog or Frame constructor depending on the parent window's type. The
 * constructor stores its arguments and picks an icon from the message type. It picks default
 * button labels from the option type, then makes the dialog modal, builds it and shows it. Because
 * the dialog is modal, setVisible(true) blocks until a button click hides it. By the time the
 * constructor returns, m_selection holds that button's index, or -1 if the window was closed
 * another way, and the helpers return that value.
 */
package com.seldevia.workflow.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
* The option dialog is a local version of the Swing's option dialog.
*
*/
public class OptionPane extends BaseDialog implements ActionListener
{
// text labels for associated class buttons
    public static String YES_VALUE    = DfWorkflowEditor.getResourceString("DF_WF_YES_LABEL");
    /**
     * Labels are read from resources once, when the class is initialised.
     */
    public static String NO_VALUE     = DfWorkflowEditor.getResourceString("DF_WF_NO_LABEL");
    public static String CANCEL_VALUE = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
    public static String OK_VALUE     = DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL");

    /**
     * These arrays hold the label strings as they were at class initialisation. Later assignments
     * to the public non-final VALUE fields do not change them.
     */
    public final static String[] YES_NO_BUTTON_SET        = {YES_VALUE, NO_VALUE};
    public final static String[] YES_NO_CANCEL_BUTTON_SET = {YES_VALUE, NO_VALUE, CANCEL_VALUE};
    public final static String[] OK_BUTTON_SET            = {OK_VALUE};
    public final static String[] OK_CANCEL_BUTTON_SET     = {OK_VALUE, CANCEL_VALUE};

    /**
     * The message is rendered through toString() and split into one label per line, so it must not
     * be null.
     */
    private Object m_message     = null;
    private int    m_optionType;
    // the message type determines the icon that is displayed in the message pane
    private int    m_messageType;
    private Icon   m_icon        = null;
    private Object []  m_options = null;
    private Object m_initialValue= null;
    private JButton[]  m_buttons = null;
    /**
     * Stays -1 until a button is clicked. Closing the window through its frame leaves it at -1.
     */
    private int    m_selection   = -1;

    private static final String WARNING_ICON = "warning.gif";
    private static final String ERROR_ICON =   "error.gif";
    private static final String INFO_ICON =    "info.gif";
    private static final String QUESTION_ICON ="question.gif";

    // static utility function to show a confirmation dialog
    public static int showConfirmDialog(DfWorkflowEditor theEditor,
                                        Window          theParentPane,
                                        Object          theMessage,
                                        String          theTitle,
                                        int             theOptionType,
                                        int             theMessageType)
    {
        // Any parent that is not a Dialog is cast to Frame, so a Window of some other type throws
        // ClassCastException here.
        OptionPane aPane =
            ( theParentPane instanceof Dialog ?
              new OptionPane(theEditor, (Dialog) theParentPane, theMessage,
                             theTitle, theOptionType, theMessageType, null, null, null) :
              new OptionPane(theEditor, (Frame) theParentPane, theMessage,
                             theTitle, theOptionType, theMessageType, null, null, null) );
        // The dialog has already closed when the constructor returns, so this is the index of the
        // clicked button in the button row, or -1.
        return aPane.getSelectedOption();
    }

    // static utility function to render a simple OK dialog box
    public static void showMessageDialog(DfWorkflowEditor theEditor,
                                         Window          theParentPane,
                                         Object          theMessage,
                                         String          theTitle,
                                         int             theMessageType)
    {
        // Option type -1 falls into the default branch of init and gives a single OK button. No
        // selection is returned.
        if ( theParentPane instanceof Dialog )
        {
            new OptionPane(theEditor, (Dialog) theParentPane, theMessage,
                           theTitle, -1, theMessageType, null, null, null);
        }
        else
        {
            new OptionPane(theEditor, (Frame) theParentPane, theMessage,
                           theTitle, -1, theMessageType, null, null, null);
        }
    }

    // static utility function that allow the client to specify the options to render
    public static int showOptionDialog(DfWorkflowEditor theEditor, Window theParentPane,
                                       Object theMessage, String theTitle, int theOptionType,
                                       int theMessageType, Icon theIcon, Object []theOptions,
                                       Object theDefaultValue)
    {
        // Caller options, when not null, replace the default labels entirely. There is one button
        // per element, and each button's text is that element's toString().
        OptionPane aPane =
            ( theParentPane instanceof Dialog ?
              new OptionPane(theEditor, (Dialog) theParentPane, theMessage, theTitle,
                             theOptionType, theMessageType, theIcon, theOptions,
                             theDefaultValue) :
              new OptionPane(theEditor, (Frame) theParentPane, theMessage, theTitle,
                             theOptionType, theMessageType, theIcon, theOptions,
                             theDefaultValue) );
        return aPane.getSelectedOption();
    }

    // utility function that returns the selected button rendered in the pane
    public int getSelectedOption()
    {
        return m_selection;
    }

    // constructors
    OptionPane(DfWorkflowEditor theEditor, Dialog theParentPane, Object theMessage,
               String theTitle, int theOptionType, int theMessageType, Icon theIcon,
               Object []theOptions, Object theDefValue)
    {
        // Both constructors pass the parent and title to the base dialog first, then do all other
        // work in init.
        super(theParentPane, theTitle);
        init(theEditor, theMessage, theOptionType, theMessageType, theIcon, theOptions,
             theDefValue);
    }

    OptionPane(DfWorkflowEditor theEditor, Frame theParentPane, Object theMessage,
               String theTitle, int theOptionType, int theMessageType, Icon theIcon,
               Object []theOptions, Object theDefValue)
    {
        super(theParentPane, theTitle);
        init(theEditor, theMessage, theOptionType, theMessageType, theIcon, theOptions,
             theDefValue);
    }

    /**
     * The order matters. Fields are set before build() reads them, and setVisible(true) comes last
     * because for a modal dialog it blocks until a button hides the window.
     */
    private void init(DfWorkflowEditor theEditor, Object theMessage, int theOptionType,
                      int theMessageType, Icon theIcon, Object[] theOptions, Object theDefValue)
    {
        m_message      = theMessage;
        m_optionType   = theOptionType;
        m_messageType  = theMessageType;
        m_icon         = theIcon;
        m_options      = theOptions;
        m_initialValue = theDefValue;

        //
        // If neccessary, setup the icon
        //

        if ( (m_icon == null) && (theEditor != null) )
        {
            // An icon is chosen only when the caller gave none and an editor is available to load
            // images. Unknown message types get the info icon. With a null editor and no icon, the
            // label shows no image.
            switch ( m_messageType )
            {
                case JOptionPane.ERROR_MESSAGE:
                    m_icon = theEditor.loadImage(ERROR_ICON);
                    break;

                case JOptionPane.INFORMATION_MESSAGE:
                    m_icon = theEditor.loadImage(INFO_ICON);
                    break;

                case JOptionPane.WARNING_MESSAGE:
                    m_icon = theEditor.loadImage(WARNING_ICON);
                    break;

                case JOptionPane.QUESTION_MESSAGE:
                    m_icon = theEditor.loadImage(QUESTION_ICON);
                    break;

                //default to info icon.
                default:
                    m_icon = theEditor.loadImage(INFO_ICON);
            }
        }

        // decide based on the type of option required what potential options to render
        int aBtnCount = 1;
        // Values 0, 1 and 2 match JOptionPane's YES_NO_OPTION, YES_NO_CANCEL_OPTION and
        // OK_CANCEL_OPTION, and any other value gets OK only. Caller options always win. The
        // buttons actually built follow m_options.length.
        switch ( theOptionType )
        {
            case 0: // yes/no
                aBtnCount = 2;
                if ( m_options == null )
                {
                    m_options = YES_NO_BUTTON_SET;
                }
                break;

            case 1: // yes/no/cancel
                aBtnCount = 3;
                if ( m_options == null )
                {
                    m_options = YES_NO_CANCEL_BUTTON_SET;
                }
                break;

            case 2: // ok/cancel
                aBtnCount = 2;
                if ( m_options == null )
                {
                    m_options = OK_CANCEL_BUTTON_SET;
                }
                break;

            default:
                if ( m_options == null )
                {
                    m_options = OK_BUTTON_SET;
                }
        }

        // DISPOSE_ON_CLOSE lets the title-bar close button end the dialog without touching
        // m_selection.
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        build();
        setVisible(true);
    }

    /**
     * Places the message lines in the centre and the button row below them, inside a 10-pixel
     * empty border.
     */
    protected void build()
    {
        getContentPane().setLayout(new BorderLayout());
        JPanel aPanel = new JPanel(new BorderLayout(5, 5));
        aPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(BorderLayout.CENTER, aPanel);
        aPanel.add(BorderLayout.CENTER, buildMessagePanel());
        aPanel.add(BorderLayout.SOUTH,  buildBtnPanel());

        // get the default button to focus on
        int currBtnIdx = 0;
        // Finds the initial value among the options using equals, so option elements must not be
        // null. If there is no match, the index ends at m_options.length. For options {Yes, No},
        // an initial value of No gives 1 and an unmatched value gives 2.
        if ( m_initialValue != null )
        {
            while ( currBtnIdx < m_options.length )
            {
                if ( m_options[currBtnIdx].equals(m_initialValue) )
                    break;
                currBtnIdx++;
            }
        }

        // An index past the end, as in the unmatched case, falls back to the first button. The
        // root pane's default button is the one Enter activates.
        getRootPane().setDefaultButton( m_buttons[currBtnIdx < m_buttons.length ? currBtnIdx : 0] );
        pack();

        // Centring runs after pack() so that the dialog's final size is known.
        DfWorkflowEditor.centerDialogBox(this);
    }

    // this function renders the message area
    protected JComponent buildMessagePanel()
    {
        JPanel aPanel = new JPanel();
        GridBagLayout aLayout = new GridBagLayout();
        GridBagConstraints aConstraints = new GridBagConstraints();
        aPanel.setLayout(aLayout);

        // The icon sits in column 0 and spans two rows to the left of the text.
        aConstraints.gridx        = 0;
        aConstraints.gridy        = 0;
        aConstraints.gridwidth    = 1;
        aConstraints.gridheight   = 2;
        aConstraints.insets.top   = 0;
        aConstraints.insets.left  = 5;
        aConstraints.insets.right = 10;
        aConstraints.insets.bottom= 0;
        aConstraints.fill         = GridBagConstraints.NONE;
        JLabel aIconLabel = new JLabel(m_icon);
        aLayout.setConstraints(aIconLabel, aConstraints);
        aPanel.add(aIconLabel);

        aConstraints.gridx     = 1;
        // gridy starts at -1 and is incremented before each label is placed. For "a\nb" the lines
        // land in rows 0 and 1 of column 1.
        aConstraints.gridy     = -1;
        aConstraints.gridwidth = 4;
        aConstraints.gridheight= 1;
        aConstraints.insets.top= 5;
        aConstraints.fill      = GridBagConstraints.HORIZONTAL;

        // Split each line in the message into its own label
        StringTokenizer aTokenizer = new StringTokenizer(m_message.toString(), "\n");
        while ( aTokenizer.hasMoreTokens() )
        {
            JLabel aLabel = new JLabel( aTokenizer.nextToken() );
            aConstraints.gridy += 1;
            aLayout.setConstraints(aLabel, aConstraints);
            aPanel.add(aLabel);
        }

        return aPanel;
    }

    // this function renders the buttons based on input set.
    protected JComponent buildBtnPanel()
    {
        JPanel aPanel = new JPanel();
        GridBagLayout aLayout = new GridBagLayout();
        GridBagConstraints aConstraints = new GridBagConstraints();
        aPanel.setLayout(aLayout);

        aConstraints.gridx      = 0;
        aConstraints.gridy      = 0;
        aConstraints.gridwidth  = 1;
        aConstraints.gridheight = 1;
        aConstraints.insets.top = 10;
        aConstraints.insets.bottom=5;
        aConstraints.insets.left= 5;
        aConstraints.insets.right=0;
        aConstraints.fill       = GridBagConstraints.NONE;
        aConstraints.anchor     = GridBagConstraints.EAST;

        // Build the buttons
        int aBtnCount = m_options.length;
        m_buttons     = new JButton[aBtnCount];
        for ( int idx = 0; idx < aBtnCount; idx++ )
        {
            m_buttons[idx] = new JButton( m_options[idx].toString() );
            m_buttons[idx].addActionListener(this);

            aConstraints.gridx += 1;
            aLayout.setConstraints(m_buttons[idx], aConstraints);
            aPanel.add(m_buttons[idx]);
        }

        aPanel.add( new JPanel() );

       return aPanel;
    }

    /**
     * ActionListener interface method implementation.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Matches the event source against each button to find the clicked index.
        Object aSource = e.getSource();
        for ( int i = 0; i < m_buttons.length; i++)
        {
            if ( m_buttons[i].equals(aSource) )
            {
                m_selection = i;
                // Hiding the dialog ends the blocking setVisible(true) call in init, so control
                // returns to the caller with m_selection set.
                setVisible(false);
                break;
            }
        }
    }
}
