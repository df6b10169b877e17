// Stand-in for ML Kit's face: where a face was found in the image.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(val boundingBox: Rect)
