/*
 * Holds the chosen gender, frame, color and avatar id and turns them into avatar image URLs named
 * gender_frame_color_NN.png after a fixed prefix. The fields are filled either directly or by
 * parsing an existing URL in initFromAvatar. Changing them triggers nothing until rebuild is
 * called, which pushes the whole candidate list to the constructor callback.
 */
package ru.alsatia.reception.userprofile.avatar

import android.net.Uri

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import ru.alsatia.reception.R
import ru.alsatia.reception.userprofile.avatar.model.Avatar

class AvatarBuilder(private val onAvatarsRebuilt: (avatars: List<Avatar>) -> Unit) {

    private val avatars: MutableList<Avatar> = mutableListOf()

    var gender: Gender = Gender.MAN
    var frame: Frame = Frame.CIRCLE
    var color: Color = Color.PINK
    var selectedId: Int = 1

    enum class Gender(val title: String, @DrawableRes val drawableStroke: Int, @DrawableRes val drawableFilled: Int) {
        MAN("man", R.drawable.ic_man_stroke, R.drawable.ic_man),
        WOMAN("woman", R.drawable.ic_woman_stroke, R.drawable.ic_woman)
    }

    enum class Frame(val title: String, @DrawableRes val drawableStroke: Int, @DrawableRes val drawableFilled: Int) {
        CIRCLE("circle", R.drawable.ic_ava_circle_stroke, R.drawable.ic_ava_circle),
        HEXAGON("polygon", R.drawable.sic_quadrangle_stroke, R.drawable.ic_quadrangle)
    }

    enum class Color(val title: String, @ColorInt val color: Int) {
        PINK("pink", 0xFFEE3654.toInt()),
        PURPLE("purple", 0xFF9B59B6.toInt()),
        AZURE("azure", 0xFF1ABC9C.toInt()),
        GREEN("green", 0xFF2ECC71.toInt()),
        YELLOW("yellow", 0xFFF1C40F.toInt()),
        ORANGE("orange", 0xFFE67E22.toInt())
    }

    fun initFromAvatar(avatar: String) {
        try {
            // имя файла аватара имеет вид
            // avatars_man_polygon_azure_05.png
            // где первая часть после avatars - пол (man или woman).
            // вторая - рамка (polygon или circle).
            // третья - цвет рамки (различные цвета)
            // четвертая - id аватара (от 1 до 18 по идее)

            val url = Uri.parse(avatar)
            // Takes the last path segment and strips the extension, so
            // "avatars_man_polygon_azure_05.png" becomes "avatars_man_polygon_azure_05"; a URL
            // with no path segment returns here and leaves every field unchanged.
            val fileName = url.lastPathSegment?.replace(".$AVATAR_EXT", "") ?: return
            val separatedFileName = fileName.split("\\_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Index 0 is the "avatars" part; any value other than "man" or "circle" falls back to
            // WOMAN or HEXAGON, and an unknown color title keeps the current color.
            this.gender = if (separatedFileName[1] == "man") Gender.MAN else Gender.WOMAN
            this.frame = if (separatedFileName[2] == "circle") Frame.CIRCLE else Frame.HEXAGON

            Color.values().forEach {
                if (it.title == separatedFileName[3]) {
                    this.color = it
                }
            }

            // "05" parses to 5; too few parts or a non-numeric id throws into the catch below, and
            // fields already assigned above stay changed.
            this.selectedId = separatedFileName[4].toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun rebuild() {
        avatars.clear()
        // Builds eighteen avatars in the order 12..18 then 1..11, and flags only the one matching
        // selectedId. The same list instance is cleared and refilled on each call, so a reference
        // the callback kept from an earlier call changes as well.
        AVATAR_IDS_RANGE.forEach { avatarId ->
            avatars.add(Avatar(avatarId, createAvatarUrl(avatarId), avatarId==selectedId))
        }
        onAvatarsRebuilt(avatars)
    }

    fun getSelectedAvatar(): Avatar {
        return Avatar(selectedId, createAvatarUrl(selectedId), true)
    }

    private fun createAvatarUrl(avatarId: Int): String {
        // Pads ids below 10 to two digits, so 5 gives "05" and 12 gives "12".
        val separator = if (avatarId < 10) "0" else ""
        val avatarIdString = separator + avatarId
        return URL_PREFIX + gender.title + "_" + frame.title + "_" + color.title + "_" + avatarIdString + "." + AVATAR_EXT
    }

    companion object {
        const val AVATAR_ID_MAX = 18
        private val AVATAR_IDS_RANGE = (12..AVATAR_ID_MAX).toList() + (1..11).toList()

        private const val URL_PREFIX = "http://avatars.example/src/theme/img/avatar/avatars_"
        private const val AVATAR_EXT = "png"
    }
}
