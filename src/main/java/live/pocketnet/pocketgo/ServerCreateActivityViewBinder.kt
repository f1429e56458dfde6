/*
 * Wires the two buttons of ServerCreateActivity to its click handlers through debouncing
 * listeners, which drop rapid repeat taps. findRequiredView fails when either view is missing from
 * the layout, and unbind leaves the listeners in place.
 */
package live.pocketnet.pocketgo

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener

class `ServerCreateActivity$$ViewBinder`<T : ServerCreateActivity> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        var view: View = finder.findRequiredView(source, R.id.btn_start, "method 'onStartClick'")
        view.setOnClickListener(object: DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onStartClick()
            }
        })
        view = finder.findRequiredView(source, R.id.btn_reconnect, "method 'onReconnect'")
        view.setOnClickListener(object: DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onReconnect()
            }
        })
    }

    override fun unbind(target: T) {
    }

}
