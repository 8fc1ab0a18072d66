/*
 * Covers two helpers outside the screens: AppUtils' round trip from bitmap to bytes and back, and
 * ClientAdapter binding rows and reporting a total. The adapter test builds a ClientAdapter
 * directly, with listeners that record what they receive.
 */
package `in`.brinora.dbnoviindus

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import `in`.brinora.dbnoviindus.models.Client
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class UtilsTest : AppHarness() {
    @Test
    fun pictureBytesTurnBackIntoABitmapOfTheSameSize() {
        // Only the width and height are checked; pixel values are not compared.
        val bytes = AppUtils.getPictureByteOfArray(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888))
        val bitmap = AppUtils.getBitmapFromByte(bytes)
        assertEquals(listOf(7, 5), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun rootClientAdapterBindsARowAndReportsTheTotal() {
        val clients = arrayListOf(
            Client().apply { name = "Ravi"; status = "2"; commission = "1500"; deposit = "1" },
            Client().apply { name = "Meena"; commission = "700"; deposit = "0" },
            Client().apply { name = "Kiran"; commission = "0"; deposit = "0" })
        var total = ""
        var tapped: Client? = null
        val adapter = ClientAdapter(app, clients, object : ClientAdapter.OnItemClick {
            override fun onClick(value: String) {
                total = value
            }
        }) { tapped = it }
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        // Kiran's commission is zero, so the amount status is hidden.
        adapter.onBindViewHolder(holder, 2)
        assertEquals(View.GONE, holder.itemView.visibilityOf(R.id.tvAmountStatus))
        // The recycled row shows the next client's amount status again.
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.visibilityOf(R.id.tvAmountStatus))
        assertEquals(listOf("Ravi", "I am not interested", "₹: 1500", "Amount Deposited"),
            holder.itemView.rowTexts())
        // The total listener received 1500 + 700 + 0 = 2200.0, the sum over all clients, not only
        // the rows that were bound.
        assertEquals("2200.0", total)
        // Tapping the row passes the bound client object itself to the trailing lambda.
        holder.itemView.performClick()
        assertSame(clients[0], tapped)
    }
}
