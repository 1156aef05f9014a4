package app.imei.model

/**
 * One analyzed IMEI as the analysis tab shows it. isCheckDigitValid is null when no check digit was
 * entered (14 digits); imei holds the message shown with it (the IMEI, completed or corrected).
 */
data class ImeiInfo(
    val isCheckDigitValid: Boolean?,
    val typeAllocationCode: String,
    val reportingBodyIdentifier: String,
    val mobileEquipmentType: String,
    val finalAssemblyCode: String,
    val serialNumber: String,
    val checkDigit: String,
    val luhnDigit: String,
    val imei: String
)
