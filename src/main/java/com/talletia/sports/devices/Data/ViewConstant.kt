/*
 * Holds view-name string constants and a VIEW_TYPE key in a companion object, so they are read
 * without an instance.
 */
package com.talletia.sports.devices.Data

open class ViewConstant {
    companion object {
        const val HEART_VIEW_NAME = "heart"
        const val STRESS_VIEW_NAME = "stress"
        const val SLEEP_VIEW_NAME = "sleep"
        const val STEP_VIEW_NAME = "step"
        const val BLOODOXYGEN_VIEW_NAME = "bloodOxygen"

        const val CAL_VIEW_NAME = "cal"
        /**
         * Its value starts upper-case, unlike the other names, so exact string matches must keep
         * that case.
         */
        const val MENStRUAL_VIEW_NAME = "Menstrual"
        const val VIEW_TYPE = "view_type_sp"
    }
}
