package com.seldevia.bpd.common;

import com.seldevia.bps.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

/**
 * class used to parse the Task name and extract the tockens inside {}
 * e.g "SLTest Task {name}" extracts the token "name" and create crate the tockens
 * required for replacing.
 */
public class TaskNameTokenizer
{

    /**
     * Both groups are reluctant. Group 1 is the text before a "{" and group 2 runs to the first
     * "}", so "{a{b}}" gives the token "a{b" followed by a trailing "}".
     */
    private static Pattern taskNamePattern = Pattern.compile("(.*?)\\{(.*?)\\}");
	
	private static Pattern dmParamPattern = Pattern.compile("(.*?)\\<dmp\\:param\\>(.*?)\\</dmp\\:param\\>");
    /**
     * Always the brace pattern; the one-argument constructor has no other choice.
     */
    private static Pattern pattern = taskNamePattern;
    /**
     * These lists run in parallel: entry i holds the text before token i and token i itself. Every
     * add keeps the two lists the same size.
     */
    private List<String> strOutsideBrackets = new ArrayList<String>();
	private List<String> strWithInBrackets = new ArrayList<String>();
	
	public final static int DMPARAM_PATTERN = 2 ;
	public final static int TASK_NAME__PATTERN = 1 ;

    int patternIndidcator = TASK_NAME__PATTERN;
    
    /**
     * Constructor
     *
     * @param taskName the name of the task we want to tokenize
     */
    public TaskNameTokenizer(String taskName)
    {
        Matcher matcher = pattern.matcher(taskName);
        int lastEnd = -1;
		
		// Check if the pattern has any tokens to extract 
		while (matcher.find()){
	    strOutsideBrackets.add(matcher.group(1));
	    strWithInBrackets.add(matcher.group(2));
	    lastEnd = matcher.end();
	}
		
		//Check for boundary conditions
		if (lastEnd == -1)
		{
			
			//If no tokens are extracted, then add it to Outside bracket collection.
		strOutsideBrackets.add(taskName);
		// An empty token marks a segment with nothing to put in braces. toString skips empty
		// tokens, so "a{}b" comes back as "ab".
		strWithInBrackets.add("");
		}else
		if (lastEnd < taskName.length())
		{
			//Trailing string
			strOutsideBrackets.add(taskName.substring(lastEnd));
			// Trailing text gets an empty token to keep the lists aligned. "{x}tail" gives outside
			// ["", "tail"] and within ["x", ""].
			strWithInBrackets.add("");
		}
		
	}
    
    /**
     * overloaded constructor allowing additional types of input for parsing.
     * 
     * @param text the text to tokenize
     * @param patternType - TASK_NAME__PATTERN or DMPARAM_PATTERN
     */
    public TaskNameTokenizer(String text, int patternType)
    {

        Pattern activePattern = pattern;
        // Any patternType other than DMPARAM_PATTERN falls back to the brace pattern.
        if ( patternType == DMPARAM_PATTERN )
        	activePattern = dmParamPattern ; 
    
        Matcher matcher = activePattern.matcher(text);
        
        int lastEnd = -1;
        // Check if the pattern has any tokens to extract 
		while (matcher.find()){
	    strOutsideBrackets.add(matcher.group(1));
	    strWithInBrackets.add(matcher.group(2));
	    lastEnd = matcher.end();
		}
		
		//Check for boundary conditions
		if (lastEnd == -1)
		{
			//If no tokens are extracted, then add it to Outside bracket collection.
		strOutsideBrackets.add(text);
		strWithInBrackets.add("");
		}else
		if (lastEnd < text.length())
		{
			//Trailing string
			strOutsideBrackets.add(text.substring(lastEnd));
			strWithInBrackets.add("");
		}
    }
    
	/*
	 * Replaces the extracted tokens - strings inside {}-s after parsing with the input. 
	 */
	public void replaceStringInBrackets(String stringInBrackets, String inputString)
	{
		// Without this return the recursion would never end, because the replaced entry would
		// still match.
		if (stringInBrackets.equals(inputString))
			return;
		
		boolean isUpdateSuccess = false;
		
		if (strWithInBrackets.contains(stringInBrackets))
		{
			String[] toArray = strWithInBrackets.toArray(new String[0]);
			for (int i = 0; i < toArray.length; i++) 
			{
				if (toArray[i].equals(stringInBrackets))
				{
					// Only the first match is replaced on each call. Recursion repeats until none
					// is left, so n occurrences take n+1 calls.
					strWithInBrackets.remove(i);
					strWithInBrackets.add(i, inputString);
					isUpdateSuccess = true;
					break;
				}
			}
			
		}
		if (isUpdateSuccess)
		{
			replaceStringInBrackets(stringInBrackets, inputString); // handling if the value exists in multiple occurrence
		}
		
	}
	
