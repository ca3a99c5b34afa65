/*
 * Callback that receives a single int position through run.
 */
package com.brideno.register;

public interface call {
    public void run(int pos);
}
