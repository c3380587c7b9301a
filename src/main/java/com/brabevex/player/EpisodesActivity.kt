/*
 * Shows one series' episodes grouped by season and starts playback with the following episodes
 * queued. onCreate reads the series fields from the intent, then fetches the provider's episode
 * list and TMDB details at the same time. It sorts the episodes and derives the season chips from
 * them. The list `all` holds every episode, and `shown` holds the selected season's slice, which
 * showSeason rebuilds for the episode adapter. Once details supply a TMDB id, enrichSelectedSeason
 * fills blank stills and plots for each season at most once.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.brabevex.player.databinding.ActivityEpisodesBinding
import com.brabevex.player.ui.FocusEffects
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class EpisodesActivity : LocalizedActivity() {
    private lateinit var binding: ActivityEpisodesBinding
    private lateinit var episodeAdapter: EpisodeAdapter
    private lateinit var seasonAdapter: SeasonAdapter
    /**
     * Stays 0 until TMDB details arrive, and enrichment is skipped while it is not positive.
     */
    private var tmdbId = 0
    private val all = mutableListOf<MediaItemX>()
    private val shown = mutableListOf<MediaItemX>()
    private var selectedSeason = "1"
    /**
     * Seasons already sent for enrichment; add returning false blocks a repeat even when the
     * earlier fetch found nothing.
     */
    private val enrichedSeasons = mutableSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpisodesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val seriesId = intent.getStringExtra("seriesId").orEmpty()
        val name = intent.getStringExtra("name").orEmpty()
        val image = intent.getStringExtra("image").orEmpty()
        val plot = intent.getStringExtra("plot").orEmpty()
        val year = intent.getStringExtra("year").orEmpty()
        val rating = intent.getStringExtra("rating").orEmpty()
        val backdrop = intent.getStringExtra("backdrop").orEmpty()
        // Without a series id or a restored session the screen closes before any listener or load
        // is set up.
        if (seriesId.isEmpty() || !Session.restore(this)) { finish(); return }

        binding.title.text = name
        binding.overview.text = plot.ifBlank { getString(R.string.loading_details) }
        Coil.imageLoader(binding.backdrop.context).enqueue(
            ImageRequest.Builder(binding.backdrop.context).data(backdrop.ifBlank { image }).target(binding.backdrop)
                .size(if (PerformanceProfile.isLowResource) 960 else 1280, if (PerformanceProfile.isLowResource) 540 else 720)
                .build()
        )
        binding.back.setOnClickListener { finish() }
        FocusEffects.apply(binding.back, 1.03f)
        val series = MediaItemX(seriesId, name, image, "", MediaKind.SERIES, rating = rating, plot = plot, year = year, backdrop = backdrop)
        binding.btnFavorite.setOnClickListener { Favorites.toggle(this, series); updateFavorite(series) }
        updateFavorite(series)
        FocusEffects.apply(binding.btnFavorite, 1.03f)

        episodeAdapter = EpisodeAdapter(shown) { item ->
            val index = all.indexOfFirst { it.id == item.id }
            // The queue is every later episode in the full sorted list, across season boundaries;
            // tapping index 3 of 10 queues indices 4 to 9, and an unknown id queues nothing.
            val next = if (index >= 0) all.drop(index + 1) else emptyList()
            startActivity(Intent(this, PlayerActivity::class.java)
                .putExtra("vodId", item.id).putExtra("ext", item.ext)
                .putExtra("kind", "series").putExtra("name", item.name)
                .putExtra("image", item.art).putExtra("seriesId", seriesId)
                .putExtra("nextQueue", JSONArray().also { array -> next.forEach { queued ->
                    array.put(JSONObject().put("id", queued.id).put("ext", queued.ext).put("name", queued.name).put("image", queued.art))
                } }.toString()))
        }
        binding.list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.list.adapter = episodeAdapter
        // Only the old and new season items are redrawn, and clicking the current season refreshes
        // just one item because new equals old.
        seasonAdapter = SeasonAdapter(emptyList(), { selectedSeason }) { season ->
            val old = seasonAdapter.items.indexOf(selectedSeason)
            selectedSeason = season
            val new = seasonAdapter.items.indexOf(season)
            if (old >= 0) seasonAdapter.notifyItemChanged(old)
            if (new >= 0 && new != old) seasonAdapter.notifyItemChanged(new)
            keepSeasonFocused(); showSeason()
        }
        binding.seasons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.seasons.adapter = seasonAdapter
        lifecycleScope.launch {
            // Both requests run at once; episodes are awaited first so the list appears before the
            // details are applied.
            val episodesJob = async { XtreamApi.episodes(Session.server, Session.user, Session.pass, seriesId) }
            val detailsJob = async { Tmdb.details(name, true, year) }
            // Seasons that do not parse as numbers sort last, and episode numbers compare as
            // integers, so "T2 E9" comes before "T2 E10".
            all += episodesJob.await().sortedWith(compareBy<MediaItemX>({ seasonOf(it).toIntOrNull() ?: Int.MAX_VALUE }, { episodeOf(it) }, { it.name }))
            val seasons = all.map(::seasonOf).distinct().sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }
            // With no episodes the selection falls back to "1" and the season list stays empty.
            selectedSeason = seasons.firstOrNull() ?: "1"
            seasonAdapter.items = seasons; seasonAdapter.notifyDataSetChanged(); showSeason()
            binding.loading.visibility = View.GONE
            binding.empty.visibility = if (all.isEmpty()) View.VISIBLE else View.GONE
            detailsJob.await()?.let { detail ->
                tmdbId = detail.tmdbId
                binding.title.text = detail.title
                binding.overview.text = detail.overview.ifBlank { plot.ifBlank { getString(R.string.no_description) } }
                binding.genres.text = detail.genres
                val seasonText = if (detail.seasons > 0) getString(R.string.season_count, detail.seasons) else ""
                // A "0.0" rating and blank parts are dropped, so year "2020" with rating "7.5"
                // gives "2020   ★ 7.5 TMDB".
                binding.meta.text = listOf(detail.year, seasonText, detail.rating.takeIf { it != "0.0" }?.let { "★ $it TMDB" }.orEmpty())
                    .filter { it.isNotBlank() }.joinToString("   ")
                Coil.imageLoader(binding.backdrop.context).enqueue(
                    ImageRequest.Builder(binding.backdrop.context).data(detail.backdrop.ifBlank { image }).target(binding.backdrop)
                        .size(if (PerformanceProfile.isLowResource) 960 else 1280, if (PerformanceProfile.isLowResource) 540 else 720)
                        .build()
                )
                // The earlier call from showSeason returned early because tmdbId was still 0, so
                // enrichment actually starts here.
                enrichSelectedSeason()
            }
            if (seasons.isNotEmpty()) binding.seasons.requestFocus()
        }
    }

    private fun updateFavorite(item: MediaItemX) {
        binding.btnFavorite.setText(if (Favorites.has(this, item)) R.string.fav_remove else R.string.fav_add)
    }

    /**
     * The season is the digits of a leading "T<digits>" followed by whitespace, so "T3 E05 Pilot"
     * gives "3"; names without that prefix count as season "1".
     */
    private fun seasonOf(item: MediaItemX) = Regex("^T(\\d+)\\s").find(item.name)?.groupValues?.get(1) ?: "1"
    private fun keepSeasonFocused() {
        val index = seasonAdapter.items.indexOf(selectedSeason)
        if (index < 0) return
        // Posting waits for layout so the holder exists; a holder that is off screen returns null
        // and focus is left unchanged.
        binding.seasons.post { binding.seasons.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
    }

    private fun showSeason() {
        // Focus is read before the data change because notifyDataSetChanged can drop it, and it is
        // requested again afterwards.
        val focused = binding.list.hasFocus()
        shown.clear(); shown += all.filter { seasonOf(it) == selectedSeason }
        episodeAdapter.notifyDataSetChanged()
        if (focused) binding.list.post { if (!binding.list.hasFocus()) binding.list.requestFocus() }
        binding.count.text = getString(R.string.episode_count, shown.size)
        enrichSelectedSeason()
    }
    /**
     * Takes a standalone "E<digits>" token, so "E12" gives 12; without one the result is 0, which
     * sorts before numbered episodes.
     */
    private fun episodeOf(item: MediaItemX) = Regex("\\bE(\\d+)\\b").find(item.name)?.groupValues?.get(1)?.toIntOrNull() ?: 0

    // Fills missing episode stills and plots from TMDB, once per season.
    private fun enrichSelectedSeason() {
        // Id and season are captured so that a later season switch cannot change this run, and a
        // non-numeric season is skipped.
        val id = tmdbId; val season = selectedSeason; val number = season.toIntOrNull() ?: return
        if (id <= 0 || !enrichedSeasons.add(season)) return
        lifecycleScope.launch {
            // Episodes are keyed by episode number; a duplicate number keeps the last entry.
            val metadata = Tmdb.episodes(id, number).associateBy { it.number }
            if (metadata.isEmpty()) return@launch
            for (index in all.indices) {
                val item = all[index]
                if (seasonOf(item) != season) continue
                val data = metadata[episodeOf(item)] ?: continue
                // Only blank fields are replaced, so stills and plots from the provider are kept.
                all[index] = item.copy(image = item.image.ifBlank { data.still }, plot = item.plot.ifBlank { data.overview })
            }
            // The list is redrawn only if this season is still selected; otherwise the filled data
            // appears when showSeason next runs for it.
            if (selectedSeason == season) showSeason()
        }
    }
}
