/*
 * Builds a server request URL from the applet's parameters and sends the browser to it. exitApplet
 * creates a handler and calls initConfiguration, which reads the request id, action URL, control
 * handler and success handler, resolving a relative action URL against the code base.
 * postServerEvent then checks that these values are present, drops any query from the action URL,
 * and appends the fixed parameter names with their values and a timestamp. redirect hands the
 * finished URL to the applet context. encode percent-encodes a string form-style, using a shared
 * static UTF-8 writer and a 256-entry table of characters that are copied as they are.
 */
package com.seldevia.bpd.editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Handler redirect requests to server.
 *
 */
public class AppletHandler
{
   /**
    * Posts the success handler as the action with no name or value, so the handler-args parameter
    * goes out empty; it throws IllegalStateException if the applet lacks the request id, handler
    * or action parameters.
    */
   public static void exitApplet(JApplet s_appletViewer)
   {
      AppletHandler appletHandler = new AppletHandler();
      appletHandler.initConfiguration(s_appletViewer);
      appletHandler.postServerEvent(appletHandler.m_strSuccessHandler, null, null);
   }

   public static final String DEFAULT_SUCCESS_HANDLER_NAME = "onComponentReturn";

   public static final String SUCCESS_HANDLER_PARAM = "successHandler";
   public static final String HANDLER_PARAM = "handler";
   public static final String REQUEST_ID_PARAM = "requestId";
   public static final String ACTION_PARAM = "action";
   public static final String REQUEST_ID = "__dmfRequestId";
   public static final String HANDLER = "__dmfHandler";
   public static final String HANDLER_ARGS = "__dmfHandlerArgs";
   public static final String ACTION = "__dmfAction";

   private String m_strRequestId = null;
   private String m_strControlHandler = null;
   private String m_strActionUrl = null;
   private String m_strSuccessHandler = null;
   private String m_strHostName = null;
   private JApplet m_applet = null;

   protected void initConfiguration(JApplet applet)
   {
      this.m_applet = applet;
      this.m_strHostName = m_applet.getCodeBase().getHost().toLowerCase();
      String strRequestId = this.m_applet.getParameter(REQUEST_ID_PARAM);
      // An empty parameter counts as absent and leaves the field null, so postServerEvent rejects
      // it later instead of sending an empty value.
      if (strRequestId != null && strRequestId.length() > 0)
         this.m_strRequestId = strRequestId;
      String strActionUrl = this.m_applet.getParameter(ACTION_PARAM);
      if (strActionUrl != null && strActionUrl.length() > 0)
         this.m_strActionUrl = strActionUrl;
      // Only action URLs that don't start with http: or https: (matched case-sensitively) are
      // rewritten; absolute ones are kept as given.
      if ((this.m_strActionUrl != null) && !this.m_strActionUrl.startsWith("http:") && !this.m_strActionUrl.startsWith("https:"))
      {
         try
         {
            if (this.m_strActionUrl.charAt(0) != '/')
               this.m_strActionUrl = "/" + this.m_strActionUrl;

            // If the URL constructor throws, the catch below keeps m_strActionUrl as the
            // slash-prefixed relative path.
            URL url = new URL(this.m_applet.getCodeBase(), this.m_strActionUrl);

            this.m_strActionUrl = url.toExternalForm();
         }
         catch (Exception ex)
         {
            // do nothing.
         }
      }
      String strControlHandler = this.m_applet.getParameter(HANDLER_PARAM);
      if (strControlHandler != null && strControlHandler.length() > 0)
         this.m_strControlHandler = strControlHandler;

      // Without this parameter the default name is used, so m_strSuccessHandler is never null once
      // initConfiguration returns.
      String strReturnHandler = this.m_applet.getParameter(SUCCESS_HANDLER_PARAM);
      if (strReturnHandler != null && strReturnHandler.length() > 0)
         this.m_strSuccessHandler = strReturnHandler;
      else
         this.m_strSuccessHandler = DEFAULT_SUCCESS_HANDLER_NAME;
   }

   private void postServerEvent(final String strMethodHandler, final String strName, final String strValue)
   {
      if (this.m_strRequestId == null || this.m_strRequestId.length() == 0)
         throw new IllegalStateException("Request Id must be specified to post a server event");

      if (this.m_strControlHandler == null || this.m_strControlHandler.length() == 0)
         throw new IllegalStateException("Control handler must be specified to post a server event");

      if (this.m_strActionUrl == null || this.m_strActionUrl.length() == 0)
         throw new IllegalStateException("Action URL must be specified to post a server event");

      if (strMethodHandler == null || strMethodHandler.length() == 0)
         throw new IllegalStateException("Method handler must be specified to post a server event");

      String strActUrl = this.m_strActionUrl;
      // gets rid of the query : ?xyz=abc
      // this also takes care of URL encoded query : %3fxyz=abc
      int q = strActUrl.indexOf("?");
      // A literal '?' takes priority; the encoded form "%3f" is searched for only when there is
      // none, and the search is case-insensitive through toLowerCase.
      if (q != -1)
         strActUrl = strActUrl.substring(0, q);
      else
      {
         int qe = strActUrl.toLowerCase().indexOf("%3f");
         if (qe != -1)
            strActUrl = strActUrl.substring(0, qe);
      }

      StringBuffer strRequest = new StringBuffer(strActUrl);
      strRequest.append("?");
      strRequest.append(REQUEST_ID);
      strRequest.append("=");
      strRequest.append(this.m_strRequestId);
      strRequest.append("&");
      strRequest.append(HANDLER);
      strRequest.append("=");
      strRequest.append(this.m_strControlHandler);
      strRequest.append("&");
      strRequest.append(ACTION);
      strRequest.append("=");
      strRequest.append(strMethodHandler);
      strRequest.append("&");
      strRequest.append(HANDLER_ARGS);
      strRequest.append("=");

      // handler arguments are passed URL encoded as name=value
      if (strName != null && strName.length() > 0 && strValue != null && strValue.length() > 0)
      {
         String strParams = new StringBuffer(strName + "=" + strValue).toString();
         strParams = encode(strParams);
         strRequest.append(strParams);
      }
      // this adds the time stamp
      strRequest.append("&Reload=").append(System.currentTimeMillis());

      this.redirect(strRequest.toString());
   }

