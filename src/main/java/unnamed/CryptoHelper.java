/*
 * Symmetric string encryption with a key derived from the app's package name, so the same app on
 * any device can decrypt what it encrypted. getKeyBytes builds a 16-character key by cutting or
 * doubling the package name; getLongKeyBytes repeats that result twice to make 32 characters.
 * encrypt and decrypt both use the long key with the "AES" cipher and carry ciphertext as Base64
 * text, so one must be paired with the other.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    Context context;

    static CryptoHelper instance;

    /**
     * One shared instance, but each call replaces its context, so keys are always derived from the
     * most recent caller's application package.
     */
    public static CryptoHelper getInstance(Context context)
    {
        if(instance!=null)
        {
            instance.context = context;
            return instance;
        }
        else
        {
            instance = new CryptoHelper(context);
            return instance;
        }
    }

    // 16-byte key built from the package name, repeated or cut to length
    private byte[] getKeyBytes()
    {
        String key = context.getApplicationContext().getPackageName();

        if (key.length() > 16)
        {
            key = key.substring(0, 16);
        } else if (key.length() < 16)
        {
            // Doubling mul times always reaches at least 16 characters, since length times 2^mul
            // exceeds 16. For a 7-character name: mul is 2, 7 becomes 14 then 28, and the cut
            // keeps 16. For 9 characters: mul is 1, 9 becomes 18, cut to 16.
            int mul = 16 / key.length();
            for (int i = 0; i < mul; i++)
            {
                if (key.length() < 16) {
                    key = key + key;
                } else {
                    break;
                }

            }
            if (key.length() > 16) {
                key = key.substring(0, 16);
            }

        }
        // Package names are ASCII, so the 16 characters give 16 bytes, the size of a 128-bit AES
        // key.
        byte[] keyBytes = key.getBytes();

        return keyBytes;
    }

    public Key getKey()
    {
        Key k2 = new SecretKeySpec(getKeyBytes(), "AES");
        return k2;
    }

    public Key getLongKey()
    {
        Key k2 = new SecretKeySpec(getLongKeyBytes(), "AES");
        return k2;
    }

    private CryptoHelper(Context context)
    {
        this.context = context;
    }

    private int cacheSize = 5 * 1024 * 1024;

    // 32-byte key: the 16-byte package name key written twice
    public byte[] getLongKeyBytes()
    {
        String key = context.getApplicationContext().getPackageName();
        if (key.length() > 16) {
            key = key.substring(0, 16);
        } else if (key.length() < 16) {
            int mul = 16 / key.length();
            for (int i = 0; i < mul; i++) {
                if (key.length() < 16) {
                    key = key + key;
                } else {
                    break;
                }

            }
            if (key.length() > 16) {
                key = key.substring(0, 16);
            }
        }
        // The doubled 16-character key gives 32 bytes, a 256-bit AES key.
        String a = key+key;
        byte[] keyBytes = a.getBytes();
        return keyBytes;
    }


    public String encrypt(String plainText) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // setup an instance of cipher
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, getLongKey());

        // now encrypt our data
        byte[] res = cipher.doFinal(plainText.getBytes());

        // Base64.DEFAULT adds line breaks to the output; decrypt decodes with the same flag, which
        // accepts them.
        String encryptedString = Base64.encodeToString(res, Base64.DEFAULT);
        return encryptedString;
    }

    public String decrypt(String encryptedString)throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // Throws if the input is not valid Base64; a wrong key or altered data fails in doFinal
        // with a BadPaddingException or related exception.
        byte[] inputBytes = Base64.decode(encryptedString, Base64.DEFAULT);

        // decrypt the data
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, getLongKey());
        byte[] res = cipher.doFinal(inputBytes);

        // Bytes become text with the platform default charset, the same one encrypt used in
        // getBytes.
        String decryptedString = new String(res);

        return decryptedString;
    }
}
