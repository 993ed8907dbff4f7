/*
 * Pairs a string with an integer index, set together by the constructor and read by getters.
 */
package com.seldevia.bpd.common;

class NodeTestInfo {
	String m_nodeTest;
	int m_index = -1 ;
	
	NodeTestInfo(String nodeTest, int index){
		m_index = index;
		m_nodeTest = nodeTest;
	}
	
	public int getIndex(){
		return m_index;
	}
	public String getNodeTest(){
		return m_nodeTest;
	}
}
