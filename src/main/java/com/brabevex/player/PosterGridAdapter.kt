/*
 * Shows a fixed list of media items as poster tiles, each with a name, an optional star rating and
 * artwork loaded through Coil; a click hands the bound item to the caller's callback.
 */
package com.brabevex.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.brabevex.player.ui.FocusEffects

internal class PosterGridAdapter(
    private val items: List<MediaItemX>,
    private val onClick: (MediaItemX) -> Unit
) : RecyclerView.Adapter<PosterGridAdapter.VH>() {
    /**
     * Looks up the three child views once per inflated tile, so binding does not search the layout
     * again.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val img: ImageView = v.findViewById(R.id.posterImage)
        val label: TextView = v.findViewById(R.id.posterLabel)
        val rating: TextView = v.findViewById(R.id.posterRating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false)
        // The focus effect goes on when the holder is created, not when it is bound, so it is
        // applied once per recycled view.
        return VH(v).also { FocusEffects.apply(it.itemView) }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val x = items[position]
        holder.label.text = x.name
        val rating = x.rating.trim()
        // A rating that trims to blank, "0" or "0.0" is treated as missing and the badge is
        // removed from the layout; anything else shows as "★ " plus the trimmed text.
        if (rating.isBlank() || rating == "0" || rating == "0.0") {
            holder.rating.visibility = View.GONE
        } else {
            holder.rating.text = "★ $rating"
            holder.rating.visibility = View.VISIBLE
        }
        val art = x.art
        // Both decode sizes keep a 2:3 poster ratio: 220x330 on low-resource devices and 360x540
        // otherwise, which caps the bitmap memory used per tile.
        val request = ImageRequest.Builder(holder.img.context)
            .data(art)
            .target(holder.img)
            .placeholder(R.drawable.poster_placeholder)
            .error(R.drawable.poster_placeholder)
            .size(
                if (PerformanceProfile.isLowResource) 220 else 360,
                if (PerformanceProfile.isLowResource) 330 else 540
            )
            .build()
        Coil.imageLoader(holder.img.context).enqueue(request)
        // The listener is set again on every bind because holders are reused for other positions,
        // and each lambda captures the item from this bind.
        holder.itemView.setOnClickListener { onClick(x) }
    }

    override fun getItemCount(): Int = items.size
}
