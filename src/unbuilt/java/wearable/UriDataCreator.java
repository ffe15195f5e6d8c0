/*
 * Rebuilds a UriData from a parcel written as a sequence of tagged fields, keeping the Uri, Bundle
 * and byte array and skipping all other fields.
 */
package wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelFieldReader;

public final class UriDataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The returned value serves as the end position that the loop reads up to and that
        // checkEnd receives.
        int end = ParcelFieldReader.readObjectHeader(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] data = null;
        // Field 2 is the Uri, 4 the Bundle and 5 the byte array. A field that never appears stays
        // null, and if an id repeats, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 4) {
                    if (fieldId != 5) {
                        // Unknown ids, such as 1 or 3, are skipped by their header so the loop
                        // stays aligned with the next field.
                        ParcelFieldReader.skipField(parcel, header);
                    } else {
                        data = ParcelFieldReader.readByteArray(parcel, header);
                    }
                } else {
                    bundle = ParcelFieldReader.readBundle(parcel, header);
                }
            } else {
                uri = (Uri) ParcelFieldReader.readParcelable(parcel, header, Uri.CREATOR);
            }
        }
        // Runs after the loop so the position can be checked against end before the object is
        // built.
        ParcelFieldReader.checkEnd(parcel, end);
        return new UriData(uri, bundle, data);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new UriData[i];
    }
}
