/*
 * Exercises the identity session bean end to end through its remote home. Each test builds fresh
 * customers through ContainerSupport, creates identities, and then checks the result in three
 * places: the returned value objects, the USER_IDENTITY table read directly over JDBC, and the
 * recorders of outbound traffic (IdentityRestServer, RegDServer, RegDXmlRpcServer and
 * QueueBroker). Before a call, tests either note the recorder's current size or clear the queue,
 * so only messages caused by that call are inspected. The REST identity appears asynchronously, so
 * any test that reads it waits through awaitRest first.
 */
package com.o2.identity.ejb.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import com.o2.ContainerSupport;
import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.identity.AccountNotLinkedException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.HexUtils;

import standin.IdentityRestServer;
import standin.RegDServer;
import standin.RegDXmlRpcServer;
import standin.mq.QueueBroker;

/** The identity jobs through IdentityManagement's homes, as callers call them. */
public class IdentityManagementTest {

    /**
     * Builds a customer with a fixed name and security question and answer. One string from
     * ContainerSupport.uniqueDigits supplies the suffix of both the login id and the MSISDN passed
     * to newCustomer.
     */
    static CustomerVO customer() throws Exception {
        String n = ContainerSupport.uniqueDigits();
        CustomerVO vo = new CustomerVO();
        vo.setForename("Ada");
        vo.setLastname("Lovelace");
        vo.setSecurityQuestion("Pet?");
        vo.setSecurityAnswer("Rex");
        return ContainerSupport.newCustomer(vo, "idm" + n, "447" + n);
    }

    /**
     * Creates a new remote session bean on each call by looking up the home under its JNDI name
     * and calling create on it.
     */
    static IdentityManagement bean() throws Exception {
        return ContainerSupport.home("IdentityManagementRemoteHome", IdentityManagementHome.class).create();
    }

    /**
     * Reads the password column straight from the database, bypassing the bean, so a test can see
     * the stored encrypted form. It returns null when no row has that identity id.
     */
    static String storedPassword(String identityId) throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("jdbc.o2DB");
        try (Connection c = ds.getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT PASSWORD FROM USER_IDENTITY WHERE IDENTITY_ID = ?")) {
            ps.setString(1, identityId);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The REST identity is created asynchronously by IdentityObserver. */
    static IdentityRestServer.Identity awaitRest(String uid) throws Exception {
        // Polls up to 50 times at 100 ms intervals, about 5 seconds in all. It then returns
        // whatever is present, which is null if the identity never appeared.
        for (int i = 0; i < 50 && IdentityRestServer.getIdentity(uid) == null; i++) {
            Thread.sleep(100);
        }
        return IdentityRestServer.getIdentity(uid);
    }

    @Test
    public void createIdentityStoresEncryptedPasswordAndCreatesTheRestIdentity() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        // The label is passed as null, and the assertion on the link below shows that the bean
        // then uses the account id as the label.
        IdentityVO id = im.createIdentity(a.getId() + "@o2.co.uk", "pw12345", a, null, null);

        assertEquals(a.getId() + "@o2.co.uk", id.getUsername());
        // The returned value object carries the plaintext password, while the table holds the
        // encrypted form checked just below.
        assertEquals("pw12345", id.getPassword());
        assertEquals(a.getId(), id.getPrimary().getId());
        IdentityLinkVO link = (IdentityLinkVO) id.getLinkedAccounts().iterator().next();
        assertEquals("label defaults to the account id", a.getId(), link.getLabel());
        // The stored value must be an uppercase hex string, and converting it back to bytes and
        // decrypting it must yield the plaintext, so both the encoding and the cipher are checked
        // as a round trip.
        String hex = storedPassword(id.getId());
        assertEquals(hex.toUpperCase(), hex);
        assertEquals("pw12345", EncryptionHelper.decryptValue(HexUtils.convert(hex)));
        // the REST create sends the primary account's password
        assertEquals(a.getPassword(), awaitRest(id.getId()).getPassword());

        // the internal create keeps the given label and publishes the customer
        CustomerVO c = customer();
        // The queue is emptied so that the check below sees only what createIdentityInternal
        // publishes.
        QueueBroker.clear();
        IdentityVO internal = im.createIdentityInternal(c.getId() + "@o2.co.uk", "pw2", c, "Mine", null);
        assertEquals("Mine", internal.getLinkForAccount(c).getLabel());
        // The published customer is found by searching the browsed queue contents for its id
        // attribute.
        assertTrue(QueueBroker.browse("QM_COMPANION", "COMPANION.USERS").toString().contains("id=\"" + c.getId() + "\""));
    }

