package com.seldevia.bpd.common;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bps.utils.ClassConversionUtils;
import com.seldevia.bps.utils.PasswordUtils;
import com.seldevia.bps.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class that get the map of config params with values resolved to process parameters according to the process
 * associated with the specified template.
 */
public final class ServiceConfigParamsResolverUtils
{
    /**
     * Empty Constructor
     */
    private ServiceConfigParamsResolverUtils()
    {
    }

    /**
     * Gets a map of config params with the corresponding values resolved to process parameters.
     * The scenario is: the passed config params names with values are the params of an initiator process,
     * we want to resolve the initiator process params onto the passed template params values.
     * Lets say we have an initiator process wflowProc1, with 3 params p1,p2,p3.
     * Now we want to define a timer on a template definition which is tmpl1 of the initiator process wflowProc1.
     * To define the timer we specify schedule values and the target initiator.
     *
     * In our case,
     * for schedule we have a config param of a string name "methodArgs" that has the value of cron string
     * we can provide values according to the process wflowProc1.
     * lets say we have a target url, target initiator
     * "wflowProc1" and a tmpl: "tmpl1".
     * we want to specify that this timer will be executing the tmpl1. and this tmpl1 can be of process wflowProc1,
     * it can also be of a different process. how does the system knows to which process the tmpl1 belongs at
     * this stage coz it results in a dfEditorProcess only when it is deployed. so we provide the mechanism to resolve
     * params as " $param1$ " and when deploying would be discovered to which param they map in wflowProc1.
     *
     * if we define that initiator template parameters are values like $doc.name$ in common cases the config params
     * of the element are "" - empty.
     * but if we have a common method for all business templates and one of the params of this elements
     * is of a specific document, we can resolve the parametrs onto the initiator parameters "p" instead of empty values.
     * example:
     * our corro proc tmpl is parametrized by (assume): we have doc.name,doc.approval,doc.url,doc.pakcageName.
     * and what if we want to use a common element, like the archive service (scs) to access the repository
     * documentum community and to archive the doc received as parameter of the corroborator.
     * so all the corros business templates, assuming doc.url,doc.name and doc.packageName
     * are parameters of all of the, share a method or an archive.
     * so the element archive service might look like:
     * " scs url -v archive -a input "
     * "sdfsdfsdf $doc.url$"
     * as we can see it will be nice to use another scs url and user name passwod,
     * but those are the same, only the doc.url is of different business template instances,
     * which is relevant, so this is where the param should be replaced at deployment time.
     *
     * @param servConfigParamsNames the config params names with their values
     * @param dfEditorProcess the dfEditorProcess
     * @return Map - a map of params names with values resolved to process parameters as specified by the passed editor process.
     */
    public static Map<String, String> getResolvedParametersValuesMap(Map<String, String> servConfigParamsNames,
                                                                     DfEditorWorkflowProcess dfEditorProcess)
    {
        // A new map is built; the input map is not changed.
        Map<String, String> processVarsValuesMap = new HashMap<String, String>();
        for (String configParamName : servConfigParamsNames.keySet())
        {
            // Values must be non-null because startsWith is called on them directly.
            String value = servConfigParamsNames.get(configParamName);
            // Only the leading "$" is checked, yet one character is always cut from each end, so
            // "$doc.url$" gives "doc.url". A value shorter than two characters is kept as it is.
            if (value.startsWith("$") && value.length() > 1)
            {
                // if the value is specifies a reference to process params
                String processParamName = value.substring(1, value.length()-1);
                ProcessParameterModel procParameter = dfEditorProcess.getProcessParameterByName(processParamName);
                if (procParameter != null)
                {
                    // The reference is replaced by the parameter's value as a string.
                    processVarsValuesMap.put(configParamName, ClassConversionUtils.convertToString(procParameter.getValue()));
                }
                else
                {
                    // resolve param according to the value of the param in the config params
                    processVarsValuesMap.put(configParamName, value);

                }
            }
            else
            {
                // resolve param according to the value of the param in the config params
                processVarsValuesMap.put(configParamName, value);
            }

        }
        return processVarsValuesMap;
    }

    /**
     * Returns the resolved config param value to which the specified process param value maps to.
     * @param processVarValue the processVarValue
     * @param dfEditorProcess the dfEditorProcess
     * @return the resolved config param value to which the specified process param
     *         value maps to or the passed value if the specified process var doesn't exist in the specified editor process.
     */
    public static String getResolvedConfigParamValue(String processVarValue, DfEditorWorkflowProcess dfEditorProcess)
    {

        // Same rule as getResolvedParametersValuesMap, applied to one value: the first and last
        // characters are stripped and the rest is looked up.
        if (processVarValue.startsWith("$") && processVarValue.length() > 1)
        {
            // if the value is specifies a reference to process params
            String processParamName = processVarValue.substring(1, processVarValue.length()-1);
            ProcessParameterModel procParameter = dfEditorProcess.getProcessParameterByName(processParamName);
            if (procParameter != null)
            {

                return ClassConversionUtils.convertToString(procParameter.getValue());

            }
            else
            {
                // resolve param according to the value of the param in the config params
                return processVarValue;
            }

        }
        else
        {
            // resolve param according to the value of the param in the config params
            return processVarValue;
        }
    }

    /**
     * If a password in the map with its key , is referenced by variable and does not exists
     * as a process param , then put an encrypted value of the password.
     * @param configParamsMap the configParamsMap
     * @param passwordKeyParam the passwordKeyParam
     * @param passwordValue the passwordValue
     * @param dfProc the dfProc
     */
    public static void storePasswordInConfigParams(Map<String, String> configParamsMap, String passwordKeyParam,
                                             String passwordValue, DfEditorWorkflowProcess dfProc)
    {
        //if the password value has a value
        if (!StringUtils.isEmpty(passwordValue))
        {
            //if the value is a referenced process var
            if (passwordValue.startsWith("$")
                       && passwordValue.endsWith("$") && passwordValue.length() > 1)
                    {
                        //if the value is a referenced process param
                        ProcessParameterModel procParam = dfProc.getProcessParameterByName(
                                passwordValue.substring(1, passwordValue.length()-1));
                        // A reference to an existing parameter is stored unencrypted as the
                        // reference itself. Otherwise the whole text, dollar signs included, is
                        // encrypted as a literal password; "$pwd$" with no matching parameter is
                        // stored as encrypt("$pwd$").
                        if (procParam != null)
                        {
                            configParamsMap.put(passwordKeyParam, passwordValue);
                        }
                        else
                        {
                            configParamsMap.put(passwordKeyParam, PasswordUtils.encrypt(passwordValue));
                        }

                    }
                    else
                    {
                        //if the password is not referenced, encrypt it (the password specified as a value not a param)
                        configParamsMap.put(passwordKeyParam, PasswordUtils.encrypt(passwordValue));

                    }
        }
        else
        {
            // password is null or empty - fill with a value stating that it has no value
            configParamsMap.put(passwordKeyParam,"");
        }
    }
}
