package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.UsernameSuggestionException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase2.util.StringFunctions;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Creates 2 unique usernames based on a combination of the customers firstname
 * and lastname.
 *
 */
public class UsernameSuggestionBean implements SessionBean
{
	/**
	 * Lower-case letters and digits only; createUnique lower-cases the name before dropping
	 * anything outside this set.
	 */
	private static String VALID_USERNAME_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789" ;

	private Properties properties = new Properties();
	/**
	 * Read from orange_config.properties on each legacy call; false on any load failure, which
	 * skips all duplicate checks.
	 */
	private boolean accessDatabase = false;

	private static final String SUGGEST_UNIQUE_ID = "Suggest_Unique_ID" ;

	// Parameters sent to stored procedure
	private static final int IN_FIRSTNAME = 1;
	/**
	 * Parameter indexes must match the order of the question marks in the GENERATE_USERNAME call.
	 */
	private static final int IN_LASTNAME = 2;
	private static final int IN_DIGITS = 3;

	//	Parameters returned from stored proc
	private static final int OUT_USERNAME1 = 4;
	/**
	 * Out parameters sit after the three inputs, at positions 4 to 6.
	 */
	private static final int OUT_USERNAME2 = 5;
	private static final int OUT_RESULT = 6;

	//	Possible logic codes associated with the result parameter
	private static final int SUCCESS1 = 0;	// stored proc returned 2 usernames
	/**
	 * Result codes are not in order: 2 means one name, 1 means failure.
	 */
	private static final int SUCCESS2 = 2;	// stored proc returned only one user name
	private static final int FAILURE = 1;	// stored proc could not create a username
	/**
	 * -1 hands generation over to getLegacyUsernameSuggestion.
	 */
	private static final int USE_LEGACY = -1;// redirect to legacy code to generate a username

	private Random random = new Random();
	/**
	 * Upper bound on a suggestion's length, enforced in addRandom.
	 */
	private static int MAX_LENGTH = 30 ;
	/**
	 * Caps the duplicate-check retries in createUnique.
	 */
	private static int MAX_TRIES = 100 ;

	/**
	 * Kept in fields and shared by the stored-procedure path and the legacy path, so both use the
	 * same connection slot.
	 */
	private Connection conn = null ;
	private Statement st = null ;
	private SessionContext mySessionCtx;
	private ServiceLocator locator;
	private CallableStatement proc ;
	/**
	 * Static, so every bean instance rebuilds and replaces the same set in init.
	 */
	private static HashSet validChars ;

    public void setSessionContext(SessionContext aContext) throws EJBException, RemoteException
    {
        mySessionCtx = aContext;
    }

    public void ejbRemove() throws EJBException, RemoteException { }

    public void ejbActivate() throws EJBException, RemoteException { }

    public void ejbPassivate() throws EJBException, RemoteException { }

	/**
	 *
	 * @throws CreateException
	 * @throws UsernameSuggestionException
	 */
    public void ejbCreate() throws CreateException, UsernameSuggestionException
    {
		try
		{
			// A failure here aborts creation with a UsernameSuggestionException wrapping the
			// cause.
			locator = ServiceLocator.getInstance( ) ;
		}
		catch( java.io.IOException ioe )
		{
			throw new UsernameSuggestionException( "ServiceLocator.getInsatance threw an IO Exception - check that the properties files are in the path", ioe ) ;
		} 
		catch( NamingException ne )
		{
			throw new UsernameSuggestionException( "Naming Exception thrown in RoleMaintenenceException.ejbCreate while initialising the ServiceLocator", ne) ;
		}
		catch( NamePropertiesNotFoundException npnfe )
		{
			throw new UsernameSuggestionException( "ServiceLocator could not find it's properties Files", npnfe ) ;
		}

		// Must follow the locator setup so the character set exists before any suggestion is
		// built.
		init() ;
    }

	/**
	 * Builds the set of characters allowed in a username.
	 */
	private void init()
	{
		validChars = new HashSet( ) ;
		int validCharsLength = VALID_USERNAME_CHARS.length() ;
		for ( int i=0; i< validCharsLength; i++)
		{
			// Stored as one-character strings, so lookups must use strings, not chars.
			validChars.add( VALID_USERNAME_CHARS.substring( i, i + 1)) ;
		}
	}


