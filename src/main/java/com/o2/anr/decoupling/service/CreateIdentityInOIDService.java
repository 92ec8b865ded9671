package com.o2.anr.decoupling.service;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete implementation for POSTing identity creation request into OID
 */
public class CreateIdentityInOIDService extends IdentityCreationService {

	/**
	 * Prepares the data to be sent for request and posts Create Identity request to OID
	 * @param identity identity to be created
	 * @throws RestBusinessException
	 * @throws RestTechnicalException
	 */
	@Override
	public void createIdentity(IdentityVO identity) throws RestBusinessException, RestTechnicalException {
		
		LogHelper.logDebugMessage("[CreateIdentityInOIDService.createIdentity] Start");
		
		// prepare data map for request
		DataMapper requestMapper = new DataMapper();	
		// The keys "uid" and "new_password" are the field names the client sends; renaming them
		// changes the request body.
		Map<String, Object> requestMap = new HashMap<String, Object>();	
		
		requestMap.put("uid", identity.getId());
		// Assumes identity.getPrimary() is non-null; a null primary throws NullPointerException
		// before any request is made.
		requestMap.put("new_password", identity.getPrimary().getPassword());
		requestMapper.setRequestData(requestMap);
		
		//post Identity Creation in OID
		getClient().createIdentity(requestMapper);
		
		LogHelper.logDebugMessage("[CreateIdentityInOIDService.createIdentity] End");
	}
	
}
