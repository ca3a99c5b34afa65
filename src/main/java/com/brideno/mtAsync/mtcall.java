package com.brideno.mtAsync;

/**
 * Callback of the OTP calls. run1 gets the server message; the status is in ResponseString.
 */
public interface mtcall {
    void run(int from);

    void run1(String message);
}
