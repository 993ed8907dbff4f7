package com.seldevia.bpd.model;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.panel.ActivityAdapter;
import com.seldevia.bpd.editor.panel.ActivityGroupAdapter;
import com.seldevia.bpd.editor.panel.ActivityTemplateAdapter;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * DfWorkflowObject
 * 
 * This class is the root superclass of all classes in the DfWorkflowModel
 * package. It defines the property change notification mechanism and properties
 * common to all workflow definition objects.
 */

public class DfWorkflowObject implements Serializable
{

    /*--------------------------------------------------------------------------
     *   Resource Support
     *--------------------------------------------------------------------------*/

    /*
     *  Resource bundle to get localizable strings
     */
    static transient ResourceBundle s_resourceBundle = null;

    /*Default Resource bundle to get the english strings*/
    static transient ResourceBundle s_defaultResourceBundle = null;
    
    /* qaMode */
    static transient boolean s_qaMode = false;

    /*
     *  Function to get localizable strings by looking up the str_key
     */
    public static String getResourceString(String str_key)
    {
        //Get the bundle that should contain the strings
        getResourceBundle();
        // If no bundle is available return the key.
        if (s_resourceBundle == null) return str_key;
        /*
         *  1. Get the string from the bundle (which may be based on locale)
         *  2. If not found then look up in default bundle
         *     only if qamode is off
         *  3. If still not found then return the key
         */
        String str;
        // getString throws MissingResourceException for an absent key. It is caught so the lookup
        // falls through to the default bundle.
        str = null;
        try
        {
            str = s_resourceBundle.getString(str_key);
        }
        catch (MissingResourceException ex) {
        	Trace.traceMsg("DfWorkflowObject.getResourceString - missing resource:" + ex.getMessage());
        }
        // In QA mode the default bundle is skipped, so a key missing from the locale bundle shows
        // up as the raw key instead of the default text.
        if (str == null && (!s_qaMode))
        {
            getDefaultResourceBundle();
            str = null;
            try
            {
                str = s_defaultResourceBundle.getString(str_key);    
            }
            catch (MissingResourceException ex) {
            	Trace.traceMsg("DfWorkflowObject.getResourceString - missing resource:" + ex.getMessage());
            }    
        }
        // A key found in neither bundle is returned unchanged, so a non-null key never yields
        // null.
        if (str == null) {
            Trace.traceMsg("DfWorkflowObject.getResourceString - string is NULL");
            return str_key;
        }
        return str;
    }

    /*
     *  This sets whether to fall back to the default language string
     *  if the key is not found
     */
    public static void setDefaultResourceMode(boolean flag)
    {
        s_qaMode = flag;
    }
    
    /*
     *  Gives back the state of qamode
     */
    public static boolean getResourceDefaultMode()
    {
        return s_qaMode;
    }
    
    /*
     *  Function to populate the model resource bundle
     */
    public static ResourceBundle getResourceBundle()
    {
        
        // The bundle is loaded once and cached in a static, so later changes to the default locale
        // do not reload it.
        if (s_resourceBundle == null)
        {
            //Get the resource util
            ResourceUtil util = (ResourceUtil) EditorClassFactory.getResourceUtil();
            try
            {
                s_resourceBundle = util.getModelResourceBundle();
			}
            catch (IOException e)
            {
                Trace.traceMsg("DfWorkflowObject.getResourceBundle - IOException e-" + e.getMessage());
                s_resourceBundle = null;
            }
            // This falls back to the bundle on the class path. If that is absent too, getBundle
            // throws MissingResourceException to the caller.
            if (s_resourceBundle == null)
            {
                Trace.traceMsg("DfWorkflowObject.getResourceBundle - Getting resource from applet");
                s_resourceBundle =  ResourceBundle.getBundle("com.seldevia.bpd.model.DfWorkflowModelResourceBundle",
                                                             Locale.getDefault());
            }
        }
        return s_resourceBundle;
    }
    
