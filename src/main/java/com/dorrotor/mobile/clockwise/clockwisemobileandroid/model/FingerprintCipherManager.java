package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Gives the Cipher for the fingerprint dialog's FingerprintManager.CryptoObject. The key lives in
 * the AndroidKeyStore under its own alias, needs the user's authentication, and is made anew on
 * each call.
 */
public class FingerprintCipherManager
{
    private static final String FINGERPRINT_KEY_ALIAS = "fingerprint_login";

    /**
     * @return a cipher initialised for encryption with the fingerprint key
     */
    public Cipher getFingerprintCipher()
    {
        try
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                                                                 Encryptor.ANDROID_KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(FINGERPRINT_KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(true)
                    .build());

            Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            throw new RuntimeException("Unable to create the fingerprint cipher: ", e);
        }
    }
}
