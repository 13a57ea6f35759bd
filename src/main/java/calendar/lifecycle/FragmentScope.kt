package calendar.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scope of the fragment's view: its jobs end when the view is destroyed. */
fun fragmentScope(fragment: Fragment): CoroutineScope = fragment.viewLifecycleOwner.lifecycleScope
