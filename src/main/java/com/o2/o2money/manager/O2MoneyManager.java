/*
 * Thin entry point that builds a fresh O2MoneyDAO on every call and returns its customer check.
 */
package com.o2.o2money.manager;

import com.o2.o2money.dao.O2MoneyDAO;
import com.o2.orange.exception.DAOException;

public class O2MoneyManager {
        
    public boolean isO2MoneyCustomer(long custNum) throws DAOException{
        O2MoneyDAO o2moneydao = new O2MoneyDAO();
        
        return o2moneydao.isO2MoneyCustomer(custNum);
    }
}
