/*
 * Launches a small frame whose single button opens a DocbaseExplorer dialog set up as a document
 * picker. Main optionally logs in when given three arguments, then fills one content-type option
 * set and one type option set, each with an "all" entry as its editable default, before the frame
 * is shown.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.docbase.EditorClassFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ExplorerDemo 
{ 
	public static void main(String args[]) throws Exception 
	{ 
		final JFrame frame = new JFrame("Docbase Explorer Demo"); 

		// Set before the explorer and its components are built, so the components created
		// afterwards take on the platform look and feel.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 

		// The explorer lists through the editor's desktop session, so the demo logs in first:
		// ExplorerDemo <repository> <user> <password>
		if (args.length == 3)
			EditorClassFactory.getSessionConfigMgr().connectSession(args[0], args[1], args[2], null);

		// Any argument count other than three skips the login above.
		final DocbaseExplorer docbaseExplorer = new DocbaseExplorer(); 
		docbaseExplorer.setDialogTitle("Select a Document"); 
		docbaseExplorer.setApproveButtonLabel("Select");
		
		
		ContentTypeFilterOptions ctOptions = new ContentTypeFilterOptions();
		ctOptions.addContentTypeItem(ContentTypeConstants.MS_WORD_8);
		ctOptions.addContentTypeItem(ContentTypeConstants.TEXT);
		ctOptions.addContentTypeItem(ContentTypeConstants.XML_AND_XSD);
		ctOptions.addContentTypeItem(ContentTypeConstants.ALL_FORMATS);
		// The default names ALL_FORMATS, which the line above has already added.
		ctOptions.setDefaulItem(ContentTypeConstants.ALL_FORMATS);
		ctOptions.setUserEditable(true);
		docbaseExplorer.setContentTypeFilterOptions(ctOptions);
		
		
		//Set the DM Type options
		DmTypeFilterOptions tOptions = new DmTypeFilterOptions();
		tOptions.addTypeItem(DmTypeConstants.DM_TYPE_ACTIVITIES);
		tOptions.addTypeItem(DmTypeConstants.DM_TYPE_DOCUMENTS);
		tOptions.addTypeItem(DmTypeConstants.DM_TYPE_PROCESSES);
		tOptions.addTypeItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		tOptions.setDefaulItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		tOptions.setUserEditable(true);
		
		// The same tOptions instance is passed here and to setSearchOptions below, so one set of
		// four types and one default serve both.
		docbaseExplorer.setTypeFilterOptions(tOptions);
		
		//Set Search options
		docbaseExplorer.setSearchOptions(tOptions);
		
		
		JButton button = new JButton("Launch Docbase Explorer"); 

		button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// The frame is passed on each click, and the one explorer built above is reused
				// across clicks.
				docbaseExplorer.invoke(frame, null);
			} 
		}); 
		JPanel panel = new JPanel(new FlowLayout()); 
		panel.add(button); 
		frame.getContentPane().add(panel); 
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		frame.pack();                                                                                                                                
		frame.setVisible(true); 
	} 
}
