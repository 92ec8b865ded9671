/*
 * Converts between bare usernames and the e-mail form ending in "@" plus the configured domain,
 * and checks how an identity relates to customer accounts. ownsUsername strips that suffix before
 * matching linked customer ids, and isLinkedAccount reuses it, while isDefaultAccount compares
 * both id and domain with the identity's primary account.
 */
package com.o2.orange.util;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.util.EmailHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public final class IdentityUtils extends AccountUtils {

    public static final String O2_IDENTITY_SUFFIX = "@" + DOMAIN;

    private IdentityUtils() {
        super();
    }

    public static String getUsernameAsEmail(IdentityVO identity) {
        return getUsernameAsEmail(identity.getUsername());
    }

    public static String getUsernameAsEmail(String username) {
        // Only names that are not already valid e-mail addresses get the suffix, so an address is
        // never suffixed twice.
        if (!EmailHelper.isValidEmailAddress(username)) {
            return username + O2_IDENTITY_SUFFIX;
        } else {
            return username;
        }
    }

    public static String getUsernameFromEmail(String email) {
        // chomp removes the suffix only when it ends the string, matching case exactly; any other
        // input, including foreign addresses, is returned unchanged.
        return org.apache.commons.lang.StringUtils.chomp(email, O2_IDENTITY_SUFFIX);
    }

    public static boolean isO2FriendlyUsername(String username) {
        // Unlike the chomp in getUsernameFromEmail, this match ignores case.
        return StringUtils.endsWithIgnoreCase(username, O2_IDENTITY_SUFFIX);
    }

    public static boolean ownsUsername(final IdentityVO identity, final String username) {
        return CollectionUtils.exists(identity.getLinkedAccounts(), new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                IdentityLinkVO identityLinkVO = (IdentityLinkVO) object;
                return StringUtils.equals(identityLinkVO.getCustomer().getId(), getUsernameFromEmail(username));
            }
        });
    }

    public static boolean isDefaultAccount(IdentityVO identity, CustomerVO customerVO) {
        return StringUtils.equals(identity.getPrimary().getId(), customerVO.getId())
                && StringUtils.equals(identity.getPrimary().getDomain(), customerVO.getDomain());
    }

    public static boolean isLinkedAccount(IdentityVO identity, CustomerVO customerVO) {
        return ownsUsername(identity, customerVO.getId());
    }

}
