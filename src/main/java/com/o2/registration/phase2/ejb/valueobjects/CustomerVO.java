package com.o2.registration.phase2.ejb.valueobjects;

import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.util.GasLogger;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * @stereotype valueObject
 */

public class CustomerVO extends UserVO implements Serializable {

	/**
	 * A serial version UID.
	 */
	static final long serialVersionUID = -5873437602113561234L;

	/**
	 * The name of the broadband source application.
	 */
	public static final String SOURCE_AVATAR = "Avatar";

	/**
	 * Constant used for registration command for creating broadband.
	 */
	public static final String CREATE_BROADBAND = "Create_Broadband_User";

	/**
	 * Constant used for registration command for updating broadband.
	 */
	public static final String UPDATE_BROADBAND = "Update_Broadband_User";

	/**
	 * Constant used for registration command for deleting broadband.
	 */
	public static final String DELETE_BROADBAND = "Delete_Broadband_User";

	private String companyName;

	private String genevaCustId;

	private String genevaCustName;

	private String segmentationType;

	private String customerType;

	private String posBusinessUnit;

	private Calendar saleDate;

	private Integer riskThreshold;

	private Calendar riskThresholdDate;

	private String referral;

	private Calendar referralDate;

	private String companyPhoneNumber;

	private Integer noCompanyEmployees;

	private String jobTitle;

	private String jobFunction;

	private String ptCaps;

	private String creditVetPassed;

	private Calendar creditVetDate;

	private String creditCardNo;

	private String cardType;

	private String cardName;

	private String issueNo;

	private String issueDate;

	private String expiryDate;

	private Float topUpAmt;

	private Integer pinFailCount;

	private String webTopUp;

	private String ussdTopUp;

	private String wtuSuccess;

	/**
	 * Copied by crossPopulate but not by the copy constructor or applyCompanionUpdates.
	 */
	private boolean ignoreUpdate;

	private String hasHadRole;

	private String hasBeenBillingContact;

	private String owningBusinessDivision;

	private String registrationType;

	private String sector;

	private boolean isEsmeCustomer;

	private String companyRegNumber;

	private String accountManagerName;

	private String accountManagerEmail;

	private Timestamp modifiedDate;

	/**
	 * Null means not supplied. applyCompanionUpdates copies a set value into isEsmeCustomer.
	 */
	private Boolean isEsmeCustomerCompanion;

	/**
	 * Null until set directly or created by applyCompanionUpdates when theNew carries an account.
	 */
	private BroadbandAccountVO broadbandAccount = null;

	/**
	 * Selects whether getUserName returns the alternative email or the id. Defaults to the id.
	 */
	private boolean useEmailAsUserName = false;

	/**
	 * Simple no args constructor.
	 */
	public CustomerVO() {
	}

