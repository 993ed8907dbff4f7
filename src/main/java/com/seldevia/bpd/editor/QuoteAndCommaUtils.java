/*
 * Converts between a list of user names and one string of single-quoted names. Joining wraps each
 * name in quotes and separates them with a comma and a space. Parsing tokenizes the string and
 * keeps only the single-quoted tokens, so commas between them are skipped.
 */
package com.seldevia.bpd.editor;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuoteAndCommaUtils {

    /**
     * For ["a", "b"] the result is "'a', 'b'"; no delimiter follows the last name, and null gives
     * an empty string.
     */
    public static String quoteAndCommaSeparateUserNames(List<String> users) {
        String delimiter = ", ";

        if (users == null) {
            return "";
        }

        StringBuilder retval = new StringBuilder();
        Iterator iter = users.iterator();
        int cnt = 0;
        while (iter.hasNext())
        {
            Object ob = iter.next();
            retval.append(QuoteAndCommaUtils.quoteUser((String) ob));

            if (cnt < (users.size() - 1)) {
                retval.append(delimiter);
            }
            cnt++;
        }

        return retval.toString();
    }

    // The string users should hold single-quoted user names, e.g.
    //
    // 'user1' 'user2' 'user3'
    //
    // These will be returned as a List.

    public static List<String> getCommaSeparatedUsersAsList(String users) throws IOException {
        StreamTokenizer st;

        st = new StreamTokenizer(new StringReader(users));
        st.quoteChar('\'');

        List<String> retval = new ArrayList<String>();

        // Only tokens whose type is the single quote are kept, so bare words, numbers, commas and
        // double-quoted text are dropped; "'a', 'b'" yields [a, b].
        while (st.nextToken() != StreamTokenizer.TT_EOF)
        {
            switch (st.ttype)
            {
            case '\'':
            {
                retval.add(st.sval);
                break;
            }
            }
        }

        return retval;
    }

    // Places single quotes
    // around a string.
    //
    // Private functions.
    private static String quoteUser(String user)
    {
        return "'" + user + "'";
    }
}
