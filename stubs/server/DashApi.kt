// Part of the backend stand-in (see StandInBackend.kt): the report paths of the dashboard that the
// shared routes lack, counted from the employees' HR rows (seed key "dashStaff": hire / leave date, contract,
// salary and its parts) and their late-in / early-out records (seed key "dashLateIns": a "Day" of the current
// month, so that the default period "this month" always holds them) of the tenant.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object DashApi {
    private const val PAYM = "/APIS/PayrollMobileAPI/api/Overview/"

    fun register(r: Router) {
        registerBusiness(r)
        val epa = AppApi.EPA
        val tem = AppApi.TEM
        // changes: people hired / leaving in each month of the year asked for (StatisticsValue, else ToDate, else this year)
        r.on("POST", epa + "OverviewEmployee/GetEmployeeFluctuation") { c ->
            val year = (c.req.obj.str("StatisticsValue") ?: c.req.obj.str("ToDate") ?: Store.now()).take(4)
            okResp(Json.arr((1..12).map { m ->
                val month = "$year-" + m.toString().padStart(2, '0')
                JsonObject().apply {
                    addProperty("DateTimeValue", m)
                    addProperty("ReceiveNumber", staff(c).count { it.str("HireDate")?.startsWith(month) == true })
                    addProperty("TerminationNumber", staff(c).count { it.str("LeaveDate")?.startsWith(month) == true })
                }
            }))
        }
        // contracts: employees still working by contract type, with their share (a fraction: the app shows it times 100)
        r.on("POST", epa + "OverviewEmployee/GetContractStatistics") { c ->
            val working = staff(c).filter { it.str("LeaveDate") == null }
            okResp(Json.arr(working.groupBy { it.str("ContractTypeName") ?: "" }.map { (name, rows) ->
                JsonObject().apply {
                    addProperty("Text", name); addProperty("ShortCutName", rows[0].str("ContractShortName") ?: name)
                    addProperty("Quantity", rows.size); addProperty("Ratio", rows.size.toDouble() / working.size)
                }
            }))
        }
        // late-in / early-out: times per employee in the period, most first, limited to TotalEmployee when given
        r.on("POST", tem + "Overview/getEmployeesTardinessLeaveEarly") { c ->
            val rows = lateIns(c).groupBy { it.str("EmployeeID") }.map { (emp, list) ->
                val e = Data.employeeById(c, emp ?: "")
                JsonObject().apply {
                    addProperty("EmployeeCode", e?.str("EmployeeCode")); addProperty("EmployeeName", e?.str("FullName"))
                    addProperty("FullName", e?.str("FullName")); addProperty("OrganizationUnitName", e?.str("OrganizationUnitName"))
                    addProperty("Total", list.size.toDouble()); addProperty("Type", 1)
                }
            }.sortedByDescending { it.get("Total").asDouble }
            val limit = c.req.obj.int("TotalEmployee")?.takeIf { it > 0 } ?: rows.size
            pageResp(rows.take(limit), rows.size)
        }
        // frequency: how many employees came late / left early once, twice, three times or more
        r.on("POST", tem + "Overview/getFrequencyLateInEarlyOut") { c ->
            val times = lateIns(c).groupBy { it.str("EmployeeID") }.values.map { it.size }
            okResp(Json.arr(listOf("1" to { n: Int -> n == 1 }, "2" to { n: Int -> n == 2 }, "3" to { n: Int -> n >= 3 }).map { (f, test) ->
                JsonObject().apply { addProperty("Frequency", f); addProperty("NumberOfEmployee", times.count(test)) }
            }))
        }
        // a frequency's people: the employees late in / early out that many times (3: three or more), 20 a page
        r.on("POST", tem + "Overview/getEmployeesLateInEarlyOut") { c ->
            val f = c.req.obj.int("Frequency") ?: 1
            val rows = lateIns(c).groupBy { it.str("EmployeeID") }.filter { (_, l) -> if (f >= 3) l.size >= 3 else l.size == f }.keys.map { emp ->
                val e = Data.employeeById(c, emp ?: "")
                JsonObject().apply {
                    addProperty("EmployeeName", e?.str("FullName")); addProperty("FullName", e?.str("FullName"))
                    addProperty("JobPositionName", e?.str("JobPositionName")); addProperty("OrganizationUnitName", e?.str("OrganizationUnitName"))
                }
            }
            pageResp(pageOf(c.req.obj, rows, 20), rows.size)
        }
        // by department: late-in / early-out times per unit under the company
        r.on("POST", tem + "Overview/getLateInEarlyOutByDepartment") { c ->
            val list = lateIns(c)
            okResp(Json.arr(AppApi.units(c).filter { it.str("ParentID") != null }.map { u ->
                JsonObject().apply {
                    addProperty("OrganizationUnitName", u.str("OrganizationUnitName")); addProperty("ShortCutName", u.str("OrganizationUnitCode"))
                    addProperty("TotalValue", list.count { Data.employeeById(c, it.str("EmployeeID") ?: "")?.str("OrganizationUnitID") == u.str("OrganizationUnitID") }.toDouble())
                }
            }))
        }
        // attendance by time: approved leave days per month of the period
        r.on("POST", tem + "Overview/getAttendanceByTime") { c ->
            val ok = c.store.objects.getAsJsonObject("requestStatus")?.str("Approved")
            val from = c.req.obj.str("FromDate")?.take(10) ?: ""; val to = c.req.obj.str("ToDate")?.take(10) ?: "9999"
            val leave = Data.visible(c, "attendances").filter { it.str("Status") == ok && (it.str("FromDate")?.take(10) ?: "") in from..to }
            okResp(Json.arr(leave.groupBy { it.str("FromDate")!!.take(7) }.toSortedMap().map { (month, rows) ->
                JsonObject().apply { addProperty("TimeValue", month); addProperty("TotalLeave", rows.sumOf { it.field("LeaveDay")?.asDouble ?: 0.0 }) }
            }))
        }
        // salary analysis: employees in each salary range of the body's SalaryDataString
        r.on("POST", PAYM + "analysisSalary") { c ->
            val ranges = runCatching { JsonParser.parseString(c.req.obj.str("SalaryDataString")).asJsonArray }.getOrNull() ?: JsonArray()
            payPage(ranges.map { it.asJsonObject }.map { g ->
                val from = g.get("From").asDouble; val to = g.get("To").asDouble
                JsonObject().apply {
                    addProperty("FromSalary", from); addProperty("ToSalary", to)
                    addProperty("TotalEmployee", working(c).count { val s = it.field("Salary")!!.asDouble; s >= from && s < to })
                }
            })
        }
        // payroll settings: the job positions of the employees, 20 a page, by name
        r.on("POST", "/APIS/PayrollMobileAPI/api/System/job-position-paging") { c ->
            val page = c.req.obj.int("PageIndex") ?: 1
            val names = Data.visible(c, "dashStaff").mapNotNull { jobOf(c, it) }.distinct().sorted()
            payPage(names.drop((page - 1) * 20).take(20).map { n ->
                JsonObject().apply { addProperty("JobPositionID", n); addProperty("JobPositionName", n) }
            })
        }
        // income structure: the total of each income part over the employees
        r.on("POST", PAYM + "incomeStructure") { c ->
            val parts = working(c).flatMap { it.getAsJsonArray("Incomes").map { p -> p.asJsonObject } }
            payPage(parts.groupBy { it.str("Name") }.map { (name, rows) ->
                JsonObject().apply { addProperty("Name", name); addProperty("Name_EN", name); addProperty("ValueSalary", rows.sumOf { it.get("Value").asDouble }) }
            })
        }
        // income by time: average income of the employees working in each period -- the months (ReportType 2) or
        // quarters (3) of the Year asked for, or the years (4) from FromDate to ToDate
        r.on("POST", PAYM + "incomeByTime") { c ->
            val year = c.req.obj.int("Year") ?: Store.now().take(4).toInt()
            val pad = { n: Int -> n.toString().padStart(2, '0') }
            val periods = when (c.req.obj.int("ReportType")) {
                4 -> ((c.req.obj.str("FromDate") ?: "$year").take(4).toInt()..(c.req.obj.str("ToDate") ?: "$year").take(4).toInt())
                    .map { Triple(it, "$it-01-01", "$it-12-31") }
                3 -> (1..4).map { q -> Triple(q, "$year-${pad(q * 3 - 2)}-01", "$year-${pad(q * 3)}-31") }
                else -> (1..12).map { m -> Triple(m, "$year-${pad(m)}-01", "$year-${pad(m)}-31") }
            }
            okResp(Json.arr(periods.mapNotNull { (time, from, to) ->
                val rows = staff(c).filter { (it.str("HireDate") ?: "") <= to && (it.str("LeaveDate") ?: "9999") >= from }
                if (rows.isEmpty()) null else JsonObject().apply {
                    addProperty("ReportTime", time); addProperty("AverageIncom", rows.sumOf { it.field("Salary")!!.asDouble } / rows.size)
                }
            }))
        }
        // income by unit: average salary of the working employees of each unit (of the unit asked for, see staff)
        r.on("POST", PAYM + "incomeByOrganizationUnit") { c ->
            payPage(AppApi.units(c).filter { it.str("ParentID") != null }.mapNotNull { u ->
                val rows = working(c).filter { Data.employeeById(c, it.str("EmployeeID") ?: "")?.str("OrganizationUnitID") == u.str("OrganizationUnitID") }
                if (rows.isEmpty()) null else JsonObject().apply {
                    addProperty("OrganizationUnitName", u.str("OrganizationUnitName")); addProperty("ShortCutName", u.str("OrganizationUnitCode"))
                    addProperty("AverageSalary", rows.sumOf { it.field("Salary")!!.asDouble } / rows.size)
                }
            })
        }
    }

    /** The business dashboard (news-feed client): sales of the tenant in the current year (seed key "dashSales": a
     *  month, the seller, the item and the amount), the units' head count and the accounting totals counted from them. */
    fun registerBusiness(r: Router) {
        val nf = AppApi.NF
        // the user's data: an HRMAppVersion when the HR app (EmployeesProfile) is open to the user's role
        r.on("GET", "/APIS/NewsfeedAPI/api/user/GetUserData") { c ->
            okResp(JsonObject().apply { addProperty("HRMAppVersion", if (AppApi.role(c).has("EmployeesProfile")) "1" else "") })
        }
        // revenue by month (SessionReport 1 or none; "T3" in Vietnamese, "Mar" in English), quarter (2) or year (3) of the
        // year asked for (year; the sales are of this year), or, in the time range asked for (FromDate..ToDate), by unit (ViewReportAs 2: each sub-unit of the
        // unit asked for, or that unit when it has none) or by item (3, in the words of its unit of count), of the sellers
        // of the unit asked for (OrganizationID) or of its sub-units; amounts in the unit of count asked for (Units 1:
        // millions, 2: billions)
        r.on("POST", nf + "newsfeedSync/RevenueReport") { c ->
            val filter = c.req.obj.getAsJsonObject("Filter")
            val view = filter?.int("ViewReportAs")
            val byItem = view == 3
            val unit = when (filter?.int("Units")) { 1 -> 1e6; 2 -> 1e9; else -> 1.0 }
            val month = { m: Int -> if (c.req.culture?.startsWith("en") == true) java.text.DateFormatSymbols(java.util.Locale.ENGLISH).shortMonths[m - 1] else "T$m" }
            val year = filter?.str("year") ?: Store.now().take(4)
            val period = when (filter?.int("SessionReport")) { 2 -> { m: Int -> "Q${(m + 2) / 3}" }; 3 -> { _: Int -> year }; else -> month }
            val inUnit = sales(c).filter { worksIn(c, filter?.str("OrganizationID"), it.str("EmployeeID")) && (if (view != 2 && !byItem) year == Store.now().take(4) else inPeriod(it, filter!!)) }
                .map { s -> s.deepCopy().apply { addProperty("Amount", s.get("Amount").asDouble / unit) } }
            val asked = ofUnit(filter?.str("OrganizationID")) ?: AppApi.units(c).first { it.str("ParentID") == null }.str("OrganizationUnitID")
            val rows = if (inUnit.isNotEmpty() && view == 2) AppApi.units(c).filter { it.str("ParentID") == asked }.ifEmpty { AppApi.units(c).filter { it.str("OrganizationUnitID") == asked } }.map { u ->
                val total = inUnit.filter { worksIn(c, u.str("OrganizationUnitID"), it.str("EmployeeID")) }.sumOf { it.get("Amount").asDouble }
                JsonObject().apply { addProperty("XAxis", u.str("OrganizationUnitName")); addProperty("TotalAmount", total); addProperty("RevenueAmount", total) }
            } else if (byItem) inUnit.groupBy { it.str("Item") }.map { (item, list) ->
                JsonObject().apply { addProperty("Name", item); addProperty("XAxis", item); addProperty("Unit", if (unit == 1e9) "tỷ" else "triệu")
                    addProperty("RevenueAmount", list.sumOf { it.get("Amount").asDouble }); addProperty("TotalAmount", list.sumOf { it.get("Amount").asDouble }) }
            } else inUnit.sortedBy { it.int("Month") ?: 0 }.groupBy { period(it.int("Month") ?: 0) }.map { (x, list) ->
                JsonObject().apply { addProperty("XAxis", x); addProperty("TotalAmount", list.sumOf { it.get("Amount").asDouble })
                    addProperty("RevenueAmount", list.sumOf { it.get("Amount").asDouble }) }
            }
            okResp(Json.arr(rows))
        }
        // best sellers: revenue per employee, most first, as many as asked for (DisplayCount / QuantityCRM2, else 10), of
        // the sellers of the unit asked for (UnitID / OrganizationID) or of its sub-units
        r.on("POST", nf + "newsfeedSync/GetBestSeller") { c ->
            val limit = c.req.obj.int("DisplayCount") ?: c.req.obj.getAsJsonObject("SettingValue")?.int("QuantityCRM2") ?: 10
            val unit = c.req.obj.str("UnitID") ?: c.req.obj.getAsJsonObject("SettingValue")?.str("OrganizationID")
            okResp(Json.arr(sales(c).filter { worksIn(c, unit, it.str("EmployeeID")) }.groupBy { it.str("EmployeeID") }.map { (emp, list) ->
                val u = Data.employeeById(c, emp ?: "")
                JsonObject().apply {
                    addProperty("FullName", u?.str("FullName")); addProperty("UserID", u?.str("UserID")); addProperty("EmployeeID", emp)
                    addProperty("OrganizationUnitIDText", u?.str("OrganizationUnitName")); addProperty("Revenue", list.sumOf { it.get("Amount").asDouble })
                }
            }.sortedByDescending { it.get("Revenue").asDouble }.take(limit)))
        }
        // HR summary of the unit asked for (OrganizationID) and its sub-units, one row per employee under its unit: the working
        // staff (ReportType 1 or none), or the changes (2): a row per hire and per leave in the time range asked for when
        // viewed by unit (ViewReportAs 2, Period), else in the year asked for (Year)
        r.on("POST", nf + "newsfeedSync/HumanReport") { c ->
            val filter = c.req.obj.getAsJsonObject("Filter")
            val unit = filter?.str("OrganizationID")
            val (from, to) = filter?.int("Period")?.takeIf { filter.int("ViewReportAs") == 2 }?.let { range(it) }
                ?: (filter?.str("Year") ?: Store.now().take(4)).let { "$it-01-01" to "$it-12-31" }
            val rows = if (filter?.int("ReportType") == 2) staff(c).flatMap { s -> listOfNotNull(s.str("HireDate"), s.str("LeaveDate")).filter { it in from..to }.map { s } } else working(c)
            okResp(Json.arr(rows.filter { worksIn(c, unit, it.str("EmployeeID")) }.map { s -> JsonObject().apply { addProperty("ParentID", Data.employeeById(c, s.str("EmployeeID") ?: "")?.str("OrganizationUnitID")) } }))
        }
        // ideas chart: one row per idea post (innovation feed) of the tenant
        r.on("POST", nf + "Initiative/ChartInitiative") { c ->
            okResp(Json.arr(Data.visible(c, "posts").filter { it.bool("IsInnovation") }.map { JsonObject().apply { add("ParentID", it.get("GroupID")) } }))
        }
        // accounting: revenue and its count of sales in the period asked for (FromDate..ToDate), of the sellers of the unit asked for (OrganizationID) or of its sub-units
        val accountant = { c: Call -> val rows = sales(c).filter { worksIn(c, c.req.obj.str("OrganizationID"), it.str("EmployeeID")) && inPeriod(it, c.req.obj) }
            okResp(JsonObject().apply { addProperty("Revenue", rows.sumOf { it.get("Amount").asDouble }); addProperty("Count", rows.size) }) }
        r.on("POST", nf + "newsfeedSync/AccountantReport") { c -> accountant(c) }
        r.on("POST", "/APIS/ReportAPI/api/ReportACT/GetAccountantReport") { c -> accountant(c) }
    }

    private fun sales(c: Call) = Data.visible(c, "dashSales")

    /** A day of a body's date: its own date, or, sent as UTC ('Z'), the date in the tenant's zone (UTC+7: the app sends a
     *  day from the day before at 17:00Z). */
    private fun day(s: String?) = s?.let { if (it.endsWith("Z")) java.time.LocalDateTime.parse(it.take(19)).plusHours(7).toString() else it }?.take(10)

    /** Whether sale [s] (a month of this year) falls in the body's FromDate..ToDate (when given). */
    private fun inPeriod(s: JsonObject, body: JsonObject): Boolean {
        val m = Store.now().take(5) + (s.int("Month") ?: 1).toString().padStart(2, '0')
        return "$m-01" <= (day(body.str("ToDate")) ?: "9999") && "$m-31" >= (day(body.str("FromDate")) ?: "")
    }

    /** The first and last day of a time range that the app offers (TimeFilterEnum: this / last week 4 / 5, month 7 / 8,
     *  quarter 10 / 11, year 12 / 13); null for another. */
    private fun range(code: Int): Pair<String, String>? {
        val day = java.time.LocalDate.parse(Store.now().take(10))
        val (start, months) = when (code) {
            4, 5 -> return day.with(java.time.DayOfWeek.MONDAY).minusWeeks(code - 4L).let { "$it" to "${it.plusDays(6)}" }
            7, 8 -> day.withDayOfMonth(1).minusMonths(code - 7L) to 1L
            10, 11 -> day.withDayOfMonth(1).minusMonths((day.monthValue - 1) % 3 + 3 * (code - 10L)) to 3L
            12, 13 -> day.withDayOfYear(1).minusYears(code - 12L) to 12L
            else -> return null
        }
        return "$start" to "${start.plusMonths(months).minusDays(1)}"
    }

    /** A unit asked for; none (all units) when absent or the empty id (zeros). */
    private fun ofUnit(unit: String?) = unit?.takeUnless { it.all { ch -> ch == '0' || ch == '-' } }

    /** Whether employee [emp] works in [unit] (an id, see [ofUnit]) or in one of its sub-units. */
    fun worksIn(c: Call, unit: String?, emp: String?): Boolean {
        val u = Data.employeeById(c, emp ?: "")?.str("OrganizationUnitID")
        val asked = ofUnit(unit)
        return asked == null || u == asked || AppApi.units(c).any { it.str("OrganizationUnitID") == u && it.str("ParentID") == asked }
    }

    /** Head count: the HR rows of [unit] hired by each period's end and not left by then -- the months (StatisticsType
     *  1 or none) or quarters (2) of the year asked for (StatisticsValue), or the last StatisticsValue years (3), each
     *  labelled by its number (month, quarter, year); periods not yet begun are left out. */
    fun headcount(c: Call): List<JsonObject> {
        val now = Store.now().take(10)
        val value = c.req.obj.str("StatisticsValue")?.toIntOrNull()
        val year = value?.takeIf { it > 999 } ?: now.take(4).toInt()
        val pad = { n: Int -> n.toString().padStart(2, '0') }
        val periods = when (c.req.obj.int("StatisticsType")) {
            3 -> (now.take(4).toInt() - (value ?: 1) + 1..now.take(4).toInt()).map { Triple(it, "$it-01-01", "$it-12-31") }
            2 -> (1..4).map { q -> Triple(q, "$year-${pad(q * 3 - 2)}-01", "$year-${pad(q * 3)}-31") }
            else -> (1..12).map { m -> Triple(m, "$year-${pad(m)}-01", "$year-${pad(m)}-31") }
        }
        val unit = c.req.obj.str("OrganizationUnitID")
        val rows = Data.visible(c, "dashStaff").filter { worksIn(c, unit, it.str("EmployeeID")) }
        return periods.filter { it.second <= now }.map { (label, _, end) ->
            JsonObject().apply {
                addProperty("DateTimeValue", label.toString())
                addProperty("NumberEmployee", rows.count { (it.str("HireDate") ?: "") <= end && (it.str("LeaveDate") ?: "9999") >= end })
            }
        }
    }

    /** HR rows of the tenant; a body's JobPositionIDs (comma list) keeps those whose employee holds one of them, its
     *  OrganizationUnitIDs (a unit's number, see [unitNo]) those who work in that unit or in one of its sub-units. */
    private fun staff(c: Call): List<JsonObject> {
        val jobs = c.req.obj.str("JobPositionIDs")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        val no = c.req.obj.int("OrganizationUnitIDs")
        val unit = AppApi.units(c).firstOrNull { unitNo(it.str("OrganizationUnitID")) == no }?.str("OrganizationUnitID")
        return Data.visible(c, "dashStaff").filter { (jobs.isEmpty() || jobOf(c, it) in jobs) && (no == null || unit != null && worksIn(c, unit, it.str("EmployeeID"))) }
    }

    /** A unit's number, as the payroll API names units (ou-03: 3). */
    fun unitNo(id: String?) = id?.filter { it.isDigit() }?.toIntOrNull()

    /** An employee's job position; its name is also its id here (the seed users carry names only). */
    private fun jobOf(c: Call, row: JsonObject) = Data.employeeById(c, row.str("EmployeeID") ?: "")?.str("JobPositionName")

    private fun working(c: Call) = staff(c).filter { it.str("LeaveDate") == null }

    private fun payPage(rows: List<JsonObject>) = okResp(JsonObject().apply { add("PageData", Json.arr(rows)) })

    /** Late-in / early-out records of the tenant in the body's FromDate..ToDate (when given). */
    private fun lateIns(c: Call): List<JsonObject> {
        val from = c.req.obj.str("FromDate")?.take(10) ?: ""; val to = c.req.obj.str("ToDate")?.take(10) ?: "9999"
        val month = Store.now().take(8)
        return Data.visible(c, "dashLateIns").filter { (month + (it.str("Day") ?: "01").padStart(2, '0')) in from..to }
    }
}
