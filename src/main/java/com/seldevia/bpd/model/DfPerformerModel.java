package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.common.DocbaseUtilImpl;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/******************************
 * DfPerformerModel class represents the performer informations for a particular
 * activity. Depending on the performerType, a corresponding performerName is
 * used. For example, if the performerType is USER, the performerName vector
 * contains a user name.
 * <p>
 * Note: the DfActivityModel passed to the constructor is automatically
 * attached as a PropertyChangeListener to the model. In addition, the
 * addPerformerName will also fire property change event for any consumer who
 * is interested in the "name" property of the model.
 * <p>
 ******************************
 */
public class DfPerformerModel extends DfWorkflowObject implements Serializable
{

    /**
     * Define how the performer will be resolved.
     */
    public static final int PERFORMER_TYPE_FIRST = 0;
    /**
     * Type values are stored in m_performerType and index PERFORMER_NAMES. No constant names 7;
     * its display slot is filled at LEAST_LOADED_IN_GROUP + 1.
     */
    public static final int SUPERVISOR = 0;
    public static final int DOCBASE_OWNER = 1;
    public static final int LAST_PERFORMER = 2;
    public static final int USER = 3;
    public static final int ALL_IN_GROUP = 4;
    public static final int ONE_IN_GROUP = 5;
    public static final int LEAST_LOADED_IN_GROUP = 6;
    public static final int SOME_IN_GROUP = 8;
    public static final int SEQUENTIAL_PERFORMER = 9;
    public static final int WORK_QUEUE = 10;
    /**
     * setPerformerType accepts any value from PERFORMER_TYPE_FIRST up to this bound.
     * PERFORMER_NAMES is sized to PERFORMER_TYPE_LAST + 1, which gives 11 slots.
     */
    public static final int PERFORMER_TYPE_LAST = 10;

    /**
     * Indicate the positions of various types
     */
    public static final int WORK_QUEUE_INDEX = 0;
    /**
     * These positions order s_performerTypeNames and differ from the type values. WORK_QUEUE is 10
     * but WORK_QUEUE_INDEX is 0, so never index one table with the other's numbers.
     */
    public static final int SUPERVISOR_INDEX = 1;
    public static final int DOCBASE_OWNER_INDEX = 2;
    public static final int LAST_PERFORMER_INDEX = 3;
    public static final int USER_INDEX = 4;
    public static final int ALL_IN_GROUP_INDEX = 5;
    public static final int ONE_IN_GROUP_INDEX = 6;
    public static final int SOME_IN_GROUP_INDEX = 7;
    public static final int SEQUENTIAL_PERFORMER_INDEX = 8;

    /**
     * This is used to indicate the performer dialog mode
     */
    public static final int LAST_PERF_OF_GROUP = 0;
    public static final int ALL_PERF_OF_GROUP = 1;

    public static final String WQ_SERVICE_NAME = "WorkQueue Skills";
    public static final String WQ_RUNTIME_MODULE_NAME = "WQSkillsRuntimeModule";
    public static final String WQ_DESIGN_MODULE_NAME = "WQSkillsDesignModule";
    public static final String WQ_SKILLS_MAPPING_WQNAME = "WQ_SKILLS_MAPPING_WQNAME";

    /**
     * Ordered by the *_INDEX constants, not by performer type. Entry 0 is the work queue label
     * even though WORK_QUEUE is 10. Adding a type means keeping this list and PERFORMER_NAMES in
     * step.
     */
    private static final String[] s_performerTypeNames = {
        DfWorkflowObject.getResourceString("DM_WF_WORK_QUEUE"),
        DfWorkflowObject.getResourceString("DM_WF_INITIATOR"),
        DfWorkflowObject.getResourceString("DM_WF_DOCBASE_OWNER"),
        DfWorkflowObject.getResourceString("DM_WF_PREVIOUS_PERFORMER"),
        DfWorkflowObject.getResourceString("DM_WF_USER"),
        DfWorkflowObject.getResourceString("DM_WF_ALL_IN_GROUP"),
        DfWorkflowObject.getResourceString("DM_WF_ONE_IN_GROUP"),
        DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP"),
        DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP_SEQUENTIAL")
    };

