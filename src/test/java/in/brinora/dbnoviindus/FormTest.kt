/*
 * Drives the client form against BackendStub. Its three lists load over the network. A valid entry
 * reaches the backend as a ClientReg call and then appears in the main list. Missing input is
 * refused before any request. fill sets every field to fixed values, so the stored client can be
 * compared in full.
 */
package `in`.brinora.dbnoviindus

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import `in`.brinora.dbnoviindus.form.FormActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FormTest : AppHarness() {
    /** The form with its three lists loaded from the stand-in and the third entry of each non-empty one picked. */
    private fun loadedForm(): FormActivity {
        loginAs("1", "Asha")
        val form = start(FormActivity::class.java)
        val spinners = listOf(R.id.acsCategory, R.id.acsProduct, R.id.acsReference).map { form.findViewById<Spinner>(it) }
        waitFor { spinners.all { it.adapter != null } }
        // Lists with fewer than three entries keep their default selection, so an empty reference
        // list is left unpicked.
        spinners.filter { it.adapter.count > 2 }.forEach { it.setSelection(2) }
        // Selections reach the activity through listeners run on the looper, so the test waits
        // until both ids are set.
        waitFor { listOf(form.selectedCategory, form.selectedProduct) == listOf("2", "2") }
        return form
    }

    /** Fills every field of [form] with valid values. */
    private fun fill(form: FormActivity) {
        mapOf(R.id.etClientName to "Nisha", R.id.etClientNumber to "9100000009", R.id.etResponse to "Call after five",
            R.id.etBudget to "250000").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<Spinner>(R.id.acsStatus).setSelection(4)
        // Tapping the date field opens a DatePickerDialog. Its month index is zero-based, so index
        // 2 shows as 03 in the awaited text.
        form.findViewById<View>(R.id.etDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2026, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { form.findViewById<EditText>(R.id.etDate).text.toString() == "2026-03-05" }
    }

    @Test
    fun aFilledFormAddsTheClientAndTheListShowsIt() {
        loginAs("1", "Asha")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        val form = loadedForm()
        waitFor { form.selectedReference == "2" }
        fill(form)
        form.findViewById<View>(R.id.cbTwo).performClick()

        form.findViewById<View>(R.id.btnClientRegister).performClick()
        // Waits for the NotifyApp call as well as for the form to finish before checking what the
        // backend stored.
        waitFor { form.isFinishing && "NotifyApp" in backend.calls }
        assertTrue(ShadowToast.showedToast("Client registered"))
        val stored = backend.state.users[0].clients.last()
        // Leave out the id, commission and deposit that BackendStub adds itself, and the map shows
        // each value the form sent, under BackendStub's renamed keys.
        assertEquals(mapOf("name" to "Nisha", "phone" to "9100000009", "categoryid" to "2", "productid" to "2",
            "status" to "4", "response" to "Call after five", "responsedate" to "2026-03-05", "budget" to "250000",
            "share" to "0", "leads_origin" to "2"), stored - listOf("id", "commission", "depositted"))

        main.restart()
        // A fresh MainActivity, built from the next started intent, loads the list again; the new
        // client is its last row.
        val relaunched = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = rows(relaunched.findViewById(R.id.rvClient))
        assertEquals(listOf("Nisha", "Don't call me"), listOf(rows.last().text(R.id.tvClient), rows.last().text(R.id.tvStatus)))
    }

    @Test
    fun anEmptyNameStopsTheRequestAndTheShareButtonsExcludeEachOther() {
        val form = loadedForm()
        form.findViewById<View>(R.id.btnClientRegister).performClick()
        assertEquals("enter client name", ShadowToast.getTextOfLatestToast())
        assertFalse("ClientReg" in backend.calls)

        // The two radio buttons form one choice: one starts checked with share 1, and checking
        // either one clears the other and sets share.
        val (one, two) = listOf(R.id.cbOne, R.id.cbTwo).map { form.findViewById<RadioButton>(it) }
        assertEquals(listOf(true, false, "1"), listOf(one.isChecked, two.isChecked, form.share))
        two.performClick()
        assertEquals(listOf(false, true, "0"), listOf(one.isChecked, two.isChecked, form.share))
        one.performClick()
        assertEquals(listOf(true, false, "1"), listOf(one.isChecked, two.isChecked, form.share))
    }

    @Test
    fun withNoReferenceToPickAFilledFormIsRefused() {
        // With no origins there is no reference to pick, so even a fully filled form stops at the
        // reference check.
        backend.state.origins.clear()
        val form = loadedForm()
        fill(form)
        form.findViewById<View>(R.id.btnClientRegister).performClick()
        assertEquals(" Choose a Reference", ShadowToast.getTextOfLatestToast())
        assertFalse("ClientReg" in backend.calls)
    }
}
