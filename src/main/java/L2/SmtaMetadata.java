package L2;

import U1.v_2;

import android.os.Parcel;
import android.os.Parcelable;

import s5.c_2;

/**
 * Immutable, parcelable value holding a capture frame rate and an SVC temporal layer count.
 */
public final class SmtaMetadata implements v_2.b_2 {
    public static final Parcelable.Creator<SmtaMetadata> CREATOR = new Parcelable.Creator<SmtaMetadata>() {
        @Override // android.os.Parcelable.Creator
        public SmtaMetadata createFromParcel(Parcel parcel) {
            return new SmtaMetadata(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SmtaMetadata[] newArray(int i) {
            return new SmtaMetadata[i];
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
        // Starts from 527 (17 × 31), then multiplies by 31 and adds the layer count directly,
        // since it is already an int.
        return ((527 + c_2.a(this.captureFrameRate)) * 31) + this.svcTemporalLayerCount;
    }

    public String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
    }

    /**
     * Float first, then int. The Parcel constructor must read them in this same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.captureFrameRate);
        parcel.writeInt(this.svcTemporalLayerCount);
    }

    public SmtaMetadata(float f, int i) {
        this.captureFrameRate = f;
        this.svcTemporalLayerCount = i;
    }

    private SmtaMetadata(Parcel parcel) {
        this.captureFrameRate = parcel.readFloat();
        this.svcTemporalLayerCount = parcel.readInt();
    }
}
