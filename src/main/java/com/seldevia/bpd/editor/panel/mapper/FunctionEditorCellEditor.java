package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * The table editor for function arguments. It renders a panel with a text field
 * and a button that launches the process data edit dialog.
 *
 */
@SuppressWarnings("serial")
class FunctionEditorCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener,FocusListener{

	JPanel panel;
	JTextField tf;
	JButton btn ;
	String valuePart ;
	transient private DfEditorWorkflowProcess m_editorModel;
    private transient BPMFormCreator panelCreator;
    
    private final static Color TF_FOCUS_COLOR = new Color(0xFF,0xFF,0xCC);
    

	/**
	 * Constructor
	 * @param editorModel
	 */
	FunctionEditorCellEditor(DfEditorWorkflowProcess editorModel ) {		
		m_editorModel = editorModel;
			
		initUI();
		
	}
	
	/**
	 * Initialize and create UI
	 */
	private void initUI()
    {
        // The panel is built from the jfd form resource, loaded through this class's class loader.
        // The names "valueTF" and "PDLauncherBtn" must match components in that form, or the casts
        // fail.
        try{
                panelCreator = FormFactory.getInstance().getFormCreator("jfd",
                        "com/seldevia/bpd/editor/panel/mapper/FunctionEditorTableCellEditingComponent.jfd",getClass().getClassLoader());
	            panel = panelCreator.createPanel();
	            tf = (JTextField)panelCreator.getComponent("valueTF");	            
	            tf.addFocusListener(this);
	            btn = (JButton)panelCreator.getComponent("PDLauncherBtn");
	            btn.addActionListener(this);
        }catch(Exception e)
        {
                // Any failure is only printed, which leaves panel, tf and btn null. Every later
                // call that uses them then throws NullPointerException.
                e.printStackTrace();
        }
    }	
	
	/**
	 * @return the value
	 */
	@Override
	public Object getCellEditorValue() {
		return tf.getText();
	}

	/**
	 * @return the new component to edit
	 */
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected , int row, int column) {
				
		// value must be a non-null String. It is trimmed before display, so getCellEditorValue
		// returns the trimmed text unless the user edits it.
		valuePart = ((String)value).trim();		
		tf.setText(valuePart);
				
		// Only column 0 gets an editor; any other column receives null.
		if( column == 0 )//for argument cell editor
			return (Component)panel;
		else
			return null;
	}

	/**
	 * implement ActionListener interface
	 */
	public void actionPerformed(ActionEvent ae) {
		// Only the launcher button is handled; other action sources are ignored.
		if(ae.getSource() == btn)
		{
			launchProcessDataEditDialog();
		}		
	}
	
	private void launchProcessDataEditDialog(){
		
		ProcessDataEditDialogManager pdEditDialogManager =
			new ProcessDataEditDialogManager(m_editorModel,true,false);		
		 if( pdEditDialogManager.isOk() ){ 

		 	//do nothing
		 }
		
	}
	
	/**
	 * Implement FocusListener interface.
	 * <p>when focus gained, will change field color</p>
	 * @param e
	 * */
	public void focusGained(FocusEvent e) {		
		 tf.setBackground(TF_FOCUS_COLOR);
	}
	
	/**
	 * Implement FocusListener interface.
	 *  <p>when focus lost, will change field color</p>
	 *  @param e
	 * */
	public void focusLost(FocusEvent e) {		
		 tf.setBackground(Color.white);
	}	
}
