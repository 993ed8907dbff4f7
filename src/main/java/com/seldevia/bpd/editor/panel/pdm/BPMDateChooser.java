package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.tools.util.DateUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
    Provides dialogs from which the user can select a date.
 */
public class BPMDateChooser extends JDialog implements ItemListener, MouseListener, FocusListener, KeyListener, ActionListener {

	private static final Color WEEK_DAYS_FOREGROUND = Color.GRAY;
	private static final Color WEEK_DAYS_BACKGROUND = Color.LIGHT_GRAY;
	private static final Color DAYS_FOREGROUND = Color.BLACK;
	private static final Color DAYS_BACKGROUND = Color.WHITE;
	private static final Color SELECTED_DAY_FOREGROUND = Color.WHITE;
	private static final Color SELECTED_DAY_BACKGROUND = Color.BLUE;
	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	private static final Border FOCUSED_BORDER = BorderFactory.createLineBorder(Color.RED, 1);
	
	/**
	 * The year combo holds 1900 to 2100, and the index of a year is year minus FIRST_YEAR.
	 * select() with a date outside this range makes setSelectedIndex throw.
	 */
	private static final int FIRST_YEAR = 1900;
	private static final int LAST_YEAR = 2100;
	private GregorianCalendar m_calendar;
	
	// component
	private JLabel[][] days;
	private FocusablePanel dayGridPanel;
	private JComboBox cboMonth;
	private JComboBox cboYear;
	private JButton okButton;
	private JButton cancelButton;
	
	// and some variables we need
	private int offset;
	private int lastDay;
	
	// this is the currently selected day label
	private JLabel day;
	
	private boolean okClicked;
	
	public boolean isOkClicked()
	{
		return okClicked;
	}
	
	private ResourceBundle myResources;
	
	// Panel that can receive focus and has corresping listeners to handle keyboard.
	private static class FocusablePanel extends JPanel {
		public FocusablePanel(LayoutManager layout) {
			super(layout);
		}
		
		public boolean isFocusTraversable() {
			return true;
		}
	}
	
