/*
 * Configures a timer module identified by a fixed module class name, storing recipients under
 * "notify_list" in the inherited string attributes. It also carries one package attribute and its
 * value. parsePkgAttribValueString reads the inherited hash and splits a key of the form
 * package.attribute[index] into fields; getPackageAttributeFinalString rebuilds that key and
 * setPkgAttrValue stores the value under it.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TimerCompleteTaskModuleConfigModel extends TimerModuleConfigModel implements Serializable {
	static final String PACKAGE_ATTRIBUTE_DELIM = ".";
	static final String repeat_index_start_char = "[";
	static final String repeat_index_end_char = "]";
	
	boolean m_attribRepeating = false;
    /**
     * Stays -5 until a key with a bracketed index is parsed or setRepeatingIndex is called.
     */
    int m_repeating_index = -5;
	
    public String m_packageName;
    public String m_attrName;
    
    String m_valueStr ;
    
	public static final String ATTR_TORECIPIENTS = "notify_list";

	public TimerCompleteTaskModuleConfigModel() {
		super();
	}

	public String getModuleName() {
		return "com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect";
	}
	
	public String getPerformerName() {
		return getRecipients();
	}

	
	public void parsePkgAttribValueString(){
		//parse the hashtable string
		Hashtable h = getStringHash();
		// Every key except the recipients key overwrites the same fields, so with several such
		// keys the last one enumerated wins.
		if(h != null && !h.isEmpty()){
			for(Enumeration e = h.keys();e.hasMoreElements();){
				String key = (String)e.nextElement();
				
				if(key.equals(ATTR_TORECIPIENTS))
					continue;
				m_valueStr = (String) h.get(key);									
			
				int repeatingStartIndex = -1;
				// For "pkg.amount[2]", "[" is at 10, the text from 11 up to the final character is
				// "2", so the index becomes 2 and the key becomes "pkg.amount". A key whose
				// bracket part is not a number throws NumberFormatException; a "[" at position 0
				// counts as not repeating.
				if((repeatingStartIndex = key.indexOf(repeat_index_start_char)) > 0){
		    		m_repeating_index = Integer.parseInt(key.substring(repeatingStartIndex + 1, key.length() - 1))	;
		    		key = key.substring(0, repeatingStartIndex);	
		    		m_attribRepeating = true;
		    	}else{
		    		m_attribRepeating = false;
		    	}		
				
				// The full key is stored first so it survives when parsePkgAttrStr cannot split
				// it.
				m_attrName = key;
				
				parsePkgAttrStr(m_attrName);
			}
		}									
	}
	
	public void parsePkgAttrStr(String iPkgStr){
		StringTokenizer st = new StringTokenizer(iPkgStr, PACKAGE_ATTRIBUTE_DELIM);
		// Only exactly two tokens are accepted: "pkg.amount" gives package "pkg" and attribute
		// "amount", while "a.b.c" leaves both fields unchanged.
		if(st != null && st.countTokens() == 2){
			m_packageName = st.nextToken();
			m_attrName = st.nextToken();
		}
	}
	
	/**
	 * Joins the recipients with commas, for example ["a","b"] gives "a,b"; an empty vector stores
	 * "".
	 */
	public void setRecipients(Vector recipients) {
		StringBuffer buffer = new StringBuffer(); 

		int s = recipients.size();
		String recp;
		for (int i = 0; i < s; i++) {
			recp = (String) recipients.elementAt(i);
			if(i != 0)
				buffer.append(",");
			buffer.append(recp);
		}

		setRecipients(buffer.toString());
	}

	public void setRecipients(String recipients) {
		setStringAttr(ATTR_TORECIPIENTS, recipients);
	}

	public String getRecipients() {
		return getStringAttr(ATTR_TORECIPIENTS);
	}

	public String getPackageName() {
		return m_packageName;
	}

	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	public String getAttrName() {
		return m_attrName;
	}

	public void setAttrName(String attrName) {
		m_attrName = attrName;
	}
	
	
	
	public boolean isAttribRepeating() {
		return m_attribRepeating;
	}

	public void setAttribRepeating(boolean attribRepeating) {
		m_attribRepeating = attribRepeating;
	}

	public int getRepeatingIndex() {
		return m_repeating_index;
	}

	public void setRepeatingIndex(int repeating_index) {
		m_repeating_index = repeating_index;
	}

	public String getPackageAttribute(){
		return m_attrName;
	}
	
	/**
	 * Rebuilds the key that parsing split, for example "pkg", "amount" and repeating index 2 give
	 * "pkg.amount[2]"; an unset package name appears as "null".
	 */
	public String getPackageAttributeFinalString(){
		StringBuffer pkgAttr = new StringBuffer();
		//get the package Name
		pkgAttr.append(m_packageName + PACKAGE_ATTRIBUTE_DELIM + m_attrName);
		
		//if repeating then append the repeating index
		if(isAttribRepeating()){
			pkgAttr.append(repeat_index_start_char);
			pkgAttr.append(m_repeating_index);
			pkgAttr.append(repeat_index_end_char);
		}
		
		return pkgAttr.toString();
	}
	
	public void setPkgAttrValue(){
		setStringAttr(getPackageAttributeFinalString()
				,getValueStr());
	}
	
	public String getValueStr(){
		return m_valueStr;
	}
	
	public void setValueStr(String valueStr){
		m_valueStr = valueStr;
	}
	
}
