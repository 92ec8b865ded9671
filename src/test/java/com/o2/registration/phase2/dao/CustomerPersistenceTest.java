package com.o2.registration.phase2.dao;

import static org.junit.Assert.assertEquals;

import java.util.Collection;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

/** A customer the CMP entity writes is the row the raw SQL of CustomerDAO reads. */
public class CustomerPersistenceTest {

    @Test
    public void customerCreatedThroughTheEntityIsFoundByTheDao() throws Exception {
        CustomerLocalHome home = ContainerSupport.home("CustomerLocalHome", CustomerLocalHome.class);
        String id = "persist" + System.nanoTime();
        CustomerVO vo = new CustomerVO();
        vo.setId(id);
        vo.setDomain("o2.co.uk");
        vo.setForename("Ada");
        vo.setLastname("Lovelace");
        vo.setPassword("secret1");
        vo.setMsisdn("447700900321");
        CustomerLocal created = home.create(vo);

        Collection found = CustomerDAO.searchByUsername(id);
        assertEquals(1, found.size());
        CustomerVO row = (CustomerVO) found.iterator().next();
        assertEquals(created.getPrimaryKey(), row.getCustomerNumber());
        assertEquals("Lovelace", row.getLastname());
    }
}
