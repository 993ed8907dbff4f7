/*
 * Checks a notification's input mapping rules against its subject and body templates. The
 * constructor wraps each rule's destination path in an EmailMsgNode. validate then groups those
 * nodes by node type and throws an Exception with a localized message at the first failed check.
 * Attachment checks run first, then the subject parameters, then the body parameters.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bps.MappingRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class NotificationMappingRulesValidator {

	private ArrayList<EmailMsgNode> emailMsgNodes;
	private String subjectTemplate;
	private String msgBodyTemplate;

	public NotificationMappingRulesValidator(MappingRule[] mappingRules,
			String subject, String msgText) {

		this.subjectTemplate = subject;
		this.msgBodyTemplate = msgText;

		// A null rule array is treated as an empty one.
		if (mappingRules == null) {
			mappingRules = new MappingRule[0];
		}

		emailMsgNodes = new ArrayList();

		for (MappingRule mappingRule : mappingRules) {
			EmailMsgNode mappingParam = new EmailMsgNode(mappingRule.getTo());
			emailMsgNodes.add(mappingParam);
		}
	} // end of constructor

	public void validate() throws Exception {

		/*
		 * Check that attachment mapping rules are complete
		 */
		List attachmentDataNodes = getEmailMsgNodes(emailMsgNodes, 9);
		List attachmentNameNodes = getEmailMsgNodes(emailMsgNodes, 10);
		List attachmentContentTypeNodes = getEmailMsgNodes(emailMsgNodes, 11);

		// The three attachment groups must be the same size; for example, two data rules with only
		// one name rule fail here.
		if (!(attachmentDataNodes.size() == attachmentNameNodes.size() && attachmentNameNodes
				.size() == attachmentContentTypeNodes.size())) {

			throw new Exception(
					getResourceBundle()
							.getString(
									"DF_WF_NOTIFICATIONS_INCOMPLETE_ATTACHMENT_RULE"));
		}

		// getEmailMsgNodes orders each group, so entry i of each group is compared. Their
		// multi-value index strings must be all null or all equal: "0","0","0" passes and
		// "0","1","0" fails.
		for (int i = 0; i < attachmentDataNodes.size(); i++) {
			EmailMsgNode attachmentDataNode = (EmailMsgNode) attachmentDataNodes
					.get(i);
			EmailMsgNode attachmentNameNode = (EmailMsgNode) attachmentNameNodes
					.get(i);
			EmailMsgNode attachmentContentTypeNode = (EmailMsgNode) attachmentContentTypeNodes
					.get(i);

			if (!compareStringValues(
					attachmentDataNode.getMultiValueIndexStr(),
					attachmentNameNode.getMultiValueIndexStr(),
					attachmentContentTypeNode.getMultiValueIndexStr())) {
				throw new Exception(
						getResourceBundle()
								.getString(
										"DF_WF_NOTIFICATIONS_INCOMPLETE_ATTACHMENT_RULE"));
			}
		}

		/*
		 * Check that all the parameters in subjectStr are mapped
		 */
		List subjectNodes = getEmailMsgNodes(emailMsgNodes, 6);
		String[] subjectParamsStringArray = NotificationUtils
				.extractTokens(subjectTemplate);

		// Every token position from 0 to n-1 in the subject template needs a type-6 node whose
		// parameter index equals it. Nodes for other indexes are not rejected.
		for (int i = 0; i < subjectParamsStringArray.length; i++) {
			EmailMsgNode node = getEmailMsgNodeForParamIndex(subjectNodes, i);
			if (node == null) {
				throw new Exception(
						getResourceBundle()
								.getString(
										"DF_WF_NOTIFICATIONS_NOT_ALL_SUBJECT_PARAMS_MAPPED"));
			}
		}

		/*
		 * Check that all the parameters in msgText are mapped
		 */
		List msgBodyNodes = getEmailMsgNodes(emailMsgNodes, 8);
		String[] msgBodyParamsStringArray = NotificationUtils
				.extractTokens(msgBodyTemplate);

		// The same rule applies to the body template, using type-8 nodes.
		for (int i = 0; i < msgBodyParamsStringArray.length; i++) {
			EmailMsgNode node = getEmailMsgNodeForParamIndex(msgBodyNodes, i);

			if (node == null) {
				throw new Exception(
						getResourceBundle()
								.getString(
										"DF_WF_NOTIFICATIONS_NOT_ALL_MSG_BODY_PARAMS_MAPPED"));
			}
		}

	} // end of validate

	/**
	 * True when all three are null, or all are non-null and equal; any mix of null and non-null
	 * gives false.
	 */
	private boolean compareStringValues(String s1, String s2, String s3) {

		if (s1 != null && s2 != null && s3 != null) {
			return (s1.equals(s2) && s2.equals(s3));
		} else if (s1 == null && s2 == null && s3 == null) {
			return true;
		}

		return false;

	}

	/**
	 * Linear scan that returns the first node with the given template index, or null.
	 */
	private EmailMsgNode getEmailMsgNodeForParamIndex(
			List<EmailMsgNode> emailMsgNodes, int index) {
		Iterator iter = emailMsgNodes.iterator();
		while (iter.hasNext()) {
			EmailMsgNode node = (EmailMsgNode) iter.next();
			if (node.getParamIndexInTemplate() == index) {
				return node;
			}
		}
		return null;
	}

	private ResourceBundle getResourceBundle() {
		return DfWorkflowEditor.getResourceBundle();

	}

	/**
	 * Keeps the nodes of one type and places each one, in the order met, by its multi-value index
	 * string. "FIRST" inserts at the front and "LAST" appends. A number inserts at that position
	 * when it lies between 0 and the current size. Anything else appends, including null (parseInt
	 * throws NumberFormatException on it), non-numeric text, a negative number, or a number beyond
	 * the size. For example "LAST", "FIRST", "5" yield [second, first, third], because 5 exceeds
	 * the size 2.
	 */
	private List<EmailMsgNode> getEmailMsgNodes(
			ArrayList<EmailMsgNode> emailMsgNodes, int nodeType) {
		ArrayList array = new ArrayList();
		Iterator iter = emailMsgNodes.iterator();
		while (iter.hasNext()) {
			EmailMsgNode emailMsgNode = (EmailMsgNode) iter.next();
			if (emailMsgNode.getNodeType() == nodeType) {

				int index = -1;

				if ("FIRST".equals(emailMsgNode.getMultiValueIndexStr())) {
					index = 0;
				} else if ("LAST".equals(emailMsgNode.getMultiValueIndexStr())) {
					index = array.size();
				} else {
					try {
						index = Integer.parseInt(emailMsgNode
								.getMultiValueIndexStr());
					} catch (NumberFormatException e) {
						// ignore this
					}
				}

				if (index >= 0) {
					try {
						array.add(index, emailMsgNode);
					} catch (IndexOutOfBoundsException e) {
						array.add(emailMsgNode);
					}
				} else {
					array.add(emailMsgNode);
				}
			}
		}

		return array;

	}

}
