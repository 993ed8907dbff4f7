/*
 * Models one mapping rule in the data mapper: a function, held by a FunctoidUI whose partner is
 * the Function, fed by an ordered list of inputs and writing to at most one destination tree node.
 * Each input is either a link from a source tree node or a constant parameter. Adding or removing
 * inputs or the output calls computeState on the functoid so it follows the rule. Checks turn the
 * inputs into function types and pass them to MappingRuleValidator, with the input context read
 * from the repeating context; failures arrive as MappingRuleValidationException. getRule and
 * saveMappingRule turn the current links into a MappingRule built from tree path strings.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.functions.Function;
import com.seldevia.bps.functions.FunctionType;
import com.seldevia.bps.functions.Type;
import com.seldevia.bps.utils.StringUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
* A mapping rule can have any number of input and one output link.
*
 */
public class MappingRuleUI
{
    /**
     * Last rule built by getRule or handed to setRule; saveMappingRule copies its rule type and
     * write option, so it must be non-null before saving.
     */
    MappingRule m_rule;
    FunctoidUI m_functoid;
    /**
     * Inputs in argument order, mixing MappingMarkerUI links and MappingParam constants; stays
     * null until the first insert or setSrcMarkers, and the methods here treat null like empty.
     */
    List m_srcMarkers;
    /**
     * The single output link; null means the rule still accepts an output, which is what
     * canAddMoreOutputLinks reports.
     */
    MappingMarkerUI m_destMarker;

  /**
   * Returned by getReturnTypeString when no destination node is linked.
   */
  public static final String NO_SET = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_NOT_SET_LABEL");
  private FunctionRepeatingContext m_repeatingContext;
  /**
   * Replaced by the constructor's label; the no-argument constructor keeps this one, so
   * isRuleComplete still has a label to write errors to.
   */
  JLabel m_errlbl = new JLabel();
  
  /**
   * Result of the last completeness check of the rule
   */
  private boolean ruleCompleteStatus = false;

  /**
   * Creates the functoid with a back-reference to this rule, and a new repeating context from
   * which getInputContext and getOutputContext are later read.
   */
  public MappingRuleUI(String name, Function function, JLabel errlbl)
  {
    m_functoid = new FunctoidUI(name, function, this);

    // create a default repeating context
    m_repeatingContext = new FunctionRepeatingContext();
    m_errlbl = errlbl;
  }

  /**
   * Leaves the functoid and repeating context null; setFunctoid and setRepeatingContext must run
   * before any method that reads them.
   */
  MappingRuleUI()
  {
  }

  /**
   * Rebuilds m_rule from the current links on each call; when saving is false the rule also
   * carries getInputContext and getOutputContext, when true only the function, paths and functoid
   * center.
   */
  public MappingRule getRule(boolean saving)
  {
    if (!saving){
      m_rule = new MappingRule(m_functoid.getPartner(),
              getAllInputAsStrings(), getOutputPathAsString(), m_functoid.getCenter(), 
              getInputContext(), getOutputContext());            
    } else{
      m_rule = new MappingRule(m_functoid.getPartner(),
              getAllInputAsStrings(), getOutputPathAsString(), m_functoid.getCenter());
    }
    return m_rule;
  }
  
  public List getSrcMarkers() {
    return m_srcMarkers;
  }

