// Part of the backend stand-in (see StandInBackend.kt): the room-booking/HR part's paths.
// The payslip and the bonus slip of the signed-in employee: the slip of a period, confirming or
// cancelling it, and whether its feedback is read. Slips are the user's own rows of "salaryDetails" /
// "bonusDetails" in seed.json.
// The vendor-ID token the points module uses: a refresh hands out a new access token and refresh
// token for the session, and remembers them.
// Room booking: locations and areas with their rooms, favourites, free rooms, bookings saved as a
// series ("events") whose occurrences follow its repeat rule (day / week / month, every Skip, until
// EndDateRepeat), the clash check over those occurrences, approval, check-in/out and cancelling one
// occurrence or the series. Settings and custom fields are the "roomSettings" / "roomCustomFields" rows.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import java.util.UUID

object RbApi {
    private const val PAY = "/APIS/PayrollMobileAPI/api/"

    fun register(r: Router) {
        rooms(r)
        r.on("GET", "/APIS/AuthenAPI/API/account/refreshmisaidtoken") { c ->
            val rec = JsonObject().apply {
                addProperty("ID", c.user.str("UserID"))
                addProperty("AccessToken", UUID.randomUUID().toString())
                addProperty("RefreshToken", UUID.randomUUID().toString())
            }
            c.store.upsert("misaIdTokens", rec)
            okResp(JsonObject().apply {
                addProperty("AccessToken", rec.str("AccessToken"))
                addProperty("RefreshToken", rec.str("RefreshToken"))
            })
        }
        r.on("GET", PAY + "System/app-data") { c ->
            okResp(JsonObject().apply {
                add("PayrollConfig", JsonArray())
                add("UserInfo", JsonObject().apply {
                    addProperty("UserID", c.user.str("UserID")); addProperty("FullName", c.user.str("FullName"))
                })
            })
        }
        r.on("POST", PAY + "SalaryDetail/get-payslip") { c ->
            val row = slip(c, "salaryDetails", "SalaryDate") ?: return@on okResp(JsonObject())
            val detail = Data.pub(row)
            okResp(JsonObject().apply {
                add("SalaryDetail", detail)
                add("SalaryDetails", Json.arr(listOf(detail)))
                add("SalaryPaymentDetail", JsonObject().apply {
                    add("ActualAmount", row.get("ActualAmount")); addProperty("PaymentMoney", 0)
                    add("DebtAmount", row.get("ActualAmount")); addProperty("DebtPayAmount", 0); addProperty("TotalPayAmount", 0)
                })
                add("SalaryCompositionDefaultDescription", JsonObject())
                add("SalaryCompositionDefaultConfig", JsonObject())
                add("CompositionDefaultDisplay", JsonArray())
            })
        }
        r.on("POST", PAY + "salarydetail/update-field") { c -> setStatus(c, "salaryDetails") }
        r.on("POST", PAY + "SalaryFeedback/isReadAllFeedback") { _ -> okResp(Json.prim(true)) }
        r.on("POST", PAY + "BonusDetail/get-payslip") { c ->
            okResp(JsonObject().apply { slip(c, "bonusDetails", "BonusDate")?.let { add("BonusDetail", Data.pub(it)) } })
        }
        r.on("POST", PAY + "BonusDetail/update-field") { c -> setStatus(c, "bonusDetails") }
        r.on("POST", PAY + "BonusFeedback/isReadAllFeedback") { _ -> okResp(Json.prim(true)) }
    }

    /** The user's slip with the body's SalaryID, else the one dated in the body's Month/Year (yyyy-MM), else the latest. */
    private fun slip(c: Call, coll: String, dateField: String): JsonObject? {
        val b = c.req.obj
        val rows = Data.visible(c, coll)
        b.str("SalaryID")?.takeIf { it != "0" }?.let { id -> rows.firstOrNull { it.str("SalaryID") == id }?.let { return it } }
        val month = b.int("Month") ?: 0
        val year = b.int("Year") ?: 0
        // No period asked (0/0): the latest slip, as the screens do before a period is chosen.
        if (month == 0 || year == 0) return rows.maxByOrNull { it.str(dateField) ?: "" }
        return rows.firstOrNull { it.str(dateField)?.startsWith("%04d-%02d".format(year, month)) == true }
    }

