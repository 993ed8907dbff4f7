/*
 * Writes edits made in the process data tree back to the process being debugged. treeNodesChanged
 * uses the second element of the changed path to decide where an edit belongs. Package and
 * attachment attribute edits are written straight to the repository object and saved. Variable
 * edits update the matching ProcessVariable in the cached ProcessData and are pushed to the engine
 * only when a workflow id is set and no transaction is active. treeStructureChanged handles newly
 * attached packages and changed attachment lists, sending them to the engine when a work item id
 * is set and storing them in the cached ProcessData otherwise.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.debug.tree.AttachmentNode;
import com.seldevia.bpd.editor.debug.tree.AttributeUtil;
import com.seldevia.bpd.editor.debug.tree.DateFormatter;
import com.seldevia.bpd.editor.debug.tree.PackageNode;
import com.seldevia.bpm.engine.runtime.ProcessEngineApi;
import com.seldevia.bpm.engine.runtime.ProcessEngineManager;
import com.seldevia.bpm.engine.state.ProcessAttachment;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.engine.transaction.TransactionManager;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bps.utils.ClassConversionUtils;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfValue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A TreeModelListener that responds to any modifications to individual
 * DefaultMutableTreeNode child objects. When a change occurs this class will
 * check which part of the tree (packages, attachments or variables) has changed
 * and will apply the value from the DefaultMutableTreeNode userObject.
 */
public class ProcessDataTreeModelListener implements TreeModelListener
{
	/**
	 * May be null, in which case treeNodesChanged does nothing.
	 */
	private ProcessData 	processData = null;
	/**
	 * Used to load attachment objects by id and to supply the login name when a package is added
	 * to a work item.
	 */
	private IDfSession session = null;
	private ProcessEngineApi processEngineApi;
	/**
	 * The workflow id gates engine updates of variables; the work item id chooses which branch
	 * treeStructureChanged takes.
	 */
	private String currentWorkflowId = null;
	private String currentWorkItemId = null;

	/**
	 * Creates ProcessDataTreeModelListener.  The constructor caches a reference
	 * of the ProcessData object.
	 *
	 */
	public ProcessDataTreeModelListener (IDfSession session, String currentWorkflowId, String currentWorkItemId, ProcessData processData)
	{
		this.session = session;

		// The engine API is fetched once and kept for all later events.
		processEngineApi = ProcessEngineManager.getProcessEngineApi();

		this.processData = processData;
		this.currentWorkflowId = currentWorkflowId;
		this.currentWorkItemId = currentWorkItemId;
    }

	/**
	 * Method added in response to events occuring with DefaultMutableTreeNode.
	 *
	 * @param tme
	 */
	public void	treeNodesChanged (TreeModelEvent tme)
	{
		//if no process data then nothing to do
		if (processData == null)
		{
			return;
		}

		// The loop below adds each variable it visits and stops at the match, so this list holds
		// the variables up to and including the edited one.
		List<ProcessVariable> updatedProcessVariable = new ArrayList<ProcessVariable>();

		TreePath path = tme.getTreePath();
		Object[] object = tme.getChildren();
		// Path element 0 is the root and element 1 the top-level folder, while the changed node is
		// element 0 of the event's children.
		Object[] tmpPathArray = path.getPath();

		// check to see if this change relates to the packages. If so then
		// apply the change to the packages UserObject.
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) tmpPathArray[1];

