/*
 * Converts msisdn value objects to and from XML and, when reading, fills the parsed object from
 * stored customer, msisdn and Geneva account entities. toXML builds a MsisdnDetails element in the
 * shared doc and serialises it with nodeWalk, and toElement parses that string back into a DOM
 * element. fromXML resets msisdnVO and parses the text, and the SAX callbacks below collect each
 * element's text on saxStack and copy it into msisdnVO in endElement. fromXML then calls
 * storeMsisdn to enrich the object through the entity homes looked up in the constructor, and
 * fromElement serialises a node and feeds it through fromXML.
 */
package com.o2.registration.adapter;

import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.phase3.ejb.entity.MsisdnLocal;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MsisdnVOAdapter extends GenericVOAdapter {

	/**
	 * The object being built by the current parse; fromXML replaces it before each parse, so a VO
	 * returned by an earlier call is not touched by a later one.
	 */
	private MsisdnVO msisdnVO = new MsisdnVO();
	private ServiceLocator serviceLocator = null;
	/**
	 * These local homes are looked up once per adapter in the constructor and reused by every
	 * storeMsisdn call.
	 */
	private CustomerLocalHome customerLocalHome = null;
	private MsisdnLocalHome msisdnLocalHome = null;
	private GenevaAccountLocalHome genevaAccountLocalHome = null;

	private static final String PUBLISH_DOMAIN =
		"CompanionAdapter_Publish_Domain";
	private static final String DEFAULT_COUNTRY =
		"UserBean_Default_Country";

	private static final String MSISDN_PROFILE_TAG = "msisdnProfile";
	private static final String MSISDN_DETAILS_TAG = "MsisdnDetails";
	private static final String MSISDN_TAG = "msisdn";
	private static final String MSISDNTYPE_TAG = "msisdntype";
	private static final String MSISDNSTATUS_TAG = "msisdnstatus";
	private static final String MSISDNSERVICESTATUS_TAG = "msisdnservicestatus";
	private static final String USERID_TAG = "userid";
	private static final String DOMAIN_TAG = "domain";
	private static final String CUSTOMERTYPE_TAG = "customerType";
	private static final String SEGMENTATION_TAG = "segmentation";
	private static final String OWNINGBUSDIV_TAG = "owningbusinessdivision";
	private static final String GENEVAACCID_TAG = "genevaaccountid";

	/**
	 * @param props
	 * @throws NamingException
	 * @throws NamePropertiesNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public MsisdnVOAdapter(Properties props)
		throws NamingException,
			NamePropertiesNotFoundException,
			IOException,
			SAXException,
			ParserConfigurationException {

		super(props);
		this.serviceLocator = ServiceLocator.getInstance();
		this.customerLocalHome =
			serviceLocator.getLocalHome(
				CustomerLocalHome.class);
		this.msisdnLocalHome =
			serviceLocator.getLocalHome(
				MsisdnLocalHome.class);
		this.genevaAccountLocalHome =
			serviceLocator.getLocalHome(
				GenevaAccountLocalHome.class);
	}

	/**
	 * @param vo
	 * @return String
	 * @throws RESyntaxException
	 */
	public String toXML(MsisdnVO vo) throws RESyntaxException {

		String result = null;
		// A new document per call keeps elements from a previous toXML or toElement out of this
		// one.
		doc = docBuilder.newDocument();

		Element msisdn = doc.createElement(MSISDN_DETAILS_TAG);

		// The msisdn is written in national form, and endElement turns it back into international
		// form when this text is parsed.
		appendNewSimpleElement(
			msisdn,
			MSISDN_TAG,
			com.o2.registration.phase2.util.MsisdnConverter.msisdnToNational(
				vo.getMsisdn()),
			false);
		appendNewSimpleElement(msisdn, MSISDNTYPE_TAG, vo.getMsisdnType(), false);
		appendNewSimpleElement(msisdn, MSISDNSTATUS_TAG, vo.getStatus(), false);
		appendNewSimpleElement(msisdn, USERID_TAG, vo.getCustId(), false);
		appendNewSimpleElement(msisdn, DOMAIN_TAG, vo.getCustDomain(), false);
		appendNewSimpleElement(
			msisdn,
			CUSTOMERTYPE_TAG,
			vo.getCustBusinessType(),
			false);
		appendNewSimpleElement(
			msisdn,
			SEGMENTATION_TAG,
			vo.getCustSegmentation(),
			false);
		appendNewSimpleElement(
			msisdn,
			OWNINGBUSDIV_TAG,
			vo.getCustOwningBusinessDivision(),
			false);
		appendNewSimpleElement(
			msisdn,
			GENEVAACCID_TAG,
			vo.getGenevaAccountId(),
			false);

		// MsisdnDetails becomes the document root only after all its children are attached, so
		// nodeWalk(doc) serialises the whole tree.
		doc.appendChild(msisdn);

		result = nodeWalk(doc);

		return result;
	}

	/**
	 * @param xml
	 * @return MsisdnVO
	 * @throws IOException,
	 *             SAXException
	 */
	public MsisdnVO fromXML(String xml) throws IOException, SAXException {

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		// Because of this reset, the values are only those found in this xml, and tags absent from
		// it stay unset.
		msisdnVO = new MsisdnVO();
		xmlReader.parse(is);
		// storeMsisdn must run after the parse, because it reads the id, domain, msisdn, service
		// status and Geneva account id that endElement stored.
		storeMsisdn();

		return msisdnVO;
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

		// Each open tag gets its own buffer: characters appends to the top one and endElement pops
		// it, so text belongs only to the innermost open element.
		saxStack.push(new StringBuffer()); // used to collect elements between open and close tags

	} // startElement

	/**
	 * Fills the parsed MsisdnVO with the details of the referenced customer
	 * and Geneva account, and auto-validates the customer's msisdn where
	 * it matches.
	 */

	private void storeMsisdn() {
		Collection c = null;
		Collection colGenevaAccounts = null;
		MsisdnLocal msisdnLoc = null;
		CustomerLocal customerLoc = null;
		GenevaAccountLocal genevaAccountLoc = null;
		GenevaAccountVO genevaAccountVO = null;
		MsisdnVO msisdnVO = null;
		Iterator iterator = null;
		CustomerVO customerVO = null;
		String msisdnFromVO = null;
		String customerId = null;
		String customerDomain = null;
		String serviceStatus = null;
		String genevaAccountId = null;
		Iterator genevaAccountIterator = null;

		// The parsed inputs are read into locals first, because the branches below overwrite the
		// id, domain and customer fields of this.msisdnVO.
		msisdnFromVO = this.msisdnVO.getMsisdn();
		// NB: msisdnVO.getCustNum() will be null
		customerId = this.msisdnVO.getCustId();
		customerDomain = this.msisdnVO.getCustDomain();
		serviceStatus = this.msisdnVO.getServiceStatus();
		genevaAccountId = this.msisdnVO.getGenevaAccountId();
		boolean custVOChangedState = false; // store VO for apply at end

		// The branch depends on the service status. If it equals, ignoring case, entry 0 or entry
		// 3 of MsisdnVO.SERVICE_STATUS, the customer is found by id and domain and may be updated.
		// Otherwise the customer is only read: by msisdn when id or domain is missing, or by id
		// and domain when both are present.
		if ((MsisdnVO.SERVICE_STATUS[0].equalsIgnoreCase(serviceStatus))
			|| (MsisdnVO.SERVICE_STATUS[3].equalsIgnoreCase(serviceStatus))) {
			try {
				c = customerLocalHome.findByIdAndDomain(
					customerId,
					customerDomain);
				// No matching customer clears custNum; when several match, only the first returned
				// by the iterator is used.
				if (c.isEmpty()) {
					this.msisdnVO.setCustNum(null);
				} else {
					iterator = c.iterator();
					customerLoc = (CustomerLocal) iterator.next();
					customerVO = customerLoc.getCustomerVO();
					this.msisdnVO.setCustNum(customerVO.getCustomerNumber());
					this.msisdnVO.setCustBusinessType(
						customerVO.getCustomerType());

					// Mark the customer's msisdn as valid when it matches this one
					if (MsisdnConverter.msisdnsEqual(
						customerVO.getMsisdn(),
						this.msisdnVO.getMsisdn())) {
						customerVO.setMsisdnValid("Yes");
					}
					// Set whenever a customer was found, whether or not the msisdns matched, so
					// updateReg below runs with this customer's VO either way.
					custVOChangedState = true;
				}
			} catch (FinderException e) {
				// Finder and read failures are printed and swallowed, so the VO keeps whatever
				// fields were already set and processing goes on to the Geneva lookup.
				e.printStackTrace();
			} catch (ReadException e) {
				e.printStackTrace();
			}
		} else {
			// Example: <domain></domain> parses to null, so a request with a userid but an empty
			// domain takes this branch and is resolved by msisdn instead.
			if (customerId == null || customerDomain == null) {
				try {
					c = msisdnLocalHome.findByMsisdn(msisdnFromVO);
					// Only an unambiguous match fills the VO; zero or several rows for the msisdn
					// leave the customer fields as parsed.
					if (c.size() == 1) {
						iterator = c.iterator();
						msisdnLoc = (MsisdnLocal) iterator.next();
						// This local msisdnVO holds the stored entity's VO and shadows the field;
						// the field is reached only through this. in this method.
						msisdnVO = msisdnLoc.getMsisdnVO();
						//get CustVO
						customerLoc = customerLocalHome.findByPrimaryKey(msisdnVO.getCustNum());
						customerVO = customerLoc.getCustomerVO();
						//from CustVO set domain and id
						this.msisdnVO.setCustDomain(customerVO.getDomain());
						this.msisdnVO.setCustId(customerVO.getId());
						// set cust num to currently referenced customer object
						this.msisdnVO.setCustNum(customerVO.getCustomerNumber());

						this.msisdnVO.setCustBusinessType(
								customerVO.getCustomerType());
						this.msisdnVO.setCustSegmentation(
								customerVO.getSegmentationType());
						this.msisdnVO.setCustOwningBusinessDivision(
								customerVO.getOwningBusinessDivision());

					}
				} catch (FinderException e) {
					e.printStackTrace();
				} catch (ReadException e) {
					e.printStackTrace();
				}
			} else {
				// domain and id not null, so
				// finder is by id and domain										
				try {
					// Here the customer is only read: custVOChangedState stays false, so no
					// registration update follows.
					c = customerLocalHome.findByIdAndDomain(
						customerId,
						customerDomain);
					if (!c.isEmpty()) {
						iterator = c.iterator();

						customerLoc = (CustomerLocal) iterator.next();
						customerVO = customerLoc.getCustomerVO();
						this.msisdnVO.setCustDomain(customerVO.getDomain());
						this.msisdnVO.setCustId(customerVO.getId());
						// set cust num to currently referenced customer object
						this.msisdnVO.setCustNum(customerVO.getCustomerNumber());
						this.msisdnVO.setCustBusinessType(
								customerVO.getCustomerType());
						this.msisdnVO.setCustSegmentation(
								customerVO.getSegmentationType());
						this.msisdnVO.setCustOwningBusinessDivision(
								customerVO.getOwningBusinessDivision());
					}
				} catch (FinderException e) {
					e.printStackTrace();
				} catch (ReadException e) {
					e.printStackTrace();
				}
			}
		}
		// We can now see if the Geneva Account on the VO exists and attach it if it does

		try {
			// This runs on every branch. The account id is copied from the first Geneva account
			// found for the parsed id, and an empty result leaves it unset.
			colGenevaAccounts =
				this.genevaAccountLocalHome.findByGenevaAccountId(
					genevaAccountId);
			if (!colGenevaAccounts.isEmpty()) {
				genevaAccountIterator = colGenevaAccounts.iterator();
				genevaAccountLoc =
					(GenevaAccountLocal) genevaAccountIterator.next();
				genevaAccountVO = genevaAccountLoc.getGenevaAccountVO();
				this.msisdnVO.setAccountId(genevaAccountVO.getAccountId());
			}
		} catch (ReadException e) {
			e.printStackTrace();
		} catch (FinderException e) {
			e.printStackTrace();
		}
		// Apply cust VO if necessary
		if (custVOChangedState) {

			RegistrationLocalHome registrationLocalHome = null;
			RegistrationLocal registrationLocal = null;
			try {
				// The registration bean is looked up and created only when a customer VO has to be
				// applied.
				registrationLocalHome =
					ServiceLocator.getInstance().getLocalHome(
						RegistrationLocalHome.class);
				registrationLocal = registrationLocalHome.create();
			} catch (RoleMaintenanceException e3) {
				e3.getMessage();
			} catch (CreateException e3) {
				e3.getMessage();
			} catch (NamePropertiesNotFoundException e3) {
				e3.getMessage();
			} catch (NamingException e3) {
				e3.getMessage();
			} catch (IOException e3) {
				e3.getMessage();
			} catch (Exception e3) {
				e3.getMessage();				
			}
			// A failed creation above leaves registrationLocal null: the update is then skipped
			if (registrationLocal != null) try {
				// updateReg receives the customerVO from the id-and-domain lookup, which carries
				// MsisdnValid set to Yes when the two msisdns matched.
				registrationLocal.updateReg(
					new LogInfo(
						"mvoa",
						"Auto-Validating Msisdn via CreateUpdateMsisdnProfile"),
					customerVO);	
			} catch (RegistrationException e) {
				e.getMessage();
			}

		}

	} //storeMsisdn()

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Empty text becomes null; for example, <domain/> sets custDomain to null rather than to
		// an empty string.
		StringBuffer elementSB = (StringBuffer) saxStack.pop();
		String elementValue =
			"".equals(elementSB.toString()) ? null : elementSB.toString();

		//"msisdn"
		if (qName.equalsIgnoreCase(MSISDN_TAG)) {
			this.msisdnVO.setMsisdn(
				com.o2.registration.phase2.util.MsisdnConverter.msisdnToInternational(
					elementValue));
		}
		// "msisdnType"
		else if (qName.equalsIgnoreCase(MSISDNTYPE_TAG)) {
			this.msisdnVO.setMsisdnType(elementValue);
		}
		//"userId"
		else if (qName.equalsIgnoreCase(USERID_TAG)) {
			this.msisdnVO.setCustId(elementValue);
		}
		//"domain"
		else if (qName.equalsIgnoreCase(DOMAIN_TAG)) {
			this.msisdnVO.setCustDomain(elementValue);
		}
		//"msisdnStatus"
		else if (qName.equalsIgnoreCase(MSISDNSTATUS_TAG)) {
			this.msisdnVO.setStatus(elementValue);
		}
		//"msisdnServiceStatus"
		else if (qName.equalsIgnoreCase(MSISDNSERVICESTATUS_TAG)) {
			this.msisdnVO.setServiceStatus(elementValue);
		} else if (qName.equalsIgnoreCase(GENEVAACCID_TAG)) {
			this.msisdnVO.setGenevaAccountId(elementValue);
		}
	} // endElement

	/**
	 * @param roleInfoElement
	 * @return MsisdnVO
	 * @throws RESyntaxException
	 * @throws IOException,
	 *             SAXException
	 */
	public MsisdnVO fromElement(Node roleInfoElement)
		throws RESyntaxException, IOException, SAXException {

		// The node is serialised and parsed again, so storeMsisdn and its entity lookups run here
		// too; the object returned is the one fromXML built.
		String xml = nodeWalk(roleInfoElement);
		fromXML(xml);
		return this.msisdnVO;
	}

	@Override
	public void characters(char[] chars, int start, int length) {

		// An element's text may arrive in several chunks, and appending them to the top buffer
		// joins them before endElement reads it.
		StringBuffer s = (StringBuffer) saxStack.peek();
		s.append(chars, start, length);
	}

	/**
	 * @param vo
	 * @return Element
	 * @throws RESyntaxException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Element toElement(MsisdnVO vo)
		throws RESyntaxException, SAXException, IOException {

		StringReader sr = new StringReader(toXML(vo));
		InputSource is = new InputSource(sr);
		// The XML from toXML is parsed again into the shared doc, and its MsisdnDetails root is
		// returned.
		doc = docBuilder.parse(is);

		return doc.getDocumentElement();
	}

} // eof
