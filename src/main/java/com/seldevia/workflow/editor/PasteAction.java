/*
 * Pastes text from the system clipboard into a text component, replacing any selection and leaving
 * the caret just after the inserted text. The action forwards its event source to paste if the
 * source is a JTextComponent, and otherwise only writes a trace message. Any failure during the
 * paste is traced and not rethrown.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.Trace;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Implements the paste action for different components
 */
public class PasteAction extends AbstractAction
{
    public void actionPerformed(ActionEvent theEvent)
    {
        Object aSource = theEvent.getSource();

        if ( aSource instanceof JTextComponent )
        {
            paste( (JTextComponent) aSource );
        }
        else
        {
            Trace.traceMsg("PasteAction.actionPerformed - event source not instanceof JTextComponent");
        }
    }

    public static void paste(JTextComponent theComponent)
    {
        // Non-editable components are left untouched.
        if ( theComponent.isEditable() == false )
        {
            return;
        }

        int start = theComponent.getSelectionStart();
        int end = theComponent.getSelectionEnd();
        try
        {
            // look for content in the text flavor.
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = clipboard.getContents ( null );

            // The selection is removed only when the clipboard actually holds text. end is then
            // moved to start so the text goes where the selection began.
            if ( start != end && contents != null
                 && ( contents.isDataFlavorSupported(DataFlavor.getTextPlainUnicodeFlavor())
                      || contents.isDataFlavorSupported(DataFlavor.stringFlavor) ) )
            {
                theComponent.getDocument().remove(start, end-start);
                theComponent.setSelectionStart(start);
                theComponent.setSelectionEnd(end);

                end = start;
            }

            // When the clipboard is empty, contents is null and this call throws, and the catch
            // below traces it. The Unicode plain-text flavour is tried before the String flavour.
            if ( contents.isDataFlavorSupported(DataFlavor.getTextPlainUnicodeFlavor()) )
            {
                Reader reader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText( contents );
                char[] charbuf = new char[1024];
                StringBuffer sbuf = new StringBuffer();

                for ( ; ; )
                {
                    // Reads in chunks of 1024 characters until read returns -1 at the end of the
                    // stream.
                    int bytesRead = reader.read( charbuf );
                    if ( bytesRead < 0 )
                    {
                        break;
                    }
                    sbuf.append( charbuf, 0, bytesRead );
                }

                theComponent.getDocument().insertString(end, sbuf.toString(), null);
                // Moves end past the inserted text. For example, inserting "abc" at offset 5 gives
                // 8.
                end = end + sbuf.length();
            }
            else if ( contents.isDataFlavorSupported(DataFlavor.stringFlavor) )
            {
                String text = (String)contents.getTransferData(DataFlavor.stringFlavor);

                theComponent.getDocument().insertString(end, text, null);
                end = end + text.length();
            }

            // Collapses the selection to a caret at end. If neither text flavour was available,
            // end is still the original selection end.
            theComponent.setSelectionStart(end);
            theComponent.setSelectionEnd(end);
            theComponent.requestFocus();
        }
        catch ( Exception e )
        {
            Trace.traceMsg("PasteAction.paste - exception -" + e.getMessage());
        }
    }
}
