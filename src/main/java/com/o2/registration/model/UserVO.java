package com.o2.registration.model;

import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.util.GasLogger;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;
import com.o2.registration.util.VOUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The user held by the registration system: identity, credentials, personal details, address,
 * reminder state and the free attributes. Each setter of a stored detail raises an updated
 * indicator when the value changes, so that edits can carry only the changed fields.
 * 
 * @stereotype valueObject
 */

public class UserVO implements Serializable {

	/**
	 * A serial version UID.
	 */
	static final long serialVersionUID = 6710349512873460211L;

	/**
	 * The format of the date of birth string (as held in the database).
	 */
	private static final String DATE_OF_BIRTH_FORMAT = "yyyyMMdd";

	/**
	 * The user's values as they were when the updated indicators were last reset (or before
	 * applyUpdates first changed them). Null when no such point has been passed.
	 */
	protected UserVO originalValues;

	/**
	 * Key values: applyUpdates fills them only where they are null, and their setters raise no
	 * updated indicator.
	 */
	private BigInteger o2Bfid;

	/**
	 * Not tracked: it has no updated indicator and takes no part in applyUpdates or
	 * applyCompanionUpdates.
	 */
	private String regdCommand;

	private Integer customerNumber;

	private String o2ID;

	private String id;

	private String domain;

	private String status;

	private String key;

	private String password;

	private String level2Password;

	private String contactMedium;

	private String pin;

	private String gender;

	private String forename;

	private String lastname;

	private String initials;

	private String title;

	private String alternativeEmail;

	private String alternativeContactNumber;

	private String partner;

	private String msisdn;

	private String msisdnValid;

	private String statusUpdatedBy;

	private Calendar statusChangedDate;

	/**
	 * Only the full constructor and the copy paths set uid and origUid; neither has a setter or an
	 * indicator.
	 */
	private String uid;

	private String origUid;

	private String phoneMake;

	private String network;

	private String securityQuestion;

	private String securityAnswer;

	/**
	 * Primitives, so false stands both for "No" and for never set; applyCompanionUpdates relies on
	 * the Boolean Companion values to tell these apart.
	 */
	private boolean wantsO2Marketing;

	private boolean wantsOtherMarketing;

	private String houseNumber;

	private String houseName;

	private String addressLine1;

	private String addressLine2;

	private String townCity;

	private String county;

	private String postcode;

	private String country;

	private String addressStatus;

	private String verificationCode;

	/**
	 * A 0 in any of the three parts means there is no date of birth: getDateOfBirth then returns
	 * null and applyCompanionUpdates skips the date.
	 */
	private int birthDay;

	private int birthMonth;

	private int birthYear;

	private String remindCode;

	/**
	 * Only the int setter raises remindCountUpdated; the Integer overload goes through it.
	 */
	private int remindCount;

	/**
	 * Held as text and joined into getO2Remind as it stands.
	 */
	private String remindDate;

	private String attribute1;

	private String attribute2;

	private String attribute3;

	private String attribute4;

	private String attribute5;

	private String attribute6;

	private String attribute7;

	private String attribute8;

	private String attribute9;

	private String attribute10;

	private String attribute11;

	private String attribute12;

	private String attribute13;

	private String attribute14;

	private String attribute15;

	/**
	 * Carried with the request only: there is no indicator for it, so isUpdated ignores it.
	 */
	private String action;

	private Date msisdnValidDate;

	private String source;

	/**
	 * The application the request came from (e.g. "shop"). Not stored with the user.
	 */
	private String uiSource;

	/**
	 * Directory listing details sent on by Companion; not stored with the user.
	 */
	private String directoryListingFormat;

	private String directoryListingWhoAltered;

	private long directoryListingDateAltered;

	/**
	 * Marketing preferences as supplied by Companion. Null means not supplied.
	 */
	private Boolean wantsO2MarketingCompanion;

	private Boolean wantsOtherMarketingCompanion;

	// ///////////////////////
	// Updated indicators //
	// ///////////////////////

	/**
	 * Raised by any of setBirthDay, setBirthMonth, setBirthYear and setDateOfBirth.
	 */
	private boolean dateOfBirthUpdated;

	/**
	 * Each indicator is raised by its setter only when the value really changes. Only
	 * resetUpdatedIndicators lowers it; crossPopulate copies it as it stands.
	 */
	private boolean o2IDUpdated;

	private boolean statusUpdated;

	private boolean keyUpdated;

	private boolean passwordUpdated;

	private boolean level2PasswordUpdated;

	private boolean contactMediumUpdated;

	private boolean pinUpdated;

	private boolean genderUpdated;

	private boolean forenameUpdated;

	private boolean lastnameUpdated;

	private boolean initialsUpdated;

	private boolean titleUpdated;

	private boolean alternativeEmailUpdated;

	private boolean alternativeContactNumberUpdated;

	private boolean partnerUpdated;

	private boolean msisdnUpdated;

	private boolean msisdnValidUpdated;

	private boolean statusUpdatedByUpdated;

	private boolean statusChangedDateUpdated;

	private boolean phoneMakeUpdated;

	private boolean networkUpdated;

	private boolean securityQuestionUpdated;

	private boolean securityAnswerUpdated;

	private boolean wantsO2MarketingUpdated;

	private boolean wantsOtherMarketingUpdated;

	private boolean houseNumberUpdated;

	private boolean houseNameUpdated;

	private boolean addressLine1Updated;

	private boolean addressLine2Updated;

	private boolean townCityUpdated;

	private boolean countyUpdated;

	private boolean postcodeUpdated;

	private boolean countryUpdated;

	private boolean addressStatusUpdated;

	private boolean verificationCodeUpdated;

	private boolean remindCodeUpdated;

	private boolean remindCountUpdated;

	private boolean remindDateUpdated;

	private boolean attribute1Updated;

	private boolean attribute2Updated;

	private boolean attribute3Updated;

	private boolean attribute4Updated;

	private boolean attribute5Updated;

	private boolean attribute6Updated;

	private boolean attribute7Updated;

	private boolean attribute8Updated;

	private boolean attribute9Updated;

	private boolean attribute10Updated;

	private boolean attribute11Updated;

	private boolean attribute12Updated;

	private boolean attribute13Updated;

	private boolean attribute14Updated;

	private boolean attribute15Updated;

	private boolean msisdnValidDateUpdated;

	private boolean sourceUpdated;

	/**
	 * Simple no args constructor.
	 */
	public UserVO() {
	}

	/**
	 * Constructor including all the user attributes as arguments. No updated indicator is raised.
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
	 * @param msisdnValidDate
	 * @param source
	 */
	public UserVO(BigInteger o2Bfid, String regdCommand, Integer customerNumber, String O2ID, String id,
			String domain, String status, String key, String password, String level2Password,
			String contactMedium, String pin, String gender, String forename, String lastname, String initials,
			String title, String alternativeEmail, String alternativeContactNumber, String partner, String msisdn,
			String msisdnValid, String statusUpdatedBy, Calendar statusChangedDate, String uid, String origUid,
			String phoneMake, String network, String securityQuestion, String securityAnswer,
			boolean wantsO2Marketing, boolean wantsOtherMarketing, String houseNumber, String houseName,
			String addressLine1, String addressLine2, String townCity, String county, String postcode,
			String country, String addressStatus, String verificationCode, int birthDay, int birthMonth,
			int birthYear, String remindCode, int remindCount, String remindDate, String attribute1,
			String attribute2, String attribute3, String attribute4, String attribute5, String attribute6,
			String attribute7, String attribute8, String attribute9, String attribute10, String attribute11,
			String attribute12, String attribute13, String attribute14, String attribute15, String action,
			Date msisdnValidDate, String source) {
		// Fields are assigned directly and bypass the setters, so the indicators stay lowered.
		// originalValues stays null until applyUpdates or resetUpdatedIndicators runs.
		this.o2Bfid = o2Bfid;
		this.regdCommand = regdCommand;
		this.customerNumber = customerNumber;
		this.o2ID = O2ID;
		this.id = id;
		this.domain = domain;
		this.status = status;
		this.key = key;
		this.password = password;
		this.level2Password = level2Password;
		this.contactMedium = contactMedium;
		this.pin = pin;
		this.gender = gender;
		this.forename = forename;
		this.lastname = lastname;
		this.initials = initials;
		this.title = title;
		this.alternativeEmail = alternativeEmail;
		this.alternativeContactNumber = alternativeContactNumber;
		this.partner = partner;
		this.msisdn = msisdn;
		this.msisdnValid = msisdnValid;
		this.statusUpdatedBy = statusUpdatedBy;
		this.statusChangedDate = statusChangedDate;
		this.uid = uid;
		this.origUid = origUid;
		this.phoneMake = phoneMake;
		this.network = network;
		this.securityQuestion = securityQuestion;
		this.securityAnswer = securityAnswer;
		this.wantsO2Marketing = wantsO2Marketing;
		this.wantsOtherMarketing = wantsOtherMarketing;
		this.houseNumber = houseNumber;
		this.houseName = houseName;
		this.addressLine1 = addressLine1;
		this.addressLine2 = addressLine2;
		this.townCity = townCity;
		this.county = county;
		this.postcode = postcode;
		this.country = country;
		this.addressStatus = addressStatus;
		this.verificationCode = verificationCode;
		this.birthDay = birthDay;
		this.birthMonth = birthMonth;
		this.birthYear = birthYear;
		this.remindCode = remindCode;
		this.remindCount = remindCount;
		this.remindDate = remindDate;
		this.attribute1 = attribute1;
		this.attribute2 = attribute2;
		this.attribute3 = attribute3;
		this.attribute4 = attribute4;
		this.attribute5 = attribute5;
		this.attribute6 = attribute6;
		this.attribute7 = attribute7;
		this.attribute8 = attribute8;
		this.attribute9 = attribute9;
		this.attribute10 = attribute10;
		this.attribute11 = attribute11;
		this.attribute12 = attribute12;
		this.attribute13 = attribute13;
		this.attribute14 = attribute14;
		this.attribute15 = attribute15;
		this.action = action;
		this.msisdnValidDate = msisdnValidDate;
		this.source = source;
	}