    /**
     * The followings are the names of performer for localization.
     */
    private static String[] PERFORMER_NAMES = new String[PERFORMER_TYPE_LAST + 1];
    public static final String IMMEDIATE_PRECEDING_ACT = "IMMEDIATE_PRECEDING_ACT";
    /**
     * Set only through setProcessDataExpr; setConditions resets it to null.
     */
    private String m_processDataExpr = null;
    public static final String DM_WF_START = "dm_wf_start";

    /**
     * Some alias type
     */
    public static final String WFM_USER = "%__wfm_user__";
    /**
     * Both alias constants start with '%', so isAlias reports them as aliases.
     */
    public static final String WFM_GROUP = "%__wfm_group__";


    /**
     * Types of performer-flag possible.
     */
    public static final int PERFORMER_FLAG_FIRST = 0;
    /**
     * Values 0..3; setPerformerFlag ignores anything outside
     * PERFORMER_FLAG_FIRST..PERFORMER_FLAG_LAST.
     */
    public static final int ALLOW_NONE = 0;
    public static final int ALLOW_DELEGATION = 1;
    public static final int ALLOW_EXTENSION = 2;
    public static final int ALLOW_BOTH = 3;
    public static final int PERFORMER_FLAG_LAST = 3;

    /**
     * Types of control-flag possible.
     */
    public static final int CONTROL_FLAG_FIRST = 0;
    public static final int AUTO_DELEGATE_FAIL_TO_SUPERVISOR = 0;
    public static final int AUTO_DELEGATE_FAIL_TO_ORIG_PERF = 1;
    public static final int CONTROL_FLAG_LAST = 1;

    /**
     * Different types of performer execution-types.
     */
    public static final int MANUAL = 0;
    public static final int AUTOMATIC = 1;

    /**
     * Different types of performer resolve-types.
     */
    public static final int RESOLVE_BY_MIN_VALUE = 0;
    /**
     * RESOLVE_BY_MIN_VALUE and RESOLVE_BY_MAX_VALUE share values with the first and last real
     * types. They only bound the range 0..2 that setResolveType checks.
     */
    public static final int RESOLVE_BY_NORMAL_PATH = 0;
    public static final int RESOLVE_BY_PACKAGE = 1;
    public static final int RESOLVE_BY_PREV_PERFORMER = 2;
    public static final int RESOLVE_BY_MAX_VALUE = 2;

    /**
     * A convenient vector to aid in the display of execution-types.
     */
    static final String[] EXECUTION_NAMES;

    /**
     * The following are execution error handling values.
     */
    public static final int STOP_ON_FAILURE = 0;
    public static final int CONTINUE_ON_FAILURE = 1;
    public static final int TERMINATE_ON_FAILURE = 2;

    static final String[] EXECUTION_ERR_NAMES;

    public static final int TIMEOUT_MIN = 0;
    /**
     * Initial value of m_execTimeOut for every new model.
     */
    public static final int TIMEOUT_DEFAULT = 60;

    static
    {
        // Static initializers run in textual order, so this works only because PERFORMER_NAMES is
        // allocated above. Moving this block before that declaration would throw
        // NullPointerException.
        initResourceStrings();

        EXECUTION_NAMES = new String[] { "Manual", "Automatic" };

        EXECUTION_ERR_NAMES = new String[] { "Stop", "Continue" };
    }

    /**************************
     * Factory method for performer name.
     *
     ****************************/
    public String getPerformerTypeName(int nType)
    {
        // Any type outside 0..10 yields an empty string rather than throwing.
        if (PERFORMER_NAMES != null && PERFORMER_NAMES.length != 0 &&
            nType < PERFORMER_NAMES.length && nType >= 0)
        {
            return PERFORMER_NAMES[nType];
        }
        return "";
    }

