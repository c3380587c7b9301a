/*
 * Lists the saved IPTV service profiles and lets the user add, edit, switch, test, refresh,
 * re-check the guide for, or remove them. onCreate restores the session and binds a RecyclerView
 * adapter to the shared profiles list, and render reloads that list from ServiceProfiles and shows
 * the active profile's name. Adding and editing both go through showServiceForm, whose buttons
 * call validate. validate finds a working server in a coroutine, rejects duplicates, asks for
 * confirmation when a profile's identity changes, and then saves. Switching, refreshing or
 * removing the active profile reopens HomeActivity as the only activity in a fresh task.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabevex.player.databinding.ActivityServicesBinding
import com.brabevex.player.ui.FocusEffects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServicesActivity : LocalizedActivity() {
    private lateinit var binding: ActivityServicesBinding
    /**
     * render mutates this list in place because the adapter holds a reference to this same object.
     */
    private val profiles = mutableListOf<IptvServiceProfile>()
    private lateinit var adapter: ServiceProfileAdapter
    /**
     * This is set before setActive and cleared only when the switch fails. On success the activity
     * finishes, so the flag never needs resetting.
     */
    private var switchInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a restorable session the activity closes before the adapter is created, and
        // nothing else in onCreate runs.
        if (!Session.restore(this)) { finish(); return }
        // The active id is passed as a lambda, not a value, so each bind reads the current active
        // profile. A tap calls switchTo, and the last callback opens the manage menu.
        adapter = ServiceProfileAdapter(profiles, { ServiceProfiles.activeId(this) }, ::switchTo, ::manage)
        binding.services.layoutManager = LinearLayoutManager(this)
        binding.services.adapter = adapter
        binding.back.setOnClickListener { finish() }
        binding.addService.setOnClickListener { showServiceForm(null) }
        FocusEffects.applySubtle(binding.back)
        FocusEffects.applySubtle(binding.addService)
        render()
    }

    private fun render() {
        // Clearing and refilling the list, rather than assigning a new one, keeps the adapter's
        // reference valid.
        profiles.clear(); profiles += ServiceProfiles.all(this); adapter.notifyDataSetChanged()
        // If no profile matches the active id, the header shows empty text instead of null.
        binding.activeService.text = profiles.firstOrNull { it.id == ServiceProfiles.activeId(this) }?.displayName.orEmpty()
    }

    private fun switchTo(profile: IptvServiceProfile) {
        if (switchInProgress) return
        val previous = ServiceProfiles.activeId(this)
        // Tapping the profile that is already active opens its management menu instead of
        // reconnecting.
        if (profile.id == previous) return manage(profile)
        switchInProgress = true
        Toast.makeText(this, getString(R.string.service_switching, profile.displayName), Toast.LENGTH_SHORT).show()
        // A false result and a thrown exception both count as failure. Either way the flag is
        // cleared so the user can retry.
        if (runCatching { ServiceProfiles.setActive(this, profile.id) }.getOrDefault(false)) openHomeAsRoot()
        else { switchInProgress = false; Toast.makeText(this, R.string.service_connection_failed, Toast.LENGTH_LONG).show() }
    }

    private fun manage(profile: IptvServiceProfile) {
        // The order of these options must match the indices in the when below, from 0 for rename
        // to 5 for remove.
        val options = arrayOf(getString(R.string.service_rename), getString(R.string.test_connection), getString(R.string.service_update_credentials), getString(R.string.service_refresh), getString(R.string.service_update_guide), getString(R.string.service_remove))
        AlertDialog.Builder(this).setTitle(profile.displayName).setItems(options) { _, which ->
            when (which) {
                0 -> rename(profile); 1 -> test(profile); 2 -> showServiceForm(profile)
                3 -> refresh(profile); 4 -> updateGuide(profile); 5 -> remove(profile)
            }
        }.setNegativeButton(R.string.cancel, null).show()
    }

    private fun showServiceForm(profile: IptvServiceProfile?) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_service_profile, null)
        val nameSelector = dialogView.findViewById<Spinner>(R.id.serviceNameSelector)
        val user = dialogView.findViewById<EditText>(R.id.serviceUserInput)
        val pass = dialogView.findViewById<EditText>(R.id.servicePassInput)
        val status = dialogView.findViewById<TextView>(R.id.serviceFormStatus)
        profile?.let {
            // Index 1 is selected when the name contains "pro" in any case or the type is
            // m327_pro; otherwise index 0 is selected.
            nameSelector.setSelection(if (it.displayName.contains("pro", true) || it.serviceType == "m327_pro") 1 else 0)
            user.setText(it.username); pass.setText(it.password)
        }
        // Save and Test get null listeners here and real ones once the dialog is shown. Clicking
        // them therefore does not auto-dismiss the dialog while validation runs.
        val dialog = AlertDialog.Builder(this)
            .setTitle(if (profile == null) R.string.add_service else R.string.service_update_credentials)
            .setView(dialogView).setPositiveButton(R.string.save, null)
            .setNeutralButton(R.string.test_connection, null).setNegativeButton(R.string.cancel, null).create()
        // getButton only returns the buttons after the dialog is shown, so they are wired up in
        // this listener.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                validate(this, dialog, status, profile, nameSelector, user.text.toString(), pass.text.toString(), false)
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                validate(this, dialog, status, profile, nameSelector, user.text.toString(), pass.text.toString(), true)
            }
        }
        dialog.show()
    }

    private fun validate(activity: ServicesActivity, dialog: AlertDialog, status: TextView, originalProfile: IptvServiceProfile?, nameSelector: Spinner, username: String, password: String, save: Boolean) {
        // An empty selection falls back to "M327". The type follows from the name: "M327 Pro"
        // gives m327_pro, and "M327" gives m327.
        val displayName = nameSelector.selectedItem?.toString().orEmpty().ifBlank { "M327" }
        val serviceType = if (displayName.contains("pro", true)) "m327_pro" else "m327"
        val cleanUser = username.trim()
        // The username is trimmed, but the password is checked and stored exactly as typed.
        if (cleanUser.isBlank() || password.isBlank()) { status.setText(R.string.service_required); return }
        // Both buttons stay disabled during the network check so repeated taps cannot start
        // parallel validations. They are re-enabled whatever the result.
        status.setText(R.string.service_testing); dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false; dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled = false
        activity.lifecycleScope.launch {
            // Guardamos siempre la dirección que funcionó.
            val normalized = try { activity.resolveAndValidate(cleanUser, password, serviceType) } catch (e: Exception) { null }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true; dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled = true
            if (normalized == null) { status.setText(R.string.service_connection_failed); return@launch }
            if (!save) { status.setText(R.string.service_connection_ok); return@launch }
            // A duplicate is another profile with the same normalized server and the same
            // username, ignoring case. When adding, originalProfile?.id is null, so every stored
            // profile is compared.
            val duplicate = ServiceProfiles.all(activity).any { existing ->
                existing.id != originalProfile?.id && ServiceProfiles.normalizeServer(existing.serverUrl) == normalized &&
                    existing.username.equals(cleanUser, ignoreCase = true)
            }
            if (duplicate) { status.setText(R.string.service_duplicate); return@launch }
            // Identity changes if the username differs, ignoring case, or the service type
            // differs. An old type other than the two known ones is inferred from the name, so a
            // blank type on "Pro TV" counts as m327_pro.
            val identityChanged = originalProfile != null && (
                !originalProfile.username.equals(cleanUser, ignoreCase = true) ||
                    (originalProfile.serviceType.takeIf { it == "m327" || it == "m327_pro" } ?: if (originalProfile.displayName.contains("pro", true)) "m327_pro" else "m327") != serviceType
                )
            if (identityChanged) {
                // identityChanged already implies originalProfile is non-null. This line binds it
                // to a non-null value for the confirmation callback.
                val original = originalProfile ?: return@launch
                AlertDialog.Builder(activity).setTitle(R.string.service_identity_change_title)
                    .setMessage(R.string.service_identity_change_confirm).setPositiveButton(R.string.save) { _, _ ->
                        val updated = original.copy(displayName = displayName, serverUrl = normalized, username = cleanUser, password = password, serviceType = serviceType)
                        // Only the active profile is re-activated. Editing an inactive profile
                        // just updates storage.
                        ServiceProfiles.update(activity, updated); if (updated.id == ServiceProfiles.activeId(activity)) ServiceProfiles.setActive(activity, updated.id)
                        dialog.dismiss(); Toast.makeText(activity, R.string.service_saved, Toast.LENGTH_SHORT).show(); activity.render()
                    }.setNegativeButton(R.string.cancel, null).show()
                // Saving waits for confirmation. Cancelling leaves the form open with its buttons
                // enabled.
                return@launch
            }
            // An edit keeps the original id and updates it in place. A new profile goes through
            // ServiceProfiles.add, which can return null.
            val saved = originalProfile?.copy(displayName = displayName, serverUrl = normalized, username = cleanUser, password = password, serviceType = serviceType)?.also { ServiceProfiles.update(activity, it) } ?: ServiceProfiles.add(activity, displayName, normalized, cleanUser, password, serviceType)
            // A null result from add is reported as a duplicate.
            if (saved == null) { status.setText(R.string.service_duplicate); return@launch }
            dialog.dismiss(); Toast.makeText(activity, R.string.service_saved, Toast.LENGTH_SHORT).show()
            // A new profile is switched to at once, which reopens home on success. An edited
            // profile only refreshes this list.
            if (originalProfile == null) activity.switchTo(saved) else { if (saved.id == ServiceProfiles.activeId(activity)) ServiceProfiles.setActive(activity, saved.id); activity.render() }
        }
    }


    // Devuelve el servidor normalizado que autenticó, o null si ninguno funcionó.
    private suspend fun resolveAndValidate(user: String, pass: String, serviceType: String): String? =
        ServerConfig.findWorking(this, user, pass, serviceType)?.let(ServiceProfiles::normalizeServer)

    private fun rename(profile: IptvServiceProfile) {
        val edit = EditText(this).apply { setText(profile.displayName); selectAll() }
        AlertDialog.Builder(this).setTitle(R.string.service_rename).setView(edit).setPositiveButton(R.string.save) { _, _ ->
            val name = edit.text.toString().trim(); ServiceProfiles.update(this, profile.copy(displayName = name.ifBlank { profile.displayName }))
            // When the renamed profile is the session's current one, the session is restored again
            // so it reads the stored change.
            if (profile.id == Session.profileId) Session.restore(this); render()
        }.setNegativeButton(R.string.cancel, null).show()
    }

    private fun test(profile: IptvServiceProfile) {
        Toast.makeText(this, R.string.service_testing, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // Only the stored server is tried here, unlike validate, which searches for a working
            // one.
            val ok = XtreamApi.authenticates(profile.serverUrl, profile.username, profile.password)
            Toast.makeText(this@ServicesActivity, if (ok) R.string.service_connection_ok else R.string.service_connection_failed, Toast.LENGTH_LONG).show()
        }
    }

    private fun refresh(profile: IptvServiceProfile) {
        // Clearing both the memory cache and this profile's disk cache before reopening home makes
        // the home screen load fresh data.
        ServiceProfiles.setActive(this, profile.id); HomeMemoryCache.clear(); HomeDiskCache.clear(this, profile.id); openHomeAsRoot()
    }

    private fun updateGuide(profile: IptvServiceProfile) {
        Toast.makeText(this, R.string.service_guide_updating, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // Primero usamos la caché de canales del servicio y solo consultamos la API si está vacía.
            val channel = withContext(Dispatchers.IO) { LiveChannelCache.load(this@ServicesActivity, profile.id) }.firstOrNull()
                ?: XtreamApi.channels(profile.serverUrl, profile.username, profile.password).firstOrNull()
            val guide = channel?.let { EpgRepository.currentNext(it.id, ServiceCredentials(profile.id, profile.serverUrl, profile.username, profile.password)) }
            // The guide counts as available when either the current or the next entry exists. No
            // channel, or both entries null, reports it as unavailable.
            Toast.makeText(this@ServicesActivity, if (guide?.first == null && guide?.second == null) R.string.service_guide_unavailable else R.string.service_guide_ok, Toast.LENGTH_LONG).show()
        }
    }

    private fun remove(profile: IptvServiceProfile) {
        AlertDialog.Builder(this).setMessage(getString(R.string.service_remove_confirm, profile.displayName))
            .setPositiveButton(R.string.remove) { _, _ ->
                val wasActive = profile.id == ServiceProfiles.activeId(this); val next = ServiceProfiles.remove(this, profile.id)
                // Removing the last profile returns to login in a cleared task. Otherwise home
                // reopens only if the removed profile was the active one.
                if (next == null) { startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)); finish() }
                else if (wasActive) openHomeAsRoot() else render()
            }.setNegativeButton(R.string.cancel, null).show()
    }

    private fun openHomeAsRoot() {
        // NEW_TASK with CLEAR_TASK discards every activity already in the task, so Back cannot
        // return to screens built for the previous profile.
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)); finish()
    }
}