    /*
    *  Function to populate the model default(en) resource bundle
    */
   public static ResourceBundle getDefaultResourceBundle()
   {
       if (s_defaultResourceBundle == null)
       {
           ResourceUtil util = (ResourceUtil) EditorClassFactory.getResourceUtil();
           try
           {
               s_defaultResourceBundle = util.getModelDefaultResourceBundle();
           }
           catch (IOException e)
           {
               Trace.traceMsg("DfWorkflowObject.getResourceBundle - IOException e-" + e.getMessage());
               s_defaultResourceBundle = null;
           }
           if (s_defaultResourceBundle == null)
           {
        	   Trace.traceMsg("DfWorkflowObject.getResourceBundle - Getting resource from applet");
               s_defaultResourceBundle =  ResourceBundle.getBundle("com.seldevia.bpd.model.DfWorkflowModelResourceDefaultBundle",
                                                            Locale.getDefault());
           }
       }
       return s_defaultResourceBundle;
   }
    
    /*
     *  Gets the platform file encoding.
     */
   
   public static String getEncoding()
   {
       return System.getProperty("file.encoding");
   }

    

    /*--------------------------------------------------------------------------
     *   Attributes
     *--------------------------------------------------------------------------*/

    protected String m_name;

    /**
     * This field is transient, so UI listeners are not serialized. The support is created lazily
     * on the first add.
     */
    protected transient PropertyChangeSupport m_pcsUI; // property change notification support for UI

    /**
     * This is serialized with the object. PropertyChangeSupport writes only those listeners that
     * are themselves Serializable.
     */
    protected PropertyChangeSupport m_pcs; // property change notification support for model

    protected transient Object m_partner = null;

    // This is for subclasses to use to identify themselves.
    protected int m_objectType = 0;

    private Object modelObject = null;

    private IActivity activityAdapter = null;

    private DfEditorWorkflowProcess m_editorProcess = null;

    /*--------------------------------------------------------------------------
     *   Property Keys for Bound Properties
     *--------------------------------------------------------------------------*/

    public static final String DF_WF_OBJECT_NAME = "name";

    /*--------------------------------------------------------------------------
     *   Constructors and Initialization
     *--------------------------------------------------------------------------*/

    /**
     * Constructor just initializes the name and property change notification.
     */

    public DfWorkflowObject()
    {
        m_name = getResourceString("DF_WF_UNTITLED_OBJECT");
        m_pcs = new PropertyChangeSupport(this);
    }

    /*
     * Constructor wrapping a model object; derives the name from it and
     * initializes property change notification.
     */
    public DfWorkflowObject(DfEditorWorkflowProcess editorProcess, Object modelObject)
    {
        this.m_editorProcess = editorProcess;
        this.modelObject = modelObject;
        // The name starts as the localized untitled label. It is replaced only for the model types
        // handled below; any other type keeps the label.
        m_name = getResourceString("DF_WF_UNTITLED_OBJECT");
        
        if (this.modelObject instanceof Activity) {
			activityAdapter = new ActivityAdapter((Activity) this.modelObject);
		} else if (this.modelObject instanceof ActivityGroup) {
			activityAdapter = new ActivityGroupAdapter((ActivityGroup) this.modelObject);
		} else if (this.modelObject instanceof ActivityTemplate) {
			activityAdapter = new ActivityTemplateAdapter((ActivityTemplate) this.modelObject);
		} else if (this.modelObject instanceof SequenceFlow) {
			this.m_name = ((SequenceFlow) this.modelObject).getName();
		} else if (this.modelObject instanceof Note) {
			this.m_name = ((Note) this.modelObject).getName();
		}
        
        // The activity kinds take their name from the adapter, so this check must come after the
        // type chain that creates it.
        if (activityAdapter != null) {
			this.m_name = activityAdapter.getName();
		}
        
        m_pcs = new PropertyChangeSupport(this);
    }

    /**
     * Allow subclasses to return the type
     * 
     * @return the object type
     */
    public int getObjectType()
    {
        return m_objectType;
    }

    public String toString()
    {
        return m_name;
    }

    /*--------------------------------------------------------------------------
     *   Property Change Notification 
     *--------------------------------------------------------------------------*/

    /**
     * add listeners who want property changes fired to the UI
     */

    synchronized public void addUIPropertyChangeListener(PropertyChangeListener l)
    {
        // The support is created on the first call even when l is null; a null listener is not
        // added.
        if (m_pcsUI == null) m_pcsUI = new PropertyChangeSupport(this);
        if (l != null) m_pcsUI.addPropertyChangeListener(l);
    }

    /**
     * Remove listeners who want property changes
     */

