// Stand-in for the vendor's points module (not served by any registry): the error its screen reports
// to the host app. Only what PointActivity uses.
package vn.com.cyretro.misapoint.data

class ErrorObject(val code: Int? = null, val message: String? = null)
