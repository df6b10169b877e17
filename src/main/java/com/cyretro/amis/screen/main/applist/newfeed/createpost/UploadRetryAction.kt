/*
 * Wraps a retry as a no-argument function: invoking it calls presenter.uploadFile again with the
 * captured text, images, state, post type and organizations, and null as the last argument.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.FileModel

import java.util.ArrayList

class UploadRetryAction(
    private val presenter: CreatePostPresenter,
    private val text: String,
    private val listImages: ArrayList<FileModel>,
    private val state: Int,
    private val postType: Int,
    private val listSelectedOrganization: ArrayList<OrganizationEntity>
) : () -> Unit by { presenter.uploadFile(text, listImages, state, postType, listSelectedOrganization, null) }
