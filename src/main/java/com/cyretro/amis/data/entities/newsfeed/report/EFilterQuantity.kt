package com.cyretro.amis.data.entities.newsfeed.report

/**
 * How many rows a ranking report shows; the code is the count.
 */
enum class EFilterQuantity(val code: Int) {
    FIVE(5),
    TEN(10),
    FIFTEEN(15),
    TWENTY(20),
    TWENTY_FIVE(25),
    THIRTY(30)
}
