package live.pocketnet.mc.presentation.view.utils

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Looks the view up on first use, so the property can be declared before setContentView runs.
 */
fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy { findViewById<V>(id)!! }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): Lazy<V> = lazy { itemView.findViewById<V>(id)!! }