    public static boolean isAlias(String sName)
    {
        // Aliases are marked by a leading '%'; null and empty names are never aliases.
        if (sName != null && sName.length() != 0)
        {
            return sName.startsWith("%");
        }
        else
        {
            return false;
        }
    }

    /**************************
     * Initialize the above resource strings. These strings will be used for
     * displaying the class attribute basis on the users locale.
     *
     ****************************/
    protected static void initResourceStrings() {
        // Rereads every label through getResourceString on each call, including once per
        // constructed model.
        PERFORMER_NAMES[SUPERVISOR] = DfWorkflowObject.getResourceString("DM_WF_INITIATOR");
        PERFORMER_NAMES[DOCBASE_OWNER] = DfWorkflowObject.getResourceString("DM_WF_DOCBASE_OWNER");
        PERFORMER_NAMES[LAST_PERFORMER] = DfWorkflowObject.getResourceString("DM_WF_PREVIOUS_PERFORMER");
        PERFORMER_NAMES[USER] = DfWorkflowObject.getResourceString("DM_WF_USER");
        PERFORMER_NAMES[ALL_IN_GROUP] = DfWorkflowObject.getResourceString("DM_WF_ALL_IN_GROUP");
        PERFORMER_NAMES[ONE_IN_GROUP] = DfWorkflowObject.getResourceString("DM_WF_ONE_IN_GROUP");
        PERFORMER_NAMES[LEAST_LOADED_IN_GROUP] = DfWorkflowObject.getResourceString("DM_WF_LEAST_IN_GROUP");
        // No constant names value 7, so the DM_WF_RR_IN_GROUP label is placed at
        // LEAST_LOADED_IN_GROUP + 1.
        PERFORMER_NAMES[LEAST_LOADED_IN_GROUP + 1] = DfWorkflowObject.getResourceString("DM_WF_RR_IN_GROUP");
        PERFORMER_NAMES[SOME_IN_GROUP] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP");
        PERFORMER_NAMES[SEQUENTIAL_PERFORMER] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP_SEQUENTIAL");
        PERFORMER_NAMES[WORK_QUEUE] = DfWorkflowObject.getResourceString("DM_WF_WORK_QUEUE");
    }

    /**
     * The members of this class are basically properties and their
     * corresponding Get and Set methods. These Set methods take advantage of
     * the EventListener paradigm.
     */
    protected int m_performerType = 0;
    protected int m_performerFlag = 0;
    protected int m_controlFlag = 0;

    protected int m_executionType = 0;
    protected String m_execMethodId = null;
    protected boolean m_saveExecResults = false;
    protected int m_execTimeOut = TIMEOUT_DEFAULT;
    protected int m_execErrHandling = 0;
    protected boolean m_signoffRequired = false;

    protected int m_resolveType = 0;
    protected String m_resolvePkgName = "";

    /**
     * A vector of performer names
     */
    protected Vector m_performerName = null;
    /**
     * Not null after init unless setConditions is later given null.
     */
    protected ArrayList m_performerConditions;
    /**
     * Null when the model is built with the no-argument constructor.
     */
    protected DfActivityModel m_activity;

    /***************************
     * These symbolic strings are used to broadcast events when the Performer
     * Model undergoes changes. Viewers that are caring to update themselves
     * upon changes in the properties of a DfActivityModel components may wish
     * to register themselves as listeners to the same.
     *
     ****************************/
    public static final String DF_WF_PERFORMER_TYPE = "performerType";
    public static final String DF_WF_PERFORMER_FLAG = "performerFlag";
    public static final String DF_WF_CONTROL_FLAG = "controlFlag";

    public static final String DF_WF_PERFORMER_EXEC_TYPE = "executionType";
    public static final String DF_WF_PERFORMER_EXEC_METHOD_ID = "execMethodId";
    public static final String DF_WF_PERFORMER_METHOD_RESULTS_SAVED = "methodResultsSaved";
    public static final String DF_WF_PERFORMER_SIGNOFF_REQUIRED = "signoffRequired";
    public static final String DF_WF_PERFORMER_EXEC_TIME_OUT = "execTimeOut";
    public static final String DF_WF_PERFORMER_EXEC_ERR_HANDLING = "execErrHandling";

