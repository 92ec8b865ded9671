package com.o2.orange.remote;

import com.o2.anr.decoupling.registration.subject.IdentitySubject;
import com.o2.anr.decoupling.service.UpdateCredentialsInOIDService;
import com.o2.anr.decoupling.service.UpdateCredentialsService;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.remote.RemoteDelegateException;
import com.o2.orange.exception.remote.RemoteUserDoesNotExistException;
import com.o2.orange.exception.rest.RestException;

import org.apache.commons.lang.StringUtils;

/**
 * Delegate class for methods that interact with the identity remote application.
 */
public class RemoteIdentityManagementDelegate extends RemoteDelegate {

  private UpdateCredentialsService updateService = null;

  /**
   * Adds the identity to the IdentitySubject's queue for asynchronous OID entry creation
   *
   * @param identity the IdentityVO of the identity to be created
   */
  public void createIdentity(IdentityVO identity) {

    logDebug("createIdentity called for identity with ID: " + identity.getId() + " and username: " +
        identity.getUsername());

    logDebug("Adding identity with ID: " + identity.getId() +
        " to IdentitySubject's Queue for asynchronous OID entry creation");

    // Only queues the identity; creation happens asynchronously, so no remote failure can surface
    // here and nothing is thrown.
    IdentitySubject.getInstance().setIndentityToAdd(identity);

    logDebug("Successfully added identity with ID: " + identity.getId() + " to IdentitySubject's Queue.");
  }

  /**
   * Updates the identity's password using the update service
   *
   * @param identityId the identity's ID to whom the password should be applied
   * @param password the new password of the identity
   * @throws RemoteDelegateException
   */
  public void updateIdentityPassword(String identityId, String password)
      throws RemoteDelegateException {

    logDebug("updateIdentityPassword called for identity with ID: " + identityId);

    try {
      logDebug("Updating identity password for identity with ID: " + identityId);
      // A business RestException is swallowed by handleWebServiceException, so this method returns
      // normally even when the remote update was refused.
      getUpdateService().updateIdentityPassword(identityId, password);
      logDebug("Password update using REST Client was successful");
    } catch (RestException e) {
      handleWebServiceException("updateIdentityPassword", e);
    }
  }
  
  /**
   * Resets the identity's password using the update service.
   *
   * @param identityId the identity's ID to whom the password should be applied
   * @param password the new password of the identity
   * @throws RemoteDelegateException
   * @throws RemoteUserDoesNotExistException if the remote service reports error code 1002
   */
  public void resetIdentityPassword(String identityId, String password)
      throws RemoteDelegateException, RemoteUserDoesNotExistException {

    // The log text names updateIdentityPassword although this is the reset path.
    logDebug("updateIdentityPassword called for identity with ID: " + identityId);

    try {
      logDebug("Updating identity password for identity with ID: " + identityId);
      getUpdateService().resetIdentityPassword(identityId, password);
      logDebug("Password update using REST Client was successful");
    } catch (RestException e) {
    	// Code "1002" is singled out as an unknown remote user so callers can tell it from other
    	// failures; StringUtils.equals is null-safe if the code is null.
    	if (StringUtils.equals(e.getCode(), "1002")) 
		{
        	throw new RemoteUserDoesNotExistException("Remote user with identity id: " + identityId + " does not exist.", e);
        } else
		{
			// Any other code follows the shared handling, where business errors are swallowed and
			// technical errors become RemoteDelegateException.
			handleWebServiceException("resetIdentityPassword", e);			
		}
    }
  }
  

  /**
   * Updates the identity's username using the update service
   *
   * @param identityId the identity's ID whose username should be updated
   * @param username the new username of the identity
   * @throws RemoteDelegateException
   */
  public void updateIdentityUsername(String identityId, String username)
      throws RemoteDelegateException {
	  
	logDebug("updateIdentityUsername called for identity with ID: " + identityId +" " +
	          "new username: " + username);
	
	try {
	  logDebug("Updating identity username for identity with ID: " + identityId);
	  getUpdateService().updateIdentityUsername(identityId, username);
	  logDebug("Username update using REST Client was successful");
	} catch (RestException e) {
	  handleWebServiceException("updateIdentityUsername", e);
	}
  }

  /**
   * Updates the username of the user with the given ID using the update service
   *
   * @param oldUsername the username to be updated
   * @param newUsername the new name of the user
   * @param uId the user's ID whose username is to be updated
   * @throws RemoteDelegateException
   */
  public void updateUsername(String oldUsername, String newUsername, String uId)
  		throws RemoteDelegateException {

    logDebug("updateUsername called for old username: " + oldUsername +
            " new username: " + newUsername);

    try {
      logDebug("Updating old username: " + oldUsername);
      // Only uId and newUsername reach the service; oldUsername is used for logging alone.
      getUpdateService().updateUsername(uId, newUsername);
      logDebug("Username update using REST Client was successful");
    } catch (RestException e) {
      // The reported method name is updateIdentityUsername, so log entries from both username
      // methods look alike.
      handleWebServiceException("updateIdentityUsername", e);
    }
  }

  /**
   * Updates the identity's security question and answer using the update service
   *
   * @param identityId the identity's ID whose security question/answer must be updated
   * @param securityQuestion the updated identity's security question
   * @param securityAnswer the updated identity's security answer
   * @throws RemoteDelegateException
   */
  public void updateIdentitySecurityQuestionAnswer(String identityId, String securityQuestion,
      String securityAnswer)	throws RemoteDelegateException {

    logDebug("updateIdentitySecurityQuestionAnswer called for identity with ID: " + identityId);

    try {
      logDebug("Updating identity security question and answer for identity with ID: " + identityId);
      getUpdateService().updateIdentitySecurityQuestionAnswer(identityId, securityQuestion,
      	securityAnswer);
      logDebug("Security question and answer update using REST Client was successful");
    } catch (RestException e) {
      handleWebServiceException("updateIdentitySecurityQuestionAnswer", e);
    }
  }


  /**
   * @return the configured updateService, or a new UpdateCredentialsInOIDService if none is set
   */
  public UpdateCredentialsService getUpdateService() {
    // When no service is injected, a fresh UpdateCredentialsInOIDService is built on every call,
    // so no state carries over between calls.
    return updateService != null ? updateService : new UpdateCredentialsInOIDService();
  }

  /**
   * @param updateService the updateService to set
   */
  public void setUpdateService(UpdateCredentialsService updateService) {
    this.updateService = updateService;
  }

}
