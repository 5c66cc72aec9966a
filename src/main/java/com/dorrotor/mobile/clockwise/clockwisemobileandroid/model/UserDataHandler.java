/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

public class UserDataHandler {}
