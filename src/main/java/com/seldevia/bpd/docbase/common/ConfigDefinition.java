/*
 * Loads an XML config document into a DOM and reads its param elements by their id attribute,
 * returning their datatype or value, all params as a map, or the config element's version. Each
 * load resets state first, builds the DOM parser once per instance and reuses it, and collects
 * error and fatal-error text in m_parserError; a parse that throws is printed and rethrown. save
 * serializes the current document to a byte stream. The lookups by id return null or false without
 * a document, while getAllParams and getConfigVersion dereference m_doc directly and need one
 * loaded.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.fc.internal.xml.IXMLOutputFormat;
import com.seldevia.fc.internal.xml.IXMLSerializer;
import com.seldevia.fc.internal.xml.XMLUtilsFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Accessor for Config file.
 */
public class ConfigDefinition
{
    public static final String CONFIG_FILE_NAME = "bpmconfig";
    public static final String CONFIG_FILE_EXT = "xml";

    // Data type
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_ID = "id";
    public static final String TYPE_BOOLEAN  = "boolean";  // "0" = FALSE, "1" = TRUE
    public static final String TYPE_TIME  = "time";      // HH:MM 24 hour clock

    // Tags and Attributes
    public static final String TAG_CONFIG                = "config" ;
    public static final String ATTR_CONFIG_VERSION       = "version" ;

    public static final String TAG_PARAM                 = "param";
    public static final String ATTR_PARAMETER_ID         = "id";
    public static final String ATTR_PARAMETER_TYPE       = "datatype";
    public static final String ATTR_PARAMETER_VALUE      = "value";


    /**
     * Cleared by reset and after each successful load; isDirty reports it.
     */
    protected boolean m_isDirty = false;
    /**
     * Null after a load with no errors or fatal errors; otherwise each message followed by a
     * newline.
     */
    protected String m_parserError = null;
    protected DocumentBuilder m_parser = null;

    protected Document m_doc = null;

    protected String m_docEncoding = null;

    public ConfigDefinition()
    {
    }

    public boolean isDirty()
    {
        return m_isDirty;
    }

    /**
     * Clears the document, errors, dirty flag and encoding but keeps m_parser, so the parser and
     * its error handler survive across loads.
     */
    protected void reset()
    {
        m_doc = null;
        m_parserError = null;
        m_isDirty = false;
        m_docEncoding = null;
    }

    /**
      Current XML load parser error.
      @return the accumulated parser error messages if errors occurred; otherwise returns null.
    */
    public String getParserError()
    {
        return m_parserError;
    }

    /**
        Load specified input source into XML DOM document.
    */
    protected void load( InputSource source )
        throws Exception
    {
        // Resetting first means m_parserError holds only this load's messages and a failed parse
        // leaves m_doc null.
        reset();

        try
        {
            // First, load stream to DOM.
            if( m_parser == null )
            {
                // The parser and its handler are built only on this instance's first load; later
                // loads reuse them.
                m_parser = new XMLUtilsFactory().getParserFactory().getDOMParser(false);

                m_parser.setErrorHandler(
                    new ErrorHandler()
                    {
                        // Starts the text on the first message and appends each one with a
                        // newline, so errors A then B give "A\nB\n".
                        protected void addError( String errMessage )
                        {
                            if (m_parserError == null)
                            {
                                m_parserError = new String();
                            }

			    m_parserError += errMessage + "\n";
                        }

                        public void error( SAXParseException exception )
                        {
                            exception.printStackTrace();
                            addError( exception.getMessage() );
                        }

                        public void fatalError( SAXParseException exception )
                        {
                            exception.printStackTrace();
                            addError( exception.getMessage() );
                        }

                        // Warnings are printed but not recorded, so on their own they never make
                        // getParserError non-null.
                        public void warning( SAXParseException exception )
                        {
                            exception.printStackTrace();
                        }
                    }
                );
            }

            m_doc = m_parser.parse( source );
        }
        catch( Exception ex )
        {
            // The exception is printed and rethrown unchanged, so m_doc stays null from the reset
            // above.
            ex.printStackTrace();
            throw ( ex );
        }

        m_isDirty = false;
    } //load()


/**
  Document encoding.
*/
	public String getEncoding()
	{
		return m_docEncoding;
	}

	public String getJavaEncoding()
	{
		return null;
	}

    /**
        Load string content into XML DOM document.
    */
	public void load( String buff ) throws Exception
	{
		InputSource source = new InputSource( new StringReader( buff ) );
		load( source );
	}

	public void load( ByteArrayInputStream in ) throws Exception
	{
        // Reads up to 1000 bytes and then rewinds to the stream's mark, which is its start unless
        // mark was called, so the parser sees the content from that point.
        in.read(new byte[1000]);
        in.reset();
		InputSource source = new InputSource( in );
		load( source );
	}

    /**
      Save back to Byte Stream.
    */
	public ByteArrayOutputStream save()
	throws Exception	{
		 // Writes m_doc indented, with getEncoding() as the output encoding, into a new in-memory
		 // buffer that is returned to the caller.
		 XMLUtilsFactory factory = new XMLUtilsFactory();
		 IXMLOutputFormat out = factory.getXMLOutputFormat();

		 out.setEncoding( getEncoding() );
		 out.setIndenting(true);
		 out.setLineWidth(0);

		 ByteArrayOutputStream buff = new ByteArrayOutputStream();
		 IXMLSerializer serializer = factory.getXMLSerializer();
		 serializer.setOutputStream( buff );
		 serializer.setOutputFormat( out );

		 serializer.serialize( m_doc );

		 return buff;
	}

