/*
 * Checks whether a customer number has a row in the o2money_customer table, using a DataSource
 * looked up once when the DAO is built. Each query opens its own connection, statement and result
 * set and closes all three in a finally block, so a failed query still releases them.
 */
package com.o2.o2money.dao;

import com.o2.orange.exception.DAOException;
import com.o2.reclaim.dao.CredentialReminderDAO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class O2MoneyDAO {
    
    private DataSource ds;
    private static final String O2_MONEY_CUSTOMER_QUERY = "SELECT custnum FROM o2money_customer WHERE custnum = ?";
    
    public O2MoneyDAO() throws DAOException {
        try {
            // Lookup failures of any of the three checked kinds are rethrown as DAOException with
            // the cause attached, so no DAO exists without a data source.
            ds = ServiceLocator.getInstance().getDataSource();
        } catch (NamingException ex) {
            throw new DAOException(ex.getMessage(),ex);
        } catch (IOException ex) {
            throw new DAOException(ex.getMessage(),ex);
        } catch (NamePropertiesNotFoundException ex) {
            throw new DAOException(ex.getMessage(),ex);
        }
    }
     
    public boolean isO2MoneyCustomer(long custNum) throws DAOException
    {
        LogInfo logInfo  = new LogInfo("O2MoneyDAO::isO2MoneyCustomer",null);
        boolean isCustomer = false;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = ds.getConnection();
            ps = conn.prepareStatement(O2_MONEY_CUSTOMER_QUERY);
            ps.setLong(1,custNum);
            rs = ps.executeQuery();
            
            // Only the presence of a row matters; the selected value is never read, and zero rows
            // means false.
            if(rs.next()){
                isCustomer = true;
            }
        } catch (SQLException e) {
            // SQL errors are logged as system errors before being rethrown, so the caller gets a
            // DAOException and the log keeps the detail.
            logInfo.setSystemErrorInfo(this.getClass().getName(), e);
            LogHelper.logSystemError(logInfo);
            throw new DAOException(e.getMessage(),e);  
        } finally {
            
            closeAll(conn,ps,rs);       
        }
        
        
        return isCustomer;
    }
    
    private void closeAll(Connection conn, PreparedStatement ps, ResultSet rs) {
        // Closes in reverse order of opening; each close has its own try so a failure on one still
        // lets the others close, and close errors are caught here rather than replacing the
        // query's result or exception.
        if (null != rs) {
            try {
                rs.close();
            } catch (SQLException ex) {
                LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
                logInfo.setSystemErrorInfo(CredentialReminderDAO.class.getName(),ex);
            }
        }

        if (null != ps) {
            try {
                ps.close();
            } catch (SQLException ex) {
                LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
                logInfo.setSystemErrorInfo(CredentialReminderDAO.class.getName(),ex);
            }
        }

        if (null != conn) {
            try {
                conn.close();
            } catch (SQLException ex) {
                LogInfo logInfo = new LogInfo("SecurityQuestionDAO", null);
                logInfo.setSystemErrorInfo(CredentialReminderDAO.class.getName(),ex);
            }
        }
    }
}
