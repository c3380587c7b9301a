/*
 * Shows a poster grid of movies, series, favorites or search hits next to a list of category
 * chips, and lets the user narrow it by chip and by typed text. onCreate reads the mode and
 * category extras, wires both adapters and the text watcher, and then calls load(). load fetches
 * items through loadItems, switching to a verified alternative server when the active one fails,
 * then rebuilds the chips, recounts them and runs applyFilters. applyFilters cancels the previous
 * filter job and starts a debounced one that fills shown off the main thread. The adapters hold
 * the shown and categories lists themselves, so those lists are cleared and refilled in place,
 * never reassigned.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabevex.player.databinding.ActivityCatalogBinding
import com.brabevex.player.ui.FocusEffects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatalogActivity : LocalizedActivity() {
    private lateinit var binding: ActivityCatalogBinding
    private lateinit var grid: PosterGridAdapter
    private lateinit var cats: CatChipAdapter
    /**
     * The most recent filter coroutine; every applyFilters call cancels it, so only the latest
     * query and category reach the grid.
     */
    private var filterJob: Job? = null
    /**
     * Every loaded item; shown is the filtered subset the grid adapter renders.
     */
    private val all = mutableListOf<MediaItemX>()
    private val shown = mutableListOf<MediaItemX>()
    private val categories = mutableListOf<Category>()
    /**
     * Item count per chip id, rebuilt by recountChips after each load and read by the chip adapter
     * through a lambda.
     */
    private val chipCounts = mutableMapOf<String, Int>()
    /**
     * An empty id means no category filter; the chip adapter reads the current value through a
     * lambda, so changes show on the next rebind.
     */
    private var selectedCategory = ""
    /**
     * Modes other than the companion constants fall into the movies branches of each when below.
     */
    private var mode = MOVIES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When the session can't be restored, the activity finishes before any wiring, so load
        // never runs.
        if (!Session.restore(this)) { finish(); return }

        mode = intent.getStringExtra(MODE) ?: MOVIES
        selectedCategory = intent.getStringExtra(CATEGORY) ?: ""
        val title = intent.getStringExtra(CATEGORY_NAME)
        // A non-blank title extra wins; otherwise the label comes from the mode, and an unknown
        // mode gets the movies label.
        binding.title.text = if (!title.isNullOrBlank()) title else when (mode) {
            SERIES -> getString(R.string.nav_series)
            FAVORITES -> getString(R.string.nav_favorites)
            SEARCH -> getString(R.string.nav_search)
            else -> getString(R.string.nav_movies)
        }
        binding.back.setOnClickListener { finish() }
        FocusEffects.apply(binding.back, 1.03f)
        binding.search.visibility = View.VISIBLE
        // In search mode, focus starts on the field with the global hint, because an empty query
        // shows only a prompt.
        if (mode == SEARCH) {
            binding.search.setHint(R.string.search_global_hint)
            binding.search.requestFocus()
        }

        // The adapter renders the shown list itself, and a tap dispatches through open by item
        // kind.
        grid = PosterGridAdapter(shown) { open(it) }
        binding.grid.layoutManager = GridLayoutManager(this, spanCount())
        binding.grid.adapter = grid
        // On a chip click, only the old and new chips are rebound. For example, going from index 2
        // to 5 rebinds both, and clicking the selected chip again rebinds it once. Filtering then
        // runs without debounce.
        cats = CatChipAdapter(categories, { selectedCategory }, { chipCounts[it] ?: 0 }) { id ->
            val previous = categories.indexOfFirst { it.id == selectedCategory }
            selectedCategory = id
            val current = categories.indexOfFirst { it.id == id }
            if (previous >= 0) cats.notifyItemChanged(previous)
            if (current >= 0 && current != previous) cats.notifyItemChanged(current)
            keepCategoryFocused()
            applyFilters()
        }
        binding.categories.layoutManager = LinearLayoutManager(this)
        binding.categories.adapter = cats
        binding.categories.visibility = View.VISIBLE
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit restarts the wait, 250 ms in search mode and 120 ms otherwise; because the
            // previous job is cancelled, only the last edit inside the window filters.
            override fun afterTextChanged(s: Editable?) {
                applyFilters(if (mode == SEARCH) 250L else 120L)
            }
        })
        load()
    }

    /**
     * Fits posters beside the 290 dp category column. For example, 1920 px at density 2 gives 960
     * dp, and (960 - 290) / 124 = 5.4, which becomes 5 columns. The result is clamped to 2..8.
     */
    private fun spanCount(): Int {
        val widthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        val categoryDp = 290
        val posterDp = 124
        return ((widthDp - categoryDp) / posterDp).toInt().coerceIn(2, 8)
    }

    /**
     * Posting waits for the layout pass after a notify. If no view holder is bound yet, the layout
     * manager's view is tried, and if neither exists, nothing is focused.
     */
    private fun keepCategoryFocused() {
        val index = categories.indexOfFirst { it.id == selectedCategory }
        if (index < 0) return
        binding.categories.post {
            val holder = binding.categories.findViewHolderForAdapterPosition(index)
            (holder?.itemView ?: binding.categories.layoutManager?.findViewByPosition(index))?.requestFocus()
        }
    }

    /**
     * An empty id counts everything, and "__kind_*" ids count by media kind. A "__cat_" id counts
     * by the server category after stripping the prefix, so "__cat_12" reads the count for "12".
     * Any other id counts by categoryId directly.
     */
    private fun recountChips() {
        chipCounts.clear()
        val byCategory = all.groupingBy { it.categoryId }.eachCount()
        val byKind = all.groupingBy { it.kind }.eachCount()
        categories.forEach { category ->
            chipCounts[category.id] = when {
                category.id.isEmpty() -> all.size
                category.id == "__kind_live" -> byKind[MediaKind.LIVE] ?: 0
                category.id == "__kind_movie" -> byKind[MediaKind.MOVIE] ?: 0
                category.id == "__kind_series" -> byKind[MediaKind.SERIES] ?: 0
                category.id.startsWith("__cat_") -> byCategory[category.id.removePrefix("__cat_")] ?: 0
                else -> byCategory[category.id] ?: 0
            }
        }
    }

    /**
     * Runs on lifecycleScope, so the list and view updates below happen on the main thread once
     * the suspending fetches return.
     */
    private fun load() {
        binding.loading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val snapshot = Session.snapshot()
            val user = snapshot.user
            val pass = snapshot.pass
            val currentServer = snapshot.server
            val firstResult = loadItems(user, pass, snapshot, currentServer)
            var server = currentServer
            var primaryResult = firstResult
            // A fallback is tried only when the first load failed and ServerConfig also reports
            // the active server unavailable.
            if (
                !primaryResult.successful &&
                ServerConfig.activeUnavailable(currentServer, user, pass)
            ) {
                val profile = ServiceProfiles.all(this@CatalogActivity)
                    .firstOrNull { it.id == snapshot.profileId }
                if (profile != null) {
                    var fallbackResult: CatalogLoadResult? = null
                    // The validator loads the full catalog from each candidate and keeps the
                    // successful result, so the chosen server's items are reused without fetching
                    // them again.
                    val replacement = ServerConfig.findVerifiedAlternative(
                        context = this@CatalogActivity,
                        user = user,
                        pass = pass,
                        serviceType = profile.serviceType,
                        currentServer = currentServer,
                        validator = { candidate ->
                            val result = loadItems(user, pass, snapshot, candidate)
                            if (result.successful) fallbackResult = result
                            result.successful
                        }
                    )
                    // The switch happens only when a replacement was found, its items were
                    // captured and the profile update returned true; otherwise the failed first
                    // result and the original server stay.
                    if (
                        replacement != null &&
                        fallbackResult != null &&
                        ServiceProfiles.updateServer(
                            this@CatalogActivity,
                            snapshot.profileId,
                            replacement
                        )
                    ) {
                        server = replacement
                        primaryResult = fallbackResult!!
                    }
                }
            }
            val items = primaryResult.items
            // Categories come from whichever server was kept. Search mode uses none. Favorites
            // merges VOD and series categories, fetched one after the other on low-resource
            // devices and in parallel on IO otherwise.
            val cats = when (mode) {
                SERIES -> XtreamApi.seriesCategories(server, user, pass)
                SEARCH -> emptyList<Category>()
                FAVORITES -> if (PerformanceProfile.isLowResource()) {
                    XtreamApi.vodCategories(server, user, pass) + XtreamApi.seriesCategories(server, user, pass)
                } else {
                    val movies = async(Dispatchers.IO) { XtreamApi.vodCategories(server, user, pass) }
                    val series = async(Dispatchers.IO) { XtreamApi.seriesCategories(server, user, pass) }
                    movies.await() + series.await()
                }
                else -> XtreamApi.vodCategories(server, user, pass)
            }
            all.clear(); all.addAll(items)
            // Search chips are "All" plus one chip for each media kind present in the items, so an
            // empty result leaves only "All".
            if (mode == SEARCH) {
                categories.clear()
                categories.add(Category("", getString(R.string.all_categories)))
                if (items.any { it.kind == MediaKind.LIVE }) categories.add(Category("__kind_live", getString(R.string.tv_live)))
                if (items.any { it.kind == MediaKind.MOVIE }) categories.add(Category("__kind_movie", getString(R.string.nav_movies)))
                if (items.any { it.kind == MediaKind.SERIES }) categories.add(Category("__kind_series", getString(R.string.nav_series)))
                this@CatalogActivity.cats.notifyDataSetChanged()
            } else if (mode == FAVORITES) {
                categories.clear()
                categories.add(Category("", getString(R.string.all_categories)))
                if (items.any { it.kind == MediaKind.LIVE }) categories.add(Category("__kind_live", getString(R.string.tv_live)))
                if (items.any { it.kind == MediaKind.MOVIE }) categories.add(Category("__kind_movie", getString(R.string.nav_movies)))
                if (items.any { it.kind == MediaKind.SERIES }) categories.add(Category("__kind_series", getString(R.string.nav_series)))
                val available = items.map { it.categoryId }.toHashSet()
                categories.addAll(cats.filter { it.id in available }.distinctBy { it.id }
                    .map { Category("__cat_" + it.id, it.name) })
                this@CatalogActivity.cats.notifyDataSetChanged()
            } else if (cats.isNotEmpty()) {
                categories.clear()
                categories.add(Category("", getString(R.string.all_categories)))
                categories.addAll(cats.distinctBy { it.id })
                this@CatalogActivity.cats.notifyDataSetChanged()
            }
            recountChips()
            // A category from the intent or an earlier selection that no longer exists is dropped,
            // so the grid isn't filtered by a chip the user can't see.
            if (selectedCategory.isNotEmpty() && categories.none { it.id == selectedCategory }) selectedCategory = ""
            this@CatalogActivity.cats.notifyDataSetChanged()
            val index = categories.indexOfFirst { it.id == selectedCategory }
            // Index 0 is the "All" chip, which is already at the top.
            if (index > 0) binding.categories.scrollToPosition(index)
            applyFilters()
            binding.loading.visibility = View.GONE
            // This message covers an empty load; applyFilters separately shows the empty view when
            // filtering leaves nothing.
            if (all.isEmpty()) {
                binding.empty.setText(if (mode == FAVORITES) R.string.fav_empty else R.string.no_content)
                binding.empty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one CatalogLoadResult for the mode. It is called for the active server and again for
     * each fallback candidate in load.
     */
    private suspend fun loadItems(
        user: String,
        pass: String,
        snapshot: ServiceCredentials,
        server: String
    ): CatalogLoadResult {
        return when (mode) {
            SERIES -> XtreamApi.seriesResult(server, user, pass).let {
                CatalogLoadResult(it.items, it.successful)
            }

            // Only kinds that have at least one favorite are fetched, and success is the AND of
            // the fetched kinds. With no favorites at all, the result is an empty list marked
            // successful. Live channels come from the per-profile cache read on IO, and the
            // network is used only when that cache is empty. An empty channel list counts as
            // failure.
            FAVORITES -> {
                val items = ArrayList<MediaItemX>()
                var success = true
                if (Favorites.hasAny(this, MediaKind.MOVIE)) {
                    val result = XtreamApi.moviesResult(server, user, pass)
                    items += result.items
                    success = result.successful
                }
                if (Favorites.hasAny(this, MediaKind.SERIES)) {
                    val result = XtreamApi.seriesResult(server, user, pass)
                    items += result.items
                    success = success && result.successful
                }
                if (Favorites.hasAny(this, MediaKind.LIVE)) {
                    val cached = withContext(Dispatchers.IO) {
                        LiveChannelCache.load(this@CatalogActivity, snapshot.profileId)
                    }
                    val channels = cached.ifEmpty { XtreamApi.channels(server, user, pass) }
                    channels.forEach {
                        items += MediaItemX(it.id, it.name, it.logo, it.categoryId, MediaKind.LIVE)
                    }
                    success = success && channels.isNotEmpty()
                }
                // The merged list is narrowed to favorited items before it is returned.
                CatalogLoadResult(Favorites.filter(this, items), success)
            }

            // Search loads all three kinds and counts as successful if any source succeeded or any
            // channel came back.
            SEARCH -> {
                if (PerformanceProfile.isLowResource()) {
                    val movies = XtreamApi.moviesResult(server, user, pass)
                    val seriesResult = XtreamApi.seriesResult(server, user, pass)
                    val live = XtreamApi.channels(server, user, pass)
                    val combined = ArrayList<MediaItemX>()
                    combined.addAll(movies.items)
                    combined.addAll(seriesResult.items)
                    live.forEach {
                        combined.add(MediaItemX(it.id, it.name, it.logo, it.categoryId, MediaKind.LIVE))
                    }
                    CatalogLoadResult(
                        combined,
                        movies.successful || seriesResult.successful || live.isNotEmpty()
                    )
                } else coroutineScope {
                    val movies = async(Dispatchers.IO) { XtreamApi.moviesResult(server, user, pass) }
                    val series = async(Dispatchers.IO) { XtreamApi.seriesResult(server, user, pass) }
                    val channels = async(Dispatchers.IO) { XtreamApi.channels(server, user, pass) }
                    val moviesResult = movies.await()
                    val seriesResult = series.await()
                    val live = channels.await()
                    val combined = moviesResult.items + seriesResult.items + live.map {
                        MediaItemX(it.id, it.name, it.logo, it.categoryId, MediaKind.LIVE)
                    }
                    CatalogLoadResult(
                        items = combined,
                        successful = moviesResult.successful ||
                            seriesResult.successful ||
                            live.isNotEmpty()
                    )
                }
            }

            else -> XtreamApi.moviesResult(server, user, pass).let {
                CatalogLoadResult(it.items, it.successful)
            }
        }
    }

    /**
     * The query and category are captured on the main thread before launching. An empty search
     * query clears the grid and shows the prompt instead of listing everything; the earlier job
     * has already been cancelled by then.
     */
    private fun applyFilters(debounceMs: Long = 0L) {
        val query = binding.search.text.toString().trim().lowercase()
        val category = selectedCategory
        filterJob?.cancel()
        if (mode == SEARCH && query.isEmpty()) {
            shown.clear()
            grid.notifyDataSetChanged()
            binding.count.text = getString(R.string.search_prompt)
            return
        }

        applyFilters(debounceMs, category, query)
    }

    /**
     * The launched job is stored before it runs, so the next call can cancel it even during the
     * debounce delay.
     */
    private fun applyFilters(debounceMs: Long, category: String, needle: String) {
        filterJob = lifecycleScope.launch {
            if (debounceMs > 0) delay(debounceMs)
            val next = withContext(Dispatchers.Default) {
                if (mode == SEARCH) {
                    // Search mode: up to 100 hits per kind, live first, then movies, then series
                    val live = ArrayList<MediaItemX>(100)
                    val movies = ArrayList<MediaItemX>(100)
                    val series = ArrayList<MediaItemX>(100)
                    // Cancellation is checked every 256 items so a superseded search stops early.
                    // Each kind keeps at most 100 matches, kinds outside the three are skipped,
                    // and the output is ordered live, then movies, then series, whatever the order
                    // in all.
                    all.forEachIndexed { index, item ->
                        if (index and 255 == 0) currentCoroutineContext().ensureActive()
                        if (!categoryMatches(item, category) || !item.name.contains(needle, ignoreCase = true)) return@forEachIndexed
                        when (item.kind) {
                            MediaKind.LIVE -> if (live.size < 100) live += item
                            MediaKind.MOVIE -> if (movies.size < 100) movies += item
                            MediaKind.SERIES -> if (series.size < 100) series += item
                            else -> Unit
                        }
                    }
                    live + movies + series
                } else {
                    // Outside search mode there is no cap, and an empty needle keeps every item in
                    // the category.
                    all.filter { item ->
                        categoryMatches(item, category) && (needle.isEmpty() || item.name.contains(needle, ignoreCase = true))
                    }
                }
            }
            // Focus is read before the rebind, because notifyDataSetChanged can drop it; then
            // search field focus is restored through a post, or the selected chip is refocused.
            val searchFocused = binding.search.hasFocus()
            val categoryFocused = binding.categories.hasFocus()
            shown.clear()
            shown.addAll(next)
            grid.notifyDataSetChanged()
            when {
                searchFocused -> binding.search.post { if (!binding.search.hasFocus()) binding.search.requestFocus() }
                categoryFocused -> keepCategoryFocused()
            }
            binding.count.text = getString(R.string.result_count, shown.size)
            // The empty view follows the filtered list, so it also covers a query with no hits.
            binding.empty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    // "__kind_*" ids filter by media kind, "__cat_" wraps a server category id.
    private fun categoryMatches(item: MediaItemX, category: String = selectedCategory): Boolean =
        if (category.isEmpty()) true else when (category) {
            "__kind_live" -> item.kind == MediaKind.LIVE
            "__kind_movie" -> item.kind == MediaKind.MOVIE
            "__kind_series" -> item.kind == MediaKind.SERIES
            else -> if (category.startsWith("__cat_")) {
                item.categoryId == category.removePrefix("__cat_")
            } else item.categoryId == category
        }

    /**
     * Series open EpisodesActivity with their metadata, and live items open PlayerActivity with
     * only the stream id and name. Movies open MovieDetailActivity, including the file extension.
     * Any other kind does nothing.
     */
    private fun open(item: MediaItemX) = when (item.kind) {
        MediaKind.SERIES -> startActivity(Intent(this, EpisodesActivity::class.java)
            .putExtra("seriesId", item.id).putExtra("name", item.name)
            .putExtra("image", item.art).putExtra("plot", item.plot)
            .putExtra("year", item.year).putExtra("rating", item.rating).putExtra("backdrop", item.backdrop))
        MediaKind.LIVE -> startActivity(Intent(this, PlayerActivity::class.java)
            .putExtra("streamId", item.id).putExtra("name", item.name))
        MediaKind.MOVIE -> startActivity(Intent(this, MovieDetailActivity::class.java)
            .putExtra("id", item.id).putExtra("ext", item.ext).putExtra("name", item.name)
            .putExtra("image", item.art).putExtra("plot", item.plot)
            .putExtra("year", item.year).putExtra("rating", item.rating).putExtra("backdrop", item.backdrop))
        else -> {}
    }

    companion object {
        /**
         * MODE, CATEGORY and CATEGORY_NAME are intent extra keys; the remaining constants are the
         * values accepted for MODE.
         */
        const val MODE = "mode"; const val CATEGORY = "category"; const val CATEGORY_NAME = "categoryName"
        const val MOVIES = "movies"; const val SERIES = "series"
        const val FAVORITES = "favorites"; const val SEARCH = "search"
    }
}
