package com.o2.orange.soa.client;

import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;

/**
 * Facade layer to shield of the logic interacting with SOAs UserIdentification service.
 *
 */
public interface UserIdentificationClient {

    /**
     * Send registration verification email for a given identity.
     *
     * @param identityId ID of the identity to send the email for.
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     */
	void sendRegistrationVerificationEmail(String identityId) throws SoaBusinessException, SoaTechnicalException;
}
