package com.o2.registration.adapter;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.orange.mbb.service.PersonAssetRESTService;
import com.o2.orange.mbb.service.PersonAssetService;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.ejb.session.RoleMaintenanceLocal;
import com.o2.registration.phase2.ejb.session.RoleMaintenanceLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.Phase2Exception;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.UsernameIsReservedException;
import com.o2.registration.phase2.util.MsisdnConverter;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.MsisdnLocal;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.phase3.ejb.session.CompanionMsisdnLocal;
import com.o2.registration.phase3.ejb.session.CompanionMsisdnLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.phase3.exception.CompanionMsisdnException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;
import com.o2.uk.soa.stubs.coredata_1.MsisdnType;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.MsisdnStateProducts;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnState;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnStateE;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnStateResponseE;
import com.o2.uk.soa.stubs.utilgetmsisdnstateservice_1.UtilGetMsisdnStateBindingServiceStub;
import com.o2.uk.soa.stubs.utilgetmsisdnstateservice_1.UtilGetMsisdnStateFault;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.impl.traverse.OMChildrenLocalNameIterator;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axiom.soap.impl.llom.soap11.SOAP11HeaderBlockImpl;
import org.apache.axis2.AxisFault;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>Title: CompanionAdapterBean</p>
 * <p>Description: The EJB implementation of the Companion Adapter </p>
 *
 */
public class CompanionAdapterBean implements SessionBean {

	private static final long serialVersionUID = -6087522881820047178L;

	// The properties defined to control the locations of the property files
	private Properties adapterProperties = new Properties();

	// A ServiceLocator object
    private ServiceLocator locator;

	// Local references.
    private RoleMaintenanceLocal roleMaintenanceLocal;

    // Holds instance of helper for translating CustomerVO XML
    private CustomerVOAdapter cvoa;

    // Holds instance of helper for translating RoleVO XML
    private RoleVOAdapter rvoa;

    // Holds instance of helper for translating MsisdnVO XML
    private MsisdnVOAdapter mvoa;

    // Holds the Registration local reference
    private RegistrationLocal registrationLocal;

    // MQ attributes
    private static final String MQ_SERVER_1 = "CompanionAdapter_Hostname_1";
    private static final String MQ_SERVER_2 = "CompanionAdapter_Hostname_2";
    private static final String MQ_SERVER_3 = "CompanionAdapter_Hostname_3";
    private static final String MQ_SERVER_4 = "CompanionAdapter_Hostname_4";
    private static final String MQ_QUEUE_MANAGER_1 = "CompanionAdapter_QueueManager_1";
    private static final String MQ_QUEUE_MANAGER_2 = "CompanionAdapter_QueueManager_2";
    private static final String MQ_QUEUE_MANAGER_3 = "CompanionAdapter_QueueManager_3";
    private static final String MQ_QUEUE_MANAGER_4 = "CompanionAdapter_QueueManager_4";
    private static final String MQ_CHANNEL = "CompanionAdapter_Channel";
    private static final String MQ_PORT = "CompanionAdapter_Port";
    private static final String MQ_DOMAIN = "CompanionAdapter_Domain";
    private static final String MQ_QUEUE_NAME = "CompanionAdapter_QueueName";
    private static final String MQ_MSISDN_QUEUE_NAME = "CompanionAdapter_MsisdnQueueName";
    private static final String PUBLISH_DOMAIN = "CompanionAdapter_Publish_Domain";
    private static final String DEFAULT_COUNTRY = "UserBean_Default_Country";
    private static final String PUT_ENABLED_ID = "enablePublish";
    private static final String PUT_ENABLED = "true";
    private static final String INCLUDE_DELETED = "includeDeleted";
    private static final String USER_ROLE_FILTER = "userRole";
    private static final String CHOOSER_ROLE_FILTER = "chooserRole";
    private static final String SUPER_CHOOSER_ROLE_FILTER = "superchooserRole";
    private static final String PUBLISH_IDENTITY = "publishIdentityDetails";
    private static final String MBB_SOA_USERNAME = "username.soa.UtilGetMSISDNStateService";
    private static final String MBB_SOA_PASSWORD = "password.soa.UtilGetMSISDNStateService";
    private static final String MBB_SOA_ENDPOINT = "endpoint.soa.UtilGetMSISDNStateService";
    private static final String MBB_SOA_SECURITYHDR_NAMESPACE = "securityheader.soa.namespace";
    private static final String MBB_SOA_SECURITYHDR_NAMESPACE_ARG = "soa.securityhdr.namespace.arg";
    private static final String MBB_SOACONSUMERTRNXN_IDNAMESPACE = "soa.consumertrnxn.idnamespace";
    private static final String MBB_SOACONSUMERTRNXN_IDNAMESPACE_ARG = "soa.consumertrnxn.idnamespace_arg";
    private static final String POST_PAY = "POST-PAY";
    private static final String MBB_FLAG = "isMBBFlag";
    private static final String MBB_Param = "mbbParam";
    private static final String PERSIST_IN_IDENTITY = "persistInIdentity";

    private static final String USERNAME_TOKEN = "UsernameToken";
    private static final String USERNAME = "Username";
    private static final String PASSWORD = "Password";
    private static final String SECURITY = "Security";
    private static final String SOA_TRANSACTION_ID = "SOATransactionID";
    private static final String SOA_CONSUMER_TXN_ID = "SOAConsumerTransactionID";
    private static final String SOA_CONNECTION_TIME_OUT = "soaconnectiontimeout";
    private static final String SOA_SERVICECALL_TIME_OUT = "soaservicetimeout";

    // Hostname and queue manager to use - configured in properties file
    private String mqServerHostname;
    private String mqQueueManagerName;
    private String mqChannel;
    private String mqDomain;
    private int mqPort;
    private String mqRegQueueName;
    private String mqMsisdnQueueName;

    // Publish domain from jtsa
    private String publishDomain;

    // Country for user if none is specified
    private String defaultCountry;

    public CustomerVOAdapter getCvoa() {
		return cvoa;
	}

	// Variable used for enabling the JMS publish
    private String putEnabled = "false";

    private boolean publishIdentity;

    /**
     * Interface to Interface Layer (EIP)
     */

    private String END_POINT_UtilGetMSISDNStateService;
	private String soaUserName;
	private String soaPassword;
	private String securityheaderSoaNamespace;
	private String soaSecurityhdrNamespaceArg;
	private String soaConsumertrnxnIdnamespace;
	private String consumertrnxnIdnamespaceArg;

	private PersonAssetService service;

	private SessionContext ctx;

	private int soaconnectiontimeout;

	private int soaservicetimeout;

	private IdentityManagement identityManagement;


