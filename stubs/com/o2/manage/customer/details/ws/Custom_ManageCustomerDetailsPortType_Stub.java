/*
 * Stand-in for the generated JAX-RPC client stub of the ManageCustomerDetails SOA service, which
 * cannot be had. Instead of calling the service it answers from the account data this class keeps
 * in memory per account number (filled by tests through putAccount/putFault): the card number and
 * bank account number of the account's payment mandate, or an SOAFaultType for an account it does
 * not know (ACCOUNT_NOT_FOUND) or for which a fault was put.
 */
package com.o2.manage.customer.details.ws;

import com.o2.manage.customer.details.ws.model.AccountDetailsType;
import com.o2.manage.customer.details.ws.model.CcAuthorityType;
import com.o2.manage.customer.details.ws.model.CustomerAccountDetailsType;
import com.o2.manage.customer.details.ws.model.DirectDebitType;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetails;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetailsResponse;
import com.o2.manage.customer.details.ws.model.PaymentMandateType;
import com.o2.manage.customer.details.ws.model.PaymentMethodType;
import com.o2.manage.customer.details.ws.model.ResponseType;
import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.manage.customer.details.ws.model.TypeYesOrNo;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetails;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetailsResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.webservice.core.rpc.StubImpl;

public class Custom_ManageCustomerDetailsPortType_Stub extends StubImpl implements Custom_ManageCustomerDetailsPortType
{
    /** SOA fault code raised for an account number the service does not know. */
    public static final String ACCOUNT_NOT_FOUND = "ACCOUNT_NOT_FOUND";

    /** Status code of a successful update. */
    public static final String STATUS_OK = "0";

    private static final int UNMASKED_DIGITS = 4;

    /** Accounts by account number. */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();

    /**
     * Records an account's payment mandate: its card number and its bank account number (either may
     * be null when the account has no such payment method).
     */
    public static void putAccount(String accountNumber, String cardNumber, String bankAccountNumber)
    {
        ACCOUNTS.put(accountNumber, new Account(cardNumber, bankAccountNumber, null));
    }

    /** Makes every call for this account raise an SOAFaultType with the given SOA fault code. */
    public static void putFault(String accountNumber, String soaFaultCode)
    {
        ACCOUNTS.put(accountNumber, new Account(null, null, soaFaultCode));
    }

    public GetCustomerAccountDetailsResponse getCustomerAccountDetails(GetCustomerAccountDetails request)
        throws SOAFaultType
    {
        Account account = account(request.getAccountNumber());
        boolean masked = request.getIsMaskingRequired() != TypeYesOrNo.N;

        PaymentMethodType paymentMethod = new PaymentMethodType();
        if (account.cardNumber != null) {
            paymentMethod.setCcAuthorityType(new CcAuthorityType(mask(account.cardNumber, masked)));
        }
        if (account.bankAccountNumber != null) {
            paymentMethod.setDirectDebit(new DirectDebitType(mask(account.bankAccountNumber, masked)));
        }
        PaymentMandateType mandate = new PaymentMandateType(paymentMethod);
        return new GetCustomerAccountDetailsResponse(
            new CustomerAccountDetailsType(new AccountDetailsType(mandate)));
    }

    public UpdateCustomerDetailsResponse updateCustomerDetails(UpdateCustomerDetails request)
        throws SOAFaultType
    {
        Account account = account(request.getAccountNumber());
        return new UpdateCustomerDetailsResponse(
            new ResponseType(STATUS_OK, "Customer details updated for account " + request.getAccountNumber()));
    }

    private static Account account(String accountNumber) throws SOAFaultType
    {
        Account account = accountNumber == null ? null : ACCOUNTS.get(accountNumber);
        if (account == null) {
            throw new SOAFaultType(ACCOUNT_NOT_FOUND, "Account not found: " + accountNumber);
        }
        if (account.soaFaultCode != null) {
            throw new SOAFaultType(account.soaFaultCode, "SOA fault for account " + accountNumber);
        }
        return account;
    }

    /** With masking, every character but the last four is replaced by '*'. */
    private static String mask(String number, boolean masked)
    {
        if (!masked || number.length() <= UNMASKED_DIGITS) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length() - UNMASKED_DIGITS; i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - UNMASKED_DIGITS)).toString();
    }

    private static final class Account
    {
        final String cardNumber;

        final String bankAccountNumber;

        final String soaFaultCode;

        Account(String cardNumber, String bankAccountNumber, String soaFaultCode)
        {
            this.cardNumber = cardNumber;
            this.bankAccountNumber = bankAccountNumber;
            this.soaFaultCode = soaFaultCode;
        }
    }
}
