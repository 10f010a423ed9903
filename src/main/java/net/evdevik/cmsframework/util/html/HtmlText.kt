/*
 * Builds a complete HTML page for a title and body by filling a template kept in the realm's
 * stored sync record. First, a style block of eight @font-face rules is inserted after the
 * template's <head> tag. Next, its placeholders are replaced with font family names, style
 * colours, sizes and paddings. Last, they are replaced with the title, the linkified body and the
 * script. The page is built lazily, once per instance, while simpleHtml turns the same title and
 * body into a Spannable without using the template.
 */
package net.evdevik.cmsframework.util.html

import android.content.Context
import android.text.Spannable

import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.realm.getStoredSync

/**
 * script defaults to empty, so %SCRIPT% is simply removed from the page when no script is given.
 */
class HtmlText(val context: Context, val title: String, val body: String, val script: String = "") {

    private companion object {
        var FONT_FACE_TEMPLATE : String = "@font-face{font-family:'%FAMILY%';src:url('%URL%');}"

        var TYPO_BODY            : String = "TypoBody"
        var TYPO_BODY_BOLD       : String = "TypoBodyBold"
        var TYPO_BODY_ITALIC     : String = "TypoBodyItalic"
        var TYPO_BODY_BOLD_ITALIC: String = "TypoBodyBoldItalic"

        var TYPO_TITLE             : String = "TypoTitle"
        var TYPO_TITLE_BOLD        : String = "TypoTitleBold"
        var TYPO_TITLE_ITALIC      : String = "TypoTitleItalic"
        var TYPO_TITLE_BOLD_ITALIC : String = "TypoTitleBoldItalic"
    }

    /**
     * Body families point at the style's OpenSans font URIs and title families at its Lato ones.
     * The block goes after every exact "<head>" text. A head tag with attributes, or a template
     * without one, gets no fonts.
     */
    private fun templateWithFontFaces(context: Context): String {
        var typoBody = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_BODY)
                                         .replace("%URL%",    context.style.fontOpenSans.uri)
        var typoBodyBold = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_BODY_BOLD)
                                             .replace("%URL%",    context.style.fontOpenSansBold.uri)
        var typoBodyItalic = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_BODY_ITALIC)
                                               .replace("%URL%",    context.style.fontOpenSansItalic.uri)
        var typoBodyBoldItalic = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_BODY_BOLD_ITALIC)
                                                   .replace("%URL%",    context.style.fontOpenSansBoldItalic.uri)
        var typoTitle = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_TITLE)
                                          .replace("%URL%",    context.style.fontLato.uri)
        var typoTitleBold = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_TITLE_BOLD)
                                              .replace("%URL%",    context.style.fontLatoBold.uri)
        var typoTitleItalic = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_TITLE_ITALIC)
                                                .replace("%URL%",    context.style.fontLatoItalic.uri)
        var typoTitleBoldItalic = FONT_FACE_TEMPLATE.replace("%FAMILY%", TYPO_TITLE_BOLD_ITALIC)
                                                    .replace("%URL%",    context.style.fontLatoBoldItalic.uri)

        val fontFaces = "" + typoBody +
                        typoBodyBold +
                        typoBodyItalic +
                        typoBodyBoldItalic +
                        typoTitle +
                        typoTitleBold +
                        typoTitleItalic +
                        typoTitleBoldItalic

        val fontFacesStyle = "<style type=\"text/css\">" + fontFaces + "</style>"

        // With no stored sync record, or a null tpl, the template is empty, which makes fullHtml
        // empty below.
        val storedSync = context.realm.getStoredSync()
        val tpl = storedSync?.tpl ?: ""
        return tpl.replace("<head>", "<head>"+fontFacesStyle)
    }

    /**
     * Style placeholders are filled before the title and body are inserted, so placeholder-like
     * text inside the title or body is left as written by these steps.
     */
    val fullHtml : String by lazy {
        val styledTemplate           = templateWithFontFaces(context).replace("%TYPO_BODY%",           TYPO_BODY)
                                                                     .replace("%TYPO_B%",              TYPO_BODY_BOLD)
                                                                     .replace("%TYPO_I%",              TYPO_BODY_ITALIC)
                                                                     .replace("%TYPO_BI%",             TYPO_BODY_BOLD_ITALIC)
                                                                     .replace("%TYPO_TITLE%",          TYPO_TITLE)
                                                                     .replace("%TYPO_TITLE_B%",        TYPO_TITLE_BOLD)
                                                                     .replace("%TYPO_TITLE_I%",        TYPO_TITLE_ITALIC)
                                                                     .replace("%TYPO_TITLE_BI%",       TYPO_TITLE_BOLD_ITALIC)
                                                                     .replace("%COLOR_BODY%",          "${context.style.colorTextMain}")
                                                                     .replace("%COLOR_TITLE%",         "${context.style.colorTextTitle}")
                                                                     .replace("%SIZE_BODY%",           "${context.style.spBody}")
                                                                     .replace("%SIZE_TITLE%",          "${context.style.spTitle}")
                                                                     .replace("%SIZE_TITLE2%",         "${context.style.spTitle2}")
                                                                     .replace("%SIZE_TITLE3%",         "${context.style.spTitle3}")
                                                                     .replace("%HPADDING%",            "${context.style.dipHorizontalPadding}")
                                                                     .replace("%VPADDING%",            "${context.style.dipVerticalPadding}")
        // For example, if storedSync is null, tpl is "", every replace keeps "", and the page is
        // "". An empty title and body also give "", but a title alone still renders.
        if (styledTemplate == "" || (title == "" && body == "")) "" else
            styledTemplate.replace("%TITLE%",             title)
                          .replace("%CONTENT%",           HtmlLinkifier(body).parse())
                          .replace("%SCRIPT%",            script)
    }

    /**
     * Reading toString triggers the lazy build of fullHtml on first use.
     */
    override fun toString(): String {
        return fullHtml
    }

    /**
     * Uses no template, fonts or linkifier. For example, title "News" and body "<p>x</p>" are
     * parsed as "<h1>News</h1><p>x</p>".
     */
    val simpleHtml : Spannable by lazy {
        SimpleHtmlParser(context, "<h1>$title</h1>" + body).parse()
    }
}
