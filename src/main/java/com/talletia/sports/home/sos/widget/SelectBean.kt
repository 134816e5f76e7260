/*
 * Serializable record of nullable id, name and phone, defaulting to empty strings.
 */
package com.talletia.sports.home.sos.widget

import java.io.Serializable

data class SelectBean(var id: String? = "", var name: String? = "", var phone: String? = "") :
    Serializable
