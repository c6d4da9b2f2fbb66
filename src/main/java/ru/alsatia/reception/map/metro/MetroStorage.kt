/*
 * Keeps the metro scheme model as JSON in the file named by NAME. The FileStorage base does the
 * file reading and writing, and Gson does the conversion. Both get and save pass through to the
 * base and may throw IOException.
 */
package ru.alsatia.reception.map.metro

import android.content.Context

import com.google.gson.Gson

import java.io.IOException

import ru.alsatia.reception.map.metro.model.Metro
import ru.alsatia.reception.tools.FileStorage

/**
 * Storage of metro scheme model.
 *
 */
class MetroStorage(context: Context) : FileStorage<Metro>(context, NAME) {

    private val gson = Gson()

    @Throws(IOException::class)
    fun get() = readFromFile()

    @Throws(IOException::class)
    fun save(metro: Metro) = writeToFile(metro)

    override fun serialize(data: Metro): String = gson.toJson(data)

    /**
     * Empty file content yields an empty Metro instead of going through Gson.
     */
    override fun deserialize(str: String): Metro =
        if (str.isEmpty()) Metro() else gson.fromJson(str, Metro::class.java)

    companion object {
        const val NAME = "metro.json"
    }
}
