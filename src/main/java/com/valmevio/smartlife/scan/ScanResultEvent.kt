/*
 * Carries one scanned code's text, or an empty string when nothing was read.
 */
package com.valmevio.smartlife.scan

data class ScanResultEvent(var scanResult: String?)
