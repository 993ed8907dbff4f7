/*
 * Window for the editor in application mode: closing it first asks the owning WorkflowEditor
 * whether it may close, then runs onClose and exits through DfWorkflowEditor.exit(0), or, when the
 * owner reports being an applet, only stops it.
 */
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class WorkflowEditorFrame extends JFrame 
{

    WorkflowEditor  m_testApplet    = null;
    
    WorkflowEditorFrame(WorkflowEditor testApplet) 
    {
        // Closing is left entirely to the listener below, so a vetoed close keeps the window open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		m_testApplet = testApplet;
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				if (!m_testApplet.canClose())
				{
					return;
				}

				if (isApplication())
 				{
					m_testApplet.onClose();
					DfWorkflowEditor.exit(0);
				}
				else	
				{
					m_testApplet.stop();
				}
			}
		}
		)
		;
    } // end - WorkflowEditorFrame
    
    void cleanUp()
    {
        m_testApplet.cleanUp();
    } // end - cleanUp
    
    boolean isApplication()
    {
        return !m_testApplet.isApplet();
    } // end - isApplication
} // end - WorkflowEditorFrame
