/*
 * GZIP-compresses strings into text and reverses the process. The compressed bytes are kept as an
 * ISO-8859-1 string, because that charset maps every byte value 0 to 255 to exactly one character,
 * so uncompress can re-encode it to the identical bytes. compress encodes its input with Kotlin's
 * UTF-8 default, and uncompress decodes with the platform default charset. Null or empty input is
 * returned as is, and errors inside the try blocks are logged through ErrorReporter rather than
 * thrown.
 */
package com.hihonor.hos.utils

import com.hihonor.hos.confusion.ErrorReporter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal object ZipUtil {
    private const val charsetName = "ISO-8859-1" // 编码
    private const val size = 256
    private const val start = 0

    fun compress(input: String?): String? {
        if (input.isNullOrEmpty()) {
            return input
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
        try {
            gzipOutputStream.write(input.toByteArray())
        } catch (e: Exception) {
            ErrorReporter.logError(e, "log_hos_sdk->uncompress Exception", arrayOf<Any>())
        } finally {
            // Closing the GZIP stream first writes its trailer, so the buffer must only be read
            // after this close.
            gzipOutputStream.close()
            byteArrayOutputStream.close()
        }

        return byteArrayOutputStream.toString(charsetName)
    }

    fun uncompress(zippedStr: String?): String? {
        if (zippedStr.isNullOrEmpty()) {
            return zippedStr
        }
        val out = ByteArrayOutputStream()
        // Encodes with the same single-byte charset that compress used to decode, restoring the
        // exact compressed bytes.
        val `in` = ByteArrayInputStream(zippedStr.toByteArray(charset(charsetName)))
        // The constructor reads the GZIP header at once, so input without a valid header throws
        // here, before the try block.
        val ginzip = GZIPInputStream(`in`)
        val buffer = ByteArray(size)

        try {
            while (true) {
                // read returns the number of bytes filled, or -1 at end of stream, which ends the
                // loop.
                val offset = ginzip.read(buffer)
                if (offset < 0) {
                    break
                } else {
                    // Writes only the filled part of the buffer; for example, a final read of 100
                    // bytes writes just those 100 of the 256.
                    out.write(buffer, start, offset)
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logError(e, "log_hos_sdk->uncompress Exception", arrayOf<Any>())
        } finally {
            ginzip.close()
            `in`.close()
            out.close()
        }
        return out.toString()
    }
}
