/*
 * Runs the push-provisioning SDK's Google Pay, Samsung Pay and issuer-app entry points against the
 * fixture's server and a simulated device, WalletDevice. Each test starts from a freshly written
 * config and an initialized SDK, installs only the wallets it needs, then calls SDK methods. A
 * reflective listener proxy collects each answer and await waits for it on the main looper.
 * Answers are compared as plain values: the onSuccess arguments, "ok" for a success with no
 * arguments, or the numeric error code of a failure. Afterwards the SDK is deleted and the
 * server's cards restored, so token states do not leak between tests.
 */
package com.sybetra.mpp

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.sybetra.mpp.MeaPushProvisioning.GooglePay
import com.sybetra.mpp.MeaPushProvisioning.IssuerPay
import com.sybetra.mpp.MeaPushProvisioning.SamsungPay
import com.sybetra.mpp.MppServerFixture.assertCode
import com.sybetra.mpp.MppServerFixture.await
import com.sybetra.mpp.MppServerFixture.context
import com.sybetra.mpp.MppServerFixture.resetCards
import com.sybetra.mpp.MppServerFixture.serverToken
import com.sybetra.mpp.MppServerFixture.writeConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import com.samsung.android.sdk.samsungpay.v2.SamsungPay as SamsungPayApp

@RunWith(RobolectricTestRunner::class)
class WalletsTest {
    /**
     * The tests expect card-1001 to come back as a Mastercard ending "1234" and card-2002 as a
     * Visa ending "2345".
     */
    private val card1001 = MppCardDataParameters.withCardSecret("card-1001", "secret-1001")
    private val card2002 = MppCardDataParameters.withCardSecret("card-2002", "secret-2002")
    /**
     * Lazy, so the activity is built only in tests that use it, after setUp has run.
     */
    private val activity by lazy { newActivity() }

    @Before
    fun setUp() {
        // The config is written before initialize so the file this test wrote is in place when the
        // SDK starts.
        writeConfig()
        MeaPushProvisioning.initialize(context)
        WalletDevice.nfc()
    }

    @After
    fun deleteSdk() {
        // A test that deletes and re-initializes the SDK can fail between the two steps, so delete
        // is called only when the SDK is still initialized.
        if (MeaPushProvisioning.isInitialized()) MeaPushProvisioning.delete()
        // Activation moves server tokens to ACTIVE, and the next test expects them as the data
        // file has them.
        resetCards()
    }

    /**
     * setup() takes the activity through create, start and resume, so it can start activities and
     * receive results.
     */
    private fun newActivity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A listener of type [L] telling [done] its answer: the onSuccess value (a list for several, "ok" for none) or the failure's code. */
    private inline fun <reified L> listener(noinline done: (Any?) -> Unit): L =
        Proxy.newProxyInstance(L::class.java.classLoader, arrayOf(L::class.java)) { proxy, method, args ->
            when (method.name) {
                "onFailure" -> done((args[0] as MppError).code)
                "hashCode" -> return@newProxyInstance System.identityHashCode(proxy)
                "equals" -> return@newProxyInstance proxy === args[0]
                "toString" -> return@newProxyInstance "listener"
                else -> done(if (args == null) "ok" else args.singleOrNull() ?: args.toList())
            }
            // Every proxied method returns null, which suits void callbacks. onSuccess("a", "b")
            // reports the list [a, b], onSuccess(x) reports x, and onSuccess() reports "ok". A
            // single null argument falls through singleOrNull to toList and reports [null].
            // hashCode and equals return early so the SDK can keep the proxy in collections, as
            // registered data-changed listeners are.
            null
        } as L

    /**
     * Untyped on purpose: the proxy reports whatever the callback received, and each test casts or
     * compares it.
     */
    private inline fun <reified L> call(noinline start: (L) -> Unit): Any? = await { done -> start(listener(done)) }

    /** Starts a call that opens a Google Pay screen; the screen answers [resultCode]. */
    private inline fun <reified L> screen(resultCode: Int = Activity.RESULT_OK, noinline start: (L) -> Unit): Any? =
        await({ WalletDevice.walletAnswers(activity, resultCode) }) { done -> start(listener(done)) }