   /**
    * A malformed URL is rethrown as an IllegalArgumentException without a message; "_self"
    * replaces the document in the applet's own frame.
    */
   protected void redirect(final String strRequest)
   {
      if (strRequest == null || strRequest.length() == 0)
         throw new IllegalArgumentException();

      try
      {
         URL url = new URL(strRequest);
         this.m_applet.getAppletContext().showDocument(url, "_self");
      }
      catch (MalformedURLException err)
      {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Shared by every encode call: each character outside the table is written through m_bwriter
    * into this buffer, read back as bytes and then cleared.
    */
   private static ByteArrayOutputStream m_bbuf = new ByteArrayOutputStream(10);
   private static OutputStreamWriter m_bwriter = null;
   private static boolean[] m_bNoEncode = null;
   private static final int caseDiff = ('a' - 'A');

   static
   {
      try
      {
         // If the UTF8 charset is not available, the writer falls back to the platform default
         // encoding.
         m_bwriter = new OutputStreamWriter(m_bbuf, "UTF8");
      }
      catch (UnsupportedEncodingException e)
      {
         m_bwriter = new OutputStreamWriter(m_bbuf);
      }

      // init the no-encode list
      m_bNoEncode = new boolean[256];

      for (int i = 'a'; i <= 'z'; i++)
         m_bNoEncode[i] = true;

      for (int i = 'A'; i <= 'Z'; i++)
         m_bNoEncode[i] = true;

      for (int i = '0'; i <= '9'; i++)
         m_bNoEncode[i] = true;

      // added few more characters which should not be encoded
      m_bNoEncode['$'] = true;
      m_bNoEncode['-'] = true;
      m_bNoEncode['_'] = true;
      m_bNoEncode['.'] = true;
      m_bNoEncode['+'] = true;
      m_bNoEncode['!'] = true;
      m_bNoEncode['*'] = true;
      m_bNoEncode['\''] = true;
      m_bNoEncode['('] = true;
      m_bNoEncode[')'] = true;
      // Space is marked as pass-through only so that encode can turn it into '+', the
      // form-encoding convention.
      m_bNoEncode[' '] = true;
   }

   /**
    * Worked example: "a b=é" becomes "a+b%3D%C3%A9", because é has the two UTF-8 bytes C3 A9. The
    * c < 256 guard keeps the table index in range, and every char of 256 or above goes through the
    * writer. A null str throws on str.length().
    */
   public static String encode(String str)
   {
      StringBuffer strbuf = new StringBuffer(str.length() + 16);
      char c;

      for (int i = 0; i < str.length(); ++i)
      {
         c = str.charAt(i);
         if (c < 256 && m_bNoEncode[c])
         {
            if (c == ' ')
               c = '+';

            strbuf.append(c);
         }
         else
         {
            byte ba[];
            try
            {
               m_bwriter.write(c);
               m_bwriter.flush();
            }
            catch (IOException e)
            {
               // On a write error the partial bytes are discarded and the character is left out of
               // the result.
               m_bbuf.reset();
               continue;
            }
            ba = m_bbuf.toByteArray();
            for (int j = 0; j < ba.length; ++j)
            {
               strbuf.append('%');
               // The high nibble comes first and the mask removes sign extension: byte 0xC3 is
               // -61, >>4 gives -4, &0xF gives 12, and forDigit returns 'c', which is then raised
               // to 'C'.
               char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
               // converting to use uppercase letter as part of the hex value if ch is a letter.
               if (Character.isLetter(ch))
               {
                  // caseDiff is 32, so only the letters a to f change case; digits skip this
                  // branch.
                  ch -= caseDiff;
               }
               strbuf.append(ch);
               ch = Character.forDigit(ba[j] & 0xF, 16);
               if (Character.isLetter(ch))
               {
                  ch -= caseDiff;
               }
               strbuf.append(ch);
            }
            // Clearing here keeps the next character's bytes from being emitted together with this
            // one's.
            m_bbuf.reset();
         }
      }
      return strbuf.toString();
   }
   
}
