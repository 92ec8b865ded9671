/*
 * Holds the features of one account type as plain Serializable bean state. The state is a numeric
 * type code and a description, a free web-text amount, and storage and attachment quotas, each
 * split into a number and a separate unit string. It also has flags for webmail, POP3,
 * email-to-mobile, contacts backup, calendar and contacts. No method checks or converts a value:
 * each setter stores its argument as given and each getter returns the stored field.
 */
package com.o2.registration.broadband.vo;

import java.io.Serializable;

public class BroadbandAccountTypeVO implements Serializable {
    /**
     * Fixed serialization version id; changing it makes instances serialized under the old id fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int accountType;
    private String description;
    private int freeWebTextAmount;
    /**
     * The quota number carries no unit of its own and must be read together with storageQuotaUnit,
     * because the same number means a different size under a different unit string.
     */
    private int storageQuotaAmount;
    private String storageQuotaUnit;
    private boolean webmail;
    private boolean pop3Access;
    /**
     * Paired with attachmentQuotaUnit in the same way as the storage quota number and unit above.
     */
    private int attachmentQuotaAmount;
    private String attachmentQuotaUnit;
    private boolean emailToMobile;
    private boolean contactsBackup;
    private boolean calendar;
    private boolean contacts;

    public BroadbandAccountTypeVO()
    {
      super();
    }

    public int getAccountType() {
        return this.accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFreeWebTextAmount() {
        return this.freeWebTextAmount;
    }

    public void setFreeWebTextAmount(int freeWebTextAmount) {
        this.freeWebTextAmount = freeWebTextAmount;
    }

    public int getStorageQuotaAmount() {
        return this.storageQuotaAmount;
    }

    public void setStorageQuotaAmount(int storageQuotaAmount) {
        this.storageQuotaAmount = storageQuotaAmount;
    }

    public String getStorageQuotaUnit() {
        return this.storageQuotaUnit;
    }

    public void setStorageQuotaUnit(String storageQuotaUnit) {
        this.storageQuotaUnit = storageQuotaUnit;
    }

    /**
     * The boolean getters use the get prefix rather than is; JavaBeans introspection accepts both
     * forms for boolean properties, so tools that bind by property name still find webmail and the
     * other flags.
     */
    public boolean getWebmail() {
        return this.webmail;
    }

    public void setWebmail(boolean webmail) {
        this.webmail = webmail;
    }

    public boolean getPop3Access() {
        return this.pop3Access;
    }

    public void setPop3Access(boolean pop3Access) {
        this.pop3Access = pop3Access;
    }

    public int getAttachmentQuotaAmount() {
        return this.attachmentQuotaAmount;
    }

    public void setAttachmentQuotaAmount(int attachmentQuotaAmount) {
        this.attachmentQuotaAmount = attachmentQuotaAmount;
    }

    public String getAttachmentQuotaUnit() {
        return this.attachmentQuotaUnit;
    }

    public void setAttachmentQuotaUnit(String attachmentQuotaUnit) {
        this.attachmentQuotaUnit = attachmentQuotaUnit;
    }

    public boolean getEmailToMobile() {
        return this.emailToMobile;
    }

    public void setEmailToMobile(boolean emailToMobile) {
        this.emailToMobile = emailToMobile;
    }

    public boolean getContactsBackup() {
        return this.contactsBackup;
    }

    public void setContactsBackup(boolean contactsBackup) {
        this.contactsBackup = contactsBackup;
    }

    public boolean getCalendar() {
        return this.calendar;
    }

    public void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    public boolean getContacts() {
        return this.contacts;
    }

    public void setContacts(boolean contacts) {
        this.contacts = contacts;
    }
}
