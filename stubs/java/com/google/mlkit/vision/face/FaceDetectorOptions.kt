// Stand-in for ML Kit's face detector options: of these the platform detector behind FaceDetector uses the minimum face size.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(val minFaceSize: Float) {

    /** Performance, landmark, classification and tracking settings are taken and left: the platform detector has none. */
    class Builder {
        private var minFaceSize = 0.1f

        fun setPerformanceMode(performanceMode: Int) = this
        fun setLandmarkMode(landmarkMode: Int) = this
        fun setClassificationMode(classificationMode: Int) = this
        fun enableTracking() = this

        /** The smallest face to report, as its width over the image's width. */
        fun setMinFaceSize(minFaceSize: Float): Builder {
            this.minFaceSize = minFaceSize
            return this
        }

        fun build() = FaceDetectorOptions(minFaceSize)
    }

    companion object {
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val LANDMARK_MODE_ALL = 2
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
