// Stand-in for the Baidu search SDK's PoiInfo: one place (name, address, city, coordinates, kind).
// Parcelable, because the address screen hands a chosen place back in an Intent.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String name;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type;

    /**
     * Unlike the SDK's POITYPE, lacks BUS_LINE and SUBWAY_LINE.
     */
    public enum POITYPE {
        POINT,
        BUS_STATION,
        SUBWAY_STATION
    }

    public PoiInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels only these five fields, unlike the SDK's PoiInfo, which has more, such as uid.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
        out.writeString(city);
        out.writeInt(location == null ? 0 : 1);
        if (location != null) {
            out.writeDouble(location.latitude);
            out.writeDouble(location.longitude);
        }
        out.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo info = new PoiInfo();
            info.name = in.readString();
            info.address = in.readString();
            info.city = in.readString();
            if (in.readInt() == 1) {
                info.location = new LatLng(in.readDouble(), in.readDouble());
            }
            int type = in.readInt();
            info.type = type < 0 ? null : POITYPE.values()[type];
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
