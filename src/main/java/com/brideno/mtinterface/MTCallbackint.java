package com.brideno.mtinterface;

/**
 * Host of the recipient OTP dialog for a newly added recipient.
 */
public interface MTCallbackint {
    void callMethod(int from);
}