	private void construct() {
        setResources();
		Locale locale = Locale.getDefault();
		
		setTitle(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_DATE_TITLE"));
		setResizable(false);
		
		m_calendar = new GregorianCalendar();
		
		// create the month combo and populate it
		cboMonth = new JComboBox(DateUtility.getMonths(locale));
        cboMonth.setName("MonthCB");
		cboMonth.addItemListener(this);
		cboMonth.setPreferredSize(new Dimension(90,20));
		cboMonth.setMinimumSize(new Dimension(90,20));
		cboMonth.setMaximumSize(new Dimension(90,20));
		
		cboYear = new JComboBox();
        cboYear.setName("YearCB");
		cboYear.setPreferredSize(new Dimension(90,20));
		cboYear.setMinimumSize(new Dimension(90,20));
		cboYear.setMaximumSize(new Dimension(90,20));
		for (int index = FIRST_YEAR ; index <= LAST_YEAR;index++)
			cboYear.addItem(Integer.toString(index));
			// This runs once after the loop. The listener is registered only after the items are
			// added, so filling the combo cannot call update() before the day grid exists.
			cboYear.addItemListener(this);
		
		String[] shortWeekdays = DateUtility.getShortWeekdays(locale);
		// Row 0 is the weekday header, and rows 1 to 6 hold the weeks. A month can span at most
		// six rows: a 31-day month whose 1st falls in column 6 uses 37 cells.
		days = new JLabel[7][7];
		
		// populate the header
		for (int i = 0; i < 7; ++i) {
			days[0][i] = new JLabel(shortWeekdays[i], SwingConstants.RIGHT);
			
			days[0][i].setForeground(WEEK_DAYS_FOREGROUND);
			days[0][i].setBackground(WEEK_DAYS_BACKGROUND);
		}
		
		for (int i = 1; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				// A single space marks a cell with no day. getSelectedDay and mouseClicked rely on
				// it.
				days[i][j] = new JLabel(" ", SwingConstants.RIGHT);
				
				days[i][j].setForeground(DAYS_FOREGROUND);
				days[i][j].setBackground(DAYS_BACKGROUND);
				days[i][j].setBorder(EMPTY_BORDER);
				
				// register listener for mouse actions
				days[i][j].addMouseListener(this);
			}
		}
		
		// create buttons
		okButton = new JButton(myResources.getString("PDM_OK_LABEL"));
		okButton.addActionListener(this);
		cancelButton = new JButton(myResources.getString("PDM_CANCEL_LABEL"));
		cancelButton.addActionListener(this);
		
		// create the actual panels
		JPanel panel1 = new JPanel();
		panel1.add(cboMonth);
		panel1.add(cboYear);
		
		dayGridPanel = new FocusablePanel(new GridLayout(7, 7, 5, 0));
		dayGridPanel.addFocusListener(this);
		dayGridPanel.addKeyListener(this);
		for (int i = 0; i < 7; ++i) {
				for (int j = 0; j < 7; ++j) {
					dayGridPanel.add(days[i][j]);
				}
		}
		
		dayGridPanel.setBackground(Color.WHITE);
		dayGridPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		
		JPanel calendarPanel = new JPanel();
		calendarPanel.add(dayGridPanel);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// add some space around calendar
		JPanel datePanel = new JPanel(new BorderLayout());
			datePanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(5, 5, 5, 5),
						BorderFactory.createEtchedBorder()),
					BorderFactory.createEmptyBorder(3, 2, 3, 3)));
			
		datePanel.add(panel1, BorderLayout.NORTH);
		datePanel.add(calendarPanel, BorderLayout.CENTER);
		
		getContentPane().add(BorderLayout.CENTER, datePanel);
		getContentPane().add(BorderLayout.SOUTH, buttonPanel);
		
		pack();
	}
    
    private void setResources(){
        myResources = ResourceBundle.getBundle("com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
    }
	
    /**
    Returns the day selected by the user.
    @return -1 if no valid day is selected, the day the user selected otherwise
    */
	private int getSelectedDay() {
		// Returns -1 when nothing is selected or the selected cell is blank, because parsing " "
		// fails.
		if (day == null)
			return -1;
		
		try {
			return Integer.parseInt(day.getText());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	Sets the label representing the passed day as selected.
	@param day the day to mark as selected
	*/
	private void setSelected(JLabel day) {
		// Clears the previous selection's highlight. The label passed in must not be null.
		if (this.day != null) {
			this.day.setForeground(DAYS_FOREGROUND);
			this.day.setOpaque(false);
			this.day.setBorder(EMPTY_BORDER);
		}
		
		this.day = day;
		
		this.day.setForeground(SELECTED_DAY_FOREGROUND);
		this.day.setBackground(SELECTED_DAY_BACKGROUND);
		this.day.setOpaque(true);
		
		// The red border shows the selection only while the grid has keyboard focus.
		if (dayGridPanel.hasFocus()) {
			this.day.setBorder(FOCUSED_BORDER);
		}
	}
	
	private void setSelected(int selDay) {
		// Maps a day number to its cell. With offset 3 and day 10: 10+3-1 = 12, so row 12/7+1 = 2
		// and column 12%7 = 5.
		setSelected(days[(selDay + offset - 1) / 7 + 1][(selDay + offset - 1) % 7]);
	}
	
	/**
	Updates the day grid to meet varying month lengths and week day column offset.
	*/
	private void update() {
		// The selection is read before the grid is rewritten, so it can be restored afterwards.
		int selDay = getSelectedDay();
		
		// blank out all days
		for (int i = 0; i < 7; ++i) {
			// Only rows 1, 5 and 6 need blanking. Every month has at least 28 days and an offset
			// of 0 to 6, so rows 2 to 4 are always fully overwritten.
			days[1][i].setText(" ");
			days[5][i].setText(" ");
			days[6][i].setText(" ");
		}
		
		// calculate the week day offset of the 1st and the length of the month
		m_calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Fixing the day at 1 makes DAY_OF_WEEK refer to the 1st. A previous day such as 31 also
		// cannot roll the month over.
		m_calendar.set(Calendar.MONTH, cboMonth.getSelectedIndex() + Calendar.JANUARY);
		m_calendar.set(Calendar.YEAR, cboYear.getSelectedIndex() + FIRST_YEAR);
		// Calendar.SUNDAY is 1, so column 0 is Sunday and the offset is 0 to 6.
		offset = m_calendar.get(Calendar.DAY_OF_WEEK) - 1;
		lastDay =  m_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		for (int i = 0; i < lastDay; ++i) {
			days[(i + offset) / 7 + 1][(i + offset) % 7].setText(String.valueOf(i + 1));
		}
		
		// restore selected day
		if (selDay != -1) {
			// A selected day past the month's end is clamped. For example, 31 becomes 29 in a
			// leap-year February.
			if (selDay > lastDay) {
				selDay = lastDay;
			}
			
			setSelected(selDay);
		}
	}
	
	/**
	Closes the dialog, remembering whether OK was clicked.
	*/
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton)
			okClicked = true;
		
		// Hiding ends the modal show() inside select().
		hide();
		dispose();
	}
	
	public void show() {
		Dimension dim = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// place dialog in the middle
		setLocation((int) (screenSize.width - dim.getWidth()) / 2, (int) (screenSize.height - dim.getHeight()) / 2);
		
		super.show();
	}
	
	/**
	 * Re-selecting the same label resets its border to match the current focus state.
	 */
	public void focusGained(FocusEvent e) {
		setSelected(day);
	}
	
	public void focusLost(FocusEvent e) {
	        setSelected(day);
	}
	
	public void itemStateChanged(ItemEvent e) {
		update();
	}
	
	public void keyPressed(KeyEvent e) {
		// The arrow keys never move the selection outside the current month. For example, with 30
		// days, DOWN moves 23 to 30 but does nothing from 24.
		int selDay = getSelectedDay();
		
		switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
					if (selDay > 1) {
						setSelected(selDay - 1);
					}
					break;
			case KeyEvent.VK_UP:
					if (selDay > 7) {
						setSelected(selDay - 7);
					}
					break;
			case KeyEvent.VK_RIGHT:
					if (selDay < lastDay) {
						setSelected(selDay + 1);
					}
					break;
			case KeyEvent.VK_DOWN:
					if (selDay <= lastDay - 7) {
						setSelected(selDay + 7);
					}
					break;
			default:
				break;
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void mouseClicked(MouseEvent e) {
		JLabel label = (JLabel) e.getSource();
		
		// Blank cells are ignored. The grid takes focus so the arrow keys act on the selection.
		if (!label.getText().equals(" "))
			setSelected(label);
		
		dayGridPanel.requestFocus();
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	Constructs a new date chooser dialog with a title.
	@param owner the container (dialog) the chooser is added to
	@param title the title of the chooser dialog
	*/
	public BPMDateChooser(Dialog owner, String title) {
		super(owner, title, true);
		construct();
	}
	
	/**
	Constructs a new date chooser dialog without a title.
	@param owner the container (dialog) the chooser is added to
	*/
	public BPMDateChooser(Dialog owner) {
		super(owner, true);
		construct();
	}
	
	/**
	Constructs a new date chooser dialog with a title.
	@param owner the container (frame) the chooser is added to
	@param title the title of the chooser dialog
	*/
	public BPMDateChooser(Frame owner, String title) {
		super(owner, title, true);
		construct();
	}
	
	/**
	Constructs a new date chooser dialog without a title.
	@param owner the container (frame) the chooser is added to
	*/
	public BPMDateChooser(Frame owner) {
		super(owner, true);
		construct();
	}
	
	/**
	Starts the dialog to select a date.
	@param from marks the date the dialog starts with (and therefore the select value by default)
	@return the selected date or null if a cancel event occured
	*/
	public Date select(Date from) {
		// `from` must not be null, and its year must lie in 1900 to 2100.
		m_calendar.setTime(from);
		
		int day = m_calendar.get(Calendar.DAY_OF_MONTH);
		int month = m_calendar.get(Calendar.MONTH) - Calendar.JANUARY;
		int year = m_calendar.get(Calendar.YEAR) - FIRST_YEAR;
		
		// A change of either combo fires update(), which rebuilds the grid. setSelected(day) below
		// then maps the day with the new offset.
		cboYear.setSelectedIndex(year);
		cboMonth.setSelectedIndex(month);
		setSelected(day);
		
		// Reset so that OK from an earlier call cannot leak into this one. show() then blocks
		// until the dialog closes.
		okClicked = false;
	
		// start dialog and return selected day
		show();
	
		// the calender may be used in one or more calls of the dialog
		// so we have to reset year and month
		if (okClicked == false)
			return null;
		
		// Only day, month and year are replaced, so the returned date keeps the time of day of
		// `from`.
		m_calendar.set(Calendar.DAY_OF_MONTH, getSelectedDay());
		m_calendar.set(Calendar.MONTH, cboMonth.getSelectedIndex() + Calendar.JANUARY);
		m_calendar.set(Calendar.YEAR, cboYear.getSelectedIndex() + FIRST_YEAR);
		
		return m_calendar.getTime();
	}
	
	/**
	Constructs a new date chooser dialog and start it with current date
	as the selected one.
	@return the selected date or null if a cancel event occured
	*/
	public Date select() {
		return select(new Date());
	}
	
}
