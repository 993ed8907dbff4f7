package com.seldevia.bpd.editor.panel.mapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class extends the scroll pane and uses to connect rules
 * src and dest tree path with line
 */
@SuppressWarnings("serial")
class MapperScrollPane extends JScrollPane {
	
	Point m_start, m_end;
   
	List lines = new ArrayList();
    ArrayList folderLines = new ArrayList();
    ArrayList currentLines = new ArrayList();
    JTree tree;
    
    private final float HIGH_LIGHT_LINE_TICKNESS = (float) 1.5;
    private final float NORMAL_LINE_TICKNESS = (float) 0.8;
	
    MapperScrollPane(){
    	super();	    
        
    }
    MapperScrollPane(JComponent component, int vertScroolBarPolicy, int horizScrollBarPolicy ){
    	super(component,vertScroolBarPolicy,horizScrollBarPolicy);
    	// This constructor requires the viewport's first child to be a JTree. The other
    	// constructors leave tree null, so draw(List, ...) must not run before a tree is set, or
    	// populateCurrentRulePaths throws.
    	tree = (JTree) getViewport().getComponent(0);
    }
    
	MapperScrollPane( Point start, Point end){	
		m_start = start;
		m_end = end;		
	}
	
	/**
	 * add a tree path that repsent a folder that has link to an attribute
	 * @param folderPath a tree path that contains folder that has link to an attribute
	 */
	public void insertFolderPath( TreePath folderPath ){
	        // Duplicates are kept: each insert adds an entry, and one remove takes out only the
	        // first equal path.
	        folderLines.add(folderPath);
	        repaint();
	}

	/**
	 * remove a folder path from the tree that has link to an attribute
	 * @param folderPath a tree path that needs to be removed
	 */
	public void removeFolderPath( TreePath folderPath ){
		if(folderLines != null && !folderLines.isEmpty()){
			folderLines.remove(folderPath);
			repaint();
		}
	}
	
	public void draw(List aMarkerList, MappingRuleUI aMapintRuleUI) {
		
        if (lines == null)
            lines = new ArrayList();

        // The caller's list is kept by reference. Later changes to it show on the next paint, and
        // removeMappingMarker changes the caller's list too.
        lines = aMarkerList;        
        
        // iterate over all trees tree path the list
        // if the parent list contains a TreePath which is added in the list
        // we have to draw a line 
        
        populateCurrentRulePaths(aMapintRuleUI);  
        
        repaint();
    }

	public void draw(JTree aTree, List aMarkerList, MappingRuleUI aMapintRuleUI) {
		
        if (lines == null)
            lines = new ArrayList();

        lines = aMarkerList;
        tree = aTree;
        
        // iterate over all trees tree path the list
        // if the parent list contains a TreePath which is added in the list
        // we have to draw a line 
        
        populateCurrentRulePaths(aMapintRuleUI);  
        
        repaint();
    }

        private void populateCurrentRulePaths(MappingRuleUI aMapintRuleUI) {
    	// Cleared first so that every early return below leaves no highlight from a previous rule.
    	currentLines.clear();
        MappingMarkerUI destMarker;
        List srcMarkerList;
        Object obj;
        TreePath destPath,srcPath;
              
        if(aMapintRuleUI == null) return;  
        destMarker = aMapintRuleUI.getDestMarker();
        if(destMarker == null) return;
         
        destPath = destMarker.getM_path();
        if(destPath == null) return;

        // draw lines to the source paths if the tree is LEFT_TO_RIGHT
        if(tree.getComponentOrientation().isLeftToRight()) {
            srcMarkerList = aMapintRuleUI.getSrcMarkers();
            if(srcMarkerList == null) return;
                
            for(int j = 0; j < srcMarkerList.size(); j++){
                obj = srcMarkerList.get(j);
                if(obj instanceof MappingMarkerUI){
                    srcPath = ((MappingMarkerUI)obj).getM_path(); 	
                    if(srcPath != null)currentLines.add(srcPath);
                }
            }
        } else { // draw lines only to the destination path if the tree is RIGHT_TO_LEFT
            currentLines.add( destPath );
        }
    }
    
