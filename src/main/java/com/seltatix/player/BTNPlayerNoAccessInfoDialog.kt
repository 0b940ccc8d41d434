/*
 * Shows a dialog telling the viewer that the current video is locked, with close, sign-in and
 * subscribe buttons and a list of the paid packages that unlock it. onCreate sets up the layout
 * and buttons. Each action button dismisses the dialog before it runs its callback. When the
 * dialog is attached to its window, it fetches packages through the injected use case on an IO
 * thread and fills the container on the main thread. Detaching clears the subscription, so a
 * result that arrives late is not bound.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.core.core.usecase.OttGetPackagesUseCase

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.core.view.isVisible

import com.seltatix.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BTNPlayerNoAccessInfoDialog(
    context: Context,
    private val video: OttVideo,
    private val isLoggedIn: Boolean,
    private val signInClick: () -> Unit,
    private val subscribeClick: () -> Unit
) : Dialog(context), KoinComponent {
    private val compositeDisposable = CompositeDisposable()
    private val getPackagesUseCase: OttGetPackagesUseCase by inject()
    /**
     * Lazy because the view exists only once onCreate has set the content view; bindPackages is
     * the first reader.
     */
    private val packagesContainerView: ViewGroup by lazy { findViewById(R.id.packages) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.btn_player_no_access_info_dialog)

        val btnClose = findViewById<View>(R.id.btnClose)
        val btnSignIn = findViewById<View>(R.id.btnSignIn)
        val btnSubscribe = findViewById<View>(R.id.btnSubscribe)

        btnClose.setOnClickListener { dismiss() }
        btnSignIn.setOnClickListener {
            dismiss()
            signInClick()
        }
        btnSubscribe.setOnClickListener {
            dismiss()
            subscribeClick()
        }

        // Only the sign-in button depends on login state; subscribe stays visible for everyone.
        btnSignIn.isVisible = !isLoggedIn
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Makes the dialog span the full screen width while its height follows its content.
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)

        // rxSingle turns the suspending use case into a Single. On error the trace is printed and
        // the package list stays empty.
        compositeDisposable
            .add(rxSingle { getPackagesUseCase() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::bindPackages) { it.printStackTrace() })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clear rather than dispose, so the same container can hold a new fetch if the dialog is
        // attached again.
        compositeDisposable.clear()
    }

    private fun bindPackages(products: List<OttPaymentPackage>) {
        // Drops rows from an earlier fetch so a repeated bind does not duplicate them.
        packagesContainerView.removeAllViews()

        // Lists the packages whose provider matches one of the video's entitlements
        when (val payment = video.payment) {
            is OttVideoPayment.Pay -> payment.entitlements.mapNotNull { entitlement ->
                products.firstOrNull { it.id.provider == entitlement.entitlement }
            }.forEach {
                // Each entitlement gives at most one row, from the first package whose provider
                // matches. Unmatched entitlements are skipped, and a payment that is not Pay shows
                // no rows.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.btn_player_no_access_bullet_text, packagesContainerView, false)
                (view as? TextView)?.text = it.translationKeys.title
                packagesContainerView.addView(view)
            }
            else -> {}
        }
    }
}
