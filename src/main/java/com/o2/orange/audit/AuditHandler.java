/*
 * Decides whether an audit entry should be recorded. It looks up the entry's process flow by
 * description in the AuditLoader configuration and applies that flow's audit level. Verbose audits
 * everything and none audits nothing. Errors audits only failure statuses. Entry_exit audits only
 * the configured entry step, the exit steps, or failure reasons named in the exit list.
 */
package com.o2.orange.audit;

import com.o2.orange.ProcessFlow;
import com.o2.orange.ProcessStatus;
import com.o2.orange.ProcessStep;
import com.o2.orange.audit.to.AuditEntryTO;
import com.o2.orange.exception.AuditException;
import com.o2.registration.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class AuditHandler
{
	private AuditLoader auditLoader;
	
	/**
	 * Throws AuditException when the shared configuration is not yet loaded and loading it fails.
	 */
	public AuditHandler() throws AuditException
	{
		auditLoader = AuditLoader.getInstance();
	}
	
	
	/**
	 * Returns false for a null entry, a null flow, a flow missing from the configuration, or a
	 * flow whose level was rejected and left null.
	 */
	public boolean isEntryAudited(AuditEntryTO entry)
	{
		if (null == entry) return false;
		LogHelper.logDebugMessage("Entry is " + entry.debugString());
		ProcessFlow flow = entry.getProcessFlow();
		
		if (null == flow)
		{
			LogHelper.logDebugMessage(
				"[AuditHandler.isEntryAudited] Process Flow is NULL, cannot procced with this audit");
			return false;
		}
		
		AuditFlow auditFlow = auditLoader.getAuditFlow(flow.getDesc());
		LogHelper.logDebugMessage("Checking for audit on " + flow.getDesc());
		if (null != auditFlow)
		{
			LogHelper.logDebugMessage("Audit flow available - Level set to: "
				+ auditFlow.getAuditLevel());
			if (AuditFlow.AUDIT_LEVEL_VERBOSE.equals(auditFlow.getAuditLevel()))
			{
				LogHelper.logDebugMessage("Verbose auditing set");
				return true;
			}
			else if (AuditFlow.AUDIT_LEVEL_NONE.equals(auditFlow.getAuditLevel()))
			{
				LogHelper.logDebugMessage("No auditing set");
				return false;
			}
			else
			{
				LogHelper.logDebugMessage("Checking alternative audit level");
				ProcessStatus status = entry.getStatus();

				// At errors level, a status other than failure falls through to the entry_exit
				// test below, which does not match, so the result is false.
				if ((null != status)
					&& ProcessStatus.PROCESS_STATUS_FAILURE.equals(status)
					&& (AuditFlow.AUDIT_LEVEL_ERRORS.equals(auditFlow.getAuditLevel())))
				{
					return true;
				}
				else if (AuditFlow.AUDIT_LEVEL_ENTRY_EXIT.equals(auditFlow.getAuditLevel()))
				{
					ProcessStep step = entry.getProcessStep();
					
					if (null == step)
					{
						LogHelper.logDebugMessage("No process step supplied");
						return false;
					}
					LogHelper.logDebugMessage("Checking for presence of step: " + step.getDesc());
					LogHelper.logDebugMessage("AuditFlow entry is " + auditFlow.getEntry());
					ArrayList arrayList = auditFlow.getExits();

					Iterator iter = arrayList.iterator();
				
					while (iter.hasNext())
					{
						LogHelper.logDebugMessage("Exit: " + (String) iter.next());
					}
					
					if (entry.getFailure() != null)
					{
						LogHelper.logDebugMessage("Failure: " + entry.getFailure().getDesc());
					}
					
					// Example: entry "start", exits "done" and "timeout". Step "done" matches as
					// an exit. Step "middle" with failure "timeout" matches as an error, because
					// failure descriptions are checked against the same exit list.
					boolean isEntry = step.getDesc().equals(auditFlow.getEntry());
					boolean isExit = false;
					boolean isError = false;
					
					if (auditFlow.getExits() != null)
					{
						isExit = auditFlow.getExits().contains(step.getDesc());
						
						if (entry.getFailure() != null)
						{
							isError =
								auditFlow.getExits().contains(entry.getFailure().getDesc());
						}
					}
				
					return (isEntry || isExit || isError);
				}
				else
				{
					return false;
				}
			}
		}
		else
		{
			LogHelper.logDebugMessage(
				"No audit flow data exists for provided flow. Skipping");
			return false;
		}
	}
}
