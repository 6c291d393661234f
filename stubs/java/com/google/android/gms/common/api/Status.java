// Stand-in for the sign-in client library's Status: a status code; r is success, v a failure.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status extends n1.a_2 {
    public static final Status r = new Status(0);
    public static final Status v = new Status(13);
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            final int end = n1.b_2.y(parcel);
            int statusCode = 0;
            while (parcel.dataPosition() < end) {
                final int header = n1.b_2.r(parcel);
                if (n1.b_2.l(header) == 1) {
                    statusCode = n1.b_2.t(parcel, header);
                } else {
                    n1.b_2.x(parcel, header);
                }
            }
            n1.b_2.k(parcel, end);
            return new Status(statusCode);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        final int start = n1.c_2.a(parcel);
        n1.c_2.k(parcel, 1, this.statusCode);
        n1.c_2.b(parcel, start);
    }
}
