package com.seldevia.bpd.editor.wqskills;

import com.seldevia.bpd.editor.panel.AbstractActivityPanel;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.fc.client.IDfModule;

import java.util.Map;

import javax.swing.JTree;

/**
 * Activity panel whose getters all return null except getTitle: no configuration panel, no input
 * tree and no output tree.
 */
public class WQSkillsActivityPanel extends AbstractActivityPanel implements IDfModule
{
	// Constructor
	public WQSkillsActivityPanel()
	{
	} /* end WQSkillsActivityPanel */

	/**
	 * This activity provides no service Configuration panel
	 * 
	 * @return null
	 */
	public ServiceConfigurationPanel getServiceConfigurationPanel(Map configParams, boolean readOnly)
	{
		return null;
	} /* end getServiceConfigurationPanel */

	public JTree getInputJTree()
	{
		return null;
	} /* end getInputJTree */

	public JTree getOutputJTree()
	{
		return null;
	} /* end getOutputJTree */

	public String getTitle()
	{
		return "WQ Skills Mapping";
	} /* end getTitle */
}/* end WQSkillsActivityPanel */
