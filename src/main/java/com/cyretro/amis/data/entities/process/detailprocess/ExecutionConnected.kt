package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

/**
 * A document of the request sent out for e-signature: the input it came from, the step that sent
 * it and the signing status (EnumDocumentStatusWesign).
 */
class ExecutionConnected(
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("DocumentID") var documentID: String? = null
)