    public static final String DF_WF_PERFORMER_RESOLVE_TYPE = "resolveType";
    public static final String DF_WF_PERFORMER_RESOLVE_PACKAGE_NAME = "resolvePackageName";

    public static final String USE_PROCESS_DATA = "processData";

    public static final String USE_CONDITIONAL_PERFORMER = "dm_bpm_use_condition_performer";

    /****************************
     * Constructor.
     *
     ****************************/
    public DfPerformerModel(DfActivityModel input_activity)
    {
        init ( input_activity );
    }

    public DfPerformerModel()
    {
        // With no activity, no listener is registered by init.
        init(null);
    }

    private void init ( DfActivityModel input_activity )
    {
        // Runs on every construction, so the localized names are refreshed each time.
        initResourceStrings();
        m_performerName = new Vector();
        m_activity = input_activity;
        m_execMethodId = null;
        if (m_activity != null)
        {
            // Events fired by this model carry the activity as their source, and the activity is
            // registered to receive them.
            m_pcs = new PropertyChangeSupport(m_activity);
            addPropertyChangeListener(m_activity);
        }
        m_performerConditions = new ArrayList();
    }

    public DfActivityModel getActivity()
    {
        return m_activity;
    }

    /*****************************************************************************
     *
     * Implementation of interfaces
     *
     ******************************************************************************/
    @Override
    public boolean removeFromProcess()
    {
        return false;
    }

    /***************************
     * Get performer type.
     *
     * @return int
     ****************************/
    public int getPerformerType()
    {
        return m_performerType;
    }

    public void setPerformerType(int nType)
    {
        // Out-of-range or unchanged values are dropped silently with no event. Callers cannot tell
        // a rejected value from an accepted one.
        if (m_performerType == nType || nType < PERFORMER_TYPE_FIRST
            || nType > PERFORMER_TYPE_LAST)
        {
            return;
        }

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        Integer oldValue = new Integer(m_performerType);
        // The old value is captured before the assignment so listeners see the real transition.
        m_performerType = nType;
        firePropertyChange(DF_WF_PERFORMER_TYPE, oldValue, new Integer(
                m_performerType));
    }

    /***************************
     * Get the performer flag
     *
     * @return int
     ****************************/
    public int getPerformerFlag()
    {
        return m_performerFlag;
    }

    public void setPerformerFlag(int nFlag)
    {
        // Only 0..3 are accepted; anything else, or an unchanged value, is ignored without an
        // event.
        if (m_performerFlag == nFlag || nFlag < PERFORMER_FLAG_FIRST
            || nFlag > PERFORMER_FLAG_LAST)
        {
            return;
        }

        Integer oldValue = new Integer(m_performerFlag);

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        m_performerFlag = nFlag;
        firePropertyChange(DF_WF_PERFORMER_FLAG, oldValue, new Integer(
                m_performerFlag));
    }

    /***************************
     * Get the performer control flag
     *
     * @return int
     ****************************/
    public int getControlFlag()
    {
        return m_controlFlag;
    }

    public void setControlFlag(int nFlag)

    {
        // Only the two auto-delegate values, 0 and 1, are accepted.
        if (m_controlFlag == nFlag || nFlag < CONTROL_FLAG_FIRST
            || nFlag > CONTROL_FLAG_LAST)
        {
            return;
        }

        Integer oldValue = new Integer(m_controlFlag);

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        m_controlFlag = nFlag;
        firePropertyChange(DF_WF_CONTROL_FLAG, oldValue, new Integer(
                m_controlFlag));
    }

    /******************************************************************
     * set and get the performer execution-type property. When the type is is
     * automatic, Signoff is automatically set to false as they are mutually
     * exclusive.
     *****************************************************************/

