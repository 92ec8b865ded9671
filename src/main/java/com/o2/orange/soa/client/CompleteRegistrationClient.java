package com.o2.orange.soa.client;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;

/**
 * Facade pattern to interact with the complete registration SOAP web service.
 *
 */
public interface CompleteRegistrationClient {

    /**
     * Complete a registration via a SOAP web service call.
     *
     * @param identity The identity to register
     * @throws SoaTechnicalException if anything goes wrong calling the SOA service
     */
    public void completeRegistration(IdentityVO identity) throws SoaBusinessException, SoaTechnicalException;

}