	/**
	 * Copy constructor: copies every value and updated indicator, and shares the original values
	 * of theUser.
	 * 
	 * @param theUser
	 *            the user to copy
	 */
	public UserVO(UserVO theUser) {
		// crossPopulate copies the indicators too, so the copy reports the same pending changes.
		crossPopulate(theUser);
		// The reference is shared, not copied. A later reset on either object replaces only its
		// own field, and from then on the two stop sharing.
		this.originalValues = theUser.originalValues;
	}

	/**
	 * Applies the updates held in the new user to this one: each value whose updated indicator is
	 * raised in theNew replaces the value here (raising the indicator here when it changes). The
	 * keys (O2BFID, customer number, id and domain) are taken from theNew only where this user has
	 * none. The values held before the first update are kept as the original values.
	 * 
	 * @param theNew
	 *            the new user object
	 */
	public void applyUpdates(UserVO theNew) {
		// The snapshot is taken before any change below, so it holds the state from before the
		// first applyUpdates; later calls keep that first snapshot.
		if (originalValues == null) {
			originalValues = snapshot();
		}

		// Keys only fill gaps: a key already held here is never replaced, and filling one raises
		// no indicator.
		if (o2Bfid == null) {
			o2Bfid = theNew.o2Bfid;
		}

		if (customerNumber == null) {
			customerNumber = theNew.customerNumber;
		}

		if (id == null) {
			id = theNew.id;
		}

		if (domain == null) {
			domain = theNew.domain;
		}

		// The three parts move together. One raised indicator in theNew brings day, month and
		// year, and this side raises its own only if one of them differs.
		if (theNew.dateOfBirthUpdated) {
			setDateOfBirth(theNew.birthDay, theNew.birthMonth, theNew.birthYear);
		}

		// From here on a value is taken only when theNew's indicator is raised; a differing value
		// held under a lowered indicator is ignored. The setters raise the indicator here only on
		// a real change.
		if (theNew.o2IDUpdated) {
			setO2ID(theNew.o2ID);
		}

		if (theNew.statusUpdated) {
			setStatus(theNew.status);
		}

		if (theNew.keyUpdated) {
			setKey(theNew.key);
		}

		if (theNew.passwordUpdated) {
			setPassword(theNew.password);
		}

		if (theNew.level2PasswordUpdated) {
			setLevel2Password(theNew.level2Password);
		}

		if (theNew.contactMediumUpdated) {
			setContactMedium(theNew.contactMedium);
		}

		if (theNew.pinUpdated) {
			setPin(theNew.pin);
		}

		if (theNew.genderUpdated) {
			setGender(theNew.gender);
		}

		if (theNew.forenameUpdated) {
			setForename(theNew.forename);
		}

		if (theNew.lastnameUpdated) {
			setLastname(theNew.lastname);
		}

		if (theNew.initialsUpdated) {
			setInitials(theNew.initials);
		}

		if (theNew.titleUpdated) {
			setTitle(theNew.title);
		}

		if (theNew.alternativeEmailUpdated) {
			setAlternativeEmail(theNew.alternativeEmail);
		}

		if (theNew.alternativeContactNumberUpdated) {
			setAlternativeContactNumber(theNew.alternativeContactNumber);
		}

		if (theNew.partnerUpdated) {
			setPartner(theNew.partner);
		}

		if (theNew.msisdnUpdated) {
			setMsisdn(theNew.msisdn);
		}

		if (theNew.msisdnValidUpdated) {
			setMsisdnValid(theNew.msisdnValid);
		}

		if (theNew.statusUpdatedByUpdated) {
			setStatusUpdatedBy(theNew.statusUpdatedBy);
		}

		if (theNew.statusChangedDateUpdated) {
			setStatusChangedDate(theNew.statusChangedDate);
		}

		if (theNew.phoneMakeUpdated) {
			setPhoneMake(theNew.phoneMake);
		}

		if (theNew.networkUpdated) {
			setNetwork(theNew.network);
		}

		if (theNew.securityQuestionUpdated) {
			setSecurityQuestion(theNew.securityQuestion);
		}

		if (theNew.securityAnswerUpdated) {
			setSecurityAnswer(theNew.securityAnswer);
		}

		if (theNew.wantsO2MarketingUpdated) {
			setWantsO2Marketing(theNew.wantsO2Marketing);
		}

		if (theNew.wantsOtherMarketingUpdated) {
			setWantsOtherMarketing(theNew.wantsOtherMarketing);
		}

		if (theNew.houseNumberUpdated) {
			setHouseNumber(theNew.houseNumber);
		}

		if (theNew.houseNameUpdated) {
			setHouseName(theNew.houseName);
		}

		if (theNew.addressLine1Updated) {
			setAddressLine1(theNew.addressLine1);
		}

		if (theNew.addressLine2Updated) {
			setAddressLine2(theNew.addressLine2);
		}

		if (theNew.townCityUpdated) {
			setTownCity(theNew.townCity);
		}

		if (theNew.countyUpdated) {
			setCounty(theNew.county);
		}

		if (theNew.postcodeUpdated) {
			setPostcode(theNew.postcode);
		}

		if (theNew.countryUpdated) {
			setCountry(theNew.country);
		}

		if (theNew.addressStatusUpdated) {
			setAddressStatus(theNew.addressStatus);
		}

		if (theNew.verificationCodeUpdated) {
			setVerificationCode(theNew.verificationCode);
		}

		if (theNew.remindCodeUpdated) {
			setRemindCode(theNew.remindCode);
		}

		if (theNew.remindCountUpdated) {
			setRemindCount(theNew.remindCount);
		}

		if (theNew.remindDateUpdated) {
			setRemindDate(theNew.remindDate);
		}

		if (theNew.attribute1Updated) {
			setAttribute1(theNew.attribute1);
		}

		if (theNew.attribute2Updated) {
			setAttribute2(theNew.attribute2);
		}

		if (theNew.attribute3Updated) {
			setAttribute3(theNew.attribute3);
		}

		if (theNew.attribute4Updated) {
			setAttribute4(theNew.attribute4);
		}

		if (theNew.attribute5Updated) {
			setAttribute5(theNew.attribute5);
		}

		if (theNew.attribute6Updated) {
			setAttribute6(theNew.attribute6);
		}

		if (theNew.attribute7Updated) {
			setAttribute7(theNew.attribute7);
		}

		if (theNew.attribute8Updated) {
			setAttribute8(theNew.attribute8);
		}

		if (theNew.attribute9Updated) {
			setAttribute9(theNew.attribute9);
		}

		if (theNew.attribute10Updated) {
			setAttribute10(theNew.attribute10);
		}

		if (theNew.attribute11Updated) {
			setAttribute11(theNew.attribute11);
		}

		if (theNew.attribute12Updated) {
			setAttribute12(theNew.attribute12);
		}

		if (theNew.attribute13Updated) {
			setAttribute13(theNew.attribute13);
		}

		if (theNew.attribute14Updated) {
			setAttribute14(theNew.attribute14);
		}

		if (theNew.attribute15Updated) {
			setAttribute15(theNew.attribute15);
		}

		if (theNew.msisdnValidDateUpdated) {
			setMsisdnValidDate(theNew.msisdnValidDate);
		}

		if (theNew.sourceUpdated) {
			setSource(theNew.source);
		}

	}

