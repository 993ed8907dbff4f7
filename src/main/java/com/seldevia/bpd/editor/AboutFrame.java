/*
 * Shows a borderless About window drawn over an image, with the editor's BPM and DFC build
 * identifiers as labels. The image sits in the lowest layer of the layered pane behind a
 * transparent content pane, and the frame is sized to the image and centred on screen. Escape
 * closes the window, and a mouse release is passed on to the editor when one was given.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
Serves as a custom About box.

@see        DfWorkflowEditor
*/
class AboutFrame extends JFrame {
    /**
     * May be null; the build labels then show only their captions and mouse releases are ignored.
     */
    DfWorkflowEditor m_editor;
    private Color fgColor = new Color(0x66, 0x66, 0x66);
	public AboutFrame(ImageIcon image, DfWorkflowEditor editor) {
		super("BPM About");
        m_editor = editor;
		setUndecorated(true);
		getContentPane().setLayout(new BorderLayout());
		((JPanel)getContentPane()).setOpaque(false);
		JPanel aboutPanel = buildAboutPanel();
		aboutPanel.setOpaque(false);
		getContentPane().add(aboutPanel, BorderLayout.CENTER);
		
        addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e) {
            }
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
            public void keyReleased(KeyEvent e) {
            }            
        });
        addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e) {
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
                if (m_editor != null) {
                    m_editor.aboutMouseAction(e);
                }
            }
            public void mouseEntered(MouseEvent e) {
            }
            public void mouseExited(MouseEvent e) {
            }  
        });        
        JLabel imageLabel = new JLabel(image);
        // Integer.MIN_VALUE puts the image below every other layer, including the content pane, so
        // the labels are painted on top of it.
        getLayeredPane().add(imageLabel, new Integer(Integer.MIN_VALUE));
        imageLabel.setBounds(0,0,image.getIconWidth(), image.getIconHeight());
        // The frame takes the image's exact size, set just above from the icon's width and height.
        setSize(imageLabel.getSize());
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension imageDim = imageLabel.getSize();
        // Centres the frame; with a 1024x768 screen and a 400x300 image it lands at (512-200,
        // 384-150) = (312, 234).
        setLocation(screenDim.width/2-imageDim.width/2, screenDim.height/2 -imageDim.height/2);
	}
	
	protected JPanel buildAboutPanel()
	{				
		JPanel panel;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		panel = new JPanel();
		// The 160-pixel top inset starts the labels that far below the top of the window, leaving
		// the upper part of the image uncovered.
		Insets maininsets = new Insets(160, 15, 15, 15);
		EmptyBorder border = new EmptyBorder(maininsets.top,maininsets.left,maininsets.bottom, maininsets.right);
		panel.setBorder(border);
		
		panel.setLayout(gbl);		
		
		// Init the Layout constraints
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// The second fill assignment wins, so the labels keep their preferred size instead of
		// stretching across the row.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
 	    // A 120-pixel left inset indents the label; the second label reuses these insets.
 	    gbc.insets = new Insets(0, 120, 10, 5);
 	   final JLabel label1 = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_BPM_BUILD_LABEL") + " " + (m_editor != null ? m_editor.getBPMBuildId() : ""));
        label1.setForeground(this.fgColor);
        final int origFontSize = label1.getFont().getSize();
        // Bold and one point larger than the default label font; the second label reuses the same
        // font.
        final Font newFont = label1.getFont().deriveFont(Font.BOLD, origFontSize+1);
        label1.setFont(newFont);
		gbl.setConstraints(label1, gbc);
		panel.add(label1);

		gbc.gridx = 0;
		// Only the row changes; the other settings repeat those of the first label.
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
 	    gbc.insets.top = 0;
 	   final JLabel label2 = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DFC_BUILD_LABEL") + " " + (m_editor != null ? m_editor.getDFCBuildId() : ""));
        label2.setForeground(this.fgColor);
        label2.setFont(newFont);
		gbl.setConstraints(label2, gbc);
		panel.add(label2);
        return panel;		
	}	
}
