/*
 * Binds a list of Client items to RecyclerView rows. Each row is inflated from one item layout and
 * filled with the item's howitwork text. A click hands that row's item to the listener passed at
 * construction.
 */
package `in`.brinora.dbnoviindus.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.models.Client
import kotlinx.android.synthetic.main.list_item_helper.view.*

class ClientAdapter(private val context: Context,
                         private val clients: ArrayList<Client>, private val listener: (Client) -> Unit)
    : RecyclerView.Adapter<ClientAdapter.ViewHolder>() {



    override fun getItemCount(): Int {
        return clients.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_helper, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes clients directly, so the list and the reported count must change
        // together.
        holder.bind(clients[position], listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Shows the item's text and forwards clicks to the listener
        fun bind(item: Client , listener: (Client) -> Unit) {
            itemView.tvHelper.text = item.howitwork

                itemView.setOnClickListener { listener(item) }
            }
        }
    }
