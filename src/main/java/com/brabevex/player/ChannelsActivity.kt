/*
 * Runs the live-channel screen: a category column, a channel list or a paged programme guide, and
 * a muted preview panel. load shows cached channels first, then fetches live ones, may switch to a
 * verified alternative server when the active one returns nothing, and saves the result.
 * renderLiveData refills allChannels, then rebuildCategories and applyFilters run, and
 * shownChannels is the filtered list that both the plain list and the guide windows read from.
 * Selecting a channel sets selectedChannel, starts the programme lookup and, after a short delay,
 * a preview player that is released before full playback and in onStop.
 */
package com.brabevex.player

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.Coil
import coil.request.ImageRequest
import com.brabevex.player.databinding.ActivityChannelsBinding
import com.brabevex.player.ui.ColumnFocusLayoutManager
import com.brabevex.player.ui.FocusEffects
import com.brabevex.player.ui.ResponsiveUi
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Id of the favourites category. rebuildCategories adds it only when favourites exist, and
 * applyFilters matches it against favoriteLiveIds rather than against categoryId.
 */
private const val FAV_CATEGORY = "__favs"

class ChannelsActivity : LocalizedActivity() {
    /**
     * An empty selectedCategory means all categories. guideOffset counts how many shownChannels
     * already have guide rows; LoadGuideWindowAction advances it and a reset sets it back to 0.
     */
    private var selectedCategory = ""; private var guideMode = false; internal var guideOffset = 0
    private var favoriteLiveIds = emptySet<String>(); private var guideJob: Job? = null
    internal var selectedChannel: Channel? = null; internal var selectedEpgText = ""; private var liveCategories: List<Category> = emptyList()
    /**
     * allChannels holds the full loaded set. shownChannels and guideRows are held by reference by
     * their adapters, so they are changed in place and followed by a notify call.
     */
    private val allChannels = ArrayList<Channel>(); private val shownChannels = ArrayList<Channel>(); internal val guideRows = ArrayList<GuideRow>()
    /**
     * Maps categoryId to a channel count, plus a FAV_CATEGORY entry; the count for the empty "all"
     * id comes from allChannels.size instead.
     */
    private val categories = ArrayList<Category>(); private val categoryCounts = LinkedHashMap<String, Int>()
    internal lateinit var binding: ActivityChannelsBinding; private lateinit var categoryAdapter: CategoryAdapter; private lateinit var channelAdapter: ChannelAdapter; internal lateinit var guideAdapter: GuideAdapter
    private var previewPlayer: ExoPlayer? = null; private var previewJob: Job? = null; private var previewEpgJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState)
        binding = ActivityChannelsBinding.inflate(layoutInflater); setContentView(binding.root)
        ResponsiveUi.compactTopBar(this, binding.topNavigation, listOf(binding.navCatalog, binding.navLive, binding.navMovies, binding.navSeries, binding.navFav, binding.navSettings, binding.navSearch))
        ResponsiveUi.compactLivePanels(this, binding.categoryPanel, binding.channelPanel, binding.previewPanel)
        // Without a restored session the screen goes straight to login, and none of the adapters
        // or listeners below are set up.
        if (!Session.restore(this)) { goToLogin(); return }
        // Clicking a row plays the channel and focusing it previews it; the last three callbacks
        // move focus to the selected category, the search field and the Watch button.
        channelAdapter = ChannelAdapter(shownChannels, ::playChannel, ::selectForPreview, { categoryAdapter.focusCategory(selectedCategory) }, { binding.search.requestFocus() }, { binding.btnWatch.requestFocus() })
        binding.list.layoutManager = ColumnFocusLayoutManager(this); binding.list.adapter = channelAdapter
        // Selecting one of the last three rows asks for the next window. For example, with 16
        // rows, position 13 triggers loadGuideWindow(false), which does nothing while a load is
        // still running.
        guideAdapter = GuideAdapter(guideRows, ::playChannel, { ch, pos -> selectForPreview(ch); if (pos >= guideRows.size - 3) loadGuideWindow(false) }, { categoryAdapter.focusCategory(selectedCategory) }, { binding.search.requestFocus() }, { binding.btnWatch.requestFocus() })
        binding.guideList.layoutManager = ColumnFocusLayoutManager(this); binding.guideList.adapter = guideAdapter
        // The old and new indexes are both looked up so that only those two category rows are
        // redrawn; an id missing from categories gives -1, and that row is skipped.
        categoryAdapter = CategoryAdapter(categories, { selectedCategory }, { id -> if (id.isEmpty()) allChannels.size else categoryCounts[id] ?: 0 }, { binding.navLive.requestFocus() }, { focusActiveList() }) { id -> val old = categories.indexOfFirst { it.id == selectedCategory }; selectedCategory = id; val new = categories.indexOfFirst { it.id == selectedCategory }; if (old >= 0) categoryAdapter.notifyItemChanged(old); if (new >= 0 && new != old) categoryAdapter.notifyItemChanged(new); categoryAdapter.focusCategory(selectedCategory); applyFilters() }
        binding.categories.layoutManager = ColumnFocusLayoutManager(this); binding.categories.adapter = categoryAdapter
        // Key listeners act only on ACTION_DOWN, so each press moves focus once and key-up events
        // fall through.
        binding.navLive.setOnKeyListener { _, k, e -> if (e.action != KeyEvent.ACTION_DOWN) false else when (k) { KeyEvent.KEYCODE_DPAD_DOWN -> { categoryAdapter.focusCategory(selectedCategory); true }; else -> false } }
        binding.search.setOnKeyListener { _, k, e -> if (e.action != KeyEvent.ACTION_DOWN) false else when (k) { KeyEvent.KEYCODE_DPAD_LEFT -> { categoryAdapter.focusCategory(selectedCategory); true }; KeyEvent.KEYCODE_DPAD_UP -> { binding.navLive.requestFocus(); true }; KeyEvent.KEYCODE_DPAD_DOWN -> { focusActiveList(); true }; else -> false } }
        binding.btnViewMode.setOnKeyListener { _, k, e -> if (e.action != KeyEvent.ACTION_DOWN) false else when (k) { KeyEvent.KEYCODE_DPAD_UP -> { binding.navLive.requestFocus(); true }; KeyEvent.KEYCODE_DPAD_DOWN -> { focusActiveList(); true }; else -> false } }
        // Every edit refilters at once; there is no debounce.
        binding.search.addTextChangedListener(object : TextWatcher { override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}; override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}; override fun afterTextChanged(s: Editable?) { applyFilters() } })
        binding.btnWatch.setOnClickListener { selectedChannel?.let { playChannel(it) } }
        binding.btnViewMode.setOnClickListener { toggleGuideMode() }
        // rebuildCategories runs before applyFilters so that favoriteLiveIds and the favourites
        // category reflect the toggle; removing the last favourite drops that category and resets
        // the selection to all. Focus is restored in a post because the refresh can move it away.
        binding.btnFavorite.setOnClickListener { selectedChannel?.let { val had = binding.btnFavorite.hasFocus(); val on = Favorites.toggle(this, it.asMedia()); binding.btnFavorite.setText(if (on) R.string.fav_remove else R.string.fav_add); Toast.makeText(this, if (on) R.string.favorite_added else R.string.favorite_removed, Toast.LENGTH_SHORT).show(); rebuildCategories(); applyFilters(); if (had) binding.btnFavorite.post { binding.btnFavorite.requestFocus() } } }
        binding.btnWatch.setOnKeyListener { _, k, e -> if (e.action == KeyEvent.ACTION_DOWN && k == KeyEvent.KEYCODE_DPAD_LEFT) { focusActiveList(); true } else false }
        FocusEffects.applySubtle(binding.btnWatch); FocusEffects.applySubtle(binding.btnFavorite); FocusEffects.applySubtle(binding.btnViewMode)
        binding.btnLogout.setOnClickListener { AlertDialog.Builder(this).setMessage(R.string.logout_confirm).setPositiveButton(R.string.yes) { _, _ -> Session.clear(this); goToLogin() }.setNegativeButton(R.string.no, null).show() }
        binding.navLive.isSelected = true
        binding.navCatalog.setOnClickListener { openHome("home") }; binding.navMovies.setOnClickListener { openHome("movies") }; binding.navSeries.setOnClickListener { openHome("series") }; binding.navSearch.setOnClickListener { openCatalog("search") }; binding.navFav.setOnClickListener { openCatalog("favorites") }; binding.navSettings.setOnClickListener { startActivity(android.content.Intent(this, SettingsActivity::class.java)) }; binding.navProfile.setOnClickListener { startActivity(android.content.Intent(this, ServicesActivity::class.java)) }
        listOf(binding.navCatalog, binding.navLive, binding.navMovies, binding.navSeries, binding.navFav, binding.navSettings, binding.navSearch, binding.navProfile, binding.btnLogout).forEach { FocusEffects.apply(it, 1.03f) }
        // load comes last because renderLiveData notifies adapters that must already exist.
        load()
    }
    private fun openCatalog(mode: String) = startActivity(android.content.Intent(this, CatalogActivity::class.java).putExtra("mode", mode))
    /**
     * CLEAR_TOP together with finish returns to the existing home screen instead of stacking
     * another one on top of this screen.
     */
    private fun openHome(mode: String) { startActivity(android.content.Intent(this, HomeActivity::class.java).putExtra("contentMode", mode).addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)); finish() }
    private fun goToLogin() { startActivity(android.content.Intent(this, LoginActivity::class.java)); finish() }
    /**
     * The muted preview is released first, so it stops before the full player starts the same
     * stream.
     */
    private fun playChannel(channel: Channel) { releasePreview(); ChannelHistory.record(this, channel.id); startActivity(android.content.Intent(this, PlayerActivity::class.java).putExtra("streamId", channel.id).putExtra("name", channel.name)) }
    /**
     * Falls back to index 0 when nothing is selected or the selected channel is not shown. Focus
     * is requested in a post so that the row can be bound after scrolling; if it is still unbound,
     * the list itself takes focus.
     */
    private fun focusActiveList() { val list = if (guideMode) binding.guideList else binding.list; val selectedId = selectedChannel?.id; val index = (if (guideMode) guideRows.indexOfFirst { it.channel.id == selectedId } else shownChannels.indexOfFirst { it.id == selectedId }).coerceAtLeast(0); list.scrollToPosition(index); list.post { (list.findViewHolderForAdapterPosition(index)?.itemView ?: list).requestFocus() } }
    private fun Channel.asMedia() = MediaItemX(id, name, logo, categoryId, MediaKind.LIVE)
    private fun updateFavorite(channel: Channel) = binding.btnFavorite.setText(if (Favorites.has(this, channel.asMedia())) R.string.fav_remove else R.string.fav_add)
    /**
     * Each selection cancels the previous preview and programme jobs and clears selectedEpgText
     * before starting a new lookup. On low-resource devices no video plays and any player is
     * released. Otherwise the 500 ms delay means that when focus moves quickly across several
     * rows, only the channel still selected afterwards starts a preview.
     */
    private fun selectForPreview(channel: Channel) { selectedChannel = channel; binding.previewName.text = channel.name; binding.previewLogo.isVisible = true; Coil.imageLoader(binding.previewLogo.context).enqueue(ImageRequest.Builder(binding.previewLogo.context).data(channel.logo).target(binding.previewLogo).size(320, 200).build()); binding.btnWatch.isEnabled = true; binding.btnFavorite.isEnabled = true; updateFavorite(channel); previewJob?.cancel(); previewEpgJob?.cancel(); selectedEpgText = ""; previewEpgJob = lifecycleScope.launch { loadPreviewEpg(channel) }; if (PerformanceProfile.isLowResource) { binding.previewNote.setText(R.string.static_preview_note); releasePreview(); return }; binding.previewNote.setText(R.string.preview_muted); previewJob = lifecycleScope.launch { delay(500); if (selectedChannel?.id == channel.id) startPreview(channel) } }
    // Fetches the programme text shown under the preview once playback is ready.
    private suspend fun loadPreviewEpg(channel: Channel) = SelectForPreviewAction(channel, this).invoke()
    /**
     * The player is created lazily, muted, and reused for later channels. Buffering shows the
     * spinner; when ready, the logo is hidden and the programme text replaces the note if one was
     * found; an error brings the logo back with an unavailable message.
     */
    private fun startPreview(channel: Channel) { val player = previewPlayer ?: ExoPlayer.Builder(this).build().also { previewPlayer = it; binding.previewPlayer.player = it; it.volume = 0f; it.addListener(object : Player.Listener { override fun onPlaybackStateChanged(state: Int) { binding.previewLoading.isVisible = state == Player.STATE_BUFFERING; if (state == Player.STATE_READY) { binding.previewLogo.isVisible = false; binding.previewNote.text = selectedEpgText.ifBlank { getString(R.string.preview_muted) } } }; override fun onPlayerError(error: PlaybackException) { binding.previewLoading.isVisible = false; binding.previewLogo.isVisible = true; binding.previewNote.setText(R.string.preview_unavailable) } }) }
        // The stream URL is built from the current Session credentials.
        binding.previewLoading.isVisible = true; player.setMediaItem(MediaItem.fromUri(XtreamApi.streamUrl(Session.server, Session.user, Session.pass, channel.id))); player.prepare(); player.playWhenReady = true }
    /**
     * Clearing the jobs and the player reference makes the next startPreview build a fresh player.
     */
    private fun releasePreview() { previewJob?.cancel(); previewJob = null; previewEpgJob?.cancel(); previewEpgJob = null; previewPlayer?.release(); previewPlayer = null; binding.previewPlayer.player = null; binding.previewLoading.isVisible = false }
    override fun onStop() { releasePreview(); super.onStop() }
    /**
     * Entering guide mode reloads from offset 0; leaving it only cancels an in-flight load, and
     * the old rows stay until the next reset clears them.
     */
    private fun toggleGuideMode() { guideMode = !guideMode; binding.list.isVisible = !guideMode; binding.guideList.isVisible = guideMode; binding.btnViewMode.setText(if (guideMode) R.string.list_view else R.string.guide_view); if (guideMode) loadGuideWindow(true) else { guideJob?.cancel(); binding.list.requestFocus() } }
    /**
     * A reset cancels any load and clears the rows; a non-reset call is skipped while a load is
     * active, so scroll-triggered loads never overlap. Windows hold 16 channels each: with 40
     * shown channels they cover 0–15, 16–31 and 32–39, and then the empty batch stops loading.
     */
    private fun loadGuideWindow(reset: Boolean) { if (!guideMode) return; if (reset) { guideJob?.cancel(); guideOffset = 0; guideRows.clear(); guideAdapter.notifyDataSetChanged() } else if (guideJob?.isActive == true) return; val batch = shownChannels.drop(guideOffset).take(16); if (batch.isEmpty()) return; guideJob = lifecycleScope.launch { loadGuideRows(batch) } }
    // Appends the guide rows of the next batch of shown channels.
    private suspend fun loadGuideRows(batch: List<Channel>) = LoadGuideWindowAction(batch, this).invoke()

    /**
     * The session snapshot fixes the credentials for the whole load. After each suspension the
     * profile is checked again, so results for a profile that has since changed are discarded.
     * Cached channels are rendered before the network fetch.
     */
    private fun load() { binding.status.isVisible = true; binding.status.text = getString(R.string.loading_channels); lifecycleScope.launch { val snapshot = Session.snapshot(); val cached = withContext(Dispatchers.IO) { LoadCachedBundleAction(this@ChannelsActivity, snapshot).invoke() }; if (Session.profileId != snapshot.profileId) return@launch; if (cached.channels.isNotEmpty()) { renderLiveData(cached.channels, cached.categories); binding.status.isVisible = false; binding.serverLabel.text = getString(R.string.server_in_use, snapshot.server) }; var server = snapshot.server; var liveChannels = XtreamApi.channels(server, snapshot.user, snapshot.pass)
        // The fallback runs only when the active server returns no channels and is reported
        // unavailable. The verify lambda stores the channel list it finds in otherChannels, and
        // the server is swapped and saved to the profile only if both a server and a list came
        // back.
        if (liveChannels.isEmpty() && ServerConfig.activeUnavailable(server, snapshot.user, snapshot.pass)) { val serviceType = ServiceProfiles.all(this@ChannelsActivity).firstOrNull { it.id == snapshot.profileId }?.serviceType; val otherChannels = Ref.ObjectRef<List<Channel>>(); val newServer = if (serviceType == null) null else ServerConfig.findVerifiedAlternative(this@ChannelsActivity, snapshot.user, snapshot.pass, serviceType, server) { candidate -> VerifyChannelsAction(snapshot, otherChannels).invoke(candidate) }; val found: List<Channel>? = otherChannels.element; if (newServer != null && found != null) { server = newServer; ServiceProfiles.updateServer(this@ChannelsActivity, snapshot.profileId, newServer); liveChannels = found } }
        // With no live channels the cached rendering stays in place; the "no channels" message
        // appears only when the cache was empty too.
        if (liveChannels.isEmpty()) { if (cached.channels.isEmpty()) binding.status.text = getString(R.string.no_channels); return@launch }; if (Session.profileId != snapshot.profileId) return@launch
        val liveCategories = XtreamApi.categories(server, snapshot.user, snapshot.pass)
        // The data is rendered before the cache write, and the write runs on the IO dispatcher.
        renderLiveData(liveChannels, liveCategories); withContext(Dispatchers.IO) { SaveChannelsAction(this@ChannelsActivity, Ref.ObjectRef<List<Channel>>().apply { element = liveChannels }, snapshot, liveCategories).invoke() }
        binding.status.isVisible = false; binding.serverLabel.text = getString(R.string.server_in_use, server) } }

    /**
     * Counts are rebuilt per categoryId before rebuildCategories reads them.
     */
    private fun renderLiveData(sourceChannels: List<Channel>, categorySource: List<Category>) { liveCategories = categorySource; allChannels.clear(); allChannels += sourceChannels; categoryCounts.clear(); categoryCounts += sourceChannels.groupingBy { it.categoryId }.eachCount(); rebuildCategories(); applyFilters() }
    /**
     * The order is All, then Favourites (only when any exist), then server categories that still
     * have channels, in server order. A selected category that disappears falls back to all.
     */
    private fun rebuildCategories() { favoriteLiveIds = Favorites.liveIds(this); categoryCounts[FAV_CATEGORY] = allChannels.count { it.id in favoriteLiveIds }; categories.clear(); categories += Category("", getString(R.string.all_categories)); if (favoriteLiveIds.isNotEmpty()) categories += Category(FAV_CATEGORY, getString(R.string.nav_favorites)); val ids = allChannels.mapTo(hashSetOf()) { it.categoryId }; categories += liveCategories.filter { it.id in ids }; if (categories.none { it.id == selectedCategory }) selectedCategory = ""; categoryAdapter.notifyDataSetChanged() }
    /**
     * A channel must pass both the category filter and a case-insensitive substring match on its
     * name; the query is trimmed and lowercased with Locale.ROOT. Search focus is kept if it was
     * held before, and guide mode reloads from the start.
     */
    private fun applyFilters() { val query = binding.search.text.toString().trim().lowercase(Locale.ROOT); val focusedSearch = binding.search.hasFocus(); shownChannels.clear(); shownChannels += allChannels.filter { (selectedCategory.isEmpty() || if (selectedCategory == FAV_CATEGORY) it.id in favoriteLiveIds else it.categoryId == selectedCategory) && (query.isEmpty() || it.name.lowercase(Locale.ROOT).contains(query)) }; channelAdapter.notifyDataSetChanged(); if (focusedSearch) binding.search.post { if (!binding.search.hasFocus()) binding.search.requestFocus() }; binding.count.text = getString(R.string.channel_count, shownChannels.size); val activeCategory = categories.firstOrNull { it.id == selectedCategory }?.name ?: getString(R.string.all_categories); binding.currentCategory.text = getString(R.string.category_channel_header, activeCategory, shownChannels.size); if (guideMode) loadGuideWindow(true) }
}
