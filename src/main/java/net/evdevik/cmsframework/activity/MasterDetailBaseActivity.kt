/*
 * Builds a master–detail screen: a frame holding a MasterDetailLayout with two SmoothViewPagers,
 * each driven by its own ScreenStack, plus a striped progress bar drawn above them. Other code
 * navigates through providedUIController, which pushes and pops screens on the two stacks, toggles
 * the pane and shows progress only while the activity is resumed. didResume, didPause and
 * onLowMemory pass each lifecycle event on to both stacks. Both stacks are lazy and read the
 * lateinit pagers, so nothing may touch them before didLoad has built the views. Full-screen web
 * content gets a black frame added on top of the content frame, which is removed on hide or back
 * press.
 */
package net.evdevik.cmsframework.activity

import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.UIController
import net.evdevik.cmsframework.UIControllerProvider
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.getNavigationResolver
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.google.gcm.MyGcmListenerService
import net.evdevik.cmsframework.realm.getStoredSync
import net.evdevik.cmsframework.screen.ScreenStack
import net.evdevik.cmsframework.screen._Screen
import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.screen.menu.MenuScreen
import net.evdevik.cmsframework.util.time.afterVeryShortDelayOnUI
import net.evdevik.cmsframework.util.time.afterVeryVeryShortDelayOnUI
import net.evdevik.cmsframework.view.dialog.confirm
import net.evdevik.cmsframework.view.masterdetail.MasterDetailLayout
import net.evdevik.cmsframework.view.smoothviewpager.SmoothViewPager
import net.evdevik.cmsframework.view.stripedindeterminate.StripedIndeterminateProgressView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.toast

open class MasterDetailBaseActivity() : BaseActivity(), UIControllerProvider {
  internal lateinit var masterViewPager: SmoothViewPager
  internal lateinit var detailViewPager: SmoothViewPager
  internal lateinit var masterDetailLayout: MasterDetailLayout
  lateinit var stripedIndeterminateProgressView: StripedIndeterminateProgressView
  private lateinit var contentFrameLayout: FrameLayout

  /**
   * The first access must come after didLoad assigns masterViewPager; earlier access throws from
   * the lateinit property.
   */
  internal val masterStack by lazy{
    ScreenStack(masterViewPager)
  }
  val detailStack by lazy{
    ScreenStack(detailViewPager)
  }

  override val providedUIController: UIController by lazy { object: UIController {
    override fun back() {
      detailStack.pop()
    }

    override fun toggleMenu() {
      if (masterDetailLayout.isOpen) masterDetailLayout.closePane()
      else masterDetailLayout.openPane()
    }

    override fun showIndeterminate() {
      // While paused, show and hide requests are dropped; didResume resets the presenter so it
      // starts from a known state.
      if (isResumed)
        stripedIndeterminateProgressView.presenter.show()
    }

    override fun hideIndeterminate() {
      if (isResumed)
        stripedIndeterminateProgressView.presenter.hide()
    }

    override fun pushMaster(screen: _Screen, reset: Boolean) {
      masterStack.push(screen, reset)
    }

    override fun popMaster() {
      masterStack.pop()
    }

    override val masterSize: Int
      get() = masterStack.count

    override fun pushDetail(screen: _Screen, reset: Boolean) {
      // A plain push waits one very short delay. A reset push first toggles the menu after an even
      // shorter delay, then pushes after a further very short delay. The reset push therefore
      // lands after both delays added together.
      if (!reset)
      // normal
        afterVeryShortDelayOnUI {
          detailStack.push(screen, reset)
        }
      else
      // reset
        afterVeryVeryShortDelayOnUI {
          // This toggles rather than closes, so it only closes the pane when the pane is open; a
          // reset push made while the pane is closed opens it.
          providedUIController.toggleMenu()

          afterVeryShortDelayOnUI {
            detailStack.push(screen, true)
          }
        }
    }

    override fun popDetail() {
      detailStack.pop()
    }

    override val detailSize: Int
      get() = detailStack.count

    override fun resolveScreenAndPushDetail(
      navigationalItem: ListResponseBean.NavigationalItem,
      reset: Boolean
    ): Boolean {
      return doResolveScreenAndPushDetail(navigationalItem, reset)
    }

    override fun showNetworkError() {
      toast(R.string.error_network)
    }

    override val fragmentManager: FragmentManager
      get() = supportFragmentManager

    override fun replaceViewWithFragment(view: ViewGroup, fragment: Fragment) {
      supportFragmentManager.beginTransaction().replace(view.id, fragment).commit()
    }

    override fun provideWebChromeClient(): WebChromeClient {
      return webChromeClient
    }
  }}

