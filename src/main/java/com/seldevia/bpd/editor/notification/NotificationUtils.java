/*
 * Turns text with $-prefixed tokens into a pattern with numbered {n} placeholders. extractTokens
 * finds each unescaped $ and collects the token that starts there. replaceTokensWithPlaceHolders
 * then walks those tokens in order, copying the text between them with backslashes before $
 * removed.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bps.utils.StringUtils;

import java.util.ArrayList;

public class NotificationUtils
{
	private NotificationUtils()
	  {

	  }

	  public static String replaceTokensWithPlaceHolders(String s)
	  {
	    String[] tokens = extractTokens(s);
	    StringBuffer buffer = new StringBuffer();
	    int prevIndex = 0;
	    int tokenIndex = 0;
	    // Each occurrence gets its own number, even when the same token repeats: "$a and $a" gives
	    // "{0} and {1}".
	    for (int i = 0; i < tokens.length; i++)
	    {
	      tokenIndex = s.indexOf(tokens[i], prevIndex);
	      while (tokenIndex > 0 && s.charAt(tokenIndex - 1) == '\\')
	      {
	        tokenIndex = s.indexOf(tokens[i], tokenIndex + 1);
	      }
	      String temp = s.substring(prevIndex, tokenIndex);
	      // Drop the backslash of escaped $ signs
	      for(int k = 0; k < temp.length(); k++)
		{
		  char charTemp = temp.charAt(k);
		  if(charTemp == '\\' && temp.charAt(k+1) == '$')
		  {
		    continue;
		  }

		  buffer.append(charTemp);
		}

	      buffer.append("{");
	      buffer.append(i);
	      buffer.append("}");
	      prevIndex = tokenIndex + tokens[i].length();
	    }
	    // Example: "Cost \$5 for $name!" yields the single token "$name" and becomes "Cost $5 for
	    // {0}!".
	    String rest = s.substring(prevIndex);
	    for (int k = 0; k < rest.length(); k++)
	    {
	      char charRest = rest.charAt(k);
	      if (charRest == '\\' && k + 1 < rest.length() && rest.charAt(k + 1) == '$')
	      {
	        continue;
	      }
	      buffer.append(charRest);
	    }
	    return buffer.toString();
	  }


	  public static String[] extractTokens(String s)
	  {
	    if (s == null)
	    {
	      return new String[0];
	    }


	    int startIndex;
	    ArrayList list = new ArrayList();
	    int length = 0;
	    int start = 0;
	    char tokenChar = '$';
	    boolean finished = false;

	    do
	    {
	      startIndex = s.indexOf(tokenChar, start);
	      if (startIndex < 0)
	      {
		finished = true;
	      }
	      else if (startIndex > 0 && '\\' == s.charAt(startIndex - 1))
	      {
		// escaped - ignore this
		start = startIndex + 1;
	      }
	      else
	      {
		String token = extractToken(s, startIndex);
		if(!StringUtils.isEmpty(token))
		{
		  list.add(token);
		}
		// Resumes one character past the token's end, so the character right after a token is
		// never looked at as a token start.
		start = startIndex + 1 + token.length();
	      }

	    }
	    while (!finished && start < s.length());

	    return (String[])list.toArray(new String[list.size()]);
	  }

	  /**
	   * Returns the index of the last character in the run of c that directly follows end, or end
	   * itself when the next character is not c.
	   */
	  private static int skipCharacter(String s, int end, char c)
	  {
	    while (end + 1 < s.length()
		   && s.charAt(end + 1) == c)
	    {
	      end = end + 1;
	    }

	    return end;
	  }

	  /**
	   * A token is the $ plus the run of letters, digits and further $ signs after it, so "$a$b"
	   * comes back as one token.
	   */
	  private static String extractToken(String s, int start)
	  {
	    StringBuffer b = new StringBuffer();
	    b.append(s.charAt(start));
	    while(s.length() > start + 1)
	    {
	      Character c = s.charAt(start + 1);
	      if(Character.isLetter(c.charValue())
		|| Character.isDigit(c.charValue())
		|| c.charValue() == '$')
	      {
		b.append(c);
		start++;
	      }
	      else
	      {
		break;
	      }
	    }

	    return b.toString();
	  }

	  /**
	   * A negative secondIndex yields firstIndex; otherwise firstIndex wins only when it is
	   * positive and below secondIndex, so a firstIndex of 0 returns secondIndex.
	   */
	  private static int getSmallerIndex(int firstIndex, int secondIndex)
	  {
	    if (secondIndex < 0)
	    {
	      return firstIndex;
	    }
	    else
	    {
	      if (firstIndex > 0 && firstIndex < secondIndex)
	      {
		return firstIndex;
	      }
	      else
	      {
		return secondIndex;
	      }
	    }
	  }

}
