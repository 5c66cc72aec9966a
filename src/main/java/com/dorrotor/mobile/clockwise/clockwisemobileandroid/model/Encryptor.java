package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Encrypts the remembered password with an AES/GCM key kept in the AndroidKeyStore. Each call
 * makes a new key under the same alias; the IV of the last call is kept for getIv and is needed,
 * together with the ciphertext, by Decryptor.
 */
public class Encryptor
{
    static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final String PASSWORD_KEY_ALIAS = "remember_me_password";

    private byte[] iv;

    /**
     * @param textToEncrypt the plain text
     * @return the encrypted bytes
     */
    public byte[] encryptText(String textToEncrypt) throws UnrecoverableEntryException, NoSuchAlgorithmException,
            KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException,
            InvalidAlgorithmParameterException, SignatureException, BadPaddingException, IllegalBlockSizeException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, generateKey(PASSWORD_KEY_ALIAS, false));
        iv = cipher.getIV();
        return cipher.doFinal(textToEncrypt.getBytes("UTF-8"));
    }

    /**
     * Makes a new AES/GCM key for encryption and decryption under the alias in the AndroidKeyStore.
     */
    static SecretKey generateKey(String alias, boolean userAuthenticationRequired) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException
    {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setUserAuthenticationRequired(userAuthenticationRequired)
                .build());
        return keyGenerator.generateKey();
    }

    /**
     * @return the IV of the last encryptText call
     */
    public byte[] getIv()
    {
        return iv;
    }
}
