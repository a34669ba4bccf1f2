package de.daltalix.lib.iomb.util.extensions

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Extension to transform a [Throwable] into a [String] with its stacktrace.
 */
internal fun Throwable.toStackTraceString() =
    StringWriter(256).use { stringWriter ->
        PrintWriter(stringWriter, false).use { printWriter ->
            printStackTrace(printWriter)
            // The writer has autoflush off, so flushing before close makes sure the full trace
            // reaches the StringWriter.
            printWriter.flush()
        }
        stringWriter.flush()
        stringWriter.toString()
    }
