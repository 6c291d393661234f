// Stand-in for the sign-in client library's Status: a status code; r is success, v a failure.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status extends n1.a_2 {
    public static final Status r = new Status(0);
    public static final Status v = new Status(13);
    public static final Parcelable.Creator<Status> CREATOR = new n1.SingleFieldCreator<>(n1.b_2::t, 0, Status::new, Status[]::new);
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
