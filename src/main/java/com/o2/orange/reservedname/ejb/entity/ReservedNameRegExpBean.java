package com.o2.orange.reservedname.ejb.entity;

import java.util.Date;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * This is the bean class of the reserved name regular expression entity bean: a regular
 * expression that a whole username may not match, with the reason, the creation date and the
 * agent who added it. Container-managed persistence; the home offers finders only.
 */
public abstract class ReservedNameRegExpBean implements EntityBean {

    /**
     * Held from setEntityContext to unsetEntityContext; null otherwise.
     */
    protected EntityContext ctx;

    /* Container Managed Persistence */

    public abstract String getRegExp();

    public abstract void setRegExp(String regExp);

    public abstract String getReason();

    public abstract void setReason(String reason);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getAgentId();

    public abstract void setAgentId(String agentId);

    /* Container Callback Methods */

    public void setEntityContext(EntityContext theContext) {
        ctx = theContext;
    }

    public void unsetEntityContext() {
        ctx = null;
    }

    /**
     * Persistence is container managed, so these callbacks have nothing to do.
     */
    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() {}
}
