/*
 * Lists clients in a RecyclerView, showing each one's name, a status label, the commission amount
 * and whether it is pending or deposited. Binding a row also sums every client's commission and
 * passes the total as text to the OnItemClick callback, so the callback fires once per bound row
 * rather than once per list. Tapping a row hands that Client to the listener lambda.
 */
package `in`.brinora.dbnoviindus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import `in`.brinora.dbnoviindus.models.Client

class ClientAdapter(private val context: Context, private val clients: ArrayList<Client>,
                    private val mCallback:OnItemClick,
                    private val listener: (Client) -> Unit) :
        RecyclerView.Adapter<ClientAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return clients.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_client, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(clients[position], listener)
    }

    /**
     * Declared inner so bind can read the adapter's clients list and mCallback.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Client, listener: (Client) -> Unit) {
            // Sum of all commissions, reported to the callback as text
            var total = 0.0
            for (i in 0 until clients.size) {
                val commission = clients[i].commission
                if (commission != null) {
                    total += commission.toDouble()
                }
            }
            mCallback.onClick(total.toString())
            itemView.findViewById<TextView>(R.id.tvClient).text = item.name
            // Status codes "1" to "5" map to fixed labels; any other value shows "May be".
            when (item.status) {
                "1" -> itemView.findViewById<TextView>(R.id.tvStatus).text="I am interested"
                "2" -> itemView.findViewById<TextView>(R.id.tvStatus).text="I am not interested"
                "3" -> itemView.findViewById<TextView>(R.id.tvStatus).text="Not now"
                "4" -> itemView.findViewById<TextView>(R.id.tvStatus).text="Don't call me"
                "5" -> itemView.findViewById<TextView>(R.id.tvStatus).text="Closed"
                else ->
                    itemView.findViewById<TextView>(R.id.tvStatus).text="May be"
            }
            // Deposit "0" shows the amount in appcolor and "1" in green; any other deposit value
            // leaves the text and colour as the recycled view last had them.
            if (item.commission !=null){
            if (item.deposit=="0"){
                itemView.findViewById<TextView>(R.id.tvCommission).text="₹: "+item.commission
                itemView.findViewById<TextView>(R.id.tvCommission).setTextColor(ContextCompat.getColor(itemView.context, R.color.appcolor))
            }else if (item.deposit=="1"){
                itemView.findViewById<TextView>(R.id.tvCommission).text="₹: "+item.commission
                itemView.findViewById<TextView>(R.id.tvCommission).setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
            }
            }
            // Only a commission of exactly "0" hides the status line; a null commission is not
            // equal to "0", so the label is shown, and for a deposit other than "0" or "1" its
            // text is left unchanged.
            if (item.commission!="0") {
                itemView.findViewById<TextView>(R.id.tvAmountStatus).visibility=View.VISIBLE
                if (item.deposit == "0") {
                    itemView.findViewById<TextView>(R.id.tvAmountStatus).text = "Amount Pending"
                    itemView.findViewById<TextView>(R.id.tvAmountStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.appcolor))
                } else if (item.deposit == "1") {
                    itemView.findViewById<TextView>(R.id.tvAmountStatus).text = "Amount Deposited"
                    itemView.findViewById<TextView>(R.id.tvAmountStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
                }
            }else {
                itemView.findViewById<TextView>(R.id.tvAmountStatus).visibility=View.GONE
            }
            // Set on every bind so a recycled row reports the client now bound to it.
            itemView.setOnClickListener { listener(item) }
        }
    }
    interface OnItemClick{
        fun onClick(value:String)

    }
}
