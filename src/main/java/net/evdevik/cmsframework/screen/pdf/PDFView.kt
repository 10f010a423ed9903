/*
 * Shows one page of a PDF as a zoomable image inside a ViewPager, and listens to the pager's page
 * changes itself. Its own page is numbered from 1, and currentPage follows the selected pager
 * position. The image is fetched only while its page is current: when the view is created, or once
 * scrolling settles on that page. Settling on any other page hides it, which drops a running
 * download and recycles the image. While a download runs, a progress view tracks it, and the image
 * fades in once it has loaded.
 */
package net.evdevik.cmsframework.screen.pdf

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.image.ImagePdfRequestBean
import net.evdevik.cmsframework.graphics.SkiaImageDecoder
import net.evdevik.cmsframework.graphics.SkiaImageRegionDecoder
import net.evdevik.cmsframework.util.logging.Perkins
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY
import net.evdevik.cmsframework.view.progress.SimpleProgressView

class PDFView(val resourceId: Int, val page: Int, val version: Int, var currentPage: Int): Fragment(), ViewPager.OnPageChangeListener {
  /**
   * Kept so that hiding the page or destroying the fragment can abort the download.
   */
  private var httpOperation: HttpOperation? = null
  private lateinit var progressView: SimpleProgressView
  private lateinit var imageView: SubsamplingScaleImageView
  /**
   * Guards showPage and hidePage, so each does its work only once per change of state.
   */
  private var isShown = false
  /**
   * Path of the last downloaded file; it stays empty until a download answers.
   */
  private var imageFilePath = ""

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
      = inflater.inflate(R.layout.iay_pdf_view, container, false).apply {
    val fragmentLayout = this as RelativeLayout
    progressView = fragmentLayout.findViewById<SimpleProgressView>(R.id.iay_pdf_view_progress_View)!!
    imageView = fragmentLayout.findViewById<SubsamplingScaleImageView>(R.id.iay_pdf_view_image_view)!!
    // The decoders must be set before an image is given to the view.
    imageView.setBitmapDecoderClass(SkiaImageDecoder::class.java)
    imageView.setRegionDecoderClass(SkiaImageRegionDecoder::class.java)
    imageView.setMinimumTileDpi(128)

    // Only the page that is current when the view is created starts loading at once; the others
    // wait for the pager to settle on them.
    if (currentPage == page)
      showPage()
  }

  override fun onPageScrollStateChanged(state: Int) {
    // Acting only once the pager is idle means pages are shown or hidden when scrolling has
    // settled, not during a drag.
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      when (currentPage) {
        page -> showPage()
        else -> hidePage()
      }
    }
  }

  override fun onPageSelected(position: Int) {
    // Pager positions start at 0 and pages at 1, so position 4 selects page 5.
    currentPage = position + 1
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  private fun showPage() {
    if (!isShown) {
      isShown = true
      imageView.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
        override fun onReady() {}

        override fun onImageLoaded() {
          progressView.stop()
          progressView.alpha = 0f
          ViewCompat.animate(imageView).alpha(1f).setDuration(VERY_SHORT_DELAY).start()
        }

        override fun onPreviewLoadError(e: Exception?) {}
        // A page that cannot be loaded stops the progress and tells of the failure.
        override fun onImageLoadError(e: Exception?) {
          progressView.stop()
          context?.getUiController()?.showNetworkError()
        }
        override fun onTileLoadError(e: Exception?) {}
        override fun onPreviewReleased() {}
      })
      // The request carries the resource, page, version and the environment's screen factor.
      val requestBean = ImagePdfRequestBean(resourceId, page, context!!.getEnvironment().screenFactor, version)
      // The first callback feeds download progress to the progress view, and the second receives
      // the file path when the download ends.
      httpOperation = context!!.IMAGE(requestBean,
          { progress -> progressView.updateProgress(progress) },
          { status, _, _, filePath ->
            imageFilePath = filePath
            // An empty file path means no image file was returned, so nothing is set and the
            // failure is told instead.
            if (imageFilePath != "") {
              imageView.setImage(ImageSource.uri(imageFilePath))
            } else {
              progressView.stop()
              context?.getUiController()?.showNetworkError()
            }
          })
    }
  }

  // A page closed with its screen drops its download.
  override fun onDestroy() {
    httpOperation?.abort()
    super.onDestroy()
  }

  private fun hidePage() {
    if (isShown) {
      isShown = false
      // A download still running for this page is dropped; the next show starts it again.
      httpOperation?.abort()
      Perkins.VERBOSE.log("****** hola?")
      // The progress view is reset and restarted, and the image is hidden and unhooked before
      // recycling, so the next show starts again from a visible progress view.
      progressView.alpha = 1f
      progressView.restart()

      imageView.alpha = 0f
      imageView.setOnImageEventListener(null)
      imageView.recycle()
    }
  }
}
