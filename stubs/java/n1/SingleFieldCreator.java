// Part of the sign-in client library's stand-ins: the creator of a stand-in parcelable whose one value
// is field 1 of its safe parcel; other fields are skipped.
package n1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

public final class SingleFieldCreator<T, V> implements Parcelable.Creator<T> {
    public interface FieldReader<V> {
        V read(Parcel parcel, int header);
    }

    private final FieldReader<V> reader;
    private final V absent;
    private final Function<V, T> factory;
    private final IntFunction<T[]> arrays;

    public SingleFieldCreator(FieldReader<V> reader, V absent, Function<V, T> factory, IntFunction<T[]> arrays) {
        this.reader = reader;
        this.absent = absent;
        this.factory = factory;
        this.arrays = arrays;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        final int end = b_2.y(parcel);
        V value = absent;
        while (parcel.dataPosition() < end) {
            final int header = b_2.r(parcel);
            if (b_2.l(header) == 1) {
                value = reader.read(parcel, header);
            } else {
                b_2.x(parcel, header);
            }
        }
        b_2.k(parcel, end);
        return factory.apply(value);
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }
}