    public int getExecutionType()
    {
        return m_executionType;
    }

    public void setExecutionType(int executionType)
    {
        // Signoff is cleared before the range and equality check. Passing AUTOMATIC therefore
        // clears it even when the type is already automatic.
        if (executionType == AUTOMATIC)
        {
            if (isSignoffRequired())
            {
                // mutually exclusive
                setSignoffRequired(false);
            }
        }

        if (m_executionType == executionType || executionType < MANUAL ||
            executionType > AUTOMATIC)
        {
            return;
        }

        Integer oldValue = new Integer(m_executionType);

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        m_executionType = executionType;
        firePropertyChange(DF_WF_PERFORMER_EXEC_TYPE, oldValue, new Integer(
                m_executionType));
    }

    public String getExecMethodId()
    {
        return m_execMethodId;
    }

    public void setExecMethodId(String methodId)
    {
        // Unchanged ids are not skipped here; every call reaches firePropertyChange.
        String oldCode = m_execMethodId;
        m_execMethodId = methodId;

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        firePropertyChange(DF_WF_PERFORMER_EXEC_METHOD_ID, oldCode, m_execMethodId);
    }

    public boolean isMethodResultsSaved()
    {
        return m_saveExecResults;
    }

    public void setMethodResultsSaved(boolean saveResult)
    {
        if (saveResult == m_saveExecResults)
        {
            return;
        }

        Boolean oldResult = new Boolean(m_saveExecResults);
        m_saveExecResults = saveResult;

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        firePropertyChange(DF_WF_PERFORMER_METHOD_RESULTS_SAVED, oldResult,
                           new Boolean(m_saveExecResults));
    }

    public boolean isSignoffRequired()
    {
        return m_signoffRequired;
    }

    public void setSignoffRequired(boolean required)
    {
        // signoff and automatic execution are mutually exclusive
        if (required == true)
        {
            // Signoff cannot be turned on while execution is automatic. The request becomes false,
            // and if signoff is already off no event fires.
            if (getExecutionType() == AUTOMATIC)
            {
                required = false;
            }
        }
        if (required == m_signoffRequired)
        {
            return;
        }

        Boolean oldValue = new Boolean(m_signoffRequired);
        m_signoffRequired = required;

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        firePropertyChange(DF_WF_PERFORMER_SIGNOFF_REQUIRED, oldValue,
                           new Boolean(m_signoffRequired));
    }
    /******************************************************************
     * set and get the time-out property.
     *****************************************************************/
    public int getExecTimeOut()
    {
        return m_execTimeOut;
    }

    public void setExecTimeOut(int timeOut)
    {
        // Any int is stored, including negatives; only an unchanged value is skipped.
        if (m_execTimeOut == timeOut)
        {
            return;
        }

        Integer oldValue = new Integer(m_execTimeOut);
        m_execTimeOut = timeOut;

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        firePropertyChange(DF_WF_PERFORMER_EXEC_TIME_OUT, oldValue,
                           new Integer(m_execTimeOut));
    }

    public int getExecErrHandling()
    {
        return m_execErrHandling;
    }

    public void setExecErrHandling(int errHandling)
    {
        // The accepted range is STOP_ON_FAILURE..TERMINATE_ON_FAILURE, that is 0..2.
        if (m_execErrHandling == errHandling || errHandling < STOP_ON_FAILURE ||
            errHandling > TERMINATE_ON_FAILURE)
        {
            return;
        }

        Integer oldValue = new Integer(m_execErrHandling);

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        m_execErrHandling = errHandling;
        firePropertyChange(DF_WF_PERFORMER_EXEC_ERR_HANDLING, oldValue,
                           new Integer(m_execErrHandling));
    }

    /******************************************************************
     * set and get resolve type property.
     *****************************************************************/

    public int getResolveType()
    {
        return m_resolveType;
    }

