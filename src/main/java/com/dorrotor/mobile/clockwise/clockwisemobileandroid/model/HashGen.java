package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the password that legacy sites expect: SHA-256 of the UTF-8 bytes, as lowercase hex.
 */
public class HashGen
{
    /**
     * @param password the plain password
     * @return the 64-character hex hash
     */
    public static String Encrypt(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash)
        {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
