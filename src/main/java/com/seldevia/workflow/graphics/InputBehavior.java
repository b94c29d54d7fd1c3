package com.seldevia.workflow.graphics;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Base class for input behaviors. Behaviors are stacked on a viewer; any input
 * a behavior does not handle is passed on to the previous behavior.
 */

public class InputBehavior
{
/** The viewer I'm handling input behavior for */
    protected EditViewer m_viewer;

    /** Previous Input Behavior I'm to give input to */
    protected InputBehavior m_prevBehavior;

/**
 * The constructor.
 * @param viewer The view I am handling input for.
 */

    public InputBehavior(EditViewer viewer)
    {
        // Creating a behavior pushes it onto the viewer's stack, and it becomes the active one at
        // once.
        m_viewer = viewer;
        m_prevBehavior = m_viewer.m_behavior;
        m_viewer.m_behavior = this;
    }

/** Turn me off making input semantics go through to the previous behavior */
    public void unstackSelf()
    {
        // Only valid while this behavior is the top of the stack. Otherwise the viewer is pointed
        // at this one's predecessor, and behaviors above it drop out of the chain.
        m_viewer.m_behavior = m_prevBehavior;
        // Once unstacked, this behavior forwards nothing.
        m_prevBehavior = null;
    }

/**
 * A position event for mouse movement.
 * @param e The MouseEvent associated with this action
 * @param inputLocation Mouse location
 */
    public void pointerMotion(MouseEvent e, Point inputLocation)
    {
        // Default for every handler: pass the input to the previous behavior. At the bottom of the
        // stack the input is dropped.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.pointerMotion(e, inputLocation);
        }
    }

/**
 * Receive a press for left mouse.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the press
 */
    public void selectDepress(MouseEvent userEvent,
                              Point inputLocation)
    {
        // An override that handles the press should not call super, or the previous behavior
        // handles it as well.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.selectDepress(userEvent, inputLocation);
        }
    }

/**
 * Receive a release for left mouse.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the release
 */
    public void selectRelease(MouseEvent userEvent,
                              Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.selectRelease(userEvent, inputLocation);
        }
    }

/**
 * Receive a motion event for left mouse with button pressed.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the motion event
 */
    public void selectMotion(MouseEvent userEvent,
                             Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.selectMotion(userEvent, inputLocation);
        }
    }

/**
 * Receive a press for middle mouse.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the press
 */
    public void extendDepress(MouseEvent userEvent,
                              Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.extendDepress(userEvent, inputLocation);
        }
    }

/**
 * Receive a toggle press.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the press
 */
    public void toggleDepress(MouseEvent userEvent,
                              Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.toggleDepress(userEvent, inputLocation);
        }
    }

/**
 * Receive a depress event with button 1 (left) pressed.
 * But, still the pointer need to travel before the drag behavior. This is
 * different than selectDepress()
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the press
 */
    public void dragDepress(MouseEvent userEvent,
                            Point inputLocation)
    {
        // Kept separate from selectDepress so a behavior can tell a press that may start a drag
        // from a plain select.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.dragDepress(userEvent, inputLocation);
        }
    }

/**
 * Receive a drag event with button 1 (left) pressed.
 * current mouse position is different than the initial - start drag
 * begins only when the current mouse position becomes different than the
 * mouse position previously registered (by the dragDepress())
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the drag
 */
    public void dragMotion(MouseEvent userEvent,
                           Point inputLocation)
    {
        // Forwarded unchanged. Any drag threshold is left to the behavior that handles
        // dragDepress.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.dragMotion(userEvent, inputLocation);
        }
    }

/**
 * Receive a release for button 1 (left) pressed and dragged
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the release
 */
    public void dragRelease(MouseEvent userEvent,
                            Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.dragRelease(userEvent, inputLocation);
        }
    }

/**
 * A double-click event.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of the click
 */

    public void doubleClick(MouseEvent userEvent,
                            Point inputLocation)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.doubleClick(userEvent, inputLocation);
        }
    }

/**
 * Trigger the popup menu in response to a mouse action.
 * @param userEvent The MouseEvent associated with this action
 * @param inputLocation Mouse location of MouseEvent
 */
    public void triggerPopup(MouseEvent userEvent,
                             Point inputLocation)
    {
    }

/**
 * Receive a select key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keySelect(KeyEvent keyEvent,
                          int pressed)
    {
        // pressed carries the pressed or released state, so the handler runs for both.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keySelect(keyEvent, pressed);
        }
    }

/**
 * Receive a extend key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyExtend(KeyEvent keyEvent,
                          int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyExtend(keyEvent, pressed);
        }
    }

/**
 * Receive a add mode key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyAddMode(KeyEvent keyEvent,
                           int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyAddMode(keyEvent, pressed);
        }
    }

/**
 * Receive a cancel key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCancel(KeyEvent keyEvent,
                          int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCancel(keyEvent, pressed);
        }
    }

/**
 * Receive a select-all key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keySelectAll(KeyEvent keyEvent,
                             int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keySelectAll(keyEvent, pressed);
        }
    }

/**
 * Receive a deselect-all key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyDeselectAll(KeyEvent keyEvent,
                               int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyDeselectAll(keyEvent, pressed);
        }
    }

/**
 * Receive a activate key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyActivate(KeyEvent keyEvent,
                            int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyActivate(keyEvent, pressed);
        }
    }

/**
 * Receive a help key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyHelp(KeyEvent keyEvent,
                        int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyHelp(keyEvent, pressed);
        }
    }

/**
 * Receive a cursor up key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCursorUp(KeyEvent keyEvent,
                            int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCursorUp(keyEvent, pressed);
        }
    }

/**
 * Receive a cursor down key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCursorDown(KeyEvent keyEvent,
                              int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCursorDown(keyEvent, pressed);
        }
    }

/**
 * Receive a cursor left key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCursorLeft(KeyEvent keyEvent,
                              int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCursorLeft(keyEvent, pressed);
        }
    }

/**
 * Receive a cursor right key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCursorRight(KeyEvent keyEvent,
                               int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCursorRight(keyEvent, pressed);
        }
    }

/**
 * Receive key-press event for non-standard mappable key.
 * @param keyEvent The KeyEvent associated with this action
 * @param keyCode Key code depressed.
 */

    public void keyDown(KeyEvent keyEvent,
                        int keyCode)
    {
        // keyCode identifies the key for keys with no dedicated handler above.
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyDown(keyEvent, keyCode);
        }
    }

/**
 * Receive key-release event for non-standard mappable key.
 * @param keyEvent The KeyEvent associated with this action
 * @param keyCode Key code released.
 */

    public void keyUp(KeyEvent keyEvent,
                      int keyCode)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyUp(keyEvent, keyCode);
        }
    }

/**
 * Receive a delete key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyDelete(KeyEvent keyEvent,
                          int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyDelete(keyEvent, pressed);
        }
    }

/**
 * Receive a copy key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyCopy(KeyEvent keyEvent,
                        int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyCopy(keyEvent, pressed);
        }
    }

/**
 * Receive a paste key press
 * @param keyEvent The KeyEvent associated with this action
 * @param pressed pressed / released state
 */

    public void keyPaste(KeyEvent keyEvent,
                         int pressed)
    {
        if (m_prevBehavior != null)
        {
            m_prevBehavior.keyPaste(keyEvent, pressed);
        }
    }

/**
 * The view is going away. Release any resources the behavior might be using.
 */
    public void disposeBehavior()
    {
    }

}
