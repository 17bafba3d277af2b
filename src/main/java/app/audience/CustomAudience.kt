/*
 * Holds one custom audience for the ad-services API as immutable properties, several of them
 * optional. Equality and hashing are defined over all nine properties in matching order, so two
 * audiences built from equal values compare equal and hash alike.
 */
package app.audience

import android.net.Uri
import java.time.Instant
import androidx.privacysandbox.ads.adservices.common.AdData
import androidx.privacysandbox.ads.adservices.common.AdSelectionSignals
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier
import androidx.privacysandbox.ads.adservices.customaudience.TrustedBiddingData

class CustomAudience(
    val buyer: AdTechIdentifier,
    val name: String,
    val dailyUpdateUri: Uri,
    val biddingLogicUri: Uri,
    val ads: List<AdData>,
    val activationTime: Instant? = null,
    val expirationTime: Instant? = null,
    val userBiddingSignals: AdSelectionSignals? = null,
    val trustedBiddingSignals: TrustedBiddingData? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomAudience) return false
        // All nine properties must match; the nullable ones compare with Kotlin ==, so two nulls
        // are equal and a null never equals a set value.
        return buyer == other.buyer &&
            name == other.name &&
            activationTime == other.activationTime &&
            expirationTime == other.expirationTime &&
            dailyUpdateUri == other.dailyUpdateUri &&
            userBiddingSignals == other.userBiddingSignals &&
            trustedBiddingSignals == other.trustedBiddingSignals &&
            biddingLogicUri == other.biddingLogicUri &&
            ads == other.ads
    }

    override fun hashCode(): Int {
        // Folds the same nine properties as equals with the usual multiply-by-31 step, mapping
        // each null to 0; with a buyer hash of 1, a name hash of 2 and no activationTime, the
        // running value goes 1, 33, 1023, and Int overflow simply wraps.
        var hash = buyer.hashCode()
        hash = 31 * hash + name.hashCode()
        hash = 31 * hash + (activationTime?.hashCode() ?: 0)
        hash = 31 * hash + (expirationTime?.hashCode() ?: 0)
        hash = 31 * hash + dailyUpdateUri.hashCode()
        hash = 31 * hash + (userBiddingSignals?.hashCode() ?: 0)
        hash = 31 * hash + (trustedBiddingSignals?.hashCode() ?: 0)
        hash = 31 * hash + biddingLogicUri.hashCode()
        hash = 31 * hash + ads.hashCode()
        return hash
    }

    override fun toString(): String {
        return "CustomAudience: buyer=$buyer, activationTime=$activationTime, " +
            "expirationTime=$expirationTime, dailyUpdateUri=$dailyUpdateUri, " +
            "userBiddingSignals=$userBiddingSignals, trustedBiddingSignals=$trustedBiddingSignals, " +
            "biddingLogicUri=$biddingLogicUri, ads=$ads"
    }
}
