/*
 * Gives typed access to a health-check appointment card on top of CardBase's merged key/value
 * view. Every getter passes a one-label array to find and returns that label's entry, or null when
 * the card lacks it; the getters are final, so subclasses cannot change these lookups.
 * toDebugString and toString only format the results of those getters, and parcelling is inherited
 * unchanged from CardBase because the class adds no fields.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardHealthCheck extends CardBase {

    /**
     * One label per field, so matching is exact; adding aliases to an array makes find accept them
     * in array order.
     */
    public static final String[] KEY_HC_AGENT = {"体检单位"};
    public static final String[] KEY_HC_NAME = {"体检人"};
    public static final String[] KEY_HC_APPOINTMENT_DATE = {"预约日期"};
    public static final String[] KEY_HC_APPOINTMENT_HOSPITAL = {"预约医院"};
    public static final String[] KEY_HC_APPOINTMENT_START_DATE = {"预约开始时间"};
    public static final String[] KEY_HC_APPOINTMENT_END_DATE = {"预约截止时间"};
    public static final String[] KEY_HC_APPOINTMENT_ADDRESS = {"预约地址"};
    public static final String[] KEY_HC_APPOINTMENT_NO = {"预约号"};

    public CardHealthCheck() {
    }

    public CardHealthCheck(Parcel in) {
        // Reads the CardBase layout only; the parcel must come from CardBase.writeToParcel.
        super(in);
    }

    public final DataEntry getHcAgent() {
        // Null when the agent label is missing from the title, subtitle and data maps alike.
        return find(KEY_HC_AGENT);
    }

    public final DataEntry getHcAppointmentDate() {
        return find(KEY_HC_APPOINTMENT_DATE);
    }

    public final DataEntry getHcAppointmentEndDate() {
        return find(KEY_HC_APPOINTMENT_END_DATE);
    }

    public final DataEntry getHcAppointmentNo() {
        return find(KEY_HC_APPOINTMENT_NO);
    }

    public final DataEntry getHcAppointmentStartDate() {
        return find(KEY_HC_APPOINTMENT_START_DATE);
    }

    public final DataEntry getHcHospital() {
        return find(KEY_HC_APPOINTMENT_HOSPITAL);
    }

    public final DataEntry getHcHospitalAddress() {
        return find(KEY_HC_APPOINTMENT_ADDRESS);
    }

    public final DataEntry getHcPersonName() {
        return find(KEY_HC_NAME);
    }

    /**
     * Appointment date and appointment start time always get a line, showing a placeholder when
     * absent; the other six fields are written only when found. Each present field costs three
     * lookups, each rebuilding the merged map.
     */
    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataEntry:");
        sb.append("\n");

        if (getHcAgent() != null) {
            // Optional fields open their own line, so when the agent is present the header's
            // newline and this one leave an empty line between them.
            sb.append("\n");
            sb.append(getHcAgent().getKey()).append(":").append(getHcAgent().getValue());
        }

        if (getHcPersonName() != null) {
            sb.append("\n");
            sb.append(getHcPersonName().getKey()).append(":").append(getHcPersonName().getValue());
        }

        sb.append("\n");
        // The newline comes before the check because this field is printed in both branches.
        if (getHcAppointmentDate() != null) {
            sb.append(getHcAppointmentDate().getKey()).append(":").append(getHcAppointmentDate().getValue());
        } else {
            sb.append(KEY_HC_APPOINTMENT_DATE[0]).append(":").append("空");
        }

        if (getHcHospital() != null) {
            sb.append("\n");
            sb.append(getHcHospital().getKey()).append(":").append(getHcHospital().getValue());
        }

        sb.append("\n");
        if (getHcAppointmentStartDate() != null) {
            sb.append(getHcAppointmentStartDate().getKey()).append(":").append(getHcAppointmentStartDate().getValue());
        } else {
            sb.append(KEY_HC_APPOINTMENT_START_DATE[0]).append(":").append("空");
        }

        if (getHcAppointmentEndDate() != null) {
            sb.append("\n");
            sb.append(getHcAppointmentEndDate().getKey()).append(":").append(getHcAppointmentEndDate().getValue());
        }

        if (getHcHospitalAddress() != null) {
            sb.append("\n");
            sb.append(getHcHospitalAddress().getKey()).append(":").append(getHcHospitalAddress().getValue());
        }

        if (getHcAppointmentNo() != null) {
            sb.append("\n");
            sb.append(getHcAppointmentNo().getKey()).append(":").append(getHcAppointmentNo().getValue());
        }

        // A trailing newline ends the block, as in CardBank's debug output.
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        // Starts with CardBase's summary, then appends each of the eight fields that is present,
        // bar-separated, in the same order as toDebugString.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("CardHealthCheck");
        sb.append("\n");
        sb.append("DataEntry:");
        sb.append("\t");

        if (getHcAgent() != null) {
            sb.append("|");
            sb.append(getHcAgent().getKey()).append(":").append(getHcAgent().getValue());
        }

        if (getHcPersonName() != null) {
            sb.append("|");
            sb.append(getHcPersonName().getKey()).append(":").append(getHcPersonName().getValue());
        }

        if (getHcAppointmentDate() != null) {
            sb.append("|");
            sb.append(getHcAppointmentDate().getKey()).append(":").append(getHcAppointmentDate().getValue());
        }

        if (getHcHospital() != null) {
            sb.append("|");
            sb.append(getHcHospital().getKey()).append(":").append(getHcHospital().getValue());
        }

        if (getHcAppointmentStartDate() != null) {
            sb.append("|");
            sb.append(getHcAppointmentStartDate().getKey()).append(":").append(getHcAppointmentStartDate().getValue());
        }

        if (getHcAppointmentEndDate() != null) {
            sb.append("|");
            sb.append(getHcAppointmentEndDate().getKey()).append(":").append(getHcAppointmentEndDate().getValue());
        }

        if (getHcHospitalAddress() != null) {
            sb.append("|");
            sb.append(getHcHospitalAddress().getKey()).append(":").append(getHcHospitalAddress().getValue());
        }

        if (getHcAppointmentNo() != null) {
            sb.append("|");
            sb.append(getHcAppointmentNo().getKey()).append(":").append(getHcAppointmentNo().getValue());
        }

        sb.append("\n");
        return sb.toString();
    }

    /**
     * Shadows CardBase.CREATOR so a parcel read through this creator yields a CardHealthCheck with
     * its typed getters.
     */
    public static final Parcelable.Creator<CardHealthCheck> CREATOR = new Parcelable.Creator<CardHealthCheck>() {
        @Override
        public CardHealthCheck createFromParcel(Parcel parcel) {
            return new CardHealthCheck(parcel);
        }

        @Override
        public CardHealthCheck[] newArray(int i) {
            return new CardHealthCheck[i];
        }
    };
}
