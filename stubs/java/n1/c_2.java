// Stand-in for the sign-in client library's safe-parcel writer. An object is a header (OBJECT, then
// its length) followed by its fields; each field is its id, its length, then its value, so that a
// reader can skip a field it does not know.
package n1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class c_2 {
    static final int OBJECT = 0x4f42;

    private c_2() {
    }

    /** Begins an object; returns the start that b() takes. */
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT);
    }

    /** Ends the object begun at start. */
    public static void b(Parcel parcel, int start) {
        final int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void k(Parcel parcel, int id, int value) {
        final int start = begin(parcel, id);
        parcel.writeInt(value);
        b(parcel, start);
    }

    public static void p(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (field(parcel, id, value, writeNull)) {
            final int start = begin(parcel, id);
            value.writeToParcel(parcel, flags);
            b(parcel, start);
        }
    }

    public static void q(Parcel parcel, int id, String value, boolean writeNull) {
        if (field(parcel, id, value, writeNull)) {
            final int start = begin(parcel, id);
            parcel.writeString(value);
            b(parcel, start);
        }
    }

    public static void s(Parcel parcel, int id, List<String> value, boolean writeNull) {
        if (field(parcel, id, value, writeNull)) {
            final int start = begin(parcel, id);
            parcel.writeStringList(value);
            b(parcel, start);
        }
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** False for a null value, written as an empty field when writeNull asks for it. */
    private static boolean field(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            begin(parcel, id);
        }
        return value != null;
    }
}
