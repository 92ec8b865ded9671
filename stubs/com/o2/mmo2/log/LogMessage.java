/*
 * Stand-in for the GAS log client's com.o2.mmo2.log.LogMessage (an outside jar no registry
 * serves): one message for the GAS logging server, made of the sending application, the log type
 * (e.g. "Audit", "PerfMon", "Error") and the type's parameters.
 */
package com.o2.mmo2.log;

import com.o2.mmo2.log.exception.InvalidLogMessageException;

public class LogMessage {

    private final String application;

    private final String type;

    private final String[] params;

    public LogMessage(String application, String type, String[] params)
            throws InvalidLogMessageException {
        if (application == null || application.isEmpty()) {
            throw new InvalidLogMessageException("a log message needs an application");
        }
        if (type == null || type.isEmpty()) {
            throw new InvalidLogMessageException("a log message needs a type");
        }
        if (params == null) {
            throw new InvalidLogMessageException("a log message needs its parameters");
        }
        this.application = application;
        this.type = type;
        this.params = params.clone();
    }

    /** The message as one line: application,type,param1,param2,... */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(application).append(',').append(type);
        for (String param : params) {
            line.append(',').append(param);
        }
        return line.toString();
    }
}
