/*
 * Binds a fixed list of IPTV service profiles to rows of a RecyclerView. Each row shows the
 * profile's name, a relative last-sync time and a status label. Taps on the row go to onSwitch,
 * and taps on the manage button go to onManage. The activeId lambda is read at bind time, so a row
 * shows a new active profile only after it is rebound.
 */
package com.brabevex.player

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabevex.player.ui.FocusEffects

/** Lista directa de proveedores configurados: una fila abre el proveedor y un botón abre su gestión. */
class ServiceProfileAdapter(
    private val items: List<IptvServiceProfile>,
    private val activeId: () -> String,
    private val onSwitch: (IptvServiceProfile) -> Unit,
    private val onManage: (IptvServiceProfile) -> Unit
) : RecyclerView.Adapter<ServiceProfileAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val row: View = view.findViewById(R.id.serviceRow)
        val name: TextView = view.findViewById(R.id.serviceName)
        val meta: TextView = view.findViewById(R.id.serviceMeta)
        val status: TextView = view.findViewById(R.id.serviceStatus)
        val manage: View = view.findViewById(R.id.manageService)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service_profile, parent, false)
        // Focus effects are attached once, when the holder is created, not on each bind. The row
        // uses a 1.02 scale factor and the manage button the subtle variant.
        return VH(view).also {
            FocusEffects.apply(it.row, 1.02f)
            FocusEffects.applySubtle(it.manage)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val profile = items[position]
        val context = holder.itemView.context
        // Comparing against the activeId lambda decides both the status text and the selected
        // state below.
        val active = profile.id == activeId()
        holder.name.text = profile.displayName
        // A lastSyncAt of 0 or less shows the never-synced string. Any other value is an
        // epoch-millisecond time, which markSynced sets from currentTimeMillis, shown relative to
        // now.
        val lastSync: CharSequence = if (profile.lastSyncAt > 0L) {
            DateUtils.getRelativeTimeSpanString(profile.lastSyncAt)
        } else {
            context.getString(R.string.service_never_synced)
        }
        holder.meta.text = context.getString(R.string.service_last_sync, lastSync)
        holder.status.setText(if (active) R.string.service_active else R.string.service_switch)
        holder.row.isSelected = active
        holder.row.setOnClickListener { onSwitch(profile) }
        holder.manage.setOnClickListener { onManage(profile) }
    }
}
