package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bps.functions.Function;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxHandle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;

/**
 * This class represents the UI element to add functions to rules,
 * it can have 3 states complete, incomplete and invalid
 */
public class FunctoidUI extends LxAbstractImage{	
    /**
     * Some predefined sized
     * <code>FUNC_WIDTH</code> <code>FUNC_HEIGHT</code> <code>CENTER_X</code> <code>CENTER_Y</code>
     */
    static final int FUNC_WIDTH = 18;
    static final int FUNC_HEIGHT = 18;
    static final int CENTER_X = 50;
    static final int CENTER_Y = 50;
    Color m_bgColor = Color.red.brighter();
    Dimension m_dim = new Dimension(FUNC_WIDTH, FUNC_HEIGHT);
    Dimension m_centerLoc = new Dimension(CENTER_X, CENTER_Y);
    Function m_partner;
    MappingRuleUI m_mappintRuleUI = null; 
    private String id ="";
    
    private Image compImage;
    private Image incompImage;
    private Image invalidImage;

    private String completeImageName;
    private String incompleteImageName;
    private String invalidImageName;

        // Default Function UI image paths
    private static final String DEFAULT_INVALID_FUNCTION_IMAGE_PATH= "/images/function-invalid.gif";

    private static final String DEFAULT_COMPLETE_FUNCTION_IMAGE_PATH= "/images/function-complete.gif";

    /**
     * <code>COMPLETE</code> <code>INCOMPLETE</code> <code>INVALID</code>
     * The three possible state of the functoid
     */
    public static final int COMPLETE = 0;
    public static final int INCOMPLETE = 1;
    public static final int INVALID = 2;
    
    /**
     * This string is read once at class load, while the instance strings below are read at
     * construction. Neither picks up a later locale change.
     */
    static final String funcGroupName_String = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNC_GROUP_NAME_STRING");
    
    String funcGroupName = funcGroupName_String;
       
    String nameString = DfWorkflowEditor.getResourceString("DF_WF_NAME") + ": ";
    String statusString = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_STATUS_LABEL") + ": ";
    String validString = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALID_LABEL");
    String incompleteString = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INCOMPLETE_LABEL") ;
    
    /**
     * Empty constructor
     * All the fields are initialized with their values by  calling
     * the respective setSomething methods later.
     */
    public FunctoidUI() {    	   	
    	super();
    }

    /**
     * Constructor
     * @param fun Function
     */
    public FunctoidUI(String id,Function fun,MappingRuleUI mappintRuleUI) {
    	super();
    	// setPartner must run before setDefaultUI, because setDefaultUI reads the image paths from
    	// the partner. A null partner throws there.
    	setPartner(fun);    	
    	setDefaultUI();  
    	setId(id);
    	// The rule UI must be set before getToolTip or computeState is called, since both
    	// dereference it.
    	this.m_mappintRuleUI = mappintRuleUI;  
    }

    /**
     * get the id of this functoidUI
     * @return return the id of this functoidUI
     */
    public String getId() {
		return id;
	}

    /**
     * set the id of this functioUI 
     * @param id
     */
	public void setId(String id) {
		this.id = id;
	}
	
        /**
     * Gets The Image Path of the Incomplete state Image
     *
     * @return String. The path
     */
    private String getIncompleteImagePath() {
        String incompleteFunctionImagePath = getPartner().getIncompleteFunctionImagePath();
        if (incompleteFunctionImagePath == null ||
                incompleteFunctionImagePath.trim().length() == 0) {
            // A missing or blank incomplete path falls back to the invalid-function image.
            incompleteFunctionImagePath = DEFAULT_INVALID_FUNCTION_IMAGE_PATH;
        }

        return incompleteFunctionImagePath;
    }

        /**
     * Gets The Image Path of the Complete state Image
     *
     * @return String. The path
     */
    private String getCompleteImagePath() {
        String completeFunctionImagePath = getPartner().getCompleteFunctionImagePath();
        if (completeFunctionImagePath == null ||
                completeFunctionImagePath.trim().length() == 0) {
            completeFunctionImagePath = DEFAULT_COMPLETE_FUNCTION_IMAGE_PATH;
        }

        return completeFunctionImagePath;

    }