    /**
     * The EJB create method.  Initialises the session bean by creating
     * the various adapter classes etc.
     *
     * @throws CreateException if the CreateException being wrapped
     * @throws CompanionAdapterException if the error while create the bean is caught
     */
    public void ejbCreate() throws CreateException, CompanionAdapterException {
        try {
            locator = ServiceLocator.getInstance();
        } catch (Exception e) {
            throw new CompanionAdapterException(
                "Failed to obtain instance of the ServiceLocator",
                e);
        }

        // Add all the adapter properties to a properties object
        try {
            adapterProperties = PropertyLoader.getProperties("/companionAdapter.properties");
            // If enablePublish is absent, putEnabled becomes null. putMessageToQ then treats it as
            // disabled, because only "true" in any letter case enables publishing.
            putEnabled = adapterProperties.getProperty(PUT_ENABLED_ID);
        } catch (Exception e) {
            throw new CompanionAdapterException("Failed to load the companion adapter properties file",e);
        }

        /**
         * Interface to Interface Layer (EIP)
         */
        try {
			Properties properties = PropertyLoader.getProperties("/soapServices.properties");
			// A missing endpoint property fails bean creation at this trim call.
			END_POINT_UtilGetMSISDNStateService = properties
					.getProperty(MBB_SOA_ENDPOINT).trim();
			soaUserName = properties.getProperty(MBB_SOA_USERNAME);
			soaPassword = properties.getProperty(MBB_SOA_PASSWORD);
			securityheaderSoaNamespace = properties
					.getProperty(MBB_SOA_SECURITYHDR_NAMESPACE);
			soaSecurityhdrNamespaceArg = properties
					.getProperty(MBB_SOA_SECURITYHDR_NAMESPACE_ARG);
			soaConsumertrnxnIdnamespace = properties
					.getProperty(MBB_SOACONSUMERTRNXN_IDNAMESPACE);
			consumertrnxnIdnamespaceArg = properties
					.getProperty(MBB_SOACONSUMERTRNXN_IDNAMESPACE_ARG);
			// Both timeouts must be present and be integers. Otherwise parseInt throws a runtime
			// exception that escapes the specific catch clauses.
			soaconnectiontimeout = Integer.parseInt(properties
					.getProperty(SOA_CONNECTION_TIME_OUT));
			soaservicetimeout = Integer.parseInt(properties
					.getProperty(SOA_SERVICECALL_TIME_OUT));

		} catch (NamePropertiesNotFoundException npnfe) {
			throw new CompanionAdapterException("Failed to load the soap services properties file", npnfe);
		} catch (IOException ioe) {
			throw new CompanionAdapterException("Failed to load the properties file", ioe);
		}

        // Add all the orange config properties to the adapter properties object
        try {
            Properties orangeProperties = PropertyLoader.getProperties("/orange_config.properties");
            publishDomain = orangeProperties.getProperty(PUBLISH_DOMAIN);
            // The publish domain and default country are copied into adapterProperties, so the XML
            // adapters created later can read them. These setProperty calls throw if the
            // orange_config value is absent, because Properties rejects null values. The same
            // applies to Attribute1 to Attribute15.
            adapterProperties.setProperty(PUBLISH_DOMAIN, publishDomain);
            defaultCountry = orangeProperties.getProperty(DEFAULT_COUNTRY);
            adapterProperties.setProperty(DEFAULT_COUNTRY,defaultCountry);
            // publishIdentity comes from the companion adapter file, not orange_config. Any value
            // other than "true" in any letter case disables it.
            publishIdentity = (Boolean.valueOf(adapterProperties.getProperty(PUBLISH_IDENTITY))).booleanValue();
            adapterProperties.setProperty("Attribute1",orangeProperties.getProperty("Attribute1"));
            adapterProperties.setProperty("Attribute2",orangeProperties.getProperty("Attribute2"));
            adapterProperties.setProperty("Attribute3",orangeProperties.getProperty("Attribute3"));
            adapterProperties.setProperty("Attribute4",orangeProperties.getProperty("Attribute4"));
            adapterProperties.setProperty("Attribute5",orangeProperties.getProperty("Attribute5"));
            adapterProperties.setProperty("Attribute6",orangeProperties.getProperty("Attribute6"));
            adapterProperties.setProperty("Attribute7",orangeProperties.getProperty("Attribute7"));
            adapterProperties.setProperty("Attribute8",orangeProperties.getProperty("Attribute8"));
            adapterProperties.setProperty("Attribute9",orangeProperties.getProperty("Attribute9"));
            adapterProperties.setProperty("Attribute10",orangeProperties.getProperty("Attribute10"));
            adapterProperties.setProperty("Attribute11",orangeProperties.getProperty("Attribute11"));
            adapterProperties.setProperty("Attribute12",orangeProperties.getProperty("Attribute12"));
            adapterProperties.setProperty("Attribute13",orangeProperties.getProperty("Attribute13"));
            adapterProperties.setProperty("Attribute14",orangeProperties.getProperty("Attribute14"));
            adapterProperties.setProperty("Attribute15",orangeProperties.getProperty("Attribute15"));

            // MQ properties
            mqRegQueueName = orangeProperties.getProperty(MQ_QUEUE_NAME);
            mqMsisdnQueueName = orangeProperties.getProperty(MQ_MSISDN_QUEUE_NAME);
            mqChannel = orangeProperties.getProperty(MQ_CHANNEL);
            mqDomain = orangeProperties.getProperty(MQ_DOMAIN);
            // A missing or non-numeric port fails bean creation with a NumberFormatException,
            // which none of the catch clauses below handle.
            mqPort = Integer.valueOf(orangeProperties.getProperty(MQ_PORT)).intValue();

            // Get the hostname of the local host
            String clientId = InetAddress.getLocalHost().getHostName().toString();

            // Get the MQ server and Queue manager names
            if (clientId.indexOf(orangeProperties.getProperty(MQ_SERVER_1)) == 0) {
                mqServerHostname = orangeProperties.getProperty(MQ_SERVER_1);
                mqQueueManagerName = orangeProperties.getProperty(MQ_QUEUE_MANAGER_1);
            } else if (clientId.indexOf(orangeProperties.getProperty(MQ_SERVER_2)) == 0) {
                mqServerHostname = orangeProperties.getProperty(MQ_SERVER_2);
                mqQueueManagerName = orangeProperties.getProperty(MQ_QUEUE_MANAGER_2);
            } else if (clientId.indexOf(orangeProperties.getProperty(MQ_SERVER_3)) == 0) {
                mqServerHostname = orangeProperties.getProperty(MQ_SERVER_3);
                mqQueueManagerName = orangeProperties.getProperty(MQ_QUEUE_MANAGER_3);
            } else if (clientId.indexOf(orangeProperties.getProperty(MQ_SERVER_4)) == 0) {
                mqServerHostname = orangeProperties.getProperty(MQ_SERVER_4);
                mqQueueManagerName = orangeProperties.getProperty(MQ_QUEUE_MANAGER_4);
            }

            // Append the domain name to the MQ server name
            mqServerHostname = mqServerHostname + mqDomain;
        } catch (NamePropertiesNotFoundException npnfe) {
        	throw new CompanionAdapterException("Failed to load the orange_config properties file", npnfe);
        } catch (UnknownHostException uhe) {
        	throw new CompanionAdapterException("Failed to get local hostname", uhe);
		} catch (IOException ioe) {
			throw new CompanionAdapterException("Failed to load the orange_config properties file", ioe);
		}

        // Obtain the local homes of EJBs and create a local reference
        try {
            RegistrationLocalHome localHome;
            localHome = (ServiceLocator.getInstance().getLocalHome(RegistrationLocalHome.class));
            registrationLocal = localHome.create();
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to create RegistrationLocal ",e);
        }

        try {
            RoleMaintenanceLocalHome roleMaintenanceLocalHome;
            roleMaintenanceLocalHome = (locator.getLocalHome(RoleMaintenanceLocalHome.class));
            roleMaintenanceLocal = roleMaintenanceLocalHome.create();
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to create RoleMaintenanceLocal",e);
        }

        // Create the XML adapters
        try {
            // The adapters are built only after adapterProperties holds every copied value. Moving
            // them earlier would hand them an incomplete configuration.
            cvoa = new CustomerVOAdapter(adapterProperties);
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to create CustomerVOAdapter",e);
        }

        try {
            rvoa = new RoleVOAdapter(adapterProperties);
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to create RoleVOAdapter",e);
        }

        try {
            mvoa = new MsisdnVOAdapter(adapterProperties);
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to create MsisdnVOAdapter",e);
        }
    }

    /**
     * Publishes a UserVO into the privileged data queue in XML. Adapts the
     * UserVO into an XML message using a helper and then places the message
     * into the queue
     *
     * @param user is the user to be published
     * @throws CompanionAdapterException if the error while publish is caught
     */
    public void publish(UserVO user) throws CompanionAdapterException {
        LogHelper.logDebugMessage("publish (" + putEnabled + ") - customer in: " + user.getCustomerNumber());

        try {
            String xmlOut = "";
            Collection<RoleVO> roleSet = null;
            CustomerVO customer;

            // Construct the role set for this UserVO. If it's a CustomerVO, we
            // have it
            if (user instanceof CustomerVO) {
                // Customer roles are gathered for the three types U, C and S in that order, into
                // the collection returned by the first call, which must be mutable. A plain UserVO
                // is published with a null role set.
                roleSet = roleMaintenanceLocal.getRolesForCustomer(user.getId(), user.getDomain(), "U");
                roleSet.addAll(roleMaintenanceLocal.getRolesForCustomer(user.getId(), user.getDomain(), "C"));
                roleSet.addAll(roleMaintenanceLocal.getRolesForCustomer(user.getId(), user.getDomain(), "S"));
                customer = (CustomerVO) user;
            } else {
                customer = new CustomerVO(user);
            }
            if (publishIdentity) {
				CustomerIdentityVO customerIdentity = new CustomerIdentityVO(customer);
				// The identity lookup happens only when publishIdentity is set. When no identity
				// is found, the message still goes out, with primary false, an empty ANR username
				// and email not validated.
				IdentityVO identity = getIdentityManagement().getIdentityForPortal(customer);
				if (identity != null) {
					// The primary identity must be non-null whenever an identity exists, because
					// its id is compared here.
					boolean defaultAccount = customer.getId().equals(identity.getPrimary().getId());
					customerIdentity.setPrimaryAccount(defaultAccount);
					customerIdentity.setAnrUsername(identity.getUsername());
					customerIdentity.setEmailValidated(identity.getEmailValidated());
				} else {
					customerIdentity.setPrimaryAccount(false);
					customerIdentity.setAnrUsername("");
					customerIdentity.setEmailValidated(false);
				}
				xmlOut = "<users>" + cvoa.toXML(customerIdentity, roleSet)+ "</users>";
			} else {
				xmlOut = "<users>" + cvoa.toXML(user, roleSet) + "</users>";
			}

            LogHelper.logDebugMessage("publish - xmlOut:\n" + xmlOut);

            // The XML is always wrapped in a single users element before it is put on the
            // registration queue.
            if (putMessageToQ(xmlOut, mqRegQueueName)) {
                LogHelper.logDebugMessage("publish - complete");
            } else {
                LogHelper.logDebugMessage("publish - not carried out");
            }

        } catch (RoleMaintenanceException e) {
            throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		} catch (RemoteException e) {
            throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		} catch (ManageIdentityException e) {
	        throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		} catch (IOException e) {
            throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		} catch (SAXException e) {
            throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		} catch (RESyntaxException e) {
            throw new CompanionAdapterException("Failed to convert UserVO to XML",e);
		}
    }

    /**
     * Searches the privileged data database for users based on any combination
     * of fields and returns a list of data in XML page by page
     *
     * @param start
     * @param count
     * @param forename
     * @param surname
     * @param email
     * @param postcode
     * @param username
     * @param domain
     * @param key
     * @param msisdn
     * @param companyName
     * @return xml The XML list of fields from the search result
     * @throws CompanionAdapterException if the error while search is caught
     * @throws RegistrationException if the RegistrationException being wrapped
     */
    public String search(int start, int count, String forename, String surname,
        String email, String postcode, String username, String domain, String key,
        String msisdn, String companyName) throws CompanionAdapterException,
        RegistrationException, InvalidQueryException {

        String xmlOut = "";
        CustomerVO cvo;
        Iterator i;

        boolean includeDeleted = false;
        // Deleted users are included only when includeDeleted is exactly "true", which is
        // case-sensitive, unlike enablePublish.
        if ("true".equals(adapterProperties.getProperty(INCLUDE_DELETED))) {
            includeDeleted = true;
        }
        LogHelper.logDebugMessage("search - start, count, forename, surname, email, postcode, username, domain, key, msisdn, includeDeleted in: " +
                start + ", " + count + ", " + forename + ", " + surname + ", " + email + ", " + postcode + ", " + username +
                ", " + domain + ", " + key + ", " + msisdn + ", " + includeDeleted);
        Collection searchResults = registrationLocal.getUsers(start, count,
                forename, surname, email, postcode, username, domain, key,
                MsisdnConverter.msisdnToInternational(msisdn), companyName,
                includeDeleted);
        i = searchResults.iterator();
        while (i.hasNext()) {
            try {
                cvo = (CustomerVO) i.next();
                xmlOut = xmlOut + cvoa.toXML(cvo, null);
            } catch (Exception e) {
                throw new CompanionAdapterException("Failed to convert CustomerVO to XML",e);
            }
        }
        // An empty result returns null, whereas getPhoneUsers and similar methods return an empty
        // userDetails element instead.
        if ("".equals(xmlOut)) {
            xmlOut = null;
        } else {
            xmlOut = "<users>" + xmlOut + "</users>";
        }
        LogHelper.logDebugMessage("search - returns:\n" + xmlOut);

        return xmlOut;
    }

