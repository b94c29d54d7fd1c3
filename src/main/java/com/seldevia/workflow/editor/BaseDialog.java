/*
 * Provides a JDialog base that closes on the Escape key: the overridden createRootPane binds
 * Escape to onEscapeKeyPressed, which raises a WINDOW_CLOSING event so the dialog's close
 * operation and window listeners respond as they would to the window's close button.
 */
package com.seldevia.workflow.editor;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog extends JDialog
{
    public BaseDialog()
    {
        // The cast selects the Frame constructor chain; a bare null would match both the Frame and
        // Dialog overloads.
        this((Frame) null, false);
    }
    public BaseDialog(Frame parent)
    {
        this(parent, false);
    }
    public BaseDialog(Frame parent, boolean modal)
    {
        this(parent, null, modal);
    }
    public BaseDialog(Frame parent, String title)
    {
        this(parent, title, false);
    }
    public BaseDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
    }
    public BaseDialog(Dialog parent)
    {
        this(parent, false);
    }
    public BaseDialog(Dialog parent, boolean modal)
    {
        this(parent, null, modal);
    }
    public BaseDialog(Dialog parent, String title)
    {
        this(parent, title, false);
    }
    public BaseDialog(Dialog parent, String title, boolean modal)
    {
        super(parent, title, modal);
    }

    /**
     * JDialog calls createRootPane while it is being constructed, so the Escape binding exists
     * before any subclass constructor runs.
     */
    @Override
    protected JRootPane createRootPane()
    {
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onEscapeKeyPressed();
            }
        };
        
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        rootPane.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        return rootPane;
    }

    /**
     * Subclasses may override this to react to Escape in some other way than a window close.
     */
    protected void onEscapeKeyPressed()
    {
        processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
