package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PDMTransitionConditionUtils;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.bpm.IDfTransitionCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All methods are static synchronized, so loads and saves in this class share one lock on the
 * class object and never run in parallel with each other.
 */
public class WorkflowTemplateMgrImpl {
    /**
     * Reads the transition conditions information from the dm_activity object in the repository and
     * loads them into the model activity object
     * @param iSession Repository session object.
     * @param dfActModel Process model activity object.
     * @param activity Repository activity object.
     * @exception EditorException
     */

    protected synchronized static void loadTransitionConditions(IDfSession iSession, DfActivityModel dfActModel, IDfActivity activity) throws EditorException
    {
        if ( dfActModel == null || activity == null )
            return;

        Hashtable routingConditions = null;
        Hashtable routingConditionPorts = null;
        Vector conditionSet = null;
        DfPortModel port = null;
        Vector portSet = null;

        routingConditions = new Hashtable();
        routingConditionPorts = new Hashtable();
        conditionSet = new Vector();

        try
        {
            int count = activity.getConditionCount();

            // With no conditions, the method returns without calling setConditions, so earlier
            // model conditions stay in place.
            if ( count == 0 )
            {
                // no routing conditions defined for the current activity
                return;
            }
            else
            {
                if ( !activity.hasCompatibilityRouteCases() )
                {
                    String prevConditionName = "";
                    String conditionName = "";
                    String conditionPortName = "";

                    try
                    {
                        //Initialize the routingConditions and routingConditionPorts
                        count = activity.getConditionCount();
                        for ( int i = 0; i < count; i++ )
                        {
                            conditionName = activity.getConditionName(i);
                            conditionPortName = activity.getConditionPort(i);

                            if (conditionName == null || conditionPortName == null ||
                                    conditionName.length() <= 0 || conditionPortName.length() <= 0)
                            {
                                // invalid route case
                                continue;
                            }
                            port = dfActModel.getPortByName(conditionPortName);
                            // Only ports found in the model with type 1 are accepted. Rows naming
                            // any other port are skipped.
                            if (port == null || port.getType() != 1)
                            {
                                // invalid port name
                                continue;
                            }

                            // Only a change from the previous accepted name adds an entry, so rows
                            // of one route case are expected to be adjacent. For example, A,A,B
                            // adds A,B, but A,B,A adds A,B,A. Skipped rows do not update
                            // prevConditionName.
                            if (!conditionName.equals(prevConditionName))
                            {
                                // different condition encountered, add to list
                                conditionSet.addElement(conditionName);
                                prevConditionName = conditionName;
                            }

                            // get the existing vector of ports for current condition name
                            portSet = (Vector)routingConditionPorts.get(conditionName);
                            if (portSet == null)
                            {
                                portSet = new Vector();
                                routingConditionPorts.put(conditionName,portSet);
                            }
                            // A port listed twice for the same route case is kept once.
                            if (!portSet.contains(port))
                                portSet.addElement(port);
                        }

                        // No route case with a valid name and an output port of type 1 means
                        // setConditions is never called.
                        if (conditionSet.size() == 0)
                            return;

                        // The model activity must have a process with an object id. Any exception
                        // in this block is swallowed by the catch below, and setConditions still
                        // runs with the partial tables.
                        IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));
                        // Call method below to get condition statements.
                        // After that, they should be added to dfActModel.
                        for ( int j = 0; j < conditionSet.size(); j++ )
                        {
                            IDfList conditionList = activity.getConditions((String)conditionSet.elementAt(j));
                            count = 0;
                            if (conditionList != null)
                                count = conditionList.getCount();

                            Vector routingConditionVector = new Vector();
                            for ( int i = 0; i < count; i++ )
                            {

                                Object objCondition = conditionList.get(i);
                                // Each element is either a list or a single condition. In a list,
                                // the first statement gets OR and the rest get AND, so every list
                                // becomes one ANDed group that is ORed with the previous group.
                                // For example, [[a,b],[c]] loads as OR a, AND b, OR c, which reads
                                // as (a AND b) OR c. Single elements get OR only at index 0, so a
                                // flat list [a,b,c] is all ANDed.
                                if (objCondition instanceof IDfList)
                                {
                                    //object is list process all its components one by one.
                                    IDfList attrAndCondList = (IDfList)objCondition;
                                    if (attrAndCondList == null || attrAndCondList.getCount() == 0)
                                    {
                                        // An empty inner condition list ends the whole method
                                        // here, before setConditions is reached, so the model
                                        // keeps whatever conditions it had before and none of the
                                        // route cases read so far are applied.
                                        return;
                                    }
                                    else
                                    {
                                        for (int countlist = 0; countlist < attrAndCondList.getCount(); countlist++ )
                                        {
                                            Object obj = attrAndCondList.get(countlist);

                                            String xPathExpression = null;
                                            IDfTransitionCondition objcond = null;
                                            int repeatingAttributeFlag = -1;
                                            String attributeName = null;
                                            IDfValue value = null;
                                            String xpath_value = null;
                                            String xpath_valuedata = null;

                                            if(obj instanceof IDfAttributeValueCondition)
                                            {
                                                objcond = (IDfAttributeValueCondition)obj;

                                                repeatingAttributeFlag = ((IDfAttributeValueCondition)objcond).getRepeatingAttributeFlag();
                                                attributeName = ((IDfAttributeValueCondition)objcond).getAttributeName();

                                                //check if it is variable then we need to get right attrName
                                                if (iProcess instanceof IDfProcessEx)
                                                {
                                                    // Only grouped conditions map a process-variable
                                                    // attribute from its storage name to its SDT name.
                                                    // Single conditions keep the stored attribute name.
                                                    if(PDMTransitionConditionUtils.isAliasNameProcessVariable(dfActModel.getProcess().getProcessVariables(), ((IDfTransitionCondition)objcond).getObjectAlias()))
                                                        attributeName = PDMTransitionConditionUtils.getSDTAttrFromStorageAttr((IDfProcessEx)iProcess, ((IDfTransitionCondition)objcond).getObjectAlias(), attributeName);
                                                }

                                                value = ((IDfAttributeValueCondition)objcond).getValue();
                                            }

                                            else if(obj instanceof IDfXPathCondition)
                                            {
                                                objcond = (IDfXPathCondition)obj;
                                                xPathExpression = ((IDfXPathCondition)objcond).getXPathExpression();
                                                xpath_value = ((IDfXPathCondition)objcond).getXPathValue();
                                                xpath_valuedata = ((IDfXPathCondition)objcond).getXSchemaDatatype();
                                            }

                                            int datatype = 0;
                                            if (value != null)
                                            {
                                                datatype = value.getDataType();
                                            }
                                            // Assumes each element is one of the two condition
                                            // types. Any other type leaves objcond null, and the
                                            // resulting exception is caught below, which keeps
                                            // only the route cases stored so far.
                                            String objAlias = ((IDfTransitionCondition)objcond).getObjectAlias();
                                            int relOperator = ((IDfTransitionCondition)objcond).getRelationalOperator();

                                            DfTransitionConditionStatement condStatement = new DfTransitionConditionStatement();

                                            condStatement.setAliasName(objAlias);
                                            condStatement.setAttrName(attributeName);
                                            condStatement.setRepeatAttrIndex(repeatingAttributeFlag);
                                            condStatement.setOper(relOperator);
                                            // Attribute conditions carry a value and a numeric
                                            // data type. XPath conditions carry a value and a
                                            // schema datatype name instead.
                                            if(value != null)
                                            {
                                                condStatement.setAttrType(datatype);
                                                condStatement.setValue(value.asString());
                                            }
                                            else if (xpath_value != null)
                                            {
                                                condStatement.setAttrTypeName(xpath_valuedata);
                                                condStatement.setValue(xpath_value);
                                            }

                                            // The XPath flag is set only for a non-blank
                                            // expression. A blank or null expression is still
                                            // stored as is.
                                            if(( xPathExpression != null) && (xPathExpression.trim().length() != 0))
                                            {
                                                condStatement.setXpath(true);
                                                condStatement.setXpathExp(xPathExpression);
                                            }
                                            else
                                            {
                                                condStatement.setXpath(false);
                                                condStatement.setXpathExp(xPathExpression);

                                            }
                                            if ( countlist == 0)
                                            {
                                                condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
                                            }
                                            else
                                            {
                                                condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_AND );
                                            }

                                            routingConditionVector.addElement(condStatement);
                                        }
                                    }
                                }
                                else
                                {
                                    Object obj = objCondition;
                                    String xPathExpression = null;
                                    IDfTransitionCondition objcond = null;
                                    int repeatingAttributeFlag = -1;
                                    String attributeName = null;
                                    IDfValue value = null;
                                    String xpath_value = null;
                                    String xpath_valuedata = null;

                                    if(obj instanceof IDfAttributeValueCondition)
                                    {
                                        objcond = (IDfAttributeValueCondition)obj;

                                        repeatingAttributeFlag = ((IDfAttributeValueCondition)objcond).getRepeatingAttributeFlag();
                                        attributeName = ((IDfAttributeValueCondition)objcond).getAttributeName();

                                        value = ((IDfAttributeValueCondition)objcond).getValue();
                                    }

                                    else if(obj instanceof IDfXPathCondition)
                                    {
                                        objcond = (IDfXPathCondition)obj;
                                        xPathExpression = ((IDfXPathCondition)objcond).getXPathExpression();
                                        xpath_value = ((IDfXPathCondition)objcond).getXPathValue();
                                        xpath_valuedata = ((IDfXPathCondition)objcond).getXSchemaDatatype();
                                    }

                                    int datatype = 0;
                                    if (value != null)
                                    {
                                        datatype = value.getDataType();
                                    }

                                    String objAlias = ((IDfTransitionCondition)objcond).getObjectAlias();
                                    int relOperator = ((IDfTransitionCondition)objcond).getRelationalOperator();

                                    DfTransitionConditionStatement condStatement = new DfTransitionConditionStatement();

                                    condStatement.setAliasName(objAlias);
                                    condStatement.setAttrName(attributeName);
                                    condStatement.setRepeatAttrIndex(repeatingAttributeFlag);
                                    condStatement.setOper(relOperator);
                                    if(value != null)
                                    {
                                        condStatement.setValue(value.asString());
                                        condStatement.setAttrType(datatype);
                                    }
                                    else if (xpath_value != null)
                                    {
                                        condStatement.setValue(xpath_value);
                                        condStatement.setAttrTypeName(xpath_valuedata);
                                    }

                                    if(( xPathExpression != null) && (xPathExpression.trim().length() != 0))
                                    {
                                        condStatement.setXpath(true);
                                        condStatement.setXpathExp(xPathExpression);
                                    }
                                    else
                                    {
                                        condStatement.setXpath(false);
                                        condStatement.setXpathExp(xPathExpression);
                                    }
                                    if ( i == 0)
                                    {
                                        condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
                                    }
                                    else
                                    {
                                        condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_AND );
                                    }

                                    routingConditionVector.addElement(condStatement);

                                    // Only single conditions are logged. Grouped ones are not.
                                    PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadTransitionConditions: Process: {0} Activity: {1} XPATH: {2} "
                                            , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(), condStatement.toString()}, null);

                                }

                            }

