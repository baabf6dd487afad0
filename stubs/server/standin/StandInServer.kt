/*
 * Stand-in for the app's own backend (not part of the app; compiled with the tests).
 * HTTP on 127.0.0.1: every path the app calls answers {"code":0,"msg":...,"data":...}, or a
 * non-zero code with a message for a wrong input. Parameters are read alike from the query, form,
 * multipart or a JSON body. State lives in memory (db), seeded from data.json beside this folder
 * ({{today}} / {{yesterday}} there become dates). SMS codes are made per phone and printed to the
 * log. Times come from clock (a test may move it on). Uploads are kept and served back under
 * files/. Also the push socket's server end (netty, newline-delimited UTF-8 JSON frames, as the
 * app's cn.zmyf.netty client), which records receipts (code 200), heartbeats (20) and positions
 * (23) and pushes to every connected driver.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.EventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.group.DefaultChannelGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.LineBasedFrameDecoder
import io.netty.handler.codec.string.StringDecoder
import io.netty.handler.codec.string.StringEncoder
import io.netty.util.concurrent.DefaultThreadFactory
import io.netty.util.concurrent.GlobalEventExecutor
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A wrong input: answered with this code and message. */
class Fail(val code: Int, msg: String) : Exception(msg)

/** Raw reply (a served file or page) instead of the envelope. */
class Raw(val type: String, val bytes: ByteArray)

/** One request: its path (tail = what follows a prefix route), parameters, JSON body and files. */
class Req(val path: String, val tail: String, val params: Map<String, String>, val body: JsonElement?, val files: List<Pair<String, ByteArray>>) {
    operator fun get(k: String) = params[k] ?: ""
    fun d(k: String) = get(k).toDoubleOrNull() ?: 0.0
}

class StandInServer(private val httpPort: Int = 0, private val sockPort: Int = 0, dataFile: File = File("stubs/server/data.json")) {
    private val gson = Gson()
    private val rnd = Random()
    private var seq = 7000
    /** The server's clock in ms; a test may set it to let time pass (a wait, a spell on work). */
    var clock: () -> Long = System::currentTimeMillis

    /** The live state: the data file's tree, changed by what the app sends. */
    val db: JsonObject = JsonParser.parseString(dataFile.readText()
            .replace("{{today}}", day(0)).replace("{{yesterday}}", day(-1))).asJsonObject
    private val sms = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    /** Paths called, in order, and every frame the socket received. */
    val calls = CopyOnWriteArrayList<String>()
    val received = CopyOnWriteArrayList<JsonObject>()
    val receipts = CopyOnWriteArrayList<String>()
    val heartbeats = CopyOnWriteArrayList<JsonObject>()
    val positions = CopyOnWriteArrayList<JsonObject>()
    /** Paths a test answers itself (an outage, a reply with no data) in place of the route. */
    val overrides = ConcurrentHashMap<String, (Req) -> Any?>()
    private val channels = DefaultChannelGroup(GlobalEventExecutor.INSTANCE)
    private var http: HttpServer? = null
    private var group: EventLoopGroup? = null
    var port = 0; private set
    var socketPort = 0; private set
    val baseUrl get() = "http://127.0.0.1:$port/"

    init {
        objs("drivers").forEach { fill(it, "driverDefaults") }
        objs("orders").forEach { fill(it, "orderDefaults") }
    }

