/*
 * Wraps one nullable, reassignable EmployeeReviewsEntity reference named employee.
 */
package com.cyretro.amis.screen.reviews.ireview.chooseemployee

import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity

class OnSaveReviewEmployee(var employee: EmployeeReviewsEntity?)
