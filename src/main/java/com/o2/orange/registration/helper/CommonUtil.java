package com.o2.orange.registration.helper;

import com.o2.identity.manager.IdentityManager;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.DAOException;
import com.o2.orange.util.IdentityUtils;
import com.o2.registration.phase2.util.EmailHelper;

import org.apache.commons.lang.StringUtils;

/**
 * Looks up identities for registration, treating a name as either an email-style username or a
 * plain username.
 */
public class CommonUtil {

    public static IdentityVO getIdentityByExactUsername(String username) throws DAOException {
        IdentityManager manager = new IdentityManager();
        return manager.getIdentityForUsername(username);
    }

    /**
     * Empty or null names are never available; otherwise available only when no lookup form finds
     * an identity.
     */
    public static boolean isUserNameAvailable(String userName) throws DAOException {
        boolean isAvailable = false;
        if (StringUtils.isNotEmpty(userName)) {
            IdentityVO identity = getIdentity(userName);
            if (identity == null) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Tries two forms of the name, returning the first identity found, or null when neither
     * matches.
     */
    private static IdentityVO getIdentity(String userName) throws DAOException {
        IdentityVO identity;
        if (EmailHelper.isValidEmailAddress(userName)) {
            // try first using username@domain (email) format:
            identity = getIdentityByExactUsername(userName);
            // The plain-username form is only tried for email input the identity utilities accept
            // as friendly.
            if (identity == null && IdentityUtils.isO2FriendlyUsername(userName)) {
                // and if we still didn't find one AND the username
                // passed in is an o2 friendly username, try the
                // username format:
                identity = getIdentityByExactUsername(IdentityUtils
                    .getUsernameFromEmail(userName));
            }
        } else {
            // try first using the username as an email:
            identity = getIdentityByExactUsername(IdentityUtils.getUsernameAsEmail(userName));
            // Non-email input is matched in its email form before its exact form.
            if (identity == null) {
                // finally try exactly as passed in:
                identity = getIdentityByExactUsername(userName);
            }

        }
        return identity;
    }

}