    /**
     * Returns the number of results in a search
     *
     * @param forename
     * @param surname
     * @param email
     * @param postcode
     * @param username
     * @param domain
     * @param key
     * @param msisdn
     * @param companyName
     * @return count The count of the users
     * @throws RegistrationException if the RegistrationException being wrapped
     */
    public int getSearchCount(String forename, String surname,
        String email, String postcode, String username, String domain,
        String key, String msisdn, String companyName)
        throws RegistrationException, InvalidQueryException {

        boolean includeDeleted = false;
        if ("true".equals(adapterProperties.getProperty(INCLUDE_DELETED))) {
            includeDeleted = true;
        }
        LogHelper.logDebugMessage("getSearchCount - forename, surname, email, postcode, username, domain, key, msisdn, includeDeleted in: " +
            forename + ", " + surname + ", " + email + ", " + postcode + ", " + username + ", " + domain +
            ", " + key + ", " + msisdn + ", " + includeDeleted);

        int count = registrationLocal.getSearchCount(forename, surname, email,
                postcode, username, domain, key,
                MsisdnConverter.msisdnToInternational(msisdn), companyName,
                includeDeleted);

        LogHelper.logDebugMessage("getSearchCount - returns: " + count);
        return count;
    }

    /**
     * Creates a user from the XML provided
     *
     * @param xml A CustomerVO as XML
     * @return the Companion result code
     */
    public int createOrUpdateUser(String xml) {

        try {
            CustomerVO cvo = null;
            LogHelper.logDebugMessage("createOrUpdateUser - xml in:\n" + xml);
            try {
                cvo = cvoa.fromXML(xml);
                // The UI source is forced to "shop" for XML from Companion, before the shared
                // create or update path runs.
                cvo.setUiSource("shop");
            } catch (IOException e) {
                CompanionAdapterException p2Exception = new CompanionAdapterException(
                        "I/O error while attempting to parse shop generated XML for user create/update",
                        e);
                p2Exception.setCompanionErrorCode(CompanionAdapter.RESULT_XML_ERROR);
                throw p2Exception;
            } catch (SAXException e) {
                CompanionAdapterException p2Exception = new CompanionAdapterException(
                        "SAX parsing error while attempting to parse shop generated XML for user create/update",
                        e);
                p2Exception.setCompanionErrorCode(CompanionAdapter.RESULT_XML_ERROR);
                throw p2Exception;
            }

            // This should never happen but just in case, we don't want a null
            // pointer exception here.
            if (cvo == null) {
                CompanionAdapterException p2Exception = new CompanionAdapterException(
                        "Orange has been unable to create a user using the information specified in the XML message from shop. Returning an unexpected error code to Companion.",
                        null);
                p2Exception.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw p2Exception;
            }

            // All parsing errors are turned into Companion result codes. A Phase2Exception without
            // a code, or any other Throwable, ends up as RESULT_UNEXPECTED_ERROR, so this method
            // never throws.
            return createOrUpdateUserInWS(cvo);

        } catch (Throwable throwable) {
            // Returns a Companion result code.
            if (throwable instanceof Phase2Exception) {
                Phase2Exception p2Exception = (Phase2Exception) throwable;
                Integer companionErrorCode = p2Exception.getCompanionErrorCode();
                if (companionErrorCode != null) {
                    return companionErrorCode.intValue();
                }
            }
        }

        return CompanionAdapter.RESULT_UNEXPECTED_ERROR;
    }

    /**
     * Creates a user from CustomerVO object.
     *
     * @param cvo A CustomerVO as input for creating a user.
     * @return the Companion result code
     */
    public int createOrUpdateUserInWS(CustomerVO cvo) {

        LogHelper.logDebugMessage("CompanionAdapterBean::createOrUpdateUserInWS() starts. ");

        try {
            if (cvo == null) {
                CompanionAdapterException p2Exception = new CompanionAdapterException(
                        "Orange has been unable to create a user using the information specified in CustomerVO.Returning an unexpected error code to Companion.",
                        null);
                p2Exception.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw p2Exception;
            }

            /** Obj trace on CustomerVO for Broadband Account VO */
            BroadbandAccountVO bvo = cvo.getBroadbandAccount();
            if (bvo != null) {
            	LogHelper.logDebugMessage("CompanionAdapterBean: BroadbandAccountVO received - " + bvo);
            }

            try {
                LogInfo logInfo = new LogInfo("EJB", null);
                // The action is matched ignoring case. Create, Update and Updatebv are the only
                // accepted values, and anything else, including null, returns
                // RESULT_GENERAL_REGISTRATION_ERROR.
                if ("Create".equalsIgnoreCase(cvo.getAction())) {
                    cvo.setDirectoryListingDateAltered(System.currentTimeMillis());
                    cvo.setDirectoryListingWhoAltered("shop");
                    // On create, attribute6 equal to "Full" or "Limited" sets the listing format
                    // to FNFA. Any other value leaves the format as parsed.
                    if ("Full".equals(cvo.getAttribute6()) ||
                            "Limited".equals(cvo.getAttribute6())) {
                        cvo.setDirectoryListingFormat("FNFA");
                    }
                    // Updated indicators are reset before the marketing and flag fields are
                    // copied, so those copies register as changes on the new record.
                    cvo.resetUpdatedIndicators();
                    if (cvo.getWantsO2MarketingCompanion() != null) {
                        cvo.setWantsO2Marketing(cvo.getWantsO2MarketingCompanion().booleanValue());
                    }
                    if (cvo.getWantsOtherMarketingCompanion() != null) {
                        cvo.setWantsOtherMarketing(cvo.getWantsOtherMarketingCompanion().booleanValue());
                    }
                    if (cvo.getHasHadRole() != null) {
                        cvo.setHasHadRole(cvo.getHasHadRole());
                    }
                    if (cvo.getHasBeenBillingContact() != null) {
                        cvo.setHasBeenBillingContact(cvo.getHasBeenBillingContact());
                    }
                    if (cvo.getIsEsmeCustomerCompanion() != null) {
                        cvo.setIsEsmeCustomer(cvo.getIsEsmeCustomerCompanion());
                    }

                    registrationLocal.createReg(logInfo, cvo);
                } else if ("Update".equalsIgnoreCase(cvo.getAction()) || "Updatebv".equalsIgnoreCase(cvo.getAction())) {
                	// When ignoreUpdate is set, nothing is written and the method still reports
                	// success.
                	if (!cvo.getIgnoreUpdate()) {
                    	CustomerVO dbCust = null;
                        if ((dbCust = registrationLocal.getUser(cvo.getId(), cvo.getDomain())) == null) {
                            CompanionAdapterException companionAdapterException = new CompanionAdapterException(
                        			"createOrUpdateUserInWS() failed to find user with username " + cvo.getId() +
                                    " and domain." + cvo.getDomain(), null);
                            companionAdapterException.setCompanionErrorCode(CompanionAdapter.RESULT_ORANGE_USER_DOES_NOT_EXIST);
                            throw companionAdapterException;
                        }

                        // Reset the updated field on the customer in the database
                        dbCust.resetUpdatedIndicators();

                        // Check to see if the attribute6 field has been changed
                        String oldAttr6 = dbCust.getAttribute6();
                        String newAttr6 = cvo.getAttribute6();
                        // If it is null and the new one is not or the old one is not null and not equals the new one
                        if ((oldAttr6 == null && newAttr6 != null) ||
                        		(oldAttr6 != null && !oldAttr6.equals(newAttr6))) {
	            			cvo.setDirectoryListingDateAltered(System.currentTimeMillis());
	    					cvo.setDirectoryListingWhoAltered("shop");
                        }

                        // "Ex-Directory" clears the listing format. Any other non-null value sets
                        // FNFA only if the stored format is null or empty, so an existing format
                        // is kept.
                        if (newAttr6 != null) {
	                        if ("Ex-Directory".equals(newAttr6)) {
	                        	cvo.setDirectoryListingFormat("");
	                        } else {
		                        if (dbCust.getDirectoryListingFormat() == null ||
		                        		"".equals(dbCust.getDirectoryListingFormat())) {
	                        		cvo.setDirectoryListingFormat("FNFA");
	                        	}
	                        }
                        }

                        // Update the user with companion changes
                        dbCust.applyCompanionUpdates(cvo);
                        // A null or empty UI source from the request leaves the stored UI source
                        // unchanged.
                        if (( null != cvo.getUiSource() )&&(!cvo.getUiSource().equals(""))) {
                        	dbCust.setUiSource(cvo.getUiSource());
                        }
                        registrationLocal.updateReg(logInfo, dbCust);
                    } else {
                        LogHelper.logDebugMessage("createOrUpdateUserInWS() - " +
                                "No update performed for 'hasHadRole' and 'hasBeenBillingContact' "
                                + "fields.");
                    }
                } else {

                    CompanionAdapterException companionAdapterException = new CompanionAdapterException(
                            "createOrUpdateUserInWS() failed because the action was invalid or not specified",
                            null);
                    companionAdapterException.setCompanionErrorCode(CompanionAdapter.RESULT_GENERAL_REGISTRATION_ERROR);
                    throw companionAdapterException;
                }
            } catch (RegistrationException re) {
                // Broadband registration errors deliberately do not roll back. Any other
                // RegistrationException, and a reserved username, do.
                if (!re.getBroadbandError()) {
                    // Only rollback here if the error wasn't a broadband one.
                    ctx.setRollbackOnly();

                }
                throw re;
            } catch (UsernameIsReservedException ue) {
                ctx.setRollbackOnly();

                // Translate to Companion error code and throw the adapter exception

                ue.setCompanionErrorCode(CompanionAdapter.RESULT_USERNAME_RESERVED);
                throw ue;
            }
        } catch (Throwable throwable) {
            // Returns a Companion result code.
        	throwable.printStackTrace(System.err);
            if (throwable instanceof Phase2Exception) {
                Phase2Exception p2Exception = (Phase2Exception) throwable;
                Integer companionErrorCode = p2Exception.getCompanionErrorCode();
                if (companionErrorCode != null) {
                    LogHelper.logDebugMessage("CompanionAdapterBean::createOrUpdateUserInWS() returns. ");
                    return companionErrorCode.intValue();
                } else {
                	LogHelper.logDebugMessage("CompanionAdapterBean::createOrUpdateUserInWS() returns with error. " + throwable.getMessage());
                    return CompanionAdapter.RESULT_UNEXPECTED_ERROR;
                }
            } else {
            	LogHelper.logDebugMessage("CompanionAdapterBean::createOrUpdateUserInWS() returns with error: " + throwable.getMessage());
            	return CompanionAdapter.RESULT_UNEXPECTED_ERROR;
            }
        }
        LogHelper.logDebugMessage("createOrUpdateUserInWS() succesfully completed - returning Companion code: "
                + CompanionAdapter.RESULT_SUCCESS.toString());
        return CompanionAdapter.RESULT_SUCCESS;
    }
    /**
     * Returns a PersonUser XML document of a given user, including the
     * user's roles.
     *
     * @param custnum The customer number
     * @param username The username of the user
     * @param domain The domain of the customer's username
     * @return xml String The PersonUser XML
     * @throws RegistrationException
     * @throws CompanionAdapterException
     */
    public String getUserDetails(int custnum, String username, String domain)
        throws CompanionAdapterException, RegistrationException,
        RoleMaintenanceException {
        String xmlOut = "";
        CustomerVO cvo = null;

        LogHelper.logDebugMessage("getUserDetails - custnum, username, domain in: " + custnum + ", " + username + ", " + domain);

        // If the username and domain are passed in then we use them, if not we use the custnum
        if (username != null && domain != null) {

            // If null is returned then flag the error to Companion.
            if ((cvo = registrationLocal.getUser(username, domain)) == null) {
                // Just lob up a non-descript exception.
                throw new CompanionAdapterException("getUserDetails failed to find user with username " + username + " and domain " + domain, null);
            }
        } else {
             cvo = registrationLocal.getUser(new Integer(custnum));
             username = cvo.getId();
             domain = cvo.getDomain();
        }

        Collection customerRoles = roleMaintenanceLocal.getRolesForCustomer(username, domain, "U");
        customerRoles.addAll(roleMaintenanceLocal.getRolesForCustomer(username, domain, "C"));
        customerRoles.addAll(roleMaintenanceLocal.getRolesForCustomer(username, domain, "S"));

        try {
            // Convert the result to XML.
            xmlOut = cvoa.toXML(cvo, customerRoles);
        } catch (Exception e) {
            throw new CompanionAdapterException("Failed to convert CustomerVO to XML",e);
        }
        xmlOut = "<users>" + xmlOut + "</users>";
        LogHelper.logDebugMessage("getUserDetails - returns:\n" + xmlOut);

        return xmlOut;
    }

