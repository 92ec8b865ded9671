package com.o2.orange.audit.ejb.entity;

/**
 * Container-managed entity for an audited process flow: an id and its description.
 */
public abstract class ProcessFlowBean extends AuditLookupBean
{
}