    /**
     * The push opens a wallet screen, so each waiting pass answers it with resultCode until the
     * listener fires.
     */
    private fun pushToGooglePay(card: MppCardDataParameters, resultCode: Int = Activity.RESULT_OK) =
        screen<MppPushCardToGooglePayListener>(resultCode) { GooglePay.pushCard(card, "Example Bank card", null, activity, it) }

    /** The answer [activity] gave the wallet once finished: result code, STEP_UP_RESPONSE and ACTIVATION_CODE. */
    private fun stepUp(activity: Activity): List<Any?>? {
        // Idles first, so a finish or result set by posted tasks has already happened.
        shadowOf(Looper.getMainLooper()).idle()
        val data = shadowOf(activity).resultIntent
        // Returns null if the activity never finished, so a missing answer shows up as null
        // instead of a stale result.
        return if (activity.isFinishing) listOf(shadowOf(activity).resultCode, data.getStringExtra("STEP_UP_RESPONSE"),
            data.getStringExtra("ACTIVATION_CODE")) else null
    }

    /**
     * Each call uses a new activity, so every answer is read from its own result intent.
     */
    private fun stepUp(answer: (Activity) -> Unit) = stepUp(newActivity().also(answer))

    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls each see only the
     * start that followed the previous check.
     */
    private fun startedPackage() = shadowOf(context as Application).nextStartedActivity?.`package`

    @Test
    fun googlePayPushThenActivationAnswersTheWallet() {
        WalletDevice.installWallet(WalletDevice.googlePayService)
        val wallet = TapAndPay.getClient(context)
        // Before the push there is no active wallet; the push has the wallet app create one.
        assertFalse(wallet.activeWalletId.isSuccessful)
        val pushed = pushToGooglePay(card1001) as List<*>
        assertTrue("the push had the wallet app create a wallet", wallet.activeWalletId.isSuccessful)
        val tokenId = pushed[0] as String
        // The push answers with three values: token id, last four digits and network.
        assertEquals(listOf("1234", MppPaymentNetwork.MASTERCARD), pushed.drop(1))
        // The server records a freshly pushed token as INACTIVE until activation succeeds.
        assertEquals("INACTIVE", serverToken(tokenId).get("state").asString)

        // Simulates the wallet asking the issuer app to activate this token. The request is an
        // activity whose finishing result stepUp reads.
        val request = WalletDevice.activationRequest(tokenId)
        val token = call<GooglePayTokenInfoListener> { GooglePay.getTokenInfo(request.intent, it) } as TokenInfo
        assertEquals("ok", call<MppActivateListener> { GooglePay.activate(token, request, it) })
        assertEquals("ACTIVE", serverToken(tokenId).get("state").asString)
        // Successful activation finishes the request activity with "approved" and no activation
        // code.
        assertEquals(listOf(Activity.RESULT_OK, "approved", null), stepUp(request))
        // Each answer below goes to a fresh activity. Passing a code adds ACTIVATION_CODE,
        // DECLINED still reports RESULT_OK with "declined", and CANCELED reports RESULT_CANCELED
        // with no extras at all.
        assertEquals(listOf(Activity.RESULT_OK, "approved", "123456"), stepUp { GooglePay.activate(it, "123456") })
        assertEquals(listOf(Activity.RESULT_OK, "declined", null),
            stepUp { GooglePay.declineActivation(it, GooglePay.ActivationResult.DECLINED) })
        assertEquals(listOf(Activity.RESULT_CANCELED, null, null),
            stepUp { GooglePay.declineActivation(it, GooglePay.ActivationResult.CANCELED) })
    }

