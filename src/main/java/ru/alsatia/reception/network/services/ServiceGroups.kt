/*
 * Holds the path prefixes that the service interfaces put in front of their endpoint names, and
 * exposes them as a list built by reflection on first request.
 */
package ru.alsatia.reception.network.services

object ServiceGroups
{
    /*
    Константы названий методов API
    */
    const val GROUP_AUTH = "/v0.1/auth/"
    const val GROUP_INTERACTION = "/v0.1/interaction/"
    const val GROUP_USER = "/v0.1/user/"

    const val GROUP_FLS = "/v0.5/mpfls/"
    const val GROUP_PROFILE = "/v0.5/mpprofile/"
    const val GROUP_SUBSCRIPTION = "/v0.5/mpsubscription/"
    const val GROUP_CITY = "/v0.5/gorod/"
    const val GROUP_TOOLS = "/v0.5/tools/"
    const val GROUP_IDEA = "/v0.5/idea/"

    const val GROUP_SOESG = "/v0.5/soesg/"

    private var apiGroups = ArrayList<String>()

    // Fills the list on the first call and afterwards returns that same cached list.
    fun getAllGroups() : List<String>
    {
        if (apiGroups.isEmpty())
            initApiGroups()
        return apiGroups
    }

    // Создает список всех групп
    private fun initApiGroups()
    {
        // Беру все публичные поля типа String
        val fields = ServiceGroups::class.java.fields
        // Kotlin compiles each const val of an object to a public static field, so this picks up
        // the ten group prefixes, in no guaranteed order. The private apiGroups field and the
        // ServiceGroups-typed INSTANCE field are skipped.
        for (field in fields)
            if (field.type == String::class.java)
                try
                {
                    val value = field.get(null) as String
                    apiGroups.add(value)
                }
                catch (e: IllegalAccessException)
                {
                    e.printStackTrace()
                }
    }
}
