/*
 * Builds small zip archives in a fresh temporary directory and extracts them with
 * UnZipFile.unZipFiles. The entry names are written in GBK and may use '*' where a folder
 * separator belongs, and extraction must restore both. An entry that would land outside the target
 * must raise IOException without writing the file.
 */
package com.ixdavo.samkoonyun.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UnZipFileTest {
    /**
     * createTempFile reserves a unique name. Deleting it and calling mkdirs turns that name into
     * an empty directory.
     */
    private val dir = File.createTempFile("unzip", "").apply { delete(); mkdirs() }

    @After
    fun cleanUp() {
        dir.deleteRecursively()
    }

    private fun zipOf(vararg entries: Pair<String, String>) = File(dir, "config.zip").apply {
        // Entry names are encoded as GBK, so the Chinese names come back intact only if the
        // extractor reads them with the same charset.
        ZipOutputStream(outputStream(), Charset.forName("GBK")).use { zip ->
            for ((name, text) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
    }

    @Test
    fun gbkNamesAndStarSeparatorsBecomeFolders() {
        val target = File(dir, "SK1")
        UnZipFile.unZipFiles(zipOf("remote.dat" to "db", "图片*按钮.png" to "png", "画面/背景.bmp" to "bmp"), target.path)

        assertEquals("db", File(target, "remote.dat").readText())
        assertEquals("png", File(target, "图片/按钮.png").readText())
        assertEquals("bmp", File(target, "画面/背景.bmp").readText())
    }

    @Test
    fun anEntryLeavingTheTargetIsRefused() {
        val target = File(dir, "SK2")
        try {
            // Once '*' becomes a separator, this name reads ../escaped.txt, which would resolve to
            // dir itself.
            UnZipFile.unZipFiles(zipOf("..*escaped.txt" to "x"), target.path)
            throw AssertionError("no IOException")
        } catch (expected: IOException) {
            assertFalse(File(dir, "escaped.txt").exists())
        }
        // The target folder is created even though the only entry was refused.
        assertTrue(target.isDirectory)
    }
}
