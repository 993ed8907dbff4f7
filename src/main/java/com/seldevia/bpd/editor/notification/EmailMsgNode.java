/*
 * Parses a path expression that names one part of an email message, such as "/EMailMessage/To[2]".
 * The result is a node type, an optional bracketed index and, for subject or body parameters, a
 * parameter number. Constant expressions are recognised first and keep their unescaped value
 * instead. The constructor does all the parsing, and the getters only return what it stored.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bps.DataNode;
import com.seldevia.bps.utils.StringUtils;

public class EmailMsgNode implements DataNode{

    /**
     * Node type codes held in nodeType; each value from 1 to 14 names one part of the message, and
     * CONSTANT marks a literal value.
     */
    public static final int FROM_TYPE = 1;
    public static final int REPLY_TO_TYPE = 2;
    public static final int TO_TYPE = 3;
    public static final int CC_TYPE = 4 ;
    public static final int BCC_TYPE = 5;
    public static final int SUBJECT_PARAMS_TYPE = 6;
    public static final int BODY_CONTENT_TYPE = 7;
    public static final int BODY_PARAMS_TYPE = 8;
    public static final int ATTACHMENT_NAME_TYPE = 9;
    public static final int ATTACHMENT_CONTENT_TYPE = 10;
    public static final int ATTACHMENT_DATA_TYPE = 11;
    public static final int BODY_DATA_TYPE = 12;
    public static final int SUBJECT_TYPE = 13;
    public static final int MESSAGE_ID_TYPE = 14;
    public static final int CONSTANT = 15;
    
    private int nodeType;
    /**
     * Text between the first '[' and the following ']', or null when the expression has no index.
     */
    private String multiValueIndexStr = null;
    /**
     * Parameter number taken from the last path segment; it stays -1 for every type except
     * SUBJECT_PARAMS_TYPE and BODY_PARAMS_TYPE.
     */
    private int paramIndexInTemplate = -1;
    private String constantValue;
    
    public EmailMsgNode(String nodeStr){
        
        if (StringUtils.isConstant(nodeStr)){
            //is a Constant
            nodeType = CONSTANT;
            constantValue = StringUtils.unescapeConstantValue(nodeStr); 
            return;
        }
        
        if (!nodeStr.startsWith("/"+NotificationConstants.EMAIL_MESSAGE)){
            throw new RuntimeException("Invalid Email Node expression "+nodeStr);
        }
        
        // Drops the leading slash and EMailMessage, so "/EMailMessage/Cc[1]" becomes "/Cc[1]" and
        // each branch below compares against "/" plus a segment name.
        nodeStr = nodeStr.substring(NotificationConstants.EMAIL_MESSAGE.length()+1);
        if (nodeStr.startsWith("/"+NotificationConstants.FROM)){
            nodeType = FROM_TYPE;
        }else if (nodeStr.startsWith("/"+NotificationConstants.REPLY_TO)){
            nodeType = REPLY_TO_TYPE;
        }else if (nodeStr.startsWith("/"+NotificationConstants.TO)){
            nodeType = TO_TYPE;
            setMultiValueIndex(nodeStr, false);
        }else if (nodeStr.startsWith("/"+NotificationConstants.CC)){
            nodeType = CC_TYPE;
            setMultiValueIndex(nodeStr, false);
        } else if (nodeStr.startsWith("/"+NotificationConstants.BCC)){
            nodeType = BCC_TYPE;
            setMultiValueIndex(nodeStr, false);
        } else if (nodeStr.startsWith("/"+NotificationConstants.SUBJECT+"/"+NotificationConstants.PARAMETERS)){
            nodeType = SUBJECT_PARAMS_TYPE;
            setParamTemplateIndex(nodeStr );
        }else if (nodeStr.startsWith("/"+NotificationConstants.SUBJECT)){
            nodeType =SUBJECT_TYPE;
        } else if (nodeStr.startsWith("/"+NotificationConstants.BODY+"/"+NotificationConstants.CONTENT_TYPE)){
            nodeType = BODY_CONTENT_TYPE;
        }else if (nodeStr.startsWith("/"+NotificationConstants.BODY+"/"+NotificationConstants.DATA+"/"+NotificationConstants.PARAMETERS)){
            nodeType = BODY_PARAMS_TYPE;
            setParamTemplateIndex(nodeStr);
        }else if (nodeStr.startsWith("/"+NotificationConstants.BODY+"/"+NotificationConstants.DATA)){
            nodeType= BODY_DATA_TYPE;
        }else if (nodeStr.startsWith("/"+NotificationConstants.ATTACHMENTS+"/"+NotificationConstants.ATTACHMENT)){
            // For attachments the type comes from the last path segment:
            // "/Attachments/Attachment[3]/Name" gives index "3" and ATTACHMENT_NAME_TYPE. A last
            // segment other than Name, Content-Type or Data leaves nodeType at 0, which matches no
            // type code.
            setMultiValueIndex(nodeStr,false);
            String endPath = nodeStr.substring(nodeStr.lastIndexOf('/')+1);
                if ("Name".equals(endPath)){
                    nodeType = ATTACHMENT_NAME_TYPE;
                }else if ("Content-Type".equals(endPath)){
                    nodeType = ATTACHMENT_CONTENT_TYPE;
                }else if ("Data".equals(endPath)){
                    nodeType = ATTACHMENT_DATA_TYPE;
                }
        }else if (nodeStr.startsWith("/"+NotificationConstants.MESSAGE_ID)){
            nodeType = MESSAGE_ID_TYPE;
        }else {
            throw new RuntimeException("Invalid Email Node expression "+nodeStr);
        }
        
    }
    
    /**
     * A '[' at position 0 is ignored because startIndex must be positive. Every call here passes
     * false, so a missing index just leaves multiValueIndexStr null.
     */
    private void setMultiValueIndex(String nodeString, boolean throwExceptionOnMissingIndex){
        int startIndex = nodeString.indexOf('[');
        if (startIndex > 0){
            int endIndex = nodeString.indexOf(']',startIndex);
            if (endIndex > 0){
                multiValueIndexStr = nodeString.substring(startIndex+1, endIndex);
                return ;
            }
        }
        if (throwExceptionOnMissingIndex){
            throw new RuntimeException("Expression "+nodeString+" does not have index");
        }
    }
    
    /**
     * Example: "/Body/Data/Parameters/p-2[1]" stores index "1", reduces to the segment "p-2" and
     * parses the text after its last '-' as 2. A segment with no '-' after its first character
     * throws RuntimeException, and non-numeric text after the '-' throws NumberFormatException.
     */
    private void setParamTemplateIndex(String nodeString){
        setMultiValueIndex(nodeString, false);
        nodeString = getLastNodeStr(nodeString);
        int index = nodeString.lastIndexOf('-');
        if  (index > 0){
            paramIndexInTemplate =Integer.parseInt(nodeString.substring(index+1));
            return;
        }
        throw new RuntimeException("Invalid email node expression");
    }
    
    /**
     * Cuts the string at its last '[' and returns the text after the last '/'. If the only '/' is
     * at position 0, or there is none, the whole cut string is returned, leading slash included.
     */
    private String getLastNodeStr(String nodeStr) {
        int endBracketIndex = nodeStr.lastIndexOf('[');
        if (endBracketIndex >= 0){
            nodeStr = nodeStr.substring(0,endBracketIndex);
        }
        String lastNodeStr = null;
        int index = nodeStr.lastIndexOf('/');
        if  (index > 0){
            lastNodeStr = nodeStr.substring(index+1);
        }else{
            lastNodeStr = nodeStr;
        }
        return lastNodeStr;
    }
    
    public int getNodeType() {
        return nodeType;
    }
    
    public String getMultiValueIndexStr() {
        return multiValueIndexStr;
    }
    
    public int getParamIndexInTemplate() {
        return paramIndexInTemplate;
    }
    
    
    public String getConstantValue() {
        return constantValue;
    }
    
    
}
