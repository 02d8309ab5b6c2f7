package com.hihonor.hos.confusion

/**
 * Receives the call id and the result of a remote command.
 */
typealias Callback = (String?, CallResult?) -> Unit
