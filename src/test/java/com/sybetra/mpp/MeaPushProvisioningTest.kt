/*
 * Runs MeaPushProvisioning's public calls against a local MppServer fixture. The fixture writes
 * the config file, serves token requestors, receipts, assets, wallet data and tokens, and can be
 * inspected afterwards. Each test initialises the SDK itself and the @After step deletes it, so no
 * initialisation carries over between tests. Synchronous calls are checked directly, and their
 * MppError failures through assertCode. Listener calls are turned by await into a single value:
 * either the success payload or the error code. Covered are config loading, requestor lookups,
 * receipts, assets, wallet data, activation, links, input validation, server refusals, raw HTTP
 * requests and bad configs.
 */
package com.sybetra.mpp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import com.google.gson.JsonParser
import com.sybetra.mpp.MppServerFixture.assertCode
import com.sybetra.mpp.MppServerFixture.await
import com.sybetra.mpp.MppServerFixture.context
import com.sybetra.mpp.MppServerFixture.prod
import com.sybetra.mpp.MppServerFixture.server
import com.sybetra.mpp.MppServerFixture.serverToken
import com.sybetra.mpp.MppServerFixture.writeConfig
import com.sybetra.mpp.server.MppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class MeaPushProvisioningTest {
    /**
     * Card data reused by most tests; the server accepts card-1001 with this secret.
     */
    private val card1001 = MppCardDataParameters.withCardSecret("card-1001", "secret-1001")

    @Before
    fun placeConfig() {
        // Every test starts from the default config file on disk, because some tests overwrite it.
        writeConfig()
    }

    @After
    fun deleteSdk() {
        // Guarded because delete on an SDK that is not initialised fails with 101, as the first
        // test shows.
        if (MeaPushProvisioning.isInitialized()) MeaPushProvisioning.delete()
    }

    /** Answers of a listener call: "ok <value>" or the error code. */
    private fun <L> call(start: (L) -> Unit, listener: ((Any?) -> Unit) -> L): Any? = await<Any?> { start(listener(it)) }

    /**
     * Maps any failure to its numeric code, so a success value and a failure can be compared in
     * one assertion.
     */
    private fun failure(done: (Any?) -> Unit) = { error: MppError -> done(error.code) }

    private fun requestorsListener(done: (Any?) -> Unit) = object : MppGetTokenRequestorsListener {
        // Reduces the requestors to their ids for comparison.
        override fun onSuccess(tokenRequestors: List<*>) = done(tokenRequestors.map { (it as MppTokenRequestor).tokenRequestorId })
        override fun onFailure(error: MppError) = failure(done)(error)
    }

    @Test
    fun setupInitializesLoadsConfigAndDeleteNeedsAFullInitializeAgain() {
        // Before initialise, even a query fails with 101.
        assertCode(101) { MeaPushProvisioning.IssuerPay.isPushAvailable() }
        MeaPushProvisioning.initialize(context)
        assertTrue(MeaPushProvisioning.isInitialized())
        assertEquals(MppServerFixture.plainConfig.get("hash").asString.length, MeaPushProvisioning.Configuration.hash().length)
        val otherHash = writeConfig("other") { it.addProperty("client_name", "Other Bank") }
        // Loading another named config replaces the hash at once, while loading a missing one
        // fails with 511.
        MeaPushProvisioning.Configuration.loadConfig("other")
        assertEquals(otherHash, MeaPushProvisioning.Configuration.hash())
        assertCode(511) { MeaPushProvisioning.Configuration.loadConfig("missing") }

        // After delete, a second delete fails, and initialise must run again, this time with the
        // config name given explicitly.
        MeaPushProvisioning.delete()
        assertFalse(MeaPushProvisioning.isInitialized())
        assertCode(101) { MeaPushProvisioning.delete() }
        MeaPushProvisioning.initialize(context, "mea_config")
        assertTrue(MeaPushProvisioning.isInitialized())
    }

    @Test
    fun tokenRequestorsByRangeCardSecretEncryptedPanAndCardData() {
        MeaPushProvisioning.initialize(context)
        // The prefixes 541275 and 4111 together match three requestors, returned in this order.
        assertEquals(listOf("50110030273", "50110030274", "40010075001"),
            MeaPushProvisioning.getTokenRequestors(listOf("541275", "4111")).map { it.tokenRequestorId })
        assertEquals(listOf("50110030273", "50110030274", "40010075001"), call({
            MeaPushProvisioning.getTokenRequestorsWithSecret(listOf(Card("card-2002", "secret-2002")), it)
        }, ::requestorsListener))
        // The encrypted PAN comes back in four parts, which are passed to the lookup in order.
        val config = prod(MppServerFixture.plainConfig.getAsJsonObject("client_config"))
        val pan = MppServer.encryptPan(config.get("public_key").asString, config.get("public_key_fingerprint").asString, "371449000003456")
        assertEquals(listOf("50110030274"),
            MeaPushProvisioning.getTokenRequestorsWithEncryptedPan(pan[0], pan[1], pan[2], pan[3]).map { it.tokenRequestorId })
        // The listener overload with card data finds only the two requestors for card-1001.
        assertEquals(listOf("50110030273", "50110030274"),
            call({ MeaPushProvisioning.getTokenRequestors(card1001, it) }, ::requestorsListener))
    }

    @Test
    fun tokenizationReceiptSyncAndListener() {
        MeaPushProvisioning.initialize(context)
        // The synchronous receipt carries the card's last four digits, its network and the push
        // methods, each with its type and address.
        val receipt = MeaPushProvisioning.getTokenizationReceipt("50110030273", card1001, MppIntent.PUSH_PROV_MOBILE, context)
        assertEquals("1234", receipt.lastFourDigits)
        assertEquals(MppPaymentNetwork.MASTERCARD, receipt.paymentNetwork)
        assertEquals(listOf(MppPushMethod.ANDROID to "https://pay.example.com/app/push", MppPushMethod.WEB to "https://pay.example.com/web/push"),
            receipt.availablePushMethods.map { it.type to it.uri })
        val second = call({ MeaPushProvisioning.getTokenizationReceipt("50110030273", card1001, context, it) }) { done ->
            object : MppGetTokenizationReceiptListener {
                override fun onSuccess(receipt: String, availablePushMethods: List<*>) = done(receipt)
                override fun onFailure(error: MppError) = failure(done)(error)
            }
        }
        // A second request returns a different receipt, so every call gets a fresh one.
        assertNotEquals(receipt.pushAccountReceipt, second)
        // Requestor 40010075001 is not one of card-1001's two, and the server refuses it with 601.
        assertCode(601) { MeaPushProvisioning.getTokenizationReceipt("40010075001", card1001, context) }
    }

    @Test
    fun assetMediaContents() {
        MeaPushProvisioning.initialize(context)
        val text = MeaPushProvisioning.getAsset("asset-terms").single()
        assertEquals(MppMediaContent.Type.PLAIN_TEXT, text.type)
        assertEquals("Cards added to Example Shop can be removed at any time.", text.data)
        val png = call({ MeaPushProvisioning.getAsset("asset-gpay-logo", it) }) { done ->
            object : MppGetAssetListener {
                // Each media content is summed up as its type and its width by height.
                override fun onSuccess(mediaContents: Array<MppMediaContent>) = done(mediaContents.map { "${it.type} ${it.width}x${it.height}" })
                override fun onFailure(error: MppError) = failure(done)(error)
            }
        }
        assertEquals(listOf("PNG 1x1"), png)
    }

    @Test
    fun backendWalletDataForBothWallets() {
        MeaPushProvisioning.initialize(context)
        val data = MeaPushProvisioning.GooglePay.getTokenizationData(card1001, "wallet-1", "device-1", context)
        // opaquePaymentCard holds Base64-encoded JSON; flag 0 is Base64.DEFAULT.
        val opaque = JsonParser.parseString(String(Base64.decode(data.opaquePaymentCard, 0))).asJsonObject
        assertTrue(opaque.get("tokenUniqueReference").asString.startsWith("TUR-GP-"))
        assertEquals("wallet-1", opaque.get("walletId").asString)
        assertEquals("Springfield", data.billingAddress.city)
        val tokens = call({ MeaPushProvisioning.GooglePay.getTokens(card1001, null, null, context, it) }) { done ->
            object : MppGetTokensListener {
                override fun onSuccess(paymentNetwork: MppPaymentNetwork, lastFourDigits: String, tokenIds: List<String>) = done(tokenIds)
                override fun onFailure(error: MppError) = failure(done)(error)
            }
        } as List<*>
        // getTokens lists the card's existing token first and then the one just created by
        // getTokenizationData.
        assertEquals(listOf("TUR-GP-1001-A", opaque.get("tokenUniqueReference").asString), tokens)
        val code = MeaPushProvisioning.SamsungPay.getActivationCode(card1001, null, null, context)
        // Activation codes repeat for the same card and wallet but differ between the two wallet
        // objects.
        assertEquals(code, MeaPushProvisioning.SamsungPay.getActivationCode(card1001, null, null, context))
        assertNotEquals(code, MeaPushProvisioning.GooglePay.getActivationCode(card1001, null, null, context))
        assertEquals(MppPaymentNetwork.AMEX, MeaPushProvisioning.SamsungPay.getTokens(
            MppCardDataParameters.withCardSecret("card-3003", "secret-3003"), null, null, context).paymentNetwork)
    }

    @Test
    fun backendActivationReachesTheRightWallet() {
        MeaPushProvisioning.initialize(context)
        // Activation through the SamsungPay object changes the token's state on the server, which
        // serverToken reads back.
        val activated = call({ MeaPushProvisioning.SamsungPay.activate("TUR-SP-1001-A", MppPaymentNetwork.MASTERCARD, it) }) { done ->
            object : MppActivateListener {
                override fun onSuccess() = done("ok")
                override fun onFailure(error: MppError) = failure(done)(error)
            }
        }
        assertEquals("ok", activated)
        assertEquals("ACTIVE", serverToken("TUR-SP-1001-A").get("state").asString)
        // Activating the GooglePay token with a VISA network fails with 507.
        assertCode(507) { MeaPushProvisioning.GooglePay.activate("TUR-GP-1001-A", MppPaymentNetwork.VISA) }
    }

    @Test
    fun linksReadTheReferenceAndStartTheRequestorAppOrWebsite() {
        // Wraps the JSON as Base64 text in EXTRA_TEXT, the form getTokenUniqueReference reads.
        fun reference(json: String) = MeaPushProvisioning.getTokenUniqueReference(
            Intent().putExtra(Intent.EXTRA_TEXT, Base64.encodeToString(json.toByteArray(), 0)))
        assertEquals("R1", reference("""{"tokenReferenceID":"R1"}"""))
        // tokenUniqueReference wins over tokenReferenceID when both are present, and text that is
        // not JSON gives null.
        assertEquals("R2", reference("""{"tokenReferenceID":"R1","tokenUniqueReference":"R2"}"""))
        assertNull(MeaPushProvisioning.getTokenUniqueReference(Intent().putExtra(Intent.EXTRA_TEXT, "not json")))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No app resolves the app link yet, so the user is sent to the web address, with the
        // receipt, the encoded callback and the activation flag as query parameters.
        MeaPushProvisioning.sendUserToTokenRequestor(activity, "https://pay.example.com/app/push", "https://pay.example.com/web/push",
            "RCPT", "https://bank.example.com/done", true, null)
        assertEquals("https://pay.example.com/web/push?pushAccountReceipts=RCPT&callbackURL=https%3A%2F%2Fbank.example.com%2Fdone" +
            "&completeIssuerAppActivation=true", shadowOf(activity).nextStartedActivity.dataString)
        val appLink = Uri.parse("https://pay.example.com/app/push?pushAccountReceipts=RCPT")
        // Once an activity is registered for the app link, the next call opens the app link
        // instead.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, appLink),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.pay"; name = "Push" } })
        MeaPushProvisioning.sendUserToTokenRequestor(activity, "https://pay.example.com/app/push", null, "RCPT", null, null, null)
        assertEquals(appLink, shadowOf(activity).nextStartedActivity.data)
        assertCode(505) { MeaPushProvisioning.sendUserToTokenRequestor(activity, null, "", "RCPT", null, null, null) }
    }

    @Test
    fun nullCardDataAndRequestValidatorsFailWith505() {
        MeaPushProvisioning.initialize(context)
        assertCode(505) { MeaPushProvisioning.GooglePay.getTokens(null, null, null, context) }
        assertCode(505) { MeaPushProvisioning.getTokenizationReceipt("50110030273", null, context) }
        assertEquals(505, call({ MeaPushProvisioning.SamsungPay.getActivationCode(null, null, null, context, it) }) { done ->
            object : MppActivationCodeListener {
                override fun onSuccess(activationCode: String) = done(activationCode)
                override fun onFailure(error: MppError) = failure(done)(error)
            }
        })
        // Each of these malformed cards, such as one with a space in its id or one with a
        // 65-character secret, fails with 505.
        for (card in listOf(Card("card 1001", "secret-1001"), Card("card-1001", "s".repeat(65)), Card("", "secret"))) {
            assertCode(505) { MeaPushProvisioning.getTokenRequestorsWithSecret(listOf(card)) }
        }
        // Empty lists are refused as well, whether of cards or of prefixes.
        assertCode(505) { MeaPushProvisioning.getTokenRequestorsWithSecret(emptyList()) }
        assertCode(505) { MeaPushProvisioning.getTokenRequestors(emptyList<String>()) }
        assertCode(505) { MeaPushProvisioning.getTokenRequestorsWithEncryptedPan("data", "", "key", "iv") }
        assertCode(505) { MeaPushProvisioning.getAsset("") }
        assertCode(505) { MeaPushProvisioning.GooglePay.activate("", MppPaymentNetwork.VISA) }
    }

    @Test
    fun serverRefusalsKeepTheirTraceIdAndFieldErrors() {
        MeaPushProvisioning.initialize(context)
        // Uses await directly to keep the whole MppError rather than only its code.
        val error = await<MppError> { done ->
            MeaPushProvisioning.getTokenRequestorsWithSecret(listOf(Card("card-9999", "secret")), object : MppGetTokenRequestorsListener {
                override fun onSuccess(tokenRequestors: List<*>) = throw AssertionError("unknown card accepted")
                override fun onFailure(error: MppError) = done(error)
            })
        }
        assertEquals(601, error.code)
        // The message ends with the server's description, the field name and the field error,
        // joined by semicolons.
        assertTrue(error.message, error.message.endsWith("Request validation failed.; cardId; Unknown card card-9999, or wrong secret."))
        assertEquals(36, error.traceId.length)
        assertCode(601) { MeaPushProvisioning.getAsset("no-such-asset") }
    }

    @Test
    fun requestKeepsTheCallersHeadersAndA201BodyIsRead() {
        MeaPushProvisioning.initialize(context)
        // The headers are given as an unmodifiable map, so any attempt by the request to change
        // that map would throw.
        val request = HttpRequest(MeaHttpMethod.GET, server.url + "/GET_ASSET/asset-terms", HttpResponseParser())
            .setHeaders(Collections.unmodifiableMap(RequestHeaderProvider().headers))
        assertEquals(200, request.execute().statusCode)
        // All headers are sent again, so the server sees the key and secret and refuses only the reused trace id.
        assertTrue(String(request.execute().body).contains("MEA_TRACE_ID_HEADER_DUPLICATE_REQUEST"))

        // A connection that answers 201 with a fixed body and never touches the network, to show
        // the parser reads a 201 body as well as a 200 one.
        val created = object : HttpURLConnection(URL(server.url)) {
            override fun getResponseCode() = HTTP_CREATED
            override fun getInputStream(): InputStream = """{"data":{}}""".byteInputStream()
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
        }
        assertEquals("""{"data":{}}""", String(HttpResponseParser().parseResponse(created).body))
    }

    @Test
    fun wrongApiKeyOrKeyIdIsRefusedByTheHeaderCheck() {
        // A wrong api_key fails with 605, and an unknown api_key_id fails with 603, both from the
        // server's header check.
        writeConfig { prod(it).addProperty("api_key", "00112233445566778899AABBCCDDEEFF") }
        MeaPushProvisioning.initialize(context)
        assertCode(605) { MeaPushProvisioning.getTokenRequestors(listOf("5412")) }
        writeConfig("unknown-key-id") { prod(it).addProperty("api_key_id", "someone-else") }
        MeaPushProvisioning.Configuration.loadConfig("unknown-key-id")
        assertCode(603) { MeaPushProvisioning.getTokenRequestors(listOf("5412")) }
    }

    @Test
    fun malformedResponseIs507() {
        MeaPushProvisioning.initialize(context)
        // Edits the server's live data so that one requestor carries a type the SDK cannot parse;
        // the finally block restores it so the fixture's data is unchanged for other tests.
        val broken = server.data.getAsJsonArray("tokenRequestors").last().asJsonObject
        broken.addProperty("tokenRequestorType", "BROKER")
        try {
            assertCode(507) { MeaPushProvisioning.getTokenRequestors(listOf("4111")) }
        } finally {
            broken.addProperty("tokenRequestorType", "MERCHANT")
        }
    }

    @Test
    fun badConfigIs512AndAnOlderSdkIsNotStarted() {
        // A config whose hash does not match makes initialise fail with 512, and so does one
        // without api_key.
        writeConfig(hash = "00")
        assertCode(512) { MeaPushProvisioning.initialize(context) }
        MeaPushProvisioning.delete()
        writeConfig { prod(it).remove("api_key") }
        assertCode(512) { MeaPushProvisioning.initialize(context) }
        MeaPushProvisioning.delete()

        writeConfig()
        // A stored SDK version code above this SDK's stops initialise from starting it, without
        // throwing; the preferences are cleared afterwards so later tests are not affected.
        context.getSharedPreferences("mpp_preferences", 0).edit().putString("SDK_VERSION_CODE", "999").commit()
        MeaPushProvisioning.initialize(context)
        assertFalse(MeaPushProvisioning.isInitialized())
        context.getSharedPreferences("mpp_preferences", 0).edit().clear().commit()
    }
}
