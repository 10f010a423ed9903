/*
 * Checks three HTML helpers under an Activity built by Robolectric. HtmlText merges a title,
 * content and script into the template stored by sync. SimpleHtmlParser turns a small set of tags
 * into styled text, and HtmlLinkifier wraps mail addresses and URLs in anchors.
 */
package net.evdevik.cmsframework.util.html

import android.app.Activity
import android.text.style.AbsoluteSizeSpan
import net.evdevik.cmsframework.api.sync.SyncResponseBean
import net.evdevik.cmsframework.realm.setStoredSync
import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.util.font.Font
import org.jetbrains.anko.dip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The HTML rules the content screens rest on, under the app's style (MyApplication). */
@RunWith(RobolectricTestRunner::class)
class HtmlTest {

    private val context: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun htmlTextFillsTheSyncedTemplate() {
        // No sync is stored yet, so there is no template and fullHtml is empty.
        assertEquals("", HtmlText(context, "T", "<p>b</p>").fullHtml)
        context.realm.setStoredSync(SyncResponseBean().apply {
            tpl = "<head><style>p{color:%COLOR_BODY%;font-family:'%TYPO_TITLE_B%'}</style></head><h1>%TITLE%</h1>%CONTENT%<script>%SCRIPT%</script>"
        })
        val html = HtmlText(context, "Hours", "<p>Open %SIZE_BODY%</p>", "go()").fullHtml
        // A font-face style block is put at the start of head.
        assertTrue(html.startsWith("<head><style type=\"text/css\">@font-face{font-family:'TypoBody';src:url('${context.style.fontOpenSans.uri}');}"))
        // %COLOR_BODY% and %TYPO_TITLE_B% are replaced from the style. %SIZE_BODY% inside the
        // content stays as it is, and the content gains a newline before its closing tag.
        assertTrue(html.endsWith("<style>p{color:${context.style.colorTextMain};font-family:'TypoTitleBold'}</style></head>" +
            "<h1>Hours</h1><p>Open %SIZE_BODY%\n</p><script>go()</script>"))
        // Empty title and content give empty output even with a template stored.
        assertEquals("", HtmlText(context, "", "").fullHtml)
    }

    @Test
    fun simpleHtmlParserStylesTitlesBoldAndParagraphs() {
        val text = SimpleHtmlParser(context, "<h1>T</h1><p>a &amp; <b><b>b</b>c</b></b><i>d</i></p><p>e</p>").parse()
        // The title and each paragraph are split by blank lines; the nested bold tags add no text,
        // and &amp; becomes &.
        assertEquals("T\n\na & bcd\n\ne", text.toString())
        fun font(at: Int) = text.getSpans(at, at + 1, Font.Span::class.java).last().font
        val style = context.style
        assertEquals(listOf(style.fontLato, style.fontOpenSans, style.fontOpenSansBold, style.fontOpenSansBold,
            style.fontOpenSansItalic, style.fontOpenSans), listOf(0, 3, 7, 8, 9, 12).map { font(it) })
        assertEquals(Font.TITLE_SIZE.toInt(), text.getSpans(0, 1, AbsoluteSizeSpan::class.java).last().size)
        val margins = text.getSpans(0, text.length, MarginSpan::class.java).map { it.pxHeight }
        // Two margins: half the vertical padding after the title, then the full padding.
        assertEquals(listOf(context.dip(style.dipVerticalPadding) / 2, context.dip(style.dipVerticalPadding)), margins)
    }

    @Test
    fun htmlLinkifierLinksTextAndKeepsTagsAndCharacterReferences() {
        val html = HtmlLinkifier("<p class=\"x\">Mail hello@shop.example or see https://shop.example/a</p><br/>").parse()
        // Anchors are added only in text; the tag's attribute is kept, and a newline is added
        // before the closing tag.
        assertEquals("<p class=\"x\">Mail <a href=\"mailto:hello@shop.example\">hello@shop.example</a> or see " +
            "<a href=\"https://shop.example/a\">https://shop.example/a</a>\n</p><br/>", html)
        // Character references are kept as written, each after a newline.
        assertEquals("<p>Tom \n&amp;Jerry\n&nbsp;</p>", HtmlLinkifier("<p>Tom &amp;Jerry&nbsp;</p>").parse())
    }
}
