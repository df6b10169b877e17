package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * Kind of an HR notification on the news feed.
 */
enum class EHRNotifyType(val code: Int) {
    Training(1),
    Benefit(2),
    Accomplishment(3),
    AccomplishmentDepartment(4),
    EmployeeBoredNews(5),
    IncidentDiscipline(6),
    Empower(7),
    EmployeeTermination(8);

    companion object {
        /**
         * A null or unknown code gives null (the notification list opens nothing for it).
         */
        fun enumOf(code: Int?): EHRNotifyType? {
            return values().firstOrNull { it.code == code }
        }
    }
}
