package com.calroria.rbe.utils

import java.io.File
import java.net.URL

/**
 * Saves an image from its URL to a local file.
 */
object ImageDownloader {
    @JvmStatic
    fun saveImage(url: String, fileName: String) {
        URL(url).openStream().use { input -> File(fileName).outputStream().use { input.copyTo(it) } }
    }

    @JvmStatic
    fun download(url: String, fileName: String) = saveImage(url, fileName)
}