    /**
     * @return List returns a List of tokens like dmi_package.r_object_id 
     * for an input like "specialtext{dmi_package.r_object_id}"
     * 
     */
	public  List<String> getAllTokens()
	{
		List<String> result = new ArrayList<String>();
		for (Iterator<String> iterator = strWithInBrackets.iterator(); iterator.hasNext();) 
		{
			String tokens = iterator.next();
			// Empty entries are only placeholders and are left out.
			if (!StringUtils.isEmpty(tokens))
			{
				result.add(tokens);
			}
		}
		return result;
	}

	/**
	 * The HashSet does not keep token order.
	 */
	public Set<String> getAllUniqueTokens()
    {
        Set<String> uniqueTokens = new HashSet<String>();
        Collection<String> allTokens = getAllTokens();
        for (String token : allTokens)
        {
            if (!uniqueTokens.contains(token))
            {
                uniqueTokens.add(token);
            }
        }
        return uniqueTokens;
    }

    /**
	 * Self-checks of the tokenizer.
	 */
	public static void main(String[] args) 
	{
	// junit Assert throws on the first failed check.
	TaskNameTokenizer tokenizer = new TaskNameTokenizer("nospecialtext");
	Assert.assertEquals("size",0,tokenizer.getAllTokens().size());
	Assert.assertEquals("value","nospecialtext",tokenizer.toString());
	
	TaskNameTokenizer tokenizer1 = new TaskNameTokenizer("specialtext{dmi_package.r_object_id}");
	tokenizer1.replaceStringInBrackets("dmi_package.r_object_id","qqq");
	Assert.assertEquals("size",1,tokenizer1.getAllTokens().size());
	Assert.assertEquals("value","specialtext{qqq}",tokenizer1.toString());
	
	TaskNameTokenizer tokenizer2 = new TaskNameTokenizer("{dmi_package.r_object_id}");
	tokenizer2.replaceStringInBrackets("dmi_package.r_object_id","qqq");
	Assert.assertEquals("size",1,tokenizer2.getAllTokens().size());
	Assert.assertEquals("value","{qqq}",tokenizer2.toString());


	TaskNameTokenizer tokenizer3 = new TaskNameTokenizer("{dmi_package.r_object_id}specialtext");
	tokenizer3.replaceStringInBrackets("dmi_package.r_object_id","qqq");
	Assert.assertEquals("size",1,tokenizer3.getAllTokens().size());
	Assert.assertEquals("value","{qqq}specialtext",tokenizer3.toString());

	TaskNameTokenizer tokenizer4 = new TaskNameTokenizer("{dmi_package.r_object_id}");
	tokenizer4.replaceStringInBrackets("dmi_package.r_object_id","qqq");
	Assert.assertEquals("size",1,tokenizer4.getAllTokens().size());
	Assert.assertEquals("value","{qqq}",tokenizer4.toString());
	
	TaskNameTokenizer tokenizer5 = new TaskNameTokenizer("");
	Assert.assertEquals("size",0,tokenizer5.getAllTokens().size());
	Assert.assertEquals("value","",tokenizer5.toString());
	
	// getAllTokens keeps repeats, so the repeated token is counted twice among the 5.
	TaskNameTokenizer tokenizer6 = new TaskNameTokenizer("jhgasjd gds jfhg jhgdsjh g{dm_workflow.r_act_errorno} vmnvmvnbm {dmi_package.i_package_order} vbmvnmvbn {dmi_package.i_package_order} ccfgjh {Var0} vbmnvbmn cvn {BAM.Department}.");
	tokenizer6.replaceStringInBrackets("dm_workflow.r_act_errorno","aaa");
	tokenizer6.replaceStringInBrackets("dmi_package.i_package_order","bbb");
	tokenizer6.replaceStringInBrackets("Var0","ccc");
	tokenizer6.replaceStringInBrackets("BAM.Department", "ddd");
	Assert.assertEquals("size",5,tokenizer6.getAllTokens().size());
	Assert.assertEquals("value","jhgasjd gds jfhg jhgdsjh g{aaa} vmnvmvnbm {bbb} vbmvnmvbn {bbb} ccfgjh {ccc} vbmnvbmn cvn {ddd}.",tokenizer6.toString());
	
	//Test case for "dmp:param" extraction
	Assert.assertEquals(new TaskNameTokenizer(
			"<dmp:param>doc.name</dmp:param>dfgdfg dfdf <dmp:param>Var0</dmp:param>",2).getAllTokens().size(),2);
	

}

/**
 * Outputs the string with the replaced tokens
 */
    public String toString()
    {
        StringBuilder strBuffer = new StringBuilder();
        for (int i = 0; i < strOutsideBrackets.size(); i++) 
        {
			strBuffer.append(strOutsideBrackets.get(i));
			// Tokens are always written back in braces, even when parsed with DMPARAM_PATTERN, so
			// "<dmp:param>x</dmp:param>" becomes "{x}".
			if (!StringUtils.isEmpty(strWithInBrackets.get(i)))
					strBuffer.append("{").append(strWithInBrackets.get(i)).append("}");

		}  
        return strBuffer.toString();
        
    }

}
