/*
 * Modal dialog that asks for one line of text and blocks inside its constructor until it is
 * dismissed. The constructor lays out a question icon and a text field above a right-aligned
 * OK/Cancel row, makes OK the default button and shows the dialog. Either button hides the dialog;
 * the caller then reads isOKSelected and getInputText. A document listener disables OK whenever an
 * edit leaves the field empty.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog asking the user for a line of text
 */
public class TextInputDialog extends BaseDialog implements ActionListener
{
    public TextInputDialog(DfWorkflowEditor editor, String title, String initText)
    {
        super(editor.getMainFrame(), title);

        // Because the dialog is modal, show() at the end does not return until setVisible(false)
        // or a window close, so the constructor itself waits for the answer.
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        // prepare mainPanel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder( 5,5,5,5 ));
        getContentPane().add("Center", mainPanel );

        // build main panel 
        mainPanel.add( "Center", buildMainPanel(editor,initText));

        // build button Panel
        mainPanel.add( "South", buildBtnPanel());

        pack();

        // m_okBtn exists only after buildBtnPanel has run; making it the default button lets Enter
        // in the field act as OK.
        getRootPane().setDefaultButton(m_okBtn);
        DfWorkflowEditor.centerDialogBox(this);
        show();
    }

    /**
     * Stays false unless OK was pressed; Cancel and closing the window both leave it false.
     */
    public boolean isOKSelected()
    {
        return m_okSelected;
    }


    /**
     * Reads the field directly, so it still returns the typed text after the dialog is hidden.
     */
    public String getInputText()
    {
        return m_inputText.getText();
    }


    /**
     * Add OK and Cancel buttons in bottom
     * @return JPanel
     */
    protected JPanel buildBtnPanel()
    {
        // Four equal cells: two empty panels fill the left half, so OK and Cancel sit on the right
        // at equal width.
        JPanel btnPanel = new JPanel (new GridLayout(1,4,4,0));

        btnPanel.setBorder(new EmptyBorder( 5,0,0,0 ));

        m_okBtn      = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_cancelBtn  = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));

        //register listener
        m_okBtn.addActionListener(this);
        m_cancelBtn.addActionListener(this);

        btnPanel.add(new JPanel());
        btnPanel.add(new JPanel());
        btnPanel.add(m_okBtn);
        btnPanel.add(m_cancelBtn);

        return btnPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Any other source, such as Cancel, only hides the dialog.
        if ( e.getSource() == m_okBtn){
           m_okSelected = true;
        }
        setVisible(false);
    }

    /**
     * Builds the panel with the question icon and the text field
     *
     * @return JPanel
     */
    protected JPanel buildMainPanel(DfWorkflowEditor editor, String initText )
    {
        JPanel InParamPanel = new JPanel();

        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        InParamPanel.setLayout(gbLayout);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // The icon spans two grid rows in column 0; the field below goes in column 1, spans five
        // columns and stretches horizontally.
        gbc.gridheight = 2;
        gbc.insets.top = 3;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        gbc.fill = GridBagConstraints.NONE;

        JLabel infoIcon = new JLabel(editor.loadImage(s_infoIconName));
        gbLayout.setConstraints(infoIcon, gbc);
        InParamPanel.add(infoIcon);

        m_inputText      = new JTextField(  );

        gbc.gridx = 1;
        gbc.gridwidth = 5;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbLayout.setConstraints(m_inputText, gbc);
        InParamPanel.add(m_inputText);

        //set number of columns
        m_inputText.setColumns(32);
        // The initial text is set before the listener is attached, so it fires no event while
        // m_okBtn is still null; OK therefore starts enabled even when the initial text is empty.
        m_inputText.setText(initText);
        CutCopyPasteAction.registerComponent(m_inputText);

        m_inputText.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
               // insertUpdate and removeUpdate route here, so after each edit OK is enabled only
               // when the field is non-empty.
               if(m_inputText.getText().length() == 0 || m_inputText.getText().length() == 0)
               {
                   m_okBtn.setEnabled(false);
               }
               else
               {                
                   m_okBtn.setEnabled(true);
               }
            }
            public void insertUpdate(DocumentEvent e)
            {
                changedUpdate(e);
            }
            public void removeUpdate(DocumentEvent e)
            {
                changedUpdate(e);
            }

        });
        return InParamPanel;
    }

    private JTextField m_inputText = null;   

    private JButton m_okBtn = null;
    private JButton m_cancelBtn = null;
    private boolean m_okSelected = false;

    static private final String s_infoIconName = "question.gif";

}
