/*
 * Declares the Room database's four DAO accessors as abstract methods; AppDatabase_Impl supplies
 * them, creating each DAO on its first request.
 */
package com.brideno.data;

import androidx.room.RoomDatabase;

import com.brideno.Beans.MemberListDao;
import com.brideno.Beans.NTDBankListDao;
import com.brideno.Beans.PaymentModeListDao;
import com.brideno.Beans.ServiceListDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract ServiceListDao serviceListModel();
    public abstract MemberListDao memberModel();
    public abstract PaymentModeListDao paymentmodeModel();
    public abstract NTDBankListDao ntdBankModel();
}
