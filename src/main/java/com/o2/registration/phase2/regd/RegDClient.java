/*
 * Builds CustomerVO test customers from fixed constants and prints, sends or stores RegD messages
 * for them. getDefaultCustomer gives a base customer with a random id, and getAltCustomer keeps
 * that id and domain but swaps every other field for the ALT_ set, to drive update messages. The
 * qt methods build message objects with the customer and print them to standard output:
 * qtCreateUser checks RegDPropertyLoader flags first, qtUpdateUser also writes through a
 * RegistrationLocal session bean, and qtCreateBroadbandUser passes the customer to the
 * RegDInterface singleton. The static regLocal is shared: qtUpdateUser stores the bean it gets,
 * and getRegistration hands that stored bean back on later calls.
 */
package com.o2.registration.phase2.regd;

import com.o2.orange.exception.DAOException;
import com.o2.orange.regd.RegDPropertyLoader;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDTimeoutException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.regd.messages.RegDMessageChangedMsisdn;
import com.o2.registration.phase2.regd.messages.RegDMessageCpdsBarUser;
import com.o2.registration.phase2.regd.messages.RegDMessageCpdsCreateUser;
import com.o2.registration.phase2.regd.messages.RegDMessageCreateUser;
import com.o2.registration.phase2.regd.messages.RegDMessageDeleteBroadbandUser;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateUser;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.ejb.CreateException;
import javax.naming.NamingException;

//*******************************************************************************************
//
// Purpose: Test harness method calls for testing RegD messages
//
//*******************************************************************************************
public class RegDClient {

	// Default Customer
	private static final String DEF_ID = "qa_test_";
	/**
	 * The DEF_ values fill getDefaultCustomer; DEF_ID is only a prefix that gets a random number
	 * appended.
	 */
	private static final String DEF_DOMAIN = "systest.example";
	private static final String DEF_SECURITY_QUESTION = "Footy Team";
	private static final String DEF_SECURITY_ANSWER = "Sampletown";
	private static final String DEF_PASSWORD = "password";
	private static final String DEF_PIN = "1234";	
	private static final String DEF_GENDER = "M";
	private static final String DEF_FORENAME = "John";
	private static final String DEF_LASTNAME = "Sample";
	private static final String DEF_INITIALS = "M";
	private static final String DEF_TITLE = "Mr";
	private static final String DEF_ALT_EMAIL = "default.user@mail.example";
	private static final String DEF_PARTNER = "partner";
	private static final String DEF_MSISDN = "07700900001";
	private static final int DEF_DOB_DAY = 1;
	private static final int DEF_DOB_MONTH = 7;
	private static final int DEF_DOB_YEAR = 1970;	
	private static final String DEF_CONTACT_MEDIUM = "email";
	private static final String DEF_LEVEL_2_PASSWORD = "l2password";
	private static final String DEF_KEY = "1234";
	private static final String DEF_STATUS = "A";	
	private static final String DEF_ALT_CONTACT_NUMBER = "01632960001";	
	private static final String DEF_PHONE_MAKE = "Nokia";		
	private static final String DEF_NETWORK = "Orange";
	private static final String DEF_VERIFICATION_CODE = "123456";
	private static final String DEF_HOUSE_NAME = "Example House";
	private static final String DEF_ADDRESS_STATUS = "CAPSCAN";
	private static final String DEF_WANTS_O2_MARKETING = "No";	
	private static final String DEF_WANTS_OTHER_MARKETING = "No";		
	private static final String DEF_HOUSE_NUMBER = "2";
	private static final String DEF_ADDRESS1 = "Example Buildings";
	private static final String DEF_ADDRESS2 = "Example St";
	private static final String DEF_TOWN = "Sampletown";
	private static final String DEF_COUNTY = "Sampleshire";
	private static final String DEF_POSTCODE = "AB12CD";
	private static final String DEF_COUNTRY = "UK";
	
