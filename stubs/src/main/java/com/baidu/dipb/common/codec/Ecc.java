// Stand-in for the DuerOS provisioning codec's ECC (com.baidu.dipb, not served): a P-256 key pair from the JDK and
// ECDH with the speaker's public key (both keys as X.509 encodings).
package com.baidu.dipb.common.codec;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public class Ecc {
    public byte[] publicKey;
    private final KeyPair pair;

    private Ecc(KeyPair pair) {
        this.pair = pair;
        this.publicKey = pair.getPublic().getEncoded();
    }

    public static Ecc generateKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return new Ecc(generator.generateKeyPair());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shared secret with the peer's public key; null when the key is not a P-256 public key. */
    public byte[] ecdhExchange(byte[] peerPublicKey) {
        try {
            PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKey));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(peer, true);
            return agreement.generateSecret();
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
