package cn.evtelix.support.encryption.rsa;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the SDK server's public key: the app encrypts what only the server can
 * read, and reads what the server encrypted with its private key. Values travel as Base64.
 */
public class RsaUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnD6tHD2SYEMYsVYvVJ9L0b4p9U/rHIjSREghNVruynNQE//mrDH0nMz9pl6RBrmf2Eh8DumaFyQySAH81ZVd7ffHTkPd0bnCntzMb1Ep+9jGjpPCJx3qlMCbfK5Ewv0xRalxv2NYgh0j45SUIdHHVD7xIHF2DboxJk9vwXS47xwIDAQAB";

    private static Cipher cipher(int mode) throws Exception {
        Key publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, publicKey);
        return cipher;
    }

    public static String encryptByPublicKey(String data) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptByPublicKey(String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
