/*
 * Builds a horizontal tab header from an icon, the tab title and a borderless close button, with
 * struts between them. The box keeps the owning editor and tabbed pane. Clicking the close button
 * finds its tab by hit-testing the click in the tabbed pane and selects that tab. It then asks the
 * editor whether it may close and, if so, closes the tab by index. The title and icon setters keep
 * the stored fields and the shown labels in step.
 */
package com.seldevia.bpd.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Tab header showing an image, the title of the tab and a close button
 */
class TabTitleBox extends Box
{
    String          title    = "";
    ImageIcon       image    = null;
    JButton         closeBtn;
    DfWorkflowEditor  editor   = null;
    JLabel          titleLabel = new JLabel();
    JLabel          imageLabel = new JLabel();
    JTabbedPane     tabbedPane;
    
    /**
     * The editor must be non-null before init runs, since init loads every icon through it.
     */
    TabTitleBox(DfWorkflowEditor editor, JTabbedPane tabbedPane, String title)
    {
        super(BoxLayout.X_AXIS);
        this.title = title;

        this.editor    = editor;
        this.tabbedPane = tabbedPane;

        init();
    }
    
    private void init()
    {
        // The icon is stored in image as well as shown, so getImage returns this icon until
        // setImage replaces it.
        image = editor.loadImage("t_dm_process_16.gif");
        imageLabel.setIcon(image);
        add(imageLabel);
        add(Box.createHorizontalStrut(3));
        
        titleLabel.setText(title);
        add(titleLabel);

        closeBtn = new JButton();
        // The empty border, unpainted border and content area and disabled opacity leave only the
        // icon visible; the rollover icon shows while the pointer is over the button.
        closeBtn.setBorder(BorderFactory.createEmptyBorder());
        closeBtn.setFocusPainted(false);
        closeBtn.setBorderPainted(false);
        closeBtn.setRolloverIcon(editor.loadImage("tabclosehover.gif"));
        closeBtn.setIcon(editor.loadImage("tabclose.gif"));
        closeBtn.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_CLOSE_THIS_TAB_TTIP"));
        closeBtn.setOpaque(false);
        closeBtn.setContentAreaFilled(false);

        //closes the tab when the button is clicked
        closeBtn.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)  { }
            public void mouseExited(MouseEvent e)   { }
            // A mouse listener is used rather than an ActionListener, so activating the button
            // from the keyboard does not close the tab.
            public void mouseClicked(MouseEvent ev)
            {
                //switch to the tab which this close button belongs to
                int indx = -1 ;
                MouseEvent event = null;
                // The box does not store its tab index, so the click is converted into tabbed-pane
                // coordinates and hit-tested; this still finds the right tab after other tabs are
                // added or removed, and indexAtLocation yields -1 when the point lies on no tab.
                event = SwingUtilities.convertMouseEvent(closeBtn,ev, tabbedPane);
                indx = tabbedPane.indexAtLocation(event.getX(), event.getY());
                // Selection happens before the close check, so the tab the editor is asked about
                // is the one now selected.
                tabbedPane.setSelectedIndex(indx);

                if (indx > -1)
                {
                    if (editor.canCloseCurrentWindow()){
                        editor.closeTabByIndex(indx);
                    }
                }
                // Runs whether or not a tab was closed, so the title bar also reflects the
                // selection change.
                editor.setTitlebar();
            }
        });

        // Leaves a 20-pixel gap between the title and the close button.
        add(Box.createHorizontalStrut(20));
        add(closeBtn);
    }
    

    public String getTitle()
    {
        return title;
    }

    /**
     * Updates both the field and the label so getTitle matches the text that is shown.
     */
    public void setTitle(String title)
    {
        this.title = title;
        titleLabel.setText(title);
    }

    public ImageIcon getImage()
    {
        return image;
    }

    public void setImage(ImageIcon image)
    {
        this.image = image;
        imageLabel.setIcon(image);
    }

    public JButton getCloseBtn()
    {
        return closeBtn;
    }

    /**
     * Only replaces the field; the button added to the box in init, with its click listener, stays
     * in place.
     */
    public void setCloseBtn(JButton closeBtn)
    {
        this.closeBtn = closeBtn;
    }
}
