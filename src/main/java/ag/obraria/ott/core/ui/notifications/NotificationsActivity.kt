/*
 * Shows the push notification settings page by fetching the channel list from the API and then the
 * user's active channels from the configured push provider. When translations arrive it turns them
 * into one flat list of header, group, channel and footer items for the adapter. createViewModels
 * is called after each of the three inputs (notifications, activeChannels, translations) is set
 * and returns early until all three exist, so the page builds whichever of these finishes last.
 * Switching a channel through onChannelChanged writes the change to the provider and updates
 * activeChannels.
 */
package ag.obraria.ott.core.ui.notifications

import ag.obraria.ott.api.domain.notification.OttPushNotificationChannel
import ag.obraria.ott.api.domain.notification.OttPushNotificationGroup
import ag.obraria.ott.api.domain.notification.OttPushNotifications
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.NotificationsPageBinding
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.ui.notifications.model.NotificationsBaseViewModel
import ag.obraria.ott.core.ui.notifications.model.NotificationsChannelViewModel
import ag.obraria.ott.core.ui.notifications.model.NotificationsChannelViewModel.NotificationsChannelChangedListener
import ag.obraria.ott.core.ui.notifications.model.NotificationsFooterViewModel
import ag.obraria.ott.core.ui.notifications.model.NotificationsGroupViewModel
import ag.obraria.ott.core.ui.notifications.model.NotificationsHeaderViewModel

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

import com.braze.Braze
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.TagsBundle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.coroutines.rx3.rxSingle

/**
 * Class used to show push notifications settings page.
 * To use it - launch it from your main activity:
 *
 * NotificationsActivity.start(this)
 * or
 * NotificationsActivity.start(this, onboarding = true)
 */
class NotificationsActivity : BaseActivity(), NotificationsChannelChangedListener {

  companion object {
    private const val PARAM_ONBOARDING = "onboarding"

    /**
     * Launches push notifications settings page.
     *
     * @param onboarding indicates that page should be launched in onboarding mode
     */
    fun start(host: Activity, onboarding: Boolean = false) {
      // A null pushNotifications gives a null type, which is not UNKNOWN, so the page still opens;
      // only an explicit UNKNOWN type blocks it.
      if (host.getApp().pushNotifications?.type != PushNotificationType.UNKNOWN) {
        val intent = Intent(host, NotificationsActivity::class.java)
        intent.putExtra(PARAM_ONBOARDING, onboarding)
        host.startActivity(intent)
      }
    }
  }

