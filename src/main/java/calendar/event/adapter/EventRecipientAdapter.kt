package calendar.event.adapter

import android.content.Context

/**
 * Adds nothing of its own; every behaviour comes from com.android.ex.chips.BaseRecipientAdapter.
 */
class EventRecipientAdapter(context: Context?) : com.android.ex.chips.BaseRecipientAdapter(context)
