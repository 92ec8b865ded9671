package com.o2.orange.audit.ejb.entity;

/**
 * Container-managed entity for an audit status (e.g. success, failure): an id and its description.
 */
public abstract class AuditStatusBean extends AuditLookupBean
{
}
