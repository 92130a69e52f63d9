package com.talleto.app.base

import android.content.Context
import android.util.Log
import com.talleto.app.common.app.Application
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URLEncoder

/**
 * File-backed key/value cache under the app's cache dir (cacheDir/ACache), one file per key.
 * Values survive restarts until the cache dir is cleared. Strings are stored as UTF-8 text and
 * other values through Java serialization, so read a key back with the getter matching its put.
 */
class ACache private constructor(private val dir: File) {

    companion object {
        private const val TAG = "ACache"
        private const val DIR_NAME = "ACache"
        private val instances = HashMap<String, ACache>()

        /**
         * One instance per cache dir. A null context (a detached fragment's) falls back to the
         * application.
         */
        @JvmStatic
        fun get(context: Context?): ACache {
            val ctx = context ?: Application.instance
            val dir = File(ctx.cacheDir, DIR_NAME)
            synchronized(instances) {
                return instances.getOrPut(dir.absolutePath) { ACache(dir) }
            }
        }
    }

    private fun fileOf(key: String): File = File(dir, URLEncoder.encode(key, "UTF-8"))

    /**
     * Writes through a temporary file and a rename, so a reader never sees half a value.
     */
    @Synchronized
    private fun write(key: String, writer: (FileOutputStream) -> Unit) {
        try {
            if (!dir.exists()) dir.mkdirs()
            val target = fileOf(key)
            val tmp = File(dir, target.name + ".tmp")
            FileOutputStream(tmp).use(writer)
            if (!tmp.renameTo(target)) {
                target.delete()
                tmp.renameTo(target)
            }
        } catch (e: Exception) {
            Log.e(TAG, "write $key failed", e)
        }
    }

    fun put(key: String, value: String) {
        write(key) { it.write(value.toByteArray(Charsets.UTF_8)) }
    }

    fun put(key: String, value: Serializable) {
        write(key) { out -> ObjectOutputStream(out).use { it.writeObject(value) } }
    }

    /**
     * The stored text, or null when nothing is stored under key.
     */
    @Synchronized
    fun getAsString(key: String): String? {
        val file = fileOf(key)
        if (!file.exists()) return null
        return try {
            file.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "read $key failed", e)
            null
        }
    }

    /**
     * The stored object, or null when nothing is stored under key or it cannot be read back.
     */
    @Synchronized
    fun getAsObject(key: String): Any? {
        val file = fileOf(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            Log.e(TAG, "read $key failed", e)
            null
        }
    }
}