    @Test
    fun googlePayWalletQueriesActionsAndDataChanges() {
        WalletDevice.installWallet(WalletDevice.googlePayService)
        assertTrue(GooglePay.isWalletAvailable(context))
        assertFalse(GooglePay.isDefaultPaymentApplication(context))
        GooglePay.setAsDefaultPaymentApplication(activity, 7)
        // The request code passed to setAsDefaultPaymentApplication comes back from the simulated
        // chooser unchanged, here 7.
        assertEquals(7, WalletDevice.chooseDefaultPaymentService(activity))
        assertTrue(GooglePay.isDefaultPaymentApplication(context))
        GooglePay.sendUserToGooglePay(activity)
        assertEquals(TapAndPayClient.WALLET_PACKAGE, shadowOf(activity).nextStartedActivity.component?.packageName)

        var changes = 0
        // Counts every callback on this listener, whatever its arguments.
        val changed = listener<GooglePayDataChangedListener> { changes++ }
        GooglePay.registerDataChangedListener(changed)
        val tokenId = (pushToGooglePay(card1001) as List<*>)[0]
        val tokens = call<GooglePayRegisteredTokensListener> { GooglePay.getRegisteredTokens(it) } as List<*>
        // Compares pairs of issuer token id and last four digits.
        assertEquals(listOf(tokenId to "1234"), tokens.map { (it as TokenInfo).issuerTokenId to it.fpanLastFour })
        assertEquals(tokens, call<GooglePayRegisteredTokensListener> { GooglePay.checkWalletForCardSuffix("1234", it) })
        // A suffix with no match answers an empty list, not a failure.
        assertEquals(emptyList<Any>(), call<GooglePayRegisteredTokensListener> { GooglePay.checkWalletForCardSuffix("2345", it) })
        val info = call<GooglePayTokenListener> { GooglePay.checkWalletForCardToken(card1001, it) } as GooglePayTokenInfo
        // Right after the push the token is active and the default.
        assertEquals(listOf(tokenId, GooglePayTokenState.TOKEN_STATE_ACTIVE, MppPaymentNetwork.MASTERCARD, true),
            listOf(info.tokenId, info.tokenState, info.paymentNetwork, info.isSelectedAsDefault))
        val byReference = call<GooglePayTokenListener> { GooglePay.checkWalletForToken(MppPaymentNetwork.MASTERCARD, info.tokenId, it) }
        assertEquals(info.tokenState to true, (byReference as GooglePayTokenInfo).tokenState to byReference.isSelectedAsDefault)
        assertEquals(tokens[0], call<GooglePayTokenInfoListener> { GooglePay.getTokenInfo(WalletDevice.activationRequest(info.tokenId).intent, it) })
        assertEquals(true, call<GooglePayIsTokenizedListener> { GooglePay.isTokenized(info.tokenId, "1234", MppPaymentNetwork.MASTERCARD, it) })
        // Same token but a different network answers false instead of an error.
        assertEquals(false, call<GooglePayIsTokenizedListener> { GooglePay.isTokenized(info.tokenId, "1234", MppPaymentNetwork.VISA, it) })
        val view = call<GooglePayPendingIntentListener> { GooglePay.viewToken(info.tokenId, MppPaymentNetwork.MASTERCARD, it) }
        // The PendingIntent that opens the token's screen carries its issuer token id.
        assertEquals(info.tokenId, shadowOf(view as PendingIntent).savedIntent.getStringExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID))