	// Alternative Customer
	private static final String ALT_SECURITY_QUESTION = "Job";
	private static final String ALT_SECURITY_ANSWER = "Developer";
	private static final String ALT_PASSWORD = "secret";
	private static final String ALT_PIN = "4321";	
	private static final String ALT_GENDER = "F";
	private static final String ALT_FORENAME = "Alice";
	private static final String ALT_LASTNAME = "Example";
	private static final String ALT_INITIALS = "T";
	private static final String ALT_TITLE = "Mrs";
	private static final String ALT_ALT_EMAIL = "alt.user@mail.example";
	private static final String ALT_PARTNER = "consumer";
	private static final String ALT_MSISDN = "1234";
	private static final int ALT_DOB_DAY = 25;
	private static final int ALT_DOB_MONTH = 12;
	private static final int ALT_DOB_YEAR = 1971;	
	private static final String ALT_CONTACT_MEDIUM = "sms";
	private static final String ALT_LEVEL_2_PASSWORD = "l2secret";
	private static final String ALT_KEY = "4321";
	private static final String ALT_STATUS = "A";
	private static final String ALT_ALT_CONTACT_NUMBER = "01632960002";	
	private static final String ALT_PHONE_MAKE = "Siemens";
	private static final String ALT_NETWORK = "Vodafone";
	private static final String ALT_VERIFICATION_CODE = "654321";	
	private static final String ALT_HOUSE_NAME = "124Trams";
	private static final String ALT_ADDRESS_STATUS = "PAF";
	private static final String ALT_WANTS_O2_MARKETING = "Yes";	
	private static final String ALT_WANTS_OTHER_MARKETING = "Yes";	
	private static final String ALT_HOUSE_NUMBER = "1";
	private static final String ALT_ADDRESS1 = "Example Park";
	private static final String ALT_ADDRESS2 = "Sample Road";
	private static final String ALT_TOWN = "Othertown";
	private static final String ALT_COUNTY = "Othershire";
	private static final String ALT_POSTCODE = "XY9ZZZ";
	private static final String ALT_COUNTRY = "FR";
		
	/**
	 * Replaced by a new loader at the start of each qtCreateUser call, and only that method reads
	 * it.
	 */
	private static RegDPropertyLoader regDPropertyLoader = null;
	
	//-------------------------------------------------------------------------------------
	//
	// Method: getDefaultCustomer
	//
	// Purpose: Returns a CustomerVO object with some default data
	//
	//-------------------------------------------------------------------------------------
	public static CustomerVO getDefaultCustomer()
	{
		CustomerVO customer = new CustomerVO();
		// A new unseeded Random is made on each call, so ids differ between runs but are not
		// repeatable.
		Random generator = new Random();
		
		customer.setAction("Create");
		// The id is the prefix plus a number from 0 to 1999. For example, nextInt returning 42
		// gives "qa_test_42". With only 2000 possible ids, two calls can return the same id.
		customer.setId(DEF_ID + generator.nextInt(2000));
		customer.setDomain(DEF_DOMAIN);		
		customer.setTitle(DEF_TITLE);		
		customer.setInitials(DEF_INITIALS);		
		customer.setForename(DEF_FORENAME);		
		customer.setLastname(DEF_LASTNAME);		
		customer.setGender(DEF_GENDER);			
		customer.setContactMedium(DEF_CONTACT_MEDIUM);
		customer.setPassword(DEF_PASSWORD);		
		customer.setPin(DEF_PIN);	
		customer.setLevel2Password(DEF_LEVEL_2_PASSWORD);
		customer.setKey(DEF_KEY);
		customer.setStatus(DEF_STATUS);	
		customer.setAlternativeEmail(DEF_ALT_EMAIL);			
		customer.setAlternativeContactNumber(DEF_ALT_CONTACT_NUMBER);	
		customer.setPartner(DEF_PARTNER);	
		customer.setMsisdn(DEF_MSISDN);			
		// Arguments go day, month, year, so the default birth date is the 1st of month 7 in 1970.
		customer.setDateOfBirth(DEF_DOB_DAY,DEF_DOB_MONTH,DEF_DOB_YEAR);	
		customer.setPhoneMake(DEF_PHONE_MAKE);	
		customer.setNetwork(DEF_NETWORK);	
		customer.setSecurityQuestion(DEF_SECURITY_QUESTION);	
		customer.setSecurityAnswer(DEF_SECURITY_ANSWER);		
		customer.setWantsO2Marketing(DEF_WANTS_O2_MARKETING);
		customer.setWantsOtherMarketing(DEF_WANTS_OTHER_MARKETING);		
		customer.setVerificationCode(DEF_VERIFICATION_CODE);		
		customer.setHouseNumber(DEF_HOUSE_NUMBER);	
		customer.setHouseName(DEF_HOUSE_NAME);
		customer.setAddressLine1(DEF_ADDRESS1);		
		customer.setAddressLine2(DEF_ADDRESS2);		
		customer.setTownCity(DEF_TOWN);
		customer.setCounty(DEF_COUNTY);
		customer.setPostcode(DEF_POSTCODE);
		customer.setCountry(DEF_COUNTRY);
		customer.setAddressStatus(DEF_ADDRESS_STATUS);
			
		return customer;
	}

