/*
 * Drives PortalAccountClassifier through its remote home on the container that ContainerSupport
 * boots. A test starts from a new customer with no rows, adds MSISDN, role and identity rows one
 * at a time, and checks classify and singleClassification after each step. Every customer gets
 * fresh unique digits, so rows made by other tests never affect these results.
 */
package com.o2.classifier.ejb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.orange.exception.FacadeException;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.phase2.ejb.entity.CustomerRoleLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

/** PortalAccountClassifier.classify and singleClassification from the customer's rows. */
public class PortalAccountClassifierTest {

    /**
     * The id is "cls" plus nine digits, and the MSISDN is "447" plus the same nine digits, which
     * gives a twelve-digit international number.
     */
    static CustomerVO customer() throws Exception {
        String n = ContainerSupport.uniqueDigits();
        return ContainerSupport.newCustomer(new CustomerVO(), "cls" + n, "447" + n);
    }

    static PortalAccountClassifier bean() throws Exception {
        return ContainerSupport.home("PortalAccountClassifierRemoteHome", PortalAccountClassifierHome.class).create();
    }

    @Test
    public void classifyReadsTheCustomersMsisdnRoleAndIdentityRows() throws Exception {
        PortalAccountClassifier pc = bean();
        CustomerVO c = customer();
        // A customer with no MSISDN, role or identity rows classifies as the empty set, and its
        // single classification is null.
        assertEquals(new HashSet(), pc.classify(c));
        assertNull(pc.singleClassification(c));

        // Adding one MSISDN row with these flags, keyed by the customer's number, makes classify
        // answer PREPAY alone.
        ContainerSupport.home("MsisdnLocalHome", MsisdnLocalHome.class).create(new MsisdnVO(null, c.getCustomerNumber(),
                c.getMsisdn(), "A", "A", "P", null, null, null, null, null, null, null, null, null, null, null));
        assertEquals(new HashSet(Arrays.asList("PREPAY")), pc.classify(c));

        RoleVO role = new RoleVO();
        role.setCustomerNum(c.getCustomerNumber());
        // The role links the customer, with type "C", to a second newly created customer as the
        // company. After that the set holds POSTPAY only, and PREPAY is no longer reported.
        role.setCompanyCustomerNum(customer().getCustomerNumber());
        role.setRoleType("C");
        ContainerSupport.home("CustomerRoleLocalHome", CustomerRoleLocalHome.class).create(role);
        assertEquals(new HashSet(Arrays.asList("POSTPAY")), pc.classify(c));

        // The identity under the customer's id in o2.co.uk, together with broadband account type
        // 1, adds BROADBAND, BB_PRIMARY and LINKED_ACCOUNT. The single classification stays
        // POSTPAY, so POSTPAY ranks ahead of these three by default.
        ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create()
                .createIdentity(c.getId() + "@o2.co.uk", "pw", c, null, null);
        BroadbandAccountVO bb = new BroadbandAccountVO();
        bb.setAccountTypeId(1);
        c.setBroadbandAccount(bb);
        assertEquals(new HashSet(Arrays.asList("POSTPAY", "BROADBAND", "BB_PRIMARY", "LINKED_ACCOUNT")), pc.classify(c));
        assertEquals("POSTPAY", pc.singleClassification(c));
    }

    @Test
    public void singleClassificationKeepsOnlyMappedClassificationsAndMapsThem() throws Exception {
        PortalAccountClassifier pc = bean();
        CustomerVO c = customer();
        ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create()
                .createIdentity(c.getId() + "@o2.co.uk", "pw", c, null, null);
        BroadbandAccountVO bb = new BroadbandAccountVO();
        // Here the set holds no POSTPAY, and broadband type 2 leads to BB_SECONDARY rather than
        // BB_PRIMARY. BROADBAND is therefore the default single classification.
        bb.setAccountTypeId(2);
        c.setBroadbandAccount(bb);
        assertEquals("BROADBAND", pc.singleClassification(c));

        // With a names map given, only classifications that have an entry can be chosen, and the
        // answer is the mapped name.
        Map names = new HashMap();
        names.put("LINKED_ACCOUNT", "linked");
        names.put("BB_SECONDARY", "bb2");
        // BROADBAND (2) is not mapped, so LINKED_ACCOUNT (8) beats BB_SECONDARY (10)
        assertEquals("linked", pc.singleClassification(c, null, names));
        // A lower priority value wins: LINKED_ACCOUNT at 8 beats BB_SECONDARY at 10, but giving
        // BB_SECONDARY 0 puts it first.
        Map priority = new HashMap();
        priority.put("BB_SECONDARY", Integer.valueOf(0));
        assertEquals("bb2", pc.singleClassification(c, priority, names));
    }

    @Test
    public void aCustomerWithoutNumberIsRefused() throws Exception {
        // This customer is never stored, so it has no customer number, and classify must refuse it
        // with a FacadeException.
        CustomerVO c = new CustomerVO();
        c.setId("cls-none");
        c.setDomain("o2.co.uk");
        try {
            bean().classify(c);
            fail("no customer number");
        } catch (FacadeException expected) {
        }
    }
}