    /**
     * Returns an XML containing the Roles for a Customer.
     *
     * @param id The user id
     * @param domain The user domain
     * @param roleTypeFilter The roletype the customer has to be connected to in order to be returned
     * @return XML consisting of roles
     * @throws CompanionAdapterException
     */
    public String getRolesForCustomer(String id, String domain, String roleTypeFilter)
        throws CompanionAdapterException, RegistrationException,
        RoleMaintenanceException {
        String xmlOut = "";
        String custnum = "";

        LogHelper.logDebugMessage("getRolesForCustomer - id, domain, roletype in: " + id + ", " + domain + ", " + roleTypeFilter);

        // The filter names userRole, chooserRole and superchooserRole map to U, C and S. A null or
        // empty filter returns all three types, and any other value is rejected.
        if (USER_ROLE_FILTER.equals(roleTypeFilter)) {
                roleTypeFilter = "U";
        } else if (CHOOSER_ROLE_FILTER.equals(roleTypeFilter)) {
                roleTypeFilter = "C";
        } else if (SUPER_CHOOSER_ROLE_FILTER.equals(roleTypeFilter)) {
                roleTypeFilter = "S";
        } else if (roleTypeFilter != null && !roleTypeFilter.equals("")){
                throw new CompanionAdapterException("Invalid Role Type Filter: " + roleTypeFilter, null);
        }

        Collection customerRoles;
        if (roleTypeFilter != null && !roleTypeFilter.equals("")) {
                customerRoles = roleMaintenanceLocal.getRolesForCustomer(id,
                                domain, roleTypeFilter);
        } else {
                customerRoles = roleMaintenanceLocal.getRolesForCustomer(id,
                                domain, "U");
                customerRoles.addAll(roleMaintenanceLocal.getRolesForCustomer(
                                id, domain, "C"));
                customerRoles.addAll(roleMaintenanceLocal.getRolesForCustomer(
                                id, domain, "S"));
        }

        try {
                RoleVO rvo;
                    Iterator it = customerRoles.iterator();
                    while (it.hasNext()) {
                            rvo = (RoleVO) it.next();
                            // The custnum attribute takes the value from the last role in the
                            // collection. With no roles it stays empty.
                            custnum = String.valueOf(rvo.getCustomerNum());
                            xmlOut = xmlOut + rvoa.toXML(rvo);
                    }
        } catch (Exception e) {
                throw new CompanionAdapterException("Failed to convert RoleVO to XML",e);
        }

        xmlOut = "<roleSet>" + xmlOut + "</roleSet>";
        // The id and domain are inserted into attributes as given, with no XML escaping.
        xmlOut = "<roles custnum=\"" + custnum + "\" id=\"" + id + "\" domain=\"" + domain + "\">" + xmlOut + "</roles>";

        LogHelper.logDebugMessage("getRolesForCustomer - returns:\n" + xmlOut);

        return xmlOut;
    }

    /**
     * Returns a service's users based on the MSISDN passing in
     *
     * @param msisdn The phone number getting users for
     * @return xml XML consisting of users
     * @throws CompanionAdapterException
     */
    public String getPhoneUsers(String msisdn) throws
        CompanionAdapterException, RegistrationException,
        RoleMaintenanceException {
        String xmlOut = "";
        RoleVO rvo;
        CustomerVO cvo;

        LogHelper.logDebugMessage("getPhoneUsers - msisdn in: " + msisdn);

        msisdn = MsisdnConverter.msisdnToInternational(msisdn);
        Collection c = roleMaintenanceLocal.getPhoneUsers(msisdn);
        Iterator it;
        it = c.iterator();

        while (it.hasNext()) {
            rvo = (RoleVO) it.next();
            cvo = registrationLocal.getUser(rvo.getCustomerNum());
            try {
                xmlOut = xmlOut + cvoa.toXML(cvo, null);
            } catch (Exception e) {
                throw new CompanionAdapterException("Failed to convert CustomerVO to XML",e);
            }
        }

        if ("".equals(xmlOut)) {
            xmlOut = "<users><userDetails></userDetails></users>";
        } else {
            xmlOut = "<users>" + xmlOut + "</users>";
        }

        LogHelper.logDebugMessage("getPhoneUsers - returns:\n" + xmlOut);

        return xmlOut;
    }

    /**
     * Returns a UserSet XML document containing all choosers for a given
     * customer account.
     *
     * @param genevaAccountId Geneva account number
     * @return xml String XML consisting of users
     * @throws CompanionAdapterException
     */
    public String getAccountChoosers(String genevaAccountId)
            throws CompanionAdapterException, RegistrationException,
            RoleMaintenanceException {
        String xmlOut = "";
        RoleVO rvo;
        CustomerVO cvo;

        LogHelper.logDebugMessage("getAccountChoosers - genevaAccountId in: " + genevaAccountId);

        Collection c = roleMaintenanceLocal.getAccountChoosers(genevaAccountId);
        Iterator it;
        it = c.iterator();
        while (it.hasNext()) {
            rvo = (RoleVO) it.next();
            cvo = registrationLocal.getUser(rvo.getCustomerNum());
            try {
                xmlOut = xmlOut + cvoa.toXML(cvo, null);
            } catch (Exception e) {
                throw new CompanionAdapterException("Failed to convert CustomerVO to XML",e);
            }
        }

        if ("".equals(xmlOut)) {
            xmlOut = "<users><userDetails></userDetails></users>";
        } else {
            xmlOut = "<users>" + xmlOut + "</users>";
        }

        LogHelper.logDebugMessage("getAccountChoosers - returns:\n"	+ xmlOut);

        return xmlOut;
    }