        /**
     * Get the Image for the Incomplete state of the functoid
     *
     * @return Image
     */
    private Image getIncompleteImage() {
        String incompleteFunctionImagePath = getPartner().getIncompleteFunctionImagePath();
        if (incompleteFunctionImagePath == null ||
                incompleteFunctionImagePath.trim().length() == 0) {
            incompleteFunctionImagePath = DEFAULT_INVALID_FUNCTION_IMAGE_PATH;
        }

        // The path is resolved with Class.getResource, so a leading slash means a classpath-root
        // resource.
        return Toolkit.getDefaultToolkit().getImage(getClass().getResource(incompleteFunctionImagePath));
    }

        /**
     * Determines whether the Input image Object is a Valid Image
     *
     * @param anImage Image. The input image
     * @return boolean True if valid;False otherwise
     */
    private boolean isImageValid(Image anImage) {
        // The new JPanel only serves as the tracker's component. checkAll() without a load flag
        // does not start loading, so an image that is not yet loaded reports false.
        MediaTracker tracker = new MediaTracker(new JPanel());
        tracker.addImage(anImage, 0);
        //check to be true when all images have been loaded
        return tracker.checkAll();
    }

    /**
     * Gets The Image for the state complete
     *
     * @return Image from the function's complete image path, or from
     *         DEFAULT_COMPLETE_FUNCTION_IMAGE_PATH if none is set
     */
    private Image getCompleteImage() {
        String completeFunctionImagePath = getPartner().getCompleteFunctionImagePath();
        if (completeFunctionImagePath == null ||
                completeFunctionImagePath.trim().length() == 0) {
            completeFunctionImagePath = DEFAULT_COMPLETE_FUNCTION_IMAGE_PATH;
        }

        return Toolkit.getDefaultToolkit().getImage(getClass().getResource(completeFunctionImagePath));
    }
    
    /**
     * Sets up some default attributes for the Functoid UI
     */
    public void setDefaultUI() {
        // Remove the default double click behavior
        removeDefaultDoubleClickBehavior();

        // set the complete image path
        completeImageName = getCompleteImagePath();
        incompleteImageName = getIncompleteImagePath();
        // TODO : Do we really need invalid state for Functoid? Left for later use
        invalidImageName = getIncompleteImagePath();

        // Populate Images
        incompImage = getIncompleteImage();
        compImage = getCompleteImage();
        invalidImage = getIncompleteImage();

        // initially it's not valid
        setImage(incompImage);
        setLineColor(Color.black);
        setLineThickness((float) 2.0);
        setPaint(Color.red.brighter());
        setSize(m_dim);
        // 18x18 at center (50,50), so the box spans roughly 41..59 on each axis.
        setCenter(CENTER_X , CENTER_Y);
        setUserResizable(false);        

        //our own handles stuff
        LxHandle[] vhandles = getHandles();
        // All handles shrink to 4. Only handles 2 and 6 stay visible and linkable, so links can
        // attach only there.
        for( int handleIndex = 0; handleIndex < vhandles.length; handleIndex++ )
        {
            vhandles[handleIndex].setSize( 4 );
            // the default handles that we will use for linking
            // are at indexes 2 and 6
            if(!( handleIndex == 2 || handleIndex == 6) ) {
                vhandles[handleIndex].setLinkable( false );
                vhandles[handleIndex].setVisible( false );
            }
        }
    }
    
    /**
	 * @return the m_mappintRuleUI
	 */
	public MappingRuleUI getMappingRuleUI() {
		return m_mappintRuleUI;
	}

	/**
	 * @param intRuleUI the m_mappintRuleUI to set
	 */
	public void setMappintRuleUI(MappingRuleUI intRuleUI) {
		m_mappintRuleUI = intRuleUI;
	}
	
