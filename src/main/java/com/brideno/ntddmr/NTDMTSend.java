package com.brideno.ntddmr;

import com.brideno.base.BaseActivity;

/**
 * The send-money screen of the NTD provider. Only its name and the statics it inherits from
 * BaseActivity (GetJSON, WriteLog) are used.
 */
public class NTDMTSend extends BaseActivity {
}
