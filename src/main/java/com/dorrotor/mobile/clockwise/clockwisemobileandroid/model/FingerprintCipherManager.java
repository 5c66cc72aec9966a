package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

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
            Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, Encryptor.generateKey(FINGERPRINT_KEY_ALIAS, true));
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            throw new RuntimeException("Unable to create the fingerprint cipher: ", e);
        }
    }
}
