/*
 * Mutable data holder pairing an index and a name with a hide flag.
 */
package com.talletia.sports.devices.Data

data class CardViewType(
    var index : Int,
    var name : String,
    var hide : Boolean,
) {

}
