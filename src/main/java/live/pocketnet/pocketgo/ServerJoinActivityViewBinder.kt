package live.pocketnet.pocketgo

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener

/**
 * Wires the reconnect button to the activity's click method.
 */
class `ServerJoinActivity$$ViewBinder`<T : ServerJoinActivity> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        val view: View = finder.findRequiredView(source, R.id.btn_reconnect, "method 'onReconnect'")
        view.setOnClickListener(object: DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onReconnect()
            }
        })
    }

    override fun unbind(target: T) {
    }

}
