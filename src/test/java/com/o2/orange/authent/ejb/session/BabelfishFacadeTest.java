/*
 * Checks that verifyUser returns BabelfishServer's codes for a correct password, a wrong password
 * and an unknown user.
 */
package com.o2.orange.authent.ejb.session;

import static org.junit.Assert.*;

import org.junit.Test;

import com.o2.ContainerSupport;

import standin.BabelfishServer;

/**
 * Credential check through BabelfishFacadeRemoteHome against the Babelfish XML-RPC stand-in.
 */
public class BabelfishFacadeTest {

    @Test
    public void answersTheServicesAuthenticationCode() throws Exception {
        // nanoTime gives each run a fresh address, so the user added here is new to the server.
        String email = "bf" + System.nanoTime() + "@example.com";
        BabelfishServer.addUser(email, "secret1");
        BabelfishFacade facade = ContainerSupport.home("BabelfishFacadeRemoteHome", BabelfishFacadeHome.class).create();
        // The upper-cased address still authenticates, so the lookup ignores case.
        assertEquals(BabelfishServer.AUTHENTICATED, facade.verifyUser(email.toUpperCase(), "secret1"));
        assertEquals(BabelfishServer.WRONG_PASSWORD, facade.verifyUser(email, "secret2"));
        assertEquals(BabelfishServer.UNKNOWN_USER, facade.verifyUser("x" + email, "secret1"));
    }
}