	/**
	 * Constructor including all CustomerComponent attributes as arguments.
	 * 
	 * @param o2Bfid
	 * @param regdCommand
	 * @param customerNumber
	 * @param O2ID
	 * @param id
	 * @param domain
	 * @param status
	 * @param key
	 * @param password
	 * @param level2Password
	 * @param contactMedium
	 * @param pin
	 * @param gender
	 * @param forename
	 * @param lastname
	 * @param initials
	 * @param title
	 * @param alternativeEmail
	 * @param alternativeContactNumber
	 * @param partner
	 * @param msisdn
	 * @param msisdnValid
	 * @param statusUpdatedBy
	 * @param statusChangedDate
	 * @param uid
	 * @param origUid
	 * @param phoneMake
	 * @param network
	 * @param securityQuestion
	 * @param securityAnswer
	 * @param wantsO2Marketing
	 * @param wantsOtherMarketing
	 * @param houseNumber
	 * @param houseName
	 * @param addressLine1
	 * @param addressLine2
	 * @param townCity
	 * @param county
	 * @param postcode
	 * @param country
	 * @param addressStatus
	 * @param verificationCode
	 * @param birthDay
	 * @param birthMonth
	 * @param birthYear
	 * @param remindCode
	 * @param remindCount
	 * @param remindDate
	 * @param attribute1
	 * @param attribute2
	 * @param attribute3
	 * @param attribute4
	 * @param attribute5
	 * @param attribute6
	 * @param attribute7
	 * @param attribute8
	 * @param attribute9
	 * @param attribute10
	 * @param attribute11
	 * @param attribute12
	 * @param attribute13
	 * @param attribute14
	 * @param attribute15
	 * @param action
	 * @param companyName
	 * @param genevaCustId
	 * @param genevaCustName
	 * @param segmentationType
	 * @param customerType
	 * @param posBusinessUnit
	 * @param saleDate
	 * @param riskThreshold
	 * @param riskThresholdDate
	 * @param referral
	 * @param referralDate
	 * @param companyPhoneNumber
	 * @param noCompanyEmployees
	 * @param jobTitle
	 * @param jobFunction
	 * @param ptCaps
	 * @param creditVetPassed
	 * @param creditVetDate
	 * @param creditCardNo
	 * @param cardType
	 * @param cardName
	 * @param issueNo
	 * @param issueDate
	 * @param expiryDate
	 * @param topUpAmt
	 * @param pinFailCount
	 * @param webTopUp
	 * @param ussdTopUp
	 * @param wtuSuccess
	 * @param hasHadRole
	 * @param hasBeenBillingContact
	 * @param owningBusinessDivision
	 * @param registrationType
	 * @param sector
	 * @param isEsmeCustomer
	 * @param companyRegNumber
	 * @param accountManagerName
	 * @param accountManagerEmail
	 * @param msisdnValidDate
	 * @param source
	 */
	public CustomerVO(BigInteger o2Bfid, String regdCommand, Integer customerNumber, String O2ID, String id,
			String domain, String status, String key, String password, String level2Password, String contactMedium,
			String pin, String gender, String forename, String lastname, String initials, String title,
			String alternativeEmail, String alternativeContactNumber, String partner, String msisdn,
			String msisdnValid, String statusUpdatedBy, Calendar statusChangedDate, String uid, String origUid,
			String phoneMake, String network, String securityQuestion, String securityAnswer,
			boolean wantsO2Marketing, boolean wantsOtherMarketing, String houseNumber, String houseName,
			String addressLine1, String addressLine2, String townCity, String county, String postcode, String country,
			String addressStatus, String verificationCode, int birthDay, int birthMonth, int birthYear,
			String remindCode, int remindCount, String remindDate, String attribute1, String attribute2,
			String attribute3, String attribute4, String attribute5, String attribute6, String attribute7,
			String attribute8, String attribute9, String attribute10, String attribute11, String attribute12,
			String attribute13, String attribute14, String attribute15, String action, String companyName,
			String genevaCustId, String genevaCustName, String segmentationType, String customerType,
			String posBusinessUnit, Calendar saleDate, Integer riskThreshold, Calendar riskThresholdDate,
			String referral, Calendar referralDate, String companyPhoneNumber, Integer noCompanyEmployees,
			String jobTitle, String jobFunction, String ptCaps, String creditVetPassed, Calendar creditVetDate,
			String creditCardNo, String cardType, String cardName, String issueNo, String issueDate, String expiryDate,
			Float topUpAmt, Integer pinFailCount, String webTopUp, String ussdTopUp, String wtuSuccess,
			String hasHadRole, String hasBeenBillingContact, String owningBusinessDivision, String registrationType,
			String sector, boolean isEsmeCustomer, String companyRegNumber, String accountManagerName,
			String accountManagerEmail, Date msisdnValidDate, String source) {
		// isEsmeCustomerCompanion, modifiedDate, broadbandAccount, ignoreUpdate and
		// useEmailAsUserName are not parameters and keep their defaults of null or false.
		super(o2Bfid, regdCommand, customerNumber, O2ID, id, domain, status, key, password, level2Password,
				contactMedium, pin, gender, forename, lastname, initials, title, alternativeEmail,
				alternativeContactNumber, partner, msisdn, msisdnValid, statusUpdatedBy, statusChangedDate, uid,
				origUid, phoneMake, network, securityQuestion, securityAnswer, wantsO2Marketing, wantsOtherMarketing,
				houseNumber, houseName, addressLine1, addressLine2, townCity, county, postcode, country, addressStatus,
				verificationCode, birthDay, birthMonth, birthYear, remindCode, remindCount, remindDate, attribute1,
				attribute2, attribute3, attribute4, attribute5, attribute6, attribute7, attribute8, attribute9,
				attribute10, attribute11, attribute12, attribute13, attribute14, attribute15, action, msisdnValidDate,
				source);

		this.companyName = companyName;
		this.genevaCustId = genevaCustId;
		this.genevaCustName = genevaCustName;
		this.segmentationType = segmentationType;
		this.customerType = customerType;
		this.posBusinessUnit = posBusinessUnit;
		this.saleDate = saleDate;
		this.riskThreshold = riskThreshold;
		this.riskThresholdDate = riskThresholdDate;
		this.referral = referral;
		this.referralDate = referralDate;
		this.companyPhoneNumber = companyPhoneNumber;
		this.noCompanyEmployees = noCompanyEmployees;
		this.jobTitle = jobTitle;
		this.jobFunction = jobFunction;
		this.ptCaps = ptCaps;
		this.creditVetPassed = creditVetPassed;
		this.creditVetDate = creditVetDate;
		this.creditCardNo = creditCardNo;
		this.cardType = cardType;
		this.cardName = cardName;
		this.issueNo = issueNo;
		this.issueDate = issueDate;
		this.expiryDate = expiryDate;
		this.topUpAmt = topUpAmt;
		this.pinFailCount = pinFailCount;
		this.webTopUp = webTopUp;
		this.ussdTopUp = ussdTopUp;
		this.wtuSuccess = wtuSuccess;
		// The later fields go through public setters. A subclass that overrides one of them has
		// its override run during construction, before the subclass's own fields are initialised.
		setHasHadRole(hasHadRole);
		setHasBeenBillingContact(hasBeenBillingContact);
		setOwningBusinessDivision(owningBusinessDivision);
		setRegistrationType(registrationType);
		setSector(sector);
		setIsEsmeCustomer(isEsmeCustomer);
		setCompanyRegNumber(companyRegNumber);
		setAccountManagerName(accountManagerName);
		setAccountManagerEmail(accountManagerEmail);

	}

	/**
	 * Constructor that initialises customer with a User object.
	 * 
	 * @param theUser
	 *            the user to initialise from
	 */
	public CustomerVO(UserVO theUser) {
		super(theUser);
	}

