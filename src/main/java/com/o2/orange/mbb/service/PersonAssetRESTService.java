/*
 * Builds the request for the person-asset client from an MsisdnVO and a user id. Each method puts
 * "uid" and "MSISDN_OBJ" into a new map inside a DataMapper and passes it to the client returned
 * by getClient, which is the injected client or a new PersonAssetRESTClient.
 */
package com.o2.orange.mbb.service;

import com.o2.anr.decoupling.mapper.DataMapper;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;
import com.o2.registration.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class PersonAssetRESTService extends PersonAssetService {
	@Override
	public void persistAssetInPerson(MsisdnVO vo, String uID) throws RestBusinessException, RestTechnicalException {
		LogHelper.logDebugMessage("[PersonAssetRESTService.persistAssetInPerson] Start");
		DataMapper requestMapper = new DataMapper();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("uid", uID);
		// The client reads this key to build the resource URL, so a null vo fails there rather
		// than here.
		requestMap.put("MSISDN_OBJ", vo);

		requestMapper.setRequestData(requestMap);
		// Exceptions from the client propagate unchanged; the "End" log line is skipped when the
		// call throws.
		getClient().persistAssetInPerson(requestMapper);
		LogHelper.logDebugMessage("[PersonAssetRESTService.persistAssetInPerson] End");

	}

	@Override
	public void deleteAssetInPerson(MsisdnVO vo, String uID) throws RestBusinessException, RestTechnicalException {
		LogHelper.logDebugMessage("[PersonAssetRESTService.persistAssetInPerson] Start");
		DataMapper requestMapper = new DataMapper();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("uid", uID);
		requestMap.put("MSISDN_OBJ", vo);
		requestMapper.setRequestData(requestMap);
		// Uses the same request shape as persistAssetInPerson, so the client builds the same URL
		// and sends DELETE instead of PUT.
		getClient().deleteAssetInPerson(requestMapper);
		LogHelper.logDebugMessage("[PersonAssetRESTService.persistAssetInPerson] End");
	}

}
