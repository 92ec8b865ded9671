/*
 * Converts customer registration data between value objects and XML in both directions. The toXML
 * methods start a new DOM document in the inherited doc field. createUserDetails, createUser,
 * createAddress and createRoleSet then build a userDetails element holding one user element, with
 * optional Address and roleSet children, and each toXML returns what nodeWalk makes of the
 * document. fromXML goes the other way: it creates a fresh CustomerVO in the cvo field and parses
 * the XML, while the SAX callbacks startElement, characters and endElement copy attributes and
 * element text into that object. Configuration read once in the constructor supplies the default
 * domain, the default country, the timestamp format and the names used for fifteen generic
 * attributes. Every call rewrites doc, cvo and genevaAccountId, which are instance state, so calls
 * on one instance must not overlap.
 */
package com.o2.registration.adapter;

import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.util.LogHelper;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class CustomerVOAdapter extends GenericVOAdapter {

	/**
	 * Target of the SAX callbacks. fromXML replaces it before each parse, and the callbacks
	 * dereference it, so they only work inside a fromXML call; the toXML methods use their own
	 * local of the same name instead.
	 */
	private CustomerVO cvo;

	/**
	 * Builds the element for each RoleVO in createRoleSet; it is created from the same properties
	 * as this adapter.
	 */
	private RoleVOAdapter rvoAdapter;

	/**
	 * createRoleSet sets this to each role's account id in turn, so after it runs it holds the
	 * last role's value; createUser then reads it for roleSummary when exactly one role was
	 * written.
	 */
	private String genevaAccountId;

	/**
	 * Replaces an empty domain both when writing the user element and when reading it back; it is
	 * null if the property is absent.
	 */
	protected String publishDomain;

	/**
	 * Used whenever the country is an empty string, on write in createAddress and on read in
	 * endElement.
	 */
	private String defaultCountry;

	/**
	 * Pattern passed to formatDate for the timeStamp attribute written by createUser.
	 */
	protected String xmlTimeStampFormat;

	/**
	 * Maps the fixed keys Attribute1 to Attribute15 to the XML attribute names configured under
	 * the same property keys. createUser and storeUserAttr both walk this map to move the generic
	 * attributes.
	 */
	protected HashMap attribVals = new HashMap();

	/**
	 * These constants are the property keys looked up in the constructor, so configuration must
	 * spell its keys exactly as they are written here.
	 */
	private static final String PUBLISH_DOMAIN = "CompanionAdapter_Publish_Domain";

	private static final String DEFAULT_COUNTRY = "UserBean_Default_Country";

	private static final String XML_TIMESTAMP = "xmlTimeStampFromat";

	public CustomerVOAdapter(Properties props) throws ParserConfigurationException, SAXException, SAXNotRecognizedException,
			SAXNotSupportedException {
		super(props);
		rvoAdapter = new RoleVOAdapter(props);
		// Starts with no account id until createRoleSet records one.
		setGenevaAccountId(null);

		publishDomain = this.props.getProperty(PUBLISH_DOMAIN);
		defaultCountry = this.props.getProperty(DEFAULT_COUNTRY);
		xmlTimeStampFormat = this.props.getProperty(XML_TIMESTAMP);

		// Every key is stored even when its property is missing, so the map always holds all
		// fifteen keys, and getProperty leaves null as the value for a missing one.
		attribVals.put("Attribute1", this.props.getProperty("Attribute1"));
		attribVals.put("Attribute2", this.props.getProperty("Attribute2"));
		attribVals.put("Attribute3", this.props.getProperty("Attribute3"));
		attribVals.put("Attribute4", this.props.getProperty("Attribute4"));
		attribVals.put("Attribute5", this.props.getProperty("Attribute5"));
		attribVals.put("Attribute6", this.props.getProperty("Attribute6"));
		attribVals.put("Attribute7", this.props.getProperty("Attribute7"));
		attribVals.put("Attribute8", this.props.getProperty("Attribute8"));
		attribVals.put("Attribute9", this.props.getProperty("Attribute9"));
		attribVals.put("Attribute10", this.props.getProperty("Attribute10"));
		attribVals.put("Attribute11", this.props.getProperty("Attribute11"));
		attribVals.put("Attribute12", this.props.getProperty("Attribute12"));
		attribVals.put("Attribute13", this.props.getProperty("Attribute13"));
		attribVals.put("Attribute14", this.props.getProperty("Attribute14"));
		attribVals.put("Attribute15", this.props.getProperty("Attribute15"));
	}

	/**
	 * Writes a user and the given roles. Customer-only attributes and the roleSet element need a
	 * CustomerVO, so for a plain UserVO cvo stays null and those parts are skipped, while
	 * createAddress always emits an Address element.
	 */
	public String toXML(UserVO uvo, Collection roleSet) throws IOException, SAXException, RESyntaxException {
		CustomerVO cvo = null;
		if (uvo instanceof CustomerVO) {
			cvo = (CustomerVO)uvo;
		}

		// A fresh document is made for each call, and all the create methods below build their
		// nodes from this doc, so it must be set before createUserDetails runs.
		doc = docBuilder.newDocument();
		doc.appendChild(createUserDetails(uvo, cvo, roleSet));
		return nodeWalk(doc);
	}

	/**
	 * Writes a customer identity without roles, then adds emailValidated and defaultAccount as
	 * Yes/No flags plus anrUsername to the user element. The customer object is passed as both the
	 * UserVO and the CustomerVO, so all customer attributes are written.
	 */
	public String toXML(CustomerIdentityVO customerIdentity) throws IOException, SAXException, RESyntaxException {
		doc = docBuilder.newDocument();
		Element userDetailsElement = createUserDetails(customerIdentity.getCustomer(), customerIdentity.getCustomer(), null);
		// The user element is the first "user" descendant of userDetails, and the extra attributes
		// are only added when one is found.
		if (userDetailsElement != null && userDetailsElement.getElementsByTagName("user").getLength() > 0) {
			Element userElement = (Element)userDetailsElement.getElementsByTagName("user").item(0);
			if (customerIdentity.isEmailValidated()) {
				userElement.setAttribute("emailValidated", "Yes");
			} else {
				userElement.setAttribute("emailValidated", "No");
			}
			if (customerIdentity.isPrimaryAccount()) {
				userElement.setAttribute("defaultAccount", "Yes");
			} else {
				userElement.setAttribute("defaultAccount", "No");
			}
			userElement.setAttribute("anrUsername", customerIdentity.getAnrUsername());
		}
		doc.appendChild(userDetailsElement);
		return nodeWalk(doc);
	}

	/**
	 * Like the variant above but with roles, and with different flags: defaultAccount is never
	 * written here. Only a primary account carries its real emailValidated flag and anrUsername;
	 * any other account gets both as empty strings.
	 */
	public String toXML(CustomerIdentityVO customerIdentity, Collection<RoleVO> roleSet) throws IOException, SAXException,
			RESyntaxException {
		doc = docBuilder.newDocument();
		Element userDetailsElement = createUserDetails(customerIdentity.getCustomer(), customerIdentity.getCustomer(), roleSet);
		if(userDetailsElement != null && userDetailsElement.getElementsByTagName("user").getLength() > 0) {
			Element userElement = (Element)userDetailsElement.getElementsByTagName("user").item(0);
			if(customerIdentity.isPrimaryAccount()) {
            	if(customerIdentity.isEmailValidated()) {
            		userElement.setAttribute("emailValidated", "Yes");
            	} else {
            		userElement.setAttribute("emailValidated", "No");
            	}
            	userElement.setAttribute("anrUsername", customerIdentity.getAnrUsername());
            } else {
            	userElement.setAttribute("emailValidated", "");
				userElement.setAttribute("anrUsername","");
            }
		}
		doc.appendChild(userDetailsElement);
		return nodeWalk(doc);
	}

	/**
	 * userDetails carries only the action attribute and wraps the single user element built by
	 * createUser.
	 */
	protected Element createUserDetails(UserVO uvo, CustomerVO cvo, Collection roleSet) throws IOException, SAXException, RESyntaxException {
		// create the 'User Details' element
		Element userDetails = doc.createElement("userDetails");
		setAttribute(userDetails, "action", uvo.getAction());

		// add the user element
		userDetails.appendChild(createUser(uvo, cvo, roleSet));

		return userDetails;
	}

	/**
	 * Writes attributes in a fixed order: common UserVO fields first, then CustomerVO fields when
	 * cvo is given, then the Address and roleSet children. Null checks guard only the derived
	 * values such as dates and MSISDN; other fields go straight to setAttribute.
	 */
	protected Element createUser(UserVO uvo, CustomerVO cvo, Collection roles) throws IOException, SAXException, RESyntaxException {
		LogHelper.logDebugMessage("CustomerVOAdapter.createUser:: begin");
		Element user = doc.createElement("user");
		setAttribute(user, "custnum", uvo.getCustomerNumber());
		setAttribute(user, "id", uvo.getId());
		// Only an empty domain is replaced by publishDomain; a null domain is passed through as
		// null.
		if (uvo.getDomain() != null && uvo.getDomain().equals("")) {
			setAttribute(user, "domain", publishDomain);
		} else {
			setAttribute(user, "domain", uvo.getDomain());
		}
		setAttribute(user, "SecurityQuestion", uvo.getSecurityQuestion());
		setAttribute(user, "SecurityAnswer", uvo.getSecurityAnswer());
		setAttribute(user, "key", uvo.getKey());
		setAttribute(user, "password", uvo.getPassword());
		setAttribute(user, "level2Password", uvo.getLevel2Password());
		setAttribute(user, "PIN", uvo.getPin());

         // Example: null, "" and "U" all become "U", while "F" is written unchanged.
         String userGender = uvo.getGender()!=null?uvo.getGender():"";
		// missing or unknown gender is written as "U"
		if(userGender.equals("U") || userGender.equals("")) {
			setAttribute(user, "gender", "U");
		} else {
			setAttribute(user, "gender", uvo.getGender());
		}

		setAttribute(user, "forename", uvo.getForename());
		setAttribute(user, "lastname", uvo.getLastname());
		setAttribute(user, "initials", uvo.getInitials());
		setAttribute(user, "title", uvo.getTitle());
		setAttribute(user, "alternativeEmail", uvo.getAlternativeEmail());
		setAttribute(user, "alternativeContactNumber", uvo.getAlternativeContactNumber());

		// The date of birth is written only when day, month and year are all positive. Calendar
		// months count from 0, so month 3 is set as 2, and storeUserAttr adds the 1 back when
		// reading. Example: 15, 3, 1980 becomes a Calendar on 15 March 1980 that keeps the current
		// time of day, which formatDate then formats.
		if (uvo.getBirthDay() > 0 && uvo.getBirthMonth() > 0 && uvo.getBirthYear() > 0) {
			Calendar tempDate = Calendar.getInstance();
			tempDate.set(Calendar.DATE, uvo.getBirthDay());
			tempDate.set(Calendar.MONTH, (uvo.getBirthMonth() - 1));
			tempDate.set(Calendar.YEAR, uvo.getBirthYear());
			setAttribute(user, "dateOfBirth", formatDate(tempDate.getTime()));
		}

		setAttribute(user, "partner", uvo.getPartner());
		// The value is kept in international form and written in national form, and storeUserAttr
		// converts it back with msisdnToInternational.
		if (uvo.getMsisdn() != null) {
			setAttribute(user, "MSISDN", MsisdnConverter.msisdnToNational(uvo.getMsisdn()));
		}

		setAttribute(user, "phoneMake", uvo.getPhoneMake());
		setAttribute(user, "network", uvo.getNetwork());

		setAttribute(user, "wantsGenieMarketting", uvo.getWantsO2MarketingAsYesNo());
		setAttribute(user, "wantsOtherMarketting", uvo.getWantsOtherMarketingAsYesNo());

		if (cvo != null) {
			setAttribute(user, "MSISDNvalid", cvo.getMsisdnValid());
			setAttribute(user, "segmentation", cvo.getSegmentationType());
			setAttribute(user, "customerType", cvo.getCustomerType());
			setAttribute(user, "contactMedium", cvo.getContactMedium());
			setAttribute(user, "posBusinessUnit", cvo.getPosBusinessUnit());

			if (cvo.getSaleDate() != null) {
				setAttribute(user, "saleDate", formatDate(cvo.getSaleDate().getTime()));
			}
			setAttribute(user, "riskThreshold", cvo.getRiskThreshold());
			if (cvo.getRiskThresholdDate() != null) {
				setAttribute(user, "riskThresholdDate", formatDate(cvo.getRiskThresholdDate().getTime()));

			}
			setAttribute(user, "creditVetPassed", cvo.getCreditVetPassed());
			if (cvo.getCreditVetDate() != null) {
				setAttribute(user, "creditVetDate", formatDate(cvo.getCreditVetDate().getTime()));
			}
			setAttribute(user, "referral", cvo.getReferral());
			if (cvo.getReferralDate() != null) {
				setAttribute(user, "referralDate", formatDate(cvo.getReferralDate().getTime()));
			}

			setAttribute(user, "companyName", cvo.getCompanyName());
			setAttribute(user, "companyTelephoneNumber", cvo.getCompanyPhoneNumber());
			setAttribute(user, "numberOfEmployees", cvo.getNoCompanyEmployees());
			setAttribute(user, "jobTitle", cvo.getJobTitle());
			setAttribute(user, "jobFunction", cvo.getJobFunction());
			setAttribute(user, "hasHadRole", cvo.getHasHadRole());
			setAttribute(user, "hasBeenBillingContact", cvo.getHasBeenBillingContact());
			setAttribute(user, "owningBusinessDivision", cvo.getOwningBusinessDivision());
			setAttribute(user, "registrationType", cvo.getRegistrationType());
			setAttribute(user, "sector", cvo.getSector());
			setAttribute(user, "companyRegistrationNumber", cvo.getCompanyRegNumber());
			// The boolean flag is written as "Yes" or "No" through getYesNo.
			setAttribute(user, "isESMECustomer", getYesNo(cvo.getIsEsmeCustomer()));

			// The customer id attribute is left out entirely when it is null or empty, rather than
			// being written empty.
			if (cvo.getGenevaCustId() != null && !"".equals(cvo.getGenevaCustId())) {
				setAttribute(user, "GenevaCustomerId", cvo.getGenevaCustId());
			}
			setAttribute(user, "accountManagerName", cvo.getAccountManagerName());
			setAttribute(user, "accountManagerEmail", cvo.getAccountManagerEmail());

			// timeStamp records the time of this call, not of any change to the customer, and is
			// formatted with the configured pattern.
			Date stampDate = new Date();
			String modifiedDate = formatDate(stampDate, xmlTimeStampFormat);
			setAttribute(user, "timeStamp", modifiedDate);

			// For each generic key, the value of the matching getter is written under the
			// configured name. Example: if property Attribute3 is "loyaltyTier",
			// uvo.getAttribute3() is written as loyaltyTier. The continue after each match skips
			// the remaining key tests, and HashMap gives no fixed order, so these attributes can
			// come out in any order.
			Iterator iterator = attribVals.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String)iterator.next();
				// An empty configured name switches that generic attribute off for writing.
				if (!"".equals(attribVals.get(key))) {

					if (key.equals("Attribute1")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute1());
						continue;
					}
					if (key.equals("Attribute2")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute2());
						continue;
					}
					if (key.equals("Attribute3")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute3());
						continue;
					}
					if (key.equals("Attribute4")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute4());
						continue;
					}
					if (key.equals("Attribute5")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute5());
						continue;
					}
					if (key.equals("Attribute6")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute6());
						continue;
					}
					if (key.equals("Attribute7")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute7());
						continue;
					}
					if (key.equals("Attribute8")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute8());
						continue;
					}
					if (key.equals("Attribute9")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute9());
						continue;
					}
					if (key.equals("Attribute10")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute10());
						continue;
					}
					if (key.equals("Attribute11")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute11());
						continue;
					}
					if (key.equals("Attribute12")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute12());
						continue;
					}
					if (key.equals("Attribute13")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute13());
						continue;
					}
					if (key.equals("Attribute14")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute14());
						continue;
					}
					if (key.equals("Attribute15")) {
						setAttribute(user, (String)attribVals.get(key), uvo.getAttribute15());
						continue;
					}
				}
			}
		}

		// Address is appended before roleSet, so when present it is always the first child of
		// user.
		Element address = createAddress(uvo, cvo);
		if (address != null) {
			user.appendChild(address);
		}

		Element roleSet = createRoleSet(uvo, cvo, roles);
		if (roleSet != null) {
			user.appendChild(roleSet);

			// roleSet is only non-null when roles has at least one entry. Here roleSummary
			// therefore becomes COMPLEX for two or more roles, or the single role's account id for
			// exactly one; with one role whose account id is null, no roleSummary attribute is
			// set.
			int totalRoles = roles != null ? roles.size() : 0;
			if (totalRoles == 0) {
				setAttribute(user, "roleSummary", "NULL");
			} else if (totalRoles > 1) {
				setAttribute(user, "roleSummary", "COMPLEX");
			} else if (getGenevaAccountId() != null) {
				setAttribute(user, "roleSummary", getGenevaAccountId());
			}
		}

		return user;
	}

	/**
	 * Returns null, meaning no Address element, only when cvo is given and every address field and
	 * ptCaps are null. With no cvo, an Address is always created, even if all its values are null.
	 */
	private Element createAddress(UserVO uvo, CustomerVO cvo) {
		Element addressElement = null;

		if (uvo.getHouseNumber() != null || uvo.getHouseName() != null || uvo.getAddressLine1() != null
				|| uvo.getAddressLine2() != null || uvo.getTownCity() != null || uvo.getCounty() != null || uvo.getPostcode() != null
				|| uvo.getCountry() != null || uvo.getAddressStatus() != null || cvo == null || cvo.getPtCaps() != null) {
			addressElement = doc.createElement("Address");

			setAttribute(addressElement, "status", uvo.getAddressStatus());

			if (cvo != null) {
				setAttribute(addressElement, "PTCABS", cvo.getPtCaps());
			}

			appendNewSimpleElement(addressElement, "houseNumber", uvo.getHouseNumber(), false);
			appendNewSimpleElement(addressElement, "houseName", uvo.getHouseName(), false);
			appendNewSimpleElement(addressElement, "addressLine1", uvo.getAddressLine1(), true);
			appendNewSimpleElement(addressElement, "addressLine2", uvo.getAddressLine2(), false);
			appendNewSimpleElement(addressElement, "townCity", uvo.getTownCity(), true);
			appendNewSimpleElement(addressElement, "county", uvo.getCounty(), false);
			appendNewSimpleElement(addressElement, "postcode", uvo.getPostcode(), true);
			// An empty country becomes defaultCountry, while a null one is passed on unchanged.
			if (uvo.getCountry() != null && uvo.getCountry().equals("")) {
				appendNewSimpleElement(addressElement, "country", defaultCountry, true);
			} else {
				appendNewSimpleElement(addressElement, "country", uvo.getCountry(), true);
			}
		}
		return addressElement;
	}

	/**
	 * Returns null when cvo is null or roles is null or empty, so plain UserVO input never gets
	 * roles. Every element of roles must be a RoleVO, because any other type fails the cast.
	 */
	private Element createRoleSet(UserVO uvo, CustomerVO cvo, Collection roles) throws IOException, SAXException, RESyntaxException {
		Element roleSet = null;
		if (cvo != null && roles != null && roles.size() > 0) {
			roleSet = doc.createElement("roleSet");
			RoleVO rvo;
			Element aRole;
			for (Iterator it = roles.iterator(); it.hasNext();) {
				rvo = (RoleVO)it.next();
				// rvoAdapter builds the element, and importNode copies it with its whole subtree
				// into doc, so it can be appended here whatever document it was made in.
				aRole = rvoAdapter.toElement(rvo);
				// This value is overwritten for each role, so after the loop genevaAccountId holds
				// the last role's id.
				setGenevaAccountId(rvo.getGenevaAccountId());
				roleSet.appendChild(doc.importNode(aRole, true));
			}
		}
		return roleSet;
	}

	/**
	 * cvo must exist before parse because every callback writes into it, so a new one is made for
	 * each call and returned once parsing finishes.
	 */
	public CustomerVO fromXML(String xml) throws SAXException, IOException {
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		cvo = new CustomerVO();
		xmlReader.parse(is);
		// This is set after parsing, so the remind count is always 0 on return, whatever the XML
		// held.
		cvo.setRemindCount(0);
		return cvo;
	}

	/**
	 * Detects a user element carrying exactly four attributes: id, domain, and both hasHadRole and
	 * hasBeenBillingContact set to "Yes". Example: id="a" domain="d" hasHadRole="Yes"
	 * hasBeenBillingContact="Yes" gives true, while any fifth attribute or a "No" in either flag
	 * gives false.
	 */
	private boolean isUnnecessaryUpdate(Attributes attributes) {
		if (attributes.getLength() == 4) {
			if ("Yes".equals(attributes.getValue("hasHadRole"))
					&& "Yes".equals(attributes.getValue("hasBeenBillingContact"))
					&& attributes.getValue("id") != null && attributes.getValue("domain") != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Attributes are copied when an element opens, but an element's text is only complete at
	 * endElement, which is why the address leaf values are stored there. The name tests use qName,
	 * so they match element names exactly as written.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("userDetails"))
			storeUserDetailsAttr(attributes);
		else if (qName.equals("user"))
			storeUserAttr(attributes);
		else if (qName.equals("Address"))
			storeAddressAttr(attributes);
		// One buffer is pushed for every element, handled or not, so the pop in endElement always
		// removes the buffer of the element being closed. Example: for
		// <Address><postcode>AB1</postcode></Address>, the postcode buffer sits above the Address
		// buffer and receives "AB1".
		saxStack.push(new StringBuffer(""));
	}

	/**
	 * Only the action attribute is read, and a missing one leaves cvo's action as it was.
	 */
	private void storeUserDetailsAttr(Attributes attributes) {
		String tempStr = null;
		if ((tempStr = attributes.getValue("action")) != null) {
			cvo.setAction(tempStr);
		}
	}

	/**
	 * Each attribute is copied only when present, so absent attributes keep CustomerVO's defaults.
	 * The ignore flag is only ever set to true here and never cleared.
	 */
	private void storeUserAttr(Attributes attributes) throws SAXException {
		String tempStr = null;

		if (isUnnecessaryUpdate(attributes)) {
			cvo.setIgnoreUpdate(true);
		}

		// custnum, riskThreshold and numberOfEmployees go through new Integer, so a non-numeric or
		// empty value throws NumberFormatException out of this callback.
		if ((tempStr = attributes.getValue("custnum")) != null) {
			cvo.setCustomerNumber(new Integer(tempStr));
		}

		if ((tempStr = attributes.getValue("id")) != null) {
			cvo.setId(tempStr);
		}

		// This mirrors createUser: an empty domain becomes publishDomain.
		if ((tempStr = attributes.getValue("domain")) != null) {
			if (tempStr.equals("")) {
				cvo.setDomain(publishDomain);
			} else {
				cvo.setDomain(tempStr);
			}
		}

		if ((tempStr = attributes.getValue("SecurityQuestion")) != null) {
			cvo.setSecurityQuestion(tempStr);
		}

		if ((tempStr = attributes.getValue("SecurityAnswer")) != null) {
			cvo.setSecurityAnswer(tempStr);
		}

		if ((tempStr = attributes.getValue("key")) != null) {
			cvo.setKey(tempStr);
		}

		if ((tempStr = attributes.getValue("password")) != null) {
			cvo.setPassword(tempStr);
		}

		if ((tempStr = attributes.getValue("level2Password")) != null) {
			cvo.setLevel2Password(tempStr);
		}

		if ((tempStr = attributes.getValue("PIN")) != null) {
			cvo.setPin(tempStr);
		}

		if ((tempStr = attributes.getValue("gender")) != null) {

			// keep only the upper-cased first letter; empty means unknown ("U")
			if (!"".equals(tempStr)) {
				// Example: "female" is stored as "F", and "u" is stored as "U".
				cvo.setGender(tempStr.substring(0, 1).toUpperCase());
			} else {
				cvo.setGender("U");
			}
		}

		if ((tempStr = attributes.getValue("forename")) != null) {
			cvo.setForename(tempStr);
		}

		if ((tempStr = attributes.getValue("lastname")) != null) {
			cvo.setLastname(tempStr);
		}

		if ((tempStr = attributes.getValue("initials")) != null) {
			cvo.setInitials(tempStr);
		}

		if ((tempStr = attributes.getValue("title")) != null) {
			cvo.setTitle(tempStr);
		}

		if ((tempStr = attributes.getValue("alternativeEmail")) != null) {
			cvo.setAlternativeEmail(tempStr);
		}

		if ((tempStr = attributes.getValue("alternativeContactNumber")) != null) {
			cvo.setAlternativeContactNumber(tempStr);
		}

		// An empty dateOfBirth is ignored. Otherwise the result of parseDate is split into day,
		// month plus 1 (Calendar months start at 0) and year, so a date of 15 March 1980 gives 15,
		// 3, 1980.
		if ((tempStr = attributes.getValue("dateOfBirth")) != null) {
			if (!"".equals(tempStr)) {
				try {
					Calendar tempDate = Calendar.getInstance();
					tempDate.setTime(parseDate(tempStr));
					cvo.setDateOfBirth(tempDate.get(Calendar.DATE), tempDate.get(Calendar.MONTH) + 1, tempDate.get(Calendar.YEAR));
				} catch (ParseException pe) {
					// Parse failures become SAXException, with the ParseException kept as the
					// cause, so they leave through the exceptions this callback may throw.
					throw new SAXException("ParseException caught while parseing date in XML", pe);
				}
			}
		}

		if ((tempStr = attributes.getValue("partner")) != null) {
			cvo.setPartner(tempStr);
		}

		// The value is read in national form and stored in international form, the reverse of
		// createUser.
		if ((tempStr = attributes.getValue("MSISDN")) != null) {
			cvo.setMsisdn(MsisdnConverter.msisdnToInternational(tempStr));
		}

		if ((tempStr = attributes.getValue("MSISDNvalid")) != null) {
			cvo.setMsisdnValid(tempStr);
		}

		if ((tempStr = attributes.getValue("phoneMake")) != null) {
			cvo.setPhoneMake(tempStr);
		}

		if ((tempStr = attributes.getValue("network")) != null) {
			cvo.setNetwork(tempStr);
		}

		if ((tempStr = attributes.getValue("wantsGenieMarketting")) != null) {
			cvo.setWantsO2MarketingCompanion(tempStr);
		}

		if ((tempStr = attributes.getValue("wantsOtherMarketting")) != null) {
			cvo.setWantsOtherMarketingCompanion(tempStr);
		}

		if ((tempStr = attributes.getValue("segmentation")) != null) {
			cvo.setSegmentationType(tempStr);
		}

		if ((tempStr = attributes.getValue("customerType")) != null) {
			cvo.setCustomerType(tempStr);
		}

		if ((tempStr = attributes.getValue("contactMedium")) != null) {
			cvo.setContactMedium(tempStr);
		}

		if ((tempStr = attributes.getValue("posBusinessUnit")) != null) {
			cvo.setPosBusinessUnit(tempStr);
		}

		// Unlike dateOfBirth, this date and the others below have no empty-string check, so an
		// empty value goes to parseDate as it is.
		if ((tempStr = attributes.getValue("saleDate")) != null) {
			try {
				cvo.setSaleDate(parseDate(tempStr));
			} catch (ParseException pe) {
				throw new SAXException("ParseException caught while parseing date in XML", pe);
			}
		}

		if ((tempStr = attributes.getValue("riskThreshold")) != null) {
			cvo.setRiskThreshold(new Integer(tempStr));
		}

		if ((tempStr = attributes.getValue("riskThresholdDate")) != null) {
			try {
				cvo.setRiskThresholdDate(parseDate(tempStr));
			} catch (ParseException pe) {
				throw new SAXException("ParseException caught while parseing date in XML", pe);
			}
		}

		if ((tempStr = attributes.getValue("creditVetPassed")) != null) {
			cvo.setCreditVetPassed(tempStr);
		}

		if ((tempStr = attributes.getValue("creditVetDate")) != null) {
			try {
				cvo.setCreditVetDate(parseDate(tempStr));
			} catch (ParseException pe) {
				throw new SAXException("ParseException caught while parseing date in XML", pe);
			}
		}

		if ((tempStr = attributes.getValue("referral")) != null) {
			cvo.setReferral(tempStr);
		}

		if ((tempStr = attributes.getValue("referralDate")) != null) {
			try {
				cvo.setReferralDate(parseDate(tempStr));
			} catch (ParseException pe) {
				throw new SAXException("ParseException caught while parseing date in XML", pe);
			}
		}

		if ((tempStr = attributes.getValue("companyName")) != null) {
			cvo.setCompanyName(tempStr);
		}

		if ((tempStr = attributes.getValue("companyTelephoneNumber")) != null) {
			cvo.setCompanyPhoneNumber(tempStr);
		}

		if ((tempStr = attributes.getValue("numberOfEmployees")) != null) {
			cvo.setNoCompanyEmployees(new Integer(tempStr));
		}

		if ((tempStr = attributes.getValue("jobTitle")) != null) {
			cvo.setJobTitle(tempStr);
		}

		if ((tempStr = attributes.getValue("jobFunction")) != null) {
			cvo.setJobFunction(tempStr);
		}

		if ((tempStr = attributes.getValue("hasHadRole")) != null) {
			cvo.setHasHadRole(tempStr);
		}

		if ((tempStr = attributes.getValue("hasBeenBillingContact")) != null) {
			cvo.setHasBeenBillingContact(tempStr);
		}

		if ((tempStr = attributes.getValue("owningBusinessDivision")) != null) {
			cvo.setOwningBusinessDivision(tempStr);
		}

		if ((tempStr = attributes.getValue("registrationType")) != null) {
			cvo.setRegistrationType(tempStr);
		}

		if ((tempStr = attributes.getValue("sector")) != null) {
			cvo.setSector(tempStr);
		}

		if ((tempStr = attributes.getValue("companyRegistrationNumber")) != null) {
			cvo.setCompanyRegNumber(tempStr);
		}

		// The isESMECustomer text is handed to a String setter, whereas createUser wrote it from a
		// boolean through getYesNo.
		if ((tempStr = attributes.getValue("isESMECustomer")) != null) {
			cvo.setIsEsmeCustomerCompanion(tempStr);
		}
		if ((tempStr = attributes.getValue("accountManagerName")) != null) {
			cvo.setAccountManagerName(tempStr);
		}
		if ((tempStr = attributes.getValue("accountManagerEmail")) != null) {
			cvo.setAccountManagerEmail(tempStr);
		}

		// For each generic key, the configured attribute name is looked up on the element, and if
		// it is present its value goes to the matching setter. Example: with property Attribute3
		// set to "loyaltyTier", a loyaltyTier attribute fills attribute 3. Unlike createUser, this
		// loop does not skip an empty configured name.
		Iterator attribIter = attribVals.keySet().iterator();
		while (attribIter.hasNext()) {
			String attribKey = (String)attribIter.next();
			String attribVal = (String)attribVals.get(attribKey);

			if (attributes.getValue(attribVal) != null) {
				// just avoid to the get the value if its already null
				if (attribKey.equals("Attribute1")) {
					cvo.setAttribute1(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute2")) {
					cvo.setAttribute2(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute3")) {
					cvo.setAttribute3(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute4")) {
					cvo.setAttribute4(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute5")) {
					cvo.setAttribute5(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute6")) {
					cvo.setAttribute6(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute7")) {
					cvo.setAttribute7(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute8")) {
					cvo.setAttribute8(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute9")) {
					cvo.setAttribute9(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute10")) {
					cvo.setAttribute10(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute11")) {
					cvo.setAttribute11(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute12")) {
					cvo.setAttribute12(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute13")) {
					cvo.setAttribute13(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute14")) {
					cvo.setAttribute14(attributes.getValue(attribVal));
					continue;
				}
				if (attribKey.equals("Attribute15")) {
					cvo.setAttribute15(attributes.getValue(attribVal));
					continue;
				}
			}
		}

	}

	/**
	 * PTCABS and status are attributes of Address, while its child values arrive later through
	 * endElement.
	 */
	private void storeAddressAttr(Attributes attributes) {
		String tempStr = null;
		if ((tempStr = attributes.getValue("PTCABS")) != null) {
			cvo.setPtCaps(tempStr);
		}

		if ((tempStr = attributes.getValue("status")) != null) {
			cvo.setAddressStatus(tempStr);
		}
	}

	/**
	 * Pops the buffer pushed for this element, so the stack stays balanced for every element,
	 * including those not handled below. Only the eight address leaf names are stored; the text of
	 * every other element is dropped.
	 */
	public void endElement(String uri, String localName, String qName) {

		StringBuffer buffer = (StringBuffer)saxStack.pop();
		String elementValue = buffer.toString();

		// nodes with values only
		if (qName.equals("houseNumber")) {
			cvo.setHouseNumber(elementValue);
		} else if (qName.equals("houseName")) {
			cvo.setHouseName(elementValue);
		} else if (qName.equals("addressLine1")) {
			cvo.setAddressLine1(elementValue);
		} else if (qName.equals("addressLine2")) {
			cvo.setAddressLine2(elementValue);
		} else if (qName.equals("townCity")) {
			cvo.setTownCity(elementValue);
		} else if (qName.equals("county")) {
			cvo.setCounty(elementValue);
		} else if (qName.equals("postcode")) {
			cvo.setPostcode(elementValue);
		} else if (qName.equals("country")) {
			// This mirrors createAddress: empty country text becomes defaultCountry, and a country
			// element with no text also yields "" and so gets the default.
			if ("".equals(elementValue)) {
				cvo.setCountry(defaultCountry);
			} else {
				cvo.setCountry(elementValue);
			}
		}
	}

	/**
	 * SAX may deliver one element's text in several chunks, so each chunk is appended to the
	 * buffer of the innermost open element rather than replacing it.
	 */
	public void characters(char[] ch, int start, int length) {
		StringBuffer buffer = (StringBuffer)saxStack.peek();
		buffer.append(ch, start, length);
	}

	/**
	 * Holds the last role's account id from the most recent createRoleSet that had roles; it is
	 * not reset between calls.
	 */
	public String getGenevaAccountId() {
		return genevaAccountId;
	}

	public void setGenevaAccountId(String genevaAccountId) {
		this.genevaAccountId = genevaAccountId;
	}

	/**
	 * Turns the boolean isESMECustomer flag into the "Yes" or "No" text that createUser writes.
	 */
	protected String getYesNo(boolean b) {
		return b ? "Yes" : "No";
	}
}
