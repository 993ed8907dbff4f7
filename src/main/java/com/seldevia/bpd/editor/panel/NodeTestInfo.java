/*
 * Holds an XPath-style node test string paired with an integer index.
 */
package com.seldevia.bpd.editor.panel;

class NodeTestInfo 
{
	int m_index = -1;
	String m_nodeTest;
	
	NodeTestInfo(String nodeTest, int index)
	{		
		m_index = index;
		m_nodeTest = nodeTest;
	}
	
	public int getIndex()
	{
		return m_index;
	}
	
	public String getNodeTest()
	{
		return m_nodeTest;
	}	
}
