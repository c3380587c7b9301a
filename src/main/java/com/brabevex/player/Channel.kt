/*
 * Holds a channel's id, display name, logo string and category id.
 */
package com.brabevex.player

data class Channel(val id:String,val name:String,val logo:String,val categoryId:String)
