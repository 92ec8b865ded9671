/*
 * Container-managed entity bean for a login identity: the EJB container supplies the abstract
 * accessors, and the create pair assigns the key and the initial fields. ejbCreate takes the next
 * value of the IDENTITY_ID_SEQ database sequence as the identity ID. ejbPostCreate then sets the
 * lower-cased username, the password, the primary customer and the forced-creation flag. Email
 * validation is held as a 'Y' or 'N' character, and the boolean pair isEmailValidated and
 * setEmailValidated(boolean) is built on the char accessors.
 */
package com.o2.identity.ejb.entity;

import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

public abstract class IdentityBean implements EntityBean {

  public abstract String getIdentityId();
  public abstract String getUsername();
  public abstract String getPassword();
  public abstract CustomerLocal getPrimary();
  public abstract Collection getLinkedAccounts();
  public abstract String getForcedCreation();
  public abstract char getEmailValidated();
  public abstract Date getEmailValidatedDate();
  public abstract void setIdentityId(String identityId);
  public abstract void setUsername(String username);
  public abstract void setPassword(String password);
  public abstract void setPrimary(CustomerLocal primary);
  public abstract void setLinkedAccounts(Collection linkedAccounts);
  public abstract void setForcedCreation(String forcedCreation);
  public abstract void setEmailValidated(char emailValidated);
  public abstract void setEmailValidatedDate(Date emailValidatedDate);

  /**
   * The key comes from the database sequence, not from the arguments, which are applied only in
   * ejbPostCreate. Any naming or SQL failure is logged and turned into a CreateException, so no
   * identity is created.
   */
  public String ejbCreate(String username,
                          String password,
                          CustomerLocal primary,
                          String forcedCreation) 
                          throws CreateException {

    /* Set initial values */
    if(this.getEmailValidated() != 'Y' && this.getEmailValidated() != 'N') {
      // Any value other than 'Y' or 'N' becomes 'N', so a new identity starts out not validated.
      this.setEmailValidated('N');
    }

    DataSource ds = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {

      LogHelper.logDebugMessage("Starting ejbCreate in CustomerBean");

      /* Obtain a database connection */
      InitialContext ic = new InitialContext();
      // The connection comes from the DataSource bound under this JNDI name and is closed in the
      // finally block below.
      ds = (DataSource)ic.lookup("jdbc.o2DB");
      conn = ds.getConnection();

      /* Obtain the next Identity ID value */
      stmt = conn.prepareStatement("select IDENTITY_ID_SEQ.NEXTVAL from DUAL");
      // execute returns false when the statement gives no result set, and that case is treated as
      // a failure to read the sequence.
      if(!stmt.execute()) {
        LogHelper.logDebugMessage("Excute on statment failed - " +
          "select IDENTITY_ID_SEQ.NEXTVAL from DUAL");
        throw new CreateException("Could not create customer record. " +
          "Unable to call IDENTITY_ID_SEQ.");
      }

      rs = stmt.getResultSet();
      if(!rs.next()) {
        LogHelper.logDebugMessage("No value returned from statement - " +
          "select IDENTITY_ID_SEQ.NEXTVAL from DUAL.");
        throw new CreateException("Could not create customer record. " +
          "Did not recieve value from IDENTITY_ID_SEQ.");
      }

      /* Update the bean instance with the identity ID ready for store */
      BigDecimal bd = rs.getBigDecimal(1);
      LogHelper.logDebugMessage("Recovered Identity ID value: " + bd.toString());
      // The sequence value becomes the String primary key in plain decimal form; for example, 1042
      // gives the ID "1042".
      this.setIdentityId(bd.toString());

    } catch(NamingException ex) {
      LogInfo logInfo = new LogInfo("CustomerBean", "");
      logInfo.setSystemErrorInfo(IdentityBean.class.getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new CreateException("A NamingException occured whilst " +
        "creating a customer. " + ex.getMessage());
    } catch(SQLException ex) {
      LogInfo logInfo = new LogInfo("CustomerBean", "");
      logInfo.setSystemErrorInfo(IdentityBean.class.getName(), ex);
      LogHelper.logSystemError(logInfo);
      throw new CreateException("A SQLException occured whilst " +
        "creating a customer. " + ex.getMessage());
    } finally {
      // Resources close in reverse order of opening. Errors from close are ignored, so one failed
      // close neither skips the rest nor hides an exception already being thrown.
      if(null != rs) {
        try {
          rs.close();
        } catch(SQLException ex) {}
      }
      if(null != stmt) {
        try {
          stmt.close();
        } catch(SQLException ex) {}
      }
      if(null != conn) {
        try {
          conn.close();
        } catch(SQLException ex) {}
      }
    }
    
    /* Spec specification requires a null return */
    return null;

  }

  /**
   * Runs after the container has stored the key. The primary customer is a relationship field,
   * which the EJB rules let a bean set here but not in ejbCreate.
   */
  public void ejbPostCreate(String username, 
                            String password, 
                            CustomerLocal primary, 
                            String forcedCreation) {

    // Usernames are stored in lower case, so "JSmith" is kept as "jsmith"; a null username stays
    // null.
    this.setUsername(StringUtils.lowerCase(username));
    this.setPassword(password);
    this.setPrimary(primary);
    this.setForcedCreation(forcedCreation);

  }

  /* Unimplemented Entity Bean specified features */
  public void ejbActivate() throws EJBException, RemoteException {}
  public void ejbLoad() throws EJBException, RemoteException {}
  public void ejbPassivate() throws EJBException, RemoteException {}
  public void ejbRemove() throws RemoveException, EJBException, RemoteException {}
  public void ejbStore() throws EJBException, RemoteException {}
  public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException {}
  public void unsetEntityContext() throws EJBException, RemoteException {}

  /* Crude method to give an easier boolean interface to the char field */
  public boolean isEmailValidated() {
    // Only 'Y' counts as validated; 'N' or any other character gives false.
    return this.getEmailValidated() == 'Y';
  }

  public void setEmailValidated(boolean emailValidated) {
    if(emailValidated) this.setEmailValidated('Y');
    else this.setEmailValidated('N');
  }

}
