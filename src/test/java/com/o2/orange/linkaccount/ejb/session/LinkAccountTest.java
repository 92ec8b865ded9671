/*
 * Runs LinkAccount.linkAccounts, which folds a secondary identity's links into a primary one, and
 * checks the outcome by re-reading both identities through IdentityManagement and by browsing the
 * companion-users queue. The first test checks a full move, including labels, passwords and the
 * customers published to the queue. The second adds a link that has no stored row and checks that
 * the whole move is undone.
 */
package com.o2.orange.linkaccount.ejb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.ejb.session.IdentityManagement;
import com.o2.identity.ejb.session.IdentityManagementHome;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import standin.mq.QueueBroker;

/** LinkAccount.linkAccounts through its remote home. */
public class LinkAccountTest {

    static CustomerVO customer() throws Exception {
        String n = ContainerSupport.uniqueDigits();
        CustomerVO vo = new CustomerVO();
        vo.setSecurityQuestion("Pet?");
        vo.setSecurityAnswer("Rex");
        return ContainerSupport.newCustomer(vo, "lnk" + n, "447" + n);
    }

    @Test
    public void linkAccountsMovesTheLinksRemovesTheSecondaryAndPublishesItsCustomers() throws Exception {
        IdentityManagement im = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
        CustomerVO a = customer(), b = customer(), c = customer();
        IdentityVO primary = im.createIdentity(a.getId() + "@o2.co.uk", "primPw", a, null, null);
        IdentityVO secondary = im.addAccountLink(im.createIdentity(b.getId() + "@o2.co.uk", "secPw", b, null, null), c, "Third");
        // The queue is cleared so that the checks below see only what linkAccounts publishes.
        QueueBroker.clear();

        ContainerSupport.home("LinkAccountRemoteHome", LinkAccountHome.class).create().linkAccounts(primary, secondary);

        IdentityVO after = im.getIdentityForUid(primary.getId());
        assertEquals(3, after.getLinkedAccounts().size());
        assertEquals("Third", after.getLinkForAccount(c).getLabel());
        // Both moved accounts take the primary identity's password.
        assertEquals("primPw", after.getLinkForAccount(b).getCustomer().getPassword());
        assertEquals("primPw", after.getLinkForAccount(c).getCustomer().getPassword());
        assertNull(im.getIdentityForUid(secondary.getId()));
        String published = QueueBroker.browse("QM_COMPANION", "COMPANION.USERS").toString();
        assertTrue(published, published.contains("id=\"" + b.getId() + "\"") && published.contains("id=\"" + c.getId() + "\""));
        // Only the moved customers are published, not the primary's own account.
        assertTrue(published, !published.contains("id=\"" + a.getId() + "\""));
    }

    @Test
    public void aMissingLinkRollsBackTheLinksAlreadyMoved() throws Exception {
        IdentityManagement im = ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
        CustomerVO a = customer(), b = customer();
        IdentityVO primary = im.createIdentity(a.getId() + "@o2.co.uk", "primPw", a, null, null);
        IdentityVO secondary = im.createIdentity(b.getId() + "@o2.co.uk", "secPw", b, null, null);
        // This link exists only on the local value object. Integer.MAX_VALUE serves as a link id
        // that has no stored row, which makes linkAccounts fail partway through.
        secondary.getLinkedAccounts().add(new IdentityLinkVO(Integer.MAX_VALUE, secondary.getId(), customer(), "gone"));

        try {
            ContainerSupport.home("LinkAccountRemoteHome", LinkAccountHome.class).create().linkAccounts(primary, secondary);
            fail("the second link does not exist");
        } catch (ManageIdentityException expected) {
        }
        // The primary still has a single link and the secondary keeps its own link, so nothing
        // moved before the failure stays moved.
        assertEquals(1, im.getIdentityForUid(primary.getId()).getLinkedAccounts().size());
        IdentityVO kept = im.getIdentityForUid(secondary.getId());
        assertNotNull(kept);
        assertNotNull(kept.getLinkForAccount(b));
    }
}
