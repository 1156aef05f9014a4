// Temporary: stands for the IMEI checker screen until its branch is merged (then removed).
package com.zentazo.imei_toolbox.Activities
class IMEICheckerActivity : androidx.appcompat.app.AppCompatActivity()
