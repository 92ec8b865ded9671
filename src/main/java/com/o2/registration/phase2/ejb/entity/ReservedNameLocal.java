package com.o2.registration.phase2.ejb.entity;

import javax.ejb.EJBLocalObject;

/**
 * Local component interface for the ReservedName EJB: a word that may not appear in a username.
 */
public interface ReservedNameLocal extends EJBLocalObject{
}
