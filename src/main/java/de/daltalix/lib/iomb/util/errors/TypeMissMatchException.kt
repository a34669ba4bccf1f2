package de.daltalix.lib.iomb.util.errors

/**
 * Exception thrown if types are not matching.
 */
internal class TypeMissMatchException(expected: Any, actual: Any) :
    IllegalArgumentException("Type missmatch: Wanted $expected, but got $actual.") {

    companion object {

        /**
         * Checks if the given [expected] and [actual] types are the same.
         *
         * @throws TypeMissMatchException if types are not matching.
         */
        fun check(expected: Any, actual: Any) {
            // Equality uses equals, so two distinct instances that compare equal pass; expected
            // and actual only appear in the message text.
            if (expected != actual) throw TypeMissMatchException(expected, actual)
        }
    }
}
