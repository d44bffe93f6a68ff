/*
 * Declares the server's numeric error codes as internal compile-time constants, which are visible
 * only within this module and inlined wherever they are used. Each name just repeats its value, so
 * a new code follows the same ERROR_CODE_n pattern.
 */
package com.drabevan.module.commonsdk.net.adapter

// 接口返回的错误码
internal const val ERROR_CODE_9 = 9
/**
 * The list is not in numeric order, and each value appears once; search by value before adding a
 * code so it does not get a second name.
 */
internal const val ERROR_CODE_7 = 7
internal const val ERROR_CODE_20 = 20
internal const val ERROR_CODE_21 = 21
internal const val ERROR_CODE_66 = 66
internal const val ERROR_CODE_100 = 100
internal const val ERROR_CODE_105 = 105
internal const val ERROR_CODE_104 = 104
internal const val ERROR_CODE_109 = 109
internal const val ERROR_CODE_108 = 108
internal const val ERROR_CODE_119 = 119
internal const val ERROR_CODE_301 = 301
internal const val ERROR_CODE_302 = 302
internal const val ERROR_CODE_303 = 303
internal const val ERROR_CODE_304 = 304
internal const val ERROR_CODE_400 = 400
internal const val ERROR_CODE_402 = 402
internal const val ERROR_CODE_403 = 403
internal const val ERROR_CODE_810 = 810
internal const val ERROR_CODE_412 = 412
internal const val ERROR_CODE_413 = 413
internal const val ERROR_CODE_420 = 420
internal const val ERROR_CODE_421 = 421
internal const val ERROR_CODE_426 = 426
internal const val ERROR_CODE_429 = 429
internal const val ERROR_CODE_500 = 500
internal const val ERROR_CODE_626 = 626
internal const val ERROR_CODE_601 = 601
internal const val ERROR_CODE_602 = 602
internal const val ERROR_CODE_612 = 612
internal const val ERROR_CODE_607 = 607
internal const val ERROR_CODE_621 = 621
internal const val ERROR_CODE_624 = 624
internal const val ERROR_CODE_701 = 701
internal const val ERROR_CODE_706 = 706
internal const val ERROR_CODE_707 = 707
internal const val ERROR_CODE_708 = 708
internal const val ERROR_CODE_709 = 709
internal const val ERROR_CODE_710 = 710
internal const val ERROR_CODE_731 = 731
internal const val ERROR_CODE_805 = 805
internal const val ERROR_CODE_801 = 801
internal const val ERROR_CODE_811 = 811
internal const val ERROR_CODE_816 = 816
internal const val ERROR_CODE_813 = 813
/**
 * Four-digit codes are mixed in among the rest rather than grouped, so their position carries no
 * meaning.
 */
internal const val ERROR_CODE_1703 = 1703
/**
 * As Int constants, these can be compared directly with the Int code that
 * ApiResponseDefaultAdapter fills, with no conversion.
 */
internal const val ERROR_CODE_1000 = 1000
internal const val ERROR_CODE_1001 = 1001
internal const val ERROR_CODE_1402 = 1402
internal const val ERROR_CODE_1403 = 1403
internal const val ERROR_CODE_1704 = 1704
internal const val ERROR_CODE_2095 = 2095
internal const val ERROR_CODE_2096 = 2096
internal const val ERROR_CODE_2203 = 2203
internal const val ERROR_CODE_764 = 764
internal const val ERROR_CODE_767 = 767