	 /**
     * return the partner function obj of this FunctoidUI
     * @return return the partner function obj of this FunctoidUI
     */
    public Function getPartner() {
        return m_partner;
    }

    /**
     * set up the function parnter
     * @param fun
     */
    public void setPartner(Function fun) {
        this.m_partner = fun;
    }

    /**
     * return the tool tip text
     * @return this FunctionUI's tool tip text
     */
    public String getToolTip() {
    	// The tooltip is HTML, so Swing renders the colours and line break. Completeness here
    	// comes from getRuleCompleteStatus, while computeState uses isRuleComplete.
    	boolean isRuleComplete = m_mappintRuleUI.getRuleCompleteStatus();
    	String tooltip = "<html> <body bgcolor=#E6E6FA>"+nameString+" "+m_partner.getDisplayName()+"<br> "+statusString;
    	if(isRuleComplete){
    		tooltip += "<font color=green> "+validString+" </font></body> </html>";
    	}else{
    		tooltip +="<font color=red> "+incompleteString+"</font> </body> </html>";
    	}
    	return tooltip;
    	
    }
    
    /**
     * get the current state of this functoid UI
     * @return one of the three state
     */
    public int getState(){    	
    	// The state is not stored: it is derived from which Image object is shown, compared by
    	// identity, with COMPLETE tested first.
    	if(getImage() == compImage) return COMPLETE;
    	else if(getImage() == invalidImage && invalidImage != incompImage) return INVALID;
    	else return INCOMPLETE;
    }

    /**
     * update the current state of this functoid UI
     * @param aState one of the three state
     */
    public void setFunctoidState(int aState){
    	switch(aState){
    	case INVALID:
    		setImage(invalidImage);
    		break;
    	case INCOMPLETE:
    		setImage(incompImage);
    		break;
    	case COMPLETE:
    		setImage(compImage);
    		break;
    	// Any unknown state value shows the incomplete image.
    	default:
    		setImage(incompImage);
    		break;
    	}
    	
    	// The two moves cancel out, so the position ends unchanged.
    	setCenterX(getCenterX()-1);
    	setCenterX(getCenterX()+1);
    }
    
    /**
     * update the state of this functiod based on the current set of rules status that it is asscoiate with
     *
     */
    public void computeState(){
    	boolean isComplete = m_mappintRuleUI.isRuleComplete();    	
    	if(isComplete){
    		setFunctoidState(COMPLETE);
    	}else{
    		setFunctoidState(INCOMPLETE);
    	}
    }
    
    /**
     * Gets the Image Resource name for the Completed state Image
     *
     * @return String The Image name
     */
    public String getCompleteImageName() {
        return completeImageName;
    }

    /**
     * Sets the Image Resource name for the Completed state Image
     *
     * @param newImageName String. The name the new Image
     */
    public void setCompleteImageName(String newImageName) {
        completeImageName = newImageName;
        // Only the stored image is replaced; the displayed one stays until setFunctoidState is
        // called. If the old complete image was showing, getState no longer matches it and reports
        // INCOMPLETE.
        compImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource(newImageName));
    }

        /**
     * Gets the Image Resource name for the Incomplete state Image
     *
     * @return String The Image name
     */
    public String getIncompleteImageName() {
        return incompleteImageName;
    }

        /**
     * Sets the Image Resource name for the Incomplete state Image
     *
     * @param newImageName String. The name the new Image
     */
    public void setIncompleteImageName(String newImageName) {
        incompleteImageName = newImageName;
        incompImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource(newImageName));
    }

        /**
     * Gets the Image Resource name for the invalid state
     *
     * @return String The Image name
     */
    public String getInvalidImageName() {
        return invalidImageName;
    }

    /**
     * Sets the Image Resource name for the invalid state Image
     *
     * @param newImageName String. The name the new Image
     */
    public void setInvalidImageName(String newImageName) {
        invalidImageName = newImageName;
        invalidImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource(newImageName));
    }
}
