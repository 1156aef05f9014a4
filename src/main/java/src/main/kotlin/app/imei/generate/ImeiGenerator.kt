package app.imei.generate

/**
 * IMEI check digit (Luhn) over the first 14 digits. Temporary: the shared version replaces it.
 */
class ImeiGenerator {

    /** Digits in places 1, 3, ..., 13 as they are. */
    fun oddDigitSum(imei: String): Int = (0 until 14 step 2).sumOf { imei[it] - '0' }

    /** Digits in places 2, 4, ..., 14 doubled, the digits of each product added. */
    fun evenDigitSum(imei: String): Int = (1 until 14 step 2).sumOf { ((imei[it] - '0') * 2).let { d -> d / 10 + d % 10 } }

    /** The first 14 digits and the check digit that brings their sum to a multiple of 10. */
    fun completeImei(imei: String): String =
        imei.substring(0, 14) + (10 - (oddDigitSum(imei) + evenDigitSum(imei)) % 10) % 10
    fun appendCheckDigit(imei: String): String = completeImei(imei)
}