  internal val webChromeClient = object: WebChromeClient() {
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
      showFullScreenView(view, callback)
    }

    override fun onHideCustomView() {
      hideFullScreenView()
    }
  }

  /**
   * Returns true only when the resolver yields a screen. When nothing resolves and the item's link
   * is empty, the update dialog is offered. An unresolved non-empty link returns false and shows
   * nothing.
   */
  internal fun doResolveScreenAndPushDetail(
    navigationalItem: ListResponseBean.NavigationalItem,
    reset: Boolean
  ): Boolean {
    val nextScreen =
      getNavigationResolver().resolve(this, navigationalItem)

    if (nextScreen != null)
      providedUIController.pushDetail(
        nextScreen,
        reset
      ) else {
      if (navigationalItem.link == "") {
        showUpdateDialog()
      }
    }
    return nextScreen != null
  }

  /**
   * After confirmation, the store URL is read from the stored Realm record. A missing record or an
   * empty URL makes the confirmation do nothing.
   */
  private fun showUpdateDialog() {
    afterVeryVeryShortDelayOnUI {
      confirm(R.string.dialog_update) {
        val storeURL =
          getRealm().getStoredSync()?.storeURL ?: ""
        if (storeURL != "")
          getNavigationResolver().resolveLink(this@MasterDetailBaseActivity,
                                              storeURL)
      }
    }
  }

  /**
   * Guards onNewIntent so the lazy detailStack is not touched before didLoad has created its
   * pager.
   */
  private var isLoaded = false

  override fun didLoad() {
    super.didLoad()

    contentFrameLayout = frameLayout {
      backgroundColor =
          Color.parseColor(getStyle().colorWindowBackground)
      masterDetailLayout = ankoView({ MasterDetailLayout(it) }, 0) {
        shadowResourceLeft = R.drawable.iay_menu_shadow
        // The master pager has a fixed width taken from the style, and the detail pager's weight
        // of 1 takes the remaining width.
        masterViewPager =
            ankoView({ SmoothViewPager(it) }, 0) {
            }.lparams(context.dip(getStyle().dipMasterWidth),
                      matchParent)
        detailViewPager =
            ankoView({ SmoothViewPager(it) }, 0) {
              // The predicate is re-evaluated against whatever screen is on top of the stack at
              // that moment.
              slidesIf { !detailStack.topInhibitsNavigationGestures }
            }.lparams(matchParent, matchParent) {
              weight = 1f
            }
        // The predicate passes only with fewer than two detail screens and a top screen that
        // allows gestures. For example, a count of 1 with no inhibition gives true; a count of 2
        // gives false.
        slidesIf {
          detailStack.count < 2 &&
              !detailStack.topInhibitsNavigationGestures
        }
      }.lparams(matchParent, matchParent)
      // Lets child views draw beyond their own bounds instead of being clipped by this frame.
      setClipChildren(false)
      stripedIndeterminateProgressView = ankoView({ StripedIndeterminateProgressView(it) }, 0) {
        beginColor = Color.parseColor(getStyle().colorPrimary)
        endColor = Color.parseColor(getStyle().colorSecondary)
      }.lparams(matchParent, context.dip(getStyle().dipHeightForIndeterminateProgress))
      // Keeps the progress view's parentBottom equal to this frame's bottom after every layout
      // change.
      addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
        stripedIndeterminateProgressView.parentBottom = bottom
      }
    }

    // Initial screens: the menu fills the master pane and the home screen fills the detail pane.
    masterStack.push(MenuScreen(this))

    detailStack.push(HomeScreen(this))

    isLoaded = true
  }

  /**
   * The getter is visible to Java as isActivityResumed, and the setter is internal so only this
   * module can change the flag.
   */
  @get:JvmName("isActivityResumed") var isResumed = false
    internal set

  override fun didResume() {
    super.didResume()

    isResumed = true
    stripedIndeterminateProgressView.presenter.reset()
    masterStack.activityDidResume()
    detailStack.activityDidResume()
    // The flag is consumed once, so a single notification intent leads to at most one extra
    // HomeScreen push.
    if (openHomeScreenAfterNotification) {
      openHomeScreenAfterNotification = false
      detailStack.push(
        HomeScreen(this))
    }
  }

  override fun didPause() {
    super.didPause()

    isResumed = false
    // Each stack receives isFinishing so it can tell a final teardown from an ordinary pause.
    masterStack.activityDidPause(isFinishing)
    detailStack.activityDidPause(isFinishing)
  }

  override fun onLowMemory() {
    super.onLowMemory()

    masterStack.lowMemory()
    detailStack.lowMemory()
  }

  private var openHomeScreenAfterNotification = false

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)

    // Only notification intents that arrive after didLoad count. If the top detail screen is
    // HomeScreen, or the stack is empty, the flag becomes false. Any other top screen sets it, and
    // didResume then pushes HomeScreen.
    if (isLoaded && intent.action ==
        MyGcmListenerService.INTENT_ACTION_FROM_NOTIFICATION) {
      val topClassName = detailStack.peekClass
      openHomeScreenAfterNotification = null !=
          topClassName && topClassName != HomeScreen::class.java
    }
  }

  private var currentFullScreenView: View? = null
  private var currentFullScreenContainer: FrameLayout? = null
  private var currentFullScreenCallback: WebChromeClient.CustomViewCallback? = null


  /**
   * The wrapper is added as the last child of contentFrameLayout, so it draws over the layout and
   * the progress view. The view and callback are kept for hideFullScreenView.
   */
  internal fun showFullScreenView(view: View?,
                    fullScreenEndsCallback: WebChromeClient.CustomViewCallback) {
    currentFullScreenView = view
    currentFullScreenCallback = fullScreenEndsCallback
    val fullScreenFrameLayout =
        FrameLayout(this)
    with(fullScreenFrameLayout) {
      setBackgroundColor(Color.BLACK)
      addView(view)
    }
    contentFrameLayout.addView(fullScreenFrameLayout)
    currentFullScreenContainer = fullScreenFrameLayout
  }

  internal fun hideFullScreenView() {
    // Does nothing when no full-screen view is stored, so repeated hide calls have no effect.
    if (null != currentFullScreenView) {
      currentFullScreenView?.visibility = View.GONE
      currentFullScreenContainer?.removeView(currentFullScreenView)
      currentFullScreenView = null
      currentFullScreenContainer?.visibility = View.GONE
      contentFrameLayout.removeView(currentFullScreenContainer)
      currentFullScreenContainer = null
      // The web client is told the view is hidden only after both views have been detached, and
      // the callback is then cleared.
      currentFullScreenCallback?.onCustomViewHidden()
      currentFullScreenCallback = null
    }
  }

  /**
   * Back presses are handled in order of priority: first leave full screen, then close an open
   * pane, then pop the detail stack. The master stack is popped and default back handling runs
   * only when detailStack.pop() returns true.
   */
  override fun onBackPressed() {
    if (null != currentFullScreenView) {
      webChromeClient.onHideCustomView()
    } else {
      if (masterDetailLayout.isOpen)
        masterDetailLayout.closePane()
      else
        if (detailStack.pop()) {
          masterStack.pop()
          super.onBackPressed()
        }
    }
  }
}
