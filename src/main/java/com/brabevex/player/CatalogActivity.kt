package com.brabevex.player

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brabevex.player.databinding.ActivityCatalogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatalogActivity : AppCompatActivity() {

    private lateinit var mode: String
    private lateinit var b: ActivityCatalogBinding
    private lateinit var grid: PosterGridAdapter
    private val shown = ArrayList<MediaItemX>()

    private var all: List<MediaItemX> = emptyList()

    private fun applyFilters(debounceMs: Long, category: String, needle: String) {
        lifecycleScope.launch {
            if (debounceMs > 0) delay(debounceMs)
            val next = withContext(Dispatchers.Default) {
                if (mode == "search") {
                    // Search mode: up to 100 hits per kind, live first, then movies, then series
                    val live = ArrayList<MediaItemX>(100)
                    val movies = ArrayList<MediaItemX>(100)
                    val series = ArrayList<MediaItemX>(100)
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
                    // At most 300 results, always ordered live, then movies, then series. An empty
                    // needle matches every name, so it returns the first 100 of each kind.
                    live + movies + series
                } else {
                    all.filter { item ->
                        categoryMatches(item, category) && (needle.isEmpty() || item.name.contains(needle, ignoreCase = true))
                    }
                }
            }
            // Focus is read before the grid reloads so it can be put back afterwards.
            val searchFocused = b.search.hasFocus()
            val categoryFocused = b.categories.hasFocus()
            shown.clear()
            shown.addAll(next)
            grid.notifyDataSetChanged()
            when {
                // Posted so the focus request runs after the reload has been processed.
                searchFocused -> b.search.post { if (!b.search.hasFocus()) b.search.requestFocus() }
                categoryFocused -> keepCategoryFocused()
            }
            b.count.text = getString(R.string.result_count, shown.size)
            b.empty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
