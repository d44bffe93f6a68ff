/*
 * Top-level Int constants, so callers use them by name without a class prefix.
 */
package com.drabevan.api.smart_connect

// Error codes of the smart connect flow
const val ERROR_UNSPECIFIED = -0x1

/**
 * The numbered codes run without gaps from 10000 to 10013, and each value equals its name's
 * suffix; ERROR_UNSPECIFIED, -1, lies outside this range.
 */
const val ERROR_CODE_10000 = 10000
const val ERROR_CODE_10001 = 10001
const val ERROR_CODE_10002 = 10002
const val ERROR_CODE_10003 = 10003
const val ERROR_CODE_10004 = 10004
const val ERROR_CODE_10005 = 10005
const val ERROR_CODE_10006 = 10006
const val ERROR_CODE_10007 = 10007
const val ERROR_CODE_10008 = 10008

const val ERROR_CODE_10009 = 10009
const val ERROR_CODE_10010 = 10010
const val ERROR_CODE_10011 = 10011
const val ERROR_CODE_10012 = 10012
const val ERROR_CODE_10013 = 10013
