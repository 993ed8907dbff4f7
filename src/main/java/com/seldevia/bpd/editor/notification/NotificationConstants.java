/*
 * Shared string constants for notification services. They cover keys stored in the configuration
 * map for outbound and inbound email settings and the template name. They also hold the segment
 * names that make up email message paths such as "/EMailMessage/Subject/Parameters" parsed by
 * EmailMsgNode, plus value prefixes and option names.
 */
package com.seldevia.bpd.editor.notification;

public class NotificationConstants {
    
    // outbound fields
    public static final String HOSTNAME = "HOSTNAME";
    public static final String PORT_NUMBER = "PORT_NUMBER";
    public static final String AUTHENTICATION_REQUIRED = "AUTHENTICATION_REQUIRED";
    public static final String USER_NAME = "USER_NAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String SUBJECT_TEMPLATE = "SUBJECT_TEMPLATE";
    public static final String MESSAGE_BODYTEMPLATE = "MESSAGE_BODYTEMPLATE";
    
    //inbound fields
    public static final String EMAIL_SERVER_TYPE = "EMAIL_SERVER_TYPE";
    public static final String FOLDER_NAME = "FOLDER_NAME";
    public static final String CORRELATION_HEAEDR_NAME = "CORRELATION_HEAEDR_NAME";
    public static final String POST_PROCESSING_OPTION = "POST_PROCESSING_OPTION";
    public static final String ARCHIVE_FOLDER_NAME = "ARCHIVE_FOLDER_NAME";
    /**
     * Map entries are keyed by the string values exactly as written. Most equal their constant
     * names, but this one stores under "LISTENER_POLLER_FREQUENCY_RT".
     */
    public static final String LISTENER_POLLER_FREQUENCY = "LISTENER_POLLER_FREQUENCY_RT";
    public static final String NUMBER_OF_SERVER_SESSIONS = "NUMBER_OF_SERVER_SESSIONS";
    public static final String EMAIL_CONFIG_VALID = "EMAIL_CONFIG_VALID";
    
    public static final String TEMPLATE_NAME = "TEMPLATE_NAME";
    
    
    /**
     * EmailMsgNode matches "/" plus these segments as prefixes. A segment path that starts with
     * another, as the Parameters paths do, must be tested before the shorter one there.
     */
    public static final String EMAIL_MESSAGE = "EMailMessage";
    public static final String FROM = "From";
    public static final String REPLY_TO = "Reply-To";
    public static final String TO = "To";
    public static final String CC = "Cc";
    public static final String BCC = "Bcc";
    public static final String SUBJECT = "Subject";
    public static final String BODY = "Body";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ATTACHMENTS = "Attachments";
    public static final String ATTACHMENT = "Attachment";
    public static final String NAME = "Name";
    public static final String DATA = "Data";
    public static final String PARAMETERS = "Parameters";
    public static final String MESSAGE_ID = "Message-ID";
    
    public static final String SINGLE_VALUE_START_CHAR = "$";
    /**
     * "$$" begins with "$", so a prefix test for the single-value marker also matches multi-value
     * text unless "$$" is checked first.
     */
    public static final String MULTI_VALUE_START_CHAR = "$$";
    
    public static final String MARK_READ="MARK_READ";
    public static final String DELETE="DELETE";
    public static final String MOVE="MOVE";
    public static final String SELECT_ONE="SELECT_ONE";
    
}
