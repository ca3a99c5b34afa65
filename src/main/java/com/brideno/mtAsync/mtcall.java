package com.brideno.mtAsync;

/**
 * Callback of the OTP calls. onMessage gets the server message; the status is in ResponseString.
 */
public interface mtcall {
    void run(int from);

    void onMessage(String message);
}
