/*
 * Shows a full-width dialog whose button dismisses it and whose title, text and button labels come
 * from TranslationManager once it is attached to a window. The translation fetch runs on the IO
 * scheduler, and its results are applied on the main thread. The subscription is cleared on
 * detach, so a late result cannot touch a detached dialog.
 */
package com.seltatix.campus

import ag.obraria.ott.core.io.TranslationManager
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.seltatix.R
import com.google.android.material.button.MaterialButton
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class BTNCampusAccessDialog(context: Context) : Dialog(context) {

  /**
   * Views are resolved lazily because findViewById only finds them after setContentView runs in
   * onCreate.
   */
  private val title by lazy { findViewById<TextView>(R.id.title) }
  private val text by lazy { findViewById<TextView>(R.id.text) }
  private val button by lazy { findViewById<MaterialButton>(R.id.button) }
  private val disposables = CompositeDisposable()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.btn_campus_access_dialog)

    button.setOnClickListener {
      dismiss()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // Widens the window after it is attached so the dialog spans the screen width.
    window?.setLayout(MATCH_PARENT, WRAP_CONTENT)

    disposables.add(
      TranslationManager.get()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            // A missing key leaves the layout's default text in place.
            it.get("app_campus_access_modal_title")?.let { title.text = it }
            it.get("app_campus_access_modal_text")?.let { text.text = it }
            it.get("app_campus_access_modal_button")?.let { button.text = it }
          },
          { it.printStackTrace() }
        )
    )
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    disposables.clear()
  }
}
