package com.sigmob.windad;

/**
 * Stand-in for the Sigmob SDK's GDPR consent status.
 */
public enum WindConsentStatus {
    UNKNOWN, ACCEPT, DENIED
}
