/*
 * Keeps the application context in a companion field set in onCreate. The field is null until the
 * application's onCreate runs.
 */
package live.pocketnet.pocketgo

import android.content.Context
import android.support.multidex.MultiDexApplication

class PGApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        context = this.applicationContext
    }

    companion object {
        var context : Context? = null
    }
}
