/*
 * Runs a TV-style home screen with horizontal rails of movies, series and live items, a hero
 * banner and a top tab bar driven by the D-pad. load takes the quickest catalog source it can
 * find: memory first, then fresh or stale disk bundles, then a network sync. syncCatalogs fetches
 * the catalogs, builds snapshots into HomeMemoryCache and moves a staged progress overlay.
 * contentMode decides which snapshot snapshotForMode returns, and showSnapshot refills the rails
 * list shared with RailsAdapter, after which fillMissingPosters patches artwork in place. When the
 * sync fails, it tries an alternative server, then a session health check, then stale caches,
 * before showing a retry or login message.
 */
package com.brabevex.player

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.brabevex.player.databinding.ActivityHomeBinding
import com.brabevex.player.ui.FocusEffects
import com.brabevex.player.ui.ColumnFocusLayoutManager
import com.brabevex.player.ui.ResponsiveUi
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All view work happens on the main thread through lifecycleScope; fetching and snapshot building
 * move to the IO or Default dispatchers and come back before any view is touched.
 */
class HomeActivity : LocalizedActivity() {

    /**
     * Set in onCreate before any listener or coroutine reads a view. It is internal rather than
     * private, so other code in the module can reach it.
     */
    internal lateinit var binding: ActivityHomeBinding
    private lateinit var adapter: RailsAdapter
    /**
     * This is the one list handed to RailsAdapter. showSnapshot clears and refills it in place and
     * then notifies, so the adapter's positions always index this same list.
     */
    private val rails = mutableListOf<Rail>()
    /**
     * Holds one of MODE_HOME, MODE_MOVIES or MODE_SERIES. It selects the snapshot, the highlighted
     * tab, which continue-watching kinds appear and the mode extra passed to see-all.
     */
    private var contentMode = MODE_HOME
    /**
     * Keeps onResume from opening LoginActivity again on every resume while the session stays
     * missing. It is reset as soon as a session restores.
     */
    private var loginRequested = false
    /**
     * Becomes true once a first load has started, or when onCreate restored a session. After that,
     * onResume only redraws from memory instead of loading again.
     */
    private var contentLoaded = false
    /**
     * Holds the elapsedRealtime of the first Back press; 0 means no press is pending.
     */
    private var lastBackPressedAt = 0L
    /**
     * Holds the running poster fill. It is cancelled before a new one starts, so two walks never
     * patch the same rails at once.
     */
    private var posterJob: Job? = null
    /**
     * Holds the running network sync. load returns while it is active, so repeated triggers start
     * only one sync.
     */
    private var loadJob: Job? = null
    /**
     * Set only by the failure path of syncCatalogs. It decides whether tapping the empty message
     * opens login or calls load again.
     */
    private var emptyGoesToLogin = false
    /**
     * Holds the live items for the first dashboard rail. It stays empty until LiveItemsLoader or
     * LiveItemsReloader fills it, and dashboardSnapshot uses it even when no catalog exists.
     */
    private var dashboardLiveItems: List<MediaItemX> = emptyList()

    /**
     * Attached to the sync coroutine, so an exception that escapes syncCatalogs's own catch
     * reaches this handler and not the default uncaught handler.
     */
    private val loadErrorHandler: CoroutineExceptionHandler = SpecialExceptionHandler(this)