    /**
     * Returns a UserSet XML document containing the super chooser for a given
     * Geneva customer.
     *
     * @param genevaCustomerId Geneva customer number
     * @return xml String XML consisting of users
     * @throws CompanionAdapterException
     */
    public String getSuperChooser(String genevaCustomerId)
            throws CompanionAdapterException, RegistrationException,
            RoleMaintenanceException {

        String xmlOut = "";
        RoleVO rvo;
        CustomerVO cvo;

        LogHelper.logDebugMessage("getSuperChooser - genevaCustomerId in: " + genevaCustomerId);

        rvo = roleMaintenanceLocal.getSuperChooser(genevaCustomerId);
        // getSuperChooser must return a RoleVO even when none exists, because only its customer
        // number is checked for null.
        if (rvo.getCustomerNum() != null) {
            cvo = registrationLocal.getUser(rvo.getCustomerNum());
            try {
                xmlOut = cvoa.toXML(cvo, null);
            } catch (Exception e) {
                throw new CompanionAdapterException("Failed to convert CustomerVO to XML",e);
            }
        }

        if ("".equals(xmlOut)) {
            xmlOut = "<users><userDetails></userDetails></users>";
        } else {
            xmlOut = "<users>" + xmlOut + "</users>";
        }

        LogHelper.logDebugMessage("getSuperChooser - returns:\n" + xmlOut);

        return xmlOut;
    }

    /**
     * Creates or updates a role set
     *
     * @param xml A RoleVO as XML
     * @return xml A result integer
     * @throws CompanionAdapterException
     * @throws RoleMaintenanceException
     */
    public int createOrUpdateRoleSet(String xml)
            throws CompanionAdapterException, RoleMaintenanceException {

        Document doc = null;
        String custnum = null;
        String id = null;
        String domain = null;
        String action = null;
        int result = 0;
        HashSet roles;

        LogHelper.logDebugMessage("createOrUpdateRoleSet - xml in:\n" + xml);

        DocumentBuilder docBuilder;
        try {
            // External entities and external DTD loading are disabled before parsing request XML.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs from the incoming XML
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBuilder = dbf.newDocumentBuilder();

            // Parse incoming XML string.
            StringReader sr = new StringReader(xml);
            InputSource is = new InputSource(sr);
            doc = docBuilder.parse(is);
        } catch (Exception e) {
            throw new CompanionAdapterException("Error parsing XML", e);
        }

        // get an instance of roles element
        NodeList nl = doc.getElementsByTagName("roles");
        roles = new HashSet();

        // If we have a roles element then get custnum attribute
        if (nl.getLength() == 1) {
            Element rolesElement = (Element) nl.item(0);
            custnum = rolesElement.getAttribute("custnum");
            id = rolesElement.getAttribute("id");
            domain = rolesElement.getAttribute("domain");
            action = rolesElement.getAttribute("action");
            // getAttribute returns an empty string, not null, for a missing attribute, so an
            // absent action passes this check.
            if (action == null) {
                throw new CompanionAdapterException("Error in createOrUpdateRoleSet - Action cannot be null",null);
            }

            // A custnum is needed, or else both id and domain. When a custnum is given it takes
            // priority, and it must parse as an integer.
            if (custnum.equals("") &&
                    (id.equals("") || domain.equals(""))) {
                throw new CompanionAdapterException("Error in createOrUpdateRoleSet - " + "A custnum or id and domain was not specified",null);
            }

            // Add the roles to the set.
            NodeList roleSetElements = doc.getElementsByTagName("roleSet");
            if (roleSetElements.getLength() == 1) {
                roles = parseRoles(roleSetElements.item(0).getChildNodes(), docBuilder);
                // Call the bean method
                try {
                    LogInfo logInfo = new LogInfo("EJB", null);
                    if (!custnum.equals("")) {
                        Integer intCustnum = new Integer(custnum);
                        roleMaintenanceLocal.createOrUpdateRoleSet(logInfo, roles, intCustnum, action);
                    } else {
                        roleMaintenanceLocal.createOrUpdateRoleSet(logInfo, roles, id, domain, action);
                    }
                } catch (RoleMaintenanceException re) {
                    ctx.setRollbackOnly();
                    throw re;
                }
                result = 1;
            }
        }
        LogHelper.logDebugMessage("createOrUpdateRoleSet - returns: " + result);
        return result;
    }

    /**
     * Converts a NodeList of roles to a HashSet. Used by the createOrUpdateRoleSet
     * method
     *
     * @param roleElements The role elements as XML
     * @param docBuilder A DocumentBuilder for creating the documents of the single roles
     * @return roles A set of RoleVOs
     * @throws CompanionAdapterException
     */
    private HashSet parseRoles(NodeList roleElements, DocumentBuilder docBuilder)
            throws CompanionAdapterException {

        Node currentNode;
        HashSet roles = new HashSet();
        Document roleDocument;
        Element docRoot;

        try {
            for (int i = 0; i < roleElements.getLength(); i++) {
                currentNode = roleElements.item(i);
                // Node type 1 is an element node, so text and comments between roles are skipped.
                // Each role is wrapped in its own roleSet document because the RoleVO adapter
                // reads a whole document.
                if (1 == currentNode.getNodeType()) {
                    roleDocument = docBuilder.newDocument();
                    docRoot = roleDocument.createElement("roleSet");
                    docRoot.appendChild(roleDocument.importNode(currentNode, true));
                    roleDocument.appendChild(docRoot);
                    roles.add(rvoa.fromElement(roleDocument));
                }
            }
        } catch (Exception ex) {
            throw new CompanionAdapterException("Error in createOrUpdateRoleSet - Failed to convert RoleVO to XML", ex);
        }

        return roles;
    }

    /**
     * Verifies the user's telephone number, setting the customer's registered
     * number to the one which was passed in
     *
     * @param username The user's username
     * @param domain The user's domain
     * @param verificationCode The code which the user was given
     * @return result Integer The result of the call - 0 = successfully, 1 = wrong
     *         pass number, 2 = user not found
     * @throws CompanionAdapterException
     * @throws RegistrationException
     * @throws UsernameIsReservedException if the domain for this user has
     *             reserved the username being used
     */
    public int validateMSISDNVerificationCode(String username, String domain,
                    String verificationCode) throws CompanionAdapterException, RegistrationException, UsernameIsReservedException {
        CustomerVO cvo = null;
        int result = 0;
        LogInfo logInfo = new LogInfo("EJB", null);

        LogHelper.logDebugMessage("validateMSISDNVerificationCode - username, domain, code in: " + username + ", " + domain + " ," + verificationCode);

        try {
            // Both a missing user and a lookup exception give result 2. Result 1 means the code
            // did not match.
            if ((cvo = registrationLocal.getUser(username, domain)) == null) {
                result = 2;
            }
        } catch (RegistrationException re) {
            result = 2;
        }

        if (result == 0) {
            if (registrationLocal.checkVerification(cvo.getMsisdn(), verificationCode)) {
                // Success, Remove the verification code from the customer entry
                // so it cannot be reused.
                cvo.setVerificationCode(null);
                // Set the msisdn valid to yes
                cvo.setMsisdnValid("Yes");
                try {
                    cvo.setUiSource("shop");
                    registrationLocal.updateReg(logInfo, cvo);
                } catch (RegistrationException re) {
                    ctx.setRollbackOnly();
                    throw re;
                }
            } else {
                result = 1;
            }
        }
        LogHelper.logDebugMessage("validateMSISDNVerificationCode - returns: " + result);

        return result;
    }

    /**
     * This method is used to create or update the MsisdnVO. This method takes its input parameter
     * as an XML representation of an MsisdnVO.
     *
     * This method returns an int to indicate the success or failure of the operation.
     *
     *
     * @param xml The XML
     * @return An integer to indicate success or failure of the method call
     * @throws CompanionAdapterException
     */
    public int createOrUpdateMsisdnProfile(String xml) throws CompanionAdapterException, NamePropertiesNotFoundException, RoleMaintenanceException, RegistrationException, RemoteException, RestBusinessException, RestTechnicalException, NamingException, IOException, CreateException, ManageIdentityException {
    	CompanionMsisdnLocal local = null;
    	MsisdnVO vo = null;
    	int result = 0;
    	LogInfo logInfo = new LogInfo("EJB",null);

    	LogHelper.logDebugMessage("createOrUpdateMsisdnProfile - xml in:\n" + xml);
    	try { // Catch any SAXException or IOException that may occur during conversion of XML to MsisdnVO
	    	vo = mvoa.fromXML(xml);
	    } catch(SAXException sEx){
	    	throw new CompanionAdapterException("Problem occurred in CompanionAdapterBean while parsing XML",sEx);
	    } catch(IOException ioEx){
	    	throw new CompanionAdapterException("IOException occurred in CompanionAdapterBean",ioEx);
	    }

	    	/**
	    	 *  The persistInIdentity property holds the flag from the .properties file. True if AR persistance to IDENTITY is to be used else False
	    	 *  isMBB contains the value determined from  MBB SOA call... True/False
	    	 */

	    boolean isMBB=false;
	    	// Update customer if necessary
	    	if (isCustomerIdentifiable(vo)) {
	    		// The tariff lookup runs only for POST-PAY numbers whose customer can be
	    		// identified. For an MBB number the customer record is left untouched, and that
	    		// same flag later decides whether the asset is written to Person. getMsisdnType
	    		// must not be null here, because equals is called on it.
	    		if(vo.getMsisdnType().equals(POST_PAY) && isMBB(vo.getMsisdn())){
	    			isMBB=true;
	    			LogHelper.logDebugMessage("[CompanionAdapterBean.createOrUpdateMsisdnProfile] : MSISDN is a POST PAY and MBB product. Aborting CUSTOMER UPDATE...");
	    		}else{
	    			// Call updateCustomer
	    			updateCustomer(vo);
	    		}
	    	}

	    	// Get the MSISDN & Service status and update it accordingly
	    	local = getCompanionMsisdnLocal();

			try { // Call the createOrUpdateMsisdn() method
				result = local.createOrUpdateMsisdn(logInfo,vo);
				if (result == 1) {// if method was successful
					// The value published is the one read back from the CompanionMsisdn bean after
					// its update, not the parsed input, so the queue sees the stored state.
					publishMsisdn(local.getMsisdnVO());
					// Person is updated only when persistInIdentity is "true", the number was
					// classed as MBB, and createOrUpdateMsisdn returned 1. The publish to MQ
					// always runs first, so a failure in the Person call comes after the message
					// has been put and committed.
					if (Boolean.valueOf(adapterProperties.getProperty(PERSIST_IN_IDENTITY)) && isMBB) {
						persistOrDeleteAssetInPerson(vo);
					}
				}
			} catch (CompanionMsisdnException cmEx) {
				// Only a CompanionMsisdnException marks the transaction for rollback here.
				// Failures from updateCustomer, publishMsisdn or the Person call propagate without
				// this explicit mark.
				ctx.setRollbackOnly();
				throw new CompanionAdapterException("Problem occurred while calling createOrUpdateMsisdn()",cmEx);
			}
	    	local = null;
	    	LogHelper.logDebugMessage("createOrUpdateMsisdnProfile returns: " + result);
	    	return result;
	}



