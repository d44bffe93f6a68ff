/*
 * Checks whether the app is signed with an expected certificate and reports the answer to React
 * Native. checkSign calls check, which digests the package's first signing certificate with the
 * algorithm named in type. It compares the colon-separated uppercase hex result against the
 * expected string for that algorithm and stores the computed value in cer. Any failure while
 * reading the certificate yields an empty string, so the check resolves false rather than
 * rejecting.
 */
package com.valmevio.smartlife.externPackages.SignCheck;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheckUtilModule extends ReactContextBaseJavaModule {

    public String TAG = SignCheckUtilModule.class.getName();
    public ReactApplicationContext mContext = null;

    public String cer = null;

    /**
     * Names both the MessageDigest algorithm and which expected string check compares against; any
     * value other than SHA1 or MD5 makes check return false.
     */
    public String type = "SHA1";

    /**
     * Expected values use the same format byte2HexFormatted produces.
     */
    public String sha1RealCer = "01:AC:06:12:87:73:4E:19:49:BE:52:71:DF:86:90:FA:FB:46:26:B4";

    public String md5RealCer = "0D:27:18:22:37:62:68:22:89:A9:C6:79:67:51:B6:14";

    public SignCheckUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "SignCheckUtil";
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept, and
     * single digits get a leading zero; bytes 10 and -1 give 0A:FF.
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }


    /**
     * Always resolves with a boolean and never rejects.
     */
    @ReactMethod
    public void checkSign(Promise promise) {
        if (check()) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    private boolean check() {
        if (this.sha1RealCer == null && this.md5RealCer == null) {
            return false;
        }
        // The digest algorithm comes from this.type, so with type MD5 this holds an MD5
        // fingerprint.
        this.cer = getCertificateSHA1Fingerprint();
        if (TextUtils.equals(this.type, "SHA1") && this.cer.equals(this.sha1RealCer)) {
            return true;
        } else if (TextUtils.equals(this.type, "MD5") && this.cer.equals(this.md5RealCer)) {
            return true;
        }
        return false;
    }

    private String getCertificateSHA1Fingerprint() {
        //获取包管理器
        PackageManager pm = mContext.getPackageManager();
        //获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意，
        //在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        String packageName = mContext.getPackageName();
        //返回包括在包中的证书信息
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        String cert;
        try {
            Signature[] signatures;
            // From API 29, the signers come from SigningInfo via GET_SIGNING_CERTIFICATES; older
            // releases read the signatures array requested with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT > 28) {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info.signingInfo;
                signatures = signingInfo.getApkContentsSigners();
            } else {
                //通过包管理器获得指定包名包含签名的包信息
                packageInfo = pm.getPackageInfo(packageName, flags);
                //获取签名数组
                signatures = packageInfo.signatures;
            }
            // Only the first signer is checked: its bytes are parsed as an X.509 certificate, and
            // the digest covers the certificate's encoded form.
            ByteArrayInputStream bais = new ByteArrayInputStream(signatures[0].toByteArray());
            //实例化CertificateFactory，类型为X.509
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(bais);
            MessageDigest md = MessageDigest.getInstance(this.type);
            cert = byte2HexFormatted(md.digest(x509Cert.getEncoded()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            cert = "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cert = "";
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            cert = "";
        } catch (Exception e) {
            e.printStackTrace();
            cert = "";
        }
        return cert.trim();
    }

}
