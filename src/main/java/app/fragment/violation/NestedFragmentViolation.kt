/*
 * Exception for a fragment nested in a parent fragment's view through a container ID without using
 * the parent's child fragment manager.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class NestedFragmentViolation(
	fragment: Fragment,
	private val expectedParentFragment: Fragment,
	private val containerId: Int,
) :
	FragmentViolation(
		fragment,
		"Attempting to nest fragment $fragment within the view of parent fragment $expectedParentFragment via container with ID $containerId without using parent's childFragmentManager",
	)
