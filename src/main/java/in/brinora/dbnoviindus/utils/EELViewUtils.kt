/*
 * Switches a screen between its own content view and three status panels, which are inflated from
 * one layout and added to the container on construction. Each show call goes through all four
 * views, makes the chosen one VISIBLE and sets the rest to GONE, so after any show call exactly
 * one of them is visible. The error texts and the retry listener are found inside the inflated
 * panels.
 */
package `in`.brinora.dbnoviindus.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import `in`.brinora.dbnoviindus.R

/**
 * Shows one of a screen's content, loading, empty and error views; the last three come from
 * view_eel, added to [container] beside [contentView].
 */
class EELViewUtils(container: ViewGroup, private val contentView: View) {
    /**
     * attachToRoot is false, so the inflated view is returned and can be kept here; init then adds
     * it to the container.
     */
    private val states = LayoutInflater.from(container.context).inflate(R.layout.view_eel, container, false)
    private val loadingView = states.findViewById<View>(R.id.eelLoading)
    private val emptyView = states.findViewById<View>(R.id.eelEmpty)
    private val errorView = states.findViewById<View>(R.id.eelError)

    init {
        container.addView(states)
    }

    fun showLoadingView() = show(loadingView)

    fun showContentView() = show(contentView)

    fun showEmptyView() = show(emptyView)

    fun showErrorView() = show(errorView)

    private fun show(view: View) {
        for (v in listOf(contentView, loadingView, emptyView, errorView)) {
            v.visibility = if (v === view) View.VISIBLE else View.GONE
        }
    }

    fun setErrorText1(text: String) {
        states.findViewById<TextView>(R.id.eelErrorText1).text = text
    }

    fun setErrorText2(text: String) {
        states.findViewById<TextView>(R.id.eelErrorText2).text = text
    }

    fun setErrorButtonText(listener: View.OnClickListener) {
        states.findViewById<Button>(R.id.eelRetry).setOnClickListener(listener)
    }
}
