// Stand-in for the app's CMS server (MyEnvironment.baseURL), which can't be had here: a small HTTP server on
// 127.0.0.1, written from the app's requests (net.evdevik.cmsframework.api), that answers from a content file.
package cmsserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.imageio.ImageIO

/**
 * Serves `<baseURL>/api/<installation id>/<key>/<user agent>/<appId><endPoint>` for every endPoint the request beans
 * build, from [content] (see stubs/cmsserver/content.json): sections keyed by id ("nodes", "pages", "items",
 * "itemLists", "categories", "pois", "poiLists", "maps", "notifications", "providerLists", "providers", "pdfs")
 * and "sync". Lists name their entries by id in "children" (node children are whole navigational items).
 * Content is read on each request, so a test may change it while the server runs.
 */
class CmsServer(val content: JsonNode) {

    constructor(contentFile: File) : this(ObjectMapper().readTree(contentFile))

    private val mapper = ObjectMapper()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** "http://127.0.0.1:<port>" once started: the value for the app's cms.baseURL system property. */
    var baseURL = ""
        private set

    /** Every request as "<method> <endPoint>", e.g. "GET /node/1", in order of arrival. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The last (gunzipped) JSON body posted to each endPoint, e.g. posted["/sync"]. */
    val posted: MutableMap<String, JsonNode> = ConcurrentHashMap()

    /** What /me keeps: the last posted push token, and the last posted location ({"lat": .., "lng": ..}). */
    @Volatile var pushToken: String? = null
    @Volatile var location: JsonNode? = null

