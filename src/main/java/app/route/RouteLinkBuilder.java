/*
 * Builds a navigator deep-link URI to a destination and signs it. The URI with the target
 * coordinates and client id is signed with an RSA key using SHA-256, and the Base64 signature is
 * appended as a query parameter. isIntentResolvable checks that some installed activity can handle
 * an intent built for such a link.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

public class RouteLinkBuilder {
    private final String signingKey = "YOUR_PRIVATE_KEY";
    private final int clientId = 0;

    public Uri buildRouteUri(String latitude, String longitude) {
        Uri routeUri = null;
        try {
            routeUri = Uri.parse("yandexnavi://build_route_on_map")
                    .buildUpon()
                    .appendQueryParameter("lat_to", latitude)
                    .appendQueryParameter("lon_to", longitude)
                    .appendQueryParameter("client", String.valueOf(clientId))
                    .build();
            // The signature covers the URI string exactly as built before the signature parameter
            // is added, so any change to the parameters above changes the signed text.
            String sign = sign(
                    signingKey, routeUri.toString());
            Uri uriWithSignature = routeUri.buildUpon()
                            .appendQueryParameter(
                    "signature", sign).build();
            return uriWithSignature;
        } catch (Exception e) {
            // Any failure, including a key that cannot be parsed, yields null instead of a URI.
            return null;
        }
    }

    public boolean isIntentResolvable(Intent routeIntent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        List activities = packageManager.queryIntentActivities(routeIntent, 0);
        boolean isIntentSafe = activities.size() > 0;
        return isIntentSafe;
    }

    public String sign(String base64EncodedPrivateKey, String link) throws SecurityException {
        // Whitespace is stripped first so a key pasted with line breaks still decodes as Base64.
        base64EncodedPrivateKey = base64EncodedPrivateKey.replaceAll("\\s", "");
        try {
            byte[] keyBytes = Base64.decode(base64EncodedPrivateKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey key = keyFactory.generatePrivate(privateKeySpec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            // getBytes uses the platform default charset, which on Android is UTF-8.
            signature.update(link.getBytes());
            byte[] signatureBytes = signature.sign();
            // NO_WRAP keeps the signature on one line, with no newline inside the query value.
            return Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SecurityException("Error calculating cipher data. SIC!");
        }
    }

}
