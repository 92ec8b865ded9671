package com.o2.orange.xmlrpc;

import com.o2.orange.xmlrpc.exception.TimeoutException;
import com.o2.orange.xmlrpc.exception.TimingOutCallbackException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.net.URL;
import java.util.Map;

import org.apache.xmlrpc.AsyncCallback;

/**
 * AsyncCallback subclass to be used when an asynchronous XMLRPC method call is to be made.
 * The waitForResponse method is to be called after the asynchronous call has been made. This
 * method will then wait until either:
 * a) A response has been received.
 * b) The method has timed out.
 * The object will either return a map from the xmlrpc response, or it will throw an informative
 * exception.
 */
public class TimingOutCallback implements AsyncCallback {

    /**
     * Interval in milliseconds; zero makes wait block until a callback arrives.
     */
    private long timeout;
    private boolean responseSeen;
    private Throwable error;
    private Object result;

    /**
     * Constructor to create a new TimingOutCallback object with a given timeout interval.
     * Note that this timeout is not a UTC date, it is an interval of time in miliseconds
     * such as 2000 - 2 seconds.
     * 
     * @param timeout Interval of time before this callback will time out. (in miliseconds)
     */
    public TimingOutCallback(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Method to be called after an asynchronous method call has been made. This method
     * will wait for either a response or a timeout. At this point it will either return
     * the map from the reponse, or throw an exception stating what happened instead.
     * 
     * @return Map object returned by asynchronous method call.
     * @throws TimeoutException Thrown by the TimingOutCallback when the call has timed out.
     * @throws TimingOutCallbackException Thrown by the TimingOutCallback when an exception occurs during the call.
     *                (i.e. when the real cause of the failure was another exception)
     */
    public synchronized Map waitForResponse() throws TimeoutException, TimingOutCallbackException {
        LogHelper.logDebugMessage("TimingOutCallback.waitForResponse(): Making async xmlRpc call.");
        // Skips waiting when a callback already ran before this call, which avoids missing a
        // notify that came first.
        if (!responseSeen) {
            try {
                // Waits once for at most timeout ms; a spurious or interrupted wakeup falls
                // through to the checks below rather than waiting again.
                wait(timeout);
            } catch (InterruptedException ex) {
                LogHelper.logDebugMessage("TimingOutCallBack: InterruptedException caught whilst waiting for XML-RPC timeout.");
            }
        }
        // Still unset means no callback arrived in time; an interrupt also ends up here.
        if (!responseSeen) {
            LogHelper.logDebugMessage("TimingOutCallBack: XML-RPC request has timed out after " + timeout
                    + " milliseconds.");
            // The code passed to XmlRpcException is always 0 here.
            throw new TimeoutException(0, "TimingOutCallBack: No response after waiting for " + timeout + " milliseconds.");
        }

        // A callback error takes precedence over any result.
        if (error != null) {
            // Create helpful log message for system log.
            LogInfo logInfo = new LogInfo(getClass().getName(), null);
            logInfo.setSystemErrorInfo(getClass().getName(), error);
            LogHelper.logSystemError(logInfo);

            throw new TimingOutCallbackException("TimingOutCallBack: XML-RPC response contains an error.", error);
        }

        // A null result also fails this check, and the message below then calls getClass on null.
        if (result instanceof Map) {
            return (Map) result;
        } else {
            LogHelper.logDebugMessage("TimingOutCallBack: Result object not instance of Map - Raising TimingOutCallbackException.");
            throw new TimingOutCallbackException("Result object not instance of Map. Object instance: "
                    + result.getClass().getName(), null);
        }
    }

    /**
     * Call back implementation which will be called when when an exception occured during
     * the asynchronous call instead of reponse. If an exception is returned the response
     * seen flag will be set to true and the error will be set to the exception.
     * 
     * @param error Exception that was thrown by the xmlrpc API (or one of it's dependencies).
     * @param url URL for which the error occured.
     * @param method Method which was invoked when the callback failed.
     */
    public synchronized void handleError(Exception error, URL url, String method) {
        LogHelper.logDebugMessage("TimingOutCallback: Exception caught.");
        responseSeen = true;
        this.error = error;
        // notify wakes the single waiter in waitForResponse; the flag is set first so the waiter
        // sees it after it wakes.
        notify();
    }

    /**
     * Call back implementation which will be called when an asynchronous method call
     * has returned a reponse. The Result object will be set to the response and the
     * responseSeen will be set to true.
     * 
     * @param result The Object result of the xmlrpc reponse. (This will be a map in the current implementation)
     * @param url URL to which the request was invoked.
     * @param methodName Method name invoked by the callback.
     */
    public synchronized void handleResult(Object result, URL url, String methodName) {
        LogHelper.logDebugMessage("TimingOutCallback: Async xmlRpc call received.");
        responseSeen = true;
        this.result = result;
        // Both callbacks run under the object lock, so the flag and value are visible to the
        // waiter.
        notify();
    }
}
