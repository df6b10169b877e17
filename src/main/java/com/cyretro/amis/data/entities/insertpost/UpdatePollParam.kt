package com.cyretro.amis.data.entities.insertpost

import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import java.util.ArrayList

/**
 * Content is the only required argument; Title defaults to an empty string, ImagesCount to 0, and
 * the rest to null.
 */
class UpdatePollParam(
    var PostID: Int? = null,
    var AuthorID: String? = null,
    var ListAttachment: ArrayList<PostEntity.PollImageAttach>? = null,
    var Content: String,
    var Images: String? = null,
    var ImagesCount: Int = 0,
    var ListOrganizationUnit: List<OrganizationUnit>? = null,
    var PollDetail: PollDetail? = null,
    var Title: String? = "",
    var Status: Int? = null,
    var GroupName: String? = null,
    var GroupID: Int? = null
){

}