    protected Element getFirstItem( NodeList nodeList )
    {
        // Returns null for a null or empty list; otherwise casts the first node to Element, which
        // throws ClassCastException for another node type.
        if( nodeList==null || nodeList.getLength()==0 )
            return null;

        return (Element) nodeList.item(0);
    }

    // check if the paramName exists in the file
    public boolean isParamExists(String paramName)
    {
        // getElementsByTagName searches the whole document, so a param matches at any depth; the
        // id match is exact and case-sensitive, and a null paramName never matches.
        if (m_doc == null) return false;

        NodeList paramList = m_doc.getElementsByTagName(TAG_PARAM);

        if( paramList==null || paramList.getLength()==0 )
            return false;

        for( int i=0; i<paramList.getLength(); i++ )
        {
            // Itemize to get contents item (either container or real data content)
            Element paramEl = (Element) paramList.item(i);

            if(paramEl.getAttribute(ATTR_PARAMETER_ID).equals(paramName)) // param found
                return true;
        }

        return false;
    }

    // return the parameter type according to its ID, if the parameter with the ID is not in the doc, null is returned
    public String getParamType(String paramID)
    {
        String paramType;

        // Returns null when there is no document or no param with this id; otherwise the scan
        // below returns the datatype of the first param with the id, so a later duplicate is
        // ignored.
        if(!isParamExists(paramID)) return null;

        NodeList paramList = m_doc.getElementsByTagName(TAG_PARAM);

        if( paramList==null || paramList.getLength()==0 )
            return null;
        for( int i=0; i<paramList.getLength(); i++ )
        {
            // Itemize to get contents item (either container or real data content)
            Element paramEl = (Element) paramList.item(i);

            if(paramEl.getAttribute(ATTR_PARAMETER_ID).equals(paramID)) // param found
            {
               paramType = paramEl.getAttribute(ATTR_PARAMETER_TYPE);
               return  paramType;
            }
        }

        return null;

    }

    // return the parameter value according to its ID, if the parameter with the ID is not in the doc, null is returned
    public String getParamValue(String paramID)
    {
        String paramValue;

        // Same lookup as getParamType but for the value attribute; with duplicate ids the first
        // param in document order wins.
        if(!isParamExists(paramID)) return null;

        NodeList paramList = m_doc.getElementsByTagName(TAG_PARAM);

        if( paramList==null || paramList.getLength()==0 )
            return null;
        for( int i=0; i<paramList.getLength(); i++ )
        {
            // Itemize to get contents item (either container or real data content)
            Element paramEl = (Element) paramList.item(i);

            if(paramEl.getAttribute(ATTR_PARAMETER_ID).equals(paramID)) // param found
            {
               paramValue = paramEl.getAttribute(ATTR_PARAMETER_VALUE);
               return  paramValue;
            }
        }

        return null;

    }

    // return a map containing all the parameters in the config file: (Parameter ID, ConfigData) pairs
    public HashMap getAllParams()
    {
      // Maps each param id to a ConfigData holding its id, datatype and value. Returns null, not
      // an empty map, when there are no params. With duplicate ids the last param overwrites
      // earlier ones, the reverse of getParamValue.
      HashMap paramTable = new HashMap();
      NodeList paramList = m_doc.getElementsByTagName(TAG_PARAM);
      String id, type, value;

      if( paramList == null || paramList.getLength() == 0 )
        return null;

      for( int i=0; i< paramList.getLength(); i++)
      {
        Element paramElement = (Element) paramList.item(i);
        id = paramElement.getAttribute(ATTR_PARAMETER_ID);
         value = paramElement.getAttribute(ATTR_PARAMETER_VALUE);
        type = paramElement.getAttribute(ATTR_PARAMETER_TYPE);
        paramTable.put(id, new ConfigData(id, type, value));
       }

      return paramTable;
    }

    public String getConfigVersion()
    {
        String version;
        // Reads the version attribute of the first config element anywhere in the document, or
        // returns null if there is none.
        NodeList configList = m_doc.getElementsByTagName(TAG_CONFIG);

        if( configList == null || configList.getLength() == 0)
            return null;
            Element configElement = (Element) configList.item(0);
            version = configElement.getAttribute(ATTR_CONFIG_VERSION);
            return version;
    }

//    test purpose
    public void printFile(String fileName)
    {
        // Prints to standard error each param that is a direct child of a top-level node, with its
        // id, datatype and value, plus a separator after every child node checked; params nested
        // deeper are not printed.
        if( m_doc==null ) return;

        NodeList topList = m_doc.getChildNodes();

        if( topList==null || topList.getLength()==0 )
            return;

        for(int i=0; i<topList.getLength(); i++ )
        {
            // Itemize to get contents item (either container or real data content)
            Node topEl = topList.item(i);
            NodeList nodeList = topEl.getChildNodes();
            Element tempElement;
            String nodeName, myName;
            for(int j=0; j< nodeList.getLength(); j++)
            {
              Node node = nodeList.item(j);
              nodeName = node.getNodeName();
              if(nodeName.equals(TAG_PARAM))
              {
                tempElement = (Element) node;
                System.err.println("j: " +j+ "\t" +tempElement.getNodeName()+ " : "+ tempElement.getNodeValue());
                myName =tempElement.getAttribute(ATTR_PARAMETER_ID);
                String type = tempElement.getAttribute(ATTR_PARAMETER_TYPE);
                String v= tempElement.getAttribute(ATTR_PARAMETER_VALUE);
                System.err.println("ID: " +myName+ "\tType: " + type + "\tValue: " + v);
              }
              System.err.println("=============================================");
            }
        }
    }
}
