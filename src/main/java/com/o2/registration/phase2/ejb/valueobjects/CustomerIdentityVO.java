package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

/**
 * Pairs a customer with identity flags. It is Serializable, like most value objects here, as
 * remote interfaces return it. Both flags start false.
 */
public class CustomerIdentityVO implements Serializable {

    static final long serialVersionUID = 1L;

    private CustomerVO customer; // full details
    private String anrUsername;
    private boolean emailValidated;
    private boolean primaryAccount;

    /**
     * The customer is stored as given, and null is not rejected.
     */
    public CustomerIdentityVO(CustomerVO customer){
        this.customer = customer;
    }

    public CustomerVO getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVO theCustomer) {
        customer = theCustomer;
    }

    public String getAnrUsername() {
        return anrUsername;
    }

    public void setAnrUsername(String anrUsername) {
        this.anrUsername = anrUsername;
    }

    public boolean isEmailValidated() {
        return emailValidated;
    }

    public void setEmailValidated(boolean emailValidated) {
        this.emailValidated = emailValidated;
    }

    public boolean isPrimaryAccount() {
        return primaryAccount;
    }

    public void setPrimaryAccount(boolean primaryAccount) {
        this.primaryAccount = primaryAccount;
    }

}
