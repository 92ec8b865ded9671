/*
 * Checks that the ODS bean returns the customer type and owning division of the most recently
 * recorded owner of an MSISDN. Customers are created through CustomerRemoteHome. Owner rows are
 * inserted straight into ODS_MSISDN_OWNER over JDBC, each with its own change timestamp.
 */
package com.o2.registration.phase2.ejb.session;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.OdsVO;
import com.o2.registration.phase2.exception.OdsNotFoundException;

/**
 * ODS look-up through OdsRemoteHome. The ownership rows (ODS_MSISDN_OWNER, filled by another
 * system) are written here with JDBC; the customers are made through CustomerRemoteHome.
 */
public class OdsTest {

    private static synchronized String unique() {
        return ContainerSupport.uniqueDigits();
    }

    private static void customer(String id, String type, String division) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId(id);
        c.setDomain("o2.co.uk");
        c.setPassword("pass1234");
        c.setCustomerType(type);
        // The division is stored as attribute3 and is read back by getOds as the owning business
        // division.
        c.setAttribute3(division);
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c);
    }

    /**
     * The domain is fixed in the SQL, and changed must be in Timestamp.valueOf form, yyyy-mm-dd
     * hh:mm:ss. Try-with-resources closes the statement and connection.
     */
    private static void owner(String msisdn, String id, String changed) throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(
                "insert into ODS_MSISDN_OWNER (MSISDN, REG_DOMAIN, REG_ID, CHANGE_TSTMP) values (?, 'o2.co.uk', ?, ?)")) {
            ps.setString(1, msisdn);
            ps.setString(2, id);
            ps.setTimestamp(3, Timestamp.valueOf(changed));
            ps.executeUpdate();
        }
    }

    @Test
    public void newestOwnerOfTheNumberIsReturned() throws Exception {
        String u = unique();
        // Rows store "4477" plus these digits, and the look-ups below use national forms built
        // from the same digits.
        String digits = u.substring(1);
        customer("ods.old" + u, "consumer", "CONSUMER_DIV");
        customer("ods.new" + u, "business", "SME_DIV");
        owner("4477" + digits, "ods.old" + u, "2020-01-01 10:00:00");
        // This row has the later CHANGE_TSTMP, so its customer is the one getOds is expected to
        // return.
        owner("4477" + digits, "ods.new" + u, "2023-06-01 10:00:00");
        Ods ods = ContainerSupport.home("OdsRemoteHome", OdsHome.class).create();

        OdsVO vo = ods.getOds("077" + digits); // national form, stored international
        assertEquals("business", vo.getCustomerType());
        assertEquals("SME_DIV", vo.getOwningBusinessDivision());
        try {
            // "076" plus the digits has no owner row. The exception message ends with the "4476"
            // form, showing the number was converted before the look-up.
            ods.getOds("076" + digits);
            fail("no owner is recorded for this number");
        } catch (OdsNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("4476" + digits));
        }
    }
}
