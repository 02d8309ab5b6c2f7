/*
 * Mutable settings holder with defaults; read as milliseconds, 60*60*1000, 4*60*60*1000 and
 * 24*60*60*1000 equal one, four and twenty-four hours.
 */
package com.hihonor.hoswrapper.bean

data class ConfigInfo(
   var exposureInterval:Long=60*60*1000L,
   var advertisementInvalidInterval:Long=4*60*60*1000L,
   var carouselTime:Long=6000L,
   var maxResourceSize:Int=6,
   var maxAdResourceSize:Int=0,
   var spaceRequestInterval:Long=24*60*60*1000L,
   var spaceCode:String="",
   var departureInterval:Long=3000L,
   var stayInterval:Long=3000L
)
