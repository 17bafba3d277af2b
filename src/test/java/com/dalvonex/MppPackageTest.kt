/*
 * Robolectric tests that drive the five React Native modules MppPackage creates through their
 * promise-based methods. They run against a local MPP server fixture and simulated wallet apps.
 * Each test writes the config and installs NFC and both wallets first. Afterwards it deletes the
 * SDK and resets the server's cards, so no test inherits SDK state. The js helper turns each
 * asynchronous call into a plain return value or a "rejected CODE" string. Along the way it
 * answers any wallet screen the call opens, so assertions read like synchronous code.
 */
package com.dalvonex

import android.app.Activity
import android.os.Looper
import android.util.Base64
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.google.android.gms.tapandpay.TapAndPay
import com.sybetra.mpp.MeaPushProvisioning
import com.sybetra.mpp.MppCardDataParameters
import com.sybetra.mpp.MppException
import com.sybetra.mpp.MppPaymentNetwork
import com.sybetra.mpp.WalletDevice
import com.sybetra.mpp.MppServerFixture.context
import com.sybetra.mpp.MppServerFixture.plainConfig
import com.sybetra.mpp.MppServerFixture.prod
import com.sybetra.mpp.MppServerFixture.resetCards
import com.sybetra.mpp.MppServerFixture.serverToken
import com.sybetra.mpp.MppServerFixture.writeConfig
import com.sybetra.mpp.server.MppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each job through MppPackage's modules, as React Native calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class MppPackageTest {
    /**
     * setup carries the activity through to resumed, so it can start screens and receive results.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * onHostResume makes this activity the current one, which the modules use to start screens.
     */
    private val react = ReactApplicationContext(context).apply { onHostResume(activity) }
    /**
     * Modules are looked up by their React name. A module missing under the expected name makes
     * the cast below fail as soon as the test class is built.
     */
    private val modules = MppPackage().createNativeModules(react).associateBy { (it as ReactContextBaseJavaModule).name }
    private val mpp = modules["Mpp"] as MppModule
    private val configuration = modules["Configuration"] as ConfigurationModule
    private val google = modules["GooglePay"] as GooglePayModule
    private val samsung = modules["SamsungPay"] as SamsungPayModule
    private val issuer = modules["IssuerPay"] as IssuerPayModule
    /**
     * SECRET card data. In the fixture, card-1001 is a Mastercard ending 1234 used for Google Pay,
     * and card-3003 an Amex ending 3456 used for Samsung Pay.
     */
    private val card1001 = map("type" to "SECRET", "cardId" to "card-1001", "cardSecret" to "secret-1001")
    private val card3003 = map("type" to "SECRET", "cardId" to "card-3003", "cardSecret" to "secret-3003")

    @Before
    fun setUp() {
        // Writes the fixture's default config before each test, so initialize has something to
        // load.
        writeConfig()
        // Gives the device NFC and both wallet services, so the wallet-availability checks pass.
        WalletDevice.nfc()
        WalletDevice.installWallet(WalletDevice.googlePayService)
        WalletDevice.installWallet(WalletDevice.samsungPayService)
    }

    @After
    fun deleteSdk() {
        // Delete only if initialized, because some tests never initialize or have initialize fail.
        if (MeaPushProvisioning.isInitialized()) MeaPushProvisioning.delete()
        // Returns the server fixture's cards to their starting state for the next test.
        resetCards()
    }

    /**
     * Builds a JavaOnlyMap that stands in for a JS object argument.
     */
    private fun map(vararg entries: Pair<String, Any?>) = JavaOnlyMap().apply { putAll(entries) }

    /** Makes a JS call and idles the main looper until its promise settles, answering screens started for result with [result]. */
    private fun js(result: Int = Activity.RESULT_OK, call: (Promise) -> Unit): Any? {
        val promise = Promise()
        call(promise)
        // A 20-second cap makes a promise that never settles fail the test instead of hanging it.
        val deadline = System.currentTimeMillis() + 20_000
        while (!promise.isSettled) {
            // Runs the tasks queued on the main looper, which the modules' asynchronous results
            // need before a promise can settle.
            shadowOf(Looper.getMainLooper()).idle()
            // A plain startActivity records a request code of -1, so only screens waiting for a
            // result are answered. The answer goes to the fake Tap and Pay client first, then
            // through React's activity-result path.
            shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }?.let {
                TapAndPay.getClient(activity).screenAnswered(it.intent, result)
                react.onActivityResult(activity, it.requestCode, result, it.intent)
            }
            if (System.currentTimeMillis() > deadline) fail("promise not settled")
            // A short sleep lets worker threads make progress between idles.
            Thread.sleep(5)
        }
        // Rejections come back as text, so tests can compare the SDK error name directly.
        return if (promise.isResolved) promise.value else "rejected ${promise.code}"
    }

    /**
     * Loads mea_config; success resolves the promise with null.
     */
    private fun initialize() = assertNull(js { mpp.initializeWithConfig("mea_config", it) })

    /**
     * Counts GooglePayDataChanged emissions sent through the device event emitter with no payload.
     */
    private fun events() = react.jsCalls.count { it == listOf("RCTDeviceEventEmitter.emit", "GooglePayDataChanged", null) }

    private fun serverTokenState(id: String) = serverToken(id).get("state").asString

    /**
     * Wallet intents carry their JSON as Base64 without line wraps, which this helper reproduces.
     */
    private fun intentText(json: String) = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)

    @Test
    fun mppSetupAndRequestors() {
        // Both the version name and the version code are exposed to JS as constants.
        assertEquals(mapOf("VERSION" to "mpp-prod-1.11.0-168", "VERSION_CODE" to 168), mpp.constants)
        assertEquals(false, js { mpp.isInitialized(it) })
        initialize()
        assertEquals(true, js { mpp.isInitialized(it) })
        // Requestors for both prefixes come back in this order, with the one enabled for 4111
        // last.
        val ranges = js { mpp.getTokenRequestors(JavaOnlyArray().apply { add("541275"); add("4111") }, it) } as List<*>
        assertEquals(listOf("50110030273", "50110030274", "40010075001"), ranges.map { (it as Map<*, *>)["tokenRequestorId"] })
        // walletId is kept as a null entry rather than dropped, and enums reach JS as their names.
        assertEquals(mapOf("tokenRequestorId" to "40010075001", "name" to "Example Shop", "consumerFacingEntityName" to "Example Shop Online",
            "imageAssetId" to "asset-terms", "tokenRequestorType" to "MERCHANT", "walletId" to null, "enabledAccountRanges" to listOf("4111"),
            "supportedPushMethods" to listOf("WEB"), "supportsMultiplePushedCards" to true), ranges[2])
        // Encrypts an Amex number with the production public key from the config. The four
        // returned parts are the four arguments of the encrypted-PAN call.
        val key = prod(plainConfig.getAsJsonObject("client_config"))
        val pan = MppServer.encryptPan(key.get("public_key").asString, key.get("public_key_fingerprint").asString, "371449000003456")
        val amex = js { mpp.getTokenRequestorsWithEncryptedPan(pan[0], pan[1], pan[2], pan[3], it) } as List<*>
        // Only one requestor supports that card number.
        assertEquals(listOf("50110030274"), amex.map { (it as Map<*, *>)["tokenRequestorId"] })
    }

    @Test
    fun mppReceiptReferenceAssetAndLink() {
        initialize()
        val receipt = js { mpp.getTokenizationReceipt("50110030273", card1001, it) } as Map<*, *>
        assertTrue((receipt["receipt"] as String).isNotEmpty())
        // Push methods arrive as pairs of type and URI.
        assertEquals(listOf(mapOf("type" to "ANDROID", "uri" to "https://pay.example.com/app/push"),
            mapOf("type" to "WEB", "uri" to "https://pay.example.com/web/push")), receipt["availablePushMethods"])
        // The reference is read from the Base64 JSON in the wallet intent's text.
        assertEquals("TUR-GP-1001-A", js { mpp.getTokenUniqueReference(intentText("""{"tokenUniqueReference":"TUR-GP-1001-A"}"""), it) })
        assertEquals(listOf(mapOf("type" to "PLAIN_TEXT", "data" to "Cards added to Example Shop can be removed at any time.",
            "width" to 0, "height" to 0)), js { mpp.getAsset("asset-terms", it) })
        // An unknown asset id rejects with DATA_VALIDATION_ERROR.
        assertEquals("rejected DATA_VALIDATION_ERROR", js { mpp.getAsset("no-such-asset", it) })
        // Opens the web address with the receipt, the callback and the activation flag appended as
        // query parameters. The callback is percent-encoded, as the next assertion shows.
        assertNull(js { mpp.sendUserToTokenRequestor(null, "https://shop.example.com/cards/add", "R1", "https://bank.example.com/done", true, null, it) })
        assertEquals("https://shop.example.com/cards/add?pushAccountReceipts=R1&callbackURL=https%3A%2F%2Fbank.example.com%2Fdone" +
            "&completeIssuerAppActivation=true", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun configurationValuesAndLoad() {
        assertEquals("release", js { configuration.buildType(it) })
        assertEquals(168, js { configuration.versionCode(it) })
        assertEquals("mpp-prod-1.11.0-168", js { configuration.versionName(it) })
        initialize()
        // Writes a second config named other with a changed client name. Whatever writeConfig
        // returns is what hash must report once that config is loaded.
        val other = writeConfig("other") { it.addProperty("client_name", "Other Bank") }
        assertNull(js { configuration.loadConfig("other", it) })
        assertEquals(other, js { configuration.hash(it) })
    }

    @Test
    fun googlePayStateAndData() {
        initialize()
        assertEquals(true, js { google.isWalletAvailable(it) })
        // The wallet is installed but is not the default payment app.
        assertEquals(false, js { google.isDefaultPaymentApplication(it) })
        // This call has no promise; it just opens the Google Pay app, which is checked by package
        // name.
        google.sendUserToGooglePay()
        assertEquals("com.google.android.apps.walletnfcrel", shadowOf(activity).nextStartedActivity.component?.packageName)
        // The activation code is eight characters long.
        assertEquals(8, (js { google.getActivationCodeInternal(card1001, null, null, it) } as String).length)
        val data = js { google.getTokenizationData(card1001, null, null, it) } as Map<*, *>
        // Tokenization data holds the card's details together with the tokens already in the
        // wallet.
        assertEquals(listOf("1234", "MASTERCARD", "Springfield"), listOf(data["lastFourDigits"], data["paymentNetwork"], (data["billingAddress"] as Map<*, *>)["city"]))
        assertTrue((data["tokens"] as List<*>).contains("TUR-GP-1001-A"))
        val tokens = js { google.getTokens(card1001, null, null, it) } as Map<*, *>
        assertTrue((tokens["tokens"] as List<*>).contains("TUR-GP-1001-A"))
    }

    @Test
    fun googlePayPushTokenizeAndLookups() {
        initialize()
        // Data-changed events are emitted only while a listener is registered, as
        // dataChangedEventsFollowTheListenerCount shows.
        google.addListener("GooglePayDataChanged")
        val address = map("address1" to "1 Main Street", "address2" to null, "administrativeArea" to "IL", "countryCode" to "US",
            "locality" to "Springfield", "name" to "Jane Doe", "phoneNumber" to null, "postalCode" to "62701")
        // The push goes through a wallet screen, which js answers with RESULT_OK.
        val pushed = js { google.pushCard(card1001, "Jane Doe", address, it) } as Map<*, *>
        val tokenId = pushed["tokenId"] as String
        assertEquals(listOf("1234", "MASTERCARD"), listOf(pushed["cardLastFourDigits"], pushed["cardNetwork"]))
        // Each wallet change emits one event: the push gives one here, and tokenize gives the
        // second.
        assertEquals(1, events())
        val tokenInfo = map("tokenId" to "TUR-GP-1001-A", "tokenState" to "TOKEN_STATE_ACTIVE", "paymentNetwork" to "MASTERCARD", "isSelectedAsDefault" to false)
        assertNull(js { google.tokenize(tokenInfo, "Jane's card", it) })
        assertEquals(2, events())

        // Finds this push's token among all registered tokens by its issuer token id.
        val registered = (js { google.getRegisteredTokens(it) } as List<*>).map { it as Map<*, *> }.single { it["issuerTokenId"] == tokenId }
        // dpanLastFour and isDefaultToken vary between runs, so they are left out of the
        // comparison. The device number only has to be four digits.
        assertEquals(mapOf("paymentNetwork" to "MASTERCARD", "tokenState" to "TOKEN_STATE_ACTIVE", "fpanLastFour" to "1234",
            "issuerName" to "Example Bank", "issuerTokenId" to tokenId, "portfolioName" to "Jane Doe"), registered - "isDefaultToken" - "dpanLastFour")
        assertTrue((registered["dpanLastFour"] as String).matches(Regex("\\d{4}")))
        assertTrue((js { google.checkWalletForCardSuffix("1234", it) } as List<*>).any { (it as Map<*, *>)["issuerTokenId"] == tokenId })
        // The name passed to tokenize comes back as portfolioName.
        assertEquals("Jane's card", (js { google.getTokenInfo(intentText("""{"tokenUniqueReference":"TUR-GP-1001-A"}"""), it) } as Map<*, *>)["portfolioName"])
        assertEquals(tokenId, (js { google.checkWalletForToken("MASTERCARD", tokenId, it) } as Map<*, *>)["tokenId"])
        assertEquals("TOKEN_STATE_ACTIVE", (js { google.checkWalletForCardToken(card1001, it) } as Map<*, *>)["tokenState"])
        assertEquals(true, js { google.isTokenized("TUR-GP-1001-A", "1234", "MASTERCARD", it) })
        // The same reference and suffix under another network is not a match.
        assertEquals(false, js { google.isTokenized("TUR-GP-1001-A", "1234", "VISA", it) })
        // Balances the addListener call above.
        google.removeListeners(1)
    }

    @Test
    fun googlePayActivationAndWalletScreens() {
        initialize()
        // An empty address map is accepted.
        val pushed = js { google.pushCard(card1001, "Jane Doe", map(), it) } as Map<*, *>
        val tokenId = pushed["tokenId"] as String
        // A freshly pushed token starts INACTIVE on the server.
        assertEquals("INACTIVE", serverTokenState(tokenId))
        // A network that does not match the token rejects with REMOTE_DATA_ERROR.
        assertEquals("rejected REMOTE_DATA_ERROR", js { google.activateWithTokenInfo(map("issuerTokenId" to tokenId, "paymentNetwork" to "VISA"), it) })
        assertNull(js { google.activateWithTokenInfo(map("issuerTokenId" to tokenId, "paymentNetwork" to "MASTERCARD"), it) })
        assertEquals("ACTIVE", serverTokenState(tokenId))
        assertNull(js { google.activateWithTokenUniqueReference(tokenId, "MASTERCARD", it) })
        // activate puts the code on the activity's result intent as ACTIVATION_CODE.
        assertNull(js { google.activate("12345678", it) })
        assertEquals("12345678", shadowOf(activity).resultIntent.getStringExtra("ACTIVATION_CODE"))

        val tokenInfo = map("tokenId" to tokenId, "tokenState" to "TOKEN_STATE_ACTIVE", "paymentNetwork" to "MASTERCARD", "isSelectedAsDefault" to false)
        // Answered with RESULT_OK, the select dialog makes the token the default.
        assertNull(js { google.requestTokenSelectDialog(tokenInfo, it) })
        assertEquals(true, (js { google.checkWalletForToken("MASTERCARD", tokenId, it) } as Map<*, *>)["isSelectedAsDefault"])
        assertNull(js { google.viewToken(tokenId, "MASTERCARD", it) })
        assertEquals("com.google.android.apps.walletnfcrel.VIEW_TOKEN", shadowOf(activity).nextStartedActivityForResult.intent.action)
        // After the delete dialog, the wallet no longer finds the token.
        assertNull(js { google.requestTokenDeleteDialog(tokenInfo, it) })
        assertEquals("rejected GOOGLE_PAY_TOKEN_NOT_FOUND", js { google.checkWalletForToken("MASTERCARD", tokenId, it) })
    }

    @Test
    fun samsungPayStateDataAndPush() {
        initialize()
        // Every Samsung Pay test sets the service id before making other Samsung Pay calls.
        assertNull(js { samsung.setServiceId("spay-service-1", it) })
        assertEquals("SAMSUNG_PAY_READY", js { samsung.getStatus(it) })
        // Only the key set is checked, since the identifier values are not fixed.
        assertEquals(setOf("deviceManagementId", "deviceId", "userId"), (js { samsung.getWalletInfo(it) } as Map<*, *>).keys)
        assertEquals(true, js { samsung.isWalletAvailable(it) })
        assertEquals(false, js { samsung.isDefaultPaymentApplication(it) })
        assertNull(js { samsung.update(it) })
        assertNull(js { samsung.activatePay(it) })
        samsung.sendUserToSamsungPay()
        assertEquals(8, (js { samsung.getActivationCodeInternal(card3003, null, null, it) } as String).length)
        assertEquals("AMEX", (js { samsung.getTokenizationData(card3003, null, null, it) } as Map<*, *>)["paymentNetwork"])
        assertEquals("3456", (js { samsung.getTokens(card3003, null, null, it) } as Map<*, *>)["lastFourDigits"])
        val pushed = js { samsung.pushCard(card3003, it) } as Map<*, *>
        assertEquals(listOf("3456", "AMEX"), listOf(pushed["cardLastFourDigits"], pushed["cardNetwork"]))
    }

    @Test
    fun samsungPayLookupsAndActivation() {
        initialize()
        assertNull(js { samsung.setServiceId("spay-service-1", it) })
        val tokenId = (js { samsung.pushCard(card3003, it) } as Map<*, *>)["tokenId"] as String
        val card = (js { samsung.getRegisteredTokens(it) } as List<*>).map { it as Map<*, *> }.single { it["cardId"] == tokenId }
        // Samsung cards report the brand as AMERICANEXPRESS. last4DPan varies, so it is checked
        // separately.
        assertEquals(mapOf("cardId" to tokenId, "cardBrand" to "AMERICANEXPRESS", "cardStatus" to "ACTIVE", "last4FPan" to "3456",
            "cardType" to "PAYMENT", "cardIssuerName" to "Example Bank"), card - "last4DPan")
        assertTrue((card["last4DPan"] as String).matches(Regex("\\d{4}")))
        // The card lookup reads tokenReferenceID from the Base64 JSON.
        assertEquals(card, js { samsung.getCard(intentText("""{"tokenReferenceID":"$tokenId"}"""), it) })
        assertTrue((js { samsung.checkWalletForCardSuffix("3456", it) } as List<*>).any { (it as Map<*, *>)["tokenId"] == tokenId })
        // isSelectedAsDefault is left out of the comparison.
        assertEquals(mapOf("tokenId" to tokenId, "tokenState" to "TOKEN_STATE_ACTIVE", "paymentNetwork" to "AMEX"),
            js { samsung.checkWalletForToken(tokenId, it) } as Map<*, *> - "isSelectedAsDefault")
        assertEquals("AMEX", (js { samsung.checkWalletForCardToken(card3003, it) } as Map<*, *>)["paymentNetwork"])

        // The card's brand AMERICANEXPRESS reaches the server as the network AMEX.
        assertNull(js { samsung.activateWithCard(card as JavaOnlyMap, it) })
        assertEquals("ACTIVE", serverTokenState(tokenId))
        // Activation by unique reference also works on a token the fixture already holds.
        assertNull(js { samsung.activateWithTokenUniqueReference("TUR-SP-1001-A", "MASTERCARD", it) })
        assertEquals("ACTIVE", serverTokenState("TUR-SP-1001-A"))
        assertNull(js { samsung.activate("654321", it) })
        assertEquals("654321", shadowOf(activity).resultIntent.getStringExtra("ACTIVATION_CODE"))
        // JS numbers arrive as doubles, so attempt is passed as 1.0.
        assertNull(js { samsung.verifyCardIdv(tokenId, "OTP", map("otp" to "123456", "attempt" to 1.0), it) })
    }

    @Test
    fun issuerPayAppsPushAndTokens() {
        initialize()
        // With no issuer app installed, push is unavailable and the app list is empty.
        assertEquals(listOf(false, emptyList<String>(), 0), listOf(js { issuer.isPushAvailable(it) }, js { issuer.getPushApps(it) }, js { issuer.getPushAppsCount(it) }))
        WalletDevice.installIssuerApp()
        val app = WalletDevice.issuerApp.packageName
        assertEquals(listOf(true, listOf(app), 1), listOf(js { issuer.isPushAvailable(it) }, js { issuer.getPushApps(it) }, js { issuer.getPushAppsCount(it) }))

        // This promise is checked directly because the fixture, not js, answers the app chooser.
        val push = Promise()
        issuer.pushCard(app, map("type" to "SECRET", "cardId" to "card-2002", "cardSecret" to "secret-2002"), push)
        // Choosing the app returns RESULT_OK, and the push has already resolved by the time it
        // returns.
        assertEquals(Activity.RESULT_OK, WalletDevice.chooseIssuerApp(activity))
        assertTrue(push.isResolved)
        // The newest token comes last and has no suffixes or expiry.
        assertEquals(mapOf("cardId" to "card-2002", "tokenState" to "TOKEN_STATE_ACTIVE", "tokenPanSuffix" to null, "accountPanSuffix" to null,
            "tokenExpiry" to null), (js { issuer.getRegisteredTokens(app, it) } as List<*>).last())
        // An app that is not installed is rejected as bad input.
        assertEquals("rejected INCORRECT_INPUT_DATA", js { issuer.getRegisteredTokens("com.example.absent", it) })
    }

    @Test
    fun sdkFailuresRejectWithTheSdkErrorName() {
        // Before initialize, every module rejects with NOT_INITIALIZED.
        assertEquals("rejected NOT_INITIALIZED", js { google.getRegisteredTokens(it) })
        assertEquals("rejected NOT_INITIALIZED", js { google.isTokenized("T", "1234", "VISA", it) })
        assertEquals("rejected NOT_INITIALIZED", js { samsung.getStatus(it) })
        assertEquals("rejected NOT_INITIALIZED", js { issuer.isPushAvailable(it) })
        // A failed initialize rejects before it returns. The rejection carries a fixed message as
        // its code and the MppException as its throwable.
        val failed = Promise().also { mpp.initializeWithConfig("missing", it) }
        assertEquals("MPP initialization failed.", failed.code)
        assertEquals(511, (failed.throwable as MppException).mppError.code)
    }

    @Test
    fun promisesSettleWithNoCurrentActivity() {
        initialize()
        // Clears the current activity.
        react.onHostResume(null)
        // Calls that need an activity reject with INCORRECT_INPUT_DATA rather than leaving the
        // promise pending.
        assertEquals("rejected INCORRECT_INPUT_DATA", js { google.setAsDefaultPaymentApplication(7, it) })
        assertEquals("rejected INCORRECT_INPUT_DATA", js { samsung.setAsDefaultPaymentApplication(9, it) })
        // Activation by reference needs no activity and still resolves.
        assertNull(js { google.activateWithTokenUniqueReference("TUR-GP-1001-A", "MASTERCARD", it) })
        assertNull(js { samsung.activateWithTokenUniqueReference("TUR-SP-1001-A", "MASTERCARD", it) })
    }

    @Test
    fun cardDataAndNetworkNames() {
        assertEquals(MppCardDataParameters.CardDataType.SECRET, PayConverters.toCardDataParameters(card1001).type)
        // SECRET data needs both cardId and cardSecret; if either is missing, the result is null.
        assertNull(PayConverters.toCardDataParameters(map("type" to "SECRET", "cardId" to "card-1001")))
        // An unknown type such as PIN gives null.
        assertNull(PayConverters.toCardDataParameters(map("type" to "PIN", "cardId" to "card-1001", "cardSecret" to "s")))
        // ENCRYPTED_PAN needs all four fields, including initialVector.
        assertNull(PayConverters.toCardDataParameters(map("type" to "ENCRYPTED_PAN", "encryptedCardData" to "d", "publicKeyFingerprint" to "f", "encryptedKey" to "k")))
        assertEquals(MppCardDataParameters.CardDataType.ENCRYPTED_PAN, PayConverters.toCardDataParameters(
            map("type" to "ENCRYPTED_PAN", "encryptedCardData" to "d", "publicKeyFingerprint" to "f", "encryptedKey" to "k", "initialVector" to "v")).type)
        // A name outside the enum, or null, maps to CARD_NETWORK_NOT_FOUND instead of throwing.
        assertEquals(listOf(MppPaymentNetwork.VISA, MppPaymentNetwork.CARD_NETWORK_NOT_FOUND, MppPaymentNetwork.CARD_NETWORK_NOT_FOUND),
            listOf("VISA", "DISCOVER", null).map { PayConverters.parsePaymentNetwork(it) })
        initialize()
        // Card data that cannot be converted rejects the call with INCORRECT_INPUT_DATA.
        assertEquals("rejected INCORRECT_INPUT_DATA", js { mpp.getTokenizationReceipt("50110030273", map("type" to "PIN"), it) })
    }

    @Test
    fun declineActivationResultStrings() {
        // For Google Pay, declined and failure finish with RESULT_OK and put that word in
        // STEP_UP_RESPONSE. appNotReady and canceled finish with RESULT_CANCELED and no response.
        for ((result, code, response) in listOf(Triple("declined", Activity.RESULT_OK, "declined"), Triple("failure", Activity.RESULT_OK, "failure"),
                Triple("appNotReady", Activity.RESULT_CANCELED, null), Triple("canceled", Activity.RESULT_CANCELED, null))) {
            assertNull(js { google.declineActivation(result, it) })
            assertEquals(result, listOf(code, response), listOf(shadowOf(activity).resultCode, shadowOf(activity).resultIntent.getStringExtra("STEP_UP_RESPONSE")))
        }
        // Samsung Pay differs: appNotReady also returns RESULT_OK with its word, and any other
        // string cancels.
        for ((result, code, response) in listOf(Triple("appNotReady", Activity.RESULT_OK, "appNotReady"), Triple("declined", Activity.RESULT_OK, "declined"),
                Triple("failure", Activity.RESULT_OK, "failure"), Triple("other", Activity.RESULT_CANCELED, null))) {
            assertNull(js { samsung.declineActivation(result, it) })
            assertEquals(result, listOf(code, response), listOf(shadowOf(activity).resultCode, shadowOf(activity).resultIntent.getStringExtra("STEP_UP_RESPONSE")))
        }
    }

    @Test
    fun dataChangedEventsFollowTheListenerCount() {
        initialize()
        val tokenInfo = map("tokenId" to "TUR-GP-EVENTS", "tokenState" to "TOKEN_STATE_ACTIVE", "paymentNetwork" to "VISA", "isSelectedAsDefault" to false)
        // Two adds followed by one remove leave one listener, so the next tokenize emits an event.
        google.addListener("GooglePayDataChanged")
        google.addListener("GooglePayDataChanged")
        google.removeListeners(1)
        js { google.tokenize(tokenInfo, "card", it) }
        assertEquals(1, events())
        // With no listeners left, the delete dialog emits nothing and the count stays at 1.
        google.removeListeners(1)
        js { google.requestTokenDeleteDialog(tokenInfo, it) }
        assertEquals(1, events())
        // Adding a listener again brings emission back.
        google.addListener("GooglePayDataChanged")
        js { google.tokenize(tokenInfo, "card", it) }
        assertEquals(2, events())
        google.removeListeners(1)
    }

    @Test
    fun parkedPromisesResolveTrueOnlyForResultOk() {
        // There is no js helper here: each promise waits under its request code until
        // onActivityResult arrives.
        val first = Promise().also { google.setAsDefaultPaymentApplication(7, it) }
        val second = Promise().also { samsung.setAsDefaultPaymentApplication(7, it) }
        val other = Promise().also { google.setAsDefaultPaymentApplication(8, it) }
        // All three screens are started for result, using the request codes that were passed.
        assertEquals(listOf(7, 7, 8), List(3) { shadowOf(activity).nextStartedActivityForResult.requestCode }.sorted())
        // A cancelled result for code 8 resolves only that promise, with false, and both code-7
        // promises stay pending.
        react.onActivityResult(activity, 8, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(false, false, false), listOf(first.isSettled, second.isSettled, other.value))
        // One RESULT_OK for code 7 resolves both promises waiting under it with true, even though
        // they come from different modules.
        react.onActivityResult(activity, 7, Activity.RESULT_OK, null)
        assertEquals(listOf(true, true), listOf(first.value, second.value))
        // A later result for code 7 leaves the settled value at true.
        react.onActivityResult(activity, 7, Activity.RESULT_CANCELED, null)
        assertEquals(true, first.value)
    }
}
