/*
 * Renders every node of the process data tree with one reused JLabel, choosing icon and text from
 * the type of the node's user object. Localized header labels and all icons are loaded once in the
 * constructor. Header nodes are recognized by comparing String user objects with those labels.
 * getTreeCellRendererComponent stores the selection state, and paintComponent reads it to paint
 * the background by hand.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.ProcessParameterNode;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer class of the tree nodes of the process panel tree.
 *
 */
public class ProcessDataPanelTreeRenderer extends JLabel
                                          implements TreeCellRenderer
{
    
    /**
     * Written on every render call and read by paintComponent to choose the selection colors.
     */
    boolean bSelected;
    Color BG_COLOR;
    Color FG_COLOR;
    /**
     * Taken from the tree's own focus state, not from the hasFocus argument passed to the render
     * call.
     */
    boolean hasFocus;
    ImageIcon boolImageIcon;
    ImageIcon numberImageIcon;
    ImageIcon strImageIcon;
    ImageIcon dateImageIcon;
    private javax.swing.ImageIcon m_packageImage;
    private javax.swing.ImageIcon m_ballImage;
    private javax.swing.ImageIcon m_rootImage;
    private javax.swing.ImageIcon m_folderImage;
    ImageIcon dataImageIcon;
    ImageIcon idImageIcon;
    private javax.swing.ImageIcon m_contentImage;
    
    /**
     * Header nodes are matched by string equality against these localized values, so the tree must
     * build them from the same resource keys.
     */
    private String processDataLabel;
    private String packagesLabel;
    private String pvarLabel;
    private String activitiesLabel;
    private String varsLabel;
    private String classvarsLabel;
    private String templatesLabel;
    
    public ProcessDataPanelTreeRenderer()
    {
        hasFocus = false;
        BG_COLOR = SystemColor.textHighlight;
        FG_COLOR = SystemColor.textHighlightText;
        // The font size comes from a resource string; a value that is not an integer makes
        // parseInt throw and construction fail.
        this.setFont(new Font(DfWorkflowEditor.getUnicodeFontName(),
                                             Font.PLAIN,
                                             Integer.
                                               parseInt(DfWorkflowEditor.
                                                  getResourceString("DF_WF_DEFAULT_FONT_SIZE"))));
        processDataLabel = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
        packagesLabel = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
        pvarLabel = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
        activitiesLabel = DfWorkflowEditor.getResourceString("DF_WF_ACTIVITIES_LABEL");
        varsLabel = DfWorkflowEditor.getResourceString("DF_WF_VARIABLES_LABEL");
        classvarsLabel = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");
        templatesLabel = DfWorkflowEditor.getResourceString("DF_WF_TEMPLATES_LABEL");

        // Each icon is read once from a classpath image, and the same ImageIcon instances are
        // shared by all rendered cells.
        java.awt.Image awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/synch_toc_nav.gif"));
        m_rootImage = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/boolean.gif"));
        boolImageIcon = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/123.gif"));
        numberImageIcon = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/string.gif"));
        strImageIcon = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/calendar.gif"));
        dateImageIcon = new javax.swing.ImageIcon(awtIcon);

        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/ball.gif"));
        m_ballImage = new javax.swing.ImageIcon(awtIcon);

        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/foldermapper.gif"));
        m_folderImage = new javax.swing.ImageIcon(awtIcon);

        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                getResource("/images/data.gif"));
        dataImageIcon = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                getResource("/images/ID.gif"));
        idImageIcon = new javax.swing.ImageIcon(awtIcon);
        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/content.gif"));
        m_contentImage = new javax.swing.ImageIcon(awtIcon);

        awtIcon = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().
                                               getResource("/images/package.gif"));
        m_packageImage = new javax.swing.ImageIcon(awtIcon);

        
    }//end Constructor
    
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
        // Find out which node we are rendering and get its value
        DefaultMutableTreeNode node = ( DefaultMutableTreeNode )value;
        // The first matching branch wins, so the String headers are tested before the node wrapper
        // types.
        Object dmtNodeObject = node.getUserObject();
        if (dmtNodeObject instanceof String && ((String)dmtNodeObject).equals(processDataLabel))
        {
            setIcon(this.m_rootImage);
            setText(processDataLabel);
        }
        else if ( (dmtNodeObject instanceof String) && (( (String)dmtNodeObject).equals(varsLabel) 
                                                     || ( (String)dmtNodeObject).equals(classvarsLabel)
                                                     || ( (String)dmtNodeObject).equals(pvarLabel)
                                                     || ( (String)dmtNodeObject).equals(packagesLabel)
                                                     || ( (String)dmtNodeObject).equals(activitiesLabel)))
        {
            String catDescr = (String) dmtNodeObject;
            setIcon( m_packageImage );
            setText( catDescr );
        }
        else if (dmtNodeObject instanceof String && ( (String)dmtNodeObject).equals(templatesLabel))
        {
            String catDescr = (String) dmtNodeObject;
            setIcon( m_folderImage );
            setText( catDescr );
        }
        else if (dmtNodeObject instanceof ProcessVariableNode)
        {
            ProcessVariableModel processVarmodel = ((ProcessVariableNode)dmtNodeObject).getProcessVarmodel();
            if (processVarmodel.isPrimitiveType())
            {
                setIcon(selectIconForType((IDfPrimitiveType)processVarmodel.getType()));
            }
            else
            {
                setIcon(this.m_ballImage);
            }
            setText(((ProcessVariableNode)dmtNodeObject).getProcessVarmodel().getName());
        }
        else if(dmtNodeObject instanceof ProcessParameterNode)
        {
            // The type is cast to IDfPrimitiveType without a check, so parameters are expected to
            // have primitive types.
            setIcon(selectIconForType((IDfPrimitiveType)((ProcessParameterNode)dmtNodeObject).getProcessParametermodel().getType()));
            setText(((ProcessParameterNode)dmtNodeObject).getProcessParametermodel().getName());
        }
        else if (dmtNodeObject instanceof PackageNode)
        {
            setIcon(m_ballImage);
            setText(((PackageNode)dmtNodeObject).getPackageHolder().getName());
        }
        else if (dmtNodeObject instanceof ActivityNode)
        {
            setIcon(m_ballImage);
            setText(((ActivityNode)dmtNodeObject).getActivityModel().getActivityName());
        }
        else if (dmtNodeObject instanceof SDTNode)
        {
            IDfStructuredDataType dmtStructuredDataType = ((SDTNode)dmtNodeObject).getSDT();
            setIcon( m_packageImage );
            String name = "";
            if (dmtStructuredDataType != null)
            {
                name = dmtStructuredDataType.getDisplayName();
                if (name == null || name.trim().length() == 0)
                {
                    name = dmtStructuredDataType.getName();
                }
            }
            setText( name );
        }
        else if (dmtNodeObject instanceof PDMCategoryNode)
        {
            String catDescr = ((PDMCategoryNode)dmtNodeObject).getCategoryName();
            // Only the tree root category gets the root icon; every nested category gets the ball
            // icon.
            if (node.isRoot())
            {
                setIcon( this.m_rootImage );
            }
            else
            {
                setIcon( m_ballImage );
            }
            setText( catDescr );
        }
        else if (dmtNodeObject instanceof SDTNameNode)
        {
            SDTNameNode sDTNameNode = (SDTNameNode)dmtNodeObject;
            setIcon( m_packageImage );
            String name = "";
            if (sDTNameNode != null )
            {
                name = sDTNameNode.getDisplayName();
                if (name == null || name.trim().length() == 0)
                {
                    name = sDTNameNode.getName();
                }
            }
            setText( name );
        }
        else if (dmtNodeObject instanceof UIGroupNode)
        {
            UIGroupNode uIGroupNode = (UIGroupNode)dmtNodeObject;
            setIcon(m_ballImage);
            setText(uIGroupNode.getGroupName());
        }
        else if (dmtNodeObject instanceof AttributeNode)
        {
            AttributeNode attrNode = (AttributeNode)dmtNodeObject;
            IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
            // The attribute's primitive type picks the icon, and the label falls back from the
            // display name to the name.
            setIcon( selectIconForType(attr.getType()) );
            String name = "";
            if (attrNode != null)
            {
                name = attr.getDisplayName();
                if (name == null || name.trim().length() == 0)
                {
                    name = attr.getName();
                }
            }
            setText( name );
        }
        else if (dmtNodeObject instanceof MappingParam)
        {
            MappingParam mappingParam = (MappingParam)dmtNodeObject;
            
            String name = mappingParam.getDisplayName();
            
            setIcon(selectIconForTypeInt(mappingParam.getType()));
            
            if (!leaf)
                setText( name + " (" + node.getChildCount() + ")");
            else
                setText( name );
        }
        
        // The same label is returned for every cell, so a node matching none of the branches above
        // keeps the icon and text from the previous render.
        this.bSelected = sel;
        this.setComponentOrientation(tree.getComponentOrientation());
        this.hasFocus = tree.hasFocus();
        return this;
    }
    
    // Maps the numeric type code of a mapping parameter to its icon.
    private ImageIcon selectIconForTypeInt(int intType)
    {
        // Codes 1 and 5 share the number icon; any code not listed here, such as 2, gets the
        // string icon.
        switch(intType)
        {
        case -2:
            return m_contentImage;
        case -1:
            return m_ballImage;
        case 0:
            return boolImageIcon;
        case 1:
        case 5:
            return numberImageIcon;
        case 3:
            return idImageIcon;
        case 4:
            return dateImageIcon;
        case 6:
            return dataImageIcon;
        default:
            return strImageIcon;
        }// end switch
    }
    
    
    /**
     * Boolean, date, and int or float get their own icons; every other type, including null, gets
     * the string icon.
     */
    private ImageIcon selectIconForType(IDfPrimitiveType type)
    {
        if (IDfPrimitiveType.BOOLEAN.equals(type))
        {
            return boolImageIcon;
        }
        else if (IDfPrimitiveType.DATE.equals(type))
        {
            return dateImageIcon;
        }
        else if (IDfPrimitiveType.INT.equals(type) || IDfPrimitiveType.FLOAT.equals(type))
        {
            return numberImageIcon;     
        }
        else
        {
            return strImageIcon;
        }
    }

    /**
     * As of Java 2 platform v1.2, background colors get ignored unless you ask the
     * component to paint, so override the paintComponent method and do this:
     */
    public void paintComponent(Graphics g)
    {
        // Selected cells get a highlight background with white text; all others get a white
        // background with the system text color.
        Color         bColor   = (bSelected) ? SystemColor.textHighlight  : Color.white;
        Color         fColor   = (bSelected) ? Color.white : SystemColor.textText;

        setForeground(fColor);
        g.setColor(bColor);
        // The background is filled before super.paintComponent draws the icon and text on top of
        // it.
        g.fillRect(0,0,getWidth()+10,getHeight()-1);
        super.paintComponent(g);
    }//end paintComponent
    
}
