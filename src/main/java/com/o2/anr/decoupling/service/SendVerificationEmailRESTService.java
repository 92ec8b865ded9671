package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete class for sending request to oid for email verification
 */
public class SendVerificationEmailRESTService extends SendVerificationEmailService {


	/**
	 * Tries to send the email verification request to oid
	 */
	@Override
	public void sendVerificationEmail(String UID) throws RestBusinessException, RestTechnicalException {
			
			DataMapper reqMapper = new DataMapper();	
			// The map holds only "uid"; the UID value is passed on unchecked, so a null UID is
			// sent as is.
			Map<String, Object> userMap = new HashMap<String, Object>();	
			
			userMap.put("uid", UID);
			reqMapper.setRequestData(userMap);
			
			//try to send email into oid		
			getClient().sendVerificationEmail(reqMapper);	
			
		}
}