    public void setResolveType(int type)
    {
        if (m_resolveType == type || type < RESOLVE_BY_MIN_VALUE ||
            type > RESOLVE_BY_MAX_VALUE)
        {
            return;
        }

        Integer oldValue = new Integer(m_resolveType);

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        m_resolveType = type;
        firePropertyChange(DF_WF_PERFORMER_RESOLVE_TYPE, oldValue,
                           new Integer(m_resolveType));
    }

    public String getResolvePackageName()
    {
        return m_resolvePkgName;
    }

    public void setResolvePackageName(String name) throws EditorException {
        String oldValue = m_resolvePkgName;

        // Null is stored as is; equals allows for a null package name.
        if (name != null)
        {
            // Stored as a separate String instance.
            m_resolvePkgName = new String(name);
        } else
        {
            m_resolvePkgName = null;
        }

        // Set the new value, and notify the listeners (e.g. the DfActivityModel)
        // of the change.
        //
        firePropertyChange(DF_WF_PERFORMER_RESOLVE_PACKAGE_NAME, oldValue, m_resolvePkgName);
    }

    /***************************
     * Returns the resource string for the specified execution error handling
     * value
     *
     * @param handling
     *            int Handling Code - its value should be within the range 0 <=
     *            handling <= 2 else the function returns null.
     * @return String
     ****************************/
    public static String getExecHandlingActionStr(int handling)
    {
        // Returns null for any code outside 0..2.
        switch (handling)
        {
            case STOP_ON_FAILURE:
                return DfWorkflowObject.getResourceString("DF_WF_FAULT_STOP_ON_FAILURE_LABAEL");
            case CONTINUE_ON_FAILURE:
                return DfWorkflowObject.getResourceString("DF_WF_FAULT_CONTINUE_ON_FAILURE_LABAEL");
            case TERMINATE_ON_FAILURE :
                return DfWorkflowObject.getResourceString("DF_WF_FAULT_TERMINATE_ON_FAILURE_LABAEL");
            default:
                return null;
        }
    }

    /***************************
     * Checks if the performer name is an alias (starts with '%')
     *
     * @param nIndex
     *            int
     * @return boolean
     ****************************/
    public boolean isAliasingPerformer(int nIndex)
    {
        // Same test as isAlias, applied to the stored name at nIndex. An out-of-range index gives
        // false.
        String sPerformer = getPerformerName(nIndex);
        if (sPerformer != null && sPerformer.length() != 0)
        {
            return sPerformer.startsWith("%");
        }
        return false;
    }

    /***************************
     * this function returns the alias set given by the user
     *
     * @param nIndex
     *            int
     * @return String
     ****************************/
    public String getAliasSetName(int nIndex)
    {
        String sPerformer = getPerformerName(nIndex);
        if (sPerformer != null && sPerformer.length() != 0)
        {
            if (!isAliasingPerformer(nIndex))
            {
                return null;
            }

            // Only the first dot splits. "%set.name" gives "set", "%a.b.c" gives "a", and "%name"
            // with no dot gives null.
            int dot = sPerformer.indexOf('.', 0);
            if (dot == -1)
            {
                return null;
            }

            return sPerformer.substring(1, dot);
        }
        return null;
    }

    /***************************
     * This function returns the identifier given by the user
     *
     * @return String
     ****************************/
    public String getAliasName(int nIndex)
    {
        String sPerformer = getPerformerName(nIndex);
        if (sPerformer != null && sPerformer.length() != 0)
        {
            if (!isAliasingPerformer(nIndex))
            {
                return null;
            }

            // "%set.name" gives "name", "%a.b.c" gives "b.c", and "%name" gives "name" with the
            // '%' removed.
            int dot = sPerformer.indexOf('.', 0);
            String sName;
            if (dot == -1)
            {
                sName = sPerformer.substring(1, sPerformer.length());
                return sName;
            }

            sName = sPerformer.substring(dot + 1, sPerformer.length());
            return sName;
        }

        return null;
    }

    /******************************************************************
     * get the performer name vector
     *****************************************/
    protected Vector getPerformerNameVector()
    {
        return m_performerName;
    }

