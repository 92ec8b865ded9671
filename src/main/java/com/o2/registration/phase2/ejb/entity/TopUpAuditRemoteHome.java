/*
 * Remote home for top-up audit entities: it creates one from a TopUpAuditVO, finds one by its
 * Integer key, and finds the audits for a customer id whose action date falls between two SQL
 * dates.
 */
package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.TopUpAuditVO;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface TopUpAuditRemoteHome extends EJBHome {

	TopUpAuditRemote create(TopUpAuditVO valueObject)
			throws CreateException, RemoteException;

	public TopUpAuditRemote findByPrimaryKey(Integer id)
		throws FinderException, RemoteException;

	public Collection findByCustIdAndActionDate(
		java.sql.Date startDate,
		java.sql.Date endDate,
		Integer custId)
		throws FinderException, RemoteException;

}
