package com.o2.registration.phase2.exception;

/**
 * Indicates that the supplied username is reserved by another customer.
 *
 */
public class UsernameIsReservedException extends Phase2Exception {
    /**
     * The username becomes the message; there is no root cause.
     */
    public UsernameIsReservedException(String username) {
        super(username, null);
    }
}
