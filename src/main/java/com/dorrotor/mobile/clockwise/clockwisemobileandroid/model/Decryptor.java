package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts the remembered password written by Encryptor, with the key stored under the same alias
 * in the AndroidKeyStore.
 */
public class Decryptor
{
    /**
     * @param encryptedData the bytes from Encryptor.encryptText
     * @param encryptionIv  the IV from Encryptor.getIv for the same call
     * @return the plain text
     */
    public String decryptData(byte[] encryptedData, byte[] encryptionIv) throws CertificateException,
            NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchProviderException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException,
            KeyStoreException, IOException
    {
        KeyStore keyStore = KeyStore.getInstance(Encryptor.ANDROID_KEY_STORE);
        keyStore.load(null);
        KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(Encryptor.PASSWORD_KEY_ALIAS, null);

        Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, entry.getSecretKey(), new GCMParameterSpec(128, encryptionIv));
        return new String(cipher.doFinal(encryptedData), "UTF-8");
    }
}