		// Events whose top-level folder does not hold a ProcessDataTreeItem are ignored.
		if (node1.getUserObject() instanceof ProcessDataTreeItem)
		{
			String labelStr = ((ProcessDataTreeItem)node1.getUserObject()).getName();

			//handle folders
			if (labelStr.equals("Packages"))
			{
				//get the persistent object for this package
           		PackageNode packageNode = (PackageNode) ((DefaultMutableTreeNode) tmpPathArray[2]).getUserObject();

				// For package edits, path element 2 is the PackageNode, and the changed child's
				// name serves as the attribute name on that package's object.
				IDfPersistentObject persistentObject = packageNode.getPersistentObject();

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) object[0];
				ProcessDataTreeItem nodeItem = (ProcessDataTreeItem) node.getUserObject();
				String typeStr = nodeItem.getName();
				String value = nodeItem.getValue();
				try
				{
					//set the new value on the persistent object
					setPersistentObjectValue(nodeItem, value, persistentObject, typeStr);
				}
				catch (DfException e)
				{
					e.printStackTrace();
					DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
															   DfWorkflowEditor.getResourceBundle(),
															   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
															   "DF_WF_DEBUG_PROCESS_TITLE",
															   0,
															   typeStr, null, null, e.getMessage());
				}
				// Package edits never touch process variables, so the method ends here whether or
				// not the write succeeded.
				return;
			}
			else if ((labelStr.equals("Attachments")))
			{
				//get the persistent object for this attachment
           		AttachmentNode attachNode = (AttachmentNode) ((DefaultMutableTreeNode) tmpPathArray[2]).getUserObject();
    			// Attachments are written by id: the object is loaded through the session before
    			// the value is set.
    			ProcessAttachment attachmentObject = attachNode.getAttachmentObject();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) object[0];
				ProcessDataTreeItem nodeItem = (ProcessDataTreeItem) node.getUserObject();
				String typeStr = nodeItem.getName();
				String value = nodeItem.getValue();
				try
				{
					//set the new value on the persistent object
					setPersistentObjectValue(attachmentObject.getComponentId(), nodeItem, typeStr, value);
				}
				catch (DfException e)
				{
					e.printStackTrace();
					DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
															   DfWorkflowEditor.getResourceBundle(),
															   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
															   "DF_WF_DEBUG_PROCESS_TITLE",
															   0,
															   typeStr, null, null, e.getMessage());
				}
				return;
			}
		}
		else
		{
			return;
		}

		//for all non-package
		//there may be only one, user may have selected a non-leaf node
		String varName = null;
		ProcessDataTreeItem nodeItem = null;

		// When the path reaches below the folder, element 2 is the variable's node, and its name
		// is cut at the first "(" and trimmed, so "a (b)" gives "a"; otherwise the changed child
		// is the variable itself.
		if (tmpPathArray.length > 2)
		{
			DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) tmpPathArray[2];
			nodeItem = (ProcessDataTreeItem) node2.getUserObject();
			varName = nodeItem.getName();
			//strip any "(...)" suffix from the displayed name to get the variable name.
			int	index = varName.indexOf("(");

			if (index != -1)
			{
				varName = varName.substring(0, index);
				varName = varName.trim();
			}
		}
		else
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) object[0];
			nodeItem = (ProcessDataTreeItem) node.getUserObject();
			varName = nodeItem.getName();
		}

		// Variables are matched by exact name; if none matches, every variable is collected and
		// none is changed.
		for (ProcessVariable pvar : (Collection<ProcessVariable>) (Collection) processData.getAllVariables())
		{
			updatedProcessVariable.add (pvar);
			String pvarName = pvar.getName();
			if (!varName.equals(pvarName))
			{
				continue;
			}

			if (pvar.isPrimitiveType())
			{
				// A primitive variable takes the edited string, converted by ClassConversionUtils
				// according to the item's type code.
				pvar.setPrimitiveValue(ClassConversionUtils.convertObject(nodeItem.getValue(), nodeItem.getType()));
			}
			else // The variable is a StructuredDataType
			{
				// For a structured variable the changed child is the attribute, and its path below
				// the variable becomes a slash-separated attribute name.
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) object[0];
				nodeItem = (ProcessDataTreeItem)childNode.getUserObject();

				String name = constructAttrNameForSDT (tmpPathArray, nodeItem);

                try
				{
					Object[] attrValue = constructValueArray (nodeItem);
					try
					{
						// Date attributes have their strings parsed; if parsing fails, the strings
						// are passed on unchanged and the error is only printed.
						if (pvar.getStructuredDataType().getAttribute(name).getType() == IDfPrimitiveType.DATE)
						{
	    					try
							{
								attrValue = convertToDate(attrValue);
	    					}
	   	                    catch (ParseException e)
							{
								e.printStackTrace();
	    					}
						}
						pvar.setSDTAttrValue(name, attrValue);
					}
					catch (DfException e)
					{
						e.printStackTrace();
						DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
															   DfWorkflowEditor.getResourceBundle(),
															   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
															   "DF_WF_DEBUG_PROCESS_TITLE",
															   0,
															   varName, null, null, e.getMessage());
					}
				} catch (ParserConfigurationException e)
				{
					e.printStackTrace();
				}

			}
			// Only the first variable with the matching name is updated.
			break;

		}

		// While a transaction is active, the change stays in the cached ProcessData only.
		if ((currentWorkflowId != null) && (! isTransactionActive()) )
		{
			try
			{
				processEngineApi.updateProcessVariables (currentWorkflowId, updatedProcessVariable);
			}
			catch (Exception e)
			{
				DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
															   DfWorkflowEditor.getResourceBundle(),
															   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
															   "DF_WF_DEBUG_PROCESS_TITLE",
															   0,
															   varName, null, null, e.getMessage());

			}
		}
	}

	/**
	 * Parses each element with DateFormatter, keeping its position; one unparseable entry aborts
	 * the whole conversion.
	 */
	private Object[] convertToDate(Object[] attrValue) throws ParseException
	{
		Object [] dateArray = new Object[attrValue.length];
		int i = 0;
		for (Object object:attrValue)
		{
			dateArray[i] =DateFormatter.getDateFromString((String)object);
			i++;
		}
		return dateArray;
	}

	/**
	 * Builds the value array for the given item; repeating values are split
	 * from a comma separated list.
	 *
	 * @param nodeItem
	 */
	private Object[] constructValueArray (ProcessDataTreeItem nodeItem)
	{
		// A repeating item becomes one element per comma-separated entry via AttributeUtil; any
		// other item becomes a one-element array, which holds null when the item has no value.
		Object[] values = null;
		if (nodeItem.isRepeating())
		{
			values = AttributeUtil.convertCommaSeparatedListToArray(nodeItem.getValue());
		} else
		{
			values = new Object[1];
			values[0] = nodeItem.getValue();
		}
		return values;
	}

	/**
	 * Splits on commas and trims each entry; StringTokenizer drops empty entries, so "a,,b" gives
	 * [a, b], while a blank entry as in "a, ,b" gives an empty string.
	 */
	private Object[] getRepeatingValues (String nodeItem)
	{
		List<String> splits  = new ArrayList<String>();
		StringTokenizer tokens = new StringTokenizer(nodeItem, ",");

		while (tokens.hasMoreTokens())
		{
			splits.add(tokens.nextToken().trim());
		}

		return splits.toArray(new String[splits.size()]);
	}

	private boolean isTransactionActive()
	{
		return TransactionManager.isTransactionActive() ;
	}

	private String constructAttrNameForSDT (Object[] tmpPathArray, ProcessDataTreeItem nodeItem)
	{
		StringBuilder sb = new StringBuilder();
		// Starting at index 4 skips path elements 0 to 3. Each later node adds its toString, which
		// DefaultMutableTreeNode takes from its user object, plus "/", and the item name ends the
		// string: nodes A and B at elements 4 and 5 with item c give "A/B/c".
		for (int i = 4; i < tmpPathArray.length; i++)
		{
            //Use the appended forward-slash to delineate the levels in the SD structure.
           	sb.append(tmpPathArray[i].toString() + "/");
		}

		//append the current level node
		sb.append(nodeItem.getName());

        return sb.toString();
	}

	private void	setPersistentObjectValue (IDfId attachmentId, ProcessDataTreeItem nodeItem, String name, String value)
	throws DfException
	{
		// Loading by id may itself throw DfException, which the caller reports.
		IDfPersistentObject persObj = session.getObject(attachmentId);
		setPersistentObjectValue (nodeItem, value, persObj, name);
	}

	private void	setPersistentObjectValue (ProcessDataTreeItem nodeItem, String value,
							 IDfPersistentObject persistentObject, String type)
	throws DfException
	{
		// Repeating attributes are cleared first and then refilled from the trimmed comma list at
		// indexes 0, 1, 2 in order, so "x, y" stores x at 0 and y at 1, and a null or empty value
		// leaves the attribute empty.
		if (nodeItem.isRepeating())
		{
			String valueStr = "";

			if (value != null)
			{
		  		valueStr = value.toString();
			}

			persistentObject.removeAll(type);

			StringTokenizer strtkz = new StringTokenizer(valueStr, ",");
			int idx = 0;
			while(strtkz.hasMoreTokens())
			{
				String segment = strtkz.nextToken().trim();
				persistentObject.setRepeatingValue(type,idx,new DfValue(segment, nodeItem.getType()));
				idx++;
			}

			persistentObject.save();
		}
		else
		{
			// Time attributes are parsed with DateFormatter; on a parse error nothing is set, but
			// the object is still saved.
			if(nodeItem.getType() == IDfValue.DF_TIME)
			{
				try
				{
					Date date = DateFormatter.getDateFromString(value);
					persistentObject.setTime(type, new DfTime(date));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
			    // Other types are built from the string and the item's type code.
			    persistentObject.setValue(type, new DfValue(value, nodeItem.getType()));
			}

			persistentObject.save();
		}
	}

	/**
	 * Method added in response to Tree changes that may occur.
	 *
	 * @param tme
	 */
	public void	treeNodesInserted (TreeModelEvent tme){}

	/**
	 * Method added in response to Tree changes that may occur.
	 *
	 * @param tme
	 */
	public void	treeNodesRemoved (TreeModelEvent tme){}

	/**
	 * Method added in response to Tree changes that may occur.
	 * When the users attaches a new item (e.g. document or file) to a process
	 * this method will handle adding the attachment or package.
	 * @param tme
	 */
	public void	treeStructureChanged (TreeModelEvent tme)
	{
		// With a work item id, structure changes are sent to the engine; without one, they are
		// stored in the cached ProcessData.
		if (currentWorkItemId != null)
		{
			// Element 1 of the event path is the top-level folder whose children are scanned.
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tme.getTreePath().getPath()[1];

			Enumeration e = rootNode.children();

			while (e.hasMoreElements())
			{
				DefaultMutableTreeNode nodeItem = (DefaultMutableTreeNode) e.nextElement();
				Object userObject = nodeItem.getUserObject();

				if (userObject instanceof PackageNode)
				{
					ProcessPackage processPackage = ((PackageNode)nodeItem.getUserObject()).getPackageObject();
					try
					{
						// A package is added to the work item only when the engine reports its
						// first component id as null for that work item, so packages that already
						// hold a component are left alone.
						if(processEngineApi.getActivityProcessData(currentWorkItemId)
								.getPackage(processPackage.getPackageName()).getComponentId(0).isNull())
						{
							processEngineApi.addPackageToWorkitem(currentWorkItemId, processPackage, session.getLoginUserName());
						}
					}
					catch (Exception ex)
					{
						try
						{
						   // Building the message reads the package name, which can itself throw
						   // DfException; that second failure is only printed.
						   DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
														   DfWorkflowEditor.getResourceBundle(),
														   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
														   "DF_WF_DEBUG_PROCESS_TITLE",
														   0,
														   processPackage.getPackageName(), null, null, ex.getMessage());
						}
						catch (DfException e1)
						{
							e1.printStackTrace();
						}
					}
				}
				else if (userObject instanceof AttachmentNode)
				{
					// Each AttachmentNode child resends every attachment at its child index, so
					// three attachments are all sent three times; every child of the folder must
					// hold an AttachmentNode for the cast to pass.
					int count = rootNode.getChildCount();
					for (int i = 0; i < count; i++)
					{
						DefaultMutableTreeNode nd = (DefaultMutableTreeNode)rootNode.getChildAt(i);
						ProcessAttachment attachmentObject = ((AttachmentNode)nd.getUserObject()).getAttachmentObject();
						try
						{
							processEngineApi.setProcessAttachment(currentWorkflowId, attachmentObject, i);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
											   DfWorkflowEditor.getResourceBundle(),
											   "DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
											   "DF_WF_DEBUG_PROCESS_TITLE",
											   0,
											   null, null, null, e1.getMessage());
						}

					}
				}
			}
		}
		else
		{
			// Without a work item, the event's last path component is the changed folder.
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) tme.getTreePath().getLastPathComponent();

			Object userObject = parentNode.getUserObject();

			//if attachment set on the process data attachment structure.
			if (userObject instanceof ProcessDataTreeItem)
			{
				String labelStr = ((ProcessDataTreeItem)userObject).getName();
				if (labelStr.equals("Attachments"))
				{
					// Each child is stored in ProcessData at its position in the folder, so the
					// order in the tree decides the attachment order.
					int count = parentNode.getChildCount();
					for (int i = 0; i < count; i++)
					{
						DefaultMutableTreeNode nd = (DefaultMutableTreeNode)parentNode.getChildAt(i);
						ProcessAttachment attachmentObject = ((AttachmentNode)nd.getUserObject()).getAttachmentObject();
						processData.setProcessAttachment(i, attachmentObject);
					}
				}
			}
		}
	}
}
