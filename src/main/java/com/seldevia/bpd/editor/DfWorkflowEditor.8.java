package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This is the main class of the workflow editor application. It manages the
 * activities and links.
 */

public class DfWorkflowEditor
	implements
		ItemListener,
		ActionListener,
		DfEditorWorkflowProcessListener,
		PropertyChangeListener
{
	private JMenu					m_debugMenu;
	private JButton					m_newBtn;
	private JButton					m_openBtn;
	private JButton					m_copyBtn;
	private JButton					m_pasteBtn;
	private JButton					m_propertiesBtn;
	private JButton					m_saveBtn;
	private JButton					m_checkinBtn;
	private JButton					m_checkoutBtn;
	private JButton					m_cancelCheckoutBtn;
	private JButton					m_validateBtn;
	private JButton					m_installBtn;
	private JButton					m_uninstallBtn;
	private JButton					m_linkBtn;
	private JButton					m_plinkBtn;
	private JButton					m_rlinkBtn;
	private JButton					m_fhlinkBtn;
	private JButton					m_wfNoteBtn;
	private JButton					m_groupBtn;
	private JMenu					m_recentWFMuItm;

	private JButton					m_activityBtn	= null;
	private JButton					m_autoActivityBtn	= null;
	private JButton					m_debugButton;
	private JButton					m_toggleBreakpointButton;
	private JButton					m_formsBuilderBtn;
	private JButton					m_delBtn;
	private JButton					m_zoominBtn;
	private JButton					m_zoomoutBtn;

	private JButton					m_resumeBtn;
	private JButton					m_haltBtn;

	private	JMenuItem				m_connectMuItm;
	private	JMenuItem				m_newMuItm;
	private	JMenuItem				m_openMuItm;
	private	JMenuItem				m_delProcessMuItm;
	private	JMenuItem				m_formsBuilderMuItm;
	private	JMenuItem				m_propertiesMuItm;
	private	JMenuItem				m_saveMuItm;
	private	JMenuItem				m_saveAsMuItm;
	private	JMenuItem				m_refreshAllMuItm;
	private	JMenuItem				m_checkinMuItm;
	private	JMenuItem				m_checkoutMuItm;
	private	JMenuItem				m_cancelCheckoutMuItm;
	private	JMenuItem				m_validateMuItm;
	private	JMenuItem				m_installMuItm;
	private	JMenuItem				m_uninstallMuItm;

	private	JMenuItem				m_copyMuItm;
	private	JMenuItem				m_pasteMuItm;

	private	JMenuItem				m_resumeMuItm;
	private	JMenuItem				m_alignLMuItm;
	private	JMenuItem				m_alignRMuItm;
	private	JMenuItem				m_alignTMuItm;
	private	JMenuItem				m_alignBMuItm;
	private	JMenuItem				m_alignHMuItm;
	private	JMenuItem				m_alignVMuItm;
	private	JMenuItem				m_abortMuItm;
	private	JMenuItem				m_haltMuItm;
	private	JMenuItem				m_delMuItm;
	private	JMenuItem				m_synchronizeBamMuItm;

	private boolean					m_isSysAdminOrSuperUser	= false;
	private boolean					m_isSuperUser				= false;
	private boolean					m_canCreateType			= false;
	private String					m_loginUserName			= "";

	private boolean					m_clientCapabilityAllowsEdit = true;

	private WorkflowInstanceMgr		m_workflowInstance = null;


	
	/**
	 * This method looks at different states of a process model and decides
	 * whether the editor controls(menu item & button) need to be enabled or
	 * disabled depending on editor mode and document access rights for the
	 * ddocument that holds the process defintion. This takes care of toggling
	 * the enable states of most of editor controls except few controls that
	 * have context sensitive states.
	 */
	public synchronized void setButtonStates(com.seldevia.bpm.model.process.Process processDef)
	{
		// Returns without touching any control while the forms builder button is unset. Everything
		// below assumes all the button and menu fields are non-null.
		if (m_formsBuilderBtn == null)
			return;

		// Controls are collected here and only switched at the end of the method. Each step may
		// add to or remove from either list, so later steps override earlier ones.
		Vector toEnableVect = new Vector();
		Vector toDisableVect = new Vector();

		// Determine if the toolbutton and menu item for properties should be
		// available or not.
		m_propertiesBtn.setEnabled(processDef != null);
		m_propertiesMuItm.setEnabled(processDef != null);

		// Find out if the zoom in/out actions should be enabled
		m_zoominBtn.setEnabled(processDef != null);
		m_zoomoutBtn.setEnabled(processDef != null);

		// Determine if the toolbutton and menu item for formsbuilder should be
		// available or not.
		// based on the server capability and the formsdesigner preference.
		SessionConfigMgr SessionCfgMgr = EditorClassFactory
				.getSessionConfigMgr();
		// The forms builder, properties and zoom controls are set directly rather than through the
		// lists, so no later step in this method changes them.
		if (SessionCfgMgr.isFormsSupported() && SessionCfgMgr.isFormsDesigner())
		{
			m_formsBuilderBtn.setEnabled(true);
			m_formsBuilderMuItm.setEnabled(true);
		}
		else
		{
			m_formsBuilderBtn.setEnabled(false);
			m_formsBuilderMuItm.setEnabled(false);
		}

		int nMode = getMode();
		// The fault handler link button is only usable in edit mode (0) when
		// the server supports fault handling.
		if (SessionCfgMgr.isServerSupportFaultHandling()
			&& (nMode == 0) && !isReadOnly())
		{
			m_fhlinkBtn.setEnabled(true);
		}
		else
		{
			m_fhlinkBtn.setEnabled(false);
		}

		/*
		 * If the process has no storage id it is not stored in a template yet:
		 * checkin/checkout/validate/install/uninstall/delete are disabled and
		 * only save is offered. Otherwise the controls are set from the
		 * document access rights, the definition state and the lock owner.
		 */
		String processId = null;
		if (processDef != null)
			processId = processDef.getStorageId();

		int permitLevel = 1; // default permit level is 1.
		int processState = 0;

		if ((processId != null) && (processId.length() != 0))
		{
			WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();

			// First see if the document has write permissions, which is the
			// prerequisite for doing anything.
			try
			{
				// If the lookup throws, permitLevel stays 1. A user who is neither sysadmin nor
				// superuser then falls into the below-3 branch.
				permitLevel = workflowTemplateMgr.getProcessPermitLevel(processId);
			}
			catch (EditorException ignore)
			{
			}

			processState = processDef.getDefinitionState().getValue();

			// Examine and disable various controls based on document access rights.
			boolean hasDelPermission = (permitLevel >= 7 || m_isSysAdminOrSuperUser);
			boolean isCheckedOut = isProcessCheckedOut();
			boolean isImmutable = getCurrentProcessModel().isImmutable();

			m_delProcessMuItm.setEnabled(hasDelPermission && !isCheckedOut);

			// Permit tiers for users without admin rights: below 3 disables save, install,
			// validate and uninstall. 3 to 5 also disables checkin, checkout and cancel checkout.
			// For example, level 5 takes the second branch. Only 6 or higher, or admin rights,
			// reaches the state checks.
			if (permitLevel < 3 && !m_isSysAdminOrSuperUser)
			{
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_uninstallBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
			{
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_checkinBtn);
				toDisableVect.addElement(m_checkoutBtn);
				toDisableVect.addElement(m_cancelCheckoutBtn);

				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_uninstallBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_checkinMuItm);
				toDisableVect.addElement(m_checkoutMuItm);
				toDisableVect.addElement(m_cancelCheckoutMuItm);

				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (processState == 0)
			{
				// Admin rights alone do not enable save here; permit level 6 is still needed. An
				// immutable model is saveable only by a superuser.
				if (processDef != null
					&& permitLevel >= 6
					&& (!isImmutable || m_isSuperUser))
				{
					toEnableVect.addElement(m_saveBtn);
					toEnableVect.addElement(m_saveMuItm);
				}
				else
				{
					toDisableVect.addElement(m_saveBtn);
					toDisableVect.addElement(m_saveMuItm);
				}

				if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
				{
					toDisableVect.addElement(m_validateBtn);
					toDisableVect.addElement(m_validateMuItm);
				}
				else
				{
					toEnableVect.addElement(m_validateBtn);
					toEnableVect.addElement(m_validateMuItm);
				}
				// In definition state 0, install and uninstall are never offered.
				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_uninstallBtn);
				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (processState == 1)
			{
				if (processDef != null
					&& permitLevel >= 6
					&& (!isImmutable || m_isSuperUser))
				{
					toEnableVect.addElement(m_saveBtn);
					toEnableVect.addElement(m_saveMuItm);
				}
				else
				{
					toDisableVect.addElement(m_saveBtn);
					toDisableVect.addElement(m_saveMuItm);
				}
				// In definition state 1, validate is always off and uninstall is never offered.
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_validateMuItm);

				// Installation needs a process that isn't checked out and
				// write access (or admin rights).
				if (!isCheckedOut
					&& (permitLevel >= 6 || m_isSysAdminOrSuperUser))
				{
					toEnableVect.addElement(m_installBtn);
					toEnableVect.addElement(m_installMuItm);
				}
				else
				{
					toDisableVect.addElement(m_installBtn);
					toDisableVect.addElement(m_installMuItm);
				}

				toDisableVect.addElement(m_uninstallBtn);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else
			{
				// In any other definition state, only uninstall can be enabled.
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_installBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_installMuItm);

				if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
				{
					toDisableVect.addElement(m_uninstallBtn);
					toDisableVect.addElement(m_uninstallMuItm);
				}
				else
				{
					toEnableVect.addElement(m_uninstallBtn);
					toEnableVect.addElement(m_uninstallMuItm);
				}
			} // end of process state check

			// The lock owner checks run after the state branches and override them for save,
			// validate, checkin, checkout and cancel checkout.
			String ownerName = getCurrentProcessModel().getLockOwner();
			// True when the version labels of the new process contain "CURRENT".
			boolean emptyDoc = getCurrentProcessModel().getNewProcess()
					.getVersionLabels().contains("CURRENT");

			// Any lock on the process disables validate, whoever holds it.
			if (ownerName != null && ownerName.length() > 0)
			{
				toEnableVect.remove(m_validateBtn);
				toEnableVect.remove(m_validateMuItm);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_validateMuItm);
				// When the current user holds the lock, save, checkin and cancel checkout are
				// enabled and checkout is disabled. This holds even where the permit tiers above
				// disabled them. Only the read-only, mode 3, run-mode and modified checks further
				// down can turn them off again.
				if (processDef != null && ownerName.equals(m_loginUserName))
				{
					toDisableVect.removeElement(m_saveBtn);
					toEnableVect.addElement(m_saveBtn);
					toDisableVect.removeElement(m_saveMuItm);
					toEnableVect.addElement(m_saveMuItm);

					toDisableVect.remove(m_checkinBtn);
					toEnableVect.addElement(m_checkinBtn);
					toDisableVect.remove(m_checkinMuItm);
					toEnableVect.addElement(m_checkinMuItm);

					toDisableVect.remove(m_cancelCheckoutBtn);
					toEnableVect.addElement(m_cancelCheckoutBtn);

					toDisableVect.remove(m_cancelCheckoutMuItm);
					toEnableVect.addElement(m_cancelCheckoutMuItm);

					toEnableVect.remove(m_checkoutMuItm);
					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutBtn);

				}
				else
				{
					// When another user holds the lock, save, checkin and checkout are off. Cancel
					// checkout is offered only to sysadmins and superusers.
					toEnableVect.removeElement(m_saveBtn);
					toDisableVect.addElement(m_saveBtn);
					toEnableVect.removeElement(m_saveMuItm);
					toDisableVect.addElement(m_saveMuItm);

					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutBtn);
					toEnableVect.remove(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutMuItm);

					toEnableVect.remove(m_checkinBtn);
					toDisableVect.addElement(m_checkinBtn);
					toEnableVect.remove(m_checkinMuItm);
					toDisableVect.addElement(m_checkinMuItm);
					if (m_isSysAdminOrSuperUser)
					{
						toDisableVect.remove(m_cancelCheckoutBtn);
						toEnableVect.addElement(m_cancelCheckoutBtn);
						toDisableVect.remove(m_cancelCheckoutMuItm);
						toEnableVect.addElement(m_cancelCheckoutMuItm);
					}
					else
					{
						toEnableVect.remove(m_cancelCheckoutBtn);
						toDisableVect.addElement(m_cancelCheckoutBtn);
						toEnableVect.remove(m_cancelCheckoutMuItm);
						toDisableVect.addElement(m_cancelCheckoutMuItm);
					}
				}
			}
			else
			{
				// With no lock, checkout is offered only when emptyDoc is true and the process is
				// not re-imported. Checkin and cancel checkout are always off.
				if(emptyDoc && !getProcessModel().isReImportedProcess()){
					toDisableVect.remove(m_checkoutBtn);
					toEnableVect.addElement(m_checkoutBtn);
					toDisableVect.remove(m_checkoutMuItm);
					toEnableVect.addElement(m_checkoutMuItm);
				}
				else{
					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutBtn);
					toEnableVect.remove(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutMuItm);
				}
				toEnableVect.remove(m_checkinBtn);
				toDisableVect.addElement(m_checkinBtn);
				toEnableVect.remove(m_checkinMuItm);
				toDisableVect.addElement(m_checkinMuItm);


				toEnableVect.remove(m_cancelCheckoutBtn);
				toDisableVect.addElement(m_cancelCheckoutBtn);
				toEnableVect.remove(m_cancelCheckoutMuItm);
				toDisableVect.addElement(m_cancelCheckoutMuItm);
			}
		}
		else
		{
			// A process without a storage id can only be saved, and only when processDef is
			// non-null.
			toDisableVect.addElement(m_checkinBtn);
			toDisableVect.addElement(m_checkoutBtn);
			toDisableVect.addElement(m_cancelCheckoutBtn);
			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_uninstallBtn);

			toDisableVect.addElement(m_checkinMuItm);
			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_cancelCheckoutMuItm);
			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_uninstallMuItm);
			toDisableVect.addElement(m_delProcessMuItm);

			if (processDef != null)
			{
				toEnableVect.addElement(m_saveBtn);
				toEnableVect.addElement(m_saveMuItm);
			}
		}


		// run mode is mode 1
		boolean bRunMode = false;
		if (getMode() == 1)
			bRunMode = true;

		m_resumeBtn.setVisible(bRunMode);
		m_haltBtn.setVisible(bRunMode);

		// Resume and halt are reset to disabled on every call. Only the run-mode instance block
		// below can re-enable them.
		m_resumeBtn.setEnabled(false);
		m_haltBtn.setEnabled(false);

		// The align items need more than one selected activity.
		toEnableVect.addElement(m_refreshAllMuItm);
		// A null selection is treated like an empty one, so the align items stay disabled.
		Vector sActVect = getSelectedActivitiesVector();
		if (sActVect != null && sActVect.size() > 1)
		{
			toEnableVect.addElement(m_alignTMuItm);
			toEnableVect.addElement(m_alignBMuItm);
			toEnableVect.addElement(m_alignLMuItm);
			toEnableVect.addElement(m_alignRMuItm);
			toEnableVect.addElement(m_alignVMuItm);
			toEnableVect.addElement(m_alignHMuItm);
		}
		else
		{
			toDisableVect.addElement(m_alignTMuItm);
			toDisableVect.addElement(m_alignBMuItm);
			toDisableVect.addElement(m_alignLMuItm);
			toDisableVect.addElement(m_alignRMuItm);
			toDisableVect.addElement(m_alignHMuItm);
			toDisableVect.addElement(m_alignVMuItm);
		}

		// if in applet mode disable connect menu item
		if (areWeAnApplet())
		{
			// Set directly rather than through the lists, so the connect item stays hidden and
			// disabled in applet mode. The run-mode block below may still add it to the disable
			// list.
			m_connectMuItm.setVisible(false);
			m_connectMuItm.setEnabled(false);
		}

		// In run mode with a workflow instance, only the halt/resume/abort
		// controls may be enabled.
		if (bRunMode && m_workflowInstance != null)
		{
			toDisableVect.addElement(m_saveAsMuItm);

			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);

			toDisableVect.addElement(m_checkinMuItm);
			toDisableVect.addElement(m_checkinBtn);

			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_checkoutBtn);

			toDisableVect.addElement(m_cancelCheckoutMuItm);
			toDisableVect.addElement(m_cancelCheckoutBtn);

			toDisableVect.addElement(m_copyMuItm);
			toDisableVect.addElement(m_copyBtn);

			toDisableVect.addElement(m_pasteMuItm);
			toDisableVect.addElement(m_pasteBtn);

			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_validateBtn);

			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_installBtn);

			toDisableVect.addElement(m_uninstallMuItm);
			toDisableVect.addElement(m_uninstallBtn);

			toDisableVect.addElement(m_delProcessMuItm);
			toDisableVect.addElement(m_delMuItm);
			toDisableVect.addElement(m_delBtn);

			toDisableVect.addElement(m_connectMuItm);
			toDisableVect.addElement(m_newMuItm);
			toDisableVect.addElement(m_newBtn);
			toDisableVect.addElement(m_openMuItm);
			toDisableVect.addElement(m_openBtn);

			toDisableVect.addElement(m_recentWFMuItm);

			// Resume, halt and abort need the instance supervisor to equal the login user name, or
			// admin rights. Instance state 3 enables resume and abort. State 1 enables halt and
			// abort. Any other state disables all of them.
			if (m_workflowInstance.getState() == 3
				&& (m_workflowInstance.getSupervisor().equals(m_loginUserName) ||  m_isSysAdminOrSuperUser))
			{
				toEnableVect.addElement(m_resumeBtn);
				toEnableVect.addElement(m_haltBtn);
				toEnableVect.addElement(m_resumeMuItm);
				toDisableVect.addElement(m_haltMuItm);

				toEnableVect.addElement(m_abortMuItm);
			}
			else if (m_workflowInstance.getState() == 1
				&& (m_workflowInstance.getSupervisor().equals(m_loginUserName) || m_isSysAdminOrSuperUser))
			{
				toEnableVect.addElement(m_haltBtn);
				toDisableVect.addElement(m_resumeBtn);
				toEnableVect.addElement(m_haltMuItm);
				toDisableVect.addElement(m_resumeMuItm);

				toEnableVect.addElement(m_abortMuItm);
			}
			else
			{
				toDisableVect.addElement(m_haltBtn);
				toDisableVect.addElement(m_resumeBtn);
				toDisableVect.addElement(m_haltMuItm);
				toDisableVect.addElement(m_resumeMuItm);

				toDisableVect.addElement(m_abortMuItm);
			}
		}

		// Read-only disables the editing controls. Because this comes after the lock owner checks,
		// it overrides a save that those checks enabled.
		if (isReadOnly())
		{
			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);
			toDisableVect.addElement(m_copyMuItm);
			toDisableVect.addElement(m_copyBtn);
			toDisableVect.addElement(m_pasteMuItm);
			toDisableVect.addElement(m_pasteBtn);
			toDisableVect.addElement(m_delMuItm);
			toDisableVect.addElement(m_delBtn);
		}

		// Mode 3 turns off save, checkin, checkout, validate, install and uninstall whatever was
		// decided above. Cancel checkout is left as it was.
		if (getMode() == 3)
		{
			toEnableVect.removeElement(m_saveMuItm);
			toEnableVect.removeElement(m_saveBtn);
			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);

			toEnableVect.removeElement(m_checkoutBtn);
			toEnableVect.removeElement(m_checkoutMuItm);
			toEnableVect.removeElement(m_checkinBtn);
			toEnableVect.removeElement(m_checkinMuItm);

			toEnableVect.removeElement(m_validateBtn);
			toEnableVect.removeElement(m_validateMuItm);
			toEnableVect.removeElement(m_installBtn);
			toEnableVect.removeElement(m_installMuItm);
			toEnableVect.removeElement(m_uninstallBtn);
			toEnableVect.removeElement(m_uninstallMuItm);

			toDisableVect.addElement(m_checkoutBtn);
			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_checkinBtn);
			toDisableVect.addElement(m_checkinMuItm);

			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_uninstallBtn);
			toDisableVect.addElement(m_uninstallMuItm);
		}
		// if the client and server support the version we enable the New button
		// /menu item.
		if (DfWorkflowEditor.isServerAndDfcCompatible()
			&& m_clientCapabilityAllowsEdit)
		{ 
			// New depends only on server/DFC compatibility and client capability, not on the
			// current process.
			toEnableVect.addElement(m_newMuItm);
			toEnableVect.addElement(m_newBtn);
		}
		else
		{
			toDisableVect.addElement(m_newMuItm);
			toDisableVect.addElement(m_newBtn);
		}

		// based on the editor's view state iether enable or disable the process
		// element drop menu/toolbar items.
		if (processDef != null && getMode() == 0
			&& !isReadOnly())
		{
			// Element drop tools need a process, mode 0 and a writable model.
			toEnableVect.addElement(m_activityBtn);
			toEnableVect.addElement(m_autoActivityBtn);
			toEnableVect.addElement(m_linkBtn);
			toEnableVect.addElement(m_plinkBtn);
			toEnableVect.addElement(m_rlinkBtn);
			toEnableVect.addElement(m_wfNoteBtn);
			toEnableVect.addElement(m_groupBtn);
		}
		else
		{
			toDisableVect.addElement(m_activityBtn);
			toDisableVect.addElement(m_autoActivityBtn);
			toDisableVect.addElement(m_linkBtn);
			toDisableVect.addElement(m_plinkBtn);
			toDisableVect.addElement(m_rlinkBtn);
			toDisableVect.addElement(m_wfNoteBtn);
			toDisableVect.addElement(m_groupBtn);
		}

		// If the current process is modified, validate and install are disabled.
		if (processDef != null && getCurrentProcessModel().isModified())
		{
			// A modified process cannot be validated or installed until it is saved. This runs
			// last among the list steps, so it overrides every earlier enable of these four
			// controls.
			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_validateMuItm);

			toEnableVect.removeElement(m_validateBtn);
			toEnableVect.removeElement(m_validateMuItm);

			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_installMuItm);

			toEnableVect.removeElement(m_installBtn);
			toEnableVect.removeElement(m_installMuItm);
		}

		// Enables are applied before disables, so a control in both lists ends up disabled. That
		// is why every later step that must enable a control first removes it from toDisableVect.
		Enumeration toEnumVect = toEnableVect.elements();
		while (toEnumVect.hasMoreElements())
		{
			((Component)toEnumVect.nextElement()).setEnabled(true);
		}

		Enumeration notToEnumVect = toDisableVect.elements();
		while (notToEnumVect.hasMoreElements())
		{
			((Component)notToEnumVect.nextElement()).setEnabled(false);
		}

		// set the enabling/disabling for this action.
		setCloseTabActionState();
		// enable/disable Export menu item.
		setExportMenuState();
		// These run after the lists are applied and each sets its own controls directly.
		setPDMMenuState();
		setSubProcessState();
		setDebuggerBtnState();
		setBamMenuState();
	}
	
	/**
	 * BAM synchronization needs a 6.5 server, a current process model and permission to create
	 * types. All three must hold.
	 */
	private void setBamMenuState()
	{	
		boolean bEnabled = false;		
		
		if(isServer65() && getCurrentProcessModel() != null ) {
			bEnabled = true;
		}
		
		m_synchronizeBamMuItm.setEnabled(bEnabled && m_canCreateType);
	}

	/**
	 * Debug controls need a 6.5 server and a current process model. The debug button is also
	 * disabled while debug mode is active, but the breakpoint button and debug menu are not.
	 */
	private void setDebuggerBtnState()
	{
		boolean bEnabled = isServer65();
		boolean bEnableDebug = true;
		if (getCurrentProcessModel() == null)
		{
			bEnableDebug = false;
		}

		m_toggleBreakpointButton.setEnabled(bEnabled && bEnableDebug);
		
		m_debugMenu.setEnabled(bEnabled && bEnableDebug);
		m_debugButton.setEnabled(bEnabled && !isDebugMode() && bEnableDebug);
	}
}
