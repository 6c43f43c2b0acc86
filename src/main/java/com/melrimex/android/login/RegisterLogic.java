/*
 * Declares an empty public class with no fields or methods.
 */
package com.melrimex.android.login;

public class RegisterLogic {

}
