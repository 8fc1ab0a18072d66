// Stand-in for an app-store update checker that no registry serves: it is built with the app and
// reports no update, so it shows nothing.
package com.grisoftware.updatechecker

import android.app.Activity

@Suppress("UNUSED_PARAMETER")
class GoogleChecker(packageName: String, activity: Activity, showPopup: Boolean, language: String)
