/*
 * Turns an HTML string into a styled Spannable for Android text views, using the Jericho parser.
 * parse() reads the whole document, counts its <p> elements and walks its nodes in order: start
 * and end tags either change the nesting counters for title, bold and italic or insert line
 * breaks, and text nodes go to addText. addText picks a font, size and colour from the current
 * counters. The builder and the index offset are shared by every step and build up over the walk.
 */
package net.evdevik.cmsframework.util.html

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import net.htmlparser.jericho.CharacterReference
import net.htmlparser.jericho.EndTag
import net.htmlparser.jericho.Segment
import net.htmlparser.jericho.Source
import net.htmlparser.jericho.StartTag
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.util.font.Font
import org.jetbrains.anko.dip

class SimpleHtmlParser(val context: Context, val html: String) {

    /**
     * Set in parse() before the walk, because endTag needs the total to skip the newline after the
     * last paragraph.
     */
    private var totalNumberOfParagraphs = 0
    /**
     * One-based number of the most recent <p> seen; it is 0 until the first one.
     */
    private var currentParagraphIndex = 0

    /**
     * Builder offset where the next styled range starts; after every append it equals
     * builder.length.
     */
    private var index = 0
    private val builder = SpannableStringBuilder()

    /**
     * These count open tags, so nested <b><b>x</b></b> stays bold until both tags close.
     */
    private var titleCounter = 0
    private var boldCounter = 0
    private var italicCounter = 0

    private fun startTag(tag: String) {
        if ("h1" == tag) {
            titleCounter++
        } else if ("b" == tag || "strong" == tag) {
            boldCounter++
        } else if ("i" == tag || "em" == tag) {
            italicCounter++
        } else if ("br" == tag) {
            addText("\n")
        } else if ("p" == tag) {
            // Incremented before addVerticalMargin so that the first paragraph sees the value 1
            // and gets the smaller margin.
            currentParagraphIndex++

            addVerticalMargin()
        }
    }

    private fun endTag(tag: String) {
        if ("h1" == tag) {
            // A newline after a title is added only when the document has at least one <p>.
            if (totalNumberOfParagraphs > 0) {
                addText("\n")
            }

            // Clamped so that an unmatched closing tag cannot push the counter below zero.
            titleCounter = Math.max(0, titleCounter - 1)
        } else if ("p" == tag) {
            // With 3 paragraphs, the first and second </p> add "\n" but the third (index 3) does
            // not, so no trailing newline is added.
            if (currentParagraphIndex < totalNumberOfParagraphs) {
                addText("\n")
            }
        } else if ("b" == tag || "strong" == tag) {
            boldCounter = Math.max(0, boldCounter - 1)
        } else if ("i" == tag || "em" == tag) {
            italicCounter = Math.max(0, italicCounter - 1)
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse. The
     * INCLUSIVE_INCLUSIVE spans also cover text inserted at their edges. AbsoluteSizeSpan takes
     * whole pixels, so the size is truncated.
     */
    private fun addSpans(start: Int, end: Int, font: Font, size: Float, color: String) {
        builder.setSpan(
            Font.Span(font),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor(color)),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(
            AbsoluteSizeSpan(size.toInt()),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    /**
     * Appends one newline character, styles it as body text and puts a MarginSpan on just that
     * character.
     */
    private fun addVerticalMargin() {
        builder.append("\n")

        val start = index
        val end = index + 1

        addSpans(
            start = start,
            end = end,
            font = context.style.fontOpenSans,
            size = Font.BODY_SIZE,
            color = context.style.colorTextMain
        )

        // Integer division in pixels: a padding that converts to 40 px gives 20 px above the first
        // paragraph and 40 px elsewhere.
        val proportion = when (currentParagraphIndex) {
            1 -> 2 // the top margin is smaller
            else -> 1
        }

        // EXCLUSIVE_EXCLUSIVE keeps text that is appended later out of the margin span.
        builder.setSpan(
            MarginSpan(context.dip(context.style.dipVerticalPadding) / proportion),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // This works only because index equalled builder.length before the append.
        index++
    }

    /**
     * The styled range [start, end) covers exactly the text just appended. For example, text
     * inside <h1><em> has titleCounter 1, boldCounter 0 and italicCounter 1, so it gets
     * fontLatoItalic at title size.
     */
    private fun addText(text: String) {
        builder.append(text)

        val start = index
        val end = builder.length

        index = builder.length

        // The counters never go below zero, so the four branches in each group cover every case.
        if (titleCounter > 0) {
            if (boldCounter == 0 && italicCounter == 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontLato,
                    size = Font.TITLE_SIZE,
                    color = context.style.colorTextTitle
                )
            } else if (boldCounter > 0 && italicCounter == 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontLatoBold,
                    size = Font.TITLE_SIZE,
                    color = context.style.colorTextTitle
                )
            } else if (boldCounter == 0 && italicCounter > 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontLatoItalic,
                    size = Font.TITLE_SIZE,
                    color = context.style.colorTextTitle
                )
            } else if (boldCounter > 0 && italicCounter > 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontLatoBoldItalic,
                    size = Font.TITLE_SIZE,
                    color = context.style.colorTextTitle
                )
            }
        } else {
            if (boldCounter == 0 && italicCounter == 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontOpenSans,
                    size = Font.BODY_SIZE,
                    color = context.style.colorTextMain
                )
            } else if (boldCounter > 0 && italicCounter == 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontOpenSansBold,
                    size = Font.BODY_SIZE,
                    color = context.style.colorTextMain
                )
            } else if (boldCounter == 0 && italicCounter > 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontOpenSansItalic,
                    size = Font.BODY_SIZE,
                    color = context.style.colorTextMain
                )
            } else if (boldCounter > 0 && italicCounter > 0) {
                addSpans(
                    start = start,
                    end = end,
                    font = context.style.fontOpenSansBoldItalic,
                    size = Font.BODY_SIZE,
                    color = context.style.colorTextMain
                )
            }
        }
    }

    /**
     * Returns the builder itself, so calling it again on the same instance appends to the earlier
     * result.
     */
    fun parse(): Spannable {
        val source = Source(html)

        source.fullSequentialParse()

        // Counted before the walk, because endTag compares against this total.
        totalNumberOfParagraphs = source.getAllElements("p").size

        val iterator = source.nodeIterator

        while (iterator.hasNext()) {
            val node: Segment = iterator.next()

            // Every node that is not a start or end tag is treated as text, including whitespace
            // between tags, which is kept as it is.
            if (node is StartTag) {
                startTag(node.name)
            } else if (node is EndTag) {
                endTag(node.name)
            } else {
                // Character references are decoded, so "&amp;" becomes "&".
                val text = CharacterReference.decode(node.toString())
                addText(text)
            }
        }

        return builder
    }
}
