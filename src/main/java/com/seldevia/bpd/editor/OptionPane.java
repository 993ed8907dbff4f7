/*
 * Shows a modal message or confirmation dialog and reports which button closed it. Each static
 * show method picks the Dialog or Frame constructor from the owner's type. Both constructors go
 * through init, which stores the arguments, picks a default icon and button labels, then calls
 * build and show(). Because the dialog is modal, show() waits until actionPerformed hides it. By
 * then m_selection holds the clicked button's index, or stays -1 if the window was closed without
 * pressing a button.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * to display a message with Yes/No etc buttons
 * 
 */
public class OptionPane extends BaseDialog implements ActionListener
{

	/**
	 * Any owner that is not a Dialog is cast to Frame, so a Window of another kind fails with
	 * ClassCastException. The result is an index into the default button set, not a JOptionPane
	 * constant. For YES_NO_OPTION, 0 means Yes, 1 means No and -1 means closed.
	 */
	public static int showConfirmDialog(DfWorkflowEditor ui, Window frame, Object message, String dialogTitle,
										int optionType, int messageType)
	{
		OptionPane opane = null;
		if (frame instanceof Dialog)
			opane = new OptionPane(ui, (Dialog) frame, message, dialogTitle,
									optionType, messageType, null, null, null, false);
		else
			opane = new OptionPane(ui, (Frame) frame, message, dialogTitle,
									optionType, messageType, null, null, null, false);
		return opane.getSelectedOption();
	}


	/**
	 * Returns the pane itself rather than an index, so the caller can read
	 * isSelectedNotToShowAgain after the modal dialog has been hidden.
	 */
	public static OptionPane showMessageDialog(DfWorkflowEditor ui, Window frame,
								Object message, String dialogTitle,
								int messageType, boolean displaydoNotShowOption)
	{
		OptionPane opane = null;
		if (frame instanceof Dialog)
			opane = new OptionPane(ui, (Dialog) frame, message, dialogTitle,
									JOptionPane.DEFAULT_OPTION, messageType, null,
									null, null, displaydoNotShowOption);
		else
			opane = new OptionPane(ui, (Frame) frame, message, dialogTitle,
									JOptionPane.DEFAULT_OPTION, messageType, null,
									null, null, displaydoNotShowOption);
		return opane;
	}

	public static void showMessageDialog(DfWorkflowEditor ui, Window frame,
								Object message, String dialogTitle, int messageType)
	{
		showMessageDialog(ui, frame, message, dialogTitle, messageType, false);
	}

	public static OptionPane showOptionDialog(DfWorkflowEditor ui, Window frame,
								Object message, String dialogTitle,
								int optionType, int messageType, Icon icon,
								Object[] options, Object initialValue,
								boolean displayDoNotShowOption)
	{
		OptionPane opane = null;
		if (frame instanceof Dialog)
			opane = new OptionPane(ui, (Dialog) frame, message, dialogTitle,
									optionType, messageType, icon, options,
									initialValue, displayDoNotShowOption);
		else
			opane = new OptionPane(ui, (Frame) frame, message, dialogTitle,
									optionType, messageType, icon, options,
									initialValue, displayDoNotShowOption);
		return opane;
	}

	/**
	 * Returns the index of the pressed entry in options, or in the default set for optionType when
	 * options is null.
	 */
	public static int showOptionDialog(DfWorkflowEditor ui, Window frame,
								Object message, String dialogTitle,
								int optionType, int messageType, Icon icon,
								Object[] options, Object initialValue)
	{
		OptionPane opane = showOptionDialog(ui, frame, message, dialogTitle,
									optionType, messageType, icon, options,
									initialValue, false);
		return opane.getSelectedOption();
	}

	public int getSelectedOption()
	{
		return this.m_selection;
	}

	/**
	 * The checkbox exists only when the dialog was built with the do-not-show option, so without
	 * it this is false.
	 */
	public boolean isSelectedNotToShowAgain()
	{
		return (this.m_doNotShowCheckBox == null)
					? false
					: this.m_doNotShowCheckBox.isSelected();
	}

	OptionPane(DfWorkflowEditor ui, Dialog frame, Object message,
							String dialogTitle, int optionType, int messageType,
							Icon icon, Object[] options, Object initialValue,
							boolean displayDoNotShowOption)
	{
		super(frame, dialogTitle);
		init(ui, message, optionType, messageType, icon, options, initialValue,
				displayDoNotShowOption);
	}

	OptionPane(DfWorkflowEditor ui, Frame frame, Object message,
							String dialogTitle, int optionType, int messageType,
							Icon icon, Object[] options, Object initialValue,
							boolean displayDoNotShowOption)
	{
		super(frame, dialogTitle);
		init(ui, message, optionType, messageType, icon, options, initialValue,
				displayDoNotShowOption);
	}

