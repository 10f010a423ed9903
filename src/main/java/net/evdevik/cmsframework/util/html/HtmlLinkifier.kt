package net.evdevik.cmsframework.util.html

import android.text.Html
import android.text.SpannableString
import android.text.util.Linkify

import net.htmlparser.jericho.CharacterReference
import net.htmlparser.jericho.EndTag
import net.htmlparser.jericho.OutputDocument
import net.htmlparser.jericho.Segment
import net.htmlparser.jericho.Source
import net.htmlparser.jericho.StartTag

class HtmlLinkifier(val html: String) {

    private val source         = Source(html)
    private val out            = OutputDocument(source)
    // Matches tags without an 'a' in them, so the generated links survive
    private val regex          = Regex("<[^a>]+>")

    private fun text(segment: Segment) {
        val s = SpannableString(segment.toString())
        Linkify.addLinks(s, Linkify.ALL)
        val linkedHtml = Html.toHtml(s)
        val replaced = regex.replace(linkedHtml, "")
        out.replace(segment, replaced)
    }

    fun parse(): String {
        // Segments come from this second Source over the same string, so their positions match the
        // ones out was built on.
        val s = Source(html)
        s.fullSequentialParse()
        s.nodeIterator.forEach {
            // Only text between tags is linkified; tags and character references pass through unchanged.
            if (it !is StartTag && it !is EndTag && it !is CharacterReference) text(it)
        }
        return out.toString()
    }
}
