/*
 * Content for a map marker's info window: a centered horizontal row with a thumbnail and a title,
 * styled from the shared style. fill sets the title. For a nonzero thumb id, it clears the image
 * and starts an IMAGE request sized to the thumbnail. The pending request is kept in
 * currentHttpOperation so a later fill can abort it. When the bitmap arrives while the marker's
 * window is still shown, showInfoWindow is called again so the map redraws the window with the
 * image.
 */
package net.evdevik.cmsframework.view.poimap

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.image.ThumbRequestBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.fontSize

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class InfoWindowView(context: Context) : _LinearLayout(context) {

    /**
     * Thumbnail size in pixels, converted from the style's dp values; the same numbers are also
     * sent as the requested image size.
     */
    private val imageWidth = context.dip(context.getStyle().sizeThumb.widthDpi)
    private val imageHeight = context.dip(context.getStyle().sizeThumb.heightDpi)

    private val thumbImageView: ImageView
    private val titleTextView: TextView

    /**
     * The load still in progress for this view, or null; the callback sets it back to null when
     * the load completes.
     */
    private var currentHttpOperation: HttpOperation? = null

    init {
        verticalPadding = context.dip(context.getStyle().dipVerticalPadding)
        horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)
        gravity = Gravity.CENTER

        thumbImageView = imageView {
            lparams {
                width = imageWidth
                height = imageHeight
                rightMargin = context.dip(context.getStyle().dipHorizontalPadding)
            }
        }

        titleTextView = textView {
            lparams {
                width = wrapContent
                height = wrapContent
            }
            typeface = context.getStyle().fontOpenSans.typeface
            textColor = Color.parseColor(context.getStyle().colorTextMain)
            fontSize(Font.ITEM_LIST_SIZE)
        }
    }

    fun fill(title: String, thumb: Int, marker: Marker) {
        // If fill is reached while the window is already showing, nothing is reset, so the loaded
        // thumbnail and any pending request are left alone.
        if (!(marker.isInfoWindowShown)) { // no hacer nada si ya se muestra el infowindow

            // Aborts a load still pending from an earlier fill before a new one starts.
            currentHttpOperation?.abort()
            titleTextView.text = title
            // A thumb of 0 means no image, and GONE removes the view from layout so the title is
            // centered alone.
            if (thumb == 0) {
                thumbImageView.visibility = View.GONE
            } else {
                // Blanks the previous thumbnail while the new one loads, while the view keeps its
                // fixed size.
                thumbImageView.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                thumbImageView.visibility = View.VISIBLE
                // Requests the thumbnail by id at the pixel size with the environment's
                // screenFactor. Progress is ignored, and the callback uses only bitmapDrawable.
                currentHttpOperation = context.IMAGE(
                        ThumbRequestBean(thumb, imageWidth.toFloat(), imageHeight.toFloat(), context.getEnvironment().screenFactor),
                        progressCallback = { },
                        callback = { status, cached, bitmapDrawable, filePath ->
                            currentHttpOperation = null
                            if (bitmapDrawable != null) {
                                // Only a non-null drawable replaces the transparent placeholder;
                                // otherwise the thumbnail stays blank.
                                thumbImageView.setImageDrawable(bitmapDrawable)
                                // si el infowindow sigue visible, se vuelve a mostrar para que
                                // se redibuje con la imagen
                                if (marker.isInfoWindowShown) marker.showInfoWindow()
                            }
                        }
                )
            }
        }
    }

}