    public int getPerformerNameCount()
    {
        // Counts stored names, not resolved users; see getPerformerCount.
        return m_performerName.size();
    }

    /***************************
     * Returns the number of possible performers for this performer model
     *
     * @return int
     ****************************/
    public int getPerformerCount()
    {
        // Defaults to 1. This also covers LAST_PERFORMER, LEAST_LOADED_IN_GROUP, value 7 and any
        // failed lookup.
        int nPerformerCount = 1;
        if (m_performerType == WORK_QUEUE ||
            m_performerType == ALL_IN_GROUP)
        {
            try
            {
                // The first name is treated as the queue or group. Empty names and aliases are not
                // looked up, so the count stays 1.
                String queueName = getPerformerName(0);
                if (queueName != null && queueName.length() != 0 && !isAlias(queueName))
                {
                    // Queries the repository through the desktop session on every call.
                    nPerformerCount = DocbaseUtilImpl.queryNumOfUsersInWorkQueue(SessionConfigMgrDesktop.
                        getSession(), queueName);
                }
            } catch (EditorException ex)
            {
                // A failed query is only printed; the count stays 1.
                ex.printStackTrace();
            }
        }
        else if (m_performerType == DOCBASE_OWNER ||
                 m_performerType == USER ||
                 m_performerType == SOME_IN_GROUP ||
                 m_performerType == SEQUENTIAL_PERFORMER ||
                 m_performerType == ONE_IN_GROUP)
        {
            // For these types the count is the number of names entered.
            nPerformerCount = getPerformerNameCount();
        } else if (m_performerType == SUPERVISOR)
        {
            nPerformerCount = 1;
        }
        return nPerformerCount;
    }

    /**************************
     * Get the performer at the index specified.
     *
     * @param index
     *            int
     * @return String
     ****************************/
    public String getPerformerName(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < getPerformerNameCount())
        {
            return (String) m_performerName.elementAt(index);
        }

