/*
 * Immutable metadata entry holding a capture frame rate and a temporal layer count, which travels
 * through a Parcel via CREATOR and the private Parcel constructor. equals and hashCode both use
 * the two fields.
 */
package app.media;

import androidx.media3.common.Metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Floats;

public final class SmtaMetadata implements Metadata.Entry {
    public static final Parcelable.Creator<SmtaMetadata> CREATOR = new Parcelable.Creator<SmtaMetadata>() {
        @Override // android.os.Parcelable.Creator
        public SmtaMetadata createFromParcel(Parcel parcel) {
            return new SmtaMetadata(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SmtaMetadata[] newArray(int size) {
            return new SmtaMetadata[size];
        }
    };
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SmtaMetadata.class != obj.getClass()) {
            return false;
        }
        SmtaMetadata smtaMetadata = (SmtaMetadata) obj;
        return this.captureFrameRate == smtaMetadata.captureFrameRate && this.svcTemporalLayerCount == smtaMetadata.svcTemporalLayerCount;
    }

    public int hashCode() {
        // Same 17 × 31 scheme over two fields: Floats.hashCode turns the float's bit pattern into
        // an int, so a rate of 0f with a count of 2 gives 527 × 31 + 2 = 16,339.
        return ((527 + Floats.hashCode(this.captureFrameRate)) * 31) + this.svcTemporalLayerCount;
    }

    public String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Float first, then int; the private Parcel constructor reads them in this same order, so
        // both must change together.
        parcel.writeFloat(this.captureFrameRate);
        parcel.writeInt(this.svcTemporalLayerCount);
    }

    public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    private SmtaMetadata(Parcel parcel) {
        this.captureFrameRate = parcel.readFloat();
        this.svcTemporalLayerCount = parcel.readInt();
    }
}
