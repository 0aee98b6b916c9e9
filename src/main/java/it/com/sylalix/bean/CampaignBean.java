/*
 * A Parcelable with no fields: describeContents reports no special contents and writeToParcel
 * writes nothing.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