	/**
	 * Constructor that initialises the customer from a user plus the customer
	 * specific values.
	 * 
	 * @param theUser
	 *            the user to initialise from
	 */
	public CustomerVO(UserVO theUser, String theCompanyName, String theGenevaCustId, String theGenevaCustName,
			String theSegmentationType, String theCustomerType, String thePosBusinessUnit, Calendar theSaleDate,
			Integer theRiskThreshold, Calendar theRiskThresholdDate, String theReferral, Calendar theReferralDate,
			String theCompanyPhoneNumber, Integer theNoCompanyEmployees, String theJobTitle, String theJobFunction,
			String thePtCaps, String theCreditVetPassed, Calendar theCreditVetDate, String theCreditCardNo,
			String theCardType, String theCardName, String theIssueNo, String theIssueDate, String theExpiryDate,
			Float theTopUpAmt, Integer thePinFailCount, String theWebTopUp, String theUssdTopUp, String theWtuSuccess,
			String hasHadRole, String hasBeenBillingContact, String owningBusinessDivision, String registrationType,
			String sector, boolean isEsmeCustomer, String companyRegNumber, String accountManagerName,
			String accountManagerEmail) {
		// Delegates to CustomerVO(UserVO) so the user-level state is set before the customer
		// fields below.
		this(theUser);
		// Initialise the Customer specific fields
		this.companyName = theCompanyName;
		this.genevaCustId = theGenevaCustId;
		this.genevaCustName = theGenevaCustName;
		this.segmentationType = theSegmentationType;
		this.customerType = theCustomerType;
		this.posBusinessUnit = thePosBusinessUnit;
		this.saleDate = theSaleDate;
		this.riskThreshold = theRiskThreshold;
		this.riskThresholdDate = theRiskThresholdDate;
		this.referral = theReferral;
		this.referralDate = theReferralDate;
		this.companyPhoneNumber = theCompanyPhoneNumber;
		this.noCompanyEmployees = theNoCompanyEmployees;
		this.jobTitle = theJobTitle;
		this.jobFunction = theJobFunction;
		this.ptCaps = thePtCaps;
		this.creditVetPassed = theCreditVetPassed;
		this.creditVetDate = theCreditVetDate;
		this.creditCardNo = theCreditCardNo;
		this.cardType = theCardType;
		this.cardName = theCardName;
		this.issueNo = theIssueNo;
		this.issueDate = theIssueDate;
		this.expiryDate = theExpiryDate;
		this.topUpAmt = theTopUpAmt;
		this.pinFailCount = thePinFailCount;
		this.webTopUp = theWebTopUp;
		this.ussdTopUp = theUssdTopUp;
		this.wtuSuccess = theWtuSuccess;
		setHasHadRole(hasHadRole);
		setHasBeenBillingContact(hasBeenBillingContact);
		setOwningBusinessDivision(owningBusinessDivision);
		setRegistrationType(registrationType);
		setSector(sector);
		setIsEsmeCustomer(isEsmeCustomer);
		setCompanyRegNumber(companyRegNumber);
		setAccountManagerName(accountManagerName);
		setAccountManagerEmail(accountManagerEmail);

	}

	/**
	 * Copy constructor.
	 * 
	 * @param theCust
	 */
	public CustomerVO(CustomerVO theCust) {
		// Passing theCust as the UserVO argument lets the superclass copy the user-level state.
		// isEsmeCustomerCompanion, modifiedDate, broadbandAccount, ignoreUpdate and
		// useEmailAsUserName are not passed on, so the copy holds null or false for them.
		// Calendar, Integer and Float values are shared, not cloned. A null theCust throws
		// NullPointerException.
		this(theCust, theCust.companyName, theCust.genevaCustId, theCust.genevaCustName, theCust.segmentationType,
				theCust.customerType, theCust.posBusinessUnit, theCust.saleDate, theCust.riskThreshold,
				theCust.riskThresholdDate, theCust.referral, theCust.referralDate, theCust.companyPhoneNumber,
				theCust.noCompanyEmployees, theCust.jobTitle, theCust.jobFunction, theCust.ptCaps,
				theCust.creditVetPassed, theCust.creditVetDate, theCust.creditCardNo, theCust.cardType,
				theCust.cardName, theCust.issueNo, theCust.issueDate, theCust.expiryDate, theCust.topUpAmt,
				theCust.pinFailCount, theCust.webTopUp, theCust.ussdTopUp, theCust.wtuSuccess, theCust.getHasHadRole(),
				theCust.getHasBeenBillingContact(), theCust.getOwningBusinessDivision(), theCust.getRegistrationType(),
				theCust.getSector(), theCust.getIsEsmeCustomer(), theCust.getCompanyRegNumber(),
				theCust.getAccountManagerName(), theCust.getAccountManagerEmail());
	}

	/**
	 * Applies all the updates provided in the new user parameter to this one.
	 * Includes any changes in address or attributes
	 * 
	 * @param theNew
	 *            the new user object
	 */
	public void applyUpdates(CustomerVO theNew) {

		super.applyUpdates(theNew);

		// Runs after the superclass merge and overwrites all customer fields without condition.
		// applyCompanionUpdates differs: it keeps the current value wherever theNew holds null.
		crossPopulate(theNew);

	}