    /** Starts listening on 127.0.0.1 ([port] 0 = a free port) and returns [baseURL]. */
    fun start(port: Int = 0): String {
        System.setProperty("java.awt.headless", "true")
        val pool = Executors.newCachedThreadPool { Thread(it, "cmsserver").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        baseURL = "http://127.0.0.1:${http.address.port}"
        return baseURL
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private class Image(val bytes: ByteArray, val mime: String)

    private fun handle(exchange: HttpExchange) {
        // "", "api", installation id, key, user agent, appId, endPoint segments...
        val segments = exchange.requestURI.rawPath.split("/")
        if (segments.size < 7 || segments[1] != "api") return send(exchange, 404, null)
        val path = segments.drop(6)
        val endPoint = "/" + path.joinToString("/")
        requests.add("${exchange.requestMethod} $endPoint")
        val answer = try {
            val body = if (exchange.requestMethod == "POST") readBody(exchange) else null
            if (body != null) posted[endPoint] = body
            route(exchange.requestMethod, path, body)
        } catch (e: Exception) {
            System.err.println("cmsserver: ${exchange.requestMethod} $endPoint: $e")
            return send(exchange, 400, null)
        }
        when (answer) {
            null -> send(exchange, 404, null)
            is Image -> send(exchange, 200, answer)
            else -> send(exchange, 200, Image(mapper.writeValueAsBytes(answer), "application/json; charset=UTF-8"))
        }
    }

    private fun readBody(exchange: HttpExchange): JsonNode {
        val raw = exchange.requestBody.readBytes()
        val bytes = if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip")
            GZIPInputStream(raw.inputStream()).readBytes() else raw
        return if (bytes.isEmpty()) mapper.createObjectNode() else mapper.readTree(bytes)
    }

    private fun send(exchange: HttpExchange, code: Int, answer: Image?) {
        val bytes = answer?.bytes ?: if (code == 404) """{"ok":false}""".toByteArray() else ByteArray(0)
        exchange.responseHeaders.add("Content-Type", answer?.mime ?: "application/json; charset=UTF-8")
        if (answer != null && answer.mime.startsWith("image/")) {
            exchange.responseHeaders.add("x-iay-filesize", bytes.size.toString())
            exchange.responseHeaders.add("Cache-Control", "max-age=86400")
        }
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(method: String, p: List<String>, body: JsonNode?): Any? {
        val id = p.getOrElse(1) { "" }
        return when ("$method ${p[0]}/${p.size}") {
            "POST sync/1" -> sync(body!!)
            "POST queue/1" -> queue(body!!)
            "POST me/1" -> me(body!!)
            "POST catalog/2" -> if (id == "search2") search(body!!) else null
            "GET node/2" -> entry("nodes", id)?.let { single(it, id).set<JsonNode>("children", it.path("children")) }
            "GET page/2" -> entry("pages", id)?.let { single(it, id) }
            "GET item/2" -> entry("items", id)?.let { single(it, id) }
            "GET poi/2" -> entry("pois", id)?.let { single(it, id) }
            "GET notification/2" -> entry("notifications", id)?.let { single(it, id) }
            "GET categories/2" -> content.path("categories").get(id)?.let { categories ->
                ok().put("id", id.toInt()).set<JsonNode>("children", array(categories.map {
                    obj().put("id", it.path("id").asInt()).put("class", "Category").put("title", it.path("title").asText())
                }))
            }
            "GET item_list/2", "GET item_list/3" -> list("itemLists", id, "items", "Item", filter(p))
            "GET poi_list/2", "GET poi_list/3" -> list("poiLists", id, "pois", "POI", filter(p))
            "GET map/2" -> list("maps", id, "pois", "POI", null)?.let { it.set<JsonNode>("data", it.remove("children")) }
            "GET providers/2", "POST providers/3" -> list("providerLists", id, "providers", "CatalogBrand", filter(p))
            "GET provider/2" -> list("providers", id, "pdfs", "PDF", null)
            "GET icon/5", "GET thumb/5", "GET pdf_thumb/5", "GET pdf/3", "GET flyer/2" -> image(p)
            else -> if (method == "GET" && p[0] == "image" && p.size >= 5) image(p) else null
        }
    }

    private fun obj(): ObjectNode = mapper.createObjectNode()

    private fun ok(): ObjectNode = obj().put("ok", true)

    private fun array(nodes: List<JsonNode>): ArrayNode = mapper.createArrayNode().addAll(nodes)

    private fun entry(section: String, id: String): ObjectNode? = content.path(section).get(id) as? ObjectNode

    /** A SingleResponseBean: the entry's own fields, without the ones that only the server reads. */
    private fun single(entry: ObjectNode, id: String): ObjectNode =
        entry.deepCopy().apply { remove(listOf("children", "categories", "pages")); put("ok", true); put("id", id.toInt()) }

    /** The category ids in the path ("/item_list/3/21,22"), or null (no filter) when there are none. */
    private fun filter(p: List<String>): Set<Int>? =
        p.getOrNull(2)?.split(",")?.filter { it.isNotBlank() }?.map { it.trim().toInt() }?.toSet()?.ifEmpty { null }

    /** A list response: the list's fields and its children, those in none of [categories] left out. */
    private fun list(section: String, id: String, childSection: String, type: String, categories: Set<Int>?): ObjectNode? {
        val list = entry(section, id) ?: return null
        val children = list.path("children").map { it.asText() }.mapNotNull { childId ->
            val child = entry(childSection, childId) ?: return@mapNotNull null
            if (categories != null && child.path("categories").none { it.asInt() in categories }) return@mapNotNull null
            navigationalItem(child, childId, type)
        }
        return single(list, id).set<ObjectNode>("children", array(children))
    }

    /** A ListResponseBean.NavigationalItem: POIs add priority and loc, PDFs (PDFItem) their page count and version. */
    private fun navigationalItem(entry: JsonNode, id: String, type: String): ObjectNode {
        val item = obj().put("id", id.toInt()).put("class", entry.path("class").asText(type))
            .put("title", entry.path("title").asText()).put("link", entry.path("link").asText())
            .put("icon", entry.path("icon").asInt())
        if (type == "POI") {
            item.put("priority", entry.path("priority").asInt(-1))
            entry.get("loc")?.let { item.set<JsonNode>("loc", it) }
        }
        if (type == "PDF") item.put("page", 1).put("snippet", "").put("pages", entry.path("pages").size())
            .put("version", entry.path("version").asInt())
        return item
    }

    /** Drawer only when the posted version differs, template (and its tag) only when the posted tplTag does. */
    private fun sync(body: JsonNode): ObjectNode {
        val sync = content.path("sync")
        val answer = ok().put("version", sync.path("version").asInt()).put("storeURL", sync.path("storeURL").asText())
            .put("emptyCache", sync.path("emptyCache").asBoolean())
        if (body.path("version").asInt() != sync.path("version").asInt())
            answer.set<JsonNode>("drawer", sync.path("drawer"))
        if (body.path("tplTag").asText() != sync.path("tplTag").asText())
            answer.put("tpl", sync.path("tpl").asText()).put("tplTag", sync.path("tplTag").asText())
        return answer
    }

    /** The notifications newer than the posted time, oldest first, with the fields a stored Notification has. */
    private fun queue(body: JsonNode): ObjectNode {
        val since = body.path("time").asLong()
        val newer = content.path("notifications").fields().asSequence()
            .filter { it.value.path("time").asLong() > since }.sortedBy { it.value.path("time").asLong() }
            .map { (id, n) ->
                obj().put("id", id.toInt()).put("icon", n.path("icon").asInt()).put("time", n.path("time").asLong())
                    .put("title", n.path("title").asText()).put("kind", n.path("kind").asText())
            }
        return ok().set<ObjectNode>("data", array(newer.toList()))
    }

    private fun me(body: JsonNode): ObjectNode {
        body.get("push")?.let { pushToken = it.asText() }
        body.get("loc")?.let { location = it }
        return ok()
    }

    /** Each PDF page whose text holds the query (case-insensitive), in the posted resource only when one is given. */
    private fun search(body: JsonNode): ObjectNode {
        val query = body.path("query").asText().trim()
        val resource = body.get("resource")?.asText()
        val results = mutableListOf<JsonNode>()
        if (query.isNotEmpty()) for ((id, pdf) in content.path("pdfs").fields()) {
            if (resource != null && resource != id) continue
            pdf.path("pages").forEachIndexed { index, page ->
                val text = page.asText()
                val at = text.indexOf(query, ignoreCase = true)
                if (at >= 0) results.add(navigationalItem(pdf, id, "PDF").put("page", index + 1)
                    .put("snippet", snippet(pdf.path("title").asText(), index + 1, text, query, at)))
            }
        }
        return ok().set<ObjectNode>("results", array(results))
    }

    /** "<i>title, page n</i><br>…text <b>match</b> text…", for SimpleHtmlParser (b = highlight). */
    private fun snippet(title: String, page: Int, text: String, query: String, at: Int): String {
        fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val from = maxOf(0, at - 40)
        val to = minOf(text.length, at + query.length + 40)
        val window = text.substring(from, to)
        val out = StringBuilder("<i>${escape(title)}, page $page</i><br>").append(if (from > 0) "…" else "")
        var last = 0
        Regex(Regex.escape(query), RegexOption.IGNORE_CASE).findAll(window).forEach {
            out.append(escape(window.substring(last, it.range.first))).append("<b>${escape(it.value)}</b>")
            last = it.range.last + 1
        }
        return out.append(escape(window.substring(last))).append(if (to < text.length) "…" else "").toString()
    }

    /** Every int under "icon" or "image" and every "imagePath" in the content: the images this server has. */
    private fun resources(node: JsonNode = content, into: MutableSet<String> = mutableSetOf()): Set<String> {
        node.fields().forEach { (key, value) ->
            if ((key == "icon" || key == "image") && value.asInt() > 0 || key == "imagePath") into.add(value.asText())
        }
        node.forEach { resources(it, into) }
        return into
    }

    /**
     * /icon|thumb|image|pdf_thumb/<width>/<height>/<scale>/<what> (sizes in dp), /pdf/<pdf>/page_<n>_<scale>_imgpdf
     * and /flyer/<image>_<class>.jpg, drawn as one solid colour: icons in the colour their path names, the rest in
     * one picked from the path. PNG for icons and .png paths, JPEG otherwise.
     */
    private fun image(p: List<String>): Image? {
        val what = p.drop(if (p[0] == "pdf" || p[0] == "flyer") 1 else 4).joinToString("/")
        fun px(dp: String, scale: String) = Math.round(dp.toFloat() * scale.toFloat()).coerceIn(1, 4096)
        fun hasPage(pdf: String, page: String) = entry("pdfs", pdf)?.path("pages")?.size()?.let { page.toInt() in 1..it } == true
        var width = 0
        var height = 0
        var fill = Color.getHSBColor((what.hashCode() and 0xff) / 255f, 0.35f, 0.85f)
        val found = when (p[0]) {
            "pdf" -> Regex("page_(\\d+)_([0-9.]+)_imgpdf").matchEntire(p[2])?.let {
                width = px("420", it.groupValues[2]); height = px("594", it.groupValues[2])
                hasPage(p[1], it.groupValues[1])
            }
            "flyer" -> Regex("(\\d+)_\\w+\\.jpg").matchEntire(p[1])?.let {
                width = 600; height = 800
                it.groupValues[1] in resources()
            }
            else -> {
                width = px(p[1], p[3]); height = px(p[2], p[3])
                when (p[0]) {
                    "icon" -> what.split("_").let { (icon, hex) ->
                        fill = Color(hex.takeLast(6).toInt(16))
                        icon in resources()
                    }
                    "pdf_thumb" -> what.split("_").let { (pdf, page) -> hasPage(pdf, page) }
                    else -> what in resources()
                }
            }
        }
        if (found != true) return null
        val png = p[0] == "icon" || what.endsWith(".png")
        val image = BufferedImage(width, height, if (png) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = fill; fillRect(0, 0, width, height); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, if (png) "png" else "jpg", it) }.toByteArray()
        return Image(bytes, if (png) "image/png" else "image/jpeg")
    }
}

/** Starts the server alone: `main [content file] [port]` (default: stubs/cmsserver/content.json, a free port). */
fun main(args: Array<String>) {
    val server = CmsServer(File(args.getOrElse(0) { "stubs/cmsserver/content.json" }))
    println(server.start(args.getOrNull(1)?.toInt() ?: 0))
}