    /**
     * Order matters here: binding and adapter must exist before updateTopNavigation,
     * Session.restore and load run, because load can reach showSnapshot, which notifies the
     * adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ResponsiveUi.compactTopBar(
            this,
            binding.topNavigation,
            listOf(
                binding.navCatalog,
                binding.navLive,
                binding.navMovies,
                binding.navSeries,
                binding.navFav,
                binding.navSettings,
                binding.navSearch,
            ),
        )
        // Back needs a double press to exit: a second press within 2,000 ms ends the task, and
        // otherwise the time is stored and a hint appears. Presses at 10,000 and 11,500 ms are
        // 1,500 apart, so the task finishes. Presses at 10,000 and 12,500 ms only restart the
        // window.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val now = SystemClock.elapsedRealtime()
                if (now - lastBackPressedAt <= 2_000L) {
                    lastBackPressedAt = 0L
                    finishAndRemoveTask()
                } else {
                    lastBackPressedAt = now
                    Toast.makeText(this@HomeActivity, R.string.back_again_exit, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // A missing extra falls back to the home dashboard.
        contentMode = intent.getStringExtra(CONTENT_MODE) ?: MODE_HOME
        // The empty message is made focusable and clickable, so a D-pad user can reach it and
        // press it to retry or re-login.
        binding.empty.isFocusable = true
        binding.empty.isClickable = true
        binding.empty.setOnClickListener {
            binding.empty.visibility = View.GONE
            // The flag is consumed on use, so a later failure has to set it again before the
            // message leads to login.
            if (emptyGoesToLogin) {
                emptyGoesToLogin = false
                // Opens login with the reauth extra set to true without finishing this activity,
                // so this screen stays below it.
                startActivity(Intent(this, LoginActivity::class.java).putExtra("reauth", true))
            } else {
                load()
            }
        }

        // The adapter gets the shared rails list, open for item clicks, openSeeAll for a rail's
        // see-all action and a callback that puts focus back on the current mode's tab.
        adapter = RailsAdapter(
            rails,
            ::open,
            ::openSeeAll,
            { focusCurrentTopTab() },
        )
        binding.rails.layoutManager = ColumnFocusLayoutManager(this)
        binding.rails.adapter = adapter
        // Stops RecyclerView from putting focus back on a child after a layout pass; the key
        // listeners here decide where focus moves.
        binding.rails.preserveFocusAfterLayout = false

        // In home mode the Catalog tab scrolls back to the first rail; in the other modes it
        // switches back to the dashboard.
        binding.navCatalog.setOnClickListener {
            if (contentMode == MODE_HOME) binding.rails.smoothScrollToPosition(0)
            else openHomeMode(MODE_HOME)
        }
        // Live, settings and profile open their own activities, search and favorites open
        // CatalogActivity with a mode extra, and movies and series switch this screen in place.
        binding.navLive.setOnClickListener { startActivity(Intent(this, ChannelsActivity::class.java)) }
        binding.navMovies.setOnClickListener { openHomeMode(MODE_MOVIES) }
        binding.navSeries.setOnClickListener { openHomeMode(MODE_SERIES) }
        binding.navSearch.setOnClickListener { openCatalog("search") }
        binding.navFav.setOnClickListener { openCatalog("favorites") }
        binding.navSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.navProfile.setOnClickListener { startActivity(Intent(this, ServicesActivity::class.java)) }

        // D-pad Down from a mode tab goes to the hero Play button if shown, else Info, else the
        // first rail, and consumes the key. Any other key or action returns false, so default
        // focus search handles it.
        val moveDownFromTopTabs = View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                when {
                    binding.heroPlay.visibility == View.VISIBLE -> binding.heroPlay.requestFocus()
                    binding.heroInfo.visibility == View.VISIBLE -> binding.heroInfo.requestFocus()
                    else -> adapter.focusFirstRail()
                }
                true
            } else false
        }
        // The listener sits only on the three mode tabs; the other tabs keep default focus
        // movement.
        binding.navCatalog.setOnKeyListener(moveDownFromTopTabs)
        binding.navMovies.setOnKeyListener(moveDownFromTopTabs)
        binding.navSeries.setOnKeyListener(moveDownFromTopTabs)
        updateTopNavigation()
        // The focus scale of 1.03 is applied to every top-bar view, including profile and logout,
        // which compactTopBar above was not given.
        listOf(
            binding.navCatalog,
            binding.navLive,
            binding.navMovies,
            binding.navSeries,
            binding.navFav,
            binding.navSettings,
            binding.navSearch,
            binding.navProfile,
            binding.navLogout,
        ).forEach { FocusEffects.apply(it, 1.03f) }
        // When a stored session restores, load runs at the end of onCreate, and onResume later
        // only redraws. Otherwise contentLoaded stays false and onResume handles login.
        contentLoaded = Session.restore(this)
        FocusEffects.apply(binding.heroPlay, 1.03f)
        FocusEffects.apply(binding.heroInfo, 1.03f)
        // D-pad Up from either hero button goes to the tab of the current mode, not to whatever
        // tab focus search would choose.
        val moveToCurrentTopTab = View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                focusCurrentTopTab()
                true
            } else false
        }
        binding.heroPlay.setOnKeyListener(moveToCurrentTopTab)
        binding.heroInfo.setOnKeyListener(moveToCurrentTopTab)

        // Logout asks for confirmation first. Yes clears the session, opens login and finishes
        // this activity, so Back cannot return to a signed-out home.
        binding.navLogout.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.yes) { _, _ ->
                    Session.clear(this)
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
                .setNegativeButton(R.string.no, null)
                .show()
        }
        // Loads only when a session was restored; checkUpdate below runs either way.
        if (contentLoaded) load()
        checkUpdate()
    }

    /**
     * setIntent is needed because syncCatalogs reads FORCE_REFRESH from intent, so a new intent's
     * extras must replace the old ones. openHomeMode scrolls to the top when the mode is
     * unchanged.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openHomeMode(intent.getStringExtra(CONTENT_MODE) ?: MODE_HOME)
    }

    // ---------------------------------------------------------------------
    // Carga principal: jerarquía de fuentes
    //   1) memoria  2) disco (HomeCacheBundle de la cuenta)
    //   3) caché anterior (se muestra mientras se sincroniza)
    //   4) sincronización real en curso (pantalla de carga con progreso)
    //   5) servidor alternativo o pantalla de falla
    // ---------------------------------------------------------------------
    private fun load() {
        // This guard is the only thing stopping a second sync while one runs. The repair path
        // clears loadJob before posting a new load so it is not blocked here.
        if (loadJob?.isActive == true) return
        if (Session.server.isBlank() || Session.user.isBlank()) {
            // Sesión reportada pero incompleta: intenta recuperarla una vez;
            // si sigue vacía, no quedamos colgados sin explicación.
            if (!Session.restore(this)) {
                Diag.event("load_sin_sesion")
                return
            }
        }
        binding.loading.visibility = View.GONE
        // The account key is captured once, so the coroutines below keep reading and saving caches
        // for the account that started this load.
        val accountKey = Session.profileId
        // Called before any snapshot is read from HomeMemoryCache, with the same key later used
        // for disk reads and saves.
        HomeMemoryCache.prepareFor(accountKey)
        // In home mode the live rail loads in its own coroutine, alongside the memory or sync path
        // below. When it arrives and the mode is still home, the dashboard is redrawn so the live
        // rail appears.
        if (contentMode == MODE_HOME && dashboardLiveItems.isEmpty()) {
            lifecycleScope.launch {
                dashboardLiveItems = withContext(Dispatchers.IO) { LiveItemsLoader(this@HomeActivity, accountKey)() }
                if (contentMode == MODE_HOME) snapshotForMode()?.let(::showSnapshot)
            }
        }
        // A snapshot already in memory is shown right away and no network sync starts. Live items
        // alone are no catalog: with neither movies nor series in memory the sync still runs.
        snapshotForMode()?.takeIf { HomeMemoryCache.movies != null || HomeMemoryCache.series != null }?.let {
            binding.syncOverlay.visibility = View.GONE
            showSnapshot(it)
            fillMissingPosters()
            return
        }
        // Sin contenido local inmediato: se sincroniza con el servidor
        // mostrando el avance por etapas.
        binding.syncOverlay.alpha = 1f
        binding.syncOverlay.visibility = View.VISIBLE
        // Starts at 5%; each finished stage then sets 8 plus 14 per completed stage.
        updateSync(5, R.string.sync_connecting)
        // Storing the job here is what makes the guard at the top of load work.
        loadJob = lifecycleScope.launch(loadErrorHandler) { syncCatalogs(this, accountKey) }
    }

    /**
     * scope is the launched coroutine, so the async requests below are its children and are
     * cancelled with it. Credentials and the mode are read once at the start, so later session
     * changes do not mix into this run.
     */
    private suspend fun syncCatalogs(scope: CoroutineScope, accountKey: String) {
        val server = Session.server
        val user = Session.user
        val pass = Session.pass
        // The mode is remembered because the low-resource path may switch contentMode to the other
        // catalog, and the end of the sync can restore it.
        val requestedMode = contentMode
        // A one-element array, so realStage, compactSnapshot and tryEnsure can all advance the
        // same stage counter.
        val completed = intArrayOf(0)
        // The live items are reloaded on every sync, replacing what load's own loader set.
        dashboardLiveItems = withContext(Dispatchers.IO) { LiveItemsReloader(this@HomeActivity, accountKey)() }
        // Read from the current intent, which onNewIntent keeps up to date.
        val forceRefresh = intent.getBooleanExtra(FORCE_REFRESH, false)
        // Cachés en disco: el fresco se omite al forzar la actualización;
        // el obsoleto se muestra mientras se sincroniza y sirve de respaldo
        // si la sincronización falla.
        val staleBundle = withContext(Dispatchers.IO) { loadStaleDisk(this@HomeActivity, accountKey) }
        // Even with FORCE_REFRESH, the stale bundle is read and kept as the fallback in the catch
        // below; only the fresh bundle is skipped.
        val freshBundle = if (forceRefresh) null else withContext(Dispatchers.IO) { HomeDiskLoader(this@HomeActivity, accountKey)() }

        // A fresh bundle goes straight into memory. If it has a snapshot for the mode it is shown,
        // but the sync stops only when both catalogs exist. With movies only, movies mode shows
        // movies, hides the overlay and keeps syncing to fill series.
        freshBundle?.let { bundle ->
            HomeMemoryCache.movies = bundle.movies
            HomeMemoryCache.series = bundle.series
            snapshotForMode(bundle.movies, bundle.series)?.let {
                binding.syncOverlay.visibility = View.GONE
                showSnapshot(it)
                fillMissingPosters()
                if (bundle.movies != null && bundle.series != null) return
            }
        }
        // The stale snapshot is shown only and is not written to HomeMemoryCache. When
        // FORCE_REFRESH is set, it is not shown at all.
        if (staleBundle != null && !forceRefresh) {
            snapshotForMode(staleBundle.movies, staleBundle.series)?.let {
                binding.syncOverlay.visibility = View.GONE
                showSnapshot(it)
                fillMissingPosters()
            }
        }

        try {
            // On low-resource devices the catalogs are fetched one after another through
            // tryEnsure, not by five parallel requests.
            if (PerformanceProfile.isLowResource) {
                // Trending counts as the first stage: 8 + 1 × 14 = 22%.
                val trending = withContext(Dispatchers.IO) { loadTrending() }
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_finishing)
                // The catalog of the requested mode goes first, so series mode shows series before
                // the movie fetch begins.
                val seriesFirst = requestedMode == MODE_SERIES
                val firstSnapshot = tryEnsure(server, user, pass, completed, trending, accountKey, seriesFirst)
                // When the first catalog is ready, the current mode's snapshot is read back from
                // memory, which ensureSnapshot just filled, and the overlay hides while the second
                // catalog loads.
                firstSnapshot?.let {
                    snapshotForMode()?.let { snapshot -> showSnapshot(snapshot) }
                    binding.syncOverlay.visibility = View.GONE
                }
                // tryEnsure returns null instead of throwing, so one failing catalog does not stop
                // the other.
                val secondSnapshot = tryEnsure(server, user, pass, completed, trending, accountKey, !seriesFirst)
                // Both catalogs failing sends control to the recovery path in the catch.
                if (firstSnapshot == null && secondSnapshot == null) throw IllegalStateException("Catalog unavailable")
                // When only the second catalog loaded, the screen switches to it. For example, if
                // series was requested and failed but movies worked, contentMode becomes movies
                // and the Movies tab is highlighted.
                secondSnapshot?.takeIf { firstSnapshot == null }?.let {
                    contentMode = if (seriesFirst) MODE_MOVIES else MODE_SERIES
                    updateTopNavigation()
                    showSnapshot(it)
                    binding.syncOverlay.visibility = View.GONE
                }
            } else {
                // All five requests start at once on IO but are awaited in a fixed order. Progress
                // therefore shows 22, 36, 50, 64 and 78% in await order, whatever order the
                // requests actually finish in.
                val moviesJob = scope.async(Dispatchers.IO) {
                    loadMoviesJob(server, user, pass)
                }
                val seriesJob = scope.async(Dispatchers.IO) {
                    loadSeriesJob(server, user, pass)
                }
                val movieCategoriesJob = scope.async(Dispatchers.IO) {
                    MovieCategoriesFetch(server, user, pass)()
                }
                val seriesCategoriesJob = scope.async(Dispatchers.IO) {
                    loadSeriesCategoriesJob(server, user, pass)
                }
                val trendingJob = scope.async(Dispatchers.IO) { loadTrending() }

                val movies = moviesJob.await()
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_movies)

                val series = seriesJob.await()
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_series)

