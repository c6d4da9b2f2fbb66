/*
 * Gson maps the JSON "achievements" array into a list of Achievement objects.
 */
package ru.alsatia.reception.userprofile.achievements.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.userprofile.achievements.model.Achievement

data class AchievementsResponse(
    @SerializedName("achievements") val achievements: List<Achievement>
)
