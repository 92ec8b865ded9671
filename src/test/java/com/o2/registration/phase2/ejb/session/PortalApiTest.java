/*
 * Checks the portal-preference session bean end to end. Two customers are created through the
 * customer entity home, each with a portal preference in attribute4 and a sector in attribute5,
 * and only one has its phone given a SPID and a prepay tariff. The test expects the bean to read
 * those attributes back as preference and sector, to let the prepay customer register for web
 * top-up, and to refuse a lookup in a domain the customer was not created in.
 */
package com.o2.registration.phase2.ejb.session;

import static org.junit.Assert.*;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.registration.phase2.ejb.entity.CustomerHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.exception.PortalApiNotFoundException;

import standin.wmqi.PhoneSpidService;

/**
 * Portal preferences through PortalApiRemoteHome: the customer's portal preference and
 * sector, and whether it can register for web top-up (SPID stand-in for the phone's tariff).
 */
public class PortalApiTest {

    private static synchronized String unique() {
        return ContainerSupport.uniqueDigits();
    }

    /**
     * Creates a customer with a unique "pa" id in the o2.co.uk domain. It returns that id, which
     * the bean looks up together with a domain.
     */
    private static String customer(String msisdn, String portalPref, String sector) throws Exception {
        CustomerVO c = new CustomerVO();
        c.setId("pa" + unique());
        c.setDomain("o2.co.uk");
        c.setPassword("pass1234");
        c.setMsisdn(msisdn);
        c.setAttribute4(portalPref);
        c.setAttribute5(sector);
        ContainerSupport.home("CustomerRemoteHome", CustomerHome.class).create(c);
        return c.getId();
    }

    @Test
    public void preferencesAndWebTopUpEligibility() throws Exception {
        String u = unique();
        // Both MSISDNs share one unique suffix and differ only by their 4478 or 4479 prefix, so a
        // single unique() call gives two distinct numbers.
        String prepayMsisdn = "4478" + u.substring(1);
        String postpayMsisdn = "4479" + u.substring(1);
        // Only the prepay number is given a SPID and tariff; the postpay number is left unset.
        PhoneSpidService.setPhone(prepayMsisdn, "SP01", "prepay");
        String ann = customer(prepayMsisdn, "MOBILE_PORTAL", "CONSUMER");
        String bob = customer(postpayMsisdn, "WEB_PORTAL", "BUSINESS");
        PortalApi api = ContainerSupport.home("PortalApiRemoteHome", PortalApiHome.class).create();

        PortalApiVO vo = api.getPortalApi(bob, "o2.co.uk");
        assertEquals("WEB_PORTAL", vo.getPortalPref());
        assertEquals("BUSINESS", vo.getSector());
        assertEquals("Y", api.getWTUPortalApi(ann, "o2.co.uk").getCanRegforWTU());
        // Ann exists only in o2.co.uk, so looking her up in another domain must raise
        // PortalApiNotFoundException, and its message must name her id.
        try {
            api.getPortalApi(ann, "other.example");
            fail("the customer is in another domain");
        } catch (PortalApiNotFoundException e) {
            assertTrue(e.getMessage().contains(ann));
        }
    }
}