                val movieCategories = movieCategoriesJob.await()
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_movies)

                val seriesCategories = seriesCategoriesJob.await()
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_series)

                val trending = trendingJob.await()
                completed[0]++
                updateSync(8 + (completed[0] * 14), R.string.sync_finishing)

                // Any of the four catalog results being unsuccessful aborts the whole sync;
                // trending has no success check.
                if (
                    !movies.successful ||
                    !series.successful ||
                    !movieCategories.successful ||
                    !seriesCategories.successful
                ) {
                    throw IllegalStateException("Catalog unavailable")
                }

                // Both snapshots are built in parallel on Default and then replace in memory
                // anything the fresh disk bundle set above.
                val movieSnapshotJob = scope.async(Dispatchers.Default) {
                    MovieSnapshotBuilder(this@HomeActivity, movies, movieCategories, trending)()
                }
                val seriesSnapshotJob = scope.async(Dispatchers.Default) {
                    buildSeriesSnapshotJob(this@HomeActivity, series, seriesCategories, trending)
                }
                HomeMemoryCache.movies = movieSnapshotJob.await()
                HomeMemoryCache.series = seriesSnapshotJob.await()
            }

            updateSync(92, R.string.sync_finishing)
            val snapshotMovies = HomeMemoryCache.movies
            val snapshotSeries = HomeMemoryCache.series
            // The disk save and markSynced happen only when at least one snapshot exists, and
            // markSynced waits for the save to return.
            if (snapshotMovies != null || snapshotSeries != null) {
                withContext(Dispatchers.IO) {
                HomeCacheSaver(this@HomeActivity, accountKey, snapshotMovies, snapshotSeries)()
                }
                ServiceProfiles.markSynced(this, accountKey)
            }

            // If the current mode has no snapshot, for example because the user moved to a tab
            // whose catalog did not load, the mode returns to the one the sync started with.
            val fresh = snapshotForMode()
            val snapshotToShow = fresh ?: run {
                contentMode = requestedMode
                updateTopNavigation()
                snapshotForMode(mode = requestedMode)
            }
            // A null here throws IllegalStateException, which the catch below turns into the
            // recovery path.
            checkNotNull(snapshotToShow) { "Requested catalog unavailable" }
            showSnapshot(snapshotToShow)
            updateSync(100, R.string.sync_finishing)
            // Salida suave al terminar la sincronización
            if (PerformanceProfile.isLowResource) {
                binding.syncOverlay.visibility = View.GONE
            } else {
                binding.syncOverlay.animate()
                    .alpha(0f)
                    .setDuration(180L)
                    .withEndAction { binding.syncOverlay.visibility = View.GONE }
                    .start()
            }
            fillMissingPosters()
        } catch (error: Exception) {
            // Cancellation is rethrown, so it ends the coroutine and is not treated as a catalog
            // failure.
            if (error is CancellationException) throw error
            // Ruta de recuperación antes de mostrar la pantalla de falla:
            // busca un servidor alternativo que responda con el usuario y
            // contraseña de la cuenta, reconstruye el contenido y guarda los
            // caches de la cuenta.
            val recoveredSnapshot = recoverFromUnavailableServer(server, user, pass, accountKey)
            // Diagnóstico: si hay un servidor que funciona, se actualiza el
            // perfil y se repite la carga en vez de pedir una revalidación
            // al usuario.
            val diagnosis = if (recoveredSnapshot != null) {
                null
            } else {
                // The health check runs only when server recovery produced no bundle.
                SessionHealth.check(this@HomeActivity, server, user, pass)
            }
            // If the check finds a working server and the profile accepts it, the session is
            // reloaded and loadJob cleared so load's guard passes. load is posted to start after
            // this coroutine returns. return exits syncCatalogs through the inline calls.
            diagnosis?.let { health ->
                    Diag.event("session_health", health.report(server))
                    health.workingServer
                        ?.takeIf { working -> ServiceProfiles.updateServer(this, accountKey, working) }
                        ?.let {
                            Session.restore(this@HomeActivity)
                            Diag.event("server_repaired")
                            loadJob = null
                            binding.root.post { load() }
                            return
                        }
            }
            // The recovered bundle is preferred over the stale one. Within it, the mode's snapshot
            // comes first, then movies, then series. Series mode with a stale bundle holding only
            // movies shows the movie snapshot while contentMode stays series.
            val fallback = (recoveredSnapshot ?: staleBundle)?.let { bundle ->
                snapshotForMode(bundle.movies, bundle.series)
                    ?: bundle.movies
                    ?: bundle.series
            }
            if (fallback != null) {
                // The fallback bundle is put into memory, so later tab switches and resumes can
                // use it without a new sync.
                HomeMemoryCache.movies = (recoveredSnapshot ?: staleBundle)?.movies
                HomeMemoryCache.series = (recoveredSnapshot ?: staleBundle)?.series
                binding.syncOverlay.visibility = View.GONE
                showSnapshot(fallback)
                fillMissingPosters()
                return
            }
            // A failure is logged only when nothing at all could be shown.
            Diag.failure("home_load_failed", error)
            binding.syncOverlay.visibility = View.GONE
            // Todos los intentos fallaron: el aviso vuelve a intentar la
            // carga, o lleva al inicio de sesión si la cuenta ya no funciona.
            // The message opens login only when the active server rejects the account and no other
            // server works. Every other failure just retries the load.
            emptyGoesToLogin =
                diagnosis != null && !diagnosis.activeWorks && diagnosis.workingServer == null
            // With no diagnosis the message is a generic retry. A rejected account on every server
            // reads as expired when the account is known and as invalid otherwise. Every other
            // case is a retry.
            binding.empty.setText(
                when {
                    diagnosis == null -> R.string.load_failed_retry
                    !diagnosis.activeWorks && diagnosis.accountKnown && diagnosis.workingServer == null -> R.string.session_expired
                    !diagnosis.activeWorks && diagnosis.workingServer == null -> R.string.session_invalid
                    else -> R.string.load_failed_retry
                }
            )
            binding.empty.visibility = View.VISIBLE
            // Focus moves to the message, so a single D-pad press triggers the retry or login.
            binding.empty.requestFocus()
        }
    }

    /**
     * Uses the same formula as the inline stages; the third stage gives 8 + 3 × 14 = 50%.
     */
    private fun realStage(completed: IntArray, messageRes: Int) {
        completed[0]++
        updateSync(8 + (completed[0] * 14), messageRes)
    }

    /**
     * Turns any failure of ensureSnapshot into null after logging it under catalog_series or
     * catalog_movies. Cancellation still propagates.
     */
    private suspend fun tryEnsure(
        server: String,
        user: String,
        pass: String,
        completed: IntArray,
        trending: List<Trend>,
        accountKey: String,
        isSeries: Boolean,
    ): HomeSnapshot? = try {
        ensureSnapshot(server, user, pass, completed, trending, accountKey, isSeries)
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        Diag.failure(if (isSeries) "catalog_series" else "catalog_movies", error)
        null
    }

    /**
     * A catalog already in memory is returned without any request or progress step. Otherwise a
     * compact snapshot is built, stored in memory and persisted for the account by
     * HomeMemoryPersister.
     */
    private suspend fun ensureSnapshot(
        server: String,
        user: String,
        pass: String,
        completed: IntArray,
        trending: List<Trend>,
        accountKey: String,
        isSeries: Boolean,
    ): HomeSnapshot {
        val cached = if (isSeries) HomeMemoryCache.series else HomeMemoryCache.movies
        if (cached != null) return cached
        val limited = compactSnapshot(server, user, pass, completed, trending, isSeries)
        if (isSeries) HomeMemoryCache.series = limited else HomeMemoryCache.movies = limited
        withContext(Dispatchers.IO) {
            HomeMemoryPersister(this@HomeActivity, accountKey)()
        }
        return limited
    }

    /**
     * Categories and items are fetched one after the other, each adding a stage. In the
     * low-resource path this gives 22% for trending, 36 and 50 for the first catalog, and 64 and
     * 78 for the second. Both results must be successful before building starts on Default.
     */
    private suspend fun compactSnapshot(
        server: String,
        user: String,
        pass: String,
        completed: IntArray,
        trending: List<Trend>,
        isSeries: Boolean,
    ): HomeSnapshot {
        val categories = withContext(Dispatchers.IO) {
            if (isSeries) XtreamApi.seriesCategoriesResult(server, user, pass)
            else XtreamApi.vodCategoriesResult(server, user, pass)
        }
        realStage(completed, if (isSeries) R.string.sync_series else R.string.sync_movies)
        val items = withContext(Dispatchers.IO) {
            if (isSeries) XtreamApi.seriesResult(server, user, pass)
            else XtreamApi.moviesResult(server, user, pass)
        }
        realStage(completed, if (isSeries) R.string.sync_series else R.string.sync_movies)
        if (!categories.successful || !items.successful) throw IllegalStateException("Catalog unavailable")
        return withContext(Dispatchers.Default) {
            CompactSnapshotBuilder(this@HomeActivity, items, categories, trending, isSeries)()
        }
    }

    /**
     * Si el servidor activo no responde, busca un servidor alternativo
     * verificado para el tipo de servicio de la cuenta; si lo encuentra,
     * actualiza el perfil, reconstruye los snapshots y los guarda.
     */
    private suspend fun recoverFromUnavailableServer(
        currentServer: String,
        user: String,
        pass: String,
        profileId: String,
    ): HomeCacheBundle? {
        // Returns null when the active server is not reported unavailable, so an account problem
        // goes on to the health check.
        if (!ServerConfig.activeUnavailable(currentServer, user, pass)) return null
        // The profile must still exist under the captured id.
        val profile = ServiceProfiles.all(this).find { it.id == profileId } ?: return null
        // Passed to fetchAlternativeCatalog for each candidate; the payload read after the search
        // comes from it.
        val verified = Ref.ObjectRef<HomeCatalogPayload>()
        val validatedServer = ServerConfig.findVerifiedAlternative(
            this,
            user,
            pass,
            profile.serviceType,
            currentServer,
        ) { candidate -> fetchAlternativeCatalog(candidate, user, pass, verified) } ?: return null
        // A validated server without a payload still yields null.
        val payload = verified.element ?: return null
        // If the active profile changed during the search, the result is dropped, so another
        // account's profile and caches stay untouched.
        if (Session.profileId != profileId) return null
        // The catalog is rebuilt only after the profile accepts the new server.
        if (!ServiceProfiles.updateServer(this, profileId, validatedServer)) return null
        // Trending is fetched on IO and both snapshots built on Default. They are saved for the
        // profile and marked synced, and the returned bundle becomes the fallback in syncCatalogs.
        val trending = withContext(Dispatchers.IO) { RecoverUnavailableTrending()() }
        val movies = withContext(Dispatchers.Default) { RecoverUnavailableMovies(this@HomeActivity, payload, trending)() }
        val series = withContext(Dispatchers.Default) { RecoverUnavailableSeries(this@HomeActivity, payload, trending)() }
        val bundle = HomeCacheBundle(movies, series)
        withContext(Dispatchers.IO) { saveRecoveredCatalog(this@HomeActivity, profileId, movies, series) }
        ServiceProfiles.markSynced(this, profileId)
        return bundle
    }

    /**
     * Rail order is a trending rail, then one rail per category in category-list order, then one
     * generic rail per category id absent from the list. The hero comes from these rails or the
     * items.
     */
    internal fun buildSnapshot(
        items: List<MediaItemX>,
        categories: List<Category>,
        trending: List<Trend>,
        isSeries: Boolean,
    ): HomeSnapshot {
        val rails = mutableListOf<Rail>()
        // Only trends of the same kind as the catalog are matched.
        val filteredTrending = trending.filter { it.isSeries == isSeries }

        // Both the display title and the original title of each trend are keyed, and blank keys
        // are dropped, so items with blank keys never match.
        val wantedKeys = filteredTrending
            .flatMap { trend -> listOf(Tmdb.titleKey(trend.title), Tmdb.titleKey(trend.originalTitle)) }
            .filter { it.isNotBlank() }
            .toHashSet()
        // When several items share a key, distinctBy keeps the first, so each key maps to one
        // item.
        val matchedByTitle = items
            .filter { Tmdb.titleKey(it.name) in wantedKeys }
            .distinctBy { Tmdb.titleKey(it.name) }
            .associateBy { Tmdb.titleKey(it.name) }

        // Trend order is kept and unmatched trends are dropped. A rating of "0.0" counts as
        // missing, and the backdrop always comes from the trend, even when blank.
        val trendingItems = filteredTrending.mapNotNull { trend ->
            val match = matchedByTitle[Tmdb.titleKey(trend.title)]
                ?: matchedByTitle[Tmdb.titleKey(trend.originalTitle)]
                ?: return@mapNotNull null
            // Los datos de TMDb tienen prioridad; los del proveedor quedan
            // como respaldo cuando vienen vacíos.
            match.copy(
                name = trend.title,
                image = trend.poster.ifBlank { match.image },
                rating = trend.rating.takeIf { it != "0.0" } ?: match.rating,
                plot = trend.overview.ifBlank { match.plot },
                year = trend.year.ifBlank { match.year },
                backdrop = trend.backdrop,
            )
        }
        if (trendingItems.isNotEmpty()) {
            rails.add(Rail(getString(R.string.rail_trending), trendingItems))
        }

        // Rails are capped at 10 or 16 items, but totals counts every item. A category with 40
        // items on a normal device gets 16 items and a total of 40.
        val perRail = if (PerformanceProfile.isLowResource) 10 else 16
        val byCategory = LinkedHashMap<String, MutableList<MediaItemX>>()
        val totals = HashMap<String, Int>()
        for (item in items) {
            totals[item.categoryId] = (totals[item.categoryId] ?: 0) + 1
            // A LinkedHashMap keeps categories in first-seen item order, which sets the order of
            // the generic rails below.
            val bucket = byCategory.getOrPut(item.categoryId) { ArrayList(perRail) }
            if (bucket.size < perRail) bucket += item
        }

        // Categories are deduplicated by id; a category with no items produces no rail.
        categories.distinctBy { it.id }.forEach { category ->
            byCategory[category.id]
                ?.takeIf { it.isNotEmpty() }
                ?.let { rails.add(Rail(category.name, it, category.id, totals[category.id] ?: it.size)) }
        }
        // Each item category missing from the list gets its own rail, all with the same generic
        // movies or series title.
        byCategory.filterKeys { key -> categories.none { it.id == key } }
            .forEach { (categoryId, categoryItems) ->
                if (categoryItems.isNotEmpty()) {
                    rails.add(
                        Rail(
                            getString(if (isSeries) R.string.rail_series else R.string.rail_movies),
                            categoryItems,
                            categoryId,
                            totals[categoryId] ?: categoryItems.size,
                        ),
                    )
                }
            }
        if (rails.isEmpty() && items.isNotEmpty()) {
            rails.add(Rail(getString(if (isSeries) R.string.rail_series else R.string.rail_movies), items.take(20)))
        }

        // The hero is the first trending item with a backdrop, else the first trending item, else
        // the first item with art and plot, else the first with art. It may be null.
        val hero = rails.firstOrNull { it.title == getString(R.string.rail_trending) }?.items
            ?.firstOrNull { it.backdrop.isNotBlank() }
            ?: rails.firstOrNull { it.title == getString(R.string.rail_trending) }?.items?.firstOrNull()
            ?: items.firstOrNull { it.art.isNotBlank() && it.plot.isNotBlank() }
            ?: items.firstOrNull { it.art.isNotBlank() }
        return HomeSnapshot(rails, hero)
    }

    /**
     * The defaults read the memory cache and current mode; callers pass disk-bundle parts or
     * another mode to test a source without changing state.
     */
    private fun snapshotForMode(
        movies: HomeSnapshot? = HomeMemoryCache.movies,
        series: HomeSnapshot? = HomeMemoryCache.series,
        mode: String = contentMode,
    ): HomeSnapshot? = when (mode) {
        MODE_SERIES -> series
        MODE_MOVIES -> movies
        else -> dashboardSnapshot(movies, series)
    }

    /**
     * Returns null only when there are no movies, no series and no live items. Otherwise it holds
     * a live rail, then the first non-trending rail of each catalog.
     */
    private fun dashboardSnapshot(movies: HomeSnapshot?, series: HomeSnapshot?): HomeSnapshot? {
        if (movies == null && series == null && dashboardLiveItems.isEmpty()) return null
        val rails = mutableListOf<Rail>()
        if (dashboardLiveItems.isNotEmpty()) {
            rails.add(Rail(getString(R.string.home_live_now), dashboardLiveItems))
        }
        dashboardSnapshotRecent(movies).takeIf { it.isNotEmpty() }?.let {
            rails.add(Rail(getString(R.string.home_recent_movies), it))
        }
        dashboardSnapshotRecent(series).takeIf { it.isNotEmpty() }?.let {
            rails.add(Rail(getString(R.string.home_recent_series), it))
        }
        // Movies' featured item wins, but showSnapshot shows the brand hero in home mode and does
        // not use it.
        return HomeSnapshot(rails, movies?.featured ?: series?.featured)
    }

    private fun dashboardSnapshotRecent(snapshot: HomeSnapshot?): List<MediaItemX> =
        snapshot?.rails
            ?.firstOrNull { it.title != getString(R.string.rail_trending) }
            ?.items
            ?: emptyList()

    /**
     * Final order: trending (outside home mode), continue watching, favorites, then the snapshot's
     * other rails. The list is refilled in place and the whole adapter notified.
     */
    private fun showSnapshot(snapshot: HomeSnapshot) {
        rails.clear()
        val trendingTitle = getString(R.string.rail_trending)
        if (contentMode != MODE_HOME) {
            snapshot.rails.firstOrNull { it.title == trendingTitle }?.let(rails::add)
        }
        if (contentMode == MODE_HOME) {
            continueWatchingRail(MediaKind.MOVIE)?.let(rails::add)
            continueWatchingRail(MediaKind.SERIES)?.let(rails::add)
        } else {
            val kind = if (contentMode == MODE_SERIES) MediaKind.SERIES else MediaKind.MOVIE
            continueWatchingRail(kind)?.let(rails::add)
        }
        favoritesRail(snapshot)?.let(rails::add)
        rails.addAll(snapshot.rails.filterNot { it.title == trendingTitle })
        adapter.notifyDataSetChanged()
        // Jamás: catálogo vacío con pantalla limpia e inútil
        if (rails.isEmpty()) {
            Diag.event("home_empty", "mode=$contentMode")
            binding.empty.setText(R.string.load_failed_retry)
        }
        binding.empty.visibility = if (rails.isEmpty()) View.VISIBLE else View.GONE
        // Home always shows the brand hero. Other modes show the featured item or hide the hero
        // box, which sends D-pad Down from the tabs straight to the rails.
        if (contentMode == MODE_HOME) showDashboardHero()
        else snapshot.featured?.let(::showHero) ?: run { binding.heroBox.visibility = View.GONE }
    }

    /**
     * The cap of 8 or 12 applies before blank titles are dropped, so fewer may show. A series
     * entry stores its series id behind a prefix in categoryId; seriesId 55 becomes
     * "__continue_episode:55", which open recognises.
     */
    private fun continueWatchingRail(kind: MediaKind): Rail? {
        val limit = if (PerformanceProfile.isLowResource) 8 else 12
        val entries = PlaybackProgress.active(this, kind).take(limit).mapNotNull { entry ->
            if (entry.title.isBlank()) {
                null
            } else {
                MediaItemX(
                    entry.id,
                    entry.title,
                    entry.artwork,
                    if (kind == MediaKind.SERIES) {
                        "__continue_episode:${entry.seriesId}"
                    } else {
                        ""
                    },
                    kind,
                    entry.ext,
                )
            }
        }
        // Only the home dashboard gives the series rail its own title; the movie rail and other
        // modes use the shared continue title.
        val title = if (contentMode == MODE_HOME && kind == MediaKind.SERIES) {
            getString(R.string.home_continue_series)
        } else {
            getString(R.string.rail_continue)
        }
        return entries.takeIf { it.isNotEmpty() }?.let { Rail(title, it) }
    }

    /**
     * Favorites are found only among items in the given snapshot's rails. The lazy sequence stops
     * once 8 or 16 items pass the filter.
     */
    private fun favoritesRail(snapshot: HomeSnapshot): Rail? {
        val ids = Favorites.ids(this)
        if (ids.isEmpty()) return null
        val favorites = snapshot.rails
            .asSequence()
            .flatMap(FavoritesRailSequence)
            .distinctBy(FavoritesRailKey)
            .filter(FavoritesRailSavedFilter(ids))
            .take(if (PerformanceProfile.isLowResource) 8 else 16)
            .toList()
        return favorites.takeIf { it.isNotEmpty() }?.let {
            Rail(getString(R.string.rail_favorites), it)
        }
    }

    /**
     * The bar and the text both show the same percent, so 36 gives a bar at 36 and the text "36%".
     */
    private fun updateSync(percent: Int, messageRes: Int) {
        binding.syncProgress.progress = percent
        binding.syncPercent.text = "$percent%"
        binding.syncStatus.setText(messageRes)
    }

    /** Completa, tras cargar, los rieles que llegaron sin imagen de apoyo. */
    private fun fillMissingPosters() {
        // Cancelling first means only one walk patches posters at a time.
        posterJob?.cancel()
        posterJob = lifecycleScope.launch {
            // The budget of 12 or 36 lookups is shared across all rails; items that already have
            // art and live items are skipped without spending it.
            var budget = if (PerformanceProfile.isLowResource) 12 else 36
            // A copy is walked: the rails can be redrawn while a lookup runs.
            rails.toList().forEach { rail ->
                var changed = false
                for (item in rail.items) {
                    if (item.art.isNotBlank() || item.kind == MediaKind.LIVE) continue
                    if (budget <= 0) break
                    budget--
                    val path = withContext(Dispatchers.IO) { MissingPosterLookup(item)() }
                    if (path != null) {
                        // The poster is set on the item object itself, which the shown rail still
                        // holds, so a redraw of its position picks it up.
                        item.poster = path
                        changed = true
                    }
                }
                // rails is the list handed to the adapter, so the rail's index in it now is the
                // position to redraw; a rail no longer shown is not redrawn.
                if (changed) rails.indexOf(rail).takeIf { it >= 0 }?.let(adapter::notifyItemChanged)
                // Stops the whole job once the budget is spent, not just this rail.
                if (budget <= 0) return@launch
            }
        }
    }

    /**
     * Mode values passed here are "search", "favorites", "movies" and "series".
     */
    private fun openCatalog(mode: String) {
        startActivity(Intent(this, CatalogActivity::class.java).putExtra("mode", mode))
    }

    private fun openFullCatalog() {
        openCatalog(if (contentMode == MODE_SERIES) "series" else "movies")
    }

    /**
     * The mode extra is "series" only in series mode; home and movies mode both send "movies",
     * together with the rail's category id and title.
     */
    private fun openSeeAll(rail: Rail) {
        startActivity(
            Intent(this, CatalogActivity::class.java)
                .putExtra("mode", if (contentMode == MODE_SERIES) "series" else "movies")
                .putExtra("category", rail.categoryId)
                .putExtra("categoryName", rail.title),
        )
    }

    /**
     * The same mode just scrolls to the top. Another mode switches at once when a snapshot exists;
     * otherwise it sets the mode and loads if the session restores. Focus is posted so it lands
     * after the new layout.
     */
    private fun openHomeMode(mode: String) {
        if (contentMode == mode) {
            binding.rails.smoothScrollToPosition(0)
            return
        }
        val snapshot = snapshotForMode(mode = mode)
        if (snapshot != null) {
            contentMode = mode
            updateTopNavigation()
            showSnapshot(snapshot)
            binding.rails.scrollToPosition(0)
            binding.rails.post { focusCurrentTopTab() }
        } else {
            contentMode = mode
            updateTopNavigation()
            // If a sync is already running, load returns at its guard. The running sync still
            // shows this mode, because it reads contentMode when it finishes.
            if (Session.restore(this)) {
                contentLoaded = true
                load()
            }
            binding.rails.post { focusCurrentTopTab() }
        }
    }

    /**
     * Home mode and any other value focus the Catalog tab.
     */
    private fun focusCurrentTopTab() {
        when (contentMode) {
            MODE_MOVIES -> binding.navMovies
            MODE_SERIES -> binding.navSeries
            else -> binding.navCatalog
        }.requestFocus()
    }

    /**
     * Exactly one mode tab is selected at a time, matching contentMode.
     */
    private fun updateTopNavigation() {
        binding.navCatalog.isSelected = contentMode == MODE_HOME
        binding.navMovies.isSelected = contentMode == MODE_MOVIES
        binding.navSeries.isSelected = contentMode == MODE_SERIES
    }

    /**
     * Hiding Play and Info makes D-pad Down from the tabs go straight to the first rail.
     */
    private fun showDashboardHero() {
        binding.heroBox.visibility = View.VISIBLE
        binding.heroImage.setImageResource(R.drawable.home_background)
        binding.heroTitle.setText(R.string.home_brand_title)
        binding.heroPlot.setText(R.string.home_brand_subtitle)
        binding.heroPlot.visibility = View.VISIBLE
        binding.heroBadges.removeAllViews()
        binding.heroPlay.visibility = View.GONE
        binding.heroInfo.visibility = View.GONE
    }

    private fun showHero(item: MediaItemX) {
        binding.heroBox.visibility = View.VISIBLE
        binding.heroPlay.visibility = View.VISIBLE
        binding.heroInfo.visibility = View.VISIBLE
        binding.heroTitle.text = item.name
        val heroImage = binding.heroImage
        // The backdrop is preferred, with art as fallback. Low-resource devices request 960×540
        // without crossfade; others request 1280×720.
        val request = ImageRequest.Builder(heroImage.context)
            .data(item.backdrop.ifBlank { item.art })
            .target(heroImage)
            .crossfade(!PerformanceProfile.isLowResource)
            .size(
                if (PerformanceProfile.isLowResource) 960 else 1280,
                if (PerformanceProfile.isLowResource) 540 else 720,
            )
            .build()
        Coil.imageLoader(heroImage.context).enqueue(request)
        binding.heroPlot.text = item.plot
        binding.heroPlot.visibility = if (item.plot.isBlank()) View.GONE else View.VISIBLE

        // Insignias: tipo, año y calificación
        binding.heroBadges.removeAllViews()
        // Badges are built only from non-blank values; a movie with year "2019" and rating "7.5"
        // gets two badges, "2019" and "★ 7.5".
        buildList {
            if (item.kind == MediaKind.SERIES) add(getString(R.string.rail_series))
            if (item.year.isNotBlank()) add(item.year)
            if (item.rating.isNotBlank()) add("★ ${item.rating}")
        }.forEach { binding.heroBadges.addView(makeBadge(it)) }

        // The listeners are set again on every call, so they open the item currently shown.
        binding.heroPlay.setOnClickListener { open(item) }
        binding.heroInfo.setOnClickListener { open(item) }
    }

    /**
     * Sizes convert from dp using the display density; at density 2.0 the padding is 24 × 10 px
     * and the end margin 16 px.
     */
    private fun makeBadge(text: String): TextView = TextView(this).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        textSize = 11f
        setBackgroundResource(R.drawable.pill)
        val h = (12 * resources.displayMetrics.density).toInt()
        val v = (5 * resources.displayMetrics.density).toInt()
        setPadding(h, v, h, v)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { marginEnd = (8 * resources.displayMetrics.density).toInt() }
    }

    /**
     * Continue-watching series entries go straight to the player with the series id taken from the
     * prefix. Other items route by kind: live to the player, movies to details, series to
     * episodes. Any other kind does nothing.
     */
    private fun open(item: MediaItemX) {
        if (item.kind == MediaKind.SERIES && item.categoryId.startsWith("__continue_episode:")) {
            startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra("vodId", item.id)
                    .putExtra("ext", item.ext)
                    .putExtra("kind", "series")
                    .putExtra("name", item.name)
                    .putExtra("image", item.art)
                    .putExtra("seriesId", item.categoryId.removePrefix("__continue_episode:")),
            )
            return
        }
        when (item.kind) {
            MediaKind.LIVE -> startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra("streamId", item.id)
                    .putExtra("name", item.name)
            )
            MediaKind.MOVIE -> startActivity(
                Intent(this, MovieDetailActivity::class.java)
                    .putExtra("id", item.id)
                    .putExtra("ext", item.ext)
                    .putExtra("name", item.name)
                    .putExtra("image", item.art)
                    .putExtra("plot", item.plot)
                    .putExtra("year", item.year)
                    .putExtra("rating", item.rating)
                    .putExtra("backdrop", item.backdrop)
            )
            MediaKind.SERIES -> startActivity(
                Intent(this, EpisodesActivity::class.java)
                    .putExtra("seriesId", item.id)
                    .putExtra("name", item.name)
                    .putExtra("image", item.art)
                    .putExtra("plot", item.plot)
                    .putExtra("year", item.year)
                    .putExtra("rating", item.rating)
                    .putExtra("backdrop", item.backdrop)
            )
            else -> {}
        }
    }

    /**
     * The session is checked on every resume. The first resume with a session loads; later ones
     * redraw from memory, so continue-watching and favorites reflect changes made on other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        if (!Session.restore(this)) {
            // Sesión perdida: abrir la pantalla de inicio de sesión una sola vez.
            if (!loginRequested) {
                loginRequested = true
                startActivity(Intent(this, LoginActivity::class.java))
            }
            return
        }
        loginRequested = false
        if (!contentLoaded) {
            contentLoaded = true
            load()
        } else {
            snapshotForMode()?.let {
                // The adapter check guards a resume that runs before onCreate has created the
                // adapter.
                if (::adapter.isInitialized) showSnapshot(it)
            }
        }
    }

    /**
     * Runs on every creation; a non-null result shows a dialog, and the install task runs in
     * lifecycleScope, so it is cancelled if the activity is destroyed.
     */
    private fun checkUpdate() {
        lifecycleScope.launch {
            val info = Updater.check()
            if (info != null) {
                AlertDialog.Builder(this@HomeActivity)
                    .setTitle(getString(R.string.update_title, info.versionName))
                    .setMessage(info.changelog.ifBlank { getString(R.string.update_generic) })
                    .setPositiveButton(R.string.update_now) { _, _ -> lifecycleScope.launch { UpdateInstallTask(this@HomeActivity, info)() } }
                    .setNegativeButton(R.string.later, null)
                    .show()
            }
        }
    }

    /**
     * CONTENT_MODE is read in onCreate and onNewIntent, FORCE_REFRESH in syncCatalogs, and the
     * three mode values are the only ones contentMode is compared against.
     */
    companion object {
        const val CONTENT_MODE = "contentMode"
        const val FORCE_REFRESH = "forceRefresh"
        const val MODE_HOME = "home"
        const val MODE_MOVIES = "movies"
        const val MODE_SERIES = "series"
    }
}
