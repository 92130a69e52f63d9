package com.talleto.app.utils

import java.io.File
import java.util.Locale

/**
 * 文件大小工具类
 */
object FileSizeUtil {

    /**
     * Size in bytes of a file, or of everything under a folder; 0 when the path does not exist.
     */
    fun getFolderOrFileSizeNum(path: String): Long {
        return sizeOf(File(path))
    }

    private fun sizeOf(file: File): Long {
        if (!file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    /**
     * Bytes as megabytes with two decimals, e.g. 1572864 gives "1.50MB"; 0 gives "0B".
     */
    fun sizeToMB(size: Long): String {
        if (size <= 0L) return "0B"
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0)
    }
}
