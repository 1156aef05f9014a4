package start

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import billingservice.BillingService
import org.robolectric.Shadows.shadowOf

/**
 * What a phone's Play Store does for the app, in its host here: it serves the billing service that the
 * billing library looks up and binds (the stand-in of stubs/billingservice).
 */
object PlayStore {
    /** What the billing library asks the package manager for to find the billing service. */
    fun bindIntent() = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")

    fun install(app: Application): BillingService {
        val service = BillingService(app)
        val intent = bindIntent()
        val component = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className }
        })
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(intent).setComponent(component), component, service)
        return service
    }
}
