/*
 * Shows a zoomable image over a progress view, both inflated from a layout resource and exposed to
 * the presenter. The init block attaches the layout below any toolbar and sets the image decoders
 * before the lazily created presenter uses these views.
 */
package net.evdevik.cmsframework.screen.notification

import android.content.Context
import android.graphics.Color
import android.view.ViewManager
import android.widget.RelativeLayout

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.graphics.SkiaImageDecoder
import net.evdevik.cmsframework.graphics.SkiaImageRegionDecoder
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.view.progress.SimpleProgressView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.internals.AnkoInternals

class FlyerNotificationScreen(context: Context, val notificationId: Int) : Screen<FlyerNotificationScreenPresenter>(context) {

    override val inhibitsNavigationGestures = true

    override val presenter by lazy { FlyerNotificationScreenPresenter(this) }

    val imageView: SubsamplingScaleImageView
    val progressView: SimpleProgressView

    init {
        val manager: ViewManager = this
        val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
        // Inflated without attaching, so the next line adds it to this screen.
        val layout = ctx.layoutInflater.inflate(R.layout.iay_pdf_view, this, false) as RelativeLayout
        AnkoInternals.addView(manager, layout)
        layout.backgroundColor = Color.parseColor(context.style.colorDarkGrey)
        // Without a toolbar no rule is added and the layout starts at the top.
        layout.lparams { toolbar?.let { myToolbar -> addRule(RelativeLayout.BELOW, myToolbar.id) } }
        // The non-null assertion throws if the layout lacks this id.
        imageView = layout.findViewById<SubsamplingScaleImageView>(R.id.iay_pdf_view_image_view)!!
        imageView.setBitmapDecoderClass(SkiaImageDecoder::class.java)
        imageView.setRegionDecoderClass(SkiaImageRegionDecoder::class.java)
        // Lets the image view load tiles at a lower resolution, using less memory.
        imageView.setMinimumTileDpi(128)
        progressView = layout.findViewById<SimpleProgressView>(R.id.iay_pdf_view_progress_View)!!
    }
}
