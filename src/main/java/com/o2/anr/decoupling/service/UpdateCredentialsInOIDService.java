package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete class for update service into OID
 */
public class UpdateCredentialsInOIDService extends UpdateCredentialsService {

	
	/**
	 * Tries to update a users password in oid
	 */
	@Override
	public void updateIdentityPassword(String identityId, String password) throws RestBusinessException, RestTechnicalException {
		
			DataMapper reqMapper = new DataMapper();	
			Map<String, Object> userMap = new HashMap<String, Object>();	
		
			userMap.put("uid", identityId);
			// This method sends "password", whereas identity creation sends "new_password".
			userMap.put("password", password);
			
			reqMapper.setRequestData(userMap);
		
			//try to update user in oid
			getClient().updateIdentityPassword(reqMapper);	
	}

	/**
	 * Tries to reset a users password in oid
	 */
	@Override
	public void resetIdentityPassword(String identityId, String password) throws RestBusinessException, RestTechnicalException {
		
			DataMapper reqMapper = new DataMapper();	
			Map<String, Object> userMap = new HashMap<String, Object>();	
		
			userMap.put("uid", identityId);
			userMap.put("password", password);
			// Only this flag, sent as the string "TRUE", tells a reset apart from
			// updateIdentityPassword; both methods otherwise send the same "uid" and "password"
			// keys.
			userMap.put("RESET_PASSWORD_FLAG", "TRUE");
			
			reqMapper.setRequestData(userMap);
		
			//try to update user in oid
			getClient().resetIdentityPassword(reqMapper);	
	}
	
	/**
	 * Tries to update a users username in oid
	 */
	@Override
	public void updateIdentityUsername(String identityId, String username) throws RestBusinessException, RestTechnicalException {

			DataMapper reqMapper = new DataMapper();	
			Map<String, Object> userMap = new HashMap<String, Object>();	
		
			userMap.put("uid", identityId);
			// Sends the same map as updateUsername, but through a different client method.
			userMap.put("preferred_username", username);
			
			reqMapper.setRequestData(userMap);
		
			//try to update portal in oid
			getClient().updateIdentityUsername(reqMapper);	
	}

	/**
	 * Tries to update a users username in oid
	 */
	@Override
	public void updateUsername(String uId, String newUsername) throws RestBusinessException, RestTechnicalException {

		DataMapper reqMapper = new DataMapper();
		Map<String, Object> userMap = new HashMap<String, Object>();

		userMap.put("uid", uId);
		// Same keys as updateIdentityUsername; only the client call made differs.
		userMap.put("preferred_username", newUsername);

		reqMapper.setRequestData(userMap);

		// try to update portal in oid
		getClient().updateUsername(reqMapper);

	}

	/**
	 * Tries to update a users security question and answer
	 */
	@Override
	public void updateIdentitySecurityQuestionAnswer(String identityId, String securityQuestion, String securityAnswer) throws RestBusinessException, RestTechnicalException {
		
			DataMapper reqMapper = new DataMapper();	
			Map<String, Object> userMap = new HashMap<String, Object>();	
			// The question and answer go inside a nested map under "security_qa", not as top-level
			// keys.
			Map<String, Object> secQAMap = new HashMap<String, Object>();
			
			userMap.put("uid", identityId);
			secQAMap.put("question", securityQuestion);
			secQAMap.put("answer", securityAnswer);
			userMap.put("security_qa", secQAMap);
			
			reqMapper.setRequestData(userMap);
		
			//try to update portal in oid
			getClient().updateIdentitySecurityQuestionAnswer(reqMapper);	
	}

}