	/**
	 * Append a random number between 1 and 998, truncating the username so the result is at most 30 characters.
	 * @param userName a String value of a username
	 * @return String representation of the username plus some random digits
	 */
	public String addRandom( String userName )
	{
		// nextInt(998) gives 0 to 997, so the suffix runs from 1 to 998 and is one to three digits
		// long.
		String index = "" + ( random.nextInt( 998 ) + 1 ) ;
		int indexLength = index.length( ) ;

		// Example: a 29-character name with suffix 42 is cut to 28 characters so the result is
		// exactly 30.
		if( userName.length() + indexLength > MAX_LENGTH )
		{
			userName = userName.substring( 0, MAX_LENGTH - indexLength ) ;
		}
		return userName + index ;
	}



	/**
	 * @param firstName
	 * @param lastName
	 * @return	usernameSuggestions Vector - one element if success2 parameters is returned
	 * @throws UsernameSuggestionException
	 */
	public Vector getUsernameSuggestion( String firstName, String lastName) throws UsernameSuggestionException
	{
		try
		{
			LogHelper.logDebugMessage( "UsernameSuggestion::getUsernameSuggestion start" ) ;
			LogHelper.logDebugMessage( "UsernameSuggestion::getUsernameSuggestion firstName: " + firstName + ",lastName: " + lastName ) ;
			Vector usernameSuggestions = new Vector( ) ;

			DataSource ds = locator.getDataSource( ) ;
			conn = ds.getConnection( ) ;
			proc = conn.prepareCall( "{ call GENERATE_USERNAME(?, ?, ?, ?, ?, ?) }" ) ;

			// Names are lower-cased before reaching the procedure; a null name throws
			// NullPointerException here.
			proc.setString( IN_FIRSTNAME, firstName.toLowerCase() ) ;
			proc.setString( IN_LASTNAME, lastName.toLowerCase() ) ;
			// Digit count passed to the procedure.
			proc.setInt( IN_DIGITS, 3) ;
			proc.registerOutParameter( OUT_USERNAME1, Types.VARCHAR ) ;
			proc.registerOutParameter( OUT_USERNAME2, Types.VARCHAR ) ;
			proc.registerOutParameter( OUT_RESULT, Types.INTEGER ) ;

			proc.execute() ;

			String suggestion1 = proc.getString( OUT_USERNAME1 ) ;
			String suggestion2 = proc.getString( OUT_USERNAME2 ) ;
			int result = proc.getInt( OUT_RESULT ) ;

			LogHelper.logDebugMessage( "UsernameSuggestion::getUsernameSuggestion Stored proc Flag " + result) ;

			// Only the result code decides how many suggestions are returned; the out strings are
			// added as returned.
			if ( result == SUCCESS1 )
			{
				usernameSuggestions.add( suggestion1 ) ;
				usernameSuggestions.add( suggestion2 ) ;
			}
			else if ( result == SUCCESS2 )
			{
				usernameSuggestions.add( suggestion1 ) ;
			}
			else if ( result == FAILURE )
			{
				throw new UsernameSuggestionException( "Unable to any suggest username.", null);

			}
			else if ( result == USE_LEGACY)
			{
				LogHelper.logDebugMessage("Redirecting to legecy method to generate username.");
				// The legacy path opens its own connection into the conn field, so this one is
				// closed first; the finally block below closes the legacy one.
				conn.close() ;
				usernameSuggestions = getLegacyUsernameSuggestion(firstName,lastName );
			}
			else
			{
				throw new UsernameSuggestionException( "Unexpected exception occured while generating username", null);
			}
			LogHelper.logDebugMessage( "UsernameSuggestion::getUsernameSuggestion end" ) ;

			return usernameSuggestions ;
		}
		catch( NamingException ne )
		{
			LogInfo logInfo = new LogInfo( "UsernameSuggestionBean", "" ) ;
			logInfo.setSystemErrorInfo( getClass().getName(), ne ) ;
			LogHelper.logSystemError( logInfo ) ;
			throw new UsernameSuggestionException( "Exception thrown locating data source", ne ) ;
		}
		catch( SQLException se )
		{
			LogInfo logInfo = new LogInfo( "UsernameSuggestionBean", "" ) ;
			logInfo.setSystemErrorInfo( getClass().getName(), se ) ;
			LogHelper.logSystemError( logInfo ) ;
			throw new UsernameSuggestionException( "Exception thrown communicating with database", se) ;
		}
		finally
		{
			// Runs on every exit, including the UsernameSuggestionException thrown for FAILURE; a
			// close failure is only logged.
			try
			{
				if ( proc != null )
				{
					proc.close();
				}
				if ( conn != null )
				{
					conn.close() ;
				}
			}
			catch( SQLException e )
			{
				LogInfo logInfo = new LogInfo( "UsernameSuggestionBean", "" ) ;
				logInfo.setSystemErrorInfo( getClass().getName(), e ) ;
				LogHelper.logSystemError( logInfo ) ;
				LogHelper.logDebugMessage( "UsernameSuggestion::unable to close DB connection." ) ;
			}
		}
	}