    /**
     * Shares the instance lock with paint, so drawing never overlaps another synchronized paint on
     * this pane.
     */
    private synchronized void drawLinesForTreePath (Graphics g, TreePath tp, boolean highlight) {
    	int horzShift = 0;
    	
        Point startPathPoint = findStartPointForPath(tp);
        if(startPathPoint == null) return;

        Graphics2D g2d;
        BasicStroke bs = null;
        
        // take care of bidi for left and right sides
        if(tree.getComponentOrientation().isLeftToRight()) {
        	// Left to right, the line runs past the pane's right edge and is clipped. For example,
        	// a row ending at x=120 in a 300-wide pane gives a line from 122 to 420.
        	horzShift = startPathPoint.x +  getWidth();
        } else {
        	horzShift = startPathPoint.x -  getWidth();
        }

        g2d = (Graphics2D)g;
        if ( highlight )
            bs = new BasicStroke( HIGH_LIGHT_LINE_TICKNESS);
        else
            bs = new BasicStroke(NORMAL_LINE_TICKNESS);
        
        g2d.setStroke( bs );

        // draw the line
        g2d.drawLine(startPathPoint.x + 2, startPathPoint.y + 3, horzShift, startPathPoint.y + 3);//second horizontal line
    }
    
    //draw is called and lines add to the list for llaop t draw
    //the paint method which is calling it is not mark synchronized
    //hence the participants complain of concurrent modification which
    //is there on the lines list
    //so we need to mark this method as synchronized
    //
    //TODO this needs to remodelled
    public synchronized void paint(Graphics g){
        // Lines are drawn after super.paint so they sit over the children. Gray lines come first,
        // then thick black current lines, then blue folder lines. An empty lines list also skips
        // the current and folder lines.
        super.paint(g);
        if(lines == null || lines.size() == 0) return;

        g.setColor(Color.GRAY.brighter());

        // we have to draw lines connecting the source to the destination tree path
        for( int i = 0; i < lines.size(); i++ ){
        	drawLinesForTreePath(g,(TreePath)lines.get(i), false/*Use the normal ticknexx of lines*/);
        }
        // TODO also attach a marker to display the link
           
         // draw the current line with a different color
        if(currentLines != null && currentLines.size() > 0){
            g.setColor(Color.black);
            for( int i = 0; i < currentLines.size(); i++ ) {
            	drawLinesForTreePath(g,(TreePath)currentLines.get(i), true /*Use thick lines*/);
            }
        }
        g.setColor(Color.GRAY.brighter()); 
        
        // draw lines connecting the folders that have attribute mapped to it
        if( folderLines != null && !folderLines.isEmpty() ){
        	g.setColor(Color.blue.brighter());
        	for( int i = 0; i < folderLines.size(); i++ ){
        		drawLinesForTreePath( g,(TreePath)folderLines.get(i), false/*Use the normal ticknexx of lines*/);
        	}
        }     
    }
    
    private synchronized Point findStartPointForPath(TreePath tp){
    	
    	if(tree == null) return null;
    	if(tp == null) return null;
    	
    	// A path under a collapsed parent has row -1, so getRowBounds returns null and no line is
    	// drawn for it.
    	int row = tree.getRowForPath(tp);
    	double scrollOffset = 0;
        Rectangle rect = tree.getRowBounds(row);
        if ( rect == null )
            return null;        
  
        //get the component above the tree
        Container tempTree = tree.getParent();
        
        //now take the gran ppa becuase the jsceollpane covers the tree
        Container parent = tempTree.getParent();

        // use the vertical scroll offset of the enclosing scroll pane
        if(parent instanceof JScrollPane) {
        	// checking is parent is a scrollpane
        	JScrollPane scroll = (JScrollPane) parent;
        	JScrollBar scrollBar = scroll.getVerticalScrollBar();
        	
        	// The offset follows the scrollbar, also while it is being dragged.
        	scrollOffset = scrollBar.getValue ();
        }
        
        // Mid-row y minus scroll, with integer halving. For example, y=200, height=20 and scroll
        // 150 give 200+10-150 = 60.
        double startPointY= rect.y + (rect.height/2) - scrollOffset;

        if(tree.getComponentOrientation().isLeftToRight()) {
        // start for the right part
            return( new Point (  rect.x + rect.width , (int)startPointY ) );
        } else {
        // start for the bidi
            return( new Point( rect.x, (int)startPointY));
        }

    }
    
    public void removeMappingMarker(MappingMarkerUI mMarker){
    	
    	// Removal matches by TreePath equality and drops only the first equal entry.
    	if(lines != null && !lines.isEmpty())
    		lines.remove(mMarker.getM_path());
    	repaint();
    }
}