    @Test
    public void readsFindTheIdentityByUsernameUidPortalAndPassword() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO other = customer();
        String username = a.getId() + "@o2.co.uk";
        IdentityVO id = im.createIdentity(username, "readPw1", a, null, null);

        assertEquals(id.getId(), im.getIdentityForUsername(username).getId());
        // An unknown username comes back as null rather than as an exception.
        assertNull(im.getIdentityForUsername("nosuch" + a.getId()));
        assertEquals(username, im.getIdentityForUid(id.getId()).getUsername());
        assertEquals(id.getId(), im.getIdentityForPortal(a).getId());
        // A customer who belongs to no identity gives null from the portal lookup.
        assertNull(im.getIdentityForPortal(other));
        assertEquals(id.getId(), im.getIdentityForUsernameAndPassword(username, "readPw1").getId());
        // A wrong password yields null here, and an empty list from the MSISDN lookup below,
        // rather than an error.
        assertNull(im.getIdentityForUsernameAndPassword(username, "readPw2"));
        assertEquals(1, im.getIdentityListForMsisdnAndPassword(a.getMsisdn(), "readPw1").size());
        assertEquals(0, im.getIdentityListForMsisdnAndPassword(a.getMsisdn(), "wrong").size());
        assertTrue(im.isAccountLinked(id, a));
        assertFalse(im.isAccountLinked(id, other));
        // getAccountLinked searches the given link collection by MSISDN and returns the matching
        // customer, or null if there is none.
        assertEquals(a.getId(), im.getAccountLinked(id.getLinkedAccounts(), a.getMsisdn()).getId());
        assertNull(im.getAccountLinked(id.getLinkedAccounts(), other.getMsisdn()));
    }

    @Test
    public void addAccountLinkLinksTheAccountAndTellsRegD() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO b = customer();
        IdentityVO id = im.createIdentity(a.getId() + "@o2.co.uk", "linkPw1", a, null, null);
        // Records the size of RegDServer's message log, so that only messages produced by this
        // link are examined.
        int before = RegDServer.getMessages().size();

        IdentityVO linked = im.addAccountLink(id, b, "Work");

        assertEquals(2, linked.getLinkedAccounts().size());
        assertEquals("Work", linked.getLinkForAccount(b).getLabel());
        List<Map<String, String>> sent = RegDServer.getMessages();
        sent = sent.subList(before, sent.size());
        boolean linkSent = false, passwordSent = false;
        // A link message is recognised by its service field together with the linked account's id,
        // and the password update by its program name together with the username.
        for (Map<String, String> m : sent) {
            linkSent |= "identitymanagement".equals(m.get("service")) && b.getId().equals(m.get("linkedportalaccount"));
            // sent on a second connection: RegD closes the first after the link message
            passwordSent |= "RegDMessageUpdatePassword".equals(m.get("program")) && b.getId().equals(m.get("username"));
        }
        // Passing the sent messages as the failure text shows what actually arrived when the
        // expected message is missing.
        assertTrue(sent.toString(), linkSent);
        assertTrue(sent.toString(), passwordSent);
        // an account already linked is not linked twice
        assertEquals(2, im.addAccountLink(linked, b, "Again").getLinkedAccounts().size());
    }

    @Test
    public void mergeMovesTheSecondIdentitysAccountsAndRemovesIt() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO c = customer();
        IdentityVO first = im.createIdentity(a.getId() + "@o2.co.uk", "firstPw", a, null, null);
        IdentityVO second = im.createIdentity(c.getId() + "@o2.co.uk", "secondPw", c, "Theirs", null);

        IdentityVO merged = im.mergeIdentity(first, second);

        assertEquals(2, merged.getLinkedAccounts().size());
        assertEquals("Theirs", merged.getLinkForAccount(c).getLabel());
        // The moved account's customer now carries the surviving identity's password, not the one
        // the second identity was created with.
        assertEquals("firstPw", merged.getLinkForAccount(c).getCustomer().getPassword());
        assertNull(im.getIdentityForUid(second.getId()));
    }

    @Test
    public void setPrimaryAccountTellsRegDButTheInternalOneDoesNot() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO b = customer();
        IdentityVO id = im.addAccountLink(im.createIdentity(a.getId() + "@o2.co.uk", "primPw1", a, null, null), b, "B");
        // Records the number of XML-RPC requests so far, which lets the test prove that exactly
        // one request follows each public call.
        int before = RegDXmlRpcServer.getRequests().size();

        IdentityVO switched = im.setPrimaryAccount(id, b);
        assertEquals(b.getId(), switched.getPrimary().getId());
        List<Map<String, Object>> sent = RegDXmlRpcServer.getRequests();
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(before + 1, sent.size());
        assertEquals(b.getId(), last.get("defaultusername"));
        // The id in the request is compared as text through String.valueOf, so the check holds
        // whatever type the request stores it as.
        assertEquals(id.getId(), String.valueOf(last.get("id")));

        // The count is still before + 1 after this call, so setPrimaryAccountInternal switches the
        // primary account without sending a request.
        assertEquals(a.getId(), im.setPrimaryAccountInternal(switched, a).getPrimary().getId());
        assertEquals(before + 1, RegDXmlRpcServer.getRequests().size());
        // an account that is not linked does not become primary
        assertEquals(a.getId(), im.setPrimaryAccount(im.getIdentityForUid(id.getId()), customer()).getPrimary().getId());
    }

    @Test
    public void labelsAreSetOnLinksAndRefusedForUnlinkedAccounts() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO b = customer();
        IdentityVO id = im.addAccountLink(im.createIdentity(a.getId() + "@o2.co.uk", "lblPw1", a, null, null), b, "B");
        IdentityLinkVO link = id.getLinkForAccount(b);

        // setAccountLabel has two forms, one taking the link and one taking the identity and
        // account, and both return the updated link.
        assertEquals("Office", im.setAccountLabel(link, "Office").getLabel());
        assertEquals("Home", im.setAccountLabel(id, a, "Home").getLabel());
        // The label is changed on the local copy of the link and then persisted by
        // updateIdentityLink. The fresh read below confirms that the labels reached storage for
        // both accounts.
        link.setLabel("Desk");
        assertEquals("Desk", im.updateIdentityLink(link).getLabel());
        IdentityVO read = im.getIdentityForUid(id.getId());
        assertEquals("Desk", read.getLinkForAccount(b).getLabel());
        assertEquals("Home", read.getLinkForAccount(a).getLabel());
        // Labelling an account that is not linked must throw AccountNotLinkedException.
        try {
            im.setAccountLabel(read, customer(), "x");
            fail("an unlinked account has no label");
        } catch (AccountNotLinkedException expected) {
        }
    }

    @Test
    public void updateIdentitySendsThePasswordToRestOrResetsIt() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        IdentityVO id = im.createIdentity(a.getId() + "@o2.co.uk", "updPw1", a, null, null);
        // The test waits for the REST identity before any update, because the password assertions
        // below read it.
        assertNotNull(awaitRest(id.getId()));

        id.setPassword("updPw2");
        assertEquals("updPw2", im.updateIdentity(id).getPassword());
        id.setPassword("updPw3");
        // The two-argument form with an empty map behaves like the plain update: REST receives the
        // new password and its reset count stays at zero.
        assertEquals("updPw3", im.updateIdentity(id, new HashMap()).getPassword());
        assertEquals("updPw3", IdentityRestServer.getIdentity(id.getId()).getPassword());
        assertEquals(0, IdentityRestServer.getIdentity(id.getId()).getPasswordResets());

        // a reset asked for in the Map; a remote caller's copy holds its own Boolean, not Boolean.TRUE
        Map reset = new HashMap();
        reset.put("immediatePasswordChangeProperty", new Boolean(true));
        id.setPassword("updPw4");
        assertEquals("updPw4", im.updateIdentity(id, reset).getPassword());
        assertEquals("updPw4", IdentityRestServer.getIdentity(id.getId()).getPassword());
        // The reset flag raises the REST side's reset counter from 0 to 1, and the password still
        // reaches both REST and the database.
        assertEquals(1, IdentityRestServer.getIdentity(id.getId()).getPasswordResets());
        assertEquals("updPw4", EncryptionHelper.decryptValue(HexUtils.convert(storedPassword(id.getId()))));
    }

    @Test
    public void updateIdentityInternalSynchronisesLinkedAccountsAndSavesNewLinks() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO b = customer();
        CustomerVO d = customer();
        IdentityVO id = im.addAccountLink(im.createIdentity(a.getId() + "@o2.co.uk", "syncPw1", a, null, null), b, "B");

        // The password and the security question and answer are changed only on the primary
        // account, yet the linked account b shows them afterwards, so updateIdentityInternal
        // copies them across the links.
        id.setPassword("syncPw2");
        id.getPrimary().setSecurityQuestion("Street?");
        id.getPrimary().setSecurityAnswer("Oak");
        IdentityVO saved = im.updateIdentityInternal(id);
        CustomerVO linked = saved.getLinkForAccount(b).getCustomer();
        assertEquals("syncPw2", linked.getPassword());
        assertEquals("Street?", linked.getSecurityQuestion());
        assertEquals("Oak", linked.getSecurityAnswer());

        // a link added to the VO is written and then found under its new id
        saved.addLinkedAccount(new IdentityLinkVO(saved.getId(), d, "Spare"));
        // Before saving, the new link exists only in the value object. After saving, the identity
        // holds three links and the new one keeps its label.
        IdentityVO withD = im.updateIdentityInternal(saved);
        assertEquals(3, withD.getLinkedAccounts().size());
        assertEquals("Spare", withD.getLinkForAccount(d).getLabel());
    }

    @Test
    public void usernameChangesReachRestAndTheDatabase() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        IdentityVO id = im.createIdentity(a.getId() + "@o2.co.uk", "userPw1", a, null, null);
        assertNotNull(awaitRest(id.getId()));

        id.setUsername("new" + a.getId() + "@o2.co.uk");
        // The second argument is the old username. Afterwards the old name no longer resolves, and
        // REST reports the new name as its preferred username.
        assertEquals("new" + a.getId() + "@o2.co.uk", im.updateIdentityUsername(id, a.getId() + "@o2.co.uk").getUsername());
        assertNull(im.getIdentityForUsername(a.getId() + "@o2.co.uk"));
        assertEquals("new" + a.getId() + "@o2.co.uk", IdentityRestServer.getIdentity(id.getId()).getPreferredUsername());

        // updateUsername changes the remote identity only
        id.setOldUsername(id.getUsername());
        id.setUsername("newer" + a.getId() + "@o2.co.uk");
        im.updateUsername(id);
        assertEquals("newer" + a.getId() + "@o2.co.uk", IdentityRestServer.getIdentity(id.getId()).getPreferredUsername());
        // The database still resolves the previous name, which shows that updateUsername leaves
        // local storage untouched.
        assertEquals(id.getId(), im.getIdentityForUsername("new" + a.getId() + "@o2.co.uk").getId());
    }

    @Test
    public void removeAccountKeepsTheMasterAccountAndRemoveIdentityDeletesIt() throws Exception {
        IdentityManagement im = bean();
        CustomerVO a = customer();
        CustomerVO b = customer();
        CustomerVO d = customer();
        IdentityVO id = im.createIdentity(a.getId() + "@o2.co.uk", "remPw1", a, null, null);
        id = im.addAccountLink(im.addAccountLink(id, b, "B"), d, "D");
        assertEquals(3, id.getLinkedAccounts().size());

        // removeAccount accepts either a link, as here, or a customer, as in the next call.
        id = im.removeAccount(id, id.getLinkForAccount(b));
        assertEquals(2, id.getLinkedAccounts().size());
        id = im.removeAccount(id, d);
        assertEquals(1, id.getLinkedAccounts().size());
        assertEquals("the master account stays", 1, im.removeAccount(id, a).getLinkedAccounts().size());

        // removeIdentity deletes the identity itself, after which the lookup by uid returns null.
        im.removeIdentity(id);
        assertNull(im.getIdentityForUid(id.getId()));
    }
}