	/**
	 * 	Generate 2 usernames - one from the firstname and lastname, and one from the
	 * 	first char of the firstname and the lastname, each with a random number appended
	 * @param firstName
	 * @param lastName
	 * @return	usernameSuggestions
	 * @throws UsernameSuggestionException
	 */
	private Vector getLegacyUsernameSuggestion( String firstName, String lastName) throws UsernameSuggestionException
	{
	    try
	    {
			LogHelper.logDebugMessage( "UsernameSuggestion::getLegacyUsernameSuggestion start" ) ;
	        properties = PropertyLoader.getProperties( "/orange_config.properties" );
	        // A missing or non-"true" property gives false, since Boolean parses only "true",
	        // ignoring case.
	        Boolean b =  new Boolean( properties.getProperty( SUGGEST_UNIQUE_ID ) ) ;
	        accessDatabase = b.booleanValue();
	    }
		catch( NamePropertiesNotFoundException npnfe )
		{
			accessDatabase = false ;
		}
		catch( IOException ioe )
		{
			accessDatabase = false ;
		}

	    try
	    {
	        Vector usernameSuggestions = new Vector( ) ;

	        if ( accessDatabase )
	        {
	        	LogHelper.logDebugMessage( "UsernameSuggestion - Opening DB connection" ) ;
	            openStatement( ) ;
	        }

	        usernameSuggestions.add(createUnique( firstName + lastName ) ) ;
	        // Throws StringIndexOutOfBoundsException on an empty first name.
	        usernameSuggestions.add(createUnique( firstName.substring( 0, 1) + lastName ) ) ;

	        // Close only happens on success; an SQLException in createUnique leaves the statement
	        // open.
	        if ( accessDatabase )
	        {
	            closeStatement( ) ;
	            LogHelper.logDebugMessage( "UsernameSuggestion - DB connection Closed" ) ;
	        }

			LogHelper.logDebugMessage( "UsernameSuggestion::getLegacyUsernameSuggestion end" ) ;

	        return usernameSuggestions;
	    }
		catch( NamingException ne )
		{
			throw new UsernameSuggestionException( "Exception thrown locating data source", ne ) ;
		}
		catch( SQLException se )
		{
			throw new UsernameSuggestionException( "Exception thrown communicating with database", se) ;
		}
    }


	/**
	 *
	 * @throws NamingException
	 * @throws SQLException
	 */
	private void openStatement( ) throws NamingException, SQLException
	{
		DataSource ds = locator.getDataSource( ) ;
		conn = ds.getConnection( ) ;
		st = conn.createStatement( ) ;
	}


	/**
	 *
	 * @throws SQLException
	 */
	private void closeStatement( ) throws SQLException
	{
		st.close( ) ;
		conn.close( ) ;
	}


	/**
	 * Checks whether a customer with the given id already exists.
	 * @param userName A String value containing a username
	 * @return boolean - true if the username is already taken
	 * @throws SQLException
	 */
	private boolean checkForDuplicateName( String userName ) throws SQLException
	{
		String sql = "select custnum from customer where id = ?" ;
		// Looks up the candidate in the customer id column; any row means the name is taken.
		PreparedStatement ps = conn.prepareStatement( sql ) ;
		ps.setString( 1, userName ) ;
		ResultSet rs = ps.executeQuery( ) ;
		boolean found = rs.next( ) ;
		rs.close( ) ;
		ps.close( ) ;
		return found ;
	}


	/**
	 * Builds a username suggestion from the given name, retrying while it is already taken.
	 * @param userName
	 * @return the suggestion, or "No suggestion available" if the tries ran out
	 * @throws SQLException
	 */
	private String createUnique( String userName ) throws SQLException
	{
		// Characters outside the valid set are removed after lower-casing; the name may end up
		// empty, leaving only digits.
		userName = StringFunctions.dropInvalidChars( StringFunctions.toLowerCase( userName ), validChars );
		String suggestion = "" ;
		int i = 0 ;

		do
		{
			suggestion = addRandom( userName ) ;
			i++ ;
		}
		while ( accessDatabase && checkForDuplicateName( suggestion ) && i <= MAX_TRIES);
		// The loop can end with i equal to MAX_TRIES + 1, and a free name found on try 100 is
		// still replaced by the fallback text.
		if ( i >= MAX_TRIES)
		{
			suggestion = "No suggestion available" ;
		}
		return suggestion ;
	}

}
