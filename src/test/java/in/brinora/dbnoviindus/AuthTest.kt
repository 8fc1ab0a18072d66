/*
 * Drives the sign-in screens through their views against BackendStub. Each test checks what the
 * screen stores, which screen opens next and which calls reach the backend. Every test starts with
 * the harness's fresh backend. logIn fills the phone and password, taps login and waits for the
 * toast the answer produces, so callers can read that toast at once.
 */
package `in`.brinora.dbnoviindus

import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import `in`.brinora.dbnoviindus.auth.ChangePasswordActivity
import `in`.brinora.dbnoviindus.auth.LetsStartActivity
import `in`.brinora.dbnoviindus.auth.LoginActivity
import `in`.brinora.dbnoviindus.auth.RegisterActivity
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AuthTest : AppHarness() {
    /**
     * Fills several EditTexts by id in one call. Fields left out keep their text, and the password
     * test relies on that.
     */
    private fun AppCompatActivity.type(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    private fun logIn(phone: String, password: String): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.type(R.id.etNumber to phone, R.id.etPassword to password)
        toastAfter { login.findViewById<View>(R.id.btnLogin).performClick() }
        return login
    }

    @Test
    fun letsStartOpensLoginOrShowsTheNoInternetAlert() {
        start(LetsStartActivity::class.java).findViewById<View>(R.id.llSplash).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted())

        // With no active network, the same tap must start nothing and leave a dialog showing.
        offline()
        start(LetsStartActivity::class.java).findViewById<View>(R.id.llSplash).performClick()
        assertNull(nextStarted())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun loginStoresTheUserAndOpensMain() {
        assertTrue(logIn("9000000001", "asha123").isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(AppUtils.isLogin(app))
        assertEquals("1", PreferenceUtils.getUserId(app))
        assertEquals("Asha", PreferenceUtils.getUsername(app))
        // The password must not appear among the stored preference values.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).all.containsValue("asha123"))
    }

    @Test
    fun loginRefusals() {
        val login = logIn("9000000001", "wrong")
        assertEquals("Wrong phone or password", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(AppUtils.isLogin(app))

        // An empty phone is caught on the device: the backend's call log still holds only the
        // first login.
        logIn("", "asha123")
        assertEquals("enter your number", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Login"), backend.calls)

        // The earlier login screen, still open, starts registration from its sign-up button.
        login.findViewById<View>(R.id.btnSignup).performClick()
        assertEquals(RegisterActivity::class.java.name, nextStarted())
    }

    @Test
    fun registerAddsTheUserAndLogsIn() {
        val register = start(RegisterActivity::class.java)
        // With every field empty, the name check produces the toast and nothing is sent to the
        // backend.
        register.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals("enter your username", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.calls.isEmpty())

        register.type(R.id.etName to "Vikram", R.id.etNumber to "9000000002", R.id.etPassword to "pw",
            R.id.etAccountNumber to "555", R.id.etIfscNumber to "HDFC0000001")
        register.findViewById<View>(R.id.btnRegister).performClick()
        // Registration is asynchronous, so the screen finishing marks the answer as handled.
        waitFor { register.isFinishing }
        val user = backend.user("9000000002")!!
        assertEquals(listOf("Vikram", "pw", "555", "HDFC0000001"), listOf(user.name, user.password, user.app_account, user.app_ifsc))
        assertEquals(MainActivity::class.java.name, nextStarted())
        // The stored id comes from BackendStub's answer, which is one above the highest id it
        // already holds.
        assertEquals(user.userid, PreferenceUtils.getUserId(app))
        assertEquals("Vikram", PreferenceUtils.getUsername(app))
    }

    @Test
    fun changePasswordChecksTheCurrentOneAndTheRepeat() {
        loginAs("1", "Asha")
        val change = start(ChangePasswordActivity::class.java)
        val button = change.findViewById<View>(R.id.btnChangePassword)
        change.type(R.id.etCurrentPassword to "asha123", R.id.etNewPassword to "new1", R.id.etReEnterNewPassword to "new2")
        button.performClick()
        // This toast comes without waiting, so the repeat is compared on the device before any
        // request.
        assertEquals("Both password doesn't match.", ShadowToast.getTextOfLatestToast())

        // Only the current password and the repeat change here. The new password field still holds
        // new1, so the repeat now matches and the server decides.
        change.type(R.id.etCurrentPassword to "wrong", R.id.etReEnterNewPassword to "new1")
        // BackendStub answers a wrong current password with status 422 and this message.
        assertEquals("Current password is wrong", toastAfter { button.performClick() })
        assertFalse(change.isFinishing)

        change.type(R.id.etCurrentPassword to "asha123")
        button.performClick()
        waitFor { change.isFinishing }
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast())

        // The old password now fails and the new one works, which shows the change reached the
        // backend.
        logIn("9000000001", "asha123")
        assertEquals("Wrong phone or password", ShadowToast.getTextOfLatestToast())
        assertTrue(logIn("9000000001", "new1").isFinishing)
    }
}
