/*
 * Prepares the Robolectric device that the provisioning code runs against: package-manager entries
 * for the two wallets and the issuer app, the NFC features, and helpers that answer the activities
 * that code starts. Each answering helper takes the next intent from the activity's shadow queue,
 * so the helpers must be called in the order the activities were started. Each package is
 * installed at most once.
 */
package com.sybetra.mpp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.nfc.cardemulation.CardEmulation
import android.nfc.cardemulation.HostApduService
import android.util.Base64
import com.example.issuerapp.PushCardActivity
import com.example.issuerapp.TokenProvider
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation

/**
 * The device's part under Robolectric, for the wallet jobs of the example and the tests: the wallet
 * apps and another issuer's app (stubs/com/example/issuerapp) installed as real apps would be, NFC
 * with host card emulation, and the system and wallet screens the SDK opens answered as a user would.
 */
object WalletDevice {
    val googlePayService = ComponentName(TapAndPayClient.WALLET_PACKAGE, "${TapAndPayClient.WALLET_PACKAGE}.HceService")
    val samsungPayService = ComponentName(SamsungPay.WALLET_PACKAGE, "com.samsung.android.spayfw.core.hce.SPayHCEService")
    val issuerApp = ComponentName(PushCardActivity::class.java.`package`!!.name, PushCardActivity::class.java.name)
    /**
     * Re-read on every use, so it always reaches the PackageManager of the application Robolectric
     * currently holds, rather than one captured when this object was first touched.
     */
    private val packages get() = shadowOf(RuntimeEnvironment.getApplication().packageManager)

    /** NFC with host card emulation, as a payment wallet needs. */
    fun nfc() {
        packages.setSystemFeature(PackageManager.FEATURE_NFC, true)
        packages.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
    }

    /** Installs a wallet app with a launcher activity and its HCE payment service. */
    fun installWallet(service: ComponentName) {
        // Returns early when the package already exists, so a second call in the same test does
        // not register its intent filters again.
        if (!install(service.packageName)) return
        val main = ComponentName(service.packageName, "${service.packageName}.Main")
        packages.addActivityIfNotPresent(main)
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the wallet resolvable as a launchable app, for
        // example through getLaunchIntentForPackage.
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        packages.addServiceIfNotPresent(service)
        packages.addIntentFilterForService(service, IntentFilter(HostApduService.SERVICE_INTERFACE))
    }

    /** Installs the issuer app: its push-card activity and its token provider. */
    fun installIssuerApp() {
        // Built first, so the same ProviderInfo goes into the installed PackageInfo and into the
        // provider instance created below.
        val provider = ProviderInfo().apply {
            packageName = issuerApp.packageName; name = TokenProvider::class.java.name; authority = TokenProvider.AUTHORITY
        }
        if (!install(issuerApp.packageName, provider)) return
        packages.addActivityIfNotPresent(issuerApp)
        // CATEGORY_DEFAULT is required for an implicit startActivity intent with this action to
        // match the activity.
        packages.addIntentFilterForActivity(issuerApp, IntentFilter("com.sybetra.PUSH_CARD").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Creates a TokenProvider instance and registers it under its authority, so content
        // resolver calls to TokenProvider.AUTHORITY reach it.
        Robolectric.buildContentProvider(TokenProvider::class.java).create(provider)
    }

    /** Installs a package (false when it already is). */
    private fun install(name: String, vararg providers: ProviderInfo): Boolean {
        if (RuntimeEnvironment.getApplication().packageManager.getInstalledPackages(0).any { it.packageName == name }) return false
        packages.installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name }
            this.providers = arrayOf(*providers)
        })
        return true
    }

    /** The user picks the service shown in the default-payment dialog the SDK opened; returns the dialog's request code. */
    fun chooseDefaultPaymentService(activity: Activity): Int? {
        // Taking the intent removes it from the queue, so each dialog is answered once; null means
        // nothing was started for a result.
        val dialog = shadowOf(activity).nextStartedActivityForResult ?: return null
        @Suppress("DEPRECATION") val service = dialog.intent.getParcelableExtra<ComponentName>(CardEmulation.EXTRA_SERVICE_COMPONENT)
        // From here on, ShadowCardEmulation reports the chosen component as the default payment
        // service; the returned request code lets the caller feed the dialog's result back.
        ShadowCardEmulation.setDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT)
        return dialog.requestCode
    }

    /**
     * The Google Pay screen the SDK opened on [activity] closes with [resultCode] and its data; the
     * app hands the result to the SDK, as its onActivityResult would. Returns the screen's action,
     * null when no screen is open.
     */
    fun walletAnswers(activity: Activity, resultCode: Int = Activity.RESULT_OK): String? {
        val screen = shadowOf(activity).nextStartedActivityForResult ?: return null
        TapAndPay.getClient(activity).screenAnswered(screen.intent, resultCode)
        // The data is a fresh Intent carrying copies of the screen's extras, so the handler sees
        // the request's extras but not its action or component.
        MeaPushProvisioning.GooglePay.handleOnActivityResult(screen.requestCode, resultCode, Intent().putExtras(screen.intent), activity)
        return screen.intent.action
    }

    /** The user picks the issuer app in the chooser the SDK opened on [activity]; returns the app's answer. */
    fun chooseIssuerApp(activity: Activity): Int {
        // The chooser wraps the real push intent in EXTRA_INTENT; setting the issuer component on
        // it makes it explicit.
        @Suppress("DEPRECATION") val push = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // setup() takes the activity through create, start and resume; the result code is whatever
        // the activity passed to setResult by then.
        return shadowOf(Robolectric.buildActivity(PushCardActivity::class.java, push.setComponent(issuerApp)).setup().get()).resultCode
    }

    /** The issuer app's activity as a wallet starts it to have a token activated: the reference is in EXTRA_TEXT. */
    fun activationRequest(tokenReference: String): Activity = Robolectric.buildActivity(Activity::class.java,
        Intent().putExtra(Intent.EXTRA_TEXT, activationText(tokenReference))).setup().get()

    /** The EXTRA_TEXT a wallet hands over with a token reference: Base64 of JSON. */
    fun activationText(tokenReference: String): String =
        Base64.encodeToString("{\"tokenReferenceID\":\"$tokenReference\"}".toByteArray(), Base64.NO_WRAP)
}
