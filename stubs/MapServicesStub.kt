// Stands in for the public map services the app calls, which can't be reached here:
//  - OpenStreetMap Nominatim  GET  /search?postalcode=ZIP…  (ZIP -> lat, lon)
//  - Overpass API             POST /api/interpreter (form field "data" = Overpass QL) -> named places
//  - OSRM                     GET  /route/v1/driving/lon,lat;lon,lat -> duration (s) and distance (m)
//  - OSM tile server          GET  /tiles/{z}/{x}/{y}.png -> one plain PNG tile
// It answers from the fictional data in stubs/places.tsv (read relative to the project root), doing the
// look-ups and distance work for real: no canned answers.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapServicesStub {
    /** Roads are this much longer than the straight line between two points (the app's own fallback uses 1.3). */
    private const val ROAD_FACTOR = 1.25

    /** Fixed driving speed: 25 mph in metres per second (the app's own fallback assumes 30 mph). */
    private const val SPEED_METERS_PER_SECOND = 11.176

    private class Place(
        val kind: String,
        val id: String,
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val tags: Map<String, String>,
    )

    private var server: HttpServer? = null
    private var base: String? = null
    private val places: List<Place> by lazy { load(File("stubs/places.tsv")) }
    private val tile: ByteArray by lazy {
        val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(0xE8, 0xE4, 0xDC)
        g.fillRect(0, 0, 256, 256)
        g.dispose()
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** Starts the server once on a free 127.0.0.1 port, points the app's settings at it and returns its base address. */
    @Synchronized
    fun start(): String {
        base?.let { return pointSettingsAt(it) }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/search") { ex -> respond(ex) { nominatim(ex) } }
        s.createContext("/api/interpreter") { ex -> respond(ex) { overpass(ex) } }
        s.createContext("/route/v1/driving/") { ex -> respond(ex) { osrm(ex) } }
        // Every matching tile path gets the same plain 256×256 PNG, unlike the OSM tile server,
        // which draws the map for each z/x/y.
        s.createContext("/tiles/") { ex ->
            respond(ex) { if (ex.requestURI.path.matches(Regex("/tiles/\\d+/\\d+/\\d+\\.png"))) "image/png" to tile else null }
        }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "map-services-stub").apply { isDaemon = true } }
        s.start()
        server = s
        val address = "http://127.0.0.1:${s.address.port}"
        base = address
        return pointSettingsAt(address)
    }

    /** Set again on every start(): another test sandbox's copy of this object may have pointed them elsewhere. */
    private fun pointSettingsAt(address: String): String {
        for (name in listOf("nominatim", "overpass", "osrm", "tiles")) System.setProperty("planofattack.$name", address)
        return address
    }

    /** Stops the server; the settings keep pointing at the closed port, so calls fail as if the services were down. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        base = null
    }

    private fun load(file: File): List<Place> =
        file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { line ->
            val c = line.split('\t')
            val tags = linkedMapOf("name" to c[2])
            listOf("housenumber", "street", "city", "state", "postcode").forEachIndexed { i, key ->
                c.getOrNull(5 + i)?.takeIf { it.isNotBlank() }?.let { tags["addr:$key"] = it }
            }
            Place(c[0], c[1], c[2], c[3].toDouble(), c[4].toDouble(), tags)
        }

    private fun respond(ex: HttpExchange, work: () -> Pair<String, ByteArray>?) {
        val answer = runCatching(work).getOrElse { null }
        val (type, body) = answer ?: ("text/plain" to "not found".toByteArray())
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun json(text: String) = "application/json" to text.toByteArray(Charsets.UTF_8)

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    /** Nominatim: a ZIP is looked up among the zip rows. */
    private fun nominatim(ex: HttpExchange): Pair<String, ByteArray> {
        val zip = params(ex.requestURI.rawQuery)["postalcode"]
        // Only postalcode is read; other Nominatim parameters such as format or countrycodes are
        // ignored, though the real service applies them.
        val hits = places.filter { it.kind == "zip" && it.id == zip }
        return json(hits.joinToString(",", "[", "]") { """{"lat":"${it.latitude}","lon":"${it.longitude}"}""" })
    }

    /** Overpass: reads the name pattern, the around: radius and centre and the out limit from the QL. */
    private fun overpass(ex: HttpExchange): Pair<String, ByteArray> {
        val ql = params(ex.requestBody.bufferedReader().use { it.readText() }).getValue("data")
        // Only the first name filter, the around: clause and the out limit are read. Real Overpass
        // runs the whole query, so other filters in it have no effect here.
        val pattern = Regex("""\["name"~"([^"]*)",i]""").find(ql)!!.groupValues[1]
        val (radius, centerLat, centerLon) =
            Regex("""around:([-\d.Ee]+),([-\d.Ee]+),([-\d.Ee]+)""").find(ql)!!.groupValues.drop(1).map { it.toDouble() }
        val limit = Regex("""\bout\b[^;]*?(\d+)\s*;""").find(ql)!!.groupValues[1].toInt()
        val nameRegex = runCatching { Regex(pattern, RegexOption.IGNORE_CASE) }
            .getOrElse { Regex(Regex.escape(pattern), RegexOption.IGNORE_CASE) }

        val matches = places
            .filter { it.kind == "node" || it.kind == "way" }
            .filter { nameRegex.containsMatchIn(it.name) }
            .filter { haversineMeters(centerLat, centerLon, it.latitude, it.longitude) <= radius }
            .sortedWith(compareBy<Place> { it.kind != "node" }.thenBy { it.id.toLong() })
            .take(limit)
        val elements = matches.joinToString(",") { p ->
            val tags = p.tags.entries.joinToString(",", "{", "}") { (k, v) -> "${quote(k)}:${quote(v)}" }
            if (p.kind == "node") {
                """{"type":"node","id":${p.id},"lat":${p.latitude},"lon":${p.longitude},"tags":$tags}"""
            } else {
                """{"type":"way","id":${p.id},"center":{"lat":${p.latitude},"lon":${p.longitude}},"tags":$tags}"""
            }
        }
        return json("""{"version":0.6,"generator":"stubs.MapServicesStub","elements":[$elements]}""")
    }

    /** OSRM: the great-circle distance between the two points times [ROAD_FACTOR], driven at [SPEED_METERS_PER_SECOND]. */
    private fun osrm(ex: HttpExchange): Pair<String, ByteArray> {
        val (from, to) = ex.requestURI.path.removePrefix("/route/v1/driving/").split(';').map { pair ->
            val (lon, lat) = pair.split(',').map { it.toDouble() }
            lat to lon
        }
        val distance = haversineMeters(from.first, from.second, to.first, to.second) * ROAD_FACTOR
        return json("""{"code":"Ok","routes":[{"distance":$distance,"duration":${distance / SPEED_METERS_PER_SECOND}}]}""")
    }

    private fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * 6_371_000.0 * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }

    private fun quote(text: String): String = buildString {
        append('"')
        for (ch in text) {
            when {
                ch == '"' || ch == '\\' -> append('\\').append(ch)
                ch < ' ' -> append(String.format(Locale.US, "\\u%04x", ch.code))
                else -> append(ch)
            }
        }
        append('"')
    }
}
