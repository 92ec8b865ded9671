package com.o2.orange.audit.ejb.entity;

/**
 * Container-managed entity for an audited step of a process flow: an id and its description.
 */
public abstract class ProcessStepBean extends AuditLookupBean
{
}
