/*
 * Tests text against regular expressions, chiefly the phone pattern from RegexConstants; null or
 * empty input always fails.
 */
package app.util

import java.util.regex.Pattern

class RegexUtils {

    companion object {
        @JvmField val instance = this
        @JvmField val INSTANCE = this

        fun isMobileNumber(input: CharSequence?) = isPhoneNumber(input)

        fun matchesPattern(regex: String, input: CharSequence?): Boolean {
            if (input?.isNotEmpty() == true) {
                // Pattern.matches requires the whole input to match, so a trailing space makes it
                // fail.
                return Pattern.matches(regex, input)
            }
            return false
        }

        fun isPhoneNumber(input: CharSequence?): Boolean {
            return matchesPattern(RegexConstants.getPhoneRegex(), input)
        }

    }

}
