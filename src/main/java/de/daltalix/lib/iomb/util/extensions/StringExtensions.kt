package de.daltalix.lib.iomb.util.extensions

import java.net.URLDecoder

import kotlin.math.min
import kotlin.text.Charsets
import kotlin.text.Regex

import okio.Buffer
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.buffer

/**
 * Extension to decode a URL encoded [String] with UTF-8 encoding.
 *
 * @see [Charsets.UTF_8]
 */
internal fun String.decodeUrl(): String = URLDecoder.decode(this, Charsets.UTF_8.name())

/**
 * Extension to gzip a string.
 *
 * @return the gzipped byte string
 * @see [GzipSink]
 */
internal fun String.gzip(): ByteString = Buffer()
    .apply { use { GzipSink(this).buffer().use { it.writeUtf8(this@gzip) } } }
    .readByteString()

/**
 * Extension to gunzip a byte string.
 *
 * @return gunzipped, as UTF-8 encoded string.
 * @see [GzipSource]
 * @see [Charsets.UTF_8]
 */
internal fun ByteString.gunzip() = Buffer().use { it.write(this) }
    .run { GzipSource(this).buffer().use { it.readUtf8() } }

/**
 * Extension to sanitize a string, using a regex. The disallowed characters will be replaced by a dot (`.`).
 *
 * @param disallowedChars defines the regex (as String) for characters to replace. If `null` the parser will not
 *   apply a regex.
 * @param maxLength defines the maximum length for the output string (defaults to `255`). If `null` the parser will
 *   not change the input string's length.
 * @return the sanitized string
 */
internal fun String.sanitize(disallowedChars: String? = """[^\w,/-]""", maxLength: Int? = 255) =
    substring(0, maxLength?.let { min(length, it) } ?: length)
        .run { disallowedChars?.let { Regex(it).replace(this, ".") } ?: this }

/**
 * Extension to convert a byte array into a [ByteString] instance.
 */
internal fun ByteArray.toByteString(): ByteString = ByteString.of(*this)
