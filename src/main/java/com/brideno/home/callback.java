package com.brideno.home;

/**
 * Single-method callback that receives its result as a String.
 */
public interface callback {
    void run(String result);
}
