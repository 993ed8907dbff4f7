/*
 * A modal dialog that lets the user choose how the workflow drawing is split across printed pages,
 * and shows that tiling over a scaled copy of the editor's own graph. build lays out the controls
 * and a ScrollableView that shares the editor viewer's graph. It then calls initUIValues, which
 * restores the last remembered choice, derives page counts from the graph bounds in initPages, and
 * draws the tiling in resetPreview. resetPreview first recomputes page counts and print bounds
 * through saveSettings. OK and Print store the result and remember it in the m_last fields. OK,
 * Print, Cancel and closing the window each call removeRects, which takes the overlay rectangles
 * back out of the shared graph; the caller then reads isCanceled, isPrintHit and the getters.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.help.WfHelpMgr;
import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxLayers;
import com.loox.jloox.LxRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PrintPreviewDialog extends BaseDialog implements ActionListener, FocusListener, WindowListener
{
    private JFrame m_frame;
    private DfWorkflowEditor m_editor;
    private PageFormat m_pageFormat = null;
    /**
     * Holds the editor's graph object itself rather than a copy, so every rectangle added for the
     * preview must be removed again.
     */
    private ScrollableView m_previewViewer = null;
    /**
     * Imageable width times pages across by imageable height times pages down, in page-format
     * units; rebuilt by every saveSettings call.
     */
    private Rectangle m_printBounds = null;
    /**
     * Overlay rectangles currently added to the shared graph; removeRects empties it.
     */
    private Vector m_previewRects = new Vector();

    // m_fit enum
    private static final int s_fitDrawing = 0;
    /**
     * Values stored in m_lastFit; each matches one of the three radio buttons.
     */
    private static final int s_fitOnePage = 1;
    private static final int s_fitPages   = 2;
    /**
     * Largest page count validatePagesInput accepts in either field.
     */
    private static final int MAX_PRINT_PAGES = 50;

    /**
     * Remembered only by saveUISettings on OK or Print, and restored by initUIValues.
     */
    private int m_lastPageAcrossValue = 1;
    private int m_lastPageDownValue = 1;
    private int m_lastFit = s_fitDrawing;
    private PageFormat m_lastPageFormat = null;

    /**
     * Pages needed to hold the drawing's bounds at full size, computed by initPages.
     */
    private int m_initialVPageCount = 1;
    private int m_initialHPageCount = 1;
    /**
     * Page counts used to tile the preview and returned to the caller.
     */
    private int m_pageAcrossValue = 1;
    private int m_pageDownValue = 1;


    /**
     * Set by OK and Print; isCanceled reports its negation.
     */
    private boolean m_okClicked = false;
    private boolean m_printClicked = false;
    
    
    // UI elements
    JRadioButton m_fitDrawingRadio = null;
    JRadioButton m_fitOnePageRadio = null;
    JRadioButton m_fitPagesRadio = null;
    
    JTextField m_columnText = null;
    JTextField m_rowText = null; 
    
    JButton m_okBtn = null;
    JButton m_printBtn = null;
    JButton m_cancelBtn = null;
    JButton m_helpBtn = null;




    /**
     * The format is cloned into both the working and the remembered field, so later edits to
     * m_pageFormat leave the caller's object alone. build already fills the UI and draws the
     * preview, so the dialog is ready to show once construction returns.
     */
    public PrintPreviewDialog(JFrame parent, DfWorkflowEditor editor, PageFormat format)
    {
        super(parent, DfWorkflowEditor.getResourceString("DF_WF_PRINT_PREVIEW_DIALOG_TITLE"), true);
	m_frame = parent;
	m_editor = editor;
	m_pageFormat = (PageFormat)format.clone();
	m_lastPageFormat = (PageFormat)format.clone();
	
        addWindowListener(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        
	build();
    }
    public boolean isCanceled()
    {
	return ! m_okClicked;
    }
    public boolean isPrintHit()
    {
	return m_printClicked;
    }
    public int getPageAcrossValue()
    {
	return m_pageAcrossValue;
    }
    public int getPageDownValue()
    {
	return m_pageDownValue;
    }
    public PageFormat getPageFormat()
    {
	return m_pageFormat;
    }
    public Rectangle getPrintBounds()
    {
	return m_printBounds;
    }
    /**
     * Computes the page grid needed at full size, for example a graph 1500 high on a page 648
     * imageable high gives ceil(2.31) = 3 pages down. The fields are overwritten with these counts
     * unless "fit pages" is selected and the column field already holds a positive number; the
     * first call sees the initial "0      " text, which trims to 0.
     */
    protected void initPages()
    {
	removeRects();

	// can be optimized by using sep drawing
	Rectangle2D contentBounds = m_previewViewer.getGraph().getBounds2D();
	
	m_initialVPageCount = (int)Math.ceil(contentBounds.getHeight() / m_pageFormat.getImageableHeight());
	m_initialHPageCount = (int)Math.ceil(contentBounds.getWidth() / m_pageFormat.getImageableWidth());
	if (Integer.valueOf(m_columnText.getText().trim()).intValue() <= 0)
	{
	    m_columnText.setText(padString(m_initialHPageCount));
	    m_rowText.setText(padString(m_initialVPageCount));
	}
	else if (!m_fitPagesRadio.isSelected())
	{
	    m_columnText.setText(padString(m_initialHPageCount));
	    m_rowText.setText(padString(m_initialVPageCount));
	}
    }
    /**
     * Calling it with no rectangles recorded does nothing.
     */
    protected void removeRects()
    {
	int count = m_previewRects.size();
        for (int i=0; i < count; i++)
        {
	m_previewViewer.getGraph().remove( (LxComponent)m_previewRects.get(i));
	    
        }
	m_previewRects.removeAllElements();
	
    }
    protected void resetPreview()
    {
	// Runs first so the page counts and m_printBounds match the current radio and field values
	// before anything is drawn.
	saveSettings();
	
	removeRects();

	
        // the total work area is equal to or greater than drawing dimension
        // draw the page tiles, then place gray rects right of and below
        // the tiles to cover the remaining area
        
	Rectangle2D contentBounds = m_previewViewer.getGraph().getBounds2D();
	    
	Dimension wdSize = m_previewViewer.getSize();
	double pageWidth = m_printBounds.getWidth();
	double pageHeight = m_printBounds.getHeight();
	double contentWidth;
	double contentHeight;

	// OK, need to normalize page format against contentBounds
	// to maintain the aspect ratio
	if (contentBounds.getWidth()/pageWidth  > contentBounds.getHeight()/pageHeight)
	{
	    contentWidth = contentBounds.getWidth();
	    contentHeight = contentWidth*pageHeight/pageWidth;
        }
	else
	{
	    contentHeight = contentBounds.getHeight();
	    contentWidth  = contentHeight*pageWidth/pageHeight;
	}
	// page/rect size needs to fit in the window
	double zoomFactor = Math.min(wdSize.getWidth()/contentWidth,
				   wdSize.getHeight()/contentHeight);



	
	double yGap = 0;
	double xGap = 0;

	// scaled to scroll view dims
	m_previewViewer.setZoomFactor(zoomFactor, false);

	double contentWidthZoomed = contentWidth * zoomFactor;
	double contentHeightZoomed = contentHeight * zoomFactor;
	

	// center the content in the view
	Rectangle bounds = m_previewViewer.computeBounds();
	// The centering gaps are worked out in view pixels, then divided by the zoom to place
	// rectangles in canvas units.
	xGap = (bounds.getWidth() - contentWidthZoomed + bounds.getX())/2;
	yGap = (bounds.getHeight()- contentHeightZoomed + bounds.getY())/2;
	// back to canvas units
	xGap = xGap/zoomFactor;
	yGap = yGap/zoomFactor;

	// size of a single page tile in canvas units
	double tileWidth = Math.ceil(contentWidth/m_pageAcrossValue);
	double tileHeight = Math.ceil(contentHeight/m_pageDownValue);
	
	for (int i=0;i<m_pageAcrossValue;i++)
	{
            for (int j=0;j<m_pageDownValue;j++)
            {
		// print boundry rect
		// canvas dims
		LxRectangle rect = new LxRectangle();
		m_previewViewer.getGraph().add(rect);
		m_previewRects.addElement(rect);
		rect.setLayer(0, false);
		rect.setLayer(1, false);
		rect.setLayer(2, true);
		rect.setLocation(xGap + i*tileWidth, yGap + j*tileHeight);
		rect.setSize(tileWidth, tileHeight);
		rect.setLineColor(Color.gray);
		rect.setTransparency(0.5f);
                
            }
	}

        // to plug the gap fill two white-out rects
        LxRectangle bottomGap, rightGap;

        // canvas dims
	double rectWidth = wdSize.getWidth()/zoomFactor;
	double rectHeight = wdSize.getHeight()/zoomFactor;

        rightGap = new LxRectangle();
        m_previewViewer.getGraph().add(rightGap);
	m_previewRects.addElement(rightGap);
        rightGap.setLayer(0, false);
        rightGap.setLayer(1, false);
        rightGap.setLayer(2, true);
        rightGap.setLocation(xGap + m_pageAcrossValue*tileWidth, yGap);
        rightGap.setSize(rectWidth, rectHeight);
        rightGap.setPaint(Color.gray);
        rightGap.setLineColor(Color.gray);
        rightGap.setTransparency(1.0f);

        bottomGap = new LxRectangle();
        m_previewViewer.getGraph().add(bottomGap);
	m_previewRects.addElement(bottomGap);
        bottomGap.setLayer(0, false);
        bottomGap.setLayer(1, false);
        bottomGap.setLayer(2, true);
        bottomGap.setLocation(xGap,yGap + m_pageDownValue*tileHeight);
        bottomGap.setSize(rectWidth, rectHeight);
        bottomGap.setPaint(Color.gray);
        bottomGap.setLineColor(Color.gray);
        bottomGap.setTransparency(1.0f);
	
	// Scrolls the view by the gaps converted back to pixels.
	m_previewViewer.setDx(Math.ceil(xGap*zoomFactor)-1);
	m_previewViewer.setDy(Math.ceil(yGap*zoomFactor)-1);
	    
    }

    protected int getScreenResolution()
    {
	return m_previewViewer.getToolkit().getScreenResolution();
    }
    /**
     * Order matters: the fit radio is restored before initPages, because initPages decides from it
     * whether to overwrite the fields, and resetPreview comes last so it reads the final field
     * values. A null format falls back to a copy of the last remembered one.
     */
    public void initUIValues(PageFormat pageformat)
    {
	m_okClicked = false;
	m_printClicked = false;

	if (pageformat == null)
	{
	    m_pageFormat = (PageFormat)m_lastPageFormat.clone();
	}
	else
	{
	    m_pageFormat = (PageFormat)pageformat.clone();
	}
	m_pageAcrossValue = m_lastPageAcrossValue;
	m_pageDownValue = m_lastPageDownValue;

        switch (m_lastFit)
        {
	    case s_fitOnePage:
		m_fitOnePageRadio.setSelected(true);
		break;
	    case s_fitPages:
		m_fitPagesRadio.setSelected(true);
		break;
	    // An unknown stored value falls through to "fit drawing".
	    default:
	    case s_fitDrawing:
		m_fitDrawingRadio.setSelected(true);
		break;
	}

	
	initPages();

	boolean enable = m_fitPagesRadio.isSelected();
	m_columnText.setEnabled(enable);
	m_rowText.setEnabled(enable);

	resetPreview();
    }
    /**
     * pack runs before initUIValues so the preview view already has a laid-out size; resetPreview
     * divides that size by the content size to get the zoom.
     */
    protected void build()
    {
	getContentPane().setLayout(new BorderLayout());
	// top panel
	JPanel main = new JPanel( new BorderLayout() );
	main.setBorder(new EmptyBorder(10,10,10,10));
	
	getContentPane().add("Center", main);
	main.add("Center", buildSetupPanel());
	main.add("South", buildBtnPanel());
	pack();
	initUIValues(null);
	DfWorkflowEditor.centerDialogBox(this);
    }
    protected JPanel buildCanvasSizePanel()
    {
	GridBagLayout layout = new GridBagLayout();
	JPanel panel = new JPanel( layout );
	panel.setBorder( new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_PRINT_CANVAS_SIZE_LABEL")));
	m_fitDrawingRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_DRAWING_LABEL"), true);
	m_fitOnePageRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_ONE_PAGE_LABEL"));
	m_fitPagesRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_LABEL"));

	// Starting at "0" makes the first initPages call fill in computed counts; the trailing spaces
	// give the field its preferred width.
	m_columnText = new JTextField("0      ");
    	CutCopyPasteAction.registerComponent(m_columnText);
	m_rowText = new JTextField("0      ");
    	CutCopyPasteAction.registerComponent(m_rowText);

	JLabel columnLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_ACROSS_LABEL"));
	JLabel rowLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_DOWN_LABE"));

	

	ButtonGroup group = new ButtonGroup();
	group.add(m_fitDrawingRadio);
	group.add(m_fitOnePageRadio);
	group.add(m_fitPagesRadio);

	m_fitDrawingRadio.addActionListener(this);
	m_fitOnePageRadio.addActionListener(this);
	m_fitPagesRadio.addActionListener(this);

	// Fields are validated and the preview redrawn when focus leaves a field, not on each
	// keystroke.
	m_columnText.addFocusListener(this);
	m_rowText.addFocusListener(this);

	
	// Row 0 holds "fit drawing", row 1 "fit one page", row 2 "fit pages" with the across field and
	// label, and row 3 puts the down field and label under the across pair.
	GridBagConstraints cons = new GridBagConstraints(0,0,3,1,0.0,0.0,GridBagConstraints.WEST,
						   GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5),0,0);
	layout.setConstraints(m_fitDrawingRadio, cons);
	panel.add(m_fitDrawingRadio);
	
	cons.gridy++;
	layout.setConstraints(m_fitOnePageRadio, cons);
	panel.add(m_fitOnePageRadio);
	
	cons.gridy++;
	cons.gridwidth = 1;
	cons.fill = GridBagConstraints.NONE;

	layout.setConstraints(m_fitPagesRadio, cons);
	panel.add(m_fitPagesRadio);

	cons.gridx +=1;
	layout.setConstraints(m_columnText, cons);
	panel.add(m_columnText);
	
	cons.gridx +=1;
	layout.setConstraints(columnLabel, cons);
	panel.add(columnLabel);

	cons.gridx = 1;
	cons.gridy += 1;
	cons.insets.bottom = 5;
	layout.setConstraints(m_rowText, cons);
	panel.add(m_rowText);
	
	cons.gridx += 1;
	layout.setConstraints(rowLabel, cons);
	panel.add(rowLabel);

	return panel;
    }
    protected JPanel buildPreviewPanel()
    {

	JPanel previewPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        previewPanel.setLayout(layout);
        previewPanel.setBorder( new TitledBorder(""));

        // The preview shows the editor's live graph; only layers 0 and 2 are displayed in it.
        LxAbstractView mainViewer = m_editor.getWorkflowViewer();
        m_previewViewer = new ScrollableView();
        m_previewViewer.setGraph(mainViewer.getGraph());
        m_previewViewer.getAction("zoom-graph-100");
        m_previewViewer.setPreferredSize(new Dimension(250, 400));
        m_previewViewer.setZoomFactor(0.2);
        m_previewViewer.setEditMode(3);

	LxLayers layers = new LxLayers();
        layers.setLayer(0, true);
        layers.setLayer(1, false);
        layers.setLayer(2, true);

        m_previewViewer.setLayers(layers);

	GridBagConstraints cons = new GridBagConstraints(0,0,4,4,1.0,1.0,GridBagConstraints.NORTHWEST,
					   GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0);

	layout.setConstraints(m_previewViewer, cons);
	previewPanel.add(m_previewViewer);


	return previewPanel;
    }
    protected JPanel buildSetupPanel()
    {
	GridBagLayout layout = new GridBagLayout();
	JPanel panel = new JPanel( layout );
	panel.setBorder(new EmptyBorder(0,0,0,0));

	JPanel canvasPanel = buildCanvasSizePanel();
	JPanel previewPanel = buildPreviewPanel();
	
	// The options panel stays fixed at the top left, while the preview to its right takes all
	// extra space through its weights and BOTH fill.
	GridBagConstraints cons = new GridBagConstraints(0,0,2,6,0.0,0.0,GridBagConstraints.NORTHWEST,
						   GridBagConstraints.NONE, new Insets(0,0,150,0),0,0);

	layout.setConstraints(canvasPanel, cons);
	panel.add(canvasPanel);

	cons.gridx = 2; cons.gridy = 0; cons.gridwidth=2; cons.gridheight=8;
	cons.insets.left = 10; cons.insets.bottom = 10;
	cons.weightx = 1.0; cons.weighty = 1.0;
	cons.anchor=GridBagConstraints.EAST;
	cons.fill=GridBagConstraints.BOTH;

	layout.setConstraints(previewPanel, cons);
	panel.add(previewPanel);
	
	return panel;
    }
    protected JPanel buildBtnPanel()
    {
	// With a fixed row count GridLayout ignores the column argument and splits one row among all
	// six children; the two empty panels push the buttons right.
	JPanel panel = new JPanel( new GridLayout(1, 4,4,0) );
	panel.setBorder( new EmptyBorder(5,0,0,0) );

	m_helpBtn = new JButton( DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL") );
	m_okBtn = new JButton( DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL") );
	m_printBtn = new JButton( DfWorkflowEditor.getResourceString("DF_WF_MENU_PRINT") );
	m_cancelBtn = new JButton( DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL") );

	m_okBtn.addActionListener(this);
	m_printBtn.addActionListener(this);
	m_cancelBtn.addActionListener(this);
	m_helpBtn.addActionListener(this);

	panel.add( new JPanel() );
	panel.add( new JPanel() );
	panel.add(m_okBtn);
	panel.add(m_printBtn);
	panel.add(m_cancelBtn);
	panel.add(m_helpBtn);

	return panel;
	
    }
    public void actionPerformed(ActionEvent event)
    {
	// The count fields are editable only under "fit pages"; any radio change redraws the tiling.
	if (    event.getSource() == m_fitDrawingRadio ||
		event.getSource() == m_fitOnePageRadio ||
		event.getSource() == m_fitPagesRadio )
	{
            m_columnText.setEnabled(m_fitPagesRadio.isSelected());
            m_rowText.setEnabled(m_fitPagesRadio.isSelected());
	    resetPreview();
    	}
	else if (event.getSource() == m_okBtn)
	{
	    // Overlays come out of the shared graph before the values are saved and the dialog closes.
	    m_okClicked = true;
	    removeRects();
	    saveSettings();
	    saveUISettings();
	    dispose();
	}
	else if (event.getSource() == m_cancelBtn)
	{
	    // Cancel leaves the remembered m_last values untouched.
	    m_okClicked = false;
	    removeRects();
	    dispose();
	}
	else if (event.getSource() == m_helpBtn)
	{
	    WfHelpMgr.help(152);
	}
	else if (event.getSource() == m_printBtn)
	{
	    m_okClicked = true;
	    m_printClicked = true;
	    removeRects();
	    saveSettings();
	    saveUISettings();
	    dispose();
	}

    }
    /**
     * Copies the accepted values into the m_last fields so the next initUIValues call starts from
     * them.
     */
    protected void saveUISettings()
    {
	m_lastPageFormat = (PageFormat)m_pageFormat.clone();
	m_lastPageAcrossValue = m_pageAcrossValue;
	m_lastPageDownValue = m_pageDownValue;

	if ( m_fitDrawingRadio.isSelected() )
	{
	    m_lastFit = s_fitDrawing;
	}
	else if ( m_fitOnePageRadio.isSelected() )
	{
	    m_lastFit = s_fitOnePage;
	}
	else
	{
	    m_lastFit = s_fitPages;
	}
	
    }

    /**
     * "Fit one page" keeps the 1x1 reset, "fit drawing" uses the full-size counts, and "fit pages"
     * parses the fields, which must hold integer text. Example: an imageable area of 468x648 with
     * 2 across and 3 down gives print bounds 936x1944.
     */
    public void saveSettings()
    {
	m_pageAcrossValue = 1;
	m_pageDownValue = 1;

	// saves UI settings
        // convert to required image size

	if ( m_fitDrawingRadio.isSelected() )
	{
	    m_pageAcrossValue = m_initialHPageCount;
	    m_pageDownValue = m_initialVPageCount;
	}
	else if ( m_fitPagesRadio.isSelected() )
	{
	    m_pageAcrossValue = Integer.valueOf(m_columnText.getText().trim()).intValue();
	    m_pageDownValue = Integer.valueOf(m_rowText.getText().trim()).intValue();
	}

	double pageWidth = m_pageFormat.getImageableWidth();
	double pageHeight = m_pageFormat.getImageableHeight();
	double width = pageWidth * m_pageAcrossValue;
	double height  = pageHeight * m_pageDownValue;

	m_printBounds = new Rectangle( (int)width, (int)height);
    }
    public void focusGained(FocusEvent event)
    {
    }
    /**
     * Validation runs before the redraw so resetPreview parses the corrected text.
     */
    public void focusLost(FocusEvent event)
    {
	if ( event.getSource() == m_columnText ||
	     event.getSource() == m_rowText )
	{
	    validatePagesInput( (JTextField)event.getSource() );  // trigger the input error warning msg
	    resetPreview();
	}
    }
    /**
     * Pads with trailing spaces to six characters, so "3" becomes "3     "; longer strings are
     * returned unchanged.
     */
    protected String padString(String value)
    {
	String buffer = value;
	
	while (buffer.length() < 6)
	{
	    buffer = buffer.concat(" ");
	}
	return buffer;
    }
    protected String padString(int value)
    {
	return padString(String.valueOf(value));
    }
    /**
     * Keeps at most the first four characters before padding, so 0.125 gives "0.12" and 12345.0
     * gives "1234".
     */
    protected String convertDoubleToString(double value)
    {
	String buffer = String.valueOf(value);

	if (buffer.length() > 4)
	{
	    buffer = buffer.substring(0,4);
	}
	return padString(buffer);
    }
    /**
     * Empty, non-numeric, zero, negative and over-limit entries are all replaced by the full-size
     * page count for that field.
     */
    protected void validatePagesInput(JTextField field)
    {
       boolean erroneous = false;
       String text = field.getText();
       if (text == null || text.length() == 0)
       {
            erroneous = true;
       }
       else
       {
           text = text.trim();
           try
           {
                int value = Integer.valueOf(text).intValue();
                if (value <= 0)
                {
                    erroneous = true;
                }
		if (value > MAX_PRINT_PAGES)
		{
		    erroneous = true;

		    // too many pages: warn the user
		    Runnable runnable = new Runnable()
		    {
			public void run()
			{
			    DfWorkflowMessageDialog.showMessage(null,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_INVALID_NUM_OF_PAGES_MSG",
				"DF_WF_INPUT_ERROR_TITLE",
				JOptionPane.ERROR_MESSAGE,
				null,
				null,
				null);
			}
		    };
		    try
		    {
			// Queued with invokeLater, so the message appears after the current focus event has
			// been handled.
			SwingUtilities.invokeLater( runnable );
		    }
		    catch (Exception e)
		    {
		    }
		    
		}
           }
           catch (NumberFormatException nfex)
           {
       	    erroneous = true;
           }
       } // end of else


       // put default value if erroneous
       if (erroneous)
       {
	    // The across field gets the horizontal count, the down field the vertical one.
	    if (field == m_columnText)
	    {
		field.setText(padString(m_initialHPageCount));
	    }
	    else
	    {
		field.setText(padString(m_initialVPageCount));    
	    }
		
       }

    }
    public void windowActivated(WindowEvent event) {}
    public void windowClosed(WindowEvent event) {}
    /**
     * Closing the window skips the button handlers, so the overlays are removed here.
     */
    public void windowClosing(WindowEvent event)
    {
	removeRects();
    }
    public void windowDeactivated(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowOpened(WindowEvent event) {}
    
}
