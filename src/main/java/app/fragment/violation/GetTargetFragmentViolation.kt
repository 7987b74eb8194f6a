/*
 * Exception reporting that a fragment's target fragment was being read.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class GetTargetFragmentViolation(fragment: Fragment) :
	TargetFragmentViolation(fragment, "Attempting to get target fragment from fragment $fragment")
