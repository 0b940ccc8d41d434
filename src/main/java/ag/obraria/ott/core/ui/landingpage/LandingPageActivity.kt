/*
 * Full-screen landing pager that fetches navigation to pick a page id, loads that page's modules
 * and fills a ViewPager2 with the landing-page module's feature slides. onPostCreate wires the
 * adapter, page callback and indicator before loadSettings starts, so results always have a pager
 * to fill. loadSettings chains into loadPage, which ends in createLandingPages. Requests go on the
 * shared disposables, run on the io scheduler and are observed on the main thread. Pager scrolling
 * also drives an optional background scroll view in parallax.
 */
package ag.obraria.ott.core.ui.landingpage

import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.ActivityLandingPageBinding
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.ui.view.pagerindicator.PagerIndicatorView
import ag.obraria.ott.core.ui.view.pagerindicator.listener.ViewPager2PagerListener

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

import com.squareup.picasso.Picasso

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

class LandingPageActivity : BaseActivity() {

    /**
     * Read lazily because the intent is not ready at construction; a missing extra gives 0, which
     * loadSettings treats as "no explicit page".
     */
    private val pageId: Int by lazy { intent.getIntExtra("pageId", 0) }

    private lateinit var binding: ActivityLandingPageBinding
    private val adapter = LandingPageAdapter()

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Nullable in the binding, so the parallax runs only in layouts that include the
            // background scroll view.
            binding.backgroundScrollView?.let {
                val pageWidth = binding.viewPager.width
                val scrollWidth = binding.backgroundScrollViewItem!!.width
                val relativeScrollWidth = scrollWidth - pageWidth
                val relativeScrollOffsetPx = pageWidth * position + positionOffsetPixels
                val relativeScrollPx = pageWidth * (adapter.itemCount - 1f)
                // Maps pager progress onto the background's extra width: with page 1000px,
                // background 2000px and 3 items, the range is 2000px, so position 1 plus 500px
                // (1500px) scrolls the background to 1500 * 1000 / 2000 = 750px.
                val relativeOffsetPx = (relativeScrollOffsetPx * (relativeScrollWidth / relativeScrollPx)).toInt()
                it.scrollTo(relativeOffsetPx, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLandingPageBinding.inflate(layoutInflater)

        setContentView(binding.root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        createToolbar()

        // The adapter and callback must be attached before loadSettings, since loading fills
        // adapter.viewModels.
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        (binding.indicator as PagerIndicatorView).setPager(ViewPager2PagerListener(binding.viewPager))

        loadSettings()
    }

    private fun loadSettings() {
        // A positive pageId wins; otherwise the navigation's landingPageId is used, and if that is
        // null no page is loaded.
        disposables.add(
            rxSingle { app.api3.getNavigation() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigation ->
                    (pageId.takeIf { it > 0 } ?: navigation.landingPageId)?.also(::loadPage)
                }, {
                    it.printStackTrace()
                    // Retry repeats the whole chain, fetching navigation again rather than the
                    // page.
                    displayError(it, object : OnTryAgainListener {
                        override fun onTryAgain() {
                            loadSettings()
                        }
                    })
                })
        )
    }

    override fun onDestroy() {
        // Pairs with the registration in onPostCreate so the callback no longer reaches the
        // binding once destroyed.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    /**
     * Final and empty: this screen ignores translations, and subclasses cannot change that.
     */
    final override fun onTranslationsLoaded(data: TranslationsData) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home/up arrow enabled in createToolbar just closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createToolbar() {
        // The toolbar is optional; without one the screen runs with no action bar setup.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                title = ""
            }
        }
    }

    private fun loadPage(pageId: Int) {
        // The loading state is cleared on both success and failure; a failure here shows an error
        // with no retry listener.
        loading(true)
        val params = OttGetPageModulesParams(pageId)
        disposables.add(
            rxSingle { app.api3.getPageModules(params = params) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading(false)
                    createLandingPages(it)
                }, {
                    loading(false)
                    displayError(it)
                })
        )
    }

    private fun createLandingPages(modules: List<OttModule>) {
        // Only the first module mapped as "landing-page" is used; others are ignored, and if none
        // matches, no background loads and the pager gets an empty list.
        val module = modules.firstOrNull { it.type.mapping == "landing-page" }
        val settings = module?.settings?.landingPageSettings
        settings?.backgroundImage?.also {
            Picasso.get().load(it).into(binding.backgroundImageView as? ImageView)
        }
        adapter.viewModels = settings?.features?.map {
            LandingPageItemViewModel(
                it.title,
                it.description,
                it.image
            )
        }.orEmpty()
    }

    companion object {

        /**
         * The default 0 makes the screen fall back to the landing page id from navigation.
         */
        fun start(host: Context, pageId: Int = 0) {
            val intent = Intent(host, LandingPageActivity::class.java).also {
                it.putExtra("pageId", pageId)
            }
            host.startActivity(intent)
        }
    }


}
