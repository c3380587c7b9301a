/*
 * Binds channel items into preview rows. Each bind loads the item's art into the logo view with
 * Coil and sets fresh click and key handlers. A click passes the item to onClick. Down and up key
 * presses call onVertical with the row's current adapter position and +1 or -1, and onVertical's
 * return value decides whether the key is consumed.
 */
package com.brabevex.player

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.brabevex.player.ui.FocusEffects

// Fila de la banda de vista previa: miniatura + nombre de cada canal. OK elige
// el canal; las flechas verticales se delegan al host.
internal class LivePreviewAdapter(
    private val items: List<MediaItemX>,
    private val onClick: (MediaItemX) -> Unit,
    private val onVertical: (position: Int, direction: Int) -> Boolean,
) : RecyclerView.Adapter<LivePreviewAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val logo: ImageView = v.findViewById(R.id.livePreviewLogo)
        val name: TextView = v.findViewById(R.id.livePreviewName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val vh = VH(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_live_preview, parent, false))
        // The focus effect, with factor 1.03, is attached once per created holder, not on every
        // bind.
        FocusEffects.apply(vh.itemView, 1.03f)
        return vh
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // La imagen se decodifica a 160x100px en vez de a su tamaño real.
        val logo = holder.logo
        val loader = Coil.imageLoader(logo.context)
        val request = ImageRequest.Builder(logo.context)
            .data(item.art)
            .target(logo)
            .placeholder(R.drawable.poster_placeholder)
            .error(R.drawable.poster_placeholder)
            .size(160, 100)
            .build()
        // The request runs asynchronously; the placeholder shows until the image arrives and stays
        // if loading fails.
        loader.enqueue(request)
        holder.itemView.setOnClickListener { onClick(item) }
        // Only ACTION_DOWN is handled; key-up events and all other keys return false, so they pass
        // on to other handlers.
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                // The position is read when the key is pressed, so it reflects moves made after
                // binding. It can be RecyclerView.NO_POSITION (-1) if the holder is no longer
                // bound.
                KeyEvent.KEYCODE_DPAD_DOWN -> onVertical(holder.bindingAdapterPosition, 1)
                KeyEvent.KEYCODE_DPAD_UP -> onVertical(holder.bindingAdapterPosition, -1)
                else -> false
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
