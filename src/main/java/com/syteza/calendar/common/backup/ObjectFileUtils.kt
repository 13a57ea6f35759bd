package com.syteza.calendar.common.backup

import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

public object ObjectFileUtils  {

    @JvmStatic
    @Throws(IOException::class)
    fun readObjectFromFile(filePath: String): Any? {
        var obj: Any? = null
        val objectInputStream = ObjectInputStream(FileInputStream(filePath))
        try {
            obj = objectInputStream.readObject()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } finally {
            objectInputStream.close()
        }
        return obj
    }
}
