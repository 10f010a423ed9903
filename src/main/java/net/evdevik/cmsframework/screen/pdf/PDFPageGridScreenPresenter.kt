/*
 * The presenter for PDFPageGridScreen adds nothing to ScreenPresenter.
 */
package net.evdevik.cmsframework.screen.pdf

import net.evdevik.cmsframework.screen.ScreenPresenter

class PDFPageGridScreenPresenter(screen: PDFPageGridScreen) : ScreenPresenter<PDFPageGridScreen>(screen) {
}
