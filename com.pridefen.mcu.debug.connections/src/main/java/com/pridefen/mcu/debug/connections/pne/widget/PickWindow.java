/*
 * A modal dialog that lets the user pick one item from a list. The constructor builds the list and
 * the Ok and Cancel buttons, and centres the dialog over the parent shell. open() runs its own
 * event loop until a handler disposes the shell, then returns the last recorded selection. Ok
 * closes only when an item is selected. Cancel and the window close button both set CANCEL but
 * still record any selection, so getReturnCode, not the returned value, shows whether the user
 * confirmed.
 */
package com.pridefen.mcu.debug.connections.pne.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PickWindow
{
    public static int OK = 0;
    public static int CANCEL = 1;
    private Shell shell;
    private List list;
    private Button okButton;
    private Button cancelButton;
    /**
     * Stays null until a handler records a selection. Cancel and the window close button record it
     * too.
     */
    private String value;
    /**
     * Starts at 0, the value of OK; whichever handler closes the dialog overwrites it.
     */
    private int returnCode;

    public PickWindow(Shell parent, String[] items)
    {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        GridLayout layout = new GridLayout(1, true);
        shell.setLayout(layout);
        // Closing from the title bar counts as Cancel but still keeps the current selection.
        shell.addListener(SWT.Close, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                returnCode = CANCEL;
                // list is assigned later in the constructor, which works because this handler runs
                // only after construction is done.
                if (list.getSelection().length > 0)
                {
                    value = list.getSelection()[0];
                }
                close();
            }
        });

        GridData layoutData = new GridData(SWT.FILL,
                SWT.FILL, true, true);

        // A fixed 200-pixel height hint; longer lists scroll through the vertical scroll bar.
        layoutData.heightHint = 200;
        list = new List(shell, SWT.BORDER | SWT.V_SCROLL);
        list.setItems(items);
        list.setLayoutData(layoutData);

        Canvas buttonCanvas = new Canvas(shell, SWT.NONE);

        buttonCanvas.setLayout(new GridLayout(2, false));

        okButton = new Button(buttonCanvas, SWT.NONE);
        okButton.setText("Ok");
        // Ok takes the spare horizontal space and aligns to the end, which pushes both buttons to
        // the right.
        layoutData = new GridData(SWT.END, SWT.DEFAULT, true, false);
        layoutData.widthHint = 90;
        layoutData.horizontalIndent = 0;
        okButton.setLayoutData(layoutData);
        okButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // With nothing selected, Ok sets returnCode but leaves the dialog open.
                returnCode = OK;
                if (list.getSelection().length > 0)
                {
                    value = list.getSelection()[0];
                    close();
                }
            }
        });

        cancelButton = new Button(buttonCanvas, SWT.NONE);
        cancelButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                returnCode = CANCEL;
                if (list.getSelection().length > 0)
                {
                    value = list.getSelection()[0];
                }
                close();
            }
        });
        cancelButton.setText("Cancel");
        layoutData = new GridData(SWT.END, SWT.DEFAULT, false, false);
        layoutData.widthHint = 90;
        layoutData.horizontalIndent = 0;
        cancelButton.setLayoutData(layoutData);
        buttonCanvas.pack();

        Rectangle bounds = parent.getBounds();

        shell.pack();
        // Centres the dialog on the parent: a parent at x=100 with width 800 and a dialog 300 wide
        // gives x = 100 + (800-300)/2 = 350; y works the same way, with integer division.
        shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2,
                bounds.y + (bounds.height - shell.getSize().y) / 2);
    }

    /**
     * Blocks the caller by dispatching display events until Ok, Cancel or the close button
     * disposes the shell. It must run on the display's UI thread.
     */
    public String open()
    {
        shell.open();
        shell.layout();
        shell.setActive();
        while (!shell.isDisposed())
        {
            if (!shell.getDisplay().readAndDispatch())
            {
                shell.getDisplay().sleep();
            }
        }
        return value;
    }

    public int getReturnCode()
    {
        return returnCode;
    }
    
    public String getValue()
    {
        return value;
    }

    public void close()
    {
        // The check means that calling close again after the shell is gone does nothing.
        if (!shell.isDisposed())
        {
            shell.dispose();
        }
    }
}
