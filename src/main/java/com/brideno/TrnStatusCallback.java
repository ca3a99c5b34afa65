package com.brideno;

import com.brideno.reports.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Callback handed the transaction status rows when they are ready.
 */
public interface TrnStatusCallback {
    void run(ArrayList<TrnReportStatusGeSe> trnreportArray);
}