        // A token the wallet does not hold yet, which the next steps tokenize and then select.
        val other = GooglePayTokenInfo("TUR-GP-1001-A", GooglePayTokenState.TOKEN_STATE_UNTOKENIZED, MppPaymentNetwork.MASTERCARD, false)
        assertEquals("ok", screen<GooglePayTokenizeListener> { GooglePay.tokenize(other, "Example Bank card", activity, it) })
        assertEquals("ok", screen<GooglePayTokenSelectListener> { GooglePay.requestTokenSelectDialog(activity, other, it) })
        val selected = call<GooglePayTokenListener> { GooglePay.checkWalletForToken(MppPaymentNetwork.MASTERCARD, "TUR-GP-1001-A", it) }
        // Selecting the new token makes it the default.
        assertTrue((selected as GooglePayTokenInfo).isSelectedAsDefault)
        assertEquals("ok", screen<GooglePayTokenDeleteListener> { GooglePay.requestTokenDeleteDialog(activity, info, it) })
        // After info is deleted, only the newly tokenized token remains.
        assertEquals(listOf("TUR-GP-1001-A"), (call<GooglePayRegisteredTokensListener> { GooglePay.getRegisteredTokens(it) } as List<*>)
            .map { (it as TokenInfo).issuerTokenId })
        // Four changes: the push, the tokenize, the select and the delete.
        assertEquals(4, changes)
        GooglePay.removeDataChangedListener(changed)
        screen<GooglePayTokenDeleteListener> { GooglePay.requestTokenDeleteDialog(activity, other, it) }
        // After removal, deleting the other token no longer reaches the counter.
        assertEquals(4, changes)
    }

    @Test
    fun samsungPayPushActivationAndServiceId() {
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        // The Samsung push answers card id, last four digits and network, like the Google push.
        val pushed = call<MppPushCardToSamsungPayListener> { SamsungPay.pushCard(card2002, activity, it) } as List<*>
        val cardId = pushed[0] as String
        assertEquals(listOf("2345", MppPaymentNetwork.VISA), pushed.drop(1))

        val request = WalletDevice.activationRequest(cardId)
        val card = call<SamsungPayCardListener> { SamsungPay.getCard(request.intent, it) } as Card
        assertEquals("INACTIVE", serverToken(cardId).get("state").asString)
        assertEquals("ok", call<MppActivateListener> { SamsungPay.activate(card, request, it) })
        assertEquals("ACTIVE", serverToken(cardId).get("state").asString)
        // The Samsung flow answers "accepted" where Google Pay answers "approved".
        assertEquals(listOf(Activity.RESULT_OK, "accepted", null), stepUp(request))
        assertEquals(listOf(Activity.RESULT_OK, "accepted", "654321"), stepUp { SamsungPay.activate(it, "654321") })
        // APP_NOT_READY keeps RESULT_OK and reports "appNotReady" instead of canceling.
        assertEquals(listOf(Activity.RESULT_OK, "appNotReady", null),
            stepUp { SamsungPay.declineActivation(it, SamsungPay.ActivationResult.APP_NOT_READY) })

        // activatePay and update both start the wallet package, and startedPackage removes each
        // start as it reads it.
        SamsungPay.activatePay()
        assertEquals(SamsungPayApp.WALLET_PACKAGE, startedPackage())
        SamsungPay.update()
        assertEquals(SamsungPayApp.WALLET_PACKAGE, startedPackage())
        MeaPushProvisioning.delete()
        // Re-initializes from a config without samsung_pay_service_id.
        writeConfig { it.getAsJsonObject("products").getAsJsonObject("mpp").remove("samsung_pay_service_id") }
        MeaPushProvisioning.initialize(context)
        // Without a service id, getStatus throws 801 immediately instead of answering through the
        // listener.
        assertCode(801) { SamsungPay.getStatus(listener { }) }
        // An id set at runtime is enough for the status query to succeed.
        SamsungPay.setServiceId("sid-other")
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_READY, call<SamsungPayStatusListener> { SamsungPay.getStatus(it) })
    }

    @Test
    fun samsungPayWalletQueries() {
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        assertTrue(SamsungPay.isWalletAvailable(context))
        assertFalse(SamsungPay.isDefaultPaymentApplication(context))
        SamsungPay.setAsDefaultPaymentApplication(activity, 9)
        assertEquals(9, WalletDevice.chooseDefaultPaymentService(activity))
        assertTrue(SamsungPay.isDefaultPaymentApplication(context))
        SamsungPay.sendUserToSamsungPay(activity)
        assertEquals(SamsungPayApp.WALLET_PACKAGE, shadowOf(activity).nextStartedActivity.component?.packageName)
        val wallet = call<SamsungPayWalletInfoListener> { SamsungPay.getWalletInfo(it) } as SamsungPayWalletInfo
        // All three wallet ids must be present and non-empty.
        assertTrue(listOf(wallet.deviceManagementId, wallet.deviceId, wallet.userId).all { !it.isNullOrEmpty() })

        val cardId = (call<MppPushCardToSamsungPayListener> { SamsungPay.pushCard(card2002, activity, it) } as List<*>)[0]
        assertEquals(listOf(cardId), (call<SamsungPayRegisteredTokensListener> { SamsungPay.getRegisteredTokens(it) } as List<*>)
            .map { (it as Card).cardId })
        // Unlike Google Pay, the Samsung suffix lookup answers SamsungPayTokenInfo objects, here
        // exactly one.
        val infos = call<SamsungPayTokenInfoListListener> { SamsungPay.checkWalletForCardSuffix("2345", it) } as List<*>
        val info = infos.single() as SamsungPayTokenInfo
        assertEquals(listOf(cardId, SamsungPayTokenState.TOKEN_STATE_ACTIVE, MppPaymentNetwork.VISA, true),
            listOf(info.tokenId, info.tokenState, info.paymentNetwork, info.isSelectedAsDefault))
        assertEquals(emptyList<Any>(), call<SamsungPayTokenInfoListListener> { SamsungPay.checkWalletForCardSuffix("1234", it) })
        assertEquals(cardId, (call<SamsungPayTokenListener> { SamsungPay.checkWalletForCardToken(card2002, it) } as SamsungPayTokenInfo).tokenId)
        assertEquals(cardId, (call<SamsungPayTokenListener> { SamsungPay.checkWalletForToken(info.tokenId, it) } as SamsungPayTokenInfo).tokenId)
        assertEquals("ok", call<MppListener> { SamsungPay.verifyCardIdv(info.tokenId, "idv-1", Bundle(), it) })
    }

    @Test
    fun issuerAppTakesPushedCardsAndListsThem() {
        WalletDevice.installIssuerApp()
        val app = WalletDevice.issuerApp.packageName
        assertTrue(IssuerPay.isPushAvailable())
        // Only the installed issuer app offers the push action, so the list and the count both
        // show one app.
        assertEquals(listOf(app), IssuerPay.getPushApps().map { it.activityInfo.packageName })
        assertEquals(1, IssuerPay.getPushAppsCount())
        // The card goes only to the chosen app, not to any app that takes the push action.
        @Suppress("DEPRECATION") fun pushedTo() =
            shadowOf(activity).peekNextStartedActivity().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`
        // First a push with a card id and secret, then one with encrypted data, both to the chosen
        // app.
        IssuerPay.pushCard(activity, app, "card-1001", "secret-1001")
        assertEquals(app, pushedTo())
        assertEquals(Activity.RESULT_OK, WalletDevice.chooseIssuerApp(activity))
        IssuerPay.pushCard(activity, app, "encrypted-data", "fingerprint", "encrypted-key", "iv")
        assertEquals(app, pushedTo())
        assertEquals(Activity.RESULT_OK, WalletDevice.chooseIssuerApp(activity))
        // Only the plain push yields a known card id; the encrypted push lists its token with a
        // null id.
        assertEquals(listOf("card-1001", null), IssuerPay.getRegisteredTokens(app).map { it.cardId })
        assertEquals(IssuerPayTokenState.TOKEN_STATE_ACTIVE, IssuerPay.getRegisteredTokens(app)[0].tokenState)
    }

    @Test
    fun noWalletAppInstalled() {
        assertFalse(GooglePay.isWalletAvailable(context))
        assertFalse(GooglePay.isDefaultPaymentApplication(context))
        GooglePay.sendUserToGooglePay(activity)
        GooglePay.setAsDefaultPaymentApplication(activity, 7)
        SamsungPay.sendUserToSamsungPay(activity)
        // With no wallet installed, none of the four calls above starts an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Google Pay reports a missing wallet through the listener as 701.
        assertEquals(701, call<GooglePayRegisteredTokensListener> { GooglePay.getRegisteredTokens(it) })

        assertFalse(SamsungPay.isWalletAvailable(context))
        // Samsung Pay reports a missing wallet as a status, not as an error.
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_NOT_SUPPORTED, call<SamsungPayStatusListener> { SamsungPay.getStatus(it) })
        // Pushing answers 804 and listing tokens answers 801, each through the listener.
        assertEquals(804, call<MppPushCardToSamsungPayListener> { SamsungPay.pushCard(card2002, activity, it) })
        assertEquals(801, call<SamsungPayRegisteredTokensListener> { SamsungPay.getRegisteredTokens(it) })
    }

    @Test
    fun requestCodesNotOursUnknownTokensAndRefusedActivation() {
        WalletDevice.installWallet(WalletDevice.googlePayService)
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        // Request code 7 is not a push code. handleOnActivityResult answers false, leaving the
        // result to whoever started that request.
        assertFalse(GooglePay.isPushCardRequestCode(7))
        assertFalse(GooglePay.handleOnActivityResult(7, Activity.RESULT_OK, null, activity))
        // A canceled wallet screen maps to OPERATION_CANCELLED_BY_USER, and any other non-OK
        // result to 701.
        assertEquals(MppErrorCode.OPERATION_CANCELLED_BY_USER, pushToGooglePay(card1001, Activity.RESULT_CANCELED))
        assertEquals(701, pushToGooglePay(card1001, Activity.RESULT_FIRST_USER))

        // Each unknown token answers the same code per wallet: 702 for Google Pay, 802 for Samsung
        // Pay lookups and 806 for Samsung IDV.
        assertEquals(702, call<GooglePayTokenListener> { GooglePay.checkWalletForToken(MppPaymentNetwork.MASTERCARD, "TUR-GP-1001-A", it) })
        assertEquals(702, call<GooglePayTokenListener> { GooglePay.checkWalletForCardToken(card2002, it) })
        assertEquals(702, call<GooglePayPendingIntentListener> { GooglePay.viewToken("TUR-GP-1001-A", MppPaymentNetwork.MASTERCARD, it) })
        assertEquals(702, call<GooglePayTokenInfoListener> { GooglePay.getTokenInfo(WalletDevice.activationRequest("TUR-GP-1001-A").intent, it) })
        assertEquals(802, call<SamsungPayTokenListener> { SamsungPay.checkWalletForToken("TUR-SP-1001-A", it) })
        assertEquals(802, call<SamsungPayCardListener> { SamsungPay.getCard(WalletDevice.activationRequest("TUR-SP-1001-A").intent, it) })
        assertEquals(806, call<MppListener> { SamsungPay.verifyCardIdv("TUR-SP-1001-A", "idv-1", Bundle(), it) })

        val request = WalletDevice.activationRequest("TUR-GP-1001-A")
        // A token that claims the Visa network for an id that is not on the server's cards.
        val visa = TokenInfo("TUR-GP-1001-A", MppPaymentNetwork.VISA.googlePayCardNetwork, 4, "1234", null, null, null, 5)
        // The failed activation reports REMOTE_DATA_ERROR and finishes the request with "failure".
        assertEquals(MppErrorCode.REMOTE_DATA_ERROR, call<MppActivateListener> { GooglePay.activate(visa, request, it) })
        assertEquals(listOf(Activity.RESULT_OK, "failure", null), stepUp(request))
    }

    @Test
    fun samsungStatusMapping() {
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        // A lambda so every comparison runs a fresh status query.
        val status = { call<SamsungPayStatusListener> { SamsungPay.getStatus(it) } }
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_READY, status())
        // Reason -356 maps to setup not completed and -357 to app needs update. Any other
        // not-ready reason, such as -1, maps to plain not ready.
        val expected = mapOf(-356 to SamsungPayStatus.SAMSUNG_PAY_SETUP_NOT_COMPLETED, -357 to SamsungPayStatus.SAMSUNG_PAY_APP_NEED_TO_UPDATE,
            -1 to SamsungPayStatus.SAMSUNG_PAY_NOT_READY)
        for ((reason, mapped) in expected) {
            SamsungPayApp.setStatus(context, SpaySdk.SPAY_NOT_READY, reason)
            assertEquals(mapped, status())
        }
        SamsungPayApp.setStatus(context, SpaySdk.SPAY_NOT_SUPPORTED, 0)
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_NOT_SUPPORTED, status())
        // A status code outside the known values, such as 99, maps to the unexpected status.
        SamsungPayApp.setStatus(context, 99, 0)
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_UNEXPECTED_STATUS, status())
    }

    @Test
    fun issuerAppAbsent() {
        assertFalse(IssuerPay.isPushAvailable())
        assertEquals(0, IssuerPay.getPushApps().size)
        assertEquals(0, IssuerPay.getPushAppsCount())
        // Asking for the tokens of an absent issuer app throws 505 immediately.
        assertCode(505) { IssuerPay.getRegisteredTokens(WalletDevice.issuerApp.packageName) }
    }
}
