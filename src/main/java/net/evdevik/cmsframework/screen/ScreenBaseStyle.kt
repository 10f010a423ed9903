/*
 * Holds a theme's dimensions, text sizes, animation timing, color strings, graphics resource ids
 * and fonts, with defaults a subclass may override and abstract members it must supply.
 * Construction first loads nine fonts from raw resources. The init block then reads the display
 * metrics, hands this style and those metrics to Font.config, and writes the progress stroke width
 * and color onto DeterminateProgressDrawable. Those two values are set on the drawable class
 * rather than on an instance, so each newly constructed style replaces what an earlier one set.
 */
package net.evdevik.cmsframework.screen

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.graphics.drawable.DeterminateProgressDrawable
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.FontLoader

import org.jetbrains.anko.dip
import org.jetbrains.anko.windowManager

/*
 * Base styles for Screen objects
 *
 * Inherit from ScreenBaseStyle and customize according to your own needs
 */
abstract class ScreenBaseStyle(context: Context) {

  /**************************************
   * Screen behavior properties
   */
  data class Size(val widthDpi: Int, val heightDpi: Int)

  open val dipAccessoryBarHeight = 40
  open val dipHeightForIndeterminateProgress = 10
  open val dipVerticalPadding = 15
  open val dipHorizontalPadding = 15
  open val dipMasterWidth = 240
  open val dipDetailMinWidth = 700
  open val dipToolbarBaselineHeight = 2
  open val dipHighlightBottomBorderHeight = 1
  open val dipProgressStrokeWidth = 1
  open val dipProgressSizeBig = 30
  open val dipProgressSizeSmall = 15

  open val dipPDFGridPageThumbWidth = 90
  /**
   * Height follows width by a fixed ratio and is truncated by toInt: 90 * 1.4142857 is about
   * 127.29, giving 127.
   */
  open val dipPDFGridPageThumbHeight = (dipPDFGridPageThumbWidth * 1.4142857f).toInt()

  open val dipFloatingButtonSize = 24

  open val spToolbarButton = 20
  open val spFloatingButton = 25
  open val spItemListTitle = 14
  open val spDialogTexts = 14
  open val spBody = 14
  open val spTitle = 25
  open val spTitle2 = 16
  open val spTitle3 = 14

  open val msStandardAnimation = 216L
  open val msScrollFactor = 2.5

  /**
   * Color strings here and below must be in a form Color.parseColor accepts, such as #RRGGBB or
   * #AARRGGBB, because colorProgressStroke is parsed in init and an unparseable value throws
   * IllegalArgumentException there.
   */
  open val colorStatusBar = "#000000"

  /**************************************
   * Colors
   */
  open val colorToolbarBackground = "#f5f5f5"
  open val colorToolbarButtonText = "#696969"
  open val colorScreenBackground = "#ffffff"
  open val colorMenuBackground = "#f0f0f0"
  open val colorNavigationBar = "#000000"
  open val colorWindowBackground = "#000000"
  /**
   * With eight hex digits the first pair is alpha, so 0x16 gives 0x333333 at about 22 of 255
   * opacity, and 0x36 on the darker variants about 54.
   */
  open val colorHighlight = "#16333333"
  open val colorHighlightDarken = "#36333333"
  open val colorHighlightRipple = "#16333333"
  open val colorHighlightBottomBorder = "#36333333"
  open val colorIcon = "#696969"
  open val colorTextMain = "#646464"
  open val colorTextTitle = "#484848"
  open val colorProgressStroke = "#696969"

  abstract val colorPrimary: String
  abstract val colorSecondary: String
  abstract val colorMarkerCluster: String
  abstract val colorMarkerClusterText: String
  abstract val colorMarkerPriority0: String
  abstract val colorMarkerPriority0Text: String
  abstract val colorMarkerPriority1: String
  abstract val colorMarkerPriority1Text: String
  abstract val colorMarkerPriority2: String
  abstract val colorMarkerPriority2Text: String

  /**
   * Lazy delegation defers reading the abstract colorSecondary until first access, after the
   * subclass has finished constructing, and then caches it; the two badge colors below work the
   * same way.
   */
  open val colorBullet by lazy { colorSecondary }
  open val colorNotificationBadgeText by lazy { colorPrimary }
  open val colorNotificationBadgeBackground by lazy { colorSecondary }
  open val colorDarkGrey = "#cccccc"
  open val colorLightGrey = "#f6f6f6"

  /**************************************
   * Graphics (to be defined in derived classes)
   */
  abstract val resToolbarLogoIcon: Int
  abstract val resMenuLogo: Int
  abstract val resNotificationIcon: Int
  abstract val resNotificationDefaultBigIcon: Int
  open val sizeIcon = Size(widthDpi = 20, heightDpi = 20)
  open val sizeThumb = Size(widthDpi = 60, heightDpi = 40)
  open val sizeAccessory = Size(widthDpi = 15, heightDpi = 15)

  /**************************************
   * Strings (to be defined in derived classes)
   */
  abstract val stringNotificationTitle: String

  /**************************************
   * Fonts
   */
  val fontAwesome = FontLoader.fontFromRawResource(context, R.raw.fontawesome)
  /**
   * Property initializers run in declaration order before the init block, so every font is already
   * loaded when Font.config is called.
   */
  val fontLato = FontLoader.fontFromRawResource(context, R.raw.lato)
  val fontLatoBold = FontLoader.fontFromRawResource(context, R.raw.lato_bold)
  val fontLatoBoldItalic = FontLoader.fontFromRawResource(context, R.raw.lato_bold_italic)
  val fontLatoItalic = FontLoader.fontFromRawResource(context, R.raw.lato_italic)
  val fontOpenSans = FontLoader.fontFromRawResource(context, R.raw.opensans)
  val fontOpenSansBold = FontLoader.fontFromRawResource(context, R.raw.opensans_bold)
  val fontOpenSansBoldItalic = FontLoader.fontFromRawResource(context, R.raw.opensans_bold_italic)
  val fontOpenSansItalic = FontLoader.fontFromRawResource(context, R.raw.opensans_italic)


  init {

    // getMetrics fills the empty DisplayMetrics from the default display, giving the density and
    // size values passed to Font.config.
    val dm = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(dm)

    Font.config(this, dm)

    // context.dip multiplies the dp value by screen density and converts it to an Int, so 1 dp at
    // density 2.0 becomes a 2 pixel stroke.
    DeterminateProgressDrawable.strokeWidth = context.dip(dipProgressStrokeWidth).toFloat()
    DeterminateProgressDrawable.strokeColor = Color.parseColor(colorProgressStroke)

  }
}
