/*
 * Static Swing and session helpers: two recursive walkers that enable or disable components with
 * different scopes, a factory for a session manager built from the current login settings, and a
 * password helper that decrypts non-empty text.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bps.utils.DocbaseUtils;
import com.seldevia.bps.utils.PasswordUtils;
import com.seldevia.bps.utils.StringUtils;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PanelUtils {
	public static final String BLANK_OUT_STRING = "                                    ";

	/**
	 * Walks depth-first, recursing into each child Container before setting the child itself, so
	 * every descendant changes; the container passed in is not itself enabled or disabled, and a
	 * null or childless container changes nothing.
	 */
	public static void enableAllFields(Container container, boolean enable) {
		if (container == null) {
			return;
		}
		Component[] comps = container.getComponents();

		if ((comps == null) || (comps.length == 0)) {
			return;
		}

		for (Component comp : comps) {
			if (comp != null) {
				if ((comp instanceof Container)) {
					enableAllFields((Container) comp, enable);
				}
				comp.setEnabled(enable);
			}
		}
	}

	/**
	 * Recurses only into JPanels and sets only text fields, combo boxes, buttons, radio buttons
	 * and check boxes; labels, the panels themselves and controls inside other kinds of container
	 * keep their state.
	 */
	public static void setAllComponentsEnabled(JPanel panel, boolean isEnable) {
		Component[] comp = panel.getComponents();

		for (Component component : comp) {
			if ((component instanceof JPanel)) {
				setAllComponentsEnabled((JPanel) component, isEnable);
			}
			if (((component instanceof JTextField)) || ((component instanceof JComboBox)) || ((component instanceof JButton))
					|| ((component instanceof JRadioButton)) || ((component instanceof JCheckBox))) {
				component.setEnabled(isEnable);
			}
		}
	}

	/**
	 * Reads the docbase name, OS user name and login ticket from the session config and passes
	 * them to DocbaseUtils; failures from either surface as the declared exceptions.
	 */
	public static IDfSessionManager getSessionManager() throws EditorException, DfException {
		SessionConfigMgr configMgr = EditorClassFactory.getSessionConfigMgr();
		String docbaseName = configMgr.getDocbaseName();
		String osName = configMgr.getLoginUserOSName();
		String ticket = configMgr.getLoginTicket();

		char[] localCharPointer = (char[]) null;

		return DocbaseUtils.createIDfSessionManager(docbaseName, osName, ticket);
	}

	public static String getPasswordValue(String passwordValue) {
		// Null or empty input, as StringUtils.isEmpty judges it, is returned unchanged without a
		// decrypt call.
		if (!StringUtils.isEmpty(passwordValue)) {
			passwordValue = PasswordUtils.decrypt(passwordValue);
		}
		return passwordValue;
	}
}
