/*
 * Declares one no-argument callback, onFinishEditDialog, for a listener to implement.
 */
package com.brideno.home;

public interface DialogClickListener {
    void onFinishEditDialog();
}
