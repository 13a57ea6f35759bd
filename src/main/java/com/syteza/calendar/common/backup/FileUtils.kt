/*
 * Provides two file helpers. One deletes a file or directory tree and returns whether the top
 * entry itself was removed. The other copies one file to another through NIO channels and closes
 * both channels whether or not the transfer throws.
 */
package com.syteza.calendar.common.backup

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    @JvmStatic
    fun deleteRecursively(file: File?): Boolean {
        if (file == null) {
            return false
        }
        if (file.isFile()) {
            return file.delete()
        } else if (file.isDirectory()) {
            val files = file.listFiles()
            // Results of deleting children are ignored; if any child remains, the final directory
            // delete fails and false is returned.
            if (files == null || files.size == 0) {
                return file.delete()
            } else {
                for (f in files) {
                    deleteRecursively(f)
                }
                return file.delete()
            }
        }
        // A path that is neither a file nor a directory, such as one that does not exist, gives
        // false.
        return false
    }

    @Throws(IOException::class)
    fun copyFile(fromFile: File, toFile: File) {
        val fromChannel = FileInputStream(fromFile).channel
        val toChannel = try {
            FileOutputStream(toFile).channel
        } catch (e: Exception) {
            // Closes the source channel if the destination cannot be opened, then rethrows.
            fromChannel.close()
            throw e
        }
        try {
            fromChannel.transferTo(0, fromChannel.size(), toChannel)
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            fromChannel?.close()
            toChannel?.close()
        }
    }
}
