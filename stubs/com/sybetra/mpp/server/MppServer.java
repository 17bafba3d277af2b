// Stand-in for the MPP server the SDK talks to (no registry serves it): a small HTTPS server on
// this machine (plain TLS sockets, one request per connection, header names sent as written). It makes a self-signed certificate for localhost at start (with the JDK's keytool),
// serves the SDK's endpoints from its own data file (cards, token requestors, assets, API keys,
// the private key for encrypted card data), checks the Mea-Api-Key-Id, Mea-Trace-Id and Mea-Secret
// headers, and answers with the SDK's {"data":...} / {"error":...} envelope. Activation codes,
// tokens made for pushes and activations are kept in memory. Run alone (README):
//   java -cp <gson jar> stubs/com/sybetra/mpp/server/MppServer.java [port] [data file]
package com.sybetra.mpp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class MppServer {
    public static final String BASE_PATH = "/mpp/tokenmanage/v1";
    public static final String DEFAULT_DATA = "examples/mpp/mpp-server-data.json";
    public static final int DEFAULT_PORT = 48443;

    private static final char[] STORE_PASSWORD = "mpp-stand-in".toCharArray();
    private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
            PSource.PSpecified.DEFAULT);
    private static final SecureRandom random = new SecureRandom();

    private final JsonObject data;
    private final SSLServerSocket socket;
    private final Certificate certificate;
    private final Set<String> traceIds = new HashSet<>();
    private final Map<String, String> activationCodes = new HashMap<>();

    private MppServer(int port, File dataFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        final KeyStore keys = makeCertificate();
        certificate = keys.getCertificate("mpp");
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        socket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("localhost"));
        final Thread acceptor = new Thread(this::serve, "mpp-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on the port (0: any free one) with the data file. */
    public static MppServer start(int port, File dataFile) throws Exception {
        return new MppServer(port, dataFile);
    }

    public static void main(String[] args) throws Exception {
        final MppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                new File(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("MPP server stand-in at " + server.getUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    public String getUrl() {
        return "https://localhost:" + socket.getLocalPort() + BASE_PATH;
    }

    /** The data in use; changes made to it are seen by the next request. */
    public JsonObject getData() {
        return data;
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Makes this JVM's HTTPS connections trust (only) this server's certificate. */
    public void trustInThisJvm() throws GeneralSecurityException, java.io.IOException {
        final KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("mpp", certificate);
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /**
     * The issuer's side: encrypts a PAN for this server with its public key (Base64, X.509) as
     * {encryptedData, publicKeyFingerprint, encryptedKey, initialVector}: an AES key wrapped with
     * RSA-OAEP (SHA-256) and the PAN under AES/CBC with that key.
     */
    public static String[] encryptPan(String publicKey, String fingerprint, String pan) throws GeneralSecurityException {
        final byte[] aesKey = randomBytes(16);
        final byte[] iv = randomBytes(16);
        final PublicKey rsaKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        final Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPPadding");
        wrap.init(Cipher.ENCRYPT_MODE, rsaKey, OAEP);
        final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return new String[] {Base64.getEncoder().encodeToString(aes.doFinal(pan.getBytes(StandardCharsets.UTF_8))),
                fingerprint, Base64.getEncoder().encodeToString(wrap.doFinal(aesKey)), hex(iv)};
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(30_000);
                exchange(new BufferedInputStream(client.getInputStream()), client.getOutputStream());
            } catch (IOException | RuntimeException e) {
                // A closed server socket ends the loop; a client that went away ends its exchange.
            }
        }
    }

    private void exchange(InputStream in, OutputStream out) throws IOException {
        final String[] request = line(in).split(" ");
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            headers.put(header.substring(0, header.indexOf(':')).trim(), header.substring(header.indexOf(':') + 1).trim());
        }
        // Only a Content-Length body is read, and a missing header counts as zero. A chunked
        // request body, which HTTP/1.1 servers accept, is left unread and is taken as an empty
        // body, so a POST sent that way is refused with "Not a JSON object."
        final byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
        final String traceId = headers.get("Mea-Trace-Id");
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            checkHeaders(headers, traceId);
            if (!request[1].startsWith(BASE_PATH + "/")) {
                throw new Refusal(404, "NOT_FOUND", "No endpoint " + request[1] + ".");
            }
            reply.add("data", answer(request[0], request[1].substring(BASE_PATH.length() + 1), body));
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = refusal.envelope();
        } catch (RuntimeException e) {
            status = 500;
            reply = new Refusal(500, "INTERNAL_SERVER_ERROR", String.valueOf(e)).envelope();
        }
        final byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        // Every status other than 200 is sent with the reason phrase "Refused" rather than the
        // usual phrase for that status, such as "Not Found" for 404. A client that reads only the
        // status code and the JSON error envelope sees no difference.
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Refused") + "\r\nContent-Type: application/json\r\n"
                + (traceId != null ? "Mea-Trace-Id: " + traceId + "\r\n" : "") + "Content-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        final StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void checkHeaders(Map<String, String> headers, String traceId) throws Refusal {
        final String keyId = headers.get("Mea-Api-Key-Id");
        final String secret = headers.get("Mea-Secret");
        if (keyId == null) {
            throw new Refusal(401, "MEA_API_KEY_ID_HEADER_IS_MISSING", "Mea-Api-Key-Id header is missing.");
        }
        final JsonObject apiKey = find(data.getAsJsonArray("apiKeys"), "id", keyId);
        if (apiKey == null) {
            throw new Refusal(401, "MEA_API_KEY_ID_HEADER_INVALID_VALUE", "Unknown API key id " + keyId + ".");
        }
        if (traceId == null) {
            throw new Refusal(400, "MEA_TRACE_ID_HEADER_IS_MISSING", "Mea-Trace-Id header is missing.");
        }
        try {
            UUID.fromString(traceId);
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "MEA_TRACE_ID_HEADER_INVALID_FORMAT", "Mea-Trace-Id is not a UUID.");
        }
        if (secret == null) {
            throw new Refusal(401, "MEA_SECRET_HEADER_IS_MISSING", "Mea-Secret header is missing.");
        }
        if (!secret.equalsIgnoreCase(secretFor(traceId, keyId, string(apiKey, "key")))) {
            throw new Refusal(401, "MEA_SECRET_HEADER_INVALID_VALUE", "Mea-Secret does not match the API key.");
        }
        if (!traceIds.add(traceId)) {
            throw new Refusal(400, "MEA_TRACE_ID_HEADER_DUPLICATE_REQUEST", "Mea-Trace-Id was used before.");
        }
    }

    private JsonElement answer(String method, String endpoint, byte[] request) throws Refusal {
        if (endpoint.startsWith("GET_ASSET/") && method.equals("GET")) {
            final JsonObject asset = find(data.getAsJsonArray("assets"), "id", endpoint.substring(10));
            if (asset == null) {
                throw Refusal.invalid(404, "assetId", "Unknown asset.");
            }
            final JsonObject result = new JsonObject();
            result.add("mediaContents", asset.get("mediaContents"));
            return result;
        }
        if (!method.equals("POST")) {
            throw new Refusal(405, "METHOD_NOT_ALLOWED", method + " is not served here.");
        }
        final JsonObject body;
        try {
            body = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Refusal.invalid(400, "body", "Not a JSON object.");
        }
        final boolean encrypted = endpoint.endsWith("_ENCRYPTED") || endpoint.equals("tokenRequestors");
        switch (endpoint) {
            case "TOKEN_REQUESTORS": {
                final Set<String> ranges = strings(body, "accountRanges");
                if (ranges.isEmpty()) {
                    throw Refusal.invalid(400, "accountRanges", "At least one account range is required.");
                }
                return requestors(ranges, Set.of());
            }
            case "GET_TOKEN_REQUESTORS": {
                final Set<String> pans = new LinkedHashSet<>();
                final JsonArray cards = body.has("cards") ? body.getAsJsonArray("cards") : new JsonArray();
                if (cards.isEmpty()) {
                    throw Refusal.invalid(400, "cards", "At least one card is required.");
                }
                for (JsonElement card : cards) {
                    pans.add(string(card(card.getAsJsonObject(), false), "pan"));
                }
                return requestors(Set.of(), pans);
            }
            case "tokenRequestors":
                return requestors(Set.of(), Set.of(string(card(body, true), "pan")));
            case "GET_TOKENIZATION_RECEIPT_SECRET":
            case "GET_TOKENIZATION_RECEIPT_ENCRYPTED":
                return receipt(body, card(body, encrypted));
            case "ACTIVATE":
                return activate(body);
            default:
                if (endpoint.matches("(GOOGLE|SAMSUNG)_PAY_(GET_TOKENS|OEM_TOKENIZATION_DATA|ACTIVATION_CODE)_(SECRET|ENCRYPTED)")) {
                    return walletData(endpoint, body, card(body, encrypted));
                }
                throw new Refusal(404, "NOT_FOUND", "No endpoint " + endpoint + ".");
        }
    }

    /** Requestors whose account ranges cover one of the ranges, or one of the PANs. */
    private JsonObject requestors(Set<String> ranges, Set<String> pans) throws Refusal {
        final JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tokenRequestors")) {
            final JsonObject requestor = element.getAsJsonObject();
            if (covers(requestor, ranges, pans)) {
                final JsonObject copy = requestor.deepCopy();
                copy.remove("pushUris");
                found.add(copy);
            }
        }
        final JsonObject result = new JsonObject();
        result.add("tokenRequestors", found);
        return result;
    }

    private static boolean covers(JsonObject requestor, Set<String> ranges, Set<String> pans) throws Refusal {
        for (String enabled : strings(requestor, "enabledAccountRanges")) {
            for (String range : ranges) {
                if (range.startsWith(enabled) || enabled.startsWith(range)) {
                    return true;
                }
            }
            for (String pan : pans) {
                if (pan.startsWith(enabled)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject receipt(JsonObject body, JsonObject card) throws Refusal {
        final String requestorId = string(body, "tokenRequestorId");
        final JsonObject requestor = find(data.getAsJsonArray("tokenRequestors"), "tokenRequestorId", requestorId);
        if (requestor == null || !covers(requestor, Set.of(), Set.of(string(card, "pan")))) {
            throw Refusal.invalid(400, "tokenRequestorId", "Unknown token requestor, or not one for this card.");
        }
        paymentAppInstanceId(body);
        final String receipt = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));

        final JsonArray methods = new JsonArray();
        for (String type : strings(requestor, "supportedPushMethods")) {
            final JsonObject method = new JsonObject();
            method.addProperty("type", type);
            method.add("uri", requestor.getAsJsonObject("pushUris").get(type));
            methods.add(method);
        }
        final JsonObject result = cardSummary(card);
        result.addProperty("receipt", receipt);
        result.add("availablePushMethods", methods);
        return result;
    }

    /** Tokens, OEM tokenization data (with a token made for the push) or activation code. */
    private JsonObject walletData(String endpoint, JsonObject body, JsonObject card) throws Refusal {
        final String wallet = endpoint.startsWith("GOOGLE") ? "GOOGLE_PAY" : "SAMSUNG_PAY";
        paymentAppInstanceId(body);
        final JsonObject result = endpoint.contains("ACTIVATION_CODE") ? new JsonObject() : cardSummary(card);
        final JsonArray tokens = new JsonArray();
        for (JsonElement token : card.getAsJsonArray("tokens")) {
            if (wallet.equals(string(token.getAsJsonObject(), "wallet"))) {
                tokens.add(string(token.getAsJsonObject(), "id"));
            }
        }
        if (endpoint.contains("ACTIVATION_CODE")) {
            result.addProperty("activationCode", activationCodes.computeIfAbsent(string(card, "cardId") + "/" + wallet,
                    key -> String.format("%08d", random.nextInt(100_000_000))));
            return result;
        }
        result.add("tokens", tokens);
        if (endpoint.contains("OEM_TOKENIZATION_DATA")) {
            final JsonObject token = new JsonObject();
            token.addProperty("id", (wallet.equals("GOOGLE_PAY") ? "TUR-GP-" : "TUR-SP-") + hex(randomBytes(8)));
            token.addProperty("wallet", wallet);
            token.addProperty("state", "INACTIVE");
            card.getAsJsonArray("tokens").add(token);
            final JsonObject opaque = new JsonObject();
            opaque.addProperty("tokenUniqueReference", string(token, "id"));
            opaque.addProperty("lastFourDigits", string(result, "lastFourDigits"));
            opaque.addProperty("paymentNetwork", string(card, "network"));
            opaque.addProperty("issuerName", string(data, "issuerName"));
            for (String id : new String[] {"walletId", "deviceId"}) {
                if (body.has(id)) {
                    opaque.add(id, body.get(id));
                }
            }
            result.addProperty("opaquePaymentCard",
                    Base64.getEncoder().encodeToString(opaque.toString().getBytes(StandardCharsets.UTF_8)));
            result.add("billingAddress", card.get("billingAddress"));
        }
        return result;
    }

    /**
     * Activates a token of the wallet (or every token of a card, given its id) when the network
     * matches the card's; anything else is answered with success false.
     */
    private JsonObject activate(JsonObject body) throws Refusal {
        final String reference = string(body, "tokenUniqueReference");
        final String wallet = string(body, "wallet");
        if (reference == null || wallet == null) {
            throw Refusal.invalid(400, reference == null ? "tokenUniqueReference" : "wallet", "Required.");
        }
        int activated = 0;
        for (JsonElement element : data.getAsJsonArray("cards")) {
            final JsonObject card = element.getAsJsonObject();
            for (JsonElement token : card.getAsJsonArray("tokens")) {
                final JsonObject t = token.getAsJsonObject();
                if (wallet.equals(string(t, "wallet")) && string(card, "network").equals(string(body, "paymentNetwork"))
                        && (reference.equals(string(t, "id")) || reference.equals(string(card, "cardId")))) {
                    t.addProperty("state", "ACTIVE");
                    activated++;
                }
            }
        }
        final JsonObject result = new JsonObject();
        result.addProperty("success", activated > 0);
        result.addProperty("message", activated > 0 ? activated + " token(s) activated."
                : "No " + wallet + " token " + reference + " with network " + string(body, "paymentNetwork") + ".");
        return result;
    }

    /** The card named by cardId and cardSecret, or by the PAN in encryptedPayload. */
    private JsonObject card(JsonObject body, boolean encrypted) throws Refusal {
        final JsonArray cards = data.getAsJsonArray("cards");
        if (!encrypted) {
            final JsonObject card = find(cards, "cardId", string(body, "cardId"));
            if (string(body, "cardId") == null || string(body, "cardSecret") == null) {
                throw Refusal.invalid(400, "cardId", "cardId and cardSecret are required.");
            }
            if (card == null || !string(card, "cardSecret").equals(string(body, "cardSecret"))) {
                throw Refusal.invalid(400, "cardId", "Unknown card " + string(body, "cardId") + ", or wrong secret.");
            }
            return card;
        }
        final JsonObject payload = body.has("encryptedPayload") ? body.getAsJsonObject("encryptedPayload") : null;
        final JsonObject key = payload == null ? null
                : find(data.getAsJsonArray("encryptionKeys"), "fingerprint", string(payload, "publicKeyFingerprint"));
        if (key == null) {
            throw Refusal.invalid(400, "encryptedPayload.publicKeyFingerprint", "Unknown public key.");
        }
        final String pan;
        try {
            final Cipher unwrap = Cipher.getInstance("RSA/ECB/OAEPPadding");
            unwrap.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(string(key, "privateKey")))), OAEP);
            final byte[] aesKey = unwrap.doFinal(Base64.getDecoder().decode(string(payload, "encryptedKey")));
            final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new IvParameterSpec(unhex(string(payload, "initialVector"))));
            pan = new String(aes.doFinal(Base64.getDecoder().decode(string(payload, "encryptedData"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Refusal.invalid(400, "encryptedPayload", "Cannot be decrypted.");
        }
        final JsonObject card = find(cards, "pan", pan);
        if (card == null) {
            throw Refusal.invalid(400, "encryptedPayload", "Unknown card.");
        }
        return card;
    }

    private static void paymentAppInstanceId(JsonObject body) throws Refusal {
        final String id = string(body, "paymentAppInstanceId");
        if (id == null || id.isEmpty() || id.length() > 48) {
            throw Refusal.invalid(400, "paymentAppInstanceId", "Required, at most 48 characters.");
        }
    }

    private static JsonObject cardSummary(JsonObject card) {
        final JsonObject result = new JsonObject();
        final String pan = string(card, "pan");
        result.addProperty("lastFourDigits", pan.substring(pan.length() - 4));
        result.addProperty("paymentNetwork", string(card, "network"));
        return result;
    }

    /** Hex of AES/CBC/PKCS5 (zero IV, the hex API key) over traceId#apiKeyId, as the SDK sends it. */
    private static String secretFor(String traceId, String keyId, String apiKey) throws Refusal {
        try {
            final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(unhex(apiKey), "AES"), new IvParameterSpec(new byte[16]));
            return hex(aes.doFinal((traceId + "#" + keyId).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new Refusal(500, "INTERNAL_SERVER_ERROR", "Bad API key in the server data.");
        }
    }

    /** A fresh RSA key and self-signed certificate for localhost, made by keytool. */
    private static KeyStore makeCertificate() throws Exception {
        final File store = File.createTempFile("mpp-server", ".p12");
        store.delete();
        store.deleteOnExit();
        final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "mpp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
        final String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        return keys;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (value != null && value.equals(string(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String field) {
        final JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Set<String> strings(JsonObject object, String field) throws Refusal {
        final Set<String> values = new LinkedHashSet<>();
        try {
            for (JsonElement value : object.has(field) ? object.getAsJsonArray(field) : new JsonArray()) {
                values.add(value.getAsString());
            }
        } catch (RuntimeException e) {
            throw Refusal.invalid(400, field, "Must be a list of strings.");
        }
        return values;
    }

    private static byte[] randomBytes(int count) {
        final byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static byte[] unhex(String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** An answer with the error envelope. */
    private static class Refusal extends Exception {
        final int status;
        final String code;
        final String field;

        Refusal(int status, String code, String description) {
            this(status, code, description, null);
        }

        Refusal(int status, String code, String description, String field) {
            super(description);
            this.status = status;
            this.code = code;
            this.field = field;
        }

        static Refusal invalid(int status, String field, String message) {
            return new Refusal(status, "VALIDATION_FAILED", "Request validation failed.", field + "|" + message);
        }

        JsonObject envelope() {
            final JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("description", getMessage());
            if (field != null) {
                final JsonObject fieldError = new JsonObject();
                fieldError.addProperty("field", field.substring(0, field.indexOf('|')));
                fieldError.addProperty("message", field.substring(field.indexOf('|') + 1));
                final JsonArray fieldErrors = new JsonArray();
                fieldErrors.add(fieldError);
                error.add("fieldErrors", fieldErrors);
            }
            final JsonObject envelope = new JsonObject();
            envelope.add("error", error);
            return envelope;
        }
    }
}
