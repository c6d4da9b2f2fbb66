/*
 * Address section of a profile update, with Gson names giving the JSON keys; the companion builds
 * it from Region objects or from a UserProfile's address.
 */
package ru.alsatia.reception.userprofile.model.api

import com.google.gson.annotations.SerializedName
import ru.alsatia.reception.regions.models.Region
import ru.alsatia.reception.userprofile.model.UserProfile

data class AddressBody(
    @SerializedName("okrug_id")
    val regionId: Int = 0,
    @SerializedName("okrug")
    val region: String = "",
    @SerializedName("region_id")
    val subregionId: Int? = null,
    @SerializedName("region")
    val subregion: String? = null,
    @SerializedName("volunteer")
    var volunteer: String? = null
) {
    companion object {

        /**
         * A null region gives id 0 and an empty name, while a null subregion leaves both subregion
         * fields null.
         */
        fun fromRegions(region: Region? = null, subregion: Region? = null) =
            AddressBody(
                regionId = region?.id ?: 0,
                region = region?.name ?: "",
                subregionId = subregion?.id,
                subregion = subregion?.name
            )

        fun fromUserProfile(userProfile: UserProfile) =
            fromRegions(userProfile.address.region, userProfile.address.subregion).apply {
                // volunteer is a var so it can be set after construction; fromRegions alone leaves
                // it null.
                volunteer = userProfile.address.volunteer
            }
    }
}
