package de.pelsavia.framework.module.billing;

import android.text.TextUtils;
import android.util.Base64;

import de.pelsavia.framework.core.analytics.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase comes from Google Play: its data must carry a signature that the app's
 * public key (base64, X.509) verifies.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM   = "SHA1withRSA";

    /**
     * @param base64PublicKey der Public Key der App (Base64)
     * @param signedData die Kaufdaten (JSON), wie Google Play sie geliefert hat
     * @param signature die Signatur der Kaufdaten (Base64)
     * @return true nur, wenn der Schlüssel die Signatur der Daten bestätigt
     */
    public static boolean verifyPurchase(final String base64PublicKey, final String signedData, final String signature) {
        // Empty input fails here, before any key or signature is decoded.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            getLogger().panic("Kaufdaten nicht verifizierbar: Schlüssel, Daten oder Signatur fehlen.");
            return false;
        }

        try {
            final byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // After Base64 decoding, the key must be a DER-encoded X.509 SubjectPublicKeyInfo.
            final PublicKey publicKey = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));

            final Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The exact received string is checked as UTF-8. Re-serialized JSON with other spacing
            // or key order fails.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));

            // Bad Base64 or an unreadable key throws and lands in the catch below.
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            getLogger().panic("Die Signatur der Kaufdaten ist ungültig.");
        } catch (final Exception e) {
            // Unlesbarer Schlüssel oder unlesbare Signatur: nichts wird durchgelassen
            getLogger().error(e);
        }
        // Every path except a verified signature ends here with false.
        return false;
    }

    private static Logger getLogger() {
        return Logger.getLogger(Security.class);
    }
}
