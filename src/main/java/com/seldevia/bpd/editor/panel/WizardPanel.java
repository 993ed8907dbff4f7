package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Card-based wizard panel with "back" and "next" navigation buttons. Notifies
 * vetoable change listeners before leaving the initial panel.
 */
public class WizardPanel extends JPanel implements ActionListener
{
    CardLayout m_cardLayout;

    //The JPanels shown by this wizard, in the order of the list.
    public List m_cards;
    JPanel m_mainPanel;
    JPanel m_btnPanel;
    Container initialPanel = null;
    //basic border variable
    Border m_border;

    //Navigational buttons for wizard panel; present always
    JButton m_prevBtn, m_nextBtn;

    //titles for these JPanels
    String[] m_titles;

    //an errorlabel present in the button area of the wizard panel
    JLabel m_errorLabel;

    //propertyName
    public static final String UPDATE_WIZARD_PANEL = "UPDATE_WIZARD_PANELS";

    // This class supports VetoableChangeListeners.
    private VetoableChangeSupport m_vetoableChangeSupport;

    String PREV_BTN_TEXT;
    String NEXT_BTN_TEXT;
    private static final String BLANK_OUT_STRING = "                    ";

    /**
     * constants used for cardlayout.
     */
    public static final String CARD_0 = "card0";
    public static final String CARD_1 = "card1";
    public static final String CARD_2 = "card2";
    public static final String CARD_3 = "card3";
    String[] m_card_tags = {CARD_0, CARD_1, CARD_2, CARD_3};
    Container containerPanel;

    public static final int configPanelIndex = 0;
    public static final int inputPanelIndex = 1;
    public static final int outputPanelIndex = 2;
    public static final int corrSetPanelIndex = 3;

    public WizardPanel()
    {
    }

    /**
     * Creates the wizard from the given panels; the first panel is the
     * initial panel.
     *
     * @param panels the panels to show, must not be null or empty
     * @param titles the titles of the panels
     * @param parent the container notified of vetoable changes
     * @throws InstantiationException if no panels are given
     */
    public WizardPanel(List panels, String[] titles, Container parent)
      throws InstantiationException
    {
        if (panels == null || panels.size() == 0)
        {
            throw new InstantiationException();
        }

        if (m_cards == null)
        {
            m_cards = new ArrayList();
        }

        // The caller's list is kept rather than copied, so the set calls in addLayoutComponent
        // also change the list the caller holds.
        m_cards = panels;

        this.containerPanel = parent;

        initialPanel = (Container) panels.get(0);

        //a ServiceConfigurationPanel reports its changes to the parent panel.
        if (initialPanel instanceof ServiceConfigurationPanel)
        {
            ((ServiceConfigurationPanel) initialPanel).
              registerPropertyChangeListeners(this.containerPanel);
        }
        m_titles = titles;

        // This must be created before registerPropertyChangeListeners, which adds the parent to
        // it.
        m_vetoableChangeSupport = new VetoableChangeSupport(this);

        // The parent is cast to VetoableChangeListener, so a parent that does not implement it
        // throws ClassCastException here.
        registerPropertyChangeListeners();

        // This runs last because initUI reads m_cards, m_titles and the resource texts set up
        // above.
        initUI();
    }

    @Override
    public void paintComponent(Graphics g)
    {
        //used to refresh the buttons on each screen.
        super.paintComponent(g);

        // Button state is recomputed on every paint because the required fields can change without
        // any navigation.
        if (initialPanel != null &&
          (initialPanel instanceof ServiceConfigurationPanel) &&
          (initialPanel == getCurrentPanel()))
        {
            m_nextBtn.setEnabled(((ServiceConfigurationPanel) initialPanel).
              hasAllRequiredFields());
        }

        //if the active panel is a dataMapperPanel other than the first panel,
        //refresh the button states
        if (initialPanel != null && getCurrentPanel() instanceof DataMapperPanel)
        {
            if (initialPanel != getCurrentPanel())
            {
                // Passing false leaves any error text in place; only navigation clears it.
                setNewButtonStates(false);
            }
        }

        // With no initial panel, Next depends only on whether a non-null card follows.
        if (initialPanel == null && getCurrentPanel() instanceof DataMapperPanel)
        {
            //turn off or on "Next" given whether there is a card after we are.
            boolean hasAnotherCard = (getNextAvailableCardName(getCurrentPanel()) != null);

            m_nextBtn.setEnabled(hasAnotherCard);
        }
    }

    public void setInitialPanel(JPanel activityConfigPanel)
    {
        initialPanel = activityConfigPanel;
    }

