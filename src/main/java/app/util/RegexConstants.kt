/*
 * Holds the phone pattern: a 1 followed by exactly ten digits.
 */
package app.util

class RegexConstants {

    companion object {
        private const val PHONE_REGEX = "^[1]\\d{10}$"

        fun getPhoneRegex(): String {
            return PHONE_REGEX
        }
    }

}
