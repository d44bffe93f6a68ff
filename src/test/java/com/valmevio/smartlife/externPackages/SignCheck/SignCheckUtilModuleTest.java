/*
 * Calls SignCheckUtil.checkSign twice through AppDriver. The first call sees the package as
 * Robolectric provides it, and the second comes after the package info is reinstalled with a
 * single signer whose certificate differs from the expected one. Both calls resolve false. The
 * module's cer field ends up holding the colon-separated SHA-1 of the certificate it read last.
 */
package com.valmevio.smartlife.externPackages.SignCheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** SignCheckUtil.checkSign: the app's signing certificate is compared with the expected one. */
@RunWith(RobolectricTestRunner.class)
public class SignCheckUtilModuleTest {
    /** A self-signed certificate (CN=Not SmartLife), DER in Base64; its SHA-1 as openssl gives it. */
    private static final String OTHER_CERT = "MIICDDCCAXWgAwIBAgIUJMt0v9bUaAnUyZ3oV1Db69buUzowDQYJKoZIhvcNAQELBQAwGDEWMBQGA1UEAwwNTm90IFNtYXJ0TGlmZTAeFw0yNjEyMTgwNDU5MjZaFw0zNjEyMTUwNDU5MjZaMBgxFjAUBgNVBAMMDU5vdCBTbWFydExpZmUwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBANLejuevM03ZBGx91uXSiXorWuU7V1jA3q203mcPEc/X3rz8J5dmurOwLzaE4kcFtNRjIJvM427M9L+cMySEqd2JWmcXIgQQFQoyYTgmuDD52AV0KmXHIwGpN+7vuVx8+TYq8tB/WrcWcdVmwjaIi5JgGN+tixAGiCdWK/P0cE5TAgMBAAGjUzBRMB0GA1UdDgQWBBTSYGmoch3mgo0FS/B6RnUbzEoH/DAfBgNVHSMEGDAWgBTSYGmoch3mgo0FS/B6RnUbzEoH/DAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4GBAFWei9PWSobD6ibfNgwIFUtbqvu/2SZlQVnKiu27DTJlm7dPGmXsMwoLif5/CQ7FRowbn4MgbNCj5zIJx1w2vAbymRqMDYDsVeuVFom1ZGrZ/MRsh3zaWyNRV2y2DvpeTT6TPK5A+QdkyCvU8SQydtnd2hkPL9USCnHbyQWcrrms";
    /**
     * Uppercase hex byte pairs joined by colons; the module's cer field must equal this exactly,
     * so letter case and separators matter.
     */
    private static final String OTHER_CERT_SHA1 = "AB:C5:B3:1E:29:BD:80:C7:6C:29:40:70:80:C1:E0:AA:75:E0:63:72";

    @Test
    public void anAppSignedWithAnotherCertificateOrUnsignedIsRefused() throws Exception {
        AppDriver app = new AppDriver();
        // The first call runs before the test sets any signing certificate on the package.
        app.js("SignCheckUtil", "checkSign", "[]");

        BaseApplication context = BaseApplication.getApplicationInstance();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        // An empty SigningInfo is made through Robolectric, and its shadow is given the single
        // certificate decoded from Base64.
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{new Signature(Base64.decode(OTHER_CERT, Base64.DEFAULT))});
        info.signingInfo = signingInfo;
        // Reinstalling replaces the package info the package manager returns, so the second
        // checkSign reads the new signer.
        shadowOf(context.getPackageManager()).installPackage(info);
        app.js("SignCheckUtil", "checkSign", "[]");

        // Only settle lines are compared: one for each call, in call order.
        List<String> resolves = app.out.stream().filter(l -> l.startsWith("resolve")).collect(Collectors.toList());
        assertEquals(Arrays.asList("resolve false", "resolve false"), resolves);
        // Read straight from the module instance registered under "SignCheckUtil", so it reflects
        // the second call.
        assertEquals(OTHER_CERT_SHA1, ((SignCheckUtilModule) AppDriver.instanceManager().getNativeModule("SignCheckUtil")).cer);
    }
}
