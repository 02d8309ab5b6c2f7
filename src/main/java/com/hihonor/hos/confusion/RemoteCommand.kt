package com.hihonor.hos.confusion

/**
 * One call to the remote hos service. cmdCode names the remote method and data carries its JSON
 * parameters; RemoteServiceManager may replace data with its compressed form and then sets isZip.
 * The callback, when given, is the binder the service answers on.
 */
class RemoteCommand(
    var cmdCode: String?,
    var data: String?,
    val callback: RemoteCommandCallback?,
    var isZip: Boolean
) {
    /**
     * The names used when the command is handed to ISDKServiceInterface.callRemote.
     */
    val method: String?
        get() = cmdCode

    val params: String?
        get() = data

    val flag: Boolean
        get() = isZip

    override fun toString(): String = "RemoteCommand(cmdCode=$cmdCode, isZip=$isZip)"
}
