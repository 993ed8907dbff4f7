package com.seldevia.bpd.docbase.common;

/**
 * Helper object to store row from DocBase config file.
 */
class ConfigData
{
	public String m_configParamName = null;
	public String m_configParamType = null;
	public String m_configParamValue = null;

	ConfigData( String name, String type, String value )
	{
		m_configParamName = name;
		m_configParamType = type;
		m_configParamValue = value;
	}
}