    synchronized public void removeUIPropertyChangeListener(PropertyChangeListener l)
    {
        if (m_pcsUI != null) m_pcsUI.removePropertyChangeListener(l);
    }

    /**
     * add listeners who want property changes fired to the model
     */

    synchronized public void addPropertyChangeListener(PropertyChangeListener l)
    {
        // Registration is by identity and skips duplicates. Repeated calls, such as initialize()
        // adding the object to itself on every load, leave one entry and give one notification per
        // change.
        if (m_pcs != null && l != null && !containsPropertyChangeListener(m_pcs, l))
			m_pcs.addPropertyChangeListener(l);
    }
    
    /*
     * Checks whether the listener is already registered with the given support.
     */
	
	private static boolean containsPropertyChangeListener(PropertyChangeSupport pcs, PropertyChangeListener listener) {
	    if (pcs != null && listener != null) {
	    	PropertyChangeListener[] listeners = pcs.getPropertyChangeListeners();
	    	for (PropertyChangeListener eachListener : listeners)
	    		if (eachListener == listener) return true;
	    }
	    
	    return false;
	}

    /**
     * Remove listeners who want property changes
     */

    synchronized public void removePropertyChangeListener(PropertyChangeListener l)
    {
        if (m_pcs != null) m_pcs.removePropertyChangeListener(l);
    }

    /**
     * fire property change notifications for later processing by listeners.
     */

    public void firePropertyChange(String key, Object oldValue, Object newValue)
    {
        // Model listeners are notified before UI listeners. PropertyChangeSupport drops the event
        // when old and new values are non-null and equal; null for both always fires.
        if (m_pcs != null) m_pcs.firePropertyChange(key, oldValue, newValue);
        if (m_pcsUI != null) m_pcsUI.firePropertyChange(key, oldValue, newValue);
    }

    /*--------------------------------------------------------------------------
     *   Methods
     *--------------------------------------------------------------------------*/

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        String oldName = m_name;
        // name must be non-null, because new String(null) throws NullPointerException.
        m_name = new String(name);
        firePropertyChange(DF_WF_OBJECT_NAME, oldName, m_name);
    }

    public Object getPartner()
    {
        return m_partner;
    }

    public void setPartner(Object partner)
    {
        m_partner = partner;
    }
    
    /**
     * Gets the modelactivity for this process model.
     */
    public Object getModelObject()
    {
        return modelObject;
    }

    /**
     * sets modelactivity for this process model.
     */
    public void setModelObject(Object activity)
    {
        this.modelObject = activity;
    }

    /**
     * Gets the activityAdapter for this process model.
     */
    public IActivity getActivityAdapter()
    {
        return activityAdapter;
    }

    /**
     * Tests to make sure the objects are the same and values are identical.
     */
    public boolean equals(Object obj)
    {
        if (obj == this) { return true; }

        if (!(obj instanceof DfWorkflowObject)) { return false; }

        DfWorkflowObject compareObj = (DfWorkflowObject) obj;

        // Equality is by name alone; type, model object and partner are ignored. m_name must be
        // non-null on this side.
        return m_name.equals(compareObj.getName());
    }
    
    public int hashCode() {
    	// This uses only the name length, so objects that are equal by name hash alike. A name of
    	// "Task" gives 47 + (4 * 31 + 13) = 184.
    	return 47 + (m_name.length() * 31 + 13);
    }

    /**
     * Should be overridden by subclasses
     */
    public void copyTo(DfWorkflowObject ob)
    {
        ob.m_objectType = m_objectType;
        // The target shares this object's model listener support, so its events reach the same
        // listeners and carry this object as source. UI listeners, the model object and the
        // adapter are not copied.
        ob.m_pcs = m_pcs;
        ob.m_name = m_name;
        ob.m_partner = m_partner;
    }

    /**
     * Helper method for removal from the process model list. Objects that
     * own model related data structures should override.
     */
    public boolean removeFromProcess()
    {
        // Nothing owned at this level needs releasing, so removal always reports true here.
        return true;
    }

    /**
     * Overridden in subclasses to dump local attributes
     */
    public synchronized void dump(String indent)
    {
    }

    /**
     * @return the editor process
     */
    public DfEditorWorkflowProcess getEditorProcess()
    {
        return m_editorProcess;
    }

}
