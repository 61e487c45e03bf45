package com.valvorix.common.common_ui.presentation.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.common.common_ui.presentation.ScrollChangeMediator

/** A list row: its parts side by side. A wide row has fixed-width parts and scrolls sideways. */
class Row(val parts: List<Part>, val header: Boolean = false, val wide: Boolean = false, val onShown: (() -> Unit)? = null)

/** A text of a row; with onClick it is a control, shown selected when selected. */
class Part(val text: String, val selected: Boolean = false, val onClick: (() -> Unit)? = null)

/** Shows each item as the rows that [rows] gives for it. */
abstract class RowsAdapter(private val scrollChangeMediator: ScrollChangeMediator? = null) :
    RecyclerView.Adapter<RowsAdapter.Holder>() {

    private var rows = emptyList<Row>()

    /** The rows of an item, or null for an item this adapter does not show. */
    abstract fun rows(item: Any?): List<Row>?

    fun setItems(items: List<*>) {
        // Items with null rows add nothing. Adapter positions index these flattened rows, not the
        // items.
        rows = items.flatMap { rows(it).orEmpty() }
        // A full rebind, because rows carry no ids to diff by.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        HorizontalScrollView(parent.context).apply {
            // Lets a narrow row stretch to the full width instead of shrinking to its content.
            isFillViewport = true
            // -1 and -2: match the parent's width, wrap the content's height.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            addView(LinearLayout(context))
        },
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        val line = holder.view.getChildAt(0) as LinearLayout
        val density = line.resources.displayMetrics.density
        // Holders are reused, so the previous row's texts are removed first.
        line.removeAllViews()
        line.setBackgroundColor(if (row.header) HEADER else Color.TRANSPARENT)
        row.parts.forEach { part ->
            val text = TextView(line.context).apply {
                text = part.text
                textSize = 15f
                // 12dp on the left and 10dp above and below, in pixels. At density 2 this is 24
                // and 20 px.
                setPadding((12 * density).toInt(), (10 * density).toInt(), 0, (10 * density).toInt())
                if (row.header) setTypeface(typeface, Typeface.BOLD)
                part.onClick?.let { onClick ->
                    setTextColor(if (part.selected) Color.WHITE else ACTION)
                    if (part.selected) setBackgroundColor(ACTION)
                    setOnClickListener { onClick() }
                }
            }
            // A wide row gives each part 72dp with weight 0, so the row can overflow and scroll.
            // Other rows share the width equally with weight 1.
            val width = if (row.wide) (72 * density).toInt() else 0
            line.addView(text, LinearLayout.LayoutParams(width, -2, if (row.wide) 0f else 1f))
        }
        // Only wide rows join the shared sideways scroll.
        if (row.wide) scrollChangeMediator?.attach(holder.view)
        // Runs on every bind, so it runs again each time the row comes back into view.
        row.onShown?.invoke()
    }

    class Holder(val view: HorizontalScrollView) : RecyclerView.ViewHolder(view)

    private companion object {
        const val HEADER = 0xFFE0E0E0.toInt()
        const val ACTION = 0xFF1B5E20.toInt()
    }
}
