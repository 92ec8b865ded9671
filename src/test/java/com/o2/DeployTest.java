package com.o2;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.o2.registration.master.RegistrationHome;

public class DeployTest {
    @Test
    public void registrationHomeIsServed() throws Exception {
        assertNotNull(ContainerSupport.home("RegistrationRemoteHome", RegistrationHome.class).create());
    }
}
