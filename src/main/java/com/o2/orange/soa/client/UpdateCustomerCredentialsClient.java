package com.o2.orange.soa.client;

import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;

/**
 * Facade layer to shield away the logic interacting with SOA's UpdateCustomerCredentials service.
 *
 */
public interface UpdateCustomerCredentialsClient {

    /**
     * Reset password for the given identity.
     *
     * @param identityId ID of the identity.
     * @param newPassword New password to set.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     */
    void resetIdentityPassword(String identityId, String newPassword) throws SoaTechnicalException, SoaBusinessException;

    /**
     * Update password for the given identity.
     *
     * @param identityId ID of the identity.
     * @param newPassword New password to set.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     */
    public void updateIdentityPassword(String identityId, String newPassword) throws SoaBusinessException, SoaTechnicalException;
    
    /**
     * Update username for the given identity.
     *
     * @param identityId ID of the identity.
     * @param newUsername New username to set.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     */
    public void updateIdentityUsername(String identityId, String newUsername) throws SoaBusinessException,
            SoaTechnicalException;

    /**
     * Update name of the given user.
     *
     * @param userName Username of the user to change
     * @param newUserName New Username for the user.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     * @throws SoaBusinessException When provided data is invalid
     */
    void updateUsername(String userName, String newUserName) throws SoaBusinessException, SoaTechnicalException;

    /**
     * Update security question and answer for the given identity.
     * @param identityId ID of the identity.
     * @param securityQuestion new security question.
     * @param answer security answer.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service.
     */
    public void updateIdentitySecurityQuestionAnswer(String identityId, String securityQuestion, String answer) throws SoaBusinessException, SoaTechnicalException;

}
