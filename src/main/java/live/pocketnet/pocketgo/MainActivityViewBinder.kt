/*
 * Connects MainActivity's four clickable areas to its handler methods. ButterKnife.bind finds this
 * class by the target's name plus the $$ViewBinder suffix. bind then looks up each required view
 * in the source and gives it a debouncing click listener that calls the matching method.
 */
package live.pocketnet.pocketgo

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener

class `MainActivity$$ViewBinder`<T : MainActivity> : ButterKnife.ViewBinder<T> {
    /**
     * Nothing is kept in fields, so there is nothing to clear.
     */
    override fun unbind(target: T) {
    }

    /**
     * findRequiredView throws when the id is missing from the layout, and the text names the
     * method for that error message. One view variable is reused for all four lookups.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any?) {
        var view: View
        view = finder.findRequiredView(source, R.id.ll_create, "method 'startCreateActivity'")
        // Debouncing drops a click that comes in while an earlier one is still being handled, so a
        // fast double tap does not start the activity twice.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.startCreateActivity()
            }
        })
        view = finder.findRequiredView(source, R.id.ll_contact, "method 'startOfferWallActivity'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.startOfferWallActivity()
            }
        })
        view = finder.findRequiredView(source, R.id.ll_help, "method 'startHelpActivity'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.startHelpActivity()
            }
        })
        view = finder.findRequiredView(source, R.id.ll_join, "method 'startJoinActivity'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.startJoinActivity()
            }
        })
    }
}