	//-------------------------------------------------------------------------------------
	//
	// Method: getAltCustomer
	//
	// Purpose: Returns a CustomerVO object with alternative data to allow an update e.g.
	//
	//-------------------------------------------------------------------------------------
	public static CustomerVO getAltCustomer(CustomerVO oldCustomer)
	{
		// Builds a fresh object and only reads oldCustomer, so the customer passed in is left
		// unchanged here.
		CustomerVO customer = new CustomerVO();
		
		// The action stays "Create" even though this customer is meant for updates. Message
		// classes that care must read fields other than the action.
		customer.setAction("Create");
		// Only the id and domain come from oldCustomer, so messages built from both customers
		// point at the same account. Fields not set below, such as the customer number, stay at
		// CustomerVO's defaults.
		customer.setId(oldCustomer.getId());
		customer.setDomain(oldCustomer.getDomain());		
		customer.setTitle(ALT_TITLE);		
		customer.setInitials(ALT_INITIALS);		
		customer.setForename(ALT_FORENAME);		
		customer.setLastname(ALT_LASTNAME);		
		customer.setGender(ALT_GENDER);			
		customer.setContactMedium(ALT_CONTACT_MEDIUM);
		customer.setPassword(ALT_PASSWORD);		
		customer.setPin(ALT_PIN);	
		customer.setLevel2Password(ALT_LEVEL_2_PASSWORD);
		customer.setKey(ALT_KEY);
		customer.setStatus(ALT_STATUS);	
		customer.setAlternativeEmail(ALT_ALT_EMAIL);			
		customer.setAlternativeContactNumber(ALT_ALT_CONTACT_NUMBER);	
		customer.setPartner(ALT_PARTNER);	
		customer.setMsisdn(ALT_MSISDN);			
		customer.setDateOfBirth(ALT_DOB_DAY,ALT_DOB_MONTH,ALT_DOB_YEAR);	
		customer.setPhoneMake(ALT_PHONE_MAKE);	
		customer.setNetwork(ALT_NETWORK);	
		customer.setSecurityQuestion(ALT_SECURITY_QUESTION);	
		customer.setSecurityAnswer(ALT_SECURITY_ANSWER);		
		customer.setWantsO2Marketing(ALT_WANTS_O2_MARKETING);
		customer.setWantsOtherMarketing(ALT_WANTS_OTHER_MARKETING);		
		customer.setVerificationCode(ALT_VERIFICATION_CODE);		
		customer.setHouseNumber(ALT_HOUSE_NUMBER);	
		customer.setHouseName(ALT_HOUSE_NAME);
		customer.setAddressLine1(ALT_ADDRESS1);		
		customer.setAddressLine2(ALT_ADDRESS2);		
		customer.setTownCity(ALT_TOWN);
		customer.setCounty(ALT_COUNTY);
		customer.setPostcode(ALT_POSTCODE);
		customer.setCountry(ALT_COUNTRY);
		customer.setAddressStatus(ALT_ADDRESS_STATUS);
			
		return customer;
	}
	
	//-------------------------------------------------------------------------------------
	//
	// Method: qtCreateUser
	//
	// Purpose: To test a create user message
	//
	//-------------------------------------------------------------------------------------
	public static void qtCreateUser(CustomerVO customer)
	{
		// Get config for messages
		regDPropertyLoader = new RegDPropertyLoader();
		
		// CPDS create user message
		if (regDPropertyLoader.getRegDMessageCpdsCreateUserMessage())
		{
			// Every message object in this file is built with 0 as its second argument.
			RegDMessageCpdsCreateUser regDCpdsCreateUserMsg = new RegDMessageCpdsCreateUser(customer, 0);
			System.out.println(regDCpdsCreateUserMsg.getMessage());
		    System.out.println();
		}
		
		// Create user message
		if (regDPropertyLoader.getRegDMessageCreateUserMessage())
		{
			// The notify block sits inside this branch, so a notify is printed only when the
			// create user message flag is on too.
			RegDMessageCreateUser regDCreateUserMsg = new RegDMessageCreateUser(customer, 0);		
			System.out.println(regDCreateUserMsg.getMessage());
		    System.out.println();
			
			// Notify
			if (regDPropertyLoader.getRegDMessageCreateUserNotify())
			{		
				System.out.println(regDCreateUserMsg.getNotify());		
				// Printing "\n" with println gives two line breaks, which separates this test's
				// output from the next.
				System.out.println("\n");
			}
		}	
		
	}

