/*
 * Binds channels into rows that show a name, a zero-padded position number and a logo loaded with
 * Coil. Focusing a row reports its channel through onFocus, and clicking reports it through
 * onClick. D-pad left and right always call onLeft and onRight, while up is consumed only on the
 * first row.
 */
package com.brabevex.player

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.brabevex.player.ui.FocusEffects

internal class ChannelAdapter(
    private val items: List<Channel>,
    private val onClick: (Channel) -> Unit,
    private val onFocus: (Channel) -> Unit,
    private val onLeft: () -> Unit,
    private val onUp: () -> Unit,
    private val onRight: () -> Unit
) : RecyclerView.Adapter<ChannelAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.channelName)
        val number: TextView = view.findViewById(R.id.channelNumber)
        val logo: ImageView = view.findViewById(R.id.channelLogo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // The number comes from the list position, not the id: position 4 shows 005, and position
        // 1234 shows 1235 because padStart never cuts a value short.
        holder.number.text = (position + 1).toString().padStart(3, '0')
        // Coil is asked to decode at 160 by 100 pixels instead of the view's measured size.
        holder.logo.load(item.logo) {
            size(160, 100)
        }

        val view = holder.itemView
        FocusEffects.apply(view, scale = 1.02f, onFocus = { focused ->
            if (focused) onFocus(item)
        })
        holder.itemView.setOnClickListener { onClick(item) }
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> { onLeft(); true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { onRight(); true }
                // Returning false on the other rows lets the default focus search move up.
                KeyEvent.KEYCODE_DPAD_UP -> if (holder.bindingAdapterPosition == 0) { onUp(); true } else false
                else -> false
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
