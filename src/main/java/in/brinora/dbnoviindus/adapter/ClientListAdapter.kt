/*
 * Shows a client list in a RecyclerView, with an optional header view at the top. onBindViewHolder
 * turns an adapter position into a client index and calls ViewHolder.bind, which fills in the
 * row's status and commission labels and sets the row's click to call listener. Each bind also
 * totals the commission of the whole list and sends both totals through the two callback
 * interfaces. The header property is read on every count, type and bind call, so setting or
 * clearing it shifts every client row by one position.
 */
package `in`.brinora.dbnoviindus.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.models.Client
import java.util.Random

/**
 * Adapter rows are an optional header at position 0 followed by one row per client, so with a
 * header client rows are offset by one.
 */
class ClientListAdapter(
    private val context: Context,
    private val clients: ArrayList<Client>,
    private val mCallback: OnItemClick,
    private val mpCallback: OnItemPending,
    private val listener: (Client) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When set, this view becomes the single header row; it is used as is and never bound.
     */
    var header: View? = null
    private fun hasHeader(): Boolean {
        return header != null
    }

    // One extra slot is reserved for the header row when there is one
    override fun getItemCount(): Int {
        return if (hasHeader()) clients.size + 1 else clients.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header; without a header, position 0 is a client row like any
        // other.
        return if (hasHeader() && position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_CLIENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (hasHeader() && viewType == VIEW_TYPE_HEADER) {
            // The !! cannot fail here because hasHeader() was checked just before it.
            HeaderViewHolder(header!!)

        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_client, parent, false)
            return ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row has no data to bind; its content comes entirely from the supplied header
        // view.
        if (position == 0 && hasHeader()) {

        } else {
            // This cast holds because onCreateViewHolder returns a ViewHolder for every non-header
            // type.
            holder as ViewHolder
            // With a header, subtract one because slot 0 is reserved for it, e.g. position 3 shows
            // clients[2].
            val client = clients[if (hasHeader()) position - 1 else position]

            holder.bind(client, listener)
        }


    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Runs on every bind of any row, so the list-wide totals below are recomputed each time a
         * row appears.
         */
        fun bind(item: Client, listener: (Client) -> Unit) = with(itemView) {
            // Total commission of all clients and of those whose deposit is still pending
            var amountCount = 0.0
            for (i in clients.indices) {
                amountCount += clients[i].commission!!.toDouble()
            }
            var startBalanceAmount = 0.0
            for (i in clients.indices) {
                // Deposit "0" counts as pending; if only the "100" client has deposit "0", the
                // pending total is 100.0.
                if (clients[i].deposit == "0") {
                    startBalanceAmount += clients[i].commission!!.toDouble()
                }
            }
            // Both totals are sent as Double strings, such as "150.5", each time a row binds.
            mCallback.onClick(amountCount.toString())
            mpCallback.onClicks(startBalanceAmount.toString())

            findViewById<TextView>(R.id.tvClient).setText(item.name)
            // Status codes "1" to "5" each map to a fixed label; any other value, including null,
            // shows "May be".
            if (item.status.equals("1")) {
                findViewById<TextView>(R.id.tvStatus).setText("Interested")
            } else if (item.status.equals("2")) {
                findViewById<TextView>(R.id.tvStatus).setText("Not Interested")
            } else if (item.status.equals("3")) {
                findViewById<TextView>(R.id.tvStatus).setText("Not now")
            } else if (item.status.equals("4")) {
                findViewById<TextView>(R.id.tvStatus).setText("Don't call me")
            } else if (item.status.equals("5")) {
                findViewById<TextView>(R.id.tvStatus).setText("Closed")

            } else {
                findViewById<TextView>(R.id.tvStatus).setText("May be")

            }
            // The commission text is set only for deposit "0" (appcolor) or deposit "1" (green);
            // any other deposit keeps whatever text the recycled view last had.
            if (item.commission != null) {
                if (item.deposit.equals("0")) {
                    findViewById<TextView>(R.id.tvCommission).setText("₹ " + item.commission)
                    findViewById<TextView>(R.id.tvCommission).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.appcolor
                        )
                    )
                } else if (item.deposit.equals("1")) {
                    findViewById<TextView>(R.id.tvCommission).setText("₹ " + item.commission)
                    findViewById<TextView>(R.id.tvCommission).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.green
                        )
                    )
                }
            }
            // A commission of exactly "0" hides the amount label; any other value shows it, with
            // text and colour chosen by deposit as above.
            if (item.commission != "0") {
                findViewById<TextView>(R.id.tvAmountStatus).visibility = View.VISIBLE
                if (item.deposit.equals("0")) {
                    findViewById<TextView>(R.id.tvAmountStatus).setText("Amount Pending")
                    findViewById<TextView>(R.id.tvAmountStatus).setTextColor(
                        ContextCompat.getColor(
                            context, R
                                .color.appcolor
                        )
                    )
                } else if (item.deposit.equals("1")) {

                    findViewById<TextView>(R.id.tvAmountStatus).setText("Amount Deposited")
                    findViewById<TextView>(R.id.tvAmountStatus).setTextColor(
                        ContextCompat.getColor(
                            context, R.color
                                .green
                        )
                    )
                }
            } else {
                findViewById<TextView>(R.id.tvAmountStatus).visibility = View.GONE
            }

            val rnd = Random()
            val ta = resources.obtainTypedArray(R.array.colors)
            ta.getColor(0, rnd.nextInt(78))
            ta.recycle()
            // A new random opaque colour is picked on each bind, so a row's background changes
            // whenever the row is rebound.
            val color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            findViewById<LinearLayout>(R.id.rlArrived).setBackgroundColor(color)
            setOnClickListener { listener(item) }


        }


    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * These type codes are returned by getItemViewType and checked in onCreateViewHolder.
         */
        const val VIEW_TYPE_CLIENT = 0
        const val VIEW_TYPE_HEADER = 1
    }

    /**
     * Receives the pending-commission total from bind through onClicks.
     */
    interface OnItemPending {
        fun onClicks(value: String)
    }

    /**
     * Receives the overall commission total from bind through onClick.
     */
    interface OnItemClick {
        fun onClick(value: String)
    }

}
