/*
 * Modal login dialog for the workflow editor. It lists the repository names reported for the given
 * docbroker, collects a user name, password and domain, and passes them to the editor's
 * loginAndOpen. Callers show it through invoke, which clears the password, records whether this is
 * a reconnect and an optional id to open, then prefills the fields from the last successful login
 * or from saved user preferences. A successful login stores the entered values, so a later press
 * with the same repository, user and password only hides the dialog. Selecting a repository asks
 * the session config manager whether domain login applies and shows or hides the domain row.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class DfWfLoginDialog
    extends BaseDialog
    implements ActionListener, WindowListener, ItemListener
{
   // member variables
   private static final String NT_INDICATOR = "NT";

   /**
    * Owner editor; it supplies the parent frame and performs the actual login and the editor
    * shutdown on a confirmed cancel.
    */
   private DfWorkflowEditor m_editor;
   protected JButton        m_loginBtn;
   protected JButton        m_cancelBtn;
   private String           m_docbroker;

   private JTextField       m_userTextF;
   private JPasswordField   m_passwordTextF;
   private JComboBox        m_docbaseCB;
   private JTextField       m_domainTextF;
   private JLabel           m_domainLabel;

   /**
    * Set by invoke or by a successful login. While true, Cancel just hides the dialog instead of
    * asking to close the editor, and the value is passed on to loginAndOpen.
    */
   private boolean          m_relogin        = false;
   private String           m_lastDocbase    = null;
   private String           m_lastUsername   = null;
   private String           m_lastPassword   = null;
   private String           m_lastDomain     = null;
   /**
    * Set by invoke and read once on the next login press. There, a non-null value turns off
    * location saving and is handed to loginAndOpen, and the field is cleared either way.
    */
   private String           m_idToOpenAfterLogin = null;
   /**
    * Starts true, so a dialog that is dismissed without a login press reports cancelled. It is
    * cleared on every login press, even when the login then fails.
    */
   private boolean          m_cancelled          = true;
   /**
    * Shared by the user, password and domain fields. Releasing Enter in any of them focuses the
    * login button and clicks it.
    */
   private KeyAdapter       enterKeyAdapter;

   /**
    * The combo box is filled during build by a repository query, so the wait cursor is shown for
    * the whole construction.
    */
   public DfWfLoginDialog(DfWorkflowEditor editor, String docbroker)
   {
      super(editor.getMainFrame(), DfWorkflowEditor
            .getResourceString("DF_WF_CONNECT_TITLE"), true);

      m_editor = editor;
      // Closing the window does nothing by itself, so windowClosing can ask for confirmation
      // before the dialog is hidden.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      m_docbroker = docbroker;
      build(m_docbroker);
      pack();
      addWindowListener(this);
      setResizable(false);

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Lays out four label/field rows (repository, user, password, domain) above a button row.
    * docbrok selects which repository names fill the combo box.
    */
   protected void build(String docbrok)
   {
      JPanel btnPanel, panel;

      getContentPane().setLayout(new BorderLayout());

      panel = new JPanel(new BorderLayout());
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add("Center", panel);

      JPanel loginPanel = new JPanel();
      loginPanel.setLayout(new BorderLayout());
      loginPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

      JPanel loginFieldPanel = new JPanel();
      loginFieldPanel.setLayout(new GridLayout(4, 2, 0, 3));
      loginFieldPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      loginFieldPanel.add(new JLabel(DfWorkflowEditor
            .getResourceString("DF_WF_REPOSITORY_COLON_LABEL")));
      long script_begin_time = System.currentTimeMillis();

      // Timed and traced because this call can be slow, and it runs while the dialog is being
      // built.
      Vector docbaseNames = EditorClassFactory.getSessionConfigMgr()
            .getDocbaseNames(docbrok);

      long script_end_time = System.currentTimeMillis();
      Trace.traceMsg("DfWFLoginDialog:mgr.getDocbaseNames(docbrok): "
            + (script_end_time - script_begin_time) + " msec.");

      m_docbaseCB = new JComboBox(docbaseNames);
      m_docbaseCB.setMaximumRowCount(6);
      // Replaces the default first-letter matching with the type-ahead search defined below.
      m_docbaseCB.setKeySelectionManager(new LoginKeySelectionManager());
      loginFieldPanel.add(m_docbaseCB);

      loginFieldPanel.add(new JLabel(DfWorkflowEditor
            .getResourceString("DF_WF_USER_NAME_LABEL")));
      m_userTextF = new JTextField();
      enterKeyAdapter = new KeyAdapter()
      {
         public void keyReleased(KeyEvent ke)
         {
            if (ke.getKeyCode() == KeyEvent.VK_ENTER)
            {
               m_loginBtn.requestFocus();
               m_loginBtn.doClick();
            }
         }
      };
      m_userTextF.addKeyListener(enterKeyAdapter);
      CutCopyPasteAction.registerComponent(m_userTextF);
      loginFieldPanel.add(m_userTextF);

      loginFieldPanel.add(new JLabel(DfWorkflowEditor
            .getResourceString("DF_WF_PASSWORD_LABEL")));
      m_passwordTextF = new JPasswordField();
      m_passwordTextF.addKeyListener(enterKeyAdapter);
      // Selecting all on focus lets typing replace a prefilled password rather than append to it.
      m_passwordTextF.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent event)
         {
            m_passwordTextF.selectAll();
         }

         public void focusLost(FocusEvent event)
         {
         }
      });
      loginFieldPanel.add(m_passwordTextF);

      m_domainLabel = new JLabel(DfWorkflowEditor
            .getResourceString("DF_WF_DOMAIN_LABEL"));
      loginFieldPanel.add(m_domainLabel);

      m_domainTextF = new JTextField();
      CutCopyPasteAction.registerComponent(m_domainTextF);
      m_domainTextF.addKeyListener(enterKeyAdapter);
      loginFieldPanel.add(m_domainTextF);
      // The model preselects the first entry, so after the listener is added the selection is
      // cleared and the first entry reselected. itemStateChanged then runs once for it and sets
      // the initial domain field visibility. With an empty list nothing is
      // selected and the domain field stays visible.
      m_docbaseCB.addItemListener(this);
      if (docbaseNames.size() > 0)
      {
         m_docbaseCB.setSelectedIndex(-1);
         m_docbaseCB.setSelectedIndex(0);
      }

      loginPanel.add("Center", loginFieldPanel);
      panel.add("Center", loginPanel);

      btnPanel = new JPanel();
      // The two empty panels take the first two of the four equal cells, so the buttons sit at the
      // right.
      btnPanel.setLayout(new GridLayout(1, 4, 4, 0));
      btnPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
      btnPanel.add(new JPanel());
      btnPanel.add(new JPanel());

      m_loginBtn = new JButton(DfWorkflowEditor
            .getResourceString("DF_WF_CONNECT_LABEL"));
      m_loginBtn.addActionListener(this);
      btnPanel.add(m_loginBtn);

      m_cancelBtn = new JButton(DfWorkflowEditor
            .getResourceString("DF_WF_CANCEL_LABEL"));
      m_cancelBtn.addActionListener(this);
      btnPanel.add(m_cancelBtn);

      panel.add("South", btnPanel);

      // With the default button set, Enter in the dialog also triggers login through the root
      // pane.
      getRootPane().setDefaultButton(m_loginBtn);
   }

   /**
    * Cancel on a first login asks for confirmation; only Yes hides the dialog and closes the
    * editor, and No leaves it open. Cancel on a reconnect only hides the dialog.
    */
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource() == m_cancelBtn)
      {
         m_cancelled = true;
         if (!m_relogin)
         {
            int cancelMsgBox = DfWorkflowMessageDialog.showYesNoMessage(m_editor.getMainFrame(),
                  DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LOGIN_MESSAGE"),
                  DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                  JOptionPane.WARNING_MESSAGE);
            if (cancelMsgBox == JOptionPane.YES_OPTION)
            {
               setVisible(false);
               m_editor.closeWorkflowEditor();
            }
         }
         else
         {
            setVisible(false);
         }
      }
      else if (event.getSource() == m_loginBtn)
      {
         long script_begin_time = System.currentTimeMillis();

         m_cancelled = false;
         String selectedDb = (String) m_docbaseCB.getSelectedItem();
         String username = m_userTextF.getText();
         String password;

         try
         {
            // If reading the password throws, an empty password is used instead.
            password = new String(m_passwordTextF.getPassword());
         }
         catch (Exception e)
         {
            password = "";
         }

         // Compares against the last successful login; the domain is not part of the check. For
         // example, after logging in to repository A as user u, pressing login again with A, u and
         // the same password hides the dialog without calling loginAndOpen.
         if (m_lastDocbase != null && m_lastDocbase.equals(selectedDb)
               && m_lastUsername != null && m_lastUsername.equals(username)
               && m_lastPassword != null && m_lastPassword.equals(password))
         {
            // same info for same docbase
            setVisible(false);
            return;
         }

         // Location is saved only for a plain login. When an id to open was supplied, it is taken
         // here and cleared, so a later attempt will not open it again.
         boolean saveLocation = true;

         if (m_idToOpenAfterLogin != null)
            saveLocation = false;
         String idToOpen = m_idToOpenAfterLogin;
         m_idToOpenAfterLogin = null;

         // This call re-reads the combo box and user field rather than using the locals above. A
         // true result is treated as success.
         if (m_editor.loginAndOpen((String) m_docbaseCB.getSelectedItem(),
               m_userTextF.getText(), password, m_domainTextF.getText(),
               m_docbroker, saveLocation, idToOpen, this.m_relogin))
         {
            // After success, later cancels only hide the dialog. Repository, user and domain are
            // persisted to preferences, but the password is not.
            m_lastDocbase = (String) m_docbaseCB.getSelectedItem();
            m_lastUsername = m_userTextF.getText();
            m_lastPassword = password;
            m_relogin = true;
            DfUserPrefs.putSetting("DF_LAST_LOGIN_DOCBASE", m_lastDocbase);
            DfUserPrefs.putSetting("DF_LAST_LOGIN_USERNAME", m_lastUsername);
            DfUserPrefs.putSetting("DF_LAST_LOGIN_DOMAINNAME",
                  m_domainTextF.getText());
         }

         long script_end_time = System.currentTimeMillis();
         Trace.traceMsg("Login Button Pressed: "
               + (script_end_time - script_begin_time) + " msec.");
      }
   }

   /**
    * Each non-null argument fills its field and also becomes the matching last value. If docbase,
    * user and password are all given unchanged, a login press then hides the dialog without
    * logging in.
    */
   public void setLoginInfo(String docbase, String userName, String password,
         String domain)
   {
      if (docbase != null)
      {
         m_docbaseCB.setSelectedItem(docbase);
         setLastDocbaseName(docbase);
      }
      if (userName != null)
      {
         m_userTextF.setText(userName);
         setLastUserName(userName);
      }
      if (domain != null)
      {
         m_domainTextF.setText(domain);
         setLastDomainName(domain);
      }

      if (password != null)
      {
         m_passwordTextF.setText(password);
         setLastPassword(password);
      }
   }

   /**
    * A non-null id locks the repository choice and focuses the password field. Otherwise the
    * repository can be changed, and preferences are consulted only when no last value of any kind
    * is known. Because the dialog is modal, the final setVisible blocks until it is hidden.
    */
   public void invoke(String fileIdToOpenAfterLogin, boolean isReconnect)
   {
      m_passwordTextF.setText("");
      this.m_idToOpenAfterLogin = fileIdToOpenAfterLogin;
      this.m_relogin = isReconnect;
      if (fileIdToOpenAfterLogin != null)
      {
         m_docbaseCB.setEnabled(false);
         m_passwordTextF.requestFocus();
      }
      else
      {
         m_docbaseCB.setEnabled(true);

         if (getLastDocbaseName() == null && getLastUserName() == null
               && getLastPassword() == null && getLastDomainName() == null)
         {
            String docbaseName = (String) DfUserPrefs
                  .getSetting("DF_LAST_LOGIN_DOCBASE");
            String userName = (String) DfUserPrefs
                  .getSetting("DF_LAST_LOGIN_USERNAME");
            String domainName = (String) DfUserPrefs
                  .getSetting("DF_LAST_LOGIN_DOMAINNAME");
            // All three saved settings must be present; if any one is missing, nothing is
            // prefilled.
            if ((docbaseName != null) && (userName != null)
                  && (domainName != null))
            {
               // On a non-editable JComboBox, setSelectedItem ignores a name that is not in the
               // list. The equality check therefore confirms that the saved repository still
               // exists before user and domain are restored.
               m_docbaseCB.setSelectedItem(docbaseName);
               if (m_docbaseCB.getSelectedItem() != null
                     && docbaseName.equals(m_docbaseCB.getSelectedItem()
                           .toString()))
               { // When the input value similar in docbase list, password
                  // ability focus is set.
                  // Other way docbase ability focus is set.
                  m_userTextF.setText(userName);
                  m_domainTextF.setText(domainName);
                  m_passwordTextF.requestFocus();
               }
               else
               {
                  m_docbaseCB.requestFocus();
               }
            }
         }
         else
         {
            m_docbaseCB.requestFocus();
         }
         this.m_idToOpenAfterLogin = null;
      }
      if (!this.isVisible())
         this.setVisible(true);
   }

   public void setLastDocbaseName(String docbase)
   {
      m_lastDocbase = docbase;
   }

   public void setLastUserName(String userName)
   {
      m_lastUsername = userName;
   }

   public void setLastPassword(String password)
   {
      m_lastPassword = password;
   }

   /**
    * actionPerformed neither sets nor compares the domain. It is read only in invoke's check that
    * no last values are known.
    */
   public void setLastDomainName(String domain)
   {
      m_lastDomain = domain;
   }

   public String getLastDocbaseName()
   {
      return m_lastDocbase;
   }

   public String getLastUserName()
   {
      return m_lastUsername;
   }

   public String getLastPassword()
   {
      return m_lastPassword;
   }

   public String getLastDomainName()
   {
      return m_lastDomain;
   }

   /**
    * Reacts only to SELECTED events from the repository box and skips null or empty names. For
    * example, with names [A, B], build's reselection of index 0 fires once for A, and
    * checkLoginSupport("A") decides whether the domain row is visible.
    */
   public void itemStateChanged(ItemEvent event)
   {
      if ((event.getSource() == m_docbaseCB)
            && (event.getStateChange() == ItemEvent.SELECTED))
      {
         String db = (String) m_docbaseCB.getSelectedItem();
         if (db == null || db.length() == 0)
            return;
         boolean login_supported = true;
         long script_begin_time = System.currentTimeMillis();
         login_supported = EditorClassFactory.getSessionConfigMgr()
               .checkLoginSupport(db);
         long script_end_time = System.currentTimeMillis();
         Trace.traceMsg("mgr.checkLoginSupport(db) : "
               + (script_end_time - script_begin_time) + " msec.");

         m_domainTextF.setVisible(login_supported);
         m_domainLabel.setVisible(login_supported);
      }
   }

   public void windowActivated(WindowEvent event)
   {
   }

   public void windowClosed(WindowEvent event)
   {
   }

   /**
    * Asks the same question as a first-login Cancel, whatever m_relogin is. Because the default
    * close does nothing, answering No keeps the dialog open.
    */
   public void windowClosing(WindowEvent event)
   {
      int cancelMsgBox = DfWorkflowMessageDialog.showYesNoMessage(m_editor.getMainFrame(),
            DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LOGIN_MESSAGE"),
            DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
            JOptionPane.WARNING_MESSAGE);
      if (cancelMsgBox == JOptionPane.YES_OPTION)
      {
         setVisible(false);
         m_editor.closeWorkflowEditor();
      }
   }

   public void windowDeactivated(WindowEvent event)
   {
   }

   public void windowDeiconified(WindowEvent event)
   {
   }

   public void windowIconified(WindowEvent event)
   {
   }

   public void windowOpened(WindowEvent event)
   {
   }

   /**
    * True until a login press; Cancel sets it back to true.
    */
   public boolean isCancelled()
   {
      return m_cancelled;
   }

   /**
    * Type-ahead for the repository box. Keys pressed within INTERVAL ms of each other extend a
    * lowercase prefix pattern, and a slower key starts a new one-letter search. Every search
    * starts after the current item and wraps to the top.
    */
   class LoginKeySelectionManager implements javax.swing.JComboBox.KeySelectionManager
   {
      private long m_whenLastSelected = 0; // last time a
      // letter was added

      private final long INTERVAL = 1000; // check this many
      // millis

      private final char BACKSPACE = 8;

      private final char ESCAPE = 27;

      // problem: current algorithm won't let you pick a db
      // whose name is a prefix of another name

      private StringBuffer m_patternSoFar = new StringBuffer();

      /**
       * Returns the model index to select, or -1 to leave the selection unchanged.
       */
      public int selectionForKey(char aKey, ComboBoxModel aModel)
      {
         // the smallest list index after the one
         // currently selected which has an item beginning
         // with the same pattern

         int selected = -1;
         int i;
         int retval = -1; // the index we're returning
         Object currentSelection = aModel.getSelectedItem();
         long currentTime = System.currentTimeMillis();

         // Backspace or Escape clears the pattern and selects the first entry.
         if ((aKey == BACKSPACE) || (aKey == ESCAPE))
         {
            m_whenLastSelected = currentTime;
            m_patternSoFar.setLength(0);
            return 0;
         }

         // Find the item that's currently selected
         if (currentSelection != null)
         {
            // Finds the current item's index by string equality. It stays -1 when nothing is
            // selected, so the search then starts at index 0.
            String currentItem = currentSelection.toString();
            int size = aModel.getSize();

            for (i = 0; i < size; i++)
            {
               if (currentItem.equals(aModel.getElementAt(i).toString()))
               {
                  selected = i;
                  break;
               }
            }
         }

         // Both the key and the items are lowercased, so matching ignores case.
         char keyChar = Character.toLowerCase(aKey);

         if ((currentTime - m_whenLastSelected) > INTERVAL)
         {
            // if we haven't been typing very fast, ignore
            // everything from the previous search, and only
            // look for this new key.

            m_whenLastSelected = currentTime;
            m_patternSoFar.setLength(0);
            m_patternSoFar.append(keyChar); // start a new
            // search
            // pattern

            // look for the item after the one selected, or
            // if the one
            // selected is the last one, begin at the top of
            // the list

            selected++;
            // Searching past the current item makes repeated presses of one letter cycle. For
            // example, with [alpha, beta, bravo] and beta selected, a slow 'b' selects bravo (2),
            // and the next slow 'b' wraps around to beta (1).
            int size = aModel.getSize();

            for (i = selected; i < size; i++)
            {
               String item = aModel.getElementAt(i).toString().toLowerCase();

               if ((item.length() > 0) && (item.charAt(0) == keyChar))
               {
                  retval = i;
                  return retval;
               }
            }

            for (i = 0; i < selected; i++)
            {
               String item = aModel.getElementAt(i).toString().toLowerCase();

               if ((item.length() > 0) && (item.charAt(0) == keyChar))
               {
                  retval = i;
                  return retval;
               }
            }
         }
         else
         {
            // if we've recently been typing a search
            // pattern, then extend it and look for current
            // or after
            String item;

            // Example with [alpha, beta, bravo] and alpha selected: 'b' selects beta (1), then a
            // quick 'r' makes "br", and the search from index 2 finds bravo.
            m_whenLastSelected = currentTime;
            m_patternSoFar.append(keyChar);

            String pattern = m_patternSoFar.toString();

            // look for this pattern starting in the very top
            // or after the selection

            retval = selected;
            selected++;

            int size = aModel.getSize();

            for (i = selected; i < size; i++)
            {
               item = aModel.getElementAt(i).toString().toLowerCase();

               if ((item.length() > 0) && (item.startsWith(pattern)))
               {
                  return i;
               }
            }

            for (i = 0; i < selected; i++)
            {
               item = aModel.getElementAt(i).toString().toLowerCase();

               if ((item.length() > 0) && (item.startsWith(pattern)))
               {
                  return i;
               }
            }

            // otherwise, nothing starts with this pattern,
            // so we drop the last key and return
            // the currently selected index (-1 if none).

            m_patternSoFar.setLength(m_patternSoFar.length() - 1);
         }

         // In the slow branch, retval stays -1 when no item starts with the key.
         return retval;
      }
   }
}
