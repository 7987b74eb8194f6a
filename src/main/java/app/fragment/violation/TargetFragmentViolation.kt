/*
 * Shared abstract base for the get and set target fragment exceptions.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class TargetFragmentViolation(fragment: Fragment, message: String?) :
	FragmentViolation(fragment, message)
