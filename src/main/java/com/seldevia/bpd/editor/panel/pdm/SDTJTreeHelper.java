/*
 * Converts between slash-separated names and Swing trees. Attribute names such as "addr/city"
 * become nested UIGroupNode or MappingParam group nodes under a structured data type root, with
 * one leaf per attribute. Folder paths become PDMCategoryNode trees under a "Structured Data Type"
 * root, rebuilt by sortedTreeNode so that folders come first in comparator order and leaves
 * follow. createSDTFromJTree runs the other way: it writes the edited tree back into the root's
 * type, and it loads the static resource bundle that its error message needs. The remaining
 * helpers search a tree, turn a path into a string or collect names from it.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.SDTAttributeNotFoundException;
import com.seldevia.bpm.sdt.StructuredDataTypeDescription;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.exolab.castor.xml.schema.SchemaException;

public class SDTJTreeHelper {
  /**
   * Name of every category tree's root. Paths that do not start with "/" plus this name are given
   * that prefix in createSDTFullNameTreeFromGlobalTypes.
   */
  private static final String DEFAULT_CATEGORY_HOME = "Structured Data Type";
  /**
   * Selector values passed to findOrCreateJTreeNode. They choose whether a newly created group
   * node holds a UIGroupNode or a MappingParam.
   */
  private static int UIGroupNodeSelector = 0;
  private static int MappingParamSelector = 1;
  /**
   * Stays null until setResources runs, which only createSDTFromJTree calls before it may build an
   * error message.
   */
  private static ResourceBundle myResources = null;

  private static void setResources() {
    myResources = ResourceBundle.getBundle("com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
  }
  
  /**
   * StringTokenizer skips empty tokens, so "/a//b/" gives ["a","b"], and an empty string or "/"
   * gives a zero-length array.
   */
  public static String[] getTokens(String sdtAttName) {
    StringTokenizer tokens = new StringTokenizer(sdtAttName, "/");
    String[] result = new String[tokens.countTokens()];
    int j =0;
    while(tokens.hasMoreTokens()){
      result[j++]=tokens.nextToken();
    }
    return result;
  }
  /**
   * For example, "/Structured Data Type/abc/Foo" gives ["Structured Data Type","abc","Foo"].
   */
  public static String[] getFullNameTokens(String fullName) {
    StringTokenizer tokens = new StringTokenizer(fullName, "/");
    String[] result = new String[tokens.countTokens()];
    int j =0;
    while(tokens.hasMoreTokens()){
      result[j++]=tokens.nextToken();
    }
    return result;
  }

  /**
   * The last token is the type's own name, and everything before it is its folder path.
   */
  public static String getSDTNameFromTokens(String[] nameTokens){
    if(nameTokens== null || nameTokens.length == 0) return null;
    return nameTokens[nameTokens.length - 1];
  }

  /**
   * Returns all tokens except the last, so a one-token input gives an empty array.
   */
  private static String[] getSDTFolderNameFromTokens(String[] nameTokens){
    if(nameTokens== null || nameTokens.length == 0) return null;
    String[] result = new String[nameTokens.length - 1];
    for(int i=0; i<nameTokens.length - 1; i++) result[i] = nameTokens[i];
    return result;
  }

  /**
   * Rebuilds the folder path with a leading slash, for example ["Structured Data
   * Type","abc","Foo"] gives "/Structured Data Type/abc". A single token gives just "/".
   */
  private static String getSDTFolderNameStrFromTokens(String[] nameTokens){
    if(nameTokens== null || nameTokens.length == 0) return null;
    String[] result = new String[nameTokens.length - 1];
    StringBuffer sb = new StringBuffer("/");
    for(int i=0; i<nameTokens.length - 1; i++) {
      sb.append(nameTokens[i]);
      if (i != nameTokens.length - 2) sb.append("/");
    }
    return sb.toString();
  }

  /**
   * Searches only the direct children, matching a UIGroupNode by group name or a MappingParam by
   * full name and skipping every other user object. If nothing matches, it appends a new node at
   * the end. With a selector other than the two known ones, the new node has no user object.
   */
  private static DefaultMutableTreeNode findOrCreateJTreeNode(DefaultMutableTreeNode parent, String nodeName, int travserType){
    for(int i=0; i<parent.getChildCount(); i++){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
      Object value = node.getUserObject();
      if(value instanceof UIGroupNode){
        if (((UIGroupNode)value).getGroupName().equals(nodeName)) return node;
        continue;
      }
      if(value instanceof MappingParam){
        if (((MappingParam)value).getFullName().equals(nodeName)) return node;
        continue;
      }
    }
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
    if(travserType == UIGroupNodeSelector){
      newNode.setUserObject(new UIGroupNode(nodeName));
    } else if(travserType == MappingParamSelector){
      newNode.setUserObject(new MappingParam(nodeName, nodeName,
          -1, false, false) );
    }
    // Group nodes must allow children so that attribute leaves can be added under them, and so
    // that findFirstNodeAcceptChild stops at them.
    newNode.setAllowsChildren(true);
    parent.add(newNode);
    return newNode;
  }

  /**
   * The parent is checked first so that a path whose first token equals the root's name merges
   * into the root. For example, "/Structured Data Type/abc" puts "abc" directly under the root
   * instead of nesting a second "Structured Data Type" node.
   */
  private static DefaultMutableTreeNode findOrCreateCategoryNode(DefaultMutableTreeNode parent, String nodeName){
    if (parent.getUserObject() instanceof PDMCategoryNode &&
      ((PDMCategoryNode)(parent.getUserObject())).getCategoryName().equals(nodeName)) return parent;
    for(int i=0; i<parent.getChildCount(); i++){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
      Object value = node.getUserObject();
      if(value instanceof PDMCategoryNode){
        if (((PDMCategoryNode)value).getCategoryName().equals(nodeName)) return node;
        continue;
      }
    }
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new PDMCategoryNode(nodeName));
    newNode.setAllowsChildren(true);
    parent.add(newNode);
    return newNode;
  }

  /**
   * Attributes are added in array order and no sorting is done. For example, "addr/city" and
   * "addr/zip" share one "addr" group node, while "name" goes directly under the root.
   */
  public static JTree createJTreeFromSDT(IDfStructuredDataType aSDT){
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new SDTNode(aSDT));
    IDfStructuredDataTypeAttribute[] attributes = aSDT.getAttributes();
    for(int i=0; i<attributes.length; i++){
      String attName = attributes[i].getName();
      String[] attTokens = getTokens(attName);
      DefaultMutableTreeNode tempNode = rootNode;
      // The loop stops before the last token because that token is the attribute itself, not a
      // group.
      for(int j=0; j<attTokens.length-1; j++){
        tempNode = findOrCreateJTreeNode(tempNode, attTokens[j], UIGroupNodeSelector);
      }
      DefaultMutableTreeNode attNode = new DefaultMutableTreeNode(new AttributeNode(attributes[i]));
      attNode.setAllowsChildren(false);
      tempNode.add(attNode);
    }
    return new JTree(rootNode);
  }

  /**
   * Same nesting as createJTreeFromSDT, but with MappingParam nodes, and it returns the bare root
   * so the caller can attach it to another tree.
   */
  public static DefaultMutableTreeNode createSubTreeFromSDT(IDfStructuredDataType aSDT){
    MappingParam rootParam = new MappingParam(aSDT.getDisplayName(), aSDT.getName(), -1, false, false);
    rootParam.setUserObject(aSDT);
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootParam);
    IDfStructuredDataTypeAttribute[] attributes = aSDT.getAttributes();
    for(int i=0; i<attributes.length; i++){
      String attName = attributes[i].getName();
      String[] attTokens = getTokens(attName);
      DefaultMutableTreeNode tempNode = rootNode;
      for(int j=0; j<attTokens.length-1; j++){
        tempNode = findOrCreateJTreeNode(tempNode, attTokens[j], MappingParamSelector);
      }
      // The full name keeps only the last token plus a type and repeat marker, so group prefixes
      // are not part of it.
      MappingParam nodeParam = new MappingParam(attributes[i].getDisplayName(),
          getFullName(attTokens, attributes[i].getType(), attributes[i].isRepeating()),
          convertTypeObjectToInt(attributes[i].getType()),
          attributes[i].isRepeating(),
          true);
      nodeParam.setUserObject(attributes[i]);

      DefaultMutableTreeNode attNode = new DefaultMutableTreeNode(nodeParam);
      attNode.setAllowsChildren(false);
      tempNode.add(attNode);
    }
    return rootNode;
  }

  /**
   * Example: a repeating attribute "addr/city" whose schema type code is 3 gives "[3,R]city", and
   * a single-valued one gives "[3,S]city". If SchemaUtils throws DfException, the code becomes 1.
   */
  private static String getFullName(String[] nodeNames, IDfPrimitiveType type, boolean repeat){
    int typeInt;
    try{
      typeInt = SchemaUtils.getType(type).getTypeCode();
    } catch (DfException e){
      typeInt = 1;
    }
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    sb.append(typeInt);
    sb.append(",");
    if(repeat)
      sb.append("R");
    else
      sb.append("S");
    sb.append("]");
    sb.append(nodeNames[nodeNames.length-1]);
    return (sb.toString());
  }


  /**
   * Primitive types map to their own id, and any other object, null included, maps to 2.
   */
  public static int convertTypeObjectToInt(Object type){
    if(type instanceof IDfPrimitiveType){
      return ((IDfPrimitiveType)type).getId();
    } else{
      return 2;
    }
  }

  /**
   * Copies the array into a Vector; a null or empty array gives an empty Vector before the call is
   * delegated.
   */
  public static JTree createSDTFullNameTreeFromGlobalTypes(String[] fullPathNames, boolean isCategoryMode, String[] emptyFolderPaths){
    Vector vec = new Vector();
    if(emptyFolderPaths != null && emptyFolderPaths.length != 0)
      for(int i=0; i<emptyFolderPaths.length; i++){
        vec.addElement(emptyFolderPaths[i]);
      }
    return  createSDTFullNameTreeFromGlobalTypes(fullPathNames,
      isCategoryMode, vec);
  }

 /**
  * Creates a category-only JTree from a list of folder paths, for example ("/abc/def", "/abc/gigi",...).
  * The root of the JTree is "Structured Data Type".
  */
  public static JTree createCategoryTree(java.util.List<String> vec){
    // A null or empty list gives a tree that holds only the root, with no sorting step.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new PDMCategoryNode(DEFAULT_CATEGORY_HOME));
    if(vec == null || vec.isEmpty()) return new JTree(root);

    if(vec != null && !vec.isEmpty()){
      for(int i=0; i<vec.size(); i++){
        String fullPathName = vec.get(i);
        if(!fullPathName.startsWith("/" + DEFAULT_CATEGORY_HOME)){
          fullPathName = "/" + DEFAULT_CATEGORY_HOME + fullPathName;
        }
      }
    }
    // Paths are tokenized exactly as given. "/Structured Data Type/abc" merges into the root,
    // while "/abc/def" creates "abc" directly under the root with "def" beneath it.
    for(int j=0; j<vec.size(); j++){
      String folderName = vec.get(j);
      String[] folderTokens = getFullNameTokens(folderName);
      DefaultMutableTreeNode tempNode = root;
      for(int k=0; k<folderTokens.length; k++){
        tempNode = findOrCreateCategoryNode(tempNode, folderTokens[k]);
      }
    }
    // sortedTreeNode returns a rebuilt copy, so the JTree is built on that copy rather than on
    // root.
    return new JTree(sortedTreeNode(root));
  }


  public static JTree createSDTFullNameTreeFromGlobalTypes(String[] fullPathNames, boolean isCategoryMode, Vector emptyFolderVec){
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new PDMCategoryNode(DEFAULT_CATEGORY_HOME));
    // When there are no type names, only the empty folders are added, each as a direct child of
    // the root.
    if(fullPathNames == null || fullPathNames.length == 0) {
      addEmptyFoldersToRoot(root, emptyFolderVec);
      return new JTree(sortedTreeNode(root));
    }
    for(int i=0; i<fullPathNames.length; i++){
      String currentFullName = fullPathNames[i];
      // Null and blank entries are skipped instead of creating nodes.
      if (null == currentFullName || currentFullName.trim().length() == 0) continue;
      // The prefix makes the first token equal the root's name so that findOrCreateCategoryNode
      // absorbs it. For example, "/abc/Foo" becomes "/Structured Data Type/abc/Foo" and puts leaf
      // "Foo" under category "abc".
      if(!currentFullName.startsWith("/" + DEFAULT_CATEGORY_HOME)){
        currentFullName = "/" + DEFAULT_CATEGORY_HOME + currentFullName;
      }
      String[] attTokens = getFullNameTokens(currentFullName);
      String[] folderTokens = getSDTFolderNameFromTokens(attTokens);
      DefaultMutableTreeNode tempNode = root;
      for(int j=0; j<folderTokens.length; j++){
        tempNode = findOrCreateCategoryNode(tempNode, folderTokens[j]);
      }
      // In category mode only folder nodes are built, but the folders of every named type still
      // appear.
      if(!isCategoryMode){
        SDTNameNode sdtNameNode = new SDTNameNode(getSDTNameFromTokens(attTokens), getSDTFolderNameStrFromTokens(attTokens));
        DefaultMutableTreeNode sdtNameTreeNode = new DefaultMutableTreeNode(sdtNameNode);
        sdtNameTreeNode.setAllowsChildren(false);
        tempNode.add(sdtNameTreeNode);
      }
    }

    // Empty folders are added after the type paths so that a top-level folder already created from
    // a path is not added a second time.
    addEmptyFoldersToRoot(root, emptyFolderVec);

    return new JTree(sortedTreeNode(root));
  }

  public static JTree createSDTTreeFromSDTDescription(java.util.List<StructuredDataTypeDescription> descVec,
    boolean isCategoryMode, java.util.List<String> categoryPaths){
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new PDMCategoryNode(DEFAULT_CATEGORY_HOME));
    JTree treeWithOutSDTFolder = createCategoryTree(categoryPaths);
    root = (DefaultMutableTreeNode)(treeWithOutSDTFolder.getModel().getRoot());
    // With no descriptions, the category tree is returned as it is, because createCategoryTree has
    // already sorted it.
    if(descVec == null || descVec.isEmpty()) return treeWithOutSDTFolder;

    for(int i=0; i<descVec.size(); i++){
      StructuredDataTypeDescription currentDesc = descVec.get(i);
      String name = currentDesc.getName();
      String folderPath = currentDesc.getFolderPath();
      String displayName = currentDesc.getDisplayName();
      // Descriptions without a name are skipped, and a blank display name falls back to the name.
      if(name == null || name.trim().length() == 0) continue;
      if(displayName == null || displayName.trim().length() == 0)
        displayName = name;
      // The folder path is not prefixed here, so only paths that already start with "/Structured
      // Data Type" merge into the root. Any other path nests its first folder under the root.
      String[] folderTokens = getFullNameTokens(folderPath);
      DefaultMutableTreeNode tempNode = root;
      for(int j=0; j<folderTokens.length; j++){
        tempNode = findOrCreateCategoryNode(tempNode, folderTokens[j]);
      }
      if(!isCategoryMode){
        SDTNameNode sdtNameNode = new SDTNameNode(name, displayName, folderPath);
        DefaultMutableTreeNode sdtNameTreeNode = new DefaultMutableTreeNode(sdtNameNode);
        sdtNameTreeNode.setAllowsChildren(false);
        tempNode.add(sdtNameTreeNode);
      }
    }
    // Sorted again because the type leaves were added after the category tree was sorted.
    return new JTree(sortedTreeNode(root));
  }

  /**
   * Each entry is used whole as one category name under the root, so "/a/b" becomes a single child
   * with that exact name. Only the children present before the loop are checked, so an entry that
   * appears twice in the Vector is added twice.
   */
  private static void addEmptyFoldersToRoot(DefaultMutableTreeNode root, Vector vec){
    if(vec == null || vec.size() == 0) return;
    if(root == null) return;
    int childCount = root.getChildCount();
    if(childCount == 0){
      for(int i=0; i<vec.size(); i++){
        PDMCategoryNode folderNode = new PDMCategoryNode((String)vec.elementAt(i));
        root.add(new DefaultMutableTreeNode(folderNode));
      }
      return;
    }
    for(int j=0; j<vec.size(); j++){
      String currentFolderName = (String)vec.elementAt(j);
      boolean isFolderNameAlreadyExisted = false;
      for(int k=0; k<childCount; k++){
        DefaultMutableTreeNode currentChild = (DefaultMutableTreeNode)root.getChildAt(k);
        Object value = currentChild.getUserObject();
        if(value instanceof PDMCategoryNode && ((PDMCategoryNode)value).getCategoryName().equals(currentFolderName)) {
          isFolderNameAlreadyExisted = true;
          break;
        }
      }
      if(isFolderNameAlreadyExisted == false){
        PDMCategoryNode emptyFolder = new PDMCategoryNode(currentFolderName);
        root.add(new DefaultMutableTreeNode(emptyFolder));
      }
    }
  }

  /**
   * Builds a new node with the same user object. Category children are sorted and rebuilt
   * recursively, and all other children follow in their existing order. A childless node is
   * returned as the same instance. DefaultMutableTreeNode.add removes a node from its old parent,
   * so the leaves are moved out of the input tree.
   */
  private static DefaultMutableTreeNode sortedTreeNode(DefaultMutableTreeNode treeNode){
    if(treeNode == null) return null;
    if(treeNode.getChildCount() == 0) return treeNode; // leaf node

    List children = getAllChildFolders(treeNode);
    List leaves = getAllLeaves(treeNode);
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(treeNode.getUserObject());
    if(children != null && !children.isEmpty()){
      for(int i=0; i<children.size(); i++){
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.get(i);
        newNode.add(sortedTreeNode(child));
      }
    }
    if(leaves != null && !leaves.isEmpty()){
      for(int j=0; j<leaves.size(); j++){
        newNode.add((DefaultMutableTreeNode)leaves.get(j));
      }
    }
    return newNode;
  }

  private static List getAllChildFolders(DefaultMutableTreeNode node){
    if(node == null || node.getChildCount() == 0) return null;
    ArrayList resultList = new ArrayList();
    int childCount = node.getChildCount();
    for(int i=0; i<childCount; i++){
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
      if(child.getUserObject() instanceof PDMCategoryNode){
        resultList.add(child);
      }
    }
    // Category folders are ordered with PDMCategoryNameComparator, and leaves are never sorted.
    Collections.sort(resultList, new PDMCategoryNameComparator(0));
    return resultList;
  }

  /**
   * Collects every child whose user object is not a PDMCategoryNode, keeping their order. This
   * includes nodes that have children of their own.
   */
  private static List getAllLeaves(DefaultMutableTreeNode node){
    if(node == null || node.getChildCount() == 0) return null;
    ArrayList resultList = new ArrayList();
    int childCount = node.getChildCount();
    for(int i=0; i<childCount; i++){
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
      if(!(child.getUserObject() instanceof PDMCategoryNode)){
        resultList.add(node.getChildAt(i));
      }
    }
    return resultList;
  }

  /**
   * Writes the tree back into the SDT held by the root's SDTNode and returns that same object. A
   * root of any other kind gives null. Nodes are visited in preorder, and each attribute is
   * re-added under the group path of its tree position.
   */
  public static IDfStructuredDataType createSDTFromJTree(JTree jTree)
  throws Exception, SchemaException {
    if(jTree == null) return null;
    // Must run before the loop, because the empty-group error message reads myResources.
    setResources();
    DefaultTreeModel treeModel = (DefaultTreeModel)jTree.getModel();
    if(treeModel == null) return null;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    Object rootValue = root.getUserObject();
    if(!(rootValue instanceof SDTNode)) return null;
    SDTNode sdtNode = (SDTNode)rootValue;
    IDfStructuredDataType sdt = sdtNode.getSDT();
    Enumeration enu = root.preorderEnumeration();
    // A type that is not in use loses all its attributes and is rebuilt from the tree. A type in
    // use keeps its existing attributes.
    if(!sdtNode.isInUse()) sdt.removeAllAttributes();
    while(enu.hasMoreElements()){
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)enu.nextElement();
      Object currentValue = currentNode.getUserObject();
      // A group with no children aborts the whole conversion with an Exception. Attributes added
      // earlier in the walk stay on the SDT.
      if(currentValue != null && currentValue instanceof UIGroupNode &&
          currentNode.getChildCount() == 0)
        throw new Exception(myResources.getString("PDM_GROUP_LABEL") + "'" +
            ((UIGroupNode)currentValue).getGroupName() + "' " +
            myResources.getString("PDM_GROUP_EMPTY_ERROR_MSG"));
      if(currentValue != null && currentValue instanceof AttributeNode){
        AttributeNode attNode = (AttributeNode)currentValue;
        IDfStructuredDataTypeAttribute attr = attNode.getSDTAttribute();
        String fullName = attr.getName();
        String attrName = getAttrNameFromFullName(fullName);
        Object attrType = null;
        // Example: a leaf stored as "x/city" under groups "addr" then "home" gets the new name
        // "addr/home/city".
        String groupName = groupNameAppender(currentNode); //create the name contains Group
        String newName = groupName + attrName;

        try{
          // When the type lookup throws SDTAttributeNotFoundException, the exception is ignored
          // and the attribute falls through to being added. Only an in-use attribute that already
          // exists has its values replaced in place.
          IDfStructuredDataTypeAttribute attInSDT = sdt.getAttribute(newName);
          if(attNode.isInUse() && attInSDT != null) {
            sdt.replaceAttributeValues(attr);
            continue;
          }
        } catch (SDTAttributeNotFoundException e) { }

        IDfStructuredDataTypeAttribute newAttr = sdt.addAttribute(newName, attr.getDisplayName(),
            attr.getDescription(), attr.getType(), attr.getDefaultValue(), attr.isReportable(), attr.isSearchable(), attr.isRepeating());
        // Max length is copied only when the new attribute's type id is 2.
        if(2 == newAttr.getType().getId()){
          newAttr.setMaxLength(attr.getMaxLength());
        }
      }
    }
    return sdt;
  }

  /**
   * Returns the last slash-separated token, or "" when the name has no tokens.
   */
  public static String getAttrNameFromFullName(String fullName){
    String[] tokens = getTokens(fullName);
    if(tokens == null || tokens.length == 0) return "";
    String attrName;
    if(tokens.length ==1){
      attrName = tokens[0];
    } else{
      attrName = tokens[tokens.length -1];
    }
    return attrName;
  }

  /**
   * path[0] is skipped, and only UIGroupNode entries contribute, each followed by "/". For
   * example, root/addr/home/leaf gives "addr/home/", and the root alone gives "".
   */
  public static String groupNameAppender(DefaultMutableTreeNode attrNode){
    if(attrNode == null) return "";
    TreeNode[] path = attrNode.getPath();
    if(path == null || path.length < 2) return "";
    StringBuffer sb = new StringBuffer();
    for(int i=1; i<path.length; i++){
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)path[i];
      Object userObject = currentNode.getUserObject();
      if(userObject instanceof UIGroupNode){
       UIGroupNode uiNode = (UIGroupNode)userObject;
       sb.append(uiNode.getGroupName()+"/");
      }
    }
    return sb.toString();
  }

  /**
   * Walks the tree in preorder and returns the first path equal to the input. TreePath compares
   * element by element, and DefaultMutableTreeNode keeps Object equality, so only the same node
   * instances match.
   */
  public static TreePath searchPath(TreeModel treeModel, TreePath inputPath){
    if(treeModel == null || inputPath==null || inputPath == null) return null;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    Enumeration enu = root.preorderEnumeration();
    while(enu.hasMoreElements()){
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)enu.nextElement();
      TreeNode[] currentPathTreeNode = currentNode.getPath();
      TreePath currentPath = new TreePath(currentPathTreeNode);
      if(currentPath.equals(inputPath)) return currentPath;
    }
    return null;
  }

  /**
   * Each SDT, group or attribute node adds "/" plus its name, and other user objects add nothing.
   * Attribute names keep their slashes, so root "Order", group "addr" and attribute "addr/city"
   * give "/Order/addr/addr/city" when byName is true.
   */
  public static String treePathToString(TreePath treePath, boolean byName){
    if(treePath == null) return null;
    Object[] nodes = treePath.getPath();
    if(nodes==null || nodes.length <=0) return null;
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<nodes.length; i++){
      Object value = ((DefaultMutableTreeNode)nodes[i]).getUserObject();
      if(value instanceof SDTNode){
        SDTNode sdtNode = (SDTNode)value;
        sb.append("/"+(byName? sdtNode.getSDT().getName() : sdtNode.getSDT().getDisplayName()));
        continue;
      }
      if(value instanceof UIGroupNode){
        UIGroupNode uiNode = (UIGroupNode)value;
        sb.append("/"+uiNode.getGroupName());
        continue;
      }
      if(value instanceof AttributeNode){
        AttributeNode attNode = (AttributeNode)value;
        sb.append("/"+(byName? attNode.getSDTAttribute().getName() :
            attNode.getSDTAttribute().getDisplayName()));
        continue;
      }
    }
    return sb.toString();
  }

  /**
   * Returns the node itself, or its nearest ancestor that allows children, or null when no node on
   * the way up does.
   */
  public static DefaultMutableTreeNode findFirstNodeAcceptChild(DefaultMutableTreeNode node){
    if(node == null) return null;
    if(node.getAllowsChildren()) return node;
    if(node.getParent()!=null) return findFirstNodeAcceptChild((DefaultMutableTreeNode) node.getParent());
    return null;
  }

  /**
   * Names are listed in preorder, and duplicates from different branches are kept.
   */
  public static ArrayList getAllUsedGroupNamesInSDTTree(JTree jTree){
    ArrayList resultArray = new ArrayList();
    if(jTree == null) return resultArray;
    DefaultTreeModel treeModel = (DefaultTreeModel)jTree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    Enumeration enu = root.preorderEnumeration();
    while(enu.hasMoreElements()){
      Object value = ((DefaultMutableTreeNode)enu.nextElement()).getUserObject();
      if(value != null && value instanceof UIGroupNode){
        resultArray.add(((UIGroupNode)value).getGroupName());
      }
    }
    return resultArray;
  }

  /**
   * Only the last token of each attribute name is collected, so "addr/city" adds "city".
   */
  public static ArrayList getAllUsedAttributeNamesInSDTTree(JTree jTree){
    ArrayList resultArray = new ArrayList();
    if(jTree == null) return resultArray;
    DefaultTreeModel treeModel = (DefaultTreeModel)jTree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    Enumeration enu = root.preorderEnumeration();
    while(enu.hasMoreElements()){
      Object value = ((DefaultMutableTreeNode)enu.nextElement()).getUserObject();
      if(value != null && value instanceof AttributeNode){
        resultArray.add(getAttrNameFromFullName(((AttributeNode)value).getSDTAttribute().getName()));
      }
    }
    return resultArray;
  }

}