  private val adapter = NotificationsAdapter()
  /**
   * Lazy because the activity's intent is not yet attached when property initializers run during
   * construction.
   */
  private val onboarding by lazy { intent.getBooleanExtra(PARAM_ONBOARDING, false) }
  /**
   * Registered as a field initializer because registerForActivityResult must be called before the
   * activity is started; the callback shows the permission error banner only when the request is
   * denied.
   */
  private val activityPermissionLauncher: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) {
      binding.permissionError.visibility = if (it) View.GONE else View.VISIBLE
    }

  /**
   * Assigned in onCreate; the permission callback reads it, which is fine because that callback
   * only fires after creation.
   */
  private lateinit var binding: NotificationsPageBinding

  private var notifications: OttPushNotifications? = null
  private var activeChannels: List<String>? = null
  private var translations: TranslationsData? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = NotificationsPageBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.recyclerView.layoutManager = LinearLayoutManager(this)
    binding.recyclerView.adapter = adapter

    binding.loadingScreen.visibility = View.VISIBLE

    checkNotificationPermission()
    // Clears the onboarding flag on every opening, whether or not the page was started in
    // onboarding mode.
    SettingsManager(this).setShowNotificationsOnboarding(false)
  }

  /**
   * The toolbar is looked up here, after setContentView in onCreate has installed the layout.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    createToolbar()
    loadNotifications()
  }

  override fun onResume() {
    super.onResume()
    app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Notifications)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Translations may arrive before or after the API data; storing them and calling
   * createViewModels covers both orders.
   */
  override fun onTranslationsLoaded(data: TranslationsData) {
    translations = data
    createViewModels()
  }

  private fun createToolbar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = ""
  }

  private fun loadNotifications() {
    binding.loadingScreen.visibility = View.VISIBLE
    disposables.add(
      rxSingle { app.api3.getPushNotifications() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            // The API result is kept for later, and its channelTag is the key under which
            // Pushwoosh stores the active channel list.
            notifications = it
            loadPushwooshTags(it.channelTag)
          },
          {
            binding.loadingScreen.visibility = View.GONE
            it.printStackTrace()
            // Retrying repeats the whole chain, including the later active-channel load.
            displayError(it, object : OnTryAgainListener {
              override fun onTryAgain() {
                loadNotifications()
              }
            })
          }
        )
    )
  }

  private fun loadPushwooshTags(channelTag: String) {
    binding.loadingScreen.visibility = View.VISIBLE
    // Braze keeps active channels in local settings, Pushwoosh reads them back from its tags
    // asynchronously, and any other type starts with none active.
    when (app.pushNotifications?.type) {
      PushNotificationType.BRAZE -> {
        activeChannels = SettingsManager(this).getPushChannels().toMutableList()
        createViewModels()
      }
      PushNotificationType.PUSHWOOSH -> {
        Pushwoosh.getInstance().getTags { result ->
          if (result.isSuccess && result.data != null) {
            // A missing tag yields an empty list, so every channel starts unchecked.
            activeChannels = result.data?.getList(channelTag) ?: arrayListOf()
            createViewModels()
          } else {
            binding.loadingScreen.visibility = View.GONE
            // A failure without an exception only hides the loader and shows no error or retry.
            result.exception?.let {
              displayError(it, object : OnTryAgainListener {
                override fun onTryAgain() {
                  loadPushwooshTags(channelTag)
                }
              })
            }
          }
        }
      }
      else -> {
        activeChannels = arrayListOf()
        createViewModels()
      }
    }
  }

  private fun createViewModels() {
    // Returns until all three inputs are loaded, leaving the loading screen visible.
    val notifications = notifications ?: return
    val translations = translations ?: return
    val activeChannels = activeChannels ?: return

    binding.loadingScreen.visibility = View.GONE

    // LinkedHashMap keeps groups in first-appearance order, and channels with no group share the
    // null key; e.g. A(g1), B(none), C(g1) become header, g1 title, A, C, B, footer.
    val groups = LinkedHashMap<OttPushNotificationGroup?, MutableList<OttPushNotificationChannel>>()
    notifications.channels.forEach {
      groups.getOrPut(it.group) { mutableListOf() }.add(it)
    }

    val viewModels = mutableListOf<NotificationsBaseViewModel>()
    viewModels.add(NotificationsHeaderViewModel(translations.opt("mobile_app_app_pushnotifications_page_title")))
    groups.forEach { (group, channels) ->
      group?.let { viewModels.add(NotificationsGroupViewModel(it.title)) }
      channels.forEach { channel ->
        viewModels.add(NotificationsChannelViewModel(channel, activeChannels.contains(channel.channelValue), this))
      }
    }

    val footer = NotificationsFooterViewModel(
      translations.opt("mobile_app_app_pushnotifications_page_info_title"),
      translations.opt("mobile_app_app_push_onboarding_continue_button_title"),
      onboarding
    )
    // Every rebuild makes a new footer and adds a new subscription to disposables; pressing
    // continue closes the page.
    disposables.add(footer.continueClickObservable.subscribe {
      finish()
    })
    viewModels.add(footer)

    // The adapter only redraws when this list differs from its current one.
    adapter.viewModels = viewModels
  }

  override fun onChannelChanged(channel: OttPushNotificationChannel, active: Boolean) {
    val notifications = notifications ?: return
    val activeChannels = activeChannels ?: return
    // Channels without a value are ignored, so later code can use channelValue as non-null.
    channel.channelValue ?: return

    when (app.pushNotifications?.type) {
      // The saved list is read back after the edit so activeChannels matches storage, and the
      // change is mirrored to the current Braze user's subscribed_channels attribute; no rebuild
      // happens, so the switch keeps the state the user set.
      PushNotificationType.BRAZE -> {
        val settingsManager = SettingsManager(this)
        if (active) {
          settingsManager.addPushChannel(channel.channelValue)
        } else {
          settingsManager.removePushChannel(channel.channelValue)
        }
        this.activeChannels = settingsManager.getPushChannels().toMutableList()

        Braze.getInstance(this).currentUser?.let {
          if (active) {
            it.addToCustomAttributeArray("subscribed_channels", channel.channelValue)
          } else {
            it.removeFromCustomAttributeArray("subscribed_channels", channel.channelValue)
          }
        }
      }
      PushNotificationType.PUSHWOOSH -> {
        // The whole updated list is sent as one tag, built from a copy so activeChannels changes
        // only after Pushwoosh confirms.
        val channels = ArrayList<String>(activeChannels)
        if (active) {
          channels.add(channel.channelValue)
        } else {
          channels.remove(channel.channelValue)
        }

        val channelTag = notifications.channelTag
        val tags = TagsBundle.Builder()
          .putList(channelTag, channels)
          .build()

        binding.loadingScreen.visibility = View.VISIBLE
        Pushwoosh.getInstance().sendTags(tags) {
          if (it.isSuccess) {
            this.activeChannels = channels
          } else {
            it.exception?.let {
              displayError(it, object : OnTryAgainListener {
                override fun onTryAgain() {
                  onChannelChanged(channel, active)
                }
              })
            }
          }
          // Runs on success and on failure; after a failure it redraws from the unchanged
          // activeChannels, so the switch returns to its previous state, and the retry resends the
          // same change.
          createViewModels()
        }
      }
      else -> {
        // nothing to do
      }
    }
  }

  private fun checkNotificationPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
    // request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      activityPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
  }
}