    /**
     * @param vo
     * @throws NamingException
     * @throws NamePropertiesNotFoundException
     * @throws IOException
     * @throws CreateException
     * @throws RoleMaintenanceException
     * @throws RegistrationException
     * @throws ManageIdentityException
     * @throws RemoteException
     * @throws RestBusinessException
     * @throws RestTechnicalException
     */
	private void persistOrDeleteAssetInPerson(MsisdnVO vo) throws NamingException, NamePropertiesNotFoundException,
			IOException, CreateException, RoleMaintenanceException, RegistrationException, ManageIdentityException, RemoteException,
			RestBusinessException, RestTechnicalException {
		LogHelper.logDebugMessage("[CompanionAdapterBean.persistOrDeleteFromIdentity] REST Call to persist or Delete In Person");
		CustomerVO custVO =null;
		RegistrationLocal registrationLocal = null;
		RegistrationLocalHome registrationLocalHome = null;
		registrationLocalHome =  ServiceLocator.getInstance().getLocalHome(RegistrationLocalHome.class);
		registrationLocal=		registrationLocalHome.create();
		custVO					= registrationLocal.getUser(vo.getCustId(), vo.getCustDomain());
       	// The identity must exist for this customer, because its id is read below without a null
       	// check.
       	IdentityVO identity = getIdentityManagement().getIdentityForPortal(custVO);
		// Statuses 0, 2 and 3 persist the asset, statuses 1 and 4 delete it, and any other status
		// does nothing. These are the same indices that updateCustomer treats as connect and
		// disconnect.
		if (MsisdnVO.SERVICE_STATUS[0].equals(vo.getServiceStatus() )||
			MsisdnVO.SERVICE_STATUS[2].equals(vo.getServiceStatus()) ||
			MsisdnVO.SERVICE_STATUS[3].equals(vo.getServiceStatus())) {
				LogHelper.logDebugMessage(" The service status is INSTALL, so making PersonAsset REST call to perist asset in Person.");
				// The log text calls this branch INSTALL, but it covers three status indices.
				getPersonAssetService().persistAssetInPerson(vo,identity.getId());
	    } else if (MsisdnVO.SERVICE_STATUS[1].equals(vo.getServiceStatus())||MsisdnVO.SERVICE_STATUS[4].equals(vo.getServiceStatus())) {
	    			LogHelper.logDebugMessage(" The service status is DISCONNECT, so making PersonAsset REST call to remove asset in Person.");
	    			getPersonAssetService().deleteAssetInPerson(vo,identity.getId());
	    	}
	}

    /**
     * These getters box the int timeouts, and the SO_TIMEOUT and CONNECTION_TIMEOUT options
     * receive the boxed Integer values.
     */
    public Integer getSoaConnectTimeout() {
		return soaconnectiontimeout;
	}

	public Integer getSoaServiceTimeout() {
		return soaservicetimeout;
	}

	/* Method to invoke the Interface Layer(EIP) SOA call */

    private String getTariffFamily(String msisdn) {
		LogHelper.logDebugMessage("[CompanionAdapterBean.getTariffFamily] SOA Call to get Tariff Family... ");
		UtilGetMsisdnStateBindingServiceStub stub = null;
		UtilGetMsisdnStateResponseE getMsisdnStateResponse = null;
		SOAPHeader soapHeader = null;
		String soaTransactionId = null;
		LogInfo logInfo = new LogInfo(CompanionAdapterBean.class.getName(),null);
		try {
			stub = new UtilGetMsisdnStateBindingServiceStub(
					END_POINT_UtilGetMSISDNStateService);
			LogHelper.logDebugMessage(
					"[CompanionAdapterBean.getTariffFamily] SOA END POINT : "
							+ END_POINT_UtilGetMSISDNStateService);
			stub._getServiceClient().addHeader(
					getSecurityHeader(soaUserName, soaPassword));
			// Each lookup builds a fresh stub with a new security header. The connect timeout is
			// used both as the overall operation timeout and as CONNECTION_TIMEOUT, while the
			// service timeout is used as SO_TIMEOUT.
			stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(
					getSoaConnectTimeout().intValue());
			stub._getServiceClient().getOptions().setProperty("SO_TIMEOUT",
					getSoaServiceTimeout());
			stub._getServiceClient().getOptions().setProperty(
					"CONNECTION_TIMEOUT", getSoaConnectTimeout());
			UtilGetMsisdnStateE requestGetMSISDNState = new UtilGetMsisdnStateE();
			UtilGetMsisdnState getMSISDNState = new UtilGetMsisdnState();
			MsisdnType msisdnType = new MsisdnType();
			msisdnType.setMsisdnType(msisdn);
			getMSISDNState.setMsisdn(msisdnType);
			requestGetMSISDNState.setUtilGetMsisdnState(getMSISDNState);
			getMsisdnStateResponse = stub
					.utilGetMsisdnState(requestGetMSISDNState);
			MsisdnStateProducts msisdnStateProducts = getMsisdnStateResponse
					.getUtilGetMsisdnStateResponse().getMsisdnStateProducts();
			// An empty product section yields null, and so does every fault path, because they
			// fall through to the final return.
			if (msisdnStateProducts != null) {
				return msisdnStateProducts.getMspMsisdnBaseTariff()
						.getTariffFamily().getTariffFamily().trim();
			}
		} catch (AxisFault e) {
			logFault(stub, e, logInfo);
		} catch (RemoteException e) {
			logFault(stub, e, logInfo);
		} catch (UtilGetMsisdnStateFault e) {
			logFault(stub, e, logInfo);
		} finally {
			// This block only logs the SOATransactionID headers from the response, and it runs
			// whether the call succeeded or failed. A missing operation context or inbound
			// message is logged as no response. Exceptions other than AxisFault and
			// OMException, such as a null stub, escape from the finally block and replace the
			// original result.
			try {
				if (stub._getServiceClient().getLastOperationContext() != null
						&& stub._getServiceClient().getLastOperationContext().getMessageContext("In") != null
						&& stub._getServiceClient().getLastOperationContext()
						.getMessageContext("In").getEnvelope() != null) {
					soapHeader = stub._getServiceClient()
							.getLastOperationContext().getMessageContext("In")
							.getEnvelope().getHeader();
				} else {
					LogHelper.logSystemError( logInfo," [CompanionAdapterBean.isMBB] SOA Call timedout / no response received from server. ");
				}
				if (soapHeader != null) {
					OMChildrenLocalNameIterator transactionIds = (OMChildrenLocalNameIterator) soapHeader.getChildrenWithLocalName(SOA_TRANSACTION_ID);
					if (transactionIds != null) {
						// When several transaction IDs are present, each one is logged and the
						// last one is kept.
						while (transactionIds.hasNext()) {
							SOAP11HeaderBlockImpl transactionId = (SOAP11HeaderBlockImpl) transactionIds.next();
							soaTransactionId = transactionId.getText();
							LogHelper.logDebugMessage(
									" [CompanionAdapterBean.isMBB] SOA Call successful. SOATransactionId:: " + soaTransactionId);
						}
					}
				}
			} catch (AxisFault e) {
				LogHelper.logDebugMessage(
						"[CompanionAdapterBean.isMBB] Fault while logging transactionIds :: "
								+ e.getMessage());
			} catch (OMException e) {
				LogHelper.logDebugMessage(
						"[CompanionAdapterBean.isMBB] Fault while logging transactionIds :: "
								+ e.getMessage());
			}
		}
		return null;
	}

    /**
     * Method is to log faults produced while making SOA call
     *
     * @param stub
     * @param e
     * @param logInfo
     */
    private void logFault(UtilGetMsisdnStateBindingServiceStub stub, Exception e, LogInfo logInfo) {

		LogHelper.logDebugMessage("[CompanionAdapterBean.isMBB] " + e.getClass().getSimpleName() + " :: " + e.getMessage());
		LogHelper.logDebugMessage("[CompanionAdapterBean.logFault] SOA Fault while retriving Tariff Family :: " + e.getMessage());
		try {
			// The outgoing and incoming envelopes are logged for diagnosis. Only AxisFault is
			// caught, so a missing operation context still throws from here.
			String requestXML = stub
					._getServiceClient()
					.getLastOperationContext()
					.getMessageContext("Out")
					.getEnvelope().toString();
			LogHelper.logDebugMessage("[CompanionAdapterBean.isMBB] MBB Soap Request:: " + requestXML);
			if (stub._getServiceClient().getLastOperationContext().getMessageContext("In") != null
					&& stub._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope() != null) {
				String fault = stub._getServiceClient()
						.getLastOperationContext()
						.getMessageContext("In").getEnvelope()
						.toString();
				LogHelper.logDebugMessage(" [CompanionAdapterBean.isMBB] MBB Soap Fault Response:: " + fault);
			} else {
				LogHelper.logSystemError( logInfo," [CompanionAdapterBean.isMBB] SOA Call timedout / no response received from server. ");
			}
			} catch (AxisFault e1) {
			LogHelper.logDebugMessage("[CompanionAdapterBean.isMBB] Fault while logging Fault :: " + e1.getMessage());
		}
	}