	/**
	 * Logs the value of CustomerComponent's various attributes
	 * 
	 * @throws Exception
	 */
	@Override
	public void display() throws Exception {
		try {

			super.display();

			// As in crossPopulate, only fields declared directly in CustomerVO are listed. The
			// superclass fields are logged by super.display().
			Class myClass = Class.forName("com.o2.registration.phase2.ejb.valueobjects.CustomerVO");
			LogHelper.logDebugMessage("Class name = com.o2.registration.model.CustomerVO");

			Field[] fields = myClass.getDeclaredFields();
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < fields.length; i++) {

				// We are probably not interested in final variables
				if (!(Modifier.isFinal(fields[i].getModifiers()))) {

					String fieldName = fields[i].getName();
					// Values are read reflectively. An IllegalAccessException is not caught here
					// and leaves display through its throws clause.
					Object fieldValue = fields[i].get(this);

					// card numbers are not written to the log
					if ("creditCardNo".equals(fieldName) && fieldValue != null) {
						// Masking applies only to this log output and only when a number is
						// present. A null card number is logged as null.
						fieldValue = "****";
					}

					sb.append(fieldName + " = " + fieldValue + "\n");
				}
			}
			LogHelper.logDebugMessage(sb.toString());
		} catch (ClassNotFoundException e) {
			// A missing class is logged and display returns normally. A failure of the logger is
			// ignored.
			LogInfo lInfo = new LogInfo(null, null);
			lInfo.setSystemErrorInfo("CustomerVO", e);
			try {
				GasLogger.getLog().logSystemError(lInfo);
			} catch (LoggerException le) {
			}
		}
	}

	/**
	 * Returns the value for the class variable companyName
	 * 
	 * @return value of class variable companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Returns the value for the class variable genevaCustId
	 * 
	 * @return value of class variable genevaCustId
	 */
	public String getGenevaCustId() {
		return genevaCustId;
	}

	/**
	 * Returns the value for the class variable genevaCustName
	 * 
	 * @return value of class variable genevaCustName
	 */
	public String getGenevaCustName() {
		return genevaCustName;
	}

	/**
	 * Returns the value for the class variable segmentationType
	 * 
	 * @return value of class variable segmentationType
	 */
	public String getSegmentationType() {
		return segmentationType;
	}

	/**
	 * Returns the value for the class variable customerType
	 * 
	 * @return value of class variable customerType
	 */
	public String getCustomerType() {
		return customerType;
	}

	/**
	 * Returns the value for the class variable posBusinessUnit
	 * 
	 * @return value of class variable posBusinessUnit
	 */
	public String getPosBusinessUnit() {
		return posBusinessUnit;
	}

	/**
	 * Returns the value for the class variable saleDate
	 * 
	 * @return value of class variable saleDate
	 */
	public Calendar getSaleDate() {
		return saleDate;
	}

	/**
	 * Returns the value for the class variable riskThreshold
	 * 
	 * @return value of class variable riskThreshold
	 */
	public Integer getRiskThreshold() {
		return riskThreshold;
	}

	/**
	 * Returns the value for the class variable riskThresholdDate
	 * 
	 * @return value of class variable riskThresholdDate
	 */
	public Calendar getRiskThresholdDate() {
		return riskThresholdDate;
	}

	/**
	 * Returns the value for the class variable referral
	 * 
	 * @return value of class variable referral
	 */
	public String getReferral() {
		return referral;
	}

	/**
	 * Returns the value for the class variable referralDate
	 * 
	 * @return value of class variable referralDate
	 */
	public Calendar getReferralDate() {
		return referralDate;
	}

	/**
	 * Returns the value for the class variable companyPhoneNumber
	 * 
	 * @return value of class variable companyPhoneNumber
	 */
	public String getCompanyPhoneNumber() {
		return companyPhoneNumber;
	}

	/**
	 * Returns the value for the class variable noCompanyEmployees
	 * 
	 * @return value of class variable noCompanyEmployees
	 */
	public Integer getNoCompanyEmployees() {
		return noCompanyEmployees;
	}

	/**
	 * Returns the value for the class variable jobTitle
	 * 
	 * @return value of class variable jobTitle
	 */
	public String getJobTitle() {
		return jobTitle;
	}

	/**
	 * Returns the value for the class variable jobFunction
	 * 
	 * @return value of class variable jobFunction
	 */
	public String getJobFunction() {
		return jobFunction;
	}

	/**
	 * Returns the value for the class variable ptCaps
	 * 
	 * @return value of class variable ptCaps
	 */
	public String getPtCaps() {
		return ptCaps;
	}

	/**
	 * Returns the value for the class variable creditVetPassed
	 * 
	 * @return value of class variable creditVetPassed
	 */
	public String getCreditVetPassed() {
		return creditVetPassed;
	}

	/**
	 * Returns the value for the class variable creditVetDate
	 * 
	 * @return value of class variable creditVetDate
	 */
	public Calendar getCreditVetDate() {
		return creditVetDate;
	}

	/**
	 * Returns the value for the class variable creditCardNo
	 * 
	 * @return value of class variable creditCardNo
	 */
	public String getCreditCardNo() {
		return creditCardNo;
	}

	/**
	 * Returns the value for the class variable cardType
	 * 
	 * @return value of class variable cardType
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * Returns the value for the class variable cardName
	 * 
	 * @return value of class variable cardName
	 */
	public String getCardName() {
		return cardName;
	}

	/**
	 * Returns the value for the class variable issueNo
	 * 
	 * @return value of class variable issueNo
	 */
	public String getIssueNo() {
		return issueNo;
	}

	/**
	 * Returns the value for the class variable issueDate
	 * 
	 * @return value of class variable issueDate
	 */
	public String getIssueDate() {
		return issueDate;
	}

	/**
	 * Returns the value for the class variable expiryDate
	 * 
	 * @return value of class variable expiryDate
	 */
	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Returns the value for the class variable topUpAmt
	 * 
	 * @return value of class variable topUpAmt
	 */
	public Float getTopUpAmt() {
		return topUpAmt;
	}

	/**
	 * Returns the value for the class variable pinFailCount
	 * 
	 * @return value of class variable pinFailCount
	 */
	public Integer getPinFailCount() {
		return pinFailCount;
	}

	/**
	 * Returns the value for the class variable webTopUp
	 * 
	 * @return value of class variable webTopUp
	 */
	public String getWebTopUp() {
		return webTopUp;
	}

	/**
	 * Returns the value for the class variable ussdTopUp
	 * 
	 * @return value of class variable ussdTopUp
	 */
	public String getUssdTopUp() {
		return ussdTopUp;
	}

	/**
	 * Returns the value for the class variable wtuSuccess
	 * 
	 * @return value of class variable wtuSuccess
	 */
	public String getWtuSuccess() {
		return wtuSuccess;
	}

	/**
	 * @return Returns the hasHadRole.
	 */
	public String getHasHadRole() {
		return hasHadRole;
	}

	/**
	 * @return Returns the hasBeenBillingContact.
	 */
	public String getHasBeenBillingContact() {
		return hasBeenBillingContact;
	}

	/**
	 * @return Returns the owningBusinessDivision.
	 */
	public String getOwningBusinessDivision() {
		return owningBusinessDivision;
	}

	/**
	 * @return Returns the registrationType.
	 */
	public String getRegistrationType() {
		return registrationType;
	}

	/**
	 * @return Returns the sector.
	 */
	public String getSector() {
		return sector;
	}

	/**
	 * Primitive flag, false unless set. The companion variant is the nullable Boolean.
	 */
	public boolean getIsEsmeCustomer() {
		return this.isEsmeCustomer;
	}

	/**
	 * 
	 * @return isEsmeCustomerCompanion
	 */
	public Boolean getIsEsmeCustomerCompanion() {
		return this.isEsmeCustomerCompanion;
	}

	/**
	 * @return Returns the companyRegNumber.
	 */
	public String getCompanyRegNumber() {
		return companyRegNumber;
	}

	/**
	 * @return Returns the accountManagerName.
	 */
	public String getAccountManagerName() {
		return accountManagerName;
	}

	/**
	 * @return Returns the accountManagerEmail.
	 */
	public String getAccountManagerEmail() {
		return accountManagerEmail;
	}

	/**
	 * @param theCompanyName
	 *            The companyName to set.
	 */
	public void setCompanyName(String theCompanyName) {
		this.companyName = theCompanyName;
	}

	/**
	 * @param theGenevaCustId
	 *            The genevaCustId to set.
	 */
	public void setGenevaCustId(String theGenevaCustId) {
		this.genevaCustId = theGenevaCustId;
	}

	/**
	 * @param theGenevaCustName
	 *            The genevaCustName to set.
	 */
	public void setGenevaCustName(String theGenevaCustName) {
		this.genevaCustName = theGenevaCustName;
	}

	/**
	 * @param theSegmentationType
	 *            The segmentationType to set.
	 */
	public void setSegmentationType(String theSegmentationType) {
		this.segmentationType = theSegmentationType;
	}

	/**
	 * @param theCustomerType
	 *            The customerType to set.
	 */
	public void setCustomerType(String theCustomerType) {
		this.customerType = theCustomerType;
	}

	/**
	 * @param thePosBusinessUnit
	 *            The posBusinessUnit to set.
	 */
	public void setPosBusinessUnit(String thePosBusinessUnit) {
		this.posBusinessUnit = thePosBusinessUnit;
	}

	/**
	 * @param theSaleDate
	 *            The saleDate to set.
	 */
	public void setSaleDate(Calendar theSaleDate) {
		// The Calendar is stored by reference. The Date overload below creates its own instance
		// instead.
		this.saleDate = theSaleDate;
	}

	/**
	 * @param theSaleDate
	 *            date to set
	 */
	public void setSaleDate(java.util.Date theSaleDate) {
		// Builds a new Calendar in the default time zone and locale, so the stored value never
		// aliases the caller's Date. Null clears the field.
		if (theSaleDate != null) {
			saleDate = Calendar.getInstance();
			saleDate.setTime(theSaleDate);
		} else {
			saleDate = null;
		}
	}

	/**
	 * @param theRiskThreshold
	 *            The riskThreshold to set.
	 */
	public void setRiskThreshold(Integer theRiskThreshold) {
		this.riskThreshold = theRiskThreshold;
	}

	/**
	 * @param theRiskThresholdDate
	 *            The riskThresholdDate to set.
	 */
	public void setRiskThresholdDate(Calendar theRiskThresholdDate) {
		this.riskThresholdDate = theRiskThresholdDate;
	}

	/**
	 * @param theRiskThresholdDate
	 *            date to set
	 */
	public void setRiskThresholdDate(java.util.Date theRiskThresholdDate) {
		if (theRiskThresholdDate != null) {
			riskThresholdDate = Calendar.getInstance();
			riskThresholdDate.setTime(theRiskThresholdDate);
		} else {
			riskThresholdDate = null;
		}
	}

	/**
	 * @param theReferral
	 *            The referral to set.
	 */
	public void setReferral(String theReferral) {
		this.referral = theReferral;
	}

	/**
	 * @param theReferralDate
	 *            The referralDate to set.
	 */
	public void setReferralDate(Calendar theReferralDate) {
		this.referralDate = theReferralDate;
	}

	/**
	 * @param theReferralDate
	 *            date to set
	 */
	public void setReferralDate(java.util.Date theReferralDate) {
		if (theReferralDate != null) {
			referralDate = Calendar.getInstance();
			referralDate.setTime(theReferralDate);
		} else {
			referralDate = null;
		}
	}

	/**
	 * @param theCompanyPhoneNumber
	 *            The companyPhoneNumber to set.
	 */
	public void setCompanyPhoneNumber(String theCompanyPhoneNumber) {
		this.companyPhoneNumber = theCompanyPhoneNumber;
	}

	/**
	 * @param theNoCompanyEmployees
	 *            The noCompanyEmployees to set.
	 */
	public void setNoCompanyEmployees(Integer theNoCompanyEmployees) {
		this.noCompanyEmployees = theNoCompanyEmployees;
	}

	/**
	 * @param theJobTitle
	 *            The jobTitle to set.
	 */
	public void setJobTitle(String theJobTitle) {
		this.jobTitle = theJobTitle;
	}

	/**
	 * @param theJobFunction
	 *            The jobFunction to set.
	 */
	public void setJobFunction(String theJobFunction) {
		this.jobFunction = theJobFunction;
	}

	/**
	 * @param thePtCaps
	 *            The ptCaps to set.
	 */
	public void setPtCaps(String thePtCaps) {
		this.ptCaps = thePtCaps;
	}

	/**
	 * @param theCreditVetPassed
	 *            The creditVetPassed to set.
	 */
	public void setCreditVetPassed(String theCreditVetPassed) {
		this.creditVetPassed = theCreditVetPassed;
	}

	/**
	 * @param theCreditVetDate
	 *            The creditVetDate to set.
	 */
	public void setCreditVetDate(Calendar theCreditVetDate) {
		this.creditVetDate = theCreditVetDate;
	}

	/**
	 * @param theCreditVetDate
	 *            date to set
	 */
	public void setCreditVetDate(java.util.Date theCreditVetDate) {
		if (theCreditVetDate != null) {
			creditVetDate = Calendar.getInstance();
			creditVetDate.setTime(theCreditVetDate);
		} else {
			creditVetDate = null;
		}
	}

	/**
	 * @param theCreditCardNo
	 *            The creditCardNo to set.
	 */
	public void setCreditCardNo(String theCreditCardNo) {
		this.creditCardNo = theCreditCardNo;
	}

	/**
	 * @param theCardType
	 *            The cardType to set.
	 */
	public void setCardType(String theCardType) {
		this.cardType = theCardType;
	}

	/**
	 * @param theCardName
	 *            The cardName to set.
	 */
	public void setCardName(String theCardName) {
		this.cardName = theCardName;
	}

	/**
	 * @param theIssueNo
	 *            The issueNo to set.
	 */
	public void setIssueNo(String theIssueNo) {
		this.issueNo = theIssueNo;
	}

	/**
	 * @param theIssueDate
	 *            The issueDate to set.
	 */
	public void setIssueDate(String theIssueDate) {
		this.issueDate = theIssueDate;
	}

	/**
	 * @param theExpiryDate
	 *            The expiryDate to set.
	 */
	public void setExpiryDate(String theExpiryDate) {
		this.expiryDate = theExpiryDate;
	}

	/**
	 * @param theTopUpAmt
	 *            The topUpAmt to set.
	 */
	public void setTopUpAmt(Float theTopUpAmt) {
		this.topUpAmt = theTopUpAmt;
	}

	/**
	 * @param thePinFailCount
	 *            The pinFailCount to set.
	 */
	public void setPinFailCount(Integer thePinFailCount) {
		this.pinFailCount = thePinFailCount;
	}

	/**
	 * @param theWebTopUp
	 *            The webTopUp to set.
	 */
	public void setWebTopUp(String theWebTopUp) {
		this.webTopUp = theWebTopUp;
	}

	/**
	 * @param theUssdTopUp
	 *            The ussdTopUp to set.
	 */
	public void setUssdTopUp(String theUssdTopUp) {
		this.ussdTopUp = theUssdTopUp;
	}

	/**
	 * @param theWtuSuccess
	 *            The wtuSuccess to set.
	 */
	public void setWtuSuccess(String theWtuSuccess) {
		this.wtuSuccess = theWtuSuccess;
	}

	public boolean getIgnoreUpdate() {
		return this.ignoreUpdate;
	}

	public void setIgnoreUpdate(boolean theIgnoreUpdate) {
		this.ignoreUpdate = theIgnoreUpdate;
	}

	/**
	 * @param hhr
	 *            The hasHadRole to set.
	 */
	public void setHasHadRole(String hhr) {
		this.hasHadRole = hhr;
	}

	/**
	 * @param hbbc
	 *            The hasBeenBillingContact to set.
	 */
	public void setHasBeenBillingContact(String hbbc) {
		this.hasBeenBillingContact = hbbc;
	}

	/**
	 * @param obd
	 *            The owningBusinessDivision to set.
	 */
	public void setOwningBusinessDivision(String obd) {
		this.owningBusinessDivision = obd;
	}

	/**
	 * @param rt
	 *            The registrationType to set.
	 */
	public void setRegistrationType(String rt) {
		this.registrationType = rt;
	}

	/**
	 * @param s
	 *            The sector to set.
	 */
	public void setSector(String s) {
		this.sector = s;
	}

	/**
	 * @param iec
	 *            The isEsmeCustomer to set.
	 */
	public void setIsEsmeCustomer(boolean iec) {
		this.isEsmeCustomer = iec;
	}

	/**
	 * @param iec
	 *            "Yes" (any case) sets isEsmeCustomerCompanion to true,
	 *            anything else to false.
	 */
	public void setIsEsmeCustomerCompanion(String iec) {
		// A null argument throws NullPointerException from getBoolean. This setter never leaves
		// the field null, so only an object whose companion value was never set reports null.
		this.isEsmeCustomerCompanion = getBoolean(iec);
	}

	/**
	 * @param crn
	 *            The companyRegNumber to set.
	 */
	public void setCompanyRegNumber(String crn) {
		this.companyRegNumber = crn;
	}

	/**
	 * @param amn
	 *            The accountManagerName to set.
	 */
	public void setAccountManagerName(String amn) {
		this.accountManagerName = amn;
	}

	/**
	 * @param ame
	 *            The accountManagerEmail to set.
	 */
	public void setAccountManagerEmail(String ame) {
		this.accountManagerEmail = ame;
	}

	/**
	 * Creates a copy of the current object.
	 * 
	 * @return the copied customer
	 */
	@Override
	public UserVO copy() {
		// Built by the copy constructor, so the companion flag, modifiedDate, broadband account,
		// ignoreUpdate and useEmailAsUserName start at their defaults in the returned object.
		return new CustomerVO(this);
	}

	/**
	 * Takes as input another customer class and sets this current customer
	 * class's value to the same as the passed in value
	 * 
	 */
	protected void crossPopulate(CustomerVO theNew) {
		try {
			// Superclass state is copied first. If this call throws one of the caught exceptions,
			// the field loop below is skipped as well.
			super.crossPopulate(theNew);

			// The literal class name means only fields declared directly in CustomerVO are walked.
			// Fields added in a subclass are not copied, and the superclass fields are left to
			// super.crossPopulate.
			Class myClass = Class.forName("com.o2.registration.phase2.ejb.valueobjects.CustomerVO");
			Field[] myFields = myClass.getDeclaredFields();

			for (int i = 0; i < myFields.length; i++) {
				// We are probably not interested in final variables
				if (!(Modifier.isFinal(myFields[i].getModifiers()))) {

					// Copies every non-final field declared in CustomerVO, nulls included, so any
					// value missing from theNew clears the matching value here. Object fields such
					// as the Calendar dates and broadbandAccount are assigned by reference, so
					// both objects then point at the same instance. Private fields can be reached
					// without setAccessible because the calling code is the declaring class.
					myFields[i].set(this, myFields[i].get(theNew));
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection failures are logged and swallowed, so the caller sees no error and this
			// object may be left partly overwritten.
			LogInfo lInfo = new LogInfo(null, null);
			lInfo.setSystemErrorInfo("CustomerVO", e);
			try {
				// A failure of the logger itself is ignored, so crossPopulate never throws a
				// checked exception.
				GasLogger.getLog().logSystemError(lInfo);
			} catch (LoggerException le) {
			}
		} catch (ClassNotFoundException e) {
			LogInfo lInfo = new LogInfo(null, null);
			lInfo.setSystemErrorInfo("CustomerVO", e);
			try {
				GasLogger.getLog().logSystemError(lInfo);
			} catch (LoggerException le) {
			}
		}
	}

	/**
	 * Applies all the updates provided in the new customer parameter to this one.
	 * Includes any changes in address, attributes, etc.
	 * 
	 * @param theNew
	 *            the new customer object
	 */
	public void applyCompanionUpdates(CustomerVO theNew) {

		// From here on, only non-null values from theNew replace the current ones, and null means
		// keep. genevaCustName, the card and top-up fields, modifiedDate, ignoreUpdate and
		// useEmailAsUserName are never touched by this merge.
		super.applyCompanionUpdates(theNew);

		// ////////////////////////////
		// Customer Specific Data //
		// ////////////////////////////

		if (theNew.getSegmentationType() != null) {
			segmentationType = theNew.getSegmentationType();
		}

		if (theNew.getCustomerType() != null) {
			customerType = theNew.getCustomerType();
		}

		if (theNew.getPosBusinessUnit() != null) {
			posBusinessUnit = theNew.getPosBusinessUnit();
		}

		if (theNew.getSaleDate() != null) {
			// Calendar references from theNew are stored as they are, so later changes to either
			// Calendar show in both objects.
			saleDate = theNew.getSaleDate();
		}

		if (theNew.getRiskThreshold() != null) {
			riskThreshold = theNew.getRiskThreshold();
		}

		if (theNew.getRiskThresholdDate() != null) {
			riskThresholdDate = theNew.getRiskThresholdDate();
		}

		if (theNew.getReferral() != null) {
			referral = theNew.getReferral();
		}

		if (theNew.getReferralDate() != null) {
			referralDate = theNew.getReferralDate();
		}

		if (theNew.getNoCompanyEmployees() != null) {
			noCompanyEmployees = theNew.getNoCompanyEmployees();
		}

		if (theNew.getJobTitle() != null) {
			jobTitle = theNew.getJobTitle();
		}

		if (theNew.getJobFunction() != null) {
			jobFunction = theNew.getJobFunction();
		}

		if (theNew.getCreditVetPassed() != null) {
			creditVetPassed = theNew.getCreditVetPassed();
		}

		if (theNew.getCreditVetDate() != null) {
			creditVetDate = theNew.getCreditVetDate();
		}

		// ////////////////////
		// Miscellaneous //
		// ////////////////////

		if (theNew.getCompanyName() != null) {
			companyName = theNew.getCompanyName();
		}

		if (theNew.getCompanyPhoneNumber() != null) {
			companyPhoneNumber = theNew.getCompanyPhoneNumber();
		}

		if (theNew.getPtCaps() != null) {
			ptCaps = theNew.getPtCaps();
		}

		// //////////////////////////////////////////////////
		// Clear the PinFailCount if the password changes //
		// //////////////////////////////////////////////////

		if (super.getLevel2PasswordUpdated()) {
			pinFailCount = new Integer(0);
		}

		if (theNew.getHasHadRole() != null) {
			setHasHadRole(theNew.getHasHadRole());
		}

		if (theNew.getHasBeenBillingContact() != null) {
			setHasBeenBillingContact(theNew.getHasBeenBillingContact());
		}

		if (theNew.getOwningBusinessDivision() != null) {
			setOwningBusinessDivision(theNew.getOwningBusinessDivision());
		}

		if (theNew.getRegistrationType() != null) {
			setRegistrationType(theNew.getRegistrationType());
		}

		if (theNew.getSector() != null) {
			setSector(theNew.getSector());
		}

		// isEsmeCustomerCompanion has three states. Null leaves isEsmeCustomer unchanged, while a
		// set value overwrites it, so a companion update can switch the primitive flag off as well
		// as on.
		if (theNew.getIsEsmeCustomerCompanion() != null) {
			setIsEsmeCustomer(theNew.getIsEsmeCustomerCompanion().booleanValue());
		}

		if (theNew.getCompanyRegNumber() != null) {
			setCompanyRegNumber(theNew.getCompanyRegNumber());
		}

		if (theNew.getAccountManagerName() != null) {
			setAccountManagerName(theNew.getAccountManagerName());
		}

		if (theNew.getAccountManagerEmail() != null) {
			setAccountManagerEmail(theNew.getAccountManagerEmail());
		}

		if (theNew.getSource() != null) {
			setSource(theNew.getSource());
		}

		if (theNew.getGenevaCustId() != null) {
			setGenevaCustId(theNew.getGenevaCustId());
		}

		// check if we have a broadband account to merge in
		BroadbandAccountVO bvo = theNew.getBroadbandAccount();
		// A null broadband account in theNew keeps the current one. Otherwise an empty account is
		// created when none exists, and theNew's values are merged into it rather than storing bvo
		// itself.
		if (null != bvo) {
			if (null == this.broadbandAccount) {
				this.broadbandAccount = new BroadbandAccountVO();
			}
			this.broadbandAccount.applyCompanionUpdates(bvo);
		}
	}

	/**
	 * @param yesNo
	 * @return true if yesNo is "Yes" in any case, otherwise false
	 */
	private Boolean getBoolean(String yesNo) {
		// yesNo must not be null, since a null argument throws NullPointerException. Any value
		// other than "Yes" in any letter case yields false.
		return yesNo.equalsIgnoreCase("Yes") ? new Boolean(true) : new Boolean(false);
	}

	/**
	 * Gets the modifiedDate attribute of the CustomerVO
	 * 
	 * @return The modifiedDate value
	 */
	public Timestamp getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Sets the modifiedDate attribute of the CustomerVO
	 * 
	 * @param modifiedDate
	 *            The new modifiedDate value
	 */
	public void setModifiedDate(Timestamp modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Gets the broadbandAccount attribute of the CustomerVO object
	 * 
	 * @return The broadbandAccount value
	 */
	public BroadbandAccountVO getBroadbandAccount() {
		return broadbandAccount;
	}

	/**
	 * Sets the broadbandAccount attribute of the CustomerVO object
	 * 
	 * @param broadbandAccount
	 *            The new broadbandAccount value
	 */
	public void setBroadbandAccount(BroadbandAccountVO broadbandAccount) {
		this.broadbandAccount = broadbandAccount;
	}

	/**
	 * Human readable rendition of the customer.
	 * 
	 * @return human readable string rendition.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CustomerVO[");
		// originalValues is appended without a label through its own toString, and appears as null
		// when absent.
		buffer.append(originalValues);
		buffer.append(",accountManagerEmail=").append(accountManagerEmail);
		buffer.append(",accountManagerName=").append(accountManagerName);
		buffer.append(",cardName=").append(cardName);
		buffer.append(",cardType=").append(cardType);
		buffer.append(",companyName=").append(companyName);
		buffer.append(",companyPhoneNumber=").append(companyPhoneNumber);
		buffer.append(",companyRegNumber=").append(companyRegNumber);
		buffer.append(",creditCardNo=").append(creditCardNo != null ? "****" : null);
		buffer.append(",creditVetDate=").append(creditVetDate);
		buffer.append(",creditVetPassed=").append(creditVetPassed);
		buffer.append(",customerType=").append(customerType);
		buffer.append(",expiryDate=").append(expiryDate);
		buffer.append(",genevaCustId=").append(genevaCustId);
		buffer.append(",genevaCustName=").append(genevaCustName);
		buffer.append(",hasBeenBillingContact=").append(hasBeenBillingContact);
		buffer.append(",hasHadRole=").append(hasHadRole);
		buffer.append(",ignoreUpdate=").append(ignoreUpdate);
		buffer.append(",isEsmeCustomer=").append(isEsmeCustomer);
		buffer.append(",isEsmeCustomerCompanion=").append(isEsmeCustomerCompanion);
		buffer.append(",issueDate=").append(issueDate);
		buffer.append(",issueNo=").append(issueNo);
		buffer.append(",jobFunction=").append(jobFunction);
		buffer.append(",jobTitle=").append(jobTitle);
		buffer.append(",modifiedDate=").append(modifiedDate);
		buffer.append(",noCompanyEmployees=").append(noCompanyEmployees);
		buffer.append(",owningBusinessDivision=").append(owningBusinessDivision);
		buffer.append(",pinFailCount=").append(pinFailCount);
		buffer.append(",posBusinessUnit=").append(posBusinessUnit);
		buffer.append(",ptCaps=").append(ptCaps);
		buffer.append(",referral=").append(referral);
		buffer.append(",referralDate=").append(referralDate);
		buffer.append(",registrationType=").append(registrationType);
		buffer.append(",riskThreshold=").append(riskThreshold);
		buffer.append(",riskThresholdDate=").append(riskThresholdDate);
		buffer.append(",saleDate=").append(saleDate);
		buffer.append(",sector=").append(sector);
		buffer.append(",segmentationType=").append(segmentationType);
		buffer.append(",topUpAmt=").append(topUpAmt);
		buffer.append(",ussdTopUp=").append(ussdTopUp);
		buffer.append(",webTopUp=").append(webTopUp);
		buffer.append(",wtuSuccess=").append(wtuSuccess);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Gets the originalMsisdnValue attribute of the CustomerComponent
	 * object. This returns the original MSISDN value before updates were applied,
	 * otherwise it returns the current MSISDN.
	 * 
	 * @return The originalMsisdnValue value
	 */
	public String getOriginalMsisdnValue() {
		// The original value is returned only when the MSISDN was updated and an original with a
		// non-null MSISDN was kept. In every other case the current MSISDN is returned.
		if (getMsisdnUpdated() && originalValues != null && originalValues.getMsisdn() != null) {
			return originalValues.getMsisdn();
		}
		return getMsisdn();
	}

	public String getUserName() {
		// With the flag set, the alternative email serves as the user name, otherwise the id does.
		// Either may be null.
		return this.useEmailAsUserName ? this.getAlternativeEmail() : this.getId();
	}

	public boolean isUseEmailAsUserName() {
		return useEmailAsUserName;
	}

	public void setUseEmailAsUserName(boolean useEmailAsUserName) {
		this.useEmailAsUserName = useEmailAsUserName;
	}

}