    /** update-field: FieldNameAndValue.Status on the row whose key is ValueKey (1 confirm, 2 cancel). */
    private fun setStatus(c: Call, coll: String): Resp {
        val b = c.req.obj
        val row = c.store.get(coll, b.str("ValueKey")) ?: return failResp(404, "Not found")
        row.add("Status", (b.field("FieldNameAndValue") as? JsonObject)?.get("Status"))
        row.addProperty("ModifiedDate", Store.now())
        return okResp(Json.prim(true))
    }

    // ---- I room booking

    private const val RB = AppApi.RB

    /** One occurrence of a booking: its detail id (EventID * 1000 + index), start and end, and its own title if it was given one. */
    class Occ(val e: JsonObject, val index: Int, val start: LocalDateTime, val end: LocalDateTime, val name: String? = null) {
        val id: Long get() = (e.str("EventID")?.toLong() ?: 0L) * 1000 + index
    }

    private fun time(s: String?): LocalTime? = s?.let { runCatching { LocalTime.parse(it.take(5)) }.getOrNull() }

    /** The occurrences of a booking: its day (StartDate) at StartTime-EndTime (past midnight: to the next day), repeated by RepeatType every Skip days/weeks/months until EndDateRepeat; cancelled ones left out. */
    fun occurrences(e: JsonObject): List<Occ> {
        val first = FeatureApi.parse(e.str("StartDate")) ?: return emptyList()
        val start = time(e.str("StartTime")) ?: first.toLocalTime()
        val end = time(e.str("EndTime")) ?: FeatureApi.parse(e.str("EndDate"))?.toLocalTime() ?: start
        val day = first.toLocalDate()
        val type = if (e.int("IsRepeat") == 1) e.int("RepeatType") ?: 0 else 0
        val skip = (e.int("Skip") ?: 1).coerceAtLeast(1).toLong()
        val until = FeatureApi.parse(e.str("EndDateRepeat"))?.toLocalDate() ?: day
        val days = ArrayList<LocalDate>()
        var k = 0L
        while (days.size < 366) {
            val d = when (type) {
                1 -> day.plusDays(k * skip)
                2 -> day.plusWeeks(k * skip)
                3 -> day.plusMonths(k * skip)
                else -> if (k == 0L) day else break
            }
            if (k > 0 && d.isAfter(until)) break
            days += d
            k++
        }
        val cancelled = e.getAsJsonArray("_Cancelled")?.map { it.asInt }?.toSet() ?: emptySet()
        val moved = e.getAsJsonObject("_Details") ?: JsonObject()
        return days.mapIndexedNotNull { i, d ->
            if (i in cancelled) return@mapIndexedNotNull null
            val m = moved.getAsJsonObject(i.toString())
            val from = d.atTime(time(m?.str("StartTime")) ?: start)
            val to = d.atTime(time(m?.str("EndTime")) ?: end)
            Occ(e, i, from, if (to.isAfter(from)) to else to.plusDays(1), m?.str("Name")) // an end at or before the start is on the next day
        }
    }

    private fun occ(c: Call, detailId: String?): Occ? {
        val id = detailId?.toLongOrNull() ?: return null
        val e = Data.visible(c, "events").firstOrNull { it.str("EventID")?.toLong() == id / 1000 } ?: return null
        return occurrences(e).firstOrNull { it.index.toLong() == id % 1000 }
    }