	/**
	 * Every field must be set before build runs, because build and its helpers read them to create
	 * the components.
	 */
	private void init(DfWorkflowEditor ui, Object message, int optionType,
						int messageType, Icon icon, Object[] options,
						Object initialValue, boolean displayDoNotShowOption)
	{
		this.m_message = message;
		this.m_optionType = optionType;
		this.m_messageType = messageType;
		this.m_icon = icon;
		this.m_options = options;
		this.m_initialValue = initialValue;
		this.m_displayDoNotShowOption = displayDoNotShowOption;

		// if no image has been assinged, assing a default according to the type
		// of dialog box and ui is valid for it.
		if ((this.m_icon == null) && (ui != null))
		{
			// Any other message type, such as PLAIN_MESSAGE, also gets the info icon. With a null
			// ui the icon stays null and the label shows no image.
			switch (this.m_messageType)
			{
			case JOptionPane.INFORMATION_MESSAGE:
				this.m_icon = ui.loadImage(INFO_ICON);
				break;
			case JOptionPane.WARNING_MESSAGE:
				this.m_icon = ui.loadImage(WARNING_ICON);
				break;
			case JOptionPane.QUESTION_MESSAGE:
				this.m_icon = ui.loadImage(QUESTION_ICON);
				break;
			case JOptionPane.ERROR_MESSAGE:
				this.m_icon = ui.loadImage(ERROR_ICON);
				break;
			default:
				this.m_icon = ui.loadImage(INFO_ICON);

			}
		}

        int rowCount = 1;
        switch (this.m_optionType)
		{
			case JOptionPane.YES_NO_OPTION:
                rowCount = 2;
                // Default labels are used only when the caller passed none, so caller options are
                // kept even if their count differs from what the option type suggests.
                if (this.m_options == null)
                    this.m_options = OptionPane.YES_NO_BUTTON_SET;
				break;
        	case JOptionPane.YES_NO_CANCEL_OPTION:
                rowCount = 3;
                if (this.m_options == null)
                    this.m_options = OptionPane.YES_NO_CANCEL_BUTTON_SET;
                break;
			case JOptionPane.OK_CANCEL_OPTION:
                rowCount = 2;
                if (this.m_options == null)
                    this.m_options = OptionPane.OK_CANCEL_BUTTON_SET;
				break;
			default:
                rowCount = 1;
                if (this.m_options == null)
                    this.m_options = OptionPane.OK_BUTTON_SET;
		}
        
		// show() must come last. It waits here until a button hides the dialog or the window is
		// closed.
		setModal(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		build();
		show();
	}

	protected void build()
	{
		// just get the required views and place in a Dialog
		Container cpane = getContentPane();
		cpane.setLayout(new BorderLayout());
		JPanel mainpane = new JPanel(new BorderLayout(5, 5));
		Border bx = new EmptyBorder(10, 10, 10, 10);
		mainpane.setBorder(bx);
		cpane.add("Center", mainpane);
		
		JComponent ccomp = buildMessagePanel();
		mainpane.add("Center", ccomp);
		
		ccomp = buildBtnPanel();
		mainpane.add("South", ccomp);
		
		// With no initial value the first button becomes the default. Otherwise it is the first
		// option equal to the initial value, or the first button if none is equal.
		int i = 0;
		if (this.m_initialValue != null)
		{
			while ((i < this.m_options.length) &&
					!this.m_options[i].equals(this.m_initialValue))
				i++;
			if (i == this.m_options.length)
				i = 0;
		}
		// m_buttons was filled by buildBtnPanel inside this method, so this lookup must follow it.
		// For example, with options {Yes, No} and initial value No the loop stops at 1, so No
		// becomes the default button.
		getRootPane().setDefaultButton(this.m_buttons[i]);
		pack();
		// Centring comes after pack so the dialog's final size is known.
		DfWorkflowEditor.centerDialogBox(this);
	}

	//to show message 
	protected JComponent buildMessagePanel()
	{
		JPanel messagePane = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		messagePane.setLayout(gb);

		// The icon sits in column 0 and spans two rows beside the text.
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 2;
		gbc.insets.top = 0; gbc.insets.left = 5; gbc.insets.right = 10;
		gbc.insets.bottom = 0;
		gbc.fill = gbc.NONE;

		JLabel iconLabel = new JLabel(this.m_icon);
		gb.setConstraints(iconLabel, gbc);
		messagePane.add(iconLabel);

		// gridy starts at -1 because each row increments it before use. A message "A\nB" puts A at
		// row 0 and B at row 1. StringTokenizer drops empty tokens, so blank lines produce no
		// rows.
		gbc.gridx = 1; gbc.gridy =  -1;
		gbc.gridwidth = 4; gbc.gridheight = 1;
		gbc.insets.top = 5;
		gbc.fill = gbc.HORIZONTAL;

		if (this.m_message != null)
		{
			//makes key to be in new line. Don't put tab/spaces else, u need to trim them
			StringTokenizer tokensize = new StringTokenizer(this.m_message.toString(), "\n");
			while (tokensize.hasMoreTokens())
			{
				JLabel contents = new JLabel(tokensize.nextToken());
				gbc.gridy++;
				gb.setConstraints(contents, gbc);
				messagePane.add(contents);
			}
		}
		if (this.m_displayDoNotShowOption)
		{
			// The checkbox goes on the row after the last message line, in the text column.
			gbc.gridx=1;gbc.gridy++;
			this.m_doNotShowCheckBox = new JCheckBox(
			DfWorkflowEditor.getResourceString("DF_WF_DO_NOT_SHOW_MESSAGE_LABEL"));
			gb.setConstraints(this.m_doNotShowCheckBox, gbc);
			messagePane.add(this.m_doNotShowCheckBox);
		}
		return messagePane;
	}

	/**
	 * build the button panel
	 *
	 * @return JComponent
	 */
	protected JComponent buildBtnPanel()
	{
		JPanel buttonPane = new JPanel();
		GridBagLayout buttonLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		buttonPane.setLayout(buttonLayout);

		constraints.gridx = 0; constraints.gridy = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets.top = 10; constraints.insets.bottom = 5;
		constraints.insets.left = 5; constraints.insets.right = 0;
		constraints.fill = constraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;

		// The button index equals the option index, which is what makes m_selection a position in
		// m_options.
		int buttonCount = this.m_options.length;
		this.m_buttons = new JButton[buttonCount];
		for (int i = 0; i < buttonCount; i++)
		{
			this.m_buttons[i] = new JButton(this.m_options[i].toString());
			this.m_buttons[i].addActionListener(this);
			// gridx is incremented before each button, so buttons fill columns 1 to n and column 0
			// stays empty. EAST anchoring keeps them to the right.
			constraints.gridx++;
			buttonLayout.setConstraints(this.m_buttons[i], constraints);
			buttonPane.add(this.m_buttons[i]);
		}

		// The filler panel is added without explicit constraints, so the layout places it with
		// default GridBagConstraints.
		JComponent empty = new JPanel();
		buttonPane.add(empty);

		return buttonPane;
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object object = evt.getSource();
		// Finds which button fired by matching the event source against m_buttons. Its position
		// becomes the selection.
		for (int i = 0; i < this.m_buttons.length; i++)
		{
			if (this.m_buttons[i].equals(object))
			{
				this.m_selection = i;
				// Hiding rather than disposing ends the modal wait in init while keeping the pane
				// readable, so callers can still query the selection and checkbox.
				setVisible(false);
				break;
			}
		}
	}

	/**
	 * The labels are read from resources when the class loads. An initialValue must equal one of
	 * these strings to select a default button.
	 */
	public static final String YES_VALUE = DfWorkflowEditor.getResourceString("DF_WF_YES_LABEL");
	public static final String NO_VALUE	= DfWorkflowEditor.getResourceString("DF_WF_NO_LABEL");
	public static final String CANCEL_VALUE = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
	public	static final String OK_VALUE = DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL");

	/**
	 * Contains label for yes and no
	 */
	public	static final String[] YES_NO_BUTTON_SET =
									{	YES_VALUE, 	NO_VALUE	};

	public	static final String[] YES_NO_CANCEL_BUTTON_SET =
								{	YES_VALUE, NO_VALUE, CANCEL_VALUE	};
	/**
	 * Contains label only Ok
	 */
	public static final String[] OK_BUTTON_SET = {OK_VALUE};
	/**
	 * Contains label for ok and cancel
	 */
	public static final String[] OK_CANCEL_BUTTON_SET = {OK_VALUE, CANCEL_VALUE};


	private Object	m_message 		= null;		// message to show
	private int		m_optionType;					// type of dialog box yes/no/ok etc
	private int		m_messageType;					// info/warn/error etc
	private Icon	m_icon = null;					// image for msg
	/**
	 * array of buttons required
	 */
	private Object[]	m_options = null;
		/**
		 * the defult button to be preset to be selected
		 */
	private Object		m_initialValue = null;


	/**
	 * Tells buildMessagePanel whether to create the checkbox that isSelectedNotToShowAgain reads.
	 */
	private boolean		m_displayDoNotShowOption = false;
	/**
	 * to contain options
	 */
	private JButton[]	m_buttons = null;
	/**
	 * the checkbox
	 */
	private JCheckBox 	m_doNotShowCheckBox = null;
	/**
	 * The option selected from the option pane!
	 */
	private int		m_selection = -1;

	/**
	 * Name of Warning Icon to use for this dialog
	 *
	 */
	private static final String WARNING_ICON = "warning.gif";
	/**
	 * Name of error icon to use for this dialog
	 */
	private static final String ERROR_ICON			= "error.gif";
	/**
	 * Name of info icon to use for this dialog
	 */
	private static final String INFO_ICON 			= "info.gif";
	/**
	 * Name of question icon to use for this dialog
	 */
	private static final String QUESTION_ICON	= "question.gif";

}
