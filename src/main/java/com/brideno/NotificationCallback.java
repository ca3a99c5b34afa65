/*
 * Callback that receives a list of strings through its single run method.
 */
package com.brideno;

import java.util.ArrayList;

public interface NotificationCallback {
    void run (ArrayList<String> arrayList);
}
