/*
 * Reads one Java-serialized object from a path. It returns null when the object's class cannot be
 * found and throws IOException when the file is missing or unreadable.
 */
package com.syteza.calendar.common.backup

import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

public object ObjectFileUtils  {

    @JvmStatic
    @Throws(IOException::class)
    fun readObjectFromFile(filePath: String): Any? {
        var obj: Any? = null
        val fileInputStream = FileInputStream(filePath)
        val objectInputStream = try {
            ObjectInputStream(fileInputStream)
        } catch (e: Throwable) {
            // If the stream header cannot be read, the raw file stream is closed before the error
            // is rethrown.
            fileInputStream.close()
            throw e
        }
        try {
            obj = objectInputStream.readObject()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } finally {
            // Closing the object stream also closes the file stream under it.
            objectInputStream.close()
        }
        return obj
    }
}
