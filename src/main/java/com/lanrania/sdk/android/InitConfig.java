/*
 * An immutable holder that InitRunnable fills with the key, user id and parameters it fetched
 * with, and sends as the success message's object.
 */
package com.lanrania.sdk.android;

import java.util.Map;

/**
 * The credentials and extra parameters of a brand connect init.
 */
public class InitConfig {
    private final String applicationKey;
    private final String applicationUserId;
    /**
     * The caller's map is stored by reference, so later changes to that map show through
     * getExtraParameters.
     */
    private final Map<String, String> extraParameters;

    public InitConfig(String applicationKey, String applicationUserId, Map<String, String> extraParameters) {
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
        this.extraParameters = extraParameters;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationUserId() {
        return applicationUserId;
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
