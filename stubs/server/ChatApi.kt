// Part of the backend stand-in (see StandInBackend.kt): the chat's directory (MessengerAPI): the
// colleagues one can start a chat with, the people behind chat user ids (a user's chat id is his
// UserID, as StringeeUser/userinfo gives it), the sticker sets and their pictures, and the files shared in a conversation.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object ChatApi {
    private const val MSG = "/APIS/MessengerAPI/api/"
    private const val PAGE_SIZE = 20

    fun register(r: Router) {
        // colleagues matching the (encoded) filter, PageIndex by pages of 20, with their chat ids
        r.on("POST", MSG + "StringeeUser/getUserFromSystem") { c ->
            val rows = Data.visible(c, "users").filter { Data.matches(c, it) }
            val index = (c.req.obj.int("PageIndex") ?: 1).coerceAtLeast(1)
            pageResp(rows.drop((index - 1) * PAGE_SIZE).take(PAGE_SIZE).map { chatEmployee(c, it) }, rows.size)
        }
        r.on("POST", MSG + "StringeeUser/getByListStringeeID") { c ->
            val ids = c.req.obj.getAsJsonArray("ListStringeeID")?.map { it.asString } ?: emptyList()
            okResp(Json.arr(Data.visible(c, "users").filter { it.str("UserID") in ids }.map { chatInfo(it) }))
        }
        r.on("GET", MSG + "StringeeUser/getByStringeeID/{stringeeID}") { c ->
            okResp(Json.arr(Data.visible(c, "users").filter { it.str("UserID") == c.v("stringeeID") }.map { chatInfo(it) }))
        }
        // the sticker sets (seed: chatStickers), each a folder name and its images
        r.on("GET", MSG + "Sticker") { c -> okResp(c.store.objects.getAsJsonArray("chatStickers") ?: Json.arr(emptyList())) }
        // each sticker's picture (MISACommon.getLinkEmoji): a placeholder, one solid circle in a colour worked out from its set and
        // name, the extension aside (the conversation asks for a "sticker" set's picture with ".png", the panel without)
        r.on("GET", "/apps/newsfeed/assets/sticker/img/{group}/{name}", auth = false) { c ->
            val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().apply {
                color = Color(Color.HSBtoRGB(Math.floorMod((c.v("group") + "/" + c.v("name").substringBeforeLast('.')).hashCode() * 137, 360) / 360f, 0.7f, 0.85f))
                fillOval(8, 8, 80, 80)
                dispose()
            }
            Resp(200, "", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
        }
        // files sent in a conversation: kept per conversation and kind (1 pictures, 2 other files)
        r.on("POST", MSG + "Attachment/{convID}/{storagetype}") { c ->
            c.req.body.takeIf { it.isJsonArray }?.asJsonArray?.forEach { f ->
                val file = f.asJsonObject
                c.store.upsert("chatAttachments", JsonObject().apply {
                    addProperty("Conv_ID", c.v("convID")); addProperty("Type", c.v("storagetype"))
                    addProperty("FileID", file.str("FileID")); addProperty("AttachmentName", file.str("FileName"))
                    addProperty("AttachmentFileSize", file.str("FileSize")); addProperty("CreatedBy", c.user.str("FullName"))
                    addProperty("Creator", c.user.str("FullName"))
                })
            }
            okResp(Json.prim(true))
        }
        r.on("POST", MSG + "Attachment/image/paging") { c ->
            val p = c.req.obj.getAsJsonObject("CustomParam") ?: JsonObject()
            val rows = c.store.rows("chatAttachments").filter { it.str("Conv_ID") == p.str("Conv_ID") && it.str("Type") == p.str("Type") }
                .sortedByDescending { it.str("CreatedDate") ?: "" }
            val index = (c.req.obj.int("PageIndex") ?: 1).coerceAtLeast(1)
            pageResp(rows.drop((index - 1) * PAGE_SIZE).take(PAGE_SIZE).map { Data.pub(it) }, rows.size)
        }
    }

    private fun chatEmployee(c: Call, u: JsonObject): JsonObject = AppApi.employee(c, u).apply {
        addProperty("StringeeUserID", u.str("UserID"))
    }

    private fun chatInfo(u: JsonObject): JsonObject = JsonObject().apply {
        addProperty("StringeeUserID", u.str("UserID")); addProperty("DisplayName", u.str("FullName"))
        addProperty("AvatarUrl", "/APIS/PlatformAPI/api/Avatar?avatarID=" + u.str("UserID"))
        addProperty("JobPositionName", u.str("JobPositionName")); addProperty("OrganizationUnitName", u.str("OrganizationUnitName"))
    }
}
