/*
 * Stores one value of type T as text in a named file in the app's files directory, and subclasses
 * choose the text format through serialize and deserialize. The constructor creates the file if it
 * is missing, so a read before any write passes an empty string to deserialize.
 */
package ru.alsatia.reception.tools

import android.content.Context

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

abstract class FileStorage<T> constructor(context: Context, name: String) {
    private val file: File

    init {
        file = File(context.filesDir, name)
        if (!file.exists()) {
            file.createNewFile()
        }
    }
    @Throws(IOException::class)
    protected fun writeToFile(data: T) {
        // FileWriter opens without append, so each write replaces the whole file.
        val writer = BufferedWriter(FileWriter(file))
        try {
            writer.write(serialize(data))
        } finally {
            writer.close()
        }
    }

    @Throws(IOException::class)
    protected fun readFromFile(): T {
        val reader = BufferedReader(FileReader(file))
        val textBuilder = StringBuilder()
        try {
            do {
                // Lines are joined without their line breaks, so serialized text that contains
                // newlines comes back without them.
                val line = reader.readLine() ?: break
                textBuilder.append(line)
            } while (true)
        } finally {
            reader.close()
        }

        return deserialize(textBuilder.toString())
    }

    protected abstract fun serialize(data: T): String

    protected abstract fun deserialize(text: String): T
}