    fun start(): StandInServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0).apply {
            createContext("/") { handle(it) }
            executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            start()
        }
        port = http!!.address.port
        val loop = NioEventLoopGroup(2, DefaultThreadFactory("stand-in", true)).also { group = it }
        val serverChannel = ServerBootstrap().group(loop).channel(NioServerSocketChannel::class.java)
                .childHandler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(c: SocketChannel) {
                        c.pipeline().addLast(LineBasedFrameDecoder(65536), StringDecoder(Charsets.UTF_8), StringEncoder(Charsets.UTF_8), Peer())
                    }
                }).bind("127.0.0.1", sockPort).sync().channel()
        socketPort = (serverChannel.localAddress() as InetSocketAddress).port
        log("HTTP on $baseUrl, socket on 127.0.0.1:$socketPort")
        return this
    }

    fun stop() {
        http?.stop(0)
        channels.close().awaitUninterruptibly()
        group?.shutdownGracefully()
    }

    /** The SMS code last sent to [phone] (null when none). */
    fun smsCode(phone: String): String? = sms[phone]

    /** Pushes one JSON message to every connected driver; returns how many got it. */
    fun push(json: String): Int {
        log("push $json")
        channels.writeAndFlush(json + "\n").awaitUninterruptibly()
        return channels.size
    }

    fun push(code: Int, data: Any? = null, messageId: String? = "m${++seq}"): Int =
            push(gson.toJson(JsonObject().apply { addProperty("code", code); messageId?.let { addProperty("messageId", it) }; data?.let { add("data", gson.toJsonTree(it)) } }))

    fun connected() = channels.size
    fun order(id: String) = objs("orders").firstOrNull { it.s("orderId") == id || it.s("id") == id }
    fun driver(idOrPhone: String) = objs("drivers").firstOrNull { it.s("driverId") == idOrPhone || it.s("phone") == idOrPhone || it.s("token") == idOrPhone }

    // ---- the socket's server end ----
    private inner class Peer : SimpleChannelInboundHandler<String>() {
        override fun channelActive(ctx: ChannelHandlerContext) {
            channels.add(ctx.channel())
            ctx.writeAndFlush("{\"code\":0,\"msg\":\"connected\"}\n")
        }

        override fun channelRead0(ctx: ChannelHandlerContext, msg: String) {
            val frame = runCatching { JsonParser.parseString(msg).asJsonObject }.getOrNull() ?: return log("socket text $msg")
            received.add(frame)
            val data = frame.get("data")?.let { if (it.isJsonPrimitive) runCatching { JsonParser.parseString(it.asString) }.getOrNull() else it }
            when (frame.s("code")) {
                "200" -> receipts.add(frame.s("messageId"))
                "20" -> heartbeats.add(data as? JsonObject ?: JsonObject())
                "23" -> positions.add(data as? JsonObject ?: JsonObject())
            }
        }

        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) { ctx.close() }
    }

    // ---- HTTP ----
    private fun handle(ex: HttpExchange) {
        var reply: Any?
        try {
            val path = ex.requestURI.rawPath.trimStart('/')
            val body = ex.requestBody.readBytes()
            val params = LinkedHashMap<String, String>()
            val uploads = ArrayList<Pair<String, ByteArray>>()
            var json: JsonElement? = null
            ex.requestURI.rawQuery?.let { form(it, params) }
            val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
            when {
                contentType.contains("multipart") -> multipart(body, contentType.substringAfter("boundary=").trim('"'), params, uploads)
                contentType.contains("urlencoded") -> form(String(body, Charsets.UTF_8), params)
                // a body that is not JSON is taken as an uploaded file
                body.isNotEmpty() -> json = runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)) }.getOrNull()?.takeIf { it.isJsonObject || it.isJsonArray } ?: null.also { uploads.add("upload" to body) }
            }
            (json as? JsonObject)?.entrySet()?.forEach { (k, v) -> if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString() }
            val key = routes.keys.firstOrNull { it == path } ?: routes.keys.firstOrNull { it == path.removePrefix("api/") }
                ?: routes.keys.firstOrNull { it.endsWith("/") && path.startsWith(it) } ?: throw Fail(404, "no such path: $path")
            if (!path.startsWith("files/")) { calls.add(path); log("${ex.requestMethod} $path $params") }
            reply = synchronized(this) { (overrides[key] ?: routes.getValue(key))(Req(path, path.removePrefix(key), params, json, uploads)) }
            if (reply !is Raw) reply = envelope(0, "success", reply)
        } catch (e: Fail) {
            log("-> ${e.code} ${e.message}")
            reply = envelope(e.code, e.message, null)
        } catch (e: Exception) {
            e.printStackTrace()
            reply = envelope(500, e.toString(), null)
        }
        val raw = reply as? Raw ?: Raw("application/json; charset=utf-8", gson.toJson(reply).toByteArray())
        ex.responseHeaders.add("Content-Type", raw.type)
        ex.sendResponseHeaders(200, raw.bytes.size.toLong())
        ex.responseBody.use { it.write(raw.bytes) }
    }

    private fun envelope(code: Int, msg: String?, data: Any?) =
            JsonObject().apply { addProperty("code", code); addProperty("msg", msg); add("data", gson.toJsonTree(data)) }

    private fun form(s: String, params: MutableMap<String, String>) = s.split('&').filter { it.isNotEmpty() }.forEach {
        params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun multipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, uploads: MutableList<Pair<String, ByteArray>>) {
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = part.substring(0, headEnd)
            val bytes = part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) params[name] = String(bytes, Charsets.UTF_8) else uploads.add(fileName to bytes)
        }
    }

    // ---- helpers ----
    private fun log(s: String) = println("[stand-in server] $s")
    private fun fail(msg: String, code: Int = 1): Nothing = throw Fail(code, msg)
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd").format(Date(clock() + offset * 86_400_000L))
    private fun now(f: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(f).format(Date(clock()))
    private fun JsonObject.s(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.d(k: String) = s(k).toDoubleOrNull() ?: 0.0
    private fun JsonObject.put(k: String, v: Any?) = add(k, gson.toJsonTree(v))
    private fun arr(k: String): JsonArray = db.getAsJsonArray(k) ?: JsonArray().also { db.add(k, it) }
    private fun objs(k: String) = arr(k).map { it.asJsonObject }
    private fun obj(vararg kv: Pair<String, Any?>): JsonElement = gson.toJsonTree(linkedMapOf(*kv))
    private fun round2(v: Double) = (v * 100).roundToInt() / 100.0
    private fun fill(o: JsonObject, defaults: String) =
            db.getAsJsonObject(defaults).entrySet().forEach { (k, v) -> if (!o.has(k)) o.add(k, v.deepCopy()) }

    /** Copies request values into [o]; a field holding a number stays a number. */
    private fun merge(o: JsonObject, params: Map<String, String>, vararg skip: String) = params.forEach { (k, v) ->
        val old = o.get(k)
        if (k in skip) return@forEach
        if (old != null && old.isJsonPrimitive && old.asJsonPrimitive.isNumber) (v.toLongOrNull() ?: v.toDoubleOrNull())?.let { o.addProperty(k, it) }
        else o.addProperty(k, v)
    }

    private fun page(list: List<JsonElement>, r: Req) = JsonArray().apply {
        val size = r["size"].toIntOrNull() ?: 20
        list.drop(((r["current"].toIntOrNull() ?: 1) - 1) * size).take(size).forEach { add(it) }
    }

    private fun profile(d: JsonObject) = d.deepCopy().apply {
        remove("pwd"); remove("tradePwd"); addProperty("id", d.s("driverId"))
        add("serviceModuleList", JsonArray().apply { add(JsonObject().apply { addProperty("id", d.s("moduleId")) }) })
    }
    private fun driverOf(r: Req) = listOf(r["driverId"], r["id"], r["userId"]).firstOrNull { it.isNotEmpty() }?.let { driver(it) } ?: fail("司机不存在")
    private fun forDriver(k: String, d: JsonObject) = objs(k).filter { it.s("driverId").let { x -> x.isEmpty() || x == d.s("driverId") } }
    private fun ordersOf(d: JsonObject) = objs("orders").filter { it.s("driverId") == d.s("driverId") }.sortedByDescending { it.s("createTime") }
    private fun notices(r: Req) = objs("notices").filter { it.s("driverId") == r["driverId"] }
    private fun orderOf(r: Req) = listOf(r["orderId"], r["id"]).firstOrNull { it.isNotEmpty() }?.let { order(it) } ?: fail("订单不存在")
    private fun stateOf(o: JsonObject) = o.d("state").toInt()

    private fun checkCode(phone: String, code: String) {
        if (phone.isEmpty() || sms[phone] == null) fail("请先获取验证码")
        if (sms[phone] != code.trim()) fail("验证码错误")
    }

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun b64(s: String) = runCatching { String(Base64.getDecoder().decode(s), Charsets.UTF_8) }.getOrDefault(s)
    private fun pwdOk(stored: String, sent: String) =
            stored.isNotEmpty() && (sent == stored || sent.equals(md5(stored), true) || sent == Base64.getEncoder().encodeToString(stored.toByteArray()))

    private fun newDriver(phone: String, areaNo: String) = db.getAsJsonObject("driverDefaults").deepCopy().apply {
        addProperty("driverId", "${++seq}"); addProperty("phone", phone); addProperty("areaNo", areaNo.ifEmpty { "86" })
        arr("drivers").add(this)
    }

    /** Signs [d] in: a fresh token, and the profile the app stores. */
    private fun login(d: JsonObject): JsonElement {
        d.addProperty("token", "tk${d.s("driverId")}_${rnd.nextInt(1_000_000)}")
        return profile(d)
    }

    private fun dist(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = PI / 180
        val a = sin((lat2 - lat1) * r / 2).let { it * it } + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).let { it * it }
        return 12742 * asin(sqrt(a))
    }

    /** The fare of car type [t] over [km]: start fee, distance and time parts (30 km/h). */
    private fun fare(t: JsonObject, km: Double): JsonObject {
        val minutes = (km * 2).roundToInt()
        val distanceFee = round2(max(0.0, km - t.d("startKm")) * t.d("kmFee"))
        val timeFee = round2(minutes * t.d("minuteFee"))
        return t.deepCopy().apply {
            put("orderKm", round2(km)); put("destination", minutes); put("orderFee", distanceFee); put("orderTimeMin", "$minutes"); put("orderTimeFee", timeFee)
            put("cost", round2(t.d("startFee") + distanceFee + timeFee))
        }
    }

    private fun carType(id: String) = objs("carTypes").firstOrNull { it.s("id") == id } ?: objs("carTypes").first()

    /** Milliseconds [d] was on work within [from, to), from its on/off work times (an open spell: up to now). */
    private fun online(d: JsonObject, from: Long, to: Long) = d.getAsJsonArray("workTimes")?.sumOf {
        val (on, off) = it.asJsonArray.map { t -> t.asLong }
        max(0L, minOf(to, if (off == 0L) clock() else off) - max(from, on))
    } ?: 0L

    /** Moves the order named in [r] from one of [from] to [to]. */
    private fun step(r: Req, from: Set<Int>, to: Int, o: JsonObject = orderOf(r)): JsonObject {
        if (stateOf(o) in 15..22) fail("订单已取消")
        if (stateOf(o) !in from) fail("订单状态已变更")
        o.addProperty("state", to)
        return o
    }

    private fun records(d: JsonObject, types: Set<Int>) = forDriver("records", d).filter { it.d("type").toInt() in types }.sortedByDescending { it.s("createTime") }
    private val income = setOf(7, 11, 41, 43, 51, 102)
    private val deduct = setOf(2, 8, 9, 42, 101)
    private fun sum(l: List<JsonObject>, k: String = "money") = round2(l.sumOf { it.d(k) })

    private fun html(text: String) = Raw("text/html; charset=utf-8", "<html><body><p>$text</p></body></html>".toByteArray())

    // ---- the paths ----
    private val routes: Map<String, (Req) -> Any?> = linkedMapOf(
        // start and sign-in
        "api/querySet" to { _ -> db.get("querySet") },
        "more/queryAppSet" to { _ -> arr("settings") },
        "smsRecord/sendSms" to { r ->
            if (r["phone"].isEmpty()) fail("请输入手机号")
            val code = (1000 + rnd.nextInt(9000)).toString()
            sms[r["phone"]] = code
            log("SMS code for +${r["areaNo"]} ${r["phone"]} (type ${r["codeType"]}): $code")
            JsonObject()
        },
        // codeType 10 is the SMS sign-in: the driver of that phone (made when new) is signed in
        "smsRecord/checkSms" to { r ->
            checkCode(r["phone"], r["code"])
            if (r["codeType"] == "10") login(driver(r["phone"]) ?: newDriver(r["phone"], r["areaNo"])) else JsonObject()
        },
        "driver/auth" to { r ->
            val d = objs("drivers").firstOrNull { it.s("phone") == r["phone"] } ?: fail("该手机号未注册")
            if (!pwdOk(d.s("pwd"), r["driverPwd"])) fail("密码错误")
            login(d)
        },
        "driver/detail" to { r -> profile(driverOf(r)) },
        "driver/changeToken" to { r -> login(driverOf(r)) },
        "driver/createAccount" to { r ->
            checkCode(r["phone"], r["code"])
            if (driver(r["phone"]) != null) fail("该手机号已注册")
            if (r["driverPwd"].isEmpty()) fail("请输入密码")
            login(newDriver(r["phone"], r["areaNo"]).apply { addProperty("pwd", r["driverPwd"]) })
        },
        "driver/resetPwd" to { r ->
            checkCode(r["phone"], r["code"])
            val d = driver(r["phone"]) ?: fail("该手机号未注册")
            if (r["driverPwd"].isEmpty()) fail("请输入密码")
            d.addProperty("pwd", r["driverPwd"]); JsonObject()
        },
        // registration: the RegisterBody's fields; the driver (by id or phone, made when new) waits for audit
        "driver/register" to { r ->
            val phone = r["phone"].ifEmpty { r["driverPhone"] }
            if (phone.isEmpty() && r["driverId"].isEmpty()) fail("请输入手机号")
            val d = driver(r["driverId"].ifEmpty { phone }) ?: newDriver(phone, r["areaNo"])
            merge(d, r.params, "driverId", "pwd", "tradePwd", "token")
            d.addProperty("driverState", "0"); d.addProperty("systemAuditState", "0"); d.addProperty("recordRegister", "1")
            profile(d)
        },
        "common/cityList" to { _ -> arr("cities") },
        "common/companyList" to { _ -> arr("companies") },
        "common/modelList" to { _ -> arr("brands") },
        "easemob/registerUser" to { r ->
            val d = driverOf(r)
            if (d.s("easemobId").isEmpty()) { d.addProperty("easemobId", "driver${d.s("driverId")}"); d.addProperty("easemobPwd", "em${d.s("driverId")}") }
            obj("easemobId" to d.s("easemobId"), "easemobPwd" to d.s("easemobPwd"))
        },
        // home
        "od/driver/index" to { r -> home(driverOf(r)) },
        "od/driver/overview" to { r -> home(driverOf(r)) },
        "driver/home/onOffWork" to { r ->
            val d = driverOf(r)
            if (r["workState"] == "0" && ordersOf(d).any { stateOf(it) in 3..7 }) fail("您有进行中的订单，暂时无法收车")
            d.addProperty("workState", r["workState"].toIntOrNull() ?: 0)
            // the on/off work times: a spell opens on going on work, and closes on going off
            val times = d.getAsJsonArray("workTimes") ?: JsonArray().also { d.add("workTimes", it) }
            val open = times.lastOrNull()?.asJsonArray?.takeIf { it[1].asLong == 0L }
            if (r["workState"] == "0") open?.set(1, gson.toJsonTree(clock())) else if (open == null) times.add(gson.toJsonTree(listOf(clock(), 0L)))
            obj("workState" to d.get("workState"))
        },
        "od/driverOrder/createOrderTime" to { r -> driverOf(r).addProperty("createOrderState", r["state"]); JsonObject() },
        "driverExam/getExamList" to { r ->
            if (driverOf(r).get("examPassed").asBoolean) JsonArray()
            else JsonArray().apply { objs("exam").forEach { add(it.deepCopy().apply { remove("answer") }) } }
        },
        // the answers: [{id, answer, driverId}]; passed when every question is answered right
        "driverExam/check" to { r ->
            val answers = (r.body as? JsonArray)?.map { it.asJsonObject } ?: fail("没有答案")
            val d = answers.firstOrNull()?.let { driver(it.s("driverId")) } ?: fail("司机不存在")
            val flag = objs("exam").all { q -> answers.any { it.s("id") == q.s("id") && it.s("answer") == q.s("answer") } }
            if (flag) d.addProperty("examPassed", true)
            obj("flag" to flag)
        },
        "od/driver/checkGrooming" to { r -> arr("groomings").add(gson.toJsonTree(r.params + ("time" to now()))); JsonObject() },
        // messages (each driver's notices, by driverId; read and cleared as the app says)
        "driver/message/list" to { r -> notices(r) },
        "driver/message/isTip" to { r -> notices(r).count { it.d("noticeIsRead") == 0.0 } },
        "driver/message/read" to { r ->
            val n = notices(r).firstOrNull { it.s("id") == r["id"] } ?: fail("消息不存在")
            n.addProperty("noticeIsRead", 1); n.addProperty("messageIsRead", 1); n
        },
        "driver/message/clear" to { r -> notices(r).forEach { arr("notices").remove(it) }; JsonObject() },
        "h5/" to { r -> objs("notices").firstOrNull { "notice/" + it.s("id") == r.tail }?.let { html("<b>${it.s("title")}</b><br>${it.s("content")}") }
                ?: html(db.getAsJsonObject("pages").get(r.tail)?.asString ?: r.tail) },
        "files/" to { r -> Raw("application/octet-stream", files[r.tail] ?: fail("no file", 404)) },
        "uploadFile" to { r ->
            val (name, bytes) = r.files.firstOrNull() ?: fail("没有文件")
            val key = "${++seq}_" + name.replace(Regex("[^\\w.]"), "_")
            files[key] = bytes
            baseUrl + "files/" + key
        },
        // orders
        "od/driver/getOrderInfo" to { r -> orderOf(r) },
        "od/driver/getServiceOrderList" to { r -> val o = orderOf(r); obj("id" to o.s("id"), "orderList" to objs("orders").filter { it.s("id") == o.s("id") }) },
        // home's lists: type 0 current (before payment), 1 past
        "od/driver/getOrderList" to { r -> page(ordersOf(driverOf(r)).filter { (stateOf(it) < 8) == (r["type"] != "1") }, r) },
        // my orders' tabs: 0 all, 1 in progress, 2 to be paid, 3 done, 4 cancelled
        "od/driver/getOrderListByType" to { r ->
            val want: (Int) -> Boolean = when (r["type"]) { "1" -> { s -> s < 8 }; "2" -> { s -> s == 8 }; "3" -> { s -> s == 9 }; "4" -> { s -> s >= 15 }; else -> { _ -> true } }
            page(ordersOf(driverOf(r)).filter { want(stateOf(it)) }, r)
        },
        "od/driverOrder/responseOrder" to { r ->
            val o = orderOf(r)
            if (stateOf(o) in 15..22) fail("订单已取消")
            if (stateOf(o) > 2 || o.s("driverId").let { it.isNotEmpty() && it != r["driverId"] }) fail("订单已被其他司机接单")
            o.addProperty("driverId", driverOf(r).s("driverId")); o.addProperty("state", 3); o
        },
        "od/driverOrder/nearDrivers" to { r ->
            val km = r["searchKm"].toDoubleOrNull() ?: 4.0
            objs("nearDrivers").filter { dist(r.d("lat"), r.d("lon"), it.d("lat"), it.d("lon")) <= km }
        },
        "od/driverOrder/callCostList" to { r ->
            val km = dist(r.d("depLat"), r.d("depLon"), r.d("destLat"), r.d("destLon"))
            objs("carTypes").map { fare(it, km).apply { addProperty("userId", "u" + r["phone"]) } }
        },
        "od/driverOrder/comfirmCall" to { r ->
            val d = driverOf(r)
            if (r["phone"].isEmpty() || r["depAddress"].isEmpty()) fail("请填写乘客信息")
            val seqNo = ++seq
            val quote = fare(carType(r["serviceTypeId"]), dist(r.d("depLat"), r.d("depLon"), r.d("destLat"), r.d("destLon")))
            val o = db.getAsJsonObject("orderDefaults").deepCopy()
            listOf("startFee", "orderKm", "orderFee", "orderTimeMin", "orderTimeFee").forEach { o.add(it, quote.get(it)) }
            merge(o, r.params)
            o.addProperty("id", "P$seqNo"); o.addProperty("orderId", "$seqNo"); o.addProperty("orderNo", "YQ$seqNo"); o.addProperty("driverId", d.s("driverId"))
            o.addProperty("state", 3); o.addProperty("createTime", now()); o.addProperty("linkman", r["name"]); o.addProperty("nickName", r["name"])
            o.addProperty("linkphone", r["phone"]); o.addProperty("payMoney", o.d("money"))
            if (o.s("ridingTime").isEmpty()) o.addProperty("ridingTime", now("yyyy-MM-dd HH:mm"))
            arr("orders").add(o)
            obj("orderId" to "$seqNo", "orderNo" to "YQ$seqNo")
        },
        // the trip
        "od/driverOrder/toDepAddress" to { r -> step(r, setOf(3), 4) },
        "od/driverOrder/arriveDepAddress" to { r -> step(r, setOf(4), 5) },
        "od/driverOrder/confirmOnCar" to { r -> step(r, setOf(5), 6) },
        // sent with the parent id: every sub-order starts
        "od/driverOrder/beganToTravel" to { r ->
            val all = objs("orders").filter { it.s("id") == r["orderId"] }.ifEmpty { listOf(orderOf(r)) }
            all.forEach { step(r, setOf(6), 7, it); it.addProperty("orderWaitTimeState", "") }
            JsonObject()
        },
        "od/driverOrder/waitTime" to { r ->
            val o = orderOf(r)
            if (r["state"] == "0") {
                o.addProperty("recordId", "W${++seq}"); o.addProperty("orderWaitTimeState", "0"); o.addProperty("waitStart", clock())
            } else {
                if (o.s("orderWaitTimeState") != "0" || r["recordId"].let { it.isNotEmpty() && it != o.s("recordId") }) fail("等待已结束")
                val minutes = (clock() - o.d("waitStart").toLong()) / 60_000 + (o.s("orderWaitMin").toLongOrNull() ?: 0)
                o.addProperty("orderWaitMin", "$minutes"); o.addProperty("orderWaitTimeState", "1")
                // priced per minute by the order's car type
                o.addProperty("orderWaitFee", round2(minutes * carType(o.s("serviceTypeId")).d("waitMinuteFee")))
            }
            obj("id" to o.s("recordId"))
        },
        "od/driverOrder/changeOrder" to { r ->
            val o = orderOf(r)
            if (stateOf(o) in 15..22) fail("订单已取消")
            merge(o, r.params, "orderId"); o
        },
        "od/driverOrder/track/first" to { r -> orderOf(r).apply { addProperty("firstLat", r["lat"]); addProperty("firstLon", r["lon"]) }; JsonObject() },
        "od/driverOrder/track/last" to { r ->
            val o = orderOf(r)
            if (stateOf(o) in 15..22) fail("订单已取消")
            o.addProperty("lastLat", r["lat"]); o.addProperty("lastLon", r["lon"]); o.addProperty("endTravelTime", now()); o
        },
        "od/driverOrder/bindAmapTrack" to { r -> orderOf(r); obj("serviceId" to "1001", "terminalId" to driverOf(r).s("driverId").filter { it.isDigit() }.ifEmpty { "1" }, "trackId" to "${++seq}") },
        "od/driverOrder/tape" to { r -> orderOf(r).addProperty("tapeUrl", r["tapeUrl"]); JsonObject() },
        "od/driver/danger" to { r -> arr("dangers").add(gson.toJsonTree(r.params)); JsonObject() },
        "od/driver/danger/speed" to { _ -> db.get("dangerSpeed") },
        "od/driverOrder/orderTrack/v2/" to { r ->
            val o = order(r.tail) ?: fail("订单不存在")
            // the trip's positions: those sent with state 7
            val points = positions.filter { it.s("state") == "7" && it.s("orderId").let { id -> id.isNotEmpty() && (id == o.s("orderId") || id == o.s("id")) } }
                    .map { listOf(it.d("lon"), it.d("lat")) }
            obj("depLat" to o.d("depLat"), "depLon" to o.d("depLon"), "destLat" to o.d("destLat"), "destLon" to o.d("destLon"),
                    "orderPaths" to (o.get("orderPaths") ?: points.takeIf { it.isNotEmpty() }))
        },
        "od/userOrder/imputedCancelMoney" to { r -> obj("cancelMoney" to if (stateOf(orderOf(r)) >= 5) db.get("cancelFee").asDouble else 0.0) },
        "od/userOrder/cancelOrder" to { r ->
            val o = orderOf(r)
            if (stateOf(o) in 15..22) fail("订单已取消")
            if (stateOf(o) >= 7) fail("行程已开始，无法取消")
            if (r["reason"].isEmpty()) fail("请选择取消原因")
            o.addProperty("cancelMoney", if (stateOf(o) >= 5) db.get("cancelFee").asDouble else 0.0)
            o.addProperty("state", if (r["isCancelDriver"] == "1") 21 else 20)
            o.addProperty("reason", r["reason"]); o.addProperty("reasonMark", r["reasonMark"]); JsonObject()
        },
        // completion and payment
        "od/driverOrder/completeTheTravel/v2" to { r ->
            val o = orderOf(r)
            if (stateOf(o) == 7) step(r, setOf(7), 8, o).addProperty("endTravelTime", now())
            else if (stateOf(o) != 8) step(r, setOf(8), 8, o)
            merge(o, r.params, "orderId", "id", "state")
            o.addProperty("payMoney", round2(o.d("money") + o.d("orderWaitFee") - o.d("couponMoney"))); o
        },
        "od/driverOrder/saveOrderInfo" to { r ->
            val o = orderOf(r)
            if (r["vehicleModel"].isEmpty() || r["vehicleColor"].isEmpty()) fail("请填写车辆信息")
            val car = o.getAsJsonArray("userInfo").first().asJsonObject
            merge(car, r.params.filterKeys { it.startsWith("vehicle") })
            o.addProperty("userInfoSate", "1"); JsonObject()
        },
        // "5": cash received (done); "": the passenger pays online (still to pay)
        "od/driverOrder/payType" to { r ->
            val o = orderOf(r)
            if (stateOf(o) !in 8..9) fail("订单状态已变更")
            if (r["payType"] == "5") { o.addProperty("payType", 5); o.addProperty("state", 9) } else o.addProperty("payType", 1)
            JsonObject()
        },
        "common/coupon/code/" to { r -> coupon(r.tail) },
        "od/driverOrder/overByCode" to { r ->
            val o = orderOf(r)
            val c = coupon(r["code"])
            if (stateOf(o) != 8) fail("订单状态已变更")
            o.addProperty("couponMoney", c.d("money")); o.addProperty("payMoney", round2(max(0.0, o.d("payMoney") - c.d("money"))))
            o.addProperty("payType", 3); o.addProperty("state", 9); c.addProperty("used", true); JsonObject()
        },
        "driver/home/deleteParentOrder" to { r ->
            val o = orderOf(r)
            if (stateOf(o) < 8) fail("进行中的订单不能删除")
            arr("orders").remove(o); JsonObject()
        },
        // level, statistics, evaluations
        "rank/driver/info" to { r -> driverOf(r).get("level") },
        "rank/driver/records" to { r -> page(forDriver("levelRecords", driverOf(r)).sortedByDescending { it.s("createTime") }, r) },
        "driver/evaluate/list" to { r -> page(forDriver("evaluates", driverOf(r)).sortedByDescending { it.s("createTime") }, r) },
        // type 1 today, 2 yesterday, 3 this month, 4 all
        "od/driver/statistics" to { r ->
            val d = driverOf(r)
            val datePrefix = when (r["type"]) { "1" -> day(0); "2" -> day(-1); "3" -> day(0).take(7); else -> "" }
            val orders = ordersOf(d).filter { it.s("createTime").startsWith(datePrefix) }
            val finished = orders.count { stateOf(it) in 8..9 }
            val evaluates = forDriver("evaluates", d)
            // the period as times: from its first day's start (all time: 0) to the day's end or now
            val from = if (datePrefix.isEmpty()) 0L else SimpleDateFormat("yyyy-MM-dd".take(datePrefix.length)).parse(datePrefix).time
            val to = if (r["type"] == "2") from + 86_400_000 else Long.MAX_VALUE
            obj("avgServiceScore" to if (evaluates.isEmpty()) 0.0 else round2(evaluates.sumOf { it.d("serviceScore") } / evaluates.size), "orderCount" to "${orders.size}",
                    "overCount" to "$finished", "orderRate" to if (orders.isEmpty()) 0 else finished * 100 / orders.size,
                    // the seeded sum, and the time on work in the period
                    "onlineTime" to (d.getAsJsonObject("onlineTime").get(r["type"])?.asLong ?: 0L) + online(d, from, to))
        },
        // wallet
        "driver/wallet/home" to { r -> driverOf(r).let { obj("balanceMoney" to it.d("balance"), "cancelOrderMoney" to it.d("cancelOrderMoney"), "orderMoney" to it.d("orderMoney")) } },
        "driver/wallet/recordList" to { r ->
            val d = driverOf(r)
            obj("sumMoney" to sum(records(d, income)), "outSumMoney" to sum(records(d, setOf(4))), "penaltySumMoney" to sum(records(d, deduct)),
                    "list" to page(forDriver("records", d).sortedByDescending { it.s("createTime") }, r))
        },
        "driver/wallet/incomeList" to { r -> driverOf(r).let { obj("sumMoney" to sum(records(it, income)), "list" to page(records(it, income), r)) } },
        // beginTime / endTime: dates (yyyy-MM-dd...) compared by their text
        "driver/wallet/penaltyList" to { r ->
            page(records(driverOf(r), deduct).filter { (r["beginTime"].isEmpty() || it.s("createTime") >= r["beginTime"]) && (r["endTime"].isEmpty() || it.s("createTime").take(r["endTime"].length) <= r["endTime"]) }, r)
        },
        "driver/wallet/settlementList" to { r -> page(forDriver("settlements", driverOf(r)).sortedByDescending { it.s("createTime") }, r) },
        // the card's number, ID number and name come Base64-encoded
        "driver/wallet/bindBank" to { r ->
            val d = driverOf(r)
            if (r["cardNo"].isEmpty() || r["bankName"].isEmpty()) fail("请填写银行卡信息")
            d.addProperty("bankName", r["bankName"]); d.addProperty("cardNo", b64(r["cardNo"])); d.addProperty("idCard", b64(r["idCard"])); d.addProperty("ownerName", b64(r["ownerName"]))
            JsonObject()
        },
        // the trade password, with the card when the bind flow sends it (name, idCard, bankCard, bankName)
        "driver/wallet/setTradePwd" to { r ->
            val d = driverOf(r)
            if (r["tradePwd"].length < 6) fail("请输入6位交易密码")
            d.addProperty("tradePwd", r["tradePwd"])
            if (r["bankCard"].isNotEmpty()) { d.addProperty("cardNo", r["bankCard"]); d.addProperty("bankName", r["bankName"]); d.addProperty("ownerName", r["name"]); d.addProperty("idCard", r["idCard"]) }
            JsonObject()
        },
        "driver/wallet/withdraw" to { r ->
            val d = driverOf(r)
            val money = r.d("money")
            if (d.s("cardNo").isEmpty()) fail("请先绑定银行卡")
            if (d.s("tradePwd").isNotEmpty() && !pwdOk(d.s("tradePwd"), r["tradePwd"])) fail("交易密码错误")
            if (money <= 0 || money > d.d("balance")) fail("可提现余额不足")
            d.addProperty("balance", round2(d.d("balance") - money))
            arr("settlements").add(obj("driverId" to d.s("driverId"), "auditState" to 0, "createTime" to now(), "applyMoney" to money))
            arr("records").add(obj("driverId" to d.s("driverId"), "remark" to "提现", "createTime" to now(), "type" to 4, "money" to money))
            obj("balanceMoney" to d.d("balance"))
        },
        "driverRecharge/order" to { r ->
            val d = driverOf(r)
            if (r.d("buyMoney") <= 0) fail("请输入充值金额")
            val no = "R${++seq}"
            arr("recharges").add(obj("orderNo" to no, "buyMoney" to r["buyMoney"], "driverId" to d.s("driverId"), "paid" to false))
            obj("orderNo" to no, "buyMoney" to r["buyMoney"])
        },
        // a WeChat PayReq for the billing stand-in (which never pays)
        "pay/wechatPay" to { r ->
            val o = objs("recharges").firstOrNull { it.s("orderNo") == r["orderNo"] } ?: fail("订单不存在")
            // The sign here is the MD5 of the order number alone. WeChat Pay defines an app
            // payment's sign as a digest over the sorted request fields and the merchant key.
            obj("appid" to "wxstandin", "partnerid" to "1900000109", "prepayid" to "wx" + o.s("orderNo"), "package" to "Sign=WXPay",
                    "noncestr" to "${rnd.nextInt(1_000_000)}", "timestamp" to "${System.currentTimeMillis() / 1000}", "sign" to md5(o.s("orderNo")))
        },
        // account and profile
        "driver/info" to { r -> profile(driverOf(r)) },
        "driver/info/update" to { r -> merge(driverOf(r), r.params, "id", "driverId", "pwd", "tradePwd", "token", "driverState"); JsonObject() },
        "driver/safeZone/updatePhone" to { r ->
            val d = driverOf(r)
            checkCode(r["newPhone"], r["code"])
            if (driver(r["newPhone"]).let { it != null && it !== d }) fail("该手机号已被使用")
            d.addProperty("phone", r["newPhone"]); d.addProperty("areaNo", r["newAreaNo"]); JsonObject()
        },
        "more/feedback" to { r ->
            if (r["content"].isBlank()) fail("请输入反馈内容")
            arr("feedbacks").add(gson.toJsonTree(r.params + ("time" to now()))); JsonObject()
        },
        "more/driver/shareZone" to { r -> forDriver("invites", driverOf(r)).let { obj("totalCount" to it.size, "money" to sum(it, "totalMoney")) } },
        "more/driver/shareDirect" to { r -> page(forDriver("invites", driverOf(r)).sortedByDescending { it.s("createTime") }, r) },
        // for a test or a person: push a JSON message to the connected drivers; read an SMS code
        "standin/push" to { r -> push(r.body?.toString() ?: fail("no JSON body")) },
        "standin/sms" to { r -> smsCode(r["phone"]) ?: fail("没有验证码") }
    )

    private fun home(d: JsonObject): JsonElement {
        val done = ordersOf(d).filter { stateOf(it) == 9 }
        val today = done.filter { it.s("createTime").startsWith(day(0)) }
        val month = done.filter { it.s("createTime").startsWith(day(0).take(7)) }
        return obj("todayOrderCount" to "${today.size}", "monthOrderCount" to "${month.size}", "todayOrderMoney" to sum(today, "payMoney"),
                "monthOrderMoney" to sum(month, "payMoney"), "workState" to d.get("workState"), "walletState" to d.get("walletState"),
                "createOrderState" to d.s("createOrderState"), "brand" to d.s("brand"), "model" to d.s("model"),
                "vehicleColor" to d.s("vehicleColor"), "vehicleNo" to d.s("vehicleNo"))
    }

    private fun coupon(code: String) = objs("coupons").firstOrNull { it.s("code").equals(code.trim(), true) && !it.get("used").asBoolean } ?: fail("优惠码无效")
}

/** Runs standalone: args [http port] [socket port] [data file]; 0 = any free port. */
fun main(args: Array<String>) {
    StandInServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toInt() ?: 9090,
            File(args.getOrNull(2) ?: "stubs/server/data.json")).start()
    Thread.currentThread().join()
}