    private boolean isMBB(String msisdn) {
		LogHelper.logDebugMessage("[CompanionAdapterBean.isMBB] Start");
		// A number longer than 11 characters that starts with 44 is rewritten to the national form
		// before the tariff lookup, so 447700900123 becomes 07700900123. A number of 11 characters
		// or fewer, or one not starting with 44, is passed through unchanged.
		if (msisdn.length() > 11 && msisdn.indexOf("44") == 0) {
			msisdn = "0" + msisdn.substring(2, msisdn.length());
		}
		// mbbParam is a comma-separated list that is compared by exact string match, so spaces
		// around the commas become part of each entry. If getTariffFamily returns null, the result
		// is false unless the list itself contains a null entry, which split never produces.
		List<String> mbbParams = Arrays.asList(adapterProperties.getProperty(MBB_Param).split(","));
		// Any SOA fault, timeout or missing product data makes getTariffFamily return null, so a
		// failed lookup counts as not MBB and the customer update then goes ahead.
		return mbbParams.contains(getTariffFamily(msisdn));
	}

	/* Method to get ESB adapter product mapping security Header */

    protected SOAPHeaderBlock getSecurityHeader(String soaUserName,String soaPassword) {
		// The header is built with the SOAP 1.2 factory. It holds a Security block that contains a
		// UsernameToken, with Username and Password children, and an empty
		// SOAConsumerTransactionID block. All of these are created as header blocks in the
		// configured namespaces.
		SOAPFactory factory = OMAbstractFactory.getSOAP12Factory();
		OMNamespace headerNamespace = factory.createOMNamespace(
				securityheaderSoaNamespace, soaSecurityhdrNamespaceArg);
		// Create SOAP header block with namespace and localname
		SOAPHeaderBlock securityHeader = factory.createSOAPHeaderBlock(
				SECURITY, headerNamespace);
		SOAPHeaderBlock usernameTokenHeader = factory.createSOAPHeaderBlock(
				USERNAME_TOKEN, headerNamespace);
		// Adding username child to the username token
		SOAPHeaderBlock usernameHeader = factory.createSOAPHeaderBlock(
				USERNAME, headerNamespace);
		usernameHeader.setText(soaUserName);
		usernameTokenHeader.addChild(usernameHeader);
		// Adding password child to the username token
		SOAPHeaderBlock passwordHeader = factory.createSOAPHeaderBlock(
				PASSWORD, headerNamespace);
		passwordHeader.setText(soaPassword);
		usernameTokenHeader.addChild(passwordHeader);
		OMNamespace soaConsumerTransactionIDNamespace = factory
				.createOMNamespace(soaConsumertrnxnIdnamespace,
						consumertrnxnIdnamespaceArg);
		SOAPHeaderBlock soaConsumerTransactionIDTokenHeader = factory
				.createSOAPHeaderBlock(SOA_CONSUMER_TXN_ID,
						soaConsumerTransactionIDNamespace);
		securityHeader.addChild(usernameTokenHeader);
		// The consumer transaction ID block is added with no text. Only its element and namespace
		// are sent.
		securityHeader.addChild(soaConsumerTransactionIDTokenHeader);
		return securityHeader;
	}

	public PersonAssetService getPersonAssetService() {
		// When no service is injected, a new REST service is created on each call and is not kept.
		return service != null ? service : new PersonAssetRESTService();
	}

    /**
     * Private helper method which determines if a MSISDNVO has sufficient info to identify
     * the customer
     *
     * @param vo The MsisdnVO being checked
     * @return boolean
     */
    private boolean isCustomerIdentifiable(MsisdnVO vo) {
        if (null == vo) {
            return false;
        }
        // Only id together with domain makes a customer identifiable here, even though
        // updateCustomer can also look up by custnum.
        if ((null != vo.getCustId()) && (null != vo.getCustDomain())) {
            LogHelper.logDebugMessage("isCustomerIdentifiable for:" + vo.getMsisdn() + " = true");
            return true;
        }
        LogHelper.logDebugMessage("isCustomerIdentifiable for:" + vo.getMsisdn() + " = false");
        return false;
    }

    /**
     * Private method to handle the update of the customer if required.
     *
     * @param vo The MsisdnVO constructed from input XML
     */
    private void updateCustomer(MsisdnVO vo)
        throws CompanionAdapterException {
        RegistrationLocalHome registrationLocalHome = null;
        RegistrationLocal registrationLocal         = null;
        CustomerVO custVO = null;
        try {
            // Get hold of Registration EJB
            registrationLocalHome =
                ServiceLocator.getInstance().getLocalHome(RegistrationLocalHome.class);
            registrationLocal = registrationLocalHome.create();
        } catch (NamePropertiesNotFoundException e) {
            throw new CompanionAdapterException("NamePropertiesNotFoundException thrown in CompanionAdapterBean", e);
        } catch (NamingException e) {
            throw new CompanionAdapterException("NamingException thrown in CompanionAdapterBean", e);
        } catch (IOException e) {
            throw new CompanionAdapterException("IOException thrown in CompanionAdapterBean", e);
        } catch (RoleMaintenanceException e) {
        	throw new CompanionAdapterException("RoleMaintenanceException thrown in CompanionAdapterBean", e);
        } catch (CreateException e) {
        	throw new CompanionAdapterException("CreateException thrown in CompanionAdapterBean", e);
        }

        // Now we get the customer.
        try {
            // Id and domain take priority over custnum. A custnum is used only when it is present
            // and zero or more, so a negative custnum falls through to "Customer not found."
            if ((null != vo.getCustId()) && (null != vo.getCustDomain())) {
                LogHelper.logDebugMessage("CompanionAdapterBean: fetching customer using Id & Domain.");
                custVO = registrationLocal.getUser(vo.getCustId(), vo.getCustDomain());
            } else if ((null != vo.getCustNum()) && (vo.getCustNum().intValue() >= 0)) {
                LogHelper.logDebugMessage("CompanionAdapterBean: fetching customer using custnum.");
                custVO = registrationLocal.getUser(vo.getCustNum());
            }

            // Check that we obtained the customer. If not, then throw an error.
            if (null == custVO) {
                LogHelper.logDebugMessage("Error - Customer not could not be found in CompanionAdapterBean.updateCustomer.");
                throw new CompanionAdapterException("Customer not found.", null);
            }
        } catch(RegistrationException e) {
            throw new CompanionAdapterException("RegistrationException thrown in CompanionAdapterBean", e);
        }

        // Now we have the customer. Check to see if they have a registered MSISDN
        String serviceStatus = vo.getServiceStatus();
        boolean updateCustomer = false;

        String custID = custVO.getId();
        if (custID == null) {
            custID = "<NULL>";
        }

        // First case is no registered MSISDN - Do we need to create one?
        if (!customerHasMsisdn(custVO)) {
            LogHelper.logDebugMessage("No registerd MSISDN for customer id " + custID + " serviceStatus: " + serviceStatus);
            // If the customer does not have a registered MSISDN then only these
            // service statuses create the MSISDN
            if (MsisdnVO.SERVICE_STATUS[0].equalsIgnoreCase(serviceStatus)
            		|| MsisdnVO.SERVICE_STATUS[3].equalsIgnoreCase(serviceStatus)
            		|| MsisdnVO.SERVICE_STATUS[2].equalsIgnoreCase(serviceStatus)) {
                LogHelper.logDebugMessage("Updating msisdn for customer id " + custID + " serviceStatus: " + serviceStatus);
                custVO.setMsisdn(vo.getMsisdn());
                custVO.setMsisdnValid("Yes");
                updateCustomer = true;
            }

        // If the customer has a registered MSISDN and the MSISDNS are the same then
        // these service statuses update the customer's data in Orange
        } else if (MsisdnConverter.msisdnsEqual(custVO.getMsisdn() , vo.getMsisdn())) {
            LogHelper.logDebugMessage("Same billing MSISDN and registered MSISDN for customer id " + custID + " serviceStatus: " + serviceStatus);
            if (MsisdnVO.SERVICE_STATUS[0].equalsIgnoreCase(serviceStatus)
                    || MsisdnVO.SERVICE_STATUS[3].equalsIgnoreCase(serviceStatus) || MsisdnVO.SERVICE_STATUS[2].equalsIgnoreCase(serviceStatus)) {
                LogHelper.logDebugMessage("Updating msisdn valid flag only for customer id " + custID);
                custVO.setMsisdnValid("Yes");
                updateCustomer = true;
            }

            // A disconnect (index 1) on the registered number clears it to an empty string, not
            // null, and sets valid to "No". customerHasMsisdn treats both empty and null as having
            // no number.
            if (MsisdnVO.SERVICE_STATUS[1].equalsIgnoreCase(serviceStatus)) {
                LogHelper.logDebugMessage("Doing disconnect for customer id " + custID);
                custVO.setMsisdn("");
                custVO.setMsisdnValid("No");
                updateCustomer = true;
            }
        }


        // The registration record is written only when one of the branches above changed it, and a
        // failed write marks the transaction for rollback.
        if (updateCustomer) {
            LogInfo log = new LogInfo("Updating Customer via CompanionAdapterBean", "");

            try {
                registrationLocal.updateReg(log, custVO);
            } catch(RegistrationException e) {
                ctx.setRollbackOnly();
                throw new CompanionAdapterException("RegistrationException thrown in CompanionAdapterBean", e);
            }
        }
    }