    /**
     * This method adds the component to the JPanel that is directly part of
     * this class.
     *
     * @param c The component to be added to this class.
     * @param name The name of the card.
     */
    public void addLayoutComponent(Component c, String name)
    {
        // The card index comes from the digits after the four-letter "card" prefix, so "card2"
        // gives 2. The name must follow that pattern, and the index must already exist in m_cards,
        // or set throws.
        int idx = Integer.parseInt(name.substring(4));
        m_cards.set(idx, c);
        if (containerPanel instanceof AbstractActivityPanel)
        {
            // The titles are refreshed from the parent on every call. That needs at least three
            // titles; the fourth is written only when the array has room for it.
            m_titles[inputPanelIndex] = ((AbstractActivityPanel)
              containerPanel).getInputPanelTitle();
            m_titles[outputPanelIndex] = ((AbstractActivityPanel)
              containerPanel).getOutputPanelTitle();
            if (m_titles.length > corrSetPanelIndex)
            {
            	m_titles[corrSetPanelIndex] = ((AbstractActivityPanel) containerPanel)
                .getCorrelationSetPanelTitle();
            }
        }
        if (c != null)
        {
            m_cardLayout.addLayoutComponent(c, name);
            //add a titledBorder to each panel except the first.
            if (idx != 0)
            {
                String title = m_titles[idx];
                ((JPanel) c).setBorder(new CompoundBorder(
                  new EmptyBorder(0, 0, 0, 0),
                  new TitledBorder(title)));
            }
            // The card is registered under the same name given to the CardLayout, so show(name)
            // can find it.
            m_mainPanel.add(name, (JPanel) c);
        }

        //now revalidate and repaint() to layout panel again.
        m_mainPanel.revalidate();
        repaint();

    }

    /**
     * Initializes the UI: buttons, panels.
     */
    private void initUI()
    {
        // The texts are read before createButtonPanel because the buttons take their labels when
        // they are built.
        PREV_BTN_TEXT = DfWorkflowEditor.getResourceString(
          "DF_WF_BACK_LABEL");
        NEXT_BTN_TEXT = DfWorkflowEditor.getResourceString(
          "DF_WF_NEXT_LABEL");

        m_cardLayout = new CardLayout();
        m_mainPanel = new JPanel(m_cardLayout);

        //set border for wizardPanel
        setBorder(new EmptyBorder(0, 15, 15, 15));

        //create panel which contains buttons.
        createButtonPanel();

        // Null entries get no card. Tags come from m_card_tags, so more than four panels overruns
        // it. The first card gets no titled border.
        for (int i = 0; i < m_cards.size(); i++)
        {
            JPanel card = (JPanel) m_cards.get(i);
            if (card != null)
            {
                if (i != 0)
                {
                    card.setBorder(
                      new CompoundBorder(
                        new EmptyBorder(0, 0, 0, 0),
                        new TitledBorder(m_titles[i])));

                }
                m_mainPanel.add(m_card_tags[i], (JPanel) m_cards.get(i));
            }
        }

        setLayout(new BorderLayout(0, 0));
        add("Center", m_mainPanel);
        add("South", m_btnPanel);
    }

