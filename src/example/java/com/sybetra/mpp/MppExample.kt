/*
 * Drives the MeaPushProvisioning SDK from a script of jobs inside Robolectric, against a local
 * MppServer. run() starts the server, calls trustInThisJvm, copies the encrypted configuration
 * into the app's files dir before initialize() is called, then maps each line's first word to SDK
 * calls and prints one answer. Callback APIs go through listen(), which idles the main looper
 * until a listener answers. wallets() and activate() also install wallet and issuer apps through
 * WalletDevice and answer their screens. plainConfig provides the public key and its fingerprint
 * that requestors-pan uses to encrypt a PAN.
 */
package com.sybetra.mpp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.google.gson.JsonParser
import com.sybetra.mpp.server.MppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The calling app's part (README: example command): starts the MPP server stand-in, places the
 * encrypted configuration, initializes the SDK and runs each job of the input file.
 */
@RunWith(RobolectricTestRunner::class)
class MppExample {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Walks client_config.products.mpp.environments.prod in the plain JSON; if any level is
     * missing, building the test object fails before run() starts.
     */
    private val plainConfig = JsonParser.parseString(File("examples/mpp/mea_config.json").readText()).asJsonObject
        .getAsJsonObject("client_config").getAsJsonObject("products").getAsJsonObject("mpp")
        .getAsJsonObject("environments").getAsJsonObject("prod")

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: "examples/mpp.txt")
        val server = MppServer.start(MppServer.DEFAULT_PORT, File(MppServer.DEFAULT_DATA))
        server.trustInThisJvm()
        // Copied before initialize is called, and overwritten each run so a file left by an
        // earlier run is replaced.
        File("examples/mpp/mea_config").copyTo(File(app.filesDir, "mea_config"), overwrite = true)
        println("input: $input; MPP server stand-in at ${server.url}")
        MeaPushProvisioning.initialize(app)
        println("initialized: ${MeaPushProvisioning.isInitialized()}, SDK ${MeaPushProvisioning.Configuration.versionName()}, " +
            "config hash ${MeaPushProvisioning.Configuration.hash()}")
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val words = line.split(Regex("\\s+"))
            // An MppException becomes a printed error line from the private error(MppError), and
            // the loop goes on with the next line.
            println("  " + try {
                run(words[0], words.drop(1))
            } catch (e: MppException) {
                error(e.mppError)
            })
        }
        server.stop()
    }

    /**
     * Each branch returns one printed string; listener-based calls are wrapped in listen so they
     * return text rather than a callback.
     */
    private fun run(job: String, args: List<String>): String = when (job) {
        "ranges" -> requestors(MeaPushProvisioning.getTokenRequestors(args))
        "requestors" -> listen { done ->
            MeaPushProvisioning.getTokenRequestorsWithSecret(listOf(Card(args[0], args[1])), object : MppGetTokenRequestorsListener {
                override fun onSuccess(tokenRequestors: List<*>) = done(requestors(tokenRequestors))
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        "requestors-pan" -> {
            // The four parts that encryptPan returns are passed on positionally to
            // getTokenRequestorsWithEncryptedPan.
            val pan = MppServer.encryptPan(plainConfig.get("public_key").asString, plainConfig.get("public_key_fingerprint").asString, args[0])
            requestors(MeaPushProvisioning.getTokenRequestorsWithEncryptedPan(pan[0], pan[1], pan[2], pan[3]))
        }
        "receipt" -> MeaPushProvisioning.getTokenizationReceipt(args[0], card(args, 1), MppIntent.PUSH_PROV_MOBILE, app).let {
            "receipt ${it.pushAccountReceipt} for ${it.paymentNetwork} ...${it.lastFourDigits}, push methods " +
                it.availablePushMethods.joinToString { m -> "${m.type} ${m.uri}" }
        }
        "asset" -> listen { done ->
            MeaPushProvisioning.getAsset(args[0], object : MppGetAssetListener {
                // Every media item prints its size and data length; only plain-text items also
                // print their data.
                override fun onSuccess(mediaContents: Array<MppMediaContent>) = done(mediaContents.joinToString {
                    "${it.type} ${it.width}x${it.height}, ${it.data.length} chars" + if (it.type == MppMediaContent.Type.PLAIN_TEXT) ": ${it.data}" else ""
                })
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        "wallet" -> walletData(args[0], card(args, 1))
        "activate" -> listen { done ->
            val listener = object : MppActivateListener {
                override fun onSuccess() = done("activated")
                override fun onFailure(error: MppError) = done(error(error))
            }
            // args[0] picks the wallet, and any value other than GOOGLE_PAY goes to SamsungPay;
            // args[1] is passed as the token reference and args[2] must be an MppPaymentNetwork
            // name.
            val network = MppPaymentNetwork.valueOf(args[2])
            if (args[0] == "GOOGLE_PAY") MeaPushProvisioning.GooglePay.activate(args[1], network, listener)
            else MeaPushProvisioning.SamsungPay.activate(args[1], network, listener)
        }
        "link" -> {
            val receipt = MeaPushProvisioning.getTokenizationReceipt(args[0], card(args, 1), app)
            // Maps push-method type to URI so the Android and web URIs can be passed separately; a
            // missing type gives null.
            val uris = receipt.availablePushMethods.associate { it.type to it.uri }
            // A real activity built by Robolectric, so the shadow can report which activity
            // sendUserToTokenRequestor started.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            MeaPushProvisioning.sendUserToTokenRequestor(activity, uris[MppPushMethod.ANDROID], uris[MppPushMethod.WEB],
                receipt.pushAccountReceipt, "https://bank.example.com/pushed", true, null)
            "started ${shadowOf(activity).nextStartedActivity?.dataString}"
        }
        "wallets" -> wallets(card(args, 0))
        "reference" -> {
            // The joined words are Base64-encoded without line breaks and put into EXTRA_TEXT, the
            // shape getTokenUniqueReference is handed here.
            val text = Base64.encodeToString(args.joinToString(" ").toByteArray(), Base64.NO_WRAP)
            "token unique reference: ${MeaPushProvisioning.getTokenUniqueReference(Intent().putExtra(Intent.EXTRA_TEXT, text))}"
        }
        else -> "unknown job"
    }

    /**
     * Pushes the card to Google Pay, Samsung Pay and the issuer app (all installed first), lists what
     * each now holds, then has each wallet's pushed token activated as a wallet asks the issuer app to.
     */
    private fun wallets(card: MppCardDataParameters): String {
        // NFC and the three apps are set up before any availability or push call, so the status
        // line below reflects the installed apps.
        WalletDevice.nfc()
        WalletDevice.installWallet(WalletDevice.googlePayService)
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        WalletDevice.installIssuerApp()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built as one string: GooglePay availability, the SamsungPay status obtained through
        // listen, and the packages of the issuer apps found.
        val out = mutableListOf("Google Pay installed ${MeaPushProvisioning.GooglePay.isWalletAvailable(app)}, " +
            "Samsung Pay status ${listen { done -> MeaPushProvisioning.SamsungPay.getStatus(object : SamsungPayStatusListener {
                override fun onSuccess(status: SamsungPayStatus) = done(status.name)
                override fun onFailure(error: MppError) = done(error(error))
            }) }}, issuer apps ${MeaPushProvisioning.IssuerPay.getPushApps().map { it.activityInfo.packageName }}")
        val address = UserAddress.newBuilder().setName("Card Holder").setAddress1("1 Main Street").setLocality("Springfield")
            .setAdministrativeArea("IL").setPostalCode("62701").setCountryCode("US").build()
        var googleToken: String? = null
        val screens = mutableListOf<String>()
        // Clears activities started earlier, so the screens answered during the push are only
        // those pushCard opens.
        shadowOf(activity).clearNextStartedActivities()
        out += "Google Pay active wallet: ${activeWallet()}"
        // The whileWaiting step answers each wallet screen the push opens and keeps the last part
        // of its class name, so the printed list shows which screens were answered.
        out += "Google Pay push: " + listen({ WalletDevice.walletAnswers(activity)?.let { screens += it.substringAfterLast('.') } }) { done ->
            MeaPushProvisioning.GooglePay.pushCard(card, "Example Bank card", address, activity, object : MppPushCardToGooglePayListener {
                override fun onSuccess(tokenId: String, cardLastFourDigits: String, cardNetwork: MppPaymentNetwork) =
                    done("token $tokenId, $cardNetwork ...$cardLastFourDigits").also { googleToken = tokenId }
                override fun onFailure(error: MppError) = done(error(error))
            })
        } + " (wallet screens answered RESULT_OK: ${screens.joinToString().ifEmpty { "none" }}); active wallet now ${activeWallet()}"
        var samsungCard: String? = null
        out += "Samsung Pay push: " + listen { done ->
            MeaPushProvisioning.SamsungPay.pushCard(card, activity, object : MppPushCardToSamsungPayListener {
                override fun onSuccess(tokenId: String, cardLastFourDigits: String, cardNetwork: MppPaymentNetwork) =
                    done("card $tokenId, $cardNetwork ...$cardLastFourDigits").also { samsungCard = tokenId }
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        // The issuer-app push has no listener; its result is read from how chooseIssuerApp
        // answered.
        MeaPushProvisioning.IssuerPay.pushCard(activity, WalletDevice.issuerApp.packageName, card.cardId, card.cardSecret)
        out += "issuer app push: answered " + if (WalletDevice.chooseIssuerApp(activity) == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"
        out += "Google Pay holds: " + listen { done ->
            MeaPushProvisioning.GooglePay.getRegisteredTokens(object : GooglePayRegisteredTokensListener {
                // The list is untyped, so each item is cast to TokenInfo; an empty list prints
                // "nothing".
                override fun onSuccess(tokens: List<*>) = done(tokens.map { it as TokenInfo }.joinToString {
                    "${it.issuerTokenId} ${MppPaymentNetwork.getPaymentNetwork(it.network)} ...${it.fpanLastFour} (device ...${it.dpanLastFour}) " +
                        "${GooglePayTokenState.getTokenState(it.tokenState)}${if (it.isDefaultToken) " (default)" else ""}"
                }.ifEmpty { "nothing" })
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        out += "Samsung Pay holds: " + listen { done ->
            MeaPushProvisioning.SamsungPay.getRegisteredTokens(object : SamsungPayRegisteredTokensListener {
                // Last digits and the default flag come from the card's cardInfo bundle under the
                // keys shown.
                override fun onSuccess(cards: List<com.samsung.android.sdk.samsungpay.v2.card.Card>) = done(cards.joinToString {
                    "${it.cardId} ${it.cardBrand} ...${it.cardInfo.getString("last4Fpan")} (device ...${it.cardInfo.getString("last4Dpan")}) ${it.cardStatus}" +
                        if (it.cardInfo.getBoolean("defaultCard")) " (default)" else ""
                }.ifEmpty { "nothing" })
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        out += "issuer app holds: " + MeaPushProvisioning.IssuerPay.getRegisteredTokens(WalletDevice.issuerApp.packageName)
            .joinToString { "card ${it.cardId} ${it.tokenState}" }.ifEmpty { "nothing" }
        // Activation runs only for a wallet whose push succeeded, because only then is the token
        // id set.
        googleToken?.let { out += "Google Pay asks to activate $it: " + activate(it, true) }
        samsungCard?.let { out += "Samsung Pay asks to activate $it: " + activate(it, false) }
        return out.joinToString("\n  ")
    }

    /** The Google Pay wallet's id as Play services tells it to the app, or the wallet's error code. */
    private fun activeWallet(): String = TapAndPay.getClient(app).activeWalletId.let {
        // A failed task prints the ApiException status code in place of a wallet id.
        if (it.isSuccessful) it.result else "none (${(it.exception as ApiException).statusCode})"
    }

    /** The issuer app's part when a wallet asks it to activate a token: find it in the wallet, activate it, answer the wallet. */
    private fun activate(reference: String, google: Boolean): String {
        // The activation request stands for the wallet's call to the issuer app; its intent is
        // used to look up the token, and its answer is read below.
        val request = WalletDevice.activationRequest(reference)
        val activated = listen { done ->
            val listener = object : MppActivateListener {
                override fun onSuccess() = done("activated")
                override fun onFailure(error: MppError) = done(error(error))
            }
            // The token or card is looked up from the request intent first; only if that succeeds
            // is activate called, while a failed lookup answers listen directly.
            if (google) MeaPushProvisioning.GooglePay.getTokenInfo(request.intent, object : GooglePayTokenInfoListener {
                override fun onSuccess(token: TokenInfo) = MeaPushProvisioning.GooglePay.activate(token, request, listener)
                override fun onFailure(error: MppError) = done(error(error))
            }) else MeaPushProvisioning.SamsungPay.getCard(request.intent, object : SamsungPayCardListener {
                override fun onSuccess(card: com.samsung.android.sdk.samsungpay.v2.card.Card) = MeaPushProvisioning.SamsungPay.activate(card, request, listener)
                override fun onFailure(error: MppError) = done(error(error))
            })
        }
        // Idles once more after the answer so work posted with it has run before the request's
        // result is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The request's shadow shows the result code it was finished with and its STEP_UP_RESPONSE
        // extra; that extra prints as null when absent.
        val answer = shadowOf(request)
        return "$activated; the wallet gets ${if (answer.resultCode == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"} " +
            answer.resultIntent?.getStringExtra("STEP_UP_RESPONSE")
    }

    private fun walletData(wallet: String, card: MppCardDataParameters): String {
        val google = wallet == "GOOGLE_PAY"
        // The wallet name chooses between the GooglePay and SamsungPay calls; any value other than
        // GOOGLE_PAY uses SamsungPay, and the two nulls are passed the same way to all three
        // calls.
        val data = if (google) MeaPushProvisioning.GooglePay.getTokenizationData(card, null, null, app)
        else MeaPushProvisioning.SamsungPay.getTokenizationData(card, null, null, app)
        val tokens = listen { done ->
            val listener = object : MppGetTokensListener {
                override fun onSuccess(paymentNetwork: MppPaymentNetwork, lastFourDigits: String, tokenIds: List<String>) =
                    done("tokens $tokenIds")
                override fun onFailure(error: MppError) = done(error(error))
            }
            if (google) MeaPushProvisioning.GooglePay.getTokens(card, null, null, app, listener)
            else MeaPushProvisioning.SamsungPay.getTokens(card, null, null, app, listener)
        }
        val code = if (google) MeaPushProvisioning.GooglePay.getActivationCode(card, null, null, app)
        else MeaPushProvisioning.SamsungPay.getActivationCode(card, null, null, app)
        // The opaque card is Base64-decoded with flags 0 and printed as text.
        return "${data.paymentNetwork} ...${data.lastFourDigits}, billing city ${data.billingAddress?.city}, " +
            "opaque card ${String(Base64.decode(data.opaquePaymentCard, 0))}; $tokens; activation code $code"
    }

    /**
     * Reads the card id and secret from two consecutive words starting at index at.
     */
    private fun card(args: List<String>, at: Int) = MppCardDataParameters.withCardSecret(args[at], args[at + 1])

    /**
     * The requestor list is untyped, so each item is cast to MppTokenRequestor before printing.
     */
    private fun requestors(list: List<*>) = "requestors " + list.map { it as MppTokenRequestor }
        .joinToString { "${it.tokenRequestorId} ${it.name} (${it.tokenRequestorType}, ${it.supportedPushMethods.joinToString("/")})" }

    /**
     * This member overload is chosen over Kotlin's error() for an MppError, so those calls return
     * this text rather than throwing.
     */
    private fun error(error: MppError) = "error ${error.name} (${error.code}): ${error.message}"

    /** Starts a listener call and idles the main looper (then runs [whileWaiting]) until its answer arrives. */
    private fun listen(whileWaiting: () -> Unit = {}, start: ((String) -> Unit) -> Unit): String {
        // Set by the listener through done; the loop below ends as soon as it is non-null.
        var answer: String? = null
        start { answer = it }
        val deadline = System.currentTimeMillis() + 30_000
        // Every 5 ms it idles the main looper and runs whileWaiting, for up to 30 s of real time.
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            whileWaiting()
            Thread.sleep(5)
        }
        // A call whose listener never answers yields this text instead of blocking the script.
        return answer ?: "no answer within 30 s"
    }
}
