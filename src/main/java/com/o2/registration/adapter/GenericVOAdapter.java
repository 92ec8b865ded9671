/*
 * Base class for converting value objects to XML and back. The constructor reads parser settings
 * from a Properties object and builds a DOM DocumentBuilder plus a SAX XMLReader whose content
 * handler is this object, so SAX events go to subclass overrides of DefaultHandler. Helpers write
 * optional attributes and child elements into doc and format or parse dates with one configured
 * pattern. doc is never assigned in this class, so it must be set before appendNewSimpleElement
 * runs. nodeWalk turns a DOM tree back into XML text by recursing through elements, attributes and
 * text.
 */
package com.o2.registration.adapter;

import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.XmlCleaner;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts Generic Value Objects to XML & back again using SAX & DOM
 * **/

public class GenericVOAdapter extends  DefaultHandler {

    protected XMLReader xmlReader;
    protected Stack saxStack;
    protected String xmlDateFormat;
    protected DocumentBuilder docBuilder;
    protected Document doc;
    protected Properties props;

    /**
     * props must hold schemaValidation, because calling equals on a missing value throws
     * NullPointerException, and it also supplies saxValidationId, useSaxValidation, xmlDateFormat
     * and, when validation is on, the schema keys.
     */
    public GenericVOAdapter(Properties props) throws SAXException, ParserConfigurationException {
       this.props = props;
       
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       // Without coalescing, CDATA sections stay separate nodes, which nodeWalk later skips.
       dbf.setCoalescing(false);
       dbf.setExpandEntityReferences(false);
       // Do not resolve external entities in parsed documents
       dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
       dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       dbf.setIgnoringComments(true);
       // JAXP only drops element-content whitespace when the document is validated, so this has an
       // effect only with schemaValidation on.
       dbf.setIgnoringElementContentWhitespace(true);
       dbf.setNamespaceAware(true);

       dbf.setValidating(false);
       // Schema validation needs a parser that supports the JAXP schema attributes
       if(props.getProperty("schemaValidation").equals("on")){
	      try{
		 dbf.setValidating(true);
	         // Attribute names and values come from props, and an IllegalArgumentException means
	         // the parser rejects them.
	         dbf.setAttribute(props.getProperty("jaxpSchemaLanguage"), props.getProperty("w3cXmlSchema"));
        	 dbf.setAttribute(props.getProperty("jaxpSchemaSource"), new File(props.getProperty("schemaSource")));
	      }catch(IllegalArgumentException iae){
		try {
	            PropertyConfigurator config = null;
                    // Each failed attribute reconfigures log4j from /log.properties, and any
                    // failure while logging is ignored so that construction carries on.
                    Properties p = PropertyLoader.getProperties("/log.properties");
                    PropertyConfigurator.configure(p);
                    Logger log4j = Logger.getLogger(getClass().getName());
                    log4j.log(Level.INFO, "The xml parser does not support the jaxpSchema attributes. " +
                                          "Schema Validation validation will not be performed", iae);
                }catch(Exception e){}
	      }
       }

       // The builder is created only after every factory setting is in place, since later changes
       // to the factory would not affect it.
       docBuilder = dbf.newDocumentBuilder();


       SAXParserFactory factory = SAXParserFactory.newInstance();
       SAXParser saxParser = factory.newSAXParser();
       xmlReader = saxParser.getXMLReader();
       xmlReader.setContentHandler(this);
       // The SAX reader gets the same external-entity settings as the DOM factory, so both parsing
       // paths treat entities alike.
       xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
       xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       // A missing useSaxValidation value parses as false, and the feature name itself comes from
       // props.
       xmlReader.setFeature(props.getProperty("saxValidationId"), Boolean.valueOf(props.getProperty("useSaxValidation")).booleanValue());

       xmlDateFormat = props.getProperty("xmlDateFormat");
       // Starts empty and is kept for subclass SAX callbacks to track nesting.
       saxStack = new Stack();
    }

  /**
   * Maps null to the empty string and leaves every other value unchanged.
   */
  protected String valueOf(String sIn) {
    String sOut = sIn;

    // Remove null string references
    if ( sOut == null ) {
      sOut = "";
    }

    return sOut;                       // return zero/blank string
  }

  /**
   * String.valueOf on a null Integer yields the text "null", not the empty string, so callers such
   * as setAttribute check for null first.
   */
  protected String valueOf (Integer i){

      String sOut =  String.valueOf(i);
    return valueOf(sOut);
  }