    /**
     * Create the panel which always contains the navigational buttons for the
     * wizard panel.
     */
    private void createButtonPanel()
    {
        m_btnPanel = new JPanel();
        //get buttons' display texts.
        m_prevBtn = new JButton(PREV_BTN_TEXT);
        // Back starts disabled because the first card is shown first.
        m_prevBtn.setEnabled(false);
        m_nextBtn = new JButton(NEXT_BTN_TEXT);
        //Disable our "Next" button that goes to Input Panel. Will be handled by paintComponent
        m_nextBtn.setEnabled(false);
        m_prevBtn.addActionListener(this);
        m_nextBtn.addActionListener(this);
        // adding an as yet empty error label to the wizard panel.
        m_errorLabel = new JLabel();
        m_errorLabel.setForeground(Color.red);

        m_btnPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) m_btnPanel.getLayout()).columnWidths = new int[]
          {
          0, 0, 0, 0, 0, 0};
        ((GridBagLayout) m_btnPanel.getLayout()).rowHeights = new int[]
          {
          0, 0};
        ((GridBagLayout) m_btnPanel.getLayout()).columnWeights = new double[]
          {
          1.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) m_btnPanel.getLayout()).rowWeights = new double[]
          {
          0.0, 1.0E-4};
        m_btnPanel.add(m_errorLabel,
                       new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 5), 0, 0));
        m_btnPanel.add(m_prevBtn,
                       new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 5), 0, 0));
        m_btnPanel.add(m_nextBtn,
                       new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Returns the Dimension of a button according to the size of its text.
     *
     * @param text The text to be displayed on the button.
     * @return The Dimension of the button.
     */
    private Dimension buttonDim(String text)
    {
        // The width is the bare text width with no button margins. The height is borrowed from the
        // Next button.
        Font f = m_nextBtn.getFont();
        FontMetrics fm = m_nextBtn.getFontMetrics(f);
        Dimension dim = m_nextBtn.getPreferredSize();
        int h = (int) dim.getHeight();
        int w = SwingUtilities.computeStringWidth(fm, text);
        return new Dimension(w, h);
    }

    public JLabel getErrorArea()
    {
        return m_errorLabel;
    }

    public void actionPerformed(ActionEvent e)
    {

        String nextCard, prevCard;

        JPanel currentPanel = getCurrentPanel();
        nextCard = prevCard = null;

        if (e.getSource() == m_nextBtn)
        {
            // Only leaving the initial panel asks listeners for permission; every other Next moves
            // on directly.
            if (currentPanel == initialPanel)
            {
                try
                {
                    //let listeners veto leaving the initial panel
                    m_vetoableChangeSupport.fireVetoableChange(UPDATE_WIZARD_PANEL,
                      Boolean.FALSE,
                      Boolean.TRUE);
                }
                catch (PropertyVetoException pve)
                {
                    // a veto with message "A" still moves on to the next card
                    if (pve.getMessage().equals("A"))
                    {
                        nextCard = getNextAvailableCardName(currentPanel);
                        prevCard = getPreviousCardName(currentPanel);

                        m_cardLayout.show(m_mainPanel, nextCard);
                        setNewButtonStates(true);
                    }

                    // Any veto ends the action here. Only the "A" message has moved on; any other
                    // veto leaves the current card shown.
                    return;
                }
            }

            nextCard = getNextAvailableCardName(currentPanel);
            prevCard = getPreviousCardName(currentPanel);

            m_cardLayout.show(m_mainPanel, nextCard);
            setNewButtonStates(true);
        }
        else // Not a "next".  It must be "back".
        {
            nextCard = getNextAvailableCardName(currentPanel);
            prevCard = getPreviousCardName(currentPanel);

            // Back goes to the nearest earlier non-null card.
            m_cardLayout.show(m_mainPanel, prevCard);
            setNewButtonStates(true);
        }
    }

    private void setNewButtonStates(boolean removeErrorStates)
    {
        JPanel currentPanel = getCurrentPanel();

        boolean prevButtonEnabled = hasPreviousPanel(currentPanel);
        boolean nextButtonEnabled = hasNextPanel(currentPanel);

        m_prevBtn.setEnabled(prevButtonEnabled);

        //if currentPanel is the configPanel, we have to check what its hasAllRequiredFields() condition returns
        if (initialPanel != null &&
          (initialPanel instanceof ServiceConfigurationPanel) &&
          (initialPanel == getCurrentPanel()))
        {
            m_nextBtn.setEnabled(((ServiceConfigurationPanel) initialPanel).
              hasAllRequiredFields());
        }
        else
        {
            m_nextBtn.setEnabled(nextButtonEnabled);
        }

        if (removeErrorStates)
        {
            // Spaces rather than empty text keep the label from collapsing to zero size, so the
            // buttons do not shift.
            m_errorLabel.setText(BLANK_OUT_STRING);
        }
    }

    /**
     * Cards may be null; navigation skips over them.
     *
     * @param panelIndex index of the current card
     * @return whether a non-null card follows the given index
     */
    private boolean hasNextNotNullPanel(int panelIndex)
    {
        boolean bResult = false;
        // Null entries are skipped. For cards [config, null, output] from index 0 this finds index
        // 2.
        for (int i = panelIndex + 1; i < m_cards.size(); i++)
        {
            if (m_cards.get(i) != null)
            {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    private String getNextNonNullCardTag(int panelIndex)
    {
        for (int i = panelIndex + 1; i < m_cards.size(); i++)
        {
            if (m_cards.get(i) != null)
            {
                // The tag must match the names used in initUI and addLayoutComponent. For example,
                // index 2 gives "card2".
                return "card" + i;
            }
        }
        return null;
    }

    private boolean hasNextPanel(JPanel currentPanel)
    {
        boolean bResult = false;
        if (m_cards != null && !m_cards.isEmpty())
        {
            // Panels are matched by identity. A panel not in the list, or null, gives false.
            for (int i = 0; i < m_cards.size(); i++)
            {
                Object nextPanel;

                if ( ( (nextPanel = m_cards.get(i)) instanceof JPanel) &&
                  (currentPanel == (JPanel) nextPanel))
                {
                    bResult = hasNextNotNullPanel(i);
                    break;
                }
            }
        }
        return bResult;
    }

    private boolean hasPrevNotNullPanel(int idx)
    {
        boolean bResult = false;
        // This scans backwards and skips nulls, mirroring hasNextNotNullPanel.
        for (int i = idx - 1; i >= 0; i--)
        {
            if (m_cards.get(i) != null)
            {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    private String getPrevNonNullCardTag(int panelIndex)
    {
        for (int i = panelIndex - 1; i >= 0; i--)
        {
            if (m_cards.get(i) != null)
            {
                return "card" + i;
            }
        }
        return null;
    }

    private boolean hasPreviousPanel(JPanel currentPanel)
    {
        boolean bResult = false;
        if (m_cards != null && !m_cards.isEmpty())
        {
            for (int i = 0; i < m_cards.size(); i++)
            {
                Object prevPanel;
                if ( ( (prevPanel = m_cards.get(i)) instanceof JPanel) &&
                  (currentPanel == (JPanel) prevPanel))
                {
                    bResult = hasPrevNotNullPanel(i);
                    break;
                }
            }
        }
        return bResult;
    }

    private String getNextAvailableCardName(JPanel currentPanel)
    {
        String nextCard = null;
        if (m_cards != null && !m_cards.isEmpty())
        {
            for (int i = 0; i < m_cards.size(); i++)
            {
                Object nextPanel;

                if ( ( (nextPanel = m_cards.get(i)) instanceof JPanel) &&
                  (currentPanel == (JPanel) nextPanel))
                {
                    nextCard = getNextNonNullCardTag(i);
                    break;
                }
            }
        }
        return nextCard;
    }

    private String getPreviousCardName(JPanel currentPanel)
    {
        String previousCard = null;
        if (m_cards != null && !m_cards.isEmpty())
        {
            for (int i = 0; i < m_cards.size(); i++)
            {
                Object prevPanel;

                if ( ( (prevPanel = m_cards.get(i)) instanceof JPanel) &&
                  (currentPanel == (JPanel) prevPanel))
                {
                    previousCard = getPrevNonNullCardTag(i);
                    break;
                }
            }
        }
        return previousCard;
    }

    /**
     * CardLayout keeps only the shown card visible, so the first visible card in list order is the
     * current one. This returns null if none is visible.
     */
    private JPanel getCurrentPanel()
    {
        JPanel currentPanel = null;
        if (m_cards != null && !m_cards.isEmpty())
        {
            for (int i = 0; i < m_cards.size(); i++)
            {
                Object visiblePanel;
                if ( ( (visiblePanel = m_cards.get(i)) instanceof JPanel) &&
                  (visiblePanel instanceof JPanel) &&
                  ((JPanel) visiblePanel).isVisible())
                {
                    currentPanel = (JPanel) visiblePanel;
                    break;
                }
            }
        }
        return currentPanel;
    }

    public void showInputPanel()
    {
        // The buttons are not updated here. The repaint triggers paintComponent, which refreshes
        // them for mapper panels.
        m_cardLayout.show(m_mainPanel, CARD_1);
        repaint();
    }

    public void showOutputPanel()
    {
        m_cardLayout.show(m_mainPanel, CARD_2);
        repaint();
    }

    public void showCorrelationSetPanel()
    {
        m_cardLayout.show(m_mainPanel,
                          CARD_3);
        repaint();
    }

    public void registerPropertyChangeListeners()
    {
        // Listening is limited to UPDATE_WIZARD_PANEL. Calling this again adds the parent a second
        // time, so it is then notified twice.
        m_vetoableChangeSupport.addVetoableChangeListener(UPDATE_WIZARD_PANEL,
          (VetoableChangeListener) containerPanel);
    }

    /**
     * Only the last component that is not a DataMapperPanel survives, and it is re-added as
     * "card0". m_cards is left unchanged.
     */
    public void removeDataMappers()
    {
        int mCount = m_mainPanel.getComponentCount();
        Component aComponent = null;
        for (int i = 0; i < mCount; i++)
        {
            Component c = m_mainPanel.getComponent(i);
            if (!(c instanceof DataMapperPanel))
            {
                aComponent = c;
            }
        }
        // removeAll also removes each component from the CardLayout, so the old card names no
        // longer resolve.
        m_mainPanel.removeAll();
        if (aComponent != null)
        {
            m_mainPanel.add("card0", aComponent);
        }
    }
}