        return null;
    }

    /***************************
     * add a performer name.
     *
     * @param name;
     *            the name of the performer to be added. Null or zero length
     *            names are not added
     ****************************/
    public void addPerformerName(String name)
    {
        // Null or empty names are not stored, but the "name" event still fires. Its old value is
        // always null.
        if (name != null && name.length() > 0)
        {
            m_performerName.addElement(name);
        }
        firePropertyChange("name", null, name);
    }

    /**************************
     * Set a performer name at the specified index.
     *
     * @param index
     *            int
     * @param name
     *            String
     ****************************/
    public void setPerformerName(int index, String name)
    {
        if (name != null && name.length() > 0)
        {
            // Vector.add(index, ...) inserts and shifts later names up rather than replacing. The
            // index must be between 0 and the current size, or Vector throws
            // ArrayIndexOutOfBoundsException.
            m_performerName.add(index, name);
        } else
        {
            // A null or empty name clears every stored name, not just the one at index.
            m_performerName.clear();
        }
        firePropertyChange("name", null, name);
    }

    /***************************
     * remove all the performer names.
     *
     ****************************/
    public void removeAllPerformerNames()
    {
        // Unlike add and set, clearing fires no "name" event.
        if (m_performerName != null && m_performerName.size() > 0)
        {
            m_performerName.removeAllElements();
        }
    }

    /*****************************************************************************
     * Other Methods
     *
     ******************************************************************************/

    /**************************
     * Dump method; does nothing.
     *
     ****************************/
    @Override
    public synchronized void dump(String label)
    {
    }

    /**************************
     * Compare 2 performer models
     *
     * @param inpt_object
     *            Object
     * @return boolean
     ****************************/
    @Override
    public boolean equals(Object inpt_object)
    {
        if (inpt_object == this)
        {
            return true;
        }

        if (!(inpt_object instanceof DfPerformerModel))
        {
            return false;
        }

        DfPerformerModel performer = (DfPerformerModel) inpt_object;
        // Names are compared in order, since Vector equality is positional.
        if (!m_performerName.equals(performer.getPerformerNameVector()) ||
            m_performerType != performer.getPerformerType() ||
            m_performerFlag != performer.getPerformerFlag() ||
            m_executionType != performer.getExecutionType())
        {
            return false;
        }

        // Method id, result saving, timeout and error handling count only for automatic
        // performers. Two manual models that differ only there are equal.
        if (m_executionType == AUTOMATIC)
        {
            if ( (m_execMethodId == null && performer.getExecMethodId() != null) ||
                (m_execMethodId != null && !m_execMethodId.equals(performer.getExecMethodId())) ||
                (m_saveExecResults != performer.isMethodResultsSaved()) ||
                (m_execTimeOut != performer.getExecTimeOut()) ||
                (m_execErrHandling != performer.getExecErrHandling()))
            {
                return false;
            }
        }

        if (m_signoffRequired != performer.isSignoffRequired())
        {
            return false;
        }

        // Reads the other model's fields directly. A null package name matches only another null.
        if (m_resolveType != performer.m_resolveType ||
            (m_resolvePkgName == null ? performer.m_resolvePkgName != null
                                      : !m_resolvePkgName.equals(performer.m_resolvePkgName)))
        {
            return false;
        }

        if (m_controlFlag != performer.m_controlFlag)
        {
            return false;
        }

        // Performer conditions and the process data expression are not part of equality.
        return true;
    }

    /**************************
     * Get hash code for this performer model
     *
     * @return int
     ****************************/
    @Override
    public int hashCode()
    {
        // Fixed start and weights; the sum covers names, type, flag, execution type and method id.
        // Name order changes the result.
        int hashCode = 878;

        if (m_performerName != null)
        {
            hashCode += m_performerName.hashCode() * 3;
        }

        hashCode += m_performerType * 4 + m_performerFlag * 5 + m_executionType * 6;

        if (m_executionType == AUTOMATIC && m_execMethodId != null)
        {
            hashCode += m_execMethodId.hashCode() * 5;
        }

        return hashCode;
    }

    public void setConditions(ArrayList m_performerConditions)
    {
        // Keeps the caller's list itself, so later changes to it show here. setProcessDataExpr
        // also clears this same list.
        this.m_performerConditions = m_performerConditions;
        if (m_performerConditions != null &&
            m_performerConditions.size() > 0)
        {
            // A non-empty condition list drops any expression and reduces the names to the single
            // USE_CONDITIONAL_PERFORMER marker. A null or empty list leaves the names untouched.
            m_processDataExpr = null; // make sure process data expression is
            // reset
            if (m_performerName != null)
            {
                m_performerName.clear();
                m_performerName.addElement(USE_CONDITIONAL_PERFORMER);
            }
        }
    }

    public ArrayList getPerformerConditions()
    {
        return m_performerConditions;
    }

    public String getProcessDataExpression()
    {
        return m_processDataExpr;
    }

    public void setProcessDataExpr(String processDataExpr)
    {
        // The expression becomes the only performer name; a null expression is stored as a null
        // element.
        m_processDataExpr = processDataExpr;
        m_performerName.clear();
        m_performerName.addElement(processDataExpr);

        if (m_performerConditions != null)
        {
            // Clears the list in place, which also empties the list the caller passed to
            // setConditions.
            m_performerConditions.clear();
        }
    }

    public boolean isProcessDataExpression()
    {
        return isProcessDataExpression(m_processDataExpr);
    }

    public static boolean isProcessDataExpression(String str)
    {
        return ExpressionBuilderUtil.isProcessDataStr(str);
    }

    public static String[] getPerformerNames()
    {
        if (PERFORMER_NAMES != null)
        {
            // Returns a copy so callers cannot change the shared table. Index it by type value.
            return PERFORMER_NAMES.clone();
        } else
        {
            return null;
        }
    }

    public static String[] getPerformerTypeNames()
    {
        // A copy, ordered by the *_INDEX constants.
        return s_performerTypeNames.clone();
    }

}
