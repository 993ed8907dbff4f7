package com.seldevia.bpd.editor.notification;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bps.functions.Function;

/**
 * In a new e-mail template, ToUpper given an integer process variable shows the
 * mapper's warning on the input mapper page.
 */
public class NotificationRootPanelTest
{
    @Test
    public void typeWarningShowsOnTheInputMapperPage() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        SwingUtilities.invokeAndWait(() -> process.getNewProcess().getProcessData().getVariables()
                .add(ModelFactory.INSTANCE.createSimpleVariable("amount", IDfPrimitiveType.INT)));
        // what Notification > Select > Create a new e-mail template opens
        SwingUtilities.invokeLater(() -> {
            try {
                new NotificationTemplateEditor(false).launch(DfWorkflowEditor.s_mainFrame, process, null, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        NotificationRootPanel root = null;
        for (int i = 0; i < 100 && root == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                for (NotificationRootPanel p : RunningEditor.all(w, NotificationRootPanel.class))
                    if (p.isShowing())
                        root = p;
        NotificationRootPanel panel = root;
        // the configuration page: name and subject, then Next to the input mapper
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = RunningEditor.all(panel, JTextField.class);
            fields.get(0).setText("order notice");
            fields.get(1).setText("Order $who of $qty");
            RunningEditor.find(panel, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL")).doClick();
        });
        // the function ToUpper, then the integer variable as its input
        SwingUtilities.invokeAndWait(() -> {
            for (DataMapperPanel mapper : RunningEditor.all(panel, DataMapperPanel.class))
                if (mapper.isShowing()) {
                    JComboBox functions = RunningEditor.all(mapper, JComboBox.class).get(0);
                    for (int i = 0; i < functions.getItemCount(); i++)
                        if (functions.getItemAt(i) instanceof Function && "ToUpper".equals(((Function) functions.getItemAt(i)).getName()))
                            functions.setSelectedIndex(i);
                    JTree source = RunningEditor.all(mapper, JTree.class).get(0);
                    for (int r = 0; r < source.getRowCount(); r++)
                        source.expandRow(r);
                    for (int r = 0; r < source.getRowCount(); r++)
                        if ("amount".equals(String.valueOf(source.getPathForRow(r).getLastPathComponent()))) {
                            // a press on the variable, as a user clicks it
                            Rectangle b = source.getRowBounds(r);
                            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                    InputEvent.BUTTON1_DOWN_MASK, b.x + b.width / 2, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
                        }
                }
        });
        List<String> shown = new ArrayList<>();
        for (JLabel label : RunningEditor.all(panel, JLabel.class))
            if (label.isShowing())
                shown.add(label.getText());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
        String warning = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_TYPE_MISSMATCH_ERR_MSG");
        assertTrue(shown + " shows " + warning, shown.stream().anyMatch(t -> t != null && t.contains(warning)));
    }
}
