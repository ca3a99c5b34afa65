/*
 * Callback that receives a list of ListGeSe items through its run method.
 */
package com.brideno;

import com.brideno.Beans.ListGeSe;

import java.util.ArrayList;

public interface PGinterface {
    void run (ArrayList<ListGeSe> arrayList);
}
