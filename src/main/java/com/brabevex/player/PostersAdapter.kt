/*
 * Fills one horizontal rail with poster tiles and, when the rail has more items than it holds,
 * adds a trailing "see all" tile that shows the total. Both tile types pass D-pad up and down
 * presses to onVertical along with their current adapter position. The caller's handler decides
 * whether to move focus between rails, and its boolean result decides whether the key is consumed.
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

internal class PostersAdapter(
    private val rail: Rail,
    private val onClick: (MediaItemX) -> Unit,
    private val onSeeAll: (Rail) -> Unit,
    private val onVertical: (Int, Int) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_POSTER = 0
        private const val TYPE_SEE_ALL = 1
    }
    class VH(v:View):RecyclerView.ViewHolder(v){val img:ImageView=v.findViewById(R.id.posterImage);val label:TextView=v.findViewById(R.id.posterLabel);val rating:TextView=v.findViewById(R.id.posterRating)}
    class SeeAllVH(v:View):RecyclerView.ViewHolder(v){val count:TextView=v.findViewById(R.id.seeAllCount)}
    private val items=rail.items
    /**
     * Needs a category to open and a total larger than the loaded items. For example, 20 loaded
     * items with a total of 57 shows the tile, while a total of 20 or a blank categoryId does not.
     */
    private val showSeeAll=rail.categoryId.isNotBlank()&&rail.total>items.size
    /**
     * The "see all" tile can only sit at index items.size, one past the last poster.
     */
    override fun getItemViewType(position:Int):Int=if(showSeeAll&&position==items.size)TYPE_SEE_ALL else TYPE_POSTER
    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int):RecyclerView.ViewHolder=LayoutInflater.from(parent.context).let{inf->if(viewType==TYPE_SEE_ALL)SeeAllVH(inf.inflate(R.layout.item_see_all,parent,false)).also{FocusEffects.apply(it.itemView)} else VH(inf.inflate(R.layout.item_poster,parent,false)).also{FocusEffects.apply(it.itemView)}}
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder,position:Int){
        if(holder is SeeAllVH){
            holder.count.text=holder.itemView.context.getString(R.string.see_all_count,rail.total)
            holder.itemView.setOnClickListener{onSeeAll(rail)}
            // Only ACTION_DOWN is handled, with +1 for down and -1 for up. Other keys and key-up
            // events return false so default focus search still runs. bindingAdapterPosition is
            // read when the key is pressed, not captured at bind time.
            holder.itemView.setOnKeyListener{_,keyCode,event->event.action==KeyEvent.ACTION_DOWN&&when(keyCode){KeyEvent.KEYCODE_DPAD_DOWN->onVertical(holder.bindingAdapterPosition,1);KeyEvent.KEYCODE_DPAD_UP->onVertical(holder.bindingAdapterPosition,-1);else->false}}
            return
        }
        // Any holder that reaches this line is a poster holder, because getItemViewType only
        // returns TYPE_SEE_ALL for the extra last index. The rating rule and the 2:3 decode sizes
        // are the same as in the grid adapter.
        val x=items[position];holder as VH;holder.label.text=x.name;val rating=x.rating.trim(); if(rating.isBlank()||rating=="0"||rating=="0.0")holder.rating.visibility=View.GONE else{holder.rating.text="★ $rating";holder.rating.visibility=View.VISIBLE};Coil.imageLoader(holder.img.context).enqueue(ImageRequest.Builder(holder.img.context).data(x.art).target(holder.img).placeholder(R.drawable.poster_placeholder).error(R.drawable.poster_placeholder).size(if(PerformanceProfile.isLowResource)220 else 360,if(PerformanceProfile.isLowResource)330 else 540).build())
        holder.itemView.setOnClickListener{onClick(x)}
        holder.itemView.setOnKeyListener{_,keyCode,event->if(event.action!=KeyEvent.ACTION_DOWN)false else when(keyCode){KeyEvent.KEYCODE_DPAD_DOWN->onVertical(holder.bindingAdapterPosition,1);KeyEvent.KEYCODE_DPAD_UP->onVertical(holder.bindingAdapterPosition,-1);else->false}}
    }
    /**
     * For example, 20 items plus the tile gives 21, and position 20 binds as SeeAllVH.
     */
    override fun getItemCount()=items.size+if(showSeeAll)1 else 0
}
