/*
 * Exception reporting that a fragment instance is being reused, with its previous ID.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class ReusedFragmentViolation(
	fragment: Fragment, private val previousFragmentId: String,
) : FragmentViolation(
	fragment, "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
