/*
 * Shows the push notification channel settings page. It fetches the notification configuration
 * from the API, reads the user's subscribed channel values from a Pushwoosh list tag, and combines
 * them with translations delivered through onTranslationsLoaded. These three results arrive from
 * separate callbacks in any order, so each callback calls createViewModels, which returns early
 * until all three are present and then builds the header, group, channel and footer rows. Toggling
 * a channel writes the whole updated list back to the same tag and then rebuilds the rows from the
 * stored list. Opening the page also clears the onboarding flag and, on newer Android versions,
 * asks for notification permission.
 */
package ag.obraria.android.spott.ui.notifications

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.Notifications
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.NotificationsPageBinding
import ag.obraria.android.spott.settings.SettingsManager
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.error.OnTryAgainListener
import ag.obraria.android.spott.ui.notifications.model.NotificationsBaseViewModel
import ag.obraria.android.spott.ui.notifications.model.NotificationsChannelViewModel
import ag.obraria.android.spott.ui.notifications.model.NotificationsFooterViewModel
import ag.obraria.android.spott.ui.notifications.model.NotificationsGroupViewModel
import ag.obraria.android.spott.ui.notifications.model.NotificationsHeaderViewModel
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.TagsBundle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class NotificationsActivity: BaseActivity(), NotificationsChannelViewModel.NotificationsChannelChangedListener {
    private val adapter = NotificationsAdapter()
    private lateinit var binding: NotificationsPageBinding
    private var translations: TranslationsData? = null
    /**
     * True only when the page is opened through start with onboarding set; the value is passed to
     * the footer view model.
     */
    private val onboarding by lazy {intent.getBooleanExtra("onboarding", false)}

    private var notifications: Notifications? = null
    /**
     * Channel values the user is subscribed to. It stays null until the tag read or the no-tag
     * branch sets it, and createViewModels waits for it.
     */
    private var activeChannels: List<String>? = null

    /**
     * The launcher is registered while the activity is being constructed, as the Activity Result
     * API requires. A denial only shows the permission error view; the rest of the page still
     * loads.
     */
    private val activityPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        binding.permissionError.visibility = if (isGranted) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationsPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.loadingScreen.visibility = View.VISIBLE

        checkNotificationPermission()

        //User has visited notifications page so remove the onboarding dialog
        SettingsManager(this).setShowNotificationsOnboarding(false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        createToolbar()

        loadNotifications()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Translations may arrive before or after the API and tag data, so this is one of three
     * callers that try to build the rows.
     */
    override fun onTranslationsLoaded(data: TranslationsData) {
        translations = data
        createViewModels()
    }

    override fun onConfigLoaded(config: Config) {
    }

    private fun createToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    private fun loadNotifications() {
        binding.loadingScreen.visibility = View.VISIBLE

        // The request runs on the io scheduler and results come back on the main thread, so the
        // callbacks can touch views. The subscription is kept in disposables.
        disposables.add(app.api.notifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                notifications = it

                // Without a channel tag no Pushwoosh tags are fetched, and the page renders with
                // no active channels.
                it.channelTag ?.let {
                    loadPushwooshTags(it)
                } ?: run {
                    activeChannels = ArrayList()
                    createViewModels()
                }
            }, {
                binding.loadingScreen.visibility = View.GONE
                it.printStackTrace()
                // Retrying re-runs the whole load, including the tag read that follows it.
                displayError(it, object : OnTryAgainListener{
                    override fun onTryAgain() {
                        loadNotifications()
                    }
                })
            }))
    }

    private fun loadPushwooshTags(channelTag: String) {
        binding.loadingScreen.visibility = View.VISIBLE

        // If the tag bundle has no list for channelTag, the user is treated as subscribed to
        // nothing.
        Pushwoosh.getInstance().getTags {
            when {
                it.isSuccess && it.data != null -> {
                    activeChannels = it.data?.getList(channelTag) ?: ArrayList()
                    createViewModels()
                }
                else -> {
                    binding.loadingScreen.visibility = View.GONE
                    // If a failure carries no exception, only the loading screen is hidden and no
                    // error or retry is offered.
                    it.exception ?.let {
                        displayError(it, object : OnTryAgainListener{
                            override fun onTryAgain() {
                                loadPushwooshTags(channelTag)
                            }
                        })
                    }
                }
            }
        }
    }

    private fun createViewModels() {
        // A missing input means another asynchronous step is still pending, and that step calls
        // this method again when it finishes.
        val notifications = this.notifications ?: return
        val translations = this.translations ?: return
        val activeChannels = this.activeChannels ?: return

        binding.loadingScreen.visibility = View.GONE

        val groups = notifications.channelGroups
        val channels = notifications.channels

        val viewModels = mutableListOf<NotificationsBaseViewModel>()

        //Add header
        viewModels.add(NotificationsHeaderViewModel(
            translations.opt("mobile_app_app_pushnotifications_page_title")))

        // With groups, each channel is listed under the group whose id equals its group_id, and
        // groups with no channels are dropped. Channels whose group_id matches no group are not
        // shown. For example, groups A and B with channels only in A give header, A, A's channels,
        // footer.
        if (groups?.isNotEmpty() == true) {
            groups.map { group ->
                Pair(group, channels.filter {
                    it.group_id == group.id
                })
            }.filter {
                it.second.isNotEmpty()
            }.forEach {
                val title = it.first.title.get() ?: ""
                viewModels.add(NotificationsGroupViewModel(title))
                viewModels.addAll(it.second.map {
                    // Each switch starts on when the channel's channelValue is in activeChannels.
                    // Toggles are reported back to this activity through onChannelChanged.
                    NotificationsChannelViewModel(it, activeChannels.contains(it.channelValue), this)
                })
            }
        } else {
            viewModels.addAll(channels.map {
                NotificationsChannelViewModel(it, activeChannels.contains(it.channelValue), this)
            })
        }

        //Add footer
        val footer = NotificationsFooterViewModel(
            translations.opt("mobile_app_app_pushnotifications_page_info_title"),
            translations.opt("mobile_app_app_push_onboarding_continue_button_title"),
            onboarding
        )
        // Every rebuild makes a new footer and subscribes to its continue click, which closes the
        // page.
        disposables.add(footer.getContinueClickObservable().subscribe {
            finish()
        })
        viewModels.add(footer)

        // The adapter refreshes only if this list differs from the current one.
        adapter.viewModels = viewModels
    }

    override fun onChannelChanged(channel: Notifications.Channel, active: Boolean) {
        val notifications = this.notifications ?: return
        val activeChannels = this.activeChannels ?: return

        // The change is made on a copy so that activeChannels changes only after Pushwoosh reports
        // success. For example, with ["a"] active, enabling "b" sends ["a","b"].
        val newChannels = ArrayList<String>(activeChannels)
        if (active) {
            newChannels.add(channel.channelValue)
        } else {
            newChannels.remove(channel.channelValue)
        }

        val tag = notifications.channelTag
        val tagBundle = TagsBundle.Builder()
            .putList(tag, newChannels)
            .build()

        binding.loadingScreen.visibility = View.VISIBLE
        // The whole list replaces the tag's value, so the sent list must contain every active
        // channel and not only the toggled one.
        Pushwoosh.getInstance().sendTags(tagBundle) {
            when {
                it.isSuccess -> {
                    this.activeChannels = newChannels
                }
                else -> {
                    it.exception?.let {
                        displayError(it, object : OnTryAgainListener{
                            override fun onTryAgain() {
                                onChannelChanged(channel, active)
                            }
                        })
                    }
                }
            }

            // This runs after both success and failure, so a failed toggle redraws the rows from
            // the unchanged list and the switch returns to its previous state.
            createViewModels()
        }
    }

    private fun checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so no request is made below
        // that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                activityPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    companion object {
        /**
         * The extra key must match the one read by the lazy onboarding field.
         */
        fun start(host: Activity, onboarding: Boolean = false) {
            val intent = Intent(host, NotificationsActivity::class.java)
            intent.putExtra("onboarding", onboarding)
            host.startActivity(intent)
        }
    }
}
