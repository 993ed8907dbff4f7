/*
 * Provides a check box that holds either a literal true/false or a binding to a Boolean process
 * parameter. The "..." button opens the process data dialog. Picking a parameter whose value is a
 * Boolean stores it in m_paramModel, shows its name between dollar signs in paramlbl, copies the
 * value into the check box and disables the check box. The right-click "clear" item on the label
 * removes the binding. getValue gives the label text while bound and the box state otherwise, and
 * getResolvedValue gives the parameter's value while bound. setModel must be called before the
 * button reacts or a $-string passed to setValue can be looked up.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.PBToolTippedLabel;
import com.seldevia.bpd.editor.ProcessDataAssistedCheckBox;
import com.seldevia.bpd.editor.ProcessDataAssistedComponent;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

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

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class PBCheckBoxPanel extends JPanel implements Serializable,ProcessDataAssistedCheckBox, ActionListener {
	private JCheckBox checkbox;
	private JButton btn;
	/**
	 * Controls whether the red asterisk is visible; validate is only stored and reported back by
	 * isValidate.
	 */
	private boolean required = false;
	private boolean validate = false;
 	/**
 	 * Passed as the third argument to ProcessDataEditDialogManager when the dialog is launched.
 	 */
 	private boolean paramOnly = false;

	private JLabel reqlbl;
	/**
	 * Non-null means the box is bound to a parameter; getValue, getResolvedValue and setEnabled
	 * all branch on it.
	 */
	private ProcessParameterModel m_paramModel;

	/**
	 * DfEditorWorkflowProcess reference
	 */
	public transient DfEditorWorkflowProcess m_editorModel;
	private String checkboxText = "";

	private PBToolTippedLabel paramlbl; 

	/**
	 * Hides the asterisk and uses the caption "text".
	 */
	public PBCheckBoxPanel() {
		initComponents();
		setRequired(false);
		setValidate(false);
		setCheckboxText("text");
	}

	/**
	 * Sets the caption and initial selection; validate keeps its false default.
	 */
	public PBCheckBoxPanel(String text,boolean b) {
		initComponents();
		setRequired(false);
		setCheckboxText(text);
		setSelected(b);
	}
	

	private void initComponents() {
		checkbox = new JCheckBox();
		reqlbl = new JLabel();
		btn = new JButton();

		paramlbl = new PBToolTippedLabel();
		
		//======== this ========
		setMinimumSize(new Dimension(82, 21));
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setPreferredSize(new Dimension(82, 21));
		// Four used columns hold the check box, asterisk, "..." button and parameter label; only
		// column 0 has weight, so it absorbs extra width.
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {32, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {1.0, 1.0E-4};
		add(checkbox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- reqlbl ----
		reqlbl.setText("*");
		reqlbl.setFont(new Font("Dialog", Font.BOLD, 16));
		reqlbl.setForeground(Color.red);
		add(reqlbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- btn ----
		btn.setText("...");
		btn.setFont(new Font("Dialog", Font.BOLD, 12));
		btn.setMaximumSize(new Dimension(20, 21));
		btn.setMinimumSize(new Dimension(20, 21));
		btn.setPreferredSize(new Dimension(20, 21));
		btn.setMargin(new Insets(0, 5, 5, 5));
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn.addActionListener(this);

		btn.setToolTipText("Launch Process Data Dialog");
 		// paramlbl is registered by hand so its tooltip appears; the button's setToolTipText call
 		// above registers the button itself.
 		ToolTipManager.sharedInstance().registerComponent(paramlbl);
		add(btn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));
		
		add(paramlbl, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		
		//=== create clear functionality ======
		hookupClearAction();
		
	}

	/**
	 * Runs the string through ExpressionBuilderUtil.stripMarkers and looks the result up by name,
	 * returning the value via string concatenation (a Boolean gives "true" or "false") or "" when
	 * no parameter matches.
	 */
	public String classVariableValue(String str) {
		String temp = ExpressionBuilderUtil.stripMarkers(str);
		ProcessParameterModel pm = m_editorModel.getProcessParameterByName(temp);
		if (pm != null) {
			return ""+pm.getValue();
		}
		return "";
	}
	

   public void setSelected(boolean b) {
	   this.checkbox.setSelected(b);
   }
   
   public boolean isSelected() {
	   return this.checkbox.isSelected();
   }


   /**
    * Only the emptiness test trims, so " $x$" with a leading space is false while "$x$" is true.
    */
   public boolean isClassVariable(String str) {
		if (str == null || str.trim().length() == 0) return false;
		if (str.startsWith("$")){
			return true;
		}
		return false;
	}


	public void actionPerformed(ActionEvent actionEvent) {
		  // Button clicks are ignored until setModel has supplied a model.
		  if (m_editorModel != null){
			  if(actionEvent.getSource() == btn) {
				  launchProcessDataEditDialog();
			  }
		  }
	 }
	 
	 /**
	  * Only a ProcessParameterNode whose current value is a Boolean binds; any other selection, or
	  * a cancelled dialog, leaves the panel as it was.
	  */
	 private void launchProcessDataEditDialog() {
		 ProcessDataEditDialogManager dialogManager = new ProcessDataEditDialogManager(m_editorModel, true, this.paramOnly);
		 if (dialogManager.isOk()) {
			 Object userObject = ((DefaultMutableTreeNode)dialogManager.getFinalSelectedNode().getLastPathComponent()).getUserObject();
			 if (userObject instanceof ProcessParameterNode){
				 ProcessParameterModel ppModel = ((ProcessParameterNode)userObject).getProcessParametermodel();
				 Object obj = ppModel.getValue();
				 if (obj instanceof Boolean){
					 this.m_paramModel = ppModel;
					 String val = ppModel.getName();
					 paramlbl.setText("$"+val+"$");	
					 checkbox.setSelected(((Boolean)obj).booleanValue());
					 // Disabled so the shown state always mirrors the bound parameter instead of
					 // user clicks.
					 checkbox.setEnabled(false);
				 }
			}
		}     	
	 }
	 
	 /**
	  * Right-click menu on the parameter label. "clear" unbinds the parameter and re-enables the
	  * check box, which keeps its last selection. The item is disabled while the label is blank,
	  * and the trigger is checked on mouse press and release.
	  */
	 private void hookupClearAction() {
 		ClassLoader mimic = Thread.currentThread().getContextClassLoader();		
 		AbstractAction action = new AbstractAction("clear"){
 			public void actionPerformed(ActionEvent e){
 				paramlbl.setText("");
				checkbox.setEnabled(true);
 				m_paramModel = null;
 			}
 		};
 		
 		JPopupMenu pm = new JPopupMenu();
 		JMenuItem clearTFMI = new JMenuItem(action);
		pm.add(clearTFMI);
		
 		paramlbl.addMouseListener( 
 				new MouseAdapter() { 
 					// Some platforms report the popup trigger on press and others on release, so
 					// both events run the same check.
 					public void  mousePressed(MouseEvent e) { mouseReleased(e); }
 					public void  mouseReleased(MouseEvent e) {
 						if( e.isPopupTrigger()) {
 							Point p = e.getPoint();
 							String text = paramlbl.getText();
 							if (text == null || text.trim().length() == 0) {
 								clearTFMI.setEnabled(false);
 							}else {
 								clearTFMI.setEnabled(true);
 							}
 							// Shows the menu at the click point in the label's own coordinates.
 							pm.show( paramlbl, p.x, p.y ); 
 						}
 					}
 				}
 		);
 	}
	 
	/**
	 * Manual test frame showing a default panel.
	 */
	public static final void main(String[] args) {
		final JFrame frame = new JFrame("Test PBCheckBoxPanel");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new PBCheckBoxPanel());
		frame.getContentPane().setBackground(Color.cyan);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * @param checkboxText
	 *            The checkboxText to set.
	 */
	public void setCheckboxText(String checkboxText) {
		this.checkboxText = checkboxText;
		this.checkbox.setText(this.checkboxText);
	}

	/**
	 * @return Returns the checkboxText.
	 */
	public String getCheckboxText() {
		return checkboxText;
	}

	public void setModel(DfEditorWorkflowProcess model) {
		m_editorModel = model;
		// The label receives the same model.
		paramlbl.setModel(m_editorModel);
	}
	
	public void setAcceptableTypes(ProcessDataAssistedComponent.acceptableTypes[] acceptables) {
	}
	
	
	public ProcessDataAssistedComponent.acceptableTypes[] getAcceptableTypes() {
		// Returns a fresh five-slot array on every call with no elements filled in;
		// setAcceptableTypes ignores its argument.
		return new ProcessDataAssistedComponent.acceptableTypes[5];
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setRequired(boolean required) {
		this.required = required;
		// The constructors call this only after initComponents, so reqlbl exists there.
		if (reqlbl != null) {
			reqlbl.setVisible(this.isRequired());
		}
	}

	/**
	 * A $-string binds only when its parameter value is non-blank text and the parameter's type is
	 * BOOLEAN; otherwise nothing changes. A Boolean or String unbinds and selects via
	 * Boolean.valueOf, so "TRUE" checks the box and "yes" clears it. Other types are ignored.
	 */
	public void setValue(Object o) {
		if (this.isClassVariable(""+o)) {
			String val = classVariableValue(""+o);
			if (val != null && val.trim().length() > 0) {
				String temp = ExpressionBuilderUtil.stripMarkers(""+o);
				ProcessParameterModel pm = m_editorModel.getProcessParameterByName(temp);

				if (pm.getType() == IDfPrimitiveType.BOOLEAN){
					m_paramModel = pm;
					paramlbl.setText(""+o);	
					// The stored value is cast to Boolean here, matching the BOOLEAN type check
					// just above.
					checkbox.setSelected(((Boolean)m_paramModel.getValue()).booleanValue());
					checkbox.setEnabled(false);
				}
			}
		}else {
			if (o instanceof Boolean || o instanceof String){
				this.checkbox.setSelected(Boolean.valueOf(""+o).booleanValue()); 
				m_paramModel=null;
				this.paramlbl.setText("");
			}
		}
	}

	public void setParamOnly(boolean val){
		this.paramOnly = val;
	}

	/**
	 * While bound the box stays disabled whatever val is; the "..." button always follows val.
	 */
	public void setEnabled(boolean val) {
		if (m_paramModel != null){
			checkbox.setEnabled(false);
		}else {
			checkbox.setEnabled(val);
		}
		btn.setEnabled(val);
	}

	public JComponent getComponent() {
		// Returns the inner check box, not this panel.
		return this.checkbox;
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
	
	/**
	 * Unbound it falls back to getValue's Boolean; bound it reads the parameter's current value
	 * rather than the "$name$" text.
	 */
	public Object getResolvedValue() {
		if (this.m_paramModel == null)return this.getValue();
		return this.m_paramModel.getValue();
	}

	public Object getValue() {
		if (checkbox == null) return "";
		if (m_paramModel != null) {
			// Bound, the value is the reference text such as "$flag$"; unbound it is the autoboxed
			// selection state.
			return this.paramlbl.getText();
		}
		return (Object)checkbox.isSelected();
	}
	
}
