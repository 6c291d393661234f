// Stand-in for the sign-in client library's safe-parcel reader, for the format that c_2 writes.
package n1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class b_2 {
    private b_2() {
    }

    /** Reads an object's header; returns the position where the object ends. */
    public static int y(Parcel parcel) {
        final int header = r(parcel);
        if (header != c_2.OBJECT) {
            throw new IllegalArgumentException("not a safe parcel object: header " + header);
        }
        final int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    /** Reads a field's header. */
    public static int r(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id in a header. */
    public static int l(int header) {
        return header & 0xffff;
    }

    /** Skips the field whose header was just read. */
    public static void x(Parcel parcel, int header) {
        final int length = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + length);
    }

    public static int t(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static <T> T e(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        final int length = parcel.readInt();
        if (length == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + length);
        return value;
    }

    public static String f(Parcel parcel, int header) {
        return parcel.readInt() == 0 ? null : parcel.readString();
    }

    public static ArrayList<String> h(Parcel parcel, int header) {
        return parcel.readInt() == 0 ? null : parcel.createStringArrayList();
    }

    /** Checks that reading stopped at the object's end. */
    public static void k(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("safe parcel read to " + parcel.dataPosition() + ", object ends at " + end);
        }
    }
}
