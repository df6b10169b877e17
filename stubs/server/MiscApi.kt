// Part of the backend stand-in (see StandInBackend.kt): the paths of notes, the assistant
// and the chat colleague search that the generic handlers do not answer.
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object MiscApi {
    private const val DOC = "/APIS/DocumentAPI/api/"

    fun register(r: Router) {
        // ---- documents of a folder / the favourites / by title; the app reads them from the
        // JSON text in "Result" ({data, Total})
        r.on("POST", DOC + "Document/GetDocumentPaging") { c ->
            val b = c.req.obj
            val folder = b.str("CategoryId")
            val keyword = (b.str("keyword") ?: b.str("Keyword"))?.lowercase()
            val folders = Data.visible(c, "documentFolders")
            // a folder lists its own documents; a search in it (a keyword) covers its sub-folders too
            fun inFolder(id: String?): Boolean = id != null && (id == folder ||
                !keyword.isNullOrEmpty() && inFolder(folders.firstOrNull { it.str("DocumentCategoryID") == id }?.str("ParentID")))
            val rows = Data.visible(c, "documents").filter {
                (folder == null || folder == "-1" || inFolder(it.str("DocumentCategoryID"))) &&
                    (b.str("IsFavorite") != "true" || it.bool("IsFavorite")) &&
                    (keyword.isNullOrEmpty() || it.str("Title")?.lowercase()?.contains(keyword) == true)
            }.map { Data.pub(it) }
            val result = JsonObject().apply { add("data", Json.arr(rows)); addProperty("Total", rows.size) }
            okResp(JsonObject().apply { addProperty("Result", result.toString()) })
        }
        // pages of a document under a parent page (0: the top), each with its number of sub-pages
        r.on("GET", DOC + "DocumentPage/GetPageByDocumentID") { c ->
            val doc = c.q("documentId")
            val parent = c.q("parentId")?.takeIf { it != "0" }
            val pages = Data.visible(c, "documentPages").filter { it.str("DocumentID") == doc }
            okResp(Json.arr(pages.filter { it.str("ParentID") == parent }.map { page ->
                Data.pub(page).apply { addProperty("ChildCount", pages.count { it.str("ParentID") == page.str("DocumentPageID") }) }
            }))
        }
        // one page with its comments
        r.on("GET", DOC + "DocumentPage/GetPageByID") { c ->
            val id = c.q("documentPageID")
            val page = Data.visible(c, "documentPages").firstOrNull { it.str("DocumentPageID") == id } ?: return@on failResp(404, "Not found")
            okResp(Data.pub(page).apply {
                add("Comments", Json.arr(Data.visible(c, "documentComments").filter { it.str("DocumentPageID") == id }.map { Data.pub(it) }))
            })
        }
        r.on("POST", DOC + "DocumentPage/GetPageByDocumentByTitle") { c ->
            val doc = c.req.obj.str("DocumentID")
            val title = c.req.obj.str("Title")?.lowercase() ?: ""
            val pages = Data.visible(c, "documentPages").filter { it.str("DocumentID") == doc }
            okResp(Json.arr(pages.filter { it.str("Title")?.lowercase()?.contains(title) == true }.map { page ->
                Data.pub(page).apply { addProperty("ChildCount", 0) }
            }))
        }

        // ---- the assistant: the request's intent (call / SMS / birthdays / find) and the
        // colleagues whose names it mentions
        r.on("GET", "/APIS/AssistantAPI/api/Assistant/answer") { c ->
            val text = (c.req.query["text"] ?: "").lowercase()
            val users = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } } // the signed-in company's
            val words = text.split(Regex("[^\\p{L}\\p{N}]+"))
            val named = users.filter { u -> u.str("FullName")?.lowercase()?.split(" ")?.lastOrNull() in words } // a whole word: "an" is not in "giang"
            val action = when {
                Regex("\\b(call|gọi)\\b").containsMatchIn(text) -> "CALL"
                Regex("\\b(sms|text|nhắn)\\b").containsMatchIn(text) -> "SMS"
                Regex("birthday|sinh nhật").containsMatchIn(text) -> "BIRTHDAY"
                else -> "FIND"
            }
            val month = Store.now().substring(5, 7)
            val people = if (action == "BIRTHDAY") users.filter { (it.str("BirthDate") ?: it.str("Birthday"))?.substring(5, 7) == month } else named
            val answer = when {
                action == "BIRTHDAY" -> "${people.size} colleague(s) have a birthday this month."
                people.isEmpty() -> "I found nobody by that name."
                action == "CALL" && people.size == 1 -> "Calling ${people[0].str("FullName")}."
                action == "SMS" && people.size == 1 -> "Writing an SMS to ${people[0].str("FullName")}."
                else -> "I found ${people.size} colleague(s)."
            }
            okResp(JsonObject().apply {
                addProperty("Text", answer)
                addProperty("Action", action)
                add("Employees", Json.arr(people.map { employee(it) }))
            })
        }

        // ---- colleagues for a new chat, by the words of the search
        r.on("POST", "/APIS/MessengerAPI/api/StringeeUser/getUserFromSystem") { c ->
            // the filter comes Base64-encoded: [["FullName","contains","<text>"], ...]
            val filter = c.req.obj.str("Filter")?.let { runCatching { String(java.util.Base64.getMimeDecoder().decode(it)) }.getOrNull() } ?: ""
            val text = Regex("\"FullName\",\"contains\",\"([^\"]*)\"").find(filter)?.groupValues?.get(1)?.lowercase() ?: ""
            val users = c.store.rows("users").filter { it.str("FullName")?.lowercase()?.contains(text) == true }.map { employee(it) }
            pageResp(users, users.size)
        }
    }

    private fun employee(u: JsonObject) = JsonObject().apply {
        for (k in listOf("EmployeeID", "UserID", "FullName", "JobPositionName", "OrganizationUnitName", "Mobile", "BirthDate", "Gender", "EmployeeCode", "OfficeEmail"))
            u.get(k)?.let { add(k, it) }
        u.get("Birthday")?.let { add("BirthDate", it) }
        addProperty("StringeeUserID", u.str("UserID"))
    }
}