    private fun out(t: LocalDateTime): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date.from(t.atZone(ZoneId.systemDefault()).toInstant()))

    /** Occurrences of other bookings of the same room that overlap one of this booking's occurrences. */
    fun clashes(c: Call, e: JsonObject): List<Occ> {
        val mine = occurrences(e)
        return Data.visible(c, "events").filter { it.str("RoomID") == e.str("RoomID") && it.str("EventID") != e.str("EventID") && it.int("StatusApproval") != 3 }
            .flatMap { occurrences(it) }.filter { o -> mine.any { it.start < o.end && o.start < it.end } }
    }

    /** An occurrence as the app's Event reads it (the scheduler's id/text/startDate/endDate/roomID beside the booking's fields). */
    private fun event(o: Occ): JsonObject = Data.pub(o.e).apply {
        addProperty("id", o.id); addProperty("ID", o.id)
        addProperty("text", o.name ?: o.e.str("Name")); o.name?.let { addProperty("Name", it) }
        addProperty("startDate", out(o.start)); addProperty("endDate", out(o.end))
        add("roomID", o.e.get("RoomID"))
        addProperty("IsMyEvent", 1)
    }

    /** A booking as the detail screens read it: the occurrence's dates, check-in/out and detail ids. */
    private fun detail(o: Occ, series: Boolean): JsonObject = Data.pub(o.e).apply {
        addProperty("ID", if (series) o.e.str("EventID")?.toLong() else o.id)
        if (!series) o.name?.let { addProperty("Name", it) }
        addProperty("StartDate", out(o.start)); addProperty("EndDate", out(o.end))
        addProperty("StartDateRepeat", out(occurrences(o.e).first().start))
        o.e.getAsJsonObject("_CheckIn")?.get(o.id.toString())?.let { add("CheckinDate", it) }
        o.e.getAsJsonObject("_CheckOut")?.get(o.id.toString())?.let { add("CheckoutDate", it) }
        val ids = if (series) occurrences(o.e).map { it.id } else listOf(o.id)
        addProperty("EventDetails", Json.gson.toJson(ids.map { mapOf("ID" to it) }))
    }

    private fun approvers(c: Call): List<JsonObject> = c.store.rows("users").filter { u ->
        u.bool("IsAdmin") && c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") }
    }

    /** Bookings that wait for the signed-in user's approval: the approvers sent with the booking, else the tenant's admins. */
    private fun waitingForMe(c: Call): List<JsonObject> = Data.visible(c, "events").filter { e ->
        e.int("StatusApproval") == 1 && (e.getAsJsonArray("ListUserApprove")?.takeIf { it.size() > 0 }
            ?.any { (it as JsonObject).str("UserID") == c.user.str("UserID") } ?: c.user.bool("IsAdmin"))
    }

    /** A room as the app reads it: ApplyApprove 0/1, favourite flag, the approvers as JSON text, bookable all day unless it says otherwise. */
    private fun room(c: Call, r: JsonObject, fav: Set<String?>): JsonObject = Data.pub(r).apply {
        addProperty("ApplyApprove", if (r.bool("ApplyApprove")) 1 else 0)
        addProperty("IsFavorite", r.str("ID") in fav)
        if (r.str("FirstBookingTime") == null) addProperty("FirstBookingTime", "00:00")
        if (r.str("LastBookingTime") == null) addProperty("LastBookingTime", "23:59")
        if (r.bool("ApplyApprove")) addProperty("ListUserApprove", Json.gson.toJson(approvers(c).map {
            mapOf("UserID" to it.str("UserID"), "FullName" to it.str("FullName"), "Email" to it.str("Email"))
        }))
    }

    private fun favourites(c: Call): Set<String?> = Data.visible(c, "favouriteRooms").map { it.str("RoomID") }.toSet()

    private fun page(c: Call, rows: List<JsonObject>): Resp {
        return pageResp(pageOf(c.req.obj, rows), rows.size)
    }

    private fun rooms(r: Router) {
        r.on("GET", RB + "location/GetLocationHaveRoom") { c ->
            val fav = favourites(c)
            okResp(Json.arr(Data.visible(c, "locations").map { l ->
                Data.pub(l).apply {
                    remove("TimeZoneID"); addProperty("TimeZoneText", l.str("TimeZoneID")) // the app's TimeZoneID is a number
                    add("ListRoom", Json.arr(Data.visible(c, "rooms").filter { it.str("LocationID") == l.str("ID") }.map { room(c, it, fav) }))
                }
            }))
        }
        r.on("GET", RB + "area/getByLocation/{locationId}") { c ->
            val fav = favourites(c)
            val rooms = Data.visible(c, "rooms").filter { it.str("LocationID") == c.v("locationId") }
            okResp(JsonObject().apply {
                add("Areas", Json.arr(Data.visible(c, "areas").filter { it.str("LocationID") == c.v("locationId") }.map { a ->
                    Data.pub(a).apply { add("Rooms", Json.arr(rooms.filter { it.str("AreaID") == a.str("AreaID") }.map { room(c, it, fav) })) }
                }))
                add("FavouriteRooms", Json.arr(rooms.filter { it.str("ID") in fav }.map { room(c, it, fav) }))
            })
        }
        // the favourite rooms of a location: OptionValue holds all of them, comma separated
        r.on("POST", RB + "room/UserOption") { c ->
            val b = c.req.obj
            val loc = b.str("LocationID")
            Data.visible(c, "favouriteRooms").filter { it.str("_Owner") == c.user.str("UserID") && it.str("LocationID") == loc }
                .forEach { c.store.remove("favouriteRooms", it.str("ID")) }
            b.str("OptionValue").orEmpty().split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { id ->
                c.store.upsert("favouriteRooms", JsonObject().apply {
                    addProperty("RoomID", id); addProperty("LocationID", loc); addProperty("_Owner", c.user.str("UserID"))
                })
            }
            okResp(Json.prim(true))
        }
        r.on("GET", RB + "room/freeroom") { c ->
            val at = FeatureApi.parse(c.q("currentTime")) ?: LocalDateTime.now()
            val busy = Data.visible(c, "events").filter { it.int("StatusApproval") != 3 }.flatMap { occurrences(it) }.filter { !at.isBefore(it.start) && at.isBefore(it.end) }.map { it.e.str("RoomID") }
            val fav = favourites(c)
            okResp(Json.arr(Data.visible(c, "rooms").filter { (c.q("locationid") == null || it.str("LocationID") == c.q("locationid")) && it.str("ID") !in busy }.map { room(c, it, fav) }))
        }
        // occurrences in the asked range. With IsSolved (the rooms tab) RoomId/AreaId name a room / area; without it
        // RoomId is the list's type: 2 booked by me, 3 I attend, 4 mine waiting for approval, 5 mine or attended, 6 all
        r.on("POST", RB + "Event/GetEventByParam/-420") { c ->
            val b = c.req.obj
            val from = FeatureApi.parse(b.str("FromDatetime") ?: b.str("FromDate")) ?: LocalDateTime.MIN
            val to = FeatureApi.parse(b.str("ToDatetime") ?: b.str("ToDate")) ?: LocalDateTime.MAX
            val me = c.user.str("UserID")!!
            val byRoom = b.int("IsSolved") != null
            okResp(Json.arr(Data.visible(c, "events").filter { e ->
                val mine = e.str("UserID") == me
                val attend = e.str("ParticipantIDs")?.split(';')?.contains(me) == true
                if (byRoom) (b.str("RoomId") == null || e.str("RoomID") == b.str("RoomId")) && (b.str("AreaId") == null || e.str("AreaID") == b.str("AreaId"))
                else when (b.int("RoomId")) {
                    2 -> mine
                    3 -> attend
                    4 -> mine && e.int("StatusApproval") == 1
                    5 -> (mine || attend) && e.int("StatusApproval") != 3 // my schedule: a refused booking takes no place
                    else -> true
                }
            }.flatMap { occurrences(it) }.filter { it.start < to && from < it.end }.sortedBy { it.start }.map { event(it) }))
        }
        r.on("POST", RB + "event/EventWaitApprove") { c ->
            page(c, Data.visible(c, "events").filter { it.str("UserID") == c.user.str("UserID") && it.int("StatusApproval") == 1 }
                .mapNotNull { occurrences(it).firstOrNull()?.let { o -> event(o) } })
        }
        r.on("POST", RB + "event/EventApprove") { c -> page(c, waitingForMe(c).mapNotNull { occurrences(it).firstOrNull()?.let { o -> event(o) } }) }
        r.on("GET", RB + "event/CountApprove") { c -> okResp(Json.arr(listOf(Json.arr(listOf(Json.prim(waitingForMe(c).size)))))) }
        r.on("GET", RB + "event/GetTotalNumberOfNotifications/{timezone}") { c ->
            val now = LocalDateTime.now()
            val me = c.user.str("UserID")!!
            // what the overview's "My bookings" lists: my schedule's occurrences of today not yet over
            val tomorrow = now.toLocalDate().plusDays(1).atStartOfDay()
            val mine = Data.visible(c, "events").filter { e -> (e.str("UserID") == me || e.str("ParticipantIDs")?.split(';')?.contains(me) == true) && e.int("StatusApproval") != 3 }
                .flatMap { occurrences(it) }.count { it.end.isAfter(now) && it.start < tomorrow }
            val approvals = waitingForMe(c).size
            okResp(JsonObject().apply { addProperty("TotalParticipants", mine); addProperty("TotalApprovals", approvals); addProperty("Total", mine + approvals) })
        }
        r.on("POST", RB + "event/CheckDuplicateEventDetails") { c -> okResp(duplicates(clashes(c, c.req.obj))) }
        // a new booking: refused with the clash list when a room's occurrence overlaps; waits for approval (700) when the room asks for it
        r.on("POST", RB + "event/-420") { c ->
            val e = c.req.obj.deepCopy()
            val clash = clashes(c, e)
            if (clash.isNotEmpty()) return@on okResp(duplicates(clash))
            e.remove("EventID")
            e.addProperty("UserID", c.user.str("UserID")); e.addProperty("FullName", c.user.str("FullName"))
            val approve = c.store.get("rooms", e.str("RoomID"))?.bool("ApplyApprove") == true
            e.addProperty("StatusApproval", if (approve) 1 else 0)
            c.store.get("rooms", e.str("RoomID"))?.let {
                e.addProperty("AreaName", it.str("AreaName")); e.add("LocationID", it.get("LocationID"))
                e.addProperty("LocationName", c.store.get("locations", it.str("LocationID"))?.str("LocationName"))
            }
            val saved = Data.saveOne(c, "events", e, false) as JsonObject
            okResp(JsonObject().apply { add("EventID", saved.get("EventID")); add("ListDuplicate", JsonArray()); if (approve) addProperty("ResultCode", 700) })
        }
        r.on("GET", RB + "event/{id}/-420") { c ->
            val e = Data.visible(c, "events").firstOrNull { it.str("EventID") == c.v("id") } ?: return@on failResp(404, "Not found")
            occurrences(e).firstOrNull()?.let { okResp(detail(it, true)) } ?: failResp(404, "Not found")
        }
        r.on("GET", RB + "event/detail/{id}/-420") { c -> occ(c, c.v("id"))?.let { okResp(detail(it, false)) } ?: failResp(404, "Not found") }
        // the whole series: its fields change, the occurrences follow the new rule
        r.on("POST", RB + "event/UpdateEvent/-420") { c ->
            val b = c.req.obj.deepCopy()
            val e = Data.visible(c, "events").firstOrNull { it.str("EventID") == b.str("EventID") } ?: return@on failResp(404, "Not found")
            listOf("ID", "StatusApproval", "UserID", "EventDetails", "CheckinDate", "CheckoutDate").forEach { b.remove(it) }
            if (b.str("StartDate") == null) b.remove("StartDate")
            b.entrySet().forEach { (k, v) -> e.add(k, v) }
            okResp(Json.prim(true))
        }
        // one occurrence (ID is its detail id): its own times and title
        r.on("POST", RB + "event/UpdateEventDetail") { c ->
            val b = c.req.obj
            val o = occ(c, b.str("ID")) ?: return@on failResp(404, "Not found")
            val moved = o.e.getAsJsonObject("_Details") ?: JsonObject().also { o.e.add("_Details", it) }
            moved.add(o.index.toString(), JsonObject().apply {
                addProperty("StartTime", b.str("StartTime")); addProperty("EndTime", b.str("EndTime")); addProperty("Name", b.str("Name"))
            })
            okResp(Json.prim(true))
        }
        // type 1: one occurrence (its detail id); type 2: the series (its EventID)
        r.on("DELETE", RB + "event/{id}/{type}") { c ->
            if (c.v("type") == "1") {
                val o = occ(c, c.v("id")) ?: return@on failResp(404, "Not found")
                val cancelled = o.e.getAsJsonArray("_Cancelled") ?: JsonArray().also { o.e.add("_Cancelled", it) }
                cancelled.add(o.index)
                if (occurrences(o.e).isEmpty()) c.store.remove("events", o.e.str("EventID"))
            } else {
                val e = Data.visible(c, "events").firstOrNull { it.str("EventID") == c.v("id") } ?: return@on failResp(404, "Not found")
                c.store.remove("events", e.str("EventID"))
            }
            okResp(Json.prim(true))
        }
        // approve (2) or refuse (3) with a comment: the bookings named by EventID, by their approver, who is kept as ApprovedBooking
        r.on("POST", RB + "event/UpdateRefuseAgreeSeries") { c ->
            val items = c.req.body.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it as? JsonObject } ?: listOf(c.req.obj)
            val mine = waitingForMe(c)
            val rows = items.map { i -> mine.firstOrNull { it.str("EventID") == i.str("EventID") } ?: return@on failResp(403, "Not waiting for your approval") }
            rows.zip(items).forEach { (e, i) ->
                e.add("StatusApproval", i.get("StatusApproval")); i.str("CommentApproval")?.let { e.addProperty("CommentApproval", it) }
                e.addProperty("ApprovedBooking", Json.gson.toJson(mapOf("UserID" to c.user.str("UserID"), "FullName" to c.user.str("FullName"))))
            }
            okResp(Json.prim(true))
        }
        // TypeUpdate 0 checks in, 1 checks out the occurrence EventDetailID
        r.on("POST", RB + "Event/Checkout") { c ->
            val b = c.req.obj
            val o = occ(c, b.str("EventDetailID")) ?: return@on failResp(404, "Not found")
            val key = if (b.int("TypeUpdate") == 1) "_CheckOut" else "_CheckIn"
            val map = o.e.getAsJsonObject(key) ?: JsonObject().also { o.e.add(key, it) }
            map.addProperty(o.id.toString(), out(LocalDateTime.now()))
            okResp(Json.prim(true))
        }
        r.on("GET", RB + "Reason/getAll") { c ->
            okResp(Json.arr(Data.visible(c, "refuseReasons").map { Data.pub(it).apply { addProperty("ReasonText", it.str("ReasonName")) } }))
        }
        r.on("GET", RB + "TenantSetting") { c -> okResp(Json.arr(Data.visible(c, "roomSettings").map { Data.pub(it) })) }
        r.on("GET", RB + "customfield") { c -> okResp(Json.arr(Data.visible(c, "roomCustomFields").map { Data.pub(it) })) }
    }

    private fun duplicates(clash: List<Occ>) = JsonObject().apply {
        add("ListDuplicate", Json.arr(clash.map { o ->
            JsonObject().apply {
                addProperty("Name", o.e.str("Name")); addProperty("RoomName", o.e.str("RoomName")); addProperty("FullName", o.e.str("FullName"))
                addProperty("StartDate", out(o.start)); addProperty("EndDate", out(o.end))
            }
        }))
    }
}
