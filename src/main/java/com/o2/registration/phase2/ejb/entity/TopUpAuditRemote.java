package com.o2.registration.phase2.ejb.entity;

import javax.ejb.EJBObject;

/**
 * Remote interface which provides access to the TopUpAudit Entity Bean.
 */
public interface TopUpAuditRemote extends EJBObject{
}
