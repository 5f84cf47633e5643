/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh instance, so
 * a parcel round trip yields a new empty AudioItem.
 */
package com.mivorio.dev901083.app1034736;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	AudioItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
	}

	public static final Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(final Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};
}
