/*
 * MappingMarkerUI built from the same arguments but drawn with a blue line.
 */
package com.seldevia.bpd.editor.panel.mapper;

import java.awt.Color;

import javax.swing.tree.TreePath;

class ComboMarker extends MappingMarkerUI
{
   ComboMarker (double d, TreePath tp)
   {
      super(d, tp);
      setLineColor (Color.blue);
   }   
}
