package app.imei.generate

/**
 * IMEI check digit (Luhn) over the first 14 digits: digits in odd places count as they are,
 * digits in even places are doubled and the digits of the product added.
 */
class ImeiGenerator {

    fun oddDigitSum(imei: String): Int = (0 until 14 step 2).sumOf { imei[it] - '0' }

    fun evenDigitSum(imei: String): Int = (1 until 14 step 2).sumOf { ((imei[it] - '0') * 2).let { d -> d / 10 + d % 10 } }

    /**
     * The first 14 digits followed by their check digit, the one that brings the sum up to a
     * multiple of 10.
     */
    fun completeImei(imei: String): String =
        imei.substring(0, 14) + (10 - (oddDigitSum(imei) + evenDigitSum(imei)) % 10) % 10
}
