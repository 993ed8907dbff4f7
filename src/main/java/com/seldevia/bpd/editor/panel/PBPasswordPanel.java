/*
 * Provides a password entry that can be swapped for a reference to a process parameter. A
 * CardLayout holds two cards: "pwdCard" with the password field and "tfCard" with a read-only text
 * field showing "$name$". The "..." button opens the process data dialog. Any selected parameter
 * node binds, whatever its type; binding switches to the text card and enables the delete button.
 * That button, or the right-click "clear" item on the text field, unbinds and returns to the
 * password card. getValue gives the password text when unbound and the reference text when bound,
 * and getResolvedValue gives the bound parameter's value.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.PBToolTippedTextField;
import com.seldevia.bpd.editor.ProcessDataAssistedComponent;
import com.seldevia.bpd.editor.ProcessDataAssistedTextField;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.ProcessParameterModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class PBPasswordPanel extends JPanel implements Serializable,ProcessDataAssistedTextField, ActionListener {
	private JPasswordField pwdField;
	private JButton btn;
	private int tfColCount = 20;
	private boolean required = false;
	private boolean validate = false;
 	private boolean paramOnly = false;

	/**
	 * Non-null while bound; also set by setValue from a lookup that may find no parameter.
	 */
	private ProcessParameterModel m_paramModel;

	/**
	 * DfEditorWorkflowProcess reference
	 */
	public transient DfEditorWorkflowProcess m_editorModel;

	private JLabel reqlbl;
	private JPanel cardPanel;
	/**
	 * Kept so the card can be switched by name with show.
	 */
	private CardLayout cardLayout;
	private PBToolTippedTextField tfField;
	private JPanel pwdPanel;
	private JPanel tfPanel;
	/**
	 * Enabled only while a reference is shown.
	 */
	private JButton clearBtn;

	public PBPasswordPanel() {
		initComponents();
		setRequired(false);
		// Hides the asterisk; the int constructor skips this, leaving the label at its default
		// visibility.
		setValidate(false);
	}

	public PBPasswordPanel(int i) {
		this.tfColCount = i;
		initComponents();
	}
	

	private void initComponents() {

		// Caption texts for the asterisk, "..." button and delete button come from this bundle;
		// getBundle throws MissingResourceException if it cannot be found.
		ResourceBundle bundle = ResourceBundle
				.getBundle("com.seldevia.bpd.editor.resources");
		cardPanel = new JPanel();
		pwdPanel = new JPanel();
		pwdField = new JPasswordField();
		tfPanel = new JPanel();
		tfField = new PBToolTippedTextField();
		reqlbl = new JLabel();
		btn = new JButton();
		clearBtn = new JButton();
		
		//======== this ========
		setMinimumSize(new Dimension(41, 21));
		setPreferredSize(new Dimension(41, 21));
		// Columns hold the card panel, asterisk, "..." button and delete button; column 2 reserves
		// at least 21 pixels.
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 21, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {32, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

		//======== cardPanel ========
		cardPanel.setLayout(cardLayout = new CardLayout());

		//======== pwdPanel ========
		pwdPanel.setLayout(new GridBagLayout());
		((GridBagLayout)pwdPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)pwdPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)pwdPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)pwdPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		//---- pwdField ----
		pwdField.setFont(new Font("Dialog", Font.PLAIN, 11));
		pwdField.setMinimumSize(new Dimension(6, 20));
		// Height is capped at 28 while width is unbounded.
		pwdField.setMaximumSize(new Dimension(2147483647, 28));
		pwdField.setPreferredSize(new Dimension(6, 20));
		pwdPanel.add(pwdField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		// CardLayout shows the first card added, so the password card is visible at start.
		cardPanel.add(pwdPanel, "pwdCard");

		//======== tfPanel ========
		tfPanel.setLayout(new GridBagLayout());
		((GridBagLayout)tfPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)tfPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)tfPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)tfPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		//---- tfField ----
		tfField.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Read-only, so the reference changes only through the dialog, setValue or clearing.
		tfField.setEditable(false);
		tfPanel.add(tfField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		cardPanel.add(tfPanel, "tfCard");
		add(cardPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- reqlbl ----
		reqlbl.setText(bundle.getString("PBPasswordPanelUI.reqlbl.text"));
		reqlbl.setFont(new Font("Dialog", Font.BOLD, 14));
		reqlbl.setForeground(Color.red);
		add(reqlbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- btn ----
		btn.setText(bundle.getString("PBPasswordPanelUI.btn.text"));
		btn.setFont(new Font("Dialog", Font.BOLD, 12));
		btn.setMinimumSize(new Dimension(20, 21));
		btn.setToolTipText("Launch Process Data Dialog");
		btn.setPreferredSize(new Dimension(20, 21));
		btn.setMaximumSize(new Dimension(20, 21));
		btn.setMargin(new Insets(0, 5, 5, 5));
		btn.setVerticalAlignment(SwingConstants.BOTTOM);
		add(btn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- clearBtn ----
		clearBtn.setIcon(new ImageIcon(getClass().getResource("/images/delete16.gif")));
		clearBtn.setMinimumSize(new Dimension(20, 21));
		clearBtn.setText(bundle.getString("PBPasswordPanelUI.clearBtn.text"));
		clearBtn.setPreferredSize(new Dimension(20, 21));
		clearBtn.setMargin(new Insets(0, 5, 0, -11));
		clearBtn.setMaximumSize(new Dimension(20, 21));
		clearBtn.setEnabled(false);
		clearBtn.addActionListener(this);
		add(clearBtn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		// Both buttons share this listener; actionPerformed tells them apart by event source.
		btn.addActionListener(this);
 		ToolTipManager.sharedInstance().registerComponent(tfField);
		
		//=== create clear functionality ======
		hookupClearAction();
	}

	/**
	 * Strips the markers with ExpressionBuilderUtil, looks the parameter up by name and returns
	 * its value as text, or "" when none matches.
	 */
	public String classVariableValue(String str) {
		String temp = ExpressionBuilderUtil.stripMarkers(str);
		ProcessParameterModel pm = m_editorModel.getProcessParameterByName(temp);
		if (pm != null) {
			return ""+pm.getValue();
		}
		return "";
	}
	

   /**
    * True only for non-blank text whose first character is '$'; leading spaces make it false.
    */
   public boolean isClassVariable(String str) {
		if (str == null || str.trim().length() == 0) return false;
		if (str.startsWith("$")){
			return true;
		}
		return false;
	}
	
	/**
	 * Performs the same four steps as the delete-button branch of actionPerformed. The password
	 * field is untouched, so any earlier password reappears with its card.
	 */
	private void hookupClearAction() {
 		ClassLoader mimic = Thread.currentThread().getContextClassLoader();		
 		AbstractAction action = new AbstractAction("clear"){
 			public void actionPerformed(ActionEvent e){
				m_paramModel = null;
				tfField.setText("");
				clearBtn.setEnabled(false);
				cardLayout.show(cardPanel, "pwdCard");
 			}
 		};
 		
 		JPopupMenu pm = new JPopupMenu();
		
 		JMenuItem clearTFMI = new JMenuItem(action);
		pm.add(clearTFMI);
		
 		tfField.addMouseListener( 
 				new MouseAdapter() { 
 					// The popup trigger arrives on press on some platforms and on release on
 					// others, so both paths check it.
 					public void  mousePressed(MouseEvent e) { mouseReleased(e); }
 					public void  mouseReleased(MouseEvent e) {
 						if( e.isPopupTrigger()) {
 							Point p = e.getPoint();
 							String text = tfField.getText();
 							if (text == null || text.trim().length() == 0) {
 								clearTFMI.setEnabled(false);
 							}else {
 								clearTFMI.setEnabled(true);
 							}
 							pm.show( tfField, p.x, p.y ); 
 						}
 					}
 				}
 		);
 	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		// The "..." button needs a model before it opens the dialog; the delete button works
		// without one.
		if(actionEvent.getSource() == btn) {
			 if (m_editorModel != null){
				launchProcessDataEditDialog();
			 }
 		  }else {
 			  if(actionEvent.getSource() == clearBtn) {
				 m_paramModel = null;
				 tfField.setText("");
				 clearBtn.setEnabled(false);
				 cardLayout.show(cardPanel, "pwdCard");
 			  }
 		  }

	 }
	 
	 /**
	  * Unlike the check-box panel, any ProcessParameterNode binds here regardless of its value's
	  * type. The password field keeps its text while hidden.
	  */
	 private void launchProcessDataEditDialog() {
		 ProcessDataEditDialogManager dialogManager = new ProcessDataEditDialogManager(m_editorModel, true, paramOnly);
		 if (dialogManager.isOk()) {
			 Object userObject = ((DefaultMutableTreeNode)dialogManager.getFinalSelectedNode().getLastPathComponent()).getUserObject();
			if (userObject instanceof ProcessParameterNode){
				ProcessParameterModel ppModel = ((ProcessParameterNode)userObject).getProcessParametermodel();
				this.m_paramModel = ppModel;
				String val = ppModel.getName();
				tfField.setText("$"+val+"$");
				clearBtn.setEnabled(true);
				cardLayout.show(cardPanel, "tfCard");
			}

		}     	
	 }
	 
	 
	public static final void main(String[] args) {
		final JFrame frame = new JFrame("Test PBPasswordField");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new PBPasswordPanel());
		frame.getContentPane().setBackground(Color.cyan);
		frame.pack();
		frame.setVisible(true);
	}

	public void setModel(DfEditorWorkflowProcess model) {

		m_editorModel = model;
		// setModel can be reached while tfField is still unset, so the guard avoids dereferencing
		// it.
		if (tfField != null) {
			tfField.setModel(model);
		}
	}
	
	public void setAcceptableTypes(ProcessDataAssistedComponent.acceptableTypes[] acceptables) {
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setRequired(boolean required) {
		this.required = required;
		if (reqlbl != null) {
			reqlbl.setVisible(required);
		}
	}

	/**
	 * A $-string binds only when its parameter value is non-blank text, e.g. "$pw$" with value
	 * "abc" shows "$pw$" on the text card; a blank value leaves everything unchanged. Any other
	 * input, e.g. "secret", becomes the password text and unbinds.
	 */
	public void setValue(Object o) {
		if (this.isClassVariable(""+o)) {
			String val = classVariableValue(""+o);
			if (val != null && val.trim().length() > 0) {
				String temp = ExpressionBuilderUtil.stripMarkers(""+o);
				m_paramModel = m_editorModel.getProcessParameterByName(temp);
				tfField.setText(""+o);
				clearBtn.setEnabled(true);
				cardLayout.show(cardPanel, "tfCard");
			}
		}else {
				m_paramModel=null;
				pwdField.setText(""+o);
				clearBtn.setEnabled(false);
				cardLayout.show(cardPanel, "pwdCard");
		}
	}

	public void setParamOnly(boolean val){
		this.paramOnly = val;
	}

	public void setEnabled(boolean val) {
		pwdField.setEnabled(val);
		// The delete button is not touched here; its state tracks the binding instead.
		tfField.setEnabled(val);
		btn.setEnabled(val);
	}

	public JComponent getComponent() {
		// Returns the password field even while the text card is showing.
		return pwdField;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isValidate() {
		return validate;
	}

	public boolean isParamOnly(){
		return this.paramOnly;
	}
	
	public Object getResolvedValue() {
		if (this.m_paramModel == null)return this.getValue();
		return this.m_paramModel.getValue();
	}

	public Object getValue() {
		if (m_paramModel == null){
			// Unbound, the typed password is returned as a String.
			return pwdField.getText();
		}
		return tfField.getText();
	}
	
	public void setText(String text) {
		// Routed through setValue so a $-string binds instead of becoming password text.
		setValue(text);
	}

	public void setEditable(boolean val) {
		pwdField.setEditable(val);
		tfField.setEditable(val);
	}

	public String getText() {
		// The cast holds because both branches of getValue return Strings.
		return (String)getValue();
	}

	public boolean isEditable() {
		// Reports only the password field's flag, which setEditable sets together with the text
		// field's.
		return pwdField.isEditable();
	}
	
}
