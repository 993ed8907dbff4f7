/*
 * Wraps a tabbed pane with its tabs along the bottom, showing a debug panel and a validation panel
 * under localized titles that are read once when the class loads. Adding either panel first
 * removes the one it replaces, then adds and selects the new one.
 */
package com.seldevia.bpd.editor;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class BottomTabbedPane {
    private static String debugTabTitle = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_TAB_TITLE");
    private static String validationTabTitle = DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_TAB_TITLE");
    private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    private JPanel debugPanel;
    private JPanel validationPanel;

    public JPanel getCurrentDebugPanel() {
        return this.debugPanel;
    }

    public JPanel getCurrentValidationPanel() {
        return this.validationPanel;
    }

    public void removeDebugPanel() {
        tabbedPane.remove(this.debugPanel);
    }

    public void removeValidationPanel() {
        tabbedPane.remove(this.validationPanel);
    }

    public void addValidationPanel(JPanel validationPanel) {
        this.removeValidationPanel();
        this.validationPanel = validationPanel;
        tabbedPane.add(validationTabTitle, this.validationPanel);
        tabbedPane.setSelectedComponent(this.validationPanel);
    }

    /**
     * Finds the tab by its title, not by panel reference, and removes the first match;
     * validationPanel still refers to the removed panel afterwards.
     */
    public void removeValidationTab() {
        if (tabbedPane != null) {
            int tabIndex = this.getValidationTabIndex();
            if (tabIndex > -1) {
                tabbedPane.removeTabAt(tabIndex);
            }
        }
    }

    private int getValidationTabIndex() {
        if (tabbedPane != null) {
            int tabCount = tabbedPane.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                // Only an exact title match counts; the first matching tab index is returned, and
                // -1 is returned when none match.
                if (validationTabTitle.equals(tabbedPane.getTitleAt(i))) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void addDebugPanel(JPanel peekPanel) {
        this.removeDebugPanel();
        this.debugPanel = peekPanel;
        tabbedPane.add(debugTabTitle, this.debugPanel);
        tabbedPane.setSelectedComponent(this.debugPanel);
    }

    public JTabbedPane get() {
        return tabbedPane;
    }

    /**
     * True only when no tabs are left, including after both panels have been removed.
     */
    public boolean canCollapse() {
        return tabbedPane.getTabCount() == 0;
    }
}
