/*
 * Exception naming the fragment and the possibly null container it was added to with a fragment
 * tag.
 */
package app.fragment.violation

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class ContainerTagViolation(
	fragment: Fragment,
	private val container: ViewGroup?,
) : FragmentViolation(
	fragment,
	"Attempting to use <fragment> tag to add fragment $fragment to container $container"
)
