package com.o2.orange.audit.ejb.entity;

/**
 * Container-managed entity for a reason an audited step failed: an id and its description.
 */
public abstract class FailureReasonBean extends AuditLookupBean
{
}
