/*
 * Shows a movie's detail screen, starting from values passed in the launching intent and then
 * filling in details fetched from XtreamApi and Tmdb. onCreate builds a MediaItemX from the intent
 * extras and finishes unless it has an id and Session.restore succeeds. It then fills the views at
 * once, wires the buttons and launches a coroutine that replaces the text and backdrop once both
 * fetches return. The play label follows saved PlaybackProgress and is refreshed in onResume, and
 * the favorite label is refreshed after every toggle.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import coil.load
import com.brabevex.player.databinding.ActivityMovieDetailBinding
import com.brabevex.player.ui.FocusEffects
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MovieDetailActivity : LocalizedActivity() {

    private lateinit var viewBinding: ActivityMovieDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityMovieDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Missing extras become empty strings through orEmpty, so the later ifBlank fallbacks
        // treat an absent value and an empty value the same way.
        val initialMovie = MediaItemX(
            id = intent.getStringExtra("id").orEmpty(),
            name = intent.getStringExtra("name").orEmpty(),
            image = intent.getStringExtra("image").orEmpty(),
            categoryId = "",
            kind = MediaKind.MOVIE,
            ext = intent.getStringExtra("ext").orEmpty(),
            rating = intent.getStringExtra("rating").orEmpty(),
            plot = intent.getStringExtra("plot").orEmpty(),
            year = intent.getStringExtra("year").orEmpty(),
            backdrop = intent.getStringExtra("backdrop").orEmpty(),
        )

        // Session.restore is only called when the id is non-blank, because the || stops at the
        // first true condition.
        if (initialMovie.id.isBlank() || !Session.restore(this)) {
            finish()
            return
        }

        viewBinding.title.text = initialMovie.name
        viewBinding.overview.text = initialMovie.plot.ifBlank { getString(R.string.loading_details) }
        // With year "2010" and rating "7.5" this shows "2010   ★ 7.5". A blank rating gives null,
        // then "" after orEmpty, and the filter removes it.
        viewBinding.meta.text = listOf(initialMovie.year, initialMovie.rating.ifBlank { null }?.let { "★ $it" }.orEmpty())
            .filter { it.isNotBlank() }
            .joinToString("   ")
        // Falls back to the poster image when there is no backdrop, and requests 960x540 on
        // low-resource devices or 1280x720 otherwise.
        viewBinding.backdrop.load(initialMovie.backdrop.ifBlank { initialMovie.image }) {
            size(
                if (PerformanceProfile.isLowResource) 960 else 1280,
                if (PerformanceProfile.isLowResource) 540 else 720,
            )
        }

        viewBinding.back.setOnClickListener { finish() }
        viewBinding.play.setOnClickListener {
            startActivity(Intent(this, PlayerActivity::class.java).apply {
                putExtra("vodId", initialMovie.id)
                putExtra("ext", initialMovie.ext)
                putExtra("kind", "movie")
                putExtra("name", initialMovie.name)
                putExtra("image", initialMovie.art)
            })
        }
        // Relabels right after the toggle so the button text matches the new Favorites state.
        viewBinding.favorite.setOnClickListener {
            Favorites.toggle(this, initialMovie)
            updateFavorite(initialMovie)
        }
        updateFavorite(initialMovie)
        updatePlayLabel(initialMovie)
        FocusEffects.apply(viewBinding.back, scale = 1.03f)
        FocusEffects.apply(viewBinding.play, scale = 1.03f)
        FocusEffects.apply(viewBinding.favorite, scale = 1.03f)

        // Fetch Xtream and TMDB details in parallel, preferring Xtream data where present
        lifecycleScope.launch {
            // Both async blocks start before either await, so the two requests overlap. Nothing is
            // shown until both have finished.
            val infoDeferred = async {
                XtreamApi.vodInfo(Session.server, Session.user, Session.pass, initialMovie.id)
            }
            val tmdbDeferred = async {
                Tmdb.details(initialMovie.name, isSeries = false, fallbackYear = initialMovie.year)
            }
            val info = infoDeferred.await()
            val tmdb = tmdbDeferred.await()

            viewBinding.loading.visibility = View.GONE
            // When both sources return null, the intent data stays on screen, and the loading
            // placeholder is replaced only if the intent had no plot.
            if (info == null && tmdb == null) {
                if (initialMovie.plot.isBlank()) viewBinding.overview.setText(R.string.no_description)
            } else {
                // The title prefers TMDB over the intent name. The overview prefers the Xtream
                // plot, then the intent plot, then the TMDB overview, then the no_description
                // string.
                viewBinding.title.text = tmdb?.title.orEmpty().ifBlank { initialMovie.name }
                viewBinding.overview.text = info?.plot.orEmpty().ifBlank { initialMovie.plot }
                    .ifBlank { tmdb?.overview.orEmpty().ifBlank { getString(R.string.no_description) } }
                viewBinding.genres.text = info?.genre.orEmpty().ifBlank { tmdb?.genres.orEmpty() }
                viewBinding.meta.text = listOf(
                    info?.year.orEmpty().ifBlank { tmdb?.year.orEmpty().ifBlank { initialMovie.year } },
                    info?.duration.orEmpty().ifBlank { tmdb?.runtime.orEmpty() },
                    info?.rating.orEmpty().ifBlank { tmdb?.rating.orEmpty() }.takeIf { it.isNotBlank() && it != "0.0" }?.let { "★ $it" }.orEmpty(),
                ).filter { it.isNotBlank() }.joinToString("   ")
                viewBinding.backdrop.load(
                    info?.backdrop.orEmpty()
                        .ifBlank { tmdb?.backdrop.orEmpty() }
                        .ifBlank { initialMovie.backdrop.ifBlank { initialMovie.image } },
                ) {
                    size(
                        if (PerformanceProfile.isLowResource) 960 else 1280,
                        if (PerformanceProfile.isLowResource) 540 else 720,
                    )
                }
            }
            // Runs after either branch, so focus lands on play once loading ends, whether or not
            // any details arrived.
            viewBinding.play.requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        // The lateinit check keeps the label update from touching viewBinding before it has been
        // assigned. This refreshes play versus resume when the user returns, for example from
        // PlayerActivity.
        if (::viewBinding.isInitialized) {
            val id = intent.getStringExtra("id").orEmpty()
            viewBinding.play.setText(if (PlaybackProgress.get(this, MediaKind.MOVIE, id) != null) R.string.resume else R.string.play)
        }
    }

    private fun updatePlayLabel(item: MediaItemX) {
        viewBinding.play.setText(if (PlaybackProgress.get(this, MediaKind.MOVIE, item.id) != null) R.string.resume else R.string.play)
    }

    private fun updateFavorite(item: MediaItemX) {
        viewBinding.favorite.setText(if (Favorites.has(this, item)) R.string.fav_remove else R.string.fav_add)
    }
}