    /**
     * Private method to check whether the registered MSISDN is disconnected.
     *
     * @param custVO The customers details
     * @return boolean
     */
    private boolean isRegisteredMSISDNDisconnected(CustomerVO custVO)
        throws CompanionAdapterException {
        boolean result = false;
        MsisdnLocalHome localHome = null;

        try {
            localHome = getMsisdnLocalHome();
            // A registered number counts as disconnected if any matching record for this custnum
            // has service status index 1.
            Collection msisdns = localHome.findByMsisdnAndCustnum(custVO.getCustomerNumber(),
                custVO.getMsisdn());

            Iterator iter = msisdns.iterator();
            MsisdnLocal mvo;
            while (iter.hasNext()) {

                mvo = (MsisdnLocal) iter.next();
                LogHelper.logDebugMessage("isRegisteredMSISDNDisconnected - MsisdnVO: " + mvo.getMsisdnVO().getMsisdn() + " Status:" + mvo.getMsisdnVO().getStatus());

                if (MsisdnVO.SERVICE_STATUS[1].equalsIgnoreCase(mvo.getMsisdnVO().getServiceStatus())){
                    result = true;
                }
            }

        } catch (FinderException fe) {
            throw new CompanionAdapterException("FinderException thrown in isRegisteredMSISDNDisconnected.", fe);
        } catch (ReadException re) {
            throw new CompanionAdapterException("ReadException thrown in isRegisteredMSISDNDisconnected.", re);
        }

        LogHelper.logDebugMessage("CustID: " + custVO.getId() + " RegisteredMsisdn:" + custVO.getMsisdn() + " isDisconnected:" + result);
        return result;
    }

    /**
     * Helper method which returns true if there is a MSISDN registered to the
     * customer
     *
     * @param custVO The user being checked
     * @return boolean
     */
    private boolean customerHasMsisdn(CustomerVO custVO) {
        // Both null and an empty string count as having no registered MSISDN.
        return ((custVO.getMsisdn() != null) && (!custVO.getMsisdn().equals("")));
    }

    /**
     * Locates Orange user's details from the supplied Service Access Number.
     *
     * @param msisdn the service access number
     * @return XML that contains the user's details
     * @throws CompanionAdapterException if the CompanionAdapterException being wrapped
     */
    public String searchByMsisdn(String msisdn) throws CompanionAdapterException {

        CompanionMsisdnLocal local = null;
        String result = null;

        // A fresh CompanionMsisdn bean is created for every call and released afterwards.
        local = getCompanionMsisdnLocal();
        try {
	        result = local.searchByMsisdn(msisdn);
	        local = null;
        } catch (CompanionMsisdnException cmEx) {
        	local = null;
        	throw new CompanionAdapterException("CompanionMsisdnException occurred while calling searchByMsisdn()",cmEx);
	    }

        return result;
    }

    /**
     * Public method which calls the private method for obtaining a Collection of
     * MsisdnVOs
     *
     * @param userId String The ID of the user who called the method
     * @param domain String The domain of the user who called the method
     * @return ArrayList<MsisdnVO> A collection of msisdns
     * @throws CompanionAdapterException
     */
    public ArrayList searchForMsisdn(String userId, String domain) throws CompanionAdapterException {

    	CompanionMsisdnLocal local = null;
        ArrayList result = null;

        local = getCompanionMsisdnLocal();
        try {
        	result = local.searchForMsisdn(userId,domain);
        	local = null;
        } catch(CompanionMsisdnException cmEx) {
        	local = null;
        	throw new CompanionAdapterException("CompanionMsisdnException occurred while calling searchForMsisdn()",cmEx);
        }

        return result;
    }

    /**
     * Publishes a MsisdnVO into the privileged data queue in XML.
     *
     * @param msisdn is the msisdn vo to be published
     */
    public void publishMsisdn(MsisdnVO msisdn) throws CompanionAdapterException {
        String xmlOut = "";
        LogHelper.logDebugMessage("put to Q - msisdn: custId=" + msisdn.getCustId() + ", msisdn=" + msisdn.getMsisdn());
        try {
            xmlOut = mvoa.toXML(msisdn);
            LogHelper.logDebugMessage("put to Q - xmlOut:\n" + xmlOut);
        } catch (Exception e) {
        	throw new CompanionAdapterException("Failed to convert MsisdnVO to XML",e);
        }

        if (putMessageToQ(xmlOut, mqMsisdnQueueName)) {
            LogHelper.logDebugMessage("publish - complete");
        } else {
            LogHelper.logDebugMessage("publish - not carried out");
        }
    }

    private CompanionMsisdnLocalHome getCompanionMsisdnLocalHome()
        throws CompanionAdapterException {
        CompanionMsisdnLocalHome localHome = null;
        try {
            localHome = locator.getLocalHome(CompanionMsisdnLocalHome.class);
        } catch (NamingException ne) {
            throw new CompanionAdapterException("Naming exception thrown in CompanionAdapterBean while creating a CompanionMsisdnLocalHome", ne);
        }
        return localHome;
    }

    private CompanionMsisdnLocal getCompanionMsisdnLocal()
        throws CompanionAdapterException
    {
        CompanionMsisdnLocalHome localHome = null;
        CompanionMsisdnLocal local = null;

        try {
            localHome = getCompanionMsisdnLocalHome();
            local = localHome.create();
        } catch (CreateException cEx) {
            throw new CompanionAdapterException("Problem occurred while creating CompanionMsisdnBean",cEx);
        } catch (CompanionMsisdnException cmEx) {
            throw new CompanionAdapterException("Problem occurred while creating CompanionMsisdnBean",cmEx);	
        }
        return local;
    }
    
    

    private MsisdnLocalHome getMsisdnLocalHome() throws CompanionAdapterException {
        MsisdnLocalHome localHome = null;
        try {
            localHome = locator.getLocalHome(MsisdnLocalHome.class);
        } catch (NamingException ne) {
            throw new CompanionAdapterException("Naming exception thrown in CompanionAdapterBean while creating a MsisdnLocalHome", ne);
        }
        return localHome;
    }

    /**
     * Private method which places messages on the specified privileged
     * data queue.
     *
     * @param xml String the XML message to put
     * @param queueName the name of the target queue
     * @return true if the message was put, false if publishing is disabled
     */
    private boolean putMessageToQ(String xml, String queueName) throws CompanionAdapterException {
        // If we are not supposed to be publishing then just return
        if ("true".equalsIgnoreCase(putEnabled)) {
            MQQueue mqQueue = null;
            MQQueueManager mqQueueManager = null;

            // Set the environment to use the MQ bindings
            MQEnvironment.properties.put("transport", "MQSeries Bindings");

            MQPutMessageOptions mqPutMessageOptions = new MQPutMessageOptions();
            // put under syncpoint
            mqPutMessageOptions.options = MQC.MQPMO_SYNCPOINT;

            try {
                // Every publish opens its own queue manager connection and commits straight after
                // the put. The message is therefore visible on the queue even if the surrounding
                // EJB transaction later rolls back.
                mqQueueManager = new MQQueueManager(mqQueueManagerName);
                // open for output, failing if the queue manager is quiescing
                mqQueue = mqQueueManager.accessQueue(queueName, MQC.MQOO_OUTPUT + MQC.MQOO_FAIL_IF_QUIESCING);
                MQMessage mqMessage = new MQMessage();
                mqMessage.writeString(xml);

                mqQueue.put(mqMessage, mqPutMessageOptions);
                mqQueueManager.commit();

                return true;
            } catch (MQException mqe) {
                // MQ failures carry RESULT_MQ_PUBLISH_ERROR, so callers that map Phase2Exception
                // codes return that code rather than a generic error.
                CompanionAdapterException cAE = new CompanionAdapterException("MQ Error: " + mqe.completionCode
                    + " Reason Code: " + mqe.reasonCode, mqe);
                cAE.setCompanionErrorCode(CompanionAdapter.RESULT_MQ_PUBLISH_ERROR);
                throw cAE;
            } catch (IOException ioe) {
                CompanionAdapterException cAE = new CompanionAdapterException("Failed write MQ message", ioe);
                cAE.setCompanionErrorCode(CompanionAdapter.RESULT_MQ_PUBLISH_ERROR);
                throw cAE;
            } finally {
                // Close failures are swallowed, so they never hide the put result or the exception
                // thrown above.
                try {
                    if (mqQueue != null) {
                        mqQueue.close();
                    }

                    if (mqQueueManager != null) {
                        mqQueueManager.disconnect();
                    }
                } catch (Exception e) {
                    // ignore failed closure
                }
            }
        }

        // Reached only when publishing is disabled. Callers log this as "not carried out" and do
        // not treat it as an error.
        return false;
    }

    private IdentityManagement getIdentityManagement() {
		try {
			// The IdentityManagement reference is created once and cached per bean instance.
			// Lookup failures surface as unchecked RuntimeExceptions.
			if (identityManagement != null) {
				return identityManagement;
			}
			IdentityManagementHome home = ServiceLocator.getInstance().getHome(
					IdentityManagementHome.class);
			identityManagement = home.create();
			return identityManagement;
		} catch (RemoteException e) {
		    throw new RuntimeException(e);
		} catch (NamePropertiesNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NamingException e) {
			throw new RuntimeException(e);
		} catch (CreateException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

   public void setSessionContext(SessionContext ctx) {
      this.ctx = ctx;
   }

   public void ejbRemove() {
   }

   public void ejbActivate() {
   }

   public void ejbPassivate() {
   }
}
