/*
 * Checks that DfShowWFVersion.main prints exactly the editor's about title, formatted with the
 * version string, both taken from the editor's resource bundle.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.junit.Test;

/** The version tool prints the editor's title with its version. */
public class DfShowWFVersionTest
{
    @Test
    public void printsTheTitleWithTheVersion()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Console output is redirected into a buffer and restored in finally, so a failing main
        // cannot leave later tests writing into the buffer.
        System.setOut(new PrintStream(out, true));
        try {
            DfShowWFVersion.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        ResourceBundle bundle = ResourceBundle.getBundle("com.seldevia.bpd.editor.DfWorkflowResourceBundle");
        // The expected text is built the same way: the version string fills the title pattern.
        String title = MessageFormat.format(bundle.getString("DF_WF_ABOUT_WORKFLOW_EDITOR"), bundle.getString("DF_WF_ABOUT_VERSION"));
        // Trimming drops the line end that the output ends with.
        assertEquals(title, out.toString().trim());
    }
}
