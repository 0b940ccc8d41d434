/*
 * Receives a deeplink intent, decides whether its path is allowed in the app, and then finishes.
 * An allowed link relaunches the app's launcher activity with the original extras and data, and
 * any other link goes to a browser. The allowed path patterns are fetched from the OTT settings on
 * each check. If that fetch fails, the list is empty and the link goes to the browser.
 */
package com.seltatix.deeplink

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.OttApiBuilder
import ag.obraria.ott.api.OttDeviceCategory
import ag.obraria.ott.core.app
import ag.obraria.ott.core.util.OTTLog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class DeeplinkActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    OTTLog.d(javaClass.simpleName, "onCreate")
    OTTLog.d(javaClass.simpleName, "data=" + intent.data)

    lifecycleScope.launch {
      val uri = intent.data
      // With no data there is nothing to route, so the activity just closes.
      if (uri == null) {
        finish()
        return@launch
      }
      if (isAllowedDeeplink(uri)) {
        openInApp()
      } else {
        openInBrowser(uri)
      }
      finish()
    }
  }

  private fun createOttApi(): OttApi {
    val url = app.ottDomain()
    return OttApiBuilder(url)
      .deviceCategory(OttDeviceCategory.Mobile)
      .build()
  }

  private suspend fun isAllowedDeeplink(uri: Uri): Boolean {
    val query = uri.query ?: ""
    val path = uri.path ?: ""

    var allowed: Boolean

    val allowedPaths = getAllowedPaths()

    allowed = false
    // A link whose query carries a reset-password token is never treated as in-app, whatever its
    // path.
    if (!query.contains("resetPasswordToken")) {
      for (p in allowedPaths) {
        var item = p

        allowed = try {
          if (item.startsWith("*/")) {
            item = item.replaceFirst("*/", ".*/")
          }
          val regex = Regex(item)
          regex.matches(path)
        } catch (e: Exception) {
          false
        }

        if (allowed) {
          break
        }
      }
    }

    OTTLog.d(javaClass.simpleName, "isAllowedDeeplink uri=$uri allowed=$allowed")
    return allowed
  }

  private suspend fun getAllowedPaths(): List<String> {
    var paths: List<String>
    OTTLog.d(javaClass.simpleName, "getAllowedPaths")
    try {
      paths = createOttApi().getSettings().appDeeplinkPaths
      OTTLog.d(javaClass.simpleName, "getAllowedPaths paths=$paths")
    } catch (e : Exception) {
      OTTLog.d(javaClass.simpleName, "getAllowedPaths exception")
      e.printStackTrace()
      paths = listOf()
    }

    return paths
  }

  override fun onDestroy() {
    super.onDestroy()
    OTTLog.d(javaClass.simpleName, "onDestroy")
  }

  private fun openInBrowser(uri: Uri) {
    OTTLog.d(javaClass.simpleName, "openInBrowser uri=$uri")

    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
    // The selector limits resolution to a browser app, so this app's own deeplink filter is not
    // picked again.
    browserIntent.selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)

    try {
      startActivity(browserIntent)
    } catch (e : ActivityNotFoundException) {
      e.printStackTrace()
      Toast.makeText(this, "No browser found", Toast.LENGTH_SHORT).show()
    }
  }

  private fun openInApp() {
    OTTLog.d(javaClass.simpleName, "openInApp intentData=" + intent.data)

    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)!!

    // Reorder-to-front brings an existing launcher activity forward, and the original extras and
    // data are copied so it can handle the link.
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    launchIntent.putExtras(intent)
    launchIntent.data = intent.data

    this.startActivity(launchIntent)
  }
}
