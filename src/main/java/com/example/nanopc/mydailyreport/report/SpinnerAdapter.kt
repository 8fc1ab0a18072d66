/*
 * Shows Category names in a spinner: the closed spinner uses the spinner_row layout and greys out
 * the first entry, while the open drop-down list uses item_spinner for every entry. Both paths
 * inflate a new row on each call and read catName from list by position, using the inflater
 * fetched once in init.
 */
package com.example.nanopc.mydailyreport.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.models.Category

open class SpinnerAdapter(context: Context, list: ArrayList<Category>) : ArrayAdapter<Category>(context,
        R.layout.item_spinner, list) {
    /**
     * Set in init before any row is built; both row builders depend on it.
     */
    internal var inflater: LayoutInflater
    internal var context: Context = context
    internal var list: ArrayList<Category> = list

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getRowView(position, convertView, parent)
    }

    fun getRowView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = inflater.inflate(R.layout.spinner_row, parent, false)
        val textView = row.findViewById<TextView>(R.id.row)
        // position must be a valid index into list, so the first entry is always expected to
        // exist.
        textView.text = list[position].catName

        // The first entry acts as a hint and is shown greyed out
        if (position == 0) {
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
        }
        return row
    }

    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Drop-down entries get no grey colour, so the first entry looks like the others when the
        // list is open.
        val v = inflater.inflate(R.layout.item_spinner, parent, false)
        val tvItem = v.findViewById<TextView>(R.id.tvItem)
        tvItem.text = list[position].catName

        return v
    }

}
