/*
 * Models a city or area record that Android passes between components as a Parcelable. The
 * secondary constructor reads fields in exactly the order writeToParcel writes them, with the
 * nested CityCodeVos list packed inside one array. Equality and hashing use only id, and
 * CityCodeVos follows the same scheme.
 */
package com.privevex.driver.models

import android.os.Parcel
import android.os.Parcelable

data class City(
    val id:String? = ""
): Parcelable {
    var province: String? = ""
    var cityRegionId:String?= ""
    // Strips the "市辖区" suffix; a null city reads as an empty string
    var city:String?= ""
        get() = field?.replace("市辖区","",false) ?: ""
    var cityCode:String=""
    var cityCodeVos:ArrayList<CityCodeVos>? = null
    var cityId:String? = ""
    var areaId:String? = ""
    var cityName:String? = ""
    var areaName:String? = ""

    /**
     * Restores an instance from a parcel; every read must match the write order below, or later
     * fields shift into the wrong slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
        province = parcel.readString()
        cityRegionId = parcel.readString()
        city = parcel.readString()
        // A null in this slot throws here, since cityCode is non-null.
        cityCode = parcel.readString()!!
        @Suppress("UNCHECKED_CAST")
        cityCodeVos = parcel.readArray(CityCodeVos::class.java.classLoader)?.firstOrNull() as ArrayList<CityCodeVos>?
        cityId = parcel.readString()
        areaId = parcel.readString()
        cityName = parcel.readString()
        areaName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(province)
        parcel?.writeString(cityRegionId)
        // Writes the getter's value, so the suffix is already stripped and a null city goes out as
        // an empty string.
        parcel?.writeString(city)
        parcel?.writeString(cityCode)
        parcel?.writeArray(arrayOf(cityCodeVos))
        parcel?.writeString(cityId)
        parcel?.writeString(areaId)
        parcel?.writeString(cityName)
        parcel?.writeString(areaName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id is compared, so two cities with equal ids but different names are equal, and two
     * null ids match.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is City) return false
        if(id == other.id) return true
        else return false
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, staying consistent with equals.
        return id?.hashCode() ?: 0
    }
    override fun toString(): String {
        return "City(id=$id)"
    }
    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

    data class CityCodeVos(
        val id:String? = ""

    ) : Parcelable{
        var code:String = ""
        var name:String = ""
        constructor(parcel: Parcel) : this(
            parcel.readString()
        ) {
            // A null read for code or name throws here, since both are non-null.
            code = parcel.readString()!!
            name = parcel.readString()!!
        }

        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeString(id)
            parcel?.writeString(code)
            parcel?.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }
        /**
         * Same id-only rule as City, so null ids also compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is CityCodeVos) return false
            if(id == other.id) return true
            else return false
        }

        override fun hashCode(): Int {
            return id?.hashCode() ?: 0
        }
        override fun toString(): String {
            return "CityCodeVos(id=$id)"
        }
        companion object CREATOR : Parcelable.Creator<CityCodeVos> {
            override fun createFromParcel(parcel: Parcel): CityCodeVos {
                return CityCodeVos(parcel)
            }

            override fun newArray(size: Int): Array<CityCodeVos?> {
                return arrayOfNulls(size)
            }
        }
    }

}