	//-------------------------------------------------------------------------------------
	//
	// Method: qtCreateBroadbandUser
	//
	// Purpose: To test a create broadband user message
	//
	//-------------------------------------------------------------------------------------
	public static void qtCreateBroadbandUser(CustomerVO customer) throws RegDTimeoutException, RegDException{
		
		BroadbandAccountVO broadbandvo = new BroadbandAccountVO();

		broadbandvo.setAccountTypeId(1);
		broadbandvo.setEmailAddress("testchanged@test.com");
		broadbandvo.setStatus("PrimaryC");
		// Copies whatever customer number the customer holds. getDefaultCustomer does not set one,
		// so main passes CustomerVO's default value.
		broadbandvo.setCustNum(customer.getCustomerNumber());
		
		// SimpleDateFormat is lenient by default, so fields out of range roll over instead of
		// failing to parse.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try{
			
			// The seconds field 90 rolls over into the next minute, so each time written this way
			// parses as 17:15:30.
			broadbandvo.setCeasedDate(df.parse("01/02/2007 17:14:90"));	
			broadbandvo.setActivatedDate(df.parse("03/01/2007 17:14:90"));	
			// This second setCeasedDate call replaces the earlier one, so only this ceased date
			// reaches the account.
			broadbandvo.setCeasedDate(df.parse("05/01/2007 17:14:90"));	
			
			broadbandvo.setOrderDate(df.parse("03/01/2007 17:14:90"));	
			broadbandvo.setPartialOrderDate(df.parse("11/01/2007 17:14:90"));	
			broadbandvo.setTerminateDate(df.parse("01/10/2007 17:14:90"));	
			
			
			
		}catch (ParseException e1){
			// After a parse failure the dates from that point on stay unset, but the method still
			// attaches the account and sends it.
			System.out.println("ParseException " + e1);
			e1.printStackTrace();
		}
		customer.setBroadbandAccount(broadbandvo);
		// Overwrites the id on the caller's own CustomerVO, so the caller sees this id after the
		// call returns.
		customer.setId("StatusCreationFailed");
		// Goes through the RegDInterface singleton rather than just printing. RegDTimeoutException
		// and RegDException pass up to the caller, and main catches them.
		RegDInterface.getInstance().createBroadbandUser(customer);
	}
	
	//-------------------------------------------------------------------------------------
	//
	// Method: qtUpdateUser
	//
	// Purpose: To test various update user messages
	//
	//-------------------------------------------------------------------------------------
	public static void qtUpdateUser(CustomerVO customer)
	{		
		// Changed MSISDN message
		RegDMessageChangedMsisdn regDChangedMsisdnMsg = new RegDMessageChangedMsisdn(customer, 0);
		// The changed MSISDN message and its notify are both printed before the general update
		// user message is built.
		System.out.println(regDChangedMsisdnMsg.getMessage());
		System.out.println();
		
		// Changed MSISDN notify comes before the general update user
		System.out.println(regDChangedMsisdnMsg.getNotify());
		System.out.println();
		
		// Update user message
		RegDMessageUpdateUser regDUpdateUserMsg = new RegDMessageUpdateUser(customer, 0);
		System.out.println(regDUpdateUserMsg.getMessage());
		System.out.println();				
		
		// Get the RegistrationLocal session bean
		try {
			// Stores the bean in the static regLocal, so later calls reuse it. If the lookup fails
			// and no earlier call set regLocal, it stays null and the update below throws
			// NullPointerException out of this method, because that catch handles only
			// RegistrationException.
			regLocal = getRegistration();
		}
		catch (Exception e)
		{
			System.out.println("qtUpdateUser: Failed to create RegistrationLocal " + e.getStackTrace());
		}

		// Update local DB
		customer.setMsisdnValidDate(new Date());
		try {
			// The method name is passed so log entries from this harness can be told apart.
			LogInfo logInfo = new LogInfo("qtUpdateUser", "");
			// Saves the customer with its new MSISDN valid date after the update message is
			// printed and before its notify is printed.
			regLocal.updateRegNoPublish(logInfo, customer);		
		}
		catch (RegistrationException re)
		{
			System.out.println("qtUpdateUser: Failed to update MSISDN Validation Date " + re.getStackTrace());
		}

		// The update notify comes last, after the local database write has been tried, whether or
		// not that write succeeded.
		System.out.println(regDUpdateUserMsg.getNotify());
		System.out.println("\n");
		
	}

	//-------------------------------------------------------------------------------------
	//
	// Method: qtDeleteUser
	//
	// Purpose: To test delete user message
	//
	//-------------------------------------------------------------------------------------
	public static void qtDeleteUser(CustomerVO customer)
	{
		// Delete broadband user message
		RegDMessageDeleteBroadbandUser regDDeleteUserMsg = new RegDMessageDeleteBroadbandUser(customer, 0);		
		// Only builds and prints the broadband delete message. Nothing is sent to RegInterface or
		// written to the database.
		System.out.println(regDDeleteUserMsg.getMessage());
		System.out.println("\n");			
	}
	
	//-------------------------------------------------------------------------------------
	//
	// Method: qtBarUser
	//
	// Purpose: To test bar user message
	//
	//-------------------------------------------------------------------------------------
	public static void qtBarUser(CustomerVO customer)
	{			
		// CPDS bar user message
		RegDMessageCpdsBarUser regDCpdsBarUserMsg = new RegDMessageCpdsBarUser(customer, 0);
		// Like qtDeleteUser, this prints the message and does nothing else.
		System.out.println(regDCpdsBarUserMsg.getMessage());
		System.out.println("\n");					
	}
		
	//-------------------------------------------------------------------------------------
	//
	// Method: main
	//
	// Purpose: Runs the create broadband user test with the default customer
	//
	//-------------------------------------------------------------------------------------
	public static void main(String[] args) 
	{	
		try
		{			
        	CustomerVO customer = getDefaultCustomer();
        	customer.resetUpdatedIndicators();
        	// Only the broadband create path runs from main. The other qt methods must be called
        	// by other code.
        	qtCreateBroadbandUser(customer);
			
		}
		catch (Exception e) 
		{
			// Catches everything, including RegD failures from qtCreateBroadbandUser and a null
			// regLocal, and prints the stack trace.
			e.printStackTrace();
		}
	}

    /**
     *  the RegistrationLocal session bean
     */		
	protected static RegistrationLocal regLocal = null;

    /**
     * Create the context and get the business session.
     *
     * @return the business delegate
     */
    protected static RegistrationLocal getRegistration() throws DAOException {

        // Returns the bean that qtUpdateUser stored earlier, if there is one, without a new JNDI
        // lookup.
        if (regLocal != null) {
            return regLocal;
        }

        try {

            // Gets the local home through getServiceLocator. Its failures already arrive as
            // DAOException and pass through unchanged.
            RegistrationLocalHome reglh = getServiceLocator().getLocalHome(RegistrationLocalHome.class);
            // Creates a new bean on every call while regLocal is null. This method does not store
            // it; the caller decides whether to keep it.
            return reglh.create();

        } catch (NamingException nEx) {
            // Naming, creation and role maintenance failures are each wrapped in DAOException with
            // the cause's message and the cause itself, so callers handle one checked type.
            throw new DAOException(nEx.getMessage(), nEx);
        } catch (CreateException cEx) {
            throw new DAOException(cEx.getMessage(), cEx);
        } catch (RoleMaintenanceException rmEx) {
            throw new DAOException(rmEx.getMessage(), rmEx);
        }
    }
	/**
	 * Nothing in this class assigns servLoc, so unless other code sets it, getServiceLocator calls
	 * ServiceLocator.getInstance each time.
	 */
	protected static ServiceLocator servLoc = null;
    /**
     * Create an instance of the ServiceLocator.
     *
     * @return an instance of the ServiceLocator
     */
    protected static ServiceLocator getServiceLocator()
            throws DAOException {

        if (servLoc != null) {
            // A servLoc already set takes priority over the singleton lookup below.
            return servLoc;
        }

        try {
            // This can throw a missing name properties error, a naming error or an I/O error. The
            // catches below turn each one into DAOException.
            return ServiceLocator.getInstance();

        } catch (NamePropertiesNotFoundException npnfEx) {
            throw new DAOException(npnfEx.getMessage(), npnfEx);
        } catch (NamingException nEx) {
            throw new DAOException(nEx.getMessage(), nEx);
        } catch (IOException ioEx) {
            throw new DAOException(ioEx.getMessage(), ioEx);
        }
    }
    
}
