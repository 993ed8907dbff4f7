/*
 * Builds Swing trees of MappingParam nodes that model the parts of an e-mail message, for one side
 * of a mapping panel. The public factories either call createEmailMsgTree with different options
 * or build a root holding only a Message-ID leaf. Each node is made by createJTreeNode.
 * addChildNode attaches it to its parent and returns it, so deeper levels can hang off it. With
 * placeholders on, the Subject and Body Data nodes get a Parameters branch with one leaf per token
 * in the given template text.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class NotificationJTreeHelper {

	/**
	 * Only static factories are offered, so no instance is ever made.
	 */
	private NotificationJTreeHelper() {
	};

	public static JTree createEmailMsgTreeForInbound() {
		// Inbound variant: there is no template text, Subject and Body Data are plain leaves, and
		// a Message-ID leaf is added.
		return createEmailMsgTree(null, null, false, true);
	}

	public static JTree createEmailMsgInputTreeForOutbound(String subjectParams,
			String bodyParams) {
		// Outbound input variant: the subject and body text are scanned for tokens, and no
		// Message-ID leaf is added.
		return createEmailMsgTree(subjectParams, bodyParams, true, false);
	}

	public static JTree createEmailMsgOutputTreeForOutbound() {
		DefaultMutableTreeNode emailMsgNode = createJTreeNode("EMailMessage",
				"EMailMessage", -1, false, false);

		addChildNode(emailMsgNode, "Message-ID", "Message-ID", 2, false, true);

		return new JTree(emailMsgNode);
	}

	// if @param withPlaceholders = false, this means tree is for Inbound
	// EmailService and String subjectStr and String msgBodyText should be set
	// to null
	private static JTree createEmailMsgTree(String subjectStr,
			String msgBodyText, boolean withPlaceholders,
			boolean addMessageIdAsChild) {
		DefaultMutableTreeNode emailMsgNode = createJTreeNode("EMailMessage",
				"EMailMessage", -1, false, false);

		addChildNode(emailMsgNode, "From", "From", 2, false, true);
		addChildNode(emailMsgNode, "Reply-To", "Reply-To", 2, false, true);
		addChildNode(emailMsgNode, "To", "To", 2, true, true);
		addChildNode(emailMsgNode, "Cc", "Cc", 2, true, true);
		addChildNode(emailMsgNode, "Bcc", "Bcc", 2, true, true);

		if (addMessageIdAsChild)
			addChildNode(emailMsgNode, "Message-ID", "Message-ID", 2, false,
					true);

		// With placeholders, Subject becomes a branch whose Parameters child lists the subject
		// tokens; without them it is a single type-2 leaf.
		if (withPlaceholders) {
			DefaultMutableTreeNode subjectNode = addChildNode(emailMsgNode,
					"Subject", "Subject", -1, false, false);
			DefaultMutableTreeNode parameterNode = addChildNode(subjectNode,
					"Parameters", "Parameters", -1, false, false);
			addParametersNodes(parameterNode, subjectStr);
		} else
			addChildNode(emailMsgNode, "Subject", "Subject", 2, false, true);

		DefaultMutableTreeNode bodyNode = addChildNode(emailMsgNode, "Body",
				"Body", -1, false, false);
		addChildNode(bodyNode, "Content-Type", "Content-Type", 2, false, true);

		if (withPlaceholders) {
			DefaultMutableTreeNode dataNode = addChildNode(bodyNode, "Data",
					"Data", -1, false, false);
			DefaultMutableTreeNode parameterNode = addChildNode(dataNode,
					"Parameters", "Parameters", -1, false, false);
			addParametersNodes(parameterNode, msgBodyText);
		} else
			addChildNode(bodyNode, "Data", "Data", 2, false, true);

		DefaultMutableTreeNode attachmentsNode = addChildNode(emailMsgNode,
				"Attachments", "Attachments", -1, false, false);
		// Attachment is the only multi-valued branch, so one set of Name, Content-Type and Data
		// leaves stands for every attachment.
		DefaultMutableTreeNode attachmentNode = addChildNode(attachmentsNode,
				"Attachment", "Attachment", -1, true, false);

		addChildNode(attachmentNode, "Name", "Name", 2, false, true);
		addChildNode(attachmentNode, "Content-Type", "Content-Type", 2, false,
				true);
		// This Data leaf uses type 6, while every other leaf in this tree uses type 2.
		addChildNode(attachmentNode, "Data", "Data", 6, false, true);

		return new JTree(emailMsgNode);
	}

	private static DefaultMutableTreeNode addChildNode(DefaultMutableTreeNode parent,
			String name, String id, int type,
			boolean isMultiValued, boolean isLeaf) {
		DefaultMutableTreeNode childNode = createJTreeNode(name,
				id, type, isMultiValued, isLeaf);
		parent.add(childNode);
		return childNode;
	}

	private static DefaultMutableTreeNode createJTreeNode(String name,
			String id, int type, boolean isMultiValued,
			boolean isLeaf) {
		MappingParam paramObject = new MappingParam(name, id,
				type, isMultiValued, isLeaf);
		return new DefaultMutableTreeNode(
				paramObject);
	}

	/**
	 * Adds one leaf per extracted token, in token order. A token starting with "$$" loses those
	 * two characters and becomes multi-valued. Any other token loses its first character and stays
	 * single-valued, so every token needs at least one character. The id appends "-" and the
	 * token's position, which keeps ids distinct when a token repeats: "$name", "$$items", "$name"
	 * give the names name, items, name with the ids $name-0, $$items-1, $name-2.
	 */
	private static void addParametersNodes(DefaultMutableTreeNode paramNode,
			String string) {
		String[] paramsStringArray = NotificationUtils.extractTokens(string);
		for (int i = 0; i < paramsStringArray.length; i++) {
			String paramString = null;
			if (paramsStringArray[i].startsWith("$$"))
				paramString = paramsStringArray[i]
						.substring("$$".length());
			else
				paramString = paramsStringArray[i].substring(1);

			if (paramsStringArray[i].startsWith("$$"))
				addChildNode(paramNode, paramString, paramsStringArray[i]
						+ "-" + Integer.toString(i), 2, true, true);
			else
				addChildNode(paramNode, paramString, paramsStringArray[i]
						+ "-" + Integer.toString(i), 2, false, true);
		}
	}

}