  /**
   * Null when there are no inputs; otherwise one string per input, the tree path for a link and
   * toString for a constant, each passed through replaceLoclalizedIndexifAny.
   */
  private String[] getAllInputAsStrings()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty())
      return null;
    String[] ret = null;
    ret = new String[m_srcMarkers.size()];
    Object srcMarker = null;
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingMarkerUI)
        ret[i] = DataMapperPanel.treePathToString(((MappingMarkerUI)srcMarker).getM_path(), true);
      else if (srcMarker instanceof MappingParam)
        ret[i] = ((MappingParam)srcMarker).toString();
      ret[i] = DataMapperPanel.replaceLoclalizedIndexifAny(ret[i]);
    }
    return ret;
  }

  /**
   * Constant parameters are returned as they are; markers give their own mapping parameter.
   */
  public MappingParam[] getInputMappingParams()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty())
      return null;
    MappingParam[] ret = null;
    ret = new MappingParam[m_srcMarkers.size()];
    Object srcMarker = null;
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingParam)
        ret[i] = (MappingParam)srcMarker;
      else
        ret[i] = ((MappingMarkerUI)srcMarker).getMappingParam();
    }
    return ret;
  }

  /**
   * Null while no output is linked; otherwise the destination tree path, normalized the same way
   * as the input strings.
   */
  private String getOutputPathAsString()
  {
    if (m_destMarker == null)
      return null;
    return DataMapperPanel.replaceLoclalizedIndexifAny(DataMapperPanel.treePathToString(m_destMarker.getM_path(), true));
  }

  /**
   * Complete means an output is linked, the partner has its minimum inputs and validateRule
   * passes; the && chain stops at the first false, so validateRule and its label update run only
   * once the earlier checks hold. A validation failure writes its localized message in red and
   * caches false.
   */
  public boolean isRuleComplete()
  {
    try{
      ruleCompleteStatus = !canAddMoreOutputLinks() &&
        (m_functoid.getPartner().hasMinInputLinks(getInputFunctionTypes()) 
            && validateRule());
    }catch(MappingRuleValidationException e){
      m_errlbl.setForeground(Color.red);
      m_errlbl.setText(MappingStrings.getLocalizedMessage(e));
      ruleCompleteStatus = false;
    }
    return ruleCompleteStatus;
  }

  /**
   * Builds (single-valued, type) pairs: a constant is multi-valued only when it repeats with index
   * ALL, a link only when its node repeats or sits under a repeating node. For example a repeating
   * constant with a specific index yields single-valued true. Returns null, not an empty array,
   * when there are no inputs.
   */
  public FunctionType[] getInputFunctionTypes()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty()){
      return null;
    }
    FunctionType fts[] = new FunctionType[m_srcMarkers.size()];
    Object srcMarker = null;
    for (int i = 0; i < m_srcMarkers.size(); i++)
    {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingParam) {
        MappingParam param = (MappingParam)srcMarker;
        int type = param.getType();
        fts[i] = new FunctionType(
            !param.isRepeating() || (param.getRepeatingIndex() != MappingParam.ALL), 
            type);
      }
      else if (srcMarker instanceof MappingMarkerUI) {
        MappingMarkerUI marker = (MappingMarkerUI)srcMarker;
        int type = marker.getMappingParam().getType();
        fts[i] = new FunctionType(
            !marker.isRepeatingOrDescendentOfRepeatingNode(), 
            type);
      }
    }
    return fts;
  }

  public boolean isRuleValid() throws MappingRuleValidationException
  {
    return validateRule();
  }

  /**
   * Asks the validator whether ft fits the next input slot given the current inputs: true when an
   * allowed slot has the same type, false when only the single/multi-valued shape fits, and an
   * exception when nothing fits or the function takes no more inputs.
   */
  public boolean canAddMoreInputLinks(FunctionType ft)
    throws MappingRuleValidationException
  {
    return MappingRuleValidator.canAcceptNewLinkAsInput(getInputContext(), 
        getFunctoid().getPartner(), getInputFunctionTypes(), ft);
  }

  public boolean canAddMoreOutputLinks()
  {
    return m_destMarker == null;
  }

  /**
   * In the for-each input context this is always false; otherwise it follows whether the partner's
   * return type for the current inputs is single-valued.
   */
  public boolean canOutputNodeBeSingleValued()
  {
    return MappingRuleValidator.canOutputNodeBeSingleValued(getInputContext(), 
        getFunctoid().getPartner(), getInputFunctionTypes());
  }

  private boolean validate()
    throws MappingRuleValidationException
  {
    if (m_destMarker == null)
      return false;
    if (m_functoid != null)
      if (m_destMarker != null && m_srcMarkers != null && m_srcMarkers.size() != 0) {
        return m_functoid.getPartner().hasMinInputLinks(getInputFunctionTypes());
      }
    else
      return false;
    return false;
  }

  /**
   * Also copies the rule's type and write option into the repeating context, so getInputContext
   * and getOutputContext reflect the loaded rule.
   */
  public void setRule(MappingRule rule)
  {
    m_rule = rule;
    setFunctionRepeatingContextFromMappingRule(rule);
  }

  /**
   * Sets the flag matching each code, the inverse of getInputContext and getOutputContext; it only
   * sets flags, leaving ones already true as they are, and a code with no branch changes nothing.
   */
  public void setFunctionRepeatingContextFromMappingRule(MappingRule rule)
  {
    int context = rule.getRuleType();
    int option = rule.getTargetWriteOption();
    if (context == 2) m_repeatingContext.src_all = true;
    if (context == 1) m_repeatingContext.src_forEach = true;
    if (option == 3) m_repeatingContext.dest_overwrite = true;
    if (option == 1) m_repeatingContext.dest_insertAfter = true; 
    if (option == 2) m_repeatingContext.dest_insertBefore = true;
  }

  public FunctoidUI getFunctoid()
  {
    return m_functoid;
  }

  public void setFunctoid(FunctoidUI functoid)
  {
    m_functoid = functoid;
  }

  /**
   * Copies entries into the existing list, cleared first, instead of keeping the caller's list, so
   * later inserts and removals do not touch it. The functoid recomputes its state in both
   * branches.
   */
  public void setSrcMarkers(List srcMarkers)
  {
    if (m_srcMarkers == null)
      m_srcMarkers = new ArrayList();
    else
      m_srcMarkers.clear();
    if (srcMarkers == null || srcMarkers.isEmpty()) {
      m_functoid.computeState();
    } else {
      Object srcMarker = null;
      for (int i = 0; i < srcMarkers.size(); i++) {
        srcMarker =srcMarkers.get(i);
        if (srcMarker instanceof MappingParam)
          m_srcMarkers.add(i, (MappingParam)srcMarker);
        else if (srcMarker instanceof MappingMarkerUI)
          m_srcMarkers.add(i, (MappingMarkerUI) srcMarker);
      }
      m_functoid.computeState();
    }
  }

  /**
   * Reads the type from the MappingParam stored as the destination node's user object; NO_SET if
   * there is no node, a fixed fallback string if the node has no user object.
   */
  public String getReturnTypeString() {
    if (m_destMarker == null || m_destMarker.getNode() == null)
      return NO_SET;
    MappingParam userObject = 
      (MappingParam)(m_destMarker.getNode()).getUserObject();
    int type;
    if (userObject == null)
      return "Unkonwon";
    else
      type = userObject.getType();
    return Type.getTypeString(type);
  }

  public void setDestMarker(MappingMarkerUI destMarker)
  {
    m_destMarker = destMarker;
    m_functoid.computeState();
  }

  public MappingMarkerUI getDestMarker()
  {
    return m_destMarker;
  }

  /**
   * Uses m_rule's rule type and write option, so getRule or setRule must have run first; unlike
   * getRule, the paths are not passed through replaceLoclalizedIndexifAny.
   */
  public MappingRule saveMappingRule()
  {
    String[] srcPaths = createSourceStrings();
    String destPath = createDestString();
    return new MappingRule(m_functoid.getPartner(), srcPaths, destPath, m_functoid.getCenter(), 
       m_rule.getRuleType(), m_rule.getTargetWriteOption());
  }

  private String createDestString()
  {
    if (m_destMarker == null)
    {
      return null;
    }return DataMapperPanel.treePathToString(m_destMarker.getM_path(), true);
  }

  private String[] createSourceStrings()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty())
    {
      return null;
    }
    String[] paths = new String[m_srcMarkers.size()];
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      Object srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingParam)
        paths[i] = ((MappingParam)srcMarker).toString();
      else
        paths[i] = DataMapperPanel.treePathToString(((MappingMarkerUI)srcMarker).getM_path(), true);
    }

    return paths;
  }

  @Override
  public String toString() {
    return m_functoid.getName();
  }

  private int[] getUsedTypes()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty()){
      return null;
    }
    int[] ret = new int[m_srcMarkers.size()];
    Object srcMarker = null;
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingMarkerUI)
        ret[i] = ((MappingMarkerUI)srcMarker).getMappingParam().getType();
      else if (srcMarker instanceof MappingParam)
        ret[i] = ((MappingParam)srcMarker).getType();
    }
    return ret;
  }

  /**
   * Asks the partner for the types allowed at the next argument position, the current input count
   * or 0 when empty, and checks ft against each with equals.
   */
  public boolean isFunctionParamCompatible(FunctionType ft)
  {
    FunctionType[] types = getInputFunctionTypes();
    int size = 0;
    if (m_srcMarkers != null)
      size = m_srcMarkers.size();
    if (types == null || types.length == 0)
      size = 0;
    FunctionType[] allowedTypes = 
      m_functoid.getPartner().getAllowedTypes(size);
    for (int i = 0; 
        i < allowedTypes.length; i++)
    {
      if (ft.equals(allowedTypes[i]))
        return true;
    }
    return false;
  }

  /**
   * Appends to the end, so the new link becomes the last argument; null is ignored without
   * recomputing state.
   */
  public void insertSrcMarker(MappingMarkerUI mm) {
    if (mm == null)
    { return;
    }if (m_srcMarkers == null) {
      m_srcMarkers = new ArrayList();
    }
    m_srcMarkers.add(mm);
    m_functoid.computeState();
  }

  public void insertMappingParam(MappingParam param){
    if (param == null)
      return;
    if (m_srcMarkers == null)
      m_srcMarkers = new ArrayList();
    m_srcMarkers.add(param);
    m_functoid.computeState();
  }
  /**
   * State is recomputed even when nothing is removed.
   */
  public void removeSrcMarker(MappingMarkerUI mm)
  {
    if (mm == null || m_srcMarkers == null || m_srcMarkers.isEmpty()) {
      m_functoid.computeState();
      return;
    }
    m_srcMarkers.remove(mm);
    m_functoid.computeState();
  }

  /**
   * The output is cleared only if mm is the current destination; any other marker leaves it in
   * place.
   */
  public void removeDestMarker(MappingMarkerUI mm)
  {
    if (mm == null)
    {
      m_functoid.computeState();
      return;
    }
    if (m_destMarker == null || m_destMarker == mm)
      m_destMarker = null;
    m_functoid.computeState();
  }

  /**
   * Compares mm against link inputs only, skipping constants; the first link whose node parent
   * holds a different MappingParam than mm's parent ends the search with false, and a link with an
   * identical path string ends it with true.
   */
  public boolean isAlreadyLinked(MappingMarkerUI mm)
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty()) {
      return false;
    }
    Object srcMarker = null;
    MappingMarkerUI mmui = null;
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingMarkerUI) {
        mmui = (MappingMarkerUI)srcMarker;
        DefaultMutableTreeNode parent1 = 
          (DefaultMutableTreeNode)mmui.getNode().getParent();
        DefaultMutableTreeNode parent2 = 
          (DefaultMutableTreeNode)mm.getNode().getParent();

        if (!((MappingParam)parent1.getUserObject()).equals((MappingParam)parent2.getUserObject()))
        {
          return false;
        }
        if (mmui.getM_path().toString().equals(mm.getM_path().toString()))
          return true;
      }
    }
    return false;
  }

  public void setRepeatingContext(FunctionRepeatingContext rc)
  {
    m_repeatingContext = rc;
  }

  public FunctionRepeatingContext getFunctionRepeatingContext()
  {
    return m_repeatingContext;
  }

  /**
   * src_all gives 2 and takes precedence over src_forEach, which gives 1; with neither set the
   * result is 2.
   */
  public int getInputContext()
  {
    if (m_repeatingContext.src_all)
      return 2;
    if (m_repeatingContext.src_forEach)
      return 1;
    return 2;
  }
  
  /**
   * dest_overwrite (3) takes precedence over dest_insertAfter (1), then dest_insertBefore (2);
   * with none set the result is 3.
   */
  public int getOutputContext()
  {
    if (m_repeatingContext.dest_overwrite)
      return 3;
    if (m_repeatingContext.dest_insertAfter)
      return 1;
    if (m_repeatingContext.dest_insertBefore)
      return 2;
    return 3;
  }

  /**
   * Throws ERR_NO_MIN_INPUTS when there are no inputs and ERR_NO_OUTPUT when the output or its
   * type is missing, then lets MappingRuleValidator re-check each input in order, the minimum
   * input count, the output's single/multi-valuedness and the for-each rules; returns true only if
   * nothing was thrown.
   */
  public boolean validateRule()
    throws MappingRuleValidationException
  {
    int inputContext = getInputContext();
    Function partner = getFunctoid().getPartner();
    FunctionType[] inputTypes = getFunctionTypesFromInput();
    if (inputTypes == null || inputTypes.length == 0) {
      throw new MappingRuleValidationException(4, true, this);
    }
    MappingMarkerUI destMarker = getDestMarker();
    FunctionType outputType = null;
    if (destMarker != null)
    {
      outputType = destMarker.getFunctionType();
    }if (outputType == null)
    {
      throw new MappingRuleValidationException(5, false, this);
    }
    try
    {
      MappingRuleValidator.validateRule(inputContext, partner, 
        inputTypes, outputType);
    } catch (MappingRuleValidationException e) {
      throw e;
    }

    return true;
  }

  /**
   * Unlike getInputFunctionTypes, takes each input's own getFunctionType and returns an empty
   * array rather than null, which validateRule turns into ERR_NO_MIN_INPUTS.
   */
  private FunctionType[] getFunctionTypesFromInput()
  {
    if (m_srcMarkers == null || m_srcMarkers.isEmpty())
    {
      return new FunctionType[0];
    }
    FunctionType inputTypes[] = new FunctionType[m_srcMarkers.size()];
    Object srcMarker = null;
    for (int i = 0; i < m_srcMarkers.size(); i++) {
      srcMarker = m_srcMarkers.get(i);
      if (srcMarker instanceof MappingMarkerUI)
        inputTypes[i] = ((MappingMarkerUI)srcMarker).getFunctionType();
      else if ( srcMarker instanceof MappingParam){
        String val = ((MappingParam)srcMarker).getFullName();
        val = StringUtils.escapeConstantValue(val);
        new MappingParam(val, val, 2, false,
            true);
        inputTypes[i] = (((MappingParam)srcMarker).getFunctionType());
      }
    }
    return inputTypes;
  }
  
  /**
   * Returns the input types with destMarkerUI's type appended last; with two inputs the array has
   * length 3 and index 2 holds the destination type, and with none it holds only that type.
   */
  public FunctionType[] getCombinedSrcFunctionType(MappingMarkerUI destMarkerUI){
    if (m_srcMarkers == null || m_srcMarkers.isEmpty()){
        FunctionType inputTypes[] = new FunctionType[1];
        inputTypes[0] = destMarkerUI.getFunctionType();
        return inputTypes;
    }else{
      FunctionType inputTypes[] = new FunctionType[m_srcMarkers.size()+1];
      Object srcMarker = null;
      for (int i = 0; i < m_srcMarkers.size(); i++) {
        srcMarker = m_srcMarkers.get(i);
        if ( srcMarker instanceof MappingParam){
          inputTypes[i] = ((MappingParam)srcMarker).getFunctionType();
        } else if (srcMarker instanceof MappingMarkerUI){
          inputTypes[i] = ((MappingMarkerUI)srcMarker).getFunctionType();
        }
      }
      
      inputTypes[m_srcMarkers.size()] = destMarkerUI.getFunctionType();
      return inputTypes;
    }
  }

  /**
   * Returns the value cached by the last isRuleComplete call without validating again.
   */
  public synchronized boolean getRuleCompleteStatus() {
    return ruleCompleteStatus;
  }
}
