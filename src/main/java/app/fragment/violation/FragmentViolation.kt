/*
 * Base runtime exception that carries the offending fragment with its message.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class FragmentViolation(
	val fragment: Fragment, message: String?,
) : RuntimeException(message)
