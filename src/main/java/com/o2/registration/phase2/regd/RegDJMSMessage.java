/*
 * Holds a queued RegD payload together with its id and optional retry settings. setPayload counts
 * retries and refuses further ones once the limit is reached, and getWaitTime derives the delay
 * from that count.
 */
package com.o2.registration.phase2.regd;

import com.o2.registration.phase2.exception.RegDException;

import java.io.Serializable;

public class RegDJMSMessage implements Serializable {

    private static final int MILLIS = 1000;

    private Object payload;
    private String id;
    private Integer maxRetries;
    private Double retryDelayIncrement;
    private Double backoffExponential;
    private int retries;

    public RegDJMSMessage(String id, Object payload, Integer maxRetries, Double retryDelayIncrement, Double backoffExponential) {
        this.id = id;
        this.payload = payload;
        this.maxRetries = maxRetries;
        this.retryDelayIncrement = retryDelayIncrement;
        this.backoffExponential = backoffExponential;
        this.retries = 0;
    }

    /**
     * With maxRetries 3, the first three calls succeed and raise retries to 3; the fourth throws
     * and leaves the payload unchanged. A null limit allows any number.
     */
    public void setPayload(Object payload) throws RegDException {

        if (maxRetries != null && maxRetries.intValue() <= retries) {
            throw new RegDException("The maximum number of retries has been exceeded", null);
        }
        this.payload = payload;
        retries++;

    }

    public Object getPayload() {
        return payload;
    }

    public String getId() {
        return id;
    }

    public int getRetries() {
        return retries;
    }

    public long getWaitTime() {

        long waitTime = 0;

        if (retryDelayIncrement != null && backoffExponential != null && retries > 0) {

            // The delay is floor((retries × increment)^exponent × 1000) milliseconds. For example,
            // 2 retries, increment 1.5 and exponent 2 give 3.0² = 9, which is 9000 ms.
            waitTime = (long)Math.floor((Math.pow(((double)retries * retryDelayIncrement.doubleValue()), backoffExponential.doubleValue())) * MILLIS);
        }

        return waitTime;

    }

}
