package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.dao.VersionScheme;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.workflow.editor.DfUIData;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class DfEditorWorkflowProcess
  implements DfWorkflowProcessListener, PropertyChangeListener
{
  protected DfWorkflowEditor m_editor;
  protected DfWorkflowProcessModel m_currentProcess = null;
  protected int m_permitLevel = 6;
  private boolean m_isReImportedProcess = false;
  private static String newline = System.getProperty("line.separator");
  public boolean m_saveFail = false;
  private com.seldevia.bpm.model.process.Process m_NewProcess;
  private Map<Note, DfWorkflowObject> noteToWFObjectMap = new HashMap();

  String lockOwner = "";

  private static DfUIData createLinkUIData(DfLinkUI linkUI)
  {
    DfUIData lineData = new DfUIData(linkUI.getSourceConnector(), linkUI.getDestinationConnector(), linkUI.getLineStyle());

    // Only link style 2 copies the polyline points.
    if (lineData.linkStyle == 2)
      lineData.points = linkUI.getPolyLinePoints();
    // The link model object must be a SequenceFlow, or this cast throws.
    lineData.identifier = ((SequenceFlow)linkUI.getModel().getModelObject()).getName();
    Font font = linkUI.getLabelFont();
    if (font != null)
    {
      lineData.fontName = font.getName();
      lineData.fontSize = font.getSize();
      lineData.fontStyle = font.getStyle();
    }
    // Bit 0 is set when the label is shown and bit 1 when it is hidden. The BitSet grows past its
    // initial size of 1.
    lineData.showLabels = new BitSet(1);
    if (linkUI.getShowLabel())
    {
      lineData.showLabels.set(0);
    }
    else
    {
      lineData.showLabels.set(1);
    }
    lineData.objReserved1 = linkUI.getLinkExtras();
    return lineData;
  }

  private void updateNoteUILocation()
  {
    List notes = this.m_NewProcess.getNotes();
    if (notes == null || notes.isEmpty()) {
      return;
    }
    for (Note note : (List<Note>) notes) {
      NotesUIInfo uiInfo = note.getUiinfo();
      DfWorkflowObject obj = this.noteToWFObjectMap.get(note);
      // Notes without a mapped editor object keep their stored rectangle.
      if (obj != null)
      {

        DfNoteUI noteUI = (DfNoteUI)obj.getPartner();
        com.seldevia.bpm.model.ui.Point point = NewModelUtils.getInstance().getModelFactory().createPoint();
        // Coordinates and sizes are truncated to int, so for example 12.7 becomes 12.
        point.setX((int)noteUI.getLocation().getX());
        point.setY((int)noteUI.getLocation().getY());
        uiInfo.getRectangle().setLeftTopPoint(point);
        uiInfo.getRectangle().setWidth((int)noteUI.getWidth());
        uiInfo.getRectangle().setHeight((int)noteUI.getHeight());
      }
    }
  }

  public boolean isReImportedProcess() {
    return this.m_isReImportedProcess;
  }

  public void setReImportedProcess(boolean isReImportedProcess) {
    this.m_isReImportedProcess = isReImportedProcess;
  }

  /**
   * Defaults to check-in type 2 with no label until the dialog returns OK.
   */
  public synchronized void checkin()
  {
    try {
      DefinitionState dfstate = getActualProcessDefinitionState();
      int checkinType = 2;
      String versionlab = null;
      String titlePromptKey = "";
      // Only a non-installed definition gets the pop-up choices. An installed one is asked for
      // minor or major instead.
      boolean hasPopupOptions = dfstate != DefinitionState.INSTALLED;
      if (this.m_isReImportedProcess)
      {
        titlePromptKey = "DF_WF_CHECKIN_REIMPORT_MSG";
      }
      else
      {
        titlePromptKey = hasPopupOptions ? "DF_WF_CHECKIN_OR_SAVE_MSG" : "DF_WF_CHECKIN_MINOR_OR_MAJOR_MSG";
      }
      VersionPanel versionPanel = new VersionPanel(DfWorkflowEditor.getResourceString(titlePromptKey), hasPopupOptions);
      String title = DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE");
      int result = askCheckinOptions(versionPanel, title);

      switch (result) {
      case -1:
      case 1:
        break;
      case 0:
        checkinType = versionPanel.getCheckinType();

        PBLogger.debug(DfEditorWorkflowProcess.class, "Checkin " + this.m_NewProcess.getName() + " : " + versionPanel.getSelectedVersion() + " Checkin Type: " + checkinType, null, null);

        versionlab = versionPanel.getVersionLabel();
        // An empty label becomes null, so no label is passed to the check-in.
        if ((versionlab != null) && 
          (versionlab.length() == 0)) {
          versionlab = null;
        }

      // Case 0 falls through on purpose, so OK runs the check-in with the chosen type and label.
      // Closing the dialog (-1) or pressing Cancel (1) breaks out and runs nothing. Any other
      // result checks in with type 2 and no label.
      default:
        DocbaseOperation operation = DocbaseOperation.CHECKIN;
        CheckinOptions opt = new CheckinOptions(checkinType, versionlab);
        operation.setOptions(opt);
        SwingWorker worker = new SwingWorker()
        {
          protected Object doInBackground()
            throws Exception
          {
            // Publishing with no chunks only triggers process(), which shows the wait bar.
            publish(new Object[0]);
            try {
              DfEditorWorkflowProcess.this.docbaseSyncOperation(DfEditorWorkflowProcess.this.m_NewProcess, operation);
              DfEditorProgressBar.getInstance().hide();
            } catch (EditorException e) {
              e.printStackTrace();
              // doInBackground runs off the event thread, so the bar and the error dialog are
              // handed to Swing through invokeLater.
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run() {
                  DfEditorProgressBar.getInstance().hide();
                  DfWorkflowMessageDialog.showServerError(DfEditorWorkflowProcess.this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_ERROR_CHECKIN_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
                }
              });
              return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
          }

          protected void process(List chunks)
          {
            // A quick background run can reach DONE before process() gets to the event thread.
            // Skipping the show here stops the bar reappearing after done() has hidden it.
            if (getState() != SwingWorker.StateValue.DONE) {
              DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
            }
          }

          protected void done()
          {
            DfEditorProgressBar.getInstance().hide();
            try {
              // Only a true result refreshes the title, buttons, modified flag and validation. An
              // interrupted or failed get() leaves the editor as it was.
              if (((Boolean)get()).booleanValue()) {
                DfEditorWorkflowProcess.this.m_editor.setTitlebar();
                DfEditorWorkflowProcess.this.m_editor.setButtonStates(DfEditorWorkflowProcess.this.m_NewProcess);
                DfEditorWorkflowProcess.this.setModified(false);
                DfEditorWorkflowProcess.this.validateProcess();
              }
            }
            catch (InterruptedException localInterruptedException)
            {
            }
            catch (ExecutionException localExecutionException)
            {
            }
          }
        };
        worker.execute();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      DfWorkflowMessageDialog.showServerError(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_ERROR_CHECKIN_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, new EditorException(e.getMessage()));
    }
  }

  // An edit version reports the definition state of the version it is editing.
  private DefinitionState getActualProcessDefinitionState()
    throws EditorException
  {
    // The lookup goes by version label. Only a process carrying "_BPM_EDIT_" is resolved to the id
    // it edits.
    boolean isEdit = this.m_NewProcess.getVersionLabels().contains("_BPM_EDIT_");

    if (isEdit) {
      String processId = this.m_NewProcess.getStorageId();
      WorkflowTemplateMgr mgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();

      String actualId = mgr.getEditingIdForBPMEditVersion(processId);
      return mgr.getDefinitionState(actualId);
    }

    return this.m_NewProcess.getDefinitionState();
  }

  public synchronized void save() {
    save(false); }

  private synchronized void save(boolean savingFromCheckin)
  {
    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
    // With no docbase name set, save silently does nothing.
    if (sessionConfigMgr.getDocbaseName() == null)
      return;
    // A process with no storage id has never been stored, so save is refused with a message.
    if (getNewProcess().getStorageId() == null) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NEW_TEMPLATE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

      return;
    }

    boolean isCheckedOutByMe = false;

    String lockOwner = null;
    try {
      lockOwner = DocbaseUtil.getInstance().getLockOwner(getNewProcess().getStorageId());
    } catch (EditorException ex) {
      ex.printStackTrace();
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NEW_TEMPLATE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);
    }

    String loginUserName = sessionConfigMgr.getLoginUserName();
    if ((lockOwner != null) && (lockOwner.length() > 0)) {
      isCheckedOutByMe = lockOwner.equals(loginUserName);
    }

    // A permit level below 6 may still save, but only while this user holds the lock.
    if ((this.m_permitLevel < 6) && (!isCheckedOutByMe)) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NO_PERMISSION_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, getNewProcess().getName(), null, null);

      return;
    }

    DefinitionState dfstate = getNewProcess().getDefinitionState();
    if ((dfstate == DefinitionState.INSTALLED) && (!isCheckedOutByMe)) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_INSTALLED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

      return;
    }

    boolean checkedIn = false;
    int checkinType = 2;
    String versionlab = null;
    boolean allowSameVersion = true;

    // A re-imported process can only be saved over the current version of the stored object.
    if ((this.m_isReImportedProcess) && (!performImportVersionPolicyTest())) {
      return;
    }

    // A plain save below permit level 6 has to become a check-in. Answering Yes (0) sets
    // checkedIn, and any other answer stops the save.
    if ((!savingFromCheckin) && (!this.m_isReImportedProcess))
    {
      if (this.m_permitLevel < 6)
      {
        String message = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_NO_WRITE_PERMISSION_MSG"), getNewProcess().getName(), null, null);

        int ret = DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), message, DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE"), 3);

        if (ret != 0) {
          return;
        }
        checkedIn = true;
      }
    }
    else
    {
      List verLabs = this.m_NewProcess.getVersionLabels();
      String currentVersion = "";
      if ((verLabs != null) && (!verLabs.isEmpty())) {
        currentVersion = (String)verLabs.get(verLabs.size() - 1);
      }
      boolean isEdit = verLabs.contains("_BPM_EDIT_");
      boolean hasPopupOptions = dfstate != DefinitionState.INSTALLED;

      String titlePromptKey = "";
      if (this.m_isReImportedProcess)
      {
        titlePromptKey = "DF_WF_CHECKIN_REIMPORT_MSG";
      }
      else
      {
        titlePromptKey = hasPopupOptions ? "DF_WF_CHECKIN_OR_SAVE_MSG" : "DF_WF_CHECKIN_MINOR_OR_MAJOR_MSG";
      }
      VersionPanel versionPanel = new VersionPanel(DfWorkflowEditor.getResourceString(titlePromptKey), hasPopupOptions);
      String title = DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE");
      int result = askCheckinOptions(versionPanel, title);

      switch (result) {
      case -1:
      case 1:
        return;
      case 0:
        checkedIn = true;
        checkinType = versionPanel.getCheckinType();

        PBLogger.debug(DfEditorWorkflowProcess.class, "Checkin " + this.m_NewProcess.getName() + " : " + versionPanel.getSelectedVersion() + " Checkin Type: " + checkinType, null, null);

        versionlab = versionPanel.getVersionLabel();
        if ((versionlab != null) && 
          (versionlab.length() == 0)) {
          versionlab = null;
        }

      }

      // False only for an edit version checked in with type 3. For example, labels containing
      // "_BPM_EDIT_" with type 3 give false; any other type gives true.
      allowSameVersion = (!isEdit) || (checkinType != 3);
    }
    // A re-imported process is checked out if nobody holds the lock, then checked in. The
    // re-import flag is cleared after the attempt.
    if (this.m_isReImportedProcess)
    {
      if (!isCheckedOut()) {
        try {
          docbaseSyncOperation(this.m_NewProcess, DocbaseOperation.CHECKOUT);
        }
        catch (Exception e) {
          PBLogger.error(DfEditorWorkflowProcess.class, "Error in saving process: " + this.m_currentProcess.getName(), null, e);

          return;
        }

      }

      DocbaseOperation operation = DocbaseOperation.CHECKIN;
      CheckinOptions opt = new CheckinOptions(checkinType, versionlab);
      operation.setOptions(opt);
      try {
        docbaseSyncOperation(this.m_NewProcess, operation);
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.m_isReImportedProcess = false;
      this.m_editor.setTitlebar();
      this.m_editor.setButtonStates(this.m_NewProcess);
      setModified(false);
      validateProcess();
      return;
    }
    else if ((!checkedIn) && (getNewProcess().getDefinitionState() == DefinitionState.INSTALLED))
    {
      String message = DfWorkflowEditor.getResourceString("DF_WF_EXIT_SAVE_INSTALLED_MSG");
      String title = DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE");
      if (JOptionPane.showConfirmDialog(getEditor().getMainFrame(), message, title, 2, 3) != 0)
      {
        return;
      }
      uninstall();
      if (getNewProcess().getDefinitionState() == DefinitionState.INSTALLED) {
        return;
      }
    }
    startSaveProgressIndicator(checkedIn, checkinType, allowSameVersion, versionlab);
  }

  /**
   * Maps 2 to SAME_VERSION and 4 to MAJOR_VERSION. Every other value, such as 3, maps to
   * MINOR_VERSION.
   */
  private VersionScheme getVersionScheme(int type)
  {
    VersionScheme scheme = VersionScheme.MINOR_VERSION;
    if (type == 2) scheme = VersionScheme.SAME_VERSION;
    else if (type == 4) scheme = VersionScheme.MAJOR_VERSION;

    return scheme;
  }

  private boolean performImportVersionPolicyTest()
  {
    try {
      // A failed lookup is logged and handled like a non-current version, so the already-exists
      // message is shown.
      if (DocbaseUtil.getInstance().isCurrentVersion(getNewProcess().getStorageId()))
        return true;
    }
    catch (EditorException e) {
      PBLogger.error(DfEditorWorkflowProcess.class, "Error in performImportVersionPolicyTest process: " + this.m_currentProcess.getName(), null, e);
    }

    DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceString("DF_WF_IMPORT_XPDL_ALREADY_EXIST_MSG"), DfWorkflowEditor.getResourceString("DF_WF_IMPORT_XPDL_ALREADY_EXIST_TITLE"), 0, null, null, null);

    return false;
  }

  private int askCheckinOptions(VersionPanel versionPanel, String title) {
    String[] options = { DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"), DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL") };

    int result;
    do
      result = JOptionPane.showOptionDialog(getEditor().getMainFrame(), versionPanel, title, -1, 3, null, options, options[0]);
    while ((result == 0) && (containsNumericLabel(versionPanel.getVersionLabel())));
    return result;
  }

  private boolean containsNumericLabel(String versionLabel)
  {
    if (EditorUtil.containsNumericLabel(versionLabel)) {
      DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NUMERIC_LABEL_NOT_ALLOWED", "DF_WF_INPUT_ERROR_TITLE", 0, null, null, null);

      return true;
    }

    return false;
  }

  public void validateProcess() {
    // Checked-out processes are not validated here. Otherwise validation runs only when the
    // preference is true and the user accepts the post-save prompt.
    if (isCheckedOut()) {
      return;
    }
    Boolean pref = (Boolean)DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
    if ((pref != null) && (pref.booleanValue()) && (DfWorkflowMessageDialog.showPostSaveMessage(this.m_editor, getNewProcess().getName())))
    {
      Vector errs = validate();
      PBLogger.info(DfEditorWorkflowProcess.class, "validateProcess: Process: {0} ({1}) has following validation errors: {2}", new String[] { getNewProcess().getName(), getNewProcess().getStorageId(), getErrorVectorString(errs) }, null);

      getEditor().setValidationMode(true, errs);
    }
  }

  private String getErrorVectorString(Vector errs)
  {
    if ((errs == null) || (errs.isEmpty()))
      return "[No validation error]";
    PBValidationError[] errsArray = (PBValidationError[])errs.toArray(new PBValidationError[errs.size()]);

    Arrays.sort(errsArray, new PBValidationComparator(0));

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < errs.size(); ++i) {
      sb.append(((PBValidationError)errs.elementAt(i)).toString());
      sb.append(newline);
    }

    return sb.toString();
  }

  public boolean isSaveFail() {
    return this.m_saveFail;
  }

  private boolean isCheckedOut()
  {
    try
    {
      String lockOwner = DocbaseUtil.getInstance().getLockOwner(getNewProcess().getStorageId());
      // Any non-empty lock owner counts as checked out. A failed lookup counts as not checked out.
      return (lockOwner != null) && (lockOwner.length() > 0);
    } catch (EditorException e) {
      e.printStackTrace();
    }return false;
  }

  /**
   * Collects errors for the process form and activity task forms that are not installed. The
   * result is empty when there is no process.
   */
  public synchronized Vector preInstallValidation() {
    Vector errs = new Vector();
    checkAllProcessFormsInstalled(errs);
    return errs;
  }

  public Collection validateProcessForm()
  {
    Vector errs = new Vector();
    DocumentumReference processFormRef = (DocumentumReference)this.m_NewProcess.getProcessParameterForm();

    if (processFormRef == null) {
      return errs;
    }
    String processName = this.m_NewProcess.getName();

    try
    {
      DocbaseUtil util = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
      String objId = processFormRef.getObjectId();

      // Blank ids and ids starting with "(" return no error for the process form.
      if ((objId == null) || (objId.trim().length() == 0) || (objId.startsWith("("))) {
        return errs;
      }

      if (!util.isFormInstalled(objId)) {
        String objName = DocbaseUtil.getInstance().getObjectNameFromId(objId);
        String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_PROCESS_FORM_NOT_INSTALLED"), objName, objId, processName);

        PBValidationError error = new PBValidationError(processName, null, "PROCESS_FORM", "", msg);

        if (!errs.contains(error))
          errs.add(error);
      }
    }
    catch (EditorException e) {
      e.printStackTrace();
    }
    return errs;
  }

  private void checkAllProcessFormsInstalled(Vector errs)
  {
    if (this.m_NewProcess == null) {
      return;
    }
    if (errs == null) {
      errs = new Vector();
    }
    List activities = this.m_NewProcess.getActivities();

    // The process form is checked before the activity list, so it is reported even when there are
    // no activities.
    errs.addAll(validateProcessForm());
    if ((activities == null) || (activities.isEmpty())) {
      return;
    }
    DocbaseUtil util = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
    Vector objIds = new Vector();
    String processName = getNewProcess().getName();
    Hashtable table = new Hashtable();

    for (Activity activity : (List<Activity>) activities) {
      DocumentumReference taskFormRef = (DocumentumReference)activity.getTaskForm();
      if (taskFormRef == null)
        continue;
      String objId = taskFormRef.getObjectId();

      // Blank ids, the sixteen-zero id and ids starting with "(" are skipped and produce no error.
      if ((objId == null) || (objId.trim().length() <= 0) || (objId.equals("0000000000000000")) || (objId.startsWith("(")))
      {
        continue;
      }
      objIds.addElement(objId);
      // Keyed by object id, so when two activities share a form id the later activity wins.
      table.put(objId, activity);
    }
    if (objIds.size() > 0) {
      List headList = null;

      // At most 200 ids are queried. For example, with 250 forms only the first 200 are checked
      // and the last 50 are not reported.
      if (objIds.size() > 200)
      {
        PBLogger.debug(DfEditorWorkflowProcess.class, "checkAllProcessFormsInstalled: Process: {0}, There are more than 200 forms in this process, truncate the list to the first 200 ids only..", new String[] { processName }, null);

        headList = objIds.subList(0, 200);
      }
      Vector uninstalledFormNames = new Vector();
      try {
        util.queryUninstalledForms(headList == null ? objIds : EditorUtil.createVectorFromList(headList), uninstalledFormNames);
      }
      catch (EditorException e) {
        PBLogger.error(DfEditorWorkflowProcess.class, "checkAllProcessFormsInstalled: Process: {0} , Failed executing util.queryUninstalledForms.", new String[] { processName }, e);
      }

      if (uninstalledFormNames.size() > 0) {
        for (int i = 0; i < uninstalledFormNames.size(); ++i) {
          String objId = (String)objIds.elementAt(i);
          String objName = (String)uninstalledFormNames.get(i);

          Activity act = (Activity)table.get(objId);
          String field = act.getActivityType() == ActivityType.INITIATE ? "Initiate_Form" : "Task_Form";
          String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_FORM_NOT_INSTALLED"), field, objName, objId);

          PBValidationError error = new PBValidationError(processName, act.getName(), "PROPERTIES", "", msg);

          if (!errs.contains(error))
            errs.add(error);
        }
      }
    }
  }
}
