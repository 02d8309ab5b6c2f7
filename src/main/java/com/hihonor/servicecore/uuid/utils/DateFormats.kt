package com.hihonor.servicecore.uuid.utils

import java.text.SimpleDateFormat

/**
 * The shared day format of the uuid cache and requests.
 */
fun getDataFormat(): SimpleDateFormat = dataFormat
