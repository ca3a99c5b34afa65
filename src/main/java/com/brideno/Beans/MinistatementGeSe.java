/*
 * Holds one transaction row as twelve strings and implements Parcelable, so an instance can be
 * written into a Parcel as Intents and Bundles use. writeToParcel and the Parcel constructor move
 * the fields in one fixed order. CREATOR is the hook Android uses to rebuild single instances and
 * arrays.
 */
package com.brideno.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/** One transaction of the mini statement / recharge report (all values as the server's strings). */
public class MinistatementGeSe implements Parcelable {

    /**
     * No field has a default, so an unset field is null; writeString and readString carry a null
     * through the parcel unchanged.
     */
    private String TrnNo;
    private String LTrnDate;
    private String ServiceName;
    private String Customerno;
    private String Amount;
    private String Status;
    private String ServiceType;
    private String OperatorId;
    private String ServiceId;
    private String RTDiscountP;
    private String RTDiscountR;
    /** The operator's transaction id (OPRID). */
    private String oprID;

    /**
     * No-argument constructor for building a row field by field through the setters.
     */
    public MinistatementGeSe() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel stores no field
     * names, so adding, removing or reordering a field in one method but not the other shifts
     * every later value into the wrong field.
     */
    protected MinistatementGeSe(Parcel in) {
        TrnNo = in.readString();
        LTrnDate = in.readString();
        ServiceName = in.readString();
        Customerno = in.readString();
        Amount = in.readString();
        Status = in.readString();
        ServiceType = in.readString();
        OperatorId = in.readString();
        ServiceId = in.readString();
        RTDiscountP = in.readString();
        RTDiscountR = in.readString();
        oprID = in.readString();
    }

    public String getTrnNo() { return TrnNo; }
    public void setTrnNo(String TrnNo) { this.TrnNo = TrnNo; }
    public String getLTrnDate() { return LTrnDate; }
    public void setLTrnDate(String LTrnDate) { this.LTrnDate = LTrnDate; }
    public String getServiceName() { return ServiceName; }
    public void setServiceName(String ServiceName) { this.ServiceName = ServiceName; }
    public String getCustomerno() { return Customerno; }
    public void setCustomerno(String Customerno) { this.Customerno = Customerno; }
    public String getAmount() { return Amount; }
    public void setAmount(String Amount) { this.Amount = Amount; }
    public String getStatus() { return Status; }
    public void setStatus(String Status) { this.Status = Status; }
    public String getServiceType() { return ServiceType; }
    public void setServiceType(String ServiceType) { this.ServiceType = ServiceType; }
    public String getOperatorId() { return OperatorId; }
    public void setOperatorId(String OperatorId) { this.OperatorId = OperatorId; }
    public String getServiceId() { return ServiceId; }
    public void setServiceId(String ServiceId) { this.ServiceId = ServiceId; }
    public String getRTDiscountP() { return RTDiscountP; }
    public void setRTDiscountP(String RTDiscountP) { this.RTDiscountP = RTDiscountP; }
    public String getRTDiscountR() { return RTDiscountR; }
    public void setRTDiscountR(String RTDiscountR) { this.RTDiscountR = RTDiscountR; }
    public String getoprID() { return oprID; }
    public void setoprID(String oprID) { this.oprID = oprID; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TrnNo);
        dest.writeString(LTrnDate);
        dest.writeString(ServiceName);
        dest.writeString(Customerno);
        dest.writeString(Amount);
        dest.writeString(Status);
        dest.writeString(ServiceType);
        dest.writeString(OperatorId);
        dest.writeString(ServiceId);
        dest.writeString(RTDiscountP);
        dest.writeString(RTDiscountR);
        dest.writeString(oprID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must stay named
     * CREATOR; createFromParcel hands off to the Parcel constructor, and newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<MinistatementGeSe> CREATOR = new Creator<MinistatementGeSe>() {
        @Override
        public MinistatementGeSe createFromParcel(Parcel in) {
            return new MinistatementGeSe(in);
        }

        @Override
        public MinistatementGeSe[] newArray(int size) {
            return new MinistatementGeSe[size];
        }
    };
}
