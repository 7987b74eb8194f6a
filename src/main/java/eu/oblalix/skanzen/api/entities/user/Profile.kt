/*
 * Holds a user's profile decoded from JSON by its Moshi adapter, and lets Android pass it between
 * components as a Parcelable. writeToParcel and ProfileCreator.createFromParcel must write and
 * read the same fields in the same order, or every later field is read from the wrong position.
 */
package eu.oblalix.skanzen.api.entities.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Profile(
	@Json(name = "id") val id: Long,
	@Json(name = "email") val email: String? = null,
	@Json(name = "full_name") val fullName: String? = null,
	@Json(name = "is_anonymous") val isAnonymous: Boolean = false,
	@Json(name = "is_internal_tester") val isInternalTester: Boolean? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(id)
		dest.writeString(email)
		dest.writeString(fullName)
		dest.writeInt(if (isAnonymous) 1 else 0)
		// A null flag is written as a single 0, and a non-null one as 1 followed by its value, so
		// the reader can tell null apart from false.
		if (isInternalTester == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(if (isInternalTester) 1 else 0)
		}
	}

	class ProfileCreator: Parcelable.Creator<Profile> {
		override fun createFromParcel(parcel: Parcel): Profile {
			val pid = parcel.readLong()
			val mail = parcel.readString()
			val fname = parcel.readString()
			val isAnon = parcel.readInt() != 0

			val isInternalTester = if (parcel.readInt() == 0)
				null
			else
				parcel.readInt() != 0

			return Profile(id = pid, email = mail, fullName = fname, isAnonymous = isAnon, isInternalTester = isInternalTester)
		}

		override fun newArray(size: Int): Array<Profile?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Profile> = ProfileCreator()
	}
}