	/**
	 * Takes as input another user and sets every value of this user, updated indicators included,
	 * to the value held there. The original values are left as they are.
	 * 
	 * @param theNew
	 *            the user to copy from
	 */
	protected void crossPopulate(UserVO theNew) {
		try {
			// The literal class name means only fields declared directly in UserVO are walked;
			// a subclass copies its own fields.
			Class myClass = Class.forName("com.o2.registration.model.UserVO");
			// getDeclaredFields reaches the private fields, and access is allowed because the
			// reflecting code is UserVO itself.
			Field[] myFields = myClass.getDeclaredFields();

			for (int i = 0; i < myFields.length; i++) {
				int modifiers = myFields[i].getModifiers();
				// Constants and the original values are not copied
				if (!Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers)
						&& !"originalValues".equals(myFields[i].getName())) {
					// References are copied as they stand, so the Calendar and Date values are
					// shared between the two users. Changing one in place changes the other.
					myFields[i].set(this, myFields[i].get(theNew));
				}
			}
		} catch (IllegalAccessException e) {
			LogInfo lInfo = new LogInfo(null, null);
			lInfo.setSystemErrorInfo("UserVO", e);
			try {
				// Errors from the logger itself are dropped, so copying never throws.
				GasLogger.getLog().logSystemError(lInfo);
			} catch (LoggerException le) {
			}
		} catch (ClassNotFoundException e) {
			LogInfo lInfo = new LogInfo(null, null);
			lInfo.setSystemErrorInfo("UserVO", e);
			try {
				GasLogger.getLog().logSystemError(lInfo);
			} catch (LoggerException le) {
			}
		}
	}

	/**
	 * Applies the values supplied by Companion in the new user to this one: only non-null values
	 * (and a complete date of birth) replace the current ones, through the setters, so the updated
	 * indicators show what changed. The keys and the UI source are not touched.
	 * 
	 * @param theNew
	 *            the new user object
	 */
	public void applyCompanionUpdates(UserVO theNew) {
		// action has no indicator, so this only overwrites it.
		if (theNew.getAction() != null) {
			setAction(theNew.getAction());
		}

		// The date is applied only when all three parts are positive; a partial date leaves the
		// current one as it is.
		if (theNew.getBirthDay() > 0 && theNew.getBirthMonth() > 0 && theNew.getBirthYear() > 0) {
			setDateOfBirth(theNew.getBirthDay(), theNew.getBirthMonth(), theNew.getBirthYear());
		}

		// null means Companion sent no preference and the current value stays; Boolean.FALSE does
		// switch it off.
		if (theNew.getWantsO2MarketingCompanion() != null) {
			setWantsO2Marketing(theNew.getWantsO2MarketingCompanion().booleanValue());
		}

		if (theNew.getWantsOtherMarketingCompanion() != null) {
			setWantsOtherMarketing(theNew.getWantsOtherMarketingCompanion().booleanValue());
		}

		// Directory listing values are taken only when supplied, and they raise no indicator.
		if (theNew.getDirectoryListingFormat() != null) {
			setDirectoryListingFormat(theNew.getDirectoryListingFormat());
		}

		if (theNew.getDirectoryListingWhoAltered() != null) {
			setDirectoryListingWhoAltered(theNew.getDirectoryListingWhoAltered());
		}

		// 0 stands for unset, so a supplied 0 can never clear the date.
		if (theNew.getDirectoryListingDateAltered() != 0) {
			setDirectoryListingDateAltered(theNew.getDirectoryListingDateAltered());
		}

		// From here on a null in theNew means not supplied, so Companion can set these values but
		// never clear them.
		if (theNew.getO2ID() != null) {
			setO2ID(theNew.getO2ID());
		}

		if (theNew.getStatus() != null) {
			setStatus(theNew.getStatus());
		}

		if (theNew.getKey() != null) {
			setKey(theNew.getKey());
		}

		if (theNew.getPassword() != null) {
			setPassword(theNew.getPassword());
		}

		if (theNew.getLevel2Password() != null) {
			setLevel2Password(theNew.getLevel2Password());
		}

		if (theNew.getContactMedium() != null) {
			setContactMedium(theNew.getContactMedium());
		}

		if (theNew.getPin() != null) {
			setPin(theNew.getPin());
		}

		if (theNew.getGender() != null) {
			setGender(theNew.getGender());
		}

		if (theNew.getForename() != null) {
			setForename(theNew.getForename());
		}

		if (theNew.getLastname() != null) {
			setLastname(theNew.getLastname());
		}

		if (theNew.getInitials() != null) {
			setInitials(theNew.getInitials());
		}

		if (theNew.getTitle() != null) {
			setTitle(theNew.getTitle());
		}

		if (theNew.getAlternativeEmail() != null) {
			setAlternativeEmail(theNew.getAlternativeEmail());
		}

		if (theNew.getAlternativeContactNumber() != null) {
			setAlternativeContactNumber(theNew.getAlternativeContactNumber());
		}

		if (theNew.getPartner() != null) {
			setPartner(theNew.getPartner());
		}

		if (theNew.getMsisdn() != null) {
			setMsisdn(theNew.getMsisdn());
		}

		if (theNew.getMsisdnValid() != null) {
			setMsisdnValid(theNew.getMsisdnValid());
		}

		if (theNew.getStatusUpdatedBy() != null) {
			setStatusUpdatedBy(theNew.getStatusUpdatedBy());
		}

		if (theNew.getStatusChangedDate() != null) {
			setStatusChangedDate(theNew.getStatusChangedDate());
		}

		if (theNew.getPhoneMake() != null) {
			setPhoneMake(theNew.getPhoneMake());
		}

		if (theNew.getNetwork() != null) {
			setNetwork(theNew.getNetwork());
		}

		if (theNew.getSecurityQuestion() != null) {
			setSecurityQuestion(theNew.getSecurityQuestion());
		}

		if (theNew.getSecurityAnswer() != null) {
			setSecurityAnswer(theNew.getSecurityAnswer());
		}

		if (theNew.getHouseNumber() != null) {
			setHouseNumber(theNew.getHouseNumber());
		}

		if (theNew.getHouseName() != null) {
			setHouseName(theNew.getHouseName());
		}

		if (theNew.getAddressLine1() != null) {
			setAddressLine1(theNew.getAddressLine1());
		}

		if (theNew.getAddressLine2() != null) {
			setAddressLine2(theNew.getAddressLine2());
		}

		if (theNew.getTownCity() != null) {
			setTownCity(theNew.getTownCity());
		}

		if (theNew.getCounty() != null) {
			setCounty(theNew.getCounty());
		}

		if (theNew.getPostcode() != null) {
			setPostcode(theNew.getPostcode());
		}

		if (theNew.getCountry() != null) {
			setCountry(theNew.getCountry());
		}

		if (theNew.getAddressStatus() != null) {
			setAddressStatus(theNew.getAddressStatus());
		}

		if (theNew.getVerificationCode() != null) {
			setVerificationCode(theNew.getVerificationCode());
		}

		// The remind count has no step here, so Companion never changes it.
		if (theNew.getRemindCode() != null) {
			setRemindCode(theNew.getRemindCode());
		}

		if (theNew.getRemindDate() != null) {
			setRemindDate(theNew.getRemindDate());
		}

		if (theNew.getAttribute1() != null) {
			setAttribute1(theNew.getAttribute1());
		}

		if (theNew.getAttribute2() != null) {
			setAttribute2(theNew.getAttribute2());
		}

		if (theNew.getAttribute3() != null) {
			setAttribute3(theNew.getAttribute3());
		}

		if (theNew.getAttribute4() != null) {
			setAttribute4(theNew.getAttribute4());
		}

		if (theNew.getAttribute5() != null) {
			setAttribute5(theNew.getAttribute5());
		}

		if (theNew.getAttribute6() != null) {
			setAttribute6(theNew.getAttribute6());
		}

		if (theNew.getAttribute7() != null) {
			setAttribute7(theNew.getAttribute7());
		}

		if (theNew.getAttribute8() != null) {
			setAttribute8(theNew.getAttribute8());
		}

		if (theNew.getAttribute9() != null) {
			setAttribute9(theNew.getAttribute9());
		}

		if (theNew.getAttribute10() != null) {
			setAttribute10(theNew.getAttribute10());
		}

		if (theNew.getAttribute11() != null) {
			setAttribute11(theNew.getAttribute11());
		}

		if (theNew.getAttribute12() != null) {
			setAttribute12(theNew.getAttribute12());
		}

		if (theNew.getAttribute13() != null) {
			setAttribute13(theNew.getAttribute13());
		}

		if (theNew.getAttribute14() != null) {
			setAttribute14(theNew.getAttribute14());
		}

		if (theNew.getAttribute15() != null) {
			setAttribute15(theNew.getAttribute15());
		}

		if (theNew.getMsisdnValidDate() != null) {
			setMsisdnValidDate(theNew.getMsisdnValidDate());
		}

		if (theNew.getSource() != null) {
			setSource(theNew.getSource());
		}

	}

	/**
	 * Creates a copy of the current object.
	 * 
	 * @return the copied user
	 */
	public UserVO copy() {
		return new UserVO(this);
	}

	/**
	 * @return a copy of the current values without original values of its own
	 */
	private UserVO snapshot() {
		UserVO theCopy = copy();
		// Cleared so that snapshots do not chain; otherwise each snapshot would hold, and keep
		// alive, the previous original values.
		theCopy.originalValues = null;
		return theCopy;
	}

	/**
	 * Writes the user's values to the debug log.
	 * 
	 * @throws Exception
	 *             if a value cannot be read
	 */
	public void display() throws Exception {
		VOUtils.displayToLog(this, "com.o2.registration.model.UserVO");
	}

	/**
	 * Clears every updated indicator. The current values become the original values.
	 */
	public void resetUpdatedIndicators() {
		// Every indicator that isUpdated counts must be lowered here; a new indicator needs a line
		// in both methods.
		dateOfBirthUpdated = false;
		o2IDUpdated = false;
		statusUpdated = false;
		keyUpdated = false;
		passwordUpdated = false;
		level2PasswordUpdated = false;
		contactMediumUpdated = false;
		pinUpdated = false;
		genderUpdated = false;
		forenameUpdated = false;
		lastnameUpdated = false;
		initialsUpdated = false;
		titleUpdated = false;
		alternativeEmailUpdated = false;
		alternativeContactNumberUpdated = false;
		partnerUpdated = false;
		msisdnUpdated = false;
		msisdnValidUpdated = false;
		statusUpdatedByUpdated = false;
		statusChangedDateUpdated = false;
		phoneMakeUpdated = false;
		networkUpdated = false;
		securityQuestionUpdated = false;
		securityAnswerUpdated = false;
		wantsO2MarketingUpdated = false;
		wantsOtherMarketingUpdated = false;
		houseNumberUpdated = false;
		houseNameUpdated = false;
		addressLine1Updated = false;
		addressLine2Updated = false;
		townCityUpdated = false;
		countyUpdated = false;
		postcodeUpdated = false;
		countryUpdated = false;
		addressStatusUpdated = false;
		verificationCodeUpdated = false;
		remindCodeUpdated = false;
		remindCountUpdated = false;
		remindDateUpdated = false;
		attribute1Updated = false;
		attribute2Updated = false;
		attribute3Updated = false;
		attribute4Updated = false;
		attribute5Updated = false;
		attribute6Updated = false;
		attribute7Updated = false;
		attribute8Updated = false;
		attribute9Updated = false;
		attribute10Updated = false;
		attribute11Updated = false;
		attribute12Updated = false;
		attribute13Updated = false;
		attribute14Updated = false;
		attribute15Updated = false;
		msisdnValidDateUpdated = false;
		sourceUpdated = false;
		// Taken after the indicators are lowered, so the snapshot itself carries no pending
		// changes.
		originalValues = snapshot();
	}

	/**
	 * @return true if any stored detail has been updated
	 */
	public boolean isUpdated() {
		// Keys, action, uiSource and the directory listing and Companion values have no indicator
		// and so never count.
		return dateOfBirthUpdated || o2IDUpdated || statusUpdated || keyUpdated || passwordUpdated ||
				level2PasswordUpdated || contactMediumUpdated || pinUpdated || genderUpdated ||
				forenameUpdated || lastnameUpdated || initialsUpdated || titleUpdated ||
				alternativeEmailUpdated || alternativeContactNumberUpdated || partnerUpdated ||
				msisdnUpdated || msisdnValidUpdated || statusUpdatedByUpdated || statusChangedDateUpdated ||
				phoneMakeUpdated || networkUpdated || securityQuestionUpdated || securityAnswerUpdated ||
				wantsO2MarketingUpdated || wantsOtherMarketingUpdated || houseNumberUpdated ||
				houseNameUpdated || addressLine1Updated || addressLine2Updated || townCityUpdated ||
				countyUpdated || postcodeUpdated || countryUpdated || addressStatusUpdated ||
				verificationCodeUpdated || remindCodeUpdated || remindCountUpdated || remindDateUpdated ||
				attribute1Updated || attribute2Updated || attribute3Updated || attribute4Updated ||
				attribute5Updated || attribute6Updated || attribute7Updated || attribute8Updated ||
				attribute9Updated || attribute10Updated || attribute11Updated || attribute12Updated ||
				attribute13Updated || attribute14Updated || attribute15Updated || msisdnValidDateUpdated ||
				sourceUpdated;
	}

	/**
	 * @return true if a detail that RegD holds (status, password, names, MSISDN and its validation
	 *         date, email, O2 id, verification code) has been updated
	 */
	public boolean isRegDUpdated() {
		return o2IDUpdated || statusUpdated || passwordUpdated || forenameUpdated || lastnameUpdated ||
				msisdnUpdated || msisdnValidDateUpdated || alternativeEmailUpdated ||
				verificationCodeUpdated;
	}

	/**
	 * Fills in the defaults of a new registration: an active status and an unvalidated MSISDN,
	 * where none is given.
	 */
	public void setDefaultValues() {
		// Whitespace only counts as missing. The setter raises statusUpdated, so a new
		// registration with a defaulted status reports itself as updated.
		if (status == null || status.trim().length() == 0) {
			setStatus("A");
		}

		if (msisdnValid == null || msisdnValid.trim().length() == 0) {
			setMsisdnValid("No");
		}
	}

	/**
	 * @return Returns the o2Bfid.
	 */
	public BigInteger getO2BFID() {
		return o2Bfid;
	}

	/**
	 * @return Returns the customerNumber.
	 */
	public Integer getCustomerNumber() {
		return customerNumber;
	}

	/**
	 * @return Returns the o2ID.
	 */
	public String getO2ID() {
		return o2ID;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return Returns the domain.
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the level2Password.
	 */
	public String getLevel2Password() {
		return level2Password;
	}

	/**
	 * @return Returns the contactMedium.
	 */
	public String getContactMedium() {
		return contactMedium;
	}

	/**
	 * @return Returns the pin.
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @return Returns the gender.
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return Returns the forename.
	 */
	public String getForename() {
		return forename;
	}

	/**
	 * @return Returns the lastname.
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * @return Returns the initials.
	 */
	public String getInitials() {
		return initials;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return Returns the alternativeEmail.
	 */
	public String getAlternativeEmail() {
		return alternativeEmail;
	}

	/**
	 * @return Returns the alternativeContactNumber.
	 */
	public String getAlternativeContactNumber() {
		return alternativeContactNumber;
	}

	/**
	 * @return Returns the partner.
	 */
	public String getPartner() {
		return partner;
	}

	/**
	 * @return Returns the msisdn.
	 */
	public String getMsisdn() {
		return msisdn;
	}

	/**
	 * @return Returns the msisdnValid.
	 */
	public String getMsisdnValid() {
		return msisdnValid;
	}

	/**
	 * @return Returns the statusUpdatedBy.
	 */
	public String getStatusUpdatedBy() {
		return statusUpdatedBy;
	}

	/**
	 * @return Returns the statusChangedDate.
	 */
	public Calendar getStatusChangedDate() {
		return statusChangedDate;
	}

	/**
	 * @return Returns the phoneMake.
	 */
	public String getPhoneMake() {
		return phoneMake;
	}

	/**
	 * @return Returns the network.
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @return Returns the securityQuestion.
	 */
	public String getSecurityQuestion() {
		return securityQuestion;
	}

	/**
	 * @return Returns the securityAnswer.
	 */
	public String getSecurityAnswer() {
		return securityAnswer;
	}

	/**
	 * @return Returns the wantsO2Marketing.
	 */
	public boolean getWantsO2Marketing() {
		return wantsO2Marketing;
	}

	/**
	 * @return Returns the wantsOtherMarketing.
	 */
	public boolean getWantsOtherMarketing() {
		return wantsOtherMarketing;
	}

	/**
	 * @return Returns the houseNumber.
	 */
	public String getHouseNumber() {
		return houseNumber;
	}

	/**
	 * @return Returns the houseName.
	 */
	public String getHouseName() {
		return houseName;
	}

	/**
	 * @return Returns the addressLine1.
	 */
	public String getAddressLine1() {
		return addressLine1;
	}

	/**
	 * @return Returns the addressLine2.
	 */
	public String getAddressLine2() {
		return addressLine2;
	}

	/**
	 * @return Returns the townCity.
	 */
	public String getTownCity() {
		return townCity;
	}

	/**
	 * @return Returns the county.
	 */
	public String getCounty() {
		return county;
	}

	/**
	 * @return Returns the postcode.
	 */
	public String getPostcode() {
		return postcode;
	}

	/**
	 * @return Returns the country.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return Returns the addressStatus.
	 */
	public String getAddressStatus() {
		return addressStatus;
	}

	/**
	 * @return Returns the verificationCode.
	 */
	public String getVerificationCode() {
		return verificationCode;
	}

	/**
	 * @return Returns the birthDay.
	 */
	public int getBirthDay() {
		return birthDay;
	}

	/**
	 * @return Returns the birthMonth.
	 */
	public int getBirthMonth() {
		return birthMonth;
	}

	/**
	 * @return Returns the birthYear.
	 */
	public int getBirthYear() {
		return birthYear;
	}

	/**
	 * @return Returns the remindCode.
	 */
	public String getRemindCode() {
		return remindCode;
	}

	/**
	 * @return Returns the remindCount.
	 */
	public int getRemindCount() {
		return remindCount;
	}

	/**
	 * @return Returns the remindDate.
	 */
	public String getRemindDate() {
		return remindDate;
	}

	/**
	 * @return Returns the attribute1.
	 */
	public String getAttribute1() {
		return attribute1;
	}

	/**
	 * @return Returns the attribute2.
	 */
	public String getAttribute2() {
		return attribute2;
	}

	/**
	 * @return Returns the attribute3.
	 */
	public String getAttribute3() {
		return attribute3;
	}

	/**
	 * @return Returns the attribute4.
	 */
	public String getAttribute4() {
		return attribute4;
	}

	/**
	 * @return Returns the attribute5.
	 */
	public String getAttribute5() {
		return attribute5;
	}

	/**
	 * @return Returns the attribute6.
	 */
	public String getAttribute6() {
		return attribute6;
	}

	/**
	 * @return Returns the attribute7.
	 */
	public String getAttribute7() {
		return attribute7;
	}

	/**
	 * @return Returns the attribute8.
	 */
	public String getAttribute8() {
		return attribute8;
	}

	/**
	 * @return Returns the attribute9.
	 */
	public String getAttribute9() {
		return attribute9;
	}

	/**
	 * @return Returns the attribute10.
	 */
	public String getAttribute10() {
		return attribute10;
	}

	/**
	 * @return Returns the attribute11.
	 */
	public String getAttribute11() {
		return attribute11;
	}

	/**
	 * @return Returns the attribute12.
	 */
	public String getAttribute12() {
		return attribute12;
	}

	/**
	 * @return Returns the attribute13.
	 */
	public String getAttribute13() {
		return attribute13;
	}

	/**
	 * @return Returns the attribute14.
	 */
	public String getAttribute14() {
		return attribute14;
	}

	/**
	 * @return Returns the attribute15.
	 */
	public String getAttribute15() {
		return attribute15;
	}

	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return Returns the msisdnValidDate.
	 */
	public Date getMsisdnValidDate() {
		return msisdnValidDate;
	}

	/**
	 * @return Returns the source.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param theO2BFID
	 *            The o2Bfid to set.
	 */
	public void setO2BFID(BigInteger theO2BFID) {
		this.o2Bfid = theO2BFID;
	}

	/**
	 * @param theRegdCommand
	 *            The regdCommand to set.
	 */
	public void setRegdCommand(String theRegdCommand) {
		this.regdCommand = theRegdCommand;
	}

	/**
	 * @param theCustomerNumber
	 *            The customerNumber to set.
	 */
	public void setCustomerNumber(Integer theCustomerNumber) {
		this.customerNumber = theCustomerNumber;
	}

	/**
	 * @param theO2ID
	 *            The o2ID to set.
	 */
	public void setO2ID(String theO2ID) {
		// isChanged treats two nulls as equal, so setting null over null raises nothing.
		if (isChanged(this.o2ID, theO2ID)) {
			this.o2IDUpdated = true;
		}
		this.o2ID = theO2ID;
	}

	/**
	 * @param theId
	 *            The id to set.
	 */
	public void setId(String theId) {
		// Keys have no indicator, so isUpdated never reports a change to one.
		this.id = theId;
	}

	/**
	 * @param theDomain
	 *            The domain to set.
	 */
	public void setDomain(String theDomain) {
		this.domain = theDomain;
	}

	/**
	 * @param theStatus
	 *            The status to set.
	 */
	public void setStatus(String theStatus) {
		if (isChanged(this.status, theStatus)) {
			this.statusUpdated = true;
		}
		this.status = theStatus;
	}

	/**
	 * @param theKey
	 *            The key to set.
	 */
	public void setKey(String theKey) {
		if (isChanged(this.key, theKey)) {
			this.keyUpdated = true;
		}
		this.key = theKey;
	}

	/**
	 * @param thePassword
	 *            The password to set.
	 */
	public void setPassword(String thePassword) {
		if (isChanged(this.password, thePassword)) {
			this.passwordUpdated = true;
		}
		this.password = thePassword;
	}

	/**
	 * @param theLevel2Password
	 *            The level2Password to set.
	 */
	public void setLevel2Password(String theLevel2Password) {
		if (isChanged(this.level2Password, theLevel2Password)) {
			this.level2PasswordUpdated = true;
		}
		this.level2Password = theLevel2Password;
	}

	/**
	 * @param theContactMedium
	 *            The contactMedium to set.
	 */
	public void setContactMedium(String theContactMedium) {
		if (isChanged(this.contactMedium, theContactMedium)) {
			this.contactMediumUpdated = true;
		}
		this.contactMedium = theContactMedium;
	}

	/**
	 * @param thePin
	 *            The pin to set.
	 */
	public void setPin(String thePin) {
		if (isChanged(this.pin, thePin)) {
			this.pinUpdated = true;
		}
		this.pin = thePin;
	}

	/**
	 * @param theGender
	 *            The gender to set.
	 */
	public void setGender(String theGender) {
		if (isChanged(this.gender, theGender)) {
			this.genderUpdated = true;
		}
		this.gender = theGender;
	}

	/**
	 * @param theForename
	 *            The forename to set.
	 */
	public void setForename(String theForename) {
		if (isChanged(this.forename, theForename)) {
			this.forenameUpdated = true;
		}
		this.forename = theForename;
	}

	/**
	 * @param theLastname
	 *            The lastname to set.
	 */
	public void setLastname(String theLastname) {
		if (isChanged(this.lastname, theLastname)) {
			this.lastnameUpdated = true;
		}
		this.lastname = theLastname;
	}

	/**
	 * @param theInitials
	 *            The initials to set.
	 */
	public void setInitials(String theInitials) {
		if (isChanged(this.initials, theInitials)) {
			this.initialsUpdated = true;
		}
		this.initials = theInitials;
	}

	/**
	 * @param theTitle
	 *            The title to set.
	 */
	public void setTitle(String theTitle) {
		if (isChanged(this.title, theTitle)) {
			this.titleUpdated = true;
		}
		this.title = theTitle;
	}

	/**
	 * @param theAlternativeEmail
	 *            The alternativeEmail to set.
	 */
	public void setAlternativeEmail(String theAlternativeEmail) {
		if (isChanged(this.alternativeEmail, theAlternativeEmail)) {
			this.alternativeEmailUpdated = true;
		}
		this.alternativeEmail = theAlternativeEmail;
	}

	/**
	 * @param theAlternativeContactNumber
	 *            The alternativeContactNumber to set.
	 */
	public void setAlternativeContactNumber(String theAlternativeContactNumber) {
		if (isChanged(this.alternativeContactNumber, theAlternativeContactNumber)) {
			this.alternativeContactNumberUpdated = true;
		}
		this.alternativeContactNumber = theAlternativeContactNumber;
	}

	/**
	 * @param thePartner
	 *            The partner to set.
	 */
	public void setPartner(String thePartner) {
		if (isChanged(this.partner, thePartner)) {
			this.partnerUpdated = true;
		}
		this.partner = thePartner;
	}

	/**
	 * @param theMsisdn
	 *            The msisdn to set.
	 */
	public void setMsisdn(String theMsisdn) {
		if (isChanged(this.msisdn, theMsisdn)) {
			this.msisdnUpdated = true;
		}
		this.msisdn = theMsisdn;
	}

	/**
	 * @param theMsisdnValid
	 *            The msisdnValid to set.
	 */
	public void setMsisdnValid(String theMsisdnValid) {
		if (isChanged(this.msisdnValid, theMsisdnValid)) {
			this.msisdnValidUpdated = true;
		}
		this.msisdnValid = theMsisdnValid;
	}

	/**
	 * @param theStatusUpdatedBy
	 *            The statusUpdatedBy to set.
	 */
	public void setStatusUpdatedBy(String theStatusUpdatedBy) {
		if (isChanged(this.statusUpdatedBy, theStatusUpdatedBy)) {
			this.statusUpdatedByUpdated = true;
		}
		this.statusUpdatedBy = theStatusUpdatedBy;
	}

	/**
	 * @param theStatusChangedDate
	 *            The statusChangedDate to set.
	 */
	public void setStatusChangedDate(Calendar theStatusChangedDate) {
		// Calendar.equals compares the time and the calendar settings such as the time zone, so
		// the same instant in another zone counts as a change.
		if (isChanged(this.statusChangedDate, theStatusChangedDate)) {
			this.statusChangedDateUpdated = true;
		}
		this.statusChangedDate = theStatusChangedDate;
	}


	/**
	 * @param thePhoneMake
	 *            The phoneMake to set.
	 */
	public void setPhoneMake(String thePhoneMake) {
		if (isChanged(this.phoneMake, thePhoneMake)) {
			this.phoneMakeUpdated = true;
		}
		this.phoneMake = thePhoneMake;
	}

	/**
	 * @param theNetwork
	 *            The network to set.
	 */
	public void setNetwork(String theNetwork) {
		if (isChanged(this.network, theNetwork)) {
			this.networkUpdated = true;
		}
		this.network = theNetwork;
	}

	/**
	 * @param theSecurityQuestion
	 *            The securityQuestion to set.
	 */
	public void setSecurityQuestion(String theSecurityQuestion) {
		if (isChanged(this.securityQuestion, theSecurityQuestion)) {
			this.securityQuestionUpdated = true;
		}
		this.securityQuestion = theSecurityQuestion;
	}

	/**
	 * @param theSecurityAnswer
	 *            The securityAnswer to set.
	 */
	public void setSecurityAnswer(String theSecurityAnswer) {
		if (isChanged(this.securityAnswer, theSecurityAnswer)) {
			this.securityAnswerUpdated = true;
		}
		this.securityAnswer = theSecurityAnswer;
	}

	/**
	 * @param theWantsO2Marketing
	 *            The wantsO2Marketing to set.
	 */
	public void setWantsO2Marketing(boolean theWantsO2Marketing) {
		// Plain primitive comparison; there is no null case.
		if (this.wantsO2Marketing != theWantsO2Marketing) {
			this.wantsO2MarketingUpdated = true;
		}
		this.wantsO2Marketing = theWantsO2Marketing;
	}

	/**
	 * @param theWantsOtherMarketing
	 *            The wantsOtherMarketing to set.
	 */
	public void setWantsOtherMarketing(boolean theWantsOtherMarketing) {
		if (this.wantsOtherMarketing != theWantsOtherMarketing) {
			this.wantsOtherMarketingUpdated = true;
		}
		this.wantsOtherMarketing = theWantsOtherMarketing;
	}

	/**
	 * @param theHouseNumber
	 *            The houseNumber to set.
	 */
	public void setHouseNumber(String theHouseNumber) {
		if (isChanged(this.houseNumber, theHouseNumber)) {
			this.houseNumberUpdated = true;
		}
		this.houseNumber = theHouseNumber;
	}

	/**
	 * @param theHouseName
	 *            The houseName to set.
	 */
	public void setHouseName(String theHouseName) {
		if (isChanged(this.houseName, theHouseName)) {
			this.houseNameUpdated = true;
		}
		this.houseName = theHouseName;
	}

	/**
	 * @param theAddressLine1
	 *            The addressLine1 to set.
	 */
	public void setAddressLine1(String theAddressLine1) {
		if (isChanged(this.addressLine1, theAddressLine1)) {
			this.addressLine1Updated = true;
		}
		this.addressLine1 = theAddressLine1;
	}

	/**
	 * @param theAddressLine2
	 *            The addressLine2 to set.
	 */
	public void setAddressLine2(String theAddressLine2) {
		if (isChanged(this.addressLine2, theAddressLine2)) {
			this.addressLine2Updated = true;
		}
		this.addressLine2 = theAddressLine2;
	}

	/**
	 * @param theTownCity
	 *            The townCity to set.
	 */
	public void setTownCity(String theTownCity) {
		if (isChanged(this.townCity, theTownCity)) {
			this.townCityUpdated = true;
		}
		this.townCity = theTownCity;
	}

	/**
	 * @param theCounty
	 *            The county to set.
	 */
	public void setCounty(String theCounty) {
		if (isChanged(this.county, theCounty)) {
			this.countyUpdated = true;
		}
		this.county = theCounty;
	}

	/**
	 * @param thePostcode
	 *            The postcode to set.
	 */
	public void setPostcode(String thePostcode) {
		if (isChanged(this.postcode, thePostcode)) {
			this.postcodeUpdated = true;
		}
		this.postcode = thePostcode;
	}

	/**
	 * @param theCountry
	 *            The country to set.
	 */
	public void setCountry(String theCountry) {
		if (isChanged(this.country, theCountry)) {
			this.countryUpdated = true;
		}
		this.country = theCountry;
	}

	/**
	 * @param theAddressStatus
	 *            The addressStatus to set.
	 */
	public void setAddressStatus(String theAddressStatus) {
		if (isChanged(this.addressStatus, theAddressStatus)) {
			this.addressStatusUpdated = true;
		}
		this.addressStatus = theAddressStatus;
	}

	/**
	 * @param theVerificationCode
	 *            The verificationCode to set.
	 */
	public void setVerificationCode(String theVerificationCode) {
		if (isChanged(this.verificationCode, theVerificationCode)) {
			this.verificationCodeUpdated = true;
		}
		this.verificationCode = theVerificationCode;
	}

	/**
	 * @param theRemindCode
	 *            The remindCode to set.
	 */
	public void setRemindCode(String theRemindCode) {
		if (isChanged(this.remindCode, theRemindCode)) {
			this.remindCodeUpdated = true;
		}
		this.remindCode = theRemindCode;
	}

	/**
	 * @param theRemindCount
	 *            The remindCount to set.
	 */
	public void setRemindCount(int theRemindCount) {
		if (this.remindCount != theRemindCount) {
			this.remindCountUpdated = true;
		}
		this.remindCount = theRemindCount;
	}

	/**
	 * @param theRemindDate
	 *            The remindDate to set.
	 */
	public void setRemindDate(String theRemindDate) {
		if (isChanged(this.remindDate, theRemindDate)) {
			this.remindDateUpdated = true;
		}
		this.remindDate = theRemindDate;
	}

	/**
	 * @param theAttribute1
	 *            The attribute1 to set.
	 */
	public void setAttribute1(String theAttribute1) {
		if (isChanged(this.attribute1, theAttribute1)) {
			this.attribute1Updated = true;
		}
		this.attribute1 = theAttribute1;
	}

	/**
	 * @param theAttribute2
	 *            The attribute2 to set.
	 */
	public void setAttribute2(String theAttribute2) {
		if (isChanged(this.attribute2, theAttribute2)) {
			this.attribute2Updated = true;
		}
		this.attribute2 = theAttribute2;
	}

	/**
	 * @param theAttribute3
	 *            The attribute3 to set.
	 */
	public void setAttribute3(String theAttribute3) {
		if (isChanged(this.attribute3, theAttribute3)) {
			this.attribute3Updated = true;
		}
		this.attribute3 = theAttribute3;
	}

	/**
	 * @param theAttribute4
	 *            The attribute4 to set.
	 */
	public void setAttribute4(String theAttribute4) {
		if (isChanged(this.attribute4, theAttribute4)) {
			this.attribute4Updated = true;
		}
		this.attribute4 = theAttribute4;
	}

	/**
	 * @param theAttribute5
	 *            The attribute5 to set.
	 */
	public void setAttribute5(String theAttribute5) {
		if (isChanged(this.attribute5, theAttribute5)) {
			this.attribute5Updated = true;
		}
		this.attribute5 = theAttribute5;
	}

	/**
	 * @param theAttribute6
	 *            The attribute6 to set.
	 */
	public void setAttribute6(String theAttribute6) {
		if (isChanged(this.attribute6, theAttribute6)) {
			this.attribute6Updated = true;
		}
		this.attribute6 = theAttribute6;
	}

	/**
	 * @param theAttribute7
	 *            The attribute7 to set.
	 */
	public void setAttribute7(String theAttribute7) {
		if (isChanged(this.attribute7, theAttribute7)) {
			this.attribute7Updated = true;
		}
		this.attribute7 = theAttribute7;
	}

	/**
	 * @param theAttribute8
	 *            The attribute8 to set.
	 */
	public void setAttribute8(String theAttribute8) {
		if (isChanged(this.attribute8, theAttribute8)) {
			this.attribute8Updated = true;
		}
		this.attribute8 = theAttribute8;
	}

	/**
	 * @param theAttribute9
	 *            The attribute9 to set.
	 */
	public void setAttribute9(String theAttribute9) {
		if (isChanged(this.attribute9, theAttribute9)) {
			this.attribute9Updated = true;
		}
		this.attribute9 = theAttribute9;
	}

	/**
	 * @param theAttribute10
	 *            The attribute10 to set.
	 */
	public void setAttribute10(String theAttribute10) {
		if (isChanged(this.attribute10, theAttribute10)) {
			this.attribute10Updated = true;
		}
		this.attribute10 = theAttribute10;
	}

	/**
	 * @param theAttribute11
	 *            The attribute11 to set.
	 */
	public void setAttribute11(String theAttribute11) {
		if (isChanged(this.attribute11, theAttribute11)) {
			this.attribute11Updated = true;
		}
		this.attribute11 = theAttribute11;
	}

	/**
	 * @param theAttribute12
	 *            The attribute12 to set.
	 */
	public void setAttribute12(String theAttribute12) {
		if (isChanged(this.attribute12, theAttribute12)) {
			this.attribute12Updated = true;
		}
		this.attribute12 = theAttribute12;
	}

	/**
	 * @param theAttribute13
	 *            The attribute13 to set.
	 */
	public void setAttribute13(String theAttribute13) {
		if (isChanged(this.attribute13, theAttribute13)) {
			this.attribute13Updated = true;
		}
		this.attribute13 = theAttribute13;
	}

	/**
	 * @param theAttribute14
	 *            The attribute14 to set.
	 */
	public void setAttribute14(String theAttribute14) {
		if (isChanged(this.attribute14, theAttribute14)) {
			this.attribute14Updated = true;
		}
		this.attribute14 = theAttribute14;
	}

	/**
	 * @param theAttribute15
	 *            The attribute15 to set.
	 */
	public void setAttribute15(String theAttribute15) {
		if (isChanged(this.attribute15, theAttribute15)) {
			this.attribute15Updated = true;
		}
		this.attribute15 = theAttribute15;
	}

	/**
	 * @param theAction
	 *            The action to set.
	 */
	public void setAction(String theAction) {
		// Not tracked, so a changed action never reaches isUpdated.
		this.action = theAction;
	}

	/**
	 * @param theMsisdnValidDate
	 *            The msisdnValidDate to set.
	 */
	public void setMsisdnValidDate(Date theMsisdnValidDate) {
		if (isChanged(this.msisdnValidDate, theMsisdnValidDate)) {
			this.msisdnValidDateUpdated = true;
		}
		this.msisdnValidDate = theMsisdnValidDate;
	}

	/**
	 * @param theSource
	 *            The source to set.
	 */
	public void setSource(String theSource) {
		if (isChanged(this.source, theSource)) {
			this.sourceUpdated = true;
		}
		this.source = theSource;
	}

	/**
	 * @param theBirthDay
	 *            The birthDay to set.
	 */
	public void setBirthDay(int theBirthDay) {
		// A change in any of the three parts raises the shared date of birth indicator.
		if (this.birthDay != theBirthDay) {
			this.dateOfBirthUpdated = true;
		}
		this.birthDay = theBirthDay;
	}

	/**
	 * @param theBirthMonth
	 *            The birthMonth to set (1 to 12).
	 */
	public void setBirthMonth(int theBirthMonth) {
		if (this.birthMonth != theBirthMonth) {
			this.dateOfBirthUpdated = true;
		}
		this.birthMonth = theBirthMonth;
	}

	/**
	 * @param theBirthYear
	 *            The birthYear to set.
	 */
	public void setBirthYear(int theBirthYear) {
		if (this.birthYear != theBirthYear) {
			this.dateOfBirthUpdated = true;
		}
		this.birthYear = theBirthYear;
	}

	/**
	 * Sets the date of birth.
	 * 
	 * @param theDay
	 *            day of the month
	 * @param theMonth
	 *            month (1 to 12)
	 * @param theYear
	 *            year
	 */
	public void setDateOfBirth(int theDay, int theMonth, int theYear) {
		// Each part raises the indicator on its own, so a change to the year alone is enough to
		// report the date as updated.
		setBirthDay(theDay);
		setBirthMonth(theMonth);
		setBirthYear(theYear);
	}

	/**
	 * Sets the date of birth from its database form, yyyyMMdd. Null, blank or unreadable values
	 * clear it.
	 * 
	 * @param theDateOfBirth
	 *            the date of birth as yyyyMMdd
	 */
	public void setDateOfBirth(String theDateOfBirth) {
		// Zeros are the cleared state; they stay when the text is null, blank or fails to parse.
		int theDay = 0;
		int theMonth = 0;
		int theYear = 0;

		if (theDateOfBirth != null && theDateOfBirth.trim().length() > 0) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(DATE_OF_BIRTH_FORMAT);
				// Strict parsing rejects a month 13 or a day 32 instead of rolling it over into
				// the next month.
				fmt.setLenient(false);
				Calendar cal = Calendar.getInstance();
				cal.setTime(fmt.parse(theDateOfBirth.trim()));
				theDay = cal.get(Calendar.DATE);
				// Calendar months count from 0, so July comes back as 6 and needs the +1.
				theMonth = cal.get(Calendar.MONTH) + 1;
				theYear = cal.get(Calendar.YEAR);
			} catch (ParseException e) {
				LogHelper.logDebugMessage("UserVO.setDateOfBirth: unreadable date of birth " + theDateOfBirth);
			}
		}
		setDateOfBirth(theDay, theMonth, theYear);
	}

	/**
	 * @return the date of birth as yyyyMMdd, or null if it is not set
	 */
	public String getDateOfBirth() {
		// A part at 0 or below means there is no date.
		if (birthDay <= 0 || birthMonth <= 0 || birthYear <= 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		// Each part is padded to a fixed width, so month 7 becomes 07 and year 980 becomes 0980.
		appendPadded(buffer, birthYear, 4);
		appendPadded(buffer, birthMonth, 2);
		appendPadded(buffer, birthDay, 2);
		return buffer.toString();
	}

	/**
	 * Appends the number left padded with zeros to the given width.
	 */
	private static void appendPadded(StringBuffer buffer, int number, int width) {
		String digits = String.valueOf(number);
		// A number wider than width is kept whole, not cut: 12345 at width 4 stays 12345.
		for (int i = digits.length(); i < width; i++) {
			buffer.append('0');
		}
		buffer.append(digits);
	}

	/**
	 * @param theRemindCount
	 *            The remindCount to set; null sets 0.
	 */
	public void setRemindCount(Integer theRemindCount) {
		// null maps to 0, which raises remindCountUpdated when the count was not already 0.
		setRemindCount(theRemindCount == null ? 0 : theRemindCount.intValue());
	}

	/**
	 * @return the reminder state held by RegD (remind code, date and count), or null if no
	 *         reminder code is set
	 */
	public String getO2Remind() {
		// No remind code means no reminder state at all, whatever the date and count hold.
		if (remindCode == null) {
			return null;
		}
		// The fields are joined with colons and a null date becomes empty: code X with no date and
		// count 2 gives X::2.
		return remindCode + ":" + (remindDate == null ? "" : remindDate) + ":" + remindCount;
	}

	/**
	 * @param theStatusChangedDate
	 *            The statusChangedDate to set; null clears it.
	 */
	public void setStatusChangedDate(Date theStatusChangedDate) {
		Calendar theCalendar = null;
		if (theStatusChangedDate != null) {
			// The instant is held in a Calendar of the default zone and locale, then compared by
			// setStatusChangedDate(Calendar).
			theCalendar = Calendar.getInstance();
			theCalendar.setTime(theStatusChangedDate);
		}
		setStatusChangedDate(theCalendar);
	}

	/**
	 * @param theWantsO2Marketing
	 *            "Yes" (any case) for true, anything else (null included) for false
	 */
	public void setWantsO2Marketing(String theWantsO2Marketing) {
		// "YES" and "yes" count as true; "Y" and "true" count as false.
		setWantsO2Marketing(isYes(theWantsO2Marketing));
	}

	/**
	 * @param theWantsOtherMarketing
	 *            "Yes" (any case) for true, anything else (null included) for false
	 */
	public void setWantsOtherMarketing(String theWantsOtherMarketing) {
		setWantsOtherMarketing(isYes(theWantsOtherMarketing));
	}

	/**
	 * @return "Yes" or "No"
	 */
	public String getWantsO2MarketingAsYesNo() {
		return wantsO2Marketing ? "Yes" : "No";
	}

	/**
	 * @return "Yes" or "No"
	 */
	public String getWantsOtherMarketingAsYesNo() {
		return wantsOtherMarketing ? "Yes" : "No";
	}

	/**
	 * @return the O2 marketing preference supplied by Companion, or null if none was supplied
	 */
	public Boolean getWantsO2MarketingCompanion() {
		return wantsO2MarketingCompanion;
	}

	/**
	 * @param theWantsO2Marketing
	 *            "Yes" (any case) sets true, anything else false; null means not supplied
	 */
	public void setWantsO2MarketingCompanion(String theWantsO2Marketing) {
		// Unlike setWantsO2Marketing(String), null stays null here, so applyCompanionUpdates can
		// tell not supplied from No.
		this.wantsO2MarketingCompanion = theWantsO2Marketing == null ? null : Boolean.valueOf(isYes(theWantsO2Marketing));
	}

	/**
	 * @return the other marketing preference supplied by Companion, or null if none was supplied
	 */
	public Boolean getWantsOtherMarketingCompanion() {
		return wantsOtherMarketingCompanion;
	}

	/**
	 * @param theWantsOtherMarketing
	 *            "Yes" (any case) sets true, anything else false; null means not supplied
	 */
	public void setWantsOtherMarketingCompanion(String theWantsOtherMarketing) {
		this.wantsOtherMarketingCompanion = theWantsOtherMarketing == null ? null : Boolean
				.valueOf(isYes(theWantsOtherMarketing));
	}

	/**
	 * @return Returns the uiSource.
	 */
	public String getUiSource() {
		return uiSource;
	}

	/**
	 * @param theUiSource
	 *            The uiSource to set.
	 */
	public void setUiSource(String theUiSource) {
		// Not stored: it has no indicator, and applyCompanionUpdates leaves it alone.
		this.uiSource = theUiSource;
	}

	/**
	 * @return Returns the directoryListingFormat.
	 */
	public String getDirectoryListingFormat() {
		return directoryListingFormat;
	}

	/**
	 * @param theDirectoryListingFormat
	 *            The directoryListingFormat to set.
	 */
	public void setDirectoryListingFormat(String theDirectoryListingFormat) {
		// The directory listing values raise no indicator; a change to them never reaches
		// isUpdated.
		this.directoryListingFormat = theDirectoryListingFormat;
	}

	/**
	 * @return Returns the directoryListingWhoAltered.
	 */
	public String getDirectoryListingWhoAltered() {
		return directoryListingWhoAltered;
	}

	/**
	 * @param theDirectoryListingWhoAltered
	 *            The directoryListingWhoAltered to set.
	 */
	public void setDirectoryListingWhoAltered(String theDirectoryListingWhoAltered) {
		this.directoryListingWhoAltered = theDirectoryListingWhoAltered;
	}

	/**
	 * @return Returns the directoryListingDateAltered (milliseconds since the epoch, 0 if unset).
	 */
	public long getDirectoryListingDateAltered() {
		return directoryListingDateAltered;
	}

	/**
	 * @param theDirectoryListingDateAltered
	 *            The directoryListingDateAltered to set (milliseconds since the epoch).
	 */
	public void setDirectoryListingDateAltered(long theDirectoryListingDateAltered) {
		this.directoryListingDateAltered = theDirectoryListingDateAltered;
	}

	/**
	 * @return true if the o2ID has been changed since the indicators were reset
	 */
	public boolean getO2IDUpdated() {
		return o2IDUpdated;
	}

	/**
	 * @return true if the status has been changed since the indicators were reset
	 */
	public boolean getStatusUpdated() {
		return statusUpdated;
	}

	/**
	 * @return true if the key has been changed since the indicators were reset
	 */
	public boolean getKeyUpdated() {
		return keyUpdated;
	}

	/**
	 * @return true if the password has been changed since the indicators were reset
	 */
	public boolean getPasswordUpdated() {
		return passwordUpdated;
	}

	/**
	 * @return true if the level2Password has been changed since the indicators were reset
	 */
	public boolean getLevel2PasswordUpdated() {
		return level2PasswordUpdated;
	}

	/**
	 * @return true if the gender has been changed since the indicators were reset
	 */
	public boolean getGenderUpdated() {
		return genderUpdated;
	}

	/**
	 * @return true if the forename has been changed since the indicators were reset
	 */
	public boolean getForenameUpdated() {
		return forenameUpdated;
	}

	/**
	 * @return true if the lastname has been changed since the indicators were reset
	 */
	public boolean getLastnameUpdated() {
		return lastnameUpdated;
	}

	/**
	 * @return true if the initials has been changed since the indicators were reset
	 */
	public boolean getInitialsUpdated() {
		return initialsUpdated;
	}

	/**
	 * @return true if the title has been changed since the indicators were reset
	 */
	public boolean getTitleUpdated() {
		return titleUpdated;
	}

	/**
	 * @return true if the alternativeEmail has been changed since the indicators were reset
	 */
	public boolean getAlternativeEmailUpdated() {
		return alternativeEmailUpdated;
	}

	/**
	 * @return true if the msisdn has been changed since the indicators were reset
	 */
	public boolean getMsisdnUpdated() {
		return msisdnUpdated;
	}

	/**
	 * @return true if the phoneMake has been changed since the indicators were reset
	 */
	public boolean getPhoneMakeUpdated() {
		return phoneMakeUpdated;
	}

	/**
	 * @return true if the securityQuestion has been changed since the indicators were reset
	 */
	public boolean getSecurityQuestionUpdated() {
		return securityQuestionUpdated;
	}

	/**
	 * @return true if the securityAnswer has been changed since the indicators were reset
	 */
	public boolean getSecurityAnswerUpdated() {
		return securityAnswerUpdated;
	}

	/**
	 * @return true if the wantsO2Marketing has been changed since the indicators were reset
	 */
	public boolean getWantsO2MarketingUpdated() {
		return wantsO2MarketingUpdated;
	}

	/**
	 * @return true if the wantsOtherMarketing has been changed since the indicators were reset
	 */
	public boolean getWantsOtherMarketingUpdated() {
		return wantsOtherMarketingUpdated;
	}

	/**
	 * @return true if the houseNumber has been changed since the indicators were reset
	 */
	public boolean getHouseNumberUpdated() {
		return houseNumberUpdated;
	}

	/**
	 * @return true if the houseName has been changed since the indicators were reset
	 */
	public boolean getHouseNameUpdated() {
		return houseNameUpdated;
	}

	/**
	 * @return true if the addressLine1 has been changed since the indicators were reset
	 */
	public boolean getAddressLine1Updated() {
		return addressLine1Updated;
	}

	/**
	 * @return true if the addressLine2 has been changed since the indicators were reset
	 */
	public boolean getAddressLine2Updated() {
		return addressLine2Updated;
	}

	/**
	 * @return true if the townCity has been changed since the indicators were reset
	 */
	public boolean getTownCityUpdated() {
		return townCityUpdated;
	}

	/**
	 * @return true if the county has been changed since the indicators were reset
	 */
	public boolean getCountyUpdated() {
		return countyUpdated;
	}

	/**
	 * @return true if the postcode has been changed since the indicators were reset
	 */
	public boolean getPostcodeUpdated() {
		return postcodeUpdated;
	}

	/**
	 * @return true if the country has been changed since the indicators were reset
	 */
	public boolean getCountryUpdated() {
		return countryUpdated;
	}

	/**
	 * @return true if the verificationCode has been changed since the indicators were reset
	 */
	public boolean getVerificationCodeUpdated() {
		return verificationCodeUpdated;
	}

	/**
	 * @return true if the date of birth has been changed since the indicators were reset
	 */
	public boolean getDateOfBirthUpdated() {
		return dateOfBirthUpdated;
	}

	/**
	 * @return true if the msisdnValidDate has been changed since the indicators were reset
	 */
	public boolean getMsisdnValidDateUpdated() {
		return msisdnValidDateUpdated;
	}

	/**
	 * Human readable rendition of the user. Secrets are left out.
	 * 
	 * @return human readable string rendition.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("UserVO[");
		buffer.append("o2Bfid=").append(o2Bfid);
		buffer.append(",customerNumber=").append(customerNumber);
		buffer.append(",O2ID=").append(o2ID);
		buffer.append(",id=").append(id);
		buffer.append(",domain=").append(domain);
		buffer.append(",status=").append(status);
		buffer.append(",title=").append(title);
		buffer.append(",forename=").append(forename);
		buffer.append(",initials=").append(initials);
		buffer.append(",lastname=").append(lastname);
		buffer.append(",gender=").append(gender);
		buffer.append(",dateOfBirth=").append(getDateOfBirth());
		buffer.append(",alternativeEmail=").append(alternativeEmail);
		buffer.append(",alternativeContactNumber=").append(alternativeContactNumber);
		buffer.append(",msisdn=").append(msisdn);
		buffer.append(",msisdnValid=").append(msisdnValid);
		buffer.append(",msisdnValidDate=").append(msisdnValidDate);
		buffer.append(",postcode=").append(postcode);
		buffer.append(",action=").append(action);
		buffer.append(",source=").append(source);
		buffer.append(",uiSource=").append(uiSource);
		buffer.append(",updated=").append(isUpdated());
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * @return true if the two values differ (two nulls are equal)
	 */
	private static boolean isChanged(Object theOld, Object theNew) {
		// The old value's equals decides, so each type's own notion of equality applies.
		return (theOld == null) ? (theNew != null) : !theOld.equals(theNew);
	}

	/**
	 * @return true if yesNo is "Yes" in any case, otherwise false
	 */
	private static boolean isYes(String yesNo) {
		// The constant comes first, so a null argument gives false rather than an exception.
		return "Yes".equalsIgnoreCase(yesNo);
	}

}
