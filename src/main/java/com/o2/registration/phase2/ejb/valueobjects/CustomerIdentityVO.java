package com.o2.registration.phase2.ejb.valueobjects;

/**
 * Pairs a customer with identity flags. It is not Serializable, unlike most value objects here.
 * Both flags start false.
 */
public class CustomerIdentityVO {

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