                            // store the statements (possibly none) for the current route case name
                            routingConditions.put(conditionSet.elementAt(j), routingConditionVector);
                        }



                    }
                    catch (Exception x)
                    {
                        // route cases that cannot be read are ignored; those read so far are kept
                    }
                }
                else
                {
                    // compatibility route cases: the expressions are kept in dm_func_expr objects
                    String conditionName = "";
                    String portName = "";
                    String prevConditionName = "";
                    String expr = null;

                    //Initialize the routingConditions and routingConditionPorts
                    for ( int i = 0; i < count; i++ )
                    {
                        conditionName = activity.getConditionName(i);
                        portName = activity.getConditionPort(i);

                        if (conditionName == null || portName == null ||
                                conditionName.length() <= 0 || portName.length() <= 0)
                        {
                            // invalid route case
                            continue;
                        }

                        port = dfActModel.getPortByName(portName);
                        if (port == null || port.getType() != 1)
                        {
                            // invalid port name
                            continue;
                        }

                        if (!conditionName.equals(prevConditionName))
                        {
                            // different condition encountered, add to list
                            conditionSet.addElement(conditionName);
                            prevConditionName = conditionName;
                        }

                        // get the existing vector of ports for current condition name
                        portSet = (Vector)routingConditionPorts.get(conditionName);
                        if (portSet == null)
                        {
                            portSet = new Vector();
                            routingConditionPorts.put(conditionName,portSet);
                        }
                        if (!portSet.contains(port))
                            portSet.addElement(port);
                    }


                    if (conditionSet.size() == 0)
                        return;


                    //Get the ID of the condition object.
                    IDfId condId = activity.getConditionId();
                    // Without a condition object or any expression_list value, the method returns
                    // before setConditions.
                    if (condId == null || condId.isNull())
                        return;

                    IDfPersistentObject activityObj = (IDfPersistentObject)iSession.getObject(condId);
                    if (activityObj == null)
                        return;

                    //expression_list contains the r_object_ids of the dm_func_expr objects
                    //that were created
                    int numExpressions = activityObj.getValueCount("expression_list");
                    if (numExpressions == 0)
                        return;

                    //Find each dm_func_expr object and get its expression string.
                    //Add to the hashtable with the corresponding condition name.
                    IDfQuery query = DfcUtil.getQuery();
                    // The condition id is placed directly into the DQL string. Every dm_func_expr
                    // whose parent is that condition is read.
                    String dql = "select r_object_id from dm_func_expr WHERE parent_id='" + condId.getId() + "'";
                    query.setDQL(dql);
                    try
                    {
                        IDfCollection exprCol = query.execute(iSession, 0);
                        if (exprCol != null)
                        {
                            while (exprCol.next())
                            {
                                IDfId idExpr = exprCol.getId("r_object_id");
                                expr = getConcatenatedExpressionText(iSession, idExpr);
                                // An expression object with no text is skipped, so its route case
                                // gets no entry in routingConditions.
                                if (expr.length() == 0)
                                    continue;

                                //If process is process ex get condition list from statement
                                IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));
                                // For an IDfProcessEx, the expression is split into statements and
                                // storage attributes are converted to SDT attributes. A statement
                                // that fails conversion is dropped together with its predicate,
                                // and the rebuilt string is trimmed of the leading space.
                                if (iProcess instanceof IDfProcessEx)
                                {
                                    ArrayList statements = DfRoutingCondition.getConditionListFromStatement(expr);
                                    StringBuilder sbConditionExpr = new StringBuilder();
                                    for (Iterator iterator=statements.iterator();iterator.hasNext();)
                                    {
                                        DfPerformerConditionStatement statement =(DfPerformerConditionStatement)iterator.next();
                                        String statementExpr = null;

                                        try
                                        {
                                            statementExpr = PDMTransitionConditionUtils.convertStorageAttrsToSDTAttrs((IDfProcessEx)iProcess, statement.getConditionStatement());
                                        }
                                        catch (Exception x)
                                        {
                                            //Skip the statement if its storage attributes cannot be converted.
                                            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} For Activity : {1} cannot convert storage attributes in transition condition : {2}"
                                                    , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(), statement.getConditionStatement()}, null);
                                            continue;
                                        }
                                        sbConditionExpr.append(" " + statement.getPredicate() + " " + statementExpr);
                                    }
                                    expr = sbConditionExpr.toString().trim();
                                }

                                if (idExpr != null && expr != null)
                                {
                                    // The position of the expression id in expression_list is used
                                    // as the index into conditionSet. This relies on both holding
                                    // route cases in the same order. Ids beyond the end of
                                    // conditionSet are dropped without notice. Here the stored
                                    // value is an expression String, not a Vector of statements as
                                    // in the other branch.
                                    int foundIdx = activityObj.findId("expression_list", idExpr);
                                    if (foundIdx >= 0 && conditionSet.size() > foundIdx)
                                    {
                                        routingConditions.put(conditionSet.elementAt(foundIdx), expr);
                                        PBLogger.debug(WorkflowTemplateMgrImpl.class,"loadTransitionConditon: Process: {0} loadTransitionConditions for Activity: {1}, Adding Condition : {2}, Expression: {3}"
                                                , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  (String)conditionSet.elementAt(foundIdx), expr}, null);

                                    }
                                }
                            }
                            exprCol.close();
                        }
                    }
                    catch (DfException dfex)
                    {
                        // Query errors are logged but not rethrown, and setConditions still runs
                        // with whatever was read.
                        PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} Error while reading transitions in activity : {1}"
                                , new Object[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName()}, dfex);
                    }
                }


            }
        }
        catch ( DfException e )
        {
            // Only a DfException outside the inner handlers reaches here. It is rethrown as
            // EditorException and the model is left unchanged.
            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} Error while reading transitions in activity : '{1}'"
                    , new Object[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName()}, e);
            throw new EditorException(e.getMessage());
        }
        // The model's conditions are replaced by these tables. Values are Vectors of statements in
        // one branch and expression Strings in the other.
        dfActModel.setConditions(routingConditions,
                routingConditionPorts,
                conditionSet);
    }

    private static String getConcatenatedExpressionText(IDfSession iSession,
                                                        IDfId idExpr) throws DfException
    {
        String expr = null;
        // The expression object is expected to exist. A null result would throw here.
        IDfPersistentObject activityObj = (IDfPersistentObject)iSession.getObject(idExpr);
        int exprTxtCnt = activityObj.getValueCount("expression_text");
        if (exprTxtCnt < 1)
        {
            // No condition could be extracted from current activity
            expr = "";
        }
        else if (exprTxtCnt == 1)
        {
            expr = activityObj.getRepeatingString("expression_text", 0);
        }
        else  // expression text spread over multiple values
        {
            StringBuilder sbConditionExpr = new StringBuilder();
            for (int j = 0; j < exprTxtCnt; j++)
            {
                String conditionExpr = activityObj.getRepeatingString("expression_text", j);
                // Each value of 255 characters or more is cut to its first 254 before joining. For
                // example, values of 300 and 10 characters give 254 + 10 = 264. A single value is
                // returned uncut and untrimmed.
                if(conditionExpr.length() >= 255)
                {
                    conditionExpr = conditionExpr.substring(0, 254);
                }
                sbConditionExpr.append(conditionExpr);
            }

            expr = sbConditionExpr.toString().trim();
        }
        return expr;
    }

    /**
     * Removes all the transition conditions for the current activity
     * @param iActivity Activity object.
     * @param finalSave Whether the activity is saved afterwards.
     * @exception DfException
     */
    protected synchronized static void removeAllTransitionCondition(IDfActivity iActivity, boolean finalSave) throws DfException
    {
        String allConditions = null;

        int count = iActivity.getConditionCount();

        if ( count > 0 )
        {
            allConditions = iActivity.getAllRepeatingStrings(
                    "r_condition_name", ",");

            if ((allConditions != null) && (allConditions.length() > 0))
            {
                // Names are split on commas, so each distinct name is removed once even if it
                // appears in several rows.
                StringTokenizer tokenizer = new StringTokenizer(allConditions, ",", false);
                Hashtable prevConditions = new Hashtable();
                String conditionName = null;
                while (tokenizer.hasMoreElements())
                {
                    conditionName = (String) tokenizer.nextElement();
                    if(conditionName != null && !conditionName.equals("") && (prevConditions.get(conditionName) == null))
                    {
                        // found new condition name, put it in hashtable to be used again
                        prevConditions.put(conditionName,conditionName);
                        iActivity.removeRouteCase(conditionName);
                    }
                }
                // The activity is saved only when at least one name string was read and finalSave
                // is set.
                if (finalSave)
                {
                    // finally save the active & routing cases information in the repository
                    iActivity.save();
                }
            }
        }
    }
    /**
     * Reads all the transition condition from the model and save them in the repository object.
     * @param iSession Repository session object.
     * @param dfActModel Process model activity object.
     * @param iActivity Activity repository object.
     * @exception DfException
     */

    protected synchronized static void saveTransitionConditions(IDfSession iSession, DfActivityModel dfActModel, IDfActivity iActivity) throws DfException
    {
        // The process is fetched before the null check, so the model must always have a process
        // with an object id.
        IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));

        // just reset the routing condition changed flag in the model
        dfActModel.setRoutingConditionChanged(false);
        if (iActivity == null)
            return;

        // void existing routing and non routing conditions

        removeAllTransitionCondition(iActivity, true);

        // get the list of all the routing condition names
        Vector routingCondNames = dfActModel.getAllRoutingConditions();
        // With no route cases in the model, the activity stays saved with none.
        if (routingCondNames == null || routingCondNames.size() == 0) {
            return;
        } //if
        Enumeration routingConditions = routingCondNames.elements();
        String conditionName = null;
        Vector conditionPorts = null;

        boolean checkXpath = useXpathOrPredicate(dfActModel);

        while ( routingConditions.hasMoreElements() )
        {
            conditionName = (String)routingConditions.nextElement();

            conditionPorts = dfActModel.getRoutingConditionPorts(conditionName);
            IDfList ports = DfcUtil.getList();
            // getRoutingConditionPorts must return a Vector for every listed name.
            int portCount = conditionPorts.size();
            for (int i = 0; i < portCount; i++)
            {
                String portName = ((DfPortModel)conditionPorts.elementAt(i)).getName();
                ports.append(portName);
            }

            // every route case except the exceptional one needs output ports
            if (!conditionName.equals("EXCEPTIONAL") && conditionPorts.size() <= 0){
                throw new DfException("Transitions for the activity '" + dfActModel.getName() + "' have missing output links");
            }

            // If any statement of any transition is XPath, every route case of this activity is
            // written through the condition-object form instead of an expression string.
            if(checkXpath)
            {
                iActivity.addConditionRouteCase(conditionName, createExprListForCondName(iSession, conditionName, dfActModel, iActivity), ports);
            }
            else
            {
                String conditionExpr = null;
                // EXCEPTIONAL is always written with a null expression.
                if (!conditionName.equals("EXCEPTIONAL"))
                {

                    // condition expression for the current route case
                    conditionExpr = dfActModel.getRoutingConditionExpression(conditionName);
                    // Complex route cases are written without attribute conversion.
                    if (!dfActModel.isRouteCaseComplex(conditionName))
                    {
                        if (iProcess instanceof IDfProcessEx)
                        {
                            ArrayList statements = DfRoutingCondition.getConditionListFromStatement(conditionExpr);
                            ArrayList proccessVariables = dfActModel.getProcess().getProcessVariables();
                            ArrayList processParameters = dfActModel.getProcess().getProcessParameters();
                            StringBuilder sbConditionExpr = new StringBuilder();
                            for (Iterator iterator=statements.iterator();iterator.hasNext();)
                            {
                                DfPerformerConditionStatement statement =(DfPerformerConditionStatement)iterator.next();
                                String statementExpr = PDMTransitionConditionUtils.convertSDTAttrsToStorageAttrs(proccessVariables, processParameters, (IDfProcessEx)iProcess, statement.getConditionStatement());
                                sbConditionExpr.append(" " + statement.getPredicate() + " " + statementExpr);
                            }
                            conditionExpr = sbConditionExpr.toString().trim();
                        }
                    }
                    // A non-EXCEPTIONAL route case with no expression is skipped, not written.
                    if (conditionExpr == null)
                        continue;
                }

                // Expressions over 255 characters are only warned about. They are still written,
                // and the load side joins multi-value text in pieces of at most 254 characters.
                if(null != conditionExpr && conditionExpr.length() > 255 )
                {
                    PBLogger.warn(WorkflowTemplateMgrImpl.class, "saveTransitionConditions: Process: {0} for Activity: {1}, ALERT : {2} Expression too long{3}"
                            , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  conditionName, String.valueOf(conditionExpr.length())}, null);
                }
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveTransitionConditions: Process: {0} for Activity: {1}, Adding Condition : {2}, Expression: {3}"
                        , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  conditionName, conditionExpr}, null);
                iActivity.addRouteCase(conditionName, conditionExpr, ports);


            }
        }

    }

    static boolean useXpathOrPredicate(DfActivityModel actModel)
    {
        Hashtable transitionCondTable = actModel.getTRNConditions();
        if (transitionCondTable == null || transitionCondTable.isEmpty())
            return false;

        Enumeration transitionNames = transitionCondTable.keys();
        // The first null, empty or unparsable entry returns false even if another transition holds
        // an XPath statement. Hashtable enumeration order is not defined, so with mixed entries
        // the result can depend on that order.
        while (transitionNames.hasMoreElements())
        {
            String transitionName = (String)transitionNames.nextElement();
            Vector conditionAsVector = null;
            Object obj = transitionCondTable.get(transitionName);
            if (obj == null)
                return false;
            conditionAsVector = getConditionAsVector(actModel, obj);
            if (conditionAsVector == null || conditionAsVector.isEmpty())
                return false;
            for (int i = 0; i < conditionAsVector.size(); i++)
            {
                DfTransitionConditionStatement statement = (DfTransitionConditionStatement)conditionAsVector.elementAt(i);
                if (statement.isXpath())
                    return true;
            }
        }
        return false;
    }

    static Vector getConditionAsVector(DfActivityModel actModel, Object obj)
    {
        Vector conditionAsVector = null;
        // A null model gives null.
        if (actModel == null)
            return conditionAsVector;
        // Entries may be an expression String, which is parsed here, or a Vector of statements. A
        // parse failure returns null, which the caller treats as false.
        if (obj instanceof String)
        {
            try
            {
                String conditionAsString = (String)obj;
                conditionAsVector = EditorUtil.convertExprtoTransitionConditionObjVect(actModel, conditionAsString);
            }
            catch (Exception exp)
            {
                return null;
            }
        }
        else
            conditionAsVector = (Vector)obj;
        return conditionAsVector;
    }

}
