package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Path
import lookupserver.LookupServer

/**
 * Starts the app in its host here (README, "Start the app"); kept out of `mvn test` by the pom.
 * Launches the manifest's launcher activity, follows it to the main screen, prints the screen's
 * texts and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // What the IMEI checker asks: the lookup server of stubs/, on a free port of this machine.
        val server = LookupServer(0, Path.of("stubs/lookupserver/listed-imeis.txt"))
        System.setProperty("imei.lookup.url", server.baseUrl())
        // What the Android host does and Robolectric skips: the manifest's FirebaseInitProvider.
        FirebaseApp.initializeApp(app)
        // What the Play Store does on a phone: it serves the billing service (stubs/billingservice).
        PlayStore.install(app)
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("started ${type.simpleName}")
            intent = shadowOf(activity).nextStartedActivity
        }
        val root = activity!!.window.decorView
        println("the screen shows:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