  protected String formatDate(Date dateIn, String formatPattern) {


    // A new formatter is made on each call, so no formatter state is shared between calls.
    SimpleDateFormat dateOutFormat = new SimpleDateFormat (formatPattern);


    String dateOut = dateOutFormat.format(dateIn);


    return dateOut;
  }

  protected String formatDate(Date dateIn) {


    return formatDate(dateIn,xmlDateFormat);
  }

  /**
   * Parses with xmlDateFormat, and SimpleDateFormat is lenient by default; text that does not
   * match raises ParseException to the caller.
   */
  protected Date parseDate (String dateIn) throws ParseException{

    SimpleDateFormat dateInFormat = new SimpleDateFormat(xmlDateFormat);
    Date dateOut = (Date)dateInFormat.parse(dateIn);
    return dateOut;
  }


  /**
   * A null value leaves the attribute absent rather than written as empty.
   */
  protected void setAttribute(Element element, String name, String value) {
    if ( value != null ) {
      element.setAttribute(name, value);
    }
  }

  protected void setAttribute(Element element, String name, Integer value){
   if ( value != null ){
     element.setAttribute(name, valueOf(value));
   }
  }

  /**
   * Null counts as empty, so with value null and mandatory false nothing is appended, while with
   * mandatory true an element holding an empty text node is added.
   */
  protected void appendNewSimpleElement(Element parentElement, String name, String value, boolean mandatory){
    String elementValue = (value == null) ? "" : value;
    if ( mandatory || !"".equals(elementValue) ) {
      Element childElement = doc.createElement(name);
      childElement.appendChild(doc.createTextNode(elementValue));
      parentElement.appendChild(childElement);
    }
  }

  /**
   * Integer version of the same rule, where a null value is treated as empty instead of becoming
   * "null".
   */
  protected void appendNewSimpleElement(Element parentElement, String name, Integer value, boolean mandatory){
    String elementValue = (value == null) ? "" : String.valueOf(value);
    if ( mandatory || !"".equals(elementValue) ) {
      Element childElement = doc.createElement(name);
      childElement.appendChild(doc.createTextNode(elementValue));
      parentElement.appendChild(childElement);
    }
  }

    /**
     * Handles only element, attribute, text and document nodes; every other type, including CDATA
     * and comments, adds nothing. Each element is written with an explicit closing tag, so an
     * empty element a with attribute x of 1 becomes <a x="1"></a>. Text and attribute values pass
     * through XmlCleaner.replaceXmlCharacters, and an attribute with a null value is omitted.
     */
    public static String nodeWalk(Node n) throws RESyntaxException {
        StringBuffer xml = new StringBuffer();

        short nodeType = n.getNodeType();
        switch (nodeType) {
            case Node.ELEMENT_NODE:
                xml.append("<").append(n.getNodeName());
                if (n.hasAttributes()) {
                    xml.append(nodeMapWalk(n.getAttributes()));
                }
                xml.append(">");
                if (n.hasChildNodes()) {
                    xml.append(nodeListWalk(n.getChildNodes()));
                }
                xml.append("</").append(n.getNodeName()).append(">");
                break;

            case Node.ATTRIBUTE_NODE:
                if (n.getNodeValue() != null) {
                    xml.append(" ").append(n.getNodeName()).append("=\"").append(XmlCleaner.replaceXmlCharacters(n.getNodeValue())).append("\"");
                }
                break;

            case Node.TEXT_NODE:
                xml.append(XmlCleaner.replaceXmlCharacters(n.getNodeValue()));
                break;

            case Node.DOCUMENT_NODE:
                if (n.hasChildNodes()) {
                    xml.append(nodeListWalk(n.getChildNodes()));
                }
                break;
        }
        return xml.toString();
    }

    /**
     * Appends the text of each attribute in map order, each one starting with its own leading
     * space.
     */
    private static String nodeMapWalk(NamedNodeMap nnm) throws RESyntaxException {
        String xml = "";
        for (int i = 0, count = nnm.getLength(); i < count; i++) {
            xml = xml + nodeWalk(nnm.item(i));
        }
        return xml;
    }

    /**
     * Concatenates the children in document order by recursing into nodeWalk, so the depth of
     * recursion follows the depth of the tree.
     */
    private static String nodeListWalk(NodeList nl) throws RESyntaxException {
        String xml = "";
        for (int i = 0, count = nl.getLength(); i < count; i++) {
            xml = xml + nodeWalk(nl.item(i));
        }
        return xml;
    }
}
