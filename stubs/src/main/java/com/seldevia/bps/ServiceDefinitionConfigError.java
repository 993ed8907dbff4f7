// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

/** A service definition that cannot be read or written: bad XML, an unknown function, a rule without target. */
public class ServiceDefinitionConfigError extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceDefinitionConfigError(String message) {
        super(message);
    }

    public ServiceDefinitionConfigError(String message, Throwable cause) {
        super(message, cause);
    }
}
