package com.seldevia.bpd.editor;

import com.seldevia.util.FontManager;
import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * In an Asian locale every created component gets the locale's default font, keeping each
 * component's own style, e.g. a bold label stays bold.
 */
class JFDFormCreator implements BPMFormCreator
{
    private FormCreator creator;
    
    JFDFormCreator(String formFile)
        throws Exception
    {
        FormModel formModel = FormLoader.load(formFile);
        creator = new FormCreator(formModel);
    }
    
    /**
     * Both the form model and the classes it names are resolved through the given loader.
     */
    JFDFormCreator(String formFile, ClassLoader loader)
        throws Exception
    {
        FormModel formModel = FormLoader.load(formFile, loader);
        creator = new FormCreator(formModel, loader);
    }
    
    public Component getComponent(String name)
    {
    	 Component comp = creator.getComponent(name);
         if(comp!= null){
        	 // The name is set so that getName on the component matches its name in the form.
        	 comp.setName(name);
         }
         
         if(FontManager.isAsianLocale() && comp != null)
         {
         	assert(comp  != null);
         	// get font style used on this component.
         	int style = comp.getFont().getStyle();
         	
         	// use the standard Font of the Locale with that style.
         	Font localeFont = (FontManager.getDefaultFont()).deriveFont(style);
         	
    		comp.setFont(localeFont);
    		
          	// if this is a panel/container then recurse down to propagate the font update.
        	if(comp instanceof Container)
        		propagateFontToPanelObjects((Container) comp,localeFont);
         }
         
         assert(comp  != null);
         return comp;
    }
    
    /**
     * Every descendant component receives the font; containers are also walked
     * through. Null or empty parents are ignored.
     */
    private void propagateFontToPanelObjects(Container parent,Font f)
    {

    	if(parent == null) return;
    	
        Component[] members = parent.getComponents();  
        if(members == null || members.length==0) return;
        
        for(Component m: members){
	        	if(m instanceof Container){
	        		m.setFont(f);
	        		propagateFontToPanelObjects((Container)m,f);
        		}else{
        			m.setFont(f);
        		}	            	
 
        }
    }
    public void setEnabled(String[] cmpLst, boolean state)
    {
        if (cmpLst == null || cmpLst.length == 0) return;
        
        for (String s:cmpLst) {
        	setEnabled(s,state);
        }
        
    }
    
    /**
     * Labels are left as they are. A container is switched together with all its non-label
     * descendants. getComponent reapplies the locale font on each call.
     */
    public void setEnabled(String s, boolean state){
    	
        Component comp = getComponent(s);
        if (comp == null) return;
        if (comp instanceof JLabel) return; // no need to set the state of Labels
        
        if(comp instanceof Container){
        	setEnabled((Container)comp,state);
        	comp.setEnabled(state);
        }else{
        	comp.setEnabled(state);
        }
    }

    /**
     * Descendants are switched first, then each child container itself. Labels and everything
     * inside them are skipped.
     */
    public void setEnabled(Container parent, boolean state){
    	
    	if(parent == null) return;
    	
        Component[] members = parent.getComponents();  
        if(members == null || members.length==0) return;
        
        for(Component m: members){
            if (m instanceof JLabel) continue;

        		if(m instanceof Container){
        			setEnabled((Container)m,state);       		
        		}
            if(m!=null)
            	m.setEnabled(state);
 
        }
    }
    
    public JDialog createDialog(Window owner)
        throws Exception
    {
        JDialog dialog = creator.createDialog(owner);
        // Same font treatment as getComponent, applied to the whole dialog tree.
        if(FontManager.isAsianLocale())
        {
        	
        	// get font style used on this component.
        	int style = dialog.getFont().getStyle();

        	// use the standard Font of the Locale with that style.
        	Font localeFont = (FontManager.getDefaultFont()).deriveFont(style);        	

        	dialog.setFont(localeFont);    
        	System.err.println("CreateDialog: " + dialog.getTitle() + " : " + dialog.getFont());
        	
        	propagateFontToPanelObjects(dialog,localeFont);
        }
        
        return dialog;
    }
    
    public Window createWindow(Window owner)
        throws Exception
    {
        Window window = creator.createWindow(owner);
        // Same font treatment for the whole window tree.
        if(FontManager.isAsianLocale())
        {
        	
        	// get font style used on this component.
        	int style = window.getFont().getStyle();
        	
        	// use the standard Font of the Locale with that style.
        	Font localeFont = (FontManager.getDefaultFont()).deriveFont(style);        	

    		window.setFont(localeFont);        		

        	propagateFontToPanelObjects(window,localeFont);
        }
        return window ;
    }
    
    public JPanel createPanel()
        throws Exception
    {
    	
        JPanel panel = creator.createPanel();
        // Same font treatment for the whole panel tree.
        if(FontManager.isAsianLocale())
        {
           	// get font style used on this component.
        	int style = panel.getFont().getStyle();
        	
        	// use the standard Font of the Locale with that style.
        	Font localeFont = (FontManager.getDefaultFont()).deriveFont(style);        	           	        	

        	panel.setFont(localeFont);
        	
        	propagateFontToPanelObjects(panel,localeFont);
        }
        return panel;
    }
    
}
