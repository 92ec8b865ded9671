/*
 * Converts role value objects to and from XML, choosing the element layout from the role type.
 * toXML dispatches on the type code to one of three builders, which fill the shared doc and
 * serialise it with nodeWalk, and toElement parses that string back into a DOM element. fromXML
 * creates a fresh rvo and parses the text; the SAX callbacks collect each element's text on
 * saxStack, and endElement copies it into rvo. fromElement serialises a node and runs it through
 * fromXML.
 */
package com.o2.registration.adapter;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.util.MsisdnConverter;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class RoleVOAdapter extends GenericVOAdapter {

	/**
	 * The role being filled by the current parse; fromXML replaces it on each call.
	 */
	private RoleVO rvo;

	/**
	 * @param props
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws SAXNotRecognizedException
	 * @throws SAXNotSupportedException
	 */
	public RoleVOAdapter(Properties props)
		throws
			ParserConfigurationException,
			SAXException,
			SAXNotRecognizedException,
			SAXNotSupportedException {
		super(props);
	}

    /**
     * @param rvo
     * @return String
     * @throws RESyntaxException
     */
    public String toXML(RoleVO rvo) throws RESyntaxException {
        String xml = "";
        // Each call starts a new document, so the chosen builder appends its root to an empty doc.
        doc = docBuilder.newDocument();
        Element e = null;

        // getRoleType must not be null, because equals is called on it. A code other than U, C or
        // S builds nothing and returns the empty string.
        if (rvo.getRoleType().equals("U")) {
            xml = createUser(rvo, e);
        } else if (rvo.getRoleType().equals("C")) {
            xml = createChooser(rvo, e);
        } else if (rvo.getRoleType().equals("S")) {
            xml = createSuperChooser(rvo, e);
        }
        return xml;
    }

    private String createUser(RoleVO rvo, Element e)
            throws RESyntaxException {
        e = doc.createElement("userRole");
        appendNewSimpleElement(e, "GenevaAccountId", rvo
                .getGenevaAccountId(), true);
        appendNewSimpleElement(e, "GenevaAccountName", rvo
                .getGenevaAccountName(), false);
        appendNewSimpleElement(e, "GenevaCustomerId", rvo
                .getGenevaCustId(), true);
        appendNewSimpleElement(e, "GenevaCustomerName", rvo
                .getGenevaCustName(), true);
        appendNewSimpleElement(e, "HorizonCompanyCustnum", rvo
                .getCompanyCustomerNum(), true);
        appendNewSimpleElement(e, "CompanyCustomerType", rvo
                .getCompanyCustomerType(), true);
        // The msisdn is written in national form, and endElement converts it back into
        // international form on parse.
        appendNewSimpleElement(
                e,
                "MSISDN",
                MsisdnConverter.msisdnToNational(rvo.getMsisdn()), true);
        // AccountType is written only when set, so parsing this XML leaves accountType null when
        // the VO had none.
        if (rvo.getAccountType() != null) {
            appendNewSimpleElement(e, "AccountType", rvo
                    .getAccountType(), true);
        }

        doc.appendChild(e);
        return nodeWalk(doc);
    }

    private String createChooser(RoleVO rvo, Element e)
            throws RESyntaxException {
        e = doc.createElement("chooserRole");
        appendNewSimpleElement(e, "GenevaAccountId", rvo
                .getGenevaAccountId(), true);
        appendNewSimpleElement(e, "GenevaAccountName", rvo
                .getGenevaAccountName(), false);
        appendNewSimpleElement(e, "GenevaCustomerId", rvo
                .getGenevaCustId(), true);
        appendNewSimpleElement(e, "GenevaCustomerName", rvo
                .getGenevaCustName(), true);
        appendNewSimpleElement(e, "CompanyCustomerType", rvo
                .getCompanyCustomerType(), true);
        appendNewSimpleElement(e, "HorizonCompanyCustnum", rvo
                .getCompanyCustomerNum(), true);
        if (rvo.getAccountType() != null) {
            appendNewSimpleElement(e, "AccountType", rvo
                    .getAccountType(), true);
        }

        doc.appendChild(e);
        return nodeWalk(doc);
    }

    private String createSuperChooser(RoleVO rvo, Element e)
            throws RESyntaxException {
        // The superchooser layout carries only customer-level fields, with no Geneva account,
        // MSISDN or AccountType.
        e = doc.createElement("superchooserRole");
        appendNewSimpleElement(e, "GenevaCustomerId", rvo
                .getGenevaCustId(), true);
        appendNewSimpleElement(e, "GenevaCustomerName", rvo
                .getGenevaCustName(), true);
        appendNewSimpleElement(e, "HorizonCompanyCustnum", rvo
                .getCompanyCustomerNum(), true);
        appendNewSimpleElement(e, "CompanyCustomerType", rvo
                .getCompanyCustomerType(), true);

        doc.appendChild(e);
        return nodeWalk(doc);
    }

    public RoleVO fromXML(String xml) throws SAXException, IOException {
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        // A new RoleVO is made for each parse; if the root is none of the three known role tags,
        // its role type stays unset.
        rvo = new RoleVO();
        xmlReader.parse(is);
        return rvo;
    }

	/*
	 * SAX callbacks
	 */
	@Override
	public void startElement(
		String uri,
		String local,
		String name,
		Attributes attrs) {

		saxStack.push(new StringBuffer()); // used to collect elements
		// between open and close
		// tags

	} // startElement


	@Override
	public void endElement(String uri, String localName, String qName) {

		// Empty text becomes null; for example, <AccountType></AccountType> sets accountType to
		// null.
		StringBuffer elementSB = (StringBuffer) saxStack.pop();
		String elementValue =
			"".equals(elementSB.toString()) ? null : elementSB.toString();

        // A root tag sets the role type when it closes, which is after all its child fields. Names
        // here are matched case-sensitively, unlike in MsisdnVOAdapter.
        if (qName.equals("userRole")) {
            rvo.setRoleType("U");
        } else if (qName.equals("chooserRole")) {
            rvo.setRoleType("C");
        } else if (qName.equals("superchooserRole")) {
            rvo.setRoleType("S");
        }

        if (qName.equals("GenevaAccountId")) {
            rvo.setGenevaAccountId(elementValue);
        }
        if (qName.equals("GenevaAccountName")) {
            rvo.setGenevaAccountName(elementValue);
        }
        if (qName.equals("GenevaCustomerId")) {
            rvo.setGenevaCustId(elementValue);
        }
        if (qName.equals("GenevaCustomerName")) {
            rvo.setGenevaCustName(elementValue);
        }
        // Only non-empty text is converted. For example, 12a throws NumberFormatException, which
        // is printed and leaves the customer number unset.
        if (qName.equals("HorizonCompanyCustnum")) {
            try {
                if (elementValue != null && elementValue.length() > 0) {
                    rvo.setCompanyCustomerNum(new Integer(elementValue));
                }            
            } catch (NumberFormatException nfEx) {
                nfEx.printStackTrace();
            }
        }
        if (qName.equals("CompanyCustomerType")) {
            rvo.setCompanyCustomerType(elementValue);
        }
        if (qName.equals("MSISDN")) {
            rvo.setMsisdn(
                    MsisdnConverter.msisdnToInternational(elementValue));
        }
        if (qName.equals("AccountType")) {
            rvo.setAccountType(elementValue);
        }
    }

	@Override
	public void characters(char[] chars, int start, int length) {

		// All chunks of one element's text are appended to the buffer of the innermost open
		// element.
		StringBuffer s = (StringBuffer) saxStack.peek();
		s.append(chars, start, length);
	}

	public RoleVO fromElement(Node roleInfoElement)
		throws IOException, SAXException, RESyntaxException {

		// The node is serialised and parsed again, and the rvo that fromXML just built is
		// returned.
		String xml = nodeWalk(roleInfoElement);
		fromXML(xml);
		return rvo;
	}

    public Element toElement(RoleVO vo) throws IOException, SAXException,
            RESyntaxException {

        StringReader sr = new StringReader(toXML(vo));
        InputSource is = new InputSource(sr);
        // The parsed document replaces the shared doc, and its root is userRole, chooserRole or
        // superchooserRole. The parse fails with a SAXException when toXML returned an empty
        // string.
        doc = docBuilder.parse(is);

        return doc.getDocumentElement();
    }

} // eof
